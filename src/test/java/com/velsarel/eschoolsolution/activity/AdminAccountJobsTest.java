/*
 * Drives the admin's account-side flows. Each test starts from AdminJobsTest.admin(), changes the
 * test server's data through posts to its set endpoint, then taps through screens. It checks what
 * the screens show and what the server and the preferences recorded. The row, click, pref and
 * screenText helpers come from AdminJobsTest, and press comes from App. The class runs at a 1200dp
 * screen height.
 */
package com.velsarel.eschoolsolution.activity;

import static com.velsarel.eschoolsolution.activity.AdminJobsTest.admin;
import static com.velsarel.eschoolsolution.activity.AdminJobsTest.click;
import static com.velsarel.eschoolsolution.activity.AdminJobsTest.pref;
import static com.velsarel.eschoolsolution.testing.App.press;
import static com.velsarel.eschoolsolution.activity.AdminJobsTest.row;
import static com.velsarel.eschoolsolution.activity.AdminJobsTest.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.testing.App;
import com.velsarel.eschoolsolution.testing.AppTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The admin's jobs: birthdays, student search, settings and the admin's account. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AdminAccountJobsTest {

    /**
     * Two students get birth dates from the clock: one today, one yesterday. Only the student born
     * today should show as Today, and the greeting push should reach the server only after it is
     * confirmed with a valid school API key.
     */
    @Test
    public void upcomingBirthdaysListTodaysStudentWhoGetsTheGreetingPush() throws Exception {
        App app = admin();
        // Only day and month come from the clock, with a fixed year; Locale.US keeps the digits
        // ASCII.
        String today = new SimpleDateFormat("dd/MM", Locale.US).format(new java.util.Date()) + "/2012";
        App.post("http://school1.example/stub/set?name=student&col=username&value=meera105&set=DOB&to=" + today);
        // 86400000 ms is one day, so this is yesterday's day and month.
        String yesterday = new SimpleDateFormat("dd/MM", Locale.US).format(new java.util.Date(System.currentTimeMillis() - 86400000L))
            + "/2012";
        App.post("http://school1.example/stub/set?name=student&col=username&value=arun101&set=DOB&to=" + yesterday);
        app.click(R.id.ll_birthdayAdmin);
        app.next(UpcomingBirthdays.class);
        View meera = row(app, "Meera Nair");
        assertTrue(App.texts(meera), App.texts(meera).contains("Today"));
        // Yesterday's student must be absent, except when yesterday was the last day of the year,
        // where either outcome is accepted.
        assertTrue(!screenText(app).contains("Arun Menon") || yesterday.startsWith("31/12"));
        click(meera, R.id.toadybirthday);
        // Declining the prompt must leave no greeting in the student's messages.
        press("No");
        assertTrue(!App.read("http://school1.example/stub/messages?to=meera105").contains("Happy Birthday"));
        // With the school's API key set to an expired value, the same send must end in the failure
        // toast. The key is restored before the last attempt.
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=expired");
        click(meera, R.id.toadybirthday);
        press("Send Notification");
        assertTrue(App.waitUntil(() -> "Notification sending failed".equals(App.toast())));
        App.post("http://school1.example/stub/set?name=school&col=orgid&value=101&set=apikey&to=stub-school-apikey");
        click(meera, R.id.toadybirthday);
        press("Send Notification");
        assertTrue(App.waitUntil(() -> App.read("http://school1.example/stub/messages?to=meera105").contains("Happy Birthday")));
    }

    @Test
    public void aStudentWithNoBirthDateIsNotListedAsBornToday() {
        App app = admin();
        String today = new SimpleDateFormat("dd/MM", Locale.US).format(new java.util.Date()) + "/2012";
        App.post("http://school1.example/stub/set?name=student&col=username&value=meera105&set=DOB&to=" + today);
        // An empty value clears this student's birth date.
        App.post("http://school1.example/stub/set?name=student&col=username&value=farhan103&set=DOB&to=");
        app.click(R.id.ll_birthdayAdmin);
        app.next(UpcomingBirthdays.class);
        assertTrue(App.texts(row(app, "Meera Nair")).contains("Today"));
        // The student with no date must not appear on the list at all.
        assertTrue(screenText(app), !screenText(app).contains("Farhan Ali"));
    }

    @Test
    public void adminSearchesStudentsLocallyAndLogsInAsOne() {
        App app = admin();
        app.click(R.id.ll_searchStudentAdmin);
        app.next(com.velsarel.eschoolsolution.student_search_main.StudentsSearchNewActivity.class);
        row(app, "Arun Menon");
        // A query matching no one empties the list. The next two queries each keep one student and
        // hide the other.
        app.type(R.id.etSearchItems, "zzz");
        App.waitUntil(() -> true);
        assertTrue(!screenText(app).contains("Arun Menon"));
        app.type(R.id.etSearchItems, "far");
        assertTrue(App.waitUntil(() -> screenText(app).contains("Farhan Ali") && !screenText(app).contains("Arun Menon")));
        app.type(R.id.etSearchItems, "A101");
        assertTrue(App.waitUntil(() -> screenText(app).contains("Arun Menon") && !screenText(app).contains("Farhan Ali")));

        app.launch();
        app.next(MainActivity.class);
        app.drawer(R.id.nav_search);
        app.next(FindStudent.class);
        // Logging in from FindStudent as a student switches the stored role to 2 and stores that
        // student's id.
        click(row(app, "Arun Menon"), R.id.btnLogin);
        app.settle();
        assertTrue(app.screens.toString(), app.screens.contains("StudentActivity"));
        assertEquals("2", pref("userdetails", "user"));
        assertEquals("1001", pref("userdetails", "StudId"));
        app.drawer(R.id.calendar);
        app.next(DisplayEvents.class);
        String annual = App.texts(row(app, "Annual day"));
        // Month, year and day are checked as separate parts of the event row.
        assertTrue(annual, annual.contains("Dec") && annual.contains("2025") && annual.contains("20"));
    }

    @Test
    public void settingsPasswordEmailClearDataAndLogout() {
        App app = admin();
        app.drawer(R.id.nav_tools);
        app.next(Settings.class);
        App.waitUntil(() -> true);
        assertTrue(App.dialog(), !App.dialog().contains("It Increase Your Message Length"));
        android.widget.Spinner unicode = app.current().findViewById(R.id.spinner2);
        // Index 1 turns Unicode off at once. Index 0 first shows a warning about message length,
        // and choosing turn off there keeps the value NO.
        unicode.setSelection(1);
        assertTrue(App.waitUntil(() -> "NO".equals(pref("userdetails", "unicode"))));
        unicode.setSelection(0);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("It Increase Your Message Length")));
        press("turn off");
        assertEquals("NO", pref("userdetails", "unicode"));

        app.drawer(R.id.nav_password);
        app.next(ChangePassword.class);
        // Two different passwords must be refused before anything is sent. Matching ones are then
        // saved.
        app.type(R.id.pass1, "newAdmin1").type(R.id.pass2, "newAdmin2").click(R.id.reset);
        assertTrue(App.dialog(), App.dialog().contains("Password Mismatching"));
        // Each dialog is dismissed before the next step, so the following check reads the next
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.pass2, "newAdmin1").click(R.id.reset);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("successfully updated")));
        ShadowDialog.getLatestDialog().dismiss();
        // Offline, the SMS balance says so (the missing reply crashed the check).
        android.net.ConnectivityManager cm = org.robolectric.RuntimeEnvironment.getApplication()
            .getSystemService(android.net.ConnectivityManager.class);
        // The current network is kept and restored after the offline check, so later steps still
        // reach the server.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        app.menu(R.id.action_bal);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("You are offline")));
        ShadowDialog.getLatestDialog().dismiss();
        org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);

        app.drawer(R.id.email);
        app.next(Email.class);
        TextView email = app.current().findViewById(R.id.email);
        assertTrue(App.waitUntil(() -> email.getText().toString().contains("@")));
        String first = email.getText().toString();
        app.type(R.id.email, "office-at-school1");
        // An address without @ is rejected on the field through its error text.
        assertEquals("Invalid Email!", String.valueOf(email.getError()));
        app.type(R.id.email, "principal@school1.example").click(R.id.save);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("successfully saved")));
        ShadowDialog.getLatestDialog().dismiss();
        // The server's email view must now hold the new address.
        assertTrue(App.read("http://school1.example/parentlogin/AdministrativeTools2/AndroidschoolemailView.php?ORGIDD=101")
            .contains("principal@school1.example"));
        // Back to the first address: it is saved again, not "No changes detected".
        app.type(R.id.email, first).click(R.id.save);
        assertTrue(App.dialog() + App.toast(), App.waitUntil(() -> App.dialog().contains("successfully saved")));
        ShadowDialog.getLatestDialog().dismiss();
        String saved = App.read("http://school1.example/parentlogin/AdministrativeTools2/AndroidschoolemailView.php?ORGIDD=101");
        // The first address appears after the new one, so it was recorded again rather than
        // skipped.
        assertTrue(saved, saved.lastIndexOf(first) > saved.indexOf("principal@school1.example"));

        app.drawer(R.id.cleardata);
        app.next(ClearData.class);
        app.type(R.id.activation, "GVPS-0000").type(R.id.uname, "admin").type(R.id.pword, "newAdmin1").click(R.id.repair);
        // A wrong activation key is refused before the credentials are checked.
        assertTrue(App.dialog(), App.dialog().contains("Activation Key is Incorrect"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.activation, "GVPS-4821").type(R.id.uname, "ADMIN").type(R.id.pword, "admin123").click(R.id.repair);
        // With the right key, the uppercase user name reaches the password check, and the old
        // password is refused after the change.
        assertTrue(App.dialog(), App.dialog().contains("Password is Incorrect"));
        ShadowDialog.getLatestDialog().dismiss();
        app.type(R.id.pword, "newAdmin1").click(R.id.repair);
        // Correct key, name and new password bring the restart warning.
        assertTrue(App.dialog(), App.dialog().contains("This Make You To Restart This App"));
        ShadowDialog.getLatestDialog().dismiss();

        app.launch();
        app.next(MainActivity.class);
        app.menu(R.id.logout);
        // Logging out stores role 0.
        assertEquals("0", pref("userdetails", "user"));
        app.next(com.velsarel.eschoolsolution.get_login_package.LoginActivityNew.class);
        // The old password no longer logs in: the login screen stays, and an Invalid message
        // appears in a dialog or a toast.
        assertTrue(app.loginAs("admin", "admin123") instanceof com.velsarel.eschoolsolution.get_login_package.LoginActivityNew);
        assertTrue(App.dialog() + App.toast(), (App.dialog() + App.toast()).contains("Invalid"));
        app.type(R.id.etPasswordLogin, "newAdmin1").click(R.id.btSubmitLogin);
        // The changed password logs in again and settles on the dashboard.
        assertTrue(app.screens.toString(), app.settle() instanceof MainActivity);
    }
}
