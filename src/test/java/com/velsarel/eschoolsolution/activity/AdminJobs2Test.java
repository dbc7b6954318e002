package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.gallery.GalleryImageList;
import com.velsarel.eschoolsolution.testing.App;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Admin jobs, part 2 (issue 9): gallery, SMS logs, fee reports, SMS settings, voice SMS, teachers, chats, buses, web pages. */
@RunWith(RobolectricTestRunner.class)
public class AdminJobs2Test {

    @Test
    public void galleryShowsAlbumsAndPhotosAndDeletesOne() {
        App app = admin();
        app.click(R.id.ll_commonGalleryAdmin);
        Activity albums = app.next(GalleryActivity.class);
        RecyclerView list = albums.findViewById(R.id.my_recycler_view);
        assertTrue(App.waitUntil(() -> App.texts(list).contains("Annual Day")));
        assertTrue(App.texts(list), App.texts(list).contains("No of Photos : 2"));
        row(list, 0).performClick();
        GalleryImageList photos = app.next(GalleryImageList.class);
        RecyclerView grid = photos.findViewById(R.id.rvImageList);
        assertTrue(App.waitUntil(() -> count(grid) == 2));
        row(grid, 1).findViewById(R.id.llPicBase).performClick();
        app.next(EnlargeImageActivity.class);
        assertTrue(App.texts(app.current().getWindow().getDecorView()), App.texts(app.current().getWindow().getDecorView()).contains("Dance"));
        app.click(R.id.imageButton);
        tapDialog("Yes");
        app.next(GalleryImageList.class);
        RecyclerView after = app.current().findViewById(R.id.rvImageList);
        assertTrue(App.waitUntil(() -> count(after) == 1));
        assertTrue(!get("http://school1.example/stub/table?name=photo").contains("Dance"));
    }

    private static App admin() {
        App app = App.start();
        app.activate("GVPS-4821");
        app.loginAs("admin", "admin123");
        assertTrue(app.current() instanceof MainActivity);
        return app;
    }

    /** Taps the button with this text in the dialog shown last. */
    private static void tapDialog(String text) {
        View b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (b == null) throw new AssertionError("no " + text + " in " + App.dialog());
        b.performClick();
        App.waitUntil(() -> true);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
