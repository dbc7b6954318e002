/*
 * Admin screen that loads every student of the current organisation from the server, filters the
 * list as the user types, and signs in as the student picked from it. onCreate themes the screen,
 * prunes the drawer menu by user type and starts GetAll, which fills the parallel lists details
 * and values and builds the adapter. onQueryTextChange copies matching rows into serData and
 * serVal for the adapter. When a row is chosen, loadStudentView runs ClsLogin, which saves the
 * profile to the "userdetails" preferences and to Global; it then chains ListTeacher, which
 * refreshes the local teacher table and opens the next screen. The options menu also offers an SMS
 * balance check through AsyncTaskRunner.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.student_search.RvStudentsSearchListAdapter;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindStudent extends CommonDrawer implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener,
        RvStudentsSearchListAdapter.OnStudentLoginListener {

    /**
     * Shared by the menu handlers and ListTeacher; each path assigns a new Intent before it starts
     * an activity.
     */
    Intent intent;
    /**
     * Created on demand in loadStudentView and closed in onDestroy; ListTeacher uses it without a
     * null check, so it must be set before that task runs.
     */
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    /**
     * Theme index parsed from the "Color" preference; it picks the drawer header background and is
     * passed to the list adapter.
     */
    private int colors;
    /**
     * Raw response from GetAll: written on the background thread, then parsed in onPostExecute.
     */
    private String json;
    /**
     * Rebuilt by GetAll alongside details and values, with the same subject/value pair for each
     * row.
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    private String serverName;
    private String orgId;
    /**
     * details and values are parallel: details.get(i) is the searchable display text and
     * values.get(i) the value paired with it, so both must grow together.
     */
    private final ArrayList<String> details = new ArrayList<>();
    private final ArrayList<String> values = new ArrayList<>();
    /**
     * Filtered subset with the same parallel layout as details/values; cleared and rebuilt on
     * every change to the search text.
     */
    private final ArrayList<String> serData = new ArrayList<>();
    private final ArrayList<String> serVal = new ArrayList<>();
    private RecyclerView rvStudentList;
    /**
     * Progress dialog for the login chain; ClsLogin dismisses it on failure and ListTeacher
     * dismisses it on success.
     */
    private SweetAlertDialog spDialog;
    /**
     * Stays null until GetAll finishes, so search input typed earlier cannot update it.
     */
    RvStudentsSearchListAdapter adapter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The "Color" preference must hold an integer string: Integer.parseInt throws on the empty
        // default, so a missing value fails here.
        SharedPreferences sp1 = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String clr1 = sp1.getString("Color", "");

        assert clr1 != null;
        colors = Integer.parseInt(clr1);
        // The theme is applied before setContentView so the inflated layout picks it up.
        CommonFunctionCalls.setThemeApp(this, colors);

        setContentView(R.layout.activity_find_student);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // sp holds per-user values such as "user" and "busname"; server name, org id, image URL
        // and fee flag come from sp1, the school settings.
        SharedPreferences sp = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        serverName = sp1.getString("servername", "");
        String onlinefees = sp1.getString("onlinefees", "");
        String img_url = sp1.getString("URL", "");
        String user = sp.getString("user", "");
        orgId = sp1.getString("orgid", "");

        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon; syncState makes the icon
        // match the current drawer state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        drawer();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View hView = navigationView.getHeaderView(0);
        RelativeLayout main = hView.findViewById(R.id.nav_head_admin);

        navigationView.setNavigationItemSelectedListener(this);

        View hdView = navigationView.getHeaderView(0);
        ImageView img = hdView.findViewById(R.id.imageView);

        Glide.with(this).load(img_url).into(img);

        Menu m = navigationView.getMenu();

        // User type "1" loses the home, CCE, state, online-fee and GPS tracker groups plus the
        // home and login items; the fee report is hidden as well when online fees are "N".
        if (user.equals("1")) {
            m.removeGroup(R.id.home_grp);
            m.removeGroup(R.id.cce);
            m.removeGroup(R.id.usa);
            m.removeGroup(R.id.State);
            m.removeGroup(R.id.onlinefees);
            m.findItem(R.id.nav_home).setVisible(false);
            m.findItem(R.id.nav_login).setVisible(false);
            if (onlinefees.equals("N")) {
                m.findItem(R.id.nav_feereport).setVisible(false);
            }
            m.removeGroup(R.id.gpsttracker);
        } else if (user.equals("2")) {
            String tracking = sp1.getString("tracking", "");
            String busName = sp.getString("busname", "");
            assert tracking != null;
            if (tracking.matches("null")) {
                m.removeGroup(R.id.gpsttracker);
            }
            if (busName.matches("")) {
                m.removeGroup(R.id.gpsttracker);
            }
        }
        // This upload item is shown only for these two organisation ids.
        if (orgId.equals("168") || orgId.equals("145")) {
            Menu menu1 = navigationView.getMenu();
            menu1.findItem(R.id.chris_voice_uoload).setVisible(true);
        }
        SearchView search = findViewById(R.id.searchView1);
        search.setIconifiedByDefault(false);
        // This activity receives the query callbacks; filtering runs on every keystroke, not on
        // submit.
        search.setOnQueryTextListener(this);
        search.setQueryHint("Search Student Here...");

        // The layout manager is set here, before GetAll later attaches the adapter to the same
        // RecyclerView.
        initRv();
        // The header layout is inflated with no parent and its checkbox hidden; the view is not
        // added to this screen's hierarchy.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.admin_header, null);
        CheckBox cbs = view.findViewById(R.id.sel);
        cbs.setVisibility(View.INVISIBLE);
        // GetAll runs asynchronously, so the header background below is set before any student
        // data arrives.
        new GetAll().execute();
        // Values 1–4 and 6–11 pick the matching sidenav drawable; 5 and every other value fall to
        // the default, so colors 12 gives sidenav5.
        switch (colors) {

            case 1:
                main.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                main.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                main.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                main.setBackgroundResource(R.drawable.sidenav4);
                break;

            case 6:
                main.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                main.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                main.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                main.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                main.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                main.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                main.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

    }

    /**
     * A vertical list with divider lines between rows.
     */
    private void initRv() {
        rvStudentList = findViewById(R.id.rvStudentList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvStudentList.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        rvStudentList.addItemDecoration(divider);
    }

    /**
     * Returning false leaves submit handling to the SearchView; the list is already filtered by
     * onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Matching is a case-insensitive substring test on the display text. For example, "an" keeps
     * both "ANITA" and "Ryan". An empty query matches every row, so clearing the box shows the
     * full list again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        Log.e("here", newText);
        serData.clear();
        serVal.clear();
        // The loop runs over details and reads values at the same index, which relies on both
        // lists having equal length.
        int s = details.size();
        String query = newText.toLowerCase();
        for (int i = 0; i < s; i++) {
            String dt = details.get(i);
            if (dt.toLowerCase().contains(query)) {
                serData.add(dt);
                serVal.add(values.get(i));
            }
        }

        // With no matches the list is only hidden and the adapter keeps its previous rows; they
        // reappear as soon as a later query matches.
        if (!serData.isEmpty()) {
            rvStudentList.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.updateData(serData, serVal);
            }
        } else rvStudentList.setVisibility(View.INVISIBLE);
        return false;
    }

    /**
     * Credentials passed to ClsLogin. ClsLogin may later overwrite userName with "teacher", and
     * ListTeacher uses that value to choose the next screen.
     */
    private String userName = "";
    private String password = "";
    @Override
    public void loadStudentView(String uSerName, String pwd) {
        spDialog = new SweetAlertDialog(FindStudent.this, SweetAlertDialog.PROGRESS_TYPE);
        spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        spDialog.setTitleText("Authenticating");
        spDialog.setCancelable(false);
        spDialog.show();
        userName = uSerName;
        password = pwd;
        if (databaseHelper == null) {
            databaseHelper = new DatabaseHelper(FindStudent.this);
        }
        SharedPreferences sp1 = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        serverName = sp1.getString("servername", "");
        orgId = sp1.getString("orgid", "");
        new ClsLogin().execute();

    }

    /**
     * Fetches the organisation's student list once, when the screen is created.
     */
    class GetAll extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            // A blocking progress dialog is shown until onPostExecute dismisses it, whether or not
            // data arrived.
            progressDialog = new ProgressDialog(FindStudent.this);
            progressDialog.setTitle(R.string.loading);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> paramm = new ArrayList<>();
            // The request carries the org id and the stored "StudId" of the current user.
            paramm.add(new BasicNameValuePair("orgid", orgId));
            SharedPreferences sp = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
            paramm.add(new BasicNameValuePair("userid", sp.getString("StudId", "")));
            // The response goes into the activity field json, not the return value, so
            // onPostExecute reads that field.
            json = sh.makeServiceCall(serverName + "/android/readallstudents.php", 2, paramm);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            // Expects a JSON array of objects, each with "subject" and "value" strings; getString
            // throws JSONException if either key is missing, which ends parsing with the rows
            // added so far.
            Log.e(orgId + "data", String.valueOf(json));
            if (json != null) {
                try {

                    JSONArray parent = new JSONArray(json);
                    // orders is cleared here, but details and values are only appended to; they
                    // get rows only from this task.
                    orders.clear();

                    for (int i = 0; i < parent.length(); i++) {
                        JSONObject object1 = parent.getJSONObject(i);
                        orders.add(new clsprofile(object1.getString("subject"), object1.getString("value")));
                        details.add(object1.getString("subject"));
                        values.add(object1.getString("value"));
                    }

                    // The adapter gets the details and values lists themselves, and the list is
                    // shown only when at least one student arrived.
                    adapter = new RvStudentsSearchListAdapter(FindStudent.this, colors, details, values);
                    if (!details.isEmpty()) {
                        rvStudentList.setVisibility(View.VISIBLE);
                    } else rvStudentList.setVisibility(View.INVISIBLE);
                    rvStudentList.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // With no response the adapter is never created, so the list stays empty and
                // search has no data.
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Back always opens MainActivity and closes this screen instead of returning to the previous
     * one.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();

    }

    /**
     * The helper is closed once the activity goes away; ListTeacher's writes happen before its
     * onPostExecute finishes this activity.
     */
    @Override
    protected void onDestroy() {
        if (databaseHelper != null) {
            databaseHelper.close();
            databaseHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    /**
     * Items that break out of the switch fall through to the superclass; those that return true
     * are consumed here. The default also returns true, so unknown items never reach super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.action_bal:
                // Balance checking runs in the background; its result is shown as a dialog.
                new AsyncTaskRunner().execute();
                break;
            case R.id.logout:
                // Logout resets the stored user type to "0" and clears admin tracking before
                // opening the login screen.
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sp = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed1 = sp.edit();
                ed1.putString("user", "0");
                ed1.apply();

                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();

                startActivity(intent);
                finish();
                return true;
            case R.id.action_home:

                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

                return true;

            case R.id.action_gallery:

                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);

                return true;

            case R.id.action_smslog:

                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                break;

            case R.id.action_admin:

                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.action_voicesmslog:

                // A stored path equal to the literal "null" means no voice SMS log exists, so an
                // error dialog is shown instead.
                SharedPreferences sp6 = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
                String path = sp6.getString("path", "");
                assert path != null;
                if (path.matches("null")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(FindStudent.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("No Log Found");
                    sweetAlertDialog.setContentText("No Log Files Found in Application");
                    sweetAlertDialog.setConfirmText("i understand!");
                    sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    sweetAlertDialog.show();
                } else {
                    // The file is exposed through the app's FileProvider authority as plain text.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read that content URI,
                    // and setFlags replaces any flags set earlier.
                    File voiceSmsLogFile = new File(path);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(FindStudent.this, "com.velsarel.eschoolsolution.provider", voiceSmsLogFile), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }

                break;

            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                return true;

            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Signs in with the chosen student's credentials, then stores the returned profile for the
     * screens opened afterwards.
     */
    class ClsLogin extends AsyncTask<String, String, String> {

        /**
         * This field shadows the activity's json, so the login response never overwrites the
         * student list response.
         */
        String json;
        String results;

        @Override
        protected String doInBackground(String... args) {


            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("orgid", orgId));
            param.add(new BasicNameValuePair("username", userName));
            param.add(new BasicNameValuePair("password", password));
            // Making a request to url and getting response
            json = sh.makeServiceCall(serverName + "/androidlogin.php", 2, param);
            // Only whether a response arrived is logged, not its content.
            Log.e("responce", json == null ? "null" : "received");
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null response only dismisses the progress dialog and logs; the user sees no
            // message.
            if (json != null) {

                try {


                    // The response must be a JSON object; a missing key or non-object body throws
                    // JSONException, which is shown as the invalid-login dialog.
                    JSONObject object = new JSONObject(json);

                    results = object.getString("studID");

                    SharedPreferences shared = getSharedPreferences("userdetails", Context.MODE_PRIVATE);


                    // A non-empty "studID" marks success; an empty one shows "Invalid user name".
                    if (!results.isEmpty()) {
                        SharedPreferences.Editor edit = shared.edit();
                        String user = object.getString("ClassNo");
                        // A ClassNo of "teacher" makes the stored user type "4" and sets userName,
                        // which sends ListTeacher to TeacherActivity; any other class stores type
                        // "2".
                        if (user.matches("teacher")) {
                            userName = "teacher";
                            edit.putString("user", "4");
                        } else {
                            edit.putString("user", "2");
                        }
                        // Profile fields are copied into "userdetails" under the keys other
                        // screens read. The server's "mobile" value is stored as "Gmobile".
                        edit.putString("Username", object.getString("username"));
                        edit.putString("pass", object.getString("password"));
                        edit.putString("SecId", object.getString("SectionId"));
                        edit.putString("StudId", object.getString("studID"));
                        edit.putString("name", object.getString("name"));
                        edit.putString("ClassNo", object.getString("ClassNo"));
                        edit.putString("AdmissionNo", object.getString("AdmissionNo"));
                        edit.putString("Course", object.getString("Course"));
                        edit.putString("Division", object.getString("Division"));
                        edit.putString("GName", object.getString("GName"));
                        edit.putString("Gmobile", object.getString("mobile"));

                        edit.apply();
                        // The same ids go into Global for in-memory access without reading the
                        // preferences again.
                        Global.studentId = results;
                        Global.sectionId = object.getString("SectionId");
                        Log.e("here.", Global.studentId + "," + Global.sectionId);

                        // The progress dialog stays up; ListTeacher dismisses it once the teacher
                        // table is refreshed.
                        new ListTeacher().execute();

                    } else {
                        if (spDialog != null) {
                            spDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                    }


                } catch (final JSONException e) {
                    if (spDialog != null) {
                        spDialog.dismiss();
                    }
                    new SweetAlertDialog(FindStudent.this)
                            .setTitleText("Invalid Login")
                            .setContentText("Username and password do not match or Check internet connection")
                            .show();
                    e.printStackTrace();
                }

            } else {
                if (spDialog != null) {
                    spDialog.dismiss();
                }

                Log.e("JSON Data", "Didn't receive any data from server!");

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Refreshes the local "teacheruserpass" table from the server, then routes to the screen that
     * matches the signed-in user.
     */
    private class ListTeacher extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... args) {
            Log.e("he", "here");
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> param = new ArrayList<NameValuePair>();
            // Only the org id is sent; the server returns the teacher list for that organisation.
            param.add(new BasicNameValuePair("orgid", orgId));
            // Making a request to url and getting response
            json = sh.makeServiceCall(serverName + "/android/teachernotification.php", 2, param);
            Log.e("json", json == null ? "null" : "received");
            if (json != null) {

                // Parsing and inserts are posted to the main thread. That runnable is queued
                // before doInBackground returns, so it runs before onPostExecute finishes the
                // activity.
                runOnUiThread(() -> {

                    try {
                        JSONArray object = new JSONArray(json);
                        // One ContentValues is reused; every iteration overwrites all four keys,
                        // so each inserted row holds only that teacher's values.
                        ContentValues cv = new ContentValues();
                        for (int i = 0; i < object.length(); i++) {
                            JSONObject jsonObject = object.getJSONObject(i);

                            database = databaseHelper.getWritableDatabase();
                            String id, name, pass, user;
                            name = jsonObject.getString("name");
                            id = jsonObject.getString("teacherid");
                            user = jsonObject.getString("username");
                            pass = jsonObject.getString("password");

                            cv.put("teacherid", id);
                            cv.put("teachername", name);
                            cv.put("teacherusername", user);
                            cv.put("teacherpassword", pass);


                            database = databaseHelper.getWritableDatabase();
                            database.insert("teacheruserpass", null, cv);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The whole table is emptied on the main thread before the fetch, so if the server
            // call fails the table stays empty.
            database = databaseHelper.getWritableDatabase();
            database.execSQL("delete from teacheruserpass");
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (spDialog != null) {
                spDialog.dismiss();
            }
            // "teacher" comes from ClsLogin and "admin" only when the login user name itself was
            // "admin"; any other name opens StudentActivity with Value set to "home".
            switch (userName) {
                case "teacher":
                    intent = new Intent(FindStudent.this, TeacherActivity.class);
                    finish();
                    startActivity(intent);
                    break;

                case "admin":
                    intent = new Intent(FindStudent.this, LoginAdminActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                default:
                    intent = new Intent(getBaseContext(), StudentActivity.class);
                    intent.putExtra("Value", "home");
                    Log.e("Value....", "Value");
                    startActivity(intent);
                    finish();
                    break;
            }
            super.onPostExecute(result);

        }
    }

    /**
     * Reads the SMS provider settings, queries that provider's balance URL, and parses the reply
     * in a format specific to each provider. The status field records the outcome: its initial
     * value counts as success, and "Invalid", "nt" and "error" each pick a different dialog in
     * onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        final ProgressDialog progressDialog = new ProgressDialog(FindStudent.this);
        String balance;
        String status = "helllo";

        @Override
        protected String doInBackground(String... params) {
            // The settings are copied into Global before use, so other screens see the same
            // provider credentials.
            SharedPreferences sharedPreferences = getSharedPreferences("smssetting", MODE_PRIVATE);
            Global.USERNAME = sharedPreferences.getString("userName", "");
            Global.PASSWORD = sharedPreferences.getString("passWord", "");
            Global.SENDERID = sharedPreferences.getString("senderName", "");
            Global.PROVIDER = sharedPreferences.getString("provider", "");


            String name = Global.PROVIDER;
            String password = Global.PASSWORD;
            String url_select = null;
            String sender_id = Global.SENDERID;
            String username = Global.USERNAME;
            Log.e("deck", name + " " + sender_id + " " + username);

            String res = null;
            try {
                MyHandler handler = new MyHandler();

                // Without a connection no request is made and status becomes "nt".
                if (CommonFunctionCalls.isInternet(context)) {
                    // Provider keys LM1–LM6 build fixed URL templates from the stored user name
                    // and password. "OTHER" uses a URL taken from settings.
                    switch (name) {
                        case "LM1":
                            url_select = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                            break;
                        case "LM2":
                            url_select = "https://user.textgateway.example/api/v1/" + password + "/balance.json";
                            break;

                        case "LM3":
                            url_select = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM4":
                            url_select = "https://alerts.school-vendor.example/api/v4/?method=account.credits&api_key=" + password;
                            break;
                        case "LM5":
                            url_select = "https://lm5.school-vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + username + "&api_password=" + password;
                            break;
                        case "LM6":
                            url_select = "https://lm6.school-vendor.example/creditsleft/" + username + "/" + password + "/T";
                            break;
                        case "OTHER":
                            // for a custom provider the sender name setting holds the full balance URL
                            url_select = Global.SENDERID;
                            Log.e("here", url_select);
                            break;
                    }

                    res = handler.makeServiceCall(url_select);
                    // A null reply sets status "error", which skips parsing.
                    if (res == null) {
                        status = "error";
                        return null;
                    }

                    switch (name) {
                        case "LM1":
                            // LM1 takes the first four characters as the balance, so "1250
                            // credits" gives "1250". A reply starting with "Auth" marks bad
                            // credentials. A reply shorter than four characters throws and is
                            // reported as "error".
                            balance = res.substring(0, 4);
                            if (balance.equals("Auth"))
                                status = "Invalid";
                            break;
                        case "LM2":
                            // LM2 takes the second field after the first `,"` and keeps the text
                            // after its first colon as is, including any quotes or braces.
                            String q = res.split(",\"")[1];
                            balance = q.split(":")[1];
                            Log.e("here", balance);

                            break;
                        case "LM3":
                            // LM3 strips the array brackets, takes the third comma field and its
                            // value, and then drops quotes and the literal "/n". For example,
                            // `[{"a":"1","b":"2","bal":"300"}]` gives "300".
                            balance = res.replace("[{", "").replace("}]", "").split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                            break;

                        case "LM4":
                            // LM4 reports "0" whenever the reply mentions "suspended". Otherwise
                            // it cleans the "data" field, so `{"credits":75}` becomes "75".
                            if (res.contains("suspended")) {
                                balance = "0";
                                break;
                            }
                            JSONObject object = new JSONObject(res);
                            String data = object.getString("data");
                            Log.e("here", data);
                            balance = data.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                            break;
                        case "LM5":
                            // LM5 and LM6 return the balance as plain text; only the literal
                            // two-character sequence "/n" is removed, not newlines.
                            balance = res.replace("/n", "");
                            break;
                        case "LM6":
                            balance = res.replace("/n", "");

                            break;
                        case "OTHER":
                            balance = res;
                            break;
                    }
                } else {
                    status = "nt";
                }


            } catch (JSONException | RuntimeException e) {
                status = "error";
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Checking..");
            progressDialog.setMessage("Please Wait");
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            AlertDialog.Builder builder = null;
            // The default branch also covers the untouched initial status, which means a balance
            // was read and is shown to the user.
            switch (status) {
                case "Invalid":
                    builder = new AlertDialog.Builder(FindStudent.this);
                    builder.setTitle("Authorisation Failed");
                    builder.setMessage("Invalid Combination Found");
                    builder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    builder.create().show();

                    break;
                case "nt":
                    builder = new AlertDialog.Builder(FindStudent.this);
                    builder.setTitle("No Internet Connection");
                    builder.setMessage("You are offline please check your internet connection");
                    builder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                    break;
                case "error":
                    builder = new AlertDialog.Builder(FindStudent.this);
                    builder.setTitle("Information");
                    builder.setMessage("Unable to read the Sms Balance from the provider");
                    builder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                    break;

                default:

                    builder = new AlertDialog.Builder(FindStudent.this);
                    builder.setTitle("Information");
                    builder.setMessage("Your Current Sms Balance is " + balance);
                    builder.setIcon(R.drawable.ic_info_outline_black_24dp);
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    builder.create().show();

                    break;


            }
        }
    }

}
