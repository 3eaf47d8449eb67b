package com.telvivo.alisverislistesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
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

/** Contacts (job 15): KisilerActivity and RehberAdapter. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    private static final String AYSE = "contactstest.ayse@example.com";
    private static final String BORA = "contactstest.bora@example.com";

    private Context context;
    private Veritabani vt;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        new DatabaseCopyHelper(context).createDataBase();
        vt = new Veritabani(context);
        ListelerActivity.adsActive = false;
    }

    @Test
    public void addsContactFromTheDrawer() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<ListelerActivity> listeler = Robolectric.buildActivity(ListelerActivity.class, launch).setup();
        NavigationView nav = listeler.get().findViewById(R.id.navigationView);
        listeler.get().onNavigationItemSelected(nav.getMenu().findItem(R.id.actionListelerRehber));
        idle();
        Intent next = shadowOf(listeler.get()).getNextStartedActivity();
        assertEquals(KisilerActivity.class.getName(), next.getComponent().getClassName());
        KisilerActivity kisiler = Robolectric.buildActivity(KisilerActivity.class, next).setup().get();
        listeler.pause().stop().destroy();
        assertEquals(View.VISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());

        choose(kisiler, R.id.actionKisilerEkle);
        AlertDialog dialog = dialog();
        assertEquals(context.getString(R.string.newContact), title(dialog));
        setText(dialog, R.id.TILeditTextKisiAlertAd, " Ayşe ");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE + " ");
        ok(dialog);

        assertFalse(dialog.isShowing());
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, "Ayşe");
        assertEquals(AYSE, text(row, R.id.textViewKisiEmail));
        assertEquals(View.INVISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());
        assertEquals(View.INVISIBLE, kisiler.findViewById(R.id.imageViewKisilerWelcome).getVisibility());
        ArrayList<Rehber> stored = new RehberDAO().getAllRehber(vt);
        assertEquals(1, stored.size());
        assertEquals("Ayşe", stored.get(0).getKisiAdi());
        assertEquals(AYSE, stored.get(0).getEmail());
    }

    @Test
    public void newContactNeedsNameEmailAndAnUnusedEmail() {
        new RehberDAO().addNewKisi(vt, "Ayşe", AYSE);
        KisilerActivity kisiler = contacts();
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);

        choose(kisiler, R.id.actionKisilerEkle);
        AlertDialog dialog = dialog();
        setText(dialog, R.id.TILeditTextKisiAlertAd, "  ");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        refused(dialog, R.string.noContactName);
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Bora");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, " ");
        refused(dialog, R.string.noContactEmail);
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        refused(dialog, R.string.contactEmailExists);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, new RehberDAO().getAllRehber(vt).size());

        // Contacts are shown by name.
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Ali");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Ali", "Ayşe"), names(rv));
    }

    @Test
    public void editsContactKeepingEmailsUnique() {
        new RehberDAO().addNewKisi(vt, "Ayşe", AYSE);
        new RehberDAO().addNewKisi(vt, "Bora", BORA);
        KisilerActivity kisiler = contacts();
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);

        row(rv, "Bora").findViewById(R.id.imageViewKisiMore).performClick();
        clickPopupItem(R.id.actionKisiDuzenle);
        AlertDialog dialog = dialog();
        assertEquals(context.getString(R.string.editContact), title(dialog));
        assertEquals("Bora", ((EditText) dialog.findViewById(R.id.TILeditTextKisiAlertAd)).getText().toString());
        assertEquals(BORA, ((EditText) dialog.findViewById(R.id.TILeditTextKisiAlertEmail)).getText().toString());
        setText(dialog, R.id.TILeditTextKisiAlertAd, "");
        refused(dialog, R.string.noContactName);
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Aaron");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        refused(dialog, R.string.contactEmailExists);
        // Its own email is not a clash.
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        ok(dialog);

        assertFalse(dialog.isShowing());
        assertEquals(List.of("Aaron", "Ayşe"), names(rv));
        assertEquals(BORA, text(row(rv, "Aaron"), R.id.textViewKisiEmail));
        assertEquals("Aaron", new RehberDAO().getKisiByEmail(vt, BORA).getKisiAdi());

        row(rv, "Aaron").findViewById(R.id.imageViewKisiMore).performClick();
        clickPopupItem(R.id.actionKisiDuzenle);
        AlertDialog again = dialog();
        setText(again, R.id.TILeditTextKisiAlertEmail, "contactstest.aaron@example.com");
        ok(again);
        assertEquals("contactstest.aaron@example.com", text(row(rv, "Aaron"), R.id.textViewKisiEmail));
        assertFalse(new RehberDAO().checkIfKisiExists(vt, BORA));
        assertEquals(2, new RehberDAO().getAllRehber(vt).size());
    }

    @Test
    public void deletingTheLastContactBringsBackTheWelcome() {
        new RehberDAO().addNewKisi(vt, "Ayşe", AYSE);
        new RehberDAO().addNewKisi(vt, "Bora", BORA);
        KisilerActivity kisiler = contacts();
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);
        View welcomeImage = kisiler.findViewById(R.id.imageViewKisilerWelcome);

        row(rv, "Ayşe").findViewById(R.id.imageViewKisiMore).performClick();
        clickPopupItem(R.id.actionKisiSil);
        assertEquals(List.of("Bora"), names(rv));
        assertFalse(new RehberDAO().checkIfKisiExists(vt, AYSE));
        assertEquals(View.INVISIBLE, welcomeImage.getVisibility());

        row(rv, "Bora").findViewById(R.id.imageViewKisiMore).performClick();
        clickPopupItem(R.id.actionKisiSil);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, new RehberDAO().getAllRehber(vt).size());
        assertEquals(View.VISIBLE, welcomeImage.getVisibility());
        assertEquals(View.VISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());

        // The welcome image then adds a contact.
        welcomeImage.performClick();
        AlertDialog dialog = dialog();
        assertEquals(context.getString(R.string.newContact), title(dialog));
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Cem");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        ok(dialog);
        assertEquals(List.of("Cem"), names(rv));
        assertEquals(View.INVISIBLE, welcomeImage.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private KisilerActivity contacts() {
        return Robolectric.buildActivity(KisilerActivity.class, new Intent(context, KisilerActivity.class)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses a toolbar menu item the way a tap does. */
    private static void choose(KisilerActivity activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbarKisiler);
        assertTrue(toolbar.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String title(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    private static void setText(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** OK is refused: the dialog stays open and says why. */
    private void refused(AlertDialog dialog, int message) {
        int toasts = ShadowToast.shownToastCount();
        ok(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Chooses an item of the androidx PopupMenu shown last, through its list as a tap would. */
    private static void clickPopupItem(int itemId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        ListView list = findList(popup.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((MenuItem) adapter.getItem(i)).getItemId() == itemId) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        fail("no such popup item");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    private static View row(RecyclerView rv, String name) {
        layout(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh != null && name.equals(text(vh.itemView, R.id.textViewKisiAdi))) {
                return vh.itemView;
            }
        }
        fail("no contact " + name + " in " + names(rv));
        return null;
    }

    private static List<String> names(RecyclerView rv) {
        layout(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            out.add(vh == null ? null : text(vh.itemView, R.id.textViewKisiAdi));
        }
        return out;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
