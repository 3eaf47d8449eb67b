/*
 * Shows one shopping list's items, with a header holding the list name, a cost figure and up to
 * three status icons for alarm, received and sent. The list object arrives as an intent extra and
 * is kept in `secilenListe`. Each time the screen becomes visible, `onStart` replaces it with the
 * database record and calls `listeDoldur`. That call queries the items in the list's sort mode and
 * hands them to a new `ListeDetayAdapter`. Menu actions write changes through `ListelerDAO`,
 * mirror them on `secilenListe` by hand, then redraw through `listeDoldur` or `IconAyarla`. Alarms
 * go to `AlarmManager` under a `PendingIntent` keyed by the list ID, and dragging rows switches
 * the list to manual order and swaps stored sequence numbers.
 */
package com.telvivo.alisverislistesi;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

/**
 * Activity state is spread over many fields that later callbacks read directly, so the order in
 * which `onCreate`, `onCreateOptionsMenu` and `onStart` fill them matters to every handler below.
 */
public class ListeDetayActivity extends AppCompatActivity {

    /**
     * The text of `textViewMaliyet` is itself the stored cost mode: it holds the total, selected
     * or remaining string, and both the click cycle and `listeDoldur` read the mode back by
     * comparing against those resource strings.
     */
    private TextView textViewAd,textViewMaliyet,textViewSonuc,textViewWelcome;
    /**
     * The three icon slots are filled from left to right by `IconAyarla`, and each slot's content
     * description decides which message its click handler shows.
     */
    private ImageView imageView1,imageView2,imageView3,imageViewWelcome;
    /**
     * Content root of the window, used by `showMessage` to place toasts and passed on to the
     * adapter.
     */
    private View root;
    private ConstraintLayout clBaslik;
    private FloatingActionButton fabEkle;

    private RecyclerView rvListeDetay;
    private ListeDetayAdapter listeDetayAdapter;
    private ArrayList<ListeDetay> listeDetayArrayList;
    private Liste secilenListe;
    private Toolbar toolbarListeDetay;
    /**
     * Static so it can be reached without an instance of this activity; it stays null until
     * `onCreateOptionsMenu` has run.
     */
    public static MenuItem itemDeleteSelected;
    /**
     * Assigned only in `onCreateOptionsMenu`; the drag callback and the alarm methods call into
     * these items, so they rely on the menu having been built first.
     */
    private MenuItem itemSortBy,menuItemAlarmKur,menuItemAlarmDurdur;

    /**
     * Created only when `ListelerActivity.adsActive` is true; the alarm confirm handler checks the
     * same flag before touching it.
     */
    private InterstitialAd adAlarmDetay;
    private AdView bannerListeDetay;

    /**
     * Created once and kept, so repeated calls to `listeDoldur` do not attach a second drag helper
     * to the same `RecyclerView`.
     */
    private ItemTouchHelper itemTouchHelper;

    private Veritabani vt;
    /**
     * Currency symbol read in `listeDoldur`; `currencyFormat` concatenates it, so costs must not
     * be formatted before the first `listeDoldur` call.
     */
    String paraBirimi;
    /**
     * Running sums that `listeDoldur` resets to zero and `showMaliyet` adds into; the values are
     * then handed to the adapter.
     */
    private double toplamMaliyet,seciliMaliyet,kalanMaliyet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // `initialize` must run first because it finds the views and sets `secilenListe` and `vt`,
        // which `listeDoldur` and `IconAyarla` both use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liste_detay);

        initialize();
        listeDoldur();
        IconAyarla(secilenListe);

        fabEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabled so a second tap cannot start another category screen; `onStart` makes
                // it clickable again when this screen returns.
                fabEkle.setClickable(false);

