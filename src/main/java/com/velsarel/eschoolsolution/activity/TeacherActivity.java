/*
 * Runs the teacher home screen: it themes the header and drawer from a stored colour code, fills
 * the scrolling news line, and routes each home tile to another screen or web page. School and
 * user values come from the "SchoolDetails" and "userdetails" preferences, and serverName and
 * orgId form the base of every background request. When the local Details_Table is empty, or the
 * refresh menu item is chosen, a chain starts: LoadTask reads a flag, LoadTaskSendSms reads the
 * teacher SMS settings into the "TeacherSms" preferences, and Update may then refill
 * Details_Table. The single alertDialogGJ field is reused by these steps, so each dismiss acts on
 * whichever dialog was assigned last.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.student_search_main.StudentsSearchNewActivity;
import com.velsarel.eschoolsolution.web_call.CustomJsonRequestMain;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every home tile is wired to onClick through this listener; the drawer setup comes from
 * TeacherDrawer, whose teachertheme(), teacherdrawer() and onNavigationItemSelected() this class
 * calls.
 */
public class TeacherActivity extends TeacherDrawer implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Raw menuItemName values from menu_admin_teacher, kept without URI decoding and sent as the
     * "type" extra to WebViewCommon.
     */
    private String onlineClassType;
    private String onlineExamType;
    /**
     * Filled once by checkChangeMenuTeacher and never cleared, so it holds the teacher rows read
     * during onCreate.
     */
    private final ArrayList<String> menuItemList = new ArrayList<>();
    /**
     * Set when any teacher menu name contains "Class" or "Exam"; they switch the More Options and
     * Clear Data tiles to their web view behaviour.
     */
    boolean booOnlineClass = false;
    boolean booOnlineExam = false;
    private SQLiteDatabase sq;
    private String orgId;
    /**
     * Only FetchNews and its hidePDialog use spDialog and dialog; the balance, load and update
     * steps share alertDialogGJ instead.
     */
    private SweetAlertDialog spDialog;
    private Dialog dialog;
    private SweetAlertDialog alertDialogGJ;
    private DatabaseHelper db;
    private LinearLayout llSendSMSTeacher, llSmsBalanceTeacher, llSmsLogTeacher, llHomeWorkToStudentTeacher,
            llInboxTeacher, llHomeWorkDivisionTeacher, llAttendanceTeacher, llHomeWorkReportTeacher, llOnlineMarkEntryTeacher,
            llClearDataTeacher, llUploadImageTeacher, llMoreOptionTeacher, birthDayCake;
    ImageView imMoreOptionTeacher, imClearDataTeacher;
    TextView tvMoreOptionsTeacher, tvClearDataTeacher;
    private SharedPreferences schoolDetails, userDetails;
    private String serverName, url;

    Random random = new Random();
    Context context;

    /**
     * LoadTask writes flag from the server and the refresh menu sets refreshEnabled to "1";
     * LoadTaskSendSms reads both to decide whether Update runs and whether it asks first.
     */
    private String flag = "0", refreshEnabled = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Preferences must load first, because the colour code below and every request URL read
        // them; this call also starts the flash news request.
        initSharedPrefernces();
        // An unset colour gives 0, which the switch further down treats like 5.
        int colorCode = Integer.parseInt(schoolDetails.getString("Color","0"));
        // Called before setContentView, so any theme it applies is in place when the layout is
        // inflated.
        teachertheme(colorCode);
        setContentView(R.layout.activity_teacher);
        // View lookups need the inflated layout, so this comes after setContentView and before
        // checkChangeMenuTeacher changes the tile icons and labels.
        initIds();
        toolbar =  findViewById(R.id.toolbar);
        db = new DatabaseHelper(this);


        setSupportActionBar(toolbar);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
       DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
        // The toggle links the toolbar icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

       LinearLayout head= findViewById(R.id.tnbar);
        NavigationView navigationView= findViewById(R.id.nav_view);
        drawer.closeDrawer(navigationView);
       // The drawer header is the first header view of the NavigationView; the background, name
       // and picture views are looked up inside it.
       RelativeLayout teacherhead=navigationView.getHeaderView(0).findViewById(R.id.nav_head_teacher);
        TextView teachername =  navigationView.getHeaderView(0).findViewById(R.id.name);

        String name = userDetails.getString("name","");
        TextView teacherId =  navigationView.getHeaderView(0).findViewById(R.id.name_teacher);

        teacherId.setText(name);
        teachername.setText("Welcome");
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        String updatedUrl =  url;
        // Glide loads the picture from the "URL" value of SchoolDetails into the header image
        // view.
        Glide.with(this).load(updatedUrl).into(imageView);

        teacherdrawer();
        // Codes 1 to 11 pick the matching numbered gradient for the top bar and side nav drawable
        // for the header; any other value, including the default 0, uses pair 5.
        switch (colorCode) {
            case 1:
                head.setBackgroundResource(R.drawable.gradient1);
                teacherhead.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                head.setBackgroundResource(R.drawable.gradient2);
                teacherhead.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                head.setBackgroundResource(R.drawable.gradient3);
                teacherhead.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                head.setBackgroundResource(R.drawable.gradient4);
                teacherhead.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                head.setBackgroundResource(R.drawable.gradient5);
                teacherhead.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                head.setBackgroundResource(R.drawable.gradient6);
                teacherhead.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                head.setBackgroundResource(R.drawable.gradient7);
                teacherhead.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                head.setBackgroundResource(R.drawable.gradient8);
                teacherhead.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                head.setBackgroundResource(R.drawable.gradient9);
                teacherhead.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                head.setBackgroundResource(R.drawable.gradient10);
                teacherhead.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                head.setBackgroundResource(R.drawable.gradient11);
                teacherhead.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                head.setBackgroundResource(R.drawable.gradient5);
                teacherhead.setBackgroundResource(R.drawable.sidenav5);
                break;


        }

        db = new DatabaseHelper(this);
        // This readable handle serves both the Details_Table check and checkChangeMenuTeacher.
        sq = db.getReadableDatabase();
        // The marquee view is kept in Global so the news callbacks can set its text; a TextView
        // marquee scrolls only while the view is selected.
        Global.flashnews = findViewById(R.id.flashnews1);
        Global.flashnews.setSelected(true);
        Cursor cur = sq.rawQuery("SELECT * FROM Details_Table", null);
        // No stored rows starts the load chain; its progress dialog stays open until
        // LoadTaskSendSms dismisses it, and without internet it is closed here and a network error
        // is shown.
        if (cur.getCount() == 0) {
            alertDialogGJ = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setContentText("Loading..");
            alertDialogGJ.show();
            if(CommonFunctionCalls.isInternet(context))
            new LoadTask().execute();
            else{
                alertDialogGJ.dismiss();
                CommonFunctionCalls.networkError(this);
            }
        }
        cur.close();

        // Must run after sq is opened and after initIds, since it queries the database and edits
        // the tile views.
        checkChangeMenuTeacher();

        llSendSMSTeacher.setOnClickListener(this);
        llSmsBalanceTeacher.setOnClickListener(this);
        llSmsLogTeacher.setOnClickListener(this);
        llHomeWorkToStudentTeacher.setOnClickListener(this);
        llInboxTeacher.setOnClickListener(this);
        llHomeWorkDivisionTeacher.setOnClickListener(this);
        llHomeWorkReportTeacher.setOnClickListener(this);
        llAttendanceTeacher.setOnClickListener(this);
        llOnlineMarkEntryTeacher.setOnClickListener(this);
        llUploadImageTeacher.setOnClickListener(this);
        llClearDataTeacher.setOnClickListener(this);
        llMoreOptionTeacher.setOnClickListener(this);
        birthDayCake.setOnClickListener(this);

    }

    /**
     * A name containing "Class" turns the More Options tile into an online class tile, and one
     * containing "Exam" turns the Clear Data tile into an online exam tile; a later matching row
     * overrides an earlier one, and a name holding both words sets both tiles. Labels are
     * URI-decoded for display, so a stored "Online%20Class" shows as "Online Class" while
     * onlineClassType keeps "Online%20Class".
     */
    private void checkChangeMenuTeacher() {
        @SuppressLint("Recycle")
        Cursor cur = sq.rawQuery("SELECT * FROM menu_admin_teacher", null);

        while (cur.moveToNext()) {
            // Rows of other user types in the shared table are skipped.
            if (cur.getString(cur.getColumnIndex("user_type")).equals("teacher")) {
                menuItemList.add(cur.getString(cur.getColumnIndex("menuItemName")));
            }
            }
        cur.close();
        for (int i=0; i<menuItemList.size(); i++){
            if (menuItemList.get(i).contains("Class")){
                booOnlineClass = true;
                onlineClassType = menuItemList.get(i);
                imMoreOptionTeacher.setImageResource(R.drawable.ic_online_class);
                tvMoreOptionsTeacher.setText(Uri.decode(menuItemList.get(i)));
            }
            if (menuItemList.get(i).contains("Exam")){
                booOnlineExam = true;
                onlineExamType = menuItemList.get(i);
                imClearDataTeacher.setImageResource(R.drawable.ic_online_exam);
                tvClearDataTeacher.setText(Uri.decode(menuItemList.get(i)));

            }
        }
    }

    /**
     * Loads servername, orgid and URL from SchoolDetails, and reads the "user" value, which
     * getNews treats as a role code.
     */
    private void initSharedPrefernces() {
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        serverName = schoolDetails.getString("servername", "");
        orgId = schoolDetails.getString("orgid", "");
        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
         url=schoolDetails.getString("URL","");
        String user = userDetails.getString("user", "");

        // getNews starts with whatever orgid and user values are stored, including empty strings
        // when they are unset.
        if (orgId != null && user != null)
            getNews(orgId, user);
            else
            Log.d("Response", "null" + orgId + "user" + user);

    }

    /**
     * Binds the tile layouts plus the icon and label views that checkChangeMenuTeacher may change.
     */
    private void initIds() {
        llSendSMSTeacher = findViewById(R.id.llSendSMSTeacher);
        llSmsBalanceTeacher = findViewById(R.id.llSmsBalanceTeacher);
        llSmsLogTeacher = findViewById(R.id.llSmsLogTeacher);
        llInboxTeacher = findViewById(R.id.llInboxTeacher);
        llHomeWorkToStudentTeacher = findViewById(R.id.llHomeWorkToStudentTeacher);
        llHomeWorkDivisionTeacher = findViewById(R.id.llHomeWorkDivisionTeacher);
        llAttendanceTeacher = findViewById(R.id.llAttendanceTeacher);
        llHomeWorkReportTeacher = findViewById(R.id.llHomeWorkReportTeacher);
        llOnlineMarkEntryTeacher = findViewById(R.id.llOnlineMarkEntryTeacher);
        llClearDataTeacher = findViewById(R.id.llClearDataTeacher);
        llUploadImageTeacher = findViewById(R.id.llUploadImageTeacher);
        llMoreOptionTeacher = findViewById(R.id.llMoreOptionTeacher);
        imMoreOptionTeacher = findViewById(R.id.imMoreOptionTeacher);
        imClearDataTeacher = findViewById(R.id.imClearDataTeacher);
        tvClearDataTeacher = findViewById(R.id.tvClearDataTeacher);
        tvMoreOptionsTeacher = findViewById(R.id.tvMoreOptionsTeacher);
        birthDayCake=findViewById(R.id.birthDayTeacher);
    }
    /**
     * Back never closes the screen directly; OK finishes this activity and the rest of its task
     * affinity and then ends the process, while Cancel only closes the dialog.
     */
    @Override
    public void onBackPressed() {

        SweetAlertDialog pDialog=new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        pDialog.setTitle("Exit");
        pDialog.setContentText("Are you Sure !");
        pDialog.setCancelButton("Cancel", SweetAlertDialog::dismiss);
        pDialog.setConfirmButton("OK", sweetAlertDialog -> {
            sweetAlertDialog.dismiss();
            finish();
            finishAffinity();
            System.exit(0);
        });
        pDialog.show();


    }

    /**
     * Shown when the "smsteachersettings" value in TeacherSms is not "1", which includes the empty
     * default before LoadTaskSendSms has stored it.
     */
    private void noSMSSettings() {
        alertDialogGJ = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
        alertDialogGJ.setContentText("You Cannot send sms,Contact Admin.");
        alertDialogGJ.setTitle("Information!");
        alertDialogGJ.setConfirmText("Ok");
        alertDialogGJ.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.teacher, menu);
        return true;
    }

    /**
     * Refresh sets refreshEnabled to "1", so the LoadTaskSendSms step runs Update without the
     * confirmation dialog; every item, refresh included, is then handed to
     * onNavigationItemSelected before the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.refresh) {
            refreshEnabled = "1";
            alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setContentText("Loading..");
            alertDialogGJ.show();
            if(CommonFunctionCalls.isInternet(context))
            new LoadTask().execute();
            else{
                alertDialogGJ.cancel();
                CommonFunctionCalls.networkError(this);
            }
        }
        onNavigationItemSelected(item);
        return super.onOptionsItemSelected(item);
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Every tile needs a connection: offline, only the network error is shown and nothing
        // opens.
        int viewID = v.getId();

        if (CommonFunctionCalls.isInternet(TeacherActivity.this)) {
            SharedPreferences prefs = context.getSharedPreferences("userdetails", MODE_PRIVATE);


            switch (viewID) {

                case R.id.llSendSMSTeacher:
                    // The permission comes from the TeacherSms preferences written by
                    // LoadTaskSendSms; only the exact value "1" opens the SMS screen.
                    String sharedPreferencesmssettigs = getApplicationContext().getSharedPreferences("TeacherSms", MODE_PRIVATE).getString("smsteachersettings", "");
                    Log.e("sms options",sharedPreferencesmssettigs+"123");
                    if (sharedPreferencesmssettigs.equals("1")) {
                        Intent ii = new Intent(getApplicationContext(), SmsActivity.class);
                        // Finishing before starting removes this screen from the back stack, as
                        // for the SMS log, inbox and gallery tiles; the other tiles leave it
                        // underneath.
                        finish();
                        startActivity(ii);
                    }
                    else {
                        noSMSSettings();
                    }
                    break;
                case R.id.llSmsBalanceTeacher:
                    // The balance is fetched off the main thread; the result or an error is shown
                    // by the task's onPostExecute.
                    new AsyncTaskRunnerBalance().execute();
                    break;
                case R.id.llSmsLogTeacher:
                    Intent i = new Intent(getApplicationContext(), SmsLogTeacher.class);
                    finish();
                    startActivity(i);
                    break;
                case R.id.llHomeWorkToStudentTeacher:
                    Intent sendNotificationToStudent = new Intent(getApplicationContext(), StudentsSearchNewActivity.class);
                    startActivity(sendNotificationToStudent);
                    break;
                case R.id.llInboxTeacher:
                    Intent intent2 = new Intent(getApplicationContext(), InboxTeacher.class);
                    finish();
                    startActivity(intent2);
                    break;
                // Both homework tiles open the same portal report page in WebViewCommon with orgid
                // and the StudId value (default "0") as userid; this tile passes hw=1 and the
                // report tile hw=0.
                case R.id.llHomeWorkDivisionTeacher:
                    SharedPreferences prefs3 = context.getSharedPreferences("userdetails", MODE_PRIVATE);
                    String usserType2 = "teacher";
                    String studName2 = prefs3.getString("StudId","0");
                    Intent intentStreamHomeWorkTeacher = new Intent(getApplicationContext(), WebViewCommon.class);
                    intentStreamHomeWorkTeacher.putExtra("userBack",usserType2);
                    intentStreamHomeWorkTeacher.putExtra("url","https://school-portal.example/parentlogin/AdministrativeTools2/homeworkreportteacher_appview.php?orgid=" + context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).getString("orgid", "0") + "&userid=" + studName2 + "&hw=1");
                    startActivity(intentStreamHomeWorkTeacher);
                    break;
                case R.id.llHomeWorkReportTeacher:
                    SharedPreferences prefs2 = context.getSharedPreferences("userdetails", MODE_PRIVATE);
                    String usserType = "teacher";
                    String studName = prefs2.getString("StudId","0");
                    Intent intentStreamHomeWorkTeacher2 = new Intent(getApplicationContext(), WebViewCommon.class);
                    intentStreamHomeWorkTeacher2.putExtra("userBack",usserType);
                    intentStreamHomeWorkTeacher2.putExtra("url","https://school-portal.example/parentlogin/AdministrativeTools2/homeworkreportteacher_appview.php?orgid=" + context.getSharedPreferences("SchoolDetails", MODE_PRIVATE).getString("orgid", "0") + "&userid=" + studName + "&hw=0");
                    startActivity(intentStreamHomeWorkTeacher2);
                    break;
                case R.id.llAttendanceTeacher:
                    startNewActivity(getApplicationContext());
                    break;
                case R.id.llOnlineMarkEntryTeacher:
                    Intent iNewOnlineMarkEntry = new Intent(getApplicationContext(), ViewActivity.class);
                    startActivity(iNewOnlineMarkEntry);
                    break;
                case R.id.llUploadImageTeacher:
                    Intent iUploadImage = new Intent(getApplicationContext(), TeacherGallery.class);
                    finish();
                    startActivity(iUploadImage);
                    break;
                // With an online exam menu entry this tile opens the exam page in WebViewCommon;
                // otherwise it opens ClearData.
                case R.id.llClearDataTeacher:
                    if (booOnlineExam) {
                        Intent intentStreamExamType = new Intent(getApplicationContext(), WebViewCommon.class);
                        intentStreamExamType.putExtra("user","teacher");
                        intentStreamExamType.putExtra("type", onlineExamType);
                        intentStreamExamType.putExtra("userBack", "teacher");
                        startActivity(intentStreamExamType);
                    }
                    else {
                        Intent iClearData = new Intent(getApplicationContext(), ClearData.class);
                        startActivity(iClearData);
                    }
                    break;
                case R.id.birthDayTeacher:
                    Intent iBirthdayCake=new Intent(this,TeacherBirthdayPage.class);
                    startActivity(iBirthdayCake);
                    break;
                // With an online class menu entry this opens the class page; otherwise a fresh
                // drawer toggle is built, this activity is set as the navigation listener, and the
                // drawer is opened.
                case R.id.llMoreOptionTeacher:
                    if (booOnlineClass) {
                        Intent intentStreamTypeClass = new Intent(getApplicationContext(), WebViewCommon.class);
                        intentStreamTypeClass.putExtra("user","teacher");
                        intentStreamTypeClass.putExtra("type", onlineClassType);
                        intentStreamTypeClass.putExtra("userBack", "teacher");
                        startActivity(intentStreamTypeClass);
                    }
                    else {
                        DrawerLayout drawer = this.findViewById(R.id.drawer_layout);
                        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                        drawer.addDrawerListener(toggle);
                        toggle.syncState();
                        NavigationView navigationView = findViewById(R.id.nav_view);
                        navigationView.setNavigationItemSelectedListener(this);
                        drawer.openDrawer(navigationView);
                    }
                    break;

                default:

            }

        } else {
            CommonFunctionCalls.networkError(this);
        }

    }

    /**
     * Shows a progress dialog, loads the SMS gateway credentials into Global, requests the
     * balance, then shows the balance, an insufficient balance warning, or a network error.
     */
    private class AsyncTaskRunnerBalance extends AsyncTask<String, String, String> {
        /**
         * status starts as any value other than "nt"; doInBackground sets "nt" when offline so
         * onPostExecute shows the network error instead of reading balance.
         */
        String balance, status = "hello", requestUrl = "";

        private void noBalance() {
            alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.WARNING_TYPE);
            alertDialogGJ.setContentText("Insufficient SMS Balance !");
            alertDialogGJ.setConfirmText(getString(R.string.ok));
            alertDialogGJ.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // These credentials come from the "smssetting" preferences and are copied into shared
            // Global fields before the request is built.
            SharedPreferences sharepref = getSharedPreferences("smssetting", MODE_PRIVATE);
            Global.USERNAME = sharepref.getString("userName", "");
            Global.PASSWORD = sharepref.getString("passWord", "");
            Global.SENDERID = sharepref.getString("senderName", "");
            Global.PROVIDER = sharepref.getString("provider", "");
            // nextInt(999) yields 0 to 998, so the r parameter ranges from 1 to 999 and successive
            // balance URLs differ.
            int i1 = random.nextInt(999) + 1;

            if (CommonFunctionCalls.isInternet(context)){
                // Only the password is URI-encoded; id and provider are added after trimming
                // alone.
                String pwdParam = "&pwd=" + Uri.encode(Global.PASSWORD.trim());
                requestUrl = "https://sms-gateway.example/sms/balancesms.php?id=" + Global.USERNAME.trim() + pwdParam + "&provider=" + Global.PROVIDER.trim() + "&r=" + i1;
                // The password is masked before logging the request
                Log.e("json balance",requestUrl.replace(pwdParam, "&pwd=****"));
            }
            else {
                status = "nt";
                return null;
            }
            MyHandler sh = new MyHandler();
            JSONObject jsonObj;
            try {
                // The raw body is the balance text after removing the two characters "/n" (a slash
                // and n, not a line break).
                String response = sh.makeServiceCall(requestUrl);
                balance = response;
                if (response.contains("/n"))
                    balance = balance.replace("/n", "");
                Log.e("balance",balance);

                // Parsing here only logs a server error message; a plain body such as "150" throws
                // JSONException, is caught, and onPostExecute still shows "150".
                if (!response.isEmpty()) {
                    jsonObj = new JSONObject(response);
                    if (jsonObj.getBoolean("Error")) {
                        Log.e("Add Prediction Error: ", "> " + jsonObj.getString("message"));
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle("Checking..");
            alertDialogGJ.setContentText("please wait");

            alertDialogGJ.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(status.equals("nt")) {
                alertDialogGJ.dismiss();
                CommonFunctionCalls.networkError(TeacherActivity.this);
            } else{
                alertDialogGJ.dismiss();
                // The literal text "null" from the gateway is treated as no balance.
                if (balance.equals("null")) {
                    noBalance();
                } else {
                    alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Current Balance");
                    alertDialogGJ.setContentText("Your Current Sms Balance is " + balance);
                    alertDialogGJ.setConfirmText(getString(R.string.ok));
                    alertDialogGJ.show();
                }
            }
        }
    }


    /**
     * Role code "1" becomes A, "2" becomes S and anything else T; the request is a POST with an
     * empty text/plain body, and the "news" field of the JSON reply fills the marquee.
     */
    private void getNews(String OrgId, String jobRole) {
        String url = "";
        switch (jobRole) {
            case "1":
                jobRole = "A";
                break;
            case "2":
                jobRole = "S";
                break;
            default:
                jobRole = "T";
                break;
        }

        url = "https://school-portal.example/android/flashnews_app.php?orgid=" + OrgId + "&jobRole=" + jobRole;

        Log.d("Response", url);
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .build();
        // OkHttp runs these callbacks on a background thread, so the view update is posted with
        // runOnUiThread; a failed call is only logged and the marquee keeps its text.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Exception", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A reply without a "news" field or with invalid JSON ends in the catch, and
                    // the marquee is left unchanged.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    String news = jsonObject.getString("news");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String newsWithoutSpace = news;
                            ArrayList<String> newsLengthChecker = new ArrayList();
                            // Short news is repeated so the scrolling text stays filled
                            if (newsWithoutSpace.length() <= 60) {
                                for (int i = 0; i <= 65; i++) {
                                    newsLengthChecker.add(newsWithoutSpace);
                                }
                                String name = String.valueOf(newsLengthChecker).replace(",", " ");
                                name = name.replace("[", " ");
                                name = name.replace("]", " ");

                                Global.flashnews.setText(name + " " + name + " " + name);
                            } else {

                                Global.flashnews.setText(news + " " + news + " " + news);

                            }
                            // Radius 24 with zero offsets and colour 0, which is fully
                            // transparent.
                            Global.flashnews.setShadowLayer(24, 0, 0, 0);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Replaces Details_Table with the server's student list: each object's "subject" and "value"
     * become one row.
     */
    class Update extends AsyncTask<String, String, String> {
        String json;
        /**
         * One ContentValues is reused for every row; each put overwrites the previous row's values
         * before the insert.
         */
        final ContentValues cv = new ContentValues();

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer sh = new ReadFromServer();
            // The StudId value is URI-encoded as userid, and cource=ALL requests every course.
            String URL = serverName + "/android/readallstudents.php?orgid=" + orgId + "&cource=ALL&userid="+Uri.encode(userDetails.getString("StudId","")) ;
            json = sh.makeServiceCall(URL, 2);
            Log.e("hi", String.valueOf(json));
            sq = db.getWritableDatabase();
            // Rows are deleted before the reply is checked, so a null reply leaves the table empty
            // and the next onCreate starts the load chain again.
            sq.execSQL("delete from Details_Table");
            if (json != null) {
                try {
                    JSONArray jsonarray = new JSONArray(json);

                    for (int i = 0; i < jsonarray.length(); i++) {
                        // Reports a percentage before each row: with four rows the values are 0,
                        // 25, 50 and 75.
                        publishProgress(String.valueOf((i * 100) / jsonarray.length()));
                        JSONObject jsonobject = jsonarray.getJSONObject(i);

                        cv.put("Details_details", jsonobject.getString("subject"));
                        cv.put("Details_Value", jsonobject.getString("value"));
                        // A JSONException partway through keeps the rows inserted so far.
                        sq.insert("Details_Table", null, cv);
                        Log.e("cs", String.valueOf(cv));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            return null;
        }


        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle("Please Wait...!");
            alertDialogGJ.show();
            super.onPreExecute();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String result) {
            alertDialogGJ.dismiss();
            super.onPostExecute(result);
        }
    }


    /**
     * Requests the news list with Volley; each entry whose "news" is not "false" sets the marquee
     * to that text five times, so the last such entry is what stays shown.
     */
    private class FetchNews {
        void execute() {
            spDialog = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("Fetching news from server");
            spDialog.setCancelable(false);
            spDialog.show();
            String newsUrl = serverName + "/android/getnews.php";
            Global.orgid = orgId;
            Volley.newRequestQueue(TeacherActivity.this).add(new CustomJsonRequestMain(newsUrl,
                    response -> {
                        hidePDialog();
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject;
                            try {
                                jsonObject = response.getJSONObject(i);
                                if (!jsonObject.getString("news").equals("false")) {

                                    // %n is the platform line separator, placed before and after
                                    // five copies joined by two spaces.
                                    String s1 = String.format("%n%s  %s  %s  %s  %s%n", jsonObject.getString("news"), jsonObject.getString("news"), jsonObject.getString("news"), jsonObject.getString("news"), jsonObject.getString("news"));
                                    Global.flashnews.setText(s1);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }, error -> {
                VolleyLog.d("Error: " + error.getMessage());
                hidePDialog();
            }) {
                @Override
                protected com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return com.android.volley.Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return com.android.volley.Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return com.android.volley.Response.error(new ParseError(je));
                    }
                }
            });
            // This runs right after the request is queued, so the progress dialog closes before
            // the reply; hidePDialog later dismisses it again and clears the field.
            spDialog.dismiss();
        }

        /**
         * The null checks and clearing let both the success and error callbacks call this more
         * than once.
         */
        private void hidePDialog() {
            if (spDialog != null) {
                spDialog.dismiss();
                spDialog = null;
            }
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Second step of the load chain: reads the teacher SMS settings, stores them in TeacherSms,
     * and decides whether Update runs.
     */
    private class LoadTaskSendSms extends AsyncTask<String, String, String> {
        String urlData, json;
        int randomNumber;
        String fTeacher = "0";
        String adminNo = "0";

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            // nextInt(15) gives 0 to 14, so the r parameter ranges from 65 to 79.
            randomNumber = random.nextInt(80 - 65) + 65;
            urlData = serverName + "/android/getteachersmssettigs?r=" + randomNumber + "&orgid=" + orgId;
            json = readFromServer.makeServiceCall(urlData, 2);
            // A null reply becomes "", which fails to parse as an array, so both settings keep
            // their default "0".
            if (json == null) json = "";

            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // With several objects, the last one's values are kept.
                    fTeacher = object.getString("smsteachersettings");
                    adminNo = object.getString("smsadminno");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("TeacherSms", MODE_PRIVATE).edit();
            editor.putString("smsteachersettings", fTeacher);
            editor.putString("smsadminno", adminNo);
            editor.apply();
            // Closes the progress dialog opened in onCreate or by the refresh menu before LoadTask
            // started.
            alertDialogGJ.dismiss();
            // Update runs when LoadTask's flag or the teacher SMS setting is "1": at once after a
            // refresh, otherwise after OK on an "Update Required" dialog; for example, on first
            // launch with flag "0" and fTeacher "1" the dialog appears.
            if (flag.equals("1") || fTeacher.equals("1")) {
                if (CommonFunctionCalls.isInternet(context)) {
                    if (refreshEnabled.equals("1")) {
                        new Update().execute();
                    } else {
                        alertDialogGJ = new SweetAlertDialog(TeacherActivity.this, SweetAlertDialog.WARNING_TYPE);
                        alertDialogGJ.setContentText("Update Required");
                        alertDialogGJ.setConfirmText(getString(R.string.ok));
                        alertDialogGJ.setConfirmClickListener(sDialog -> {
                            sDialog.dismiss();
                            new Update().execute();
                        });
                        alertDialogGJ.show();
                    }
                } else {
                    CommonFunctionCalls.networkError(TeacherActivity.this);

                }
            }
            super.onPostExecute(s);
        }
    }


    /**
     * First step of the load chain: reads a flag for the organisation, stores it as "homework" in
     * TeacherSms, then starts LoadTaskSendSms.
     */
    private class LoadTask extends AsyncTask<String, String, String> {
        String urlData, json;
        int randomNumber;

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            randomNumber = random.nextInt(80 - 65) + 65;
            json = "";
            // Only orgId is URI-encoded here, unlike the settings URL in LoadTaskSendSms.
            urlData = serverName + "/android/readmarkentrysmssettngs.php?orgid=" + Uri.encode(orgId) + "&r=" + randomNumber;

            json = readFromServer.makeServiceCall(urlData, 1);
            if (json == null) json = "";
            Log.e("doInBackground: ", json);
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);

                    // The last object's flag wins; an empty array or parse failure leaves flag at
                    // its previous value, initially "0".
                    flag = object.getString("flag");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("TeacherSms", MODE_PRIVATE).edit();
            editor.putString("homework", flag);
            editor.apply();

            // onPostExecute runs on the main thread, so the next step starts from there once the
            // flag is stored.
            new LoadTaskSendSms().execute();
            super.onPostExecute(s);
        }

    }
}
