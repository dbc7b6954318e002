/*
 * Shows a report of log entries fetched from the school server for a date range and a teacher
 * filter, inside the shared navigation-drawer screen. onCreate themes the screen from stored
 * preferences and trims the drawer menu by role. It also sets the range to the first of the
 * current month through today and starts GetTeacherDetails to fill the teacher spinner. Picking a
 * teacher stores its id in teacherId, and the two date icons open a picker whose result onDateSet
 * writes into the label chosen by datefrm. The view button checks the range, empties the four
 * parallel result lists and runs GetDetails, which refills them from the server and binds them to
 * a logAdapter, while the toolbar menu navigates, logs out, opens a stored log file or runs
 * AsynctaskRunner to query an SMS balance.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.logAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogReport extends CommonDrawer
        implements DatePickerDialog.OnDateSetListener,
        AdapterView.OnItemSelectedListener {

    /**
     * details, date, time1 and download are parallel lists: index i in all four describes one log
     * row (teacher name, date part, time part, file name), so they are always cleared together
     * before a new fetch.
     */
    private final ArrayList<String> details = new ArrayList<String>();
    private final ArrayList<String> date = new ArrayList<String>();
    private final ArrayList<String> time1 = new ArrayList<String>();
    private final ArrayList<String> download = new ArrayList<String>();
    /**
     * idd and name are static and shared by every instance of this screen; after a load, entry i
     * of idd is the id behind spinner label i of name.
     */
    private static final ArrayList<String> idd = new ArrayList<>();
    private static final ArrayList<String> name = new ArrayList<>();
    Context context;
    SharedPreferences userDetails;
    private String servername, orgid, teacherId;
    private TextView text1, text2;
    /**
     * False sends the next picked date to the from label text1, true sends it to the to label
     * text2; each date icon sets it just before opening the picker.
     */
    private boolean datefrm = false;
    private ListView listView;
    private Spinner spinner;
    /**
     * y1, m1 and d1 receive the parsed from-date parts during the range check in the view button
     * handler.
     */
    private int y1, d1, m1;

    @Override
    public void onBackPressed() {
        {
            // Back always leads to a fresh MainActivity, and this screen is finished instead of
            // being left below it.
            Intent intent = new Intent(this, MainActivity.class);
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // SchoolDetails supplies school-wide values (theme number, header image URL, orgid, server
        // base URL, fee and tracking flags), while userdetails holds values for the signed-in
        // user.
        SharedPreferences sh = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String colorString = sh.getString("Color", "");
        // "Color" must hold integer text; an empty or non-numeric value makes parseInt throw, and
        // the screen does not open.
        int color = Integer.parseInt(colorString);
        CommonFunctionCalls.setThemeApp(SmsLogReport.this, color);
        setContentView(R.layout.activity_sms_log_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.log));
        setSupportActionBar(toolbar);
        userDetails = SmsLogReport.this.getSharedPreferences("userdetails", MODE_PRIVATE);
        Log.e("here", userDetails.getString("unicode", ""));
        String imageurl = sh.getString("URL", "");
        orgid = sh.getString("orgid", "");
        // servername and orgid are kept in fields because both background requests build their
        // URLs from them.
        servername = sh.getString("servername", "");
        String online = sh.getString("onlinefees", "");
        String admin = userDetails.getString("user", "");
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        listView = findViewById(R.id.liststaff);

        Button button = findViewById(R.id.view);
        ImageView select, select1;
        select = findViewById(R.id.view1);
        select1 = findViewById(R.id.view2);
        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        spinner = findViewById(R.id.spinner);
        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout relativeLayout = navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);

        drawer();
        Menu menu = navigationView.getMenu();
        // Only these two orgid values make the chris_voice_uoload item visible.
        if (orgid.equals("168") || orgid.equals("145")) {
            menu.findItem(R.id.chris_voice_uoload).setVisible(true);
        }

        String tracking = sh.getString("tracking", "");
        String bus = userDetails.getString("busname", "");
        // matches with the pattern "null" is true only for the literal text null; either that
        // tracking value or an empty bus name removes the GPS tracker group.
        if (tracking.matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        if (bus.matches("")) {
            menu.removeGroup(R.id.gpsttracker);
        }

        // A user value of "1", the key that logout resets to "0", hides the home, state, cce, usa,
        // online-fees and tracker groups and the home and login items; the fee report item is
        // hidden as well when onlinefees is "N".
        if (admin.equals("1")) {
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
            if (online.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }
        }
        View hView = getLayoutInflater().inflate(R.layout.admin_header, null);

        // Numbers 1 to 4 and 6 to 11 select the matching header colour, button colour and side-nav
        // drawable; any other number, 5 included, reaches the default branch and uses set 5.
        switch (color) {
            case 1:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                relativeLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                relativeLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                Log.e("y","here");
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                relativeLayout.setBackgroundResource(R.drawable.sidenav3);
                break;

            case 4:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                relativeLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            default:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                relativeLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                relativeLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                relativeLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                relativeLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                relativeLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                hView.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                button.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                relativeLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
        }
        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(imageurl).into(imageView);
        // The teacher list is requested at once so the spinner is filled before a report is asked
        // for; teacherId is only set once onItemSelected runs.
        GetTeacherDetails getDetails = new GetTeacherDetails();
        getDetails.execute();

        spinner.setOnItemSelectedListener(this);


        // Today formatted as dd-MM-yyyy splits on '-' into day, month and year; the month and year
        // pieces are reused behind "01", so the from label starts on the first of the current
        // month and the to label on today.
        String currentDate = new SimpleDateFormat(
                "dd-MM-yyyy").format(new Date());
        String[] parts = currentDate.split("-");
        String part1 = parts[1];
        String part3 = parts[2];
        String finald = "01" + "-" + part1 + "-" + part3;
        text1.setText(finald);
        text2.setText(currentDate);

        // From icon: clearing datefrm makes onDateSet write into text1; the picker opens on today
        // with the year list shown first.
        select.setOnClickListener(v -> {
            datefrm = false;
            Calendar now = Calendar.getInstance();
            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        });
        // To icon: setting datefrm makes onDateSet write into text2.
        select1.setOnClickListener(v -> {
            datefrm = true;
            Calendar now = Calendar.getInstance();
            com.wdullaer.materialdatetimepicker.date.DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                    this,
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
            d1 = now.get(Calendar.YEAR);
            m1 = now.get(Calendar.MONTH);
            y1 = now.get(Calendar.YEAR);
        });

        button.setOnClickListener(view -> {

            // Both labels are parsed back from their text, so they must keep day-month-year order
            // with '-' separators; the padded text from onCreate and the unpadded text from
            // onDateSet both parse, since parseInt accepts leading zeros.
            String from = (String) text1.getText();
            String to = (String) text2.getText();
            String[] parts1 = from.split("-");
            String[] parts2 = to.split("-");
            y1 = Integer.parseInt(parts1[2]);
            int y2 = Integer.parseInt(parts2[2]);
            m1 = Integer.parseInt(parts1[1]);
            int m2 = Integer.parseInt(parts2[1]);
            d1 = Integer.parseInt(parts1[0]);
            int d2 = Integer.parseInt(parts2[0]);
            // compare both dates as yyyymmdd values
            if (y1 * 10000 + m1 * 100 + d1 > y2 * 10000 + m2 * 100 + d2) {
                // Months are at most 12 and days at most 31, so each fits its two decimal places:
                // day 31 of month 12 in year Y gives Y*10000+1231, below (Y+1)*10000+101 for the
                // first day of the next year. Equal dates pass; a later from date clears the old
                // rows and shows invalid() without any request.
                details.clear();
                date.clear();
                time1.clear();
                download.clear();
                invalid();
            } else {
                // Rows are cleared and GetDetails started only when a connection exists; offline,
                // the previous rows stay and networkError() explains why.
                if (CommonFunctionCalls.isInternet(context)) {
                    details.clear();
                    date.clear();
                    time1.clear();
                    download.clear();
                    GetDetails getDetails1 = new GetDetails();
                    getDetails1.execute();
                } else {
                    networkError();
                }
            }
        });

    }


    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year,
                          int monthOfYear, int dayOfMonth) {
        // monthOfYear from the picker is zero-based, hence the +1, and no part is zero-padded, so
        // dayOfMonth 5 with monthOfYear 2 produces "5-3-" followed by the year.
        String date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        if (datefrm) {
            text2.setText(date);
        } else {
            text1.setText(date);
        }
    }



    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        teacherId = "";
        // The spinner position indexes idd directly because the adapter was built from name, which
        // is filled in the same order as idd; position 0 yields "all".
        teacherId = idd.get(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            // Most navigation items start the target screen and finish this one so it does not
            // remain on the back stack.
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
            case R.id.action_refresh:
                // Refresh finishes and restarts this screen with its original intent; both
                // transitions are set to 0 so no animation plays.
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_admin:
                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                // Logout writes "0" to user, which removes the admin menu trimming done in
                // onCreate, drops admin tracking through AppPreferences, and uses CLEAR_TOP so
                // screens above an existing login screen in the task are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences adminPreferences = userDetails;
                SharedPreferences.Editor editor = adminPreferences.edit();
                editor.putString("user", "0");
                editor.apply();
                AppPreferences preferences = new AppPreferences(this);
                preferences.removeAdminTracking();
                startActivity(intent);
                finish();
                return true;

            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                // This item and the balance item break out of the switch instead of returning, so
                // super.onOptionsItemSelected still runs for them.
                break;

            case R.id.action_bal:
                // The balance lookup runs off the main thread and shows its own progress and
                // result dialogs.
                AsynctaskRunner asynctaskRunner = new AsynctaskRunner();
                asynctaskRunner.execute();
                break;
            case R.id.action_aboutus:
                SharedPreferences sh = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String url = sh.getString("aboutus", "");
                // The about-us URL stored in SchoolDetails is handed to whichever app handles
                // ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                return true;
            case R.id.action_voicesmslog:
                SharedPreferences sh1 = getSharedPreferences("voiceuserdetails", Context.MODE_PRIVATE);
                String path = sh1.getString("path", "");
                // The stored path holds the literal text null when there is no voice log file; any
                // other value is treated as a file path.
                if (path.matches("null")) {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File file = new File(path);
                    Intent intent1 = new Intent();
                    intent1.setAction(Intent.ACTION_VIEW);
                    // The file is exposed as a content URI through the app's FileProvider
                    // authority with type text/plain, and the read-permission flag lets the
                    // receiving viewer open it.
                    intent1.setDataAndType(FileProvider.getUriForFile(SmsLogReport.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent1);
                }

            // The voice log case has neither break nor return, so control continues into default
            // and then on to super.onOptionsItemSelected.
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Loads the teachers for orgid into the static idd and name pair, then binds name to the
     * spinner; a progress dialog covers the request.
     */
    private class GetTeacherDetails extends AsyncTask<String, String, String> {
        SweetAlertDialog sweetAlertDialog;
        String json;

        @Override
        protected String doInBackground(String... f_url) {
            // The lists are emptied on the worker thread before the request so that a repeated
            // load does not duplicate entries.
            idd.clear();
            name.clear();
            ReadFromServer readFromServer = new ReadFromServer();
            String link = servername + "/parentlogin/AdministrativeTools2/AndroidlogfileTeacher.php?" +
                    "orgid=" + orgid;
            // The reply is read as a JSON array of objects, each carrying teacherid and
            // teachername.
            json = readFromServer.makeServiceCall(link, 2);
            // The "all"/"All" pair is added before parsing, so it is always at index 0 and server
            // teachers begin at index 1.
            idd.add("all");
            name.add("All");
            Log.e("Json", String.valueOf(json));
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        idd.add(jsonObject.getString("teacherid"));
                        name.add(jsonObject.getString("teachername"));
                    }
                } catch (JSONException e) {
                    // A malformed reply keeps whatever pairs were added before the failure, the
                    // "all" pair at least.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            sweetAlertDialog = new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitle(R.string.loading);
            sweetAlertDialog.setContentText(SmsLogReport.this.getString(R.string.loading));
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String dummyValue) {
            // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
            if (isDestroyed()) return;
            sweetAlertDialog.dismissWithAnimation();
            if (!name.isEmpty()) {
                // The adapter wraps the static name list; both the closed spinner and its dropdown
                // use the platform simple_spinner_dropdown_item layout.
                ArrayAdapter adapter = new ArrayAdapter<>(SmsLogReport.this, android.R.layout.simple_spinner_dropdown_item,
                        name);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
            } else {
                // custom dialog
                View dialogView = LayoutInflater.from(SmsLogReport.this).inflate(R.layout.sample, null);
                // set the custom dialog component
                ImageView imageView = dialogView.findViewById(R.id.dialog_imageview);

                Glide.with(SmsLogReport.this).load(R.drawable.samp).into(imageView);

                // builder
                AlertDialog.Builder builder = new AlertDialog.Builder(SmsLogReport.this);


                // set the custom layout
                builder.setPositiveButton("Ok", null);
                builder.setView(dialogView);
                builder.show();
            }
            super.onPostExecute(dummyValue);
        }
    }


    /**
     * Fetches the log rows for the chosen range and teacher into the four parallel lists, which
     * the view button emptied just before starting it.
     */
    private class GetDetails extends AsyncTask<String, String, String> {
        SweetAlertDialog sweetAlertDialog;
        String json;

        @Override
        protected String doInBackground(String... f_url) {

            ReadFromServer readFromServer = new ReadFromServer();
            // The query carries orgid, the from and to label text exactly as displayed in
            // day-month-year form, and teacherId, which is "all" when spinner position 0 is
            // selected; the labels are read on the worker thread.
            String link = servername + "/parentlogin/AdministrativeTools2/Androidlogfileview.php?" +
                    "orgid=" + orgid + "&from=" + text1.getText().toString() + "&to=" + text2.getText().toString() + "&" + "teacherid=" + teacherId;
            json = readFromServer.makeServiceCall(link, 2);
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        details.add(jsonObject.getString("teachername"));
                        download.add(jsonObject.getString("filename"));
                        // Each row's date value is expected as a date and a time separated by a
                        // space: the piece before it goes to date and the piece after it to time1.
                        String do1 = jsonObject.getString("date");
                        String[] parts = do1.split(" ");
                        String part1 = parts[0];
                        String part2 = parts[1];
                        date.add(part1);
                        time1.add(part2);
                    }
                } catch (JSONException e) {
                    // A parse error is printed, and rows added before it remain in the lists.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            sweetAlertDialog = new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitle(getString(R.string.loading));
            sweetAlertDialog.setContentText(SmsLogReport.this.getString(R.string.loading));
            sweetAlertDialog.setCancelable(true);
            sweetAlertDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String dummyValue) {
            // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
            if (isDestroyed()) return;
            sweetAlertDialog.dismissWithAnimation();
            // With no rows the list is hidden and the sample image dialog appears; otherwise the
            // four lists are passed together to a new logAdapter.
            if (details.isEmpty()) {
                listView.setVisibility(View.INVISIBLE);

                // custom dialog
                View dialogView = LayoutInflater.from(SmsLogReport.this).inflate(R.layout.sample, null);
                // set the custom dialog component
                ImageView imageView = dialogView.findViewById(R.id.dialog_imageview);

                Glide.with(SmsLogReport.this).load(R.drawable.samp).into(imageView);

                // builder
                AlertDialog.Builder builder = new AlertDialog.Builder(SmsLogReport.this);


                // set the custom layout
                builder.setPositiveButton("Ok", null);
                builder.setView(dialogView);
                builder.show();


            } else {
                listView.setVisibility(View.VISIBLE);
                logAdapter logAdapter = new logAdapter(SmsLogReport.this, details, date, time1, download);
                listView.setAdapter(logAdapter);
            }

            super.onPostExecute(dummyValue);
        }
    }

    /**
     * One-button dialog shown by the view button when no connection is available; the current rows
     * are left as they are.
     */
    private void networkError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Check your Internet connection and try again.");
        builder.setTitle("Network Error!");
        // Add the buttons
        builder.setPositiveButton("Ok", (dialog, id) -> {
            // User clicked OK button
            dialog.dismiss();
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * One-button dialog shown by the view button when the from date is later than the to date.
     */
    private void invalid() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("From date less than To date. Enter valid date combination!");
        builder.setTitle("Invalid Date Combination!");
        // Add the buttons
        builder.setPositiveButton("Ok", (dialog, id) -> {
            // User clicked OK button
            dialog.dismiss();
        });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Queries the SMS balance from the provider configured in Global and reports the outcome in a
     * dialog; status and balance carry the result from doInBackground to onPostExecute.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;
        String urlstring;
        String balance;
        /**
         * status changes only to "nt" when offline or to "Invalid" by the LM1 check; onPostExecute
         * treats any other value as no error.
         */
        String status = "helllo";

        @Override
        protected String doInBackground(String... params) {
            try {

                String provider = Global.PROVIDER;
                String password = Global.PASSWORD;
                String senderid = Global.SENDERID;
                String userid = Global.USERNAME;

                Log.e("here", provider + " " + senderid + " " + userid);

                // The request URL depends on the provider code, with the Global credentials placed
                // in its path or query; for OTHER the entire URL is taken from SENDERID, and an
                // unlisted code leaves urlstring unset.
                if (CommonFunctionCalls.isInternet(context)) {
                    // Construct URL string
                    switch (provider) {
                        case "LM2":
                            urlstring = "https://user.smsportal.example/api/v1/" + password + "/balance.json";
                            break;
                        case "LM1":
                            urlstring = "https://www.businesssms.co.in/sms.aspx?ID=" + userid + "&pwd=" + password;
                            break;
                        case "LM3":
                            urlstring = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM5":
                            urlstring = "https://lm5.schoolsoft.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&" +
                                    "login_name=" + userid + "&api_password=" + password;
                            break;
                        case "LM6":
                            urlstring = "https://lm6.schoolsoft.example/creditsleft/" + userid + "/" + password + "/T";
                            break;
                        case "LM4":
                            urlstring = "https://alerts.schoolsoft.example/api/v4/?method=account.credits&" +
                                    "api_key=" + password;
                            break;
                        case "OTHER":
                            urlstring = senderid;
                            Log.e("here", urlstring);
                            break;
                    }
                } else {
                    // "nt" makes onPostExecute show the offline dialog.
                    status = "nt";
                }

                MyHandler sh = new MyHandler();

                // Making a request to url and getting response
                String jsonStr = sh.makeServiceCall(urlstring);
                Log.e("pass", jsonStr);
                switch (provider) {
                    case "LM2": {
                        // Splitting on a comma followed by a quote and then taking the text after
                        // the first colon: for {"a":1,"b":250,"c":0} this gives b":250 and then
                        // 250.
                        String[] parts = jsonStr.split(",\"");
                        String part1 = parts[1];
                        String[] sub = part1.split(":");
                        balance = sub[1];
                        Log.e("here", balance);
                    }
                    break;
                    case "LM1": {
                        // The balance is the first four characters of the reply, and a reply
                        // beginning with Auth marks failed authorisation.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals("Auth")) {
                            status = "Invalid";
                        }
                        break;
                    }
                    case "OTHER":
                        balance = jsonStr;
                        break;
                    case "LM3": {
                        // After the outer [{ and }] are removed, the third comma field is taken,
                        // followed by its value after the colon without quotes:
                        // [{"a":"x","b":"y","c":"42"}] gives "c":"42" and then 42.
                        jsonStr = jsonStr.replace("[{", "")
                                .replace("}]", "");
                        String[] parts = jsonStr.split(",");
                        String part3 = parts[2];
                        String[] subk = part3.split(":");
                        String mainS = subk[1];
                        mainS = mainS.replace("\"", "");
                        balance = mainS.replace("/n", "");
                        break;
                    }
                    case "LM4":
                        // check application status if suspended set balance to zero
                        if (jsonStr.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String msg1 = jsonObject.getString("data");
                            Log.e("here", msg1);
                            msg1 = msg1.replace("{", "");
                            msg1 = msg1.replace("\"", "");
                            msg1 = msg1.replace("}", "");
                            msg1 = msg1.replace(":", "");
                            msg1 = msg1.replace("credits", "");
                            balance = msg1;
                        }
                        break;
                    case "LM5":
                        // The two-character text "/n", a slash followed by n rather than a
                        // newline, is removed and the remainder is used as the balance.
                        jsonStr = jsonStr.replace("/n", "");
                        balance = jsonStr;
                        break;
                }

                // Next, the reply is read as a JSON object with an Error boolean whose message is
                // logged when true; balance has already been set by then, so an exception here
                // does not change what is shown.
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean error = jsonObj.getBoolean("Error");
                    if (error) {
                        String msg = jsonObj.getString("message");
                        Log.e("Add Prediction Error: ", "> " + msg);
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText(SmsLogReport.this.getString(R.string.loading));
            // Not cancelable, so the progress dialog stays up until onPostExecute dismisses it.
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Offline is detected either from the status set in doInBackground or from a fresh
            // connection check made when the task ends.
            if (status.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // The outcomes are checked in this order: failed authorisation, then a missing
                // balance, then the balance text exactly as parsed.
                if (status.equals("Invalid")) {
                    new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Authorisation Failed")
                            .setContentText("Invalid Combination Found")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else if (balance == null) {
                    new SweetAlertDialog(SmsLogReport.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Balance Unavailable")
                            .setContentText("Could not read the Sms balance, please try again")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    new SweetAlertDialog(SmsLogReport.this)
                            .setTitleText("Current Balance")
                            .setContentText("Your Current Sms Balance is " + balance)
                            .show();
                }
            }
        }
    }
}
