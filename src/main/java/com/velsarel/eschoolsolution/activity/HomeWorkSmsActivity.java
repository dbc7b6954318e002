/*
 * Lets an administrator view and change two SMS settings stored per organisation on the server: a
 * homework SMS flag and a teacher SMS flag with an admin phone number. Both settings are cached in
 * the "TeacherSms" preferences, which `load` reads to set the two switches and the number field.
 * Saving runs `Savetask` then `Savetasksms` under one progress dialog, and refresh runs `Loadtask`
 * then `LoadtaskSendSms` under another, so each dialog is dismissed only by the last task in its
 * chain. A separate task shows the SMS account balance for the provider code cached in `Global`.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.SwitchCompat;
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
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen built on the shared drawer base class; the string fields below act as the single shared
 * state between the switches, the save button and the background tasks.
 */
public class HomeWorkSmsActivity extends CommonDrawer {

    Intent intent;
    private SweetAlertDialog pDialog1;
    private String servername;
    /**
     * One generator shared by every task to build the `r` query value on each request URL.
     */
    Random r = new Random();
    private String orgid;
    Context context;
    private ProgressDialog pg;
    private EditText inputNumber;
    private SwitchCompat aSwitch, bSwitch;
    /**
     * Each setting is held as the text "1" or "0", matching what is written to and read from the
     * "TeacherSms" preferences.
     */
    private String sflag = "", ssmsteachersettings = "", ssmsadminno = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // "SchoolDetails" holds school-wide values (theme, logo URL, server, tracking), while
        // "userdetails" holds the logged-in user's role and bus name.
        SharedPreferences pre = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        SharedPreferences pref = getSharedPreferences("userdetails", MODE_PRIVATE);
        String sorgid = pre.getString("orgid", "");
        String scolor = pre.getString("Color", "");
        // The stored colour is a theme number; the same value `i` picks the theme here and the
        // drawer header and button colours in the switch below.
        int i = Integer.parseInt(scolor);
        CommonFunctionCalls.setThemeApp(this, i);
        setContentView(R.layout.activity_home_work_sms);
        Toolbar toolbar = findViewById(R.id.toolbar);
        orgid = sorgid;
        setSupportActionBar(toolbar);
        String onlinefees = pre.getString("onlinefees", "");
        String URL = pre.getString("URL", "");
        String suser = pref.getString("user", "");

        // Base address that every settings request below is built on.
        servername = pre.getString("servername", "");
        aSwitch = findViewById(R.id.switch1);
        bSwitch = findViewById(R.id.switch2);
        Button save = findViewById(R.id.save);
        inputNumber = findViewById(R.id.input_number);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View hView = navigationView.getHeaderView(0);
        RelativeLayout adminview = hView.findViewById(R.id.nav_head_admin);

        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageLogo = hView.findViewById(R.id.imageView);
        Glide.with(this).load(URL).into(imageLogo);

