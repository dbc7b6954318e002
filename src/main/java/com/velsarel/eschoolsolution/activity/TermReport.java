/*
 * Shows a student's term report as a list inside the shared navigation drawer screen. onCreate
 * applies the school theme, starts the ClassTermAssessments task, then prunes the drawer menu
 * using feature flags stored in the SchoolDetails and userdetails preferences. The task fetches a
 * JSON array from the school server in the background and keeps the raw text in the json field.
 * onPostExecute turns that text into the parallel caption and data lists that back the ListView
 * adapter. The refresh action reruns the same task, and each run clears the lists first so entries
 * are not appended twice.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.termAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click and checked-change handlers are empty; drawer item selection is passed to this
 * activity through setNavigationItemSelectedListener(this), a listener type this class inherits
 * from CommonDrawer.
 */
public class TermReport extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ListView lvtermreportcard;
    private NavigationView navigationView1;
    /**
     * Runs parallel to caption and data: index i in all three comes from element i of the server
     * array, and only onPostExecute fills and clears them.
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    private final ArrayList<String> caption = new ArrayList<>();
    private final ArrayList<String> data = new ArrayList<>();
    private String orgid, servername;
    /**
     * Raw response text, written by doInBackground on the worker thread and read by onPostExecute,
     * which ignores the task's result argument; null means nothing came back.
     */
    private String json;
    String label;
    /**
     * Assigned at the start of onCreate, before the task starts, because onPreExecute builds its
     * progress dialog from it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = TermReport.this;
        SharedPreferences school = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Color must be stored as an integer string; the empty default makes parseInt throw
        // NumberFormatException and onCreate fail. The same number also picks the drawer header
        // background further down.
        int color = Integer.parseInt(school.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(TermReport.this,color);

        setContentView(R.layout.termreport);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        orgid = school.getString("orgid", "");
        String assessment = school.getString("cce", "");
        String tabulation = school.getString("PublicTabulation", "");
        String fees = school.getString("fees", "");
        String URLImage = school.getString("URL", "");
        servername = school.getString("servername", "");
        String onetofives = school.getString("1to5", "");
        String homeworks = school.getString("homework", "");
        String onlinefee = school.getString("onlinefees", "");
        String diarys = school.getString("diary", "");
        String attendance = school.getString("attendance","");
        Log.e("homewrk", homeworks);
        lvtermreportcard = findViewById(R.id.reportlist);
        // execute runs onPreExecute synchronously on this thread, so the loading dialog appears
        // before the rest of the screen setup.
        new ClassTermAssessments().execute();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView1 = findViewById(R.id.nav_view);
        RelativeLayout navLayout= (RelativeLayout) navigationView1.getHeaderView(0).findViewById(R.id.nav_head);
        // Values 1 to 4 and 6 to 11 each map to their own header drawable; 5 and any other number
        // fall to sidenav5.
        switch (color) {
            case 1:
                navLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                navLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                navLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                navLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                navLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                navLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                navLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                navLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                navLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                navLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                navLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        navigationView1.setNavigationItemSelectedListener(this);
        SharedPreferences user = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String gtuser = user.getString("user", "");
        // Stores the student and section ids in the shared Global fields that ClassTermAssessments
        // reads when it builds its request URL.
        Global.studentId = user.getString("StudId", "");
        Global.sectionId = user.getString("SecId", "");
        Menu nav_Menu = navigationView1.getMenu();

        // User type "2" loses the admin group and the home and login entries.
        if (gtuser.equals("2")) {
            nav_Menu.removeGroup(R.id.Admin_grp);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
        }
        ImageView imageView = navigationView1.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(TermReport.this).load(URLImage).into(imageView);
        Log.e("menu", navigationView1.getMenu().toString());
        // Each flag equal to "N" hides or removes its drawer entries; any other value, including a
        // missing one read as empty, leaves them shown.
        if (homeworks.equals("N")) {
            hideItem();
        }
        if (onlinefee.equals("N")) {
            nav_Menu.removeGroup(R.id.onlinefees);
        }
        if (fees.equals("N")) {
            nav_Menu.findItem(R.id.nav_fees).setVisible(false);
            nav_Menu.findItem(R.id.nav_busfees).setVisible(false);
        }

        // The assessment setting keeps one of three menu groups: "N" keeps usa, "S" keeps State,
        // and any other value keeps cce and may also hide the 1-to-5 item.
        switch (assessment) {
            case "N":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.State);

                break;
            case "S":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                break;
            default:
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.State);
                if (onetofives.equals("N"))
                    nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                break;
        }
        if (tabulation.equals("N")) {
            nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (diarys.equals("N")){
            nav_Menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if(attendance.equals("N")){
            nav_Menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        drawer();
    }

    /**
     * Hides only the homework entry; onCreate calls it when the homework flag is "N".
     */
    private void hideItem() {
        Menu nav_Menu = navigationView1.getMenu();
        Log.e("menu", navigationView1.getMenu().toString());

        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it starts MainActivity and finishes this
        // screen instead of returning to whatever was underneath.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(TermReport.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The navigation entries finish this screen after starting the next one, while about-us
        // and refresh leave it open.
        switch (menuItem.getItemId()) {

            case R.id.action_home: {
                Intent intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
                return true;
            }

            case R.id.action_settings:

                Intent sett = new Intent(getApplicationContext(), Settings.class);
                startActivity(sett);
                finish();

                return true;

            case R.id.action_aboutus: {
                SharedPreferences aboutus = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String url = aboutus.getString("aboutus", "");
                // Opens the about-us address stored in SchoolDetails with a view intent, so
                // whichever app handles that address shows it.
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(viewIntent);
                return true;
            }
            case R.id.logout: {
                Intent logout = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sharedPreferences = TermReport.this.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Logout sets the stored user type to "0", clears admin tracking and the shared
                // student id, then returns to the login screen.
                editor.putString("user", "0");
                editor.apply();
                AppPreferences preferences = new AppPreferences(TermReport.this);
                preferences.removeAdminTracking();
                Global.studentId=null;
                startActivity(logout);
                finish();
                return true;
            }
            case R.id.action_refresh:
                // Each refresh creates a new task instance, because an AsyncTask instance can be
                // executed only once.
                new ClassTermAssessments().execute();
                return true;

            case R.id.action_gallery: {
                Intent gallery = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(gallery);
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Loads the report for Global.studentId and Global.sectionId; the response travels through the
     * outer json field rather than through the String result type.
     */
    class ClassTermAssessments extends AsyncTask<String, String, String> {
        SweetAlertDialog sDialog;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            // Only the section id is URI-encoded; the other values are sent as stored. Example:
            // base S, org id 7, student 42 and section "A 1" give
            // S/android/termreport.php?orgid=7&stdid=42&secid=A%201.
            String url = servername + "/android/termreport.php?orgid=" + orgid + "&stdid=" + Global.studentId +"&secid="+ Uri.encode(Global.sectionId);
            json = sh.makeServiceCall(url, 2);
            // Always returns null; onPostExecute reads json instead of this value.
            return null;
        }


        @Override
        protected void onPreExecute() {
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.setTitle(getString(R.string.loading));
            sDialog.setContentText(getString(R.string.loading));
            sDialog.show();

            super.onPreExecute();

        }

        /**
         * Dismisses the progress dialog and shows the received term report in the list.
         */
        @Override
        protected void onPostExecute(String result) {
            sDialog.dismiss();
            // Clearing first lets a refresh replace the previous report instead of appending to
            // it, and leaves the lists empty when json is null.
            data.clear();
            caption.clear();
            orders.clear();
            Log.e("jason", String.valueOf(json));
            if (json != null) {
                try {
                    // Expects a top-level array of objects, each with string fields subject and
                    // value. Example: an array holding subject Maths and value A gives caption
                    // [Maths] and data [A]; a missing field throws JSONException.
                    JSONArray jsnarr = new JSONArray(json);
                    for (int i = 0; i < jsnarr.length(); i++) {
                        JSONObject jsonObj = jsnarr.getJSONObject(i);
                        clsprofile s1 = new clsprofile(jsonObj.getString("subject"), jsonObj.getString("value"));
                        orders.add(s1);
                        caption.add(jsonObj.getString("subject"));
                        data.add(jsonObj.getString("value"));
                    }
                    // The adapter receives data and caption in that order; orders is filled
                    // alongside them but is not passed.
                    termAdapter adapter1 = new termAdapter(TermReport.this, data, caption);
                    lvtermreportcard.setAdapter(adapter1);
                } catch (final JSONException e) {
                    e.printStackTrace();
                    data.clear();
                    caption.clear();
                    orders.clear();
                    lvtermreportcard.setAdapter(new termAdapter(TermReport.this, data, caption));
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setContentText("Invalid data received from server")
                            .show();
                }

            } else {
                // With no response, only a log line is written; no adapter is set and no dialog is
                // shown.
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(result);
        }
    }


}
