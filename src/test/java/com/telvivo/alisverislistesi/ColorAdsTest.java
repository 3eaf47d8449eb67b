/*
 * Drives the app colour screen and the ad frames through Robolectric activities, checking views,
 * dialogs, toasts and the shared preferences files colorlist, appColor and ads. Every screen is
 * started through the start helper with the started list, which stopScreens walks after each test
 * to pause and stop whatever is still running. The static ListelerActivity.adsActive flag is saved
 * before each test and put back after it, because tests change it directly or through the ads
 * preference. Colour rows are found with rowOf, which lays the list out before searching. The ad
 * tests open every screen with an ad frame, and they repeat drawer choices until the direct path
 * and the interstitial path have both been seen.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The app colour screen; banners and interstitials. */
@RunWith(RobolectricTestRunner.class)
public class ColorAdsTest {

    /**
     * The Robolectric application, used for colour resources, strings and the shared preferences
     * the screens read and write.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers handed to each start call; stopScreens pauses and stops those whose activity is
     * not finishing.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * adsActive as it was before the test, put back by stopScreens.
     */
    private boolean adsActiveBefore;

    @Before
    public void rememberAdsFlag() {
        // adsActive is a static field, so a value set by one test would otherwise still be there
        // in the next test run in the same process.
        adsActiveBefore = ListelerActivity.adsActive;
    }

    @After
    public void stopScreens() {
        for (ActivityController<?> controller : started) {
            // Screens that were finished, such as colorScreen in the first test, are left alone;
            // only live ones are paused and stopped.
            if (!controller.get().isFinishing()) {
                controller.pause().stop();
            }
        }
        ListelerActivity.adsActive = adsActiveBefore;
    }

    // ---- app colour ----

