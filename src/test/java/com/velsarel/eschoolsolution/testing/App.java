package com.velsarel.eschoolsolution.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.GetIDActivityNew;
import com.velsarel.eschoolsolution.activity.MainActivity;
import com.velsarel.eschoolsolution.get_login_package.LoginActivityNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the app under Robolectric as a user would, against the stand-in school server: the launcher
 * activity from the manifest, then each screen that the shown one starts, with the main looper
 * idled (its clock moved on) while background tasks, Volley and OkHttp calls run on real threads.
 */
public final class App {
    private static final long WAIT_MS = 30000;
    /** How long (real time) nothing new may happen before {@link #settle()} calls the app settled. */
    private static final long QUIET_MS = 2500;

    private ActivityController<? extends Activity> controller;
    /** The name of each screen shown, in order. */
    public final List<String> screens = new ArrayList<>();
    /** Called with each shown screen as the app leaves it for the next. */
    public Consumer<Activity> onLeave = a -> { };

    /** Starts the stand-in server with its seeded data and the app from its launcher icon. */
    public static App start() {
        endEarlierTests();
        stubserver.SchoolServer.start();
        post("http://school1.example/stub/reset");
        startProviders();
        App app = new App();
        app.launch();
        return app;
    }

    /**
     * Lets the background tasks that an earlier test's screens left running end, then runs what they
     * posted for those screens (gone with that test, so what fails there is only logged).
     */
    private static void endEarlierTests() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + WAIT_MS;
        do {
            try {
                idle();
                Thread.sleep(20);
            } catch (RuntimeException | InterruptedException e) {
                System.err.println("an earlier test's screen: " + e);
            }
        } while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()
            || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    /** Taps the launcher icon again (the app's data stays, as on a phone). */
    public Activity launch() {
        Application c = RuntimeEnvironment.getApplication();
        return show(c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()));
    }

    public Activity current() {
        return controller.get();
    }

    /** Presses back on the shown screen; one that finishes then goes, as Android destroys it. */
    public App back() {
        current().onBackPressed();
        if (current().isFinishing()) controller.pause().stop().destroy();
        idle();
        return this;
    }

    /** Waits for the next screen the app starts and shows it. */
    public Activity next() {
        Intent[] started = new Intent[1];
        if (!waitUntil(() -> (started[0] = started()) != null)) {
            throw new AssertionError("no screen started after " + screens);
        }
        return show(started[0]);
    }

    /** Shows each screen the app starts until one of this class is shown. */
    public <T extends Activity> T next(Class<T> screen) {
        while (!screen.isInstance(current())) next();
        return screen.cast(current());
    }

    /** Shows each screen the app starts until it starts none for a while, and gives the last. */
    public Activity settle() {
        while (true) {
            Intent[] started = new Intent[1];
            long quiet = System.currentTimeMillis() + QUIET_MS;
            waitUntil(() -> (started[0] = started()) != null || System.currentTimeMillis() > quiet
                && !current().isFinishing());
            if (started[0] == null) return current();
            show(started[0]);
        }
    }

    /** Types the activation key into the activation screen and activates; gives the screen reached. */
    public Activity activate(String key) {
        next(GetIDActivityNew.class);
        type(R.id.etActivation, key).click(R.id.tvActivate);
        return settle();
    }

    /** Logs in from the guest home or the login screen; gives the screen reached (the role's home). */
    public Activity loginAs(String user, String password) {
        if (current() instanceof MainActivity) click(R.id.lginbtn);
        next(LoginActivityNew.class);
        type(R.id.etUserNameLogin, user).type(R.id.etPasswordLogin, password).click(R.id.btSubmitLogin);
        return settle();
    }

    public App type(int id, String text) {
        TextView v = current().findViewById(id);
        v.setText(text);
        return this;
    }

    public App click(int id) {
        View v = current().findViewById(id);
        if (!v.performClick()) throw new AssertionError("nothing listens to " + v);
        idle();
        return this;
    }

    /** Picks an options-menu item of the shown screen. */
    public App menu(int itemId) {
        shadowOf(current()).clickMenuItem(itemId);
        idle();
        return this;
    }

    /** Picks an item of the shown screen's navigation drawer. */
    public App drawer(int itemId) {
        NavigationView nav = current().findViewById(R.id.nav_view);
        if (!nav.getMenu().performIdentifierAction(itemId, 0)) throw new AssertionError("no drawer item " + itemId);
        idle();
        return this;
    }

    /** Clicks the control with this text (in any case) in the dialog shown last. */
    public static void press(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        View v = control(d.getWindow().getDecorView(), label);
        if (v == null || !v.performClick()) throw new AssertionError("no " + label + " in " + dialog());
        idle();
    }

    private static View control(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(label) && v.isClickable()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = control(((ViewGroup) v).getChildAt(i), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    public static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t;
    }

    /** The texts of a view and all it holds. */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "\n" : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    /** Runs the main looper (moving its clock on) until the condition holds; false on a time-out. */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return false;
    }

    /** Draws a screen into a PNG file. */
    public static void savePng(Activity screen, File file) throws IOException {
        View root = screen.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Creates the manifest's content providers, as Android does when it starts the app's process. */
    public static void startProviders() {
        Application c = RuntimeEnvironment.getApplication();
        try {
            int flags = PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA;
            for (ProviderInfo p : c.getPackageManager().getPackageInfo(c.getPackageName(), flags).providers) {
                Robolectric.buildContentProvider(Class.forName(p.name).asSubclass(ContentProvider.class)).create(p);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen of this app started, passing over others' (a permission request, a viewer). */
    private Intent started() {
        Application c = RuntimeEnvironment.getApplication();
        Intent i;
        while ((i = shadowOf(c).getNextStartedActivity()) != null) {
            if (i.getComponent() == null && c.getPackageManager().resolveActivity(i, 0) != null) {
                i.setComponent(new ComponentName(c, c.getPackageManager().resolveActivity(i, 0).activityInfo.name));
            }
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(c.getPackageName())) return i;
            screens.add("(outside the app: " + i.getAction() + ")");
        }
        return null;
    }

    private Activity show(Intent intent) {
        if (controller != null && !current().isDestroyed()) {
            onLeave.accept(current());
            controller.pause().stop();
            if (controller.get().isFinishing()) controller.destroy();
        }
        try {
            // A screen missing from the manifest fails here, as it would on a phone.
            RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(c, intent).setup();
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        screens.add(current().getClass().getSimpleName());
        idle();
        return current();
    }

    /** The body of a GET of url, or of a path on the stand-in school server (its /stub/... read-back). */
    public static String read(String url) {
        try (InputStream in = new URL(url.startsWith("http") ? url : "http://school1.example" + url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A POST with no body, e.g. to the stand-in server's /stub/... paths. */
    public static void post(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
