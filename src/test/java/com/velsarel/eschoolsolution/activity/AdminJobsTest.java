/*
 * Tests the admin dashboard and the screens behind its tiles and drawer, and holds the static
 * helpers that other admin tests import. admin() activates the first school and logs in, and each
 * test starts from it. row() and click() find and tap list rows by their text. pref() and rows()
 * read local preferences and the local database. startedScreen() pops the next started intent, and
 * tapDay() taps a day on the calendar grid. Tests set server data, drive screens, then read back
 * both the screen and the server's pages.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.testing.App;
import com.velsarel.eschoolsolution.testing.AppTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


/** The admin's jobs: dashboard and post-login preload, news, events, password report, SMS, admin panel. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdminJobsTest {

    @Test
    public void preloadFillsTheLocalTablesAndTheDashboardShowsNewsAndMenuRows() {
        App app = admin();
        // The path to the dashboard must have passed through LoginAdminActivity.
        assertTrue(app.screens.contains("LoginAdminActivity"));
        // After login, the local tables and the TeacherSms preferences already hold the server's
        // data.
        assertTrue(rows("Details_Table", "Details_details").contains("Arun Menon"));
        assertTrue(rows("Subject_Table", "Subject").contains("V"));
        assertEquals("1", pref("TeacherSms", "homework"));
        assertEquals("9847000001", pref("TeacherSms", "smsadminno"));

        TextView marquee = app.current().findViewById(R.id.flashnews);
        assertTrue(marquee.getText().toString(), App.waitUntil(() -> marquee.getText().toString().contains("School reopens")));
        assertEquals("Online Class", text(app, R.id.tv_moreOptionsAdmin));
        assertEquals("Online Exam", text(app, R.id.tv_clearDataAdmin));
        app.menu(R.id.action_bal);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("500")));
        ShadowDialog.getLatestDialog().dismiss();
        // With provider OTHER, the sender name holds the balance URL, and the balance dialog must
        // still report the figure from it.
        RuntimeEnvironment.getApplication().getSharedPreferences("smssetting", Context.MODE_PRIVATE).edit().putString("provider", "OTHER")
            .putString("senderName", "https://school1.example/sms/balancesms.php?id=gvpsuser&pwd=gvpskey2031").commit();
        app.menu(R.id.action_bal);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Your Current Sms Balance is 500")));
        ShadowDialog.getLatestDialog().dismiss();
        // Pairs each dashboard tile with the activity its tap must start.
        Object[][] tiles = {{R.id.ll_addNewsAdmin, NewsActivity.class}, {R.id.ll_studentPassAdmin, StudentPasswords.class},
            {R.id.ll_addEventsAdmin, AddEvent.class}, {R.id.ll_generalSmsAdmin, GeneralSMS.class},
            {R.id.ll_sendSMSAdmin, AdminActivity.class}, {R.id.ll_birthdayAdmin, UpcomingBirthdays.class},
            {R.id.ll_notificationAdmin, com.telsavio.notification.MainActivity.class},
            {R.id.ll_searchStudentAdmin, com.velsarel.eschoolsolution.student_search_main.StudentsSearchNewActivity.class},
            {R.id.ll_commonGalleryAdmin, GalleryActivity.class}, {R.id.ll_moreOptionsAdmin, WebViewCommon.class}};
        // each of the twelve tiles can be seen and tapped; the SMS log and the school's exam page open below
        for (int tile : new int[] {R.id.ll_smsLogAdmin, R.id.ll_clearDataAdmin}) shownWithPictureAndWord(app.current().findViewById(tile));
        for (Object[] t : tiles) {
            shownWithPictureAndWord(app.current().findViewById((Integer) t[0]));
            app.click((Integer) t[0]);
            // startedScreen takes the intent off the queue, so each check sees only the screen
            // this tap started.
            assertEquals(((Class<?>) t[1]).getName(), startedScreen().getComponent().getClassName());
        }
        Object[][] items = {{R.id.nav_tools, Settings.class}, {R.id.nav_password, ChangePassword.class},
            {R.id.email, Email.class}, {R.id.Edit_calendar, EditEventsActivity.class}, {R.id.ad_calev, AddEvent.class},
            {R.id.ad_news, NewsActivity.class}, {R.id.passwordreport, StudentPasswords.class},
            {R.id.birthdays, UpcomingBirthdays.class}, {R.id.nav_search, FindStudent.class}, {R.id.nav_sms, GeneralSMS.class},
            {R.id.cleardata, ClearData.class}};
        // The same check for the drawer items, paired with their expected activities.
        for (Object[] t : items) {
            app.drawer((Integer) t[0]);
            assertEquals(((Class<?>) t[1]).getName(), startedScreen().getComponent().getClassName());
        }
        app.click(R.id.ll_smsLogAdmin);
        // With the default network, the SMS log tile starts nothing. Once a connected Wi-Fi
        // network is set, it opens SmsLogReport.
        assertEquals(null, org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        android.net.ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class);
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
            android.net.NetworkInfo.State.CONNECTED));
        app.click(R.id.ll_smsLogAdmin);
        assertEquals(SmsLogReport.class.getName(), startedScreen().getComponent().getClassName());
        app.click(R.id.ll_clearDataAdmin);
        // The tile labelled Online Exam opens WebViewCommon with type Online Exam.
        assertEquals("Online Exam", app.next(WebViewCommon.class).getIntent().getStringExtra("type"));
    }

    @Test
    public void adminPostsFlashNewsReadBackByTheMarqueeAndParents() {
        App app = admin();
        app.click(R.id.ll_addNewsAdmin);
        app.next(NewsActivity.class);
        app.menu(R.id.action_ssendid);
        // Sending from the menu without a number chosen, or with blank news, brings a dialog
        // instead of a post.
        assertTrue(App.dialog(), App.dialog().contains("Select Number From List"));
        ShadowDialog.getLatestDialog().dismiss();
        app.click(R.id.news);
        assertTrue(App.dialog(), App.dialog().contains("News Seem to be blank"));
        App.press("OK");
        app.type(R.id.message, "Sports day on 5 July");
        // Only the parents option is ticked, so the flash-news feed for role S carries the item
        // and the feed for role T does not.
        app.current().findViewById(R.id.newsToParents).performClick();
        app.click(R.id.news);
        App.press("Yes");
        assertTrue(App.waitUntil(() -> App.dialog().contains("News posted successfully")));
        assertTrue(App.read("http://school1.example/android/getnews.php?orgid=101").contains("Sports day on 5 July"));
        assertTrue(App.read("https://school-news.example/android/flashnews_app.php?orgid=101&jobRole=S").contains("Sports day"));
        assertTrue(!App.read("https://school-news.example/android/flashnews_app.php?orgid=101&jobRole=T").contains("Sports day"));
        // Relaunching reloads the dashboard, whose marquee must now show the posted item.
        app.launch();
        app.settle();
        TextView marquee = app.current().findViewById(R.id.flashnews);
        assertTrue(App.waitUntil(() -> marquee.getText().toString().contains("Sports day on 5 July")));
    }

    @Test
    public void adminAddsEditsAndDeletesACalendarEventShownOnTheGrid() {
        Calendar now = Calendar.getInstance();
        // The date field takes the year-month-day form, with today's date.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
        App app = admin();
        app.click(R.id.ll_addEventsAdmin);
        app.next(AddEvent.class);
        // Empty event text is refused with the string resource's message.
        app.type(R.id.content_event, "").click(R.id.button_server);
        assertTrue(App.dialog(), App.dialog().contains(str(R.string.txt_enter_event_det)));
        App.press("OK");
        app.type(R.id.datepicker, today).type(R.id.content_event, "Christmas carols").click(R.id.button_server);
        assertTrue(App.waitUntil(() -> App.dialog().contains("Success")));
        App.press("ok");
        app.next(EditEventsActivity.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Christmas carols")));
        // The new event is stored on the server under today's date.
        assertTrue(calendar().contains(today) && calendar().contains("Christmas carols"));

        click(row(app, "Christmas carols"), R.id.cal_edit123);
        app.next(AddEvent.class);
        // Editing opens AddEvent with the event's date already filled in.
        assertEquals(today, text(app, R.id.datepicker));
        app.type(R.id.content_event, "Christmas carols and crib").click(R.id.button_server);
        assertTrue(App.waitUntil(() -> App.dialog().contains("Success")));
        App.press("ok");
        app.next(EditEventsActivity.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Christmas carols and crib")));
        // No stored event still ends with the old text followed by a quote, so the edit replaced
        // the event rather than adding one.
        assertTrue(calendar(), calendar().contains("Christmas carols and crib") && !calendar().contains("carols\""));

        // Deletes an event already on the server, confirmed with Yes.
        click(row(app, "Independence Day celebration"), R.id.cal_delete123);
        App.press("Yes");
        assertTrue(App.waitUntil(() -> App.toast().equals("Removed")));
        assertTrue(App.waitUntil(() -> !calendar().contains("Independence Day")));
        app.menu(R.id.logout);
        app.next(com.velsarel.eschoolsolution.get_login_package.LoginActivityNew.class);

        // Started from the application context, the activity needs FLAG_ACTIVITY_NEW_TASK.
        Intent grid = new Intent(app.current(), CalenderEvents.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeEnvironment.getApplication().startActivity(grid);
        app.next(CalenderEvents.class);
        // Tapping today's cell on the grid shows the edited event in a dialog.
        tapDay(app.current().findViewById(R.id.calendar_exp), now);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Christmas carols and crib")));
    }

    @Test
    public void passwordReportListsEveryStudentsLoginAndItsSearchNarrowsIt() {
        App app = admin();
        app.click(R.id.ll_studentPassAdmin);
        app.next(StudentPasswords.class);
        View arun = row(app, "Arun Menon");
        // Each row shows the student's user name and password.
        assertTrue(App.texts(arun), App.texts(arun).contains("arun101") && App.texts(arun).contains("arun123"));
        com.velsarel.eschoolsolution.model_class.Global.PROVIDER = null; // as in a process no SMS screen has run in
        app.menu(R.id.action_bal);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Your Current Sms Balance is 500")));
        ShadowDialog.getLatestDialog().dismiss();
        SearchView search = app.current().findViewById(R.id.searchView);
        // setQuery with submit true runs the search as if entered. A name with no match empties
        // the list; a partial name keeps only that student.
        search.setQuery("nobody", true);
        App.waitUntil(() -> true);
        assertTrue(!screenText(app).contains("arun101"));
        search.setQuery("meera", true);
        App.waitUntil(() -> true);
        assertTrue(screenText(app).contains("meera105") && !screenText(app).contains("arun101"));
    }

    @Test
    public void adminSendsOneSmsThroughTheGatewayAndChecksTheBalanceOfEachProvider() {
        App app = admin();
        app.click(R.id.ll_generalSmsAdmin);
        app.next(GeneralSMS.class);
        app.type(R.id.input_number, "98470").type(R.id.input_msg, "Fee reminder").click(R.id.sndSms);
        // A number too short to be valid is refused before sending.
        assertTrue(App.dialog(), App.dialog().contains("Please add a valid mobile number"));
        App.press("ok");
        app.type(R.id.input_number, "+919847012345").click(R.id.sndSms);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Done")));
        // The number is read back without its leading +91.
        String sms = App.read("http://school1.example/stub/sms?to=9847012345");
        assertTrue(sms, sms.contains("Fee reminder") && sms.contains("LM2") && sms.contains("GVPSCH"));

        // Each row holds provider, user name, password, sender name and the text expected in the
        // balance dialog. The last row's wrong password expects the gateway's failure text.
        String[][] providers = {{"LM1", "gvpsuser", "gvpskey2031", "GVPSCH", "0499"}, {"LM2", "gvpsuser", "gvpskey2031", "GVPSCH", "499"},
            {"LM3", "gvpsuser", "gvpskey2031", "GVPSCH", "499"}, {"LM4", "gvpsuser", "gvpskey2031", "GVPSCH", "499"},
            {"LM5", "gvpsuser", "gvpskey2031", "GVPSCH", "499"}, {"LM6", "gvpsuser", "gvpskey2031", "GVPSCH", "499"},
            {"OTHER", "gvpsuser", "gvpskey2031", "https://school1.example/sms/balancesms.php?id=gvpsuser&pwd=gvpskey2031", "499"},
            {"LM1", "gvpsuser", "wrongkey", "GVPSCH", "Authorisation Failed"}};
        for (String[] p : providers) {
            RuntimeEnvironment.getApplication().getSharedPreferences("smssetting", Context.MODE_PRIVATE).edit()
                .putString("provider", p[0]).putString("userName", p[1]).putString("passWord", p[2])
                .putString("senderName", p[3]).commit();
            // Each row's settings are written first, then GeneralSMS is reopened from the drawer
            // before its balance is asked for.
            app.drawer(R.id.nav_sms);
            assertTrue(app.next() instanceof GeneralSMS);
            app.menu(R.id.action_bal);
            assertTrue(p[0] + ": " + App.dialog(), App.waitUntil(() -> App.dialog().contains(p[4])));
        }
    }

    @Test
    public void theAdminScreensAskTheGatewayForTheSmsBalance() {
        App app = admin();
        AdminRecordsJobsTest.onWifi();
        // Each drawer item opens a screen whose menu must show the same balance.
        for (int item : new int[] {R.id.birthdays, R.id.nav_feereport, R.id.nav_password, R.id.nav_msglog, R.id.ad_calev, R.id.hwsms}) {
            app.drawer(item);
            Activity screen = app.next();
            app.menu(R.id.action_bal);
            assertTrue(screen + ": " + App.dialog(), App.waitUntil(() -> App.dialog().contains("500")));
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void adminPanelSendsAnSmsToTheParentsOfOneClass() {
        App app = admin();
        app.click(R.id.ll_sendSMSAdmin);
        AdminActivity panel = app.next(AdminActivity.class);
        android.widget.Spinner classes = panel.findViewById(R.id.sp_admin_class);
        // Finds the 5A entry by its text in the spinner's adapter rather than by a fixed position.
        int fiveA = ((android.widget.ArrayAdapter<String>) classes.getAdapter()).getPosition("5A");
        classes.setSelection(fiveA);
        App.waitUntil(() -> true);
        android.widget.ListView students = panel.findViewById(R.id.lv_admin_students);
        // That class has three students on the list.
        assertEquals(3, students.getCount());
        // After one tap on select-all, no student is selected and sending is refused. A second tap
        // selects them, and the send succeeds.
        app.click(R.id.cb_admin_all);
        app.type(R.id.et_admin_message, "PTA meeting for 5A on Monday").click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.dialog().contains(str(R.string.no_stud_select)));
        ShadowDialog.getLatestDialog().dismiss();
        app.click(R.id.cb_admin_all).click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains(str(R.string.sms_success))));
        String sms = App.read("http://school1.example/stub/sms");
        // The class's numbers are in the log, and a number from another class is not.
        assertTrue(sms, sms.contains("9846000003") && sms.contains("PTA meeting for 5A") && !sms.contains("9846000005"));
    }

    // ----------------------------------------------------------------------------------------

    /** Activates the first school and logs in as its admin: the dashboard. */
    static App admin() {
        App app = App.start();
        app.activate("GVPS-4821");
        // loginAs returns the screen it settled on; anything but MainActivity means the login
        // failed.
        assertTrue(app.loginAs("admin", "admin123") instanceof MainActivity);
        return app;
    }

    /** The screen the app started last (taken off the queue without showing it). */
    static Intent startedScreen() {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // null means nothing started since the last read.
        Intent i = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (i == null) throw new AssertionError("no screen started");
        return i;
    }

    /** A tile as a user finds it: shown, of some size, with a picture and a word, and tapped as a whole. */
    static void shownWithPictureAndWord(ViewGroup tile) {
        // The tile's resource name plus its texts labels each assertion message.
        String name = tile.getResources().getResourceEntryName(tile.getId()) + " " + App.texts(tile).trim();
        assertTrue(name, tile.isShown() && tile.getWidth() > 0 && tile.getHeight() > 0 && tile.hasOnClickListeners());
        boolean picture = false;
        // Only direct children are scanned for a shown ImageView with a drawable and a non-zero
        // width; an image nested deeper does not count.
        for (int i = 0; i < tile.getChildCount(); i++) {
            View v = tile.getChildAt(i);
            picture |= v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null && v.getWidth() > 0;
        }
        assertTrue(name, picture);
        assertFalse(name, App.texts(tile).trim().isEmpty());
    }

    static String text(App app, int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String screenText(App app) {
        // The texts of the whole window, used to test for presence or absence.
        return App.texts(app.current().getWindow().getDecorView());
    }

    static String calendar() {
        // The server's event list for the school, read directly over HTTP.
        return App.read("http://school1.example/android/getcalendar.php?orgid=101");
    }

    /** The list row (a child of a RecyclerView or ListView) that shows this text. */
    static View row(App app, String text) {
        // The one-element array lets the lambda keep the row it found. waitUntil retries until a
        // row appears, and a null afterwards means it never did.
        View[] found = new View[1];
        App.waitUntil(() -> (found[0] = row(app.current().getWindow().getDecorView(), text)) != null);
        if (found[0] == null) throw new AssertionError("no row " + text + " in " + screenText(app));
        return found[0];
    }

    /**
     * Depth-first search. A child of a RecyclerView or AbsListView whose texts contain the text is
     * returned as the row; otherwise the child is searched deeper, so the first match in child
     * order wins.
     */
    private static View row(View v, String text) {
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if ((g instanceof androidx.recyclerview.widget.RecyclerView || g instanceof android.widget.AbsListView)
                && App.texts(c).contains(text)) return c;
            View f = row(c, text);
            if (f != null) return f;
        }
        return null;
    }

    /** Taps a day of the shown month in the calendar grid (a heading row, then one row a week). */
    static void tapDay(View grid, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell index from the top-left day cell: day minus 1, plus the weekday offset of the 1st.
        // Example: a month starting on Tuesday (3) puts day 10 at 9 + 3 - 1 = 11, which is column
        // 4 of week row 1.
        int cell = day.get(Calendar.DAY_OF_MONTH) - 1 + first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rows are taken as 40dp high, converted to pixels.
        float cellHeight = 40 * grid.getResources().getDisplayMetrics().density;
        float x = (cell % 7 + 0.5f) * grid.getWidth() / 7f;
        // Adding 1 skips the heading row and 0.5 aims at the cell's centre; the example above
        // lands at 2.5 row heights.
        float y = (cell / 7 + 1.5f) * cellHeight;
        // A down event at time 0 and an up event 10 ms later at the same point make a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        App.waitUntil(() -> true);
    }

    static void click(View row, int id) {
        View v = row.findViewById(id);
        // performClick returns false when no listener is set, which fails the test with the view
        // named.
        if (!v.performClick()) throw new AssertionError("nothing listens to " + v);
        App.waitUntil(() -> true);
    }

    /** A row of the stand-in server's live data (reset by the next App.start()). */
    @SuppressWarnings("unchecked")
    static String pref(String file, String key) {
        // Reads a string from the private preferences file, giving an empty string for a missing
        // key.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    /** The values of one column of a local table, one a line. */
    static String rows(String table, String column) {
        StringBuilder sb = new StringBuilder();
        // The table and column names are joined into the SQL as given, so callers pass fixed
        // names; try-with-resources closes the cursor.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
            .rawQuery("SELECT " + column + " FROM " + table, null)) {
            while (c.moveToNext()) sb.append(c.getString(0)).append('\n');
        }
        return sb.toString();
    }
}
