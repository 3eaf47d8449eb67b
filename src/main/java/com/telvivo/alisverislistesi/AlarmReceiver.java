/*
 * Posts a shopping-reminder notification when a list's alarm fires. onReceive first applies the
 * language saved in default shared preferences, then loads the list by the "listeID" extra, shows
 * the notification and finally calls setAlarmForListe with an empty value for that list.
 * setAppLocale must run before showNotification so that the resource strings it reads come out in
 * the chosen language. Each list's ID is used both as the PendingIntent request code and as the
 * notification ID.
 */
package com.telvivo.alisverislistesi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationCompat;

import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent){
        SharedPreferences sharedpref = PreferenceManager.getDefaultSharedPreferences(context);
        // "false" is the fallback when no language has been saved; in that case the app resource's
        // default language code is used only for choosing the message word order, and the locale
        // is left unchanged.
        String selectedLanguage = sharedpref.getString("selectedLanguage","false");
        if(!selectedLanguage.equals("false")){
           setAppLocale(context,selectedLanguage);
        }else{
            selectedLanguage=context.getResources().getString(R.string.defaultLanguageCode);
        }
        Veritabani veri=new Veritabani(context);
        // A missing extra yields -1, which is passed on to the lookup unchanged.
        int listeID = intent.getIntExtra("listeID",-1);
        Liste liste = new ListelerDAO().getListbyID(veri,listeID);
        showNotification(liste,context,selectedLanguage);
        // The alarm entry is updated only after the notification has been built and posted.
        new ListelerDAO().setAlarmForListe(veri,listeID,"");
    }

    public void showNotification (Liste liste,Context context, String selectedLanguage) {
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(context, ListeDetayActivity.class);
        intent.putExtra("secilenListe", liste);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Using the list ID as the request code keeps one PendingIntent per list, and
        // FLAG_UPDATE_CURRENT refreshes its "secilenListe" extra when the same list fires again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,liste.getListeID(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message="";

        // Turkish puts the list name before the message text; every other language puts it after.
        if(selectedLanguage.equals("tr")){
            message=liste.getListeAdi() + context.getResources().getString(R.string.shoppingMessage);
        }else{
            message=context.getResources().getString(R.string.shoppingMessage)+liste.getListeAdi();
        }

        String title = context.getResources().getString(R.string.shoppingTime);

        NotificationCompat.Builder mBuilder;
        // From Android O on, notifications need a channel, so importance comes from the channel
        // instead of setPriority.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            String CHANNEL_ID = "kanalId";
            NotificationChannel channel = mNotifyMgr.getNotificationChannel(CHANNEL_ID);
            // The channel is created only the first time, when the lookup returns null; later
            // calls reuse it.
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, "kanalAd", NotificationManager.IMPORTANCE_HIGH);
                channel.setDescription("kanalTanım");
                mNotifyMgr.createNotificationChannel(channel);
            }
            mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
            mBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.shoppingwhite)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

        }else {
            mBuilder = new NotificationCompat.Builder(context);
            mBuilder.setContentTitle(title)
                    .setContentText(message)
                    .setSmallIcon(R.drawable.notification_white_icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

        }
        // Notifying with the list ID replaces an earlier notification for the same list, while
        // different lists stay separate.
        mNotifyMgr.notify(liste.getListeID(), mBuilder.build());
    }

    private void  setAppLocale(Context context, String selectedLanguage){
        Resources resources = context.getResources();
        DisplayMetrics dm=resources.getDisplayMetrics();
        Locale.setDefault(new Locale(selectedLanguage));
        Configuration config = new Configuration();
        // The three combined codes map to a language plus region, for example "ptrbr" becomes
        // pt-BR; any other code is lowercased and used as a bare language.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (selectedLanguage.toLowerCase().equals("enrgb"))
                config.setLocale(new Locale("en", "GB"));
            else if (selectedLanguage.toLowerCase().equals("ptrbr"))
                config.setLocale(new Locale("pt", "BR"));
            else if (selectedLanguage.toLowerCase().equals("esrmx"))
                config.setLocale(new Locale("es", "MX"));
            else
                config.setLocale(new Locale(selectedLanguage.toLowerCase()));
        } else {
            if (selectedLanguage.toLowerCase().equals("enrgb"))
                config.locale = new Locale("en", "GB");
            else if (selectedLanguage.toLowerCase().equals("ptrbr"))
                config.locale = new Locale("pt", "BR");
            else if (selectedLanguage.toLowerCase().equals("esrmx"))
                config.locale = new Locale("es", "MX");
            else
                config.locale = new Locale(selectedLanguage.toLowerCase());
        }

        // This rewrites the configuration of the context's resources, which is what makes the
        // later getString calls use the new locale.
        resources.updateConfiguration(config,dm);
    }


}
