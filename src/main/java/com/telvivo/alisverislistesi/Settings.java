/*
 * Shows the app's preference screen and keeps each preference's summary in step with its stored
 * value. onCreate loads the preference layout and registers this activity as the change listener.
 * It then runs initialize() while ilkAcilis is true, so first-launch defaults for language,
 * catalog language and currency are written, and wires click handlers for login or logout, mail
 * contact and the colour screen. Later edits arrive in onSharedPreferenceChanged, which caps the
 * currency at three characters, applies a new language to the resources and relabels every
 * preference through updateViews. onStart refreshes the login row and bar colours each time the
 * screen comes back.
 */
package com.telvivo.alisverislistesi;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Locale;

public class Settings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * These fields are bound by key in initialize(); every click handler, updateViews and the
     * change callback dereference them, so initialize() has to run before any of those.
     */
    Preference user;
    ListPreference language, catalog;
    EditTextPreference currency;
    Preference listPrice, catalogPrice, contact, version, color;

    SharedPreferences sp;

    FirebaseUser currentUser;

    boolean ilkAcilis;   //initialize() sırasında true; dil ayarlanırken para birimi öndeğere dönmesin diye.

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settingslayout);

        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        // The listener registered just above already hears the language.setValue call that
        // initialize() makes on first launch, so the flag has to be set before that call.
        ilkAcilis = true;

        initialize();

        // The Firebase user is read again at click time rather than taken from the field, so a
        // sign-in done on another screen counts. Signed out opens LoginActivity with "settings" as
        // the caller tag; signed in asks for confirmation first.
        user.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if(currentUser==null) {
                    Intent intent = new Intent(Settings.this, LoginActivity.class);
                    intent.putExtra("loginCagiran", "settings");
                    startActivity(intent);
                } else {
                    alertDialogLogOut();
                }
                return true;
            }
        });

        contact.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps, and
                // recipient and subject travel as extras.
                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:"));
                i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"contact@shoppinglist.example"});
                i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                try {
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.sendMail)));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(Settings.this, getResources().getString(R.string.noEmailClient), Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        color.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent=new Intent(Settings.this, ColorActivity.class);
                startActivity(intent);
                return true;
            }
        });

    }

    /**
     * Binds the preference fields, shows the login state, seeds missing defaults and applies the
     * saved colour. The "false" fallback passed to sp.getString marks a key that has never been
     * stored.
     */
    public void initialize(){
        user = findPreference("settingsLogin");
        language = (ListPreference)findPreference("selectedLanguage");
        catalog = (ListPreference)findPreference("selectedCatalogLanguage");
        currency = (EditTextPreference)findPreference("selectedCurrency");
        listPrice=findPreference("settingsListPriceSelection");
        catalogPrice=findPreference("settingsCatalogPriceSelection");
        contact=findPreference("contactUs");
        version=findPreference("version");
        color=findPreference("settingsColor");

        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser!=null) {
            user.setTitle(getResources().getString(R.string.actionKisilerLogOut));
            user.setSummary(currentUser.getEmail());
        } else {
            user.setTitle(getResources().getString(R.string.actionKisilerLogIn));
            user.setSummary(getResources().getString(R.string.clicktoLogIn));
        }

        sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Only selectedLanguage is tested; when it is missing, both language and catalog language
        // get the default code, because the catalog value follows the language.
        String language_value = sp.getString("selectedLanguage", "false");
        if (language_value.equals("false")) {
            // setValue stores the code, and while ilkAcilis is still true this fires
            // onSharedPreferenceChanged, which sets the locale, copies the code to catalog and
            // calls updateViews but leaves the currency alone.
            language.setValue(getResources().getString(R.string.defaultLanguageCode));
            language.setSummary(language.getEntry());
            catalog.setValue(getResources().getString(R.string.defaultLanguageCode));
            catalog.setSummary(catalog.getEntry());
        } else {
            language.setSummary(language.getEntry());
            catalog.setSummary(catalog.getEntry());
        }

        // Currency uses the same "false" marker: on first run the default currency is written
        // through setText; on later runs the stored text is put back so the summary shows it.
        String currency_value = sp.getString("selectedCurrency", "false");
        if (currency_value.equals("false")) {
            currency.setText(getResources().getString(R.string.defaultCurrency));
            currency.setSummary(currency.getText());
        } else {
            currency.setText(currency_value);
            currency.setSummary(currency.getText());
        }

        // Cleared once the defaults are in place, so any later language change from the user also
        // resets the currency to that language's default.
        ilkAcilis = false;
        applyAppColor();

    }

    /**
     * Reads the colour int stored under "appColor" in the private "appColor" file, with color30 as
     * the fallback. The window bar setters need API 21, so older devices keep their theme colours.
     */
    private void applyAppColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SharedPreferences sharedPreferences = getSharedPreferences("appColor", MODE_PRIVATE);
            int colorDegeri = sharedPreferences.getInt("appColor", getResources().getColor(R.color.color30));
            getWindow().setNavigationBarColor(colorDegeri);
            getWindow().setStatusBarColor(colorDegeri);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Login state and colour are read again because the user may return from LoginActivity or
        // ColorActivity.
        // The change listener, dropped in onStop, is registered again.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser!=null) {
            user.setTitle(getResources().getString(R.string.actionKisilerLogOut));
            user.setSummary(currentUser.getEmail());
        } else {
            user.setTitle(getResources().getString(R.string.actionKisilerLogIn));
            user.setSummary(getResources().getString(R.string.clicktoLogIn));
        }
        applyAppColor();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Any ListPreference that changed gets the label of its chosen entry as its summary. A key
        // with no preference on this screen gives null, which instanceof rejects.
        Preference preference=findPreference(key);
        if(preference instanceof ListPreference){
            ListPreference listPreference=(ListPreference)preference;
            preference.setSummary(listPreference.getEntry());
        }

        // Caps the currency at three characters. For the input "EURO", setText("EUR") stores the
        // cut value and fires this callback again; that second pass finds three characters and
        // only refreshes the summary.
        if(key.equals("selectedCurrency")){
            String mytext=currency.getText();
            if(mytext.length()>3){
                currency.setText(mytext.substring(0,3));
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.currencyLength), Toast.LENGTH_LONG).show();
            }
        }

        if(key.equals("selectedCurrency")){
            currency.setSummary(currency.getText());
        }

        // The new locale is applied first so that the default currency, the catalog entry labels
        // and the titles in updateViews are all read in the new language. The catalog language is
        // then forced to match the app language.
        if (key.equals("selectedLanguage")) {
            setAppLocale(language.getValue());
            if(!ilkAcilis) {
                currency.setText(getResources().getString(R.string.defaultCurrency));
                currency.setSummary(currency.getText());
            }
            // Storing the catalog value fires this callback again for selectedCatalogLanguage,
            // which only goes through the ListPreference summary branch.
            catalog.setValue(language.getValue());
            catalog.setSummary(catalog.getEntry());
            updateViews();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Maps the app's codes to a Locale. In any letter case, "enrgb", "ptrbr" and "esrmx" become
     * en-GB, pt-BR and es-MX. Any other code is taken as a bare language, so "TR" gives the
     * language tr.
     */
    private void setAppLocale(String localeCode){
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale.setDefault(new Locale(localeCode));
        android.content.res.Configuration config = new android.content.res.Configuration();
        // Configuration.setLocale exists from API 17 on; older releases get the same mapping by
        // assigning the public locale field.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if(localeCode.toLowerCase().equals("enrgb")){
                config.setLocale(new Locale( "en","GB"));
            }else if(localeCode.toLowerCase().equals("ptrbr")){
                config.setLocale(new Locale( "pt","BR"));
            }else if(localeCode.toLowerCase().equals("esrmx")){
                config.setLocale(new Locale( "es","MX"));
            }else{
                config.setLocale(new Locale(localeCode.toLowerCase()));
            }
        } else {
            if(localeCode.toLowerCase().equals("enrgb")){
                config.locale = new Locale("en", "GB");
            }else if(localeCode.toLowerCase().equals("ptrbr")){
                config.locale = new Locale("pt", "BR");
            }else if(localeCode.toLowerCase().equals("esrmx")){
                config.locale = new Locale("es", "MX");
            }else {
                config.locale = new Locale(localeCode.toLowerCase());
            }
        }
        // Changes this app's Resources in place, so strings fetched afterwards come in the new
        // language. Preferences already on screen keep their old text until updateViews sets it
        // again.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Re-reads every title, dialog title, button label and fixed summary from the resources after
     * a locale switch. The language and catalog summaries are set by the caller instead.
     */
    private void updateViews() {

        currentUser = FirebaseAuth.getInstance().getCurrentUser();
        if(currentUser!=null) {
            user.setTitle(getResources().getString(R.string.actionKisilerLogOut));
            user.setSummary(currentUser.getEmail());
        } else {
            user.setTitle(getResources().getString(R.string.actionKisilerLogIn));
            user.setSummary(getResources().getString(R.string.clicktoLogIn));
        }
        language.setTitle(getResources().getString(R.string.language));
        language.setDialogTitle(getResources().getString(R.string.language));
        language.setNegativeButtonText(getResources().getString(R.string.ignore));
        catalog.setTitle(getResources().getString(R.string.catalogLanguage));
        catalog.setDialogTitle(getResources().getString(R.string.catalogLanguage));
        catalog.setNegativeButtonText(getResources().getString(R.string.ignore));
        currency.setTitle(getResources().getString(R.string.TILeditTextUrunParaBirimi));
        currency.setDialogTitle(getResources().getString(R.string.TILeditTextUrunParaBirimi));
        currency.setPositiveButtonText (getResources().getString(R.string.ok));
        currency.setNegativeButtonText(getResources().getString(R.string.ignore));
        listPrice.setTitle(getResources().getString(R.string.showPriceListDefault));
        catalogPrice.setTitle(getResources().getString(R.string.showPriceCatalog));
        contact.setTitle(getResources().getString(R.string.contactUs));
        version.setTitle(getResources().getString(R.string.version));
        color.setTitle(getResources().getString(R.string.color));
        color.setSummary(getResources().getString(R.string.clickColor));
    }

    /**
     * After the user confirms, the user's registrationToken under users/<uid> is blanked in the
     * Realtime Database. Sign-out happens only once that write succeeds, so a failed write leaves
     * the user signed in and shows a failure toast.
     */
    private void alertDialogLogOut(){
        AlertDialog.Builder builder = new AlertDialog.Builder(Settings.this, R.style.AlertDialogTheme);
        builder.setTitle(getResources().getString(R.string.warning));
        builder.setMessage(getResources().getString(R.string.sureLogout));
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                databaseReference.child("users").child(firebaseAuth.getCurrentUser().getUid()).child("registrationToken").setValue("").addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if(task.isSuccessful()){
                            FirebaseAuth.getInstance().signOut();
                            Toast.makeText(Settings.this, getResources().getString(R.string.loggedOut), Toast.LENGTH_SHORT).show();
                            // The login row is reset here by hand, because onStart does not run
                            // again while this screen stays in front.
                            user.setTitle(getResources().getString(R.string.actionKisilerLogIn));
                            user.setSummary(getResources().getString(R.string.clicktoLogIn));
                        } else {
                            Toast.makeText(Settings.this, getResources().getString(R.string.cantLoggedOut), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
        builder.setNegativeButton(getResources().getString(R.string.ignore), new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

}
