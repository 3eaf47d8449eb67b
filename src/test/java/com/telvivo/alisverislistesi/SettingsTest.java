/*
 * Robolectric tests that drive the Settings screen and the screens around it through real activity
 * lifecycles, using the Screens helpers to tap preference rows, press dialog buttons and follow
 * the intents an activity starts. Each test acts through taps or lifecycle calls, then checks
 * preference titles and summaries, the default SharedPreferences, the latest toast or Firebase
 * data. Language is checked inside Settings and again on the lists screen, both when it restarts
 * and when it starts fresh. FirebaseAuth keeps its signed-in user between tests, so signOut runs
 * after each one.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The Settings screen: language, currency, log out, contact and price default. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application, used for string resources, the default SharedPreferences and a
     * Veritabani.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * FirebaseAuth.getInstance() is shared by the whole process, so a sign-in made by
     * logOutAsksFirstThenSignsOut would otherwise still be active in later tests.
     */
    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void turkishChosenInSettingsTurnsSettingsListsAndCatalogTurkish() {
        ActivityController<ListelerActivity> lists = Robolectric.buildActivity(ListelerActivity.class).setup();
        ListelerActivity listsScreen = lists.get();
        NavigationView drawer = listsScreen.findViewById(R.id.navigationView);
        // The item runs through the drawer menu's callback, as a tap on its row would, instead of
        // calling the activity's handler directly.
        drawer.getMenu().performIdentifierAction(R.id.actionListelerLanguage, 0);
        // The recorded intent is also used to build Settings below, so Settings starts from
        // exactly what the lists screen sent.
        Intent toSettings = shadowOf(listsScreen).getNextStartedActivity();
        assertEquals(Settings.class.getName(), toSettings.getComponent().getClassName());
        // Only paused and stopped, not destroyed, so that the same instance can be restarted later
        // to see whether it applies the new language.
        lists.pause().stop();

        ActivityController<Settings> settingsController = Robolectric.buildActivity(Settings.class, toSettings).setup();
        Settings settings = settingsController.get();
        ListPreference language = (ListPreference) settings.findPreference("selectedLanguage");
        // Starting state of a fresh app: English with "$". The "₺" checks below show that choosing
        // a language also replaces the currency.
        assertEquals("en", language.getValue());
        assertEquals("$", currency(settings).getText());

        // After this one choice, the titles, summaries and catalog language on the open Settings
        // screen all change without the screen being reopened.
        chooseLanguage(settings, "tr");

        assertEquals("Dil", language.getTitle().toString());
        assertEquals("Türkçe", language.getSummary().toString());
        assertEquals("Katalog Dili", settings.findPreference("selectedCatalogLanguage").getTitle().toString());
        assertEquals("Para Birimi", currency(settings).getTitle().toString());
        assertEquals("Giriş Yap", settings.findPreference("settingsLogin").getTitle().toString());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("tr", prefs.getString("selectedLanguage", null));
        assertEquals("tr", prefs.getString("selectedCatalogLanguage", null));
        assertEquals("₺", prefs.getString("selectedCurrency", null));
        assertEquals("₺", currency(settings).getSummary().toString());

        // Back to the lists screen: it applies the stored language when it starts again.
        settingsController.pause().stop().destroy();
        // The toolbar, welcome text and drawer menu are read from the same instance that was
        // stopped, so the language must reach its existing views.
        lists.restart().resume();
        Toolbar toolbar = listsScreen.findViewById(R.id.toolbarListeler);
        assertEquals("Listelerim", toolbar.getTitle().toString());
        assertEquals("Henüz alışveriş listeniz yok. Oluşturmak için + simgesine dokunun.", text(listsScreen, R.id.textViewListelerWelcome));
        assertEquals("Rehber", drawer.getMenu().findItem(R.id.actionListelerRehber).getTitle().toString());

        // The catalog lists the Turkish categories.
        drawer.getMenu().performIdentifierAction(R.id.actionListelerUrunKatalogu, 0);
        // follow idles, checks that the started intent targets the catalog screen and builds that
        // screen from the intent.
        UrunKategoriActivity catalog = follow(listsScreen, UrunKategoriActivity.class);
        // texts lays the list out 4000 pixels tall so that every category row is bound; a row that
        // was not bound would appear as null.
        List<String> rows = texts(catalog.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi);
        assertTrue(rows.toString(), rows.contains("Meyve ve Sebze"));
        assertTrue(rows.toString(), rows.contains("Süt Ürünleri"));
        assertFalse(rows.toString(), rows.contains("Dairy"));
        // Exactly seven category names, together with the missing "Dairy", show the list holds
        // only Turkish rows and no mix of languages.
        assertEquals(7, rows.size());
        lists.pause().stop();
    }

    @Test
    public void storedLanguageIsAppliedWhenTheAppStartsAgain() {
        // As Settings left them in an earlier run.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("selectedLanguage", "tr").putString("selectedCatalogLanguage", "tr").commit();

        // No Settings screen is involved: only the stored preferences decide the language on this
        // first start.
        ListelerActivity lists = Robolectric.buildActivity(ListelerActivity.class).setup().get();

        assertEquals("Listelerim", ((Toolbar) lists.findViewById(R.id.toolbarListeler)).getTitle().toString());
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        assertEquals("Rehber", drawer.getMenu().findItem(R.id.actionListelerRehber).getTitle().toString());
        List<String> categories = new ArrayList<>();
        // The categories come straight from the DAO with a new database, so the catalog language
        // follows the stored selectedCatalogLanguage and not any view.
        for (Kategori kategori : new UrunlerDAO(lists).getAllKategori(new Veritabani(lists))) {
            categories.add(kategori.getKategoriAdi());
        }
        assertTrue(categories.toString(), categories.contains("Meyve ve Sebze"));
    }

    @Test
    public void languageChangeAfterVisitingColourScreenStillApplies() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();

        // Opening the colour screen stops Settings. The lines below run ColorActivity through its
        // whole lifecycle and restart Settings, as going back would.
        clickPreference(settings, "settingsColor");
        Intent toColor = shadowOf(settings).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), toColor.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<ColorActivity> color = Robolectric.buildActivity(ColorActivity.class, toColor).setup();
        color.pause().stop().destroy();
        controller.restart().resume();

        // The language is changed on the restarted instance, so this checks that Settings still
        // re-titles its rows after a stop and restart.
        chooseLanguage(settings, "tr");

        assertEquals("Dil", settings.findPreference("selectedLanguage").getTitle().toString());
        // The colour row is checked as well, so the re-titling is shown to reach rows other than
        // the language row.
        assertEquals("Uygulama Rengi", settings.findPreference("settingsColor").getTitle().toString());
        ListPreference catalog = (ListPreference) settings.findPreference("selectedCatalogLanguage");
        // The catalog language and the currency follow the new UI language in the preference's
        // value, in storage and in the field text.
        assertEquals("tr", catalog.getValue());
        assertEquals("tr", PreferenceManager.getDefaultSharedPreferences(app).getString("selectedCatalogLanguage", null));
        assertEquals("₺", currency(settings).getText());
    }

    @Test
    public void currencyLongerThanThreeCharactersIsCutWithToast() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // enterCurrency types into the preference's field and presses the platform dialog's OK,
        // which is when an EditTextPreference saves its text.
        enterCurrency(settings, "EUR");
        assertEquals("EUR", prefs.getString("selectedCurrency", null));
        assertEquals("EUR", currency(settings).getSummary().toString());
        // A three-letter code is accepted without any toast.
        assertNull(ShadowToast.getLatestToast());

        // A four-letter code shows the currencyLength toast. Afterwards the stored value, the
        // field text and the summary all read "EUR".
        enterCurrency(settings, "EURO");
        assertEquals("EUR", prefs.getString("selectedCurrency", null));
        assertEquals("EUR", currency(settings).getText());
        assertEquals("EUR", currency(settings).getSummary().toString());
        assertEquals(app.getString(R.string.currencyLength), ShadowToast.getTextOfLatestToast());

        // A stored currency is kept when the screen opens again; a language change resets it.
        controller.pause().stop().destroy();
        // A new instance reads the stored code, then a language choice overwrites it with the
        // currency of that language.
        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("EUR", currency(reopened).getSummary().toString());
        chooseLanguage(reopened, "tr");
        assertEquals("₺", prefs.getString("selectedCurrency", null));
    }

    @Test
    public void logOutAsksFirstThenSignsOut() {
        // Signed out, the item opens the login screen.
        Settings signedOut = Robolectric.buildActivity(Settings.class).setup().get();
        // While signed out, the row is titled as a login action, and tapping it starts
        // LoginActivity with a "loginCagiran" extra of "settings".
        assertEquals(app.getString(R.string.actionKisilerLogIn), signedOut.findPreference("settingsLogin").getTitle().toString());
        clickPreference(signedOut, "settingsLogin");
        Intent toLogin = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("settings", toLogin.getStringExtra("loginCagiran"));

        String email = "settingstest.logout@example.com";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        // The task is checked immediately. When it has not succeeded, the account is created,
        // which also signs it in, so getCurrentUser below is not null.
        if (!auth.signInWithEmailAndPassword(email, "secret1").isSuccessful()) {
            auth.createUserWithEmailAndPassword(email, "secret1");
        }
        String uid = auth.getCurrentUser().getUid();
        // Storing a token under the user lets the end of the test show that logging out clears it.
        // idle lets the write run first.
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("registrationToken").setValue("token-1");
        idle();

        // A new Settings instance is built after the sign-in, so it starts with the logout title
        // and the user's email as the row's summary.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Preference login = settings.findPreference("settingsLogin");
        assertEquals(app.getString(R.string.actionKisilerLogOut), login.getTitle().toString());
        assertEquals(email, login.getSummary().toString());

        // "No" keeps the user signed in.
        clickPreference(settings, "settingsLogin");
        // shownDialog also checks that the confirmation is showing. Pressing its negative button
        // must leave the user signed in.
        AlertDialog dialog = shownDialog();
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(auth.getCurrentUser());

        clickPreference(settings, "settingsLogin");
        // The second tap opens a new confirmation dialog, which is now the latest one.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sureLogout), text(dialog, android.R.id.message));
        // ok presses the positive button and idles, so the sign-out, the toast and the row updates
        // happen before the checks below.
        ok(dialog);

        assertNull(auth.getCurrentUser());
        assertEquals(app.getString(R.string.loggedOut), ShadowToast.getTextOfLatestToast());
        // The Preference fetched before the logout is re-titled in place and now offers login
        // again.
        assertEquals(app.getString(R.string.actionKisilerLogIn), login.getTitle().toString());
        assertEquals(app.getString(R.string.clicktoLogIn), login.getSummary().toString());
        // The token is overwritten with an empty string rather than deleted, so the read returns
        // "" and not null.
        assertEquals("", read("users/" + uid + "/registrationToken").getValue(String.class));
    }

    @Test
    public void contactUsOpensMailChooserOrSaysNoEmailApp() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        clickPreference(settings, "contactUs");
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // There is one recipient address. Its value is not checked.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Nothing can handle it: the message instead of a crash.
        shadowOf(app).checkActivities(true);
        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity resolves an intent. The test then expects no started activity and the
        // noEmailClient toast.
        clickPreference(settings, "contactUs");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.noEmailClient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listPriceDefaultMakesNewListsShowPrices() {
        ActivityController<ListelerActivity> lists = Robolectric.buildActivity(ListelerActivity.class).setup();
        // This list is made before the default is changed, so its cost text is invisible and its
        // price menu item is unchecked.
        ListeDetayActivity before = createListFromListsScreen(lists.get(), "SettingsTest before");
        assertEquals(View.INVISIBLE, before.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertFalse(priceToggle(before));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBoxPreference listPrice = (CheckBoxPreference) settings.findPreference("settingsListPriceSelection");
        assertFalse(listPrice.isChecked());
        // Tapping a checkbox row flips it and stores the new value in the default preferences.
        clickPreference(settings, "settingsListPriceSelection");
        assertTrue(listPrice.isChecked());

        // The lists screen is stopped and restarted before the second list is made, and the new
        // list shows prices.
        lists.pause().stop().restart().resume();
        ListeDetayActivity after = createListFromListsScreen(lists.get(), "SettingsTest after");
        assertEquals(View.VISIBLE, after.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertTrue(priceToggle(after));
        // The new default is also stored with the list: the latest row has paraGoster 1.
        assertEquals(1, new ListelerDAO().getLatestList(new Veritabani(app)).getParaGoster());
        lists.pause().stop();
    }

    /**
     * Makes a list the way a user does: the add button, a typed name, then OK. The Liste inside
     * the started intent is the one opened in the detail screen, and idle runs the work the detail
     * screen posts before any check.
     */
    private ListeDetayActivity createListFromListsScreen(ListelerActivity lists, String name) {
        FloatingActionButton fab = lists.findViewById(R.id.fabListelerEkle);
        fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        setText(dialog, R.id.TILeditViewlistelerAlertDialogAdListeAdi, name);
        // Pressed without idling, so the test expects the detail screen's intent to be started by
        // the click itself.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toDetail = shadowOf(lists).getNextStartedActivity();
        Liste liste = (Liste) toDetail.getSerializableExtra("secilenListe");
        assertEquals(name, liste.getListeAdi());
        ListeDetayActivity detail = Robolectric.buildActivity(ListeDetayActivity.class, toDetail).setup().get();
        idle();
        return detail;
    }

    /**
     * Reads the checked state of the price item in the detail screen's toolbar menu.
     */
    private static boolean priceToggle(ListeDetayActivity detail) {
        return menuItem(detail, R.id.actionListeDetayFiyatGoster).isChecked();
    }

    private static EditTextPreference currency(Settings settings) {
        return (EditTextPreference) settings.findPreference("selectedCurrency");
    }

    /** Taps the language row and picks the entry with this code in its list dialog. */
    private static void chooseLanguage(Settings settings, String code) {
        ListPreference language = (ListPreference) settings.findPreference("selectedLanguage");
        clickPreference(settings, "selectedLanguage");
        // getDialog returns the platform dialog that the preference opened when clickPreference
        // tapped its row.
        android.app.AlertDialog dialog = (android.app.AlertDialog) language.getDialog();
        int index = language.findIndexOfValue(code);
        // ListPreference handles taps on its list by position. Passing the value's index as both
        // the position and the id selects that entry, which then closes the dialog.
        dialog.getListView().performItemClick(null, index, index);
        idle();
    }

    /**
     * The text is set on the preference's own EditText before OK is pressed. Settings' check on
     * the currency length therefore applies to exactly this text.
     */
    private static void enterCurrency(Settings settings, String text) {
        EditTextPreference currency = currency(settings);
        clickPreference(settings, "selectedCurrency");
        android.app.AlertDialog dialog = (android.app.AlertDialog) currency.getDialog();
        currency.getEditText().setText(text);
        ok(dialog);
    }
}
