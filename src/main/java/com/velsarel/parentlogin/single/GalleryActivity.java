/*
 * Fetches image links and titles for the organisation id saved in shared preferences, then shows
 * them one at a time with next, back and reload buttons. onCreate reads the preferences, wires the
 * drawer and buttons, and starts fetchImage, which posts the id from a worker thread and keeps the
 * raw reply in Json. onPostExecute parses that reply into the parallel lists url and Name and
 * calls load(). Every handler steps the shared cursor i through those lists. Menu and drawer
 * choices start other activities, and most of them also finish this one.
 */
package com.velsarel.parentlogin.single;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener  {
    /**
     * Keys read from each object of the JSON array returned by the server.
     */
    private static final String TAG_TITLE ="title";
    private static final String TAG_IMAGE_URL ="url";
    private ProgressDialog pDialog;
    /**
     * Cursor into url and Name for the entry on screen; load() sets it to 0, next raises it and
     * back lowers it.
     */
    int i=0;
    /**
     * Parallel lists filled in onPostExecute, so index k of url is the image whose title is at
     * index k of Name; each title is stored with a leading space.
     */
    List<String>url=new ArrayList<>();
    List<String>Name=new ArrayList<>();
    private RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;
    private List<gallery> listGallery;
    /**
     * Receives setImageUrl and setName for every parsed element in turn.
     */
    gallery ga;
    DrawerLayout drawer;
    ImageView view;
    Button next;Button load;TextView name;
    ProgressBar progressBar;
    /**
     * orgid is the value posted to the server; uri is the image loaded into the drawer header.
     */
    String orgid,uri;
    Button back;
    /**
     * Raw server reply, written by doInBackground on the worker thread and read by onPostExecute
     * on the main thread; null means nothing was received.
     */
    String Json;
    /**
     * Dialog shown while the fetch runs; onDestroy dismisses it if it is still showing.
     */
    ProgressDialog pg;
    /**
     * Held so onDestroy can cancel the fetch.
     */
    fetchImage fi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shared preference Get the globol variable from SharePreference
        SharedPreferences SchoolDetails;
        SchoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgid = SchoolDetails.getString("orgid", "");
        uri = SchoolDetails.getString("URL", "");
        // Copies the organisation id into the Global field as well as this instance's field.
        Global.orgid=orgid;
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigation = (NavigationView) findViewById(R.id.nav_view);
        View header=navigation.getHeaderView(0);
        ImageView img = (ImageView) header.findViewById(R.id.imageView);
        // Fills the header image of the navigation drawer from the URL saved in the preferences.
        Glide.with(this).load(uri).into(img);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        ////// instance of objects
        ga=new gallery();
        fi=new fetchImage();
        // execute() runs onPreExecute at once, which shows the dialog. onPostExecute is posted to
        // the main thread and cannot run until onCreate returns, so the views looked up below are
        // assigned before load() uses them.
        fi.execute();
        view=(ImageView)findViewById(R.id.imageView);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        next=(Button)findViewById(R.id.next);
        load=(Button)findViewById(R.id.load);
        back=(Button)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moving forward always leaves an earlier entry to return to.
                back.setVisibility(View.VISIBLE);
                try {
                    // The cursor is raised before reading. If the lists are empty, or the fetch
                    // has not finished, get throws IndexOutOfBoundsException, which the catch
                    // below logs. Example with 3 entries: from i=0 a click gives i=1 and shows
                    // entry 1; the next click gives i=2, which equals size-1, so next is hidden.
                    i++;
                    name.setText(Name.get(i));
                    // The spinner is hidden by either listener callback. Both return false, so
                    // Glide still does its own handling: it shows the error drawable on failure
                    // and sets the image on success.
                    progressBar.setVisibility(View.VISIBLE);
                    Glide.with(GalleryActivity.this).load(url.get(i)).error(R.drawable.error)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(view);
                    // After this step i points at the entry now on screen, so the back
                    // handler must decrement before showing.
                    if(i==url.size()-1){
                        // 4 is View.INVISIBLE, so the button keeps its layout space while hidden.
                        // At the last entry another increment would make url.get(i) throw, so
                        // next is hidden instead.
                        next.setVisibility(4);
                        i=url.size()-1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back always leaves a later entry, so next is shown again.
                next.setVisibility(View.VISIBLE);
                // Decrement first, because next leaves i on the displayed entry.
                i=i-1;
                try {
                    progressBar.setVisibility(View.VISIBLE);
                    // Example with 3 entries: at i=2 a click gives i=1; another click gives i=0,
                    // which then hides back. A click while i is already 0 would give -1, and the
                    // get below would throw into the catch.
                    name.setText(Name.get(i));
                    Glide.with(GalleryActivity.this).load(url.get(i)).error(R.drawable.error)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(view);
                    if (i==0)
                    {
                        back.setVisibility(4);
                        i=0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Shows the first image and resets the cursor to 0. Next is shown unless that is the last
     * entry, and back is hidden.
     */
    void load() {
        // The cursor is being reset to the first entry, so there is nothing behind it.
        back.setVisibility(4);
        view.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        next.setVisibility(View.VISIBLE);
        try {
            i=0;
            progressBar.setVisibility(View.VISIBLE);
            // With an empty list Name.get(0) throws and the catch logs it. The next button and
            // spinner made visible above then stay shown.
            name.setText(Name.get(i));
            Glide.with(GalleryActivity.this).load(url.get(i)).error(R.drawable.error)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(view);
            // With a single entry, size-1 is 0, so next is hidden at once and the user can only
            // reload.
            if(i==url.size()-1){
                next.setVisibility(4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // cancel(false) lets doInBackground run to the end, but AsyncTask then calls onCancelled
        // instead of onPostExecute. This keeps load() from touching the views of a destroyed
        // activity.
        if (fi != null) fi.cancel(false);
        // Dismissed here so the dialog window is not left attached to a finished activity.
        if (pg != null && pg.isShowing()) pg.dismiss();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press, and only a closed drawer lets the activity handle
        // it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(Global.sutdentid==null)
        {
            getMenuInflater().inflate(R.menu.gallery_main, menu);
        }
        else{
            getMenuInflater().inflate(R.menu.home, menu);}
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent ii;
        // Stays true for every id handled here; only unknown ids fall through to the superclass
        // result.
        boolean val = true;
        if (id == R.id.profiles) {
            ii = new Intent(getApplicationContext(), home.class);
            startActivity(ii);
            finish();
        }
        else if (id == R.id.action_home) {
            ii = new Intent(getApplicationContext(), home.class);
            startActivity(ii);
            finish();
        }
        else if (id == R.id.dairymenu) {
            ii = new Intent(getApplicationContext(), dairy.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.attendencemenu) {
            ii = new Intent(getApplicationContext(), attendance.class);
            startActivity(ii);
            finish();
            val = true;

        }
        else if (id == R.id.assesmentmenu) {
            ii = new Intent(getApplicationContext(), assessments.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.termreportmenu) {
            ii = new Intent(getApplicationContext(), termreport.class);
            startActivity(ii);
        }
        else if (id == R.id.onetofivemenu) {
            ii = new Intent(getApplicationContext(), clsonetofive.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.reportcardmenu) {
            ii = new Intent(getApplicationContext(), reportcard.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.feesmenu) {
            ii = new Intent(getApplicationContext(), fees.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id==R.id.logout) {
            ii = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.action_settings) {
            ii = new Intent(getApplicationContext(), settings.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.action_login) {
            ii = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.action_gallery) {
            ii = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(ii);
            finish();
            val = true;
        }
        else if (id == R.id.reload) {
            load();
        }
        else {
            val = super.onOptionsItemSelected(item);
        }
        return val;
    }
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            Intent homeintent=new Intent(getApplicationContext(),MainActivity.class);
            startActivity(homeintent);
            finish();
        }
        else if (id == R.id.nav_login) {
            Intent loginintent=new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(loginintent);
            finish();
        }
        else if (id == R.id.nav_aboutus) {
            Intent loginintent=new Intent(getApplicationContext(),AboutActivity.class);
            startActivity(loginintent);
            finish();
        }
        else if (id == R.id.nav_notifi) {
            Intent loginintent=new Intent(getApplicationContext(),LogActivity.class);
            startActivity(loginintent);
        }
        else if (id == R.id.nav_tools) {
            Intent loginintent=new Intent(getApplicationContext(),settings.class);
            startActivity(loginintent);
            finish();
        }
        else if (id == R.id.nav_gallery) {
            Intent loginintent=new Intent(getApplicationContext(),GalleryActivity.class);
            startActivity(loginintent);
            finish();
        }
        else if (id == R.id.nav_dairy) {
            Intent dairyintent=new Intent(getApplicationContext(),dairy.class);
            startActivity(dairyintent);
        }
        else if (id == R.id.nav_profile) {
            Intent homeintent=new Intent(getApplicationContext(),home.class);
            startActivity(homeintent);
            finish();
        }
        else if (id == R.id.nav_1to5) {
            Intent homeintent=new Intent(getApplicationContext(),clsonetofive.class);
            startActivity(homeintent);
        }
        else if (id == R.id.nav_Attendance) {
            Intent attenintent=new Intent(getApplicationContext(),attendance.class);
            startActivity(attenintent);
        }
        else if (id == R.id.nav_logout) {
            Intent homeintent=new Intent(getApplicationContext(),MainActivity.class);
            Global.sutdentid=null;
            startActivity(homeintent);
            finish();
        }
        else if (id == R.id.nav_assessments) {
            Intent assess=new Intent(getApplicationContext(),assessments.class);
            startActivity(assess);
        }
        else if (id == R.id.nav_reportcard) {
            Intent report=new Intent(getApplicationContext(),reportcard.class);
            startActivity(report);
        }
        else if (id == R.id.nav_termreport) {
            Intent termrep=new Intent(getApplicationContext(),termreport.class);
            startActivity(termrep);
        }
        else if (id == R.id.nav_fees) {
            Intent termrep=new Intent(getApplicationContext(),fees.class);
            startActivity(termrep);
        }
        else
        {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the tapped item as the selected one in the drawer.
        return true;
    }
    /**
     * Runs the request off the main thread. The result reaches the main thread through the Json
     * field, not through the return value.
     */
    class fetchImage extends AsyncTask<String,String,String>{

        @Override
        protected String doInBackground(String... params) {
            // Endpoint that receives the organisation id as a POST field.
            String IMG_URL = "http://school-portal.example/android/getimages.php";
            readfromserver rd = new readfromserver();
            List<NameValuePair> val = new ArrayList<NameValuePair>();
            val.add(new BasicNameValuePair("orgid", orgid));
            // The reply is stored in the field and not returned, so onPostExecute reads Json and
            // ignores its own result parameter.
            Json = rd.makeServiceCall(IMG_URL, 2, val);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Built here because onPreExecute runs on the main thread; the dialog can be cancelled
            // with back while the request is still running.
            pg = new ProgressDialog(GalleryActivity.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(String result) {
            // Dismissed before parsing, on both the data and no-data paths.
            pg.dismiss();
            if (Json != null) {

                try {
                    // The reply must be a top-level JSON array whose objects carry the url and
                    // title keys. If an element is malformed, the JSONException stops the loop,
                    // and entries added before it stay in the lists.
                    JSONArray jsonObj = new JSONArray(Json);
                    // looping through all images
                    for (int i = 0; i < jsonObj.length(); i++) {
                        JSONObject jo=jsonObj.getJSONObject(i);
                        url.add(jo.getString(TAG_IMAGE_URL));
                        Name.add(" "+jo.getString(TAG_TITLE));
                        ga.setImageUrl(jo.getString(TAG_IMAGE_URL));
                        ga.setName(" "+jo.getString(TAG_TITLE));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // load() runs even after a parse error, so any entries parsed before the error are
                // still shown; with none parsed, load() only logs the exception it catches.
                load();
                super.onPostExecute(result);
            } else {
                pg.dismiss();
                // On the no-data path the lists stay empty and load() is not called, so next and
                // back just hit the catch blocks.
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

        }
    }
}
