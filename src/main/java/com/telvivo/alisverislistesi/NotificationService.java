/*
 * Handles Firebase Cloud Messaging events. Each incoming message becomes one local notification
 * that opens ListelerActivity, and each new registration token is written to the signed-in user's
 * database node. Before a notification is built, the saved language choice is applied to the
 * resources, so the fixed title and body strings come out in that language. bildirimOlustur
 * creates a high-importance channel on Android 8.0 and later and always posts under the same
 * notification ID, so a newer notification replaces the one before it.
 */
package com.telvivo.alisverislistesi;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Locale;

public class NotificationService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // "false" is the stored default and means no language has been chosen, so only an explicit
        // choice changes the locale. The change must happen before getResources() reads the
        // strings below.
        String languageCode = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("selectedLanguage", "false");
        if (!languageCode.equals("false")) {
            setAppLocale(getApplicationContext(), languageCode);
        }

        // A message with any data payload shows the fixed localized title and body and ignores the
        // payload values. Only a message without data but with a notification part shows its own
        // title and body, and a message with neither shows nothing.
        if (remoteMessage.getData().size() > 0) {
            String title = getResources().getString(R.string.title);
            String body = getResources().getString(R.string.body);
            bildirimOlustur(title, body);

        } else if (remoteMessage.getNotification() != null) {
            bildirimOlustur(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        DatabaseReference myref = FirebaseDatabase.getInstance().getReference();
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Without a signed-in user the token is not stored; LoginActivity writes the current token
        // itself when the user signs in. The completion listener does nothing with the result.
        if (mAuth.getCurrentUser() != null) {
            myref.child("users").child(mAuth.getCurrentUser().getUid()).child("registrationToken").setValue(token).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                }
            });
        }
    }

    public void bildirimOlustur(String title, String body) {
        NotificationManager notf = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // CLEAR_TOP together with SINGLE_TOP reuses an existing ListelerActivity instead of
        // stacking a new copy, and removes the activities above it.
        Intent intent = new Intent(this, ListelerActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 1 with the same intent on every call makes every notification refer to the
        // same PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);

        NotificationCompat.Builder builder;

        //Versiyon 26 ve üzeri ise kanal açmamız gerekiyor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String kanalID = "kanalId";
            String kanalAd = "kanalAd";
            String kanalTanim = "kanalTanım";
            int kanalHizi = NotificationManager.IMPORTANCE_HIGH;

            // Channel creation is skipped when the ID already exists, so the name, description and
            // importance set here take effect only the first time. Later edits to these values
            // would not reach a channel that was already created.
            if (notf.getNotificationChannel(kanalID) == null) {
                NotificationChannel kanal = new NotificationChannel(kanalID, kanalAd, kanalHizi);
                kanal.setDescription(kanalTanim);

                //Kanalı oluştur
                notf.createNotificationChannel(kanal);

            }

            builder = new NotificationCompat.Builder(this, kanalID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.shoppingwhite)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);

        } else {
            // Before Android 8.0 there are no channels, so the high priority is set on the
            // notification itself, and a separate small icon is used.
            builder = new NotificationCompat.Builder(this)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setSmallIcon(R.drawable.notification_white_icon)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        // The ID is fixed at 1, so each call replaces the notification currently shown instead of
        // adding another.
        notf.notify(1, builder.build());
    }

    /**
     * Applies a language code to this context's resources. The codes enrgb, ptrbr and esrmx,
     * compared in lower case, become en_GB, pt_BR and es_MX; any other code is used as a plain
     * lower-case language. For example "ptrBR" becomes pt_BR, while "tr" becomes language tr with
     * no country. Locale.setDefault also changes the JVM default locale, using the code exactly as
     * stored. API 17 and later set the locale through setLocale, and older versions assign the
     * locale field.
     */
    private void setAppLocale(Context context, String languageCode) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale.setDefault(new Locale(languageCode));
        Configuration config = new Configuration();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //Build versiyonu 17 ve üstü ise
            if (languageCode.toLowerCase().equals("enrgb")) {
                config.setLocale(new Locale("en", "GB"));
            } else if (languageCode.toLowerCase().equals("ptrbr")) {
                config.setLocale(new Locale("pt", "BR"));
            } else if (languageCode.toLowerCase().equals("esrmx")) {
                config.setLocale(new Locale("es", "MX"));
            } else {
                config.setLocale(new Locale(languageCode.toLowerCase()));
            }
        } else {
            if (languageCode.toLowerCase().equals("enrgb")) {
                config.locale = new Locale("en", "GB");
            } else if (languageCode.toLowerCase().equals("ptrbr")) {
                config.locale = new Locale("pt", "BR");
            } else if (languageCode.toLowerCase().equals("esrmx")) {
                config.locale = new Locale("es", "MX");
            } else {
                config.locale = new Locale(languageCode.toLowerCase());
            }
        }

        resources.updateConfiguration(config, dm);
    }
}
