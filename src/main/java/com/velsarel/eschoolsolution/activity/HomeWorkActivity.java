/*
 * Shows the logged-in student's homework list, which comes from one background server request.
 * onCreate reads the school and user preferences, stores the student and section ids in Global,
 * sets up the drawer and the list, and then starts the fetch task. The task's background step
 * saves the raw reply in the Json field. Its post-execute step turns that reply into HomeWork
 * items and attaches the adapter. A school setting of "N" for homework hides the homework entries
 * in both the drawer and the options menu.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.HWAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.HomeWork;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the homework list of the logged-in student and section, fetched from the school server once
 * per instance, with the parent drawer (CommonDrawer) and options-menu navigation to the other
 * screens.
 */
@SuppressWarnings("ALL")
public class HomeWorkActivity extends CommonDrawer {

    /**
     * Filled only by the fetch task's onPostExecute. It is never cleared, so each parse adds to
     * whatever is already in it.
     */
    private ArrayList<HomeWork> listhw = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    private String orgid;
    ProgressDialog pg;
    private String url, serverName;
    /**
     * Raw server reply, written on the background thread and read back in onPostExecute. The
     * task's own result value is always null.
     */
    private String Json;

    /**
     * School flag for the homework feature. Only the exact value "N" hides the homework menu
     * items; an empty or missing value leaves them visible.
     */
    private String homwrk;
    String date,name,sub,datastring,heading,filename,cid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences SchoolDetails = getSharedPreferences("SchoolDetails",0);
        // The theme is applied before setContentView so the inflated views take the school colour.
        // The stored "Color" value must be numeric, otherwise parseInt throws
        // NumberFormatException.
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(SchoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_home_work_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences userDetails = getSharedPreferences("userdetails", 0);
        // These static ids are read later by the fetch task, so they must be set before execute is
        // called below. A missing preference gives an empty string, not null.
        Global.studentId = userDetails.getString("StudId", "");
        Global.sectionId = userDetails.getString("SecId", "");
        serverName = SchoolDetails.getString("servername", "");
         orgid = SchoolDetails.getString("orgid","");
        url = SchoolDetails.getString("URL","");
        homwrk= SchoolDetails.getString("homework","");
        Log.e("homewrk",homwrk);
       if (homwrk.equals("N")){
           hideItem();

        }
        NavigationView navigation = (NavigationView) findViewById(R.id.nav_view);
        View headerview=navigation.getHeaderView(0);
        ImageView cover =(ImageView) headerview.findViewById(R.id.imageView);
        // The drawer header picture is loaded from the school's stored URL preference.
        Glide.with(this).load(url).into(cover);

        mRecyclerView = (RecyclerView) findViewById(R.id.list1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        // The list has a layout manager but no adapter until the task finishes, so it stays empty
        // while loading.
        new fetch().execute();

        drawer();
    }

    private void hideItem()
    {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
         // Runs each time the menu is shown, after onCreateOptionsMenu, so the homework item is
         // hidden again on every display.
         if (homwrk.equals("N")){
            MenuItem item = menu.findItem(R.id.homwrk);
            item.setVisible(false);

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the student's main screen rather than the previous screen, and finish
        // removes this screen from the stack.
        Intent ii = new Intent(this,StudentActivity.class);
        startActivity(ii);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A null student id selects the main menu; any other value, including an empty string,
        // selects the home menu.
        if (Global.studentId==null){
            getMenuInflater().inflate(R.menu.main, menu);
        }else {
            getMenuInflater().inflate(R.menu.home, menu);
        }
        return true;
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Each handled item opens its screen and finishes this one, except the term report item,
        // which leaves this screen on the stack so Back returns to it. Any unhandled id goes to
        // the superclass.
        if (id == R.id.profiles) {
            Intent ii = new Intent(getApplicationContext(),Home.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.action_home) {
            Intent ii = new Intent(this,Home.class);
            startActivity(ii);
            finish();

        } else if (id == R.id.dairymenu) {
            Intent ii = new Intent(this,Dairy.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.attendencemenu) {
            Intent ii = new Intent(this,Attendance.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.assesmentmenu) {
            Intent ii = new Intent(this,Assessments.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.termreportmenu) {
            Intent ii = new Intent(this,TermReport.class);
            startActivity(ii);
        } else if (id == R.id.onetofivemenu) {
            Intent ii = new Intent(this,ClsOneToFive.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.reportcardmenu) {
            Intent ii = new Intent(this,ReportCardActivity.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.feesmenu) {
            Intent ii = new Intent(this,Fees.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.logout) {
            // CommonFunctionCalls.logout does the logout work, and this screen is then closed.
            CommonFunctionCalls.logout(this);
            finish();
        } else if (id == R.id.action_settings) {
            Intent ii = new Intent(this,Settings.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.action_login) {
            Intent ii = new Intent(this,LoginActivity.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.action_gallery) {
            Intent ii = new Intent(this,GalleryActivity.class);
            startActivity(ii);
            finish();
        }else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    /**
     * Runs one homework request: it shows a progress dialog, posts the ids off the UI thread, then
     * fills the list on the UI thread.
     */
    public class fetch extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            ReadFromServer rd = new ReadFromServer();
            List<NameValuePair> val = new ArrayList<NameValuePair>();
            // The three form fields are orgid, stdid and secid. They take their values from the
            // preferences and Global ids set in onCreate.
            val.add(new BasicNameValuePair("orgid", orgid));
            val.add(new BasicNameValuePair("stdid", Global.studentId));
            val.add(new BasicNameValuePair("secid", Global.sectionId));

            // Appends the fixed script path to the stored server name and makes the request with
            // method code 2. The reply string may be null.
            Json = rd.makeServiceCall(serverName + "/android/androidhomeworks.php", 2, val);

            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(HomeWorkActivity.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            // A cancelable dialog can be dismissed with Back, but dismissing it does not stop the
            // background request.
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            if (Json != null) {
                try {
                    // The response must be a JSON array of objects with all seven keys. A missing
                    // key throws JSONException, which skips the rest of the items. Items added
                    // before the failure are still shown, with a short notice.
                    JSONArray jsonObj = new JSONArray(Json);
                    for (int i = 0; i < jsonObj.length(); i++) {
                        JSONObject jo = jsonObj.getJSONObject(i);
                         cid = jo.getString("downloadid");
                         filename = jo.getString("downloadfilename");
                         date = jo.getString("date");
                         name = jo.getString("teacher");
                         sub = jo.getString("subject");
                         datastring = jo.getString("datastring");
                         heading = jo.getString("heading");
                        // The constructor order (date, teacher, subject, heading, datastring,
                        // downloadid, filename) differs from the order the keys are read in above.
                        listhw.add(new HomeWork(date.toString(), name.toString(), sub.toString(), heading.toString(), datastring.toString(), cid.toString(), filename.toString()));
                    }
                    // The adapter receives the application context rather than the activity.
                    mAdapter = new HWAdapter(listhw,getApplicationContext());
                    mRecyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mAdapter = new HWAdapter(listhw,getApplicationContext());
                    mRecyclerView.setAdapter(mAdapter);
                    Toast.makeText(HomeWorkActivity.this, "Some homework could not be loaded", Toast.LENGTH_LONG).show();
                }

                pg.dismiss();
                super.onPostExecute(result);
            } else {
                // With no reply, no adapter is set, so the list stays blank and only a log entry
                // records the failure.
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }

    }

}
