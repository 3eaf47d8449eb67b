/*
 * Shows a scrollable list of selectable app colors and tints this screen's toolbar, status bar and
 * navigation bar with the saved app color. onCreate first runs initialize, which opens two
 * preference files, sets up the toolbar, the RecyclerView and an optional banner ad, and applies
 * the saved color. It then runs fillColorList, which builds the color entries and hands them, with
 * both preference files, the window and the toolbar, to ColorAdapter. Each entry pairs a numeric
 * id with a boolean stored in the "colorlist" file under that id as a string, and with a resolved
 * color resource.
 */
package com.telvivo.alisverislistesi;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * Views and preference handles are kept as fields so that initialize can assign them once and
 * applyAppColor and fillColorList can reuse them later in the same onCreate pass.
 */
public class ColorActivity extends AppCompatActivity {
    /**
     * Vertical list of color rows; it gets a LinearLayoutManager in initialize and its adapter
     * only at the end of fillColorList.
     */
    private RecyclerView rvColor;
    /**
     * Preference file "colorlist", which holds one boolean per color keyed by the color's number
     * as text, for example "30". Each ColorApp is built from it and the adapter also receives it.
     */
    private SharedPreferences sp;
    /**
     * Preference file "appColor", which stores the chosen color as an int under the key
     * "appColor". applyAppColor reads it and the adapter receives it.
     */
    private SharedPreferences appColor;
    /**
     * Entries in display order; the order of the add calls in fillColorList, not the ids, decides
     * where each row appears.
     */
    private ArrayList<ColorApp> colorArrayList;
    /**
     * Screen toolbar, tinted with the saved color and also passed to the adapter together with the
     * window.
     */
    private Toolbar toolbarColor;
    private ColorAdapter colorAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initialize, because every findViewById call there looks up views in
        // this layout and would return null without it.
        setContentView(R.layout.activity_color);

