/*
 * Exercises the contacts screen against the app's database: adding a contact from the options menu
 * or the welcome image, editing and deleting through each row's More menu, and the checks the add
 * and edit dialog makes before it closes. setUp takes the database from installedDatabase and
 * turns the static adsActive off before any screen is built, so no banner is shown. Most tests
 * seed contacts with addNewKisi before contacts() builds the screen, so the list is read at start.
 * Every change is checked twice: on screen through the row helpers and in storage through
 * RehberDAO.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Contacts: KisilerActivity and RehberAdapter. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Two distinct addresses, so tests can make an email clash on purpose and also avoid one.
     */
    private static final String AYSE = "contactstest.ayse@example.com";
    private static final String BORA = "contactstest.bora@example.com";

    private Context context;
    /**
     * Database handle shared by the DAO calls that seed contacts and read them back.
     */
    private Veritabani vt;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        vt = installedDatabase();
        // Static flag, set before the screen is created so no ad frame is filled.
        ListelerActivity.adsActive = false;
    }

    @Test
    public void addsContactFromTheDrawer() {
        KisilerActivity kisiler = openFromDrawer(R.id.actionListelerRehber, KisilerActivity.class);
        // The database starts empty, so the welcome text is shown.
        assertEquals(View.VISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());

        choose(kisiler, R.id.actionKisilerEkle);
        AlertDialog dialog = shownDialog();
        assertEquals(context.getString(R.string.newContact), title(dialog));
        // Spaces around the name and email are entered on purpose; the shown row and the stored
        // record both hold the trimmed values.
        setText(dialog, R.id.TILeditTextKisiAlertAd, " Ayşe ");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE + " ");
        ok(dialog);

        assertFalse(dialog.isShowing());
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = row(rv, R.id.textViewKisiAdi, "Ayşe");
        assertEquals(AYSE, text(row, R.id.textViewKisiEmail));
        assertEquals(View.INVISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());
        assertEquals(View.INVISIBLE, kisiler.findViewById(R.id.imageViewKisilerWelcome).getVisibility());
        // Exactly one record after one OK, so the dialog stores once.
        ArrayList<Rehber> stored = new RehberDAO().getAllRehber(vt);
        assertEquals(1, stored.size());
        assertEquals("Ayşe", stored.get(0).getKisiAdi());
        assertEquals(AYSE, stored.get(0).getEmail());
    }

    @Test
    public void newContactNeedsNameEmailAndAnUnusedEmail() {
        // Seeded before the screen opens, so its email is already taken.
        new RehberDAO().addNewKisi(vt, "Ayşe", AYSE);
        KisilerActivity kisiler = contacts();
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);

        choose(kisiler, R.id.actionKisilerEkle);
        AlertDialog dialog = shownDialog();
        // A name of spaces only counts as empty; each case below fixes the previous error and
        // brings out the next check, name then email then uniqueness.
        setText(dialog, R.id.TILeditTextKisiAlertAd, "  ");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        refused(dialog, R.string.noContactName);
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Bora");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, " ");
        refused(dialog, R.string.noContactEmail);
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        // AYSE belongs to the seeded contact, so the new one is refused.
        refused(dialog, R.string.contactEmailExists);
        // After three refusals neither the adapter nor the table has a second contact.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, new RehberDAO().getAllRehber(vt).size());

        // Contacts are shown by name.
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Ali");
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        ok(dialog);
        assertFalse(dialog.isShowing());
        // Rows are ordered by name, so "Ali" comes before the older "Ayşe".
        assertEquals(List.of("Ali", "Ayşe"), texts(rv, R.id.textViewKisiAdi));
    }

    @Test
    public void editsContactKeepingEmailsUnique() {
        new RehberDAO().addNewKisi(vt, "Ayşe", AYSE);
        new RehberDAO().addNewKisi(vt, "Bora", BORA);
        KisilerActivity kisiler = contacts();
        RecyclerView rv = kisiler.findViewById(R.id.rvKisiler);

        // The edit dialog comes from Bora's own More menu and opens filled with Bora's name and
        // email.
        chooseFromMenu(row(rv, R.id.textViewKisiAdi, "Bora").findViewById(R.id.imageViewKisiMore), R.id.actionKisiDuzenle);
        AlertDialog dialog = shownDialog();
        assertEquals(context.getString(R.string.editContact), title(dialog));
        assertEquals("Bora", text(dialog, R.id.TILeditTextKisiAlertAd));
        assertEquals(BORA, text(dialog, R.id.TILeditTextKisiAlertEmail));
        // An empty name is refused when editing too.
        setText(dialog, R.id.TILeditTextKisiAlertAd, "");
        refused(dialog, R.string.noContactName);
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Aaron");
        // AYSE is used by another contact, so the edit is refused.
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        refused(dialog, R.string.contactEmailExists);
        // Its own email is not a clash.
        setText(dialog, R.id.TILeditTextKisiAlertEmail, BORA);
        ok(dialog);

        assertFalse(dialog.isShowing());
        // Renamed to Aaron, the row moves ahead of Ayşe.
        assertEquals(List.of("Aaron", "Ayşe"), texts(rv, R.id.textViewKisiAdi));
        assertEquals(BORA, text(row(rv, R.id.textViewKisiAdi, "Aaron"), R.id.textViewKisiEmail));
        // Found by email, the same record now carries the new name.
        assertEquals("Aaron", new RehberDAO().getKisiByEmail(vt, BORA).getKisiAdi());

        chooseFromMenu(row(rv, R.id.textViewKisiAdi, "Aaron").findViewById(R.id.imageViewKisiMore), R.id.actionKisiDuzenle);
        AlertDialog again = shownDialog();
        // Changing the email replaces the old one: BORA can no longer be found and there are still
        // two records.
        setText(again, R.id.TILeditTextKisiAlertEmail, "contactstest.aaron@example.com");
        ok(again);
        assertEquals("contactstest.aaron@example.com", text(row(rv, R.id.textViewKisiAdi, "Aaron"), R.id.textViewKisiEmail));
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

        chooseFromMenu(row(rv, R.id.textViewKisiAdi, "Ayşe").findViewById(R.id.imageViewKisiMore), R.id.actionKisiSil);
        assertEquals(List.of("Bora"), texts(rv, R.id.textViewKisiAdi));
        assertFalse(new RehberDAO().checkIfKisiExists(vt, AYSE));
        // One contact is left, so the welcome image stays hidden.
        assertEquals(View.INVISIBLE, welcomeImage.getVisibility());

        chooseFromMenu(row(rv, R.id.textViewKisiAdi, "Bora").findViewById(R.id.imageViewKisiMore), R.id.actionKisiSil);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, new RehberDAO().getAllRehber(vt).size());
        // Deleting the last contact shows both the welcome image and the welcome text again.
        assertEquals(View.VISIBLE, welcomeImage.getVisibility());
        assertEquals(View.VISIBLE, kisiler.findViewById(R.id.textViewKisilerWelcome).getVisibility());

        // The welcome image then adds a contact.
        welcomeImage.performClick();
        AlertDialog dialog = shownDialog();
        assertEquals(context.getString(R.string.newContact), title(dialog));
        setText(dialog, R.id.TILeditTextKisiAlertAd, "Cem");
        // AYSE was freed when its contact was deleted, so it is accepted for Cem.
        setText(dialog, R.id.TILeditTextKisiAlertEmail, AYSE);
        ok(dialog);
        assertEquals(List.of("Cem"), texts(rv, R.id.textViewKisiAdi));
        assertEquals(View.INVISIBLE, welcomeImage.getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private KisilerActivity contacts() {
        // setup runs create, start and resume, so the contacts seeded before the call are on
        // screen when it returns.
        return Robolectric.buildActivity(KisilerActivity.class, new Intent(context, KisilerActivity.class)).setup().get();
    }
}
