package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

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

        // The homework report lists the homework this teacher gave.
        HomeworkReport report = open(app, HomeworkReport.class);
        assertTrue(App.waitUntil(() -> App.texts(report.findViewById(R.id.homeworkreports)).contains("Essay")));
        String shown = App.texts(report.findViewById(R.id.homeworkreports));
        assertTrue(shown, shown.contains("5A") && !shown.contains("Sums"));
    }

    @Test
    public void parentBusTrackerOpensTheTrackingPageOfTheParentsBus() {
        App app = App.start();
        app.activate("GVPS-4821");
        app.loginAs("arun101", "arun123");
        GPSTracker tracker = open(app, GPSTracker.class);
        String url = Shadows.shadowOf((WebView) tracker.findViewById(R.id.tracker)).getLastLoadedUrl();
        assertTrue(url, url.equals("http://school1.example/android/bustracking.phpBus 1"));
    }

    private static <T extends Activity> T open(App app, Class<T> screen) {
        app.current().startActivity(new Intent(app.current(), screen));
        return app.next(screen);
    }
}
