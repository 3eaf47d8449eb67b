/*
 * Lists product categories from the local database and lets the user add new ones or jump straight
 * to a product search. onCreate runs initialize(), which reads the caller tag and the selected
 * list from the intent and sets up the toolbar, the optional banner and the colours.
 * kategoriDoldur() then builds the list with two built-in entries at the front and hands it,
 * together with the tag, the list and the content root, to KategoriAdapter. Adding a category runs
 * kategoriDoldur() again, so the new entry appears at once.
 */
package com.telvivo.alisverislistesi;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class UrunKategoriActivity extends AppCompatActivity {

    private ArrayList<Kategori> kategoriArrayList;
    private KategoriAdapter kategoriAdapter;
    private Toolbar toolbarKategori;
    private RecyclerView rvKategori;
    private String uruncagiran;
    private Liste secilenListe;

    private Veritabani vt;

    private View root;

    private AdView bannerKategori;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urun_kategori);

        initialize();

        kategoriDoldur();
    }

    /**
     * Uses the same stored "appColor" value as the other screens: it sets the toolbar background
     * on every API level, and the status and navigation bars from API 21 on.
     */
    private void applyAppColor(){
        SharedPreferences sharedPreferences = getSharedPreferences("appColor", MODE_PRIVATE);
        int colorDegeri = sharedPreferences.getInt("appColor", getResources().getColor(R.color.color30));
        toolbarKategori.setBackgroundColor(colorDegeri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(colorDegeri);
            getWindow().setStatusBarColor(colorDegeri);
        }
    }

    public void initialize() {
        // The content root is used to place toasts and is also handed to the adapter.
        root = findViewById(android.R.id.content);
        // Both extras are passed through unchanged to the adapter and to UrunlerActivity;
        // getStringExtra and getSerializableExtra give null when the starter left them out.
        uruncagiran = getIntent().getStringExtra("uruncagiran");
        secilenListe = (Liste) getIntent().getSerializableExtra("secilenListe");
        rvKategori = findViewById(R.id.rvKategori);
        rvKategori.setHasFixedSize(true);
        rvKategori.setLayoutManager(new LinearLayoutManager(this));
        kategoriArrayList = new ArrayList<>();
        vt = new Veritabani(getApplicationContext());
        toolbarKategori = findViewById(R.id.toolbarKategori);
        setSupportActionBar(toolbarKategori);
        getSupportActionBar().setTitle(getResources().getString(R.string.actionListelerUrunKatalogu));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarKategori.setNavigationIcon(R.drawable.back);

        // The frame gets a width-adapted banner only while ListelerActivity.adsActive is true;
        // otherwise it is set to GONE so it takes no layout space.
        FrameLayout adContainerView = findViewById(R.id.frameLayoutKategori);

        // Reklam
        if(ListelerActivity.adsActive) {
            bannerKategori = new AdView(this);
            bannerKategori.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            AdSize adSize = getAdSize();
            bannerKategori.setAdSize(adSize);
            adContainerView.addView(bannerKategori);
            AdRequest adRequest2 = new AdRequest.Builder().build();
            bannerKategori.loadAd(adRequest2);
        } else {
            adContainerView.setVisibility(View.GONE);
        }

        applyAppColor();

    }

    /**
     * Each call reloads all categories and builds a new adapter. Favorites goes in at index 0 and
     * All products at index 1, with ids -1 and -2; -2 is the same id the search action uses for
     * All products.
     */
    public void kategoriDoldur() {
        UrunlerDAO urunlerDAO = new UrunlerDAO(this);
        kategoriArrayList = urunlerDAO.getAllKategori(vt);
        kategoriArrayList.add(0, new Kategori(-1, getResources().getString(R.string.favorites)));
        kategoriArrayList.add(1, new Kategori(-2, getResources().getString(R.string.allProducts)));
        kategoriAdapter = new KategoriAdapter(this, kategoriArrayList, uruncagiran, vt, secilenListe,  root);
        rvKategori.setAdapter(kategoriAdapter);
        rvKategori.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.kategorilertoolbarmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids also return true without reaching super.
        switch (item.getItemId()){
            case R.id.actionKategoriEkle:
                alertEkle();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.actionKategoriSearch:
                // Search opens UrunlerActivity on the All products entry (id -2) with a "search"
                // extra, and passes the caller tag and the selected list along.
                Intent search = new Intent(this, UrunlerActivity.class);
                Kategori kategori = new Kategori(-2, getResources().getString(R.string.allProducts));
                search.putExtra("selectedKategori", kategori);
                search.putExtra("uruncagiran", uruncagiran);
                search.putExtra("search", "search");
                search.putExtra("secilenListe", secilenListe);
                startActivity(search);
                return true;
        }
        return true;
    }

    /**
     * The positive button gets an empty listener here so that it can be replaced after show().
     * That way an empty or duplicate name keeps the dialog open with a toast.
     */
    public void alertEkle() {
        View tasarim = LayoutInflater.from(this).inflate(R.layout.kategorialertdialogyeni, null);

        final EditText editTextKategoriAd = tasarim.findViewById(R.id.TILeditTextKategoriDialog);

        AlertDialog.Builder ad = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        ad.setTitle(getResources().getString(R.string.newCategory));
        ad.setView(tasarim);
        ad.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //DO NOTHING
            }
        });
        ad.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog alertDialog = ad.create();
        alertDialog.show();

        // getButton returns the button only once the dialog is shown, which is why this comes
        // after show().
        Button positiveButonu = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButonu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean kontrol = true;

                // Names are trimmed before both the duplicate check and the insert, so "  Fruit "
                // is checked and stored as "Fruit", and a name of only spaces counts as empty.
                if(editTextKategoriAd.getText().toString().trim().equals("")){
                    String message = getResources().getString(R.string.enterCategoryName);
                    showMessage(message);
                    kontrol = false;
                } else if (!new UrunlerDAO(UrunKategoriActivity.this).checkIfKategoriAdiExists(vt, editTextKategoriAd.getText().toString().trim())) {

                    String kategoriAd = editTextKategoriAd.getText().toString().trim();
                    new UrunlerDAO(UrunKategoriActivity.this).addNewKategori(vt, kategoriAd);
                    kategoriDoldur();

                } else {
                    String message = getResources().getString(R.string.existingCategory);
                    showMessage(message);

                    kontrol = false;
                }

                // Only a successful insert reaches here with kontrol still true, so only that case
                // closes the dialog.
                if (kontrol == true) {
                    alertDialog.dismiss();
                }
            }
        });

    }

    /**
     * Puts the toast at the top, pushed down by the root height minus the toast's default y
     * offset, clamped at zero, minus the banner height. For example, a 1800 px root, a 100 px
     * offset and a 150 px banner give a y offset of 1550.
     */
    public void showMessage(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(
                Gravity.CENTER_HORIZONTAL|Gravity.TOP, 0,
                // Toast bilgi mesajını reklamın hemen üzerine taşı
                Math.max(0, root.getHeight() - toast.getYOffset()) - getAdSize().getHeightInPixels(this)
        );
        toast.show();
    }

    // Determine the screen width (less decorations) to use for the ad width.
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp. For example, 1080 px at density 2.75 gives 392 dp, because the
        // cast drops the .7.
        int adWidth = (int) (widthPixels / density);

        // The anchored adaptive banner keeps that dp width and picks its height for the current
        // orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


}
