package com.velsarel.eschoolsolution;

import android.app.Activity;

import com.velsarel.eschoolsolution.activity.MainActivity;
import com.velsarel.eschoolsolution.testing.App;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test: surefire's default names leave it out). Starts the stand-in school server,
 * then the application and its launcher activity under Robolectric; types -Dkey=... into the
 * activation screen and -Dlogin=user:password into the login screen; prints each screen reached
 * and saves a PNG of it under target/screens/.
 * mvn -B -q test -Dtest=StartApp -Dkey=GVPS-4821 -Dlogin=admin:admin123
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private int count;

    @Test
    public void start() {
        App app = App.start();
        app.onLeave = this::save;
        String key = System.getProperty("key", ""), login = System.getProperty("login", "");
        if (key.isEmpty()) app.settle();
        else app.activate(key);
        if (login.contains(":") && app.current() instanceof MainActivity) {
            app.loginAs(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
        }
        save(app.current());
    }

    private void save(Activity screen) {
        String name = screen.getClass().getSimpleName();
        File png = new File("target/screens", String.format("%02d-%s.png", ++count, name));
        try {
            App.savePng(screen, png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("screen: " + name + " (" + png + ")" + (App.dialog().isEmpty() ? "" : " dialog: "
            + App.dialog().trim().replace('\n', ' ')));
    }
}
