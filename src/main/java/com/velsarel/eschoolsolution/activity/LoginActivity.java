/*
 * Shows a login screen with a navigation drawer whose theme colour and visible entries follow
 * school settings in the SchoolDetails preferences, and signs a user in against the school server.
 * onCreate reads those settings, starts LoginActivityNew and finishes, then still builds the
 * layout, themes it, prunes the drawer by feature flags and the stored user type, and wires the
 * login button. A login, from the button or the sibling auto-login path, runs ClassAdminLogin for
 * the name admin and ClassLogin otherwise. On success each writes the user into the userdetails
 * preferences and chains UpdateNotify, which registers the push token, starts ListTeacher and
 * opens the admin, teacher or student screen. The fields userName, password, orgId, serverName and
 * alertDialogGJ carry state between the activity and these tasks.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.get_login_package.LoginActivityNew;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Set to this activity at the start of onCreate and captured by every dialog and intent the
     * async tasks create, so no task may start before onCreate assigns it.
     */
    Context context;
    private Intent intent;
    private SweetAlertDialog alertDialogGJ;
    private Button btLogin;
    private EditText etUserName, etPassword;
    /**
     * Both start empty, so the sibling path with no intent extras falls into the empty-credentials
     * warning; later filled by the button handler or the extras and read by all three network
     * tasks.
     */
    private String userName = "";
    private String password = "";
    private TextView tvViewUserNamePass;
    /**
     * Read from the NotyUrl key of SchoolDetails; UpdateNotify appends gcm/updatekey.php with no
     * separator, so the stored base needs its own trailing slash.
     */
    private String notificationUrl;
    /**
     * Push token read from the tokn preferences in onCreate, empty when none is stored, and sent
     * as gcmkey by UpdateNotify.
     */
    private String tkn;
    private String orgId;
    /**
     * Theme number parsed from the Color key; it picks the button colour and the drawer header
     * background in onCreate.
     */
    int colors;
    private NavigationView navigationViewLogin;
    /**
     * School-wide configuration and feature flags; it also receives the typed credentials and the
     * common web view URL built after a student or teacher login.
     */
    private SharedPreferences schoolDetails;
    /**
     * Per-login data: the user type code, ids and profile fields written after a successful login
     * and read back in onCreate to prune the drawer and in UpdateNotify to pick the next screen.
     */
    SharedPreferences userDetails;
    private String url;
    /**
     * Curriculum selector for the drawer: S and N each keep their own menu group, and any other
     * value, including the empty default, keeps the cce group.
     */
    private String cce;
    /**
     * These flags hide their drawer entries only when equal to N; the empty default leaves the
     * entries visible.
     */
    private String fees;
    private String pb;
    private String homeWork;
    private String oneToFive;
    private String serverName;
    private String foot;
    private String onlineFees;
    private String diary;
    private String attendance;
    /**
     * Both must equal yes, with Global.logout equal to no, for onCreate to log in at once using
     * credentials from the intent extras.
     */
    private String siblingsLogin;
    private String siblingsButton;
    /**
     * Obtained through databaseHelper and shared by ListTeacher for clearing and refilling the
     * teacheruserpass table.
     */
    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // Must run before anything below, because the theme number, flags, server name and URLs it
        // loads feed the theme call, the drawer pruning and the tasks.
        initSharedPreferences();


        // Hands control to LoginActivityNew and finishes this activity; finish only schedules the
        // close, so the rest of onCreate still runs and builds this screen.
        intent = new Intent(context, LoginActivityNew.class);
        startActivity(intent);
        finish();

        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);

        databaseHelper = new DatabaseHelper(LoginActivity.this);
        // Called before setContentView with the theme number loaded by initSharedPreferences.
        CommonFunctionCalls.setThemeApp(this, colors);
        setContentView(R.layout.activity_login);
        // initIds must follow setContentView, since findViewById searches the inflated layout.
        initIds();
        init();
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        ignoreDynamicMenu(true);

        drawer();
        Toolbar toolbar;
        DrawerLayout drawer;


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header view 0 of the drawer holds the school logo and the themed background.
        View view = navigationView.getHeaderView(0);

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.nav_head_blank);
        ImageView n = (ImageView) view.findViewById(R.id.imageView);



        // The logo comes from the URL key of SchoolDetails.
        Glide.with(context).load(url).into(n);
        // Example: Color 3 gives themepack3 and sidenav3; Color 0 (the default when unset), 5 or
        // 12 matches no case and takes the default label, theme 5, even though that label sits in
        // the middle of the switch.
        switch (colors) {
            case 1: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack1));
                relativeLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            }
            case 2: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack2));
                relativeLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            }
            case 3: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack3));
                relativeLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            }
            case 4: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack4));
                relativeLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            }
            default: {
                btLogin.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            }
            case 6: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack6));
                relativeLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            }
            case 7: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack7));
                relativeLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            }
            case 8: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack8));
                relativeLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            }
            case 9: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack9));
                relativeLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            }
            case 10: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack10));
                relativeLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            }
            case 11: {
                btLogin.setBackgroundColor(getResources().getColor(R.color.themepack11));
                relativeLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            }

        }

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        ImageView footer = (ImageView) findViewById(R.id.footer_login);

        tkn = getSharedPreferences("tokn",MODE_PRIVATE).getString("tokn","");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer, and syncState sets the icon to the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // The forgot-password link replaces this screen with ForgetPassword.
        tvViewUserNamePass.setOnClickListener(v -> {
            intent = new Intent(context, ForgetPassword.class);
            startActivity(intent);
            finish();

        });
        // This class declares no item handler itself, so the one used here comes from the
        // CommonDrawer base class.
        navigationViewLogin.setNavigationItemSelectedListener(LoginActivity.this);

        // Code stored by the last login: 1 from the admin login, 2 for a student and 4 for a
        // teacher from ClassLogin, empty when nobody has logged in.
        String userType = userDetails.getString("user", "");
        // The footer image address comes from the footer key; DiskCacheStrategy.ALL keeps both the
        // original and the resized image on disk.
        RequestBuilder<Drawable> object = Glide.with(getApplicationContext()).load(foot).diskCacheStrategy(DiskCacheStrategy.ALL);
        object.into(footer);

        Menu nav_Menu = navigationViewLogin.getMenu();
        String trackig = schoolDetails.getString("tracking", "");

        // The literal text null is treated like an empty value.
        if (trackig == null || trackig.equals("null") || trackig.equals("")) {
            nav_Menu = navigationViewLogin.getMenu();
            nav_Menu.removeGroup(R.id.gpsttracker);
        }
        String busName = userDetails.getString("busname", "");
        // Removes the tracker group regardless of the tracking and bus-name checks; removing a
        // group that is already gone leaves the menu unchanged.
        nav_Menu.removeGroup(R.id.gpsttracker);
        // Example: cce S keeps only the State group, N keeps only usa, and any other value keeps
        // cce and may also hide the 1 to 5 item.
        switch (cce) {
            case "S":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                break;
            case "N":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.State);
                break;
            default:
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.State);
                // oneToFive is consulted only in this branch, so an N has no effect for the S and
                // N curricula.
                if (oneToFive.equals("N")) {
                    nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;

        }
        if (diary.equals("N")) {
            MenuItem tools = nav_Menu.findItem(R.id.nav_dairy);
            tools.setVisible(false);
        }
        if (attendance.equals("N")) {
            MenuItem tools = nav_Menu.findItem(R.id.nav_Attendance);
            tools.setVisible(false);
        }
        if (onlineFees.equals("N")) {
            nav_Menu.removeGroup(R.id.onlinefees);
        }
        // Homework is hidden through hideItem, which hides just that item and not a group.
        if (homeWork.equals("N")) {

            hideItem();
        }
        if (busName == null || busName.equals("")) {
            nav_Menu = navigationViewLogin.getMenu();
            nav_Menu.removeGroup(R.id.gpsttracker);
        }
        // A single fees flag hides both the fees and the bus fees items.
        if (fees.equals("N")) {

            MenuItem tools = nav_Menu.findItem(R.id.nav_fees);
            tools.setVisible(false);
            MenuItem fee = nav_Menu.findItem(R.id.nav_busfees);
            fee.setVisible(false);
        }
        if (pb.equals("N")) {

            MenuItem mark = nav_Menu.findItem(R.id.nav_marklist);
            mark.setVisible(false);
        }
        if (userType != null) {
            switch (userType) {
                // "1" is stored by the admin login
                case "1": {
                    nav_Menu.removeGroup(R.id.gpsttracker);
                    nav_Menu.removeGroup(R.id.State);
                    nav_Menu.removeGroup(R.id.home_grp);
                    nav_Menu.removeGroup(R.id.cce);
                    nav_Menu.removeGroup(R.id.usa);
                    nav_Menu.removeGroup(R.id.onlinefees);
                    MenuItem home = nav_Menu.findItem(R.id.nav_home);
                    home.setVisible(false);
                    MenuItem login = nav_Menu.findItem(R.id.nav_login);
                    login.setVisible(false);
                }
                break;
                // Student code: removes the admin group and hides home and login, but keeps the
                // feature groups left by the pruning above.
                case "2": {
                    nav_Menu.removeGroup(R.id.Admin_grp);
                    MenuItem home = nav_Menu.findItem(R.id.nav_home);
                    home.setVisible(false);
                    MenuItem login = nav_Menu.findItem(R.id.nav_login);
                    login.setVisible(false);
                }
                break;

                // Covers the empty code of a logged-out user and the teacher code 4: removes the
                // admin, home, curriculum, online fees and tracker groups and hides logout,
                // leaving the login entry.
                default: {
                    nav_Menu.removeGroup(R.id.Admin_grp);
                    nav_Menu = navigationViewLogin.getMenu();
                    nav_Menu.removeGroup(R.id.Admin_grp);
                    nav_Menu.removeGroup(R.id.home_grp);
                    nav_Menu.removeGroup(R.id.cce);
                    nav_Menu.removeGroup(R.id.usa);
                    nav_Menu.removeGroup(R.id.onlinefees);
                    nav_Menu.removeGroup(R.id.gpsttracker);
                    MenuItem log = nav_Menu.findItem(R.id.nav_logout);
                    log.setVisible(false);

                }
                break;

            }
        }

        // The user name is lowercased with Locale.ROOT so the admin check ignores case in every
        // device locale; both values are saved to SchoolDetails before validation, so even empty
        // input is written.
        btLogin.setOnClickListener(v -> {
            Log.e("onClick: ", "gfutrfy");
            userName = etUserName.getText().toString().toLowerCase(Locale.ROOT);
            password = etPassword.getText().toString();
            Log.e("asae: ", "rrr:");
            SharedPreferences.Editor e1 = schoolDetails.edit();
            e1.putString("teacheruname", userName);
            e1.putString("teacherpass", password);
            e1.apply();

            if (userName.length() == 0 || password.length() == 0) {
                alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogGJ.setTitle(".Invalid Login.");
                alertDialogGJ.setContentText("Username and password Never be Empty!");
                alertDialogGJ.setConfirmText("OK");
                alertDialogGJ.show();

            } else if (userName.equals("admin")) {
                // Only the name admin after lowercasing, such as Admin typed by the user, uses the
                // admin endpoint.
                new ClassAdminLogin().execute();

            } else {
                // lastIndex is at least 0 because the empty case was handled first; e.g. "john "
                // has lastIndex 4, which holds a space, so it is rejected, while " john" passes
                // this check.
                int lastIndex = userName.length() - 1;
                String ch = String.valueOf(userName.charAt(lastIndex));
                // a trailing space in the user name is rejected
                if (ch.equals(" ")) {
                    alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Invalid Login.");
                    alertDialogGJ.setContentText("Username and password do not match or Check internet connection.");
                    alertDialogGJ.setConfirmText(getString(R.string.ok));
                    alertDialogGJ.show();

                } else {
                    new ClassLogin().execute();

                }
            }
        });
        Log.e("logout 2", Global.logout);
        // matches treats yes and no as regular expressions, which for these plain words equals an
        // exact comparison.
        if (siblingsLogin.matches("yes") && siblingsButton.matches("yes") && Global.logout.matches("no")) {
            Log.e("logout 3", Global.logout);
            // With no extras the empty initial userName and password reach the warning below.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                userName = extras.getString("siblingsloginid");
                password = extras.getString("siblingsloginpassword");
                Log.e("bd idd", userName);
            }
            SharedPreferences.Editor e1 = schoolDetails.edit();
            e1.putString("teacheruname", userName);
            e1.putString("teacherpass", password);
            e1.apply();

            // Same branching as the button handler, but there is no trailing-space check on this
            // path.
            if (userName.length() == 0 || password.length() == 0) {
                alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                alertDialogGJ.setTitle("Invalid Login.");
                alertDialogGJ.setContentText("Username and password Never be Empty!");
                alertDialogGJ.setConfirmText(getString(R.string.ok));
                alertDialogGJ.show();

            } else if (userName.equals("admin")) {
                new ClassAdminLogin().execute();

            } else {
                new ClassLogin().execute();
            }

        }
    }

    /**
     * method to find the views
     */
    private void initIds() {
        etUserName = findViewById(R.id.etUserNameLogin);
        etPassword = findViewById(R.id.etPasswordLogin);
        btLogin = findViewById(R.id.btLogin);
        navigationViewLogin = findViewById(R.id.nav_view);
        tvViewUserNamePass = findViewById(R.id.tvViewUserNamePass);
    }

    /**
     * method to initialize shared preferences
     */
    private void initSharedPreferences() {
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);

        // The default "0" keeps parseInt from failing when no theme is stored.
        String themenumber = schoolDetails.getString("Color", "0");
        colors = Integer.parseInt(themenumber);
        siblingsButton = schoolDetails.getString("siblingsloginbtn", "");
        // The key name comes from a string resource, and ClassLogin rereads the same key when it
        // builds the web view URL.
        orgId = schoolDetails.getString(getString(R.string.orgid), "");
        notificationUrl = schoolDetails.getString("NotyUrl", "");
        url = schoolDetails.getString("URL", "");
        cce = schoolDetails.getString("cce", "");
        pb = schoolDetails.getString("PublicTabulation", "");
        fees = schoolDetails.getString("fees", "");
        oneToFive = schoolDetails.getString("1to5", "");
        serverName = schoolDetails.getString("servername", "");
        homeWork = schoolDetails.getString("homework", "");
        foot = schoolDetails.getString("footer", "");
        onlineFees = schoolDetails.getString("onlinefees", "");
        diary = schoolDetails.getString("diary", "");
        attendance = schoolDetails.getString("attendance", "");
        siblingsLogin = schoolDetails.getString("siblingslogin", "");
    }

    /**
     * method to initialize data
     */
    private void init() {
        // Clears the admin setting on AppPreferences each time this screen is created, before any
        // login runs.
        new AppPreferences(LoginActivity.this).setAdmin(false);
    }

    /**
     * method to hide homework menu item
     */
    private void hideItem() {

        // Fetches the NavigationView again and hides only the homework item.
        navigationViewLogin = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationViewLogin.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer; otherwise it leaves for MainActivity and finishes this
        // screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            intent = new Intent(context, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the options menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_home) {

            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.action_settings) {

            intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.action_gallery) {
            intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.action_aboutus) {
            // Opens the stored about-us address in an external viewer without finishing, unlike
            // the other items, so Back returns to this screen.
            String url = schoolDetails.getString("aboutus", "");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * async task to authenticate admin
     */
    class ClassAdminLogin extends AsyncTask<String, String, String> {
        /**
         * json keeps the raw reply from doInBackground for onPostExecute; the task result itself
         * is always null.
         */
        String json;
        String results;

        @Override
        protected void onPreExecute() {
            // Kept in the shared alertDialogGJ field so onPostExecute dismisses this same dialog.
            alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle("Authenticating");
            alertDialogGJ.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(getString(R.string.orgid), orgId));
            nameValuePair.add(new BasicNameValuePair(getString(R.string.username_small), userName));
            nameValuePair.add(new BasicNameValuePair("password", password));
            // Posts the org id, user name and password to the admin endpoint with method code 2;
            // the blocking call runs on the worker thread.
            json = jsonParser.makeServiceCall(serverName + "/android/androidadminlogin.php", 2, nameValuePair);

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Dismissed first so every outcome below starts without the progress dialog.
            alertDialogGJ.dismiss();


            if (json != null) {
                try {
                    Log.e("Json", json);
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws JSONException when the reply lacks the user name key, which
                    // leads to the Invalid Login dialog; a present but empty value only shows a
                    // toast.
                    results = jsonObject.getString(getString(R.string.username_small));
                    if (!results.isEmpty()) {
                        SharedPreferences.Editor editor = userDetails.edit();
                        editor.putString("Username", userName);
                        editor.putString("pass", password);
                        // Admin code 1, read back in onCreate to prune the drawer; the admin
                        // screen itself is chosen later from the typed name admin.
                        editor.putString("user", "1");
                        editor.putString("unicode", "YES");
                        editor.putString("device", "NO");
                        editor.putString("StudId", jsonObject.getString("userid"));
                        editor.apply();



                        // Token registration and navigation happen only after the user data has
                        // been applied.
                        new UpdateNotify().execute();
                    } else
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();


                } catch (JSONException e) {
                    e.printStackTrace();

                    alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Invalid Login");
                    alertDialogGJ.setContentText("Username and password do not match or Check internet connection");
                    alertDialogGJ.setConfirmText(getString(R.string.ok));
                    alertDialogGJ.show();

                }

            } else {
                // With no reply only a log line is written; the dialog is already gone and the
                // user stays here without a message.
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            super.onPostExecute(s);
        }
    }

    /**
     * async task to authenticate user
     */
    class ClassLogin extends AsyncTask<String, String, String> {
        String json;
        String results;

        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setContentText("Authenticating");
            alertDialogGJ.show();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
            nameValuePair.add(new BasicNameValuePair(getString(R.string.orgid), orgId));
            nameValuePair.add(new BasicNameValuePair(getString(R.string.username_small), userName));
            nameValuePair.add(new BasicNameValuePair("password", password));
            // A Volley POST with the same three values is queued here; its listeners only log, so
            // the login decision rests on the reply of the call below.
            RequestQueue requestQueue = Volley.newRequestQueue(context);
            String url = serverName + "/androidlogin.php";
            Log.d("LoginActivity", serverName + "/androidlogin.php");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("back: ", String.valueOf(response != null));
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Background: ", "error");
                }
            }) {
                // Volley calls getParams to build the form body; these keys are literal, while the
                // other call takes orgid and username from string resources.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("orgid", orgId);
                    params.put("username", userName);
                    params.put("password", password);
                    return params;
                }
            };
            requestQueue.add(stringRequest);

            // Blocking call on the worker thread whose reply fills json and decides the login.
            json = jsonParser.makeServiceCall(serverName + "/androidlogin.php", 2, nameValuePair);
            Log.e("responce", String.valueOf(json != null));

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            alertDialogGJ.dismiss();


            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // An empty studID shows only the invalid-name toast.
                    results = jsonObject.getString("studID");
                    if (!results.isEmpty()) {
                        SharedPreferences.Editor editor = userDetails.edit();
                        Log.e("onPostExecute:sam ", results);


                        // Each getString here throws JSONException if its key is absent; the reply
                        // then ends in the Invalid Login dialog and apply is never reached, so
                        // none of these values are saved.
                        String classNo = jsonObject.getString("ClassNo");
                        // A ClassNo of exactly teacher stores code 4, anything else stores 2;
                        // UpdateNotify later checks for 4.
                        if (classNo.matches("teacher")) {
                            editor.putString("user", "4");

                        } else {
                            editor.putString("user", "2");
                        }
                        String sectionId = jsonObject.getString("SectionId");
                        String admissionNo = jsonObject.getString("AdmissionNo");
                        String division = jsonObject.getString("Division");
                        String course = jsonObject.getString("Course");
                        // The stored user name and password come from the reply, not from the
                        // typed fields.
                        editor.putString("Username", jsonObject.getString(getString(R.string.username_small)));
                        editor.putString("pass", jsonObject.getString("password"));
                        editor.putString("SecId", sectionId);
                        editor.putString("StudId", jsonObject.getString("studID"));
                        editor.putString("name", jsonObject.getString("name"));
                        editor.putString("ClassNo", classNo);
                        editor.putString("AdmissionNo", admissionNo);
                        editor.putString("Course", course);
                        editor.putString("Division", division);
                        editor.putString("GName", jsonObject.getString("GName"));
                        editor.putString("Gmobile", jsonObject.getString("mobile"));
                        // The NotyUrl saved here goes to userdetails, while the notificationUrl
                        // field that UpdateNotify uses was read from SchoolDetails.
                        editor.putString("NotyUrl", jsonObject.getString("notifywebsite"));
                        editor.putString("studentImg", jsonObject.getString("imageurl"));
                        editor.apply();
                        Log.d("LoginActivity", "iamge url:" + jsonObject.getString("imageurl"));
                        // Static fields in Global make the division and ids available without
                        // reading the preferences.
                        Global.studentDiv = division;
                        Global.studentId = results;
                        Global.sectionId = sectionId;
                        Log.e("here.",results+","+sectionId);
                        // The common URL is built before UpdateNotify so it is saved before any
                        // navigation.
                        createUserDetailsCommonUrl(results, sectionId, admissionNo, division, course);
                        new UpdateNotify().execute();

                    } else
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();


                } catch (JSONException e) {
                    e.printStackTrace();

                    alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Invalid Login");
                    alertDialogGJ.setContentText("Username and password do not match or Check internet connection");
                    alertDialogGJ.setConfirmText(getString(R.string.ok));
                    alertDialogGJ.show();

                }

            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            super.onPostExecute(s);
        }

        /**
         * method to build the common web view url of the student and store it in shared preferences
         *
         * @param studentId   - student id
         * @param sectionId   - section id of student
         * @param admissionNo - student admission number
         * @param division    - student division
         * @param course      - course of student
         */
        private void createUserDetailsCommonUrl(String studentId, String sectionId, String admissionNo, String division, String course) {
            // Rereads orgId and serverName from SchoolDetails and overwrites the fields with them.
            orgId = schoolDetails.getString(getString(R.string.orgid), "");
            serverName = schoolDetails.getString("servername", "");
            Random rand = new Random();
            // nextInt gives 0 to 99400000, so r ranges from 600000 to 100000000 inclusive.
            int r = rand.nextInt(99400001) + 600000;
            // The division is encoded twice: e.g. A B becomes A+B from URLEncoder, then A%2BB from
            // Uri.encode.
            String div = URLEncoder.encode(division);
            String commonWebViewUrl = serverName + "/android/commonwebview.php?r=" + r + "&orgid=" + orgId + "&studentid=" + studentId + "&sectionid=" + sectionId + "&admissionno=" + admissionNo + "&division=" + Uri.encode(div) + "&course=" + course;
            SharedPreferences.Editor editor = schoolDetails.edit();
            // Saved in SchoolDetails under commonWebViewUrl.
            editor.putString("commonWebViewUrl", commonWebViewUrl);
            editor.apply();
        }
    }

    /**
     * async task to update notification keys of user
     */
    class UpdateNotify extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... params) {

            try {
                ReadFromServer jsonParser = new ReadFromServer();
                List<NameValuePair> namenotify = new ArrayList<NameValuePair>();
                // Sends the push token with the typed user name and password and the org id.
                namenotify.add(new BasicNameValuePair("gcmkey", tkn));
                namenotify.add(new BasicNameValuePair("userid", userName));
                namenotify.add(new BasicNameValuePair("password", password));
                namenotify.add(new BasicNameValuePair(getString(R.string.orgid), orgId));
                Log.e("doInBackground: ", (orgId + " + " + tkn));
                Log.d("LoginActivity", notificationUrl + "gcm/updatekey.php");
                // notificationUrl and gcm/updatekey.php are joined directly, with no separator
                // added.
                json = jsonParser.makeServiceCall(notificationUrl + "gcm/updatekey.php", 2, namenotify);
                Log.e(" Json t", json);
            } catch (Exception e) {
                // Any exception is only printed and the task returns normally, so onPostExecute
                // navigates whatever the server replied.
                e.printStackTrace();

            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle("Validating Your Id");
            alertDialogGJ.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // ListTeacher starts before the screen change and keeps running after this activity
            // finishes.
            new ListTeacher().execute();
            // A stored code 4 forces the teacher branch; otherwise the typed name decides, so
            // admin opens LoginAdminActivity and any other name opens StudentActivity, e.g. code 2
            // with name john opens StudentActivity with the extra Value set to home.
            switch ("4".equals(userDetails.getString("user", "")) ? "teacher" : userName) {
                case "admin":
                    intent = new Intent(context, LoginAdminActivity.class);
                    alertDialogGJ.dismiss();
                    startActivity(intent);
                    finish();
                    break;
                case "teacher":
                    intent = new Intent(context, TeacherActivity.class);
                    alertDialogGJ.dismiss();
                    finish();
                    startActivity(intent);
                    break;
                default:

                    intent = new Intent(getBaseContext(), StudentActivity.class);
                    intent.putExtra("Value", "home");
                    Log.e("Value....", "Value");
                    finish();

                    alertDialogGJ.dismiss();
                    startActivity(intent);
                    finish();
                    break;
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Replaces the local teacheruserpass table with the teacher list the server returns for this
     * org id.
     */
    private class ListTeacher extends AsyncTask<String, String, String> {
        String json;


        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("he", "here");
                ReadFromServer jsonParser = new ReadFromServer();
                List<NameValuePair> notify = new ArrayList<NameValuePair>();

                notify.add(new BasicNameValuePair(getString(R.string.orgid), orgId));
                json = jsonParser.makeServiceCall(serverName + "/android/teachernotification.php", 2, notify);
                Log.e("json", json);


                if (json != null) {
                    // Parsing and inserts are posted to the UI thread; doInBackground returns
                    // without waiting for them.
                    runOnUiThread(() -> {
                        try {

                            JSONArray jArray = new JSONArray(json);
                            // One ContentValues is reused, and every key is put again for each
                            // row, so each insert carries only the current row's values.
                            ContentValues contentValues = new ContentValues();
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject p = jArray.getJSONObject(i);
                                // SQLiteOpenHelper returns its cached open database, so the
                                // repeated calls reuse one connection.
                                database = databaseHelper.getWritableDatabase();
                                String teachername = p.getString("name");
                                String teacherid = p.getString("teacherid");
                                String teacherusername = p.getString(getString(R.string.username_small));
                                String teacherpassword = p.getString("password");

                                contentValues.put("teacherid", teacherid);
                                contentValues.put("teachername", teachername);
                                contentValues.put("teacherusername", teacherusername);
                                contentValues.put("teacherpassword", teacherpassword);


                                database = databaseHelper.getWritableDatabase();

                                // insert reports a failed row by returning -1 instead of throwing,
                                // so the loop continues past it.
                                database.insert("teacheruserpass", null, contentValues);

                            }
                        } catch (Exception e) {
                            // A malformed entry stops the loop at that row; rows inserted before
                            // it remain.
                            e.printStackTrace();
                        }
                    });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and clears every row first, so a failed
            // fetch leaves the table empty.
            database = databaseHelper.getWritableDatabase();
            database.execSQL("delete from teacheruserpass");
            super.onPreExecute();
        }
    }
}
