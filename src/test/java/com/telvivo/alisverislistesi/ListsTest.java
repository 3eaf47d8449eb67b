/*
 * Drives the lists screen and a list's detail screen under Robolectric, and checks each list-wide
 * action in both the views and the rows read back through ListelerDAO. Each test seeds lists and
 * items straight through the DAO with addList and addItem. It then opens screens with startLists,
 * openCard or startDetail, acts through dialogs, card menus and menu choices, and compares names,
 * counts, alarms and shared text. setUp takes the application context and the database from
 * installedDatabase before every test. listsController is the one piece of screen state held
 * across calls: startLists closes the old screen before building a new one, so a second call acts
 * as a restart.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists screen (ListelerActivity with ListeAdapter's cards) and the list-wide actions of a
 * list's detail screen: new, rename, copy, delete, reorder and share as text.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * A far-off alarm date, in the form addList is given, so each list seeded with it counts as
     * one scheduled alarm that the delete tests can watch disappear.
     */
    private static final String FUTURE_ALARM = "01/01/2099T10:00";
    /**
     * Trailer every expected share text ends with; it starts with its own newline, so after the
     * last item line's newline the text shows a blank line before it.
     */
    private static final String STORE = "\nhttps://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi";

    private Context context;
    private Veritabani vt;
    /**
     * Every DAO call is handed the database explicitly, so this one instance both seeds the data
     * and reads the results back.
     */
    private final ListelerDAO dao = new ListelerDAO();
    /**
     * Null until a test's first startLists call, since JUnit builds a new test object per test;
     * afterwards it holds the screen started last, so it can be torn down.
     */
    private ActivityController<ListelerActivity> listsController;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        vt = installedDatabase();
    }

    // ---- 2. New list ----

    @Test
    public void addButtonSavesNamedListAndOpensItsDetailScreen() {
        // The add button opens a name dialog. A padded name is stored trimmed, the dialog closes,
        // and the screen goes straight on to the new list's detail screen, where the welcome view
        // shows.
        ListelerActivity lists = startLists();

        lists.findViewById(R.id.fabListelerEkle).performClick();
        AlertDialog dialog = latestDialog();
        // Spaces on both sides are typed on purpose, so the stored name proves the input is
        // trimmed.
        nameField(dialog).setText("  Weekend  ");
        ok(dialog);

        assertFalse(dialog.isShowing());
        List<Liste> stored = dao.getAllLists(vt);
        assertEquals(1, stored.size());
        assertEquals("Weekend", stored.get(0).getListeAdi());
        // The detail screen checked here is the activity the lists screen started, not one built
        // by the test.
        ListeDetayActivity detail = follow(lists, ListeDetayActivity.class);
        assertEquals("Weekend", text(detail, R.id.textViewListeDetayAd));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.textViewListeDetayWelcome).getVisibility());
    }

    @Test
    public void newListRules_blankNameGivesDefaultName_newestOnTop_priceSetting_cancelSavesNothing() {
        // With this setting on, a newly created list must store 1 as its price flag, checked below
        // through getParaGoster.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("settingsListPriceSelection", true).apply();
        addList("Older", 0, "");
        ListelerActivity lists = startLists();

        // Cancelling saves nothing and gives the add button back.
        View fab = lists.findViewById(R.id.fabListelerEkle);
        fab.performClick();
        // While the dialog is open the add button stops taking clicks, so a double tap cannot open
        // two dialogs; the negative button gives it back.
        assertFalse(fab.isClickable());
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(fab.isClickable());
        assertEquals(1, dao.getAllLists(vt).size());

        // A name of spaces gives the default name; the list takes its id as its order, so it
        // comes first, and it shows prices as the setting says.
        fab.performClick();
        AlertDialog dialog = latestDialog();
        nameField(dialog).setText("   ");
        ok(dialog);
        Liste created = dao.getLatestList(vt);
        assertEquals(context.getString(R.string.newList), created.getListeAdi());
        // Seeded "Older" got a smaller id, so a manual order equal to the id puts the newer list
        // above it on the next load.
        assertEquals(created.getListeID(), created.getManuelSira());
        assertEquals(1, created.getParaGoster());
        // The detail screen receives the list as a serializable extra; comparing ids proves it is
        // the same stored row.
        Liste passed = (Liste) shadowOf(lists).getNextStartedActivity().getSerializableExtra("secilenListe");
        assertEquals(created.getListeID(), passed.getListeID());

        // Restarting reloads the cards from the database rather than trusting the screen's
        // in-memory list.
        lists = startLists();
        assertEquals(List.of(context.getString(R.string.newList), "Older"), rowNames(lists));
    }

    // ---- 3. Rename ----

    @Test
    public void renameFromCardAndFromDetailScreen() {
        Liste liste = addList("Market", 0, "");
        ListelerActivity lists = startLists();

        // The rename dialog from the card menu opens pre-filled with the current name.
        openCardMenu(lists, 0, R.id.actionListeCardMoreRename);
        AlertDialog dialog = latestDialog();
        assertEquals("Market", nameField(dialog).getText().toString());
        nameField(dialog).setText("Groceries");
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("Groceries", dao.getListbyID(vt, liste.getListeID()).getListeAdi());
        assertEquals(List.of("Groceries"), rowNames(lists));

        // The detail screen must show the new name, and its own rename must write through to the
        // same row.
        ListeDetayActivity detail = openCard(lists, 0);
        assertEquals("Groceries", text(detail, R.id.textViewListeDetayAd));
        choose(detail, R.id.actionListeDetayRename);
        dialog = latestDialog();
        // Padding again, to show the detail screen's rename also trims before saving and
        // displaying.
        nameField(dialog).setText(" Saturday ");
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals("Saturday", text(detail, R.id.textViewListeDetayAd));
        assertEquals("Saturday", dao.getListbyID(vt, liste.getListeID()).getListeAdi());
    }

    @Test
    public void renameRefusesBlankName_onCardAndOnDetailScreen() {
        Liste liste = addList("Market", 0, "");
        ListelerActivity lists = startLists();

        openCardMenu(lists, 0, R.id.actionListeCardMoreRename);
        AlertDialog dialog = latestDialog();
        nameField(dialog).setText("   ");
        ok(dialog);
        // A blank name keeps the dialog open and shows the noListName toast instead of saving.
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.noListName), ShadowToast.getTextOfLatestToast());
        assertEquals("Market", dao.getListbyID(vt, liste.getListeID()).getListeAdi());

        ListeDetayActivity detail = startDetail(liste);
        choose(detail, R.id.actionListeDetayRename);
        dialog = latestDialog();
        nameField(dialog).setText("");
        // Clears the toast from the card attempt, so the next check can only pass if the detail
        // screen raises its own toast.
        ShadowToast.reset();
        ok(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.noListName), ShadowToast.getTextOfLatestToast());
        assertEquals("Market", text(detail, R.id.textViewListeDetayAd));
        assertEquals("Market", dao.getListbyID(vt, liste.getListeID()).getListeAdi());
    }

    // ---- 4. Copy ----

    @Test
    public void copyIntoNewListAndIntoExistingList() {
        Liste home = addList("Home", 0, "");
        addItem(home, "Milk", 1, 1.0, 0);
        Liste market = addList("Market", 0, "");
        addItem(market, "Milk", 2, 1.0, 0);
        addItem(market, "Bread", 1, 3.0, 1);
        // Market was added last, so it is row 0.
        ListelerActivity lists = startLists();   // Market, Home

        openCardMenu(lists, 0, R.id.actionListeCardMoreCopy);
        AlertDialog dialog = latestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editTextCopyList);
        // The copy dialog suggests the source name followed by the copy word in brackets.
        assertEquals("Market (" + context.getString(R.string.copy) + ")", name.getText().toString());
        ok(dialog);
        assertFalse(dialog.isShowing());
        Liste copy = dao.getLatestList(vt);
        assertEquals("Market (" + context.getString(R.string.copy) + ")", copy.getListeAdi());
        // Market has 2 rows and only Bread was added as checked, so the copy must carry 2 and 1 as
        // its counts.
        assertEquals(2, copy.getUrunAdedi());
        assertEquals(1, copy.getSeciliAdedi());
        assertEquals(List.of("Bread 1.0", "Milk 2.0"), items(copy.getListeID()));
        // The copy is the newest list, so it comes first and Market moves to row 1.
        assertEquals(List.of(copy.getListeAdi(), "Market", "Home"), rowNames(lists));

        openCardMenu(lists, 1, R.id.actionListeCardMoreCopy);   // Market again
        dialog = latestDialog();
        dialog.findViewById(R.id.radioButtonExisting).performClick();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinnerCopyList);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        spinner.setSelection(2);   // Home
        ok(dialog);
        assertFalse(dialog.isShowing());
        // Home held Milk at 1; Market's Milk 2 merges into it for 3, and Bread is added as a new
        // row.
        assertEquals(List.of("Bread 1.0", "Milk 3.0"), items(home.getListeID()));
        Liste homeAfter = dao.getListbyID(vt, home.getListeID());
        assertEquals(2, homeAfter.getUrunAdedi());
        assertEquals(1, homeAfter.getSeciliAdedi());
        // Home is row 2 after the copy; its card shows selected over total, here 1 checked of 2
        // rows.
        assertEquals("(1 / 2)", text(row(list(lists), 2), R.id.textViewListeCardSecilenMiktari));
        // Copying into another list leaves the source's rows as they were.
        assertEquals(List.of("Bread 1.0", "Milk 2.0"), items(market.getListeID()));
    }

    @Test
    public void copyRules_blankNewNameRefused_mergeIgnoresCaseKeepsTargetRowAndCountsOnlyNewRows() {
        Liste target = addList("Target", 0, "");
        addItem(target, "milk", 1, 5.0, 1);
        addItem(target, "Eggs", 6, 2.0, 0);
        Liste source = addList("Source", 0, "");
        addItem(source, "Milk", 2, 1.0, 1);   // selected duplicate
        addItem(source, "Bread", 1, 3.0, 0);
        addItem(source, "Tea", 1, 4.0, 1);
        ListelerActivity lists = startLists();   // Source, Target

        openCardMenu(lists, 0, R.id.actionListeCardMoreCopy);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCopyList)).setText("  ");
        ok(dialog);
        // On a blank new name the dialog stays open and no third list is made, so the same dialog
        // can still be used below.
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.noListName), ShadowToast.getTextOfLatestToast());
        assertEquals(2, dao.getAllLists(vt).size());

        // Switching to an existing list replaces the name check, so the blank name no longer
        // blocks the copy.
        dialog.findViewById(R.id.radioButtonExisting).performClick();
        ((Spinner) dialog.findViewById(R.id.spinnerCopyList)).setSelection(1);   // Target
        ok(dialog);
        assertFalse(dialog.isShowing());

        // "Milk" merges into "milk": quantities added, the target's price, check and spelling kept.
        ListeDetay milk = dao.getListeDetayByListeIDandUrunAdi(vt, target.getListeID(), "MILK");
        assertEquals("milk", milk.getUrunAdi());
        assertEquals(3.0, milk.getMiktar(), 0);
        assertEquals(5.0, milk.getFiyat(), 0);
        // Bread and Tea arrive as new rows; Eggs, which the source lacked, is untouched.
        assertEquals(List.of("Bread 1.0", "Eggs 6.0", "milk 3.0", "Tea 1.0"), items(target.getListeID()));
        // 2 rows + 3 copied - 1 merged = 4 rows; 1 selected + 2 copied selected - 1 merged selected = 2.
        Liste after = dao.getListbyID(vt, target.getListeID());
        assertEquals(4, after.getUrunAdedi());
        assertEquals(2, after.getSeciliAdedi());
        // Copying into an existing list creates no new list.
        assertEquals(2, dao.getAllLists(vt).size());
    }

    // ---- 5. Delete ----

    @Test
    public void deleteFromCardAndFromDetailScreenRemovesItemsAndAlarm() {
        Liste first = addList("First", 0, FUTURE_ALARM);
        addItem(first, "Milk", 1, 0, 0);
        Liste second = addList("Second", 0, FUTURE_ALARM);
        addItem(second, "Bread", 1, 0, 0);
        ListelerActivity lists = startLists();   // Second, First
        // Both alarms are pending before anything is deleted, so each later count shows one alarm
        // going with its list.
        assertEquals(2, alarms().getScheduledAlarms().size());

        openCardMenu(lists, 0, R.id.actionListeCardMoreSil);
        ok(latestDialog());
        // Looking up a deleted id gives back a list with no name rather than null, so the test
        // checks the name.
        assertNull(dao.getListbyID(vt, second.getListeID()).getListeAdi());
        // getSelectedListDetay also returns unchecked rows, as the copy tests show with Bread, so
        // an empty result means every item row is gone.
        assertEquals(0, dao.getSelectedListDetay(vt, second.getListeID()).size());
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(List.of("First"), rowNames(lists));

        ListeDetayActivity detail = openCard(lists, 0);
        choose(detail, R.id.actionListeDetaySil);
        ok(latestDialog());
        // Deleting from the detail screen closes it, since its list no longer exists.
        assertTrue(detail.isFinishing());
        assertEquals(0, dao.getAllLists(vt).size());
        assertEquals(0, dao.getSelectedListDetay(vt, first.getListeID()).size());
        assertEquals(0, alarms().getScheduledAlarms().size());

        // After a restart with no lists left, the empty screen shows its welcome text.
        lists = startLists();
        assertEquals(0, list(lists).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lists.findViewById(R.id.textViewListelerWelcome).getVisibility());
    }

    @Test
    public void deleteRules_noKeepsList_lastDeletedListShowsWelcome_otherListsKeepTheirItems() {
        Liste keep = addList("Keep", 0, "");
        addItem(keep, "Milk", 1, 0, 0);
        Liste gone = addList("Gone", 0, "");
        addItem(gone, "Milk", 1, 0, 0);
        ListelerActivity lists = startLists();   // Gone, Keep

        openCardMenu(lists, 0, R.id.actionListeCardMoreSil);
        // The negative button of the delete confirmation keeps both lists.
        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, dao.getAllLists(vt).size());

        openCardMenu(lists, 0, R.id.actionListeCardMoreSil);
        ok(latestDialog());
        assertEquals(List.of("Keep"), rowNames(lists));
        // Keep's Milk survives although Gone held an item of the same name, so items are removed
        // per list, not per name.
        assertEquals(List.of("Milk 1.0"), items(keep.getListeID()));
        // The welcome stays hidden while at least one list remains and shows on this screen once
        // the last is deleted.
        assertEquals(View.INVISIBLE, lists.findViewById(R.id.textViewListelerWelcome).getVisibility());

        openCardMenu(lists, 0, R.id.actionListeCardMoreSil);
        ok(latestDialog());
        assertEquals(0, list(lists).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, lists.findViewById(R.id.textViewListelerWelcome).getVisibility());
        assertEquals(View.VISIBLE, lists.findViewById(R.id.imageViewListelerWelcome).getVisibility());
    }

    // ---- 7. Reorder ----

    @Test
    public void draggingAListKeepsTheNewOrderAfterRestart() {
        addList("A", 0, "");
        addList("B", 0, "");
        addList("C", 0, "");
        ListelerActivity lists = startLists();
        // Lists added in order A, B, C show newest first.
        assertEquals(List.of("C", "B", "A"), rowNames(lists));

        // One step down swaps the top two rows at once on screen.
        drag(lists, 0, 1);
        assertEquals(List.of("B", "C", "A"), rowNames(lists));

        // The order read after a restart proves the drag was written to the database.
        lists = startLists();
        assertEquals(List.of("B", "C", "A"), rowNames(lists));
    }

    @Test
    public void reorderRules_dragOverSeveralRows_andAfterCopyOrDeleteOnTheSameScreen() {
        addList("A", 0, "");
        addList("B", 0, "");
        addList("C", 0, "");
        ListelerActivity lists = startLists();   // C, B, A

        // A drag passes row by row: C from the top to the bottom.
        drag(lists, 0, 1);
        // The second step continues from C's new position 1 to 2.
        drag(lists, 1, 2);
        assertEquals(List.of("B", "A", "C"), rowNames(lists));

        // The cards reload after a delete or a copy; a drag then still moves the rows shown.
        openCardMenu(lists, 1, R.id.actionListeCardMoreSil);   // A
        ok(latestDialog());
        // B's copy named "D" is new, so it goes to the top above B and C.
        openCardMenu(lists, 0, R.id.actionListeCardMoreCopy);  // B into "D"
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.editTextCopyList)).setText("D");
        ok(dialog);
        assertEquals(List.of("D", "B", "C"), rowNames(lists));

        // Swapping B and C after the reloads proves the drag works on the rows now shown.
        drag(lists, 1, 2);
        assertEquals(List.of("D", "C", "B"), rowNames(lists));
        lists = startLists();
        assertEquals(List.of("D", "C", "B"), rowNames(lists));
    }

    // ---- 8. Share as text ----

    @Test
    public void shareAsTextFromCardAndFromDetailScreen() {
        Liste liste = addList("Market", 0, "");
        addItem(liste, "Milk", 2, 1.0, 0);
        addItem(liste, "Bread", 1, 3.0, 0);
        ListelerActivity lists = startLists();
        // The shared text is the list name with a colon, a blank line, then one line per item of
        // name, four spaces and "x" with the quantity; Bread comes before Milk although Milk was
        // added first.
        String expected = "Market:\n\nBread    x1\nMilk    x2\n" + STORE;

        openCardMenu(lists, 0, R.id.actionListeCardMoreWith);
        // The card menu's share starts a chooser wrapping a plain-text send.
        assertEquals(expected, sharedText(shadowOf(lists).getNextStartedActivity()));

        ListeDetayActivity detail = openCard(lists, 0);
        choose(detail, R.id.actionListeDetayWith);
        assertEquals(expected, sharedText(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void shareRules_quantitiesTrimmed_orderFollowsTheListsSort() {
        Liste liste = addList("Mix", 2, "");   // insertion order
        addItem(liste, "Tea", 1.5, 0, 1);
        addItem(liste, "Rice", 1.256, 0, 0);
        addItem(liste, "Apples", 2.0, 0, 0);
        addItem(liste, "Corn", 1, 0, 0);
        ListelerActivity lists = startLists();

        // Insertion order, unchecked rows first; 1.5 stays, 2.0 loses its zero, 1.256 is rounded.
        openCardMenu(lists, 0, R.id.actionListeCardMoreWith);
        assertEquals("Mix:\n\nRice    x1.26\nApples    x2\nCorn    x1\nTea    x1.5\n" + STORE,
                sharedText(shadowOf(lists).getNextStartedActivity()));

        // The detail screen shares in the order it is sorted by: alphabetic, then special.
        ListeDetayActivity detail = openCard(lists, 0);
        choose(detail, R.id.actionListeDetayAlphabetic);
        choose(detail, R.id.actionListeDetayWith);
        assertEquals("Mix:\n\nApples    x2\nCorn    x1\nRice    x1.26\nTea    x1.5\n" + STORE,
                sharedText(shadowOf(detail).getNextStartedActivity()));
        // After the alphabetic sort the rows come back as Apples, Corn, Rice, Tea, so these
        // indexes give Corn 1, Rice 2 and Apples 3.
        List<ListeDetay> rows = dao.getSelectedListDetay(vt, liste.getListeID());   // Apples, Corn, Rice, Tea
        dao.setManuelSiraForListeDetay(vt, rows.get(1).getDetayID(), 1);
        dao.setManuelSiraForListeDetay(vt, rows.get(2).getDetayID(), 2);
        dao.setManuelSiraForListeDetay(vt, rows.get(0).getDetayID(), 3);
        // Special order then shares Corn, Rice, Apples, with checked Tea still last.
        choose(detail, R.id.actionListeDetaySpecial);
        choose(detail, R.id.actionListeDetayWith);
        assertEquals("Mix:\n\nCorn    x1\nRice    x1.26\nApples    x2\nTea    x1.5\n" + STORE,
                sharedText(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void shareFromCardOfAHandOrderedListFollowsTheHandOrder() {
        Liste liste = addList("Clean", 3, "");   // hand order, as after a drag
        addItem(liste, "Soap", 4, 0, 0);
        addItem(liste, "Sponge", 2, 0, 0);
        // By insertion the rows are Soap then Sponge, so Sponge gets 1 and Soap gets 2 to reverse
        // them.
        List<ListeDetay> rows = dao.getSelectedListDetayByInsertion(vt, liste.getListeID());
        dao.setManuelSiraForListeDetay(vt, rows.get(1).getDetayID(), 1);
        dao.setManuelSiraForListeDetay(vt, rows.get(0).getDetayID(), 2);
        ListelerActivity lists = startLists();

        openCardMenu(lists, 0, R.id.actionListeCardMoreWith);
        assertEquals("Clean:\n\nSponge    x2\nSoap    x4\n" + STORE, sharedText(shadowOf(lists).getNextStartedActivity()));
    }

    // ---- helpers ----

    private Liste addList(String name, int siralama, String alarmDate) {
        // Passes 0 as the argument before the sort mode in every list this test file seeds.
        return Screens.addList(vt, name, 0, siralama, alarmDate);
    }

    /**
     * Inserts one item row, then raises the list's own counts by reading the stored row: the item
     * count by 1 and the selected count by checked, so adding "Tea" with checked 1 to a list at 0
     * and 0 leaves 1 and 1.
     */
    private void addItem(Liste liste, String name, double quantity, double price, int checked) {
        dao.addUrunToListDetay(vt, liste.getListeID(), name, quantity, price, checked, 500, 0);
        Liste stored = dao.getListbyID(vt, liste.getListeID());
        dao.setUrunVeSeciliAdediForListe(vt, liste.getListeID(), stored.getUrunAdedi() + 1, stored.getSeciliAdedi() + checked);
    }

    /**
     * Gives each row of a list as name and quantity, for example "Milk 2.0", from Java's double
     * text, so a whole quantity of 3 reads "3.0".
     */
    private List<String> items(int listeID) {
        List<String> names = new ArrayList<>();
        for (ListeDetay ld : dao.getSelectedListDetay(vt, listeID)) {
            names.add(ld.getUrunAdi() + " " + ld.getMiktar());
        }
        // Sorting without case makes the checks independent of storage order and puts "milk 3.0"
        // between "Eggs 6.0" and "Tea 1.0".
        names.sort(String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    /** Opens the lists screen; a screen opened before is closed first, as on a restart. */
    private ListelerActivity startLists() {
        if (listsController != null) {
            // The old screen goes through pause, stop and destroy in lifecycle order before a new
            // one replaces it.
            listsController.pause().stop().destroy();
        }
        // setup() runs the new screen through create, start and resume, so its cards are loaded
        // from the database afresh.
        listsController = Robolectric.buildActivity(ListelerActivity.class,
                new Intent(context, ListelerActivity.class)).setup();
        idle();
        return listsController.get();
    }

    private RecyclerView list(ListelerActivity lists) {
        RecyclerView rv = lists.findViewById(R.id.rvListeler);
        layout(rv);
        return rv;
    }

    /**
     * Reads each card's name view in the order the rows are shown.
     */
    private List<String> rowNames(ListelerActivity lists) {
        return texts(lists.findViewById(R.id.rvListeler), R.id.textViewListeCardAd);
    }

    private ListeDetayActivity openCard(ListelerActivity lists, int position) {
        // The click goes to the card view inside the row, the view that opens the detail screen.
        row(list(lists), position).findViewById(R.id.cardViewListeCard).performClick();
        ListeDetayActivity detail = follow(lists, ListeDetayActivity.class);
        idle();
        return detail;
    }

    /**
     * Simulates one drag step on the screen's drag callback: a move from one row to another, then
     * the release call that ends the drag. A move over several rows is done as several one-step
     * calls, as the reorder rules test does.
     */
    private void drag(ListelerActivity lists, int from, int to) {
        RecyclerView rv = list(lists);
        // The view holders are looked up by adapter position, so both rows must be laid out, which
        // list() takes care of.
        lists.simpleCallback.onMove(rv, rv.findViewHolderForAdapterPosition(from), rv.findViewHolderForAdapterPosition(to));
        lists.simpleCallback.clearView(rv, rv.findViewHolderForAdapterPosition(to));
        idle();
    }

    private static EditText nameField(AlertDialog dialog) {
        // The add dialog and both rename dialogs use this same name field id.
        return (EditText) dialog.findViewById(R.id.TILeditViewlistelerAlertDialogAdListeAdi);
    }

    /**
     * Fails the test unless a chooser was started around an ACTION_SEND of text/plain, then
     * returns the text that send carries.
     */
    private static String sharedText(Intent started) {
        assertNotNull(started);
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private org.robolectric.shadows.ShadowAlarmManager alarms() {
        // The alarm manager's Robolectric shadow lists the alarms still scheduled, which the
        // delete tests count.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }
}
