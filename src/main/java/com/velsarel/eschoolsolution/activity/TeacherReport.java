/*
 * Lists the photo albums a teacher can see, each with its photo count and thumbnail, and opens the
 * chosen album's photo grid. onCreate reads the school and teacher ids, sets up the list and
 * clicks the load button once the screen is ready, which runs FetchImage. FetchImage fetches JSON
 * off the main thread behind a progress dialog and builds the adapter from it. The static
 * recyclerView and myOnClickListener let MyOnClickListener find the tapped row and pass its album
 * name on to TeacherReportGridview.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.TeacherReportAdapter;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherReport extends TeacherDrawer implements View.OnClickListener {
    Intent intent;
    /**
     * Static, so it can be reached without a reference to this activity; it is set in onCreate and
     * cleared in onDestroy.
     */
    public static View.OnClickListener myOnClickListener;
    private static RecyclerView recyclerView;
    /**
     * url, gallary and thumbnail are parallel lists: index i of each describes the same album, so
     * they are cleared and filled together.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private final ArrayList<String> gallary = new ArrayList<>();
    private final ArrayList<String> thumbnail = new ArrayList<>();
    private String servername, teacherid, orgid;
    /**
     * Raw reply written by doInBackground and read by onPostExecute; null when makeServiceCall
     * returned nothing, which selects the sample-image dialog.
     */
    private String json;
    SweetAlertDialog sDialog;
    private Button btLoad;
    Context context;

    /**
     * Back goes to TeacherActivity and finishes this screen instead of returning to whatever was
     * below it.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(getApplicationContext(), TeacherActivity.class);
        TeacherReport.this.finish();
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context =this;
        SharedPreferences prefs = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String color = prefs.getString("Color", "");
        int colr = Integer.parseInt(color);
        teachertheme(colr);
        setContentView(R.layout.activity_teacherreport);
        SharedPreferences prefs2 = getSharedPreferences("userdetails", MODE_PRIVATE);
        Toolbar toolbar =  findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        orgid = prefs.getString("orgid", "");
        servername = prefs.getString("servername", "");
        teacherid = prefs2.getString("StudId", "");
        myOnClickListener = new MyOnClickListener();
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        btLoad = findViewById(R.id.load);
        // post defers the click until after onCreate returns, so the listener set on the next line
        // is already in place and the albums load as soon as the screen opens.
        btLoad.post(() -> btLoad.performClick());
        btLoad.setOnClickListener(view -> new TeacherReport.FetchImage().execute());
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(view -> {
            intent = new Intent(TeacherReport.this, TeacherActivity.class);
            TeacherReport.this.finish();
            startActivity(intent);
        });
    }

class FetchImage extends AsyncTask<String,String,String> {
    @Override
    protected String doInBackground(String... strings) {
            String urlString = servername + "/android/gallerycategory2.php?orgid=" + orgid + "&teacherid=" + teacherid;
            Log.e("url: ", urlString);
            ReadFromServer readFromServer = new ReadFromServer();
            json = readFromServer.makeServiceCall(urlString, 2);
        // The result travels through the json field, not the return value, so onPostExecute does
        // not use its argument.
        return null;
    }

    @Override
    protected void onPreExecute() {
        sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        sDialog.setTitle(getString(R.string.loading));
        sDialog.setContentText(getString(R.string.loading));
        // Cancelling the dialog only hides it; the background call keeps running and onPostExecute
        // still follows.
        sDialog.setCancelable(true);
        sDialog.show();
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(String s) {
        // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
        if (isDestroyed()) return;
        sDialog.dismiss();
        if(json!=null) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                // Clearing first makes a second press of the load button replace the list instead
                // of appending to it.
                url.clear();
                gallary.clear();
                thumbnail.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // An album Sports with count 12 becomes "Album Name    : Sports" and "No of
                    // Photos : 12"; removeItem strips the same prefix to get Sports back.
                    String album = "Album Name    : " + jsonObject.getString("album");
                    String count = "No of Photos : " + jsonObject.getString("count");
                    url.add(album);
                    gallary.add(count);
                    // If a key is missing, getString throws, the catch only logs it and no new
                    // adapter is set, so the list on screen stays as it was.
                    thumbnail.add(jsonObject.getString("thump"));
                }
                ArrayList<DataModel> dataModels = new ArrayList<>();
                for (int i = 0; i < url.size(); i++) {
                    dataModels.add(new DataModel(url.get(i), gallary.get(i), i, thumbnail.get(i)));
                }
                TeacherReportAdapter adapter = new TeacherReportAdapter(dataModels,TeacherReport.this);
                recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(s);
        }else{
            sDialog.dismiss();
            // With no reply at all, a sample picture is shown in an alert instead of the list.
            View view = LayoutInflater.from(TeacherReport.this).inflate(R.layout.sample, null);
            ImageView iv = view.findViewById(R.id.dialog_imageview);
            Glide.with(TeacherReport.this).load(R.drawable.samp).into(iv);
            AlertDialog.Builder builder = new AlertDialog.Builder(TeacherReport.this);
            builder.setPositiveButton("Ok", null);
            builder.setView(view);
            builder.show();
        }
    }
}

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Only the instance whose view is still held in the static field clears it, so a newer
        // TeacherReport that has already replaced it keeps its own.
        if (recyclerView != null && recyclerView == findViewById(R.id.my_recycler_view)) {
            recyclerView = null;
            myOnClickListener = null;
        }
        super.onDestroy();
    }

    private class MyOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeItem(v);
        }

        private void removeItem(View v) {
            // The row is found from the tapped view's layout position, and the album name is read
            // back from its visible text rather than from the data lists.
            int selectedItemPosition = recyclerView.getChildLayoutPosition(v);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(selectedItemPosition);
            TextView textViewName = viewHolder.itemView.findViewById(R.id.textViewName);
            String selectedName = (String) textViewName.getText();
            selectedName = selectedName.replace("Album Name    : ", "");
            // The grid screen receives the album name as Group together with the teacher id, and
            // this list is finished behind it.
            intent = new Intent(TeacherReport.this, TeacherReportGridview.class);
            intent.putExtra("Group", selectedName);
            intent.putExtra("teacherid", teacherid);
            TeacherReport.this.startActivity(intent);
            TeacherReport.this.finish();
        }
    }
}
