/*
 * Opens called screens in two ways. Most tests write, through prefs() and role(), the preferences
 * and SQLite rows that a login leaves. They then build a caller with Robolectric, trigger it, take
 * the Intent it started from its shadow, and build the target with that Intent in open().
 * Assertions check the URLs, titles and extras built locally. Two tests instead run the whole
 * program through App, logging in and driving drawers against the test server. prefs() must run
 * first in the local style, because it sets the context field that role() and the tests use.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.testing.App;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Screens that other screens start, each opened from its real caller (the drawers' items, the parent main
 * page's tiles) with that caller's extras, or, where the caller's own screen can't be built here
 * (its layout is still a placeholder), with the extras the caller puts. The admin's staff screens
 * and both chat lists are reached from the program's start, after a real login.
 */
@RunWith(RobolectricTestRunner.class)
public class CalledScreensTest {
    /**
     * Every URL built from the "servername" preference starts with this prefix, which several
     * assertions compare exactly.
     */
    private static final String SERVER = "http://localhost:1";

    /** The parent and admin drawer, as each CommonDrawer screen has it. */
    public static class AdminScreen extends CommonDrawer {
    }

    /** The teacher drawer, as the teacher dashboard has it. */
    public static class TeacherScreen extends TeacherDrawer {
    }

    /**
     * Null until prefs() runs. role() writes through it, so calling role() first would fail.
     */
    private Context context;

