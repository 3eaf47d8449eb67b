/*
 * Reads every list from the local database and, for each one with a non-empty alarm date,
 * schedules a wake-up alarm that broadcasts the list's ID to AlarmReceiver at that date and time.
 * alarmKur parses the stored text date itself and uses the list ID as the PendingIntent request
 * code, so scheduling the same list again replaces its earlier alarm.
 */
package com.telvivo.alisverislistesi;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.Calendar;

//Alarm tarihi olan listelerin alarmlarını yeniden kur
public class RebootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ArrayList<Liste> listeler = new ArrayList<>();

        Veritabani vt = new Veritabani(context);

        ListelerDAO lDAO = new ListelerDAO();
        listeler = lDAO.getAllLists(vt);

        for (Liste l : listeler) {
            // An empty alarm date means the list has no alarm; any other value must match the
            // format that alarmKur parses.
            if (!l.getAlarmDate().equals("")) {
                String tarih = l.getAlarmDate();
                alarmKur(tarih, l, context);
            }
        }
    }

    //Verilen liste için belirtilen tarihe alarm kur
    public void alarmKur(String tarihSaat, Liste gelenListe, Context context) {

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("listeID", gelenListe.getListeID());
        // Using the list ID as the request code with FLAG_UPDATE_CURRENT keeps one pending alarm
        // per list and refreshes its listeID extra.
        PendingIntent pending = PendingIntent.getBroadcast(context, gelenListe.getListeID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        //String tarih saat bilgisini split ile parçalara ayır
        String[] split = tarihSaat.split("T");
        // The stored text is day/month/year and hour:minute joined by "T". Month "11" becomes
        // Calendar month 10 because Calendar months start at zero, and "18:30" gives hour 18 and
        // minute 30.
        String tarih = split[0];
        String saat = split[1];

        String[] splitTarih = tarih.split("/");
        int gun = Integer.parseInt(splitTarih[0]);
        int ay = Integer.parseInt(splitTarih[1]) - 1;

        int yil = Integer.parseInt(splitTarih[2]);

        String[] splitSaat = saat.split(":");
        int hour = Integer.parseInt(splitSaat[0]);
        int minute = Integer.parseInt(splitSaat[1]);

        // Seconds and milliseconds are not set here, so they keep the values from the current time
        // read above.
        cal.set(yil, ay, gun, hour, minute);

        // RTC_WAKEUP treats the time as wall-clock milliseconds and wakes the device when the
        // alarm fires.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        //Android API 19 ve üstü ise tam doğruluk için Exact ile alarm kur
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pending);
        }
    }
}
