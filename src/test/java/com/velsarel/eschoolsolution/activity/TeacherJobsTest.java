/*
 * Robolectric tests that log in as a teacher, then drive the teacher's home tiles and drawer
 * entries and check the screens, dialogs, WebView URLs, shared preferences, local SQLite rows and
 * server rows read back through App.read. Every test except the SMS-refusal one starts from
 * loggedIn, which puts the phone on Wi-Fi, activates the school key and signs in. Each time the
 * home screen is shown again its load chain reruns and raises the "Update Required" prompt, so the
 * tests call dismissUpdate before the next step, or the prompt would land on the next screen.
 * Static state crosses tests and screens: TeacherDrawer's login fields are cleared by reflection,
 * FileProvider's cache is emptied, and the AsyncTask executor is swapped for a paused one and then
 * restored. The helpers at the end read page URLs, preferences and table counts, and lay screens
 * out so that lists bind rows.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.testing.App;

import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The teacher's jobs from TeacherActivity and TeacherDrawer, after a real login as lakshmi (id 201, 5A). */
@RunWith(RobolectricTestRunner.class)
public class TeacherJobsTest {

    /**
     * Covers the first-open load chain, the menu-driven web pages, the SMS balance, SMS sending
     * and the SMS log, all in one session, so each step depends on the screen left by the one
     * before.
     */
    @Test
    public void homeLoadsTheTeacherDataThenSmsBalanceSendAndLog() {
        // loggedIn sets Wi-Fi first because the inbox downloads only over a fast connection.
        App app = loggedIn();
        // First open: the load chain stores the school's teacher SMS settings and asks to update.
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Update Required")));
        // The three TeacherSms values are stored before the prompt is answered, so they can be
        // asserted at once.
        assertEquals("1", pref("TeacherSms", "homework"));
        assertEquals("1", pref("TeacherSms", "smsteachersettings"));
        assertEquals("9847000001", pref("TeacherSms", "smsadminno"));
        App.press("OK");
        // The local Details_Table count is checked only after OK is pressed on the update prompt.
        assertTrue(App.waitUntil(() -> count("Details_Table") == 5));
        assertTrue(App.waitUntil(() -> text(app, R.id.flashnews1).contains("Staff meeting on Friday")));
        // Only the teacher's flash news is shown: "Staff meeting on Friday" appears and the "PTA
        // meeting" item does not.
        assertFalse(text(app, R.id.flashnews1).contains("PTA meeting"));
        // The school's teacher menu rows turn More options and Clear data into its web pages.
        assertEquals("Online Class", text(app, R.id.tvMoreOptionsTeacher));
        assertEquals("Online Exam", text(app, R.id.tvClearDataTeacher));
        app.click(R.id.llMoreOptionTeacher);
        // app.next waits for a WebViewCommon to start, and page returns the last URL its WebView
        // loaded.
        assertTrue(page(app.next(WebViewCommon.class)).contains("/android/commonwebview.php?"));
        // The menu label appears URL-encoded, with the space as %20, together with the teacher
        // role.
        assertTrue(page(app.current()), page(app.current()).contains("&user=teacher&type=Online%20Class"));
        back(app, TeacherActivity.class);
        // A drawer item: the teacher's time table.
        app.drawer(R.id.view_tt);
        // The time-table path carries the org id 101 and the teacher id 201 and ends in an r=
        // query parameter.
        assertTrue(page(app.next(WebViewCommon.class)).contains("/android/uploadthtimetable/101/201/teachertimetable.pdf?r="));
        back(app, TeacherActivity.class);
        // The school's teacher menu rows also fill the drawer's "Others" submenu.
        MenuItem lessonPlan = null;
        // items flattens submenus, so the "Others" entries are searched along with the top-level
        // items.
        for (MenuItem i : items(((NavigationView) app.current().findViewById(R.id.nav_view)).getMenu())) {
            if ("Lesson Plan".contentEquals(i.getTitle())) lessonPlan = i;
        }
        assertNotNull(lessonPlan);
        ((MenuItemImpl) lessonPlan).invoke();
        assertTrue(page(app.next(WebViewCommon.class)).endsWith("&user=teacher&type=Lesson%20Plan"));
        back(app, TeacherActivity.class);

        // SMS balance of the school's gateway account.
        app.click(R.id.llSmsBalanceTeacher);
        // The tile and the drawer entry must both show the same 500 balance.
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Your Current Sms Balance is 500")));
        // Dismissed so that the drawer entry opens its own balance dialog.
        ShadowDialog.getLatestDialog().dismiss();
        app.drawer(R.id.balance);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Your Current Sms Balance is 500")));
        ShadowDialog.getLatestDialog().dismiss();

        // Send SMS to the parents of the teacher's division; an empty message is refused.
        app.click(R.id.llSendSMSTeacher);
        SmsActivity sms = app.next(SmsActivity.class);
        // The list must hold the three students of 5A, the only division preselected on the
        // spinner.
        assertTrue(App.waitUntil(() -> ((ListView) sms.findViewById(R.id.lv_admin_students)).getCount() == 3));
        assertEquals("5A", ((Spinner) sms.findViewById(R.id.sp_admin_class)).getSelectedItem());
        // Send with the message box still empty.
        app.click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.dialog().contains("Message Not Typed"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.et_admin_message, "Sports day on Monday").click(R.id.bt_admin_send);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("SMS sent successfully")));
        // The stub relay logs per number: one parent's number holds the message, and another's log
        // is the empty JSON array.
        assertTrue(App.read("/stub/sms?to=9846000003").contains("Sports day on Monday"));
        assertTrue(App.read("/stub/sms?to=9846000005").equals("[]"));
        ShadowDialog.getLatestDialog().dismiss();
        // Back from SmsActivity must return to TeacherActivity.
        sms.onBackPressed();
        app.next(TeacherActivity.class);

        // SMS log between two dates; a From date after the To date is refused.
        app.click(R.id.llSmsLogTeacher);
        SmsLogTeacher log = app.next(SmsLogTeacher.class);
        // The To date has a one-digit month ("30-6-2025"), and the log still has to list the
        // teacher's entry.
        app.type(R.id.text1, "01-06-2025").type(R.id.text2, "30-6-2025").click(R.id.view);
        assertTrue(App.waitUntil(() -> App.texts(log.findViewById(R.id.liststaff)).contains("Lakshmi Iyer")));
        // Only the From date changes, so 01-07-2025 now falls after 30-6-2025 and the combination
        // is refused.
        app.type(R.id.text1, "01-07-2025").click(R.id.view);
        assertTrue(App.dialog(), App.dialog().contains("Invalid Date Combination!"));
    }

    @Test
    public void smsIsRefusedWhenTheSchoolDoesNotAllowTeachers() {
        // This test starts without loggedIn, so it does not set the Wi-Fi network state.
        App app = App.start();
        // The school's teacher SMS flag is set to 0 before activation, so the load chain after
        // login stores "0" instead of "1".
        App.post("http://school1.example/android/teachersmssettigns.php?orgid=101&flag=0&adminno=9847000001");
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("lakshmi", "teach123") instanceof TeacherActivity);
        assertTrue(App.waitUntil(() -> "0".equals(pref("TeacherSms", "smsteachersettings"))));
        app.click(R.id.llSendSMSTeacher);
        // The refusal is a dialog, and the test then checks that the home screen is still current.
        assertTrue(App.dialog(), App.dialog().contains("You Cannot send sms,Contact Admin."));
        assertTrue(app.current() instanceof TeacherActivity);
    }

    @Test
    public void homeworkToStudentsInboxHomeworkPagesAndBirthdays() {
        App app = loggedIn();
        // Clears the first update prompt before the inbox is opened.
        dismissUpdate();
        // Left before it has loaded, an empty inbox shows nothing on the closed screen.
        App.post("http://school1.example/stub/set?name=homework&col=teacherid&value=201&set=teacherid&to=none");
        // A PausedExecutorService holds the inbox's AsyncTask work until after the screen is
        // closed, so its results arrive for a finished activity.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        app.click(R.id.llInboxTeacher);
        app.next(InboxTeacher.class);
        app.back();
        // The default executor is restored before the held tasks run, so later screens run their
        // tasks normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // runAll runs the held load on the closed inbox, and the test passes only if that
        // completes without an exception.
        held.runAll();
        // A wait whose condition is always true, used to let the held tasks' posted results be
        // handled.
        App.waitUntil(() -> true);
        // Gives the homework rows back to teacher 201 for the checks that follow.
        App.post("http://school1.example/stub/set?name=homework&col=teacherid&value=none&set=teacherid&to=201");
        app.next(TeacherActivity.class);
        // The home screen came back, so its load chain shows the update prompt again.
        dismissUpdate();

        app.drawer(R.id.homewrkstud);
        HomeworkToStudentActivity hw = app.next(HomeworkToStudentActivity.class);
        // The division spinner is expected to preselect the teacher's division, 5A.
        assertTrue(App.waitUntil(() -> "5A".equals(((Spinner) hw.findViewById(R.id.sp_homework_division)).getSelectedItem())));
        // Only the notes are filled in; subject and heading are still empty, so sending is
        // refused.
        app.type(R.id.et_homework_notes, "Learn the poem").click(R.id.bt_homework_send);
        assertTrue(App.dialog(), App.dialog().contains("Message Not Typed"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.et_homework_subject, "English").type(R.id.et_homework_heading, "The Brook").click(R.id.bt_homework_send);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Homework sent")));
        // The server's homework table must now hold a row with the typed heading.
        assertTrue(App.read("/stub/table?name=homework").contains("\"heading\":\"The Brook\""));
        hw.onBackPressed();
        app.next(TeacherActivity.class);

        // The teacher's inbox lists the students' replies to the teacher's homework.
        app.click(R.id.llInboxTeacher);
        InboxTeacher inbox = app.next(InboxTeacher.class);
        // A non-null adapter means the inbox has loaded; layout then binds the rows so that their
        // text can be read.
        assertTrue(App.waitUntil(() -> ((RecyclerView) inbox.findViewById(R.id.list1)).getAdapter() != null));
        layout(inbox);
        String shown = App.texts(inbox.findViewById(R.id.list1));
        assertTrue(shown, shown.contains("arun_essay.pdf"));
        // The homework replied to has its file, which the homework's view offers to download.
        ((RecyclerView) inbox.findViewById(R.id.list1)).getChildAt(0).findViewById(R.id.btViewHomeWork).performClick();
        // The homework view opens in a PopupWindow, reached through the application shadow's
        // latest popup.
        View homework = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The download image is visible because the replied homework has a file.
        assertEquals(View.VISIBLE, homework.findViewById(R.id.viewImage).getVisibility());
        homework.findViewById(R.id.cancel).performClick();
        inbox.onBackPressed();
        app.next(TeacherActivity.class);

        // The two homework web pages of the teacher.
        app.click(R.id.llHomeWorkDivisionTeacher);
        // hw=1 selects the division homework page, and hw=0 below selects the report page.
        assertTrue(page(app.next(WebViewCommon.class)).endsWith(
            "/homeworkreportteacher_appview.php?orgid=101&userid=201&hw=1"));
        // App.read fetches the page, which must list the homework just sent under 5A.
        assertTrue(App.read(page(app.current())).contains("5A English: The Brook"));
        back(app, TeacherActivity.class);
        app.click(R.id.llHomeWorkReportTeacher);
        assertTrue(page(app.next(WebViewCommon.class)).endsWith("&userid=201&hw=0"));
        assertTrue(App.read(page(app.current())).contains("English: My School"));
        back(app, TeacherActivity.class);

        // Today's student birthdays, with their age: Arun's made today, Farhan's tomorrow.
        java.time.LocalDate born = java.time.LocalDate.now().minusYears(12);
        // DOB values are written as dd/MM/yyyy strings through the stub's set call.
        java.time.format.DateTimeFormatter dmy = java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy");
        App.post("http://school1.example/stub/set?name=student&col=studID&value=1001&set=DOB&to=" + born.format(dmy));
        App.post("http://school1.example/stub/set?name=student&col=studID&value=1003&set=DOB&to=" + born.plusDays(1).format(dmy));
        app.click(R.id.birthDayTeacher);
        TeacherBirthdayPage birthdays = app.next(TeacherBirthdayPage.class);
        RecyclerView list = birthdays.findViewById(R.id.birthDayTeacherRecycle);
        // The wait ends once at least one birthday is bound, and layout then binds the rows for
        // reading.
        assertTrue(App.waitUntil(() -> list.getAdapter().getItemCount() > 0));
        layout(birthdays);
        shown = App.texts(list);
        assertTrue(shown, shown.contains("Arun Menon") && shown.contains("Age :12") && !shown.contains("Farhan Ali"));
    }

    /**
     * Covers the mark-entry web login, the attendance app hand-off with and without the app
     * installed, and the offline check.
     */
    @Test
    public void markEntryAttendanceHandOffAndTheOfflineCheck() throws Exception {
        App app = loggedIn();
        dismissUpdate();
        Application c = RuntimeEnvironment.getApplication();
        // Online mark entry logs in to the school's mark-entry site; its log-out link leads home.
        app.click(R.id.llOnlineMarkEntryTeacher);
        ViewActivity marks = app.next(ViewActivity.class);
        String url = page(marks);
        // The mark-entry URL carries the org id, the user name, the password and a y= parameter.
        assertTrue(url, url.contains("/testwork/onlinemarkentry/markentrylogin.php?orgid=101&username=lakshmi&pass=teach123&y="));
        // Requesting the same URL with the right password returns a page with the log-out link;
        // with a wrong password it returns a page pointing to Login.php.
        assertTrue(App.read(url).contains("successlogout.php"));
        assertTrue(App.read(url.replace("teach123", "teach000")).contains("url=Login.php"));
        WebView web = marks.findViewById(R.id.wv_web_view_common);
        // The WebView client must take over the log-out URL, returning true, and the next
        // assertion expects the app to go back to TeacherActivity.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
            "http://school1.example/testwork/onlinemarkentry/successlogout.php"));
        app.next(TeacherActivity.class);
        // The home load chain reruns on return, so the prompt is dismissed again.
        dismissUpdate();

        // Attendance: the attendance app is absent, so its store page opens.
        app.click(R.id.llAttendanceTeacher);
        // getNextStartedActivity pops the started intent, so each later call sees only newer
        // starts.
        Intent store = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.velsarel.school", store.getDataString());
        // With the app installed, it is started with the teacher's login, on the first tap.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.velsarel.school";
        info.activityInfo.name = "com.velsarel.school.MainActivity";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.velsarel.school"), info);
        // As on a fresh start, no drawer item has filled the drawer's login fields yet.
        for (String f : new String[] {"username", "password", "teacherid"}) {
            Field field = TeacherDrawer.class.getDeclaredField(f);
            field.setAccessible(true);
            field.set(null, null);
        }
        app.click(R.id.llAttendanceTeacher);
        Intent attendance = shadowOf(c).getNextStartedActivity();
        assertEquals("com.velsarel.school", attendance.getComponent().getPackageName());
        assertEquals("lakshmi", attendance.getStringExtra("username"));
        assertEquals("teach123", attendance.getStringExtra("password"));
        assertEquals("201", attendance.getStringExtra("userid"));

        // Offline, a tile only shows the network error.
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the phone offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.click(R.id.llOnlineMarkEntryTeacher);
        // Lower-cased so that "Network" matches with either capital.
        assertTrue(App.dialog(), App.dialog().toLowerCase().contains("network"));
        // null means that no screen or store page was started while offline.
        assertEquals(null, shadowOf(c).getNextStartedActivity());
    }

    /**
     * Covers a camera photo upload into a new album, then viewing and deleting it, the school's
     * albums, and the photo administration page.
     */
    @Test
    public void classPhotoUploadThenMyPhotosDeleteAndAlbums() throws Exception {
        Application c = RuntimeEnvironment.getApplication();
        // As on a phone, the app's external files lie inside the shared storage that the camera's
        // FileProvider paths name; its paths are read again when the app starts.
        ShadowEnvironment.setExternalStorageDirectory(
            c.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // FileProvider keeps a static cache of path strategies by authority; emptying it makes the
        // next lookup build them against the new storage root rather than one cached earlier.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        App app = loggedIn();
        dismissUpdate();
        // Permissions are granted up front so no runtime permission request is needed.
        shadowOf(c).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The fake camera makes ACTION_IMAGE_CAPTURE resolve, so the capture intent can be
        // started.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(c.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        app.click(R.id.llUploadImageTeacher);
        TeacherGallery gallery = app.next(TeacherGallery.class);
        Spinner albums = gallery.findViewById(R.id.albums);
        // Two albums are expected, with "Class Project" at position 1.
        assertTrue(App.waitUntil(() -> albums.getCount() == 2));
        assertEquals("Class Project", albums.getItemAtPosition(1));
        // A photo from the camera.
        app.click(R.id.buttonchoose);
        // The choose button opens a dialog whose camera icon starts the capture for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        Intent capture = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app has done its part.
        shadowOf(c.getPackageManager()).removeResolveInfosForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            "com.example.camera");
        // The photo URI is the one the app placed in EXTRA_OUTPUT.
        Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = c.getContentResolver().openOutputStream(photo)) {
            // A 40 by 30 JPEG is written through the content resolver to that URI, as the camera
            // would write it.
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", out);
        }
        // The result carries RESULT_OK with null data, so the app must take the photo from the
        // file it named.
        shadowOf(gallery).receiveResult(capture, Activity.RESULT_OK, null);
        App.waitUntil(() -> true);
        // No caption yet.
        app.click(R.id.previewupload);
        // A toast, not a dialog, asks for the missing caption.
        assertEquals("Add Caption to Image", App.toast());
        app.type(R.id.nameid, "Science fair model");
        // Divisions from the multi-choice list.
        app.click(R.id.divimage);
        AlertDialog divisions = (AlertDialog) ShadowDialog.getLatestDialog();
        // One checked and then unchecked is left out.
        divisions.getListView().performItemClick(null, 0, 0);
        divisions.getListView().performItemClick(null, 0, 0);
        divisions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.waitUntil(() -> true);
        assertEquals("", text(app, R.id.divimage));
        app.click(R.id.divimage);
        divisions = (AlertDialog) ShadowDialog.getLatestDialog();
        // One click checks 5A, so after confirming the field shows "5A".
        divisions.getListView().performItemClick(null, 0, 0);
        divisions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(App.waitUntil(() -> "5A".equals(text(app, R.id.divimage))));
        // A new album, named in the prompt.
        app.click(R.id.previewupload);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) prompt.findViewById(R.id.editTextDialogUserInput)).setText("Science Fair");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The albums reload (with their own progress dialog) under the success dialog.
        assertTrue(App.waitUntil(() -> anyDialog("Successfully uploaded") != null));
        String photos = App.read("/stub/table?name=photo");
        assertTrue(photos, photos.contains("\"album\":\"Science Fair\""));
        assertTrue(photos.contains("\"caption\":\"Science fair model\"") && photos.contains("\"division\":\"5A\""));
        // The new album raises the spinner to three entries.
        assertTrue(App.waitUntil(() -> albums.getCount() == 3));
        anyDialog("Successfully uploaded").dismiss();

        gallery.onBackPressed();
        app.next(TeacherActivity.class);

        // My uploaded photos: the album, its grid, the photo, and deleting it.
        app.drawer(R.id.photogalleryrept);
        TeacherReport report = app.next(TeacherReport.class);
        RecyclerView rows = report.findViewById(R.id.my_recycler_view);
        // The report must list two albums before a row is clicked.
        assertTrue(App.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2));
        layout(report);
        // The label must match the row text exactly, spaces included, for clickText to find the
        // row.
        clickText(rows, "Album Name    : Science Fair");
        TeacherReportGridview grid = app.next(TeacherReportGridview.class);
        GridView cells = grid.findViewById(R.id.gridView);
        assertTrue(App.waitUntil(() -> cells.getAdapter() != null && cells.getCount() == 1));
        // The grid holds exactly one photo, the uploaded one.
        cells.performItemClick(null, 0, 0);
        TeacherReportEnlargeimageactivity big = app.next(TeacherReportEnlargeimageactivity.class);
        assertEquals("Science fair model", text(app, R.id.tv_enlarge_caption));
        app.click(R.id.bt_enlarge_delete);
        // OK confirms the delete and returns to the grid.
        App.press("OK");
        app.next(TeacherReportGridview.class);
        // The album, now empty, loads again and says so.
        assertTrue(App.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertFalse(App.read("/stub/table?name=photo").contains("Science Fair"));
        // The enlarge screen is finishing after the delete.
        assertTrue(big.isFinishing());
        // Left before the album has loaded, the grid shows nothing on the closed screen.
        PausedExecutorService held = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(held);
        // The grid is started directly with the Group and teacherid extras for the now empty
        // album.
        app.current().startActivity(new Intent(app.current(), TeacherReportGridview.class).putExtra("Group", "Science Fair")
            .putExtra("teacherid", "201"));
        app.next();
        app.back();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.runAll();
        App.waitUntil(() -> true);

        // The school's albums, and the photo administration page.
        TeacherReport again = app.next(TeacherReport.class);
        App.waitUntil(() -> ((RecyclerView) again.findViewById(R.id.my_recycler_view)).getAdapter() != null);
        again.onBackPressed();
        app.next(TeacherActivity.class);
        app.drawer(R.id.nav_gallery);
        GalleryActivityTeacher albumList = app.next(GalleryActivityTeacher.class);
        // layout runs inside the condition, so each poll binds rows that arrived since the last
        // one.
        assertTrue(App.waitUntil(() -> {
            layout(albumList);
            return App.texts(albumList.getWindow().getDecorView()).contains("Annual Day");
        }));
        assertTrue(App.texts(albumList.getWindow().getDecorView()).contains("Sports Meet"));
        albumList.onBackPressed();
        app.next(TeacherActivity.class);
        app.drawer(R.id.deletephoto);
        TeacherGalleryDelete delete = app.next(TeacherGalleryDelete.class);
        String url = page(delete);
        // The administration page is scoped to org 101 and teacher 201.
        assertTrue(url.endsWith("/Androidgallery.php?orgid=101&teacherid=201"));
        // The page lists the teacher's photos with their delete links; the WebView follows one.
        String html = App.read(url);
        // The page lists the teacher's Class Project photo and none of the school's Annual Day
        // photos.
        assertTrue(html, html.contains("Class Project - Model") && !html.contains("Annual Day"));
        // The first href containing "removefile" is taken; &amp; is unescaped and the link is
        // resolved against the page URL.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("href=\"([^\"]*removefile[^\"]*)\"").matcher(html);
        assertTrue(link.find());
        String href = new URL(new URL(url), link.group(1).replace("&amp;", "&")).toString();
        WebView web = delete.findViewById(R.id.wv_web_view_common);
        // false means the app's client lets the WebView load the delete link itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, href));
        web.loadUrl(href);
        // Reading the URL the WebView last loaded performs the delete, and the server answers
        // "deleted".
        assertEquals("deleted", App.read(page(delete)));
        assertFalse(App.read("/stub/table?name=photo").contains("Class Project"));
    }

    /**
     * Covers student profiles, the password change, and the clear-data checks.
     */
    @Test
    public void studentProfilesPasswordAndClearData() {
        App app = loggedIn();
        dismissUpdate();
        // Students of the teacher's division, and one's profile.
        app.drawer(R.id.navstudents_profile);
        StudentProfileCommon students = app.next(StudentProfileCommon.class);
        Spinner divisions = students.findViewById(R.id.prflspinner);
        // Two spinner entries, with the division at position 1.
        assertTrue(App.waitUntil(() -> divisions.getCount() == 2));
        divisions.setSelection(1);
        ListView names = students.findViewById(R.id.lst);
        assertTrue(App.waitUntil(() -> names.getCount() == 3));
        names.performItemClick(null, 0, 0);
        StudentProfileDisplay profile = app.next(StudentProfileDisplay.class);
        ListView rows = profile.findViewById(R.id.profile);
        // A loaded profile shows 13 rows.
        assertTrue(App.waitUntil(() -> rows.getAdapter() != null && rows.getCount() == 13));
        layout(profile);
        // Either admission number is accepted, so the check does not depend on which student comes
        // first.
        assertTrue(App.texts(rows), App.texts(rows).contains("A101") || App.texts(rows).contains("A103"));
        // Back is pressed on the list screen, not on the profile, and the test then expects the
        // home screen.
        students.onBackPressed();
        app.next(TeacherActivity.class);
        dismissUpdate(); // the home's load chain runs again, and its dialog must not land on the next screen

        // Change the teacher's password: a mismatch is refused, then the new one is stored.
        app.drawer(R.id.changepassword);
        app.next(ChangePasswordTeacher.class);
        // The two new passwords differ, so the mismatch is refused.
        app.type(R.id.pass1, "newteach1").type(R.id.pass2, "newteach2").click(R.id.reset);
        assertTrue(App.dialog(), App.dialog().contains("Password Mismatching"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.pass2, "newteach1").click(R.id.reset);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("successfully updated")));
        // The new password must reach the server's teacher row and both local preference files.
        assertTrue(App.read("/stub/table?name=teacher").contains("\"password\":\"newteach1\""));
        assertEquals("newteach1", pref("userdetails", "pass"));
        assertEquals("newteach1", pref("SchoolDetails", "teacherpass"));
        ShadowDialog.getLatestDialog().dismiss();
        app.current().onBackPressed();
        app.next(TeacherActivity.class);
        dismissUpdate();

        // Clear data asks for the activation key and the login first.
        app.drawer(R.id.cleardata);
        app.next(ClearData.class);
        // A wrong activation key with the right login is refused first.
        app.type(R.id.activation, "GVPS-0000").type(R.id.uname, "lakshmi").type(R.id.pword, "newteach1").click(R.id.repair);
        assertTrue(App.dialog(), App.dialog().contains("Activation Key is Incorrect"));
        ShadowDialog.getLatestDialog().dismiss();
        // Only the key is retyped; the user name and password are still filled in from before.
        app.type(R.id.activation, "GVPS-4821").click(R.id.repair);
        // The test ends at the restart warning without confirming it, so no data is cleared.
        assertTrue(App.dialog(), App.dialog().contains("This Make You To Restart This App"));
    }

    /**
     * Starts the app, goes on Wi-Fi, activates with the school key and logs in as lakshmi; the
     * returned App is on TeacherActivity.
     */
    private static App loggedIn() {
        App app = App.start();
        // On Wi-Fi: the inbox downloads only over a fast connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // newInstance takes the detailed state, the type, subtype 0, available true and the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("lakshmi", "teach123") instanceof TeacherActivity);
        return app;
    }

    /** Lets the first-open load chain end and declines its update prompt. */
    private static void dismissUpdate() {
        // Fails the test if the prompt never appears, so it is called only where the home load
        // chain has run again.
        assertTrue(App.waitUntil(() -> App.dialog().contains("Update Required")));
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** A showing dialog with this text, or null. */
    private static Dialog anyDialog(String text) {
        // getShownDialogs also includes dismissed dialogs, which the isShowing check skips.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && App.texts(d.getWindow().getDecorView()).contains(text)) return d;
        }
        return null;
    }

    private static void clickText(ViewGroup list, String label) {
        // Only children currently laid out are searched, so the list must be laid out first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (App.texts(list.getChildAt(i)).contains(label)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure names the label and all the text the list shows.
        throw new AssertionError("no row " + label + " in " + App.texts(list));
    }

    /** Lays the screen out so that its lists bind their rows. */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        // An exact 480 by 2400 size gives lists enough room to bind several rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 2400);
    }

    private static void back(App app, Class<? extends Activity> to) {
        app.current().onBackPressed();
        app.next(to);
    }

    /**
     * Depth-first: each item is followed by the items of its submenu.
     */
    private static java.util.List<MenuItem> items(Menu menu) {
        java.util.List<MenuItem> all = new java.util.ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            all.add(menu.getItem(i));
            if (menu.getItem(i).hasSubMenu()) all.addAll(items(menu.getItem(i).getSubMenu()));
        }
        return all;
    }

    private static String text(App app, int id) {
        // The view must be a TextView on the current screen, or the cast fails.
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    private static String page(Activity a) {
        // Reads the shadow's last loaded URL from the shared web view id, which the WebView-based
        // screens here use.
        return shadowOf((WebView) a.findViewById(R.id.wv_web_view_common)).getLastLoadedUrl();
    }

    private static String pref(String file, String key) {
        // Returns null when the key is absent.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    private static int count(String table) {
        // The table name is pasted into the SQL, so it must be a fixed known name; the cursor is
        // closed by try-with-resources.
        try (Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
            .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            // COUNT(*) always yields one row, so moving to the first row is enough.
            c.moveToFirst();
            return c.getInt(0);
        }
    }
}
