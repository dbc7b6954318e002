package com.velsarel.parentlogin.single;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the homework list for the student and section held in Global, fetched from the server once
 * per instance, with drawer and options-menu navigation to the other screens.
 */
@SuppressWarnings("ALL")
public class HomeWorkActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    private ArrayList<HomeWork> listhw = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    private String orgid;
    ProgressDialog pg;
    private String url;
    private String Json;

    /**
     * A value of "N" hides the homework entries in both the drawer and the options menu.
     */
    private String homwrk;
    /**
     * Scratch fields for one JSON item, overwritten on each pass of the parse loop.
     */
    String date,name,sub,datastring,heading,filename,cid;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Missing keys come back as an empty string, so homwrk is never null when compared below.
        SharedPreferences SchoolDetails = getSharedPreferences("SchoolDetails",0);
         orgid = SchoolDetails.getString("orgid","");
        url = SchoolDetails.getString("URL","");
        homwrk= SchoolDetails.getString("homework","");
        Log.e("homewrk",homwrk);
       // Only an exact "N" hides the entry; any other value, including an empty one, leaves it
       // visible.
       if (homwrk.equals("N")){
           hideItem();

        }
        NavigationView navigation = (NavigationView) findViewById(R.id.nav_view);
        View headerview=navigation.getHeaderView(0);
        ImageView cover =(ImageView) headerview.findViewById(R.id.imageView);
        Glide.with(this).load(url).into(cover);

        mRecyclerView = (RecyclerView) findViewById(R.id.list1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout1);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // The fetch runs after mRecyclerView has its layout manager, because onPostExecute
        // attaches the adapter to it.
        new fetch().execute();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


    }

    private void hideItem()
    {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
         // Runs each time the options menu is shown, so the homework item is hidden by the same
         // flag as the drawer entry.
         if (homwrk.equals("N")){
            MenuItem item = menu.findItem(R.id.homwrk);
            item.setVisible(false);

        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to home rather than the previous screen, and finish removes this screen
        // from the stack.
        Intent ii = new Intent(this,home.class);
        startActivity(ii);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // A null student id selects the main menu; otherwise the home menu is used.
        if (Global.sutdentid==null){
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

        // Each branch opens its screen and finishes this one, except term report, which leaves
        // this screen on the back stack.
        if (id == R.id.profiles) {
            Intent ii = new Intent(getApplicationContext(),home.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.action_home) {
            Intent ii = new Intent(this,home.class);
            startActivity(ii);
            finish();

        } else if (id == R.id.dairymenu) {
            Intent ii = new Intent(this,dairy.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.attendencemenu) {
            Intent ii = new Intent(this,attendance.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.assesmentmenu) {
            Intent ii = new Intent(this,assessments.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.termreportmenu) {
            Intent ii = new Intent(this,termreport.class);
            startActivity(ii);
        } else if (id == R.id.onetofivemenu) {
            Intent ii = new Intent(this,clsonetofive.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.reportcardmenu) {
            Intent ii = new Intent(this,reportcard.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.feesmenu) {
            Intent ii = new Intent(this,fees.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.logout) {
            Intent ii = new Intent(this,MainActivity.class);
            startActivity(ii);
            finish();
        } else if (id == R.id.action_settings) {
            Intent ii = new Intent(this,settings.class);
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
            // Unmatched items go to the default handling, which decides the return value.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
         Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeintent);
            finish();
        } else if (id == R.id.nav_dairy) {
            Intent dairyintent = new Intent(getApplicationContext(), dairy.class);
            startActivity(dairyintent);
            finish();
        } else if (id == R.id.nav_aboutus) {
            Intent loginintent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(loginintent);
            finish();
        }else if (id == R.id.nav_fees) {
            Intent termrep = new Intent(getApplicationContext(), fees.class);
            startActivity(termrep);
            finish();
        }  else if (id == R.id.nav_profile) {
            Intent homeintent = new Intent(getApplicationContext(), home.class);
            startActivity(homeintent);
            finish();
        } else if (id == R.id.nav_Attendance) {
            Intent attenintent = new Intent(getApplicationContext(), attendance.class);
            startActivity(attenintent);
            finish();
        } else if (id == R.id.nav_logout) {
            Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeintent);
            finish();
        } else if (id == R.id.nav_tools) {
            Intent settingsintent = new Intent(getApplicationContext(), settings.class);
            startActivity(settingsintent);
            finish();
        } else if (id == R.id.nav_assessments) {
            Intent assess = new Intent(getApplicationContext(), assessments.class);
            startActivity(assess);
            finish();
        } else if (id == R.id.nav_reportcard) {
            Intent report = new Intent(getApplicationContext(), reportcard.class);
            startActivity(report);
            finish();
        } else if (id == R.id.nav_Homework) {
            // Finishing before restarting gives a fresh instance that fetches the list again.
            Intent loginintent = new Intent(getApplicationContext(), HomeWorkActivity.class);
            finish();
            startActivity(loginintent);
        } else if (id == R.id.nav_termreport) {
            Intent termrep = new Intent(getApplicationContext(), termreport.class);
            // Unlike the other branches, this screen stays open under term report.
            startActivity(termrep);
        }else if (id == R.id.nav_1to5) {
            Intent termrep = new Intent(getApplicationContext(), clsonetofive.class);
            startActivity(termrep);
            finish();
        }
        else if (id == R.id.nav_gallery) {
            Intent loginintent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(loginintent);
            finish();
        }
        else {
            // Unmatched items only close the drawer.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }

        return true;
    }

    /**
     * The raw response goes into the Json field, not the task result, so result is always null.
     */
    public class fetch extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            readfromserver rd = new readfromserver();
            List<NameValuePair> val = new ArrayList<NameValuePair>();
            val.add(new BasicNameValuePair("orgid", orgid));
            val.add(new BasicNameValuePair("stdid", Global.sutdentid));
            val.add(new BasicNameValuePair("secid", Global.sectid));

            // Runs off the UI thread; AsyncTask makes this write to Json visible to onPostExecute
            // on the UI thread.
            Json = rd.makeServiceCall("http://school-portal.example/android/androidhomeworks.php", 2, val);

            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog can be cancelled, and onPostExecute dismisses it on both paths.
            pg = new ProgressDialog(HomeWorkActivity.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            if (Json != null) {
                try {
                    // The response must be a JSON array of objects with all seven keys. A missing
                    // key throws JSONException, which skips the rest of the items and the adapter
                    // setup. Items added before the failure stay in listhw but are never shown.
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
                        // The values are passed in the order date, teacher, subject, heading,
                        // datastring, id, filename.
                        listhw.add(new HomeWork(date.toString(), name.toString(), sub.toString(), heading.toString(), datastring.toString(), cid.toString(), filename.toString()));
                    }
                    // The adapter is built once after the loop, so an empty array gives an empty
                    // list.
                    mAdapter = new HWAdapter(listhw,getApplicationContext());
                    mRecyclerView.setAdapter(mAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Dismissed whether or not parsing succeeded.
                pg.dismiss();
                super.onPostExecute(result);
            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }

    }

}
