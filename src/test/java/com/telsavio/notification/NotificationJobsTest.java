/*
 * Drives the app from end to end through the App test harness against its stub server. Each test
 * logs in with a role, walks the screens by tapping views, and waits for text to appear. It then
 * reads what the stub recorded for a recipient to prove that the message left the app. The helpers
 * share one field, app, which loggedIn sets, so every test calls loggedIn first. Screen reading
 * walks the current activity's view tree, and row taps the clickable ancestor of a piece of text.
 * The fixed 360×720 dp window gives every run the same layout size.
 */
package com.telsavio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.tabs.TabLayout;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.testing.App;

import java.util.Calendar;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The notification module's jobs from the drawers and tiles that open it by class name: the
 * router, the student and teacher lists, groups, the compose screen and the history tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class NotificationJobsTest {

    @Test
    public void adminNotifiesAStudentPickedBySearchAndSeesItInTheSentTab() {
        loggedIn("admin", "admin123");
        app.drawer(R.id.nav_notify);
        app.next(StudentNotify.class);
        // The admin's notify screen carries a Groups tab; the teacher's screen in a later test has
        // only Students.
        assertEquals("Students,Groups", tabs());
        assertTrue(waitText("Meera Nair"));
        // Sorted by name, last first.
        assertTrue(screen(), screen().indexOf("Meera Nair") < screen().indexOf("Farhan Ali"));
        ((SearchView) app.current().findViewById(R.id.studentSearch)).setQuery("farhan", false);
        // The lower-case query still finds the capitalised name, and rows that don't match drop
        // out of the list.
        assertTrue(waitText("Farhan Ali"));
        assertFalse(screen().contains("Meera Nair"));
        row("Farhan Ali");
        app.next(SendNotificationStudent.class);
        assertTrue(screen().contains("Farhan Ali (5A)"));
        // Sending with an empty message is refused with a prompt before anything goes out.
        app.click(R.id.sendnotification);
        assertTrue(waitText("Please enter a message"));
        app.type(R.id.notiMessage, "Sports day on Friday").click(R.id.sendnotification);
        assertTrue(waitText("Notification sent"));
        // App.read returns the stub's record for a recipient's user name as JSON text; the admin
        // is recorded as sender under the login name.
        String sent = App.read("/stub/messages?to=farhan103");
        assertTrue(sent, sent.contains("\"message\":\"Sports day on Friday\"") && sent.contains("\"fromname\":\"admin\""));

        // home relaunches to the admin's start screen, whose drawer holds the history item.
        home(app).drawer(R.id.notificationhistory);
        app.next(NotificationHistoryNewModule.class);
        assertEquals("Received,Sent", tabs());
        // Tab 1 is Sent.
        tab(1);
        assertTrue(waitText("Sports day on Friday"));
        assertTrue(screen().contains("Farhan Ali"));
        // A day with nothing sent.
        shown(current().getWindow().getDecorView(), R.id.dateSelect).performClick();
        // The picker opened by the visible date field is the latest dialog.
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Yesterday by the device clock; the message above was sent today, so the list must come
        // up empty.
        day.add(Calendar.DAY_OF_MONTH, -1);
        pick.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitText("No history found"));
        assertFalse(screen().contains("Sports day on Friday"));
    }

    @Test
    public void adminCreatesAGroupAndNotifiesItsStudents() {
        loggedIn("admin", "admin123");
        app.drawer(R.id.nav_notify);
        app.next(StudentNotify.class);
        // Group creation sits in the notify screen's options menu.
        app.menu(R.id.groupStu);
        app.next(AddStudentToGroup.class);
        assertTrue(waitText("Farhan Ali"));
        app.click(R.id.createGrp);
        // Creating a group with no student ticked is refused first.
        assertTrue(waitText("Please select at least 1 student"));
        // The students of 5A by the division filter, then all of them.
        app.click(R.id.filter_but);
        // The filter dialog's window holds one checkbox per division, found by its label text.
        View filter = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((CheckBox) find(filter, "5A")).setChecked(true);
        filter.findViewById(R.id.filterButton).performClick();
        // Waits for the filtered list to drop the students of other divisions.
        assertTrue(App.waitUntil(() -> !screen().contains("Meera Nair")));
        // One picked by hand first is kept once (the group shows 3 below).
        row("Farhan Ali");
        ((CheckBox) current().findViewById(R.id.checkAll)).setChecked(true);
        // That name belongs to a group the stub already holds, which the Groups tab lists below,
        // so creation is refused.
        app.type(R.id.groupName, "Bus 1 students").click(R.id.createGrp);
        assertTrue(waitText("Group Name already exist"));
        app.type(R.id.groupName, "Class 5A parents").click(R.id.createGrp);
        assertTrue(waitText("Group created"));
        // After creation the screen returns to the notify list.
        app.next(StudentNotify.class);
        tab(1);
        assertTrue(waitText("Class 5A parents"));
        assertTrue(screen().contains("Bus 1 students"));
        row("Class 5A parents");
        app.next(SendNotificationStudent.class);
        // The compose screen shows the group with its member count of three, the 5A students, and
        // the hand-picked student is not counted twice.
        assertTrue(screen(), screen().contains("Class 5A parents (3)"));
        app.type(R.id.notiMessage, "Parents meeting on Saturday").click(R.id.sendnotification);
        assertTrue(waitText("Notification sent"));
        // Each member receives the message under their own user name, and the student outside 5A
        // does not.
        assertTrue(App.read("/stub/messages?to=arun101").contains("Parents meeting on Saturday"));
        assertTrue(App.read("/stub/messages?to=farhan103").contains("Parents meeting on Saturday"));
        assertTrue(App.read("/stub/messages?to=kiran104").contains("Parents meeting on Saturday"));
        assertFalse(App.read("/stub/messages?to=meera105").contains("Parents meeting on Saturday"));
    }

    @Test
    public void teacherNotifiesAStudentAndTheAdminWhoReadsItInTheReceivedTab() {
        loggedIn("lakshmi", "teach123");
        app.drawer(R.id.notificationteachertostudent);
        app.next(StudentNotify.class);
        // A teacher sees only the Students tab, with no Groups tab.
        assertEquals("Students", tabs());
        assertTrue(waitText("Farhan Ali"));
        row("Farhan Ali");
        app.next(SendNotificationStudent.class);
        app.type(R.id.notiMessage, "Bring the science record").click(R.id.sendnotification);
        assertTrue(waitText("Notification sent"));
        String sent = App.read("/stub/messages?to=farhan103");
        // For a teacher the sender is the display name, not the login name as for the admin.
        assertTrue(sent, sent.contains("Bring the science record") && sent.contains("\"fromname\":\"Lakshmi Iyer\""));

        home(app).drawer(R.id.notificationteachertoadmin);
        // The teacher-to-admin item skips the list and opens compose with Admin as the recipient.
        app.next(SendNotificationStudent.class);
        assertTrue(screen().contains("Admin"));
        app.type(R.id.notiMessage, "Please approve my leave").click(R.id.sendnotification);
        assertTrue(waitText("Notification sent"));
        assertTrue(App.read("/stub/messages?to=admin").contains("Please approve my leave"));

        // After logging out and back in as admin, the teacher's message shows in the history's
        // first tab, Received, with no tab switch.
        home(app).menu(R.id.logout);
        app.settle();
        app.loginAs("admin", "admin123");
        app.drawer(R.id.notificationhistory);
        app.next(NotificationHistoryNewModule.class);
        assertTrue(waitText("Please approve my leave"));
        assertTrue(screen().contains("Lakshmi Iyer"));
    }

    @Test
    public void parentMessagesATeacherFoundBySearch() {
        loggedIn("arun101", "arun123");
        StringBuilder logged = new StringBuilder();
        // Collects every record published to the java.util.logging logger named after OkHttp's
        // client class, so the assertion below can search whatever an HTTP logger writes there.
        Logger.getLogger("okhttp3.OkHttpClient").addHandler(new StreamHandler() {
            @Override
            public synchronized void publish(LogRecord r) {
                logged.append(r.getMessage()).append('\n');
            }
        });
        app.drawer(R.id.nav_sendnotiteacher);
        app.next(TeacherNotify.class);
        // A parent's screen lists teachers only.
        assertEquals("Teachers", tabs());
        assertTrue(waitText("Lakshmi Iyer"));
        // The teacher list's body, with each teacher's password, stays out of the log.
        assertFalse(logged.toString(), logged.toString().contains("teach123"));
        ((SearchView) current().findViewById(R.id.teacherSearch)).setQuery("jos", false);
        // A partial query drops the teachers that don't match from the list.
        assertTrue(App.waitUntil(() -> !screen().contains("Lakshmi Iyer")));
        row("Joseph Thomas");
        app.next(SendNotificationStudent.class);
        app.type(R.id.notiMessage, "Arun was absent on Monday").click(R.id.sendnotification);
        assertTrue(waitText("Notification sent"));
        String sent = App.read("/stub/messages?to=joseph");
        assertTrue(sent, sent.contains("Arun was absent on Monday") && sent.contains("\"fromname\":\"Arun Menon\""));
        // The router refuses a type it was not given, and stays.
        current().startActivity(new Intent(current(), MainActivity.class).putExtra("user", "student")
                .putExtra("type", "").putExtra("orgid", "101"));
        // With an empty type the router stays on screen and shows an error instead of moving on.
        app.next(MainActivity.class);
        assertTrue(waitText("Something went wrong"));
    }

    // --- helpers ---

    App loggedIn(String user, String password) {
        // Each test gets a new App, activated with the school code before login; the field set
        // here is what every other helper reads.
        app = App.start();
        app.activate("GVPS-4821");
        app.loginAs(user, password);
        return app;
    }

    /** Taps the launcher icon again and gives the role's home. */
    static App home(App app) {
        app.launch();
        app.settle();
        return app;
    }

    String screen() {
        return all(current().getWindow().getDecorView());
    }

    /** Texts of every shown view, with the snackbars. */
    private static String all(View v) {
        // Only GONE prunes a branch: INVISIBLE views and their texts still count. Children are
        // read depth first, in layout order.
        if (v.getVisibility() == View.GONE) return "";
        // Every TextView adds its text and a newline, so buttons and edit fields count too. Checks
        // are then substring searches over the joined result.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(all(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    boolean waitText(String text) {
        // Returns false instead of throwing when the text never shows, so callers wrap it in
        // assertTrue.
        return App.waitUntil(() -> screen().contains(text));
    }

    private App app;

    Activity current() {
        return app.current();
    }

    /** Taps the list row that shows this text. */
    void row(String text) {
        View v = find(current().getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        if (v == null) throw new AssertionError("no row " + text);
        v.performClick();
        App.waitUntil(() -> true);
    }

    /** The shown view with this id (both history tabs hold one of each). */
    private static View shown(View v, int id) {
        // Unlike all(), INVISIBLE also hides a branch here, so the hidden tab's copy of the id is
        // skipped and the first visible match, depth first, is returned.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = shown(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        // Matches the whole text exactly, ignores visibility, and returns the first hit depth
        // first.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    String tabs() {
        TabLayout t = current().findViewById(R.id.stutabLayout);
        // Student screens use stutabLayout and teacher screens teachTabLayout. Tab titles are
        // joined with commas, so two tabs titled Received and Sent read "Received,Sent".
        if (t == null) t = current().findViewById(R.id.teachTabLayout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.getTabCount(); i++) sb.append(i == 0 ? "" : ",").append(t.getTabAt(i).getText());
        return sb.toString();
    }

    void tab(int i) {
        // Only stutabLayout is looked up here, unlike in tabs().
        TabLayout t = current().findViewById(R.id.stutabLayout);
        t.selectTab(t.getTabAt(i));
        App.waitUntil(() -> true);
    }
}
