/*
 * Drives the sign-in screen, the send screen, the lists screen and the push service under
 * Robolectric, and checks what they leave behind: the current Firebase user, the realtime database
 * nodes users/<uid> and listeler/<uid>, rows in the local Veritabani, toasts, snackbars and
 * notifications. Most tests sign an account in through logIn, which creates the account the first
 * time an address is used. They then sign out and in again, so one process can play both sender
 * and receiver. Lists screens opened through startLists are passed in listScreens, and tearDown
 * closes them and signs out, so each test starts with no current user.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sign-in and sign-up, sending a list to other users and receiving it, push messages. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Longer than the five-character password that signInRefusesMissingOrBadInputAndWrongPassword
     * expects to be refused for its length, so every sign-in that uses it passes the length rule.
     */
    private static final String PASSWORD = "secret123";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Lists and contacts written through vt are the ones the started screens show and change, as
     * the asserts on their RecyclerViews and on ListelerDAO reads rely on.
     */
    private final Veritabani vt = new Veritabani(context);
    /**
     * Handed to start by startLists; tearDown pauses, stops and destroys whatever controllers it
     * holds at the end of each test.
     */
    private final List<ActivityController<?>> listScreens = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> c : listScreens) {
            c.pause().stop().destroy();
        }
        // Signing out here lets later tests assume no user at their start, as
        // pushRulesDataWinsEmptyShowsNothingAndTokenNeedsSignedInUser asserts before storing a
        // token.
        FirebaseAuth.getInstance().signOut();
    }

    // ---------------------------------------------------------------- sign in

    @Test
    public void firstSignInFromDrawerCreatesAccountAndReturnsToLists() {
        String email = "accounttest.first@example.com";
        // With no user signed in, the drawer shows the clicktoLogIn text, and clicking it starts
        // LoginActivity. The intent is captured here rather than run.
        ActivityController<ListelerActivity> lists = startLists();
        TextView drawerEmail = lists.get().findViewById(R.id.drawerTextviewEmail);
        assertEquals(context.getString(R.string.clicktoLogIn), drawerEmail.getText().toString());

        drawerEmail.performClick();
        Intent loginIntent = shadowOf(lists.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // The lists screen is stopped while the login screen is in front. restart().resume() below
        // then shows that the drawer picks up the new email on its return.
        lists.pause().stop();

        LoginActivity login = logIn(loginIntent, email, PASSWORD);

        // A finishing screen means sign-in succeeded and closed itself; the new account's
        // users/<uid> node must then hold its email and a registration token.
        assertTrue(login.isFinishing());
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        assertNotNull(user);
        assertEquals(email, user.getEmail());
        DataSnapshot node = read("users/" + user.getUid());
        assertEquals(email, node.child("email").getValue(String.class));
        assertNotNull(node.child("registrationToken").getValue(String.class));

        lists.restart().resume();
        idle();
        assertEquals(email, drawerEmail.getText().toString());

        // A second sign-in with the same password finds the account and does not make another.
        FirebaseAuth.getInstance().signOut();
        // The same captured intent builds a fresh LoginActivity. The unchanged uid shows that the
        // existing account was signed into.
        LoginActivity again = logIn(loginIntent, email, PASSWORD);
        assertTrue(again.isFinishing());
        assertEquals(user.getUid(), FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void signInRefusesMissingOrBadInputAndWrongPassword() {
        String email = "accounttest.rules@example.com";
        // The account is created first so the wrong-password case below is tried against a known
        // address, and its uid lets the last assert check the stored node.
        logIn(loginIntent("settings"), email, PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();

        // Offline: nothing is checked or sent.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the screen toasts noInternet, signs nobody in and stays open.
        // The saved NetworkInfo is put back so the later attempts reach the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity offline = logIn(loginIntent("settings"), email, PASSWORD);
        assertEquals(context.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(offline.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Each case uses a fresh screen and expects its toast with no user signed in: an empty
        // email, a password of two spaces, a five-character password, and a wrong password for the
        // known account.
        assertRefused("", PASSWORD, R.string.enterEmail);
        assertRefused(email, "  ", R.string.enterPassword);
        assertRefused(email, "12345", R.string.passwordLength);
        LoginActivity wrong = assertRefused(email, "wrong-password", R.string.wrongPassword);
        // The wait dialog shown for the attempt is closed again after the refusal, and the screen
        // stays open for another try.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(wrong.isFinishing());
        // An unknown address that is not an email is not registered.
        assertRefused("accounttest.not-an-email", PASSWORD, R.string.validEmail);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The stored user is untouched by the refused attempts.
        assertEquals(email, read("users/" + uid).child("email").getValue(String.class));
    }

    @Test
    public void signInLeftForTheBackgroundStillEndsAndClosesItsWaitDialog() {
        // setup() takes the login screen through create, start and resume, so it is in front when
        // the button is clicked.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, loginIntent("settings")).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.editTextEmailLogin)).setText("accounttest.background@example.com");
        ((EditText) login.findViewById(R.id.editTextPasswordLogin)).setText(PASSWORD);
        login.findViewById(R.id.buttonGiris).performClick();
        // Right after the click, with nothing idled yet, the latest dialog is the wait dialog, and
        // it is still showing.
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The sign-in is still running (its result is queued) when the screen stops.
        login.getSupportFragmentManager().executePendingTransactions();
        // Stopping before the idle lets the queued sign-in result arrive while the screen is in
        // the background. After the restart, the dialog must be closed and the screen finishing.
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();

        assertFalse(wait.isShowing());
        assertTrue(login.isFinishing());
        assertEquals("accounttest.background@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void passwordResetNeedsAKnownValidEmail() {
        String email = "accounttest.reset@example.com";
        logIn(loginIntent("settings"), email, PASSWORD);
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent("settings")).setup().get();
        EditText emailField = login.findViewById(R.id.editTextEmailLogin);
        View forgot = login.findViewById(R.id.textViewSifreUnuttum);

        // With the email field empty, the reset link only toasts enterEmail.
        forgot.performClick();
        idle();
        assertEquals(context.getString(R.string.enterEmail), ShadowToast.getTextOfLatestToast());

        // A well-formed address with no account gives noEmail. A malformed one gives validEmail.
        // The account created above gets an emailSent snackbar instead of a toast.
        emailField.setText("accounttest.nobody@example.com");
        forgot.performClick();
        idle();
        assertEquals(context.getString(R.string.noEmail), ShadowToast.getTextOfLatestToast());

        emailField.setText("accounttest-not-an-email");
        forgot.performClick();
        idle();
        assertEquals(context.getString(R.string.validEmail), ShadowToast.getTextOfLatestToast());

        emailField.setText(email);
        forgot.performClick();
        idle();
        assertEquals(Collections.singletonList(context.getString(R.string.emailSent)), snackbarTexts(login));
    }

    @Test
    public void signInAskedForBySendingAListGoesOnToTheSendScreen() throws Exception {
        String email = "accounttest.share@example.com";
        logIn(loginIntent("settings"), email, PASSWORD);
        FirebaseAuth.getInstance().signOut();
        // One local list gives the lists screen a card at position 0 whose share item can be
        // opened.
        addList(vt, "Picnic", 0, 1, "");

        ActivityController<ListelerActivity> lists = startLists();
        // While signed out, sharing first shows a dialog, and confirming it starts LoginActivity
        // instead of the send screen.
        openCardMenu(lists.get(), 0, R.id.actionListeCardMoreShare);
        ok(shownDialog());
        Intent loginIntent = shadowOf(lists.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = logIn(loginIntent, email, PASSWORD);

        // After sign-in, the login screen finishes and goes on to SendListActivity with
        // FLAG_ACTIVITY_CLEAR_TOP, passing the list as the liste extra.
        assertTrue(login.isFinishing());
        Intent send = shadowOf(login).getNextStartedActivity();
        assertEquals(SendListActivity.class.getName(), send.getComponent().getClassName());
        assertTrue((send.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("Picnic", ((Liste) send.getSerializableExtra("liste")).getListeAdi());
        // Building the send screen from that intent shows it can start and carries the sendList
        // title.
        SendListActivity sendScreen = Robolectric.buildActivity(SendListActivity.class, send).setup().get();
        assertEquals(context.getString(R.string.sendList), sendScreen.getSupportActionBar().getTitle().toString());
    }

    // ---------------------------------------------------------------- send and receive

    @Test
    public void listSentToContactArrivesInReceiversListsNamedByContact() throws Exception {
        String receiver = "accounttest.receiver@example.com";
        String sender = "accounttest.sender@example.com";
        String unknown = "accounttest.unknown@example.com";
        // Both accounts exist before the send. The receiver is signed out so the sender is the
        // current user while sending.
        logIn(loginIntent("settings"), receiver, PASSWORD);
        FirebaseAuth.getInstance().signOut();
        logIn(loginIntent("settings"), sender, PASSWORD);

        int listeID = addList(vt, "Weekend", 0, 1, "").getListeID();
        new ListelerDAO().addUrunToListDetay(vt, listeID, "Apple", 2, 1.5, 0, 1, 1);
        new ListelerDAO().addUrunToListDetay(vt, listeID, "Milk", 1, 0.99, 1, 1, 2);
        // Stores 2 and 1 for the list, which the receiver's card later shows as (1 / 2).
        new ListelerDAO().setUrunVeSeciliAdediForListe(vt, listeID, 2, 1);
        // Saving the receiver as contact Ayse makes the send screen offer her before any email is
        // typed, and names her in the result snackbar.
        new RehberDAO().addNewKisi(vt, "Ayse", receiver);

        // The sender opens "send" on the list's card.
        ActivityController<ListelerActivity> senderLists = startLists();
        openCardMenu(senderLists.get(), 0, R.id.actionListeCardMoreShare);
        Intent sendIntent = shadowOf(senderLists.get()).getNextStartedActivity();
        SendListActivity send = Robolectric.buildActivity(SendListActivity.class, sendIntent).setup().get();
        RecyclerView rv = send.findViewById(R.id.RecyclerViewSendListe);
        assertEquals(1, rv.getAdapter().getItemCount());

        ((EditText) send.findViewById(R.id.editTextSendActivityEmail)).setText(unknown);
        // The typed address is added at row 0, above the contact row, shown as the bare email,
        // while the contact row shows name and email in brackets.
        send.findViewById(R.id.imageViewSendListeEkle).performClick();
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(unknown, text(row(rv, 0), R.id.TextViewSendCardData));
        assertEquals("Ayse (" + receiver + ")", text(row(rv, 1), R.id.TextViewSendCardData));
        // Tapping Ayse's card makes her a recipient as well as the typed address, as the two
        // snackbars below show.
        row(rv, 1).findViewById(R.id.cardViewSendListe).performClick();
        ((EditText) send.findViewById(R.id.editTextSendActiviyMessage)).setText("For Saturday");
        send.findViewById(R.id.buttonSendActivityGonder).performClick();
        idle();

        // The unknown address has no users entry, so its snackbar reports a failure. The snackbars
        // come one after another: three more seconds bring the one reporting success for Ayse,
        // named by contact.
        assertEquals(Collections.singletonList(context.getString(R.string.listMessage4) + "\"" + unknown + "\""
                + context.getString(R.string.listMessage2)), snackbarTexts(send));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Collections.singletonList(context.getString(R.string.listMessage3) + "\"Ayse\""), snackbarTexts(send));
        // The sender's own row records the send: sent is 1, with the contact name and the message.
        Liste sent = new ListelerDAO().getListbyID(vt, listeID);
        assertEquals(1, sent.getSent());
        assertEquals("Ayse", sent.getPersonSent());
        assertEquals("For Saturday", sent.getMessageSent());
        senderLists.pause().stop();

        // On the receiver's side the sender is a contact.
        new RehberDAO().addNewKisi(vt, "Mehmet", sender);
        FirebaseAuth.getInstance().signOut();
        logIn(loginIntent("settings"), receiver, PASSWORD);
        String receiverUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The sent list waits under listeler/<receiverUid> until a lists screen of the receiver
        // takes it in.
        assertTrue(read("listeler/" + receiverUid).hasChildren());

        ActivityController<ListelerActivity> receiverLists = startLists();
        RecyclerView listsRv = receiverLists.get().findViewById(R.id.rvListeler);
        // Two cards: the received copy at position 0 and the sender's own Weekend list, since both
        // sides share this database.
        assertEquals(2, listsRv.getAdapter().getItemCount());
        View card = row(listsRv, 0);
        assertEquals("Weekend", text(card, R.id.textViewListeCardAd));
        assertEquals("(1 / 2)", text(card, R.id.textViewListeCardSecilenMiktari));
        View receivedIcon = card.findViewById(R.id.imageViewListeCard1);
        assertEquals("received", receivedIcon.getContentDescription());
        // Tapping the received icon toasts the sender's contact name first and the message last.
        receivedIcon.performClick();
        String info = ShadowToast.getTextOfLatestToast();
        assertTrue(info, info.startsWith(context.getString(R.string.from) + "Mehmet\n"));
        assertTrue(info, info.endsWith(context.getString(R.string.message) + "For Saturday"));

        // The received copy keeps each item's name, amount, price and selected flag, with Apple
        // before Milk.
        Liste received = new ListelerDAO().getAllLists(vt).get(0);
        assertEquals(1, received.getReceived());
        assertEquals("Mehmet", received.getPersonReceived());
        ArrayList<ListeDetay> items = new ListelerDAO().getSelectedListDetay(vt, received.getListeID());
        assertEquals(2, items.size());
        assertEquals("Apple", items.get(0).getUrunAdi());
        assertEquals(2, items.get(0).getMiktar(), 0);
        assertEquals(1.5, items.get(0).getFiyat(), 0);
        assertEquals("Milk", items.get(1).getUrunAdi());
        assertEquals(1, items.get(1).getSecili());
        // Once stored locally, the message node is removed from the server, so it cannot be taken
        // a second time.
        assertFalse(read("listeler/" + receiverUid).hasChildren());
    }

    @Test
    public void sendingNeedsARecipientAndANetwork() throws Exception {
        logIn(loginIntent("settings"), "accounttest.lonely@example.com", PASSWORD);
        int listeID = addList(vt, "Hardware", 0, 1, "").getListeID();
        Intent intent = new Intent(context, SendListActivity.class).putExtra("liste", new ListelerDAO().getListbyID(vt, listeID));
        SendListActivity send = Robolectric.buildActivity(SendListActivity.class, intent).setup().get();
        RecyclerView rv = send.findViewById(R.id.RecyclerViewSendListe);

        // Adding with an empty email field toasts noContactEmail and adds no row. Sending with no
        // recipient then toasts noSendList.
        send.findViewById(R.id.imageViewSendListeEkle).performClick();
        assertEquals(context.getString(R.string.noContactEmail), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rv.getAdapter().getItemCount());

        send.findViewById(R.id.buttonSendActivityGonder).performClick();
        idle();
        assertEquals(context.getString(R.string.noSendList), ShadowToast.getTextOfLatestToast());

        ((EditText) send.findViewById(R.id.editTextSendActivityEmail)).setText("accounttest.lonely@example.com");
        // The user's own address becomes the only recipient, so a missing network is the one thing
        // that stops the send.
        send.findViewById(R.id.imageViewSendListeEkle).performClick();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        send.findViewById(R.id.buttonSendActivityGonder).performClick();
        idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        assertEquals(context.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        // Nothing was sent: the local sent flag stays 0, and no node appears under the user's own
        // listeler path, where a send to this recipient would land.
        assertEquals(0, new ListelerDAO().getListbyID(vt, listeID).getSent());
        assertFalse(read("listeler/" + FirebaseAuth.getInstance().getCurrentUser().getUid()).hasChildren());
    }

    @Test
    public void listArrivingWhileListsAreOpenIsAddedOnceAndNamedByEmailWithoutContact() {
        logIn(loginIntent("settings"), "accounttest.live@example.com", PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        ActivityController<ListelerActivity> lists = startLists();
        RecyclerView rv = lists.get().findViewById(R.id.rvListeler);
        assertEquals(0, rv.getAdapter().getItemCount());

        // Another device writes a list for this user, as SendListActivity does.
        Map<String, Object> message = new HashMap<>();
        // The stranger's address is not a saved contact here, so the received list is named by
        // that email, as the assert on getPersonReceived checks.
        message.put("mesaj", new Mesaj("accounttest.stranger@example.com", "accounttest.live@example.com", "",
                "Party", "01.02.2024", "", 1, 0));
        message.put("urun 0", new MesajUrun("Tomato", 3, 0, 0));
        // Writing under the signed-in user's listeler node while the lists screen is open is
        // enough for the list to show after idling, with no restart.
        FirebaseDatabase.getInstance().getReference().child("listeler").child(uid).child("-Key1").updateChildren(message);
        idle();

        assertEquals(1, rv.getAdapter().getItemCount());
        Liste received = new ListelerDAO().getAllLists(vt).get(0);
        assertEquals("Party", received.getListeAdi());
        assertEquals("accounttest.stranger@example.com", received.getPersonReceived());
        assertEquals("01.02.2024", received.getReceivedDate());
        assertEquals(1, new ListelerDAO().getSelectedListDetay(vt, received.getListeID()).size());
        // The welcome text hides as soon as one list exists.
        assertEquals(View.INVISIBLE, lists.get().findViewById(R.id.textViewListelerWelcome).getVisibility());

        // The same message delivered again is dropped.
        FirebaseDatabase.getInstance().getReference().child("listeler").child(uid).child("-Key1").updateChildren(message);
        idle();
        assertEquals(1, new ListelerDAO().getAllLists(vt).size());
        // Still one local list, and the node is gone: a repeated delivery of the same key adds no
        // duplicate.
        assertFalse(read("listeler/" + uid).hasChildren());
    }

    // ---------------------------------------------------------------- push messages

    @Test
    public void pushMessagesShowNotificationOpeningListsAndNewTokenIsStored() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // A message with a data part and no notification part uses the app's own title and body
        // strings, posted under id 1.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("liste", "new"), null, null));
        assertEquals(1, notifications.size());
        Notification n = notifications.getNotification(1);
        assertEquals(context.getString(R.string.title), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.body), n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens ListelerActivity through an activity PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ListelerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());

        // A message with only a notification part uses its own title and body. It replaces the
        // first notification, since the count stays 1 under id 1.
        service.onMessageReceived(new RemoteMessage(null, "Hello", "A list for you"));
        assertEquals(1, notifications.size());
        n = notifications.getNotification(1);
        assertEquals("Hello", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("A list for you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(ListelerActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        String email = "accounttest.push@example.com";
        logIn(loginIntent("settings"), email, PASSWORD);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // With a user signed in, a new token overwrites registrationToken under users/<uid> and
        // leaves the email in place.
        service.onNewToken("accounttest-token-2");
        idle();
        DataSnapshot node = read("users/" + uid);
        assertEquals("accounttest-token-2", node.child("registrationToken").getValue(String.class));
        assertEquals(email, node.child("email").getValue(String.class));
    }

    @Test
    public void pushRulesDataWinsEmptyShowsNothingAndTokenNeedsSignedInUser() {
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // A message with neither a data part nor a notification part posts nothing.
        service.onMessageReceived(new RemoteMessage(null, null, null));
        assertEquals(0, notifications.size());

        // When both parts are present, the data part decides, so the app's title is shown instead
        // of Ignored.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v"), "Ignored", "Ignored"));
        assertEquals(context.getString(R.string.title),
                notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // No one is signed in, so this token must not be written under any entry of users.
        service.onNewToken("accounttest-orphan-token");
        idle();
        DataSnapshot users = read("users");
        for (DataSnapshot user : users.getChildren()) {
            assertFalse("accounttest-orphan-token".equals(user.child("registrationToken").getValue(String.class)));
        }
    }

    // ---------------------------------------------------------------- helpers

    private Intent loginIntent(String caller) {
        // The loginCagiran extra tells the login screen who opened it. Tests that only need a
        // signed-in account use settings.
        return new Intent(context, LoginActivity.class).putExtra("loginCagiran", caller);
    }

    private static LoginActivity logIn(Intent intent, String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.editTextEmailLogin)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPasswordLogin)).setText(password);
        login.findViewById(R.id.buttonGiris).performClick();
        // Idling after the click lets the asynchronous sign-in and its dialog finish before the
        // caller checks the screen or the current user.
        idle();
        return login;
    }

    private LoginActivity assertRefused(String email, String password, int message) {
        // Returns the refused screen, so callers can also check that it stayed open and its dialog
        // closed.
        LoginActivity login = logIn(loginIntent("settings"), email, password);
        assertEquals(context.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        return login;
    }

    private ActivityController<ListelerActivity> startLists() {
        return start(listScreens, ListelerActivity.class, null);
    }

    /** The texts of the snackbars now on the activity's screen. */
    private static List<String> snackbarTexts(android.app.Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Walks the view tree depth first, collecting every snackbar_text view that is shown, in tree
     * order. Views that are not shown, such as a hidden snackbar, are skipped.
     */
    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == R.id.snackbar_text && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectSnackbars(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
