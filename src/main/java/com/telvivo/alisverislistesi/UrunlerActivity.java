/*
 * Shows the products of one category from the local database in a list, and lets the user search,
 * add products, switch price display and set a currency label. The screen then leads either back
 * to the category screen or on to the list detail screen. onCreate runs initialize, which reads
 * the intent extras and wires the views, and then urunDoldur, which loads products and builds a
 * new adapter. Both skip their work when any of the three required extras is missing. Search, the
 * price switch and the currency dialog each rebuild the adapter rather than updating the existing
 * one. When ListelerActivity.adsActive is set, two interstitials are loaded, and their close
 * listeners carry out the navigation the user asked for.
 */
package com.telvivo.alisverislistesi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class UrunlerActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private TextView textViewWelcome;
    private ImageView imageViewWelcome;
    private Toolbar toolbarUrunler;
    private RecyclerView rvUrunler;
    private Veritabani vt;
    private ArrayList<Urun> urunArrayList;
    private UrunAdapter urunAdapter;
    /**
     * List passed in by the caller; handed to every UrunAdapter and forwarded in each navigation
     * intent. It may be null, since it comes from getSerializableExtra.
     */
    private Liste secilenListe;
    /**
     * Category whose products are shown. An id of -1 selects favourites, -2 selects every product,
     * and any other id is queried as a real category.
     */
    private Kategori selectedKategori;
    /**
     * Caller tag. "anasayfa" turns on catalog editing: the Tamam item gets an add icon and the
     * price items stay visible. Any other value makes Tamam return to ListeDetayActivity.
     */
    private String uruncagiran;
    /**
     * When equal to "search", the search view is expanded as soon as the menu is built.
     */
    private String search;
    /**
     * Mirror of the "settingsCatalogPriceSelection" preference, reread before each adapter
     * rebuild.
     */
    private boolean fiyatGoster;
    private MenuItem itemFiyatGoster;
    private MenuItem itemParaBirimi;
    /**
     * Currency label from the "selectedCurrency" preference. The text "false" is used as the
     * missing-value default and is replaced by the defaultCurrency string.
     */
    private String paraBirimi;
    private SharedPreferences sp;
    /**
     * Activity content view. showMessage uses its height to place toasts, and the adapter also
     * receives it.
     */
    private View root;

    /**
     * Interstitial tried before moving on to ListeDetayActivity from the Tamam item.
     */
    private com.google.android.gms.ads.InterstitialAd adCheck;
    /**
     * Interstitial tried before going back to UrunKategoriActivity.
     */
    private com.google.android.gms.ads.InterstitialAd adBack;
    private com.google.android.gms.ads.AdView bannerUrunler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urunler);

        // initialize must run first because it assigns vt, sp and rvUrunler, which urunDoldur
        // reads.
        initialize();
        urunDoldur();

        FrameLayout frameLayoutUrun = findViewById(R.id.frameLayoutUrun);

        if(ListelerActivity.adsActive){

            bannerUrunler = new com.google.android.gms.ads.AdView(this);
            bannerUrunler.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID");

            com.google.android.gms.ads.AdSize adSize = getAdSize();
            bannerUrunler.setAdSize(adSize);

            // The banner is placed in the frame before its first request is sent.
            frameLayoutUrun.addView(bannerUrunler);

            com.google.android.gms.ads.AdRequest urunlerAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            bannerUrunler.loadAd(urunlerAdRequest);

            adBack = new com.google.android.gms.ads.InterstitialAd(this);
            adBack.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/BACK_AD_UNIT_ID");

            com.google.android.gms.ads.AdRequest adRequestBack = new com.google.android.gms.ads.AdRequest.Builder().build();
            adBack.loadAd(adRequestBack);

            adCheck = new com.google.android.gms.ads.InterstitialAd(this);
            adCheck.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/CHECK_AD_UNIT_ID");

            com.google.android.gms.ads.AdRequest adRequestCheck = new com.google.android.gms.ads.AdRequest.Builder().build();
            adCheck.loadAd(adRequestCheck);

            // Closing the back ad reloads it so a later back press has one ready. It then performs
            // the same navigation as the ad-free branch of onBackPressed.
            adBack.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {

                    com.google.android.gms.ads.AdRequest adRequestBack = new com.google.android.gms.ads.AdRequest.Builder().build();
                    adBack.loadAd(adRequestBack);

                    Intent intent = new Intent(UrunlerActivity.this, UrunKategoriActivity.class);
                    intent.putExtra("secilenListe", secilenListe);
                    intent.putExtra("uruncagiran", uruncagiran);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // finish plus FLAG_ACTIVITY_CLEAR_TOP takes this screen off the stack, so
                    // going back from the category screen does not return here.
                    finish();
                    startActivity(intent);

                }
            });

            // Closing the check ad reloads it, then leaves for ListeDetayActivity with the
            // selected list, matching the ad-free branch of the Tamam item.
            adCheck.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {

                    com.google.android.gms.ads.AdRequest adRequestCheck = new com.google.android.gms.ads.AdRequest.Builder().build();
                    adCheck.loadAd(adRequestCheck);

                    Intent intent = new Intent(UrunlerActivity.this, ListeDetayActivity.class);
                    intent.putExtra("secilenListe", secilenListe);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    finish();
                    startActivity(intent);
                }
            });

        }else{
            // With ads off, the banner frame is removed from layout so it takes no space.
            frameLayoutUrun.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the user's app colour to the toolbar, the system bars and the empty-state views. The
     * colour is read from the "appColor" preferences file, with color30 as the default.
     */
    private void applyAppColor(){

        SharedPreferences spAppColor = getSharedPreferences("appColor", Context.MODE_PRIVATE);
        int appColor = spAppColor.getInt("appColor", getResources().getColor(R.color.color30));

        toolbarUrunler.setBackgroundColor(appColor);

        // Window bar colours can only be set from API 21 (Lollipop) onward; older devices keep
        // only the toolbar and view tint.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(appColor);
            getWindow().setStatusBarColor(appColor);
        }

        textViewWelcome.setTextColor(appColor);
        imageViewWelcome.setColorFilter(appColor);

    }

    /**
     * Reads the intent extras and sets up the views, database helper, preferences and toolbar. If
     * any required extra is missing it goes back at once, and everything after the check is left
     * unset.
     */
    public void initialize(){

        root = findViewById(android.R.id.content);
        uruncagiran = getIntent().getStringExtra("uruncagiran");
        secilenListe = (Liste) getIntent().getSerializableExtra("secilenListe");
        selectedKategori = (Kategori) getIntent().getSerializableExtra("selectedKategori");
        textViewWelcome = findViewById(R.id.textViewUrunlerWelcome);
        imageViewWelcome = findViewById(R.id.imageViewUrunlerWelcome);
        search = getIntent().getStringExtra("search");

        if(selectedKategori == null || uruncagiran == null || search == null) {
            onBackPressed();
        }else {

            // Each later check overrides the earlier ones, so favourites beats "anasayfa", which
            // beats all-catalog. For example, id -1 with caller "anasayfa" shows favoriteEmpty,
            // while id -2 with caller "anasayfa" shows textViewUrunWelcome.
            String textViewWelcomeText = getResources().getString(R.string.noProductText);

            if (selectedKategori.getKategoriID() == -2) {
                textViewWelcomeText = getResources().getString(R.string.allcatalogEmpty);
            }

            if (uruncagiran.equals("anasayfa")) {
                textViewWelcomeText = getResources().getString(R.string.textViewUrunWelcome);
            }

            if (selectedKategori.getKategoriID() == -1) {
                textViewWelcomeText = getResources().getString(R.string.favoriteEmpty);
            }

            textViewWelcome.setText(textViewWelcomeText);

            rvUrunler = findViewById(R.id.rvUrunler);
            // Lets RecyclerView skip relayout on item changes because the list's own size does not
            // depend on its content.
            rvUrunler.setHasFixedSize(true);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            rvUrunler.setLayoutManager(layoutManager);

            urunArrayList = new ArrayList<>();

            vt = new Veritabani(getApplicationContext());

            sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

            toolbarUrunler = findViewById(R.id.toolbarUrunler);
            toolbarUrunler.setTitle(selectedKategori.getKategoriAdi());
            setSupportActionBar(toolbarUrunler);
            // getSupportActionBar is only non-null after setSupportActionBar above.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbarUrunler.setNavigationIcon(R.drawable.back);

            applyAppColor();

        }
    }

    /**
     * Reloads products for the current category from the database, rereads the price and currency
     * preferences, toggles the empty-state views, and installs a fresh adapter. It does nothing
     * when initialize bailed out.
     */
    public void urunDoldur(){
        if(selectedKategori != null && uruncagiran != null && search != null) {

            // Chooses the query by the pseudo-category ids: -1 loads favourites, -2 loads every
            // product, and any other id filters by category.
            if (selectedKategori.getKategoriID() == -1) {
                urunArrayList = new UrunlerDAO(this).getAllFavoriteUrun(vt);
            }else if(selectedKategori.getKategoriID() == -2){
                urunArrayList = new UrunlerDAO(this).getAllUrun(vt);
            }else {
                urunArrayList = new UrunlerDAO(this).getUrunByKategori(vt, selectedKategori.getKategoriID());
            }
            // Read on every call, so a changed price switch or currency reaches the new adapter.
            fiyatGoster = sp.getBoolean("settingsCatalogPriceSelection", false);
            paraBirimi = sp.getString("selectedCurrency", "false");

            if (paraBirimi.equals("false")) {
                paraBirimi = getResources().getString(R.string.defaultCurrency);
            }

            // The welcome image and text act as the empty state: visible only when the query
            // returns no products.
            if (urunArrayList.size() == 0) {
                imageViewWelcome.setVisibility(View.VISIBLE);
                textViewWelcome.setVisibility(View.VISIBLE);
            } else {
                imageViewWelcome.setVisibility(View.INVISIBLE);
                textViewWelcome.setVisibility(View.INVISIBLE);
            }
            // A new adapter is built each time. The welcome views are passed in so the adapter can
            // toggle them as well.
            urunAdapter = new UrunAdapter(UrunlerActivity.this, urunArrayList, uruncagiran, vt, selectedKategori, secilenListe, fiyatGoster, paraBirimi, imageViewWelcome, textViewWelcome, root);
            rvUrunler.setAdapter(urunAdapter);
            rvUrunler.setLayoutManager(new LinearLayoutManager(UrunlerActivity.this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.urunlertoolbarmenu, menu);

        MenuItem item = menu.findItem(R.id.actionUrunlerToolbarSearch);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setQueryHint(getResources().getString(R.string.addProductHint));
        // search_src_text is the appcompat SearchView's inner EditText; it is looked up so its
        // text and hint colours can be set for the toolbar.
        EditText searchPlate = searchView.findViewById(R.id.search_src_text);

        searchPlate.setTextColor(getResources().getColor(R.color.colorWhite));
        searchPlate.setHintTextColor(getResources().getColor(R.color.colortoolbarTextDisabled));
        searchView.setOnQueryTextListener(this);

        if (search.equals("search")) {
            item.expandActionView();
        }

        itemFiyatGoster = menu.findItem(R.id.actionUrunlerToolbarFiyatGoster);
        itemParaBirimi = menu.findItem(R.id.actionUrunlerToolbarParaBirimi);
        MenuItem itemUrunEkle = menu.findItem(R.id.actionUrunlerToolbarTamam);

        // Outside the catalog ("anasayfa") the price and currency items are hidden, so only the
        // search and Tamam items remain.
        if (uruncagiran.equals("anasayfa")) {
            itemUrunEkle.setIcon(R.drawable.add);
        } else {
            itemFiyatGoster.setVisible(false);
            itemParaBirimi.setVisible(false);
        }

        // para birimi kontrol

        fiyatGoster = sp.getBoolean("settingsCatalogPriceSelection", false);
        paraBirimi = sp.getString("selectedCurrency", "false");

        if (paraBirimi.equals("false")) {
            paraBirimi = getResources().getString(R.string.defaultCurrency);
        }

        // Title shows the active currency in brackets, e.g. "... (USD)" when "USD" is stored.
        itemParaBirimi.setTitle(getResources().getString(R.string.TILeditTextUrunParaBirimi) + " (" + paraBirimi + ")");

        // The currency item is enabled only while prices are shown, so the label cannot be changed
        // while it is unused.
        if (fiyatGoster) {
            itemFiyatGoster.setChecked(true);
            itemParaBirimi.setEnabled(true);
        } else {
            itemFiyatGoster.setChecked(false);
            itemParaBirimi.setEnabled(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // Every branch ends by returning true, so all items are treated as handled here.
        switch (item.getItemId()) {
            case android.R.id.home:

                // Toolbar up arrow follows the same path as the system back key.
                onBackPressed();
                break;

            case R.id.actionUrunlerToolbarFiyatGoster:

                // Android does not flip a checkable menu item on click, so the check state is
                // toggled by hand.
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }

                itemParaBirimi.setEnabled(item.isChecked());

                SharedPreferences.Editor editorFiyatGoster = sp.edit();
                editorFiyatGoster.putBoolean("settingsCatalogPriceSelection", item.isChecked());
                editorFiyatGoster.apply();
                // Reloads so the new adapter gets the updated fiyatGoster value.
                urunDoldur();

                return true;

            case R.id.actionUrunlerToolbarParaBirimi:

                paraBirimiAlertDialog();
                break;

            case R.id.actionUrunlerToolbarTamam:

                // In the catalog, Tamam opens the add-product dialog; elsewhere it confirms the
                // selection and returns to the list detail screen.
                if (uruncagiran.equals("anasayfa")) {

                    urunEkleAlertDialog();
                    return true;

                } else {

                    if(ListelerActivity.adsActive){

                        // Math.random lies in [0, 1), so the check ad is shown on about 23 of 100
                        // taps. Navigation then happens in its close listener; with no loaded ad,
                        // the activity navigates directly.
                        double randomValue = Math.random();

                        if (randomValue < 0.23 && adCheck.isLoaded()) {
                            adCheck.show();

                        }else{
                            Intent intent = new Intent(UrunlerActivity.this, ListeDetayActivity.class);
                            intent.putExtra("secilenListe", secilenListe);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            finish();
                            startActivity(intent);
                        }

                    }else{

                        Intent intent = new Intent(UrunlerActivity.this, ListeDetayActivity.class);
                        intent.putExtra("secilenListe", secilenListe);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        finish();
                        startActivity(intent);
                    }
                }
                return true;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        searchUrun(query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        searchUrun(newText);
        return false;
    }

    /**
     * Opens a dialog to create a catalog product. The OK button is rewired after show so a failed
     * check keeps the dialog open with a toast.
     */
    public void urunEkleAlertDialog() {

        View view = LayoutInflater.from(UrunlerActivity.this).inflate(R.layout.urunleralertdialogyeni, null);

        final EditText editTextUrunAdi = view.findViewById(R.id.TILeditTextUrunlerAlertAdi);
        final EditText editTextFiyat = view.findViewById(R.id.TILeditTextUrunlerAlertFiyat);
        final Spinner spinnerUrunlerAlert = view.findViewById(R.id.TILspinnerUrunlerAlert);

        ArrayList<String> spinnerAdapterList = new ArrayList<>();

        // Spinner positions match positions in tumKategoriler because both lists are filled in the
        // same order.
        final ArrayList<Kategori> tumKategoriler = new UrunlerDAO(UrunlerActivity.this).getAllKategori(vt);

        for (Kategori k : tumKategoriler) {
            spinnerAdapterList.add(k.getKategoriAdi());
        }

        // With no categories at all, a common category is created and its saved row appended to
        // both lists, keeping them aligned and giving the spinner one choice.
        if (tumKategoriler.size() == 0) {

            String commonCategory = getResources().getString(R.string.commonCategory);
            new UrunlerDAO(UrunlerActivity.this).addNewKategori(vt, commonCategory);

            tumKategoriler.add(new UrunlerDAO(UrunlerActivity.this).getLatestKategori(vt));
            spinnerAdapterList.add(commonCategory);

        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(UrunlerActivity.this, R.layout.spinneritem, spinnerAdapterList);

        spinnerUrunlerAlert.setAdapter(spinnerAdapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(UrunlerActivity.this, R.style.AlertDialogTheme);
        // Preselects the spinner entry whose name equals the current category's name.
        spinnerUrunlerAlert.setSelection(spinnerAdapterList.indexOf(selectedKategori.getKategoriAdi()));

        editTextFiyat.setText("0");
        builder.setTitle(getResources().getString(R.string.newProduct));
        builder.setView(view);
        // The empty listeners make the builder create both buttons; the positive one's click is
        // replaced after show.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // getButton returns the button only after the dialog has been shown.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isCloseDialog = false;
                String message;

                // Checks run in order: empty name, empty or lone "." price, negative price, no
                // spinner selection, then a name already in the database. Only the first failure
                // is reported.
                if (editTextUrunAdi.getText().toString().trim().equals("")) {

                    message = getResources().getString(R.string.noProductName);
                    showMessage(message);

                } else if (editTextFiyat.getText().toString().trim().equals("") || editTextFiyat.getText().toString().trim().equals(".")) {

                    message = getResources().getString(R.string.noProductPrice);
                    showMessage(message);

                } else if (Double.parseDouble(editTextFiyat.getText().toString().trim()) < 0) {

                    message = getResources().getString(R.string.positiveProductPrice);
                    showMessage(message);

                } else if (spinnerUrunlerAlert.getSelectedItemId() < 0) {

                    message = getResources().getString(R.string.noSelectedCategory);
                    showMessage(message);

                } else if (!new UrunlerDAO(UrunlerActivity.this).checkIfUrunAdiExistInAllDatabase(vt, editTextUrunAdi.getText().toString().trim())) {

                    String addUrunAdi = editTextUrunAdi.getText().toString().trim();
                    double addUrunFiyati = Double.parseDouble(editTextFiyat.getText().toString().trim());

                    int addUrunKategoriID;
                    int addUrunIsFavoriteID;

                    // Products added while viewing favourites (-1) are saved with the favourite
                    // flag 1; all others with 0.
                    if (selectedKategori.getKategoriID() == -1) {
                        addUrunIsFavoriteID = 1;
                    } else {
                        addUrunIsFavoriteID = 0;
                    }

                    int kategoriID = selectedKategori.getKategoriID();

                    if (kategoriID == -1) { // favoriye eklediğinde

                        // In both branches the category id comes from the spinner position,
                        // indexing tumKategoriler.
                        addUrunKategoriID = tumKategoriler.get(spinnerUrunlerAlert.getSelectedItemPosition()).getKategoriID();

                    } else {

                        addUrunKategoriID = tumKategoriler.get(spinnerUrunlerAlert.getSelectedItemPosition()).getKategoriID();
                    }

                    new UrunlerDAO(UrunlerActivity.this).addNewUrun(vt, addUrunAdi, addUrunKategoriID, addUrunIsFavoriteID, addUrunFiyati);
                    isCloseDialog = true;
                    // Refreshes the list so the new product shows up if it belongs to the current
                    // view.
                    urunDoldur();

                } else {

                    message = getResources().getString(R.string.existingProduct);
                    showMessage(message);

                }

                // The dialog closes only after a successful insert.
                if (isCloseDialog) {
                    alertDialog.dismiss();
                }

            }
        });
    }

    /**
     * Searches product names across the whole database rather than only the current category.
     * Empty text restores the normal category list through urunDoldur.
     */
    public void searchUrun(String filterText){


        if(filterText.equals("")){
            urunDoldur();
            return;
        }

        // Hides the empty state while results are shown, even if the search returns nothing.
        imageViewWelcome.setVisibility(View.INVISIBLE);
        textViewWelcome.setVisibility(View.INVISIBLE);

        urunArrayList = new UrunlerDAO(UrunlerActivity.this).searchUrunInAllDatabase(vt, filterText);

        // When no product has exactly the typed name, a placeholder Urun with id -1, category id
        // 500 and the typed text is put first. For example, typing "Milk" with no such product
        // makes "Milk" the top row.
        if(!filterText.equals("") && !new UrunlerDAO(UrunlerActivity.this).checkIfUrunAdiExistInAllDatabase(vt, filterText)){

            Urun temp = new Urun(-1, filterText, new Kategori(500, ""), 0, 0.0);
            urunArrayList.add(0, temp);

        }

        // The adapter is rebuilt with the search results but keeps the current category, list and
        // price settings.
        urunAdapter = new UrunAdapter(UrunlerActivity.this, urunArrayList, uruncagiran, vt, selectedKategori, secilenListe ,fiyatGoster, paraBirimi, imageViewWelcome, textViewWelcome, root);
        rvUrunler.setAdapter(urunAdapter);
        rvUrunler.setLayoutManager(new LinearLayoutManager(UrunlerActivity.this));
    }

    /**
     * Lets the user edit the currency label, prefilled with the stored value or the default. The
     * OK button is rewired after show so an invalid entry keeps the dialog open.
     */
    public void paraBirimiAlertDialog(){
        View view = LayoutInflater.from(UrunlerActivity.this).inflate(R.layout.urunparabirimialertdiaolgyeni, null);

        final EditText editTextParaBirimi = view.findViewById(R.id.TILeditTextUrunParaBirimi);

        AlertDialog.Builder builder = new AlertDialog.Builder(UrunlerActivity.this, R.style.AlertDialogTheme);

        final SharedPreferences.Editor editor = sp.edit();

        paraBirimi = sp.getString("selectedCurrency", "false");
        if (paraBirimi.equals("false")) {
            paraBirimi = getResources().getString(R.string.defaultCurrency);
        }

        editTextParaBirimi.setText(paraBirimi);

        builder.setTitle(getResources().getString(R.string.changeCurrency));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean close = false;

                // At most three characters are allowed after trimming: "EUR" is saved, "EURO" is
                // rejected. Empty text passes and is stored as an empty string, which is not the
                // "false" default, so later reads keep it empty.
                if (editTextParaBirimi.getText().toString().trim().length() > 3) {

                    String currencyLength = getResources().getString(R.string.currencyLength);
                    showMessage(currencyLength);

                } else {

                    editor.putString("selectedCurrency", editTextParaBirimi.getText().toString().trim());
                    editor.apply();

                    close = true;
                    // The menu is not rebuilt here, so the currency item's title is updated
                    // directly.
                    itemParaBirimi.setTitle(getResources().getString(R.string.TILeditTextUrunParaBirimi) + " (" + editTextParaBirimi.getText().toString().trim() + ")");

                    // Reloads so the adapter shows prices with the new label.
                    urunDoldur();

                }

                if (close) {
                    alertDialog.dismiss();
                }
            }
        });

    }


    /**
     * Shows a short toast anchored from the top of the screen. Its y offset is max(0, root height
     * minus the toast's default y offset) plus 20 px. For example, a 1800 px root and an offset of
     * 100 give 1720 px. A root not yet laid out (height 0) gives 20.
     */
    public void showMessage(String message){

        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,Math.max(0, root.getHeight() - toast.getYOffset() )+20);
        toast.show();

    }

    /**
     * Replaces the default back behaviour: it always goes to UrunKategoriActivity with the list
     * and caller tag, finishing this screen.
     */
    @Override
    public void onBackPressed() {

        if(ListelerActivity.adsActive){

            double randomValue = Math.random();

            // adBack is checked for null because initialize can call this before onCreate has
            // created the ads. When shown, the ad's close listener performs the navigation.
            if (randomValue < 0.23 && adBack != null && adBack.isLoaded()) {
                adBack.show();

            }else{
                Intent intent = new Intent(UrunlerActivity.this, UrunKategoriActivity.class);
                intent.putExtra("secilenListe", secilenListe);
                intent.putExtra("uruncagiran", uruncagiran);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                finish();
                startActivity(intent);
            }

        }else{

            Intent intent = new Intent(UrunlerActivity.this, UrunKategoriActivity.class);
            intent.putExtra("secilenListe", secilenListe);
            intent.putExtra("uruncagiran", uruncagiran);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
            startActivity(intent);
        }
    }

    /**
     * Adaptive banner size for the current orientation, with the screen width converted to dp.
     */
    private com.google.android.gms.ads.AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Width in dp is pixels divided by density; for example, 1080 px at density 2.75 gives 392
        // dp after truncation.
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