        // Numbers 1 to 4 and 6 to 11 map to their own drawer image and button colour; any other
        // number, 5 included, falls to the default pair.
        switch (i) {
            case 1:
                adminview.setBackgroundResource(R.drawable.sidenav1);
                save.setBackgroundResource(R.color.themepack1);
                break;
            case 2:
                adminview.setBackgroundResource(R.drawable.sidenav2);
                save.setBackgroundResource(R.color.themepack2);
                break;
            case 3:
                adminview.setBackgroundResource(R.drawable.sidenav3);
                save.setBackgroundResource(R.color.themepack3);
                break;
            case 4:
                adminview.setBackgroundResource(R.drawable.sidenav4);
                save.setBackgroundResource(R.color.themepack4);
                break;
            case 6:
                adminview.setBackgroundResource(R.drawable.sidenav6);
                save.setBackgroundResource(R.color.themepack6);
                break;
            case 7:
                adminview.setBackgroundResource(R.drawable.sidenav7);
                save.setBackgroundResource(R.color.themepack7);
                break;
            case 8:
                adminview.setBackgroundResource(R.drawable.sidenav8);
                save.setBackgroundResource(R.color.themepack8);
                break;
            case 9:
                adminview.setBackgroundResource(R.drawable.sidenav9);
                save.setBackgroundResource(R.color.themepack9);
                break;
            case 10:
                adminview.setBackgroundResource(R.drawable.sidenav10);
                save.setBackgroundResource(R.color.themepack10);
                break;
            case 11:
                adminview.setBackgroundResource(R.drawable.sidenav11);
                save.setBackgroundResource(R.color.themepack11);
                break;
            default:
                adminview.setBackgroundResource(R.drawable.sidenav5);
                save.setBackgroundResource(R.color.themepack5);
        }
        // Provider credentials are copied into static `Global` fields so that the balance task can
        // read them later without touching preferences.
        SharedPreferences pm2 = getSharedPreferences("smssetting", MODE_PRIVATE);
        Global.USERNAME = pm2.getString("userName", "");
        Global.PASSWORD = pm2.getString("passWord", "");
        Global.SENDERID = pm2.getString("senderName", "");
        Global.PROVIDER = pm2.getString("provider", "");
        Menu nav_Menu = navigationView.getMenu();
        // Role "1" has the tracking, home and several other groups removed, and the fee report is
        // hidden as well when online fees are set to "N".
        if (suser.equals("1")) {
            nav_Menu.removeGroup(R.id.gpsttracker);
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
        } else if (suser.equals("2")) {
            // For role "2" the GPS tracker group is removed if tracking is stored as the text
            // "null" or if no bus name is saved; either check alone is enough.
            String tracking = pre.getString("tracking", "");
            String busname = pref.getString("busname", "");

            if (tracking.matches("null")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            if (busname.matches("")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }
        // `load` runs before the switch listeners below are attached, so setting the switches from
        // cached values here does not run those listeners.
        drawer();
        load();

        // Only updates the in-memory flag; nothing is sent until Save is pressed.
        aSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                sflag = "1";
            } else {
                sflag = "0";
            }
        });
        // Turning teacher SMS off also sets the cached admin number to a single space and hides
        // the field, but the text already in the field stays and is what `Savetasksms` sends.
        bSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                ssmsteachersettings = "1";
                inputNumber.setVisibility(View.VISIBLE);
            } else {
                ssmsteachersettings = "0";
                ssmsadminno = " ";
                inputNumber.setVisibility(View.INVISIBLE);
            }
        });
        // With no connection, only the network error is shown and neither save task starts.
        save.setOnClickListener(v -> {
            if (CommonFunctionCalls.isInternet(context)) {
                // The admin number is only required when teacher SMS is switched on
                if (ssmsteachersettings.equals("1") && (inputNumber.getText().toString().length() == 0 || inputNumber.getText().toString().length() != 10)) {
                    // A length of zero is also not ten, so the check reduces to needing exactly
                    // ten characters; for example "98765" (5 characters) gets this error and
                    // nothing is saved.
                    inputNumber.setError("Input Valid Number");
                } else {
                    // This dialog is kept in `pg` because `Savetasksms`, the second task in the
                    // chain, is the one that dismisses it.
                    pg = new ProgressDialog(this);
                    pg.setMessage("Saving...");
                    pg.setIndeterminate(false);
                    pg.setCancelable(false);
                    pg.show();
                    // Starts the save chain: `Savetask` sends the homework flag and then starts
                    // `Savetasksms` for the teacher settings.
                    new Savetask().execute();
                }
            } else {
                CommonFunctionCalls.networkError(this);
            }
        });

    }

    /**
     * Copies the three cached settings into the fields and the widgets; a key that was never saved
     * reads as an empty string, which leaves both switches off.
     */
    private void load() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("TeacherSms", 0);
        sflag = pref.getString("homework", "");
        ssmsteachersettings = pref.getString("smsteachersettings", "");
        ssmsadminno = pref.getString("smsadminno", "");
        Log.e("sms", sflag);
        // Only the exact text "1" turns the switch on; "0" and an empty value both leave it off.
        aSwitch.setChecked(sflag.equals("1"));
        if (ssmsteachersettings.equals("1")) {
            inputNumber.setVisibility(View.VISIBLE);
            bSwitch.setChecked(true);
        } else {
            inputNumber.setVisibility(View.INVISIBLE);
            bSwitch.setChecked(false);
        }
        // An empty cached number leaves the field blank and shows the hint, while any stored text,
        // a single space included, is put into the field.
        if (ssmsadminno.length() != 0) {
            inputNumber.setText(ssmsadminno);
        } else {
            inputNumber.setHint("Enter Admin Number");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens the main screen and closes this one, rather than returning to whatever
        // screen came before.
        intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.refresh_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Items that `break` fall through to the superclass call at the end; items that `return
        // true` skip it.
        switch (item.getItemId()) {
            case R.id.action_refresh:
                if (CommonFunctionCalls.isInternet(context)) {
                    pDialog1 = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
                    pDialog1.setTitleText("Initializing...");
                    pDialog1.setCancelable(false);
                    pDialog1.show();
                    // Starts the refresh chain: `Loadtask` reads the homework flag and then starts
                    // `LoadtaskSendSms`, which reloads the screen and dismisses `pDialog1`.
                    new Loadtask().execute();

                } else {
                    CommonFunctionCalls.networkError(this);
                }
                break;
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);

                // Logging out saves the role as "0" and clears admin tracking before the login
                // screen opens and this screen closes.
                SharedPreferences pref = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref
                        .edit();
                editor.putString("user", "0");
                editor.apply();
                new AppPreferences(this).removeAdminTracking();
                startActivity(intent);

                finish();
                return true;

            case R.id.action_admin:
                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);

                return true;

            case R.id.action_home:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

                return true;

            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);

                return true;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);

                return true;
            case R.id.action_bal:
                // Shows the SMS balance using the provider values copied into `Global` in
                // `onCreate`.
                new AsynctaskRunner().execute();
                break;
            case R.id.action_voicesmslog:
                SharedPreferences voicesmslog = getSharedPreferences("voiceuserdetails", 0);
                String spath = voicesmslog.getString("path", "");
                // Only the exact stored text "null" counts as having no log; any other stored
                // value is treated as a file path.
                if (spath.matches("null")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File logFile = new File(spath);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The file is shared through the app's file provider as plain text, and the
                    // read-permission flag lets the viewing app open that URI.
                    intent.setDataAndType(FileProvider.getUriForFile(HomeWorkSmsActivity.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;
            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                // This screen closes after opening the SMS log, so going back from the log does
                // not return here.
                finish();

                break;
        }
        // Reached only by items that used `break`, which hands them to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the homework flag from the server and caches it, then starts the teacher settings
     * fetch.
     */
    private class Loadtask extends AsyncTask<String, String, String> {
        String json;
        int randomnumber;
        String urldata;
        String f = "0";

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            // `nextInt(15)` gives 0 to 14, so `r` takes a value from 65 to 79, e.g. 7 + 65 = 72.
            randomnumber = r.nextInt(80 - 65) + 65;
            urldata = servername + "/android/readmarkentrysmssettngs.php?r=" + randomnumber;
            json = rfs.makeServiceCall(urldata, 2, nameValuePairs);
            // On a null reply the flag is not cached, but `onPostExecute` still runs, so the
            // refresh chain goes on and the dialog is still dismissed.
            if (json == null) return null;
            try {
                JSONArray jsonArraydtl = new JSONArray(json);
                // Each element overwrites `f`, so the last element's flag is the one cached; an
                // empty array leaves the default "0".
                for (int i = 0; i < jsonArraydtl.length(); i++) {
                    JSONObject e = jsonArraydtl.getJSONObject(i);
                    f = e.getString("flag");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            // Written from the background thread; `apply` queues the write to disk and the new
            // value can be read in memory straight away.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("TeacherSms", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("homework", f);
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {

            // The second task is started only here, so the two requests always run one after the
            // other, never together.
            new LoadtaskSendSms().execute();

            super.onPostExecute(sResponse);
        }
    }

    /**
     * Sends the homework flag, caches it, then starts the teacher settings save.
     */
    private class Savetask extends AsyncTask<String, String, String> {
        String json;
        int randomnumber;
        String urldata;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            // Sends whatever `sflag` holds at this moment, as set by `load` or by the first
            // switch.
            nameValuePairs.add(new BasicNameValuePair("flag", sflag));
            randomnumber = r.nextInt(80 - 65) + 65;
            urldata = servername + "/android/savesmssettingsmarkentry.php?r=" + randomnumber;
            json = rfs.makeServiceCall(urldata, 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // The flag is cached without any check of the reply, which is kept in `json` and not
            // read again.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("TeacherSms", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("homework", sflag);
            editor.apply();
            // Chained from here so the teacher settings are sent only after the homework request
            // has finished.
            new Savetasksms().execute();
            super.onPostExecute(sResponse);
        }
    }

    /**
     * Last step of the save chain: sends the teacher flag and the admin number, caches both and
     * closes the save dialog.
     */
    private class Savetasksms extends AsyncTask<String, String, String> {
        String json;
        int randomnumber;
        String urldata;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("flag", ssmsteachersettings));
            // The number is read from the field at send time, not from `ssmsadminno`, so it is
            // whatever text the field holds even when the switch is off.
            nameValuePairs.add(new BasicNameValuePair("adminno", inputNumber.getText().toString()));
            randomnumber = r.nextInt(80 - 65) + 65;
            urldata = servername + "/android/teachersmssettigns.php?r=" + randomnumber;
            json = rfs.makeServiceCall(urldata, 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {
            // Both values are cached as sent, so a later `load` without refresh shows the same
            // settings.
            SharedPreferences pref = getApplicationContext().getSharedPreferences("TeacherSms", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("smsteachersettings", ssmsteachersettings);
            editor.putString("smsadminno", inputNumber.getText().toString());
            editor.apply();
            // Ends the dialog opened by the save button; this is the only place it is dismissed.
            pg.dismiss();
            super.onPostExecute(sResponse);
        }
    }

    /**
     * Last step of the refresh chain: fetches the teacher SMS flag and admin number, caches them
     * and redraws the screen.
     */
    private class LoadtaskSendSms extends AsyncTask<String, String, String> {
        String json;
        int randomnumber;
        String urldata;
        String f = "0", adminNo = "0";

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            randomnumber = r.nextInt(80 - 65) + 65;
            // Unlike the other three requests, this path has no ".php" suffix before the query.
            urldata = servername + "/android/getteachersmssettigs?r=" + randomnumber;
            json = rfs.makeServiceCall(urldata, 2, nameValuePairs);
            if (json == null) return null;
            try {
                JSONArray jsonArraydtl = new JSONArray(json);
                // As in `Loadtask`, the last element wins; with an empty array both values stay
                // "0", so the cached admin number becomes "0".
                for (int i = 0; i < jsonArraydtl.length(); i++) {
                    JSONObject e = jsonArraydtl.getJSONObject(i);
                    f = e.getString("smsteachersettings");
                    adminNo = e.getString("smsadminno");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
            SharedPreferences pref = getApplicationContext().getSharedPreferences("TeacherSms", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("smsteachersettings", f);
            editor.putString("smsadminno", adminNo);
            editor.apply();
            return null;
        }

        @Override
        protected void onPostExecute(String sResponse) {

            // Redraws from the newly cached values; because the listeners are attached by now, any
            // switch whose state changes here also runs its listener.
            load();
            pDialog1.dismiss();
            super.onPostExecute(sResponse);
        }
    }

    /**
     * Looks up the SMS balance for the provider code in `Global.PROVIDER`, parses the reply in a
     * different way for each code, and shows the result or an error.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        String balance;
        SweetAlertDialog pDialog;
        /**
         * Starts at a value matching neither "nt" nor "Invalid", so unless the code changes it the
         * balance dialog is shown.
         */
        String statusFlag = "helllo";
        ConnectivityManager connect = (ConnectivityManager) getSystemService(HomeWorkSmsActivity.this.CONNECTIVITY_SERVICE);

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // Values come from the "smssetting" preferences, copied in `onCreate`.
                String str = Global.PROVIDER;
                String password = Global.PASSWORD;
                String senderId = Global.SENDERID;
                String username = Global.USERNAME;
                Log.e("here", str + " " + senderId + " " + username);
                String balanceUrl;
                // Each known code builds its own URL from the username and password; an unknown
                // code gets a null URL.
                if (CommonFunctionCalls.isInternet(context)) {
                    switch (str) {
                        case "LM1":
                            balanceUrl = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                            break;
                        case "LM2":
                            balanceUrl = "https://user.textgateway.example/api/v1/" + password + "/balance.json";
                            break;
                        case "LM3":
                            balanceUrl = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM4":
                            balanceUrl = "https://alerts.schoolsms.example/api/v4/?method=account.credits&api_key=" + password;
                            break;
                        case "LM5":
                            balanceUrl = "https://lm5.schoolsms.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + username + "&api_password=" + password;
                            break;
                        case "LM6":
                            balanceUrl = "https://lm6.schoolsms.example/creditsleft/" + username + "/" + password + "/T";
                            break;
                        case "OTHER":
                            // For "OTHER" the stored sender value is itself the full balance URL.
                            balanceUrl = Global.SENDERID;
                            Log.e("here", balanceUrl);
                            break;
                        default:
                            balanceUrl = null;
                    }
                } else {
                    // Marks the offline case so that `onPostExecute` shows the no-connection
                    // dialog.
                    statusFlag = "nt";
                    balanceUrl = null;
                }


                // The reply is parsed as text below; any runtime exception raised while doing so
                // is caught at the end of this method.
                String jsonNew = new MyHandler().makeServiceCall(balanceUrl);

                switch (str) {
                    case "LM1":
                        // "LM1" uses the first four characters as the balance, and a reply
                        // starting with "Auth" marks the login as invalid.
                        balance = jsonNew.substring(0, 4);
                        if (balance.equals("Auth")) {
                            statusFlag = "Invalid";
                        }
                        break;
                    case "LM2":
                        // "LM2" takes the second piece after splitting on a comma followed by a
                        // quote, then the part after its first colon.
                        String[] s = jsonNew.split(",\"");
                        String c = s[1];
                        String[] ss = c.split(":");
                        balance = ss[1];
                        Log.e("here", balance);
                        break;
                    case "LM3":
                        // "LM3" strips the outer brackets, splits on commas and keeps the value of
                        // the third pair without quotes; e.g. [{"a":"1","b":"2","c":"35"}] gives
                        // "c":"35", then 35.
                        String s1 = jsonNew.replace("[{", "");
                        jsonNew = s1.replace("}]", "");
                        String[] splitted = jsonNew.split(",");
                        String c1 = splitted[2];
                        String[] cs1 = c1.split(":");
                        balance = cs1[1].replace("\"", "");
                        balance = balance.replace("/n", "");
                        break;
                    case "LM4":
                        // A reply mentioning "suspended" counts as a zero balance; otherwise the
                        // "data" field is stripped of braces, quotes, colons and the word
                        // "credits", e.g. {"credits":"250"} gives 250.
                        if (jsonNew.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonStringReader = new JSONObject(jsonNew);
                            String jdata = jsonStringReader.getString("data");
                            Log.e("here", jdata);
                            jdata = jdata.replace("{", "");
                            jdata = jdata.replace("\"", "");
                            jdata = jdata.replace("}", "");
                            jdata = jdata.replace(":", "");
                            jdata = jdata.replace("credits", "");
                            balance = jdata;

                        }
                        break;
                    case "LM5":
                    case "LM6":
                        // Removes the literal two characters "/n", not a newline, and keeps the
                        // rest of the reply as the balance.
                        jsonNew = jsonNew.replace("/n", "");
                        balance = jsonNew;
                        break;
                    case "OTHER":
                        balance = jsonNew;
                        break;
                }
                // Reads the reply again as an object with a boolean "Error" field; a reply without
                // that shape throws here, which is caught below after `balance` has already been
                // set.
                if (jsonNew != null) {
                    JSONObject jsonStringReader = new JSONObject(jsonNew);
                    boolean error = jsonStringReader.getBoolean("Error");
                    if (error) {
                        String message = jsonStringReader.getString("message");
                        Log.e("Add Prediction Error: ", "> " + message);
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (JSONException | RuntimeException e) {
                // A balance parsed before the failure is kept; "unavailable" is used only when
                // none was set.
                e.printStackTrace();
                if (balance == null) balance = "unavailable";
            }
            return null;
        }


        @Override
        protected void onPreExecute() {

            // Shown on the main thread before the work starts and dismissed first thing in
            // `onPostExecute`.
            pDialog = new SweetAlertDialog(HomeWorkSmsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            pDialog.dismiss();
            // Connectivity is checked again here, so losing the connection during the request also
            // shows the offline message.
            if (statusFlag.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(HomeWorkSmsActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (statusFlag.equals("Invalid")) {
                // Reached only when the "LM1" reply began with "Auth".
                new SweetAlertDialog(HomeWorkSmsActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Authorisation Failed")
                        .setContentText("Invalid Combination Found")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // Every other outcome shows the balance text, which may be "unavailable" when
                // parsing failed before any value was set.
                new SweetAlertDialog(HomeWorkSmsActivity.this)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is " + balance)
                        .show();
            }
        }
    }
}
