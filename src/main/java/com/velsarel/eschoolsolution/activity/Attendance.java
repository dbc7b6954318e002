/*
 * Shows one student's attendance summary and its day-by-day entries, and caches both in the local
 * Attn and Det_Attn tables. onCreate reads the theme, refresh interval and feature flags from the
 * "SchoolDetails" preferences and the user and student ids from "userdetails", then themes the
 * screen and trims the drawer menu. It then starts an AsyncTask that posts the org, student and
 * section ids to the server. The background step only stores the raw response in the json field.
 * onPostExecute parses it on the UI thread, replaces the cached rows, fills two RecyclerView
 * adapters and reveals the lists. On a null response or a JSONException the lists stay hidden and
 * a dialog sends the user back.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.student_attendance.AttendanceDetailsModel;
import com.velsarel.eschoolsolution.student_attendance.AttendanceSummaryModel;
import com.velsarel.eschoolsolution.student_attendance.RvStudentsAttendanceDetailsAdapter;
import com.velsarel.eschoolsolution.student_attendance.RvStudentsAttendanceSummaryListAdapter;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passing this to setNavigationItemSelectedListener below means the drawer item handler is
 * supplied through CommonDrawer; the two listener interfaces here are given empty bodies.
 */
public class Attendance extends CommonDrawer implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The five summary label/value rows; cleared at the start of every onPostExecute and refilled
     * from the response.
     */
    private final ArrayList<AttendanceSummaryModel> orders = new ArrayList<>();
    /**
     * Per-day rows for the details list; cleared only after the database writes, just before it is
     * rebuilt from the same JSON.
     */
    private final ArrayList<AttendanceDetailsModel> detailOrders = new ArrayList<>();
    /**
     * Single reusable row for the Attn table; every response overwrites the same six keys before
     * the insert.
     */
    private final ContentValues va = new ContentValues();
    /**
     * Reused for every Det_Attn insert; this works because each loop iteration puts the same keys
     * again before inserting.
     */
    private final ContentValues detailsValue = new ContentValues();
    SharedPreferences contact;
    TextView note;
    /**
     * Theme index parsed from preferences; setItemTheme only reacts to 1 through 11, and it is
     * also handed to both adapters.
     */
    int colors;
    AppLoadingDialog appLoadingDialog;
    /**
     * json is written in doInBackground and read in onPostExecute; AsyncTask orders these two
     * steps, so the UI thread sees the stored value.
     */
    private String json, orgid;
    private String servername;
    private NavigationView navigationViewAttendance;
    private TextView tvDetailsHeader, tvYearlySum;
    private RvStudentsAttendanceSummaryListAdapter adapterS;
    /**
     * Banner image address, filled by spAndNavView from the "URL" preference; it must be set
     * before the Glide load in onCreate.
     */
    String url;
    RecyclerView rvAttendanceSummary, rvAttendanceSummaryDetails;
    RelativeLayout sylayo;
    private RvStudentsAttendanceDetailsAdapter adapterSD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contact = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Both preferences must hold decimal integers; an absent key yields "" and parseInt throws
        // NumberFormatException, ending onCreate.
        colors = Integer.parseInt(contact.getString("Color", ""));
        Global.refresh_time = Integer.parseInt(contact.getString("arefresh", ""));

        // Runs before setContentView, so any theme it applies is in place when the layout is
        // inflated.
        CommonFunctionCalls.setThemeApp(this, colors);

        setContentView(R.layout.attendance);
        // Order matters: init looks up the views, spAndNavView needs navigationViewAttendance and
        // fills orgid, url and sylayo, and setItemTheme then uses sylayo and the two header text
        // views.
        init();
        spAndNavView();
        setItemTheme();
        // Header index 0 is the first header of the navigation view; url was read in spAndNavView
        // just above.
        ImageView bannerImageView = (ImageView) navigationViewAttendance.getHeaderView(0).findViewById(R.id.imageView);

        Glide.with(this).load(url).into(bannerImageView);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // execute runs onPreExecute at once, so the loading dialog shows now; the request finishes
        // after onCreate returns.
        loadDataToView();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState matches the icon
        // to the drawer's current open state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer();
    }

    private void loadDataToView() {
        // A new task object is made on each call because an AsyncTask instance can be executed
        // only once.
        new clsattsummery().execute();
    }

    /**
     * Loads the ids and flags into fields and Global, then hides drawer entries. A flag hides its
     * item only when it is exactly "N", so an empty or missing flag leaves the item shown.
     */
    private void spAndNavView() {

        String usid, oneToFive, fees, homework, pt, onlinefees, diarys, attendance, status;
        Menu menu;
        SharedPreferences ca = getSharedPreferences("userdetails", MODE_PRIVATE);
        usid = ca.getString("user", "");
        // Global.studentId and Global.sectionId are shared static state; doInBackground reads them
        // when it builds the request.
        Global.studentId = ca.getString("StudId", "");
        Global.sectionId = ca.getString("SecId", "");

        orgid = contact.getString("orgid", "");
        status = contact.getString("cce", "");
        pt = contact.getString("PublicTabulation", "");
        fees = contact.getString("fees", "");
        servername = contact.getString("servername", "");
        onlinefees = contact.getString("onlinefees", "");
        diarys = contact.getString("diary", "");
        attendance = contact.getString("attendance", "");
        oneToFive = contact.getString("1to5", "");
        url = contact.getString("URL", "");
        homework = contact.getString("homework", "");

        sylayo = navigationViewAttendance.getHeaderView(0).findViewById(R.id.nav_head);
        navigationViewAttendance.setNavigationItemSelectedListener(this);
        menu = navigationViewAttendance.getMenu();
        // matches needs the whole string to equal "null", so only that literal text removes the
        // tracker group; an empty value keeps it.
        if (contact.getString("tracking", "").matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        // User type "1" drops the State group. Type "2" drops the admin group and hides home and
        // login, plus the tracker when no bus name is stored. Any other value changes neither.
        if (usid.equals("1")) {

            menu.removeGroup(R.id.State);

        } else if (usid.equals("2")) {
            String bus = ca.getString("busname", "");
            // matches("") is true only for an empty string, so a missing bus name (default "")
            // removes the tracker group.
            if (bus.matches("")) {
                menu.removeGroup(R.id.gpsttracker);
            }
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);

        }

        if (homework.equals("N")) {
            // hideItem only hides the homework entry.
            hideItem();
        }
        if (fees.equals("N")) {


            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);

        }
        if (onlinefees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
        }
        if (diarys.equals("N")) {
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attendance.equals("N")) {
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        if (pt.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        // The "cce" value picks which curriculum group survives: "N" keeps usa, "S" keeps State,
        // and any other value, including "", keeps cce and also applies the 1to5 flag.
        switch (status) {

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
                // 1to5
                if (oneToFive.equals("N")) {
                    menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }

    }

    /**
     * Colors 1 through 11 each set the drawer header background to sidenavN and both headers to
     * themepackN. Any other value, such as 0 or 12, leaves the layout defaults untouched.
     */
    private void setItemTheme() {
        if (colors < 12) {
            switch (colors) {
                case 1:
                    sylayo.setBackgroundResource(R.drawable.sidenav1);
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    break;
                case 2:

                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    sylayo.setBackgroundResource(R.drawable.sidenav2);
                    break;

                case 3:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    sylayo.setBackgroundResource(R.drawable.sidenav3);
                    break;
                case 4:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    sylayo.setBackgroundResource(R.drawable.sidenav4);
                    break;
                case 5:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    sylayo.setBackgroundResource(R.drawable.sidenav5);
                    break;
                case 6:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    sylayo.setBackgroundResource(R.drawable.sidenav6);
                    break;
                case 7:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    sylayo.setBackgroundResource(R.drawable.sidenav7);
                    break;
                case 8:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    sylayo.setBackgroundResource(R.drawable.sidenav8);
                    break;
                case 9:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    sylayo.setBackgroundResource(R.drawable.sidenav9);
                    break;
                case 10:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    sylayo.setBackgroundResource(R.drawable.sidenav10);
                    break;
                case 11:
                    tvYearlySum.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    tvDetailsHeader.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    sylayo.setBackgroundResource(R.drawable.sidenav11);
                    break;
            }
        }
    }

    /**
     * The legend appears only once at least one per-day row exists; otherwise the note stays
     * INVISIBLE as set in init.
     */
    private void showDataRepresentator() {

        if (detailOrders != null && detailOrders.size() > 0){
            note.setVisibility(View.VISIBLE);
            note.setText("Note: A=Absent,  P=Present,  H=Holiday");
        }
    }

    /**
     * Looks up the views and builds both lists with empty adapters. All four list views start
     * INVISIBLE so nothing shows until showLists runs after a response.
     */
    private void init() {

        appLoadingDialog = new AppLoadingDialog(this);
        navigationViewAttendance = findViewById(R.id.nav_view);
        note = findViewById(R.id.note);
        note.setVisibility(View.INVISIBLE);

        tvDetailsHeader = findViewById(R.id.tvDetailsHeader);
        tvYearlySum = findViewById(R.id.tvYearlySum);

        rvAttendanceSummary = findViewById(R.id.rvAttendanceSummary);
        rvAttendanceSummaryDetails = findViewById(R.id.rvAttendanceSummaryDetails);


        tvDetailsHeader.setVisibility(View.INVISIBLE);
        tvYearlySum.setVisibility(View.INVISIBLE);
        rvAttendanceSummary.setVisibility(View.INVISIBLE);
        rvAttendanceSummaryDetails.setVisibility(View.INVISIBLE);

        rvAttendanceSummary.setLayoutManager(new LinearLayoutManager(this));
        // The same divider decoration instance is added to both lists below.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvAttendanceSummary.addItemDecoration(dividerItemDecoration);
        // Adapters start with null data; updateData in onPostExecute supplies the rows later.
        adapterS = new RvStudentsAttendanceSummaryListAdapter(this, null, colors);
        rvAttendanceSummary.setAdapter(adapterS);

        rvAttendanceSummaryDetails.setLayoutManager(new LinearLayoutManager(this));
        rvAttendanceSummaryDetails.addItemDecoration(dividerItemDecoration);
        adapterSD = new RvStudentsAttendanceDetailsAdapter(this, null, colors);
        rvAttendanceSummaryDetails.setAdapter(adapterSD);
    }

    private void hideItem() {
        NavigationView navigationView = navigationViewAttendance;
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    /**
     * Back first closes an open drawer; otherwise this screen is replaced by StudentActivity.
     * finish only marks the activity for closing, so the startActivity after it still launches.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent mIntent = new Intent(this, StudentActivity.class);
            finish();
            startActivity(mIntent);
        }

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Each target except logout and refresh finishes this activity after starting the next one.
     * About-us opens the preference URL through ACTION_VIEW.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            startActivity(new Intent(getApplicationContext(), Home.class));
            finish();
            return true;
        } else if (id == R.id.logout) {
            CommonFunctionCalls.logout(Attendance.this);
            return true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(getApplicationContext(), Settings.class));
            finish();
            return true;
        } else if (id == R.id.action_gallery) {
            startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
            finish();
            return true;
        } else if (id == R.id.action_aboutus) {
            SharedPreferences contac = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            String aboutus = contac.getString("aboutus", "");
            Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
            startActivity(mIntent);
            finish();
            return true;
        } else if (id == R.id.action_refresh) {
            Intent mIntent = new Intent(this, Attendance.class);
            finish();
            startActivity(mIntent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reveals both headers and lists together; reached only after the detail adapter has been
     * updated.
     */
    private void showLists() {
        tvDetailsHeader.setVisibility(View.VISIBLE);
        tvYearlySum.setVisibility(View.VISIBLE);
        rvAttendanceSummaryDetails.setVisibility(View.VISIBLE);
        rvAttendanceSummary.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Fetches and applies the attendance data. doInBackground returns null, so result is unused
     * and the response travels through the json field instead.
     */
    class clsattsummery extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background step, so the progress dialog is up
            // during the network call.
            appLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... parameter) {
            Log.e("here", orgid + " " + Global.studentId + " " + Global.sectionId);
            ReadFromServer rf = new ReadFromServer();
            List params = new ArrayList();
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));
            // The logged URL writes the ids as query text only for the log; the real call below
            // uses a different query string and hands the ids over through params.
            Log.e("att", servername + "/android/androidreadatt.php?" + "orgid=" + orgid + "&stdid=" + Global.studentId + "&secid=" + Global.sectionId);
            // makeServiceCall's result is stored directly; a null value leads to the "No data
            // found" branch in onPostExecute.
            json = rf.makeServiceCall(servername + "/android/androidreadatt.php?a=10", 2, params);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the progress dialog closes on the success, null and
            // JSONException paths alike.
            appLoadingDialog.dismissSweetAlertProgress();
            orders.clear();
            final JSONObject c;
            DatabaseHelper dp = new DatabaseHelper(Attendance.this);
            try {
                SQLiteDatabase sb = dp.getWritableDatabase();
                // Both cache tables are emptied before any parsing. A null or malformed response
                // therefore leaves them empty, or holding only the rows inserted before a failure.
                sb.execSQL("delete from Attn");
                sb.execSQL("delete from Det_Attn");

                if (json != null) {

                    // Each getString throws JSONException if its key is absent, which jumps to the
                    // catch block below with the lists hidden.
                    c = new JSONObject(json);
                    String sd = c.getString("StartDate");
                    String asOnDate = c.getString("AsOnDate");
                    String WD = c.getString("Workingdays");
                    String WP = c.getString("Presentdays");
                    String WA = c.getString("AttPercentage");

                    // The five rows keep this fixed order; the summary adapter shows them as
                    // given.
                    orders.add(new AttendanceSummaryModel("Start Date", sd));
                    orders.add(new AttendanceSummaryModel("As On Date", asOnDate));
                    orders.add(new AttendanceSummaryModel("Working Days", WD));
                    orders.add(new AttendanceSummaryModel("Present Days", WP));
                    orders.add(new AttendanceSummaryModel("Percentage", WA));

                    Log.e("Inserted", "inserted refresg ");
                    Log.e("Inserted1", sd);
                    Log.e("Inserted2", asOnDate);
                    Log.e("Inserted3", WD);
                    Log.e("Inserted4", WP);
                    Log.e("Inserted5", WA);

                    va.put("start", sd);
                    va.put("ason", asOnDate);
                    va.put("working", WD);
                    va.put("present", WP);
                    va.put("percentage", WA);

                    Calendar cal = Calendar.getInstance();
                    // The pattern gives the month abbreviation, day, year and a 12-hour time with
                    // an AM/PM marker, in the device's default locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
                    String time = sdf.format(cal.getTime());

                    // One timestamp is written to the summary row and to every detail row, tying
                    // them to the same fetch.
                    va.put("time", time);
                    sb.insert("Attn", null, va);

                    // "DUAL" must match the whole value exactly. In that mode each day entry is
                    // read with both AM and PM; any other value reads AM only.
                    if (c.getString("mod").matches("DUAL")) {

                        // The loop count is the total top-level keys minus nine, so the day
                        // entries are taken to be keyed "0", "1", … with nine other keys beside
                        // them. For example, 39 keys gives i from 0 to 29. A missing index key
                        // makes getJSONObject throw.
                        for (int i = 0; i < c.length() - 9; i++) {

                            JSONObject Json_Data = c.getJSONObject(String.valueOf(i));
                            String date = Json_Data.getString("Date");
                            String am = Json_Data.getString("AM");
                            String pm = Json_Data.getString("PM");

                            detailsValue.put("time", time);
                            detailsValue.put("Date", date);
                            detailsValue.put("Am", am);
                            detailsValue.put("Pm", pm);
                            Log.e("Date", date);
                            Log.e("AM", am);
                            Log.e("PM", pm);
                            sb.insert("Det_Attn", null, detailsValue);
                            Log.e("inserted", String.valueOf(detailsValue));

                        }

                    } else {
                        // Single-session mode: only Date and Am are put, so each row is written
                        // without a fresh Pm value.
                        for (int i = 0; i < c.length() - 9; i++) {

                            JSONObject Json_Data = c.getJSONObject(String.valueOf(i));
                            String date = Json_Data.getString("Date");
                            String am = Json_Data.getString("AM");

                            detailsValue.put("time", time);
                            detailsValue.put("Date", date);
                            detailsValue.put("Am", am);
                            sb.insert("Det_Attn", null, detailsValue);
                            Log.e("inserted", String.valueOf(detailsValue));

                        }


                    }
                    // Cleared only here, after the database writes, so a JSONException above
                    // leaves the previous detail rows in the list while the views are hidden.
                    detailOrders.clear();

                    // The summary list is updated before the per-day rows are rebuilt for display.
                    if (adapterS != null){
                        adapterS.updateData(orders);
                    }

                    if (orders != null && orders.size() > 0) {

                        if (c.getString("mod").matches("DUAL")) {

                            // The day entries are read again from the same JSON for display. The
                            // last argument true marks rows that carry a PM value.
                            for (int i = 0; i < c.length() - 9; i++) {

                                JSONObject Json_Data = c.getJSONObject(String.valueOf(i));
                                detailOrders.add(new AttendanceDetailsModel(
                                        Json_Data.getString("Date"),
                                        Json_Data.getString("AM"),
                                        Json_Data.getString("PM"),
                                        true));
                            }

                        } else {
                            // Single-session rows get a null PM and false, so the adapter gets no
                            // afternoon value for them.
                            for (int i = 0; i < c.length() - 9; i++) {

                                JSONObject Json_Data = c.getJSONObject(String.valueOf(i));
                                detailOrders.add(new AttendanceDetailsModel(
                                        Json_Data.getString("Date"),
                                        Json_Data.getString("AM"),
                                        null,
                                        false));
                            }
                        }

                        // adapterSD is created in init, so this runs once data arrives. The lists
                        // are then revealed and the legend is shown if any day rows exist.
                        if (adapterSD != null){
                            adapterSD.updateData(detailOrders);
                            showLists();
                            showDataRepresentator();

                        }
                    } else {

                        if (adapterSD != null){
                            adapterSD.updateData(detailOrders);
                            showLists();
                            showDataRepresentator();
                        }

                    }

                } else {
                    // Null response: the lists stay hidden, and confirming the dialog calls
                    // onBackPressed, which closes an open drawer or else moves to StudentActivity.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Attendance.this, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText("No data found");
                    tvDetailsHeader.setVisibility(View.INVISIBLE);
                    tvYearlySum.setVisibility(View.INVISIBLE);
                    rvAttendanceSummaryDetails.setVisibility(View.INVISIBLE);
                    rvAttendanceSummary.setVisibility(View.INVISIBLE);

                    sweetAlertDialog.setConfirmText("ok");
                    sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> onBackPressed());
                    sweetAlertDialog.show();
                    Log.e("JSON Data", "Didn't receive any data from server!");
                }
            } catch (JSONException e) {

                // Any missing key or index in the response lands here. Rows already inserted into
                // Det_Attn before the failure remain, and the dialog behaves as in the null case.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Attendance.this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("No data found");


                tvDetailsHeader.setVisibility(View.INVISIBLE);
                tvYearlySum.setVisibility(View.INVISIBLE);
                rvAttendanceSummaryDetails.setVisibility(View.INVISIBLE);
                rvAttendanceSummary.setVisibility(View.INVISIBLE);

                sweetAlertDialog.setConfirmText("ok");
                sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> onBackPressed());
                sweetAlertDialog.show();
                e.printStackTrace();
            } finally {
                // The helper is closed on every path. An exception other than JSONException still
                // closes it before propagating.
                dp.close();
            }
            super.onPostExecute(result);
        }
    }
}
