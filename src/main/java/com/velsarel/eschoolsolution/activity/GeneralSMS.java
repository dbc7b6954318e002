/*
 * Runs a screen that sends one SMS to one phone number through whichever SMS gateway the school
 * has set up, and that can also show the gateway's remaining balance. onCreate applies the stored
 * theme, builds the drawer menu and loads the gateway credentials from the "smssetting"
 * preferences into the static Global fields. If no provider is stored, GetSmsSettings fetches the
 * settings from the school server, saves them and reloads the Global fields. The send button
 * checks the inputs and then starts ClsSendSms, which builds a provider-specific request URL from
 * those fields and judges success by text found in the reply. The balance menu item starts
 * AsyncTaskRunner, which builds a balance URL for the provider and parses that provider's reply
 * format. Both network tasks read the Global fields and write the shared json field, so they
 * depend on the settings being loaded first.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.google.common.base.CharMatcher;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralSMS extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    Context context;
    SharedPreferences schoolDetails;
    Intent intent;
    /**
     * The json field receives the reply of whichever background task last ran. mobile and message
     * are read from the inputs on each click, and ClsSendSms then rewrites them in place. uni
     * holds the user's "unicode" setting, and the LM2/MOB send path checks it for "YES".
     */
    private String json, mobile, message, serverName, uni;
    private EditText mess, nbr;
    /**
     * Progress dialog shared by ClsSendSms and GetSmsSettings. Each task creates a new one in
     * onPreExecute and dismisses it in onPostExecute.
     */
    private SweetAlertDialog spDialog;

    /**
     * Request code that onActivityResult matches to recognise results from the contact picker.
     */
    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        // The theme number is stored as a string, so it must parse as an integer. It is applied
        // before setContentView so that the layout inflates with the chosen theme.
        int theme = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this, theme);
        setContentView(R.layout.activity_general_sms);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mess = findViewById(R.id.input_msg);
        nbr = findViewById(R.id.input_number);
        Button sndSms = findViewById(R.id.sndSms);

        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout layout = navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);

        // Each theme number chooses a matching button colour and drawer-header drawable. Any
        // number not listed, including 5, falls to the default, so theme 12 gets themepack5 and
        // sidenav5.
        switch (theme) {
            case 1:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack1));
                layout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack2));
                layout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack3));
                layout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack4));
                layout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack6));
                layout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack7));
                layout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack8));
                layout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack9));
                layout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack10));
                layout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack11));
                layout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                sndSms.setBackgroundColor(getResources().getColor(R.color.themepack5));
                layout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

        String URL = schoolDetails.getString("URL", "");
        String onlinefees = schoolDetails.getString("onlinefees", "");
        final SharedPreferences sharedPreferences1 = getSharedPreferences("userdetails", 0);
        String user = sharedPreferences1.getString("user", "");
        SharedPreferences shared = getSharedPreferences("smssetting", 0);
        // Gateway credentials are copied into the static Global fields because both send and
        // balance tasks read them from there rather than from preferences.
        uni = sharedPreferences1.getString("unicode", "");
        serverName = schoolDetails.getString("servername", "");
        Log.e("here", uni);
        Global.USERNAME = shared.getString("userName", "");
        Global.PASSWORD = shared.getString("passWord", "");
        Global.SENDERID = shared.getString("senderName", "");
        Global.PROVIDER = shared.getString("provider", "");

        // An empty provider means this device has no saved settings yet, so they are fetched from
        // the server. A NullPointerException while reading the provider starts the same fetch.
        try {
            Log.e("provider", Global.PROVIDER);
            if (Global.PROVIDER.isEmpty()) {
                GetSmsSettings g = new GetSmsSettings();
                g.execute();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            GetSmsSettings g = new GetSmsSettings();
            g.execute();
        }

        drawer();

        // The checks run in order: empty number, then empty message, then length. Only after all
        // three pass does the send task start, so a blank form shows just the recipient warning.
        sndSms.setOnClickListener(v -> {
            mobile = nbr.getText().toString();
            message = mess.getText().toString();
            if (mobile.length() == 0) {
                new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("User Missing")
                        .setContentText("Please add a recipient")
                        .setConfirmText("ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (message.length() == 0) {
                new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Message Missing")
                        .setContentText("Please add a message body")
                        .setConfirmText("ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // Accepts 10 characters (for example "9876543210") or 13 characters with a "+91"
                // prefix (for example "+919876543210"), which ClsSendSms strips. A 12-digit
                // "919876543210" is rejected.
                if (mobile.length() == 10 || mobile.length() == 13) {
                    ClsSendSms sendSms = new ClsSendSms();
                    sendSms.execute();
                } else {
                    new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Invalid User ")
                            .setContentText("Please add a valid mobile number")
                            .setConfirmText("ok")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }
        });

        // Links the toolbar's drawer button to the drawer. syncState sets the toggle icon to match
        // the drawer's current open or closed state.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);

        // Loads the school image from the stored "URL" value into the drawer header.
        Glide.with(this).load(URL).into(imageView);

        Menu menu = navigationView.getMenu();
        // User type "1" loses the tracker and State groups at once. Further removals for that type
        // happen in the block after the org-id checks.
        if (user.equals("1")) {
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
        }

        String orgid = schoolDetails.getString("orgid", "");

        // For the two listed org ids, the voice-upload item is shown and the user-"2" tracker
        // checks below are skipped.
        if (orgid.equals("168") || orgid.equals("145")) {
            menu.findItem(R.id.chris_voice_uoload).setVisible(true);
        } else if (user.equals("2")) {
            String tracking = schoolDetails.getString("tracking", "");
            String busname = sharedPreferences1.getString("busname", "");
            // matches is a regular-expression test, so "null" here matches only the literal text
            // "null", and "" matches only an empty bus name. Either case hides the tracker group.
            if (tracking.matches("null")) {
                menu.removeGroup(R.id.gpsttracker);
            }
            if (busname.matches("")) {
                menu.removeGroup(R.id.gpsttracker);
            }
        }

        if (user.equals("1")) {
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
            // The fee report stays visible for user type "1" unless online fees are switched off
            // with "N".
            if (onlinefees.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }
        }
    }

    /**
     * Handles the contact picker result. It reads the chosen contact's id and has-phone flag, then
     * queries that contact's phone rows. A contact without a phone shows a toast and leaves the
     * number field unchanged.
     */
    @Override
    public void onActivityResult(final int reqCode, final int resultCode, final Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        if (reqCode == PICK_CONTACT) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                ContentResolver cr = getContentResolver();
                // managedQuery leaves the cursor's lifecycle to the activity, which is why only
                // the phones cursor is closed explicitly.
                Cursor c = managedQuery(contactData, null, null, null, null);
                if (c.moveToFirst()) {
                    String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
                    String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (hasPhone.equalsIgnoreCase("1")) {
                        Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                        // Each phone number is trimmed, stripped of spaces and of "(", ")" and
                        // "-", so "(987) 654-3210" becomes "9876543210". Every row overwrites the
                        // field, so with several numbers the last one is kept.
                        while (phones.moveToNext()) {
                            String num = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            String num1 = num.trim();
                            String numb = num1.replace(" ", "");
                            String number = CharMatcher.anyOf("()-").removeFrom(numb);
                            nbr.setText(number);
                        }
                        phones.close();
                    } else
                        Toast.makeText(getApplicationContext(), "Contact has No number", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * Back always opens MainActivity and finishes this screen rather than returning to whatever
     * came before it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    /**
     * Navigation items start the target screen, finish this one and return true. The balance,
     * SMS-log and voice-log items break out and return super's result. Unknown ids return true
     * without delegating.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String uri;

        switch (item.getItemId()) {
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_admin:
                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_bal:
                new AsyncTaskRunner().execute();
                break;
            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                break;
            case R.id.action_voicesmslog:
                SharedPreferences sharedPreferences = getSharedPreferences("voiceuserdetails", 0);

                String path = sharedPreferences.getString("path", "");
                // A stored path of the literal text "null" means no voice log exists. Otherwise
                // the file is opened as plain text.
                if (path.matches("null")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File file = new File(path);
                    intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    // The file is shared through a FileProvider content URI with a read grant. The
                    // authority string must match a provider declared in the app manifest, or
                    // getUriForFile throws.
                    intent.setDataAndType(FileProvider.getUriForFile(GeneralSMS.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }

                break;
            case R.id.action_aboutus:
                // Preferences are re-read here before the "aboutus" link is taken and opened in a
                // browser.
                schoolDetails = getSharedPreferences("SchoolDetails", 0);
                uri = schoolDetails.getString("aboutus", "");
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(browserIntent);
                return true;
            // Logging out resets the stored user type to "0" and clears admin tracking before the
            // login screen opens.
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences settings = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("user", "0");
                editor.apply();
                AppPreferences pref = new AppPreferences(GeneralSMS.this);
                pref.removeAdminTracking();
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Fetches and shows the gateway balance. sn carries the outcome to onPostExecute: "nt" means
     * offline, "Invalid" means an LM1 authentication reply, and its initial value means a balance
     * should be shown.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;
        String sn = "helllo", balance;

        @Override
        protected String doInBackground(String... strings) {
            try {
                String provider = Global.PROVIDER;
                String password = Global.PASSWORD;
                String senderid = Global.SENDERID;
                String username = Global.USERNAME;
                String balanceUrl = null;
                Log.e("here", provider + " " + senderid + " " + username);
                // With no connection the task records "nt" and returns before building any URL,
                // and onPostExecute then shows the offline dialog.
                if (CommonFunctionCalls.isInternet(context)) {
                    switch (provider) {
                        case "LM1":
                            balanceUrl = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                            break;
                        case "LM3":
                            balanceUrl = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM5":
                            balanceUrl = "https://lm5.school-vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + username + "&api_password=" + password;
                            break;
                        case "LM6":
                            balanceUrl = "https://lm6.school-vendor.example/creditsleft/" + username + "/" + password + "/T";
                            break;
                        case "LM2":
                            balanceUrl = "https://user.sms-vendor.example/api/v1/" + password + "/balance.json";
                            break;
                        case "LM4":
                            balanceUrl = "https://alerts.school-vendor.example/api/v4/?method=account.credits&api_key=" + password;
                            break;
                        default:
                            // For any other provider the sender id holds the balance URL
                            balanceUrl = Global.SENDERID;
                            Log.e("here", balanceUrl);
                            break;
                    }
                } else {
                    sn = "nt";
                    return null;
                }

                MyHandler sh = new MyHandler();
                // The raw reply goes into the activity's shared json field, which the per-provider
                // parsing below reads.
                json = sh.makeServiceCall(balanceUrl);
                Log.e("Here", json);

                switch (provider) {
                    case "LM1":
                        // LM1 keeps the first four characters, so a reply of "1250 credits" yields
                        // "1250". A reply starting "Auth" marks the credentials as invalid.
                        String data = json.substring(0, 4);
                        if (data.equals("Auth"))
                            sn = "Invalid";
                        balance = data;
                        break;
                    // LM4 maps a suspended account to "0". Otherwise it takes the "data" value and
                    // strips braces, quotes, colons and the word credits, so data
                    // {"credits":"500"} becomes "500".
                    case "LM4":
                        if (json.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonObject1 = new JSONObject(json);
                            data = jsonObject1.getString("data");
                            Log.e("here", data);
                            balance = data.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                        }
                        break;
                    case "LM5":
                        // LM5 and LM6 show the reply as the balance after removing the
                        // two-character text "/n".
                        json = json.replace("/n", "");
                        balance = json;
                        break;
                    case "LM6":
                        json = json.replace("/n", "");
                        balance = json;
                        break;
                    case "LM3":
                        // LM3 drops the surrounding [{ and }], splits on commas and takes the
                        // value of the third field. From [{"a":"x","b":"y","bal":"300"}], the
                        // field "bal":"300" gives 300 once quotes are removed.
                        json = json.replace("[{", "");
                        json = json.replace("}]", "");
                        String[] data5 = json.split(",");
                        String[] nextSplit = data5[2].split(":");
                        balance = nextSplit[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM2":
                        // LM2 splits on ," and takes the text after the colon in the second piece.
                        // {"status":"OK","balance":120,"x":1} gives the piece balance":120, so the
                        // balance is "120".
                        String[] data6 = json.split(",\"");
                        String[] nextSplit6 = data6[1].split(":");
                        balance = nextSplit6[1];
                        Log.e("here", balance);
                        break;
                    default:
                        balance = json;
                        break;
                }

                // The whole reply is then parsed as a JSON object with a boolean "Error". A reply
                // that is not such an object throws JSONException, which the catch below absorbs.
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    boolean error = jsonObject.getBoolean("Error");
                    if (error) {
                        Log.e("Add Prediction Error: ", "> " + jsonObject.getString("message"));
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                // The balance parsed above survives that exception. Only when no balance was set,
                // such as a null reply reaching substring or split, does it become "unavailable".
                if (balance == null) balance = "unavailable";
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            pDialog.dismiss();
            // The connection is checked again after the request, so losing the network while it
            // ran also shows the offline dialog.
            if (!sn.equals("nt") && CommonFunctionCalls.isInternet(context)) {
                if (sn.equals("Invalid")) {
                    new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Authorisation Failed")
                            .setContentText("Invalid Combination Found")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    new SweetAlertDialog(GeneralSMS.this)
                            .setTitleText("Current Balance")
                            .setContentText("Your Current Sms Balance is " + balance)
                            .show();
                }
            } else {
                new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        }

    }

    /**
     * Sends the message to one number through the stored provider. The reply goes into this task's
     * own json field, which onPostExecute tests.
     */
    class ClsSendSms extends AsyncTask<String, String, String> {

        String json;
        String uri;

        @Override
        protected String doInBackground(String... strings) {

            // Removing "+91" turns a 13-character number into the 10 digits the gateway URLs
            // receive.
            mobile = mobile.replace("+91", "");
            Log.e("number", mobile);

            try {
                // The message is URL-encoded in place, so "Hi all" becomes "Hi+all". The click
                // handler re-reads the input before each send, so encoding never stacks.
                message = URLEncoder.encode(message, "UTF-8");
                MyHandler sh = new MyHandler();
                switch (Global.PROVIDER) {
                    case "LM4":
                        uri = "https://alerts.school-vendor.example/api/v4/?method=sms&api_key=" + Global.PASSWORD + "&to=" +
                                mobile + "&sender=" + Global.SENDERID + "&message=" + message;

                        json = sh.makeServiceCall(uri);
                        break;
                    case "LM6":
                        uri = "https://lm6.school-vendor.example/sendsms?uname=" + Global.USERNAME + "&pwd=" + Global.PASSWORD + "&senderid=" +
                                Global.SENDERID + "&to=" + mobile + "&msg=" + message + "&route=T";
                        json = sh.makeServiceCall(uri);
                        break;
                    case "LM1":
                    // "LM" uses the same request as "LM1", and "MOB" below shares the LM2 request.
                    case "LM":
                        uri = "https://www.businesssms.co.in/sms.aspx?Id=" + Global.USERNAME + "&Pwd=" + Global.PASSWORD + "&PhNo="
                                + mobile + "&text=" + message;
                        json = sh.makeServiceCall(uri);
                        break;
                    case "LM3":
                        uri = "https://www.full2ads.com/app/smsapi/index.php?key=" + Global.PASSWORD + "&campaign=0&type=text&" +
                                "routeid=" + Global.USERNAME + "&senderid=" + Global.SENDERID + "&contacts=" +
                                mobile + "&msg=" + message;

                        json = sh.makeServiceCall(uri);
                        Log.e("here", String.valueOf(json));
                        break;
                    case "LM2":
                    case "MOB":
                        // When the user's unicode setting is "YES", the LM2/MOB request adds
                        // unicode=true. Otherwise the URL is the same.
                        if (uni.matches("YES"))
                            uri = "https://user.sms-vendor.example/api/v1/sms/single.json?" +
                                    "token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID +
                                    "&msisdn=" + mobile + "&text=" + message +
                                    "&route=TRANS" + "&unicode=true";
                        else
                            uri = "https://user.sms-vendor.example/api/v1/sms/single.json?" +
                                    "token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID +
                                    "&msisdn=" + mobile + "&text=" + message +
                                    "&route=TRANS";
                        json = sh.makeServiceCall(uri);
                        break;
                    default:
                        // USERNAME holds a URL template; PASSWORD holds the comma separated
                        // placeholders for the mobile number and the message
                        String[] split = Global.PASSWORD.split(",");
                        uri = Global.USERNAME;

                        if (uri.contains(split[0]))
                            uri = uri.replace(split[0], mobile);
                        if (split.length > 1 && uri.contains(split[1]))
                            uri = uri.replace(split[1], message);

                        json = sh.makeServiceCall(uri);
                        break;
                }
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.sending));
            spDialog.setCancelable(false);
            spDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            spDialog.dismiss();

            Log.e("responce", String.valueOf(json));
            // Because the last alternative is that the reply lacks the lowercase text "error", any
            // non-null reply without that substring counts as sent. The listed markers matter only
            // for replies that also contain "error".
            if (json != null && (json.contains("Success") || json.contains("Message Submitted")
                    || json.contains("SMS-SHOOT-ID/gjsmsdemo") || json.contains("AWAITED-DLR") || !json.contains("error"))) {

                // On success both inputs are cleared, so the next send needs a fresh number and
                // message.
                mess.setText("");
                nbr.setText("");
                Log.e("not error:", json);
                new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Done")
                        .setContentText(getResources().getString(R.string.sms_success))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText(getResources().getString(R.string.sms_not_success))
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }


        }

    }

    /**
     * Fetches this organisation's SMS gateway settings from the school server, stores them in
     * "smssetting" and reloads the Global fields from there.
     */
    class GetSmsSettings extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> data = new ArrayList<>();
            data.add(new BasicNameValuePair("orgid", schoolDetails.getString(getString(R.string.orgid), "")));
            // The org id is posted to the server's getsmssettings endpoint, and the reply goes
            // into the activity's shared json field.
            json = sh.makeServiceCall(serverName + "/android/getsmssettings.php", 2, data);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(GeneralSMS.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.configuring));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    SharedPreferences sharedPreferences = getSharedPreferences("smssetting", 0);
                    // Each array entry writes the same four keys, so with several entries the last
                    // one wins. An empty array leaves the stored settings as they were.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("userName", jsonObject.getString("userName"));
                        editor.putString("passWord", jsonObject.getString("passWord"));
                        editor.putString("senderName", jsonObject.getString("senderName"));
                        editor.putString("provider", jsonObject.getString("provider"));
                        editor.apply();
                    }
                    // The Global fields are reloaded from preferences, so the send and balance
                    // tasks use the new values without restarting the screen.
                    Global.USERNAME = sharedPreferences.getString("userName", "");
                    Global.PASSWORD = sharedPreferences.getString("passWord", "");
                    Global.SENDERID = sharedPreferences.getString("senderName", "");
                    Global.PROVIDER = sharedPreferences.getString("provider", "");
                    spDialog.dismiss();
                } catch (JSONException e) {
                    // A reply that is not a JSON array, or lacks one of the four keys, stops
                    // saving at that entry. The dialog is still dismissed, and the Global fields
                    // keep their earlier values.
                    spDialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                spDialog.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }
    }

}
