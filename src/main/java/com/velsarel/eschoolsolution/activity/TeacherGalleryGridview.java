/*
 * Shows the photos of one album as thumbnails and hands the whole album to the full-size viewer on
 * a tap. onCreate reads the server and organisation from SchoolDetails and the album name and
 * division from the intent, then starts LoadImage, which requests galleryalbum.php with those
 * values in the query string. onPostExecute appends each photo's url, caption and fileid to three
 * parallel lists and a thumbnail item to imageItems, then sets the grid adapter. The tap handler
 * passes the three lists on, with the tapped grid position as the index into them.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.TeacherReportGridViewAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.ImageItem;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of one class album (extras Group and division, from TeacherGalleryReport) in a grid;
 * a tap shows them full size in TeacherReportEnlargeimageactivity. Back returns to the albums.
 */
public class TeacherGalleryGridview extends AppCompatActivity {
    /**
     * One entry per photo for the grid, built from the thump and caption fields.
     */
    private final ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * url, caption and fileid are filled in the same loop as imageItems, so for a fully parsed
     * reply index i in each refers to grid position i.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private final ArrayList<String> caption = new ArrayList<>();
    private final ArrayList<String> fileid = new ArrayList<>();
    private String orgid, servername, group, division;
    private GridView gridView;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_teacher_gallery_gridview);
        orgid = schoolDetails.getString("orgid", "");
        servername = schoolDetails.getString("servername", "");
        group = getIntent().getStringExtra("Group");
        // May be null when the caller sends no division; LoadImage then sends an empty value.
        division = getIntent().getStringExtra("division");
        Toolbar toolbar = findViewById(R.id.toolbar_teacher_gallery_grid);
        setSupportActionBar(toolbar);
        // The album name becomes the toolbar title.
        setTitle(group);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        tvEmpty = findViewById(R.id.tv_teacher_gallery_grid_empty);
        gridView = findViewById(R.id.gv_teacher_gallery_grid);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, TeacherReportEnlargeimageactivity.class);
            // The viewer receives every photo of the album, not just the tapped one, with Position
            // as the tapped index into these lists.
            intent.putStringArrayListExtra("image", url);
            intent.putStringArrayListExtra("caption", caption);
            intent.putStringArrayListExtra("id", fileid);
            intent.putExtra("Group", group);
            intent.putExtra("Position", position);
            startActivity(intent);
            // Finishing here removes the grid from the back stack once the viewer opens.
            finish();
        });
        new LoadImage().execute();
    }

    private class LoadImage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // Album and division are URL-encoded so names with spaces or & keep the query string
            // intact.
            return new ReadFromServer().makeServiceCall(servername + "/android/galleryalbum.php?orgid=" + orgid + "&album="
                    + Uri.encode(group) + "&division=" + Uri.encode(division == null ? "" : division), 2);
        }

        @Override
        protected void onPostExecute(String json) {
            // A null reply skips parsing and leaves the grid empty with the no-data text.
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject photo = array.getJSONObject(i);
                        url.add(photo.getString("url"));
                        caption.add(photo.getString("caption"));
                        fileid.add(photo.getString("fileid"));
                        // A missing key throws and ends the loop; entries appended before the
                        // failing photo are kept.
                        imageItems.add(new ImageItem(photo.getString("thump"), photo.getString("caption")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The adapter is set once, after the lists are filled.
            gridView.setAdapter(new TeacherReportGridViewAdapter(TeacherGalleryGridview.this, R.layout.teacherreport_grid_item_layout, imageItems));
            tvEmpty.setText(imageItems.isEmpty() ? getString(R.string.no_data_found_str) : "");
        }
    }

    @Override
    public void onBackPressed() {
        // Back opens the album list as a new screen and closes this one, rather than returning
        // through the back stack.
        startActivity(new Intent(this, TeacherGalleryReport.class));
        finish();
    }
}