    /** Prefs and tables as the callers' logins leave them (no server: SERVER answers nothing). */
    private void prefs() {
        context = RuntimeEnvironment.getApplication();
        // The module flags and provider set here are what the tile, fee and web view URL
        // assertions below depend on.
        context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).edit()
                .putString("Color", "3").putString("orgid", "1").putString("servername", SERVER)
                .putString("SchoolName", "Green Valley School").putString("teacheruname", "anna")
                .putString("teacherpass", "pw 1").putString("onlinefeesprovider", "razorpay")
                .putString("commonWebViewUrl", SERVER + "/android/commonwebview.php?r=1&orgid=1&studentid=11")
                .putString("cce", "N").putString("homework", "Y").putString("fees", "Y").putString("onlinefees", "Y")
                .putString("diary", "Y").putString("attendance", "Y").putString("PublicTabulation", "N").apply();
        // The default role is "2" for student "11". Tests that need other screens call role()
        // again before opening them.
        role("2", "11");
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // This dynamicMenu row is the entry that later shows up as the "Online Class" tile.
        ContentValues menu = new ContentValues();
        menu.put("menuItemName", "Online Class");
        db.insert("dynamicMenu", null, menu);
        // Two divisions, 5A and 6B, which the admin student list is filtered by.
        db.execSQL("INSERT INTO Subject_Table (Subject) VALUES ('5A'), ('6B')");
        // Each detail row packs admission number, name, division and mobile into one
        // newline-separated text, with the division between dots. Filtering by 6B keeps only the
        // second row.
        db.execSQL("INSERT INTO Details_Table (Details_details, Details_Value) VALUES "
                + "('Admi.No :101\nName :Arun\nDivision :.5A.\nMobile :9000000001', '11-x-1-arun-p'), "
                + "('Admi.No :102\nName :Bina\nDivision :.6B.\nMobile :9000000002', '12-x-2-bina-p')");
    }

    private void role(String user, String studId) {
        // apply() updates the in-memory preferences at once, so the next screen built sees the new
        // role. Section "1" and the other fields stay fixed.
        context.getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit().putString("user", user)
                .putString("StudId", studId).putString("SecId", "1").putString("name", "Arun")
                .putString("AdmissionNo", "101").putString("Division", "5A").apply();
    }

    /** The screen the caller started, built with the caller's Intent. */
    private <T extends Activity> T open(Activity caller, Class<T> screen) {
        // getNextStartedActivity removes the Intent from the shadow's queue, so each started
        // screen can be opened once. A second call sees the next Intent, or null.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing started by " + caller.getClass().getSimpleName(), started);
        // Comparing class names makes a wrong target fail before any screen is built.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return build(screen, started);
    }

    private <T extends Activity> T build(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper then lets posted work, such as page loads and adapter updates, finish.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Tile i of the grid, bound as the grid binds it. */
    @SuppressWarnings("unchecked")
    private View tile(RecyclerView tiles, int i) {
        // Binding a new holder makes tile i readable even when the RecyclerView has not laid it
        // out. The unchecked cast only allows calling the generic adapter methods.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) tiles.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(tiles, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private String page(WebViewCommon screen) {
        // The last URL the shadow WebView was asked to load, or null if none was.
        return shadowOf((WebView) screen.findViewById(R.id.wv_web_view_common)).getLastLoadedUrl();
    }

    private AdminScreen adminDrawerItem(int id) {
        // Each call builds a new drawer screen and calls its selection handler with a menu item
        // that carries only the id, as a tap would.
        AdminScreen caller = Robolectric.buildActivity(AdminScreen.class).setup().get();
        caller.onNavigationItemSelected(new RoboMenuItem(id));
        return caller;
    }

    private TeacherScreen teacherDrawerItem(int id) {
        TeacherScreen caller = Robolectric.buildActivity(TeacherScreen.class).setup().get();
        caller.onNavigationItemSelected(new RoboMenuItem(id));
        return caller;
    }

    @Test
    public void parentMainPageTilesOpenTheParentScreens() {
        prefs();
        // StudentActivity forwards every school but 145 and 168 here, with no extras.
        StudentMainPageNewActivity main = build(StudentMainPageNewActivity.class, new Intent(context, StudentMainPageNewActivity.class));
        // The title joins the name and admission number that role() stored.
        assertEquals("Arun (101)", main.getTitle().toString());
        RecyclerView tiles = main.findViewById(R.id.rv_student_main);
        ArrayList<String> labels = new ArrayList<>();
        // Labels are collected by binding every tile, so the taps below pick tiles by label, not
        // by position. indexOf gives -1 for a missing label, and binding tile -1 fails the test.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            labels.add(((TextView) tile(tiles, i).findViewById(R.id.tvStudentClicking)).getText().toString());
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Homework", "Pay Fees Online", "Online Class", "More")));
        assertTrue(labels.toString(), !labels.contains("Mark List"));

        tile(tiles, labels.indexOf("Circulars")).findViewById(R.id.llStudentClicking).performClick();
        WebViewCommon circular = open(main, WebViewCommon.class);
        // orgid, studentid and sectionid come from the preferences: org 1, student 11, section 1.
        assertTrue(page(circular), page(circular).contains("readcircular_app.php?orgid=1&studentid=11&sectionid=1"));

        tile(tiles, labels.indexOf("Online Class")).findViewById(R.id.llStudentClicking).performClick();
        WebViewCommon onlineClass = open(main, WebViewCommon.class);
        // The "commonWebViewUrl" preference with the menu name appended as type, its space encoded
        // as %20.
        assertEquals(SERVER + "/android/commonwebview.php?r=1&orgid=1&studentid=11&type=Online%20Class", page(onlineClass));
        onlineClass.onBackPressed();
        // Back on the web screen starts StudentActivity instead of only finishing.
        assertEquals(StudentActivity.class.getName(), shadowOf(onlineClass).getNextStartedActivity().getComponent().getClassName());

        tile(tiles, labels.indexOf("Pay Fees Online")).findViewById(R.id.llStudentClicking).performClick();
        OnlineFees fees = open(main, OnlineFees.class);
        // The provider value is the "onlinefeesprovider" preference.
        assertTrue(page(fees), page(fees).contains("org_id=1&stud_id=11&section_id=1&provider=razorpay"));

        // "More" starts opening the drawer (it slides open as the screen draws).
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // A one-element array lets the listener record the drawer's latest state for the check
        // below.
        int[] state = {DrawerLayout.STATE_IDLE};
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                state[0] = newState;
            }
        });
        tile(tiles, labels.indexOf("More")).findViewById(R.id.llStudentClicking).performClick();
        // The slide finishes only as frames are drawn, so a drawer that is still settling counts
        // as opening.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START) || state[0] == DrawerLayout.STATE_SETTLING);
    }

    @Test
    public void homeworkOpensWithTheStudentTileExtras() {
        prefs();
        // StudentActivity's homework tile (its layout is still a placeholder, so it is not built here).
        Intent intent = new Intent(context, HomeWorkActivity.class).putExtra("Value", "homework");
        HomeWorkActivity homework = build(HomeWorkActivity.class, intent);
        assertNotNull(homework.findViewById(R.id.list1));
        // Back from homework starts StudentActivity, the caller named above.
        homework.onBackPressed();
        assertEquals(StudentActivity.class.getName(), shadowOf(homework).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminDrawerItemsOpenTheirScreens() {
        prefs();
        // Admin role "1" with no student, "0".
        role("1", "0");
        AdminActivity admin = open(adminDrawerItem(R.id.nav_adminpanel), AdminActivity.class);
        ListView students = admin.findViewById(R.id.lv_admin_students);
        // Both detail rows are listed until showStudents("6B") keeps only the row whose division
        // is 6B.
        assertEquals(2, students.getCount());
        admin.showStudents("6B");
        assertEquals(1, students.getCount());
        assertTrue(students.getItemAtPosition(0).toString().contains("Bina"));

        // Role "2" again before the fee items, so these screens open with the parent preferences.
        role("2", "11");
        PaymentReceipt receipts = open(adminDrawerItem(R.id.nave_onlinefees_report), PaymentReceipt.class);
        assertNotNull(receipts.findViewById(R.id.rv_payment_receipt));
        // Checks only which screen was started, although open() still builds it.
        open(adminDrawerItem(R.id.nave_onlinefees), OnlineFees.class);
    }

    @Test
    public void teacherDrawerItemsOpenTheirScreens() {
        prefs();
        // Teacher role "4" with id "7". The 7 appears in the timetable path and in the gallery
        // query.
        role("4", "7");
        WebViewCommon timetable = open(teacherDrawerItem(R.id.view_tt), WebViewCommon.class);
        // The URL ends with "?r=" and a value that changes, so only the prefix is compared.
        assertTrue(page(timetable), page(timetable).startsWith(SERVER + "/android/uploadthtimetable/1/7/teachertimetable.pdf?r="));
        timetable.onBackPressed();
        assertEquals(TeacherActivity.class.getName(), shadowOf(timetable).getNextStartedActivity().getComponent().getClassName());

        ViewActivity markEntry = open(teacherDrawerItem(R.id.markentry), ViewActivity.class);
        // username and pass come from "teacheruname" and "teacherpass". The space in "pw 1" is
        // encoded as %20.
        assertTrue(page(markEntry), page(markEntry).startsWith(SERVER
                + "/testwork/onlinemarkentry/markentrylogin.php?orgid=1&username=anna&pass=pw%201&y="));

        // The SMS setting is written before the screen is opened, so the screen is built with it
        // and shows the teacher-send title.
        context.getSharedPreferences("TeacherSms", Context.MODE_PRIVATE).edit().putString("smsteachersettings", "1").apply();
        SmsActivity sms = open(teacherDrawerItem(R.id.sendsms), SmsActivity.class);
        assertEquals(context.getString(R.string.txt_teacher_send_sms), sms.getTitle().toString());

        TeacherGalleryDelete delete = open(teacherDrawerItem(R.id.deletephoto), TeacherGalleryDelete.class);
        assertEquals(SERVER + "/parentlogin/AdministrativeTools2/Androidgallery.php?orgid=1&teacherid=7", page(delete));

        // Checking for the notes field shows the homework form was inflated.
        HomeworkToStudentActivity homework = open(teacherDrawerItem(R.id.homewrkstud), HomeworkToStudentActivity.class);
        assertNotNull(homework.findViewById(R.id.et_homework_notes));
    }

    @Test
    public void adminDashboardOpensTheStaffScreensAndTheTeacherChatList() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("admin", "admin123") instanceof MainActivity);
        app.drawer(R.id.nav_staff);
        StaffSms staff = app.next(StaffSms.class);
        ListView teachers = staff.findViewById(R.id.lv_admin_students);
        // Polls until both teachers from the server are listed.
        assertTrue(App.waitUntil(() -> teachers.getCount() == 2));
        // Ticking "all" without picking a row still gives the no-selection message, as the next
        // assertion expects.
        app.click(R.id.cb_admin_all).type(R.id.et_admin_message, "Staff meeting at 3").click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.dialog().contains(staff.getString(R.string.no_stud_select)));
        App.press("OK");
        // Picking the first row and sending succeeds. Only that teacher's number receives the
        // message, as the server's SMS log checks show.
        shadowOf(teachers).performItemClick(0);
        app.click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains(staff.getString(R.string.sms_success))));
        assertTrue(App.read("/stub/sms?to=9847000201").contains("Staff meeting at 3"));
        // "[]" is the server's SMS log for a number that received nothing.
        assertEquals("[]", App.read("/stub/sms?to=9847000202"));
        staff.onBackPressed();

        app.next(MainActivity.class);
        app.drawer(R.id.nav_searchstaff);
        // orgid 101 is the id of the activated school.
        assertEquals("http://school1.example/parentlogin/AdministrativeTools2/Androidstaffsearch.php?orgid=101",
                page(app.next(SearchStaff.class)));
        app.current().onBackPressed();

        // Back from a chat with a teacher (nothing else starts one) lists the teachers; a tap opens
        // the chat keyed by the teacher's id.
        app.next(MainActivity.class).startActivity(new Intent(app.current(), Notiteachertoadminlist.class).putExtra("Name", "Lakshmi Iyer")
                .putExtra("division", "201").putExtra("user", "lakshmi").putExtra("password", "teach123").putExtra("status", "no"));
        app.next(Notiteachertoadminlist.class).onBackPressed();
        ListView list = app.next(NotificationAdminToTeacher.class).findViewById(R.id.lv_teacher_list);
        assertTrue(App.waitUntil(() -> list.getCount() == 2));
        // Row 1 is the second teacher. Its user name and division are forwarded as extras.
        shadowOf(list).performItemClick(1);
        Intent chat = app.next(Notiteachertoadminlist.class).getIntent();
        assertEquals("joseph", chat.getStringExtra("user"));
        assertEquals("202", chat.getStringExtra("division"));
    }

    @Test
    public void parentOpensTheWebLoginAndGoesBackFromATeacherChatToTheTeacherList() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("arun101", "arun123") instanceof StudentMainPageNewActivity);
        app.drawer(R.id.nav_parent_login);
        // The parent web login opens with the activated school's id.
        assertEquals("http://school1.example/parentloginnew/parent3/index.php?orgid=101", page(app.next(ParentLogin.class)));
        app.current().startActivity(new Intent(app.current(), TeacherStudentlivechat1.class).putExtra("Name", "Lakshmi Iyer")
                .putExtra("division", "201").putExtra("user", "lakshmi").putExtra("password", "teach123").putExtra("status", "no"));
        app.next(TeacherStudentlivechat1.class).onBackPressed();
        ListView teachers = app.next(Notistudenttoteacherlist.class).findViewById(R.id.lv_teacher_list);
        assertTrue(App.waitUntil(() -> teachers.getCount() == 2));
        // The second row's chat carries that teacher's division and password as extras.
        shadowOf(teachers).performItemClick(1);
        Intent chat = app.next(TeacherStudentlivechat1.class).getIntent();
        assertEquals("202", chat.getStringExtra("division"));
        assertEquals("teach456", chat.getStringExtra("password"));
    }

    @Test
    public void galleryAndResultScreensOpenWithTheirCallersExtras() {
        prefs();
        // TeacherGalleryReport's album tap and TeacherReportGridview's photo tap.
        Intent album = new Intent(context, TeacherGalleryGridview.class).putExtra("Group", "Sports Day").putExtra("division", "5A");
        // The album title comes from the "Group" extra.
        TeacherGalleryGridview grid = build(TeacherGalleryGridview.class, album);
        assertEquals("Sports Day", grid.getTitle().toString());

        role("4", "7");
        // The image, caption and id lists are read at the same index. Position 1 opens on the
        // second entry, "Prize".
        Intent photo = new Intent(context, TeacherReportEnlargeimageactivity.class)
                .putStringArrayListExtra("image", new ArrayList<>(Arrays.asList(SERVER + "/a.jpg", SERVER + "/b.jpg")))
                .putStringArrayListExtra("caption", new ArrayList<>(Arrays.asList("Race", "Prize")))
                .putStringArrayListExtra("id", new ArrayList<>(Arrays.asList("1", "2")))
                .putExtra("Group", "Sports Day").putExtra("Position", 1);
        TeacherReportEnlargeimageactivity enlarge = build(TeacherReportEnlargeimageactivity.class, photo);
        assertEquals("Prize", ((TextView) enlarge.findViewById(R.id.tv_enlarge_caption)).getText().toString());
        // Previous moves from index 1 to index 0, "Race".
        enlarge.findViewById(R.id.bt_enlarge_previous).performClick();
        assertEquals("Race", ((TextView) enlarge.findViewById(R.id.tv_enlarge_caption)).getText().toString());
        // Under teacher role "4" the delete button is shown.
        assertEquals(View.VISIBLE, enlarge.findViewById(R.id.bt_enlarge_delete).getVisibility());
        enlarge.onBackPressed();
        // Back carries "Group", so the grid screen reopens on the same album.
        Intent back = shadowOf(enlarge).getNextStartedActivity();
        assertEquals(TeacherReportGridview.class.getName(), back.getComponent().getClassName());
        assertEquals("Sports Day", back.getStringExtra("Group"));

        // UAS's "Assessment mark" (no extras).
        role("2", "11");
        // Built with no extras under role "2"; the title is the assessment mark text.
        ResultView result = build(ResultView.class, new Intent(context, ResultView.class));
        assertEquals(context.getString(R.string.txt_assessment_mark), result.getTitle().toString());
    }
}