                Intent intent = new Intent(ListeDetayActivity.this,UrunKategoriActivity.class);
                intent.putExtra("uruncagiran","liste");
                intent.putExtra("secilenListe",secilenListe);
                startActivity(intent);
            }
        });

        // Same launch as the FAB, but without disabling itself; `listeDoldur` makes this image
        // clickable only while the list is empty.
        imageViewWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ListeDetayActivity.this,UrunKategoriActivity.class);
                intent.putExtra("uruncagiran","liste");
                intent.putExtra("secilenListe",secilenListe);
                startActivity(intent);

            }
        });

        // Cycles the cost mode total → selected → remaining → total. The label's current text
        // picks the next mode index (0, 1 or 2), the adapter gets that index, and the figure is
        // recomputed from the adapter's `getMaliyet`. For example, a label showing the total
        // string becomes the selected string and shows `getMaliyet(1)`. A label text matching none
        // of the three leaves the view unchanged.
        textViewMaliyet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(textViewMaliyet.getText().toString().equals(getResources().getString(R.string.total))){
                    textViewMaliyet.setText(getResources().getString(R.string.selected));
                    listeDetayAdapter.setGosterim(1);
                    textViewSonuc.setText(currencyFormat(listeDetayAdapter.getMaliyet(1)));
                }
                else if(textViewMaliyet.getText().toString().equals(getResources().getString(R.string.selected))){
                    textViewMaliyet.setText(getResources().getString(R.string.remaining));
                    listeDetayAdapter.setGosterim(2);
                    textViewSonuc.setText(currencyFormat(listeDetayAdapter.getMaliyet(2)));
                }
                else if(textViewMaliyet.getText().toString().equals(getResources().getString(R.string.remaining))){
                    textViewMaliyet.setText(getResources().getString(R.string.total));
                    listeDetayAdapter.setGosterim(0);
                    textViewSonuc.setText(currencyFormat(listeDetayAdapter.getMaliyet(0)));
                }

            }
        });


        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Slot 1 can hold any of the three kinds, so the content description set by
                // `IconAyarla` decides the message rather than the slot position.
                if(v.getContentDescription().equals("alarm")){

                    // Expects the stored alarm value in the form `dd/MM/yyyy` + "T" + `HH:mm`, as
                    // written by `alarmKurAlert`; a value without a "T" would leave `parcalar`
                    // with a single element.
                    String[] parcalar = secilenListe.getAlarmDate().split("T");
                    String tarih = parcalar[0];
                    String saat = parcalar[1];
                    String mesaj = getResources().getString(R.string.alarmTime)+tarih+" "+saat;
                    showMessageImage(mesaj);

                }else if(v.getContentDescription().equals("received")){

                    String mesaj = getResources().getString(R.string.from)+secilenListe.getPersonReceived()+"\n\n" + getResources().getString(R.string.receivedDate)+secilenListe.getReceivedDate()+"\n\n" + getResources().getString(R.string.message)+secilenListe.getMessageReceived();
                    showMessageImage(mesaj);

                }else if(v.getContentDescription().equals("sent")){

                    String mesaj = getResources().getString(R.string.to)+secilenListe.getPersonSent()+"\n\n" + getResources().getString(R.string.sentDate)+secilenListe.getSentDate()+"\n\n" + getResources().getString(R.string.message)+secilenListe.getMessageSent();
                    showMessageImage(mesaj);
                }

            }
        });


        // Slot 2 never holds the alarm, because `IconAyarla` always puts a present alarm in slot
        // 1, so only received and sent are checked.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getContentDescription().equals("received")){

                    String mesaj = getResources().getString(R.string.from)+secilenListe.getPersonReceived()+"\n\n" + getResources().getString(R.string.receivedDate)+secilenListe.getReceivedDate()+"\n\n" + getResources().getString(R.string.message)+secilenListe.getMessageReceived();
                    showMessageImage(mesaj);

                }else if(v.getContentDescription().equals("sent")){

                    String mesaj = getResources().getString(R.string.to)+secilenListe.getPersonSent()+"\n\n" + getResources().getString(R.string.sentDate)+secilenListe.getSentDate()+"\n\n" + getResources().getString(R.string.message)+secilenListe.getMessageSent();
                    showMessageImage(mesaj);
                }

            }
        });

        // Slot 3 is only in use when all three kinds are present, and it is then always the sent
        // icon.
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(v.getContentDescription().equals("sent")){

                    String mesaj = getResources().getString(R.string.to)+secilenListe.getPersonSent()+"\n\n" + getResources().getString(R.string.sentDate)+secilenListe.getSentDate()+"\n\n" + getResources().getString(R.string.message)+secilenListe.getMessageSent();
                    showMessageImage(mesaj);

                }

            }
        });



        // The frame hosts the banner. Without ads it is hidden, and `arrangeFAB` moves the button
        // down into the freed space.
        FrameLayout frameLayout = findViewById(R.id.frameLayoutListeDetay);

        if(ListelerActivity.adsActive){

            // Mobile Ads is initialised before any ad view is built or any request is sent.
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

            bannerListeDetay = new AdView(this);
            bannerListeDetay.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            // Adaptive banner width taken from the current screen width; see `getAdSize`.
            AdSize adSize = getAdSize();
            bannerListeDetay.setAdSize(adSize);

            frameLayout.addView(bannerListeDetay);

            AdRequest bannerAd = new AdRequest.Builder().build();
            bannerListeDetay.loadAd(bannerAd);

            // The interstitial is requested here so it can already be loaded when an alarm is
            // confirmed, where it is shown on roughly 30% of confirmations.
            adAlarmDetay = new InterstitialAd(this);
            adAlarmDetay.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

            AdRequest interAd = new AdRequest.Builder().build();
            adAlarmDetay.loadAd(interAd);
            // After the interstitial closes, a new one is requested for the next time, and the
            // "alarm set" toast is shown here because the confirm handler skips it whenever the ad
            // is shown.
            adAlarmDetay.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AdRequest interAd = new AdRequest.Builder().build();
                    adAlarmDetay.loadAd(interAd);

                    String mesaj = getResources().getString(R.string.alarmSet);
                    showMessage(mesaj);
                }
            });
        }
        else{
            frameLayout.setVisibility(View.GONE);
            arrangeFAB();
        }

    }

    /**
     * Reads the colour stored under key "appColor" in the private preferences of the same name,
     * falling back to `color30`, and applies it to the toolbar, FAB, header and welcome views.
     * Status and navigation bar colours are set only on API 21+, where those window methods exist.
     */
    private void applyAppColor(){

        SharedPreferences pref = getSharedPreferences("appColor", MODE_PRIVATE);
        int appColor = pref.getInt("appColor", getResources().getColor(R.color.color30));

        toolbarListeDetay.setBackgroundColor(appColor);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(appColor);
            getWindow().setStatusBarColor(appColor);
        }

        fabEkle.setBackgroundTintList(ColorStateList.valueOf(appColor));
        clBaslik.setBackgroundColor(appColor);

        textViewWelcome.setTextColor(appColor);
        imageViewWelcome.setColorFilter(appColor);

    }

    /**
     * Binds the views and reads the list from the intent. It then sets the header layout from the
     * list's show-price flag and installs the toolbar. When no list was passed it only calls
     * `onBackPressed`, leaving `vt` and the toolbar unset; `listeDoldur` and `IconAyarla` return
     * early in that case because they check `secilenListe` for null.
     */
    public void initialize(){

        textViewAd = findViewById(R.id.textViewListeDetayAd);
        textViewMaliyet = findViewById(R.id.textViewListeDetayMaliyet);
        textViewSonuc = findViewById(R.id.textViewListeDetaySonuc);
        imageView1 = findViewById(R.id.imageViewListeDetay1);
        imageView2 = findViewById(R.id.imageViewListeDetay2);
        imageView3 = findViewById(R.id.imageViewListeDetay3);
        imageViewWelcome = findViewById(R.id.imageViewListeDetayWelcome);
        textViewWelcome = findViewById(R.id.textViewListeDetayWelcome);

        root = findViewById(android.R.id.content);

        clBaslik = findViewById(R.id.clListeDetayBaslik);
        fabEkle = findViewById(R.id.fabListeDetayEkle);
        fabEkle.bringToFront();

        rvListeDetay = findViewById(R.id.rvListeDetay);
        // Fixed size lets `RecyclerView` skip re-measuring itself when adapter contents change.
        rvListeDetay.setHasFixedSize(true);
        rvListeDetay.setLayoutManager(new LinearLayoutManager(this));

        listeDetayArrayList = new ArrayList<>();

        Intent intent = getIntent();
        // The list is read as a `Serializable` extra under "secilenListe", the same key used when
        // this screen starts the category screen.
        secilenListe = (Liste)intent.getSerializableExtra("secilenListe");

        if(secilenListe == null){
            onBackPressed();
        }
        else{

            String ad = secilenListe.getListeAdi();
            textViewAd.setText(ad);

            vt = new Veritabani(getApplicationContext());

            // `paraGoster` 1 shows the cost views with the name 5dp from the top and a 65dp
            // header; any other value hides them, uses 8dp and 45dp. The menu toggle in
            // `onOptionsItemSelected` applies the same numbers.
            int paraGoster = secilenListe.getParaGoster();

            if(paraGoster == 1 ){
                textViewMaliyet.setVisibility(View.VISIBLE);
                textViewSonuc.setVisibility(View.VISIBLE);

                setNamePosition(5);
                setNameHeight(65);
            }
            else{
                textViewMaliyet.setVisibility(View.INVISIBLE);
                textViewSonuc.setVisibility(View.INVISIBLE);

                setNamePosition(8);
                setNameHeight(45);
            }

            toolbarListeDetay = findViewById(R.id.toolbarListeDetay);
            setSupportActionBar(toolbarListeDetay);
            // The title is blanked because the list name is shown in `textViewAd` inside the
            // header instead.
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            toolbarListeDetay.setNavigationIcon(R.drawable.back);

            // Must follow the toolbar assignment, since `applyAppColor` colours
            // `toolbarListeDetay`.
            applyAppColor();

        }

    }

    /**
     * Rebuilds the whole item view. It queries items in the list's sort mode and reads the
     * currency, then resets the sums and reads the cost mode from the label. Next it shows either
     * the welcome state or the computed cost, and installs a fresh adapter. Every menu action that
     * changes items or sort order ends by calling this.
     */
    public void listeDoldur(){

        if(secilenListe == null)
            return;

        // Sort modes are 0 alphabetic, 1 category then alphabetic, 2 insertion order and 3 manual
        // order. Any other value matches no branch, and `listeDetayArrayList` keeps its previous
        // contents.
        if(secilenListe.getSiralama() == 0)//alfabetik siralandi
            listeDetayArrayList = new ListelerDAO().getSelectedListDetay(vt,secilenListe.getListeID());
        else if(secilenListe.getSiralama() == 1)//kategori alfabetik siralandi
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayByCategory(vt,secilenListe.getListeID());
        else if(secilenListe.getSiralama() == 2)//eklenme sirasi siralandi
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,secilenListe.getListeID());
        else if(secilenListe.getSiralama() == 3)//ozel siralama
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayBySpecial(vt,secilenListe.getListeID());

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // "false" marks that no currency has been chosen; it is then replaced by the localised
        // default currency string.
        paraBirimi = preferences.getString("selectedCurrency", "false");

        if(paraBirimi.equals("false"))
            paraBirimi = getResources().getString(R.string.defaultCurrency);

        // Reset is required because `showMaliyet` adds into these fields; without it each refresh
        // would add the list's costs on top of the previous totals.
        toplamMaliyet = 0;
        seciliMaliyet = 0;
        kalanMaliyet = 0;

        // Reading the mode from the label keeps the user's chosen view across refreshes; it
        // defaults to 0 (total) when the label shows the total string.
        int gosterim = 0;

        if(textViewMaliyet.getText().toString().equals(getResources().getString(R.string.selected)))//secilenlere gore
            gosterim = 1;
        else if(textViewMaliyet.getText().toString().equals(getResources().getString(R.string.remaining)))//kalanlara gore
            gosterim = 2;

        // An empty list shows a clickable welcome image and a "-" cost. `showMaliyet` is skipped,
        // so all three sums stay zero for the adapter.
        if(listeDetayArrayList.size() == 0){
            imageViewWelcome.setVisibility(View.VISIBLE);
            textViewWelcome.setVisibility(View.VISIBLE);
            imageViewWelcome.setClickable(true);
            textViewSonuc.setText("-");
        }
        else{
            showMaliyet(gosterim);
            imageViewWelcome.setVisibility(View.INVISIBLE);
            textViewWelcome.setVisibility(View.INVISIBLE);
            imageViewWelcome.setClickable(false);
        }

          // A new adapter is built on every refresh. It receives the item list, database, list,
          // show-price flag, result text view, current mode, welcome views, root view and the
          // three sums, so it can update the header itself.
          listeDetayAdapter = new ListeDetayAdapter(ListeDetayActivity.this, listeDetayArrayList, vt,secilenListe,secilenListe.getParaGoster(),textViewSonuc,gosterim,textViewWelcome,imageViewWelcome,root,toplamMaliyet,seciliMaliyet,kalanMaliyet);
        rvListeDetay.setAdapter(listeDetayAdapter);
        rvListeDetay.setLayoutManager(new LinearLayoutManager(this));


        // The callback reads the activity fields each time it runs, so a helper attached once
        // keeps working with whichever list and adapter the latest refresh installed.
        if(itemTouchHelper == null){

            itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(rvListeDetay);

        }

    }

    /**
     * Rows can be dragged in all four directions, and the 0 swipe flag disables swiping. On each
     * move the callback reloads the items in the current sort mode, and swaps only when both rows
     * have the same `getSecili` value. Manual sequence numbers are kept in the database as the
     * rows move.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END,0) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {

            // Reloading before the swap makes the adapter positions below index into a list in the
            // current database order.
            if(secilenListe.getSiralama() == 0)//alfabetik siralandi
                listeDetayArrayList = new ListelerDAO().getSelectedListDetay(vt,secilenListe.getListeID());
            else if(secilenListe.getSiralama() == 1)//kategori alfabetik siralandi
                listeDetayArrayList = new ListelerDAO().getSelectedListDetayByCategory(vt,secilenListe.getListeID());
            else if(secilenListe.getSiralama() == 2)//eklenme sirasi siralandi
                listeDetayArrayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,secilenListe.getListeID());
            else if(secilenListe.getSiralama() == 3)//ozel siralama
                listeDetayArrayList = new ListelerDAO().getSelectedListDetayBySpecial(vt,secilenListe.getListeID());


            int fromPosition = viewHolder.getAdapterPosition();
            int toPosition = target.getAdapterPosition();

            // A swap happens only when both rows have the same selected flag. Dragging a selected
            // row onto an unselected one changes nothing, though the method still returns true.
            if(listeDetayArrayList.get(fromPosition).getSecili() == listeDetayArrayList.get(toPosition).getSecili()){//sadece ayni bolum icerisindeki urunler icin

                // On the first drag outside manual mode, mode 3 is saved and the menu title
                // updated. The current order is then written as manual numbers 1..n, so the swap
                // below has valid numbers to exchange.
                if(secilenListe.getSiralama() != 3){//henuz ozel siralamaya gecilmediyse mevcut sira ozel siraya kaydedilir

                     secilenListe.setSiralama(3);
                     new ListelerDAO().setSiralamaForListe(vt,secilenListe.getListeID(),3);
                     itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortSpecial)+")");
                     ArrangeCurrentOrderAsManual();

                }

                // On KitKat and later the adapter is also notified of the move so the row
                // animates; on older versions only the list data changes.
                Collections.swap(listeDetayArrayList, fromPosition, toPosition);
                // The list was reloaded above, so the adapter gets it; rows bound later show the new order.
                listeDetayAdapter.setListeDetayList(listeDetayArrayList);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                    Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(fromPosition, toPosition);

                // Runs after `Collections.swap`, so it swaps the numbers of the two items now at
                // those positions. For example, with A (sequence 1) at 0 and B (sequence 2) at 1,
                // the swapped list is [B, A]; B then gets 1 and A gets 2, matching the new order.
                SwitchDatabaseManuelOrder(fromPosition,toPosition);

            }

            return true;
        }

        // Exchanges the manual sequence numbers of the items at the two positions, in the database
        // and in the in-memory items alike, so a later reload by manual order reproduces what is
        // on screen.
        private void SwitchDatabaseManuelOrder(int position1,int position2){

            int siraNo1 = listeDetayArrayList.get(position1).getManuelSira();
            int detayID1= listeDetayArrayList.get(position1).getDetayID();
            int siraNo2 = listeDetayArrayList.get(position2).getManuelSira();
            int detayID2= listeDetayArrayList.get(position2).getDetayID();

            new ListelerDAO().setManuelSiraForListeDetay(vt,detayID1,siraNo2);
            new ListelerDAO().setManuelSiraForListeDetay(vt,detayID2,siraNo1);

            listeDetayArrayList.get(position1).setManuelSira(siraNo2);
            listeDetayArrayList.get(position2).setManuelSira(siraNo1);

        }

        // Left empty because the swipe direction flags passed to the callback are 0, so no swipe
        // is reported.
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }
    };

    /**
     * Builds the menu from the list's stored state: price toggle checked when `paraGoster` is 1,
     * sort title naming the current mode, and "delete selected" enabled only when something is
     * selected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.listedetaytoolbarmenu,menu);
        MenuItem itemCurrency = menu.findItem(R.id.actionListeDetayFiyatGoster);

        if(secilenListe.getParaGoster() == 1){
            itemCurrency.setChecked(true);
        }
         else{
            itemCurrency.setChecked(false);
        }

         itemSortBy = menu.findItem(R.id.actionListeDetaySort);
         if(secilenListe.getSiralama() == 1)
             itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortCategory)+")");
         else if(secilenListe.getSiralama() == 0)
             itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortAlphabetic)+")");
         else if(secilenListe.getSiralama() == 2)
             itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortInsertion)+")");
         else
             itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortSpecial)+")");

        itemDeleteSelected = menu.findItem(R.id.actionListeDetaySeciliSil);

        if(secilenListe.getSeciliAdedi() == 0){
            itemDeleteSelected.setEnabled(false);
        }
        else{
            itemDeleteSelected.setEnabled(true);
        }

        menuItemAlarmDurdur = menu.findItem(R.id.actionListeDetayAlarmDurdur);
        menuItemAlarmKur = menu.findItem(R.id.actionListeDetayAlarm);

        // An empty alarm date means no alarm; exactly one of the two alarm items is left enabled.
        String alarmDate = secilenListe.getAlarmDate();

        if(alarmDate.equals("")){
            menuItemAlarmDurdur.setEnabled(false);
            menuItemAlarmKur.setEnabled(true);
        }
        else{
            menuItemAlarmDurdur.setEnabled(true);
            menuItemAlarmKur.setEnabled(false);
        }

        return super.onCreateOptionsMenu(menu);

    }


    /**
     * Each sort case sets the mode on `secilenListe` before calling `listeDoldur`, because that
     * method picks its query from `getSiralama()`; the same value is saved to the database and
     * shown in the sort title. Every item, including unmatched ones, returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case R.id.actionListeDetayRename:
                renameAlert();
                return true;

            case R.id.actionListeDetayAlphabetic://alfabetik siralama
                secilenListe.setSiralama(0);
                new ListelerDAO().setSiralamaForListe(vt,secilenListe.getListeID(),0);
                itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortAlphabetic)+")");
                listeDoldur();
                return true;

            case R.id.actionListeDetayCategory://kategoriye gore siralama
                secilenListe.setSiralama(1);
                new ListelerDAO().setSiralamaForListe(vt,secilenListe.getListeID(),1);
                itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortCategory)+")");
                listeDoldur();
                return true;

            case R.id.actionListeDetayInsertion: //eklenme sirasina siralama
                secilenListe.setSiralama(2);
                new ListelerDAO().setSiralamaForListe(vt,secilenListe.getListeID(),2);
                itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortInsertion)+")");
                listeDoldur();
                return true;

            case R.id.actionListeDetaySpecial: //ozel siralama
                secilenListe.setSiralama(3);
                new ListelerDAO().setSiralamaForListe(vt,secilenListe.getListeID(),3);
                itemSortBy.setTitle(getResources().getString(R.string.sortBy)+" ("+getResources().getString(R.string.sortSpecial)+")");
                listeDoldur();
                return true;

            // The item's checked state is the source here. The layout is flipped, then the item is
            // re-checked and `paraGoster` set, so `item.isChecked()` below already holds the new
            // state that gets saved.
            case R.id.actionListeDetayFiyatGoster://fiyat gosterimini acma-kapatma
                if(item.isChecked()){
                    setNamePosition(8);
                    setNameHeight(45);
                    textViewMaliyet.setVisibility(View.INVISIBLE);
                    textViewSonuc.setVisibility(View.INVISIBLE);
                    item.setChecked(false);
                    secilenListe.setParaGoster(0);
                }
                else{
                    setNamePosition(5);
                    setNameHeight(65);
                    textViewMaliyet.setVisibility(View.VISIBLE);
                    textViewSonuc.setVisibility(View.VISIBLE);
                    item.setChecked(true);
                    secilenListe.setParaGoster(1);
                }

                new ListelerDAO().listeParaGoster(vt,secilenListe.getListeID(),item.isChecked());
                // Refilling builds a new adapter, which receives the updated `paraGoster` value.
                listeDoldur();
                return true;

            case R.id.actionListeDetaySil://liste silme
                listeSilAlert();
                return true;

            case R.id.actionListeDetaySeciliSil:
                deleteSelected();
                return true;

            case R.id.actionListeDetayWith:
                shareListWith(secilenListe.getListeID(),secilenListe.getSiralama());
                return true;

            // Sending a list to another user needs a signed-in Firebase user; otherwise the user
            // is asked to log in first.
            case R.id.actionListeDetayPaylas:

                if (FirebaseAuth.getInstance().getCurrentUser() != null) {//user logged in

                    Intent intent = new Intent(this,SendListActivity.class);
                    intent.putExtra("liste",secilenListe);
                    startActivity(intent);

                }else{
                    alertDialogGirisYap(secilenListe);
                }

                return true;

            case R.id.actionListeDetayAlarm:
                alarmKurAlert();
                return true;

            case R.id.actionListeDetayAlarmDurdur:
                deleteAlarm();
                return true;

            case android.R.id.home: //back button
                onBackPressed();
                return true;

        }

        return true;

    }

    /**
     * Writes the current displayed order as manual numbers 1, 2, 3 … in list order. It then
     * reloads the items sorted by those numbers, which gives the same order with fresh
     * `manuelSira` values. For example, [C, A, B] becomes C=1, A=2, B=3.
     */
    private void ArrangeCurrentOrderAsManual(){

        int sira = 1;

        for(ListeDetay ld : listeDetayArrayList){
            new ListelerDAO().setManuelSiraForListeDetay(vt,ld.getDetayID(),sira);
            sira++;
        }

        listeDetayArrayList = new ListelerDAO().getSelectedListDetayBySpecial(vt,secilenListe.getListeID());
    }

    /**
     * Asks for confirmation, then deletes the selected items and updates the stored counts. The
     * remaining count is computed before the delete: 10 items with 4 selected leaves 6 and a
     * selected count of 0.
     */
    private void deleteSelected() {

        AlertDialog.Builder tasarim = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        tasarim.setTitle(getResources().getString(R.string.warning));
        tasarim.setMessage(getResources().getString(R.string.deleteSelectedQuestion));
        tasarim.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                int kalanUrunAdedi = secilenListe.getUrunAdedi()-secilenListe.getSeciliAdedi();

                new ListelerDAO().deleteSeciliUrunler(vt,secilenListe.getListeID());
                secilenListe.setUrunAdedi(kalanUrunAdedi);
                secilenListe.setSeciliAdedi(0);
                new ListelerDAO().setUrunVeSeciliAdediForListe(vt,secilenListe.getListeID(),kalanUrunAdedi,0);

                listeDoldur();
                // Nothing is selected after the delete, so the menu item is turned off without
                // waiting for the menu to be rebuilt.
                itemDeleteSelected.setEnabled(false);
            }
        });
        tasarim.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        tasarim.create().show();

    }

    /**
     * The positive button's click handler is replaced after `show()`, when the button exists. An
     * empty name then shows a toast and keeps the dialog open; the builder's own empty handler
     * would otherwise close it on any click.
     */
    public void renameAlert(){

        View tasarim = LayoutInflater.from(this).inflate(R.layout.listealertdialogadyeni,null);
        EditText editViewListeAd = tasarim.findViewById(R.id.TILeditViewlistelerAlertDialogAdListeAdi);

        AlertDialog.Builder nesne = new AlertDialog.Builder(this,R.style.AlertDialogTheme);

        editViewListeAd.setText(secilenListe.getListeAdi());
        nesne.setTitle(getResources().getString(R.string.changeListName));
        nesne.setView(tasarim);

        nesne.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        nesne.setNegativeButton(getResources().getString(R.string.ignore),new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });

        final AlertDialog dialog = nesne.create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean clickCheck=true;

                // The name is trimmed before the check and before saving, so a name made only of
                // spaces counts as empty.
                if(editViewListeAd.getText().toString().trim().equals("")){
                    String mesaj = getResources().getString(R.string.noListName);
                    showMessage(mesaj);
                    clickCheck=false;
                }
                else{

                    new ListelerDAO().renameList(vt,secilenListe.getListeID(),editViewListeAd.getText().toString().trim());
                    secilenListe.setListeAdi(editViewListeAd.getText().toString().trim());
                    textViewAd.setText(editViewListeAd.getText().toString().trim());

                }

                if(clickCheck){//name not empty
                    dialog.dismiss();
                }

            }
        });

    }

    /**
     * Reads the alarm, received and sent flags from a fresh database copy of the list with the
     * argument's ID, not from the passed object. It counts them, anchors the name and cost text to
     * the left edge of the leftmost used icon, hides unused slots, and fills the used slots left
     * to right in the order alarm, received, sent.
     */
    public void IconAyarla(Liste liste){

        if(secilenListe == null)
            return;

        Liste lst = new ListelerDAO().getListbyID(vt,liste.getListeID());

        if(lst == null)
            return;

        // All slots are first reset to their default image, visibility and description, so icons
        // left over from a previous call do not persist.
        imageView1.setImageResource(R.drawable.notificationlistedetay);
        imageView2.setImageResource(R.drawable.receivedlistedetay);
        imageView3.setImageResource(R.drawable.sendlistedetay);
        imageView1.setVisibility(View.VISIBLE);
        imageView1.setClickable(true);
        imageView2.setVisibility(View.VISIBLE);
        imageView2.setClickable(true);
        imageView3.setVisibility(View.VISIBLE);
        imageView3.setClickable(true);

        imageView1.setContentDescription("alarm");
        imageView2.setContentDescription("received");
        imageView3.setContentDescription("sent");

        boolean hasAlarm;
        boolean hasReceived;
        boolean hasSent;
        int row = 0;

        String alarmDate = lst.getAlarmDate();

        if(alarmDate == null || alarmDate.equals("")){
            hasAlarm = false;
        }
        else{
            hasAlarm = true;
            row++;
        }

        // Received counts only when the flag is exactly 1, while sent counts for any value of 1 or
        // more.
        if(lst.getReceived() == 1){
            hasReceived = true;
            row++;
        } else{
            hasReceived = false;
        }

        if(lst.getSent() >= 1){
            hasSent = true;
            row++;
        } else{
            hasSent = false;
        }

        ConstraintSet set = new ConstraintSet();
        set.clone(clBaslik);

        // 7dp gap between the text and the icon; `convertDpToPixel` turns it into pixels for this
        // screen.
        float dp = 7;
        int margin = (int)convertDpToPixel(dp,this);

        // With all three present, the defaults set above are already correct, so the method
        // returns right after applying the constraints.
        if(row == 3){

            set.connect(textViewAd.getId(), ConstraintSet.END, imageView3.getId(), ConstraintSet.START,margin);
            set.connect(textViewSonuc.getId(), ConstraintSet.END, imageView3.getId(), ConstraintSet.START,margin);

            set.applyTo(clBaslik);
            return;

        }
        else if(row == 2){
            set.connect(textViewAd.getId(), ConstraintSet.END, imageView2.getId(), ConstraintSet.START,margin);
            set.connect(textViewSonuc.getId(), ConstraintSet.END, imageView2.getId(), ConstraintSet.START,margin);
        }
        else if(row == 1){
            set.connect(textViewAd.getId(), ConstraintSet.END, imageView1.getId(), ConstraintSet.START,margin);
            set.connect(textViewSonuc.getId(), ConstraintSet.END, imageView1.getId(), ConstraintSet.START,margin);
        }
        else if(row == 0){
            set.connect(textViewAd.getId(), ConstraintSet.END, clBaslik.getId(), ConstraintSet.END,margin);
            set.connect(textViewSonuc.getId(), ConstraintSet.END, clBaslik.getId(), ConstraintSet.END,margin);
        }

        set.applyTo(clBaslik);

        // Unused slots are hidden from the right: one item hides slots 2 and 3, none hides all
        // three.
        if(row<3){
            imageView3.setVisibility(View.INVISIBLE);
            imageView3.setClickable(false);
        }

        if(row<2){
            imageView2.setVisibility(View.INVISIBLE);
            imageView2.setClickable(false);
        }

        if(row<1){
            imageView1.setVisibility(View.INVISIBLE);
            imageView1.setClickable(false);
        }

        // Items take the slots in order with no gaps. For example, with no alarm but received and
        // sent lists, slot 1 shows received and slot 2 shows sent.
        if(hasAlarm){//alarm var ise

            imageView1.setImageResource(R.drawable.notificationlistedetay);
            imageView1.setContentDescription("alarm");

            if(hasReceived){//alarm ve gelen liste var ise

                imageView2.setImageResource(R.drawable.receivedlistedetay);
                imageView2.setContentDescription("received");

                if(hasSent){

                    imageView3.setImageResource(R.drawable.sendlistedetay);
                    imageView3.setContentDescription("sent");
                }

            }
            else{//alarm var, gelen liste yok ise

                if(hasSent){

                    imageView2.setImageResource(R.drawable.sendlistedetay);
                    imageView2.setContentDescription("sent");
                }
            }

        }
        else{//alarm yok ise

            if(hasReceived){//gelen liste var ise

                imageView1.setImageResource(R.drawable.receivedlistedetay);
                imageView1.setContentDescription("received");

                if(hasSent){//gelen ve gonderilen liste var ise

                    imageView2.setImageResource(R.drawable.sendlistedetay);
                    imageView2.setContentDescription("sent");
                }
            }
            else{//sadece gonderilen liste olabilir

                if(hasSent){
                    imageView1.setImageResource(R.drawable.sendlistedetay);
                    imageView1.setContentDescription("sent");
                }
            }

        }

    }


    /**
     * Converts dp to pixels as dp × densityDpi / 160. For example, 7dp on a 480dpi screen gives
     * 21px.
     */
    public float convertDpToPixel(float dp, Context context){
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Moves the list name's top edge to the given dp distance from the header's top.
     */
    public void setNamePosition(float margin){

        ConstraintSet set = new ConstraintSet();
        set.clone(clBaslik);

        int margin2 = (int)convertDpToPixel(margin,this);

        set.connect(textViewAd.getId(), ConstraintSet.TOP, clBaslik.getId(), ConstraintSet.TOP,margin2);
        set.applyTo(clBaslik);

    }

    /**
     * Sets the header height in dp, converted to pixels for this screen.
     */
    public void setNameHeight(int height){

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)clBaslik.getLayoutParams();
        height = (int)convertDpToPixel(height,this);
        params.height = height;
        clBaslik.setLayoutParams(params);

    }

    /**
     * Places the toast from the top at the root height minus the toast's default y offset, clamped
     * at zero, minus the adaptive banner height. For example, root 2000px, offset 200px and ad
     * 150px give 1650px. The ad height is subtracted even when ads are off.
     */
    public void showMessage(String mesaj){

        Toast toast = Toast.makeText(this, mesaj, Toast.LENGTH_SHORT);

        int adHeight = getAdSize().getHeightInPixels(this);
        int yOffset = Math.max(0,root.getHeight() - toast.getYOffset()) - adHeight;
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset);
        toast.show();

    }

    /**
     * Centers the toast and shifts it 400px downward.
     */
    public void showMessageImage(String mesaj){

        Toast toast = Toast.makeText(this, mesaj, Toast.LENGTH_SHORT);

        toast.setGravity(Gravity.CENTER, 0, 400);
        toast.show();

    }

    /**
     * On yes, opens the login screen with the list and the caller tag "sendList".
     */
    private void alertDialogGirisYap(Liste liste){

        AlertDialog.Builder tasarim = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        tasarim.setTitle(getResources().getString(R.string.warning));
        tasarim.setMessage(getResources().getString(R.string.shouldLogin));
        tasarim.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                Intent intent = new Intent(ListeDetayActivity.this,LoginActivity.class);
                intent.putExtra("liste",liste);
                intent.putExtra("loginCagiran","sendList");
                startActivity(intent);

            }
        });
        tasarim.setNegativeButton(getResources().getString(R.string.ignore),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

            }
        });
        tasarim.create().show();

    }

    /**
     * Opens the alarm dialog, whose date and time fields are filled only through pickers. `c` is
     * read when the dialog opens, so both pickers start at that moment. The positive button is
     * replaced after `show()` so a missing date or time keeps the dialog open.
     */
    public void alarmKurAlert() {

        View tasarim = LayoutInflater.from(this).inflate(R.layout.alarmdialogyeni,null);
        EditText editTextDate = tasarim.findViewById(R.id.TILeditTextAlarmDate);
        EditText editTextTime = tasarim.findViewById(R.id.TILeditTextAlarmTime);

        AlertDialog.Builder dialogBuilderAlarm = new AlertDialog.Builder(this,R.style.AlertDialogTheme);

        final Calendar c = Calendar.getInstance();

        // Long clicks are off on both fields, and the date field's selection action mode refuses
        // to start, so its text cannot be edited through the selection menu.
        editTextDate.setLongClickable(false);
        editTextTime.setLongClickable(false);

        editTextDate.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {}
        });

        final ListeDetayActivity mContext = this;

        editTextDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final int mYear = c.get(Calendar.YEAR); // current year
                final int mMonth = c.get(Calendar.MONTH); // current month
                final int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // set day of month , month and year value in the edit text
                                String ay;
                                // `DatePicker` months are zero-based, so the month is incremented;
                                // day and month are then zero-padded. Day 5 with month index 2
                                // becomes "05/03/" followed by the year.
                                monthOfYear++;
                                if(monthOfYear < 10)
                                    ay = "0"+String.valueOf(monthOfYear);
                                else
                                    ay = String.valueOf(monthOfYear);

                                String gun;
                                if(dayOfMonth < 10)
                                    gun = "0"+String.valueOf(dayOfMonth);
                                else
                                    gun = String.valueOf(dayOfMonth);

                                String tarih = gun+"/"+ay+"/"+String.valueOf(year);

                                editTextDate.setText(tarih);

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.setTitle(getResources().getString(R.string.selectDate));

                // The buttons are relabelled with the dialog itself as listener, since
                // `DatePickerDialog` handles its own positive button by reporting the chosen date.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.set),datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.ignore),datePickerDialog);

                datePickerDialog.show();

            }
        });

        editTextTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Get Current Time
                final int hour = c.get(Calendar.HOUR_OF_DAY);
                final int minute = c.get(Calendar.MINUTE);

                // time picker dialog
                TimePickerDialog timePickerDialog = new TimePickerDialog(mContext,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker tp, int saat,
                                                  int dakika) {
                                // set selected time into the edit text

                                String hour;
                                // Time is shown in 24-hour form and zero-padded, so hour 9 and
                                // minute 5 become "09:05".
                                if(saat < 10){
                                    hour = "0"+String.valueOf(saat);
                                }
                                else{
                                    hour = String.valueOf(saat);
                                }

                                String minute;
                                if(dakika < 10){
                                    minute = "0"+String.valueOf(dakika);
                                }
                                else{
                                    minute = String.valueOf(dakika);
                                }

                                String zaman = hour+":"+minute;
                                editTextTime.setText(zaman);

                            }
                        }, hour, minute, true);

                timePickerDialog.setTitle(getResources().getString(R.string.selectTime));

                timePickerDialog.setButton(TimePickerDialog.BUTTON_POSITIVE, getResources().getString(R.string.set),timePickerDialog);
                timePickerDialog.setButton(TimePickerDialog.BUTTON_NEGATIVE, getResources().getString(R.string.ignore),timePickerDialog);

                timePickerDialog.show();

            }
        });

        dialogBuilderAlarm.setTitle(getResources().getString(R.string.setAlarm));
        dialogBuilderAlarm.setView(tasarim);

        dialogBuilderAlarm.setPositiveButton(getResources().getString(R.string.set2),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialogBuilderAlarm.setNegativeButton(getResources().getString(R.string.ignore),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alertDialog = dialogBuilderAlarm.create();
        alertDialog.show();

        // Date is checked before time, so only the first missing field is reported. The dialog
        // closes only after both are present and the alarm has been saved.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean clickCheck=true;

                if(editTextDate.getText().toString().equals("")){

                    String mesaj = getResources().getString(R.string.noDate);
                    showMessage(mesaj);
                    clickCheck=false;

                }
                else if(editTextTime.getText().toString().equals("")){

                    String mesaj = getResources().getString(R.string.noTime);
                    showMessage(mesaj);
                    clickCheck=false;

                }
                else{

                    // Stored as `dd/MM/yyyy` + "T" + `HH:mm`; `alarmKur` and the slot 1 click
                    // handler both split this value on "T".
                    String alarmDate = editTextDate.getText().toString().trim()+"T"+editTextTime.getText().toString().trim();
                    new ListelerDAO().setAlarmForListe(vt,secilenListe.getListeID(),alarmDate);
                    alarmKur(alarmDate);
                    menuItemAlarmDurdur.setEnabled(true);
                    menuItemAlarmKur.setEnabled(false);
                    secilenListe.setAlarmDate(alarmDate);

                    IconAyarla(secilenListe);

                    // With ads active, the loaded interstitial is shown on about 30% of
                    // confirmations. The toast then comes from the ad's close listener; otherwise
                    // it is shown here.
                    if(ListelerActivity.adsActive){
                        double r = Math.random();

                        if(r<0.30 && adAlarmDetay.isLoaded())//random ad gosterimi yapabilmek icin
                            adAlarmDetay.show();
                        else{//ara sira ad gosterimi yapmamak icin
                            String mesaj = getResources().getString(R.string.alarmSet);
                            showMessage(mesaj);
                        }
                    }
                    else{
                        String mesaj = getResources().getString(R.string.alarmSet);
                        showMessage(mesaj);
                    }

                }

                if(clickCheck){//tarih ve saat girildi
                    alertDialog.dismiss();
                }


            }
        });

    }

    /**
     * Parses the stored alarm string into a `Calendar` and schedules a wakeup broadcast to
     * `AlarmReceiver` carrying the list ID. The request code is the list ID, so each list has its
     * own alarm and `deleteAlarm` can rebuild the same `PendingIntent`. `FLAG_UPDATE_CURRENT`
     * replaces the extras of an existing one. Seconds and milliseconds are not set, so they keep
     * the values from the current time.
     */
    public void alarmKur(String alarmDate){

        Intent intent = new Intent(ListeDetayActivity.this,AlarmReceiver.class);
        intent.putExtra("listeID",secilenListe.getListeID());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this,secilenListe.getListeID(),intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        String[] parcalar = alarmDate.split("T");
        String date = parcalar[0];
        String time = parcalar[1];

        String[] parca = date.split("/");
        int gun = Integer.parseInt(parca[0]);
        // `Calendar` months are zero-based, so "05/03/…" becomes month index 2.
        int ay = Integer.parseInt(parca[1])-1;
        int yil = Integer.parseInt(parca[2]);

        parca = time.split(":");
        int saat = Integer.parseInt(parca[0]);
        int dakika = Integer.parseInt(parca[1]);

        calendar.set(yil,ay,gun,saat,dakika);

        AlarmManager alarmManager=(AlarmManager)getSystemService(ALARM_SERVICE);

        // `setExact` is used on KitKat and later; earlier versions use `set`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }

    }

    /**
     * On yes, a pending alarm is cancelled first, while `secilenListe` still holds its ID. The
     * list and its items are then deleted and the screen is left.
     */
    public void listeSilAlert(){

        AlertDialog.Builder tasarim = new AlertDialog.Builder(this,R.style.AlertDialogTheme);
        tasarim.setTitle(getResources().getString(R.string.warning));
        tasarim.setMessage(getResources().getString(R.string.deleteListQ));
        tasarim.setPositiveButton(getResources().getString(R.string.yes),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {

                String alarmDate = secilenListe.getAlarmDate();

                if(!alarmDate.equals("")){//listede bildirim var ise
                    deleteAlarm();
                }

                new ListelerDAO().deleteList(vt,secilenListe.getListeID());
                new ListelerDAO().deleteListeDetaybyListeID(vt,secilenListe.getListeID());
                onBackPressed();

            }
        });
        tasarim.setNegativeButton(getResources().getString(R.string.no),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
            }
        });
        tasarim.create().show();

    }

    /**
     * `PendingIntent` matching ignores extras, so a new intent to `AlarmReceiver` with the list ID
     * as request code finds the one from `alarmKur`. It is cancelled both in `AlarmManager` and as
     * a `PendingIntent`. An activity `PendingIntent` to this screen with the same request code is
     * cancelled too. The alarm is then cleared in the database, the menu and the icons.
     */
    void deleteAlarm(){

        AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent intentAlarm = new Intent(this,AlarmReceiver.class);
        PendingIntent pendingIntentAlarm = PendingIntent.getBroadcast(this,secilenListe.getListeID(),intentAlarm,PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager.cancel(pendingIntentAlarm);
        pendingIntentAlarm.cancel();

        Intent notificationIntent = new Intent(this, ListeDetayActivity.class); //intent to open your app on tap of notification
        PendingIntent launchIntent = PendingIntent.getActivity(this, secilenListe.getListeID(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        launchIntent.cancel();

        new ListelerDAO().setAlarmForListe(vt,secilenListe.getListeID(),"");
        menuItemAlarmDurdur.setEnabled(false);
        menuItemAlarmKur.setEnabled(true);
        secilenListe.setAlarmDate("");

        IconAyarla(secilenListe);

    }

    /**
     * Runs on every return to this screen, so items added or removed elsewhere appear.
     * `IconAyarla` runs before the reload but only uses the list ID, and reads the alarm and share
     * flags from the database itself.
     */
    @Override
    protected void onStart() {//urun ekleme ve silme sonrasi listeyi yenile

        fabEkle.setClickable(true);
        fabEkle.bringToFront();
        IconAyarla(secilenListe);

        // Replaces the in-memory list with the stored record, so counts and flags changed by other
        // screens are current before `listeDoldur`.
        secilenListe = new ListelerDAO().getListbyID(vt,secilenListe.getListeID());

        listeDoldur();

        super.onStart();
    }

    /**
     * When this is the only activity in its task, the list overview screen is started before this
     * one finishes, so going back leads there instead of leaving the app.
     */
    @Override
    public void onBackPressed() {

        if (isTaskRoot()){

            Intent intent = new Intent(this,ListelerActivity.class);
            finish();
            startActivity(intent);
        }

        super.onBackPressed();

    }

    /**
     * Builds plain text in the given sort order: the list name with a colon, a blank line, one
     * "name    xquantity" line per item, a blank line and a store link. It then opens the system
     * chooser. For example, an item named Milk with quantity 2 becomes "Milk    x2".
     */
    void  shareListWith(int listeID,int siralama){

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        ArrayList<ListeDetay> listeDetayArrayList;

        if(siralama == 0){//alfabetik siralama
            listeDetayArrayList = new ListelerDAO().getSelectedListDetay(vt,listeID);
        }
        else if(siralama == 1){//category siralama
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayByCategory(vt,listeID);
        }
        else if(siralama == 2){//insertion siralama
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayByInsertion(vt,secilenListe.getListeID());
        }
        else{//ozel siralama
            listeDetayArrayList = new ListelerDAO().getSelectedListDetayBySpecial(vt,secilenListe.getListeID());
        }

        StringBuilder message = new StringBuilder();

        message.append(secilenListe.getListeAdi()).append(":\n");
        message.append("\n");

        for(ListeDetay ld : listeDetayArrayList){

            message.append(ld.getUrunAdi()).append("    x").append(formatMiktar(ld.getMiktar())).append("\n");
        }

        message.append("\n").append("https://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, message.toString());
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.shareWith)));

    }

    /**
     * Uses US symbols and at most two decimals without trailing zeros, so 2.0 gives "2", 1.5 gives
     * "1.5" and 0.333 gives "0.33".
     */
    private String formatMiktar(double miktar) {

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        DecimalFormat format = new DecimalFormat("0.##",symbols);

        return format.format(miktar);

    }

    /**
     * When there is no banner, the FAB is pinned 30dp above the bottom of the screen's layout.
     */
    public void arrangeFAB(){

        ConstraintLayout constraintLayoutListe = findViewById(R.id.constraintLayoutListeDetay);
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayoutListe);

        float dp = 30;
        int margin = (int)convertDpToPixel(dp,this);

        set.connect(fabEkle.getId(), ConstraintSet.BOTTOM, constraintLayoutListe.getId(), ConstraintSet.BOTTOM,margin);
        set.applyTo(constraintLayoutListe);

    }

    /**
     * Each item adds price × quantity to the total, and to the selected sum when `getSecili` is 1,
     * or else to the remaining sum. For example, 2 × 3.5 selected and 1 × 4 not selected give 11
     * total, 7 selected and 4 remaining. The chosen sum is then shown in the header.
     */
    private void showMaliyet(int gosterim){

        for(ListeDetay ld : listeDetayArrayList){
            double tutar = ld.getFiyat() * ld.getMiktar();
            toplamMaliyet += tutar;

            if(ld.getSecili() == 1)
                seciliMaliyet += tutar;
            else
                kalanMaliyet += tutar;
        }

        if(gosterim == 0){//total

            textViewSonuc.setText(currencyFormat(toplamMaliyet));
        }
        else if(gosterim == 1){//selected
            textViewSonuc.setText(currencyFormat(seciliMaliyet));
        }
        else if(gosterim == 2){

            textViewSonuc.setText(currencyFormat(kalanMaliyet));
        }

    }

    /**
     * Groups thousands and keeps at most two decimals, using the current locale's separators. The
     * app's language code then decides where the currency goes: after the number with a space for
     * the first group of codes, before it with a space for "nl" and "ptrbr", and directly before
     * it otherwise. For example, "$" with 1234.5 in an English setup gives "$1,234.5".
     */
    private String currencyFormat(double value){

        Locale locale = getResources().getConfiguration().locale;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        DecimalFormat moneyFormatter = new DecimalFormat("###,###,##0.##",symbols);

        String defaultLanguageCode = getResources().getString(R.string.defaultLanguageCode);

        if(defaultLanguageCode.equals("az") || defaultLanguageCode.equals("cs") || defaultLanguageCode.equals("de") || defaultLanguageCode.equals("es") || defaultLanguageCode.equals("fr") || defaultLanguageCode.equals("hr") || defaultLanguageCode.equals("hu") ||
                defaultLanguageCode.equals("it") || defaultLanguageCode.equals("lt") || defaultLanguageCode.equals("no") || defaultLanguageCode.equals("pl") || defaultLanguageCode.equals("pt") || defaultLanguageCode.equals("ro") || defaultLanguageCode.equals("ru") || defaultLanguageCode.equals("sl") || defaultLanguageCode.equals("sk") || defaultLanguageCode.equals("sv") || defaultLanguageCode.equals("uk") || defaultLanguageCode.equals("vi")){
           String result = moneyFormatter.format(value)+" "+paraBirimi;
            return result;
        }
        else if(defaultLanguageCode.equals("nl") || defaultLanguageCode.equals("ptrbr")){
            String result = paraBirimi+" "+moneyFormatter.format(value);
            return result;
        }
        else{
            return paraBirimi+moneyFormatter.format(value);
        }

    }

    /**
     * The ad width in dp is screen pixels divided by density; for example, 1080px at density 2.75
     * gives 392dp. That width yields an anchored adaptive banner for the current orientation.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                this, adWidth);

    }
}
