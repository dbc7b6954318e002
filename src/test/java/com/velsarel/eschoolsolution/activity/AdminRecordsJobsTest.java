/*
 * Robolectric tests that drive the school admin's screens end to end through the testing package's
 * App helper. Each test first gets a fresh, activated app logged in as admin on the main screen.
 * It then clicks, types and picks its way through a feature and checks what is on screen, in
 * dialogs and in toasts. It also checks the stub server's tables by reading them back. Server
 * state is changed between steps by posting to the stub, and the private helpers at the end handle
 * list layout, result intents, date picks, network state and FileProvider's static cache.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.gallery.GalleryImageList;
import com.velsarel.eschoolsolution.teacher_timetable.TeacherTimetableActivity;
import com.velsarel.eschoolsolution.teacher_timetable.TeachersListDialogFragment;
import com.velsarel.eschoolsolution.testing.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The admin's jobs: gallery, SMS logs, fee reports, SMS settings, voice SMS, teachers, chats, buses, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AdminRecordsJobsTest {

    /**
     * Opens the gallery, finds the album with its two photos, enlarges the second and deletes it.
     * It then checks that the grid drops to one photo and that the server's photo table no longer
     * holds the deleted caption.
     */
    @Test
    public void galleryShowsAlbumsAndPhotosAndDeletesOne() {
        App app = admin();
        app.click(R.id.ll_commonGalleryAdmin);
        Activity albums = app.next(GalleryActivity.class);
        RecyclerView list = albums.findViewById(R.id.my_recycler_view);
        // The album list fills after a network load, so the test polls for the text; an immediate
        // check would see an empty adapter.
        assertTrue(App.waitUntil(() -> App.texts(list).contains("Annual Day")));
        assertTrue(App.texts(list), App.texts(list).contains("No of Photos : 2"));
        // row() lays the list out first, because a RecyclerView that was never measured has no
        // view holder for any position.
        row(list, 0).performClick();
        GalleryImageList photos = app.next(GalleryImageList.class);
        RecyclerView grid = photos.findViewById(R.id.rvImageList);
        assertTrue(App.waitUntil(() -> count(grid) == 2));
        // The click goes to the inner view with that id, not to the row's root view.
        row(grid, 1).findViewById(R.id.llPicBase).performClick();
        app.next(EnlargeImageActivity.class);
        assertTrue(App.texts(app.current().getWindow().getDecorView()), App.texts(app.current().getWindow().getDecorView()).contains("Dance"));
        app.click(R.id.imageButton);
        App.press("Yes");
        app.next(GalleryImageList.class);
        RecyclerView after = app.current().findViewById(R.id.rvImageList);
        assertTrue(App.waitUntil(() -> count(after) == 1));
        // Reading the stub table checks the delete on the server, not only in the grid.
        assertTrue(!App.read("http://school1.example/stub/table?name=photo").contains("Dance"));
    }

    @Test
    public void smsLogReportRefusesAReversedRangeAndListsLogsOfTheSchoolAndTheAdmin() {
        App app = admin();
        // This has to run before the log screen is opened.
        onWifi();
        app.click(R.id.ll_smsLogAdmin);
        app.next(SmsLogReport.class);
        // The start date is later than the end date, so the screen must refuse the range before
        // any load.
        app.type(R.id.text1, "30-06-2025").type(R.id.text2, "01-06-2025").click(R.id.view);
        assertTrue(App.dialog(), App.dialog().contains("Invalid Date Combination!"));
        app.type(R.id.text1, "01-06-2025").type(R.id.text2, "30-06-2025").click(R.id.view);
        View list = app.current().findViewById(R.id.liststaff);
        assertTrue(App.waitUntil(() -> App.texts(list).contains("Lakshmi Iyer")));
        // The range must give exactly two log rows from the stub, no more.
        assertEquals(2, ((android.widget.ListView) list).getAdapter().getCount());
        app.menu(R.id.action_voicesmslog);
        // No voice log path is stored yet, so this menu has only a message to show.
        assertTrue(App.dialog(), App.dialog().contains("No Log Found"));
        // After a voice send the log's path is kept; a viewer app is handed the log through the app's file provider.
        forgetFileRoots();
        File voiceLog = new File(android.os.Environment.getExternalStorageDirectory(), "parentloginapps/VoiceLogfile/voice.txt");
        // commit() writes synchronously, so the menu tap that follows already sees the stored
        // path.
        app.current().getSharedPreferences("voiceuserdetails", 0).edit().putString("path", voiceLog.getPath()).commit();
        app.menu(R.id.action_voicesmslog);
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A content scheme and the read grant together show that the log went out through a
        // provider URI the viewer may open, not as a bare file path.
        assertEquals("content", viewer.getData().getScheme());
        assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        app.menu(R.id.action_smslog);
        app.next(SmsLogTeacher.class);
        app.type(R.id.text1, "01-06-2025").type(R.id.text2, "30-06-2025").click(R.id.view);
        View own = app.current().findViewById(R.id.liststaff);
        // The admin's own log must show its send date and none of the school-wide staff rows seen
        // above.
        assertTrue(App.waitUntil(() -> App.texts(own).contains("12-06-2025")));
        assertTrue(App.texts(own), !App.texts(own).contains("Lakshmi"));
    }

    @Test
    public void feeCollectionSumsPaymentsOfARangeAndRefusesAReversedOne() {
        App app = admin();
        app.drawer(R.id.feecollection);
        app.next(FeeCollection.class);
        // Start later than end again; this screen answers with its own wording.
        app.type(R.id.datepicker1, "30-06-2025").type(R.id.datepicker2, "01-06-2025").click(R.id.showfee);
        assertTrue(App.dialog(), App.dialog().contains("Invalid Date"));
        app.type(R.id.datepicker1, "01-06-2025").type(R.id.datepicker2, "14-06-2025").click(R.id.showfee);
        View list = app.current().findViewById(R.id.listfeecollection);
        assertTrue(App.waitUntil(() -> App.texts(list).contains("Bus Term 1")));
        // The total is the sum of the payments the stub holds inside the range; trim() lets spaces
        // around the shown text pass.
        assertEquals("15000", ((TextView) app.current().findViewById(R.id.total)).getText().toString().trim());
    }

    @Test
    public void onlineFeeReportDownloadsTheRangeAndRefusesOneEndingBeforeItStarts() {
        App app = admin();
        app.drawer(R.id.nav_feereport);
        OnlineFeeReport report = app.next(OnlineFeeReport.class);
        app.click(R.id.breport);
        // Nothing has been picked yet, so the report refuses before checking order.
        assertTrue(App.dialog(), App.dialog().contains("No dates found"));
        // The from-date picked here is later than the to-date picked next, which makes the period
        // invalid.
        pick(report, R.id.idfrom, 2025, 6, 14);
        pick(report, R.id.idto, 2025, 6, 1);
        app.click(R.id.breport);
        assertTrue(App.dialog(), App.dialog().contains("Invalid period found"));
        pick(report, R.id.idto, 2025, 6, 30);
        app.click(R.id.breport);
        // A valid range hands the file to DownloadManager instead of loading it in the app.
        assertEquals("Start Downloading...", App.toast());
        DownloadManager dm = (DownloadManager) report.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow keeps each enqueued request in order; index 0 is the only one queued in this
        // test.
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        // The picked day, month and year reach the query as year-month-day. pick() passes month 6
        // as 5, and the URL carries it back as 06.
        assertTrue(url, url.endsWith("/parentlogin/downloadexcelfeesandroid.php?orgid=101&datefrom=2025-06-14&dateto=2025-06-30"));
        // The term payments of the range only: Anjali's of 15 June, not Arun's of 10 June.
        String file = App.read(url);
        // Fetching the same URL from the stub checks that the range really filters the rows.
        assertTrue(file, file.contains("Anjali Menon") && !file.contains("Arun Menon"));
    }

    @Test
    public void homeworkAndTeacherSmsSettingsAreSavedAndReadBackAtTheNextLogin() {
        App app = admin();
        app.drawer(R.id.hwsms);
        app.next(HomeWorkSmsActivity.class);
        ((CompoundButton) app.current().findViewById(R.id.switch1)).setChecked(true);
        ((CompoundButton) app.current().findViewById(R.id.switch2)).setChecked(true);
        // Five digits are refused with an error on the field itself, not with a dialog.
        app.type(R.id.input_number, "98460").click(R.id.save);
        assertEquals("Input Valid Number", String.valueOf(((TextView) app.current().findViewById(R.id.input_number)).getError()));
        app.type(R.id.input_number, "9846012345").click(R.id.save);
        // The school table is polled, since the save runs in the background.
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/table?name=school").contains("9846012345")));
        app.current().onBackPressed();
        app.next(MainActivity.class);
        // Logging out and back in rebuilds the screen from scratch.
        app.menu(R.id.logout);
        app.settle();
        // Clearing the local copy means the switches and number shown after login can only come
        // from the server.
        RuntimeEnvironment.getApplication().getSharedPreferences("TeacherSms", 0).edit().clear().commit();
        app.loginAs("admin", "admin123");
        app.drawer(R.id.hwsms);
        app.next(HomeWorkSmsActivity.class);
        assertTrue(((CompoundButton) app.current().findViewById(R.id.switch1)).isChecked());
        assertTrue(((CompoundButton) app.current().findViewById(R.id.switch2)).isChecked());
        assertEquals("9846012345", ((TextView) app.current().findViewById(R.id.input_number)).getText().toString());
        // Refresh shows the school's settings as the server now has them.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=smsadminno&to=9846099999");
        app.menu(R.id.action_refresh);
        TextView number = app.current().findViewById(R.id.input_number);
        // The failure message is the field's current text; the wait covers the asynchronous
        // refresh.
        assertTrue(number.getText().toString(), App.waitUntil(() -> number.getText().toString().equals("9846099999")));
    }

    @Test
    public void uploadsACameraPhotoToANewAlbumThatTheGalleryThenShows() throws IOException {
        // The camera output URI comes from FileProvider, so its cached roots must belong to this
        // test's storage.
        forgetFileRoots();
        App app = admin();
        app.drawer(R.id.upload_image);
        UploadImage upload = app.next(UploadImage.class);
        app.click(R.id.previewupload);
        // Uploading before any image is chosen only raises a toast.
        assertEquals("Please select an image to Upload", App.toast());
        Application phone = RuntimeEnvironment.getApplication();
        // With these granted, choosing the camera does not stop at a permission request.
        shadowOf(phone).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This registers an activity for the capture action, so the package manager resolves the
        // camera intent.
        shadowOf(phone.getPackageManager()).addResolveInfoForIntent(camera, app("com.example.camera"));
        app.click(R.id.buttonchoose);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_camera).performClick();
        // forResult passes over any earlier result requests and returns the capture intent with
        // the output URI the app chose.
        ShadowActivity.IntentForResult shot = forResult(upload, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo is written to that URI through the content resolver, as a camera would, before
        // the result is delivered.
        try (OutputStream o = phone.getContentResolver().openOutputStream(out)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        // RESULT_OK is delivered back against the same request intent the app started.
        shadowOf(upload).receiveResult(shot.intent, Activity.RESULT_OK, null);
        app.type(R.id.nameid, "Science Fair stall");
        Spinner albums = upload.findViewById(R.id.albums);
        // The album spinner fills from the server; four entries are expected before a selection is
        // made.
        assertTrue(App.waitUntil(() -> albums.getCount() == 4));
        albums.setSelection(0);
        App.waitUntil(() -> true);
        app.click(R.id.previewupload);
        // Entry 0 leads to a name prompt, and its text becomes the new album's name.
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput);
        name.setText("Science Fair");
        App.press("Upload");
        // The upload runs in the background, so the test waits for the success dialog.
        assertTrue(App.waitUntil(() -> App.dialog().contains("Successfully uploaded")));
        String photos = App.read("http://school1.example/stub/table?name=photo");
        assertTrue(photos, photos.contains("Science Fair stall"));
        upload.onBackPressed();
        app.next(MainActivity.class);
        app.click(R.id.ll_commonGalleryAdmin);
        RecyclerView list = app.next(GalleryActivity.class).findViewById(R.id.my_recycler_view);
        // The gallery now lists four albums, with the new one last at index 3.
        assertTrue(App.waitUntil(() -> count(list) == 4));
        assertTrue(App.texts(row(list, 3)), App.texts(row(list, 3)).contains("Science Fair"));
    }

    @Test
    public void galleryAndTeachersAreManagedInTheSchoolsWebPages() {
        App app = admin();
        app.drawer(R.id.deletegallery);
        // Both admin tools are web pages; loaded() returns the address the screen's WebView was
        // last told to open.
        String gallery = loaded(app.next(GalleryDelete.class), R.id.staffsearch);
        assertTrue(gallery, gallery.endsWith("/parentlogin/AdministrativeTools2/Androidgallery.php?orgid=101"));
        assertTrue(App.read(gallery).contains("Annual Day - Dance"));
        app.current().onBackPressed();
        app.next(MainActivity.class);
        app.drawer(R.id.teachermanagment);
        String teachers = loaded(app.next(TeacherManagment.class), R.id.staffsearch);
        // This address is matched with contains, because the value after r= is not fixed.
        assertTrue(teachers, teachers.contains("/parentlogin/AdministrativeTools2/AndroidTeacherlogin.php?orgid=101&r="));
        // Reading the page from the stub checks that the address reaches the school's teacher
        // data.
        assertTrue(App.read(teachers).contains("Teacher: Lakshmi Iyer"));
    }

    @Test
    public void theAdminsOnlineExamClassAndOtherMenuRowsOpenTheirWebPages() {
        App app = admin();
        // The row whose id mentions clearing data carries the Online Exam label, so the test
        // matches it by text.
        assertEquals("Online Exam", ((TextView) app.current().findViewById(R.id.tv_clearDataAdmin)).getText().toString());
        app.click(R.id.ll_clearDataAdmin);
        String exam = loaded(app.next(WebViewCommon.class), R.id.wv_web_view_common);
        // The type's space is percent-encoded as %20 in the query.
        assertTrue(exam, exam.contains("/android/commonwebview.php?r=") && exam.endsWith("&user=admin&type=Online%20Exam"));
        assertTrue(App.read(exam).contains("type: Online Exam"));
        app.current().onBackPressed();
        app.next(MainActivity.class);
        app.click(R.id.ll_moreOptionsAdmin);
        String onlineClass = loaded(app.next(WebViewCommon.class), R.id.wv_web_view_common);
        assertTrue(onlineClass, onlineClass.endsWith("&user=admin&type=Online%20Class"));
        app.current().onBackPressed();
        app.next(MainActivity.class);
        NavigationView nav = app.current().findViewById(R.id.nav_view);
        // This looks for the submenu titled Others and takes its third item, index 2. If no
        // submenu matches, others stays null and the next line fails with an exception.
        MenuItem others = null;
        for (int i = 0; i < nav.getMenu().size(); i++) {
            if (nav.getMenu().getItem(i).hasSubMenu() && "Others".contentEquals(nav.getMenu().getItem(i).getTitle())) {
                others = nav.getMenu().getItem(i).getSubMenu().getItem(2);
            }
        }
        assertEquals("Staff Attendance", String.valueOf(others.getTitle()));
        ((MenuBuilder) nav.getMenu()).performItemAction(others, 0);
        String staff = loaded(app.next(WebViewCommon.class), R.id.wv_web_view_common);
        assertTrue(staff, staff.endsWith("&user=admin&type=Staff%20Attendance"));
        // The opened page takes its activity title from the type.
        assertEquals("Staff Attendance", String.valueOf(app.current().getTitle()));
    }

    @Test
    public void adminChatsWithAParentAndWithAGroupMadeOfTwoStudents() {
        App app = admin();
        // The contact list is opened with a direct intent, not through a menu.
        app.current().startActivity(new Intent(app.current(), SendNotify.class));
        RecyclerView contacts = app.next(SendNotify.class).findViewById(R.id.rvSendNotify);
        assertTrue(App.waitUntil(() -> count(contacts) >= 3));
        int arun = -1;
        // This finds the first row that mentions the student; arun stays -1 if no row does.
        for (int i = 0; i < count(contacts) && arun < 0; i++) if (App.texts(row(contacts, i)).contains("Arun")) arun = i;
        row(contacts, arun).findViewById(R.id.llNotiListBase).performClick();
        app.next(AdminLiveChat.class);
        app.click(R.id.adm_snd);
        // Sending with an empty box is refused before any network call.
        assertTrue(App.dialog(), App.dialog().contains("Message text is empty"));
        // One the relay refuses is not kept as sent.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        app.type(R.id.adm_msg, "Please come at ten").click(R.id.adm_snd);
        // A send the relay refuses ends in a toast, and the message must not join the history.
        assertTrue(App.waitUntil(() -> App.toast().equals("Notification sending failed")));
        assertTrue(!App.texts(app.current().findViewById(R.id.adm_history)).contains("Please come at ten"));
        // Putting the key back lets the next sends go through.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        app.type(R.id.adm_msg, "Please meet the class teacher").click(R.id.adm_snd);
        // The stub's inbox for that parent's id must receive the text.
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/messages?to=arun101").contains("Please meet the class teacher")));
        assertTrue(App.waitUntil(() -> App.texts(app.current().findViewById(R.id.adm_history)).contains("Please meet the class teacher")));
        app.type(R.id.adm_msg, "The Admin office opens at 9").click(R.id.adm_snd);
        assertTrue(App.waitUntil(() -> App.texts(app.current().findViewById(R.id.adm_history)).contains("The Admin office opens at 9")));
        app.current().onBackPressed();
        app.next(SendNotify.class);
        app.menu(R.id.grp_new);
        CreateGroup create = app.next(CreateGroup.class);
        ListView students = create.findViewById(R.id.cngrp);
        // The student list loads asynchronously; at least two rows are needed for the group.
        assertTrue(App.waitUntil(() -> students.getAdapter() != null && students.getAdapter().getCount() >= 2));
        app.click(R.id.Create_grp);
        // Creating a group with no one selected only raises a toast.
        assertEquals("Please Select The Group Members", App.toast());
        // A ListView makes child views only after measure and layout; without them getChildAt
        // returns null.
        students.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        students.layout(0, 0, 480, 2000);
        // The first two rows are selected, each passed with its position as both position and id.
        for (int i = 0; i < 2; i++) students.performItemClick(students.getChildAt(i), i, i);
        app.click(R.id.Create_grp);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editTextDialogUserInput)).setText("Trip");
        App.press("Create");
        RecyclerView withGroup = app.next(SendNotify.class).findViewById(R.id.rvSendNotify);
        // The new group is expected as the first contact row.
        assertTrue(App.waitUntil(() -> count(withGroup) > 0 && App.texts(row(withGroup, 0)).contains("Trip")));
        row(withGroup, 0).findViewById(R.id.llNotiListBase).performClick();
        app.next(AdminLiveChat.class);
        app.type(R.id.adm_msg, "Trip on Friday").click(R.id.adm_snd);
        // split with limit -1 keeps empty trailing pieces, so two copies give three pieces. For
        // example, "a X b X" split on X gives "a ", " b " and "". That is one copy for each of the
        // two members.
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/messages").split("Trip on Friday", -1).length == 3));
    }

    @Test
    public void uploadsATeachersTimetableThatTheStatusListThenShows() throws IOException {
        App app = admin();
        app.drawer(R.id.teacherTimetable);
        TeacherTimetableActivity screen = app.next(TeacherTimetableActivity.class);
        app.click(R.id.tvUpload);
        // Uploading before a teacher is chosen is refused in a dialog.
        assertTrue(App.dialog(), App.dialog().contains("Select teacher"));
        app.click(R.id.tvSelectTeacher);
        // The teacher list is a dialog fragment found by its tag, and its rows live in the
        // fragment's own view.
        TeachersListDialogFragment dialog = (TeachersListDialogFragment) screen.getSupportFragmentManager()
            .findFragmentByTag("TeachersListDialogFragment");
        RecyclerView teachers = dialog.getView().findViewById(R.id.rvTeachersList);
        int joseph = -1;
        for (int i = 0; i < count(teachers) && joseph < 0; i++) if (App.texts(row(teachers, i)).contains("Joseph")) joseph = i;
        row(teachers, joseph).findViewById(R.id.llTeacherList).performClick();
        App.waitUntil(() -> true);
        // Tapping the teacher's row writes the full name into the selector.
        assertEquals("Joseph Thomas", ((TextView) screen.findViewById(R.id.tvSelectTeacher)).getText().toString());
        app.click(R.id.tvChooseFile);
        // The file chooser's request is the one with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult pick = forResult(screen, Intent.ACTION_GET_CONTENT);
        File pdf = new File(screen.getCacheDir(), "joseph-timetable.pdf");
        Files.write(pdf.toPath(), "%PDF-1.4 timetable of Joseph".getBytes(StandardCharsets.UTF_8));
        // The picker's document provider names the document by an id; a query gives its name.
        ContentProvider documents = new ContentProvider() {
            public boolean onCreate() { return true; }
            // The query answers any URI and any column list with a single DISPLAY_NAME row, which
            // is all the screen needs to show the file name.
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor named = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
                named.addRow(new Object[] {pdf.getName()});
                return named;
            }
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                // The document's bytes come from the cached file, opened read-only.
                return ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY);
            }
            public String getType(Uri uri) { return "application/pdf"; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.example.documents";
        // attachInfo sets the authority and calls onCreate.
        documents.attachInfo(screen, info);
        // After this, the content resolver routes every URI with this authority to the provider
        // above.
        ShadowContentResolver.registerProviderInternal(info.authority, documents);
        // The URI carries only an id, so the name shown must come from the provider's query, not
        // from the path.
        Uri document = Uri.parse("content://com.example.documents/document/4711");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(document));
        assertEquals("joseph-timetable.pdf", ((TextView) screen.findViewById(R.id.tvChoosenFileName)).getText().toString());
        app.click(R.id.tvUpload);
        // The timetable table is polled until the upload's row shows up.
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/table?name=timetable").contains("202")));
        // The stored file sits under the org id and that same number, and its content must match
        // the bytes uploaded.
        assertTrue(App.read("http://school1.example/android/uploadthtimetable/101/202/teachertimetable.pdf").contains("timetable of Joseph"));
    }

    @Test
    public void sendsLoginIdsBySmsAndLogsInAsAStudentByLongPress() {
        App app = admin();
        app.drawer(R.id.nav_voice);
        VoiceActivity voice = app.next(VoiceActivity.class);
        ListView students = voice.findViewById(R.id.lstblank);
        // More than two student rows must load before selection starts.
        assertTrue(App.waitUntil(() -> students.getAdapter() != null && students.getAdapter().getCount() > 2));
        app.menu(R.id.action_ssendid);
        // Sending ids with nothing selected is refused in a dialog.
        assertTrue(App.dialog(), App.dialog().contains("Select Number From List"));
        // Measure and layout are done so the rows exist as child views to read and click.
        students.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        students.layout(0, 0, 480, 3000);
        int arun = -1;
        // The search starts at child 1, so child 0 is never picked.
        for (int i = 1; i < students.getChildCount() && arun < 0; i++) if (App.texts(students.getChildAt(i)).contains("Arun")) arun = i;
        students.performItemClick(students.getChildAt(arun), arun, arun);
        app.menu(R.id.action_ssendid);
        App.press("Yes");
        // The stub's SMS log must record the student's login id.
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/sms").contains("arun101")));
        // With no SMS account on the server, the settings fetch of the screen still closes its dialog.
        App.post("http://school1.example/stub/set?name=sms&col=orgid&value=101&set=orgid&to=none");
        // Clearing the local SMS settings makes the new screen fetch them from the server, which
        // now has no account.
        voice.getSharedPreferences("smssetting", 0).edit().clear().commit();
        voice.startActivity(new Intent(voice, VoiceActivity.class));
        // next() with no class takes whichever screen was started, here the second voice screen.
        app.next();
        // The test passes once no dialog still showing contains the configuring text, which means
        // the failed fetch did not leave it open.
        assertTrue(App.waitUntil(() -> ShadowDialog.getShownDialogs().stream()
            .noneMatch(d -> d.isShowing() && App.texts(d.getWindow().getDecorView()).contains("Configuring"))));
        // The long press goes to the list of the first voice screen, which still holds its
        // laid-out rows.
        students.getOnItemLongClickListener().onItemLongClick(students, students.getChildAt(arun), arun, arun);
        // peek leaves the intent queued and only checks that Home was started.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // The long press writes the student's user type and id into userdetails before Home opens.
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", 0).getString("user", ""));
        assertEquals("1001", RuntimeEnvironment.getApplication().getSharedPreferences("userdetails", 0).getString("StudId", ""));
    }

    /** The screen's last request for a result with this action (earlier ones, like a permission request, are passed over). */
    private static ShadowActivity.IntentForResult forResult(Activity screen, String action) {
        ShadowActivity.IntentForResult r;
        // Each call removes one queued request. The loop stops at the first request with a
        // matching action, or when the queue is empty, and later requests stay queued.
        while ((r = shadowOf(screen).getNextStartedActivityForResult()) != null && !action.equals(r.intent.getAction())) {
            // not the one
        }
        // A null here means the queue ran dry with no match.
        if (r == null) throw new AssertionError("no " + action + " started");
        return r;
    }

    /** FileProvider keeps the folders it found in a static cache; each test's phone has fresh ones. */
    private static void forgetFileRoots() {
        try {
            // sCache is FileProvider's private static map of path strategies, shared by every test
            // in the same JVM.
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test at once.
            throw new AssertionError(e);
        }
    }

    /** The address the screen's web view was last told to load. */
    private static String loaded(Activity screen, int webView) {
        // The view with this id must be a WebView, or the cast throws.
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    private static ResolveInfo app(String pkg) {
        // Only the package and activity name are set; that is enough for the package manager
        // shadow to list a handler.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        return info;
    }

    /** Picks a date in the screen's date picker, as a user would, for the date field given. */
    private static void pick(OnlineFeeReport screen, int field, int year, int month, int day) {
        // The click opens the date dialog, which the next line finds by tag.
        screen.findViewById(field).performClick();
        App.waitUntil(() -> true);
        com.wdullaer.materialdatetimepicker.date.DatePickerDialog d = (com.wdullaer.materialdatetimepicker.date.DatePickerDialog)
            screen.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        // The listener takes months counted from zero, so June's 6 is passed as 5. It is called
        // directly instead of tapping the calendar.
        screen.onDateSet(d, year, month - 1, day);
        // The dialog is dismissed so it does not linger under the same tag when the next pick
        // looks it up.
        d.dismiss();
        App.waitUntil(() -> true);
    }

    /** The phone is on Wi-Fi (the SMS log opens only on a fast connection). */
    static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is connected Wi-Fi with subtype 0 and marked available.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static App admin() {
        // Each call starts a new app, so no screen state carries over between tests.
        App app = App.start();
        // The school is activated with this code before login.
        app.activate("GVPS-4821");
        app.loginAs("admin", "admin123");
        // A wrong login or activation stops the test here, before any step that depends on the
        // main screen.
        assertTrue(app.current() instanceof MainActivity);
        return app;
    }

    private static View row(RecyclerView list, int position) {
        // Scrolling first puts the position inside the laid-out window.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // The 480 by 2000 layout binds holders for the visible positions;
        // findViewHolderForAdapterPosition returns null for one not laid out, and the next line
        // then throws.
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        // Zero is returned while no adapter is set yet, so waitUntil conditions can poll before
        // the list loads.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
