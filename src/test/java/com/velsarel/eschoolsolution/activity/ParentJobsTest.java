/*
 * Covers a parent's work from the launcher. Each test activates a school and logs a parent in
 * through App, then taps tiles, drawer items and list rows and checks the text rendered from
 * server data. App.post on the server's set endpoint changes records partway through a test.
 * screenText flattens the current screen: it lays the decor view out at 480 by 4000 px, takes
 * App.texts of it, and appends every adapter row, bound fresh by rows(), whether shown or not.
 * tile, tapRow and clickable find the view that holds the click listener before performing the
 * click.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.testing.App;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The parent's jobs (school 1, StudentMainPageNewActivity) from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ParentJobsTest {

    @Test
    public void homeShowsTilesAndDrawerItemsByTheSchoolFlags() {
        // Every parent test except the older-home and forgotten-password ones starts from this
        // login.
        App app = parent("arun101", "arun123");
        String tiles = screenText(app);
        // Tiles are matched by their string resources, so the check does not depend on a fixed
        // language.
        for (int s : new int[] {R.string.txt_tile_fees, R.string.txt_tile_bus_fees, R.string.Pay_Fees_Online,
            R.string.txt_tile_attendance, R.string.txt_tile_diary, R.string.txt_tile_homework}) {
            assertTrue(tiles, tiles.contains(str(s)));
        }
        assertTrue(tiles, tiles.contains("Online Class") && tiles.contains("Online Exam"));
        assertTrue(visible(app, R.id.nav_fees) && visible(app, R.id.nav_assessments) && visible(app, R.id.nav_sendnotiadmin));
        // visible() counts a missing item as hidden, so each of these may be absent or merely
        // invisible.
        assertFalse(visible(app, R.id.nav_adminpanel) || visible(app, R.id.nav_termreport) || visible(app, R.id.usapdf));
        // More starts the drawer opening; it moves only as frames are drawn.
        tile(app, R.string.txt_tile_more);
        androidx.drawerlayout.widget.DrawerLayout drawer = app.current().findViewById(R.id.drawer_layout);
        // A 480 by 800 bitmap canvas. Drawing the decor view into it on each poll gives the drawer
        // frames to finish its slide.
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800,
            android.graphics.Bitmap.Config.ARGB_8888));
        assertTrue(App.waitUntil(() -> {
            app.current().getWindow().getDecorView().draw(frame);
            return drawer.isDrawerOpen(androidx.core.view.GravityCompat.START);
        }));

        // The school turns fees, online fees and attendance off: tiles and drawer items go.
        RuntimeEnvironment.getApplication().getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).edit()
            .putString("fees", "N").putString("onlinefees", "N").putString("attendance", "N").commit();
        // Built directly instead of through App, so it starts from the changed preferences without
        // a relaunch.
        Activity page = Robolectric.buildActivity(StudentMainPageNewActivity.class).setup().get();
        StringBuilder off = new StringBuilder();
        // rows() appends only adapter rows found while walking the tree, so this string holds the
        // tile labels.
        rows(page.getWindow().getDecorView(), off);
        assertFalse(off.toString(), off.toString().contains(str(R.string.txt_tile_fees)) || off.toString().contains(str(R.string.txt_tile_attendance)));
        NavigationView nav = page.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_fees).isVisible());
        // Online fees is removed from the menu, not hidden, so findItem returns null.
        assertTrue(nav.getMenu().findItem(R.id.nave_onlinefees) == null);
    }

    @Test
    public void homeShowsSeveralRowsOfTilesOnOneScreen() {
        App app = parent("arun101", "arun123");
        RecyclerView tiles = app.current().findViewById(R.id.rv_student_main);
        // Polls until the grid has laid out at least one child.
        assertTrue(App.waitUntil(() -> tiles.getChildCount() > 0));
        int screen = app.current().getWindow().getDecorView().getHeight();
        java.util.Set<Integer> rowTops = new java.util.HashSet<>();
        int[] at = new int[2];
        for (int i = 0; i < tiles.getChildCount(); i++) {
            View tile = tiles.getChildAt(i);
            tile.getLocationInWindow(at);
            // A tile whose bottom runs past the window height is skipped, so only fully shown
            // tiles count.
            if (at[1] + tile.getHeight() > screen) continue;
            // Each fully shown tile must carry a picture and a word.
            AdminJobsTest.shownWithPictureAndWord((ViewGroup) tile);
            // Distinct top y values count rows: tiles at y 300, 300 and 520 give two rows.
            rowTops.add(at[1]);
        }
        assertTrue(rowTops + " of a " + screen + " px screen", rowTops.size() >= 2);
    }

    @Test
    public void diaryAndHomeworkPagesOfTheStudent() {
        App app = parent("arun101", "arun123");
        // The class teacher sends a homework to the student's division, as "Homework to students" does.
        App.post("http://school1.example/parentlogin/AdministrativeTools2/androidhomeworkupload.php?orgid=101&userid=201"
            + "&division=5A&subject=English&heading=The%20Brook&datastring=Learn%20the%20poem");
        tile(app, R.string.txt_tile_diary);
        // The diary URL carries org 101, student 1001 and section 11 of this login.
        assertTrue(loaded(app.next(WebViewCommon.class)), loaded(app.current()).contains("diary_app.php?orgid=101&studentid=1001&sectionid=11"));
        app.current().onBackPressed();
        app.next(StudentMainPageNewActivity.class);
        tile(app, R.string.txt_tile_homework);
        String url = loaded(app.next(WebViewCommon.class));
        assertTrue(url, url.contains("readhomeworkappview.php?orgid=101&studID=1001&sectionID=11"));
        // Reads the page straight from the server. It must list the posted homework as "subject:
        // heading - text", include "My School", and leave out "Addition".
        String page = App.read(url);
        assertTrue(page, page.contains("English: The Brook - Learn the poem") && page.contains("My School") && !page.contains("Addition"));
    }

    @Test
    public void diaryAndHomeworkListsOnTheOlderParentHome() {
        App app = App.start();
        // A second school, whose login lands on the older StudentActivity home.
        app.activate("SJHS-1450");
        assertTrue(app.loginAs("sneha4501", "sneha123") instanceof StudentActivity);
        app.click(R.id.llDiaryLayout);
        app.next(Dairy.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Sneha read aloud well in class")));
        app.current().onBackPressed();
        // settle() lets the return to the home finish before the next tap.
        app.settle();
        app.click(R.id.llHomeworkStudent);
        app.next(HomeWorkActivity.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Draw the parts of a leaf")));

        // This school's report cards (cce "N"): UAS, its assessment marks in ResultView.
        app.launch();
        app.next(StudentActivity.class);
        app.click(R.id.llMarkListStudent);
        app.next(UAS.class);
        app.click(R.id.assessmentMark);
        app.next(ResultView.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Science : Score:44,MaxScore:50,88%,Grade:A")));
    }

    @Test
    public void attendanceShowsTheSummaryAndEachDay() {
        App app = parent("arun101", "arun123");
        tile(app, R.string.txt_tile_attendance);
        app.next(Attendance.class);
        // Polls for the last listed day, then checks that the figure 75 and the first day are also
        // shown.
        assertTrue(App.waitUntil(() -> screenText(app).contains("2025-06-04")));
        String t = screenText(app);
        assertTrue(t, t.contains("75") && t.contains("2025-06-02"));
    }

    @Test
    public void feesBusFeesOnlineFeesAndReceipts() {
        App app = parent("arun101", "arun123");
        tile(app, R.string.txt_tile_fees);
        app.next(Fees.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("18000")));
        assertTrue(screenText(app), screenText(app).contains("6000"));
        app.drawer(R.id.nav_busfees);
        app.next(Busfees.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("3000")));
        assertTrue(screenText(app).contains("1000"));
        app.drawer(R.id.nave_onlinefees);
        // The provider here is this school's setting, ATOM, not a value from local preferences.
        assertTrue(loaded(app.next(OnlineFees.class)).contains("paymodel_app.php?org_id=101&stud_id=1001&section_id=11&provider=ATOM"));
        app.current().onBackPressed();
        // Back from online fees goes through StudentActivity, which then forwards to the new main
        // page.
        app.next(StudentActivity.class);
        app.next(StudentMainPageNewActivity.class);
        app.drawer(R.id.nave_onlinefees_report);
        app.next(PaymentReceipt.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Bus Term 1")));
        tapRow(app, R.id.rv_payment_receipt, 0);
        app.next(Payment_exapnd.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("TXN50001")));
        assertTrue(screenText(app).contains("Arun Menon"));
    }

    @Test
    public void feesOfAStudentWithNoneOnRecordSayNoData() {
        App app = parent("farhan103", "farhan123");
        tile(app, R.string.txt_tile_fees);
        app.next(Fees.class);
        // A student with no fee rows gets a "No data found" dialog, not an empty list.
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("No data found")));
    }

    @Test
    public void assessmentsGraphReportCardsTermReportAndResults() {
        App app = parent("arun101", "arun123");
        app.drawer(R.id.nav_assessments);
        app.next(Assessments.class);
        // words() collapses whitespace, so labelled values spread over lines compare as one line.
        assertTrue(App.waitUntil(() -> words(app).contains("Mathematics SCORE : 47 M_SCORE : 50 PERCENTAGE : 94% GRADE : A+")));
        assertTrue(words(app).contains("English SCORE : 42 M_SCORE : 50 PERCENTAGE : 84% GRADE : A"));
        app.click(R.id.hellograph);
        app.next(GraphAssessment.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Term 1")));
        app.drawer(R.id.nav_reportcard);
        app.next(ReportCardActivity.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("A+")));
        app.drawer(R.id.nav_1to5);
        app.next(ClsOneToFive.class);
        assertTrue(App.waitUntil(() -> words(app).contains("Reading A A+ A+")));
        assertTrue(words(app).contains("Writing B+ A A"));
        app.drawer(R.id.nav_marklist);
        StringBuilder viewed = new StringBuilder();
        // The mark list opens outside the app. Each poll takes the next Intent from the
        // application shadow and appends its data string, until the report card PDF appears as a
        // url= parameter.
        assertTrue(viewed.toString(), App.waitUntil(() -> {
            android.content.Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null) viewed.append(i.getDataString());
            return viewed.toString().contains("url=http://school1.example/parentlogin/OrgData/101/reportcard/1001.pdf");
        }));

        // A school with state marks (cce "S") offers the term report instead.
        RuntimeEnvironment.getApplication().getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).edit()
            .putString("cce", "S").commit();
        // A new main page is started so its drawer is rebuilt from the changed flag.
        app.current().startActivity(new android.content.Intent(app.current(), StudentMainPageNewActivity.class));
        app.next(StudentMainPageNewActivity.class);
        assertFalse(visible(app, R.id.nav_reportcard));
        app.drawer(R.id.nav_termreport);
        app.next(TermReport.class);
        assertTrue(App.waitUntil(() -> words(app).contains("English EXAM GRADE FA1 A FA2 A+ SA1 A")));
        assertTrue(words(app).contains("Mathematics EXAM GRADE FA1 A+ FA2 A+ SA1 A"));
    }

    /** A report card part-way through the year holds fewer than seven entries. */
    @Test
    public void reportCardPartWayThroughTheYear() {
        App app = parent("arun101", "arun123");
        // Stores a report of only four grades in the mark record, for a screen built to hold up to
        // seven.
        App.post("http://school1.example/stub/set?name=mark&col=kind&value=report&set=value&to=FA1:A,FA2:B,SA1:A,TOATAL:A");
        app.drawer(R.id.nav_reportcard);
        app.next(ReportCardActivity.class);
        assertTrue(App.waitUntil(() -> words(app).contains("English EXAM GRADE FA1 A FA2 B SA1 A TOTAL GRADE A")));
    }

    @Test
    public void eventsGalleryAndClassGallery() {
        App app = parent("arun101", "arun123");
        tile(app, R.string.txt_tile_events);
        app.next(DisplayEvents.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Annual")));
        app.drawer(R.id.nav_gallery);
        app.next(GalleryActivity.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Sports Meet")));
        app.drawer(R.id.nav_teacher_gallery);
        app.next(TeacherGalleryReport.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Class Project")));
        // Opens the first album and expects its photos' captions in the grid.
        tapRow(app, R.id.my_recycler_view, 0);
        app.next(TeacherGalleryGridview.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Model")));
    }

    @Test
    public void profileSiblingSwitchAndOwnPasswordChange() {
        App app = parent("arun101", "arun123");
        tile(app, R.string.txt_tile_profile);
        app.next(Home.class);
        assertTrue(App.waitUntil(() -> screenText(app).contains("Rose Villa")));
        assertTrue(App.waitUntil(() -> screenText(app).contains("Anjali")));
        // Tapping the first sibling switches the session to that child, and the main page's title
        // then names the sibling.
        tapRow(app, R.id.siblingRecycle, 0);
        assertTrue(app.settle() instanceof StudentMainPageNewActivity);
        assertTrue(String.valueOf(app.current().getTitle()), String.valueOf(app.current().getTitle()).contains("Anjali"));

        app.drawer(R.id.stud_password);
        app.next(StudentChangePassword.class);
        // A new password and repeat that differ are refused with a "Mismatching" dialog.
        app.type(R.id.passnew, "anjali456").type(R.id.passrepeat, "anjali457").click(R.id.changeit);
        assertTrue(App.dialog(), App.dialog().contains("Mismatching"));
        app.type(R.id.passrepeat, "anjali456").click(R.id.changeit);
        assertTrue(App.waitUntil(() -> App.dialog().contains("Success")));
        app.launch();
        app.next(StudentMainPageNewActivity.class);
        app.drawer(R.id.nav_logout);
        app.settle();
        // The old password no longer works, so login stays on LoginActivityNew; the new password
        // typed next gets in.
        assertTrue(app.loginAs("anjali102", "anjali123") instanceof com.velsarel.eschoolsolution.get_login_package.LoginActivityNew);
        app.type(R.id.etPasswordLogin, "anjali456").click(R.id.btSubmitLogin);
        assertTrue(app.settle() instanceof StudentMainPageNewActivity);
    }

    @Test
    public void ownPasswordWithAPlusSignIsTakenAndLogsIn() {
        App app = parent("arun101", "arun123");
        app.drawer(R.id.stud_password);
        app.next(StudentChangePassword.class);
        // A plus sign in the password. Logging in with it afterwards shows it was stored exactly
        // as typed.
        app.type(R.id.passnew, "arun+124").type(R.id.passrepeat, "arun+124").click(R.id.changeit);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Success")));
        app.launch();
        app.next(StudentMainPageNewActivity.class);
        app.drawer(R.id.nav_logout);
        app.settle();
        assertTrue(app.loginAs("arun101", "arun+124") instanceof StudentMainPageNewActivity);
    }

    /** Bus tracking needs the student's bus, stored when the profile is read; the map itself is Google's. */
    @Test
    public void forgottenPasswordIsFoundByMobileAndBirthDate() {
        App app = App.start();
        app.activate("GVPS-4821");
        app.click(R.id.lginbtn);
        app.next(com.velsarel.eschoolsolution.get_login_package.LoginActivityNew.class);
        app.click(R.id.tvForgotPassLogin);
        app.next(ForgetPassword.class);
        app.click(R.id.getbutton);
        // Pressing Get with empty fields must give a toast or a dialog. Either one makes the
        // joined text non-empty.
        assertTrue(App.toast() + App.dialog(), !(App.toast() + App.dialog()).isEmpty());
        app.type(R.id.mobile, "9846000001").type(R.id.dob, "12/Mar/2014").click(R.id.getbutton);
        // A mobile number and birth date that match the record show the password.
        assertTrue(App.waitUntil(() -> screenText(app).contains("arun123")));
    }

    @Test
    public void feedbackAndSocialLinks() {
        App app = parent("arun101", "arun123");
        tile(app, R.string.txt_tile_feedback);
        app.next(Feedback.class);
        // A five-digit mobile number is refused with the valid-number message.
        app.type(R.id.subject_feed, "Bus timing").type(R.id.feed_num, "98460").type(R.id.body_feed, "The bus is late")
            .click(R.id.feed_send);
        assertTrue(App.dialog(), App.dialog().contains(str(R.string.txt_enter_valid_mob_num)));
        app.type(R.id.feed_num, "9846000001").click(R.id.feed_send);
        app.settle();
        // A valid form hands off to a share chooser. app.screens holds the names of the started
        // screens, and a "CHOOSER" entry anywhere in it passes.
        assertTrue(app.screens.toString(), app.screens.get(app.screens.size() - 1).contains("CHOOSER")
            || app.screens.toString().contains("CHOOSER"));
        app.launch();
        app.next(StudentMainPageNewActivity.class);
        app.drawer(R.id.nav_social);
        app.next(SocialActivity.class);
        // Lowercased, so any capitalisation of "facebook" matches.
        assertTrue(App.waitUntil(() -> screenText(app).toLowerCase().contains("facebook")));
    }

    @Test
    public void messageToTheAdminAndTheLocalInbox() {
        App app = parent("arun101", "arun123");
        // With no admin account on the server the screen stays usable: its progress dialog closes.
        App.post("http://school1.example/stub/set?name=admin&col=orgid&value=101&set=orgid&to=0");
        app.drawer(R.id.nav_sendnotiadmin);
        assertTrue(App.waitUntil(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()));
        // Puts the admin record back before the screen is opened again.
        App.post("http://school1.example/stub/set?name=admin&col=orgid&value=0&set=orgid&to=101");
        app.drawer(R.id.nav_sendnotiadmin);
        app.next(SendNotiAdmin.class);
        app.click(R.id.noti_sendi);
        assertTrue(App.dialog(), App.dialog().contains("Please enter message"));
        // One the relay refuses is not reported as sent.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.noti_msg, "Arun will be absent today").click(R.id.noti_sendi);
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        // Restores the key so the next send reaches the admin's messages.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.noti_msg, "Arun will be absent tomorrow").click(R.id.noti_sendi);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=admin").contains("absent tomorrow")));

        // A message from the admin, as the push service stores it, read from the inbox and answered.
        android.content.ContentValues cv = new android.content.ContentValues();
        // A row in the "noti" table, with column names spelled as the table has them. The message
        // field holds the text, then a user name and password, each part ending in "#(" or "#".
        cv.put("Sender", "Admin");
        cv.put("Reciever", "Arun Menon");
        cv.put("message", "Fees due on Friday#(admin#(admin123#");
        cv.put("message_status", "false");
        cv.put("date", "2025-06-20 10:00:00");
        cv.put("statua", "Arun Menon");
        new com.velsarel.eschoolsolution.data_manager.DatabaseHelper(app.current()).getWritableDatabase().insert("noti", null, cv);
        app.current().startActivity(new android.content.Intent(app.current(), NotifyHistory.class));
        app.next(NotifyHistory.class);
        assertTrue(screenText(app), screenText(app).contains("Fees due on Friday"));
        android.widget.ListView inbox = app.current().findViewById(R.id.listView3);
        // Scans up from the last row until the inserted message is found, since other rows may
        // also be present. The loop assumes the message is in the list.
        int row = inbox.getAdapter().getCount() - 1;
        while (!App.texts(inbox.getAdapter().getView(row, null, inbox)).contains("Fees due on Friday")) row--;
        // Clicks with the row's view, position and id, as a tap on that row would.
        inbox.performItemClick(inbox.getAdapter().getView(row, null, inbox), row, row);
        app.next(NotificationMess.class);
        assertTrue(screenText(app).contains("Fees due on Friday"));
        app.click(R.id.button_reply);
        app.next(SendNotiAdmin.class);
        app.type(R.id.noti_msg, "Will pay on Thursday").click(R.id.noti_sendi);
        assertTrue(App.waitUntil(() -> App.read("/stub/messages?to=admin").contains("pay on Thursday")));

        // A message with a clock time in it is shown with its colon.
        app.current().startActivity(new android.content.Intent(app.current(), NotificationMess.class).putExtra("title", "Admin")
            .putExtra("date", "2025-06-21 09:00:00").putExtra("id", "1").putExtra("message", "PTA meeting at 10:30#(admin#(admin123#"));
        app.next(NotificationMess.class);
        assertTrue(screenText(app), screenText(app).contains("PTA meeting at 10:30"));
    }

    private static App parent(String user, String password) {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs(user, password) instanceof StudentMainPageNewActivity);
        return app;
    }

    private static String str(int id) {
        // Reads a string resource through the application context.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static View laidOut(Activity a) {
        // Measures and lays out the decor view at exactly 480 by 4000 px, so views below the real
        // window height still get sizes and positions before their texts are read.
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return root;
    }

    /** The texts of the shown screen, with every row of its lists, shown or not. */
    private static String screenText(App app) {
        // Starts with the laid-out view's texts, then appends every list row, so a row may appear
        // twice.
        StringBuilder sb = new StringBuilder(App.texts(laidOut(app.current())));
        rows(app.current().getWindow().getDecorView(), sb);
        return sb.toString();
    }

    /** The texts of the shown screen with each run of spaces and line breaks made one space. */
    private static String words(App app) {
        return screenText(app).replaceAll("\\s+", " ");
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static void rows(View v, StringBuilder sb) {
        // For an AdapterView, each row is built by getView with no recycled view, so every row
        // counts.
        if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView) v).getAdapter() != null) {
            android.widget.Adapter a = ((android.widget.AdapterView) v).getAdapter();
            for (int i = 0; i < a.getCount(); i++) sb.append(App.texts(a.getView(i, null, (ViewGroup) v)));
        } else if (v.getClass() == RecyclerView.class && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView.Adapter a = ((RecyclerView) v).getAdapter();
            for (int i = 0; i < a.getItemCount(); i++) sb.append(App.texts(row((RecyclerView) v, i).itemView));
        } else if (v instanceof ViewGroup && !(v instanceof NavigationView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) rows(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Row i of a list, made and bound as the list would. */
    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        // Builds a holder of the row's view type and binds it, without attaching it to the list.
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h;
    }

    /** Taps row i of a list of the shown screen. */
    private static void tapRow(App app, int listId, int i) {
        View list = app.current().findViewById(listId);
        // Lays out first so the layout manager can hold the row. If it still has none, a detached
        // bound row is clicked instead.
        if (list instanceof RecyclerView) {
            laidOut(app.current());
            View r = ((RecyclerView) list).getLayoutManager().findViewByPosition(i);
            clickable(r == null ? row((RecyclerView) list, i).itemView : r).performClick();
        } else {
            android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) list;
            // An AdapterView row is tapped with a new row view, using the position as the id.
            l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
        }
        App.waitUntil(() -> true);
    }

    private static boolean visible(App app, int item) {
        NavigationView nav = app.current().findViewById(R.id.nav_view);
        android.view.MenuItem i = nav.getMenu().findItem(item);
        // A missing item counts as not visible.
        return i != null && i.isVisible();
    }

    /** The view of a row that listens to taps: the row itself or the first of its views that does. */
    private static View clickable(View v) {
        // Returns the view if it has a listener or has no children. Otherwise it returns the first
        // child, depth first, that has one, or the row itself when none does.
        if (v.hasOnClickListeners() || !(v instanceof ViewGroup)) return v;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((ViewGroup) v).getChildAt(i));
            if (c.hasOnClickListeners()) return c;
        }
        return v;
    }

    /** Taps the main page's tile with this label. */
    private static void tile(App app, int label) {
        RecyclerView tiles = app.current().findViewById(R.id.rv_student_main);
        // Binds each tile in turn and clicks the llStudentClicking view of the first tile whose
        // texts contain the label.
        for (int i = 0; i < tiles.getAdapter().getItemCount(); i++) {
            View v = row(tiles, i).itemView;
            if (App.texts(v).contains(str(label))) {
                v.findViewById(R.id.llStudentClicking).performClick();
                App.waitUntil(() -> true);
                return;
            }
        }
        // Fails with the whole screen text, so a missing tile shows what was offered.
        throw new AssertionError("no tile " + str(label) + " in " + screenText(app));
    }

    private static String loaded(Activity a) {
        WebView w = findWebView(a.getWindow().getDecorView());
        // Polls until a URL is loaded. If none arrives, String.valueOf returns "null".
        App.waitUntil(() -> shadowOf(w).getLastLoadedUrl() != null);
        return String.valueOf(shadowOf(w).getLastLoadedUrl());
    }

    private static WebView findWebView(View v) {
        // Depth first, returning the first WebView found, or null when the tree has none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