        // Order matters here. initialize assigns sp, appColor, toolbarColor, rvColor and
        // colorArrayList, and fillColorList dereferences all of them, so calling fillColorList
        // first would throw a NullPointerException.
        initialize();
        fillColorList();
    }

    /**
     * Sets up everything fillColorList depends on: both preference files, the toolbar as action
     * bar, the RecyclerView with an empty list, and the ad container. It finishes by tinting the
     * bars with the saved color.
     */
    public void initialize(){
        // MODE_PRIVATE keeps both files readable only by this app; the same names must be used
        // wherever else the flags or the color are read or written.
        sp = getSharedPreferences("colorlist",MODE_PRIVATE);
        appColor = getSharedPreferences("appColor",MODE_PRIVATE);

        toolbarColor = findViewById(R.id.toolbarColor);
        setSupportActionBar(toolbarColor);
        // getSupportActionBar returns the toolbar only because setSupportActionBar ran on the
        // previous line; enabling the home button is what makes taps on the icon arrive as
        // android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replaces the default up arrow with the app's own back drawable; this has to follow
        // setSupportActionBar, which can reset the navigation icon.
        toolbarColor.setNavigationIcon(R.drawable.back);
        getSupportActionBar().setTitle(getResources().getString(R.string.changeColor));

        rvColor = findViewById(R.id.rvColor);
        // Lets the RecyclerView skip re-measuring itself when adapter contents change, since its
        // size comes from the layout rather than from the rows.
        rvColor.setHasFixedSize(true);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        rvColor.setLayoutManager(lm);
        // Starts empty; fillColorList appends every entry before the adapter is created.
        colorArrayList = new ArrayList<ColorApp>();

        // Container that either hosts the banner or is hidden, so the list layout does not keep an
        // empty ad slot.
        FrameLayout frameLayout = findViewById(R.id.frameLayoutColor);

        // A static flag on ListelerActivity decides whether an ad is built at all; no AdView is
        // created when it is false.
        if (ListelerActivity.adsActive) {
            AdView adView = new AdView(this);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // The size is computed from the current screen width in dp, so the banner spans the
            // full width; see getAdSize.
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            frameLayout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading runs asynchronously, so the ad appears later while the rest of onCreate
            // continues.
            adView.loadAd(adRequest);
        } else {
            // GONE rather than INVISIBLE, so the empty container takes up no space in the layout.
            frameLayout.setVisibility(View.GONE);
        }

        // Runs last because it paints toolbarColor, which must already be assigned and set as the
        // action bar.
        applyAppColor();
    }

    /**
     * Reads the saved color and paints the toolbar with it, plus the status and navigation bars
     * where the platform allows. When nothing is stored yet, as on a first launch, the fallback is
     * R.color.color30, matching entry 30, which fillColorList flags true by default.
     */
    private void applyAppColor(){
        int color = appColor.getInt("appColor", getResources().getColor(R.color.color30));

        toolbarColor.setBackgroundColor(color);

        // setStatusBarColor and setNavigationBarColor exist only from Lollipop (API 21); on older
        // versions only the toolbar changes color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Builds one ColorApp per color from its id, its stored flag in sp and its color int, then
     * appends them in a hand-picked visual order and attaches the adapter. An id whose add call is
     * missing never appears, even though its object is created.
     */
    public void fillColorList(){
        // Each flag defaults to false, so with an empty "colorlist" file none of these entries is
        // flagged.
        ColorApp color1 = new ColorApp(1,sp.getBoolean("1",false),getResources().getColor(R.color.color1));
        ColorApp color2 = new ColorApp(2,sp.getBoolean("2",false),getResources().getColor(R.color.color2));
        ColorApp color3 = new ColorApp(3,sp.getBoolean("3",false),getResources().getColor(R.color.color3));
        ColorApp color4 = new ColorApp(4,sp.getBoolean("4",false),getResources().getColor(R.color.color4));
        ColorApp color6 = new ColorApp(6,sp.getBoolean("6",false),getResources().getColor(R.color.color6));
        ColorApp color8 = new ColorApp(8,sp.getBoolean("8",false),getResources().getColor(R.color.color8));
        ColorApp color9 = new ColorApp(9,sp.getBoolean("9",false),getResources().getColor(R.color.color9));
        ColorApp color10 = new ColorApp(10,sp.getBoolean("10",false),getResources().getColor(R.color.color10));
        ColorApp color11 = new ColorApp(11,sp.getBoolean("11",false),getResources().getColor(R.color.color11));
        ColorApp color12 = new ColorApp(12,sp.getBoolean("12",false),getResources().getColor(R.color.color12));
        ColorApp color13 = new ColorApp(13,sp.getBoolean("13",false),getResources().getColor(R.color.color13));
        ColorApp color14 = new ColorApp(14,sp.getBoolean("14",false),getResources().getColor(R.color.color14));
        ColorApp color15 = new ColorApp(15,sp.getBoolean("15",false),getResources().getColor(R.color.color15));
        ColorApp color16 = new ColorApp(16,sp.getBoolean("16",false),getResources().getColor(R.color.color16));
        ColorApp color18 = new ColorApp(18,sp.getBoolean("18",false),getResources().getColor(R.color.color18));
        ColorApp color20 = new ColorApp(20,sp.getBoolean("20",false),getResources().getColor(R.color.color20));
        ColorApp color21 = new ColorApp(21,sp.getBoolean("21",false),getResources().getColor(R.color.color21));
        ColorApp color24 = new ColorApp(24,sp.getBoolean("24",false),getResources().getColor(R.color.color24));
        ColorApp color25 = new ColorApp(25,sp.getBoolean("25",false),getResources().getColor(R.color.color25));
        ColorApp color26 = new ColorApp(26,sp.getBoolean("26",false),getResources().getColor(R.color.color26));
        ColorApp color27 = new ColorApp(27,sp.getBoolean("27",false),getResources().getColor(R.color.color27));
        ColorApp color28 = new ColorApp(28,sp.getBoolean("28",false),getResources().getColor(R.color.color28));
        // The only entry whose flag defaults to true, so on a fresh install entry 30 is the
        // flagged one, consistent with the color30 fallback in applyAppColor.
        ColorApp color30 = new ColorApp(30,sp.getBoolean("30",true),getResources().getColor(R.color.color30));
        ColorApp color31 = new ColorApp(31,sp.getBoolean("31",false),getResources().getColor(R.color.color31));
        ColorApp color32 = new ColorApp(32,sp.getBoolean("32",false),getResources().getColor(R.color.color32));
        ColorApp color35 = new ColorApp(35,sp.getBoolean("35",false),getResources().getColor(R.color.color35));
        ColorApp color37 = new ColorApp(37,sp.getBoolean("37",false),getResources().getColor(R.color.color37));
        ColorApp color38 = new ColorApp(38,sp.getBoolean("38",false),getResources().getColor(R.color.color38));
        ColorApp color39 = new ColorApp(39,sp.getBoolean("39",false),getResources().getColor(R.color.color39));
        ColorApp color40 = new ColorApp(40,sp.getBoolean("40",false),getResources().getColor(R.color.color40));
        ColorApp color42 = new ColorApp(42,sp.getBoolean("42",false),getResources().getColor(R.color.color42));
        ColorApp color44 = new ColorApp(44,sp.getBoolean("44",false),getResources().getColor(R.color.color44));
        ColorApp color45 = new ColorApp(45,sp.getBoolean("45",false),getResources().getColor(R.color.color45));
        ColorApp color46 = new ColorApp(46,sp.getBoolean("46",false),getResources().getColor(R.color.color46));
        ColorApp color48 = new ColorApp(48,sp.getBoolean("48",false),getResources().getColor(R.color.color48));
        ColorApp color50 = new ColorApp(50,sp.getBoolean("50",false),getResources().getColor(R.color.color50));
        ColorApp color52 = new ColorApp(52,sp.getBoolean("52",false),getResources().getColor(R.color.color52));
        ColorApp color54 = new ColorApp(54,sp.getBoolean("54",false),getResources().getColor(R.color.color54));
        ColorApp color56 = new ColorApp(56,sp.getBoolean("56",false),getResources().getColor(R.color.color56));
        ColorApp color59 = new ColorApp(59,sp.getBoolean("59",false),getResources().getColor(R.color.color59));
        ColorApp color60 = new ColorApp(60,sp.getBoolean("60",false),getResources().getColor(R.color.color60));
        ColorApp color64 = new ColorApp(64,sp.getBoolean("64",false),getResources().getColor(R.color.color64));
        ColorApp color67 = new ColorApp(67,sp.getBoolean("67",false),getResources().getColor(R.color.color67));
        ColorApp color68 = new ColorApp(68,sp.getBoolean("68",false),getResources().getColor(R.color.color68));
        ColorApp color72 = new ColorApp(72,sp.getBoolean("72",false),getResources().getColor(R.color.color72));
        ColorApp color77 = new ColorApp(77,sp.getBoolean("77",false),getResources().getColor(R.color.color77));
        ColorApp color78 = new ColorApp(78,sp.getBoolean("78",false),getResources().getColor(R.color.color78));
        ColorApp color79 = new ColorApp(79,sp.getBoolean("79",false),getResources().getColor(R.color.color79));
        ColorApp color80 = new ColorApp(80,sp.getBoolean("80",false),getResources().getColor(R.color.color80));
        ColorApp color86 = new ColorApp(86,sp.getBoolean("86",false),getResources().getColor(R.color.color86));
        ColorApp color87 = new ColorApp(87,sp.getBoolean("87",false),getResources().getColor(R.color.color87));
        ColorApp color88 = new ColorApp(88,sp.getBoolean("88",false),getResources().getColor(R.color.color88));
        ColorApp color90 = new ColorApp(90,sp.getBoolean("90",false),getResources().getColor(R.color.color90));
        ColorApp color91 = new ColorApp(91,sp.getBoolean("91",false),getResources().getColor(R.color.color91));
        ColorApp color92 = new ColorApp(92,sp.getBoolean("92",false),getResources().getColor(R.color.color92));
        ColorApp color100 = new ColorApp(100,sp.getBoolean("100",false),getResources().getColor(R.color.color100));
        ColorApp color102 = new ColorApp(102,sp.getBoolean("102",false),getResources().getColor(R.color.color102));
        ColorApp color103 = new ColorApp(103,sp.getBoolean("103",false),getResources().getColor(R.color.color103));
        ColorApp color104 = new ColorApp(104,sp.getBoolean("104",false),getResources().getColor(R.color.color104));
        ColorApp color113 = new ColorApp(113,sp.getBoolean("113",false),getResources().getColor(R.color.color113));
        ColorApp color115 = new ColorApp(115,sp.getBoolean("115",false),getResources().getColor(R.color.color115));
        ColorApp color116 = new ColorApp(116,sp.getBoolean("116",false),getResources().getColor(R.color.color116));
        ColorApp color127 = new ColorApp(127,sp.getBoolean("127",false),getResources().getColor(R.color.color127));
        ColorApp color128 = new ColorApp(128,sp.getBoolean("128",false),getResources().getColor(R.color.color128));
        ColorApp color150 = new ColorApp(150,sp.getBoolean("150",false),getResources().getColor(R.color.color150));
        ColorApp color161 = new ColorApp(161,sp.getBoolean("161",false),getResources().getColor(R.color.color161));
        ColorApp color162 = new ColorApp(162,sp.getBoolean("162",false),getResources().getColor(R.color.color162));
        ColorApp color164 = new ColorApp(164,sp.getBoolean("164",false),getResources().getColor(R.color.color164));
        ColorApp color168 = new ColorApp(168,sp.getBoolean("168",false),getResources().getColor(R.color.color168));
        ColorApp color170 = new ColorApp(170,sp.getBoolean("170",false),getResources().getColor(R.color.color170));
        ColorApp color171 = new ColorApp(171,sp.getBoolean("171",false),getResources().getColor(R.color.color171));
        ColorApp color173 = new ColorApp(173,sp.getBoolean("173",false),getResources().getColor(R.color.color173));
        ColorApp color175 = new ColorApp(175,sp.getBoolean("175",false),getResources().getColor(R.color.color175));
        ColorApp color176 = new ColorApp(176,sp.getBoolean("176",false),getResources().getColor(R.color.color176));
        ColorApp color177 = new ColorApp(177,sp.getBoolean("177",false),getResources().getColor(R.color.color177));
        ColorApp color179 = new ColorApp(179,sp.getBoolean("179",false),getResources().getColor(R.color.color179));
        ColorApp color180 = new ColorApp(180,sp.getBoolean("180",false),getResources().getColor(R.color.color180));
        ColorApp color181 = new ColorApp(181,sp.getBoolean("181",false),getResources().getColor(R.color.color181));
        ColorApp color182 = new ColorApp(182,sp.getBoolean("182",false),getResources().getColor(R.color.color182));
        ColorApp color183 = new ColorApp(183,sp.getBoolean("183",false),getResources().getColor(R.color.color183));
        ColorApp color184 = new ColorApp(184,sp.getBoolean("184",false),getResources().getColor(R.color.color184));
        ColorApp color186 = new ColorApp(186,sp.getBoolean("186",false),getResources().getColor(R.color.color186));
        ColorApp color187 = new ColorApp(187,sp.getBoolean("187",false),getResources().getColor(R.color.color187));
        ColorApp color188 = new ColorApp(188,sp.getBoolean("188",false),getResources().getColor(R.color.color188));
        ColorApp color192 = new ColorApp(192,sp.getBoolean("192",false),getResources().getColor(R.color.color192));
        ColorApp color193 = new ColorApp(193,sp.getBoolean("193",false),getResources().getColor(R.color.color193));
        ColorApp color194 = new ColorApp(194,sp.getBoolean("194",false),getResources().getColor(R.color.color194));
        ColorApp color195 = new ColorApp(195,sp.getBoolean("195",false),getResources().getColor(R.color.color195));
        ColorApp color196 = new ColorApp(196,sp.getBoolean("196",false),getResources().getColor(R.color.color196));
        ColorApp color198 = new ColorApp(198,sp.getBoolean("198",false),getResources().getColor(R.color.color198));
        ColorApp color199 = new ColorApp(199,sp.getBoolean("199",false),getResources().getColor(R.color.color199));
        ColorApp color200 = new ColorApp(200,sp.getBoolean("200",false),getResources().getColor(R.color.color200));
        ColorApp color201 = new ColorApp(201,sp.getBoolean("201",false),getResources().getColor(R.color.color201));
        ColorApp color202 = new ColorApp(202,sp.getBoolean("202",false),getResources().getColor(R.color.color202));
        ColorApp color203 = new ColorApp(203,sp.getBoolean("203",false),getResources().getColor(R.color.color203));
        ColorApp color204 = new ColorApp(204,sp.getBoolean("204",false),getResources().getColor(R.color.color204));
        // Declared in descending id order (235, 234, then 208 down to 205, then 212 down to 209)
        // to match the order in which they are added below.
        ColorApp color235 = new ColorApp(235,sp.getBoolean("235",false),getResources().getColor(R.color.color235));
        ColorApp color234 = new ColorApp(234,sp.getBoolean("234",false),getResources().getColor(R.color.color234));
        ColorApp color208 = new ColorApp(208,sp.getBoolean("208",false),getResources().getColor(R.color.color208));
        ColorApp color207 = new ColorApp(207,sp.getBoolean("207",false),getResources().getColor(R.color.color207));
        ColorApp color206 = new ColorApp(206,sp.getBoolean("206",false),getResources().getColor(R.color.color206));
        ColorApp color205 = new ColorApp(205,sp.getBoolean("205",false),getResources().getColor(R.color.color205));
        ColorApp color212 = new ColorApp(212,sp.getBoolean("212",false),getResources().getColor(R.color.color212));
        ColorApp color211 = new ColorApp(211,sp.getBoolean("211",false),getResources().getColor(R.color.color211));
        ColorApp color210 = new ColorApp(210,sp.getBoolean("210",false),getResources().getColor(R.color.color210));
        ColorApp color209 = new ColorApp(209,sp.getBoolean("209",false),getResources().getColor(R.color.color209));

        // These ten entries are added first, so they form the top of the list even though their
        // ids are the highest; moving an add call moves the row on screen.
        colorArrayList.add(color235); colorArrayList.add(color234); colorArrayList.add(color208); colorArrayList.add(color207); colorArrayList.add(color206); colorArrayList.add(color205);
        colorArrayList.add(color212); colorArrayList.add(color211); colorArrayList.add(color210); colorArrayList.add(color209);

        // Ids are interleaved on purpose (9 sits between 1 and 2, 10 between 3 and 4); the
        // position follows the add order, not the numeric value.
        colorArrayList.add(color1); colorArrayList.add(color9); colorArrayList.add(color2); colorArrayList.add(color3); colorArrayList.add(color10); colorArrayList.add(color4);colorArrayList.add(color6);colorArrayList.add(color8);

        colorArrayList.add(color12); colorArrayList.add(color13); colorArrayList.add(color21); colorArrayList.add(color14); colorArrayList.add(color15);
        colorArrayList.add(color16); colorArrayList.add(color11); colorArrayList.add(color24); colorArrayList.add(color18);colorArrayList.add(color20);

        // From here on, some entries are created and added immediately, so each declaration is
        // also its list position.
        ColorApp color222 = new ColorApp(222,sp.getBoolean("222",false),getResources().getColor(R.color.color222));
        colorArrayList.add(color222);

        ColorApp color215 = new ColorApp(215,sp.getBoolean("215",false),getResources().getColor(R.color.color215));
        colorArrayList.add(color215);
        ColorApp color214 = new ColorApp(214,sp.getBoolean("214",false),getResources().getColor(R.color.color214));
        colorArrayList.add(color214);
        ColorApp color213 = new ColorApp(213,sp.getBoolean("213",false),getResources().getColor(R.color.color213));
        colorArrayList.add(color213);

        ColorApp color233 = new ColorApp(233,sp.getBoolean("233",false),getResources().getColor(R.color.color233));
        colorArrayList.add(color233);
        ColorApp color232 = new ColorApp(232,sp.getBoolean("232",false),getResources().getColor(R.color.color232));
        colorArrayList.add(color232);
        ColorApp color231 = new ColorApp(231,sp.getBoolean("231",false),getResources().getColor(R.color.color231));
        colorArrayList.add(color231);

        ColorApp color228 = new ColorApp(228,sp.getBoolean("228",false),getResources().getColor(R.color.color228));
        colorArrayList.add(color228);
        ColorApp color229 = new ColorApp(229,sp.getBoolean("229",false),getResources().getColor(R.color.color229));
        colorArrayList.add(color229);
        ColorApp color230 = new ColorApp(230,sp.getBoolean("230",false),getResources().getColor(R.color.color230));
        colorArrayList.add(color230);

        ColorApp color240 = new ColorApp(240,sp.getBoolean("240",false),getResources().getColor(R.color.color240));
        colorArrayList.add(color240);
        ColorApp color239 = new ColorApp(239,sp.getBoolean("239",false),getResources().getColor(R.color.color239));
        colorArrayList.add(color239);
        ColorApp color238 = new ColorApp(238,sp.getBoolean("238",false),getResources().getColor(R.color.color238));
        colorArrayList.add(color238);
        ColorApp color237 = new ColorApp(237,sp.getBoolean("237",false),getResources().getColor(R.color.color237));
        colorArrayList.add(color237);
        ColorApp color236 = new ColorApp(236,sp.getBoolean("236",false),getResources().getColor(R.color.color236));
        colorArrayList.add(color236);

        ColorApp color250 = new ColorApp(250,sp.getBoolean("250",false),getResources().getColor(R.color.color250));
        colorArrayList.add(color250);
        ColorApp color249 = new ColorApp(249,sp.getBoolean("249",false),getResources().getColor(R.color.color249));
        colorArrayList.add(color249);
        ColorApp color248 = new ColorApp(248,sp.getBoolean("248",false),getResources().getColor(R.color.color248));
        colorArrayList.add(color248);
        ColorApp color247 = new ColorApp(247,sp.getBoolean("247",false),getResources().getColor(R.color.color247));
        colorArrayList.add(color247);
        ColorApp color246 = new ColorApp(246,sp.getBoolean("246",false),getResources().getColor(R.color.color246));
        colorArrayList.add(color246);

        // Entry 30, the default color, lands in this middle block rather than at the top.
        colorArrayList.add(color25); colorArrayList.add(color26); colorArrayList.add(color27); colorArrayList.add(color28);
        colorArrayList.add(color30); colorArrayList.add(color31); colorArrayList.add(color32); colorArrayList.add(color35);

        ColorApp color227 = new ColorApp(227,sp.getBoolean("227",false),getResources().getColor(R.color.color227));
        colorArrayList.add(color227);
        ColorApp color226 = new ColorApp(226,sp.getBoolean("226",false),getResources().getColor(R.color.color226));
        colorArrayList.add(color226);
        ColorApp color224 = new ColorApp(224,sp.getBoolean("224",false),getResources().getColor(R.color.color224));
        colorArrayList.add(color224);
        ColorApp color223 = new ColorApp(223,sp.getBoolean("223",false),getResources().getColor(R.color.color223));
        colorArrayList.add(color223);

        colorArrayList.add(color37); colorArrayList.add(color38); colorArrayList.add(color39); colorArrayList.add(color40);
        // Again the order differs from the ids: 56 is added before 44, so it appears between 42
        // and 44.
        colorArrayList.add(color42); colorArrayList.add(color56); colorArrayList.add(color44); colorArrayList.add(color45);
        colorArrayList.add(color46); colorArrayList.add(color48); colorArrayList.add(color50); colorArrayList.add(color52);
        colorArrayList.add(color54); colorArrayList.add(color59); colorArrayList.add(color60);
        colorArrayList.add(color64); colorArrayList.add(color72); colorArrayList.add(color67); colorArrayList.add(color68);
        colorArrayList.add(color77); colorArrayList.add(color78); colorArrayList.add(color79); colorArrayList.add(color80);
        colorArrayList.add(color86); colorArrayList.add(color87); colorArrayList.add(color88); colorArrayList.add(color90);
        colorArrayList.add(color91); colorArrayList.add(color92);

        ColorApp color221 = new ColorApp(221,sp.getBoolean("221",false),getResources().getColor(R.color.color221));
        colorArrayList.add(color221);
        ColorApp color220 = new ColorApp(220,sp.getBoolean("220",false),getResources().getColor(R.color.color220));
        colorArrayList.add(color220);
        ColorApp color217 = new ColorApp(217,sp.getBoolean("217",false),getResources().getColor(R.color.color217));
        colorArrayList.add(color217);
        ColorApp color218 = new ColorApp(218,sp.getBoolean("218",false),getResources().getColor(R.color.color218));
        colorArrayList.add(color218);
        ColorApp color219 = new ColorApp(219,sp.getBoolean("219",false),getResources().getColor(R.color.color219));
        colorArrayList.add(color219);

        // The position follows the add order here as well: 100 follows 115, 116 sits between 103
        // and 104, and 177 comes right after 161.
        colorArrayList.add(color113); colorArrayList.add(color115); colorArrayList.add(color100); colorArrayList.add(color102);
        colorArrayList.add(color103); colorArrayList.add(color116); colorArrayList.add(color104); colorArrayList.add(color127);
        colorArrayList.add(color128); colorArrayList.add(color162); colorArrayList.add(color168); colorArrayList.add(color164);
        colorArrayList.add(color150); colorArrayList.add(color161); colorArrayList.add(color177); colorArrayList.add(color170);
        colorArrayList.add(color171); colorArrayList.add(color173); colorArrayList.add(color175); colorArrayList.add(color176);
        colorArrayList.add(color179);
        colorArrayList.add(color180); colorArrayList.add(color181); colorArrayList.add(color182); colorArrayList.add(color183);
        colorArrayList.add(color184); colorArrayList.add(color186); colorArrayList.add(color187); colorArrayList.add(color188);
        colorArrayList.add(color192); colorArrayList.add(color193); colorArrayList.add(color194); colorArrayList.add(color195);
        colorArrayList.add(color196);

        colorArrayList.add(color198); colorArrayList.add(color199); colorArrayList.add(color200); colorArrayList.add(color201);
        colorArrayList.add(color202); colorArrayList.add(color203); colorArrayList.add(color204);

        // The adapter receives the finished list, both preference files, the window and the
        // toolbar, so it works with the same stored values and views this activity set up. The
        // activity itself is passed as both the first and the last argument.
        colorAdapter = new ColorAdapter(this,colorArrayList,sp,appColor,getWindow(),toolbarColor,this);
        rvColor.setAdapter(colorAdapter);
        // A fresh vertical LinearLayoutManager replaces the one attached in initialize; the
        // visible layout is the same.
        LinearLayoutManager lm = new LinearLayoutManager(this);
        rvColor.setLayoutManager(lm);
    }

    /**
     * Inflates the toolbar menu resource into the action bar; the superclass result is returned
     * unchanged.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.logintoolbarmenu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's navigation icon reports this id because home-as-up was enabled in
            // initialize; it is handled like the system back action. The switch then still falls
            // through to the superclass call.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns an anchored adaptive banner size whose width is the display width converted from
     * pixels to dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The cast truncates. For example, 1080 px at density 2.625 gives 411.43, so the width is
        // 411 dp; at 720 px and density 2.0 it is 360 dp.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
