/*
 * Shows the Rehber entries read from the database with RehberDAO in a RecyclerView run by
 * RehberAdapter, together with an optional adaptive banner ad and a toolbar and welcome views
 * tinted with the saved app color. When there are no entries, a clickable welcome image and text
 * appear; tapping the image or the toolbar's add action calls the adapter's alertGoster(0, -1).
 * onCreate must run initialize before rehberiDoldur, because rehberiDoldur uses vt, rvRehber, the
 * welcome views and root, which initialize sets.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public class KisilerActivity extends AppCompatActivity {


    private TextView textViewWelcome;
    private ImageView imageViewWelcome;
    private RecyclerView rvRehber;
    private RehberAdapter rehberAdapter;
    private Toolbar toolbarKisiler;

    private Veritabani vt;

    private ArrayList<Rehber> rehberArrayList;
    private FirebaseAuth mAuth;
    private AdView bannerKisiler;

    private View root;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kisiler);
        initialize();
        rehberiDoldur();

        imageViewWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The image is clickable only while the list is empty, as set in rehberiDoldur.
                rehberAdapter.alertGoster(0,-1);
            }
        });



    }

    /**
     * Reads the same "appColor" key and the same color30 default that ColorAdapter writes and
     * reads.
     */
    private void applyAppColor() {

        SharedPreferences appColor = getSharedPreferences("appColor", Context.MODE_PRIVATE);
        int appColorID = appColor.getInt("appColor",getResources().getColor(R.color.color30));

        toolbarKisiler.setBackgroundColor(appColorID);

        // Bar colors can only be set on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = KisilerActivity.this.getWindow();
            window.setNavigationBarColor(appColorID);
            window.setStatusBarColor(appColorID);
        }

        textViewWelcome.setTextColor(appColorID);
        imageViewWelcome.setColorFilter(appColorID);


    }


    public void initialize() {



        textViewWelcome = findViewById(R.id.textViewKisilerWelcome);
        imageViewWelcome = findViewById(R.id.imageViewKisilerWelcome);
        // The activity's content view, handed to the adapter.
        root = findViewById(android.R.id.content);

        FrameLayout frameLayout = findViewById(R.id.frameLayoutKisiler);



        vt = new Veritabani(this);

        mAuth = FirebaseAuth.getInstance();

        rvRehber = findViewById(R.id.rvKisiler);
        // Tells RecyclerView that item changes do not resize the list view itself.
        rvRehber.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvRehber.setLayoutManager(layoutManager);

        rehberArrayList = new ArrayList<>();

        toolbarKisiler = findViewById(R.id.toolbarKisiler);
        setSupportActionBar(toolbarKisiler);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.actionListelerRehber));
        toolbarKisiler.setNavigationIcon(R.drawable.back);


        mAuth.getCurrentUser();

        // The banner is built and loaded only when ads are active; otherwise its frame is set to
        // GONE so it takes no space.
        if (ListelerActivity.adsActive) {

            bannerKisiler = new AdView(this);
            String adID = "YOUR_BANNER_AD_UNIT_ID";
            bannerKisiler.setAdUnitId(adID);
            // The size is computed before the banner is added and loaded.
            AdSize adSize = getAdSize();
            bannerKisiler.setAdSize(adSize);
            frameLayout.addView(bannerKisiler);

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerKisiler.loadAd(adRequest);

        } else {

            frameLayout.setVisibility(View.GONE);

        }

        // Runs last because it tints the toolbar and welcome views found above.
        applyAppColor();



    }

    public void rehberiDoldur() {

        // Replaces the list with a fresh one read from the database on every call.
        rehberArrayList = new RehberDAO().getAllRehber(vt);

        // An empty list shows the welcome views and makes the image clickable; a non-empty list
        // hides them and turns clicks off.
        if (rehberArrayList.size() == 0) {
            imageViewWelcome.setVisibility(View.VISIBLE);
            textViewWelcome.setVisibility(View.VISIBLE);
            imageViewWelcome.setClickable(true);

        } else {
            imageViewWelcome.setVisibility(View.INVISIBLE);
            textViewWelcome.setVisibility(View.INVISIBLE);
            imageViewWelcome.setClickable(false);

        }

        // A new adapter is built on each call and given the welcome views and root along with the
        // data.
        rehberAdapter = new RehberAdapter(this,rehberArrayList,vt,textViewWelcome,imageViewWelcome,root);
        rvRehber.setAdapter(rehberAdapter);
        // Replaces the layout manager set in initialize with a new vertical one.
        rvRehber.setLayoutManager(new LinearLayoutManager(this));
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.kisilertoolbarmenu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.actionKisilerEkle:
                rehberAdapter.alertGoster(0,-1);
                break;

            case android.R.id.home:
                onBackPressed();
                break;


        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    // Adaptive banner width in dp, taken from the full screen width
    private AdSize getAdSize() {
        // For example, a 1080 px wide screen with density 2.625 gives an ad width of 411 dp after
        // the int cast.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
