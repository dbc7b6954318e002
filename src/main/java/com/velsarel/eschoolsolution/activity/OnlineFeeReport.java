/*
 * Builds a date-range screen that downloads a fee report spreadsheet from the school server
 * through the system DownloadManager, and adds an action-bar menu with an SMS balance lookup.
 * onCreate reads the school and user preferences, then themes the button and drawer header and
 * trims the drawer menu for the stored user value. The two date fields share a single picker
 * callback, and the datefrm flag decides which field receives the chosen date. The busfees flag,
 * set by the radio buttons, picks which report URL and file name the report button uses. The
 * balance task reports back to its dialogs only through its status and balance fields, not through
 * its return value.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Screen for requesting a fee report over a date range; it also handles date picks and the
 * action-bar menu.
 */
public class OnlineFeeReport extends CommonDrawer implements DatePickerDialog.OnDateSetListener {
    Context context;
    Intent intent;
    /**
     * Hold the chosen dates as zero-padded year-month-day text, written only by onDateSet.
     */
    private EditText datefrom, dateto;
    /**
     * Records which field the open picker fills: false fills datefrom and true fills dateto.
     */
    private boolean datefrm = false;
    /**
     * True selects the bus-fee report and false the term-fee report; it starts false, so the term
     * report is used until a radio button changes it.
     */
    private boolean busfees = false;
    /**
     * Last dates read from the fields when the report button was pressed; the URL is built from
     * them.
     */
    private String end;
    private String strt;
    /**
     * current keeps the most recent download URL so it can be logged.
     */
    private String orgId, serverName, current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences_scheme = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The "Color" preference must hold an integer string; an empty or non-numeric value makes
        // parseInt throw and onCreate fails.
        int t = Integer.parseInt(sharedPreferences_scheme.getString("Color", ""));
        // The theme is applied before setContentView, so the inflated views pick it up.
        CommonFunctionCalls.setThemeApp(this, t);
        setContentView(R.layout.activity_online_fee_reoper);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);
        context = this;

        // The role value "user" lives in a separate "userdetails" file, while the school settings
        // come from "SchoolDetails".
        SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
        String url = sharedPreferences_scheme.getString("URL", "");
        orgId = sharedPreferences_scheme.getString("orgid", "");
        String onlinefees = sharedPreferences_scheme.getString("onlinefees", "");
        serverName = sharedPreferences_scheme.getString("servername", "");
        String user = sharedPreferences.getString("user", "");
        Log.e("user", user);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout navHead = navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);
        drawer();
        Menu menu = navigationView.getMenu();
        // For user "1" whole drawer groups are removed, and the fee report item is hidden as well
        // when the "onlinefees" preference is "N".
        if (user.equals("1")) {
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
            if (onlinefees.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }
        } else if (user.equals("2")) {
            String sharedtracking = sharedPreferences_scheme.getString("tracking", "");
            String sharedbusname = sharedPreferences.getString("busname", "");
            // The GPS tracker group is removed when tracking holds the literal text "null" or no
            // bus name is stored.
            if (sharedtracking.matches("null"))
                menu.removeGroup(R.id.gpsttracker);
            if (sharedbusname.matches(""))
                menu.removeGroup(R.id.gpsttracker);
        }
        View headerView = navigationView.getHeaderView(0);
        ImageView imageView = headerView.findViewById(R.id.imageView);
        // The school logo is loaded from the stored URL into the drawer header image.
        Glide.with(this)
                .load(url)
                .into(imageView);
        SharedPreferences sharedPreferences_school = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgId = sharedPreferences_school.getString("orgid", "");
        datefrom = findViewById(R.id.idfrom);
        dateto = findViewById(R.id.idto);
        Button button = findViewById(R.id.breport);

        // Theme numbers 1 to 4 and 6 to 11 have their own colour and header; 5 and any other value
        // fall through to the themepack5 defaults.
        switch (t) {
            case 1:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                navHead.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                navHead.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                navHead.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                navHead.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                navHead.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                navHead.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                navHead.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                navHead.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                navHead.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                navHead.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                navHead.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

        // The report button checks the dates, queues the spreadsheet download, and then warns if
        // the device is offline.
        button.setOnClickListener(v -> {
            strt = datefrom.getText().toString();
            end = dateto.getText().toString();

            // An empty field on either side stops the download and shows an alert.
            if (strt.length() == 0 || end.length() == 0) {
                new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No dates found")
                        .setContentText("Please choose a starting and ending date for generate report")
                        .setConfirmText("I Understand")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {

                // These parse calls only serve as a gate: unparseable text throws ParseException
                // and skips the download, and the parsed results are discarded.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    dateFormat.parse(strt);
                    dateFormat.parse(end);

                    // Plain string comparison orders the dates correctly because the picker writes
                    // zero-padded year-month-day text; for example "…-03-05" sorts before
                    // "…-03-12" at the same year. Equal dates allow a one-day report.
                    if (strt.compareTo(end) < 0 || strt.equals(end)) {

                        if (busfees) {


                            // The query string is built by concatenating orgid, datefrom and
                            // dateto onto the stored server name.
                            current = serverName + "/parentlogin/downloadexcelfeesbusandroid.php?orgid=" + orgId + "&datefrom=" + strt + "&dateto=" + end;
                            Toast.makeText(OnlineFeeReport.this, "Start downloading...", Toast.LENGTH_SHORT).show();
                            Uri uri = Uri.parse(current);
                            Log.e("amp", current);
                            DownloadManager.Request r = new DownloadManager.Request(uri);
                            // The file goes to the public Downloads folder under a fixed name,
                            // either busfees.xls or termfees.xls depending on the report type.
                            r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "busfees.xls");
                            r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            // The download is queued with the system DownloadManager, so it goes
                            // on even if this activity is later finished.
                            DownloadManager dm = (DownloadManager) this.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            dm.enqueue(r);
                        } else {

                            current = serverName + "/parentlogin/downloadexcelfeesandroid.php?orgid=" + orgId + "&datefrom=" + strt + "&dateto=" + end;
                            Toast.makeText(OnlineFeeReport.this, "Start Downloading...", Toast.LENGTH_SHORT).show();
                            Uri uri = Uri.parse(current);
                            Log.e("amp", current);
                            DownloadManager.Request r = new DownloadManager.Request(uri);
                            r.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "termfees.xls");
                            r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            DownloadManager dm = (DownloadManager) this.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                            dm.enqueue(r);

                        }
                    } else {
                        // This branch is reached only when the start sorts after the end; both of
                        // its branches show the same invalid-period alert.
                        if (strt.compareTo(end) > 0) {
                            new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Invalid period found")
                                    .setContentText("Please choose a valid starting and ending date for generate report")
                                    .setConfirmText("I Understand")
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        } else {
                            new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Invalid period found")
                                    .setContentText("Please choose a valid starting and ending date for generate report")
                                    .setConfirmText("I Understand")
                                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                                    .show();
                        }
                    }
                } catch (ParseException e) {
                    // On a parse failure only a log entry is written and no alert is shown, after
                    // which the internet check below still runs.
                    Log.e("hmmm", strt + " " + end);
                    e.printStackTrace();

                }
                // The connectivity check runs after the download has been queued, so an offline
                // alert can show up together with the "Start downloading" toast.
                Boolean ans = CommonFunctionCalls.isInternet(context);
                if (!ans) {
                    new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }
        });

        datefrom.setOnClickListener(v -> {
            // Clearing the flag makes the shared onDateSet callback fill the from field.
            datefrm = false;
            Calendar calendar = Calendar.getInstance();
            // Opens the picker at today's date; this activity receives the chosen date through
            // onDateSet.
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(OnlineFeeReport.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.showYearPickerFirst(true);
            datePickerDialog.setAccentColor(Color.parseColor("#b71c1c"));
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        });
        dateto.setOnClickListener(v -> {
            // Setting the flag routes the picked date into the to field.
            datefrm = true;
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(OnlineFeeReport.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.showYearPickerFirst(true);
            datePickerDialog.setAccentColor(Color.parseColor("#b71c1c"));
            datePickerDialog.show(getSupportFragmentManager(), "Datepickerdialog");
        });
    }

    /**
     * Updates busfees from the radio button group; an unchecked event leaves the flag unchanged.
     */
    public void onRadioButtonClicked(View view) {
        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        switch (view.getId()) {
            case R.id.busfees:
                if (checked)
                    busfees = true;
                break;
            case R.id.termfees:
                if (checked)
                    busfees = false;

                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added, and %02d pads the values; for example
        // monthOfYear 0 and day 5 become "-01-05". Locale.US keeps the digits ASCII so the string
        // comparison and URL stay consistent.
        String date = String.format(java.util.Locale.US, "%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth);
        if (datefrm)
            dateto.setText(date);
        else
            datefrom.setText(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin, menu);
        // Returning true makes the inflated admin menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        String aboutus;
        // Navigation items start a new activity and finish this one. The smslog, balance and
        // voice-log items break out instead, so they also reach super.onOptionsItemSelected.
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
            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                break;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_bal:
                // A new task object is created for each tap, since an AsyncTask can be executed
                // only once.
                AsynctaskRunner asynctaskRunner = new AsynctaskRunner();
                asynctaskRunner.execute();
                break;
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Logout resets the stored user value to "0" and clears the admin tracking data
                // before opening the login screen.
                editor.putString("user", "0");
                editor.apply();
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();
                startActivity(intent);
                finish();
                return true;
            case R.id.action_voicesmslog:
                SharedPreferences sharedPreferences2 = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
                String link = sharedPreferences2.getString("path", "");
                // The stored path holds the literal text "null" when no voice log exists; in that
                // case an alert is shown.
                if (!link.matches("null")) {
                    File file = new File(link);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // The file is exposed through the app's FileProvider authority, and the
                    // read-permission flag lets the viewer app open the content URI.
                    intent.setDataAndType(FileProvider.getUriForFile(OnlineFeeReport.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } else
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                break;
            case R.id.action_aboutus:
                SharedPreferences sharedPreferences1 = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                aboutus = sharedPreferences1.getString("aboutus", "");
                // The about-us preference is opened as a URI in whichever app handles ACTION_VIEW.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
                startActivity(intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always goes to MainActivity and closes this screen, whatever was open before.
        intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    // call get balance
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        ConnectivityManager connect = (ConnectivityManager) getSystemService(getApplicationContext().CONNECTIVITY_SERVICE);
        SweetAlertDialog pDialog;
        /**
         * The initial status value only has to differ from "nt" (offline) and "Invalid" (auth
         * failure), the two values onPostExecute checks for. balance stays null until a provider
         * case sets it.
         */
        String status = "helllo", balance;

        /**
         * Picks a balance URL from the provider code in Global, fetches it, and parses the reply
         * in a provider-specific way into balance. Any exception leaves balance null, and an
         * unknown provider code leaves it unset.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                String server = Global.PROVIDER;
                String key = Global.PASSWORD;
                String from_number = Global.SENDERID;
                String server_account = Global.USERNAME;

                String uri = null;
                Log.e("here", server + " " + from_number + " " + server_account);
                boolean connected = CommonFunctionCalls.isInternet(context);
                // When offline the URL stays null and status becomes "nt", which onPostExecute
                // treats as the no-internet case.
                if (connected) {
                    // For "OTHER" the sender field is used as the complete balance URL.
                    switch (server) {
                        case "LM2":
                            uri = "https://user.smsgateway.example/api/v1/" + key + "/balance.json";
                            break;
                        case "OTHER":
                            uri = from_number;
                            Log.e("here", uri);

                            break;
                        case "LM1":
                            uri = "https://www.businesssms.co.in/sms.aspx?ID=" + server_account + "&pwd=" + key;
                            break;
                        case "LM3":
                            uri = "https://www.full2ads.com/app/miscapi/" + key + "/getBalance/true/";
                            break;
                        case "LM4":
                            uri = "https://alerts.smsvendor.example/api/v4/?method=account.credits&api_key=" + key;
                            break;
                        case "LM5":
                            uri = "https://lm5.smsvendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + server_account + "&api_password=" + key;
                            break;
                        case "LM6":
                            uri = "https://lm6.smsvendor.example/creditsleft/" + server_account + "/" + key + "/T";
                            break;
                    }
                } else
                    status = "nt";
                // The service call is made even when offline; a failure there is caught below and
                // sets balance to null.
                MyHandler sh = new MyHandler();
                String jsonStr = sh.makeServiceCall(uri);

                switch (server) {
                    case "LM2":
                        // Takes the second segment after splitting on comma-quote, then the text
                        // after its first colon; for example {"a":1,"b":250} gives segment b":250}
                        // and then 250}.
                        balance = jsonStr.split(",\"")[1].split(":")[1];
                        Log.e("here", balance);
                        break;
                    case "OTHER":
                        balance = jsonStr;
                        break;
                    case "LM1":
                        // Only the first four characters are kept; a reply starting with "Auth"
                        // sets status to "Invalid" so the authorisation warning is shown.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals("Auth"))
                            status = "Invalid";
                        break;
                    case "LM3":
                        // The list brackets are stripped, the text is split on commas, and the
                        // third field's value is taken without quotes; for example
                        // [{"x":1,"y":2,"z":"40"}] yields 40.
                        balance = jsonStr.replace("[{", "").replace("}]", "").split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM4":
                        // A reply containing "suspended" is reported as zero, and JSON parsing is
                        // skipped for it.
                        if (jsonStr.contains("suspended"))
                            balance = "0";
                        else {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            balance = jsonObject.getString("data");
                            Log.e("here", balance);
                            // The data object text is stripped of braces, quotes, colons and the
                            // word credits; for example {"credits":75} becomes 75.
                            balance = balance.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                        }
                        break;
                    case "LM5":
                    case "LM6":
                        // These providers return the balance as plain text, so only the "/n"
                        // sequences are removed.
                        balance = jsonStr.replace("/n", "");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null balance makes onPostExecute show the "Balance Unavailable" alert rather
                // than a value.
                balance = null;
            }

            // The result is always null; onPostExecute reads the status and balance fields
            // instead.
            return null;
        }


        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so it stays until onPostExecute dismisses
            // it.
            pDialog = new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();

        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed on every path, since doInBackground catches its own
            // exceptions.
            pDialog.dismiss();

            // Connectivity is checked again here, so losing the connection during the fetch also
            // shows the offline alert.
            if (status.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // The auth-failure warning takes priority over the balance value.
                if (status.equals("Invalid")) {
                    new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Authorisation Failed")
                            .setContentText("Invalid Combination Found")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else if (balance == null) {
                    // Shown when parsing threw or no provider case set a balance.
                    new SweetAlertDialog(OnlineFeeReport.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Balance Unavailable")
                            .setContentText("Unable to read the Sms Balance, please try again later")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {

                    // The parsed balance text is shown as it is, with no further formatting.
                    new SweetAlertDialog(OnlineFeeReport.this)
                            .setTitleText("Current Balance")
                            .setContentText("Your Current Sms Balance is " + balance)
                            .show();
                }

            }

        }


    }
}
