/*
 * Lets the user pick recipients from the local contact table or from typed email addresses, then
 * sends the list passed in the intent to each of them through Firebase Realtime Database. onCreate
 * calls initialize and then listeDoldur, which builds the SendRehber rows that the adapter shows
 * and whose selection flags it toggles. On send, each selected address is looked up under "users".
 * For each match, the list header and its items from the local database are written under
 * "listeler" at that user's key, the local list row records the send, and a result snackbar is
 * scheduled with a delay that grows with globalIndex. buttonClick records a successful write and,
 * with ListelerActivity.adsActive, decides in onBackPressed whether an interstitial appears before
 * leaving.
 */
package com.telvivo.alisverislistesi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SendListActivity extends AppCompatActivity {

    /**
     * The list record read from the intent extra "liste". Its name and counts fill every outgoing
     * message, and its sent count is raised after each successful write.
     */
    private Liste liste;

    private ImageView imageViewEkle;
    private Button buttonGonder;
    private EditText editTextEmail, editTextMessage;

    private Toolbar toolbarSendList;

    /**
     * Local database helper handed to RehberDAO and ListelerDAO for contacts and list items.
     */
    private Veritabani vt;
    private RecyclerView rvSendList;
    private SendListAdapter sendListAdapter;
    /**
     * Contacts as loaded by RehberDAO; they are only used to build sendRehberArrayList.
     */
    private ArrayList<Rehber> rehberArrayList;
    /**
     * Rows shown by the adapter. The adapter keeps this same list object, so rows inserted here
     * and flags toggled by card clicks are seen by both.
     */
    private ArrayList<SendRehber> sendRehberArrayList;

    private SharedPreferences sp;
    /**
     * Counts the result callbacks of the current send in the order they arrive. It is reset to 0
     * on each press and sets how far apart the result snackbars appear.
     */
    private int globalIndex;

    private AdView bannerSendActivity;
    private InterstitialAd adSendList;
    /**
     * Becomes true once any write succeeds and stays true until the activity ends. onBackPressed
     * shows the interstitial only when it is set.
     */
    private boolean buttonClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_list);
        buttonClick = false;

        // initialize must run first, because it creates vt, the lists and the views that
        // listeDoldur and both click listeners use.
        initialize();
        listeDoldur();

        imageViewEkle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only field shows a toast and adds no row.
                if (editTextEmail.getText().toString().trim().equals("")) {
                    String message = getResources().getString(R.string.noContactEmail);
                    showMessage(message);
                } else {
                    String email = editTextEmail.getText().toString().trim();
                    // A typed address becomes a contact with id -1 and an empty name, is
                    // preselected, and is put at the top. The adapter shows only the email for id
                    // -1, and after a successful send the empty name makes the email be stored as
                    // the last recipient.
                    sendRehberArrayList.add(0, new SendRehber(new Rehber(-1, "", email), true));
                    // A new adapter is built around the same list so the inserted row is
                    // displayed.
                    sendListAdapter = new SendListAdapter(SendListActivity.this, sendRehberArrayList);
                    rvSendList.setAdapter(sendListAdapter);
                    rvSendList.setLayoutManager(new LinearLayoutManager(SendListActivity.this));
                    editTextEmail.setText("");
                }
            }
        });

        buttonGonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Taken before clearAll resets the flags, so this separate list still holds the
                // chosen rows. Its elements are the same SendRehber objects.
                final ArrayList<SendRehber> selectedUserList = sendListAdapter.getSelectedUsers();

                // The network check comes before the empty-selection check, so with no connection
                // only the offline message is shown.
                if (!isNetworkAvailable()) {
                    String message = getResources().getString(R.string.noInternet);
                    showMessage(message);
                } else {
                    if (selectedUserList.size() == 0) {
                        String message = getResources().getString(R.string.noSendList);
                        showMessage(message);
                    } else {

                        final ProgressDialog progressDialog = new ProgressDialog(SendListActivity.this);
                        progressDialog.setMessage(getResources().getString(R.string.dialogWait));
                        progressDialog.setIndeterminate(true);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // Reset on each press so the first callback of this send gets no delay.
                        globalIndex = 0;
                        // Deselects every row and refreshes the cards, so the next send starts
                        // with nothing chosen.
                        sendListAdapter.clearAll();

                        for (int i = 0; i < selectedUserList.size(); i++) {
                            String email = selectedUserList.get(i).getKisi().getEmail();

                            // Kept final so each asynchronous callback can find its own recipient
                            // in selectedUserList.
                            final int index = i;

                            final DatabaseReference myref = FirebaseDatabase.getInstance().getReference();
                            // A single-value query fires once with every user node whose email
                            // field equals the address, then detaches.
                            myref.child("users").orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // With no match, the address has no account here, and the else
                                    // branch reports it.
                                    if (dataSnapshot.hasChildren()) {
                                        // Each matching user node gets its own message, written
                                        // under that node's key.
                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                            final String alici = email;
                                            String key = snapshot.getKey();

                                            final Calendar c = Calendar.getInstance();
                                            // The date is kept as dd.MM.yyyy text, both in the
                                            // message and in the local list row.
                                            SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy");
                                            String formattedDate = df.format(c.getTime());

                                            // The sender is the email of the signed-in Firebase
                                            // account.
                                            String gonderen = FirebaseAuth.getInstance().getCurrentUser().getEmail();

                                            final String mesaj = editTextMessage.getText().toString().trim();

                                            Map<String, Object> messageMap = new HashMap<>();
                                            // push() here only generates a new unique key on the
                                            // client and writes nothing. The key names this
                                            // message under the recipient.
                                            String key_mesaj = myref.push().getKey();
                                            // The message holds sender, recipient, text, list
                                            // name, date, an empty string field, item count and
                                            // selected count.
                                            Mesaj yeniMesaj = new Mesaj(gonderen, alici, mesaj, liste.getListeAdi(), formattedDate, "", liste.getUrunAdedi(), liste.getSeciliAdedi());
                                            messageMap.put("mesaj", yeniMesaj);

                                            ListelerDAO dao = new ListelerDAO();
                                            // Items are read from the local database by list id,
                                            // so the message carries the list's current rows.
                                            ArrayList<ListeDetay> detayliste = dao.getSelectedListDetay(vt, liste.getListeID());
                                            for (int j = 0; j < detayliste.size(); j++) {

                                                ListeDetay ld = detayliste.get(j);

                                                MesajUrun m = new MesajUrun(ld.getUrunAdi(), ld.getMiktar(), ld.getFiyat(), ld.getSecili());
                                                // Items become sibling keys "urun 0", "urun 1" and
                                                // so on next to "mesaj". A list of three items
                                                // therefore writes four children.
                                                messageMap.put("urun " + j, m);
                                            }

                                            // updateChildren writes every map entry under
                                            // listeler/<user key>/<message key> in one update. The
                                            // listener runs when the server accepts or rejects it.
                                            myref.child("listeler").child(key).child(key_mesaj).updateChildren(messageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        buttonClick = true;
                                                        // The contact's name is saved as the last recipient
                                                        // when it has one; otherwise the address is saved.
                                                        String mailKaydedil = alici;
                                                        if (!selectedUserList.get(index).getKisi().getKisiAdi().equals(""))
                                                            mailKaydedil = selectedUserList.get(index).getKisi().getKisiAdi();

                                                        // The stored send count is one more than the value
                                                        // in liste, which keeps it for the next send.
                                                        int sentCount = liste.getSent() + 1;
                                                        liste.setSent(sentCount);

                                                        ListelerDAO listelerDAO = new ListelerDAO();
                                                        // Rewrites the local list row with its current
                                                        // fields, changing only the sent count, sent date,
                                                        // last recipient and message text.
                                                        listelerDAO.editList(vt, liste.getListeID(), liste.getListeAdi(), liste.getUrunAdedi(), liste.getSeciliAdedi(), liste.getAlarmDate(), liste.getReceived(), liste.getReceivedDate(), liste.getPersonReceived(), liste.getMessageReceived(), sentCount, formattedDate, mailKaydedil, mesaj, liste.getParaGoster(), liste.getSiralama(), liste.getManuelSira());

                                                        String message = "";
                                                        // The recipient is quoted by name when one is known,
                                                        // otherwise by email.
                                                        if (selectedUserList.get(index).getKisi().getKisiAdi().equals(""))
                                                            message = "\"" + selectedUserList.get(index).getKisi().getEmail() + "\"";
                                                        else
                                                            message = "\"" + selectedUserList.get(index).getKisi().getKisiAdi() + "\"";

                                                        String defaultBegin = getResources().getString(R.string.defaultLanguageCode);
                                                        // "false" means no language was chosen, and it falls
                                                        // back to the defaultLanguageCode resource.
                                                        String selectedLanguage = sp.getString("selectedLanguage", "false");

                                                        if (selectedLanguage.equals("false"))
                                                            selectedLanguage = defaultBegin;

                                                        // For "tr" the quoted name sits between two fixed
                                                        // texts; for other languages the fixed text comes
                                                        // first and the name last.
                                                        if (selectedLanguage.equals("tr"))
                                                            message = getResources().getString(R.string.listMessage1) + message + getResources().getString(R.string.listMessage3);
                                                        else
                                                            message = getResources().getString(R.string.listMessage3) + message;

                                                        final Snackbar snackbarInfo = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
                                                        View sbView = snackbarInfo.getView();
                                                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                                                        // A successful send uses the highlight color, while
                                                        // both failure cases below use red text.
                                                        textView.setTextColor(getResources().getColor(R.color.colorKisiHighlight));

                                                        long delay = 0;
                                                        // Spreads the snackbars out in time. globalIndex 0
                                                        // shows at once, 1 after 1800 ms, 2 after 3000 ms
                                                        // and 3 after 4500 ms.
                                                        if (globalIndex == 1)
                                                            delay = 1800;
                                                        else
                                                            delay = 1500 * globalIndex;

                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                snackbarInfo.show();
                                                            }
                                                        }, delay);

                                                        // Incremented after scheduling, so the order follows
                                                        // callback arrival, not the order in which
                                                        // recipients were listed.
                                                        globalIndex = globalIndex + 1;
                                                    } else {
                                                        // A rejected write uses listMessage4 and red text,
                                                        // and leaves the local list row and buttonClick
                                                        // unchanged.
                                                        String message = "";
                                                        if (selectedUserList.get(index).getKisi().getKisiAdi().equals(""))
                                                            message = "\"" + selectedUserList.get(index).getKisi().getEmail() + "\"";
                                                        else
                                                            message = "\"" + selectedUserList.get(index).getKisi().getKisiAdi() + "\"";

                                                        String defaultBegin = getResources().getString(R.string.defaultLanguageCode);
                                                        String selectedLanguage = sp.getString("selectedLanguage", "false");

                                                        if (selectedLanguage.equals("false"))
                                                            selectedLanguage = defaultBegin;

                                                        if (selectedLanguage.equals("tr"))
                                                            message = getResources().getString(R.string.listMessage1) + message + getResources().getString(R.string.listMessage4);
                                                        else
                                                            message = getResources().getString(R.string.listMessage4) + message;

                                                        final Snackbar snackbarInfo = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
                                                        View sbView = snackbarInfo.getView();
                                                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                                                        textView.setTextColor(Color.RED);

                                                        long delay = 0;
                                                        if (globalIndex == 1)
                                                            delay = 1800;
                                                        else
                                                            delay = 1500 * globalIndex;

                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                snackbarInfo.show();
                                                            }
                                                        }, delay);

                                                        globalIndex = globalIndex + 1;
                                                    }



                                                }
                                            });

                                        }
                                    } else {

                                        // No account has this address: listMessage2 ends the text
                                        // in both language layouts, shown in red.
                                        String message = "";
                                        if (selectedUserList.get(index).getKisi().getKisiAdi().equals(""))
                                            message = "\"" + selectedUserList.get(index).getKisi().getEmail() + "\"";
                                        else
                                            message = "\"" + selectedUserList.get(index).getKisi().getKisiAdi() + "\"";

                                        String defaultBegin = getResources().getString(R.string.defaultLanguageCode);
                                        String selectedLanguage = sp.getString("selectedLanguage", "false");

                                        if (selectedLanguage.equals("false"))
                                            selectedLanguage = defaultBegin;

                                        if (selectedLanguage.equals("tr"))
                                            message = getResources().getString(R.string.listMessage1) + message + getResources().getString(R.string.listMessage2);
                                        else
                                            message = getResources().getString(R.string.listMessage4) + message + getResources().getString(R.string.listMessage2);

                                        final Snackbar snackbarInfo = Snackbar.make(v, message, Snackbar.LENGTH_SHORT);
                                        View sbView = snackbarInfo.getView();
                                        TextView textView = sbView.findViewById(R.id.snackbar_text);
                                        textView.setTextColor(Color.RED);

                                        long delay = 0;
                                        if (globalIndex == 1)
                                            delay = 1800;
                                        else
                                            delay = 1500 * globalIndex;

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                snackbarInfo.show();
                                            }
                                        }, delay);

                                        globalIndex = globalIndex + 1;
                                    }
                                }

                                // A cancelled query shows nothing and does not advance
                                // globalIndex.
                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                        }
                        // The queries run asynchronously, so this runs as soon as every query is
                        // issued, while their results may still be arriving.
                        progressDialog.cancel();
                    }
                }
            }
        });

        // Holds the banner when ads are on. When ads are off, it is hidden and the send button is
        // pinned to the bottom instead.
        FrameLayout frameLayout = findViewById(R.id.frameLayoutSendList);
        if(ListelerActivity.adsActive)
        {
            // The banner is created in code so that its adaptive size can be computed from the
            // screen width.
            bannerSendActivity = new AdView(this);

            bannerSendActivity.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            AdSize adSize = getAdSize();
            bannerSendActivity.setAdSize(adSize);
            frameLayout.addView(bannerSendActivity);

            AdRequest adRequestSendList = new AdRequest.Builder().build();
            bannerSendActivity.loadAd(adRequestSendList);

            // The interstitial is requested up front so that it can be loaded by the time the user
            // goes back.
            adSendList = new InterstitialAd(this);

            adSendList.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            AdRequest adRequestSendL = new AdRequest.Builder().build();
            adSendList.loadAd(adRequestSendL);

            // After the ad closes, a fresh one is requested and back is run again. That call
            // passes through onBackPressed's checks once more and leaves the screen unless a
            // loaded ad wins the roll.
            adSendList.setAdListener(new AdListener(){
                @Override
                public void onAdClosed()
                {
                    adSendList.loadAd(new AdRequest.Builder().build());
                    SendListActivity.this.onBackPressed();
                }
            });
        }
        else
        {
            // Removing the ad container frees its space for the moved button.
            frameLayout.setVisibility(View.GONE);

            //EDIT BUTONUN ALTA YAPISMASI ICIN SECTION.
            arrangeButton();
        }
    }

    //Get Dynamic Banner Ad Size
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // The adaptive banner API takes a width in dp, so the pixel width is divided by density.
        // For example, 1080 px at density 2.625 gives 411.4, truncated to 411 dp.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void applyAppColor() {
        // A separate preferences file named "appColor" stores the chosen theme color; color30 is
        // used until one is saved.
        SharedPreferences sharedPref = getSharedPreferences("appColor", Context.MODE_PRIVATE);
        int savedColor = sharedPref.getInt("appColor", getResources().getColor(R.color.color30));

        toolbarSendList.setBackgroundColor(savedColor);

        // Status and navigation bar colors can only be set from API 21 onward, so older devices
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(savedColor);
            getWindow().setStatusBarColor(savedColor);
        }

        imageViewEkle.setColorFilter(savedColor);

        // The shared button drawable is tinted with the app color before it becomes the send
        // button's background.
        Drawable backgroundButton = AppCompatResources.getDrawable(this, R.drawable.bg_login);
        DrawableCompat.setTint(DrawableCompat.wrap(backgroundButton), savedColor);
        buttonGonder.setBackground(backgroundButton);
    }

    public void initialize()
    {
        Intent intent = getIntent();
        // The calling screen must supply a Serializable Liste under "liste", because every send
        // reads its fields.
        liste = (Liste) intent.getSerializableExtra("liste");

        // Default preferences hold the "selectedLanguage" value that the result messages read.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        editTextEmail = findViewById(R.id.editTextSendActivityEmail);
        editTextMessage = findViewById(R.id.editTextSendActiviyMessage);
        buttonGonder = findViewById(R.id.buttonSendActivityGonder);
        imageViewEkle = findViewById(R.id.imageViewSendListeEkle);

        vt = new Veritabani(this);

        rvSendList = findViewById(R.id.RecyclerViewSendListe);
        rvSendList.setHasFixedSize(true);
        rvSendList.setLayoutManager(new LinearLayoutManager(this));
        rehberArrayList = new ArrayList<>();
        sendRehberArrayList = new ArrayList<>();

        toolbarSendList = findViewById(R.id.toolbarSendList);
        // Making the toolbar the action bar lets its back arrow arrive as android.R.id.home in
        // onOptionsItemSelected.
        setSupportActionBar(toolbarSendList);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarSendList.setNavigationIcon(R.drawable.back);

        String sendList = getResources().getString(R.string.sendList);
        getSupportActionBar().setTitle(sendList);

        // Runs last because it colors the toolbar, icon and button found above.
        applyAppColor();
    }

    public void listeDoldur()
    {
        RehberDAO rehberDAO = new RehberDAO();
        // Every contact from the local table is listed, each wrapped as unselected.
        rehberArrayList = rehberDAO.getAllRehber(vt);

        for(Rehber r : rehberArrayList)
        {
            sendRehberArrayList.add(new SendRehber(r, false));
        }

        sendListAdapter = new SendListAdapter(SendListActivity.this, sendRehberArrayList);
        rvSendList.setAdapter(sendListAdapter);
        rvSendList.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.logintoolbarmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar arrow goes through onBackPressed, so it faces the same interstitial
            // check as the system back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    public void showMessage(String message)
    {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        if(ListelerActivity.adsActive)
        {

            // Math.random returns a value in [0, 1), so r < 0.80 passes about 80 percent of the
            // time.
            double r = Math.random();

            // The ad appears only after at least one successful send and once it has loaded;
            // otherwise the screen closes normally.
            if(r < 0.80 && adSendList.isLoaded() && buttonClick)
            {
                adSendList.show();
            }
            else
                super.onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }

    }

    public void arrangeButton()
    {
        ConstraintLayout layout = findViewById(R.id.constraintLayoutSendList);
        ConstraintSet set = new ConstraintSet();
        // clone copies the layout's current constraints, so applyTo changes only the bottom
        // connection set here.
        set.clone(layout);

        // 30 dp as pixels, e.g. 90 px on a 480 dpi screen.
        int px = (int) convertDpToPixel(30, this);

        set.connect(buttonGonder.getId(), ConstraintSet.BOTTOM, layout.getId(), ConstraintSet.BOTTOM, px);
        set.applyTo(layout);
    }

    public float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        // 160 dpi is the baseline where one dp equals one pixel. At 480 dpi the factor is 3, so 30
        // dp becomes 90 px.
        float px = dp * (resources.getDisplayMetrics().densityDpi / 160f);
        return px;
    }

}
