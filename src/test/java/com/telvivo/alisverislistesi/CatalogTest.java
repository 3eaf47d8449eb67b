/*
 * Robolectric tests for the product catalog, driving the category screen (UrunKategoriActivity),
 * the product screen (UrunlerActivity) and a list's detail screen (ListeDetayActivity) through
 * clicks, menus and dialogs. Each test then checks both the rows shown and what the DAOs read back
 * from the database. setUp must run first, because every test and helper uses the context and vt
 * fields it fills. Screens are reached either by clicking through from a list's detail screen, or
 * by starting them directly with the categories and products helpers. Those helpers set the same
 * intent extras the app's own navigation sets. The expected names, counts and ids assume the
 * seeded catalog in its English and Turkish forms.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The product catalog: adding catalog products to a list, the categories screen and the products
 * screen. The catalog comes from the asset database, copied at start.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest {

    /**
     * Application context from Robolectric, used to build intents, create UrunlerDAO instances,
     * read strings and reach the default shared preferences.
     */
    private Context context;
    /**
     * Database handle shared by every DAO call in the tests, so the screens' writes can be read
     * back and checked directly.
     */
    private Veritabani vt;

    /**
     * Runs before each test, so each one starts from the database installedDatabase returns.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        vt = installedDatabase();
        // adsActive is static on ListelerActivity, so the value set here stays in force for every
        // activity the test creates.
        ListelerActivity.adsActive = false;
    }

    // ---------------------------------------------------------------- adding to a list

    @Test
    public void addsCatalogProductsToListFromItsDetailScreen() {
        // Each helper-made list comes back from getLatestList, so the list id below belongs to
        // this insert.
        Liste liste = newList("CatalogTest groceries");
        ListeDetayActivity detay = startDetail(liste);

        // The add button on a list's detail screen leads to the categories screen. The chosen
        // category then leads to its products.
        detay.findViewById(R.id.fabListeDetayEkle).performClick();
        UrunKategoriActivity kategoriler = follow(detay, UrunKategoriActivity.class);
        row(kategoriler.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi, "Dairy")
                .findViewById(R.id.cardViewUrunKategori).performClick();
        UrunlerActivity urunler = follow(kategoriler, UrunlerActivity.class);

        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);
        View milk = row(rv, R.id.textViewUrunCardAdi, "Milk");
        // Two taps on Milk's add button take its amount from zero to two, shown as "x2".
        milk.findViewById(R.id.imageViewUrunCardEkle).performClick();
        milk.findViewById(R.id.imageViewUrunCardEkle).performClick();
        View cheese = row(rv, R.id.textViewUrunCardAdi, "Cheese");
        // Cheese goes up to one and back down to zero. At zero its amount label is hidden rather
        // than showing "x0".
        cheese.findViewById(R.id.imageViewUrunCardEkle).performClick();
        cheese.findViewById(R.id.imageUrunCardCikar).performClick();
        assertEquals("x2", text(milk, R.id.textViewUrunCardAdet));
        assertEquals(View.INVISIBLE, cheese.findViewById(R.id.textViewUrunCardAdet).getVisibility());

        // On the products screen opened for a list, the done item returns to the list's detail
        // screen.
        choose(urunler, R.id.actionUrunlerToolbarTamam);
        ListeDetayActivity back = follow(urunler, ListeDetayActivity.class);

        RecyclerView rvDetay = back.findViewById(R.id.rvListeDetay);
        // Only Milk reaches the list, because Cheese ended at zero.
        assertEquals(1, rvDetay.getAdapter().getItemCount());
        View shown = row(rvDetay, R.id.textViewCardListeDetayMalzemeAdi, "Milk");
        assertEquals("x2", text(shown, R.id.textViewCardListeDetayMiktar).trim());
        ArrayList<ListeDetay> stored = new ListelerDAO().getSelectedListDetay(vt, liste.getListeID());
        assertEquals(1, stored.size());
        // The stored amount is the tap count (2). The price is Milk's catalog price of 1.5, the
        // same value the price test shows as "$1.5".
        assertEquals(2.0, stored.get(0).getMiktar(), 0);
        assertEquals(1.5, stored.get(0).getFiyat(), 0);
        // The list's product count counts distinct products, so Milk at amount two still counts as
        // 1.
        assertEquals(1, new ListelerDAO().getListbyID(vt, liste.getListeID()).getUrunAdedi());
    }

    /**
     * Follows a round trip across two categories while the detail screen sits stopped, then checks
     * that resuming it reloads the rows from the database.
     */
    @Test
    public void backFromProductsKeepsListCountsAndDetailRefreshesOnReturn() {
        Liste liste = newList("CatalogTest back");
        // Built with a controller rather than the shared helper so the test can pause, stop and
        // later restart this same activity.
        ActivityController<ListeDetayActivity> detay = Robolectric.buildActivity(ListeDetayActivity.class,
                new Intent(context, ListeDetayActivity.class).putExtra("secilenListe", liste)).setup();

        detay.get().findViewById(R.id.fabListeDetayEkle).performClick();
        // After one tap the add button is no longer clickable, so a second tap can't open a second
        // categories screen while the first is open.
        assertFalse(detay.get().findViewById(R.id.fabListeDetayEkle).isClickable());
        // Stopping the detail screen mirrors the system moving it to the background while the
        // catalog screens are on top.
        detay.pause().stop();
        UrunKategoriActivity kategoriler = follow(detay.get(), UrunKategoriActivity.class);
        row(kategoriler.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi, "Bakery")
                .findViewById(R.id.cardViewUrunKategori).performClick();
        UrunlerActivity bakery = follow(kategoriler, UrunlerActivity.class);
        // A tap on the name adds one, like the add button.
        row(bakery.findViewById(R.id.rvUrunler), R.id.textViewUrunCardAdi, "Bread")
                .findViewById(R.id.textViewUrunCardAdi).performClick();

        // Back on a products screen finishes it and starts a fresh categories screen, which follow
        // picks up.
        bakery.onBackPressed();
        assertTrue(bakery.isFinishing());
        UrunKategoriActivity again = follow(bakery, UrunKategoriActivity.class);
        row(again.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi, "Drinks")
                .findViewById(R.id.cardViewUrunKategori).performClick();
        UrunlerActivity drinks = follow(again, UrunlerActivity.class);
        row(drinks.findViewById(R.id.rvUrunler), R.id.textViewUrunCardAdi, "Tea")
                .findViewById(R.id.imageViewUrunCardEkle).performClick();
        drinks.onBackPressed();
        UrunKategoriActivity last = follow(drinks, UrunKategoriActivity.class);
        // The fresh categories screen still carries "liste" as its caller, so further picks keep
        // adding to the same list.
        assertEquals("liste", last.getIntent().getStringExtra("uruncagiran"));
        last.onBackPressed();
        assertTrue(last.isFinishing());

        // Both products are counted: the list travelled back with its new count.
        assertEquals(2, new ListelerDAO().getListbyID(vt, liste.getListeID()).getUrunAdedi());
        // Restarting and resuming is what makes the detail screen re-read its rows. It shows Bread
        // and Tea, and the list's product count is 2, one for each.
        detay.restart().start().resume();
        assertEquals(List.of("Bread", "Tea"),
                texts(detay.get().findViewById(R.id.rvListeDetay), R.id.textViewCardListeDetayMalzemeAdi));
        // The add button is clickable again after the return, and the empty-list welcome text
        // stays hidden because rows exist.
        assertTrue(detay.get().findViewById(R.id.fabListeDetayEkle).isClickable());
        assertEquals(View.INVISIBLE, detay.get().findViewById(R.id.textViewListeDetayWelcome).getVisibility());
    }

    /**
     * Starts the products screen for a list that already holds rows, so the buttons must start
     * from the stored amounts rather than zero.
     */
    @Test
    public void quantityButtonsWorkFromTheStoredAmount() {
        Liste liste = newList("CatalogTest amounts");
        // Milk is stored with amount 2, price 1.5 and checked flag 1 in category 2. Cheese is
        // stored with amount 1, price 4.25 and unchecked.
        new ListelerDAO().addUrunToListDetay(vt, liste.getListeID(), "Milk", 2, 1.5, 1, 2, 1);
        new ListelerDAO().addUrunToListDetay(vt, liste.getListeID(), "Cheese", 1, 4.25, 0, 2, 2);
        // Sets the list's totals by hand, 2 products and 1 checked, to match the two rows just
        // inserted.
        new ListelerDAO().setUrunVeSeciliAdediForListe(vt, liste.getListeID(), 2, 1);
        // Re-read so the Liste passed in the intent carries the updated totals rather than the
        // zero counts it was created with.
        liste = new ListelerDAO().getListbyID(vt, liste.getListeID());
        UrunlerActivity urunler = products(new Kategori(2, "Dairy"), "liste", liste);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);

        View milk = row(rv, R.id.textViewUrunCardAdi, "Milk");
        View butter = row(rv, R.id.textViewUrunCardAdi, "Butter");
        // Milk opens at "x2" with its remove button visible. Butter, not in the list, has both its
        // remove button and its amount hidden.
        assertEquals("x2", text(milk, R.id.textViewUrunCardAdet));
        assertEquals(View.VISIBLE, milk.findViewById(R.id.imageUrunCardCikar).getVisibility());
        assertEquals(View.INVISIBLE, butter.findViewById(R.id.imageUrunCardCikar).getVisibility());
        assertEquals(View.INVISIBLE, butter.findViewById(R.id.textViewUrunCardAdet).getVisibility());

        // Adding raises Milk from 2 to 3, and its checked flag and price stay as stored.
        milk.findViewById(R.id.imageViewUrunCardEkle).performClick();
        ListeDetay stored = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Milk");
        assertEquals(3.0, stored.getMiktar(), 0);
        assertEquals(1, stored.getSecili());
        assertEquals(1.5, stored.getFiyat(), 0);

        // At 1, removing deletes the row and lowers the count.
        row(rv, R.id.textViewUrunCardAdi, "Cheese").findViewById(R.id.imageUrunCardCikar).performClick();
        // Cheese was at 1, so one removal deletes its row. The product count drops from 2 to 1.
        assertNull(new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Cheese"));
        assertEquals(1, new ListelerDAO().getListbyID(vt, liste.getListeID()).getUrunAdedi());

        // A checked row removed lowers the checked count as well.
        for (int i = 0; i < 3; i++) {
            milk.findViewById(R.id.imageUrunCardCikar).performClick();
        }
        assertNull(new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Milk"));
        Liste after = new ListelerDAO().getListbyID(vt, liste.getListeID());
        assertEquals(0, after.getUrunAdedi());
        assertEquals(0, after.getSeciliAdedi());
        assertEquals(View.INVISIBLE, milk.findViewById(R.id.textViewUrunCardAdet).getVisibility());

        // A product entering the list takes its catalog category.
        butter.findViewById(R.id.imageViewUrunCardEkle).performClick();
        ListeDetay added = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Butter");
        assertEquals(1.0, added.getMiktar(), 0);
        assertEquals(2, added.getKategoriID());
        // A newly added row gets a manual order equal to its own detail id.
        assertEquals(added.getDetayID(), added.getManuelSira());
        assertEquals("x1", text(butter, R.id.textViewUrunCardAdet));
        assertEquals(1, new ListelerDAO().getListbyID(vt, liste.getListeID()).getUrunAdedi());
    }

    // ---------------------------------------------------------------- categories

    @Test
    public void drawerOpensCategoriesAndAddsOne() {
        // The catalog item in the home screen's drawer opens the categories screen with "anasayfa"
        // as its caller.
        UrunKategoriActivity kategoriler = openFromDrawer(R.id.actionListelerUrunKatalogu, UrunKategoriActivity.class);

        RecyclerView rv = kategoriler.findViewById(R.id.rvKategori);
        // The two fixed rows, Favorites and All Products, come first, followed by the stored
        // categories in alphabetical order.
        assertEquals(List.of("Favorites", "All Products", "Bakery", "Cleaning", "Dairy", "Drinks", "Fruit & Vegetables"),
                texts(rv, R.id.textViewKategoriAdi));

        choose(kategoriler, R.id.actionKategoriEkle);
        AlertDialog dialog = shownDialog();
        // The name is trimmed before it is saved: "  Snacks " is stored and shown as "Snacks".
        setText(dialog, R.id.TILeditTextKategoriDialog, "  Snacks ");
        ok(dialog);

        // A valid name closes the dialog and adds the row straight away, with no reload of the
        // screen.
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Favorites", "All Products", "Bakery", "Cleaning", "Dairy", "Drinks", "Fruit & Vegetables", "Snacks"),
                texts(rv, R.id.textViewKategoriAdi));
        assertTrue(new UrunlerDAO(context).checkIfKategoriAdiExists(vt, "Snacks"));
        assertEquals("anasayfa", kategoriler.getIntent().getStringExtra("uruncagiran"));
    }

    /**
     * Checks the add and rename dialogs' rules: a blank name is refused, and so is any name
     * already taken regardless of case.
     */
    @Test
    public void categoryNamesMustBeGivenAndNew() {
        UrunKategoriActivity kategoriler = categories("anasayfa", null);
        RecyclerView rv = kategoriler.findViewById(R.id.rvKategori);
        int rows = rv.getAdapter().getItemCount();

        choose(kategoriler, R.id.actionKategoriEkle);
        AlertDialog add = shownDialog();
        // Spaces alone count as no name, so the text is trimmed before the emptiness check.
        setText(add, R.id.TILeditTextKategoriDialog, "   ");
        refused(add, R.string.enterCategoryName);
        // "dAIRY" is refused as existing, so names are compared regardless of case.
        setText(add, R.id.TILeditTextKategoriDialog, "dAIRY");
        refused(add, R.string.existingCategory);
        // Neither refused attempt added a row.
        assertEquals(rows, rv.getAdapter().getItemCount());

        View bakery = row(rv, R.id.textViewKategoriAdi, "Bakery");
        // Rename is reached through the card's more menu, and its dialog opens prefilled with the
        // current name.
        chooseFromMenu(bakery.findViewById(R.id.imageViewKategoriCardMore), R.id.actionKategoriRename);
        AlertDialog rename = shownDialog();
        assertEquals("Bakery", text(rename, R.id.TILeditTextKategoriDialog));
        setText(rename, R.id.TILeditTextKategoriDialog, " ");
        // Rename reports a blank name with noCategoryName, a different message from the add
        // dialog's enterCategoryName.
        refused(rename, R.string.noCategoryName);
        setText(rename, R.id.TILeditTextKategoriDialog, "drinks");
        refused(rename, R.string.existingCategory);
        // Keeping its own name is allowed.
        setText(rename, R.id.TILeditTextKategoriDialog, "Bakery ");
        ok(rename);
        assertFalse(rename.isShowing());

        chooseFromMenu(row(rv, R.id.textViewKategoriAdi, "Bakery").findViewById(R.id.imageViewKategoriCardMore), R.id.actionKategoriRename);
        AlertDialog rename2 = shownDialog();
        setText(rename2, R.id.TILeditTextKategoriDialog, "Pastry");
        ok(rename2);
        // After renaming to Pastry the row moves to the end, following the alphabetical order.
        assertEquals(List.of("Favorites", "All Products", "Cleaning", "Dairy", "Drinks", "Fruit & Vegetables", "Pastry"),
                texts(rv, R.id.textViewKategoriAdi));
        assertFalse(new UrunlerDAO(context).checkIfKategoriAdiExists(vt, "Bakery"));
        // Its products follow it.
        assertEquals(List.of("Bread", "Croissant"), names(new UrunlerDAO(context).getUrunByKategori(vt, 3)));
        assertEquals("Pastry", new UrunlerDAO(context).getUrunByKategori(vt, 3).get(0).getKategori().getKategoriAdi());
    }

    /**
     * Covers deleting a category, the fixed rows' missing edit controls, and the guard against
     * opening a category twice.
     */
    @Test
    public void deletingCategoryDeletesItsProductsAndFixedRowsCannotBeEdited() {
        UrunKategoriActivity kategoriler = categories("anasayfa", null);
        RecyclerView rv = kategoriler.findViewById(R.id.rvKategori);

        View favorites = row(rv, R.id.textViewKategoriAdi, "Favorites");
        View all = row(rv, R.id.textViewKategoriAdi, "All Products");
        // Favorites shows a star and no more menu. All Products shows neither, so neither fixed
        // row can be renamed or deleted.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.imageViewKategoriCardFavorite).getVisibility());
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.imageViewKategoriCardMore).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.imageViewKategoriCardMore).getVisibility());
        assertEquals(View.INVISIBLE, all.findViewById(R.id.imageViewKategoriCardFavorite).getVisibility());

        // Declining keeps the category.
        chooseFromMenu(row(rv, R.id.textViewKategoriAdi, "Dairy").findViewById(R.id.imageViewKategoriCardMore), R.id.actionKagetoriDelete);
        AlertDialog no = shownDialog();
        assertEquals(context.getString(R.string.catalogDeleteWarning), text(no, android.R.id.message));
        // Declining the warning leaves Dairy and its four products in place.
        press(no, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, new UrunlerDAO(context).getUrunByKategori(vt, 2).size());

        chooseFromMenu(row(rv, R.id.textViewKategoriAdi, "Dairy").findViewById(R.id.imageViewKategoriCardMore), R.id.actionKagetoriDelete);
        ok(shownDialog());

        assertEquals(List.of("Favorites", "All Products", "Bakery", "Cleaning", "Drinks", "Fruit & Vegetables"),
                texts(rv, R.id.textViewKategoriAdi));
        assertFalse(new UrunlerDAO(context).checkIfKategoriAdiExists(vt, "Dairy"));
        // Deleting Dairy removes its products from the whole catalog, Milk included. The catalog
        // falls from 15 products to 11.
        assertFalse(new UrunlerDAO(context).checkIfUrunAdiExistInAllDatabase(vt, "Milk"));
        assertEquals(11, new UrunlerDAO(context).getAllUrun(vt).size());

        // A category opens once: a second tap before returning starts nothing.
        row(rv, R.id.textViewKategoriAdi, "Drinks").findViewById(R.id.cardViewUrunKategori).performClick();
        row(rv, R.id.textViewKategoriAdi, "Cleaning").findViewById(R.id.cardViewUrunKategori).performClick();
        Intent opened = shadowOf(kategoriler).getNextStartedActivity();
        // The started products screen gets the tapped category and "noSearch", the same extras the
        // products helper sets.
        assertEquals("Drinks", ((Kategori) opened.getSerializableExtra("selectedKategori")).getKategoriAdi());
        assertEquals("noSearch", opened.getStringExtra("search"));
        // Nothing else was queued, so the Cleaning tap was ignored while Drinks was opening.
        assertNull(shadowOf(kategoriler).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- products

    @Test
    public void categoryShowsItsProductsAndAddsANewOne() {
        UrunKategoriActivity kategoriler = categories("anasayfa", null);
        row(kategoriler.findViewById(R.id.rvKategori), R.id.textViewKategoriAdi, "Drinks")
                .findViewById(R.id.cardViewUrunKategori).performClick();
        UrunlerActivity urunler = follow(kategoriler, UrunlerActivity.class);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);

        // The toolbar title is the category name. Drinks' products are listed alphabetically.
        assertEquals("Drinks", ((Toolbar) urunler.findViewById(R.id.toolbarUrunler)).getTitle().toString());
        assertEquals(List.of("Orange Juice", "Tea", "Water"), texts(rv, R.id.textViewUrunCardAdi));
        View tea = row(rv, R.id.textViewUrunCardAdi, "Tea");
        // Opened from the home screen rather than for a list, the rows hide the add, remove and
        // price controls.
        assertEquals(View.INVISIBLE, tea.findViewById(R.id.imageViewUrunCardEkle).getVisibility());
        assertEquals(View.INVISIBLE, tea.findViewById(R.id.imageUrunCardCikar).getVisibility());
        assertEquals(View.INVISIBLE, tea.findViewById(R.id.textViewUrunCardFiyat).getVisibility());

        // Outside list mode the done item opens the new-product dialog instead of returning
        // anywhere.
        choose(urunler, R.id.actionUrunlerToolbarTamam);
        AlertDialog dialog = shownDialog();
        // The dialog's category spinner starts on the category being viewed.
        assertEquals("Drinks", ((Spinner) dialog.findViewById(R.id.TILspinnerUrunlerAlert)).getSelectedItem());
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "Lemonade ");
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, "2.5");
        ok(dialog);

        assertFalse(dialog.isShowing());
        // "Lemonade " is trimmed and joins the list in alphabetical order.
        assertEquals(List.of("Lemonade", "Orange Juice", "Tea", "Water"), texts(rv, R.id.textViewUrunCardAdi));
        Urun lemonade = find(new UrunlerDAO(context).getAllUrun(vt), "Lemonade");
        // It is stored under Drinks' id, 4. A product added from a normal category is not a
        // favourite.
        assertEquals(4, lemonade.getKategori().getKategoriID());
        assertEquals(2.5, lemonade.getFiyat(), 0);
        assertEquals(0, lemonade.getFavorite());
    }

    @Test
    public void newProductChecksAndAddingFromFavorites() {
        // Kategori id -1 is the Favorites view, which shows the favourite products.
        UrunlerActivity urunler = products(new Kategori(-1, "Favorites"), "anasayfa", null);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);
        assertEquals(List.of("Apple", "Bread", "Milk", "Tomato"), texts(rv, R.id.textViewUrunCardAdi));

        choose(urunler, R.id.actionUrunlerToolbarTamam);
        AlertDialog dialog = shownDialog();
        // The price field starts at "0".
        assertEquals("0", text(dialog, R.id.TILeditTextUrunlerAlertFiyat));
        // The checks run in the order asserted: blank name, empty price, negative price, then a
        // name already in the catalog regardless of case.
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "  ");
        refused(dialog, R.string.noProductName);
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "Honey");
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, "");
        refused(dialog, R.string.noProductPrice);
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, "-1");
        refused(dialog, R.string.positiveProductPrice);
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "bREAD");
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, "0");
        refused(dialog, R.string.existingProduct);

        // From the favourites a new product is a favourite, in the category chosen in the spinner.
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "Honey");
        // From Favorites the spinner chooses the stored category. Honey goes to Bakery (id 3) and
        // is still marked as a favourite.
        select((Spinner) dialog.findViewById(R.id.TILspinnerUrunlerAlert), "Bakery");
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Apple", "Bread", "Honey", "Milk", "Tomato"), texts(rv, R.id.textViewUrunCardAdi));
        Urun honey = find(new UrunlerDAO(context).getAllUrun(vt), "Honey");
        assertEquals(1, honey.getFavorite());
        assertEquals(3, honey.getKategori().getKategoriID());
        // The prefilled "0" was sent again, so the price is stored as 0.0.
        assertEquals(0.0, honey.getFiyat(), 0);
    }

    @Test
    public void newProductRefusesADotForPrice() {
        // Kategori id -2 is the All Products view.
        UrunlerActivity urunler = products(new Kategori(-2, "All Products"), "anasayfa", null);
        choose(urunler, R.id.actionUrunlerToolbarTamam);
        AlertDialog dialog = shownDialog();
        setText(dialog, R.id.TILeditTextUrunlerAlertAdi, "Honey");
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, ".");
        // A lone "." is reported with the same message as an empty price, rather than being read
        // as a number.
        refused(dialog, R.string.noProductPrice);
    }

    @Test
    public void favoriteStarTogglesAndFavoritesViewFollows() {
        UrunlerActivity all = products(new Kategori(-2, "All Products"), "anasayfa", null);
        RecyclerView rv = all.findViewById(R.id.rvUrunler);
        // All Products shows all 15 catalog products.
        assertEquals(15, rv.getAdapter().getItemCount());

        View banana = row(rv, R.id.textViewUrunCardAdi, "Banana");
        // Each tap on the star flips the stored flag: Banana goes 0 → 1 → 0 → 1, ending as a
        // favourite.
        banana.findViewById(R.id.imageViewUrunCardFavorite).performClick();
        assertEquals(1, find(new UrunlerDAO(context).getAllUrun(vt), "Banana").getFavorite());
        banana.findViewById(R.id.imageViewUrunCardFavorite).performClick();
        assertEquals(0, find(new UrunlerDAO(context).getAllUrun(vt), "Banana").getFavorite());
        banana.findViewById(R.id.imageViewUrunCardFavorite).performClick();
        View apple = row(rv, R.id.textViewUrunCardAdi, "Apple");
        // Apple starts as a favourite, so one tap clears it.
        apple.findViewById(R.id.imageViewUrunCardFavorite).performClick();
        assertEquals(0, find(new UrunlerDAO(context).getAllUrun(vt), "Apple").getFavorite());

        // A new Favorites screen reads the flags from the database. Banana has replaced Apple, and
        // the empty-state text is hidden.
        UrunlerActivity favorites = products(new Kategori(-1, "Favorites"), "anasayfa", null);
        RecyclerView favRv = favorites.findViewById(R.id.rvUrunler);
        assertEquals(List.of("Banana", "Bread", "Milk", "Tomato"), texts(favRv, R.id.textViewUrunCardAdi));
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.textViewUrunlerWelcome).getVisibility());

        // With no favourites left, the screen says so.
        for (String name : List.of("Banana", "Bread", "Milk", "Tomato")) {
            row(favRv, R.id.textViewUrunCardAdi, name).findViewById(R.id.imageViewUrunCardFavorite).performClick();
        }
        assertEquals(0, new UrunlerDAO(context).getAllFavoriteUrun(vt).size());
        // A screen opened afterwards shows the favoriteEmpty text in place of rows.
        UrunlerActivity none = products(new Kategori(-1, "Favorites"), "anasayfa", null);
        TextView welcome = none.findViewById(R.id.textViewUrunlerWelcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        assertEquals(context.getString(R.string.favoriteEmpty), welcome.getText().toString());
    }

    @Test
    public void editAndDeleteProducts() {
        UrunlerActivity urunler = products(new Kategori(2, "Dairy"), "anasayfa", null);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);

        // Update, from the card's more menu, opens the product dialog prefilled with the name, the
        // price as "4.25" and the current category.
        chooseFromMenu(row(rv, R.id.textViewUrunCardAdi, "Cheese").findViewById(R.id.imageViewUrunCardMore), R.id.actionUrunlerGuncelle);
        AlertDialog edit = shownDialog();
        assertEquals("Cheese", text(edit, R.id.TILeditTextUrunlerAlertAdi));
        assertEquals("4.25", text(edit, R.id.TILeditTextUrunlerAlertFiyat));
        assertEquals("Dairy", ((Spinner) edit.findViewById(R.id.TILspinnerUrunlerAlert)).getSelectedItem());
        // Editing applies the same checks as adding: blank name, "." as no price, and a negative
        // price are each refused.
        setText(edit, R.id.TILeditTextUrunlerAlertAdi, "");
        refused(edit, R.string.noProductName);
        setText(edit, R.id.TILeditTextUrunlerAlertAdi, "Cheddar");
        setText(edit, R.id.TILeditTextUrunlerAlertFiyat, ".");
        refused(edit, R.string.noProductPrice);
        setText(edit, R.id.TILeditTextUrunlerAlertFiyat, "-2");
        refused(edit, R.string.positiveProductPrice);
        setText(edit, R.id.TILeditTextUrunlerAlertFiyat, "5");
        select((Spinner) edit.findViewById(R.id.TILspinnerUrunlerAlert), "Bakery");
        ok(edit);

        // Moved to another category, it leaves this one.
        assertFalse(edit.isShowing());
        // Cheese, now renamed Cheddar, moved to Bakery, so it drops out of the Dairy screen right
        // away.
        assertEquals(List.of("Butter", "Milk", "Yogurt"), texts(rv, R.id.textViewUrunCardAdi));
        Urun cheddar = find(new UrunlerDAO(context).getAllUrun(vt), "Cheddar");
        assertEquals(3, cheddar.getKategori().getKategoriID());
        assertEquals(5.0, cheddar.getFiyat(), 0);
        // The rename replaces the old name rather than adding a second product.
        assertFalse(new UrunlerDAO(context).checkIfUrunAdiExistInAllDatabase(vt, "Cheese"));

        chooseFromMenu(row(rv, R.id.textViewUrunCardAdi, "Milk").findViewById(R.id.imageViewUrunCardMore), R.id.actionUrunlerSil);
        AlertDialog delete = shownDialog();
        // Delete asks for confirmation with the deleteProductFrom message. Confirming removes the
        // product from the screen and from the catalog.
        assertEquals(context.getString(R.string.deleteProductFrom), text(delete, android.R.id.message));
        ok(delete);
        assertEquals(List.of("Butter", "Yogurt"), texts(rv, R.id.textViewUrunCardAdi));
        assertFalse(new UrunlerDAO(context).checkIfUrunAdiExistInAllDatabase(vt, "Milk"));
    }

    @Test
    public void editingFromAListAlsoRenamesTheListRow() {
        Liste liste = newList("CatalogTest edit");
        // Milk goes into the list at amount 2, price 1.5, unchecked, category 2, and the list's
        // totals are set to 1 product and 0 checked.
        new ListelerDAO().addUrunToListDetay(vt, liste.getListeID(), "Milk", 2, 1.5, 0, 2, 1);
        new ListelerDAO().setUrunVeSeciliAdediForListe(vt, liste.getListeID(), 1, 0);
        UrunlerActivity urunler = products(new Kategori(2, "Dairy"), "liste",
                new ListelerDAO().getListbyID(vt, liste.getListeID()));
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);

        chooseFromMenu(row(rv, R.id.textViewUrunCardAdi, "Milk").findViewById(R.id.imageViewUrunCardMore), R.id.actionUrunlerGuncelle);
        AlertDialog edit = shownDialog();
        setText(edit, R.id.TILeditTextUrunlerAlertAdi, "Whole Milk");
        setText(edit, R.id.TILeditTextUrunlerAlertFiyat, "1.8");
        ok(edit);

        // The list row is found under the new name, with its amount kept at 2 and its price
        // replaced by the edited 1.8.
        assertNull(new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Milk"));
        ListeDetay renamed = new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Whole Milk");
        assertEquals(2.0, renamed.getMiktar(), 0);
        assertEquals(1.8, renamed.getFiyat(), 0);
        // The card still shows the stored amount under the new name.
        assertEquals("x2", text(row(rv, R.id.textViewUrunCardAdi, "Whole Milk"), R.id.textViewUrunCardAdet));

        // Moved to another category, the list row follows it (the list sorts by category).
        chooseFromMenu(row(rv, R.id.textViewUrunCardAdi, "Whole Milk").findViewById(R.id.imageViewUrunCardMore), R.id.actionUrunlerGuncelle);
        AlertDialog move = shownDialog();
        select((Spinner) move.findViewById(R.id.TILspinnerUrunlerAlert), "Bakery");
        ok(move);
        // The list row takes the new category id, 3, and the product leaves the Dairy screen.
        assertEquals(3, new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "Whole Milk").getKategoriID());
        assertFalse(texts(rv, R.id.textViewUrunCardAdi).contains("Whole Milk"));
    }

    @Test
    public void searchListsMatchesAndOffersUnknownNameAsNewProduct() {
        UrunKategoriActivity kategoriler = categories("anasayfa", null);
        // The search item on the categories screen opens a products screen with its search view
        // already expanded.
        choose(kategoriler, R.id.actionKategoriSearch);
        UrunlerActivity urunler = follow(kategoriler, UrunlerActivity.class);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);
        MenuItem searchItem = menuItem(urunler, R.id.actionUrunlerToolbarSearch);
        assertTrue(searchItem.isActionViewExpanded());
        EditText query = ((SearchView) searchItem.getActionView()).findViewById(R.id.search_src_text);

        query.setText("an");
        // A query with no exact product match is offered first as a new name. The catalog names
        // containing "an", regardless of case, follow it in alphabetical order.
        assertEquals(List.of("an", "Banana", "Croissant", "Orange Juice"), texts(rv, R.id.textViewUrunCardAdi));
        View offer = row(rv, R.id.textViewUrunCardAdi, "an");
        // The offer row has no star, and its more button is labelled "SAVE", so tapping it saves
        // rather than opening the product menu.
        assertEquals(View.INVISIBLE, offer.findViewById(R.id.imageViewUrunCardFavorite).getVisibility());
        assertEquals("SAVE", offer.findViewById(R.id.imageViewUrunCardMore).getContentDescription().toString());

        query.setText("mILK");
        // "mILK" matches Milk exactly regardless of case, so no offer row appears.
        assertEquals(List.of("Milk"), texts(rv, R.id.textViewUrunCardAdi));

        query.setText("Honey");
        View honey = row(rv, R.id.textViewUrunCardAdi, "Honey");
        // Tapping the offer's save button opens the new-product dialog with the query as the name.
        honey.findViewById(R.id.imageViewUrunCardMore).performClick();
        AlertDialog dialog = shownDialog();
        assertEquals("Honey", text(dialog, R.id.TILeditTextUrunlerAlertAdi));
        select((Spinner) dialog.findViewById(R.id.TILspinnerUrunlerAlert), "Bakery");
        setText(dialog, R.id.TILeditTextUrunlerAlertFiyat, "3");
        ok(dialog);
        assertFalse(dialog.isShowing());
        assertEquals(3, find(new UrunlerDAO(context).getAllUrun(vt), "Honey").getKategori().getKategoriID());
        // Saving Honey leaves 16 rows, the 15 catalog products plus Honey, and no offer row.
        assertEquals(16, rv.getAdapter().getItemCount());

        query.setText("");
        // Clearing the query keeps those 16 products and no "an" offer row.
        assertEquals(16, rv.getAdapter().getItemCount());
        assertFalse(texts(rv, R.id.textViewUrunCardAdi).contains("an"));
    }

    @Test
    public void namesMatchIgnoringCaseInTheTurkishCatalogAndLocale() {
        // The default locale is process-wide, so it is saved here and restored in the finally
        // block, keeping later tests out of the Turkish locale.
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr"));
        try {
            // Picks the Turkish catalog names through the stored preference, with commit writing
            // it at once before the DAO is created.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selectedCatalogLanguage", "tr").commit();
            UrunlerDAO dao = new UrunlerDAO(context);
            // Names with ü, and an i that the Turkish locale would upper-case to a dotted İ.
            assertTrue(dao.checkIfKategoriAdiExists(vt, "Süt Ürünleri"));
            // Lower-case "simit" matches "Simit". Upper-casing with the Turkish locale would give
            // a dotted İ and miss.
            assertTrue(dao.checkIfUrunAdiExistInAllDatabase(vt, "simit"));
            // Lower-case "süt" resolves to id 2, the same id Dairy has in the English catalog.
            assertEquals(2, dao.getCategoryID(vt, "süt"));
            assertEquals(List.of("Simit"), names(dao.searchUrunInAllDatabase(vt, "imi")));

            Liste liste = addList(vt, "Pazar", 0, 0, "");
            new ListelerDAO().addUrunToListDetay(vt, liste.getListeID(), "çay", 1, 0, 0, 4, 1);
            // The stored row keeps its original spelling "çay" while the lookup with "çAy" still
            // finds it.
            assertEquals("çay", new ListelerDAO().getListeDetayByListeIDandUrunAdi(vt, liste.getListeID(), "çAy").getUrunAdi());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void pricesShownAndCurrencySet() {
        UrunlerActivity urunler = products(new Kategori(2, "Dairy"), "anasayfa", null);
        RecyclerView rv = urunler.findViewById(R.id.rvUrunler);
        MenuItem prices = menuItem(urunler, R.id.actionUrunlerToolbarFiyatGoster);
        MenuItem currency = menuItem(urunler, R.id.actionUrunlerToolbarParaBirimi);
        // Prices start hidden, with the currency item disabled and titled with the current symbol
        // "$".
        assertFalse(prices.isChecked());
        assertFalse(currency.isEnabled());
        assertEquals("Currency ($)", currency.getTitle().toString());
        assertEquals(View.INVISIBLE, row(rv, R.id.textViewUrunCardAdi, "Milk").findViewById(R.id.textViewUrunCardFiyat).getVisibility());

        // Turning prices on checks the item, enables the currency item and stores the setting in
        // settingsCatalogPriceSelection.
        choose(urunler, R.id.actionUrunlerToolbarFiyatGoster);
        assertTrue(prices.isChecked());
        assertTrue(currency.isEnabled());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settingsCatalogPriceSelection", false));
        View milk = row(rv, R.id.textViewUrunCardAdi, "Milk");
        assertEquals(View.VISIBLE, milk.findViewById(R.id.textViewUrunCardFiyat).getVisibility());
        // The price label is the currency symbol followed directly by the number: 1.5 becomes
        // "$1.5" and 4.25 becomes "$4.25".
        assertEquals("$1.5", text(milk, R.id.textViewUrunCardFiyat));
        assertEquals("$4.25", text(row(rv, R.id.textViewUrunCardAdi, "Cheese"), R.id.textViewUrunCardFiyat));

        choose(urunler, R.id.actionUrunlerToolbarParaBirimi);
        AlertDialog dialog = shownDialog();
        assertEquals("$", text(dialog, R.id.TILeditTextUrunParaBirimi));
        setText(dialog, R.id.TILeditTextUrunParaBirimi, "EURO");
        // "EURO" is refused as too long, while " EUR " is trimmed to three characters and
        // accepted.
        refused(dialog, R.string.currencyLength);
        setText(dialog, R.id.TILeditTextUrunParaBirimi, " EUR ");
        ok(dialog);
        assertFalse(dialog.isShowing());
        // The new symbol is saved as selectedCurrency, the item title updates to "Currency (EUR)",
        // and prices read "EUR1.5".
        assertEquals("EUR", PreferenceManager.getDefaultSharedPreferences(context).getString("selectedCurrency", null));
        assertEquals("Currency (EUR)", currency.getTitle().toString());
        assertEquals("EUR1.5", text(row(rv, R.id.textViewUrunCardAdi, "Milk"), R.id.textViewUrunCardFiyat));

        // A second toggle hides prices and disables the currency item again, storing false.
        choose(urunler, R.id.actionUrunlerToolbarFiyatGoster);
        assertFalse(currency.isEnabled());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("settingsCatalogPriceSelection", true));
        assertEquals(View.INVISIBLE, row(rv, R.id.textViewUrunCardAdi, "Milk").findViewById(R.id.textViewUrunCardFiyat).getVisibility());

        // Picking for a list, there are no price or currency items.
        UrunlerActivity forList = products(new Kategori(2, "Dairy"), "liste", newList("CatalogTest prices"));
        assertFalse(menuItem(forList, R.id.actionUrunlerToolbarFiyatGoster).isVisible());
        assertFalse(menuItem(forList, R.id.actionUrunlerToolbarParaBirimi).isVisible());
    }

    // ---------------------------------------------------------------- helpers

    private Liste newList(String name) {
        // Creates a list with zero counts and empty text fields through addNewList.
        new ListelerDAO().addNewList(vt, name, 0, 0, "", 0, "", "", "", 0, "", "", "", 0, 1, 0);
        // The new list is read back as the latest one, so this relies on nothing else inserting a
        // list in between.
        return new ListelerDAO().getLatestList(vt);
    }

    /**
     * Starts the categories screen with the given caller string and, only when liste is non-null,
     * the list it adds to.
     */
    private UrunKategoriActivity categories(String uruncagiran, Liste liste) {
        Intent intent = new Intent(context, UrunKategoriActivity.class).putExtra("uruncagiran", uruncagiran);
        if (liste != null) {
            intent.putExtra("secilenListe", liste);
        }
        return Robolectric.buildActivity(UrunKategoriActivity.class, intent).setup().get();
    }

    /**
     * Starts a products screen for one category, always with "noSearch", and runs idle after setup
     * before returning the activity.
     */
    private UrunlerActivity products(Kategori kategori, String uruncagiran, Liste liste) {
        Intent intent = new Intent(context, UrunlerActivity.class)
                .putExtra("selectedKategori", kategori)
                .putExtra("uruncagiran", uruncagiran)
                .putExtra("search", "noSearch");
        if (liste != null) {
            intent.putExtra("secilenListe", liste);
        }
        UrunlerActivity activity = Robolectric.buildActivity(UrunlerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Compares each spinner item with equals on the given String, so only an item equal to that
     * exact name is selected. If no item matches, the test fails instead of silently keeping the
     * current choice.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (name.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        fail("no " + name + " in the spinner");
    }

    /**
     * Returns the first product whose name equals the given one exactly, with case counting.
     */
    private static Urun find(List<Urun> urunler, String name) {
        for (Urun u : urunler) {
            if (u.getUrunAdi().equals(name)) {
                return u;
            }
        }
        // fail throws, so the null return is never reached. It is there only because the method
        // must return a value.
        fail("no product " + name);
        return null;
    }

    /**
     * Keeps the names in the order the DAO returned them, so order assertions check the DAO's own
     * order.
     */
    private static List<String> names(List<Urun> urunler) {
        List<String> out = new ArrayList<>();
        for (Urun u : urunler) {
            out.add(u.getUrunAdi());
        }
        return out;
    }
}
