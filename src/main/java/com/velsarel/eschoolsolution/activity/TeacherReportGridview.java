/*
 * Shows one album's images to a teacher as a grid and opens a tapped image at full size. onCreate
 * reads school and user preferences and takes the album name and teacher id from the launching
 * intent. It then starts LoadImage, which fetches the album's JSON on a background thread and
 * fills parallel lists plus the ImageItem grid entries. onPostExecute binds those entries to the
 * grid, or shows a sample-image dialog when none arrived. A grid tap hands the full lists and the
 * tapped position to the enlarge screen, and both back paths return to TeacherReport.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.TeacherReportGridViewAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.Image;
import com.velsarel.eschoolsolution.model_class.ImageItem;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReportGridview extends AppCompatActivity {
    private final ArrayList<ImageItem> imageItems = new ArrayList<>();
    /**
     * url, caption, fileid and urlthumb are appended together for each JSON element in LoadImage,
     * so one index names the same album entry in all of them and in imageItems.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private final ArrayList<String> urlthumb = new ArrayList<>();
    private final ArrayList<String> caption = new ArrayList<>();
    private final ArrayList<String> fileid = new ArrayList<>();
    private final ArrayList<String> order = new ArrayList<>();
    private final ArrayList<String> ordertitle = new ArrayList<>();
    Context context;
    Intent intent;
    private GridView gridView;
    private String orgid;
    private String group;
    private String servername;
    SweetAlertDialog sDialog;
    private String teacherid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        SharedPreferences userDetsils = getSharedPreferences("userdetails", MODE_PRIVATE);
        String themesColorString = schoolDetails.getString("Color", "");
        // The stored Color must be a decimal integer string, because parseInt throws on anything
        // else, including the empty default.
        int themesColorInt = Integer.parseInt(themesColorString);
        teacherid = userDetsils.getString("StudId", "");
        CommonFunctionCalls.setThemeApp(TeacherReportGridview.this, themesColorInt);
        setContentView(R.layout.activity_teacherreportgridview);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Drawable xArrow = ContextCompat.getDrawable(context, R.drawable.arrow_left);
        toolbar.setNavigationIcon(xArrow);
        orgid = schoolDetails.getString("orgid", "");
        servername = schoolDetails.getString("servername", "");
        toolbar.setNavigationOnClickListener(v -> {
            intent = new Intent(this, TeacherReport.class);
            startActivity(intent);
            finish();
        });
        Log.e("onCreate: ", "before bundle");
        Bundle extras = getIntent().getExtras();
        // Loading starts only when the intent carries extras. The Group and teacherid extras
        // become the album and teacher sent with the request, and the teacherid extra replaces the
        // id read from preferences.
        if (extras.size() != 0) {
            Log.e("onCreate: ", "inside bundle");
            group = extras.getString("Group");
            teacherid = extras.getString("teacherid");
            new LoadImage().execute();
        }

        gridView = findViewById(R.id.gridView);
        // The grid position equals the index into url, caption and fileid because imageItems was
        // filled in the same loop, so the enlarge screen can use Position directly on the three
        // lists it receives.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Log.e("onCreate: ", "here click");
            ImageItem item = (ImageItem) parent.getItemAtPosition(position);
            Image image = new Image();
            order.add(item.getImage());
            ordertitle.add(item.getTitle());
            image.setMedium(item.getImage());
            Log.e("here2", String.valueOf(position));
            for (int i = 0; i < url.size(); i++) {
                order.add(url.get(i));
                image.setMedium(url.get(i));
                ordertitle.add(caption.get(i));
            }
            intent = new Intent(this, TeacherReportEnlargeimageactivity.class);
            intent.putStringArrayListExtra("image", url);
            intent.putStringArrayListExtra("caption", caption);
            intent.putStringArrayListExtra("id", fileid);
            intent.putExtra("Group", group);
            intent.putExtra("Position", position);
            startActivity(intent);
            // Finishing here keeps this grid off the back stack; the enlarge screen gets Group so
            // it can tell which album it is showing.
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        intent = new Intent(this, TeacherReport.class);
        startActivity(intent);
        finish();
    }

    class LoadImage extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            // The local url shadows the list field of the same name. The album is URI-encoded and
            // teacherid is appended as is.
            String url = servername + "/android/galleryalbum2.php?orgid=" + TeacherReportGridview.this.orgid + "&album=" + Uri.encode(group) + "&teacherid=" + teacherid;
            Log.e("doInBackground: ", url);
            ReadFromServer sh = new ReadFromServer();
            String jsonStr = sh.makeServiceCall(url, 2);
            Log.e("json data:", String.valueOf(jsonStr));

            // A null response adds nothing, so onPostExecute falls through to the empty-album
            // dialog.
            if (jsonStr != null) {
                try {
                    // Each element must have url, caption, fileid and thump keys. A missing key
                    // throws partway through, leaving the entries added before it in the lists.
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject Dts = jsonArray.getJSONObject(i);
                        String urlval = Dts.getString("url");
                        String captions = Dts.getString("caption");
                        String fileids = Dts.getString("fileid");
                        String urlthumbs = Dts.getString("thump");
                        // The outer-class qualifier is needed because the local url string hides
                        // the list field.
                        TeacherReportGridview.this.url.add(urlval);
                        caption.add(captions);
                        fileid.add(fileids);
                        urlthumb.add(urlthumbs);
                        imageItems.add(new ImageItem(urlthumbs, captions));
                    }
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.setTitle(getString(R.string.loading));
            sDialog.setContentText(getString(R.string.loading));
            // The progress dialog can be cancelled by the user while the request is still running.
            sDialog.setCancelable(true);
            sDialog.show();
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String file_url) {
            // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
            if (isDestroyed()) return;
            sDialog.dismiss();
            // Both an empty album and a failed or unparsable response end in the sample-image
            // dialog instead of the grid.
            if (!imageItems.isEmpty()) {
                TeacherReportGridViewAdapter adapter = new TeacherReportGridViewAdapter(TeacherReportGridview.this, R.layout.teacherreport_grid_item_layout, imageItems);
                gridView.setAdapter(adapter);
            } else {
                View view = LayoutInflater.from(TeacherReportGridview.this).inflate(R.layout.sample, null);
                ImageView image = view.findViewById(R.id.dialog_imageview);
                Glide.with(TeacherReportGridview.this).load(R.drawable.samp).into(image);

                AlertDialog.Builder alert = new AlertDialog.Builder(TeacherReportGridview.this);
                alert.setPositiveButton("Ok", null);
                alert.setView(view);
                alert.show();

            }
        }
    }
}