    @Test
    public void lockedColourUnlockedByVideoThenAppliedToListsToolbar() {
        ActivityController<ListelerActivity> lists = start(started, ListelerActivity.class, null);
        NavigationView drawer = lists.get().findViewById(R.id.navigationView);
        // Fires the drawer's colour item without opening the drawer; the activity it starts is
        // then read back from the shadow and started by hand.
        drawer.getMenu().performIdentifierAction(R.id.actionListelerColor, 0);
        Intent toColor = shadowOf(lists.get()).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), toColor.getComponent().getClassName());
        // The lists screen is paused and stopped as if left, so the restart and resume further
        // down must pick up the new colour.
        lists.pause().stop();

        ColorActivity colorScreen = start(started, ColorActivity.class, toColor).get();
        int brown = app.getColor(R.color.color235);
        // color235 starts locked on a fresh install, so its row shows the lock icon.
        ColorAdapter.ColorTutucu row = rowOf(colorScreen, brown);
        assertEquals(View.VISIBLE, row.imageViewColorCardLocked.getVisibility());

        row.imageViewColorCard.performClick();   // watch the video
        // Lets the posted rewarded-video work run; afterwards colorlist holds true under "235",
        // the colour's number as a string.
        idle();
        assertEquals(View.INVISIBLE, row.imageViewColorCardLocked.getVisibility());
        assertEquals(View.VISIBLE, row.imageViewColorCardUnlocked.getVisibility());
        assertTrue(app.getSharedPreferences("colorlist", Context.MODE_PRIVATE).getBoolean("235", false));

        // Tapping the card of an unlocked colour asks for confirmation; only after OK do the
        // toolbar, the check mark and appColor change.
        row.cardViewColor.performClick();
        ok(shownDialog());
        assertEquals(brown, background(colorScreen.findViewById(R.id.toolbarColor)));
        assertEquals(View.VISIBLE, row.imageViewColorCardCheck.getVisibility());
        assertEquals(brown, app.getSharedPreferences("appColor", Context.MODE_PRIVATE).getInt("appColor", 0));

        colorScreen.finish();
        // Restart and resume re-read appColor, so the lists toolbar shows the chosen brown too.
        lists.restart().resume();
        assertEquals(brown, background(lists.get().findViewById(R.id.toolbarListeler)));
    }

    @Test
    public void lockedRowAsksForVideoNoKeepsColourAndCheckMoves() {
        start(started, ListelerActivity.class, null);
        ColorActivity colorScreen = start(started, ColorActivity.class, null).get();
        // With nothing stored under appColor, color30 is the colour in use: its row is checked and
        // the toolbar is painted with it.
        int defaultColor = app.getColor(R.color.color30);
        ColorAdapter.ColorTutucu defaultRow = rowOf(colorScreen, defaultColor);
        assertEquals(View.VISIBLE, defaultRow.imageViewColorCardCheck.getVisibility());
        assertEquals(defaultColor, background(colorScreen.findViewById(R.id.toolbarColor)));

        // A locked colour: only the message, no dialog.
        ColorAdapter.ColorTutucu locked = rowOf(colorScreen, app.getColor(R.color.color1));
        locked.cardViewColor.performClick();
        // No dialog has been shown yet in this test, so a locked colour gives only the toast.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.watchAdMessage), ShadowToast.getTextOfLatestToast());

        // Unlocked, then "No": nothing changes.
        locked.imageViewColorCard.performClick();
        idle();
        locked.cardViewColor.performClick();
        // "No" leaves the toolbar at the default colour and writes no appColor key at all.
        press((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(defaultColor, background(colorScreen.findViewById(R.id.toolbarColor)));
        assertFalse(app.getSharedPreferences("appColor", Context.MODE_PRIVATE).contains("appColor"));

        // "Yes": the check moves from the default row to the chosen one.
        locked.cardViewColor.performClick();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, locked.imageViewColorCardCheck.getVisibility());
        assertEquals(View.INVISIBLE, defaultRow.imageViewColorCardCheck.getVisibility());
        // The default colour's row loses its check but shows the unlocked icon, since that colour
        // is always open.
        assertEquals(View.VISIBLE, defaultRow.imageViewColorCardUnlocked.getVisibility());

        // Opened again: the unlocked colour stays open and checked, the others stay locked.
        ColorActivity again = start(started, ColorActivity.class, null).get();
        ColorAdapter.ColorTutucu chosen = rowOf(again, app.getColor(R.color.color1));
        assertEquals(View.INVISIBLE, chosen.imageViewColorCardLocked.getVisibility());
        assertEquals(View.VISIBLE, chosen.imageViewColorCardCheck.getVisibility());
        // Only color1 was unlocked, so color2 still shows its lock.
        assertEquals(View.VISIBLE, rowOf(again, app.getColor(R.color.color2)).imageViewColorCardLocked.getVisibility());
        assertEquals(app.getColor(R.color.color1), background(again.findViewById(R.id.toolbarColor)));
    }

    @Test
    public void withAdsRemovedEveryColourIsOpenFromSettings() {
        // commit writes the value synchronously, so ListelerActivity sees ads as removed when it
        // starts on the next line.
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putString("ads", "JaneDoe").commit();
        start(started, ListelerActivity.class, null);
        assertFalse(ListelerActivity.adsActive);

        Settings settings = start(started, Settings.class, null).get();
        // The settingsColor preference opens the same colour screen as the drawer item.
        clickPreference(settings, "settingsColor");
        Intent toColor = shadowOf(settings).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), toColor.getComponent().getClassName());
        ColorActivity colorScreen = start(started, ColorActivity.class, toColor).get();

        int green = app.getColor(R.color.color234);
        ColorAdapter.ColorTutucu row = rowOf(colorScreen, green);
        // With ads removed, neither the lock nor the video icon shows on any row and the unlocked
        // icon does, so a single tap can choose the colour.
        assertEquals(View.INVISIBLE, row.imageViewColorCardLocked.getVisibility());
        assertEquals(View.INVISIBLE, row.imageViewColorCard.getVisibility());
        assertEquals(View.VISIBLE, row.imageViewColorCardUnlocked.getVisibility());

        row.cardViewColor.performClick();
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertEquals(green, background(colorScreen.findViewById(R.id.toolbarColor)));
        assertEquals(green, app.getSharedPreferences("appColor", Context.MODE_PRIVATE).getInt("appColor", 0));
    }

    // ---- ads ----

    @Test
    public void bannerInEveryAdFrameWhileAdsOnAndNoneAfterPurchase() {
        // First pass on fresh preferences: every screen must hold one visible banner.
        checkBanners(true);

        // Stored before the second pass, so the lists screen started in checkBanners turns
        // adsActive off and the remove-ads drawer item is hidden.
        app.getSharedPreferences("ads", Context.MODE_PRIVATE).edit().putString("ads", "JaneDoe").commit();
        ListelerActivity lists = checkBanners(false);
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        assertFalse(drawer.getMenu().findItem(R.id.actionListelerReklamKaldir).isVisible());
    }

    @Test
    public void drawerInterstitialsLeadToContactsAndCatalog() {
        ListelerActivity lists = start(started, ListelerActivity.class, null).get();

        // The intent returned from the last choice is started below to show that the target screen
        // really opens from it.
        Intent toContacts = adThenTarget(lists, R.id.actionListelerRehber, KisilerActivity.class, true);
        Intent toCatalog = adThenTarget(lists, R.id.actionListelerUrunKatalogu, UrunKategoriActivity.class, true);
        assertEquals("anasayfa", toCatalog.getStringExtra("uruncagiran"));
        assertNotNull(start(started, KisilerActivity.class, toContacts).get().findViewById(R.id.rvKisiler));
        assertNotNull(start(started, UrunKategoriActivity.class, toCatalog).get().findViewById(R.id.rvKategori));

        // With ads off the items always open their screen at once.
        ListelerActivity.adsActive = false;
        adThenTarget(lists, R.id.actionListelerRehber, KisilerActivity.class, false);
        adThenTarget(lists, R.id.actionListelerUrunKatalogu, UrunKategoriActivity.class, false);
    }

    /**
     * Chooses the drawer item until both ways have been taken (without ads: 40 times): the screen
     * opens at once, or only after the interstitial has closed. Each choice opens it exactly once.
     */
    private Intent adThenTarget(ListelerActivity lists, int itemId, Class<?> target, boolean adsOn) {
        // Counts for one drawer item: each choice must start its target exactly once, either at
        // once or after the interstitial.
        NavigationView drawer = lists.findViewById(R.id.navigationView);
        boolean viaAd = false;
        boolean direct = false;
        Intent last = null;
        // With ads on the loop stops once both ways have been seen, or after 200 choices; with ads
        // off viaAd must stay false, so all 40 choices run.
        for (int i = 0; i < (adsOn ? 200 : 40) && !(viaAd && direct); i++) {
            drawer.getMenu().performIdentifierAction(itemId, 0);
            // An intent right after the click means the screen opened without an ad.
            Intent atOnce = shadowOf(lists).getNextStartedActivity();
            // Idling lets a shown interstitial run and close, and any intent started after that is
            // read next.
            idle();
            Intent afterAd = shadowOf(lists).getNextStartedActivity();
            // Exactly one of the two reads may hold an intent; none, or both, would mean the
            // screen opened zero times or twice.
            assertTrue(atOnce == null ^ afterAd == null);
            last = atOnce != null ? atOnce : afterAd;
            assertEquals(target.getName(), last.getComponent().getClassName());
            if (atOnce == null) {
                viaAd = true;
            } else {
                direct = true;
            }
        }
        if (adsOn) {
            assertTrue("the interstitial was never shown", viaAd);
        } else {
            assertFalse("an interstitial was shown with ads off", viaAd);
            assertTrue(direct);
        }
        return last;
    }

    /** Opens every screen with an ad frame (the lists screen first, as the app does). */
    private ListelerActivity checkBanners(boolean adsOn) {
        // Started first because starting the lists screen is what sets adsActive, which every
        // other screen then follows.
        ListelerActivity lists = start(started, ListelerActivity.class, null).get();
        assertEquals(adsOn, ListelerActivity.adsActive);
        assertBanner(lists, R.id.frameLayoutListeler, adsOn);

        Veritabani vt = new Veritabani(app);
        // A real stored list is needed for the detail and send screens; it is read back with
        // getLatestList and passed as the secilenListe and liste extras.
        new ListelerDAO().addNewList(vt, "ColorAdsTest list", 0, 0, "", 0, "", "", "", 0, "", "", "", 0, 1, 0);
        Liste liste = new ListelerDAO().getLatestList(vt);

        Intent detail = new Intent(app, ListeDetayActivity.class).putExtra("secilenListe", liste);
        assertBanner(start(started, ListeDetayActivity.class, detail).get(), R.id.frameLayoutListeDetay, adsOn);

        Intent catalog = new Intent(app, UrunKategoriActivity.class).putExtra("uruncagiran", "anasayfa");
        assertBanner(start(started, UrunKategoriActivity.class, catalog).get(), R.id.frameLayoutKategori, adsOn);

        Intent products = new Intent(app, UrunlerActivity.class)
                .putExtra("selectedKategori", new Kategori(-2, app.getString(R.string.allProducts)))
                .putExtra("uruncagiran", "anasayfa").putExtra("search", "noSearch");
        assertBanner(start(started, UrunlerActivity.class, products).get(), R.id.frameLayoutUrun, adsOn);

        assertBanner(start(started, KisilerActivity.class, null).get(), R.id.frameLayoutKisiler, adsOn);

        Intent send = new Intent(app, SendListActivity.class).putExtra("liste", liste);
        assertBanner(start(started, SendListActivity.class, send).get(), R.id.frameLayoutSendList, adsOn);

        Intent login = new Intent(app, LoginActivity.class).putExtra("loginCagiran", "settings");
        assertBanner(start(started, LoginActivity.class, login).get(), R.id.frameLayoutLogin, adsOn);

        assertBanner(start(started, ColorActivity.class, null).get(), R.id.frameLayoutColor, adsOn);
        return lists;
    }

    /**
     * Checks one screen's ad frame: visible with exactly one AdView child while ads are on, GONE
     * with none when they are off; the class name labels any failure.
     */
    private static void assertBanner(Activity screen, int frameId, boolean adsOn) {
        FrameLayout frame = screen.findViewById(frameId);
        String where = screen.getClass().getSimpleName();
        int banners = 0;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof AdView) {
                banners++;
            }
        }
        if (adsOn) {
            assertEquals(where, View.VISIBLE, frame.getVisibility());
            assertEquals(where, 1, banners);
        } else {
            assertEquals(where, View.GONE, frame.getVisibility());
            assertEquals(where, 0, banners);
        }
    }

    /**
     * The row painted with this colour among the first rows, after laying the list out tall enough
     * for them (the default colour30 is row 52; laying out all 135 rows is slow here).
     */
    private static ColorAdapter.ColorTutucu rowOf(ColorActivity screen, int color) {
        RecyclerView rv = screen.findViewById(R.id.rvColor);
        // Sixty rows of 72 dp, rounded to pixels; at density 2.0 this is 60 × 144 = 8640 px,
        // enough to bind the rows the tests look for.
        int height = 60 * Math.round(72 * screen.getResources().getDisplayMetrics().density);
        layout(rv, height);
        for (int i = 0; i < rv.getChildCount(); i++) {
            ColorAdapter.ColorTutucu holder = (ColorAdapter.ColorTutucu) rv.getChildViewHolder(rv.getChildAt(i));
            // Rows are told apart by the card's background colour, not by position.
            if (holder.cardViewColor.getCardBackgroundColor().getDefaultColor() == color) {
                return holder;
            }
        }
        // fail throws, so the null return after it is never reached.
        fail("no row of colour " + Integer.toHexString(color));
        return null;
    }

    private static int background(Toolbar toolbar) {
        // The toolbar background must be a plain ColorDrawable; any other drawable would throw
        // ClassCastException here.
        return ((ColorDrawable) toolbar.getBackground()).getColor();
    }
}
