/*
 * Shows a teacher the photo albums of one class division and acts as a drawer screen with a
 * role-dependent options menu. onCreate reads school and user settings from SharedPreferences,
 * themes the screen and trims the navigation menu by the stored user role. It then posts a click
 * on the load button, so FetchImageReport runs once the view is ready. FetchImageReport fetches
 * the album list in the background into the json field, then fills three index-aligned lists and
 * turns them into DataModel rows for the adapter. Tapping a row goes through the static
 * myOnClickListener to open TeacherGalleryGridview for that album. The balance menu item starts
 * AsynctaskRunner, which writes the same json field with an SMS balance reply.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.GalleryReportAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherGalleryReport extends CommonDrawer implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Holds display labels of the form "Album Name    : <album>", not web addresses. Together with
     * gallery (photo-count labels) and thumbnail (the "thump" values), entry i of each list comes
     * from JSON object i of the same response.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private final ArrayList<String> gallery = new ArrayList<>();
    private final ArrayList<String> thumbnail = new ArrayList<>();
    /**
     * Raw response body, written on the background thread and read back later. FetchImageReport
     * and AsynctaskRunner both write it, so it holds whichever reply arrived last.
     */
    private String json;
    /**
     * Role code from "userdetails". It selects both the drawer groups removed in onCreate and the
     * menu resource inflated in onCreateOptionsMenu.
     */
    private String user;
    /**
     * Progress dialog of the most recent FetchImageReport; each run replaces it with a new one.
     */
    SweetAlertDialog sDialog;
    private RecyclerView recyclerView;
    /**
     * Static, so it can be reached as TeacherGalleryReport.myOnClickListener without an instance.
     * Each onCreate replaces it, and onDestroy clears it only when the destroyed instance created
     * it.
     */
    public static View.OnClickListener myOnClickListener;
    /**
     * Shared loop counter, reused by both loops in onPostExecute.
     */
    int i = 0;
    Button btLoad;
    Context context;
    /**
     * servername, orgid and division build the album request URL. division is also handed on to
     * TeacherGalleryGridview.
     */
    private String servername, orgid,division;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        SharedPreferences colordetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String st = colordetails.getString("Color", "");
        // The "Color" preference must hold digits; a missing key yields "" and parseInt then
        // throws NumberFormatException.
        int colr = Integer.parseInt(st);
        String cce = colordetails.getString("cce", "");
        String h = colordetails.getString("1to5", "");

        // Called before setContentView so any theme it applies is in effect when the layout is
        // inflated.
        CommonFunctionCalls.setThemeApp(this, colr);
        setContentView(R.layout.activity_teacher_gallery_report);

        orgid = colordetails.getString("orgid", "");
        String im = colordetails.getString("URL", "");
        servername = colordetails.getString("servername", "");
        String onlinefees = colordetails.getString("onlinefees", "");
        // A fresh listener per instance, so onDestroy can tell which activity created the current
        // static value.
        myOnClickListener = new MyOnClickListener();
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        RelativeLayout nav = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_head);
        navigationView.setNavigationItemSelectedListener(this);
        // The header logo is loaded by Glide from the school's "URL" preference read above.
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this)
                .load(im)
                .into(imageView);
        SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
        user = sharedPreferences.getString("user","");
        division = sharedPreferences.getString("Division", "");
        Log.e("Division", division);
        btLoad = findViewById(R.id.load);
        // Load the report as soon as the button is laid out
        btLoad.post(new Runnable() {
            @Override
            public void run() {
                // The posted Runnable runs only after onCreate returns, so the click listener set
                // just below is already attached when this click fires.
                btLoad.performClick();
            }
        });
        btLoad.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click starts a new fetch; doInBackground clears the three lists before
                // requesting.
                new FetchImageReport().execute();
            }
        });

        // Maps the colour code to a header background. Code 5 and any unlisted value, for example
        // 12, fall through to sidenav5.
        switch (colr) {
            case 1:
                nav.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                nav.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                nav.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                nav.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                nav.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                nav.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                nav.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                nav.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                nav.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                nav.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                nav.setBackgroundResource(R.drawable.sidenav5);


        }


        Menu nav_Menu = navigationView.getMenu();


        // Role "1" keeps the admin group and hides the fee report when online fees are "N". Roles
        // "0" and "" keep only the signed-out items and hide logout. Role "2" keeps the
        // student-side items. Any other value leaves the menu untouched.
        switch (user) {
            case "1":
                nav_Menu.removeGroup(R.id.State);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);

                if (onlinefees.equals("N")) {

                    nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
                }


                break;
            case "0":
            case "":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);

                break;
            case "2":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                String publictab = colordetails.getString("PublicTabulation", "");
                // Global.studentId is set only on the role "2" path.
                Global.studentId = sharedPreferences.getString("StudId", "");

                // The "cce" setting decides which one of the cce, State and usa groups survives:
                // "N" keeps usa, "S" keeps State, and anything else keeps cce.
                switch (cce) {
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
                        if (h.equals("N")) {
                            nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                        }
                        break;
                }

                if (publictab.equals("N")) {
                    nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
                }
                break;

        }

        String track = colordetails.getString("tracking", "");
        String busname = sharedPreferences.getString("busname", "");
        // matches with a pattern containing no special characters compares the whole string, so
        // this is true only for the exact text "null". Either that value or an empty bus name
        // removes the tracker group.
        if (track.matches("null")) {
            nav_Menu.removeGroup(R.id.gpsttracker);
        }
        if (busname.matches("")) {
            nav_Menu.removeGroup(R.id.gpsttracker);
        }
        drawer();
    }

    private class MyOnClickListener implements View.OnClickListener {

        /**
         * Lets onDestroy check that the static listener still belongs to the instance being
         * destroyed.
         */
        TeacherGalleryReport owner() {
            return TeacherGalleryReport.this;
        }


        @Override
        public void onClick(View v) {
            removeItem(v);
        }


        private void removeItem(View v) {
            // v must be a row root view directly inside recyclerView. If it is not, the position
            // is RecyclerView.NO_POSITION and no view holder is found.
            int selectedItemPosition = recyclerView.getChildLayoutPosition(v);
            RecyclerView.ViewHolder viewHolder
                    = recyclerView.findViewHolderForLayoutPosition(selectedItemPosition);
            TextView textViewName
                    = viewHolder.itemView.findViewById(R.id.textViewName);
            String group = (String) textViewName.getText();
            // Strips the prefix added in onPostExecute to recover the album name, for example
            // "Album Name    : Sports" becomes "Sports". The prefix text, including its four
            // spaces, must match the one used there.
            String g = group.replace("Album Name    : ", "");

            Intent i = new Intent(TeacherGalleryReport.this, TeacherGalleryGridview.class);
            i.putExtra("Group", g);
            i.putExtra("division", division);
            startActivity(i);
            // Finishing here means Back from the grid screen does not return to this list.
            finish();


        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // An open drawer is closed first. Otherwise Back opens StudentActivity and finishes this
        // screen instead of returning to the previous one.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, StudentActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        // After action_refresh the new instance may already have replaced the static listener.
        // This check keeps that newer listener from being cleared.
        if (myOnClickListener instanceof MyOnClickListener
                && ((MyOnClickListener) myOnClickListener).owner() == this) {
            myOnClickListener = null;
        }
        super.onDestroy();
    }
    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground performs the
     * request, and onPostExecute parses the reply and installs a new adapter.
     */
    class FetchImageReport extends AsyncTask<String, String, String> {




        @Override
        protected String doInBackground(String... strings) {
            // Clearing on every run stops repeated loads from appending duplicate rows.
            url.clear();
            gallery.clear();
            thumbnail.clear();
            String getReportURL = servername + "/android/classgallerycategorytwo.php?orgid=" +
                    orgid + "&division=" +division;
            ReadFromServer readFromServer = new ReadFromServer();
            // The reply goes into the json field rather than the task result; onPostExecute reads
            // the field and ignores its own parameter.
            json = readFromServer.makeServiceCall(getReportURL, 2);
            return null;

        }

        @Override
        protected void onPreExecute() {

            // context is this activity, set in onCreate. Because the dialog is cancelable, Back
            // can hide it while the request keeps running.
            sDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sDialog.setTitle(getString(R.string.loading));
            sDialog.setContentText(getString(R.string.loading));
            sDialog.setCancelable(true);
            sDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            sDialog.dismiss();


            // A null reply only dismisses the dialog, so the adapter from any earlier load stays
            // on screen.
            if (json != null) {
                try {
                    // Expects a top-level array of objects with "album", "count" and "thump" keys;
                    // getString also turns numbers into text. For example,
                    // [{"album":"Sports","count":5,"thump":"t.jpg"}] yields one row labelled
                    // "Album Name    : Sports" and "No of Photos : 5". A missing key throws
                    // JSONException, which skips the adapter update and shows the toast.
                    JSONArray jsonArray = new JSONArray(json);

                    i = 0;



                    for (i = 0; i < jsonArray.length(); i++) {
                        JSONObject activityObject = jsonArray.getJSONObject(i);
                        String mainCat = "Album Name    : " + activityObject.getString("album");
                        String catcount = "No of Photos : " + activityObject.getString("count");

                        url.add(mainCat);
                        gallery.add(catcount);
                        thumbnail.add(activityObject.getString("thump"));

                    }
                    ArrayList<DataModel> gallerydetails = new ArrayList<>();
                    // The three lists were filled in the same loop, so they have equal sizes. The
                    // index i is passed as the row's number.
                    for (i = 0; i < url.size(); i++) {
                        gallerydetails.add(new DataModel(url.get(i), gallery.get(i), i, thumbnail.get(i)));

                    }

                    // A new adapter replaces the whole previous list on each load.
                    GalleryReportAdapter adapter = new GalleryReportAdapter(gallerydetails, TeacherGalleryReport.this);
                    recyclerView.setAdapter(adapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Unable to load the gallery", Toast.LENGTH_SHORT).show();
                }

                super.onPostExecute(s);


            } else {
                sDialog.dismiss();
            }

        }

    }




    /**
     * Checks the SMS account balance with the provider named in Global.PROVIDER, then reports the
     * result in an alert. sn carries the outcome from doInBackground to onPostExecute.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        private String balance;
        /**
         * Built when the task is constructed, using the activity context field.
         */
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);


        /**
         * Status flag. "nt" means offline and "Invalid" means the LM1 reply starts with "Auth";
         * any other value leads onPostExecute to show the balance.
         */
        String sn = "helllo";

        @Override
        protected String doInBackground(String... arg0) {
            String gsmsurl;

            String prov = Global.PROVIDER;
            String pwd = Global.PASSWORD;
            String pid = Global.SENDERID;
            // This local user (the SMS account name) hides the activity's user role field inside
            // this method.
            String user = Global.USERNAME;
            Log.e("then", prov + " " + pid);


            if (CommonFunctionCalls.isInternet(context)) {


                // The provider code picks the balance URL. "OTHER" uses Global.SENDERID as the
                // whole URL, and an unknown code leaves the URL null.
                switch (prov) {
                    case "LM1": {
                        gsmsurl = "https://www.businesssms.co.in/sms.aspx?ID="
                                + user + "&pwd=" + pwd;

                    }
                    break;
                    case "LM2": {
                        gsmsurl = "https://user.gjsms.net/api/v1/" + pwd + "/balance.json";

                    }

                    break;
                    case "LM3": {

                        gsmsurl = "https://www.full2ads.com/app/miscapi/"
                                + pwd + "/getBalance/true/";
                    }
                    break;

                    case "OTHER": {
                        gsmsurl = Global.SENDERID;
                    }
                    break;

                    case "LM4": {

                        gsmsurl = "https://alerts.velsarel.net/api/v4/?method=account.credits&api_key=" + pwd;

                    }
                    break;
                    case "LM5": {


                        gsmsurl = "https://lm5.velsarel.net/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + user + "&api_password=" + pwd;

                    }
                    break;

                    case "LM6": {
                        gsmsurl = "https://lm6.velsarel.net/creditsleft/" + user + "/" + pwd + "/T";

                    }
                    break;

                    default:
                        gsmsurl=null;

                }
            } else {
                // Offline: returns before any request, and onPostExecute shows the no-connection
                // alert.
                sn = "nt";
                gsmsurl=null;
                return null;
            }
            MyHandler jsonParser = new MyHandler();

            // Overwrites the json field that FetchImageReport also uses.
            json = jsonParser.makeServiceCall(gsmsurl);


            // Each provider answers in its own format
            switch (prov) {
                case "LM1": {
                    // Needs a reply of at least four characters; the balance shown is just its
                    // first four.
                    balance = json.substring(0, 4);
                    if (balance.equals("Auth")) {
                        sn = "Invalid";
                    }
                }
                break;
                case "LM2": {
                    // Takes the piece after the first ," and then its text after the first colon.
                    // Example: {"a":"x","b":150,"c":1} gives the piece b":150, so the balance is
                    // 150.
                    String balance1 = json.split(",\"")[1];
                    balance = balance1.split(":")[1];
                    Log.e("here", balance);
                }

                break;
                case "LM3": {

                    // Drops the array brackets, takes the third comma-separated field, keeps the
                    // text after its colon and removes the quotes. Example:
                    // [{"a":1,"b":2,"c":"75"}] gives "c":"75", so the balance is 75. The last
                    // replace removes the two characters slash and n, not a newline.
                    json = json.replace("[{", "");
                    json = json.replace("}]", "");
                    String balance1 = json.split(",")[2];
                    String balance2 = balance1.split(":")[1];
                    String balance3 = balance2.replace("\"", "");
                    balance = balance3.replace("/n", "");

                }
                break;
                case "LM4": {

                    // Any reply containing "suspended" is reported as a zero balance without
                    // parsing.
                    if (json.contains("suspended")) {
                        balance = "0";
                    } else
                        try {
                            JSONObject object = new JSONObject(json);
                            // "data" is read as text and stripped of braces, quotes, colons and
                            // the word credits. Example: {"data":{"credits":500}} gives 500.
                            balance = object.getString("data");
                            Log.e("here", balance);
                            String bal1 = balance.replace("{", "");
                            String bal2 = bal1.replace("\"", "");
                            String bal3 = bal2.replace("}", "");
                            String bal4 = bal3.replace(":", "");
                            balance = bal4.replace("credits", "");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            balance = "not available";
                        }

                }


                break;
                case "LM5": {
                    // Removes the literal two-character text /n and shows the rest of the reply as
                    // the balance; LM6 does the same.
                    json = json.replace("/n", "");
                    balance = json;

                }
                break;

                case "LM6": {


                    json = json.replace("/n", "");
                    balance = json;
                }
                break;
                case "OTHER": {
                    // Any provider code without a case here leaves balance null.
                    balance = json;
                }
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setTitle("Checking..");
            dialog.setContentText("Please Wait");
            dialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismisses the progress dialog field; the local builders below are separate objects
            // with the same name.
            dialog.dismiss();
            if (sn.equals("nt")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(TeacherGalleryReport.this);
                dialog.setTitle("No Internet Connection");
                dialog.setMessage("You are offline please check your internet connection");
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            } else if (sn.equals("Invalid")) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(TeacherGalleryReport.this);
                dialog.setTitle("Authorisation Failed");
                dialog.setMessage("Invalid Combination Found");
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(TeacherGalleryReport.this);
                dialog.setTitle("Information");
                dialog.setMessage("Your Current Sms Balance is " + balance);
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.create().show();
            }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Role "1" gets the admin menu and "2" the home menu. "0", "" and any other value get the
        // main menu.
        switch (user) {
            case "1":
                getMenuInflater().inflate(R.menu.admin, menu);
                break;
            case "2":
                getMenuInflater().inflate(R.menu.home, menu);
                break;
            default:
                getMenuInflater().inflate(R.menu.main, menu);
        }


        return true;
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only logs the stored "noti" value; the menu itself is not changed.
        SharedPreferences tok = getSharedPreferences("tokn", MODE_PRIVATE);
        String notif = tok.getString("noti", "");
        Log.e("noti", notif);

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cases ending in break fall through to the superclass call at the end. Cases that return
        // true stop there.
        switch (item.getItemId()) {
            case R.id.action_bal:
                new AsynctaskRunner().execute();
                break;
            case R.id.action_home:
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i);
                finish();
                return true;
            case R.id.action_voicesmslog:
                SharedPreferences dis = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
                String path = dis.getString("path", "");
                // Only the exact stored text "null" counts as no log file; any other value is
                // opened as a file path.
                if (path.matches("null")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();

                } else {

                    File file = new File(path);

                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The authority string must match the FileProvider declared for the app. The
                    // read-grant flag lets the viewing app open the content URI.
                    intent.setDataAndType(FileProvider.getUriForFile(TeacherGalleryReport.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }

                break;
            case R.id.action_smslog:
                Intent s = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(s);
                finish();

                break;
            case R.id.action_refresh:
                // Finishing and restarting the same intent, with animations turned off, builds a
                // fresh instance that reloads the albums.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_admin:
                Intent a = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(a);
                finish();

                return true;
            case R.id.action_gallery:
                Intent y = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(y);
                finish();

                return true;
            case R.id.action_aboutus:
                SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                String aboutus = sharedPreferences.getString("aboutus", "");
                Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
                startActivity(i1);
                return true;
            case R.id.logout:
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sharedPreferences3 = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences3.edit();

                // Sets the role to "0", the same value onCreate treats as signed out, before
                // tracking data is cleared and the login screen opens.
                editor.putString("user", "0");

                editor.apply();
                AppPreferences p = new AppPreferences(this);
                p.removeAdminTracking();
                startActivity(in);
                finish();
                return true;

            case R.id.action_login:
                Intent j = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(j);
                finish();
                return true;
            case R.id.action_settings:

                Intent g = new Intent(getApplicationContext(), Settings.class);
                startActivity(g);
                finish();

                return true;

        }
        return super.onOptionsItemSelected(item);
    }


}
