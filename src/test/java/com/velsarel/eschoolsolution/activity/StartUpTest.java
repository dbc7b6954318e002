/*
 * Robolectric tests of the start-up chain from the launcher. They cover activation with a wrong
 * and then a right key, pressing back on the splash, and each role's login: a wrong password is
 * refused, the right one lands on the role's home, a relaunch returns there, and logging out
 * clears the stored user. Further cases cover a password containing an ampersand, an expired
 * school stuck on LicneceExpiry, and a terminated student sent back to activation. Settings are
 * read straight from SharedPreferences, and a missing key reads as "".
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.get_login_package.LoginActivityNew;
import com.velsarel.eschoolsolution.principal.PrincipalMenu;
import com.velsarel.eschoolsolution.testing.App;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start-up chain from the launcher: activation, the splash refresh, licence, routing, logins. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Test
    public void firstRunActivatesWithTheKeyAndRefusesAWrongOne() {
        App app = App.start();
        // A wrong key keeps the user on GetIDActivityNew with an error dialog that must be
        // dismissed before retrying.
        assertTrue(app.activate("NOPE-0000") instanceof GetIDActivityNew);
        assertTrue(App.dialog(), App.dialog().contains("Entered Activation Key is invalid"));
        App.press("OK");
        assertTrue(app.activate("GVPS-4821") instanceof MainActivity);
        // The splash appears twice: once at launch and again after activation, before routing to
        // MainActivity.
        assertEquals(List.of("SplashActivity", "GetIDActivityNew", "SplashActivity", "MainActivity"), inApp(app));
        assertEquals("Green Valley Public School", pref("SchoolDetails", "SchoolName"));
        assertEquals("gvpsuser", pref("smssetting", "userName"));
        // With no one logged in, home shows the login button but not the admin clear-data area or
        // the online exam and class entries.
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.lginbtn).getVisibility());
        String guestHome = App.texts(app.current().getWindow().getDecorView());
        assertFalse(guestHome, app.current().findViewById(R.id.ll_clearDataAdmin).isShown()
            || guestHome.contains("Online Exam") || guestHome.contains("Online Class"));
    }

    @Test
    public void backOnTheSplashLeavesTheAppWithNoScreenOpeningLater() {
        App app = App.start().back();
        assertTrue(app.current().isDestroyed());
        // Five idle seconds give any delayed routing from the splash time to fire; none may start
        // a screen once the splash is destroyed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void adminLogsInToTheDashboardAndOut() {
        App app = loggedIn("admin", "admin999", "admin123");
        assertTrue(app.screens.contains("LoginAdminActivity"));
        assertTrue(app.current() instanceof MainActivity);
        assertEquals(View.VISIBLE, app.current().findViewById(R.id.mainIconsLayout).getVisibility());
        relaunchesTo(app, MainActivity.class);
        app.menu(R.id.logout);
        loggedOut(app);
    }

    @Test
    public void teacherLogsInToTeacherActivityAndOut() {
        App app = loggedIn("lakshmi", "wrong", "teach123");
        assertTrue(app.current() instanceof TeacherActivity);
        assertEquals("4", pref("userdetails", "user"));
        relaunchesTo(app, TeacherActivity.class);
        app.drawer(R.id.logout);
        loggedOut(app);
    }

    @Test
    public void parentLogsInToTheNewMainPageAndOut() {
        App app = loggedIn("arun101", "wrong", "arun123");
        assertTrue(app.screens.contains("StudentActivity"));
        assertTrue(app.current() instanceof StudentMainPageNewActivity);
        relaunchesTo(app, StudentMainPageNewActivity.class);
        app.drawer(R.id.nav_logout);
        loggedOut(app);
    }

    @Test
    public void principalLogsInToPrincipalMenuAndOut() {
        App app = loggedIn("principal", "wrong", "princ123");
        assertTrue(app.current() instanceof PrincipalMenu);
        assertEquals("5", pref("userdetails", "user"));
        relaunchesTo(app, PrincipalMenu.class);
        app.menu(R.id.logOut);
        loggedOut(app);
    }

    @Test
    public void parentWithAnAmpersandInThePasswordLogsIn() {
        App app = App.start();
        app.activate("GVPS-4821");
        // The stub password is sent URL-encoded as "palm%26house", so the stored value is
        // "palm&house", and the login must get the raw ampersand to the server intact.
        App.post("http://school1.example/stub/set?name=student&col=username&value=farhan103&set=password&to=palm%26house");
        assertTrue(app.loginAs("farhan103", "palm&house") instanceof StudentMainPageNewActivity);
    }

    @Test
    public void expiredSchoolShowsLicenceExpiryAndStaysThereOnReactivate() {
        App app = App.start();
        // This key belongs to a school whose licence has already run out, so activation ends on
        // the expiry screen, not the home screen.
        assertTrue(app.activate("HVHS-1907") instanceof LicneceExpiry);
        assertTrue(App.texts(app.current().getWindow().getDecorView()).contains("Licence Expired on 2021-03-31"));
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Not Yet Renewed")));
        App.press("Ok");
        // Reactivating must show the same "Not Yet Renewed" notice and leave the user on the
        // expiry screen.
        app.click(R.id.reactivate);
        assertTrue(App.dialog(), App.waitUntil(() -> App.dialog().contains("Not Yet Renewed")));
        assertTrue(app.settle() instanceof LicneceExpiry);
    }

    @Test
    public void terminatedStudentIsSentBackToActivation() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("kiran104", "kiran123") instanceof StudentMainPageNewActivity);
        // The relaunched splash finds the student terminated, shows a toast and clears orgid, so
        // the next launch routes to activation.
        app.launch();
        assertTrue(App.waitUntil(() -> App.toast().contains("terminated")));
        assertEquals("", pref("SchoolDetails", "orgid"));
        app.launch();
        app.next(GetIDActivityNew.class);
    }

    /** Activates the first school, is refused with the wrong password, then logs in with the right one. */
    private static App loggedIn(String user, String wrong, String password) {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs(user, wrong) instanceof LoginActivityNew);
        // Refusals come as either a dialog or a toast, so the two texts are joined and checked
        // together.
        assertTrue(App.dialog() + App.toast(), (App.dialog() + App.toast()).contains("Invalid"));
        if (!App.dialog().isEmpty()) App.press("OK"); // the admin login refuses in a toast, the others in a dialog
        app.type(R.id.etPasswordLogin, password).click(R.id.btSubmitLogin);
        app.settle();
        return app;
    }

    /** Tapping the launcher icon again: the splash refreshes the school and routes to the same home. */
    private static void relaunchesTo(App app, Class<? extends Activity> home) {
        app.launch();
        assertTrue(app.settle().getClass().getName(), home.isInstance(app.current()));
    }

    private static void loggedOut(App app) {
        assertTrue(app.settle() instanceof LoginActivityNew);
        // Removing zeros lets an empty value and a value made only of zeros both count as logged
        // out.
        assertEquals("", pref("userdetails", "user").replace("0", ""));
    }

    private static List<String> inApp(App app) {
        // Keeps only the entries in app.screens that do not begin with "(".
        return app.screens.stream().filter(s -> !s.startsWith("(")).collect(java.util.stream.Collectors.toList());
    }

    private static String pref(String file, String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
