/*
 * Shows a student's report card as a list of captions and values fetched from the school server,
 * and lets the user save the matching PDF through the system download manager. onCreate reads
 * school and user settings from shared preferences, trims the navigation drawer to match them,
 * applies the colour theme and starts ClsReportCard; the refresh menu item starts a new one.
 * ClsReportCard posts orgid, Global.studentId and Global.sectionId to reportcard.php, then on the
 * UI thread parses the reply into the caption and data lists and keeps the row whose subject is
 * "pdf link" as resultdownd. The download button is shown only when resultdownd is non-empty, and
 * downloadSomething enqueues that URL and polls its status on a worker thread.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.ReportAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares click and checked-change listener interfaces whose bodies are empty; the download
 * button uses its own lambda instead.
 */
public class ReportCardActivity extends CommonDrawer  implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * orgid and servername come from the SchoolDetails preferences in onCreate; json holds the raw
     * server reply, written in ClsReportCard.doInBackground and read in onPostExecute.
     */
    private String orgid,json,servername;
    private ListView reportcard;
    private Button bdwld;

    /**
     * orders receives every parsed row, including the pdf link row; caption and data receive the
     * same rows without it, kept index-aligned for ReportAdapter.
     */
    private final ArrayList<clsprofile> orders=new ArrayList<clsprofile>();
    private final ArrayList<String> caption=new ArrayList<String>();
    private final ArrayList<String> data=new ArrayList<String>();
    /**
     * URL of the report PDF, taken from the reply row whose subject is "pdf link"; reset to null
     * before each parse and used as the DownloadManager source.
     */
    private String resultdownd;
    Intent intent;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences SPF = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The stored colour id must be a decimal integer string, because parseInt throws
        // NumberFormatException on an empty or missing value; ids 1 to 11 pick a theme colour
        // further down.
        int  mcolorid = Integer.parseInt(SPF.getString("Color", ""));
        context=this;
        CommonFunctionCalls.setThemeApp(ReportCardActivity.this,mcolorid);
        setContentView(R.layout.activity_reportcard);
        orgid = SPF.getString("orgid", "");
        String dispcce = SPF.getString("cce", "");
        String dispfees = SPF.getString("fees", "");
        String logopath = SPF.getString("URL", "");
        String disp1to5 = SPF.getString("1to5", "");
        servername = SPF.getString("servername", "");
        String displaywwork = SPF.getString("homework", "");
        String onlinefees = SPF.getString("onlinefees", "");
        String diary = SPF.getString("diary", "");
        String displayattanence = SPF.getString("attendance", "");
        String publicTabulation = SPF.getString("PublicTabulation", "");
        NavigationView navigationView = findViewById(R.id.nav_view);
        bdwld = findViewById(R.id.dwld);

        View headerview = navigationView.getHeaderView(0);
        RelativeLayout navhead = headerview.findViewById(R.id.nav_head);
        CommonFunctionCalls.setThemeApp(ReportCardActivity.this, mcolorid);
        SharedPreferences sp1 = getSharedPreferences("userdetails", MODE_PRIVATE);
        String type = sp1.getString("user", "");
        // Student and section ids go into the shared Global fields, which the background request
        // and the download file name read later.
        Global.studentId = sp1.getString("StudId", "");
        Global.sectionId = sp1.getString("SecId", "");

        // Hide navigation entries according to the school's settings and user type
        Menu navMenu = navigationView.getMenu();
        String tracking = SPF.getString("tracking","");
        // matches compares against the whole string as a regex, so this is true only when the
        // stored value is exactly the text null.
        if(tracking.matches("null"))
        {
            navMenu.removeGroup(R.id.gpsttracker);
        }
        // User types 1 and 2 get different menus; any other value skips both branches.
        if(type.equals("1"))
        {
            navMenu.removeGroup(R.id.State);
        }
        else if(type.equals("2"))
        {
            String bus = sp1.getString("busname","");
            // For a type 2 user with an empty bus name the tracking group is removed as well,
            // whatever the tracking setting.
            if(bus.matches(""))
            {
                navMenu.removeGroup(R.id.gpsttracker);
            }
            navMenu.removeGroup(R.id.Admin_grp);
            navMenu.findItem(R.id.nav_home).setVisible(false);
            navMenu.findItem(R.id.nav_login).setVisible(false);
        }
        if(displaywwork.equals("N"))
        {
            hideItem();
        }
        if (onlinefees.equals("N"))
        {
            navMenu.removeGroup(R.id.onlinefees);
        }
        if(dispfees.equals("N"))
        {
            navMenu.findItem(R.id.nav_fees).setVisible(false);
            navMenu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // cce setting S keeps the State group, N keeps the usa group, and any other value,
        // including empty, keeps the cce group and may also hide the 1to5 item.
        switch (dispcce) {
            case "S":
                navMenu.removeGroup(R.id.cce);
                navMenu.removeGroup(R.id.usa);
                break;
            case "N":
                navMenu.removeGroup(R.id.cce);
                navMenu.removeGroup(R.id.State);

                break;
            default:
                navMenu.removeGroup(R.id.usa);
                navMenu.removeGroup(R.id.State);
                if(disp1to5.equals("N")) {
                    navMenu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }
        if(publicTabulation.equals("N")) {
            navMenu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if(diary.equals("N"))
        {
            navMenu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if(displayattanence.equals("N"))
        {
            navMenu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        View navview = navigationView.getHeaderView(0);
        ImageView img1 = navview.findViewById(R.id.imageView);
        // Loads the school logo from the stored URL into the drawer header image.
        Glide.with(this)
                .load(logopath)
                .into(img1);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);



        reportcard=findViewById(R.id.reportlist);
        // The fetch starts before the drawer is wired; its results reach the list only in
        // onPostExecute on the UI thread.
        ClsReportCard lsr=new ClsReportCard();
        lsr.execute();
//Drawer Code

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        //end drawer code
        drawer();
        // Theme ids 1 to 11 colour the download button and pick the drawer header background; any
        // other id leaves both at their layout defaults.
        switch(mcolorid)
        {
            case 1:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack1));
                navhead.setBackgroundResource(R.drawable.sidenav1);break;
            case 2:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack2));
                navhead.setBackgroundResource(R.drawable.sidenav2);break;
            case 3:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack3));
                navhead.setBackgroundResource(R.drawable.sidenav3);break;
            case 4:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack4));
                navhead.setBackgroundResource(R.drawable.sidenav4);break;
            case 5:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack5));
                navhead.setBackgroundResource(R.drawable.sidenav5);break;
            case 6:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack6));
                navhead.setBackgroundResource(R.drawable.sidenav6);break;
            case 7:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack7));
                navhead.setBackgroundResource(R.drawable.sidenav7);break;
            case 8:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack8));
                navhead.setBackgroundResource(R.drawable.sidenav8);break;
            case 9:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack9));
                navhead.setBackgroundResource(R.drawable.sidenav9);break;
            case 10:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack10));
                navhead.setBackgroundResource(R.drawable.sidenav10);break;
            case 11:  bdwld.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack11));
                navhead.setBackgroundResource(R.drawable.sidenav11);break;
        }
        // Clicks go straight to downloadSomething, which uses resultdownd as the latest fetch left
        // it.
        bdwld.setOnClickListener(v->{
            downloadSomething();
        });
    }
    private void downloadSomething() {
        // When offline nothing is enqueued and an error dialog is shown instead.
        if(isNetworkAvailable()) {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(resultdownd));
            request.setDescription("Downloading result please wait");
            request.setTitle("result.pdf");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved file is named after the student id, e.g. student 1024 gives
            // Downloads/1024.pdf, while the notification title stays result.pdf.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Global.studentId + ".pdf");

            // get download service and enqueue file
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            // enqueue returns the id that the polling thread uses to query this one download.
            long download = manager.enqueue(request);
            // Poll the download status until it completes or fails
            new Thread(() -> {
                // The worker thread polls the download row for this id; the loop ends when the row
                // is gone, the status is successful, or statusMessage reports failure.
                boolean downloading = true;

                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(download);

                    Cursor cursor = manager.query(q);
                    // An empty cursor means no row exists for this id any more, so polling stops.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }

                    if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }

                    runOnUiThread(() -> {
                    });

                    Log.e("here", statusMessage(cursor));
                    // Failure is detected through the exact text statusMessage returns for
                    // STATUS_FAILED, so changing that text would stop this loop from ending on
                    // failure.
                    if (statusMessage(cursor).matches("Download failed!")) {
                        downloading = false;
                    }

                    // Each pass closes its cursor, including the pass that ends the loop.
                    cursor.close();
                }

            }).start();
        }else{
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection Found")
                    .setContentText("A valid internet connection required to perform this operation")
                    .setConfirmText("ok")
                    .setConfirmClickListener(SweetAlertDialog::dismiss)
                    .show();
        }
    }
    /**
     * Hides only the homework entry; onCreate calls it when the homework setting is N.
     */
    private void  hideItem()
    {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }
