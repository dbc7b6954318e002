/*
 * Signs an administrator in by refreshing local lookup tables and SMS settings from the school
 * server, then opening the main screen. onCreate reads the server base URL and organisation id
 * from preferences, shows a progress dialog and starts a chain of six background tasks. Each task
 * makes one server call, clears and refills one SQLite table or writes preference values, and
 * starts the next task from its onPostExecute. Because each task starts only after the one before
 * it has finished, they run one at a time and can share the json, database and progressCount
 * fields without overlapping. The last task dismisses the dialog and opens MainActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAdminActivity extends AppCompatActivity {

    /**
     * Shared by LoadTask and LoadTaskSendSms to build the r query value on each request.
     */
    Random random = new Random();

    /**
     * Starts at 25 and goes up by one for each row handled in the later tasks; its value is
     * written to the log after each task. For example, 3 detail rows and 2 bus names raise it to
     * 30.
     */
    private int progressCount = 25;
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;

    private SweetAlertDialog alertDialogGJ;

    private String serverName;
    private String orgId;
    /**
     * Holds the latest server response; each task overwrites it in turn.
     */
    private String json;

    /**
     * Any exception from clearing the cache is printed and ignored, so onCreate goes on either
     * way.
     */
    private static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. It stops and
     * returns false at the first child that fails, so later children are left in place. It also
     * returns false for null or for a path that is neither a file nor a directory.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (String aChildren : children) {
                boolean success = deleteDir(new File(dir, aChildren));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);

        databaseHelper = new DatabaseHelper(LoginAdminActivity.this);

        // The server base URL and organisation id come from preferences and default to empty
        // strings; every task builds its URL from serverName and sends orgId.
        final SharedPreferences pref = this.getSharedPreferences("SchoolDetails", 0);
        serverName = pref.getString("servername", "");
        orgId = pref.getString("orgid", "");

        ImageView footer = findViewById(R.id.footer_login);
        String url_footer = pref.getString("footer", "");

        // The cache is cleared before the footer image is requested.
        deleteCache(LoginAdminActivity.this);

        Glide.with(this)
                .load(url_footer)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(footer);

        // The dialog stays up through the whole task chain and is dismissed only in
        // LoadTaskSendSms.onPostExecute.
        alertDialogGJ = new SweetAlertDialog(LoginAdminActivity.this, SweetAlertDialog.PROGRESS_TYPE);
        alertDialogGJ.setContentText("Initializing...");
        alertDialogGJ.show();

        // Each task starts the next one when it finishes; the last one opens the admin home
        new ClassFillDiv().execute();
    }

    /**
     * First step: replaces the subject list in Subject_Table with the subjects returned for the
     * current organisation, student and section.
     */
    class ClassFillDiv extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("stdid", (Global.studentId)));
            nameValuePairs.add(new BasicNameValuePair("secid", (Global.sectionId)));
            json = readFromServer.makeServiceCall(serverName + "/android/distinctcource.php", 2, nameValuePairs);
            database = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // The table is emptied before the response is parsed, so a null response leaves
            // Subject_Table empty.
            database.execSQL("delete from Subject_Table");
            try {
                if (json != null) {
                    JSONArray jsonArray = new JSONArray(json);
                    List<String> String_ClassTest_Schedule = new ArrayList<>();
                    // The local list gets "All" followed by each subject, but it is not stored or
                    // returned.
                    String_ClassTest_Schedule.add("All");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        publishProgress(String.valueOf(progressCount));
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String_ClassTest_Schedule.add(jsonObject.getString("subject"));
                        // One ContentValues is reused for every insert; this works because the
                        // same key is overwritten before each row.
                        contentValues.put("Subject", jsonObject.getString("subject"));
                        database.insert("Subject_Table", null, contentValues);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("j........",String.valueOf(progressCount));
            // Starting the next task here, on the main thread after this one finishes, is what
            // keeps the tasks in sequence.
            new ClassTermAssessments().execute();
            super.onPostExecute(s);
        }
    }

    /**
     * Second step: reloads Details_Table with label and value pairs for all courses, using the
     * user id saved under StudId.
     */
    class ClassTermAssessments extends AsyncTask<String, String, String> {

        /**
         * Created once per task instance and reused for every row, with both columns overwritten
         * each time.
         */
        final ContentValues contentValues = new ContentValues();

        @Override
        protected String doInBackground(String... args) {
            ReadFromServer readFromServer = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("cource", "All"));

            SharedPreferences sharedPref = getSharedPreferences("userdetails", 0);

            nameValuePairs.add(new BasicNameValuePair("userid", sharedPref.getString("StudId", "")));
            json = readFromServer.makeServiceCall(serverName + "/android/readallstudents.php", 2, nameValuePairs);
            Log.e("hi", String.valueOf(json));
            database = databaseHelper.getWritableDatabase();
            // Cleared before the null check, so a missing response leaves the table empty and logs
            // that no data arrived.
            database.execSQL("delete from Details_Table");
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int h = 0; h < jsonArray.length(); h++) {
                        publishProgress(String.valueOf(60));
                        // This local json hides the activity's json field inside the loop.
                        JSONObject json = jsonArray.getJSONObject(h);
                        contentValues.put("Details_details", json.getString("subject"));
                        contentValues.put("Details_Value", json.getString("value"));
                        database.insert("Details_Table", null, contentValues);
                        progressCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("j.........",String.valueOf(progressCount));
            new ClassFillBus().execute();
            super.onPostExecute(s);
        }
    }

    /**
     * Third step: reloads Bus_Table with the bus names, which the server sends under the subject
     * key.
     */
    class ClassFillBus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            json = readFromServer.makeServiceCall(serverName + "/android/distinctbus.php", 2, nameValuePairs);
            database = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // As with the other tables, a null or unparsable response leaves Bus_Table empty or
            // partly filled.
            database.execSQL("delete from Bus_Table");
            try {
                if (json != null) {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        publishProgress(String.valueOf(70));
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        contentValues.put("Bus", jsonObject.getString("subject"));
                        database.insert("Bus_Table", null, contentValues);
                        progressCount++;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("j........",String.valueOf(progressCount));
            new ClassBus().execute();
            super.onPostExecute(s);
        }
    }

    /**
     * Fourth step: reloads Bus_Details_Table with label and value pairs for all buses.
     */
    class ClassBus extends AsyncTask<String, String, String> {

        final ContentValues contentValues = new ContentValues();

        @Override
        protected String doInBackground(String... args) {
            ReadFromServer readFromServer = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("bus", "All"));
            json = readFromServer.makeServiceCall(serverName + "/android/readallstudentbus.php", 2, nameValuePairs);
            Log.e("hi", String.valueOf(json));
            database = databaseHelper.getWritableDatabase();
            database.execSQL("delete from Bus_Details_Table");
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int h = 0; h < jsonArray.length(); h++) {
                        publishProgress(String.valueOf(90));
                        JSONObject json = jsonArray.getJSONObject(h);
                        String details = json.getString("subject");
                        // Relabels each entry for bus use; for example "Division : 5" is stored as
                        // "Bus No. : 5". Labels without that text are stored unchanged.
                        details = details.replace("Division :", "Bus No. :");
                        contentValues.put("Bus_Details_details", details);
                        contentValues.put("Bus_Details_Value", json.getString("value"));
                        database.insert("Bus_Details_Table", null, contentValues);
                        progressCount++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("j.........",String.valueOf(progressCount));
            new LoadTask().execute();
            super.onPostExecute(s);
        }
    }

    /**
     * Fifth step: reads the flag setting from the server and saves it as homework in the
     * TeacherSms preferences.
     */
    private class LoadTask extends AsyncTask<String, String, String> {
        /**
         * Defaults to "0", which is what gets saved when the response is null, empty or fails to
         * parse before any flag is read.
         */
        String homework = "0";
        String json, urlData;
        int randomNumber;

        @Override
        protected String doInBackground(String... arg0) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            // nextInt(15) returns 0 to 14, so r is between 65 and 79, for example 65 + 7 = 72.
            randomNumber = random.nextInt(15) + 65;
            urlData = serverName + "/android/readmarkentrysmssettngs.php?r=" + randomNumber;
            json = sh.makeServiceCall(urlData, 2, nameValuePairs);
            try {
                // A null response is treated as an empty array, so the loop is skipped and the
                // default is saved.
                JSONArray jsonArray = new JSONArray(json != null ? json : "[]");
                for (int i = 0; i < jsonArray.length(); i++) {
                    publishProgress(String.valueOf(95));
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // When several elements come back, each one overwrites the value, so the last
                    // element's flag is the one saved.
                    homework = jsonObject.getString("flag");
                    progressCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Written even when the request fails, so any earlier homework value is replaced, by
            // "0" in that case.
            SharedPreferences.Editor editor = LoginAdminActivity.this.getApplicationContext().getSharedPreferences("TeacherSms", 0).edit();
            editor.putString("homework", homework);
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Unlike the other tasks, this logs the constant 90 rather than progressCount.
            Log.e("j..........",String.valueOf(90));
            new LoadTaskSendSms().execute();
            super.onPostExecute(result);
        }
    }

    /**
     * Last step: reads the teacher SMS setting and the admin SMS number into the TeacherSms
     * preferences, then leaves for the admin home.
     */
    private class LoadTaskSendSms extends AsyncTask<String, String, String> {
        /**
         * Both default to "0" and keep that value unless an element is parsed.
         */
        String smsTeacherSettings = "0", adminNo = "0";
        String json, urlData;
        int randomNumber;

        @Override
        protected String doInBackground(String... arg0) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            randomNumber = random.nextInt(15) + 65;
            urlData = serverName + "/android/getteachersmssettigs?r=" + randomNumber;
            json = sh.makeServiceCall(urlData, 2, nameValuePairs);
            try {
                // As in LoadTask, a null response becomes an empty array. If the smsadminno key is
                // missing, the JSONException stops the loop after smsTeacherSettings has already
                // been updated for that element.
                JSONArray jsonArray = new JSONArray(json != null ? json : "[]");
                for (int i = 0; i < jsonArray.length(); i++) {
                    publishProgress(String.valueOf(98));
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    smsTeacherSettings = jsonObject.getString("smsteachersettings");
                    adminNo=jsonObject.getString("smsadminno");
                    progressCount++;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SharedPreferences.Editor editor = LoginAdminActivity.this.getApplicationContext().getSharedPreferences("TeacherSms", 0).edit();
            editor.putString("smsteachersettings", smsTeacherSettings);
            editor.putString("smsadminno", adminNo);
            // apply writes the values in the background, after this method has returned.
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("j..........",String.valueOf(progressCount));
            // Dismissed before the activity finishes, since this dialog belongs to this activity.
            alertDialogGJ.dismiss();
            loadAdminHome();
            super.onPostExecute(result);
        }

        private void loadAdminHome() {
            Intent intent = new Intent(LoginAdminActivity.this, MainActivity.class);
            // finish takes this screen off the back stack, so pressing back from MainActivity does
            // not return here. The activity is only destroyed later, after startActivity has been
            // called.
            finish();
            startActivity(intent);
        }
    }
}
