/*
 * Walks every activity declared in the app manifest and builds each one in turn, recording
 * failures instead of stopping at the first. Before each build, roleOf maps the class name to the
 * role code the screen expects, and prefs rewrites three preference files around that role. The
 * activity then receives one shared intent that carries every extra its callers are known to put.
 * App.startProviders runs once, before the loop. The test fails at the end with all failures
 * listed together.
 */
package com.velsarel.eschoolsolution;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.velsarel.eschoolsolution.gallery.GalleryModel;
import com.velsarel.eschoolsolution.online_exam.model.ExamListModel;
import com.velsarel.eschoolsolution.testing.App;
import com.velsarel.eschoolsolution.testing.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every activity in the manifest whose class is built opens with the prefs of its role and
 * inflates its layout. No server runs here: the screens' network calls fail, which they handle.
 */
@RunWith(AppTestRunner.class)
public class ResourcesTest {

    /**
     * Simple names of the screens opened as a teacher; roleOf gives these role 4.
     */
    private static final List<String> TEACHER = Arrays.asList("ChangePasswordTeacher", "ClearData",
            "HomeworkReport", "InboxTeacher", "SmsLogTeacher", "NotificationTeacherToStudent2",
            "NotificationTeacherToStudents", "TeachNotify2StudActivity", "GalleryActivityTeacher",
            "TeacherActivity", "TeacherCommonGalleryActivity", "TeacherGallery", "TeacherReport",
            "TeacherNotify", "SendNotiToAdmin", "Notiteachertoadminlist", "Notificationteachertoadmin",
            "TeacherTimetableActivity", "TeacherWebView", "TeacherStudentlivechat", "TeacherStudentlivechat1",
            "TeacherReportGridview", "TeacherBirthdayPage", "TeacherNoification");
    /**
     * Simple names of the screens opened as a parent; roleOf gives these role 2.
     */
    private static final List<String> PARENT = Arrays.asList("Assessments", "Attendance", "Busfees",
            "CalenderEvents", "ClsOneToFive", "Dairy", "DisplayEvents", "Feedback", "Fees", "GPSTracker",
            "GraphAssessment", "Home", "MapsActivity", "ReportCard", "ReportCardActivity", "ReportCardView",
            "SetPoint", "StudentActivity", "StudentChangePassword", "TermReport", "UAS", "ExamListActivity",
            "OnlineExamActivity", "OnlineExamResultActivity", "StudentProfileCommon", "StudentProfileDisplay",
            "NotificationListForStudentActivity", "Notistudenttoteacher");

    /**
     * Returns the role code stored under userdetails/user. The package test runs first, so a class
     * in a principal package gets 5 even if its simple name is also listed. Otherwise teacher
     * names get 4, parent names 2, and anything else 1. Example: a.b.Fees has the simple name
     * Fees, which is in PARENT, so it gets 2.
     */
    static String roleOf(String cls) {
        // lastIndexOf gives -1 for a name without a dot, and the +1 then keeps the whole string.
        String simple = cls.substring(cls.lastIndexOf('.') + 1);
        if (cls.contains(".principal.")) return "5";
        if (TEACHER.contains(simple)) return "4";
        if (PARENT.contains(simple)) return "2";
        return "1";
    }

    /**
     * Writes the school, user and voice preference files for the given role, so each screen finds
     * the keys it reads at start-up.
     */
    private static void prefs(String role) {
        Context c = RuntimeEnvironment.getApplication();
        // clear() drops the keys left by the previous activity, so each launch sees exactly this
        // set.
        SharedPreferences.Editor s = c.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).edit().clear();
        String[][] school = {{"orgid", "101"}, {"servername", "http://school1.example"}, {"Color", "1"}, {"arefresh", "30"},
                {"SchoolName", "Test School"}, {"URL", ""}, {"onlinefees", "Y"}, {"tracking", "null"},
                {"cce", "Y"}, {"homework", "Y"}, {"1to5", "Y"}, {"PublicTabulation", "Y"}, {"fees", "Y"},
                {"diary", "Y"}, {"attendance", "Y"}, {"news", "Y"}, {"aboutus", ""}, {"NotyUrl", ""},
                {"Activationkey", "KEY1"}};
        // Each pair is a key and its value, both stored as strings.
        for (String[] kv : school) s.putString(kv[0], kv[1]);
        // commit writes synchronously, so the values are in place before the activity is built on
        // this same thread.
        s.commit();
        c.getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit().clear()
                .putString("user", role).putString("StudId", "1").putString("SecId", "1")
                .putString("Username", "user1").putString("password", "pass1").putString("name", "Test User")
                .putString("Division", "1A").putString("AdmissionNo", "1").putString("teacherid", "1")
                .putString("busname", "").putString("path", "null").commit();
        // The voice file is also cleared, then given only a path entry.
        c.getSharedPreferences("voiceuserdetails", Context.MODE_PRIVATE).edit().clear().putString("path", "null").commit();
    }

    @Test
    public void everyActivityOpensWithItsLayout() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root.
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8");
        // Captures the class name only when android:name is the first attribute after <activity;
        // other declarations are not matched.
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([\\w.]+)\"").matcher(manifest);
        List<String> failed = new ArrayList<>();
        int opened = 0;
        App.startProviders();
        while (m.find()) {
            // A leading dot is the manifest's shorthand for the app package: ".Home" becomes
            // com.velsarel.eschoolsolution.Home, while full names are kept as they are.
            String name = (m.group(1).startsWith(".") ? "com.velsarel.eschoolsolution" : "") + m.group(1);
            prefs(roleOf(name));
            try {
                // the extras the screens' callers put: InstallmentList (Payment_exapnd), NotifyHistory
                // (NotificationMess), the chat lists (Name, division, user, password), HomeWorkReplayAdapter
                // (Replies), GalleryImageList (EnlargeImageActivity), ExamListActivity (examList), the drawers
                // (the notification module's router: orgid, type)
                ArrayList<GalleryModel> photos = new ArrayList<>(Arrays.asList(new GalleryModel(
                        "http://school1.example/p.jpg", "Photo", "1", "http://school1.example/t.jpg")));
                // A class that cannot be loaded throws here and is recorded as a failure by the
                // catch below.
                Class<?> cls = Class.forName(name);
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("instaId", "1")
                        .putExtra("title", "Title").putExtra("date", "2026-12-01").putExtra("message", "Text")
                        .putExtra("id", "1").putExtra("Name", "Arun").putExtra("division", "5A")
                        .putExtra("user", "admin").putExtra("password", "admin123").putExtra("Replies", "[]")
                        .putExtra("orgid", "101").putExtra("type", "history")
                        .putExtra("Group", "Annual Day").putExtra("Position", 0).putParcelableArrayListExtra("imageList", photos)
                        .putExtra("examList", new Gson().fromJson("{}", ExamListModel.class));
                // setup() runs create, start, postCreate, resume and visible, so layout inflation
                // and any resume-time work happen inside the try.
                Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
                opened++;
            } catch (Throwable t) {
                // Follows the cause chain to its deepest link, stopping at a cause that refers to
                // itself, so the log shows both the thrown error and its root.
                Throwable r = t;
                while (r.getCause() != null && r.getCause() != r) r = r.getCause();
                failed.add(name + ": " + t + (r != t ? " <- " + r : ""));
            }
        }
        // Prints the totals and each failure, so a run shows them even though the assertion stops
        // at the first call.
        System.out.println("ResourcesTest: opened " + opened + ", failed " + failed.size());
        for (String f : failed) System.out.println("  " + f);
        // The message holds one failure per line; the test passes only when nothing failed.
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
