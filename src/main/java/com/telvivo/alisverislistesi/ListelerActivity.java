/*
 * Runs the main screen, which shows the lists held in the local database and lets the user add new
 * ones, reorder them by dragging, and reach other screens from a navigation drawer. onCreate
 * builds the views through initialize, schedules alarms for lists that have an alarm date, and,
 * while adsActive is true, loads banner and interstitial ads and connects to Play Billing for the
 * ad-removal purchase. Each onStart reapplies the chosen language and colour, reloads the lists,
 * and starts a Firebase listener that imports lists sent to the signed-in user; onStop removes
 * that listener. The fields adsActive, billingErrorCode and skuINAPPDetayListesi carry billing
 * state from the async billing callbacks to the drawer handler, while listeArrayList is shared by
 * list loading, alarm setup and drag reordering.
 */
package com.telvivo.alisverislistesi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class ListelerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PurchasesUpdatedListener {
    /**
     * List of the user's lists; its adapter is replaced on every listeleriDoldur call.
     */
    private RecyclerView rvListe;
    private ImageView imageViewWelcome; // Imageview that appears if user has no lists
    private TextView textViewWelcome; // Textview that appears if user has no lists
    private FloatingActionButton fabListeEkle; // FAB that opens ListeDetayActivity so that user can add new elements
    /**
     * Drag helper created once on the first listeleriDoldur call and kept for the life of the
     * activity.
     */
    private ItemTouchHelper itemTouchHelper;
    public static boolean adsActive; // Becomes false once the user buys ad removal
    /**
     * Preferences file "ads"; its "ads" key is written after ad removal is bought or found in
     * purchase history, and read in initialize to keep ads off on later launches.
     */
    private SharedPreferences reklamShared;
    /**
     * Activity content root, used to place toasts in showMessage and handed to the adapter.
     */
    private View root;
    /**
     * Drawer header view; it must exist before applyAppColor runs, because that method recolours
     * it.
     */
    private View header;

    private Veritabani vt;
    private DatabaseCopyHelper helper;


    /**
     * Rows loaded from the database; drag reordering swaps entries here and writes the new order
     * back.
     */
    private ArrayList<Liste> listeArrayList;
    private ListeAdapter listeAdapter;

    //Firebase for receiving lists sent by other users.
    private FirebaseAuth mAuth;
    /**
     * Created in monitorDatabase on each onStart and removed from the same database path in
     * onStop.
     */
    private ChildEventListener listeChildEventListener;

    private Toolbar toolbarListeler;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private TextView drawerTextviewEmail;
    private MenuItem actionListelerRehber, actionListelerUrunKatalogu, actionListelerReklamKaldir, actionListelerDavet, actionListelerPuanVer, actionListelerLanguage, actionUpdateDatabase, actionsupportUs, settingsAndLanguage,
            actionListelerColor;

    //AdMob Codes Variables
    private AdView bannerListeler;
    /**
     * Interstitials for the contacts and catalog screens; each one reloads itself and opens its
     * screen when closed.
     */
    private InterstitialAd adRehber, adKatalog;
    private FrameLayout adContainerListeler;
    private ConstraintLayout clListeler;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Default shared preferences, assigned only in updateViews; listeEkleAlert and the Firebase
     * listener read the price setting from it, so updateViews must run before either.
     */
    private SharedPreferences sp;

    //Billing Client Codes Variables
    private List<SkuDetails> skuINAPPDetayListesi = new ArrayList<>();
    private BillingClient mBillingClient;
    /**
     * Billing state read by the drawer: 0 means setup succeeded, 1 means setup returned a non-OK
     * code, 2 means the service disconnected.
     */
    private int billingErrorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reset to true before initialize, which turns it off again if the "ads" preference holds
        // the purchase marker; the order matters because the static value can survive from an
        // earlier activity.
        adsActive = true;
        setContentView(R.layout.yeniactivitylisteler);
        initialize();


        fabListeEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button blocks a second tap from opening a second dialog; each
                // dialog exit path (positive, negative, cancel) re-enables it.
                fabListeEkle.setClickable(false);
                listeEkleAlert();
            }
        });

        imageViewWelcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The welcome image is only clickable while there are no lists, as set in
                // listeleriDoldur, so this is the empty-state shortcut to create the first list.
                listeEkleAlert();
            }
        });


        drawerTextviewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-in users get no action here; only signed-out users are sent to the login
                // screen, tagged with the caller "settings".
                if (mAuth.getCurrentUser() != null) {
                    //User already signed in
                } else {
                    //User didn't sign In
                    Intent intent = new Intent(ListelerActivity.this, LoginActivity.class);
                    intent.putExtra("loginCagiran", "settings");
                    startActivity(intent);
                }
            }
        });

        // Runs once per activity creation, not on every onStart, so alarms are rescheduled from
        // stored dates when the screen is created.
        setAllAlarms();


        //AdMob part for when user chooses to use ads. (adsActive=true)

        if (adsActive) {
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            bannerListeler = new AdView(this);
            bannerListeler.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            // The banner width follows the current screen width; see getAdSize.
            AdSize adSize = getAdSize();
            bannerListeler.setAdSize(adSize);
            adContainerListeler.addView(bannerListeler);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerListeler.loadAd(adRequest);


            adRehber = new InterstitialAd(this);
            adRehber.setAdUnitId("YOUR_CONTACTS_INTERSTITIAL_AD_UNIT_ID");
            adRehber.loadAd(new AdRequest.Builder().build());

            adKatalog = new InterstitialAd(this);
            adKatalog.setAdUnitId("YOUR_CATALOG_INTERSTITIAL_AD_UNIT_ID");
            adKatalog.loadAd(new AdRequest.Builder().build());

            // Closing the ad both reloads it for the next time and continues to the screen the
            // user asked for, since the drawer handler skipped starting the activity when it
            // showed the ad.
            adRehber.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adRehber.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(ListelerActivity.this, KisilerActivity.class);
                    startActivity(intent);
                }
            });

            adKatalog.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    adKatalog.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(ListelerActivity.this, UrunKategoriActivity.class);
                    intent.putExtra("uruncagiran", "anasayfa");
                    startActivity(intent);
                }
            });


            // Starts at 0, so before setup answers the drawer treats billing as available and then
            // depends on whether skuINAPPDetayListesi has been filled.
            billingErrorCode = 0;
            // This activity is the purchase listener, so completed purchases arrive in
            // onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(this)
                    .enablePendingPurchases()
                    .setListener(this)
                    .build();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // Checks past purchases first, so a user who already bought ad removal
                        // loses the ads even without buying again.
                        checkGoogleSystem();
                        billingErrorCode = 0;

                        // Only one product id is queried, which is why the drawer handler launches
                        // the flow with the first entry of the result.
                        List<String> INAPP_IDS = new ArrayList<>();
                        INAPP_IDS.add("alisverisreklamkaldir");
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(INAPP_IDS).setType(BillingClient.SkuType.INAPP);
                        mBillingClient.querySkuDetailsAsync(params.build(),
                                new SkuDetailsResponseListener() {
                                    @Override
                                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                                     List<SkuDetails> skuDetailsList) {
                                        // The result may be null or empty; the drawer handler
                                        // checks both before using it.
                                        skuINAPPDetayListesi = skuDetailsList;
                                    }
                                });
                    } else {
                        billingErrorCode = 1;
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    billingErrorCode = 2;
                }
            });

        } else {        //Remove Ad option
            // With ads already removed, the menu entry is hidden, the ad area is collapsed, and
            // the add button is moved down to the bottom edge.
            actionListelerReklamKaldir.setVisible(false);
            adContainerListeler.setVisibility(View.GONE);
            arrangeFAB();
        }

        // The helper opened in initialize is only needed to create and open the database file
        // during setup, so it is closed once onCreate finishes.
        helper.close();
    }

    public void initialize() {

        adContainerListeler = findViewById(R.id.frameLayoutListeler);
        clListeler = findViewById(R.id.constraintLayoutListeler);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        // Read before anything ad related is built, so onCreate sees the final adsActive value.
        reklamShared = getSharedPreferences("ads", MODE_PRIVATE);
        String data = reklamShared.getString("ads", "default");
        // Any stored value other than the marker, including the "default" fallback, leaves ads on.
        if (data.equals("JaneDoe")) {
            adsActive = false;
        }

        root = findViewById(android.R.id.content);


        AppRater.app_launched(this);

        textViewWelcome = findViewById(R.id.textViewListelerWelcome);
        imageViewWelcome = findViewById(R.id.imageViewListelerWelcome);
        fabListeEkle = findViewById(R.id.fabListelerEkle);
        // Keeps the add button drawn above the list; onStart repeats this.
        fabListeEkle.bringToFront();

        vt = new Veritabani(this);
        helper = new DatabaseCopyHelper(this);
        try {
            // An IOException is only printed, and openDataBase still runs afterwards.
            helper.createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        helper.openDataBase();

        mAuth = FirebaseAuth.getInstance();

        rvListe = findViewById(R.id.rvListeler);
        rvListe.setHasFixedSize(true);
        rvListe.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; listeleriDoldur fills it in onStart.
        listeArrayList = new ArrayList<>();

        textViewWelcome.setText(getResources().getString(R.string.textViewListelerWelcome));


        toolbarListeler = findViewById(R.id.toolbarListeler);
        toolbarListeler.setTitle(getResources().getString(R.string.MyLists));
        setSupportActionBar(toolbarListeler);
        navigationView = findViewById(R.id.navigationView);

        drawer = findViewById(R.id.drawerLayout);
        // Links the drawer to the toolbar's menu icon; syncState sets the icon state after the
        // toggle is registered.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbarListeler, 0, 0);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //Nav Drawer Item Initializations
        navigationView.bringToFront();
        navigationView.setNavigationItemSelectedListener(this);
        // Header inflated in code, so the email view must be looked up inside it rather than
        // through the activity.
        header = navigationView.inflateHeaderView(R.layout.navigationheader);
        // This red is replaced at once by the saved app colour in applyAppColor, which runs at the
        // end of initialize.
        header.setBackgroundColor(Color.RED);
        drawerTextviewEmail = header.findViewById(R.id.drawerTextviewEmail);
        // Menu items are kept as fields so updateViews can retitle them after a language change
        // and billing code can hide the ad-removal entry.
        Menu nav_Menu = navigationView.getMenu();
        actionListelerRehber = nav_Menu.findItem(R.id.actionListelerRehber);
        actionListelerUrunKatalogu = nav_Menu.findItem(R.id.actionListelerUrunKatalogu);
        actionListelerReklamKaldir = nav_Menu.findItem(R.id.actionListelerReklamKaldir);
        actionListelerDavet = nav_Menu.findItem(R.id.actionListelerDavet);
        actionListelerPuanVer = nav_Menu.findItem(R.id.actionListelerPuanVer);
        actionListelerLanguage = nav_Menu.findItem(R.id.actionListelerLanguage);
        actionUpdateDatabase = nav_Menu.findItem(R.id.actionUpdateDatabase);
        actionsupportUs = nav_Menu.findItem(R.id.actionsupportUs);
        settingsAndLanguage = nav_Menu.findItem(R.id.settingsAndLanguage);
        actionListelerColor = nav_Menu.findItem(R.id.actionListelerColor);


        applyAppColor();
    }

    /**
     * Reads the saved colour from the "appColor" preferences (falling back to R.color.color30) and
     * applies it to the toolbar, add button, welcome views and drawer header. It runs in
     * initialize and again in each onStart, so a colour picked on the colour screen shows on
     * return.
     */
    private void applyAppColor() {
        SharedPreferences sp;
        sp = getSharedPreferences("appColor", MODE_PRIVATE);
        int defColor = getResources().getColor(R.color.color30);
        int color = sp.getInt("appColor", defColor);
        toolbarListeler.setBackgroundColor(color);
        // Window bar colours can only be set from Lollipop on; older devices only get the toolbar
        // and view colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
            getWindow().setStatusBarColor(color);
        }
        fabListeEkle.setBackgroundTintList(ColorStateList.valueOf(color));
        textViewWelcome.setTextColor(color);
        imageViewWelcome.setColorFilter(color);
        header.setBackgroundColor(color);
    }



    /**
     * Reloads all lists from the database and shows the welcome image and text only when there are
     * none; e.g. 0 rows makes both visible and the image clickable, 3 rows hides them. A new
     * adapter is built each time, so the list always reflects the database after returning from
     * another screen or importing a shared list.
     */
    public void listeleriDoldur() {
        listeArrayList = new ListelerDAO().getAllLists(vt);
        if (listeArrayList.size() == 0) {
            imageViewWelcome.setVisibility(View.VISIBLE);
            textViewWelcome.setVisibility(View.VISIBLE);
            imageViewWelcome.setClickable(true);
        } else {
            imageViewWelcome.setVisibility(View.INVISIBLE);
            textViewWelcome.setVisibility(View.INVISIBLE);
            imageViewWelcome.setClickable(false);
        }

        listeAdapter = new ListeAdapter(this, listeArrayList, vt, imageViewWelcome, textViewWelcome, root);
        rvListe.setAdapter(listeAdapter);
        rvListe.setLayoutManager(new LinearLayoutManager(this));
        // Guarded so repeated onStart calls do not create more drag helpers for the same view.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(simpleCallback);
            itemTouchHelper.attachToRecyclerView(rvListe);
        }
    }

    /**
     * Asks for a new list name, creates the list in the database, and opens it in the detail
     * screen. An empty or blank name falls back to the localized "new list" string.
     */
    public void listeEkleAlert() {

        View tasarim = LayoutInflater.from(this).inflate(R.layout.listealertdialogadyeni, null);
        final EditText editTextListeAd = tasarim.findViewById(R.id.TILeditViewlistelerAlertDialogAdListeAdi);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.newList));

        builder.setView(tasarim);
        // Left empty on purpose: the real handler is attached to the button after show, which
        // stops the dialog closing by itself so the click code can dismiss it.
        builder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        builder.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                fabListeEkle.setClickable(true);
            }
        });

        final AlertDialog dialog = builder.create();
        // getButton only returns the button after the dialog is shown, so this call must come
        // before the listener is attached below.
        dialog.show();

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                fabListeEkle.setClickable(true);
            }
        });

        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabListeEkle.setClickable(true);
                Intent intent = new Intent(ListelerActivity.this, ListeDetayActivity.class);
                int priceSelection = 0;
                // The price setting is stored as 1 when enabled and 0 otherwise, and passed to
                // addNewList.
                if (sp.getBoolean("settingsListPriceSelection", false)) {
                    priceSelection = 1;
                }

                String listeAd = editTextListeAd.getText().toString().trim().equals("") ? getResources().getString(R.string.newList).trim() : editTextListeAd.getText().toString().trim();
                new ListelerDAO().addNewList(vt, listeAd, 0, 0, "", 0, "", "", "",  0, "", "", "", priceSelection,1, 0);
                // The new row's id is read back by taking the latest list, and its manual order is
                // set to that id; e.g. new id 12 gets order 12, so each new list starts with an
                // order value of its own.
                Liste latestList = new ListelerDAO().getLatestList(vt);
                int listeIDmax = latestList.getListeID();
                latestList.setManuelSira(listeIDmax);
                new ListelerDAO().setManuelSiraForListe(vt, listeIDmax, listeIDmax);

                // The Liste object, with the order value just set, is passed in the intent so the
                // detail screen gets the new list without loading it again.
                intent.putExtra("secilenListe", latestList);
                startActivity(intent);
                dialog.dismiss();
            }
        });

    }

    /**
     * Listens under listeler/<uid> for lists sent to the signed-in user and turns each one into a
     * local list with its items. Signed-out users get no listener; onStop removes it only when
     * someone is signed in.
     */
    public void monitorDatabase() {
        if (mAuth.getCurrentUser() == null) {
            return;
        }

        // Kept final because the listener uses it to delete imported nodes.
        final DatabaseReference myref = FirebaseDatabase.getInstance().getReference();

        listeChildEventListener = new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

                // Each child key identifies one sent list; keys already stored locally mark lists
                // that were imported before.
                String listKey = dataSnapshot.getKey();
                // A key seen before means a duplicate delivery, so only the remote copy under both
                // listeler and urunler is removed and nothing is imported again.
                if (new ListelerDAO().checkIfListeKeyExists(vt, listKey)) {
                    myref.child("listeler").child(mAuth.getCurrentUser().getUid()).child(listKey).removeValue();
                    myref.child("urunler").child(mAuth.getCurrentUser().getUid()).child(listKey).removeValue();
                } else {
                    // The key is recorded before import, so a later callback for the same key
                    // takes the duplicate branch above.
                    new ListelerDAO().addListeKey(vt, listKey);

                    // The "mesaj" child holds the list header (name, counts, send time, text and
                    // sender).
                    Mesaj mesaj = dataSnapshot.child("mesaj").getValue(Mesaj.class);
                    String gonderen = mesaj.getFrom();
                    // The sender is shown by contact name when the sender's email is in the local
                    // contacts, otherwise by the raw value from the message.
                    if (new RehberDAO().checkIfKisiExists(vt, gonderen)) {
                        Rehber kisi = new RehberDAO().getKisiByEmail(vt, gonderen);
                        gonderen = kisi.getKisiAdi();
                    }
                    int priceSelection = 0;
                    if (sp.getBoolean("settingsListPriceSelection", false)) {
                        priceSelection = 1;
                    }
                    new ListelerDAO().addNewList(vt, mesaj.getListeAdi(), mesaj.getUrunAdedi(), mesaj.getSeciliAdedi(), "", 1, mesaj.getGonderilmeTarihi()
                            , gonderen, mesaj.getMessage(), 0, "", "",  "", priceSelection,1, 0);
                    // Same id-to-order step as for a list created by hand, so imported lists also
                    // get their own order value.
                    Liste yeniListe = new ListelerDAO().getLatestList(vt);
                    int listeIDmax = yeniListe.getListeID();
                    new ListelerDAO().setManuelSiraForListe(vt, listeIDmax, listeIDmax);

                    // Every child other than "mesaj" is one item; its category is looked up by its
                    // trimmed name before it is added to the new list.
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        if (!data.getKey().equals("mesaj")) {
                            MesajUrun urun = data.getValue(MesajUrun.class);
                            int kategoriID = new UrunlerDAO(ListelerActivity.this).getCategoryID(vt, urun.getUrunAdi().trim());
                            new ListelerDAO().addUrunToListDetay(vt, listeIDmax, urun.getUrunAdi(), urun.getMiktar(), urun.getFiyat(), urun.getSecili(), kategoriID, 0);
                        }
                    }
                    // Removing the node after import keeps it from being delivered again when the
                    // listener is next attached.
                    myref.child("listeler").child(mAuth.getCurrentUser().getUid()).child(listKey).removeValue();
                    // Rebuilds the adapter so the imported list appears at once.
                    listeleriDoldur();
                }
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        };
        myref.child("listeler").child(mAuth.getCurrentUser().getUid()).addChildEventListener(listeChildEventListener);
    }

    @Override
    protected void onStart() {
        // Order matters: updateViews sets sp and the language before listeleriDoldur and
        // monitorDatabase, which read them.
        super.onStart();
        fabListeEkle.bringToFront();
        // Closes the drawer when the user comes back from a screen opened from it.
        drawer.closeDrawer(GravityCompat.START);
        updateViews();
        listeleriDoldur();
        monitorDatabase();

        // Rechecked on every start, so a login finished on the login screen shows the email here
        // on return.
        FirebaseUser cUser = mAuth.getCurrentUser();
        if (cUser != null) {
            drawerTextviewEmail.setText(cUser.getEmail());
        } else {
            drawerTextviewEmail.setText(getResources().getString(R.string.clicktoLogIn));
        }

        applyAppColor();

    }


    @Override
    protected void onStop() {
        // Pairs with the listener attached in onStart, so imports only run while the screen is
        // visible.
        super.onStop();
        if (mAuth.getCurrentUser() != null) {
            FirebaseDatabase.getInstance().getReference().child("listeler").child(mAuth.getCurrentUser().getUid()).removeEventListener(listeChildEventListener);
        }
    }

    /**
     * Shows a short toast near the bottom, raised above the banner. Its y offset from the top is
     * the root height minus the toast's default offset (not below 0), minus the banner height;
     * e.g. a root of 1800 px, default offset 200 and banner 150 give 1450.
     */
    public void showMessage(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Math.max(0, root.getHeight() - toast.getYOffset()) - getAdSize().getHeightInPixels(this));
        toast.show();
    }

    /**
     * Opens a share chooser with a plain-text recommendation message and the app's store page.
     */
    void davetGonder() {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = getResources().getString(R.string.tryApp)+"\n" +
                " https://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.appRecommendation));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.sendInvitation)));
    }

    /**
     * Sets the process default locale and updates the resources' configuration to it. Three
     * combined codes map to region locales ("enrgb" to en_GB, "ptrbr" to pt_BR, "esrmx" to es_MX);
     * any other code is lowercased and used as a language-only locale, e.g. "TR" becomes "tr".
     */
    private void setAppLocale( String localeCode) {
        Resources resources = getResources();
        DisplayMetrics display = resources.getDisplayMetrics();

        Locale.setDefault(new Locale(localeCode));
        Configuration conf = new Configuration();

        // setLocale exists only from Jelly Bean MR1; older versions assign the public locale field
        // instead, with the same mapping.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (localeCode.toLowerCase().equals("enrgb")){
                conf.setLocale(new Locale("en","GB"));
            }
            else if (localeCode.toLowerCase().equals("ptrbr")) {
                conf.setLocale(new Locale("pt","BR"));
            }else if (localeCode.toLowerCase().equals("esrmx")) {
                conf.setLocale(new Locale("es","MX"));
            }
            else {
                conf.setLocale(new Locale(localeCode.toLowerCase()));
            }
        } else {
            if (localeCode.toLowerCase().equals("enrgb")){
                conf.locale = new  Locale("en", "GB");
            }
            else if (localeCode.toLowerCase().equals("ptrbr")) {
                conf.locale = new  Locale("pt", "BR");
            }else if (localeCode.toLowerCase().equals("esrmx")) {
                conf.locale = new  Locale("es", "MX");
            }
            else {
                conf.locale = new  Locale(localeCode.toLowerCase());
            }
        }
        resources.updateConfiguration(conf, display);

    }

    /**
     * Applies the saved language, unless the preference still holds its "false" default, and then
     * re-reads every visible title and the welcome text, since views set up earlier keep the
     * strings of the old language.
     */
    private void updateViews(){
        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        String selectedLanguage = sp.getString("selectedLanguage", "false");
        if (!selectedLanguage.equals("false")){
            setAppLocale(selectedLanguage);
        }
        toolbarListeler.setTitle(getResources().getString(R.string.MyLists));
        actionListelerRehber.setTitle(getResources().getString(R.string.actionListelerRehber));
        actionListelerUrunKatalogu.setTitle(getResources().getString(R.string.actionListelerUrunKatalogu));
        actionListelerReklamKaldir.setTitle(getResources().getString(R.string.actionListelerReklamKaldir));
        actionListelerDavet.setTitle(getResources().getString(R.string.actionListelerDavet));
        actionListelerPuanVer.setTitle(getResources().getString(R.string.actionListelerPuanVer));
        actionListelerLanguage.setTitle(getResources().getString(R.string.actionListelerLanguage));
        textViewWelcome.setText(getResources().getString(R.string.textViewListelerWelcome));
        actionsupportUs.setTitle(getResources().getString(R.string.supportUs));
        actionUpdateDatabase.setTitle(getResources().getString(R.string.edit));
        settingsAndLanguage.setTitle(getResources().getString(R.string.settingsAndLanguage));
        actionListelerColor.setTitle(getResources().getString(R.string.color));

    }

    /**
     * Loads every list and schedules an alarm for each one whose alarm date is not empty. Because
     * alarmKur uses the list id as the request code, running this again replaces each list's alarm
     * rather than adding a second one.
     */
    public void setAllAlarms() {
        //Alarm tarihi olan tüm listeler için alarm kur.
        listeArrayList = new ListelerDAO().getAllLists(vt);
        for (Liste liste : listeArrayList) {
            if (!liste.getAlarmDate().equals("")) {
                alarmKur(liste.getAlarmDate(), liste, this);
            }
        }
    }

    /**
     * Schedules a broadcast to AlarmReceiver carrying the list id, at the time parsed from
     * alarmDate in the form day/month/year, then "T", then hour:minute. A month part of 3 becomes
     * Calendar index 2, since Calendar months start at 0.
     */
    public void alarmKur(String alarmDate, Liste liste, Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("listeID", liste.getListeID());
        // FLAG_UPDATE_CURRENT with the list id as request code means a later call for the same
        // list updates the existing pending intent instead of making a new one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, liste.getListeID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are left from the current time, because set below only changes
        // year, month, day, hour and minute.
        calendar.setTimeInMillis(System.currentTimeMillis());

        String[] datetime = alarmDate.split("T");
        String date = datetime[0];
        String time = datetime[1];

        String[] datePart = date.split("/");
        int gun = Integer.parseInt(datePart[0]);
        int ay = Integer.parseInt(datePart[1]) - 1;
        int yil = Integer.parseInt(datePart[2]);

        String[] timePart = time.split(":");
        int saat = Integer.parseInt(timePart[0]);
        int dakika = Integer.parseInt(timePart[1]);


        calendar.set(yil, ay, gun, saat, dakika);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // setExact fires at the exact time from KitKat on; older versions use set, which on those
        // versions is also exact.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }


    }



    //SwipeHelper
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP |
            ItemTouchHelper.DOWN, 0) {
        // Called for each step while an item is dragged past a neighbour, so every call swaps two
        // adjacent entries and their stored order values.
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int fromPos = viewHolder.getAdapterPosition();
            int toPos = target.getAdapterPosition();
            // The adapter reloads its list after card actions, so the drag works on the list shown.
            listeArrayList = (ArrayList<Liste>) listeAdapter.getListeList();
            // Swaps the entries in the adapter's own list, so the change shows on screen after
            // notifyItemMoved.
            Collections.swap(listeArrayList, fromPos, toPos);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Objects.requireNonNull(recyclerView.getAdapter()).notifyItemMoved(fromPos, toPos);
            }

            SwitchDatabaseManuelOrder(fromPos, toPos);

            return true;
        }

        // Swipe directions are 0 in the constructor, so this is never called.
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        //Verivabanında kodrinatların değiştirilmesi
        void SwitchDatabaseManuelOrder(int from, int to){
            // Runs after the list swap, so from and to already point at each other's items. The
            // two items still trade order values, since the swap is symmetric: with A at 0 (order
            // 7) and B at 1 (order 5), dragging 0 to 1 leaves B at 0 with order 7 and A at 1 with
            // order 5.
            int manuelSira = listeArrayList.get(from).getManuelSira();
            int listeID = listeArrayList.get(from).getListeID();
            int manuelSiraElAltindaki = listeArrayList.get(to).getManuelSira();
            int listeIDElAltindaki = listeArrayList.get(to).getListeID();

            new ListelerDAO().setManuelSiraForListe(vt, listeID, manuelSiraElAltindaki);
            new ListelerDAO().setManuelSiraForListe(vt, listeIDElAltindaki, manuelSira);
            // The in-memory objects are updated too, so the next drag step reads the new values
            // rather than the ones loaded earlier.
            listeArrayList.get(from).setManuelSira(manuelSiraElAltindaki);
            listeArrayList.get(to).setManuelSira(manuelSira);
        }

    };

    @Override
    public void onBackPressed() {
        // When the drawer is closed, back sends the user to the home screen instead of finishing
        // this activity, so the list screen stays in its task.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionListelerRehber:
                if (adsActive) {
                    // With ads on, about 23% of taps show the interstitial if it has loaded, e.g.
                    // a roll of 0.1 shows the ad and 0.5 opens the screen directly; the ad's close
                    // listener then opens the screen.
                    double chance = Math.random();
                    if (chance < 0.23 && adRehber.isLoaded()) {
                        adRehber.show();
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        Intent intent = new Intent(this, KisilerActivity.class);
                        startActivity(intent);
                        drawer.closeDrawer(GravityCompat.START);
                    }
                } else {
                    Intent intent = new Intent(this, KisilerActivity.class);
                    startActivity(intent);
                    drawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.actionListelerUrunKatalogu:
                if (adsActive) {
                    double chance = Math.random();
                    if (chance < 0.23 && adKatalog.isLoaded()) {
                        adKatalog.show();
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        Intent intent = new Intent(this, UrunKategoriActivity.class);
                        intent.putExtra("uruncagiran", "anasayfa");
                        startActivity(intent);
                        drawer.closeDrawer(GravityCompat.START);
                    }
                } else {
                    // Same as the contacts entry; the catalog is always opened with the "anasayfa"
                    // caller extra, whether or not an ad is shown.
                    Intent intent = new Intent(this, UrunKategoriActivity.class);
                    intent.putExtra("uruncagiran", "anasayfa");
                    startActivity(intent);
                    drawer.closeDrawer(GravityCompat.START);
                }
                break;
            case R.id.actionListelerReklamKaldir:
                // Checked in order: ads already off, billing setup error, disconnected service,
                // then whether product details have arrived; only then is the purchase flow
                // started.
                if (!adsActive) {
                    showMessage(getResources().getString(R.string.adsAlreadyRemoved));
                    drawer.closeDrawer(GravityCompat.START);
                } else if (adsActive && billingErrorCode == 1) {
                    showMessage(getResources().getString(R.string.billingGooglePlayError));
                    drawer.closeDrawer(GravityCompat.START);
                } else if (adsActive && billingErrorCode == 2) {
                    showMessage(getResources().getString(R.string.noBillingConnection));
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    if (skuINAPPDetayListesi == null || skuINAPPDetayListesi.size() == 0) {
                        showMessage(getResources().getString(R.string.noBillingConnection));
                        drawer.closeDrawer(GravityCompat.START);
                    } else {
                        // Only one product is queried, so the first entry is the ad-removal item.
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuINAPPDetayListesi.get(0))
                                .build();
                        mBillingClient.launchBillingFlow(this, flowParams);
                        drawer.closeDrawer(GravityCompat.START);
                    }
                }
                break;
            case R.id.actionListelerDavet:
                davetGonder();
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.actionListelerPuanVer:
                // Writes "dontshowagain" to the "apprater" preferences before opening the store
                // page.
                SharedPreferences preferences = getSharedPreferences("apprater", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.apply();
                }
                Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi"));
                startActivity(googlePlayIntent);
                drawer.closeDrawer(GravityCompat.START);
                break;
            case R.id.actionListelerLanguage:
                Intent intent = new Intent(this, Settings.class);
                startActivity(intent);
                drawer.closeDrawer(GravityCompat.START);

                break;
            case R.id.actionListelerColor:
                Intent intent1 = new Intent(this, ColorActivity.class);
                startActivity(intent1);
                drawer.closeDrawer(GravityCompat.START);
                break;
        }
        return true;
    }

    //Purchase Part
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Cancelled, failed or empty updates are ignored; each purchase in a successful update is
        // handled.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        }
    }

    /**
     * Grants ad removal only for completed purchases of the ad-removal product: it hides the
     * banner and menu entry, moves the button down, stores the marker in "ads" and thanks the
     * user. Every completed purchase is then acknowledged; pending ones are left for a later
     * update.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Grant entitlement to the user
            if (purchase.getSkus().contains("alisverisreklamkaldir")) {
                //Reklam Gösterimi, Devre dışı
                adsActive = false;
                bannerListeler.setVisibility(View.GONE);
                adContainerListeler.setVisibility(View.GONE);
                actionListelerReklamKaldir.setVisible(false);

                arrangeFAB();

                SharedPreferences.Editor reklamEditor = reklamShared.edit();
                reklamEditor.putString("ads", "JaneDoe");
                reklamEditor.apply();
                showMessage(getResources().getString(R.string.thankYou));

            }
            // The result of the acknowledgement is not checked; the empty listener only satisfies
            // the call.
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult acknowledgeBillingResult) {
                }
            };
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
        }
    }

    /**
     * Looks through the user's purchase history for the ad-removal product and, if found, turns
     * ads off exactly as handlePurchase does, but without a toast. It is called only after billing
     * setup returns OK, and at most once per activity creation.
     */
    private void checkGoogleSystem() {
        mBillingClient.queryPurchaseHistoryAsync(
                BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesHistoryList) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchasesHistoryList != null) {
                            for (PurchaseHistoryRecord ph : purchasesHistoryList) {
                                if (ph.getSkus().contains("alisverisreklamkaldir")) {
                                    //Reklam Gösterimi, Devre dışı
                                    adsActive = false;
                                    bannerListeler.setVisibility(View.GONE);
                                    adContainerListeler.setVisibility(View.GONE);
                                    actionListelerReklamKaldir.setVisible(false);

                                    arrangeFAB();

                                    SharedPreferences.Editor reklamEditor = reklamShared.edit();
                                    reklamEditor.putString("ads", "JaneDoe");
                                    reklamEditor.apply();

                                }
                            }
                        }
                    }
                }
        );
    }

    //Arrange FAB if Ads are closed or not.
    public void arrangeFAB() {
        // Copies the current constraints, anchors the add button's bottom to the layout's bottom
        // with a 30 dp margin, and applies them back; used once the ad container is gone so the
        // button does not float above empty space.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clListeler);
        int dp30 = (int) convertDpToPixel(30, this);
        constraintSet.connect(fabListeEkle.getId(), ConstraintSet.BOTTOM, clListeler.getId(),
                ConstraintSet.BOTTOM, dp30);
        constraintSet.applyTo(clListeler);
    }

    //Ads part methods
    public AdSize getAdSize() {
        // The anchored adaptive banner needs the width in dp, so the screen width in pixels is
        // divided by density; e.g. 1080 px at density 2.75 gives 392 dp after truncation.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // One dp equals one pixel at 160 dpi, so the value scales by densityDpi / 160; e.g. 30 dp
        // at 480 dpi gives 90 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
