/*
 * Spans two users on one device. The admin sends through the UI and logs out. The test then plays
 * the Firebase side by calling MessagingService directly: first with a new token that the
 * teacher's login must report, then with a notification-style message built from what the stub
 * kept. Finally it fires the shown notification's tap intent.
 */
package com.telsavio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.fcm_services.MessagingService;
import com.velsarel.eschoolsolution.testing.App;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push: a new Firebase token goes with the next login to gcm/updatekey.php; a message the relay
 * kept for the user, handed to MessagingService as Firebase hands a notification message, is shown
 * and kept in the local inbox, and its notification opens the history.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPushTest {

    @Test
    public void adminNotifiesATeacherWhosePhoneShowsThePushAndKeepsIt() throws Exception {
        // NotificationJobsTest is reused for its helpers; loggedIn sets that instance's app field,
        // which waitText and row read.
        NotificationJobsTest jobs = new NotificationJobsTest();
        App app = jobs.loggedIn("admin", "admin123");
        // The notification tile on the admin's home opens the teacher list.
        app.click(R.id.ll_notificationAdmin);
        app.next(TeacherNotify.class);
        assertTrue(jobs.waitText("Lakshmi Iyer"));
        jobs.row("Lakshmi Iyer");
        app.next(SendNotificationStudent.class);
        app.type(R.id.notiMessage, "Staff meeting at 3 pm").click(R.id.sendnotification);
        assertTrue(jobs.waitText("Notification sent"));
        NotificationJobsTest.home(app).menu(R.id.logout);
        app.settle();

        Context c = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(c.getPackageName());
        // The manifest must route the Firebase messaging action to MessagingService, or real
        // pushes would never reach it.
        assertEquals(MessagingService.class.getName(), c.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("fcm-token-2");
        // onNewToken only stores the token under tokn in the preferences; the server learns it at
        // the next login.
        assertEquals("fcm-token-2", c.getSharedPreferences("tokn", Context.MODE_PRIVATE).getString("tokn", ""));
        app.loginAs("lakshmi", "teach123");
        JSONArray devices = new JSONArray(App.read("/stub/table?name=device"));
        // The newest device row is the last one, and it ties the teacher's user id to the new
        // token.
        JSONObject phone = devices.getJSONObject(devices.length() - 1);
        assertEquals("lakshmi", phone.getString("userid"));
        assertEquals("fcm-token-2", phone.getString("gcmkey"));

        JSONObject kept = new JSONArray(App.read("/stub/messages?to=lakshmi")).getJSONObject(0);
        // gcm.n.e set to 1 marks the data as a notification message, with gcm.n.title and
        // gcm.n.body as its title and text, both taken from the stub's record for the teacher.
        service.onMessageReceived(new RemoteMessage.Builder(phone.getString("gcmkey"))
            .addData("gcm.n.e", "1")
            .addData("gcm.n.title", kept.getString("title"))
            .addData("gcm.n.body", kept.getString("message"))
            .build());

        List<Notification> shown = shadowOf((NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The shown title is the kept record's title, the sending admin, and the text is the
        // message itself.
        assertEquals("admin", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("Staff meeting at 3 pm", shadowOf(shown.get(0)).getContentText().toString());
        try (Cursor inbox = new DatabaseHelper(c).getReadableDatabase().rawQuery("SELECT Sender, message FROM noti", null)) {
            // The newest inbox row is the last one, and its message column holds the pushed text.
            assertTrue(inbox.moveToLast());
            assertEquals("Staff meeting at 3 pm", inbox.getString(1));
        }

        // Sending the notification's PendingIntent stands in for the tap and must open the history
        // with the message.
        shown.get(0).contentIntent.send();
        app.next(NotificationHistoryNewModule.class);
        assertTrue(jobs.waitText("Staff meeting at 3 pm"));
    }
}
