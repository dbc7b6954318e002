/*
 * Handles Firebase Cloud Messaging events. A refreshed token is saved to the "tokn" preferences,
 * and each incoming message is written to the local "noti" table and shown as a system
 * notification. onMessageReceived stores the notification's body, title and a formatted time in
 * fields, raises several Global flags, and then calls notifyConfigure. notifyConfigure keeps the
 * text before the first '#' and decodes it. It then picks a row layout from marker words in the
 * text (Admin, TCHADM, adthm, or none) and rewrites the title and message before showing them. The
 * fields carry state between the two methods, so notifyConfigure has to run after they are set.
 */
package com.velsarel.eschoolsolution.fcm_services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.DBManager;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    /**
     * message, title and date are filled by onMessageReceived and then rewritten by
     * notifyConfigure, which strips markers before the values are stored and shown.
     */
    private String message;
    private  String title;
    private String date;


    public MessagingService() {

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // firebase-messaging 22 hands the new token here; FirebaseInstanceId is no longer part of it.
        SharedPreferences preftkn=getSharedPreferences("tokn", MODE_PRIVATE);
        SharedPreferences.Editor editor=preftkn.edit();
        editor.putString("tokn", s);
        editor.apply();
    }


    @Override
    public void onMessageReceived(RemoteMessage message) {

        Log.e(TAG, "From: " + message.getNotification());
        DBManager dbmanager=new DBManager(this);
        dbmanager.open();

        Date c = new Date();
        // The pattern gives year.month.day, the word at, then a 12-hour time with an AM/PM marker
        // and a trailing space. It uses the default locale, so the marker text can vary.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        // Every incoming message sets these four shared flags to "1", whatever its content.
        Global.teacherlistnotistatus1="1";
        Global.teacherlistnotistatus="1";
        Global.adminteacherlist="1";
        Global.Gl="1";

        this.message = message.getNotification().getBody();
        this.title = message.getNotification().getTitle();
        this.date = df.format(c);


        notifyConfigure();


    }

    private void notifyConfigure() {
        SharedPreferences preftkns=getBaseContext().getSharedPreferences("tokn",MODE_PRIVATE);
        SharedPreferences.Editor editort=preftkns.edit();
        // Sets "noti" to "1" in the token preferences on every message, beside the stored token.
        editort.putString("noti","1");
        editort.apply();
        SharedPreferences pref = getSharedPreferences("userdetails", MODE_PRIVATE);
        // user and Username come from the "userdetails" preferences and default to empty strings
        // when nothing was stored. Username is appended to the Sender and statua values below.
        String user = pref.getString("user", "");
        String Username = pref.getString("Username", "");

        Log.e("Username",Username);
        Log.e("user",user);
        Intent intent = null;
        try {
            intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

           intent.putExtra ("type", "history");

           // CLEAR_TOP closes any activities above an existing instance of the target, so a tap
           // returns to that instance instead of stacking a new copy.
           intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
           NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
           // ONE_SHOT lets the pending intent fire only once. IMMUTABLE is required when targeting
           // Android 12 and later.
           PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);


           // The body is split on '#'. For 'Hi there#T7', bacchu[0] is 'Hi there', the text that
           // is kept. bacchu[1] is 'T7', which the TCHADM and adthm branches read as the sender
           // id.
           String bacchu[]=message.split("#");
           message=bacchu[0];

           String channelId = "dfdsfg";
           DatabaseHelper openHelper = new DatabaseHelper(this);

          Log.e("title",title);
           // Uri.decode turns percent escapes back into characters, for example '%20' into a
           // space. It runs after the split, so an escaped '#' (%23) stays inside the text.
           message=Uri.decode(message);
           Log.e("message",message);

           // Markers are tested in the order Admin, TCHADM, adthm, then the rest, so a body with
           // more than one marker takes the first branch that matches. contains is case-sensitive.
           if (message.contains("Admin") || message.contains("TEACHER") || message.contains("TCHADM") || message.contains("adthm")) {
               if (message.contains("Admin")) {

                   Log.e("ww2n", "ww");

                   // Only the marker is removed. The row records the original title as both
                   // Reciever and statua, and the shown title becomes "Admin".
                   message = message.replace("Admin", "");

                   ContentValues cv = new ContentValues();
                   cv.put("Sender","Admin");
                   cv.put("Reciever",title);
                   cv.put("message",message);
                   cv.put("message_status","false");
                   cv.put("date",date);
                   cv.put("statua",title);
                   SQLiteDatabase sq1 = openHelper.getWritableDatabase();
                   sq1.insert("noti", null, cv);

                 title="Admin";


               } else if(message.contains("TCHADM")) {
                   Log.e("teacer admin", "here working");


                  final String Teacherid=bacchu[1];

                  Log.e("Teacherid",Teacherid);


                   message=message.replace("TCHADM","");
                   // The sender id is cut out of the title before storing; for example, title
                   // 'T7Class' with id 'T7' becomes 'Class'. Sender and statua join the id with
                   // the local Username, and only this branch sets receivedstatus to "1".
                   title=title.replace(Teacherid,"");


                   ContentValues cvt = new ContentValues();
                   cvt.put("Sender",Teacherid+Username);
                   cvt.put("Reciever",title);
                   cvt.put("message",message);
                   cvt.put("message_status","false");
                   cvt.put("date",date);
                   cvt.put("receivedstatus","1");
                   cvt.put("statua",Teacherid+Username);
                   SQLiteDatabase sq1 = openHelper.getWritableDatabase();
                        sq1.insert("noti", null, cvt);




               }

               else if (message.contains("adthm")) {
                  final String  Admintothm=bacchu[1];
                   Log.e("stst", Admintothm);


                   Log.e("admin to teacer", "here working");



                   message=message.replace("adthm","");

                   ContentValues cs = new ContentValues();
                    // For user "4", the sender is recorded as Admin and Username is reloaded from
                    // the "name" key, so statua joins that name with the id. Otherwise Sender is
                    // Username, a space, then the id.
                    if(user.equals("4")){
                        Username = pref.getString("name", "");
                        cs.put("Sender","Admin");
                        }
                        else {
                        cs.put("Sender",Username+" "+Admintothm);
                        }
                 // The receiver is "ADMIN" followed by the id, for example 'ADMINT7'. The shown
                 // title is left unchanged in this branch.
                 cs.put("Reciever","ADMIN"+Admintothm);
                   cs.put("message",message);
                   cs.put("message_status","false");
                   cs.put("date",date);
                        cs.put("statua",Username+Admintothm);
                       SQLiteDatabase sq = openHelper.getWritableDatabase();
                        sq.insert("noti", null, cs);


               }
               else{
                   Log.e("yes","yes");

                   message=message.replace("TEACHER","");

                   ArrayList<String>list=new ArrayList<String>();
                   list.clear();
                   list.add(title);

                   // The title is read as comma-separated parts and needs at least three here. For
                   // 'x,A1,T1TEACHER', adm is 'A1' and tna is 'T1', and the notification then
                   // shows 'T1(TEACHER)'.
                   String tname[]=title.split(",");
                   String adm=tname[1];
                   String tna=tname[2].replace("TEACHER","");
                   Log.e("nes",tna+Username);
                   ContentValues cs = new ContentValues();
                   cs.put("Sender",adm+Username);
                   cs.put("Reciever",title);
                   cs.put("message",message);
                   cs.put("message_status","false");
                   cs.put("date",date);
                   cs.put("statua",adm+Username);
                    SQLiteDatabase sq = openHelper.getWritableDatabase();
                    sq.insert("noti", null, cs);

                   title=tna+"(TEACHER)";

               }


           }
           else {
               Log.e("ww1", "ww");

               // With no marker, Sender and statua are the title plus Username, and Reciever is
               // Username plus "TEACHER". Afterward "Admin" is removed from the shown title only,
               // not from the stored row.
               ContentValues cv = new ContentValues();
               cv.put("Sender",title+Username);
               cv.put("Reciever",Username+"TEACHER");
               cv.put("message",message);
               cv.put("date",date);
               cv.put("statua",title+Username);
               cv.put("message_status","false");
               SQLiteDatabase sq1 = openHelper.getWritableDatabase();
               sq1.insert("noti", null, cv);

               title=title.replace("Admin","");
           }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Channels exist only from Android O (API 26). Creating a channel whose id already exists
        // keeps its first importance, lights and vibration, so changes made here do not reach
        // devices that already have the channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "My Notifications", NotificationManager.IMPORTANCE_MAX);

            // Configure the notification channel.
            notificationChannel.setDescription("Sample Channel description");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MessagingService.this, channelId)
                .setSmallIcon(R.drawable.gj512x512)
                .setContentText(message)


                .setSound(defaultSoundUri).setContentTitle(title).setAutoCancel(true)
                .setContentIntent(resultPendingIntent);
        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another one.
        mNotificationManager.notify(1, mBuilder.build());


    }
}
