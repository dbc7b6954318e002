/*
 * Downloads homework replies for the logged-in teacher and shows them in a RecyclerView through
 * InboxTeacherAdapter. onCreate copies org id, server and user id from SharedPreferences into
 * static fields, then starts InboxDataDownload only when Connectivity reports a fast connection.
 * The background step posts those ids, sorts each JSON object into one of two static lists by its
 * teacher flag and empties the inbox and studentinbox tables. onPostExecute builds the adapter
 * from both lists, or shows a sample image dialog when both are empty. Back first closes an open
 * adapter popup before leaving for TeacherActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.InboxTeacherAdapter;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.InboxModelTeacherHomeWork;
import com.velsarel.eschoolsolution.service.Connectivity;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class InboxTeacher extends TeacherDrawer {

    InboxTeacherAdapter adapter;

    Context context;
    /**
     * Static, so these values are shared by every instance and overwritten by each onCreate.
     */
    private static String orgId = "";
    private static String serverName = "";
    private static String teacherId = "";
    /**
     * Objects whose teacher flag is "N" go into listInboxModel and all others into
     * listInboxModelTeacher; both are cleared on the background thread at the start of each
     * download.
     */
    private static final ArrayList<InboxModelTeacherHomeWork> listInboxModel = new ArrayList<>();
    private static final ArrayList<InboxModelTeacherHomeWork> listInboxModelTeacher = new ArrayList<>();
    private static RecyclerView mRecyclerView;
    private DatabaseHelper db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        int colors = Integer.parseInt(preferences.getString("Color", ""));
        teachertheme(colors);
        setContentView(R.layout.activity_inbox_teacher);
        db = new DatabaseHelper(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context = this;
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(view -> {
            Intent back = new Intent(this, TeacherActivity.class);
            finish();
            startActivity(back);
        });
        mRecyclerView = findViewById(R.id.list1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        SharedPreferences preferences1 = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        orgId = preferences.getString("orgid", "");
        serverName = preferences.getString("servername", "");
        teacherId = preferences1.getString("StudId", "");
        NetworkInfo info = Connectivity.getNetworkInfo(getApplicationContext());
        // On a slow connection nothing is downloaded, the RecyclerView gets no adapter, and
        // adapter stays null, which onBackPressed checks before using it.
        if (Connectivity.isConnectionFast(info.getType(), info.getSubtype())) {
            new InboxDataDownload().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // While the adapter's popup is open, back only closes the popup and the screen stays.
        if(adapter!=null&&adapter.getPopupStatus()){
           adapter.dismissPopup();

        }else{
            Intent intent = new Intent(getApplicationContext(), TeacherActivity.class);
            finish();
            startActivity(intent);
            super.onBackPressed();
        }

    }

    private class InboxDataDownload extends AsyncTask<String, String, String> {
        ProgressDialog pg;
        String json = "";

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(InboxTeacher.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer rs = new ReadFromServer();
            List<NameValuePair> post = new ArrayList<>();
            post.add(new BasicNameValuePair("orgidd", orgId));
            post.add(new BasicNameValuePair("useridd", teacherId));
            Random random = new Random();
            // nextInt(99400001) yields 0 to 99400000, so the added value ranges from 600000 to
            // 100000000, and each request URL carries a different random query value.
            int randomNumber = random.nextInt(99400001) + 600000;
            // Clearing before the request means a failed or unparsable response leaves both lists
            // empty, which onPostExecute turns into the empty dialog.
            listInboxModelTeacher.clear();
            listInboxModel.clear();
            json = rs.makeServiceCall(serverName + "/parentlogin/AdministrativeTools2/Homeworkreplyview.php?random=" + randomNumber, 2, post);
            Log.e("json", String.valueOf(json));
            if (json != null) {
                SQLiteDatabase database = db.getWritableDatabase();
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // The tables are emptied only after the response parses as a JSON array, so a
                    // null or unparsable response leaves their rows in place.
                    database.execSQL("delete from inbox");
                    database.execSQL("delete from studentinbox");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        ContentValues contentValues = new ContentValues();
                        // A flag equal to "N" builds a nine-field reply entry; any other value
                        // builds an eight-field teacher entry from the teacher-prefixed keys.
                        if (jsonObject1.getString(getString(R.string.txt_teacher)).equals("N")) {
                            listInboxModel.add(new InboxModelTeacherHomeWork(jsonObject1.getString(getString(R.string.txt_teacher)),
                                    jsonObject1.getString("subject"), jsonObject1.getString("filename"),
                                    jsonObject1.getString("division"), jsonObject1.getString("title"),
                                    jsonObject1.getString("replyhwid"), jsonObject1.getString("userid"),
                                    jsonObject1.getString("studentfiletype").trim(), jsonObject1.getString("studentreplyid")));
                        } else {
                            // Only the part before the first space is kept: for example "d t"
                            // becomes "d", and a value without a space is used whole.
                            String[] dat = jsonObject1.getString("datetime").split(" ");
                            listInboxModelTeacher.add(new InboxModelTeacherHomeWork(jsonObject1.getString("Teacher"), dat[0],
                                    jsonObject1.getString("teachername"), jsonObject1.getString("teachersubject"),
                                    jsonObject1.getString("teacherheading"), jsonObject1.getString("teachernotes"),
                                    jsonObject1.getString("filetype"), jsonObject1.getString("downloadid")));
                        }
                        contentValues.clear();
                    }

                } catch (JSONException e) {
                    // Entries added before the failing object stay in the lists and are still
                    // shown.
                    e.printStackTrace();
                }


            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
            if (isDestroyed()) return;
            // Both lists empty covers a failed request, an empty array and a parse failure on the
            // first object.
            if (listInboxModel.isEmpty() && listInboxModelTeacher.isEmpty()) {
                pg.cancel();
                LayoutInflater inflater = LayoutInflater.from(InboxTeacher.this);
                final View yourCustomView = inflater.inflate(R.layout.sample, null);
                ImageView imageView = yourCustomView.findViewById(R.id.dialog_imageview);
                int drawable = R.drawable.samp;
                Glide.with(InboxTeacher.this)
                        .load(drawable)
                        .into(imageView);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(InboxTeacher.this);
                alertDialog.setPositiveButton("Ok", null);
                alertDialog.setView(yourCustomView);
                alertDialog.show();
            } else {
                adapter = new InboxTeacherAdapter(InboxTeacher.this, listInboxModel, listInboxModelTeacher);
                mRecyclerView.setAdapter(adapter);
                pg.cancel();
            }
            super.onPostExecute(s);
        }
    }
}
