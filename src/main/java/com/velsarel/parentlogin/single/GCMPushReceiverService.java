/*
 * Handles each incoming GCM message by saving its title, message and a formatted receipt time
 * through DBManager, then posting a notification that opens LogActivity when tapped. The row is
 * written before the notification is shown.
 */
package com.velsarel.parentlogin.single;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCMPushReceiverService extends GcmListenerService {
    DatabaseHelper DBHelper;
    private SQLiteDatabase dataBase;
    String date;
    private DBManager dbManager;


    @Override
    public void onMessageReceived(String from, Bundle data) {
        dbManager = new DBManager(this);
        dbManager.open();
        Date dNow = new Date();
        // The pattern gives an abbreviated weekday, year.month.day, a 12-hour time with an AM/PM
        // marker and a trailing space.
        SimpleDateFormat ft = new SimpleDateFormat("E yyyy.MM.dd 'at' hh:mm:ss a ");

        // Bundle.getString returns null for an absent key, and such nulls pass unchanged into the
        // row and the notification.
        String message = data.getString("message");
        String title = data.getString("title");

        date = ft.format(dNow);

        dbManager.insert(title, message, date);

        sendNotification(title, message);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(String title, String message) {
        Intent intent = new Intent(this, LogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT );

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.gj512x512)
                .setContentText(message)
                .setSound(sound)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);




        // The int cast keeps the clock's low 32 bits, so ids can be negative. Distinct ids add a
        // new notification per message, but two messages in the same millisecond share an id and
        // the later one replaces the earlier.
        int id = (int) System.currentTimeMillis();
        notificationManager.notify(id, noBuilder.build());
    }

}
