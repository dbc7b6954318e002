/*
 * Shows a list of photo-album categories for the logged-in school, together with the navigation
 * drawer and options menu this screen shares with others. onCreate reads school and user settings
 * from SharedPreferences, applies the stored theme, wires the drawer, removes menu groups
 * according to the stored user role, and then starts FetchImage through a posted click on the load
 * button. FetchImage downloads the category JSON in the background into the json field, then on
 * the main thread fills three parallel lists and turns them into DataModel rows for CustomAdapter.
 * The options menu opens other screens, writes "0" as the user role on logout, and runs
 * AsynctaskRunner, which fetches an SMS balance and parses it differently for each value of
 * Global.PROVIDER.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.velsarel.eschoolsolution.class_adapter.CustomAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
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

/**
 * Extends TeacherDrawer, which supplies teacherdrawer() and is registered below as the navigation
 * item listener; the onClick and onCheckedChanged callbacks required by the implemented interfaces
 * do nothing here.
 */
public class TeacherCommonGalleryActivity extends TeacherDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RecyclerView recyclerView;
    /**
     * Holds the formatted album-name labels, not addresses; url, gallary and thumbnail are
     * parallel lists filled together, so index i in each describes the same album.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private final ArrayList<String> gallary = new ArrayList<>();
    private final ArrayList<String> thumbnail = new ArrayList<>();
    Context context;
    SharedPreferences schoolDetails;
    /**
     * Written by FetchImage.doInBackground and read by its onPostExecute; a null value there means
     * nothing is parsed or shown.
     */
    private String json;
    private String orgid, servername;
    private String user;
    private Button load;
    /**
     * Shared loop counter for both loops in FetchImage.onPostExecute, so it keeps the last loop's
     * end value between loads.
     */
    int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored theme number is used twice: for the app theme before setContentView inflates
        // the layout, and later to pick the drawer header background.
        int theme = Integer.parseInt(schoolDetails.getString("Color", ""));
        String cce = schoolDetails.getString("cce", "");
        String onefive = schoolDetails.getString("1to5", "");
        CommonFunctionCalls.setThemeApp(this, theme);
        setContentView(R.layout.activity_gallery);
        orgid = schoolDetails.getString("orgid", "");
        // Local variable that shadows the url field; it holds the drawer header image address that
        // Glide loads below.
        String url = schoolDetails.getString("URL", "");
        servername = schoolDetails.getString("servername", "");
        String online = schoolDetails.getString("onlinefees", "");
        // vertical RecyclerView
        recyclerView = findViewById(R.id.my_recycler_view);
        // use this setting to improve performance if you know that changes in content do not change the children in the adapter
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout headlayout = navigationView.getHeaderView(0).findViewById(R.id.nav_head_blank);
        navigationView.setNavigationItemSelectedListener(this);
        ImageView header = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(url).into(header);
        load = findViewById(R.id.load);
        // The posted click runs after onCreate has returned, so by then the listener set on the
        // next line exists; the gallery therefore loads once on opening, and the button can reload
        // it later.
        load.post(() -> load.performClick());
        load.setOnClickListener(v -> new FetchImage().execute());
        // Theme values 1–4 and 6–11 choose the matching sidenav drawable, and any other value,
        // including 5 and 0, uses sidenav5; placing default among the cases does not change which
        // case matches.
        switch (theme) {
            case 1:
                headlayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                headlayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                headlayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                headlayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            default:
                headlayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                headlayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                headlayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                headlayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                headlayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                headlayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                headlayout.setBackgroundResource(R.drawable.sidenav11);
                break;
        }
        SharedPreferences userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        user = userdetails.getString("user", "");
        Menu m = navigationView.getMenu();
        // The role string decides which drawer groups survive. "" and "0" both mean no login, so
        // the logout item is hidden. "1" is the role that gets R.menu.admin in
        // onCreateOptionsMenu, and "2" gets R.menu.home. Any other value removes nothing.
        switch (user) {
            case "":
            case "0":
                m.removeGroup(R.id.Admin_grp);
                m.removeGroup(R.id.home_grp);
                m.removeGroup(R.id.cce);
                m.removeGroup(R.id.usa);
                m.removeGroup(R.id.onlinefees);
                m.removeGroup(R.id.gpsttracker);
                m.findItem(R.id.nav_logout).setVisible(false);
                break;
            case "1":
                m.removeGroup(R.id.gpsttracker);
                m.removeGroup(R.id.State);
                m.removeGroup(R.id.home_grp);
                m.removeGroup(R.id.cce);
                m.removeGroup(R.id.usa);
                m.removeGroup(R.id.onlinefees);
                m.findItem(R.id.nav_home).setVisible(false);
                m.findItem(R.id.nav_login).setVisible(false);
                // Only the exact value "N" hides the fee report item; an empty or missing setting
                // leaves it visible.
                if (online.equals("N"))
                    m.findItem(R.id.nav_feereport).setVisible(false);
                break;
            case "2":
                String display_gps = schoolDetails.getString("tracking", "");
                String bus_name = userdetails.getString("busname", "");
                // matches() needs the whole string to match, so this is true only when the
                // tracking setting is the literal text "null". The tracker group is also removed
                // when no bus name is stored.
                if (display_gps.matches("null"))
                    m.removeGroup(R.id.gpsttracker);
                if (bus_name.matches(""))
                    m.removeGroup(R.id.gpsttracker);
                String tab = schoolDetails.getString("PublicTabulation", "");
                // Side effect: publishes the stored student id through Global so that other
                // screens can read it.
                Global.studentId = userdetails.getString("StudId", "");
                m.removeGroup(R.id.Admin_grp);
                m.findItem(R.id.nav_home).setVisible(false);
                m.findItem(R.id.nav_login).setVisible(false);
                // cce "S" keeps the State group, "N" keeps the usa group, and any other value
                // keeps the cce group. In that last case the 1to5 item is hidden when its setting
                // is "N".
                switch (cce) {
                    case "S":
                        m.removeGroup(R.id.cce);
                        m.removeGroup(R.id.usa);
                        break;
                    case "N":
                        m.removeGroup(R.id.cce);
                        m.removeGroup(R.id.State);
                        break;
                    default:
                        m.removeGroup(R.id.usa);
                        m.removeGroup(R.id.State);
                        if (onefive.equals("N"))
                            m.findItem(R.id.nav_1to5).setVisible(false);
                        break;
                }
                if (tab.equals("N"))
                    m.findItem(R.id.nav_marklist).setVisible(false);
                break;
        }
        teacherdrawer();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already closed does it return
        // to MainActivity, finishing this screen so it is not kept on the back stack.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);
        else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only logs the stored "noti" value; returning true keeps the menu displayed.
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("tokn", MODE_PRIVATE);
        String val = sharedPreferences.getString("noti", "");
        Log.e("noti", val);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (user.equals("1"))
            getMenuInflater().inflate(R.menu.admin, menu);
        else if (user.equals("2"))
            getMenuInflater().inflate(R.menu.home, menu);
        else
            getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most cases return true after starting a screen. action_bal, action_smslog and
        // action_voicesmslog break instead and so also reach the superclass call at the end.
        // Unknown items return true without further handling.
        switch (item.getItemId()) {
            case R.id.logout:
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing "0" rather than removing the key gives the same drawer pruning as a
                // fresh install, because onCreate treats "" and "0" alike.
                editor.putString("user", "0");
                editor.apply();
                // Also clears admin tracking data through AppPreferences before the login screen
                // opens.
                new AppPreferences(this).removeAdminTracking();
                startActivity(intent);
                finish();
                return true;
            case R.id.action_login:
                Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent1);
                finish();
                return true;
            case R.id.action_home:
                Intent intent2 = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent2);
                finish();
                return true;
            case R.id.action_gallery:
                Intent intent3 = new Intent(getApplicationContext(), TeacherCommonGalleryActivity.class);
                startActivity(intent3);
                finish();
                return true;
            case R.id.action_aboutus:
                String aboutus = schoolDetails.getString("aboutus", "");
                // Opens the stored about-us address in whatever app handles ACTION_VIEW for that
                // URI.
                Intent intent6 = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
                startActivity(intent6);
                return true;
            case R.id.action_settings:
                Intent intent7 = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent7);
                finish();
                return true;
            case R.id.action_admin:
                Intent intent8 = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent8);
                finish();
                return true;
            case R.id.action_bal:
                new AsynctaskRunner().execute();
                break;
            case R.id.action_refresh:
                // Restarts this screen with its own intent; the zero transitions stop the finish
                // and the restart from animating, and onCreate runs again, reloading the gallery.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_smslog:
                Intent intent9 = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent9);
                finish();
                break;
            case R.id.action_voicesmslog:
                SharedPreferences sharedPreferences1 = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
                String path = sharedPreferences1.getString("path", "");
                // The stored path is checked against the literal text "null"; any other value is
                // treated as a log file path.
                if (path.matches("null")) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                    pDialog.setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File file = new File(path);
                    Intent intent10 = new Intent();
                    intent10.setAction(android.content.Intent.ACTION_VIEW);
                    // The file is exposed through the app's FileProvider authority as a content
                    // URI; FLAG_GRANT_READ_URI_PERMISSION on the next line lets the receiving
                    // viewer read it.
                    intent10.setDataAndType(FileProvider.getUriForFile(TeacherCommonGalleryActivity.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent10);
                }
                break;
            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the SMS balance and shows it in a dialog. The status field carries the outcome to
     * onPostExecute: "nt" means offline, "Invalid" means rejected credentials, and any other
     * value, including the initial placeholder, means the balance is shown.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        String status = "helllo";
        String balance;
        /**
         * The progress dialog is built when the task object is created, which happens on the main
         * thread in onOptionsItemSelected.
         */
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(TeacherCommonGalleryActivity.this, SweetAlertDialog.PROGRESS_TYPE);

        @Override
        protected String doInBackground(String... params) {
            String provider = Global.PROVIDER;
            String password = Global.PASSWORD;
            String senderid = Global.SENDERID;
            String username = Global.USERNAME;
            String uri = null;
            Log.e("then", provider + " " + senderid + " " + username);
            if (CommonFunctionCalls.isInternet(context)) {
                // Builds the balance request for each provider from the Global credentials; for
                // "OTHER", Global.SENDERID is used as the whole request address.
                switch (provider) {
                    case "LM1":
                        uri = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                        break;
                    case "LM2":
                        uri = "https://user.sms-gateway-two.example/api/v1/" + password + "/balance.json";
                        break;
                    case "LM3":
                        uri = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                        break;
                    case "LM4":
                        uri = "https://alerts.sms-gateway-four.example/api/v4/?method=account.credits&api_key=" + password;
                        break;
                    case "LM5":
                        uri = "https://lm5.sms-gateway-five.example/api/api.php?ver=1&mode=1&action=get_balance&" +
                                "route=2&login_name=" + username + "&api_password=" + password;
                        break;
                    case "LM6":
                        uri = "https://lm6.sms-gateway-six.example/creditsleft/" + username + "/" + password + "/T";
                        break;
                    case "OTHER":
                        uri = Global.SENDERID;
                        Log.e("here", uri);
                        break;
                }
            } else {
                status = "nt";
                return null;
            }
            MyHandler sh = new MyHandler();
            String jsonStr = sh.makeServiceCall(uri);
            switch (provider) {
                case "LM1":
                    // LM1 keeps at most the first four characters, and Math.min stops substring
                    // from going past a shorter reply; for example, "Auth failed" gives "Auth",
                    // which marks the result as invalid, while "1520" is shown as the balance.
                    balance = jsonStr.substring(0, Math.min(4, jsonStr.length()));
                    if (balance.equals("Auth"))
                        status = "Invalid";
                    break;
                case "LM2":
                    // LM2 takes the second piece after splitting on the two characters comma and
                    // quote, then the text after its first colon; for example,
                    // {"status":"ok","balance":250,"x":1} gives the piece balance":250, which
                    // yields 250.
                    balance = jsonStr.split(",\"")[1]
                            .split(":")[1];
                    Log.e("here", balance);
                    break;
                case "LM3":
                    // LM3 strips the array brackets, takes the third comma-separated field and
                    // keeps its value without quotes; for example,
                    // [{"a":"1","b":"2","credits":"300"}] gives "credits":"300", which yields 300.
                    // The last replace removes the two-character text /n, not a newline.
                    balance = jsonStr.replace("[{", "")
                            .replace("}]", "")
                            .split(",")[2]
                            .split(":")[1]
                            .replace("\"", "")
                            .replace("/n", "");
                    break;
                case "LM4":
                    // A reply containing "suspended" is shown as a zero balance without parsing.
                    if (jsonStr.contains("suspended")) {
                        balance = "0";
                    } else {
                        JSONObject jsonObj = null;
                        try {
                            jsonObj = new JSONObject(jsonStr);
                            String data = jsonObj.getString("data");
                            Log.e("here", data);
                            // The "data" value is read as text and has braces, quotes, colons and
                            // the word credits removed; for example, {"credits":"120"} becomes
                            // 120.
                            balance = data.replace("{", "")
                                    .replace("\"", "")
                                    .replace("}", "")
                                    .replace(":", "")
                                    .replace("credits", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // If the reply is not valid JSON, the raw reply is shown as the
                            // balance.
                            balance = jsonStr;
                        }
                    }

                    break;
                case "LM5":
                case "LM6":
                    // LM5 and LM6 replies are shown as they are, apart from removing the literal
                    // text /n.
                    balance = jsonStr.replace("/n", "");
                    break;
                case "OTHER":
                    balance = jsonStr;
                    break;
            }
            // The return value is unused; the results reach onPostExecute through the status and
            // balance fields.
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            sweetAlertDialog.setTitle("Checking..");
            sweetAlertDialog.setContentText("Please Wait");
            sweetAlertDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed first so that exactly one result dialog follows,
            // chosen by status.
            sweetAlertDialog.dismiss();
            if (status.equals("nt")) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                        TeacherCommonGalleryActivity.this);
                alertDialog2.setTitle("No Internet Connection");
                alertDialog2.setMessage("You are offline please check your internet connection");
                alertDialog2.setIcon(R.drawable.ic_info_outline_black_24dp);
                alertDialog2.setPositiveButton("Ok",
                        (dialog, which) -> dialog.dismiss());
                AlertDialog alert = alertDialog2.create();
                alert.show();
            } else if (status.equals("Invalid")) {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                        TeacherCommonGalleryActivity.this);
                alertDialog2.setTitle("Authorisation Failed");
                alertDialog2.setMessage("Invalid Combination Found");
                alertDialog2.setIcon(R.drawable.ic_info_outline_black_24dp);
                alertDialog2.setPositiveButton("Ok",
                        (dialog, which) -> dialog.dismiss());
                AlertDialog alert = alertDialog2.create();
                alert.show();
            } else {
                AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(
                        TeacherCommonGalleryActivity.this);
                alertDialog2.setTitle("Information");
                alertDialog2.setMessage("Your Current Sms Balance is " + balance);
                alertDialog2.setIcon(R.drawable.ic_info_outline_black_24dp);
                alertDialog2.setPositiveButton("Ok",
                        (dialog, which) -> dialog.dismiss());
                AlertDialog alert = alertDialog2.create();
                alert.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Loads the album categories for the school's orgid and shows them. The network call runs on
     * the background thread, while parsing and setting the adapter happen in onPostExecute on the
     * main thread.
     */
    class FetchImage extends AsyncTask<String, String, String> {
        SweetAlertDialog sweetAlertDialog;

        @Override
        protected String doInBackground(String... params) {
            // The three lists are cleared before each load, so reloading with the button replaces
            // the rows instead of adding to them.
            url.clear();
            gallary.clear();
            thumbnail.clear();
            // The request is built from the stored servername and orgid; when both are empty, the
            // address is only the relative PHP path.
            String URL = servername + "/android/gallerycategory.php?orgid=" + orgid;
            ReadFromServer readFromServer = new ReadFromServer();
            json = readFromServer.makeServiceCall(URL, 2);
            return null;
        }

        @Override
        protected void onPreExecute() {
            sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitle(getString(R.string.loading));
            sweetAlertDialog.setContentText("Loading");
            // The loading dialog can be cancelled by the user, but the download keeps running and
            // onPostExecute still dismisses it.
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            sweetAlertDialog.dismiss();
            if (json != null) {
                try {
                    JSONArray ja = new JSONArray(json);
                    // Each array element must have album, count and thump keys; a missing key
                    // makes getString throw, which skips the adapter update and shows the error
                    // dialog. For example, {"album":"Sports","count":"12","thump":"t.jpg"} becomes
                    // the labels "Album Name    : Sports" and "No of Photos : 12" with thumbnail
                    // t.jpg.
                    for (i = 0; i < ja.length(); i++) {
                        JSONObject jo = ja.getJSONObject(i);
                        String name = "Album Name    : " + jo.getString("album");
                        String count = "No of Photos : " + jo.getString("count");
                        String thump = jo.getString("thump");
                        url.add(name);
                        gallary.add(count);
                        thumbnail.add(thump);
                    }
                    ArrayList<DataModel> data = new ArrayList<>();
                    for (i = 0; i < url.size(); i++) {
                        // Each DataModel gets the label pair, its list position i as its id, and
                        // the thumbnail from the same index of the parallel lists.
                        data.add(new DataModel(url.get(i), gallary.get(i), i, thumbnail.get(i)));
                    }
                    CustomAdapter adapter = new CustomAdapter(data, TeacherCommonGalleryActivity.this, true);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error")
                            .setContentText("Unable to load gallery")
                            .show();
                }
                // The superclass callback is only reached when json was non-null; when a JSON
                // error occurs, it runs after the error dialog is shown.
                super.onPostExecute(result);
            } else {
                sweetAlertDialog.dismiss();
            }
        }
    }
}
