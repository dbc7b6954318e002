/*
 * Screen that shows the current student's diary entries (date, category, remark) in a scrolling
 * list, inside the app's shared navigation drawer. onCreate reads school and user settings, trims
 * the drawer menu to match them, and starts ClassDairyLoad. That task posts the organisation,
 * student and section ids to the server, then on the main thread clears the local Diary table and
 * turns the JSON reply into DairyData rows for a new DairyAdapter. Meanwhile onCreate compares the
 * saved "DiaryDate" timestamp with Global.refresh_time and may stop the task and hand over to
 * StudentActivity. The ids flow through Global, and the reply flows through the json field.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.DairyAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.DairyData;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer activity for the diary list; the click and check listener methods it declares have empty
 * bodies.
 */
public class Dairy extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    Context context;
    SharedPreferences schoolDetails;
    private String serverName, orgId;
    private DairyAdapter mAdapter;
    /**
     * Raw server reply, written by doInBackground and read by onPostExecute rather than passed
     * through the task result.
     */
    private String json;
    private RecyclerView mRecyclerView;
    private NavigationView navigationViewDiary;
    private RelativeLayout navViewDiary;
    /**
     * Entries built by onPostExecute; the same list instance is given to every DairyAdapter
     * created here.
     */
    private final ArrayList<DairyData> listDairy = new ArrayList<>();
    /**
     * Reopened as readable in onCreate and as writable in onPostExecute; both come from md.
     */
    private SQLiteDatabase sq;
    private DatabaseHelper md;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Color and arefresh must hold integer strings; parseInt throws NumberFormatException
        // otherwise, including on the empty default.
        int color = Integer.parseInt(schoolDetails.getString("Color", ""));
        Global.refresh_time = Integer.parseInt(schoolDetails.getString("arefresh", ""));
        CommonFunctionCalls.setThemeApp(Dairy.this, color);

        setContentView(R.layout.activity_dairy);


        SharedPreferences userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String log = userdetails.getString("user", "");

        // Stored in Global so that doInBackground can read them off the main thread without
        // touching preferences.
        Global.studentId = userdetails.getString("StudId", "");
        Global.sectionId = userdetails.getString("SecId", "");

        orgId = schoolDetails.getString("orgid", "");
        String cce = schoolDetails.getString("cce", "");
        String pub = schoolDetails.getString("PublicTabulation", "");
        String fees = schoolDetails.getString("fees", "");
        serverName = schoolDetails.getString("servername", "");
        String onlinefees = schoolDetails.getString("onlinefees", "");
        String diary = schoolDetails.getString("diary", "");
        String AtdMng = schoolDetails.getString("attendance", "");
        String Slogo = schoolDetails.getString("URL", "");
        String check = schoolDetails.getString("1to5", "");
        String homework = schoolDetails.getString("homework", "");

        Log.e("homewrk", homework);

        Toolbar toolbar;

        navigationViewDiary = (NavigationView) findViewById(R.id.nav_view);
        navViewDiary = (RelativeLayout) navigationViewDiary.getHeaderView(0).findViewById(R.id.nav_head);

        md = new DatabaseHelper(this);

        Menu menu = navigationViewDiary.getMenu();

        String bustracking = schoolDetails.getString("tracking", "");

        // Only the literal text "null" removes the tracking group; an empty or missing value
        // leaves it visible.
        if (bustracking.matches("null")) {

            menu.removeGroup(R.id.gpsttracker);

        }

        // User type "1" keeps the admin items and drops the State group; type "2" drops the admin
        // group, Home and Login, and also the tracker group when no bus name is saved.
        if (log.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (log.equals("2")) {
            String accessbusName = userdetails.getString("busname", "");

            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);

            if (accessbusName.matches("")) {

                menu.removeGroup(R.id.gpsttracker);
            }

        }

        if (homework.equals("N")) {

            hideItem();
        }


        if (fees.equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // "N" leaves only the usa group, "S" leaves only the State group, and any other value
        // keeps the cce group, hiding the 1-to-5 item when "1to5" is "N".
        if (cce.equals("N")) {

            menu.removeGroup(R.id.cce);

            menu.removeGroup(R.id.State);

        } else if (cce.equals("S")) {

            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);

        } else {

            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);

            if (check.equals("N")) {

                menu.findItem(R.id.nav_1to5).setVisible(false);
            }
        }

        if (diary.equals("N")) {
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }

        if (AtdMng.equals("N")) {
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }

        if (onlinefees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
        }
        if (pub.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }

        View headview = navigationViewDiary.getHeaderView(0);
        ImageView Logo = (ImageView) headview.findViewById(R.id.imageView);

        Glide.with(this).load(Slogo).into(Logo);

        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        mRecyclerView = findViewById(R.id.list1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        Calendar c = Calendar.getInstance();
        // The saved "DiaryDate" value must use this same pattern, parsed in the default locale,
        // for the age check below to work.
        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
        String currentDateandTime = df.format(c.getTime());

        // Defaults used if parsing fails; an empty saved date leaves time2 as this moment, so the
        // difference is close to zero and hours becomes 0.
        Date time1 = new Date();
        Date time2 = new Date();

        sq = md.getReadableDatabase();
        sq = md.getReadableDatabase();
        // execute() runs onPreExecute on this thread before it returns, so ob.pg already exists if
        // the refresh branch below dismisses it.
        ClassDairyLoad ob = new ClassDairyLoad();
        ob.execute();

        // Only the row count is used here; the rows themselves are never read in this class.
        String myQuery = "select * from Diary";
        Cursor cursor = sq.rawQuery(myQuery, null);
        int rowCount = cursor.getCount();
        cursor.close();
        if (rowCount == -1) {

            SweetAlertDialog alertDailog = new SweetAlertDialog(Dairy.this, SweetAlertDialog.NORMAL_TYPE);
            alertDailog.setTitleText("No data found");

            alertDailog.setConfirmText("ok");
            alertDailog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
            alertDailog.show();
        }else {

            SharedPreferences pref = getSharedPreferences("DiaryDate", 0);
            String dateTime = pref.getString("date", "");

            Log.e("timeeeeeeeeeeeee", dateTime);

            try {

                time1 = df.parse(currentDateandTime);
                time2 = df.parse(dateTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Log.e("getCurrentDateTime", currentDateandTime);
            Log.e("converted", String.valueOf(time1));
            Log.e("converted2", String.valueOf(time2));

            // Whole hours are taken by integer division that truncates toward zero. Example: a
            // saved date five and a half hours ago gives 19,800,000 ms / 3,600,000 = 5, which with
            // refresh_time 4 triggers the redirect.
            long difference = time1.getTime() - time2.getTime();


            int hours = (int) (difference / (1000 * 60 * 60));

            Log.e("Hours", String.valueOf(hours));

            if (hours>= Global.refresh_time) {
                // When the data is stale, the task and its dialog are stopped and StudentActivity
                // is opened with Value "diary" in place of this screen.
                Intent refresh = new Intent(getBaseContext(), StudentActivity.class);
                refresh.putExtra("Value","diary");
                ob.cancel(true);
                ob.pg.dismiss();
                finish();
                startActivity(refresh);
            } else {

                // listDairy is still empty here, because onPostExecute can run only after onCreate
                // returns on the main thread; the task sets a filled adapter later.
                mAdapter = new DairyAdapter(listDairy, getApplicationContext());
                mRecyclerView.setAdapter(mAdapter);
            }

        }


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // drawer() and the item listener come from CommonDrawer; this activity passes itself as
        // the navigation handler.
        drawer();


        navigationViewDiary.setNavigationItemSelectedListener(this);


        // Colours 1 to 4 and 6 to 11 pick the matching header background; 5 and any other value
        // fall through to sidenav5.
        switch (color) {
            case 1:
                navViewDiary.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                navViewDiary.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                navViewDiary.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                navViewDiary.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                navViewDiary.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                navViewDiary.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                navViewDiary.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                navViewDiary.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                navViewDiary.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                navViewDiary.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                navViewDiary.setBackgroundResource(R.drawable.sidenav5);
                break;


        }
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * Looks up the navigation view again instead of using navigationViewDiary, then hides only the
     * Homework item.
     */
    private void hideItem() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);

    }


    /**
     * Fetches diary entries on a worker thread and fills the list on the main thread, showing a
     * progress dialog in between.
     */
    class ClassDairyLoad extends AsyncTask<String, String, String> {

        /**
         * Created in onPreExecute and dismissed either in onPostExecute or by onCreate when it
         * cancels the task.
         */
        ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(Dairy.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<>();

            params.add(new BasicNameValuePair("orgid", orgId));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));

            Log.e("here2", serverName + "/android/androiddiary.php?orgid=" + orgId + "&stdid=" + Global.studentId + "&secid=" + Global.sectionId);

            // Posts the three ids as name/value pairs; the result is kept in the json field and
            // doInBackground returns null.
            json = sh.makeServiceCall(serverName + "/android/androiddiary.php", 2, params);

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();

            // Clears every local Diary row before parsing, so the table is emptied even when the
            // reply is null or malformed.
            sq = md.getWritableDatabase();
            sq.execSQL("delete from Diary");

            // A null reply is only logged: no alert is shown and the list keeps whatever adapter
            // it had.
            if (json != null) {
                try {
                    JSONArray student = new JSONArray(json);

                    for (int i = 0; i < student.length(); i++) {

                        // Each array element must have Date, Category and Remark keys; a missing
                        // key throws JSONException and shows the "No data found" alert.
                        JSONObject c = student.getJSONObject(i);

                        String date = c.getString("Date");
                        String Category = c.getString("Category");
                        String Remark = c.getString("Remark");

                        DairyData obj = new DairyData(date, Category, Remark);
                        listDairy.add(obj);


                    }
                    // A fresh adapter over the shared list replaces the empty one set in onCreate.
                    mAdapter = new DairyAdapter(listDairy, getApplicationContext());
                    mRecyclerView.setAdapter(mAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                    SweetAlertDialog alertDailog = new SweetAlertDialog(Dairy.this, SweetAlertDialog.NORMAL_TYPE);
                    alertDailog.setTitleText("No data found");

                    alertDailog.setConfirmText("ok");
                    alertDailog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    alertDailog.show();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }


            super.onPostExecute(result);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    /**
     * An open drawer is closed first; otherwise the back key opens MainActivity and finishes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(Dairy.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; anything not handled
        // is passed on to the superclass.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_home) {
            Intent login = new Intent(getApplicationContext(), Home.class);

            startActivity(login);
            finish();
            return true;
        }
        // Logout marks the user as "0", clears admin tracking and the global student id, then
        // returns to the login screen.
        if (id == R.id.logout) {


            Intent logout = new Intent(getApplicationContext(), LoginActivity.class);

            SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user", "0");
            editor.apply();
            new AppPreferences(this).removeAdminTracking();
            Global.studentId = null;

            startActivity(logout);
            finish();
            return true;
        }
        if (id == R.id.action_settings) {
            Intent setting = new Intent(getApplicationContext(), Settings.class);

            startActivity(setting);
            finish();
            return true;
        }
        if (id == R.id.action_gallery) {
            Intent gallery = new Intent(getApplicationContext(), GalleryActivity.class);

            startActivity(gallery);
            finish();
            return true;
        }
        // Opens the saved about-us address in a viewer and, unlike the other items, keeps this
        // screen open.
        if (id == R.id.action_aboutus) {

            schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);

            String aboutUS = schoolDetails.getString("aboutus", "");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(aboutUS)));

            return true;
        }
        // Without a connection only an error alert is shown; otherwise this screen restarts itself
        // with Value "diary", which runs onCreate and a new fetch again.
        if (id == R.id.action_refresh) {

            if (!CommonFunctionCalls.isInternet(context)) {

                SweetAlertDialog alertDailog = new SweetAlertDialog(Dairy.this, SweetAlertDialog.ERROR_TYPE);
                alertDailog.setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
            } else {
                // This branch does not return, so after the restart the item is still passed to
                // the superclass below.
                Intent refresh = new Intent(getBaseContext(), Dairy.class);
                refresh.putExtra("Value","diary");
                finish();
                startActivity(refresh);
            }
        }
        return super.onOptionsItemSelected(item);
    }


}
