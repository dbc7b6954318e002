/*
 * Shows a school's photo album categories as a list, inside a navigation drawer whose entries
 * depend on the stored user value. onCreate reads the SchoolDetails and userdetails preferences,
 * prunes the drawer and options menus, then fires a deferred click on the load button that runs
 * FetchImage. FetchImage posts the org id to the server, fills three parallel lists and turns them
 * into adapter rows. A row view clicked through the static myOnClickListener has its album label
 * read back and sent to GalleryImageList. The options menu moves to other screens, opens a voice
 * log file, or runs AsynctaskRunner to fetch and show an SMS balance.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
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
import com.velsarel.eschoolsolution.class_adapter.CustomAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.gallery.GalleryImageList;
import com.velsarel.eschoolsolution.model_class.DataModel;
import com.velsarel.eschoolsolution.model_class.Global;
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

public class GalleryActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Shared by several options-menu branches, which each overwrite it before starting an
     * activity.
     */
    Intent i;
    private String user;
    Context context;
    private ProgressDialog pg;
    private RecyclerView recyclerView;
    /**
     * Static so it can be reached without a reference to this instance. onCreate replaces it on
     * every creation, and onDestroy clears it only when this instance still owns it.
     */
    public static View.OnClickListener myOnClickListener;
    /**
     * json is written by FetchImage on its background thread and read in its onPostExecute.
     * servername and orgid come from SchoolDetails in onCreate and form the request.
     */
    private String json, servername, orgid;
    /**
     * Holds "Album Name    : ..." display labels, not addresses. Its index lines up with gallary
     * and thumbnail, so all three must grow together.
     */
    private final ArrayList<String> url = new ArrayList<>();
    private Button load;
    /**
     * Holds the "No of Photos : ..." label for the album at the same index in url.
     */
    private final ArrayList<String> gallary = new ArrayList<>();
    /**
     * Holds each album's "thump" value, at the same index as url and gallary.
     */
    private final ArrayList<String> thumbnail = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The stored "Color" string is parsed to an index that drives both the theme call and the
        // header background switch below. Values 1 to 11 pick a sidenav drawable; any other number
        // leaves the header unchanged.
        int col_id = Integer.parseInt(sharedPreferences.getString("Color", ""));
        String cce = sharedPreferences.getString("cce", "");
        String fivecce = sharedPreferences.getString("1to5", "");
        CommonFunctionCalls.setThemeApp(this, col_id);
        setContentView(R.layout.activity_gallery);
        orgid = sharedPreferences.getString("orgid", "");
        String logo = sharedPreferences.getString("URL", "");
        servername = sharedPreferences.getString("servername", "");
        String fees = sharedPreferences.getString("onlinefees", "");
        // Assigned before the list is filled, so the listener exists before any row can be
        // clicked.
        myOnClickListener = new MyOnClickListener();
        recyclerView = findViewById(R.id.my_recycler_view);
        recyclerView.setHasFixedSize(true);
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
        RelativeLayout head = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_head_blank);
        navigationView.setNavigationItemSelectedListener(this);
        ImageView top = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(logo).into(top);
        load = findViewById(R.id.load);
        load.post(() -> {
            load.performClick();
        });
        // Every click, including the automatic one, starts a fresh FetchImage. AsyncTask instances
        // can run only once, so a new one is created each time.
        load.setOnClickListener(v -> new FetchImage().execute());
        // Picks the drawer header background from the same colour index that themed the activity.
        switch (col_id) {
            case 1:
                head.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                head.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                head.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                head.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                head.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                head.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                head.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                head.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                head.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                head.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                head.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                break;
        }
        // The "user" value decides which drawer groups and which options menu appear. Logout
        // writes "0", which this code handles like an empty value.
        SharedPreferences usetDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        user = usetDetails.getString("user", "");
        Menu nav_Menu = navigationView.getMenu();
        // These checks run before the switch below, which prunes further for the same values. Both
        // passes call removeGroup on the same menu.
        if (user.equals("1")) {
            nav_Menu.removeGroup(R.id.gpsttracker);
            nav_Menu.removeGroup(R.id.State);
        } else if (user.equals("2")) {
            String tracking = sharedPreferences.getString("tracking", "");
            String checkbus = usetDetails.getString("busname", "");
            // Tracking stored as the literal string "null" or an empty bus name each remove the
            // tracker group. Removing it twice is harmless, because the second call finds nothing.
            if (tracking.matches("null")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            if (checkbus.matches("")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }
        // Prunes the drawer by user value. "" and "0" lose every signed-in group and the logout
        // item. "1" keeps the admin group and hides login and home. "2" keeps the student-side
        // groups. Any other value skips every case.
        switch (user) {
            case "":
            case "0":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.removeGroup(R.id.gpsttracker);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);
                break;
            // Fee report is hidden only when onlinefees is exactly "N"; any other value, including
            // an empty one, keeps it.
            case "1":
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                if (fees.equals("N")) {
                    nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
                }
                break;
            // Also sets Global.studentId from userdetails, so later screens can read the current
            // student id.
            case "2":
                String pub = sharedPreferences.getString("PublicTabulation", "");
                Global.studentId = usetDetails.getString("StudId", "");
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                // The cce flag keeps exactly one of the cce, usa and State groups. "N" keeps usa,
                // "S" keeps State, and anything else keeps cce, with the 1to5 item hidden when
                // "1to5" is "N".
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
                        if (fivecce.equals("N")) {
                            nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                        }
                        break;
                }
                // Mark list is hidden only when PublicTabulation is exactly "N".
                if (pub.equals("N")) {
                    nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
                }
                break;
        }
        // Called last, after the menu groups have been removed, so it sees the pruned drawer.
        drawer();
    }

    class FetchImage extends AsyncTask<String, String, String> {
        /**
         * Clears the three lists before the request, so a repeated load replaces the old rows
         * instead of appending to them. It posts orgid to gallerycategory.php with mode 2 and
         * leaves the raw response in json. The return value is unused.
         */
        @Override
        protected String doInBackground(String... f_url) {
            url.clear();
            gallary.clear();
            thumbnail.clear();
            String link = servername + "/android/gallerycategory.php";
            ReadFromServer request = new ReadFromServer();
            List<NameValuePair> parameters = new ArrayList<>();
            parameters.add(new BasicNameValuePair("orgid", orgid));
            json = request.makeServiceCall(link, 2, parameters);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Created here on the UI thread and dismissed in onPostExecute whether or not data
            // arrived.
            pg = new ProgressDialog(GalleryActivity.this);
            pg.setTitle(R.string.loading);
            pg.setMessage("Loading");
            pg.setCancelable(true);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            // A null response only logs an error and leaves the list as it was. A malformed body
            // lands in the catch block and shows a toast.
            if (json != null) {
                try {
                    // Expects a JSON array of objects with album, count and thump keys. Each
                    // object adds one entry to all three lists, which keeps their indexes aligned.
                    // For example, two objects give url.size() == 2 and rows 0 and 1.
                    JSONArray image = new JSONArray(json);
                    for (int i = 0; i < image.length(); i++) {
                        JSONObject c = image.getJSONObject(i);
                        // This exact prefix, including the four spaces, is what
                        // MyOnClickListener.removeItem strips back off. Changing it here requires
                        // the same change there.
                        String name = "Album Name    : " + c.getString("album");
                        String count = "No of Photos : " + c.getString("count");
                        url.add(name);
                        gallary.add(count);
                        thumbnail.add(c.getString("thump"));
                    }
                    // Builds one DataModel per album from the three lists, using the loop index as
                    // the third argument. A new adapter replaces any previous one, so reloads
                    // never mix old and new rows.
                    ArrayList<DataModel> dataModels = new ArrayList<>();
                    for (int i = 0; i < url.size(); i++) {
                        dataModels.add(new DataModel(url.get(i), gallary.get(i), i, thumbnail.get(i)));
                    }
                    CustomAdapter custom = new CustomAdapter(dataModels, GalleryActivity.this,false);
                    recyclerView.setAdapter(custom);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GalleryActivity.this, "Unable to load gallery", Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from serverside!");
            }
        }
    }

    /**
     * Fetches an SMS balance on a background thread and shows it in a dialog. The URL and the
     * parsing depend on Global.PROVIDER, and sn carries the outcome to onPostExecute.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        /**
         * Built when the task is constructed on the UI thread, shown in onPreExecute and dismissed
         * in onPostExecute.
         */
        final ProgressDialog pd = new ProgressDialog(GalleryActivity.this);
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        String bal;
        /**
         * Status flag read by onPostExecute. "nt" means offline and "Invalid" means the LM1 reply
         * began with "Auth". Any other value, including this initial one, leads to the balance
         * dialog.
         */
        String sn = "helllo";

        @Override
        protected String doInBackground(String... params) {
            String URL = null;
            String provider = Global.PROVIDER;
            String password = Global.PASSWORD;
            String senderid = Global.SENDERID;
            String username = Global.USERNAME;

            Log.e("then", provider + " " + senderid + " " + username);
            // When offline no request is made: sn becomes "nt" and the task returns early, which
            // onPostExecute turns into the no-connection dialog.
            if (CommonFunctionCalls.isInternet(context)) {

                // Builds the balance URL for the provider code, putting the stored credentials
                // into the path or query string.
                switch (provider) {
                    case "LM2":
                        URL = "https://user.smsgateway.example/api/v1/" + password + "/balance.json";
                        break;
                    case "LM1":
                        URL = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                        break;
                    case "LM3":
                        URL = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                        break;
                    case "LM4":
                        URL = "https://alerts.smsprovider.example/api/v4/?method=account.credits&api_key=" + password;
                        break;
                    case "LM5":
                        URL = "https://lm5.smsprovider.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name="+username+"&api_password="+password;
                        break;
                    case "LM6":
                        URL = "https://lm6.smsprovider.example/creditsleft/" + username + "/" + password + "/T";
                        break;
                    // For an unknown provider code, Global.SENDERID itself is used as the request
                    // URL.
                    default:
                        URL = Global.SENDERID;
                        Log.e("here", URL);
                        break;
                }
            } else {
                sn = "nt";
                return null;
            }
            // A null body sets bal to "unavailable". sn keeps its value, so the user still gets
            // the balance dialog showing that text.
            String data = new MyHandler().makeServiceCall(URL);
            if (data == null) {
                bal = "unavailable";
                return null;
            }
            // Each branch cuts the balance out of that provider's reply as plain string
            // operations.
            switch (provider) {
                case "LM2":
                    // Takes the text after the first `,"`, then the part after the first colon.
                    // For example, `{"a":1,"b":42}` gives `b":42}` and then `42}`.
                    data = data.split(",\"")[1];
                    data = data.split(":")[1];
                    bal = data;
                    Log.e("here", data);
                    break;
                case "LM1":
                    // Uses the first four characters as the balance. A reply starting with "Auth"
                    // also sets sn to "Invalid", which shows the authorisation dialog instead.
                    String sn1 = data.substring(0, 4);
                    bal = sn1;
                    if(sn1.equals("Auth")){
                        sn="Invalid";
                    }
                    break;
                case "LM3":
                    // Drops the outer `[{` and `}]`, takes the third comma-separated field and its
                    // value after the colon, then strips quotes and the literal "/n". For example,
                    // `[{"a":"x","b":"y","c":"12"}]` becomes `"c":"12"`, then `12`.
                    data = data.replace("[{", "").replace("}]", "");
                    String split[] = data.split(",");
                    data = split[2];
                    String s[] = data.split(":");
                    data = s[1];
                    data = data.replace("\"", "");
                    data = data.replace("/n", "");
                    bal = data;
                    break;
                case "LM4":
                    // Any reply containing "suspended" is reported as a balance of "0" without
                    // parsing.
                    if (data.contains("suspended")) {
                        bal = "0";
                    } else {
                        try {
                            JSONObject menus = new JSONObject(data);
                            data = menus.getString("data");
                            Log.e("here", data);
                            // Reduces the "data" member to its bare value by stripping braces,
                            // quotes, colons and the word "credits". For example,
                            // `{"credits":"75"}` becomes `75`.
                            data = data.replace("{", "");
                            data = data.replace("\"", "");
                            data = data.replace("}", "");
                            data = data.replace(":", "");
                            data = data.replace("credits", "");
                            bal = data;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            bal = "unavailable";
                        }
                    }
                    break;
                case "LM5":
                case "LM6":
                    // Only the literal two-character "/n" is removed, not a newline character.
                    data = data.replace("/n","");
                    bal = data;
                    break;
                default:
                    bal = data;
                    break;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Checking..");
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // Exactly one of three dialogs is shown, chosen by sn: offline, authorisation failed,
            // or the balance text in bal.
            if (sn.equals("nt")){
                AlertDialog.Builder dialog = new AlertDialog.Builder(GalleryActivity.this);
                dialog.setTitle("No Internet Connection");
                dialog.setMessage("You are offline please check your internet connection");
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", (dialog12, which) -> dialog12.dismiss());
                AlertDialog al = dialog.create();
                al.show();
            }else if(sn.equals("Invalid")){
                AlertDialog.Builder dialog = new AlertDialog.Builder(GalleryActivity.this);
                dialog.setTitle("Authorisation Failed");
                dialog.setMessage("Invalid Combination Found");
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", (dialog12, which) -> dialog12.dismiss());
                AlertDialog al = dialog.create();
                al.show();
            } else {
                AlertDialog.Builder dialog = new AlertDialog.Builder(GalleryActivity.this);
                dialog.setTitle("Information");
                dialog.setMessage("Your Current Sms Balance is " + bal);
                dialog.setIcon(R.drawable.ic_info_outline_black_24dp);
                dialog.setPositiveButton("Ok", (dialog1, which) -> dialog1.dismiss());
                AlertDialog al = dialog.create();
                al.show();
            }

        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only logs the stored "noti" value. Returning true keeps the menu shown unchanged.
        SharedPreferences spf = getSharedPreferences("tokn", MODE_PRIVATE);
        String noti = spf.getString("noti", "");
        Log.e("noti", noti);
        return true;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Uses the user value read in onCreate, which runs before the menu is created. "1" gets
        // the admin menu, "2" the home menu, and anything else the main menu.
        if (user.equals("1")) {
            getMenuInflater().inflate(R.menu.admin, menu);
        } else if (user.equals("2")) {
            getMenuInflater().inflate(R.menu.home, menu);
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        SharedPreferences sharedPreferences;
        // Branches that return true mark the item as handled. smslog, voicesmslog and bal break
        // instead, so they also pass through to super at the end. The default case returns true
        // for every other id.
        switch (id) {
            case R.id.action_admin:
                Intent i3 = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(i3);
                finish();
                return true;

            case R.id.action_home:
                Intent i4 = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(i4);
                finish();
                return true;

            case R.id.action_gallery:
                Intent i6 = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(i6);
                finish();
                return true;

            case R.id.action_login:
                i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                finish();
                return true;

            case R.id.action_smslog:
                i = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(i);
                finish();
                break;

            case R.id.action_voicesmslog:
                // The literal string "null" stored as path means no voice log has been recorded.
                SharedPreferences sf = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
                String path = sf.getString("path", "");
                if (path.matches("null")) {
                    SweetAlertDialog pd = new SweetAlertDialog(this, 1);
                    pd.setTitleText("No Log Found");
                    pd.setContentText("No Log Files Found in Application");
                    pd.setConfirmText("i understand!");
                    pd.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    pd.show();
                } else {
                    // The file is shared through the app's FileProvider authority as text/plain.
                    // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app open that content URI.
                    File openFile = new File(path);
                    i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.setDataAndType(FileProvider.getUriForFile(GalleryActivity.this, "com.velsarel.eschoolsolution.provider", openFile), "text/plain");
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(i);
                }
                break;

            // Runs a new AsynctaskRunner each time, since an AsyncTask instance can execute only
            // once.
            case R.id.action_bal:
                new AsynctaskRunner().execute();
                break;

            case R.id.action_settings:
                Intent i2 = new Intent(getApplicationContext(), Settings.class);
                startActivity(i2);
                finish();
                return true;

            case R.id.action_aboutus:
                sharedPreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String link = sharedPreferences.getString("aboutus", "");
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(i);
                return true;

            // Writing "0" makes the next onCreate treat the user as signed out. Admin tracking
            // state is removed before moving to LoginActivity.
            case R.id.logout:
                i = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sp = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor Ed = sp.edit();
                Ed.putString("user", "0");
                Ed.apply();
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();
                startActivity(i);
                finish();
                return true;
            // Restarts this screen with its own intent. Zero transitions on both sides hide the
            // animation, and the new instance reloads the gallery through its load button.
            case R.id.action_refresh:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;
            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // On refresh the new instance can assign myOnClickListener before this one is destroyed.
        // The owner check clears the field only when it still points at this instance, so the
        // newer listener survives.
        if (myOnClickListener instanceof MyOnClickListener
                && ((MyOnClickListener) myOnClickListener).owner() == this) {
            myOnClickListener = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class, so it can reach recyclerView and start activities. owner() exposes the
     * enclosing instance for the check in onDestroy.
     */
    private class MyOnClickListener implements View.OnClickListener {

        GalleryActivity owner() {
            return GalleryActivity.this;
        }

        @Override
        public void onClick(View v) {
            removeItem(v);
        }

        private void removeItem(View v) {
            // Finds the clicked row's holder from its view, then reads the album label shown in
            // textViewName.
            int selectedItemPosition = recyclerView.getChildPosition(v);
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForPosition(selectedItemPosition);
            TextView textViewName = viewHolder.itemView.findViewById(R.id.textViewName);
            String selectedName = (String) textViewName.getText();
            // Strips the exact prefix added in FetchImage.onPostExecute, leaving the raw album
            // name. That name is sent as the "Group" extra.
            selectedName = selectedName.replace("Album Name    : ", "");
            Log.e("selected", selectedName);
            Intent it = new Intent(GalleryActivity.this, GalleryImageList.class);
            it.putExtra("Group", selectedName);
            startActivity(it);
        }
    }

    /**
     * Both interface methods do nothing here. The load button and the rows use their own listeners
     * instead.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }
}
