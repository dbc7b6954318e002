/*
 * Shows one album photo at a time and lets the user page through the album, with a delete on the
 * server for teachers. onCreate reads the school and user preferences, the three index-aligned
 * lists and the starting Position from the Intent, wires the buttons and calls show, the single
 * place that moves position. The delete button asks for confirmation, then RemoveFile posts the
 * shown photo's id. A reply containing "deleted" leads to onBackPressed, which reopens the album
 * grid and finishes this screen.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One album photo full size with its caption (extras image, caption and id lists, Group and
 * Position); Previous/Next step through the album. A teacher may delete the photo (removefile.php).
 * Back returns to the album: the teacher's report grid for a teacher, the class grid otherwise.
 */
public class TeacherReportEnlargeimageactivity extends AppCompatActivity {
    /**
     * Parallel lists from the Intent: index i of each describes the same photo, so captions and
     * ids must be at least as long as images.
     */
    private ArrayList<String> images, captions, ids;
    private String group, orgid, servername;
    /**
     * Index of the photo on screen, changed only by show after its range check, so delete sends
     * the id of the photo being shown.
     */
    private int position;
    /**
     * True only when the stored user value is "4"; it shows the delete button and picks the screen
     * Back returns to.
     */
    private boolean teacher;
    private ImageView ivPhoto;
    private TextView tvCaption;
    private SharedPreferences userDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The theme is set before setContentView so the inflated layout picks it up; a missing
        // Color gives 0.
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_teacher_report_enlarge_image);
        orgid = schoolDetails.getString("orgid", "");
        servername = schoolDetails.getString("servername", "");
        teacher = userDetails.getString("user", "").equals("4");
        Intent in = getIntent();
        images = in.getStringArrayListExtra("image");
        captions = in.getStringArrayListExtra("caption");
        ids = in.getStringArrayListExtra("id");
        group = in.getStringExtra("Group");
        position = in.getIntExtra("Position", 0);
        Toolbar toolbar = findViewById(R.id.toolbar_enlarge_image);
        setSupportActionBar(toolbar);
        setTitle(group);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ivPhoto = findViewById(R.id.iv_enlarge_image);
        tvCaption = findViewById(R.id.tv_enlarge_caption);
        Button btPrevious = findViewById(R.id.bt_enlarge_previous);
        Button btNext = findViewById(R.id.bt_enlarge_next);
        Button btDelete = findViewById(R.id.bt_enlarge_delete);
        btDelete.setVisibility(teacher ? View.VISIBLE : View.GONE);
        // show ignores out-of-range targets, so Previous on the first photo and Next on the last
        // do nothing.
        btPrevious.setOnClickListener(v -> show(position - 1));
        btNext.setOnClickListener(v -> show(position + 1));
        btDelete.setOnClickListener(v -> new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.are_you_sure_delete))
                .setConfirmText(getString(R.string.ok))
                .setCancelText(getString(R.string.no))
                .setConfirmClickListener(d -> {
                    d.dismiss();
                    // position is read when OK is pressed, not when the dialog was built.
                    new RemoveFile().execute(ids.get(position));
                })
                .show());
        // Shows the photo chosen in the album; a Position outside the list leaves the image and
        // caption as the layout has them.
        show(position);
    }

    private void show(int at) {
        // Null lists or an index outside 0..size-1 change nothing, position included: with 5
        // images at position 4, Next calls show(5) and returns here.
        if (images == null || at < 0 || at >= images.size()) return;
        position = at;
        tvCaption.setText(captions.get(at));
        // Glide loads the url asynchronously into ivPhoto, and a later show on the same view
        // replaces a load still pending.
        Glide.with(this).load(images.get(at)).into(ivPhoto);
    }

    private class RemoveFile extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("fileid", args[0]));
            // Posts orgid and the photo id to the school's removefile.php and returns the raw
            // reply text; onPostExecute also handles a null reply.
            return new ReadFromServer().makeServiceCall(servername + "/android/removefile.php", 2, params);
        }

        @Override
        protected void onPostExecute(String json) {
            // Any reply containing "deleted" counts as success; a null or other reply shows an
            // error and keeps this photo on screen.
            if (json != null && json.contains("deleted")) {
                // Leaves through onBackPressed so the album grid is started again instead of this
                // screen staying on the deleted photo.
                onBackPressed();
            } else {
                new SweetAlertDialog(TeacherReportEnlargeimageactivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getString(R.string.error)).show();
            }
        }
    }

    /**
     * Replaces the default Back, since super is not called; the toolbar arrow and a successful
     * delete also come here.
     */
    @Override
    public void onBackPressed() {
        Intent back;
        if (teacher) {
            back = new Intent(this, TeacherReportGridview.class);
            // The teacher's grid is keyed by the StudId stored for the logged-in user, the class
            // grid by the stored Division.
            back.putExtra("teacherid", userDetails.getString("StudId", ""));
        } else {
            back = new Intent(this, TeacherGalleryGridview.class);
            back.putExtra("division", userDetails.getString("Division", ""));
        }
        back.putExtra("Group", group);
        // The album is started as a new screen and this one is finished, so Back from the album
        // does not return here.
        startActivity(back);
        finish();
    }
}
