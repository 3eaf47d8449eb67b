/*
 * Tests the list detail screen against lists written straight into the app's database through
 * ListelerDAO. newList stores a list, its items and their counts, startDetail opens the screen on
 * it, and each test drives clicks, menu choices, dialogs or touch drags. Results are read both
 * from the rows shown, through rowNames and row, and from what ListelerDAO reads back, through
 * stored, itemNamed and storedHandOrder. The siralama values match the sort menu as the sort test
 * asserts: 0 alphabetical, 1 category, 2 insertion, 3 hand order. Cost figures sum quantity times
 * price over the chosen items, for example 2 × 1.5 + 1 × 2.25 + 12 × 0.25 = $8.25.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The list detail screen: checking items and the cost label, sorting and dragging items, editing
 * and deleting items.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDetailTest {

    private Context context;
    /**
     * Database handle the DAO helpers below use to seed lists and read them back.
     */
    private Veritabani vt;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // An installed app: the catalog database is in place; ads are removed so no banner shows.
        vt = installedDatabase();
        ListelerActivity.adsActive = false;
    }

    // ---- check / uncheck, cost label -------------------------------------------------

    @Test
    public void checkingItemsFollowsInCountsAndCostLabelCycles() {
        // Arguments of item are name, quantity, price, checked flag and category ID; with siralama
        // 0 the rows start alphabetical: Bread, Eggs, Milk.
        Liste liste = newList("Market", 1, 0,
                item("Milk", 2, 1.5, 0, 2), item("Bread", 1, 2.25, 0, 3), item("Eggs", 12, 0.25, 0, 2));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        TextView maliyet = activity.findViewById(R.id.textViewListeDetayMaliyet);
        TextView sonuc = activity.findViewById(R.id.textViewListeDetaySonuc);

        assertEquals("Market", text(activity, R.id.textViewListeDetayAd));
        assertEquals(context.getString(R.string.total), maliyet.getText().toString());
        assertEquals("$8.25", sonuc.getText().toString());
        assertEquals(List.of("Bread", "Eggs", "Milk"), rowNames(rv));
        // Nothing is checked yet, so "delete checked" is disabled.
        assertFalse(menuItem(activity, R.id.actionListeDetaySeciliSil).isEnabled());

        // Check Bread: it moves below the unchecked ones, struck through; the total stays.
        row(rv, 0).findViewById(R.id.imageViewCardListeDetayCheck).performClick();
        assertEquals(List.of("Eggs", "Milk", "Bread"), rowNames(rv));
        View bread = row(rv, 2);
        assertEquals(R.drawable.checkboxcheckedwhite,
                shadowOf(((ImageView) bread.findViewById(R.id.imageViewCardListeDetayCheck)).getDrawable()).getCreatedFromResId());
        assertTrue((((TextView) bread.findViewById(R.id.textViewCardListeDetayMalzemeAdi)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("$8.25", sonuc.getText().toString());
        // The stored list's checked count follows each tap.
        assertEquals(1, stored(liste).getSeciliAdedi());
        assertTrue(menuItem(activity, R.id.actionListeDetaySeciliSil).isEnabled());

        // The label cycles total -> selected -> ..., and the figure follows further checks.
        maliyet.performClick();
        assertEquals(context.getString(R.string.selected), maliyet.getText().toString());
        // "Selected" covers only Bread: 1 × 2.25.
        assertEquals("$2.25", sonuc.getText().toString());
        row(rv, 0).findViewById(R.id.textViewCardListeDetayMalzemeAdi).performClick(); // Eggs, by its name
        // Tapping the name toggles the item like the box does; Eggs adds 12 × 0.25 = 3, giving
        // 5.25.
        assertEquals("$5.25", sonuc.getText().toString());
        assertEquals(2, stored(liste).getSeciliAdedi());
        // The checked group is also alphabetical, so Eggs goes after Bread.
        assertEquals(List.of("Milk", "Bread", "Eggs"), rowNames(rv));
        row(rv, 1).findViewById(R.id.imageViewCardListeDetayCheck).performClick(); // uncheck Bread
        // Only Eggs is checked now: 12 × 0.25 = 3, shown as "$3" without decimals.
        assertEquals("$3", sonuc.getText().toString());
        assertEquals(1, stored(liste).getSeciliAdedi());
        assertEquals(0, itemNamed(liste, "Bread").getSecili());

        maliyet.performClick();
        assertEquals(context.getString(R.string.remaining), maliyet.getText().toString());
        // Remaining is total minus selected: 8.25 − 3 = 5.25, the price of the unchecked Milk and
        // Bread.
        assertEquals("$5.25", sonuc.getText().toString());
        maliyet.performClick();
        assertEquals(context.getString(R.string.total), maliyet.getText().toString());
        // The third click brings the label back to total.
        assertEquals("$8.25", sonuc.getText().toString());

        // Unchecking the last checked item disables "delete checked".
        row(rv, 2).findViewById(R.id.imageViewCardListeDetayCheck).performClick();
        assertEquals(0, stored(liste).getSeciliAdedi());
        assertFalse(menuItem(activity, R.id.actionListeDetaySeciliSil).isEnabled());
    }

    @Test
    public void pricesAreShownOrHiddenFromTheMenu() {
        // paraGoster 0 stores the list with prices hidden.
        Liste liste = newList("Hidden", 0, 0, item("Milk", 2, 1.5, 0, 2), item("Bread", 1, 2.25, 0, 3));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        MenuItem fiyat = menuItem(activity, R.id.actionListeDetayFiyatGoster);

        assertFalse(fiyat.isChecked());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewListeDetaySonuc).getVisibility());
        View bread = row(rv, 0);
        View milk = row(rv, 1);
        assertEquals(View.INVISIBLE, bread.findViewById(R.id.textViewCardListeDetayFiyat).getVisibility());
        assertEquals(View.INVISIBLE, bread.findViewById(R.id.textViewCardListeDetayMiktar).getVisibility()); // quantity 1
        assertEquals(View.VISIBLE, milk.findViewById(R.id.textViewCardListeDetayMiktar).getVisibility());
        // With prices hidden the quantity reads "x2"; once prices show it gains a leading space, "
        // x2".
        assertEquals("x2", text(milk, R.id.textViewCardListeDetayMiktar));

        // The menu toggle stores paraGoster 1 and shows the total of Milk 3 and Bread 2.25.
        activity.onOptionsItemSelected(fiyat);
        assertTrue(fiyat.isChecked());
        assertEquals(1, stored(liste).getParaGoster());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewListeDetayMaliyet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewListeDetaySonuc).getVisibility());
        assertEquals("$5.25", text(activity, R.id.textViewListeDetaySonuc));
        // Row views are read again after the toggle, because the rows are bound again.
        milk = row(rv, 1);
        assertEquals(View.VISIBLE, milk.findViewById(R.id.textViewCardListeDetayFiyat).getVisibility());
        assertEquals("$1.5", text(milk, R.id.textViewCardListeDetayFiyat));
        assertEquals(" x2", text(milk, R.id.textViewCardListeDetayMiktar));
        // With prices shown, even a quantity of 1 is visible.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.textViewCardListeDetayMiktar).getVisibility());

        activity.onOptionsItemSelected(fiyat);
        assertFalse(fiyat.isChecked());
        assertEquals(0, stored(liste).getParaGoster());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.textViewListeDetaySonuc).getVisibility());
        assertEquals(View.INVISIBLE, row(rv, 1).findViewById(R.id.textViewCardListeDetayFiyat).getVisibility());
    }

    // ---- sort and drag ---------------------------------------------------------------

    @Test
    public void sortMenuOrdersItemsByNameCategoryInsertionAndHand() {
        // New lists start sorted by category (ListelerActivity stores siralama 1).
        Liste liste = newList("Sorted", 0, 1,
                item("Tomato", 1, 0, 0, 1), item("bread", 1, 0, 0, 3), item("Milk", 1, 0, 0, 2), item("Apple", 1, 0, 1, 1));
        // Categories are Tomato 1, Milk 2, bread 3, while Apple is checked and so sorts after
        // every unchecked item.
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        MenuItem sortBy = menuItem(activity, R.id.actionListeDetaySort);

        // Unchecked items first in every order; within a group the chosen order.
        assertEquals(List.of("Tomato", "Milk", "bread", "Apple"), rowNames(rv));
        // The sort item's title names the order in use, built the same way as sortTitle.
        assertEquals(sortTitle(R.string.sortCategory), sortBy.getTitle().toString());

        choose(activity, R.id.actionListeDetayAlphabetic);
        // Alphabetical order ignores case: lowercase "bread" comes before "Milk", where a plain
        // String comparison would put it last.
        assertEquals(List.of("bread", "Milk", "Tomato", "Apple"), rowNames(rv));
        assertEquals(sortTitle(R.string.sortAlphabetic), sortBy.getTitle().toString());
        assertEquals(0, stored(liste).getSiralama());

        choose(activity, R.id.actionListeDetayInsertion);
        // Insertion order is the order newList added the items.
        assertEquals(List.of("Tomato", "bread", "Milk", "Apple"), rowNames(rv));
        assertEquals(sortTitle(R.string.sortInsertion), sortBy.getTitle().toString());
        assertEquals(2, stored(liste).getSiralama());

        choose(activity, R.id.actionListeDetayCategory);
        assertEquals(List.of("Tomato", "Milk", "bread", "Apple"), rowNames(rv));
        assertEquals(1, stored(liste).getSiralama());

        // Hand order follows the stored manuelSira.
        new ListelerDAO().setManuelSiraForListeDetay(vt, itemNamed(liste, "Milk").getDetayID(), 1);
        new ListelerDAO().setManuelSiraForListeDetay(vt, itemNamed(liste, "Tomato").getDetayID(), 2);
        new ListelerDAO().setManuelSiraForListeDetay(vt, itemNamed(liste, "bread").getDetayID(), 3);
        choose(activity, R.id.actionListeDetaySpecial);
        assertEquals(List.of("Milk", "Tomato", "bread", "Apple"), rowNames(rv));
        assertEquals(sortTitle(R.string.sortSpecial), sortBy.getTitle().toString());
        assertEquals(3, stored(liste).getSiralama());
    }

    @Test
    public void draggingAnItemSwitchesToHandOrderAndIsKept() {
        // Every row starts with the same price and quantity; only Done is checked, so it stays
        // last.
        Liste liste = newList("Drag", 0, 0,
                item("Apple", 1, 0, 0, 1), item("Bread", 1, 0, 0, 3), item("Cheese", 1, 0, 0, 2), item("Done", 1, 0, 1, 2));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        assertEquals(List.of("Apple", "Bread", "Cheese", "Done"), rowNames(rv));

        // Drag Apple down below Bread.
        drag(rv, 0, 1);
        assertEquals(List.of("Bread", "Apple", "Cheese", "Done"), rowNames(rv));
        assertEquals(List.of("Bread", "Apple", "Cheese", "Done"), storedHandOrder(liste));
        // A drag alone switches the stored order to hand order (3) and renames the sort item.
        assertEquals(3, stored(liste).getSiralama());
        assertEquals(sortTitle(R.string.sortSpecial), menuItem(activity, R.id.actionListeDetaySort).getTitle().toString());

        // Once in hand order, a further drag (Cheese up over Apple) swaps the two stored places.
        drag(rv, 2, 1);
        assertEquals(List.of("Bread", "Cheese", "Apple", "Done"), rowNames(rv));
        assertEquals(List.of("Bread", "Cheese", "Apple", "Done"), storedHandOrder(liste));

        // A drag across the checked/unchecked boundary moves nothing.
        drag(rv, 2, 3);
        // Row 3 is the checked Done, so moving Apple onto it changes neither the rows nor the
        // stored order.
        assertEquals(List.of("Bread", "Cheese", "Apple", "Done"), rowNames(rv));
        assertEquals(List.of("Bread", "Cheese", "Apple", "Done"), storedHandOrder(liste));

        // The hand order is what the screen shows when it is opened again.
        ListeDetayActivity again = startDetail(stored(liste));
        assertEquals(List.of("Bread", "Cheese", "Apple", "Done"), rowNames(again.findViewById(R.id.rvListeDetay)));
    }

    @Test
    public void handOrderFromADragStaysWhenRowsAreShownAgain() {
        // Forty rows are more than fit on screen, so scrolling recycles row views.
        Object[][] items = new Object[40][];
        for (int i = 0; i < items.length; i++) {
            // Zero-padded names, Item00 to Item39, make alphabetical order the same as numeric
            // order.
            items[i] = item(String.format("Item%02d", i), 1, 0, 0, 1);
        }
        Liste liste = newList("Long", 0, 0, items);
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);

        drag(rv, 0, 1);
        // Only the first three rows are read, since the rest may not be laid out.
        assertEquals(List.of("Item01", "Item00", "Item02"), rowNames(rv, 3));

        // Editing the moved row offers that row's item.
        AlertDialog dialog = editDialog(rv, 1);
        // yeni1 is the name field of the edit dialog shown while prices are hidden, as in
        // editWithPricesHiddenKeepsThePrice.
        assertEquals("Item00", text(dialog, R.id.yeni1));
        // Cancelling leaves the item unchanged.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);

        // Scrolling to the end and back binds the first rows again.
        rv.scrollToPosition(39);
        idle();
        layout(rv);
        rv.scrollToPosition(0);
        assertEquals(List.of("Item01", "Item00", "Item02"), rowNames(rv, 3));
        // The stored hand order agrees with the rows shown.
        assertEquals(List.of("Item01", "Item00", "Item02"), storedHandOrder(liste).subList(0, 3));
    }

    @Test
    public void itemsAddedByButtonOrByNameTapTakeTheirInsertionPlaceInHandOrder() {
        // An older list's rows make detail IDs run ahead of the new list's item count.
        newList("Older", 0, 0, item("Rice", 1, 0, 0, 1), item("Salt", 1, 0, 0, 1));
        // Sorted by insertion and empty, since no items are passed; the items are added from the
        // catalog screens below.
        Liste liste = newList("Picnic", 0, 2);
        ListeDetayActivity activity = startDetail(liste);
        // The add button opens the category screen, and follow starts each screen opened next.
        activity.findViewById(R.id.fabListeDetayEkle).performClick();
        UrunKategoriActivity kategoriler = follow(activity, UrunKategoriActivity.class);
        row(kategoriler.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi, "Dairy")
                .findViewById(R.id.cardViewUrunKategori).performClick();
        RecyclerView rv = follow(kategoriler, UrunlerActivity.class).findViewById(R.id.rvUrunler);

        // Milk is added with its add icon, Cheese by tapping its name.
        row(rv, R.id.textViewUrunCardAdi, "Milk").findViewById(R.id.imageViewUrunCardEkle).performClick();
        row(rv, R.id.textViewUrunCardAdi, "Cheese").findViewById(R.id.textViewUrunCardAdi).performClick();
        // Each added item gets a hand place in the order it was added, despite the older list's
        // higher detail IDs.
        assertEquals(List.of("Milk", "Cheese"), storedHandOrder(liste));
    }

    // ---- edit, delete, delete checked ------------------------------------------------

    @Test
    public void editingAnItemFromItsMenuStoresNameQuantityAndPrice() {
        Liste liste = newList("Edit", 1, 0, item("Milk", 2, 1.5, 0, 2), item("Bread", 1, 2.25, 0, 3));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);

        // Row 1 is Milk, since Bread sorts first.
        AlertDialog dialog = editDialog(rv, 1);
        EditText ad = dialog.findViewById(R.id.TILeditTextListeDetayAlertAd);
        EditText miktar = dialog.findViewById(R.id.TILeditTextListeDetayAlertMiktar);
        EditText fiyat = dialog.findViewById(R.id.TILeditTextListeDetayAlertFiyat);
        assertEquals("Milk", ad.getText().toString());
        assertEquals("2", miktar.getText().toString());
        assertEquals("1.5", fiyat.getText().toString());

        // The trailing space is trimmed on save; the item is then found under "Cheese".
        ad.setText("Cheese ");
        miktar.setText("3");
        fiyat.setText("4.5");
        ok(dialog);

        assertFalse(dialog.isShowing());
        ListeDetay cheese = itemNamed(liste, "Cheese");
        assertNotNull(cheese);
        assertEquals(3, cheese.getMiktar(), 0);
        assertEquals(4.5, cheese.getFiyat(), 0);
        assertEquals(2, cheese.getKategoriID()); // the catalog's category of Cheese (Dairy)
        assertEquals(List.of("Bread", "Cheese"), rowNames(rv));
        assertEquals("$4.5", text(row(rv, 1), R.id.textViewCardListeDetayFiyat));
        assertEquals(" x3", text(row(rv, 1), R.id.textViewCardListeDetayMiktar));
        // 3 × 4.5 = 13.5 plus Bread's 2.25 gives 15.75.
        assertEquals("$15.75", text(activity, R.id.textViewListeDetaySonuc));
    }

    @Test
    public void editDialogRefusesEmptyNameAndInvalidQuantityOrPrice() {
        Liste liste = newList("Invalid", 1, 0, item("Milk", 2, 1.5, 0, 2));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        AlertDialog dialog = editDialog(rv, 0);
        EditText ad = dialog.findViewById(R.id.TILeditTextListeDetayAlertAd);
        EditText miktar = dialog.findViewById(R.id.TILeditTextListeDetayAlertMiktar);
        EditText fiyat = dialog.findViewById(R.id.TILeditTextListeDetayAlertFiyat);

        // Each row holds the name, quantity and price to enter, then the toast expected; a lone
        // "." counts as no number.
        String[][] refused = {
                {"  ", "2", "1.5", context.getString(R.string.noProductName)},
                {"Milk", "", "1.5", context.getString(R.string.noProductAmount)},
                {"Milk", ".", "1.5", context.getString(R.string.noProductAmount)},
                {"Milk", "0", "1.5", context.getString(R.string.positiveProductAmount)},
                {"Milk", "2", "", context.getString(R.string.noProductPrice)},
                {"Milk", "2", ".", context.getString(R.string.noProductPrice)},
                {"Milk", "2", "-1", context.getString(R.string.positiveProductPrice)},
        };
        // Every case must be refused with its toast while the dialog stays open.
        for (String[] c : refused) {
            ad.setText(c[0]);
            miktar.setText(c[1]);
            fiyat.setText(c[2]);
            ok(dialog);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
        }
        // After all the refusals the stored Milk still has quantity 2 and price 1.5.
        ListeDetay milk = itemNamed(liste, "Milk");
        assertEquals(2, milk.getMiktar(), 0);
        assertEquals(1.5, milk.getFiyat(), 0);

        // A price of 0 is allowed (only negative prices are refused).
        fiyat.setText("0");
        ok(dialog);
        assertFalse(dialog.isShowing());
        // The zero price was stored.
        assertEquals(0, itemNamed(liste, "Milk").getFiyat(), 0);
    }

    @Test
    public void editWithPricesHiddenKeepsThePrice() {
        // Prices are hidden, so the edit dialog has only the yeni1 and yeni2 fields and no price
        // field.
        Liste liste = newList("NoPrice", 0, 0, item("Milk", 2, 1.5, 0, 2));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        row(rv, 0).findViewById(R.id.textViewCardListeDetayMiktar).performClick(); // the quantity opens it too
        AlertDialog dialog = latestDialog();
        EditText ad = dialog.findViewById(R.id.yeni1);
        EditText miktar = dialog.findViewById(R.id.yeni2);
        assertEquals("Milk", ad.getText().toString());
        miktar.setText("5");
        ok(dialog);
        ListeDetay milk = itemNamed(liste, "Milk");
        assertEquals(5, milk.getMiktar(), 0);
        // The price not shown in the dialog stays 1.5.
        assertEquals(1.5, milk.getFiyat(), 0);
        // "x5" has no leading space because prices are hidden.
        assertEquals("x5", text(row(rv, 0), R.id.textViewCardListeDetayMiktar));
    }

    @Test
    public void deletingItemsOneByOneUpdatesCountsAndShowsWelcomeWhenEmpty() {
        // Milk is stored checked, so the list starts with two items and one checked, and Milk
        // sorts after Bread.
        Liste liste = newList("Delete", 1, 0, item("Milk", 2, 1.5, 1, 2), item("Bread", 1, 2.25, 0, 3));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        assertEquals(List.of("Bread", "Milk"), rowNames(rv));

        // Deleting the checked Milk lowers both counts.
        chooseFromMenu(row(rv, 1).findViewById(R.id.imageViewCardListeDetayMore), R.id.actionListeDetayMoreSil);
        assertEquals(List.of("Bread"), rowNames(rv));
        assertEquals(1, stored(liste).getUrunAdedi());
        assertEquals(0, stored(liste).getSeciliAdedi());
        // Only Bread is left: 1 × 2.25.
        assertEquals("$2.25", text(activity, R.id.textViewListeDetaySonuc));
        // No checked item remains, so "delete checked" is disabled.
        assertFalse(menuItem(activity, R.id.actionListeDetaySeciliSil).isEnabled());

        chooseFromMenu(row(rv, 0).findViewById(R.id.imageViewCardListeDetayMore), R.id.actionListeDetayMoreSil);
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, stored(liste).getUrunAdedi());
        assertTrue(new ListelerDAO().getSelectedListDetay(vt, liste.getListeID()).isEmpty());
        // An empty list shows "-" as its figure and brings back both welcome views.
        assertEquals("-", text(activity, R.id.textViewListeDetaySonuc));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textViewListeDetayWelcome).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewListeDetayWelcome).getVisibility());
    }

    @Test
    public void deletingCheckedItemsAsksFirstAndKeepsTheRest() {
        Liste liste = newList("Checked", 1, 0,
                item("Milk", 2, 1.5, 0, 2), item("Bread", 1, 2.25, 0, 3), item("Eggs", 12, 0.25, 0, 2));
        ListeDetayActivity activity = startDetail(liste);
        RecyclerView rv = activity.findViewById(R.id.rvListeDetay);
        // Both taps hit row 0: Bread first, then Eggs, which moves up once Bread drops into the
        // checked group.
        row(rv, 0).findViewById(R.id.imageViewCardListeDetayCheck).performClick(); // Bread
        row(rv, 0).findViewById(R.id.imageViewCardListeDetayCheck).performClick(); // Eggs
        MenuItem seciliSil = menuItem(activity, R.id.actionListeDetaySeciliSil);
        assertTrue(seciliSil.isEnabled());

        // "No" keeps everything.
        activity.onOptionsItemSelected(seciliSil);
        AlertDialog ask = latestDialog();
        // "No" deletes nothing; all three rows remain.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, rv.getAdapter().getItemCount());

        activity.onOptionsItemSelected(seciliSil);
        ask = latestDialog();
        ok(ask);
        assertEquals(List.of("Milk"), rowNames(rv));
        Liste stored = stored(liste);
        assertEquals(1, stored.getUrunAdedi());
        assertEquals(0, stored.getSeciliAdedi());
        assertEquals(1, new ListelerDAO().getSelectedListDetay(vt, liste.getListeID()).size());
        // Milk alone is left: 2 × 1.5 = 3.
        assertEquals("$3", text(activity, R.id.textViewListeDetaySonuc));
        assertFalse(seciliSil.isEnabled());
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static Object[] item(String name, double miktar, double fiyat, int secili, int kategoriID) {
        // Numbers are boxed as Double and Integer, the types newList casts them back to; an int
        // passed for quantity or price is widened to double first, so the casts hold.
        return new Object[] {name, miktar, fiyat, secili, kategoriID};
    }

    /** Stores a list with its items through the app's DAO, the way the catalog path leaves them. */
    private Liste newList(String name, int paraGoster, int siralama, Object[]... items) {
        ListelerDAO dao = new ListelerDAO();
        // The list is stored with its price flag and sort order; both counts are set after its
        // items have been added.
        dao.addNewList(vt, name, 0, 0, "", 0, "", "", "", 0, "", "", "", paraGoster, siralama, 0);
        // The ID of the newest list, read back with getLatestList.
        int id = dao.getLatestList(vt).getListeID();
        // The list's own hand place is set to its ID.
        dao.setManuelSiraForListe(vt, id, id);
        int secili = 0;
        for (Object[] it : items) {
            dao.addUrunToListDetay(vt, id, (String) it[0], (Double) it[1], (Double) it[2], (Integer) it[3], (Integer) it[4], 0);
            // Sums the checked flags, e.g. (0, 1, 0) gives 1, for the counts stored below.
            secili += (Integer) it[3];
        }
        dao.setUrunVeSeciliAdediForListe(vt, id, items.length, secili);
        // Read back from the database so the returned Liste holds the stored counts.
        return dao.getListbyID(vt, id);
    }

    /**
     * A fresh read each time, so assertions see what was stored rather than an earlier object.
     */
    private Liste stored(Liste liste) {
        return new ListelerDAO().getListbyID(vt, liste.getListeID());
    }

    /**
     * Names of the list's items in the order getSelectedListDetayBySpecial returns them, that is
     * the stored hand order.
     */
    private List<String> storedHandOrder(Liste liste) {
        List<String> names = new ArrayList<>();
        for (ListeDetay ld : new ListelerDAO().getSelectedListDetayBySpecial(vt, liste.getListeID())) {
            names.add(ld.getUrunAdi());
        }
        return names;
    }

    /**
     * Looks the item up by list ID and name, so a renamed item is found under its new name.
     */
    private ListeDetay itemNamed(Liste liste, String name) {
        return new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), name);
    }

    private static void choose(ListeDetayActivity activity, int id) {
        activity.onOptionsItemSelected(menuItem(activity, id));
        // Idling lets the re-sort posted by the menu choice finish before rows are read.
        idle();
    }

    private String sortTitle(int sortRes) {
        // The sort item's title: the sortBy text, then the chosen order in parentheses.
        return context.getString(R.string.sortBy) + " (" + context.getString(sortRes) + ")";
    }

    private static List<String> rowNames(RecyclerView rv) {
        // Idles first so pending adapter changes are shown, then reads every item; long lists use
        // the count form instead.
        idle();
        return rowNames(rv, rv.getAdapter().getItemCount());
    }

    private static List<String> rowNames(RecyclerView rv, int count) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(text(row(rv, i), R.id.textViewCardListeDetayMalzemeAdi));
        }
        return names;
    }

    /** Opens the edit dialog of the item at position through its row's More menu. */
    private static AlertDialog editDialog(RecyclerView rv, int position) {
        // actionListeDetayMoreAdet is the More menu item that opens the edit dialog.
        chooseFromMenu(row(rv, position).findViewById(R.id.imageViewCardListeDetayMore), R.id.actionListeDetayMoreAdet);
        return latestDialog();
    }

    /** Long-presses the row at from and moves it over the row at to, as a finger would. */
    private static void drag(RecyclerView rv, int from, int to) {
        View fromRow = row(rv, from);
        View toRow = row(rv, to);
        float x = fromRow.getWidth() / 2f;
        float y = (fromRow.getTop() + fromRow.getBottom()) / 2f;
        // The dragged row must pass the far edge of the row it goes over.
        float targetY = to > from ? y + toRow.getBottom() - fromRow.getBottom() + 5 : y + toRow.getTop() - fromRow.getTop() - 5;
        // Every event of the gesture shares this down time.
        long down = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Runs the main looper past the long-press and tap timeouts so the long press fires and
        // the drag starts before any move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(
                ViewConfiguration.getLongPressTimeout() + ViewConfiguration.getTapTimeout() + 50));
        int steps = 10;
        // Ten small moves, each followed by idling and layout, so rows are swapped step by step as
        // the finger passes them.
        for (int i = 1; i <= steps; i++) {
            long t = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y + (targetY - y) * i / steps, 0));
            idle();
            layout(rv);
        }
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, x, targetY, 0));
        // A second of looper time lets the drop finish and its stored changes land before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
