package com.telvivo.alisverislistesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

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

/** Job 18: the Settings screen (language, currency, log out, contact, price default) and issue 7. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void signOut() {
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void turkishChosenInSettingsTurnsSettingsListsAndCatalogTurkish() {
        ActivityController<ListelerActivity> lists = Robolectric.buildActivity(ListelerActivity.class).setup();
        ListelerActivity listsScreen = lists.get();
        NavigationView drawer = listsScreen.findViewById(R.id.navigationView);
        drawer.getMenu().performIdentifierAction(R.id.actionListelerLanguage, 0);
        Intent toSettings = shadowOf(listsScreen).getNextStartedActivity();
        assertEquals(Settings.class.getName(), toSettings.getComponent().getClassName());
        lists.pause().stop();

        ActivityController<Settings> settingsController = Robolectric.buildActivity(Settings.class, toSettings).setup();
        Settings settings = settingsController.get();
        ListPreference language = (ListPreference) settings.findPreference("selectedLanguage");
        assertEquals("en", language.getValue());
        assertEquals("$", currency(settings).getText());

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
        lists.restart().resume();
        Toolbar toolbar = listsScreen.findViewById(R.id.toolbarListeler);
        assertEquals("Listelerim", toolbar.getTitle().toString());
        assertEquals("Henüz alışveriş listeniz yok. Oluşturmak için + simgesine dokunun.",
                ((TextView) listsScreen.findViewById(R.id.textViewListelerWelcome)).getText().toString());
        assertEquals("Rehber", drawer.getMenu().findItem(R.id.actionListelerRehber).getTitle().toString());

        // The catalog lists the Turkish categories.
        drawer.getMenu().performIdentifierAction(R.id.actionListelerUrunKatalogu, 0);
        idle();
        Intent toCatalog = shadowOf(listsScreen).getNextStartedActivity();
        assertEquals(UrunKategoriActivity.class.getName(), toCatalog.getComponent().getClassName());
        UrunKategoriActivity catalog = Robolectric.buildActivity(UrunKategoriActivity.class, toCatalog).setup().get();
        List<String> rows = rowTexts(catalog.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi);
        assertTrue(rows.toString(), rows.contains("Meyve ve Sebze"));
        assertTrue(rows.toString(), rows.contains("Süt Ürünleri"));
        assertFalse(rows.toString(), rows.contains("Dairy"));
        assertEquals(7, rows.size());
        lists.pause().stop();
    }

    @Test
    public void storedLanguageIsAppliedWhenTheAppStartsAgain() {
        // As an earlier session's Settings left them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("selectedLanguage", "tr").putString("selectedCatalogLanguage", "tr").commit();

        ListelerActivity lists = Robolectric.buildActivity(ListelerActivity.class).setup().get();

        assertEquals("Listelerim", ((Toolbar) lists.findViewById(R.id.toolbarListeler)).getTitle().toString());
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        assertEquals("Rehber", drawer.getMenu().findItem(R.id.actionListelerRehber).getTitle().toString());
        List<String> categories = new ArrayList<>();
        for (Kategori kategori : new UrunlerDAO(lists).getAllKategori(new Veritabani(lists))) {
            categories.add(kategori.getKategoriAdi());
        }
        assertTrue(categories.toString(), categories.contains("Meyve ve Sebze"));
    }

    @Test
    public void languageChangeAfterVisitingColourScreenStillApplies() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();

        clickPreference(settings, "settingsColor");
        Intent toColor = shadowOf(settings).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), toColor.getComponent().getClassName());
        controller.pause().stop();
        ActivityController<ColorActivity> color = Robolectric.buildActivity(ColorActivity.class, toColor).setup();
        color.pause().stop().destroy();
        controller.restart().resume();

        chooseLanguage(settings, "tr");

        assertEquals("Dil", settings.findPreference("selectedLanguage").getTitle().toString());
        assertEquals("Uygulama Rengi", settings.findPreference("settingsColor").getTitle().toString());
        ListPreference catalog = (ListPreference) settings.findPreference("selectedCatalogLanguage");
        assertEquals("tr", catalog.getValue());
        assertEquals("tr", PreferenceManager.getDefaultSharedPreferences(app).getString("selectedCatalogLanguage", null));
        assertEquals("₺", currency(settings).getText());
    }

    @Test
    public void currencyLongerThanThreeCharactersIsCutWithToast() {
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class).setup();
        Settings settings = controller.get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        enterCurrency(settings, "EUR");
        assertEquals("EUR", prefs.getString("selectedCurrency", null));
        assertEquals("EUR", currency(settings).getSummary().toString());
        assertNull(ShadowToast.getLatestToast());

        enterCurrency(settings, "EURO");
        assertEquals("EUR", prefs.getString("selectedCurrency", null));
        assertEquals("EUR", currency(settings).getText());
        assertEquals("EUR", currency(settings).getSummary().toString());
        assertEquals(app.getString(R.string.currencyLength), ShadowToast.getTextOfLatestToast());

        // A stored currency is kept when the screen opens again; a language change resets it.
        controller.pause().stop().destroy();
        Settings reopened = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals("EUR", currency(reopened).getSummary().toString());
        chooseLanguage(reopened, "tr");
        assertEquals("₺", prefs.getString("selectedCurrency", null));
    }

    @Test
    public void logOutAsksFirstThenSignsOut() {
        // Signed out, the item opens the login screen.
        Settings signedOut = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(app.getString(R.string.actionKisilerLogIn), signedOut.findPreference("settingsLogin").getTitle().toString());
        clickPreference(signedOut, "settingsLogin");
        Intent toLogin = shadowOf(signedOut).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("settings", toLogin.getStringExtra("loginCagiran"));

        String email = "settingstest.logout@example.com";
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (!auth.signInWithEmailAndPassword(email, "secret1").isSuccessful()) {
            auth.createUserWithEmailAndPassword(email, "secret1");
        }
        String uid = auth.getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("users").child(uid).child("registrationToken").setValue("token-1");
        idle();

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        Preference login = settings.findPreference("settingsLogin");
        assertEquals(app.getString(R.string.actionKisilerLogOut), login.getTitle().toString());
        assertEquals(email, login.getSummary().toString());

        // "No" keeps the user signed in.
        clickPreference(settings, "settingsLogin");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(auth.getCurrentUser());

        clickPreference(settings, "settingsLogin");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.sureLogout), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertNull(auth.getCurrentUser());
        assertEquals(app.getString(R.string.loggedOut), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.actionKisilerLogIn), login.getTitle().toString());
        assertEquals(app.getString(R.string.clicktoLogIn), login.getSummary().toString());
        assertEquals("", readValue("users/" + uid + "/registrationToken"));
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
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

        // Nothing can handle it: the message instead of a crash.
        shadowOf(app).checkActivities(true);
        clickPreference(settings, "contactUs");
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals(app.getString(R.string.noEmailClient), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listPriceDefaultMakesNewListsShowPrices() {
        ActivityController<ListelerActivity> lists = Robolectric.buildActivity(ListelerActivity.class).setup();
        ListeDetayActivity before = createListFromListsScreen(lists.get(), "SettingsTest before");
        assertEquals(View.INVISIBLE, before.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertFalse(priceToggle(before));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        CheckBoxPreference listPrice = (CheckBoxPreference) settings.findPreference("settingsListPriceSelection");
        assertFalse(listPrice.isChecked());
        clickPreference(settings, "settingsListPriceSelection");
        assertTrue(listPrice.isChecked());

        lists.pause().stop().restart().resume();
        ListeDetayActivity after = createListFromListsScreen(lists.get(), "SettingsTest after");
        assertEquals(View.VISIBLE, after.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertTrue(priceToggle(after));
        assertEquals(1, new ListelerDAO().getLatestList(new Veritabani(app)).getParaGoster());
        lists.pause().stop();
    }

    private ListeDetayActivity createListFromListsScreen(ListelerActivity lists, String name) {
        FloatingActionButton fab = lists.findViewById(R.id.fabListelerEkle);
        fab.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.TILeditViewlistelerAlertDialogAdListeAdi)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent toDetail = shadowOf(lists).getNextStartedActivity();
        Liste liste = (Liste) toDetail.getSerializableExtra("secilenListe");
        assertEquals(name, liste.getListeAdi());
        ListeDetayActivity detail = Robolectric.buildActivity(ListeDetayActivity.class, toDetail).setup().get();
        idle();
        return detail;
    }

    private static boolean priceToggle(ListeDetayActivity detail) {
        Toolbar toolbar = detail.findViewById(R.id.toolbarListeDetay);
        return toolbar.getMenu().findItem(R.id.actionListeDetayFiyatGoster).isChecked();
    }

    private static EditTextPreference currency(Settings settings) {
        return (EditTextPreference) settings.findPreference("selectedCurrency");
    }

    /** Taps the language row and picks the entry with this code in its list dialog. */
    private static void chooseLanguage(Settings settings, String code) {
        ListPreference language = (ListPreference) settings.findPreference("selectedLanguage");
        clickPreference(settings, "selectedLanguage");
        android.app.AlertDialog dialog = (android.app.AlertDialog) language.getDialog();
        int index = language.findIndexOfValue(code);
        dialog.getListView().performItemClick(null, index, index);
        idle();
    }

    private static void enterCurrency(Settings settings, String text) {
        EditTextPreference currency = currency(settings);
        clickPreference(settings, "selectedCurrency");
        android.app.AlertDialog dialog = (android.app.AlertDialog) currency.getDialog();
        currency.getEditText().setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the row of the preference with this key in the Settings list. */
    private static void clickPreference(Settings settings, String key) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no preference row " + key);
    }

    private static List<String> rowTexts(RecyclerView rv, int textId) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static Object readValue(String path) {
        final Object[] value = new Object[1];
        com.google.firebase.database.DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String part : path.split("/")) {
            ref = ref.child(part);
        }
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(String.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
