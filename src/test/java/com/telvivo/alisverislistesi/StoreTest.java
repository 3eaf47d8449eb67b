/*
 * Drives ListelerActivity through its drawer menu and billing callback and checks ad removal,
 * invite, rating and the rating prompt through views, started intents, toasts, dialogs and the
 * "ads" and "apprater" preferences. Every test passes the started list to start, and
 * stopActivities then pauses, stops and destroys each controller in it. Purchases are fed straight
 * into onPurchasesUpdated with hand-built BillingResult and Purchase objects. The rating tests
 * seed launch_count and date_firstlaunch before a launch to choose which side of the four-launch,
 * seven-day threshold that launch lands on.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Remove ads (in-app purchase), invite friends, rate the app and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Both the invite text and the rate intent are expected to carry exactly this store page
     * address.
     */
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.telvivo.alisverislistesi";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000, used to back-date
     * date_firstlaunch.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * Without this, activities started in a test would stay resumed; they are torn down in the
     * order they were started.
     */
    @After
    public void stopActivities() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
    }

    // ---------------------------------------------------------------- remove ads

    @Test
    public void removeAdsWithoutPlayIsRefusedAndAPurchaseTurnsAdsOffForGood() throws Exception {
        ListelerActivity lists = startLists();
        FrameLayout adFrame = lists.findViewById(R.id.frameLayoutListeler);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertEquals(1, adFrame.getChildCount());

        // Under Robolectric no Play billing service is reachable, so the menu item must end in the
        // error toast and the ad frame must stay visible.
        chooseDrawerItem(lists, R.id.actionListelerReklamKaldir);
        assertEquals(context.getString(R.string.billingGooglePlayError), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, adFrame.getVisibility());

        // Play reports the purchase of the ad removal.
        lists.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("alisverisreklamkaldir", 0)));
        // Work posted by the purchase handler only runs once the main looper is idled, so the
        // checks below would see the old state without this.
        idle();

        assertEquals(View.GONE, adFrame.getVisibility());
        assertFalse(drawerItemVisible(lists, R.id.actionListelerReklamKaldir));
        assertEquals(context.getString(R.string.thankYou), ShadowToast.getTextOfLatestToast());
        // adsActive is a static field, so it is what later activity instances read.
        assertFalse(ListelerActivity.adsActive);
        assertEquals("JaneDoe", context.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("ads", null));

        // The app starts again: ads stay off.
        ListelerActivity again = startLists();
        assertFalse(ListelerActivity.adsActive);
        assertEquals(View.GONE, again.findViewById(R.id.frameLayoutListeler).getVisibility());
        // On the restarted activity the frame must be both hidden and empty, so no banner is even
        // added.
        assertEquals(0, ((FrameLayout) again.findViewById(R.id.frameLayoutListeler)).getChildCount());
        assertFalse(drawerItemVisible(again, R.id.actionListelerReklamKaldir));
    }

    @Test
    public void onlyACompletedPurchaseOfTheAdRemovalTurnsAdsOff() throws Exception {
        ListelerActivity lists = startLists();
        FrameLayout adFrame = lists.findViewById(R.id.frameLayoutListeler);

        // Cancelled by the user, a pending payment (state 4), another product, no purchases at all.
        lists.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED),
                Collections.singletonList(purchase("alisverisreklamkaldir", 0)));
        // Purchase state 4 is pending, so an OK result alone is not enough.
        lists.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("alisverisreklamkaldir", 4)));
        lists.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Collections.singletonList(purchase("another.product", 0)));
        // A null purchase list with an OK result must be handled without throwing.
        lists.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), null);
        idle();

        // After all four callbacks, ads must still be on: none of them counts as a completed
        // purchase of the ad removal.
        assertTrue(ListelerActivity.adsActive);
        assertEquals(View.VISIBLE, adFrame.getVisibility());
        assertTrue(drawerItemVisible(lists, R.id.actionListelerReklamKaldir));
        assertNull(context.getSharedPreferences("ads", Context.MODE_PRIVATE).getString("ads", null));

        // A fresh start shows that nothing was persisted by the refused purchases.
        startLists();
        assertTrue(ListelerActivity.adsActive);
    }

    // ---------------------------------------------------------------- invite, rate, prompt

    @Test
    public void inviteOpensShareChooserAndRateOpensStorePage() {
        ListelerActivity lists = startLists();

        chooseDrawerItem(lists, R.id.actionListelerDavet);
        // Invite wraps the share intent in a chooser, so the chooser is what was started and the
        // share intent sits in its EXTRA_INTENT.
        Intent chooser = shadowOf(lists).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(context.getString(R.string.sendInvitation), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(context.getString(R.string.appRecommendation), share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the assertion message so a failure shows the whole invite text.
        assertTrue(text, text.startsWith(context.getString(R.string.tryApp)));
        assertTrue(text, text.contains(STORE_LINK));

        chooseDrawerItem(lists, R.id.actionListelerPuanVer);
        Intent store = shadowOf(lists).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        // Having rated, the user is not prompted any more.
        assertTrue(rater().getBoolean("dontshowagain", false));
    }

    @Test
    public void ratingPromptComesAfterFourLaunchesAndSevenDaysAndItsButtonsWork() {
        // Seeded as three earlier launches with the first eight days back: this launch counts as
        // the fourth and 8 ≥ 7 days, so the prompt appears.
        rater().edit().putLong("launch_count", 3).putLong("date_firstlaunch", System.currentTimeMillis() - 8 * DAY).commit();

        // Fourth launch: the prompt. "Remind me later" asks again next time.
        startLists();
        AlertDialog prompt = shownDialog();
        assertEquals(context.getString(R.string.rate), title(prompt));
        // Neutral is "Remind me later": it closes the dialog without setting dontshowagain and
        // leaves the count at 4 rather than resetting it.
        press(prompt, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(prompt.isShowing());
        assertFalse(rater().getBoolean("dontshowagain", false));
        assertEquals(4, rater().getLong("launch_count", 0));

        // Fifth launch: the prompt again; "Yes" opens the store page and ends the prompts.
        ListelerActivity fifth = startLists();
        AlertDialog again = shownDialog();
        // Each launch builds its own dialog, so the fifth launch must show a new one.
        assertNotSame(prompt, again);
        ok(again);
        Intent store = shadowOf(fifth).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_LINK, store.getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));

        // Sixth launch: no prompt, and launches are no longer counted.
        startLists();
        // The latest dialog still being the fifth launch's shows that the sixth launch opened
        // none.
        assertSame(again, ShadowDialog.getLatestDialog());
        // The count stays at 5 because once dontshowagain is set, launches are not counted.
        assertEquals(5, rater().getLong("launch_count", 0));
    }

    @Test
    public void ratingPromptWaitsForBothThresholdsAndNoEndsIt() {
        // First launch: counted and dated, no prompt.
        long before = System.currentTimeMillis();
        startLists();
        // Robolectric clears the latest-dialog record between tests, so null here means this first
        // launch showed nothing.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, rater().getLong("launch_count", 0));
        assertTrue(rater().getLong("date_firstlaunch", 0) >= before);

        // Enough launches but only six days.
        rater().edit().putLong("launch_count", 9).putLong("date_firstlaunch", System.currentTimeMillis() - 6 * DAY).commit();
        // Count goes 9 → 10 but 6 days is under the 7-day threshold, so no prompt.
        startLists();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(10, rater().getLong("launch_count", 0));

        // Enough days but only the third launch.
        rater().edit().putLong("launch_count", 2).putLong("date_firstlaunch", System.currentTimeMillis() - 30 * DAY).commit();
        // 30 days is enough, but this is only launch 3 (2 → 3), so still no prompt.
        startLists();
        assertNull(ShadowDialog.getLatestDialog());

        // Fourth launch: the prompt; "No" ends the prompts.
        startLists();
        // Count reaches 4 with the date still 30 days back, so both thresholds are met.
        AlertDialog prompt = shownDialog();
        // Negative is "No": it ends the prompts just as rating does.
        press(prompt, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(prompt.isShowing());
        assertTrue(rater().getBoolean("dontshowagain", false));
        startLists();
        assertSame(prompt, ShadowDialog.getLatestDialog());
        // Count stays at 4, confirming the last launch was not counted after "No".
        assertEquals(4, rater().getLong("launch_count", 0));
    }

    // ---------------------------------------------------------------- helpers

    private ListelerActivity startLists() {
        return start(started, ListelerActivity.class, null).get();
    }

    /**
     * performIdentifierAction returns true only if the menu item's action was handled; idling then
     * runs what the handler posted.
     */
    private static void chooseDrawerItem(ListelerActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.navigationView);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    private static boolean drawerItemVisible(ListelerActivity activity, int id) {
        NavigationView nav = activity.findViewById(R.id.navigationView);
        // findItem returns null for an id not in the drawer menu, which would throw here.
        return nav.getMenu().findItem(id).isVisible();
    }

    private SharedPreferences rater() {
        return context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
    }

    private static BillingResult result(int code) {
        // Only the response code is set; the debug message keeps the builder's default.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** What Play hands back for a purchase; purchaseState 0 is purchased, 4 pending. */
    private static Purchase purchase(String productId, int purchaseState) throws Exception {
        // Purchase parses this JSON in its constructor, which can throw JSONException, hence
        // throws Exception; productId and purchaseState are the only fields the tests vary.
        String json = "{\"orderId\":\"GPA.0000-0000-0000-00000\",\"packageName\":\"com.telvivo.alisverislistesi\","
                + "\"productId\":\"" + productId + "\",\"purchaseTime\":1600000000000,\"purchaseState\":" + purchaseState
                + ",\"purchaseToken\":\"storetest-token\",\"acknowledged\":false}";
        return new Purchase(json, "storetest-signature");
    }
}
