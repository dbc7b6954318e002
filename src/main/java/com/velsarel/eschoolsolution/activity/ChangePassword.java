/*
 * Lets an admin set a new password and serves as one screen of the admin drawer. A click on the
 * reset button checks the two fields; when they match, ChangePass posts the org id and the new
 * password to the server in the background and reports the outcome. onCreate also applies the
 * saved colour theme, trims the drawer menu for some users and loads the school logo into the
 * drawer header. The options menu handles logout, navigation, refresh, viewing a voice SMS log
 * file and an SMS balance check run by AsyncTaskRunner. onCreate must fill orgId and serverName
 * before either task runs.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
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
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer behaviour comes from CommonDrawer, which also supplies drawer(), and this activity is
 * passed as the navigation item listener.
 */
public class ChangePassword extends CommonDrawer {
    private EditText etNewPass, etConfirmPass;
    private Button btReset;
    /**
     * Set by the click listener just before ChangePass starts; ChangePass reads pass1 on its
     * background thread and saves it once the server accepts it.
     */
    private String pass1, pass2;
    /**
     * Loaded from SchoolDetails in onCreate and sent as the "orgid" parameter; it also decides
     * whether the extra drawer item is shown.
     */
    private String orgId;
    private String serverName;
    /**
     * Shared by every menu branch and by onBackPressed, each of which builds a fresh intent here
     * before starting it.
     */
    private Intent intent;
/**
 * Set at the start of onCreate so the theme switch and the balance task's connectivity checks have
 * a Context.
 */
Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
context=this;
        SharedPreferences schooldetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored colour is held as a string and parsed to an int. The same number picks the
        // app theme here and the button colour and header drawable further down.
        int co = Integer.parseInt(schooldetails.getString("Color", ""));
        // The theme is set before setContentView so the layout is inflated with it.
        CommonFunctionCalls.setThemeApp(this, co);
        setContentView(R.layout.activity_change_password);
        Toolbar toolbaradmin = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbaradmin);
        SharedPreferences user = getSharedPreferences("userdetails", MODE_PRIVATE);
        // Runs before the listener is attached, because btReset must already refer to the inflated
        // button.
        initIds();

        // The checks run in order: empty new password, then empty confirmation, then mismatch. For
        // example, "abc" and "abd" pass the first two checks but show the mismatch dialog, and no
        // request is sent.
        btReset.setOnClickListener(view -> {
            pass1 = etNewPass.getText().toString();
            pass2 = etConfirmPass.getText().toString();

            if (pass1.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
                etNewPass.setError("Password Missing");
                etNewPass.startAnimation(shake);
            } else if (pass2.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(ChangePassword.this, R.anim.shake);
                etConfirmPass.setError("Password Missing");
                etConfirmPass.startAnimation(shake);
            } else if (!pass1.equals(pass2)) {
                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Password Mismatching...!")
                        .show();
            } else {
                // The request uses the pass1 value captured just above.
                new ChangePassword.ChangePass().execute();
            }
        });

        String url1 = schooldetails.getString("URL", "");
        orgId = schooldetails.getString("orgid", "");
        // serverName is the base that ChangePass appends the password endpoint path to.
        serverName = schooldetails.getString("servername", "");
        String onlinefees=schooldetails.getString("onlinefees", "");
        // The "user" value from userdetails decides below whether the drawer menu is trimmed.
        String userstring = user.getString("user", "");
        Log.e("user", userstring);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbaradmin, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        //start of side menu

        drawer();

        //end of side menu

        NavigationView navigationView = findViewById(R.id.nav_view);

        // The first header view of the drawer holds the layout that the theme switch paints.
        final RelativeLayout navheader = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);


        navigationView.setNavigationItemSelectedListener(this);

        Log.e("menu", navigationView.getMenu().toString());

        // Only theme numbers 1 to 11 have a case, each pairing a themepack colour with the
        // matching sidenav drawable. Zero, negative numbers and 12 or above leave the layout
        // defaults.
        if (co < 12) {
            switch (co) {
                case 1:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                    navheader.setBackgroundResource(R.drawable.sidenav1);
                    break;
                case 2:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                    navheader.setBackgroundResource(R.drawable.sidenav2);
                    break;
                case 3:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                    navheader.setBackgroundResource(R.drawable.sidenav3);
                    break;
                case 4:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                    navheader.setBackgroundResource(R.drawable.sidenav4);
                    break;
                case 5:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                    navheader.setBackgroundResource(R.drawable.sidenav5);
                    break;
                case 6:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                    navheader.setBackgroundResource(R.drawable.sidenav6);
                    break;
                case 7:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                    navheader.setBackgroundResource(R.drawable.sidenav7);
                    break;
                case 8:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                    navheader.setBackgroundResource(R.drawable.sidenav8);
                    break;
                case 9:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                    navheader.setBackgroundResource(R.drawable.sidenav9);
                    break;
                case 10:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                    navheader.setBackgroundResource(R.drawable.sidenav10);
                    break;
                case 11:
                    btReset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                    navheader.setBackgroundResource(R.drawable.sidenav11);
                    break;
            }
        }
        // When user is "1", the drawer drops several groups and hides the home and login items.
        // The fee report item is hidden only when onlinefees is "N".
        if (userstring.equals("1")) {
            Menu menu = navigationView.getMenu();
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);

            menu.findItem(R.id.nav_home).setVisible(false);

            menu.findItem(R.id.nav_login).setVisible(false);
            menu.removeGroup(R.id.gpsttracker);

            if (onlinefees.equals("N"))
                menu.findItem(R.id.nav_feereport).setVisible(false);
        }

        // Only org ids "168" and "145" show this extra menu item.
        if (orgId.equals("168") || orgId.equals("145")) {
            navigationView.getMenu().findItem(R.id.chris_voice_uoload).setVisible(true);
        }

        navigationView.setNavigationItemSelectedListener(this);

        View headerVIEW = navigationView.getHeaderView(0);
        ImageView img = (ImageView) headerVIEW.findViewById(R.id.imageView);
        // Glide loads the logo URL stored in SchoolDetails into the header image.
        Glide.with(this).load(url1).into(img);
    }

    /**
     * Looks up the two password fields and the reset button in the inflated layout.
     */
    private void initIds() {
        etNewPass = (EditText) findViewById(R.id.pass1);
        etConfirmPass = (EditText) findViewById(R.id.pass2);
        btReset = (Button) findViewById(R.id.reset);

    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground makes the network
     * call, and onPostExecute dismisses the dialog and reports. The server reply travels in the
     * json field, not in the return value, which is always null.
     */
    class ChangePass extends AsyncTask<String, String, String> {
        ProgressDialog pg;
        String json;

        @Override
        protected String doInBackground(String... arg0) {

            ReadFromServer reader = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgId));
            // The new password goes to the server as "pwd", together with the org id.
            params.add(new BasicNameValuePair("pwd", pass1));
            Log.e("orgid111111111", orgId);
            // 2 selects a POST request
            json = reader.makeServiceCall(serverName + "/android/changeadminpwd.php", 2, params);

            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(ChangePassword.this);
            pg.setTitle("Loading");
            pg.setMessage("Loading");
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            Log.e("get here", String.valueOf(json));
            // Success is judged by whether the reply contains the substring "success". A null
            // reply goes to the failure dialog.
            if (null != json && json.contains("success")) {
                Log.e("succseee", "succseee");
                // The accepted password is stored under "pass" in userdetails so later reads see
                // the new value.
                SharedPreferences.Editor prefs = getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit();
                prefs.putString("pass", pass1);
                prefs.apply();

                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Success!")
                        .setContentText("Your password has been successfully updated!")
                        .show();
            } else {

                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed!")
                        .setContentText("Unable to update the password!")
                        .show();
            }

            super.onPostExecute(result);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    /**
     * Most branches start another screen, finish this one and return true. The balance, SMS log
     * and voice log branches break instead and fall through to the superclass call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP makes the login screen replace any instances above it in
                // the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences.Editor prefs1 = getSharedPreferences("userdetails", Context.MODE_PRIVATE).edit();
                prefs1.putString("user", "0");
                // SharedPreferences applies clear() before any puts made on the same editor, so
                // userdetails ends up holding only user = "0".
                prefs1.clear();
                prefs1.apply();

                // Admin tracking state is removed along with the stored login details.
                new AppPreferences(ChangePassword.this).removeAdminTracking();

                startActivity(intent);
                finish();

                return true;

            case R.id.action_admin:
                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.action_home:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.action_aboutus:
                SharedPreferences schooldetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                String about = schooldetails.getString("aboutus", "");
                // The stored "aboutus" string is parsed as a URI and handed to any app that can
                // view it.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(about));
                startActivity(intent);
                finish();
                return true;

            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;

            // Refresh restarts this activity with its own intent. The overridePendingTransition(0,
            // 0) calls suppress the exit and enter animations so the reload is not animated.
            case R.id.action_refresh:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;

            case R.id.action_bal:

                // The balance check runs in the background and shows its own result dialog.
                new AsyncTaskRunner().execute();

                break;

            case R.id.action_smslog:

                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();


                break;

            case R.id.action_voicesmslog:
                SharedPreferences user = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);

                String logPath = user.getString("path", "");
                // The literal string "null" stored as the path marks that no log file exists, and
                // only the dialog is shown.
                if (logPath.matches("null")) {
                    new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                    break;
                }
                File file = new File(logPath);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setAction(Intent.ACTION_VIEW);
                // The file is exposed through FileProvider under this authority as text/plain, and
                // the read grant flag lets the viewer app open it.
                intent.setDataAndType(FileProvider.getUriForFile(ChangePassword.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back always goes to MainActivity and closes this screen, rather than returning to
        // whatever was shown before.
        intent = new Intent(ChangePassword.this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Reads the SMS provider settings, builds that provider's balance URL, fetches it and extracts
     * the balance with provider-specific string handling. The result is recorded in the balance
     * and status fields, and onPostExecute picks the dialog from status.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        /**
         * status starts with a value that none of the onPostExecute checks match, so if it stays
         * unchanged the balance dialog is shown.
         */
        String balance, status = "helllo";

        @Override
        protected String doInBackground(String... params) {
            try {

                // The provider code, password, sender name and user name all come from the
                // smssetting preferences; the stored password and user name are used as API
                // credentials in the URLs.
                String provider = getSharedPreferences("smssetting", 0).getString("provider", "");
                String password = getSharedPreferences("smssetting", 0).getString("passWord", "");
                String senderid = getSharedPreferences("smssetting", 0).getString("senderName", "");
                String username = getSharedPreferences("smssetting", 0).getString("userName", "");
                Log.e("here", provider + " " + senderid + " " + username);

                String url = null;
                // When there is no connection, status becomes "nt" and url stays null.
                if (CommonFunctionCalls.isInternet(context)) {

                    // pick the balance URL of the configured SMS provider
                    switch (provider) {
                        case "LM2":
                            url = "https://user.sms-gateway.example/api/v1/" + password + "/balance.json";
                            break;
                        case "LM1":
                            url = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                            break;
                        case "LM3":
                            url = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM4":
                            url = "https://alerts.sms-vendor.example/api/v4/?method=account.credits&api_key=" + password;
                            break;
                        case "LM5":
                            url = "https://lm5.sms-vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + username + "&api_password=" + password;
                            break;

                        case "LM6":
                            url = "https://lm6.sms-vendor.example/creditsleft/" + username + "/" + password + "/T";
                            break;

                        default:
                            // Any provider code without its own case, such as "OTHER", uses the
                            // stored sender name as the whole balance URL.
                            url = senderid;
                            Log.e("here", url);
                    }
                } else {
                    status = "nt";
                }
                String jsonStr = null;

                MyHandler sh = new MyHandler();
                jsonStr = sh.makeServiceCall(url);
                // A null reply ends the task early, leaving status as it was.
                if (jsonStr == null) {
                    Log.e("JSON Data", "JSON data error!");
                    return null;
                }

                switch (provider) {
                    case "OTHER":
                        balance = jsonStr;
                        break;
                    case "LM1":
                        // LM1 takes the first four characters of the reply. A reply starting
                        // "Auth..." gives "Auth" and marks the credentials as invalid.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals("Auth")) {
                            status = "Invalid";
                        }
                        break;
                    case "LM2":
                        // LM2 splits on a comma followed by a quote, then takes the text after the
                        // colon. For example, {"status":"ok","balance":500,"x":1} gives the piece
                        // balance":500, which yields 500.
                        balance = jsonStr.split(",\"")[1].split(":")[1];
                        Log.e("here", balance);
                        break;
                    case "LM3":
                        // LM3 strips the outer bracket pair and takes the value of the third
                        // comma-separated field, without quotes. For example,
                        // [{"a":"1","b":"2","bal":"300"}] gives "bal":"300", which becomes 300.
                        jsonStr = jsonStr.replace("[{", "").replace("}]", "");
                        balance = jsonStr.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM4":
                        // A suspended LM4 account reports a balance of 0 and skips the JSON
                        // parsing.
                        if (jsonStr.contains("suspended")) {
                            balance = "0";
                            break;
                        }
                        JSONObject data = new JSONObject(jsonStr);
                        balance = data.getString("data");
                        Log.e("here", balance);
                        // Reading an object-valued "data" with getString returns its JSON text, so
                        // {"credits":"750"} is reduced to 750 by removing braces, quotes, colons
                        // and the word credits.
                        balance = balance.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                        break;


                    case "LM5":
                    case "LM6":
                        jsonStr = jsonStr.replace("/n", "");
                        // LM5 and LM6 show the whole reply as the balance.
                        balance = jsonStr;

                        break;
                }
                // This second parse only logs an "Error" message if the reply is a JSON object
                // carrying one. Its JSONException is caught right here, so it never changes
                // status.
                if (null != jsonStr) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        if (jsonObj.getBoolean("Error")) {
                            String errorMsg = jsonObj.getString("message");
                            Log.e("Add Prediction Error: ", "> " + errorMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                status = "error";
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            // The progress dialog cannot be dismissed by the user; it stays until onPostExecute
            // closes it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();

            // Connectivity is checked again at this point, so losing the connection during the
            // fetch also shows the offline dialog. That check comes before the invalid and error
            // cases.
            if (status.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (status.equals("Invalid")) {
                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Authorisation Failed")
                        .setContentText("Invalid Combination Found")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (status.equals("error")) {
                new SweetAlertDialog(ChangePassword.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed!")
                        .setContentText("Unable to read the Sms Balance")
                        .show();
            } else {
                new SweetAlertDialog(ChangePassword.this)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is " + balance)
                        .show();
            }
        }

    }

}
