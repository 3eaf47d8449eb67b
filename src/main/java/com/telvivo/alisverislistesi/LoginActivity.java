/*
 * Signs the user in with email and password through Firebase Authentication, and creates an
 * account with the same credentials when sign-in reports that no such user exists. After either
 * succeeds, it fetches the device's Firebase instance ID token and stores it with the email under
 * users/<uid> in the Realtime Database, then moves on according to the "loginCagiran" intent
 * extra. The login click handler chains asynchronous tasks whose callbacks share one blocking
 * progress dialog and report outcomes through showMessage. A second handler sends a password reset
 * email, and initialize sets up the toolbar, an optional adaptive banner and the saved app color
 * before either handler can run.
 */
package com.telvivo.alisverislistesi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned in initialize, so it is null until onCreate has called that method; every sign-in,
     * sign-up and reset request in this class goes through it.
     */
    private FirebaseAuth mAuth;

    private EditText editTextPassword;
    private EditText editTextEmail;
    private Button buttonGiris;
    private TextView textViewSifremiUnuttum;

    private Toolbar toolbarLogin;

    /**
     * initialize must run before the listeners are attached, because it fills the view fields and
     * mAuth that both handlers read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initialize();

        buttonGiris.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked before any input validation, so with no active network
                // the user sees only the no-internet message, even if the fields are empty.
                if (!isNetworkAvailable()) {
                    //İnternet bağlantısı yok
                    String mesaj = getResources().getString(R.string.noInternet);
                    showMessage(mesaj);
                    return;
                }

                String email;
                String password;
                String mesaj;

                // Validation stops at the first failing rule: empty email, then empty password,
                // then a password shorter than six characters after trimming. For example "  abc
                // " trims to "abc", which has length 3, so the passwordLength message is shown and
                // no request is sent.
                if (editTextEmail.getText().toString().trim().equals("")) {
                    //Email yazılmamış
                    mesaj = getResources().getString(R.string.enterEmail);
                    showMessage(mesaj);
                } else if (editTextPassword.getText().toString().trim().equals("")) {
                    //Şifre yazılmamış
                    mesaj = getResources().getString(R.string.enterPassword);
                    showMessage(mesaj);
                } else if (editTextPassword.getText().toString().trim().length() < 6) {
                    //Şifre 6 karakterden az
                    mesaj = getResources().getString(R.string.passwordLength);
                    showMessage(mesaj);
                } else {
                    // Non-cancelable, so back presses and outside touches cannot dismiss it; each
                    // completion path in the callbacks below ends with dialog.cancel(), either
                    // directly or after the tasks that follow it.
                    final ProgressDialog dialog = new ProgressDialog(LoginActivity.this);
                    dialog.setMessage(getResources().getString(R.string.dialogWait));
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();

                    // Both values are trimmed, so spaces around the password are dropped before
                    // sign-in and before any account is created with it.
                    email = editTextEmail.getText().toString().trim();
                    password = editTextPassword.getText().toString().trim();

                    // These completion callbacks are not tied to this activity's lifecycle, so
                    // they still close the dialog if it stops before the task ends.
                    mAuth.signInWithEmailAndPassword(email, password)
                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // Argument 1 marks sign-in to an existing account; kayitYap
                                    // passes 0 after creating one, and updateUserNode uses the
                                    // flag only to choose the error message when the database
                                    // write fails.
                                    if (task.isSuccessful()) {
                                        //Kullanıcı hesabını normal olarak açmış
                                        updateUserNode(1);
                                    } else {
                                        //Giriş başarısız, hesabı yoksa kayıt yap
                                        String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                        // A failure whose exception is not a FirebaseAuthException
                                        // yields an empty code and lands in the default branch, as
                                        // does any code not listed here.
                                        switch (errorCode) {
                                            // The dialog stays open here because kayitYap
                                            // continues the same flow and closes it when its own
                                            // task finishes.
                                            case "ERROR_USER_NOT_FOUND": {
                                                //Kullanıcı daha önceden yaratılmamış
                                                kayitYap(email, password);
                                            }
                                            break;

                                            case "ERROR_WRONG_PASSWORD": {
                                                //Yanlış şifre
                                                dialog.cancel();
                                                String mesaj = getResources().getString(R.string.wrongPassword);
                                                showMessage(mesaj);
                                            }
                                            break;

                                            default: {
                                                dialog.cancel();
                                                String mesaj = getResources().getString(R.string.cantLogin);
                                                showMessage(mesaj);
                                            }
                                            break;
                                        }
                                    }
                                }

                                // Creates an account from the credentials that just failed
                                // sign-in, so a first login doubles as registration. On success
                                // the new user is signed in and handed to updateUserNode with 0.
                                // On failure an invalid-email code shows validEmail, and any other
                                // code, or a non-auth exception, shows cantRegister.
                                private void kayitYap(final String email, String password) {
                                    mAuth.createUserWithEmailAndPassword(email, password)
                                            .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                                @Override
                                                public void onComplete(@NonNull Task<AuthResult> task) {
                                                    if (task.isSuccessful()) {
                                                        updateUserNode(0);
                                                    } else {
                                                        dialog.cancel();
                                                        String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                                        switch (errorCode) {
                                                            case "ERROR_INVALID_EMAIL": {
                                                                dialog.cancel();
                                                                String mesaj = getResources().getString(R.string.validEmail);
                                                                showMessage(mesaj);
                                                            }
                                                            break;

                                                            default: {
                                                                dialog.cancel();
                                                                String mesaj = getResources().getString(R.string.cantRegister);
                                                                showMessage(mesaj);
                                                            }
                                                            break;
                                                        }
                                                    }
                                                }
                                            });
                                }

                                // Runs only after a successful sign-in or sign-up, when
                                // mAuth.getCurrentUser() returns that user. It first waits for the
                                // instance ID token, then writes a new User(email, token), and
                                // leaves this screen only after that write succeeds.
                                private void updateUserNode(final int sender) {
                                    final FirebaseUser currentUser = mAuth.getCurrentUser();

                                    final DatabaseReference myref = FirebaseDatabase.getInstance().getReference();

                                    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                            // Without a token nothing is written, and the user
                                            // stays on this screen, still signed in, with the
                                            // generic errorMessage.
                                            if (!task.isSuccessful()) {
                                                dialog.cancel();
                                                String errorMesaj = getResources().getString(R.string.errorMessage);
                                                showMessage(errorMesaj);
                                                return;
                                            }

                                            String token = task.getResult().getToken();

                                            // setValue replaces the whole users/<uid> node with
                                            // the User object; NotificationService.onNewToken
                                            // later updates only the registrationToken child under
                                            // this same node when the token changes.
                                            myref.child("users").child(currentUser.getUid()).setValue(new User(currentUser.getEmail(), token)).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        // Both values of sender take the same route on
                                                        // success; sender matters only in the failure branch
                                                        // further down.
                                                        if (sender == 0) {
                                                            dialog.cancel();

                                                            // The caller comes from the "loginCagiran" extra.
                                                            // "sendList" continues to SendListActivity and
                                                            // passes the "liste" extra through, while "kisiler"
                                                            // and "settings" return to the previous screen. Any
                                                            // other value leaves this activity open after the
                                                            // dialog closes.
                                                            String cagiran = getIntent().getStringExtra("loginCagiran");
                                                            if (cagiran.equals("sendList")) {
                                                                Liste gonderilecekListe = (Liste) getIntent().getSerializableExtra("liste");

                                                                Intent yeniIntent = new Intent(LoginActivity.this, SendListActivity.class);
                                                                yeniIntent.putExtra("liste", gonderilecekListe);
                                                                // FLAG_ACTIVITY_CLEAR_TOP removes the activities
                                                                // above an existing SendListActivity in the task,
                                                                // and finish() drops this screen so back does not
                                                                // return to the login form.
                                                                yeniIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                finish();
                                                                startActivity(yeniIntent);
                                                            } else if (cagiran.equals("kisiler")) {
                                                                LoginActivity.this.onBackPressed();
                                                            } else if (cagiran.equals("settings")) {
                                                                LoginActivity.this.onBackPressed();
                                                            }
                                                        } else {
                                                            dialog.cancel();

                                                            String cagiran = getIntent().getStringExtra("loginCagiran");
                                                            if (cagiran.equals("sendList")) {
                                                                Liste gonderilecekListe = (Liste) getIntent().getSerializableExtra("liste");

                                                                Intent yeniIntent = new Intent(LoginActivity.this, SendListActivity.class);
                                                                yeniIntent.putExtra("liste", gonderilecekListe);
                                                                yeniIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                finish();
                                                                startActivity(yeniIntent);
                                                            } else if (cagiran.equals("kisiler")) {
                                                                LoginActivity.this.onBackPressed();
                                                            } else if (cagiran.equals("settings")) {
                                                                LoginActivity.this.onBackPressed();
                                                            }
                                                        }
                                                    } else {
                                                        // The token was obtained but the write failed.
                                                        // sender 0 reports a registration failure and 1 a
                                                        // login failure, although the account is signed in
                                                        // in both cases.
                                                        dialog.cancel();

                                                        if (sender == 0) {
                                                            String mesaj = getResources().getString(R.string.cantRegister);
                                                            showMessage(mesaj);
                                                        } else {
                                                            String mesaj = getResources().getString(R.string.cantLogin);
                                                            showMessage(mesaj);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                }
            }
        });

        // Sends a reset mail to the typed address without the network check or progress dialog
        // that the login button uses; the result arrives asynchronously as a snackbar or a toast.
        textViewSifremiUnuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String mesaj;

                if (editTextEmail.getText().toString().trim().equals("")) {
                    mesaj = getResources().getString(R.string.enterEmail);
                    showMessage(mesaj);
                } else {
                    String email = editTextEmail.getText().toString().trim();
                    mAuth.sendPasswordResetEmail(email)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        // The snackbar is anchored to the tapped text view, which
                                        // is why v is declared final.
                                        Snackbar snackbar = Snackbar.make(v, getResources().getString(R.string.emailSent), Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                    } else {
                                        // Error codes map to messages: ERROR_USER_NOT_FOUND gives
                                        // noEmail, ERROR_INVALID_EMAIL gives validEmail, and
                                        // anything else, including a non-auth exception with its
                                        // empty code, gives emailError.
                                        String errorCode = task.getException() instanceof FirebaseAuthException ? ((FirebaseAuthException) task.getException()).getErrorCode() : "";
                                        switch (errorCode) {
                                            case "ERROR_USER_NOT_FOUND": {
                                                String tempMesaj = getResources().getString(R.string.noEmail);
                                                showMessage(tempMesaj);
                                            }
                                            break;

                                            case "ERROR_INVALID_EMAIL": {
                                                String tempMesaj = getResources().getString(R.string.validEmail);
                                                showMessage(tempMesaj);
                                            }
                                            break;

                                            default: {
                                                String tempMesaj = getResources().getString(R.string.emailError);
                                                showMessage(tempMesaj);
                                            }
                                            break;
                                        }
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Must run after setContentView, because each findViewById here reads the activity_login
     * layout. applyAppColor is called last because it paints toolbarLogin and buttonGiris, which
     * are assigned above it.
     */
    public void initialize() {
        mAuth = FirebaseAuth.getInstance();

        editTextPassword = findViewById(R.id.editTextPasswordLogin);
        editTextEmail = findViewById(R.id.editTextEmailLogin);
        buttonGiris = findViewById(R.id.buttonGiris);
        textViewSifremiUnuttum = findViewById(R.id.textViewSifreUnuttum);

        toolbarLogin = findViewById(R.id.toolbarLogin);

        // The toolbar becomes the action bar with an empty title and an up arrow drawn with
        // R.drawable.back; a tap on that arrow reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbarLogin);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbarLogin.setNavigationIcon(R.drawable.back);

        FrameLayout frameLayout = findViewById(R.id.frameLayoutLogin);

        // The static ListelerActivity.adsActive flag decides at creation time whether a banner
        // sized by getAdSize is added to frameLayoutLogin and loaded. Otherwise the frame is set
        // to GONE, so it takes no space in the layout.
        if (ListelerActivity.adsActive) {
            AdView mAdView = new AdView(this);
            mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            mAdView.setAdSize(getAdSize());
            frameLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        } else {
            frameLayout.setVisibility(View.GONE);
        }

        applyAppColor();
    }

    private void applyAppColor() {
        // Without a saved color, R.color.color30 is used.
        SharedPreferences settings = getSharedPreferences("appColor", MODE_PRIVATE);
        int appColor = settings.getInt("appColor", getResources().getColor(R.color.color30));

        toolbarLogin.setBackgroundColor(appColor);
        // Status and navigation bar colors can only be set from API 21, so older devices get the
        // app color on the toolbar, the textView2 text and the login button only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(appColor);
            getWindow().setStatusBarColor(appColor);
        }

        TextView textView = findViewById(R.id.textView2);
        textView.setTextColor(appColor);

        // The bg_login shape is wrapped so that DrawableCompat.setTint works on every API level,
        // then tinted with the app color and used as the login button background.
        Drawable shapedrawable = AppCompatResources.getDrawable(LoginActivity.this, R.drawable.bg_login);
        Drawable wrappedDrawable = DrawableCompat.wrap(shapedrawable);
        DrawableCompat.setTint(wrappedDrawable, appColor);
        buttonGiris.setBackground(wrappedDrawable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates logintoolbarmenu into the toolbar's options menu. onOptionsItemSelected handles
        // only the up arrow and passes other items to the superclass.
        getMenuInflater().inflate(R.menu.logintoolbarmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves exactly like the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //Uygulama içerisinde toast göster
    public void showMessage(String text) {
        // Positions the toast from the top of the content view instead of using the default bottom
        // placement, which puts it above a banner-height strip at the bottom. The offset is the
        // content height minus the toast's default y offset, floored at 0, minus the adaptive
        // banner height. For example, 1800 px of content, a 100 px default offset and a 150 px
        // banner give 1800 - 100 - 150 = 1550 px from the top.
        View contextView = findViewById(android.R.id.content);

        Toast toast = Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT);

        int toastTop = Math.max(0, contextView.getHeight() - toast.getYOffset());

        toastTop -= getAdSize().getHeightInPixels(LoginActivity.this);

        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toastTop);
        toast.show();
    }

    //İnternet bağlantısı kontrolü
    private boolean isNetworkAvailable() {
        // Returns true only when an active network exists and is connected; a missing
        // ConnectivityManager or no active network both give false.
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (conMgr != null) {
            networkInfo = conMgr.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnected();
    }

    //Ekran genişliğine göre uyarlanabilir banner boyutunu hesapla
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float widthPixels = outMetrics.widthPixels;

        // Converts the screen width from pixels to density-independent pixels, the unit the
        // adaptive banner API takes. For example, 1080 px at density 2.75 gives 392.7, which is
        // truncated to 392 dp.
        int adWidth = (int) (widthPixels / density);

        // Returns an anchored adaptive banner size for the current orientation at that width;
        // showMessage also uses its height to place toasts.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
}
