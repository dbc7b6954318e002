/*
 * Runs a login hand-off screen with no user input: it checks the caller's credentials against the
 * school server, saves the returned profile, registers the push token, refreshes the local teacher
 * table and opens the home screen for the resolved role. Three AsyncTasks run in a strict chain:
 * ClsLogin starts UpdateNotification on success, and UpdateNotification's completion starts
 * ListTeacher and then routes to the next activity. The tasks share spDialog, userName and the
 * database fields of the enclosing activity, and their pre- and post-execute callbacks all run on
 * the main thread in that order.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupportAdmin extends AppCompatActivity {
    /**
     * Connection settings and the push token, all read from shared preferences in onCreate; an
     * absent key becomes the empty string, which is then concatenated into request URLs.
     */
    private String notiUrl,orgid,servername,token;
    /**
     * Credentials passed in by the caller; userName is overwritten with "teacher" when the server
     * reports a teacher account, and that value drives the routing in UpdateNotification.
     */
    private String userName = "",password = "";
    /**
     * Progress dialog shared by ClsLogin and UpdateNotification; ClsLogin dismisses its instance
     * before UpdateNotification replaces it, so only one shows at a time.
     */
    private SweetAlertDialog spDialog;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_admin);
        Intent intent = getIntent();
        userName = intent.getStringExtra("unamee");
        password = intent.getStringExtra("passs");
        databaseHelper = new DatabaseHelper(this);
        SharedPreferences sp1 = getSharedPreferences("tokn", Context.MODE_PRIVATE);
        token = sp1.getString("tokn", "");
        SharedPreferences sp = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        notiUrl = sp.getString("NotyUrl", "");
        servername = sp.getString("servername", "");
        orgid = sp.getString("orgid", "");
        // Starts the chain; every later network call depends on the login result.
        new ClsLogin().execute();

    }
    /**
     * Rebuilds the local teacheruserpass table from the server: the table is emptied first, then
     * each teacher in the returned JSON array becomes one row.
     */
    private class ListTeacher extends AsyncTask<String, String, String> {
        String json ;
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("he","here");
                json=new ReadFromServer().makeServiceCall( servername+"/android/teachernotification.php?orgid="+orgid , 2);
                if (json != null) {
                    // Parsing and inserts are posted to the main thread, so doInBackground returns
                    // before the rows are written; a malformed element stops the loop but keeps
                    // the rows already inserted.
                    SupportAdmin.this.runOnUiThread(() -> {
                        try {
                            JSONArray jsonArray=new JSONArray(json);
                            // One ContentValues is reused across iterations; each put overwrites
                            // the same four keys, so every insert carries only the current
                            // element's values.
                            ContentValues cv=new ContentValues();
                            for(int i=0;i<jsonArray.length();++i) {
                                JSONObject jo=jsonArray.getJSONObject(i);
                                database=databaseHelper.getWritableDatabase();
                                String name=jo.getString("name");
                                String id=jo.getString("teacherid");
                                String user=jo.getString("username");
                                String password=jo.getString("password");
                                cv.put("teacherid",id);
                                cv.put("teachername",name);
                                cv.put("teacherusername",user);
                                cv.put("teacherpassword",password);
                                database=databaseHelper.getWritableDatabase();
                                database.insert("teacheruserpass",null,cv);
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    });
                }
            }
            catch(Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPreExecute() {
            database=databaseHelper.getWritableDatabase();
            // Runs on the thread that called execute, here the main thread inside
            // UpdateNotification.onPostExecute, so the old rows are cleared before the fetch
            // begins; if the fetch fails the table stays empty.
            database.execSQL("delete from teacheruserpass");
            super.onPreExecute();
        }
    }
    /**
     * Sends the device push token to the notification server for the logged-in user, then decides
     * the next screen.
     */
    class UpdateNotification extends AsyncTask<String, String, String> {
        String json;
        @Override
        protected String doInBackground(String... values) {
            try {
                // The user id prefers the Username that ClsLogin just saved and falls back to
                // userName; all query values are URL-encoded. The response is not inspected, so
                // routing proceeds whatever the server replies.
                json= new ReadFromServer().makeServiceCall(notiUrl+"gcm/updatekey.php?orgid="+Uri.encode(orgid)+"&userid="+Uri.encode(getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("Username", userName))+"&password="+Uri.encode(password)+"&gcmkey="+Uri.encode(token), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(SupportAdmin.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("Validating Your Id");
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String file_url) {
            // Started before routing; its onPreExecute clears the teacher table synchronously
            // here, while the fetch continues after this activity finishes.
            new ListTeacher().execute();
            // Routing goes by userName: "admin" only when the caller passed it and the server did
            // not report a teacher, "teacher" when ClsLogin rewrote it, and every other value
            // leads to the student home screen.
            if(userName.equals("admin")){
                Intent intentad = new Intent(SupportAdmin.this, LoginAdminActivity.class);
                spDialog.dismiss();
                SupportAdmin.this.startActivity(intentad);
                SupportAdmin.this.finish();
            }else if(userName.equals("teacher")){
                final Intent intentadua = new Intent(SupportAdmin.this, TeacherActivity.class);
                spDialog.dismiss();
                SupportAdmin.this.finish();
                startActivity(intentadua);
            }else{
                Intent intentStudent = new Intent(getBaseContext(), StudentActivity.class);
                intentStudent.putExtra("Value","home");
                Log.e("Value....","Value");
                finish();
                spDialog.dismiss();
                SupportAdmin.this.startActivity(intentStudent);
                SupportAdmin.this.finish();
            }


            super.onPostExecute(file_url);
        }
    }
    /**
     * Authenticates userName and password against the school server and, on success, stores the
     * profile and starts UpdateNotification.
     */
    class ClsLogin extends AsyncTask<String, String, String> {
        String json, results;

        @Override
        protected String doInBackground(String... values) {
            // orgid is appended unencoded, while username and password are URL-encoded.
            json = new ReadFromServer().makeServiceCall(
                    servername + "/androidlogin.php?orgid="+orgid+"&username=" + Uri.encode(userName) + "&password="
                            + Uri.encode(password), 2);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(SupportAdmin.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("Authenticating");
            spDialog.setCancelable(false);
            spDialog.show();


            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Dismissed first so every outcome below, including the error dialogs, appears without
            // the progress overlay.
            spDialog.dismiss();
            if (json != null) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    // A missing studID key throws JSONException and shows the invalid-login
                    // dialog; an empty studID means rejected credentials and only shows a toast.
                    results = jsonObj.getString("studID");

                    SharedPreferences sp = getSharedPreferences("userdetails", Context.MODE_PRIVATE);


                    if (!results.isEmpty()) {
                        SharedPreferences.Editor editor = sp.edit();
                        // user type: "4" for teachers, "2" for students
                        if (jsonObj.getString("ClassNo").matches("teacher")){
                            // matches() tests the whole ClassNo against the pattern, so only
                            // exactly "teacher" takes this branch; the rewritten userName later
                            // selects TeacherActivity.
                            userName = "teacher";
                            editor.putString("user","4");
                        }else{
                            editor.putString("user","2");
                        }
                        editor.putString("Username", jsonObj.getString("username"));
                        editor.putString("pass", jsonObj.getString("password"));
                        editor.putString("SecId", jsonObj.getString("SectionId"));
                        editor.putString("StudId", jsonObj.getString("studID"));
                        editor.putString("name", jsonObj.getString("name"));
                        editor.putString("ClassNo", jsonObj.getString("ClassNo"));
                        editor.putString("AdmissionNo", jsonObj.getString("AdmissionNo"));
                        editor.putString("Course", jsonObj.getString("Course"));
                        editor.putString("Division", jsonObj.getString("Division"));
                        editor.putString("GName", jsonObj.getString("GName"));
                        editor.putString("Gmobile", jsonObj.getString("mobile"));

                        // apply() writes to disk asynchronously but updates the in-memory
                        // preferences at once, so UpdateNotification reading Username right after
                        // sees the new value.
                        editor.apply();

                        // Global holds the ids for other screens; they are set only on a
                        // successful login.
                        Global.studentId = results;
                        Global.sectionId = jsonObj.getString("SectionId");
                        Log.e("here.",results+","+jsonObj.getString("SectionId"));
                        new UpdateNotification().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(SupportAdmin.this)
                            .setTitleText("Invalid Login")
                            .setContentText("Username and password do not match or Check internet connection")
                            .show();
                }

            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
                new SweetAlertDialog(SupportAdmin.this)
                        .setTitleText("Invalid Login")
                        .setContentText("Username and password do not match or Check internet connection")
                        .show();
            }
            super.onPostExecute(file_url);

        }

    }
}
