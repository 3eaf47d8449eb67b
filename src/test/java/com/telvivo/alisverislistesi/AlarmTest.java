/*
 * Exercises list alarms end to end. An alarm is set from a list card or the detail screen through
 * the date and time pickers. It is scheduled as an exact RTC_WAKEUP alarm aimed at AlarmReceiver
 * with the list id, and when delivered it posts a notification and clears the stored date. Tests
 * also stop alarms and schedule the stored ones again on boot. Each test starts from
 * installedDatabase and uses next year, and trigger times are compared in whole minutes through
 * minuteOf. Broadcasts go through deliver, which finds the receiver the manifest declares and
 * calls it directly.
 */
package com.telvivo.alisverislistesi;

import static com.telvivo.alisverislistesi.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** List alarms: set, fire, stop, and set again after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

    private Context context;
    private Veritabani vt;
    private int year;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        vt = installedDatabase();
        // Next year keeps every picked date in the future, whatever day the tests run.
        year = Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    @Test
    public void alarmSetFromListCardFiresNotificationAndClearsDate() {
        int listeID = newList("Weekend", "");
        ListelerActivity activity = Robolectric.buildActivity(ListelerActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.rvListeler);

        openCardMenu(activity, 0, R.id.actionListeCardMoreAlarmKur);
        AlertDialog dialog = latestDialog();
        // Month 5 is June, since the picker counts months from 0, so this picks 15 June at 09:05.
        pickDateAndTime(dialog, 15, 5, 9, 5);
        ok(dialog);

        assertFalse(dialog.isShowing());
        assertEquals(context.getString(R.string.alarmSet), ShadowToast.getTextOfLatestToast());
        // The stored form is day/month/year, then T, then hour:minute, so 15 June at 09:05 becomes
        // 15/06/<year>T09:05.
        String date = "15/06/" + year + "T09:05";
        assertEquals(date, stored(listeID).getAlarmDate());
        ShadowAlarmManager.ScheduledAlarm alarm = onlyAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(0, alarm.getWindowLengthMs()); // exact
        // Dividing by 60000 compares whole minutes, so the seconds and milliseconds of the trigger
        // time do not matter.
        assertEquals(minuteOf(year, Calendar.JUNE, 15, 9, 5), alarm.getTriggerAtMs() / 60000);
        Intent scheduled = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), scheduled.getComponent().getClassName());
        // The alarm's intent carries the list id under listeID, so delivery can name and open that
        // list.
        assertEquals(listeID, scheduled.getIntExtra("listeID", -1));

        // The card shows the alarm icon; tapping it tells the time.
        View icon = row(rv, 0).findViewById(R.id.imageViewListeCard1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("alarm", icon.getContentDescription().toString());
        icon.performClick();
        // The tap toast shows the stored date with a space instead of the T.
        assertEquals(context.getString(R.string.alarmTime) + "15/06/" + year + " 09:05", ShadowToast.getTextOfLatestToast());

        // The alarm goes off: its intent reaches the receiver the manifest declares.
        deliver(scheduled, AlarmReceiver.class);
        List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(context.getString(R.string.shoppingTime), notifications.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(context.getString(R.string.shoppingMessage) + "Weekend", notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ListeDetayActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(listeID, ((Liste) open.getSerializableExtra("secilenListe")).getListeID());
        // Firing clears the stored date, so the list no longer counts as having an alarm.
        assertEquals("", stored(listeID).getAlarmDate());
    }

    @Test
    public void detailScreenRefusesMissingDateOrTimeThenSetsAndStopsAlarm() {
        ListelerActivity.adsActive = false;
        int listeID = newList("Detail", "");
        ListeDetayActivity activity = startDetail(stored(listeID));
        MenuItem kur = menuItem(activity, R.id.actionListeDetayAlarm);
        MenuItem durdur = menuItem(activity, R.id.actionListeDetayAlarmDurdur);
        // With no stored alarm, only the set item is enabled and the detail screen's alarm icon is
        // hidden.
        assertTrue(kur.isEnabled());
        assertFalse(durdur.isEnabled());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.imageViewListeDetay1).getVisibility());

        activity.onOptionsItemSelected(kur);
        AlertDialog dialog = latestDialog();
        // OK with no date toasts noDate and keeps the dialog open. With a date but no time it
        // toasts noTime and schedules nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.noDate), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Month 0, day 2 is 2 January.
        pickDate(dialog, 0, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.noTime), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

        pickTime(dialog, 18, 30);
        ok(dialog);

        assertFalse(dialog.isShowing());
        assertEquals("02/01/" + year + "T18:30", stored(listeID).getAlarmDate());
        assertEquals(minuteOf(year, Calendar.JANUARY, 2, 18, 30), onlyAlarm().getTriggerAtMs() / 60000);
        assertFalse(kur.isEnabled());
        assertTrue(durdur.isEnabled());
        View icon = activity.findViewById(R.id.imageViewListeDetay1);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("alarm", icon.getContentDescription().toString());

        // Stopping cancels the alarm, clears the stored date, hides the icon and swaps which menu
        // item is enabled.
        activity.onOptionsItemSelected(durdur);
        idle();
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
        assertEquals("", stored(listeID).getAlarmDate());
        assertTrue(kur.isEnabled());
        assertFalse(durdur.isEnabled());
        assertEquals(View.INVISIBLE, icon.getVisibility());
    }

    @Test
    public void stopFromListCardCancelsTheAlarmTheAppSetAtStart() {
        // Only the list with a stored date gets an alarm when ListelerActivity starts, so
        // onlyAlarm finds exactly one.
        int listeID = newList("Stored", "20/03/" + year + "T07:45");
        newList("Plain", "");
        ListelerActivity activity = Robolectric.buildActivity(ListelerActivity.class).setup().get();
        // Starting the app schedules the stored alarm.
        assertEquals(listeID, shadowOf(onlyAlarm().operation).getSavedIntent().getIntExtra("listeID", -1));

        RecyclerView rv = activity.findViewById(R.id.rvListeler);
        // Cards are found by their name text, so nothing here depends on card order.
        View card = row(rv, R.id.textViewListeCardAd, "Stored");
        assertEquals("alarm", card.findViewById(R.id.imageViewListeCard1).getContentDescription().toString());
        assertEquals(View.INVISIBLE, row(rv, R.id.textViewListeCardAd, "Plain").findViewById(R.id.imageViewListeCard1).getVisibility());

        card.findViewById(R.id.imageViewListeCardMore).performClick();
        // While an alarm is set, the card menu disables its set item, and its stop item cancels
        // the alarm.
        assertFalse(popupItemEnabled(R.id.actionListeCardMoreAlarmKur));
        clickPopupItem(R.id.actionListeCarMoreAlarmDurdur);

        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
        assertEquals("", stored(listeID).getAlarmDate());
        assertEquals(View.INVISIBLE, row(rv, R.id.textViewListeCardAd, "Stored").findViewById(R.id.imageViewListeCard1).getVisibility());
    }

    @Test
    public void rebootSchedulesOnlyTheStoredAlarmsAgain() {
        int withAlarm = newList("Morning", "01/02/" + year + "T08:15");
        int other = newList("Evening", "03/04/" + year + "T20:00");
        newList("None", "");

        // Only the two lists with a stored date are scheduled again; the list None gets nothing.
        deliver(new Intent(Intent.ACTION_BOOT_COMPLETED), RebootReceiver.class);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(2, alarms.size());
        // The order of scheduled alarms is not fixed, so each is matched to its list by the
        // listeID extra.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("listeID", -1);
            if (id == withAlarm) {
                assertEquals(minuteOf(year, Calendar.FEBRUARY, 1, 8, 15), alarm.getTriggerAtMs() / 60000);
            } else {
                assertEquals(other, id);
                assertEquals(minuteOf(year, Calendar.APRIL, 3, 20, 0), alarm.getTriggerAtMs() / 60000);
            }
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        }
    }

    @Test
    public void notificationPutsTheListNameFirstInTurkish() {
        // The default locale is saved and put back in finally, so a change made while handling
        // Turkish cannot reach later tests.
        Locale before = Locale.getDefault();
        try {
            // commit writes the language choice at once, before the receiver reads it to build the
            // notification.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selectedLanguage", "tr").commit();
            int listeID = newList("Pazar", "05/05/" + year + "T10:00");

            deliver(new Intent(context, AlarmReceiver.class).putExtra("listeID", listeID), AlarmReceiver.class);

            // The notification is looked up under the list id.
            Notification n = shadowOf(notificationManager()).getNotification(listeID);
            assertNotNull(n);
            assertEquals("Alışveriş Zamanı", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Pazar listesi için alışveriş zamanı!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("", stored(listeID).getAlarmDate());
        } finally {
            Locale.setDefault(before);
        }
    }

    // ---- helpers -----------------------------------------------------------------------------

    private int newList(String name, String alarmDate) {
        ListelerDAO dao = new ListelerDAO();
        // The new list has no prices or flags set and carries the given alarm date, or none when
        // it is empty.
        dao.addNewList(vt, name, 0, 0, alarmDate, 0, "", "", "", 0, "", "", "", 0, 1, 0);
        // The id is read back through getLatestList, and the list's manual order is then set to
        // that id.
        int id = dao.getLatestList(vt).getListeID();
        dao.setManuelSiraForListe(vt, id, id);
        return id;
    }

    private Liste stored(int listeID) {
        return new ListelerDAO().getListbyID(vt, listeID);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private ShadowAlarmManager.ScheduledAlarm onlyAlarm() {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        return alarms.get(0);
    }

    private static long minuteOf(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar.set leaves the milliseconds as they were, which is why the result is cut to
        // whole minutes like the trigger times it is compared with.
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis() / 60000;
    }

    /** Fills the alarm dialog's fields through their pickers (month 0-based, as the picker). */
    private void pickDateAndTime(AlertDialog dialog, int day, int month, int hour, int minute) {
        pickDate(dialog, month, day);
        pickTime(dialog, hour, minute);
        // The fields show the date as day/month/year with a 1-based month and the time as
        // hour:minute, so day 15, month 5 reads 15/06/<year>.
        assertEquals(String.format(Locale.US, "%02d/%02d/%d", day, month + 1, year), text(dialog, R.id.TILeditTextAlarmDate));
        assertEquals(String.format(Locale.US, "%02d:%02d", hour, minute), text(dialog, R.id.TILeditTextAlarmTime));
    }

    /** Sets the alarm dialog's date (in year, month 0-based) through its date picker. */
    private void pickDate(AlertDialog dialog, int month, int day) {
        // Clicking the field opens a DatePickerDialog as the latest dialog; its OK writes the
        // picked date back into the field.
        dialog.findViewById(R.id.TILeditTextAlarmDate).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(year, month, day);
        ok(datePicker);
    }

    /** Sets the alarm dialog's time through its time picker. */
    private static void pickTime(AlertDialog dialog, int hour, int minute) {
        dialog.findViewById(R.id.TILeditTextAlarmTime).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timePicker.updateTime(hour, minute);
        ok(timePicker);
    }

    /**
     * Hands a broadcast to the receiver the manifest declares for it, as the system does (this
     * host resolves manifest receivers through the package manager but does not deliver to them).
     */
    private void deliver(Intent intent, Class<? extends BroadcastReceiver> expected) {
        // Exactly one receiver must match, and it must be the expected class, which tests the
        // manifest's intent filter for this intent.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(expected.getName(), receivers.get(0).activityInfo.name);
        try {
            // A new instance is made by reflection from the resolved class name for each
            // broadcast.
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(context, intent);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become assertion failures, so the test fails instead of throwing
            // a checked exception.
            throw new AssertionError(e);
        }
        // Idling lets work posted by the receiver finish before the caller's asserts.
        idle();
    }
}
