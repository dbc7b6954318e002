package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.fcm_services.MessagingService;
import com.velsarel.eschoolsolution.notification_module.NotificationListDetailsTeachersActivity;
import com.velsarel.eschoolsolution.notification_module.NotificationListForStudentActivity;
import com.velsarel.eschoolsolution.teacher_notification_package.TeachNotify2StudActivity;
import com.velsarel.eschoolsolution.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Screens that no code starts, each started as Android would from its manifest entry (with the
 * extras its code reads) after a real login as the role it serves.
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedScreensTest {

    @Test
    public void teacherScreensOpenAndDoTheirPart() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("lakshmi", "teach123") instanceof TeacherActivity);

        // Online mark entry logs in on the school's mark-entry page.
        TestActivity markEntry = open(app, TestActivity.class);
        String url = Shadows.shadowOf((WebView) markEntry.findViewById(R.id.cmnweb)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://school1.example/testwork/onlinemarkentry/markentrylogin.php?orgid=101&username="));

        open(app, NotificationHistoryNew.class);

        // The school's albums under the teacher's drawer.
        TeacherCommonGalleryActivity albums = open(app, TeacherCommonGalleryActivity.class);
        assertTrue(App.waitUntil(() -> App.texts(albums.findViewById(R.id.my_recycler_view)).contains("Annual Day")));

        // The homework report lists the homework this teacher gave.
        HomeworkReport report = open(app, HomeworkReport.class);
        ListView homework = report.findViewById(R.id.homeworkreports);
        assertTrue(homework.getCount() + " " + App.dialog() + App.texts(homework) + report.getSharedPreferences("userdetails", 0).getAll(),
            App.waitUntil(() -> App.texts(homework).contains("Essay")));
        String shown = App.texts(report.findViewById(R.id.homeworkreports));
        assertTrue(shown, shown.contains("5A") && !shown.contains("Sums"));

        // Notify chosen students of a division: sending with no student chosen is refused.
        NotificationTeacherToStudent2 notify = open(app, NotificationTeacherToStudent2.class);
        app.click(R.id.studhw);
        assertTrue(App.dialog(), App.dialog().contains("No Students Found."));
        ShadowDialog.getLatestDialog().dismiss();
        App.waitUntil(() -> !App.texts(notify.getWindow().getDecorView()).isEmpty());
        assertTrue(App.waitUntil(() -> {
            app.click(R.id.divhw);
            return listed("5A");
        }));
        choose("5A");
        assertTrue(App.waitUntil(() -> ((TextView) notify.findViewById(R.id.divhw)).getText().toString().equals("5A")));
        // Ticking a student and unticking him again leaves none chosen: Send asks for students.
        assertTrue(App.waitUntil(() -> {
            app.click(R.id.studhw);
            return listed("Arun Menon");
        }));
        ListView names = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        names.performItemClick(names.getAdapter().getView(0, null, names), 0, 0);
        choose(String.valueOf(names.getAdapter().getItem(0)));
        app.click(R.id.sendnotification);
        assertTrue(App.dialog(), App.dialog().contains("Please select the students"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(App.waitUntil(() -> {
            app.click(R.id.studhw);
            return listed("Arun Menon");
        }));
        choose("Arun Menon");
        app.type(R.id.action_notification, "Bring your atlas tomorrow").click(R.id.sendnotification);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=arun101").contains("Bring your atlas tomorrow")));
        assertTrue(!App.read("/stub/messages?to=farhan103").contains("Bring your atlas tomorrow"));

        // The teacher's sent notifications list it.
        TeacherNoification sent = open(app, TeacherNoification.class);
        RecyclerView sentList = sent.findViewById(R.id.notificationListTeacher);
        boolean listed = App.waitUntil(() -> App.texts(sentList).contains("Bring your atlas tomorrow"));
        assertTrue(App.read("/android/androidteacher_notifilist.php?orgid=101&teacherid=201") + " / " + App.texts(sentList) + " / "
            + (sentList.getAdapter() == null ? "no adapter" : sentList.getAdapter().getItemCount()), listed);
        assertTrue(App.texts(sent.findViewById(R.id.notificationListTeacher)).contains("Arun Menon"));

        // Chat with the admin: an empty message is refused, a typed one reaches the admin.
        open(app, Notificationteachertoadmin.class);
        app.click(R.id.btsnd);
        assertTrue(App.dialog(), App.dialog().contains("Please enter message"));
        ShadowDialog.getLatestDialog().dismiss();
        // One the relay refuses is not kept as sent.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.teacheradmintxt, "Leave on Thursday").click(R.id.btsnd);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        assertTrue(!App.texts(app.current().findViewById(R.id.teacheradminhstry)).contains("Leave on Thursday"));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.teacheradmintxt, "Leave on Friday").click(R.id.btsnd);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=admin").contains("Leave on Friday")));

        // The same list with read receipts.
        NotificationListDetailsTeachersActivity receipts = open(app, NotificationListDetailsTeachersActivity.class);
        assertTrue(App.waitUntil(() -> App.texts(receipts.findViewById(R.id.rvNotificationItemView)).contains("Bring your atlas tomorrow")));
    }

    /** Whether the shown list dialog offers an item with this text. */
    private static boolean listed(String text) {
        if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) return false;
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) return true;
        }
        return false;
    }

    /** Picks the item showing this text in the shown list dialog and proceeds. */
    private static void choose(String text) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> true);
    }

    @Test
    public void parentScreensOpenAndDoTheirPart() {
        App app = App.start();
        app.activate("GVPS-4821");
        // The auto-login hand-off logs the parent in with the id and password it is given.
        app.current().startActivity(new Intent(app.current(), SupportAdmin.class).putExtra("unamee", "arun101").putExtra("passs", "arun123"));
        assertTrue(app.settle() instanceof StudentMainPageNewActivity);
        assertTrue(app.screens.contains("SupportAdmin"));
        assertTrue("2".equals(app.current().getSharedPreferences("userdetails", 0).getString("user", "")));
        open(app, Notistudenttoteacher.class);

        // Diary notes with read receipts: the parent's notes are shown and marked received on the server.
        NotificationListForStudentActivity notes = open(app, NotificationListForStudentActivity.class);
        assertTrue(App.waitUntil(() -> App.texts(notes.findViewById(R.id.rvNotificationItemView)).contains("Complete the English worksheet")));
        assertTrue(!App.texts(notes.findViewById(R.id.rvNotificationItemView)).contains("Very good reading today"));
        assertTrue(App.waitUntil(() -> App.read("/stub/table?name=diaryreceipt").contains("\"cid\":\"1\"")));

        // The assessment report card is shown through the document viewer.
        ReportCardView card = open(app, ReportCardView.class);
        assertTrue(App.waitUntil(() -> Shadows.shadowOf((WebView) card.findViewById(R.id.reportview)).getLastLoadedUrl() != null));
        String pdf = Shadows.shadowOf((WebView) card.findViewById(R.id.reportview)).getLastLoadedUrl();
        assertTrue(pdf, pdf.startsWith("https://drive.google.com/viewerng/viewer?embedded=true&url=http") && pdf.contains("1001"));

        GPSTracker tracker = open(app, GPSTracker.class);
        String url = Shadows.shadowOf((WebView) tracker.findViewById(R.id.tracker)).getLastLoadedUrl();
        // Tracking page plus the parent's bus name (none is stored until the profile is opened).
        assertTrue(url, url.equals("http://school1.example/android/bustracking.php"));

        // An album's photos in a grid.
        Intent album = new Intent(app.current(), GalleryGridView.class).putExtra("Group", "Annual Day");
        GalleryGridView grid = open(app, album, GalleryGridView.class);
        assertTrue(App.waitUntil(() -> App.texts(grid.findViewById(R.id.gridView)).contains("Stage")));
        assertTrue(App.texts(grid.findViewById(R.id.gridView)).contains("Dance"));

        // Chat with a teacher: an empty message is refused, one the relay refuses is not kept, a typed one goes to the teacher.
        Intent chatWith = new Intent(app.current(), TeacherStudentlivechat1.class).putExtra("Name", "Lakshmi Iyer")
            .putExtra("division", "201").putExtra("user", "lakshmi").putExtra("password", "teach123").putExtra("status", "no");
        TeacherStudentlivechat1 chat = open(app, chatWith, TeacherStudentlivechat1.class);
        app.click(R.id.adm_snd);
        assertTrue(App.dialog(), App.dialog().contains("Please enter message"));
        ShadowDialog.getLatestDialog().dismiss();
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.adm_msg, "Arun was unwell yesterday").click(R.id.adm_snd);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.adm_msg, "Arun was unwell today").click(R.id.adm_snd);
        assertTrue(App.waitUntil(() -> App.toast().contains("Message sent Successfully")));
        assertTrue(App.waitUntil(() -> App.texts(chat.findViewById(R.id.adm_history)).contains("Arun was unwell today")));
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=lakshmi").contains("Arun was unwell today")));
        // The teacher's answer, pushed as the teacher's chat sends it, joins the chat; what was there stays.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("phone")
            .addData("gcm.n.e", "1").addData("gcm.n.title", "Arun Menon,201,lakshmiTEACHER").addData("gcm.n.body", "Get well soonTEACHER ").build());
        assertTrue(App.waitUntil(() -> App.texts(chat.findViewById(R.id.adm_history)).contains("Get well soon")));
        assertTrue(App.texts(chat.findViewById(R.id.adm_history)).contains("Arun was unwell today"));
        assertTrue(!App.texts(chat.findViewById(R.id.adm_history)).contains("Arun was unwell yesterday"));

        // The admin's day report of chats shows the parent's message.
        app.current().startActivity(new Intent(app.current(), StudentMainPageNewActivity.class));
        app.next(StudentMainPageNewActivity.class);
        app.drawer(R.id.nav_logout);
        app.settle();
        assertTrue(app.loginAs("admin", "admin123") instanceof MainActivity);
        NotificationHistory history = open(app, NotificationHistory.class);
        assertTrue(App.waitUntil(() -> App.texts(history.findViewById(R.id.list)).contains("Arun Menon_A101")));

        // The admin answers the teacher in the admin-teacher chat.
        Intent withTeacher = new Intent(app.current(), Notiteachertoadminlist.class).putExtra("Name", "Lakshmi Iyer")
            .putExtra("division", "201").putExtra("user", "lakshmi").putExtra("password", "teach123").putExtra("status", "no");
        open(app, withTeacher, Notiteachertoadminlist.class);
        // One the relay refuses is not kept as sent.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.adminteachertxt, "Staff meeting at 2").click(R.id.btadt);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        assertTrue(!App.texts(app.current().findViewById(R.id.admintaecherlist)).contains("Staff meeting at 2"));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.adminteachertxt, "Staff meeting at 3").click(R.id.btadt);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=lakshmi").contains("Staff meeting at 3")));

        // The local log viewer: no log has been written on this phone.
        open(app, LogfileActivity.class);
        assertTrue(App.waitUntil(() -> App.toast().equals("logfile missing")));
    }

    @Test
    public void parentReportCardShowsMarksAndDownloads() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("arun101", "arun123") instanceof StudentMainPageNewActivity);
        // The marks are listed; the drawer has no bus tracker for a parent whose bus is not stored.
        ReportCard card = open(app, ReportCard.class);
        assertTrue(App.waitUntil(() -> App.texts(card.findViewById(R.id.reportlist)).contains("English")));
        assertTrue(App.texts(card.findViewById(R.id.reportlist)).contains("FA2       A+"));
        assertTrue(((NavigationView) card.findViewById(R.id.nav_view)).getMenu().findItem(R.id.gps_map) == null);
        // Download fetches the student's PDF into Downloads.
        app.click(R.id.dwld);
        ShadowDownloadManager downloads = Shadows.shadowOf((DownloadManager) card.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest pdf = Shadows.shadowOf(downloads.getRequest(downloads.getRequestCount() - 1));
        pdf.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(pdf.getUri().toString().equals("http://school1.example/parentlogin/OrgData/101/reportcard/1001.pdf"));
        assertTrue(pdf.getDestination().toString(), pdf.getDestination().toString().endsWith("/1001.pdf"));
    }

    @Test
    public void adminNotifiesAllStudentsOfTheRoster() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("admin", "admin123") instanceof MainActivity);
        // Every student of the roster loaded at login is ticked; an empty notification is refused.
        ReplyNoti reply = open(app, ReplyNoti.class);
        assertTrue(App.waitUntil(() -> ((ListView) reply.findViewById(R.id.liststdnt)).getCount() > 1));
        app.click(R.id.selection).click(R.id.buttonsend);
        assertTrue(App.toast(), App.toast().equals("Please Enter Notification"));
        // Refused by the relay, it is not reported as sent, and the text stays.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.txtmessage, "Fee due on Monday").click(R.id.buttonsend);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        assertTrue(((TextView) reply.findViewById(R.id.txtmessage)).getText().toString().equals("Fee due on Monday"));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.click(R.id.buttonsend);
        // Each student gets it with the admin's login to reply with.
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sent Successfully")));
        String got = App.read("/stub/messages?to=arun101");
        assertTrue(got, got.contains("Fee due on Monday#(admin##(admin123#"));
        assertTrue(App.read("/stub/messages?to=meera105").contains("Fee due on Monday"));
    }

    @Test
    public void teacherNotifiesChosenStudentsOfADivision() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("lakshmi", "teach123") instanceof TeacherActivity);
        TeachNotify2StudActivity notify = open(app, TeachNotify2StudActivity.class);
        // The divisions, then the students load.
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
        // Cancelling the divisions and confirming the warning loads them again, students not doubled.
        app.click(R.id.divhw);
        App.press("cancel");
        App.press("Ok");
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing()));
        app.click(R.id.divhw);
        choose("5A");
        app.click(R.id.students);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        View rows = pick.getWindow().getDecorView();
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 800);
        java.util.ArrayList<View> arun = new java.util.ArrayList<>();
        rows.findViewsWithText(arun, "Arun Menon", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(String.valueOf(arun.size()), arun.size() == 1);
        arun.get(0).performClick();
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> true);
        assertTrue(((TextView) notify.findViewById(R.id.students)).getText().toString().equals("Students Selected(1)"));
        // An empty message is refused; a typed one reaches the chosen student only.
        app.click(R.id.sendnotification);
        assertTrue(App.dialog(), App.dialog().contains("Message Not Typed"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.action_notification, "Library books due").click(R.id.sendnotification);
        assertTrue(App.waitUntil(() -> App.dialog().contains("Notification sent successfully")));
        assertTrue(App.read("/stub/messages?to=arun101").contains("Library books due"));
        assertTrue(!App.read("/stub/messages?to=farhan103").contains("Library books due"));
    }

    @Test
    public void teacherNotifiesListedStudentsAndChats() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("lakshmi", "teach123") instanceof TeacherActivity);
        // The auto-login hand-off of a teacher keeps the push key under the teacher's own user name.
        app.current().startActivity(new Intent(app.current(), SupportAdmin.class).putExtra("unamee", "lakshmi").putExtra("passs", "teach123"));
        assertTrue(app.settle() instanceof TeacherActivity);
        assertTrue(App.read("/stub/table?name=device"), !App.read("/stub/table?name=device").contains("\"userid\":\"teacher\""));
        // The student profiles keep the teacher's students on the phone, which the notification list shows.
        app.drawer(R.id.navstudents_profile);
        StudentProfileCommon profiles = app.next(StudentProfileCommon.class);
        assertTrue(App.waitUntil(() -> ((Spinner) profiles.findViewById(R.id.prflspinner)).getCount() == 2));
        NotificationTeacherToStudents notify = open(app, NotificationTeacherToStudents.class);
        ListView students = notify.findViewById(R.id.lst);
        int arun = 0;
        while (!App.texts(students.getAdapter().getView(arun, null, students)).contains("Arun Menon")) arun++;
        // Sending with no student ticked is refused; the ticked student gets it, and the school's report logs it.
        app.type(R.id.noti_msg, "Sports kit on Friday").click(R.id.noti_sendi);
        assertTrue(App.dialog(), App.dialog().contains("Please select Atleast one student"));
        ShadowDialog.getLatestDialog().dismiss();
        students.getAdapter().getView(arun, null, students).findViewById(R.id.checkbox2).performClick();
        // Refused by the relay, it is not reported as sent.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.click(R.id.noti_sendi);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.click(R.id.noti_sendi);
        assertTrue(App.waitUntil(() -> App.read("/stub/table?name=chatlog").contains("Sports kit on Friday")));
        assertTrue(App.read("/stub/messages?to=arun101").contains("Sports kit on Friday"));
        assertTrue(!App.read("/stub/messages?to=farhan103").contains("Sports kit on Friday"));

        // A long press opens the chat with that student: an empty message is refused, a typed one is sent, shown and logged.
        students.getOnItemLongClickListener().onItemLongClick(students, null, arun, arun);
        TeacherStudentlivechat chat = app.next(TeacherStudentlivechat.class);
        app.click(R.id.teacherstudentbtn);
        assertTrue(App.dialog(), App.dialog().contains("Please enter message"));
        ShadowDialog.getLatestDialog().dismiss();
        // Offline, nothing is sent; refused by the relay, nothing is kept as sent.
        ConnectivityManager network = (ConnectivityManager) chat.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(null);
        app.type(R.id.teacherstudenttxt, "Offline note").click(R.id.teacherstudentbtn);
        assertTrue(App.dialog(), App.dialog().contains("No Internet Connection?"));
        ShadowDialog.getLatestDialog().dismiss();
        AdminRecordsJobsTest.onWifi();
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.teacherstudenttxt, "Refused note").click(R.id.teacherstudentbtn);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.teacherstudenttxt, "Well done in the race").click(R.id.teacherstudentbtn);
        assertTrue(App.waitUntil(() -> App.texts(chat.findViewById(R.id.teacherstudenthstry)).contains("Well done in the race")));
        assertTrue(App.texts(chat.findViewById(R.id.teacherstudenthstry)).contains("Sports kit on Friday"));
        assertTrue(App.waitUntil(() -> App.read("/stub/table?name=chatlog").contains("Well done in the race")));
        assertTrue(App.read("/stub/messages?to=arun101").contains("Well done in the race"));
        assertTrue(!App.texts(chat.findViewById(R.id.teacherstudenthstry)).contains("Offline note"));
        assertTrue(!App.texts(chat.findViewById(R.id.teacherstudenthstry)).contains("Refused note"));
        assertTrue(!App.read("/stub/messages?to=arun101").contains("Offline note"));

        // A chat with a group sends the message to each member.
        android.content.ContentValues member = new android.content.ContentValues();
        member.put("group_name", "Runners");
        member.put("Member_name", "Arun Menon");
        member.put("Member_user", "arun101");
        member.put("Member_pass", "arun123");
        new com.velsarel.eschoolsolution.data_manager.DatabaseHelper(app.current()).getWritableDatabase().insert("groups", null, member);
        app.current().startActivity(new Intent(app.current(), TeacherStudentlivechat.class).putExtra("Name", "Runners")
            .putExtra("division", "Group"));
        app.next();
        app.type(R.id.teacherstudenttxt, "Relay practice at four").click(R.id.teacherstudentbtn);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=arun101").contains("Relay practice at four")));
    }

    private static <T extends Activity> T open(App app, Class<T> screen) {
        return open(app, new Intent(app.current(), screen), screen);
    }

    private static <T extends Activity> T open(App app, Intent intent, Class<T> screen) {
        app.current().startActivity(intent);
        return app.next(screen);
    }
}
