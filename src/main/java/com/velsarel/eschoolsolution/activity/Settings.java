/*
 * Shows a settings screen inside the shared navigation drawer where the user picks the app
 * language and whether SMS text is sent as unicode, saving both to the "userdetails" preferences.
 * onCreate themes the screen from the "SchoolDetails" preferences, loads the drawer header image,
 * copies SMS gateway credentials from "smssetting" into static Global fields, and removes drawer
 * menu groups by user role and school flags. The options menu is inflated per role and opens other
 * screens. Its balance item starts AsynctaskRunner, which reads the Global credentials, queries
 * the gateway picked by the provider code and shows the parsed balance in a dialog.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Language name stored when the screen was created; the language spinner compares the chosen
     * item against it to decide whether the screen must restart.
     */
    private String lang;
    private SharedPreferences userdetails;

    private Spinner spinnerctrl, spinneruni;

    /**
     * Role code from "userdetails": "1" and "2" each get their own options menu and drawer
     * pruning, while "0" or an empty value get the logged-out pruning.
     */
    private String user;
    /**
     * Set in onCreate so the background balance task can check connectivity against this activity.
     */
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context=this;

        SharedPreferences schooldetails = getSharedPreferences("SchoolDetails", 0);
        // The stored Color must be a numeric string, since it is parsed here and then drives both
        // the theme and the drawer header drawable below.
        int color = Integer.parseInt(schooldetails.getString("Color", ""));
        String cce = schooldetails.getString("cce", "");
        String onetofive = schooldetails.getString("1to5", "");

        // The theme is applied before setContentView so the layout is inflated with it.
        CommonFunctionCalls.setThemeApp(this, color);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        userdetails = getSharedPreferences("userdetails", 0);
        lang = userdetails.getString("lang", "");


        SharedPreferences prefs = getSharedPreferences("userdetails", 0);
        String url = schooldetails.getString("URL", "");
        String unicode = prefs.getString("unicode", "");

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View hView = navigationView.getHeaderView(0);

        RelativeLayout mLayout = hView.findViewById(R.id.nav_head_admin);

        // Codes 1 to 4 and 6 to 11 each pick the sidenav drawable with the same number; 5 and any
        // other value fall through to sidenav5.
        switch (color) {
            case 1:
                mLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                mLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                mLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                mLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                mLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                mLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                mLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                mLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                mLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                mLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                mLayout.setBackgroundResource(R.drawable.sidenav5);
                break;

        }


        ImageView img = hView.findViewById(R.id.imageView);

        Glide.with(this).load(url).into(img);

        SharedPreferences smssetting = getSharedPreferences("smssetting", 0);

        // The credentials are copied into static Global fields here because AsynctaskRunner reads
        // them from there, not from preferences, when the balance item is tapped.
        Global.USERNAME = smssetting.getString("userName", "");
        Global.PASSWORD = smssetting.getString("passWord", "");
        Global.SENDERID = smssetting.getString("senderName", "");
        Global.PROVIDER = smssetting.getString("provider", "");

        navigationView.setNavigationItemSelectedListener(this);
        spinnerctrl = (Spinner) findViewById(R.id.spinner);
        spinneruni = (Spinner) findViewById(R.id.spinner2);
        // contains is used, so any stored value holding "English" selects item 0 and one holding
        // "Malayalam" selects item 1; any other value leaves the spinner's default position.
        if (lang.contains("English")) {

            spinnerctrl.setSelection(0);
        } else if (lang.contains("Malayalam")) {
            spinnerctrl.setSelection(1);
        }

        if (unicode.contains("YES")) {

            spinneruni.setSelection(0);
        } else if (unicode.contains("NO")) {
            spinneruni.setSelection(1);
        }

        spinnerctrl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Each position sets the locale and saves the language name. The screen is
                // recreated only when the selected item's text differs from lang, which keeps the
                // restart from happening again once the stored language matches the item. finish
                // plus startActivity with zero transitions reloads the layout in the new locale
                // without a visible animation.
                switch (pos) {

                    case 0:
                        setLocale("en");
                        SharedPreferences.Editor editor = userdetails.edit();
                        editor.putString("lang", "English");
                        editor.apply();

                        if (!lang.equals(spinnerctrl.getSelectedItem().toString())) {
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());
                            overridePendingTransition(0, 0);
                        }
                        break;
                    case 1:
                        setLocale("ml");
                        SharedPreferences.Editor editor1 = userdetails.edit();
                        editor1.putString("lang", "Malayalam");
                        editor1.apply();

                        if (!lang.equals(spinnerctrl.getSelectedItem().toString())) {
                            finish();
                            overridePendingTransition(0, 0);
                            startActivity(getIntent());

                            overridePendingTransition(0, 0);
                        }
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Turning unicode on asks for confirmation first. Turning it off is saved at once.
        spinneruni.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                switch (pos) {

                    case 0:
                        // The break inside the if leaves the switch, so when "YES" is already
                        // stored no caution dialog appears.
                        if (prefs.getString("unicode", "").contains("YES"))
                            break;
                        new SweetAlertDialog(Settings.this, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Caution")
                                .setContentText("It Increase Your Message Length...!")
                                .setConfirmText("ok")
                                .setCancelText("turn off")
                                .setCancelClickListener((sDialog) -> {
                                    // Moving the spinner to position 1 runs this listener again
                                    // with pos 1, which also stores "NO".
                                    spinneruni.setSelection(1);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("unicode", "NO");
                                    editor.apply();
                                    sDialog.dismissWithAnimation();

                                })
                                .setConfirmClickListener((sDialog) -> {


                                    SharedPreferences.Editor editor2 = prefs.edit();
                                    editor2.putString("unicode", "YES");
                                    editor2.apply();
                                    sDialog.dismissWithAnimation();


                                }).show();
                        break;
                    case 1:

                        SharedPreferences.Editor editor3 = prefs.edit();
                        editor3.putString("unicode", "NO");
                        editor3.apply();

                        break;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Reopened with MODE_PRIVATE, which has the same value as the 0 used above, so this is the
        // same preference file.
        userdetails = getSharedPreferences(
                "userdetails", MODE_PRIVATE);
        user = userdetails.getString("user", "");

        String Org_Id = schooldetails.getString(getString(R.string.orgid), "");
        // The upload item is made visible only for these two org ids.
        if (Org_Id.equals("168") || Org_Id.equals("145")) {

            navigationView.getMenu().findItem(R.id.chris_voice_uoload).setVisible(true);
        }

        Menu menu = navigationView.getMenu();
        // Prunes the drawer by role. "0" and "" drop the admin, home, cce, usa, onlinefees and gps
        // groups and hide logout. "1" drops gps, State, home, cce, usa and onlinefees and hides
        // the home and login items. "2" keeps the gps group only when tracking and bus name are
        // set, and drops the admin group. Any other role removes nothing here.
        switch (user) {
            case "0":
            case "":
                menu.removeGroup(R.id.Admin_grp);
                menu.removeGroup(R.id.home_grp);
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.onlinefees);

                menu.removeGroup(R.id.gpsttracker);

                MenuItem mi = menu.findItem(R.id.nav_logout);
                mi.setVisible(false);
                break;

            case "1":
                menu.removeGroup(R.id.gpsttracker);
                menu.removeGroup(R.id.State);
                menu.removeGroup(R.id.home_grp);
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.onlinefees);
                MenuItem mh = menu.findItem(R.id.nav_home);
                mh.setVisible(false);
                MenuItem ml = menu.findItem(R.id.nav_login);
                ml.setVisible(false);
                break;
            case "2":

                String Tracking = schooldetails.getString("tracking", "");
                String busname = prefs.getString("busname", "");
                // matches with a pattern that has no regex metacharacters is a whole-string
                // comparison, so only the literal text "null" counts as tracking being off.
                if (Tracking.matches("null")) {
                    menu.removeGroup(R.id.gpsttracker);
                }
                if (busname.matches("")) {
                    menu.removeGroup(R.id.gpsttracker);
                }

                // Loads the stored student id into Global for the parent role.
                Global.studentId = prefs.getString("StudId", "");
                menu.removeGroup(R.id.Admin_grp);
                MenuItem mh1 = menu.findItem(R.id.nav_home);
                mh1.setVisible(false);
                MenuItem ml1 = menu.findItem(R.id.nav_login);
                ml1.setVisible(false);
                break;

        }

        // The cce flag leaves one of the three curriculum groups: "N" keeps usa, "S" keeps State,
        // and any other value keeps cce. In that last case the 1to5 item is also hidden when the
        // "1to5" flag is "N".
        switch (cce) {
            case "N":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.State);
                break;
            case "S":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                break;
            default:
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.State);
                if (onetofive.equals("N")) {
                    MenuItem ml1 = menu.findItem(R.id.nav_1to5);
                    ml1.setVisible(false);
                }
                break;
        }


        drawer();
    }


    @Override
    public void onClick(View view) {


    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen so it does not stay on the back
        // stack.
        Intent goMain = new Intent(this, MainActivity.class);
        startActivity(goMain);
        finish();
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        // The refresh action is hidden each time the menu is prepared; the null check covers menu
        // resources that do not contain it.
        if (menu.findItem(R.id.action_refresh) != null)
            menu.findItem(R.id.action_refresh).setVisible(false);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * menu item
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.action_refresh) != null)
            menu.findItem(R.id.action_refresh).setVisible(false);

        // "1" inflates the admin menu, "2" inflates the home menu, and any other role, including
        // logged out, inflates the main menu.
        switch (user) {
            case "1":
                getMenuInflater().inflate(R.menu.admin, menu);
                break;

            case "2":
                getMenuInflater().inflate(R.menu.home, menu);
                break;

            default:
                getMenuInflater().inflate(R.menu.main, menu);
                break;

        }

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Intent inh;

        // Navigation items open their screen, finish this one and return true. The SMS log, voice
        // log and balance items break out of the switch and end in the super call instead.
        switch (item.getItemId()) {
            case R.id.action_login:
                inh = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(inh);
                finish();
                return true;
            case R.id.action_settings:
                inh = new Intent(getApplicationContext(), Settings.class);
                startActivity(inh);
                finish();
                return true;
            case R.id.action_admin:
                inh = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(inh);
                finish();
                return true;
            case R.id.action_home:
                inh = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(inh);
                finish();
                return true;


            // Logout stores role "0", which onCreate treats as logged out, and clears admin
            // tracking before opening the login screen.
            case R.id.logout:
                Intent inhh = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences prefs = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("user", "0");
                edit.apply();
                new AppPreferences(this).removeAdminTracking();

                startActivity(inhh);
                finish();
                return true;

            case R.id.action_smslog:
                inh = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(inh);
                finish();
                break;
            case R.id.action_voicesmslog:
                SharedPreferences prefs2 = getSharedPreferences("voiceuserdetails", 0);
                String path = prefs2.getString("path", "");

                // A stored path of the literal text "null" means there is no log. Otherwise the
                // file is shared as plain text through the FileProvider authority, with a read
                // grant so the viewing app can open it.
                if (path.matches("null")) {

                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(sDialog -> {
                                sDialog.dismissWithAnimation();

                            })
                            .show();
                } else {
                    File logFile = new File(path);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(Settings.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
            case R.id.action_bal:
                // An AsyncTask can run only once, so each tap creates a new runner.
                new AsynctaskRunner().execute();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the locale in the app Resources configuration. Only views inflated afterwards pick
     * it up, which is why the language listener recreates the screen.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {


    }


    /**
     * Balance lookup. onPreExecute shows a progress dialog that cannot be cancelled.
     * doInBackground builds the provider URL, fetches the response through MyHandler, and leaves
     * its outcome in the balance and status fields. onPostExecute dismisses the progress dialog
     * and picks the offline, failure or balance dialog from those fields.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        /**
         * status starts with a value equal to neither "nt" nor "Invalid", so if nothing changes it
         * the balance dialog is shown.
         */
        String balance, status = "helllo";

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(Settings.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {

            try {


                String provider = Global.PROVIDER;
                String passWord = Global.PASSWORD;
                String senderName = Global.SENDERID;
                String userName = Global.USERNAME;
                Log.e("here",provider+" "+senderName+" "+userName);

                String uri = null;
                MyHandler mh = new MyHandler();

                if (CommonFunctionCalls.isInternet(context)) {

                    // Provider codes map to indexes: LM2 to 0, LM1 to 1, LM3 to 2, LM4 to 3, LM5
                    // to 4, LM6 to 5, OTHER to 6. Any other code stays at -1 and builds no URL.
                    int LM = -1;
                    switch (provider) {
                        case "LM2":
                            LM = 0;
                            break;
                        case "LM1":
                            LM = 1;
                            break;
                        case "LM3":
                            LM = 2;
                            break;
                        case "LM4":
                            LM = 3;
                            break;
                        case "LM5":
                            LM = 4;
                            break;
                        case "LM6":
                            LM = 5;
                            break;
                        case "OTHER":
                            LM = 6;
                            break;
                    }

                    if (LM == 0) {
                        // Each index builds its URL with the stored credentials placed in the path
                        // or query. For OTHER, the stored sender name field is itself used as the
                        // whole URL.
                        uri = "https://user.smsvendor.example/api/v1/" + passWord + "/balance.json";

                    } else if (LM == 1) {
                        uri = "https://www.businesssms.co.in/sms.aspx?ID=" + userName + "&pwd=" + passWord;

                    } else if (LM == 2) {

                        uri = "https://www.full2ads.com/app/miscapi/" + passWord + "/getBalance/true/";
                    } else if (LM == 3) {

                        uri = "https://alerts.vendor.example/api/v4/?method=account.credits&api_key=" + passWord;
                    } else if (LM== 4) {
                        uri = "https://lm5.vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + userName + "&api_password=" + passWord;

                    } else if (LM== 5) {
                        uri = "https://lm6.vendor.example/creditsleft/" + userName + "/" + passWord + "/T";

                    } else if (LM == 6) {
                        uri = senderName;
                    }
                } else {
                    // Marks the run as offline so onPostExecute shows the no-connection dialog.
                    status = "nt";

                }
                String jsonStr = mh.makeServiceCall(uri);
                // The same mapping is computed again because the earlier LM exists only inside the
                // connectivity block.
                int LM = -1;
                switch (provider) {
                    case "LM2":
                        LM = 0;
                        break;
                    case "LM1":
                        LM = 1;
                        break;
                    case "LM3":
                        LM = 2;
                        break;
                    case "LM4":
                        LM = 3;
                        break;
                    case "LM5":
                        LM = 4;
                        break;
                    case "LM6":
                        LM = 5;
                        break;
                    case "OTHER":
                        LM = 6;
                        break;
                }

                switch (LM) {
                    case 0:
                        // Takes the text after the first colon of the second field. Example:
                        // {"a":1,"bal":250,"c":2} splits on ,\" into three pieces; the second is
                        // bal":250, and its part after the colon is 250.
                        balance=jsonStr.split(",\"")[1].split(":")[1];
                        Log.e("here", balance);


                        break;
                    case 1:
                        // Keeps the first four characters of the reply, so "1500 credits" gives
                        // "1500". A reply starting with "Auth" marks an authorisation failure.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals("Auth"))
                            status = "Invalid";

                        break;
                    case 2:

                        // Strips the array brackets, then takes the value of the third
                        // comma-separated field without quotes. Example:
                        // [{"a":"x","b":"y","bal":"75"}] gives "bal":"75" and then 75. The replace
                        // removes the literal two characters slash and n, not newlines.
                        jsonStr = jsonStr.replace("[{", "").replace("}]", "");

                        balance = jsonStr.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");


                        break;
                    case 3:
                        // Any reply mentioning "suspended" shows a balance of 0. Otherwise the
                        // "data" object's text has its braces, quotes, colons and the word credits
                        // removed, so {"credits":"300"} becomes 300.
                        if (jsonStr.contains("suspended"))
                            balance = "0";
                        else {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            String data = jsonObj.getString("data");
                            Log.e("here", data);
                            balance = data.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits","");
                        }

                        break;
                    case 4:
                    case 5:
                        // These providers return the balance as the raw reply, with only literal
                        // "/n" text removed.
                        jsonStr = jsonStr.replace("/n", "");
                        balance = jsonStr;

                        break;
                    case 6:
                        balance = jsonStr;
                        break;
                }

                if (jsonStr != null) {
                    // The reply is then also read as a JSON object with a boolean "Error", whose
                    // message is only logged.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean Error = jsonObj.getBoolean("Error");

                    if (Error) {
                        String message = jsonObj.getString("message");
                        Log.e("Add Prediction Error: ", "> " + message);
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                // Any JSON or runtime failure ends up here. status becomes "Invalid" only when no
                // balance was parsed, so a balance taken before a later failure is still shown.
                if (balance == null)
                    status = "Invalid";
            }
            // The outcome is passed through the balance and status fields, not through the return
            // value.
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();


            // Connectivity is checked again here, so losing the connection during the request also
            // gives the offline dialog.
            if (status.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(Settings.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (status.equals("Invalid")) {
                new SweetAlertDialog(Settings.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Authorisation Failed")
                        .setContentText("Invalid Combination Found")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                new SweetAlertDialog(Settings.this)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is " + balance)
                        .show();
            }
        }
    }

}