//drawer
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise it opens MainActivity and finishes this
        // screen.
        if(drawer.isDrawerOpen(GravityCompat.START)){
            drawer.closeDrawer(GravityCompat.START);
        }else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    //end drawer
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();

                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(),GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_aboutus:
                // Opens the school's about-us address, read from preferences, with an ACTION_VIEW
                // intent.
                SharedPreferences sp= getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String aboutus=sp.getString("aboutus","");
                intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(aboutus));
                startActivity(intent);
                return true;
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Logout stores user as 0 in userdetails, calls removeAdminTracking and clears
                // Global.studentId before opening the login screen.
                SharedPreferences.Editor editor=getSharedPreferences("userdetails",MODE_PRIVATE).edit();
                editor.putString("user","0");
                editor.apply();
                new AppPreferences(ReportCardActivity.this).removeAdminTracking();
                Global.studentId=null;
                startActivity(intent);
                finish();
                return true;
            case R.id.action_refresh:
                // Refresh creates a new task because an AsyncTask instance can be executed only
                // once.
                ClsReportCard ls=new ClsReportCard();
                ls.execute();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * doInBackground runs off the UI thread and only stores the reply in json; onPreExecute and
     * onPostExecute run on the UI thread and handle the progress dialog, lists and button.
     */
    class ClsReportCard extends AsyncTask<String,String,String>
    {
        ProgressDialog pg;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sr=new ReadFromServer();
            List<NameValuePair> para=new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("orgid", orgid));
            para.add(new BasicNameValuePair("stdid", Global.studentId));
            para.add(new BasicNameValuePair("secid",Global.sectionId));
            // The reply is kept in the activity field rather than returned, so onPostExecute reads
            // json; a null value is handled there as no data received.
            json=sr.makeServiceCall(servername+"/android/reportcard.php",2,para);
            return null;
        }
        protected void onPreExecute() {
            super.onPreExecute();
            pg = new ProgressDialog(ReportCardActivity.this);
            pg.setTitle("Loading");
            pg.setMessage("Loading");
            pg.show();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            // Lists and the PDF link are reset before parsing so that a refresh neither appends to
            // nor keeps the previous result.
            orders.clear();
            caption.clear();
            data.clear();
            resultdownd = null;
            Log.e("here",String.valueOf(json));
            if(json!=null)
            {
                try {
                    // Expects a JSON array of objects with string subject and value keys; e.g.
                    // [{subject:Maths,value:A},{subject:pdf link,value:U}] yields one list row
                    // Maths/A and sets resultdownd to U.
                    JSONArray ar = new JSONArray(json);
                    for (int i = 0; i < ar.length(); i++) {
                        JSONObject c = ar.getJSONObject(i);
                        orders.add(new clsprofile( c.getString("subject"),
                                c.getString("value")));
                        // matches is a whole-string regex, so only a subject exactly equal to pdf
                        // link is taken as the download row, and that row is kept out of the
                        // visible list.
                        if(c.getString("subject").matches("pdf link"))
                        {
                            resultdownd=c.getString("value");
                        }
                        else {
                            caption.add(c.getString("subject"));
                            data.add(c.getString("value"));
                        }
                    }
                    // With no rows left after the pdf link is removed, no new adapter is set, so
                    // the list keeps whatever it showed before.
                    if(!data.isEmpty()) {
                        Log.e("het", String.valueOf(resultdownd));
                        ReportAdapter adapter = new ReportAdapter(ReportCardActivity.this,data,caption);
                        reportcard.setAdapter(adapter);
                    }

                }catch (JSONException e) {
                    // A malformed reply or a missing subject or value key ends up here; rows
                    // parsed before the error stay in the lists but no adapter is set for them.
                    e.printStackTrace();
                    new SweetAlertDialog(ReportCardActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText("Unable to load report card")
                            .setConfirmText("ok")
                            .setConfirmClickListener(SweetAlertDialog::dismiss)
                            .show();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");

            }
            // Button visibility follows the latest parse: hidden when no link was found, including
            // when the reply was null.
            if(resultdownd==null || resultdownd.length()==0)
            {
                bdwld.setVisibility(View.INVISIBLE);
            }
            else {
                bdwld.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);

        }
    }
    /**
     * True only when an active network exists and reports itself connected; checked before a
     * download is enqueued.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    /**
     * Maps the cursor's DownloadManager status to a message; any status outside the five listed
     * keeps the default text, and the polling loop compares the failure text.
     */
    private String statusMessage(Cursor c) {
        String msg = "Download is nowhere in sight";
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        switch (status) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;
            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;
            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;
            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;
            default:
                break;
        }
        return msg;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View v) {

    }
}
