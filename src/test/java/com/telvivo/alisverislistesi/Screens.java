package com.telvivo.alisverislistesi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Steps the test classes share: opening screens, dialogs, toolbar and popup menus, list rows. */
final class Screens {

    private Screens() {
    }

    /** Runs what the main looper has queued. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The database of an installed app: the catalog copied from the assets, then opened. */
    static Veritabani installedDatabase() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        new DatabaseCopyHelper(context).createDataBase();
        return new Veritabani(context);
    }

    /** Stores a list as the lists screen makes it (its id is also its hand order) and returns it. */
    static Liste addList(Veritabani vt, String name, int paraGoster, int siralama, String alarmDate) {
        ListelerDAO dao = new ListelerDAO();
        dao.addNewList(vt, name, 0, 0, alarmDate, 0, "", "", "", 0, "", "", "", paraGoster, siralama, 0);
        int id = dao.getLatestList(vt).getListeID();
        dao.setManuelSiraForListe(vt, id, id);
        return dao.getListbyID(vt, id);
    }

    /** Reads what is stored at path in the Firebase database. */
    static DataSnapshot read(String path) {
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    // ---------------------------------------------------------------- screens

    /** Starts a screen (from intent unless it is null), adds its controller to started and idles. */
    static <T extends Activity> ActivityController<T> start(List<ActivityController<?>> started, Class<T> cls, Intent intent) {
        ActivityController<T> controller = intent == null
                ? Robolectric.buildActivity(cls).setup()
                : Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        idle();
        return controller;
    }

    /** Opens the detail screen of a list. */
    static ListeDetayActivity startDetail(Liste liste) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeDetayActivity.class).putExtra("secilenListe", liste);
        ListeDetayActivity activity = Robolectric.buildActivity(ListeDetayActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Builds the activity the given one started last, from that intent. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Launches the app as its icon does, picks a drawer item, opens the screen it starts and closes the lists. */
    static <T extends Activity> T openFromDrawer(int itemId, Class<T> target) {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<ListelerActivity> listeler = Robolectric.buildActivity(ListelerActivity.class, launch).setup();
        NavigationView nav = listeler.get().findViewById(R.id.navigationView);
        listeler.get().onNavigationItemSelected(nav.getMenu().findItem(itemId));
        T opened = follow(listeler.get(), target);
        listeler.pause().stop().destroy();
        return opened;
    }

    /** Taps the row of the preference with this key in the Settings list. */
    static void clickPreference(Settings settings, String key) {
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

    // ---------------------------------------------------------------- toolbar menus

    /** The item of the activity's toolbar menu with this id. */
    static MenuItem menuItem(Activity activity, int id) {
        MenuItem item = toolbar(activity).getMenu().findItem(id);
        assertNotNull(item);
        return item;
    }

    /** Chooses a toolbar menu item the way a tap does: the real item goes to onOptionsItemSelected. */
    static void choose(Activity activity, int id) {
        assertTrue(toolbar(activity).getMenu().performIdentifierAction(id, 0));
        idle();
    }

    /** The activity's toolbar. */
    private static Toolbar toolbar(Activity activity) {
        return firstView(activity.getWindow().getDecorView(), Toolbar.class);
    }

    /** The first view of this type in the tree under view, depth first; null if there is none. */
    private static <T extends View> T firstView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- popup menus

    /** Taps the More button of the card at position on the lists screen and chooses an item of its popup. */
    static void openCardMenu(ListelerActivity lists, int position, int itemId) {
        chooseFromMenu(row(lists.findViewById(R.id.rvListeler), position).findViewById(R.id.imageViewListeCardMore), itemId);
    }

    /** Taps a More button and chooses an item of the popup menu it opens. */
    static void chooseFromMenu(View moreButton, int itemId) {
        moreButton.performClick();
        clickPopupItem(itemId);
    }

    /** Clicks an item of the androidx PopupMenu that is showing, as a tap on its row would. */
    static void clickPopupItem(int itemId) {
        ListView list = popupList(itemId);
        ListAdapter adapter = list.getAdapter();
        int position = positionOf(adapter, itemId);
        assertTrue("popup item disabled", ((MenuItem) adapter.getItem(position)).isEnabled());
        list.performItemClick(null, position, adapter.getItemId(position));
        idle();
    }

    /** Whether the item of the popup menu that is showing can be chosen. */
    static boolean popupItemEnabled(int itemId) {
        ListAdapter adapter = popupList(itemId).getAdapter();
        return ((MenuItem) adapter.getItem(positionOf(adapter, itemId))).isEnabled();
    }

    /** The shown list of the topmost popup window, among the window manager's views, holding the item. */
    private static ListView popupList(int itemId) {
        idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            ListView list = firstView(windows.get(i), ListView.class);
            if (list != null && list.isShown() && positionOf(list.getAdapter(), itemId) >= 0) {
                return list;
            }
        }
        fail("no popup menu with item " + itemId);
        return null;
    }

    /** The position of the menu item in the adapter, or -1. */
    private static int positionOf(ListAdapter adapter, int itemId) {
        for (int p = 0; p < adapter.getCount(); p++) {
            if (adapter.getItem(p) instanceof MenuItem && ((MenuItem) adapter.getItem(p)).getItemId() == itemId) {
                return p;
            }
        }
        return -1;
    }

    // ---------------------------------------------------------------- dialogs

    /** The dialog shown last; it must be showing. */
    static AlertDialog shownDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The dialog shown last, once the main looper has run. */
    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button; the builder's listeners run from the main looper. */
    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /** Presses the dialog's positive button. */
    static void ok(AlertDialog dialog) {
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses the positive button of a platform dialog (date and time pickers, preference dialogs). */
    static void ok(android.app.AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** OK is refused: the dialog stays open and says why. */
    static void refused(AlertDialog dialog, int message) {
        int toasts = ShadowToast.shownToastCount();
        ok(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
    }

    /** Types text into the dialog's field with this id. */
    static void setText(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The dialog's title. */
    static String title(Dialog dialog) {
        return text(dialog, androidx.appcompat.R.id.alertTitle);
    }

    // ---------------------------------------------------------------- texts and list rows

    /** The text of the dialog's text view with this id. */
    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text of the activity's text view with this id. */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the text view with this id under parent. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the list out on a 1080 by 1920 screen. */
    static void layout(RecyclerView rv) {
        layout(rv, 1920);
    }

    /** Lays the list out 1080 pixels wide and height pixels tall. */
    static void layout(RecyclerView rv, int height) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, height);
    }

    /** The row view at position, the main looper run and the list laid out first. */
    static View row(RecyclerView rv, int position) {
        idle();
        layout(rv);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row at " + position, holder);
        return holder.itemView;
    }

    /** The row view whose text view textId shows text, the list laid out tall. */
    static View row(RecyclerView rv, int textId, String text) {
        layout(rv, 4000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            if (vh != null && text.equals(text(vh.itemView, textId))) {
                return vh.itemView;
            }
        }
        fail("no row " + text + " in " + texts(rv, textId));
        return null;
    }

    /** The text of text view textId in each row (null for a row not shown), the list laid out tall. */
    static List<String> texts(RecyclerView rv, int textId) {
        layout(rv, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(i);
            out.add(vh == null ? null : text(vh.itemView, textId));
        }
        return out;
    }
}
