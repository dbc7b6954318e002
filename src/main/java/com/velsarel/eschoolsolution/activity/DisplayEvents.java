/*
 * Shows the school's calendar events in a list, inside a navigation drawer shaped by stored
 * settings. onCreate reads the theme, feature flags and user type from the "SchoolDetails" and
 * "userdetails" preferences and removes or hides drawer entries to match. When online, it starts
 * getevents, which posts the orgid to the server and fills list_display with parsed rows off the
 * main thread. getevents then hands the list to senddata, which binds it to the RecyclerView. The
 * options menu moves to other screens, logs out by wiping user preferences, or refreshes by
 * restarting this activity.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.ListView;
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
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer item clicks go to the listener this class inherits from CommonDrawer, since onCreate
 * registers this as the NavigationView's listener.
 */
public class DisplayEvents extends CommonDrawer {


    DatabaseHelper md;
    SQLiteDatabase sq;
    ListView lv;
    ArrayList<String> date = new ArrayList<>();
    ArrayList<String> event = new ArrayList<>();

    private RecyclerView mRecyclerView;
    Context context;
    private String orgid, servername;

    /**
     * Written by getevents on its background thread and read on the UI thread only after that work
     * ends. It is not cleared here; refresh starts a new activity instead of rerunning the task.
     */
    private final ArrayList<DisplayData> list_display = new ArrayList<DisplayData>();
    private NavigationView navigationView;

    @Override
    public void onBackPressed() {
        // An open drawer is closed first; only a second back press leaves for MainActivity, and
        // this screen is finished so it is not kept on the stack.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent ihome = new Intent(DisplayEvents.this, MainActivity.class);
            startActivity(ihome);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Kept so the isInternet checks here and in the refresh option have a Context.
        context = DisplayEvents.this;
        super.onCreate(savedInstanceState);
        SharedPreferences pref_theme = getSharedPreferences("SchoolDetails", 0);
        // "Color" must hold an integer string; with the "" default, parseInt throws
        // NumberFormatException and the screen fails to open.
        int theme = Integer.parseInt(pref_theme.getString("Color", ""));
        // Runs before setContentView, because a theme only affects views inflated after it is set.
        CommonFunctionCalls.setThemeApp(DisplayEvents.this, theme);
        setContentView(R.layout.activity_dispaly_events);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences pre = getSharedPreferences("userdetails", 0);
        String userType = pre.getString("user", "");
        // Copied into static Global fields, where other code reads the logged-in student and
        // section.
        Global.studentId = pre.getString("StudId", "");
        Global.sectionId = pre.getString("SecId", "");
        //Calling details from shared preference
        SharedPreferences prefsclm = getSharedPreferences("SchoolDetails", 0);
        orgid = prefsclm.getString("orgid", "");
        servername = prefsclm.getString("servername", "");
        // Each feature flag below hides its drawer entries when it equals "N"; any other value,
        // including the "" default, leaves them shown.
        String cce = prefsclm.getString("cce", "");
        String PublicTabulation = prefsclm.getString("PublicTabulation","");
        String fees = prefsclm.getString("fees", "");
        String url = prefsclm.getString("URL", "");
        String homework = prefsclm.getString("homework", "");
        String onlinefees = prefsclm.getString("onlinefees", "");
        String dairy = prefsclm.getString("diary", "");
        String onetofive = prefsclm.getString("1to5", "");
        String attendance = prefsclm.getString("attendance", "");

        Log.e("homewrk", "" + homework);

        navigationView = (NavigationView) findViewById(R.id.nav_view);

        View headerview= navigationView.getHeaderView(0);
        RelativeLayout nav_head= (RelativeLayout) headerview.findViewById(R.id.nav_head);


        if (userType.equals("1")) {

            Menu drmenu = navigationView.getMenu();
            drmenu.removeGroup(R.id.State);
            String gps = prefsclm.getString("tracking","");
            // matches() takes a regex, but "null" has no special characters, so this fires only
            // when the stored text is exactly "null".
            if(gps.matches("null")){
                drmenu.removeGroup(R.id.gpsttracker);
            }


        } else if (userType.equals("2")) {
            String gps = prefsclm.getString("tracking","");
            String busname = pre.getString("busname", "");

            if(gps.matches("null")){
                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }
            // For user type "2" the tracker group stays only when tracking is not "null" and a bus
            // name is stored; an empty bus name also removes it.
            if(busname.matches("")){


                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }
        }
        // Type "2" also loses the admin group and the home and login items; type "1" lost only the
        // State group above.
        if (userType.equals("2")) {
            Menu drmenu = navigationView.getMenu();
            drmenu.removeGroup(R.id.Admin_grp);
            drmenu.findItem(R.id.nav_home).setVisible(false);
            drmenu.findItem(R.id.nav_login).setVisible(false);

        }
        if (homework.equals("N"))
        {
            hideItem();
        }

        if (onlinefees.equals("N")) {

            navigationView.getMenu().removeGroup(R.id.onlinefees);

        }
        if (fees.equals("N")) {
            Menu drmenu = navigationView.getMenu();
            drmenu.findItem(R.id.nav_fees).setVisible(false);
            drmenu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // Three-way choice of which group survives: "N" keeps only usa, "S" keeps only State, and
        // any other value keeps cce, with nav_1to5 hidden when the 1to5 flag is "N".
        if (cce.equals("N")) {

            Menu drmenu = navigationView.getMenu();
            drmenu.removeGroup(R.id.cce);
            drmenu.removeGroup(R.id.State);
        } else if (cce.equals("S")) {

            Menu drmenu = navigationView.getMenu();
            drmenu.removeGroup(R.id.cce);
            drmenu.removeGroup(R.id.usa);
        } else {

            Menu drmenu = navigationView.getMenu();
            drmenu.removeGroup(R.id.usa);
            drmenu.removeGroup(R.id.State);
            if (onetofive.equals("N")) {

                drmenu.findItem(R.id.nav_1to5).setVisible(false);
            }
        }
        if (dairy.equals("N")) {

            navigationView.getMenu().findItem(R.id.nav_dairy).setVisible(false);
        }

        if (attendance.equals("N")) {
            navigationView.getMenu().findItem(R.id.nav_Attendance).setVisible(false);
        }

        if (PublicTabulation.equals("N")) {
            navigationView.getMenu().findItem(R.id.nav_marklist).setVisible(false);
        }
        final ImageView imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Glide loads the school image from the stored URL into the drawer header asynchronously.
        Glide.with(this).load(url).into(imageView);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState sets the hamburger icon to match the drawer's current open or closed state.
        toggle.syncState();
        drawer();
        navigationView.setNavigationItemSelectedListener(this);


        // Themes 1 to 11 each pick the matching sidenav drawable for the header. Example: theme 3
        // gives sidenav3. Any other value, such as 12 or 0, matches no case and keeps the layout's
        // own background.
        if(theme<12){
            Log.e("here",""+theme);
            switch(theme){
                case 1:{

                    nav_head.setBackgroundResource(R.drawable.sidenav1);
                    break;

                }
                case 2:{

                    nav_head.setBackgroundResource(R.drawable.sidenav2);
                    break;

                }
                case 3:{

                    nav_head.setBackgroundResource(R.drawable.sidenav3);
                    break;

                }
                case 4:{

                    nav_head.setBackgroundResource(R.drawable.sidenav4);
                    break;

                }
                case 5:{

                    nav_head.setBackgroundResource(R.drawable.sidenav5);
                    break;

                }
                case 6:{

                    nav_head.setBackgroundResource(R.drawable.sidenav6);
                    break;

                }
                case 7:{

                    nav_head.setBackgroundResource(R.drawable.sidenav7);
                    break;

                }
                case 8:{

                    nav_head.setBackgroundResource(R.drawable.sidenav8);
                    break;

                }
                case 9:{

                    nav_head.setBackgroundResource(R.drawable.sidenav9);
                    break;

                }
                case 10:{

                    nav_head.setBackgroundResource(R.drawable.sidenav10);
                    break;


                }
                case 11:{

                    nav_head.setBackgroundResource(R.drawable.sidenav11);
                    break;

                }
            }
        }
        // The RecyclerView is set up before the task starts, so senddata can attach its adapter
        // when the data arrives.
        mRecyclerView = (RecyclerView) findViewById(R.id.list1);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // When offline, only the dialog appears and the list stays empty; the refresh option is
        // the way to retry.
        if (CommonFunctionCalls.isInternet(context)) {
            new getevents().execute();
        } else {

            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection?")
                    .setContentText("You are offline please check your internet connection")
                    .setConfirmText("Okey")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                        }
                    })
                    .show();
        }

    }

    /**
     * Passes its results through list_display instead of its return value. Its String parameters
     * are not read, and doInBackground always returns null.
     */
    class getevents extends AsyncTask<String, String, String> {
        /**
         * Created with the task, so it belongs to the activity instance that started the fetch.
         */
        final ProgressDialog progressDialog = new ProgressDialog(DisplayEvents.this);


        String Json;

        @Override
        protected String doInBackground(String... arg0) {


            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgid", orgid));
            // Json is the raw response text; the null check below covers a failed call.
            Json = jsonParser.makeServiceCall(servername + "/android/getcalendar.php", 2, params);


            try {


                // A null reply or any text containing "[]" takes the placeholder branch. The check
                // matches the substring anywhere, so a reply whose text includes "[]" also lands
                // there.
                if (Json != null && !Json.contains("[]")) {
                    JSONArray jsonarray = null;
                    try {
                        jsonarray = new JSONArray(Json);
                        // Each element needs "date" in yyyy-mm-dd form and "data" text. Example:
                        // {"date":"2018-06-01","data":"Sports day"} becomes
                        // DisplayData(2018-06-01, "Sports day"). A JSONException, or an
                        // IllegalArgumentException from Date.valueOf caught by the outer catch,
                        // stops the loop but keeps the rows already added.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject jsonobject = jsonarray.getJSONObject(i);

                            Date date = Date.valueOf(jsonobject.getString("date"));
                            String event = jsonobject.getString("data");
                            list_display.add(new DisplayData(date, event));

                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Placeholder row shown when the server has no events
                    Date date = Date.valueOf("2017-11-11");
                    String event = "no data found";
                    list_display.add(new DisplayData(date, event));
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog.setTitle("Fetching");
            progressDialog.setMessage("Connecting to server");
            // Not cancelable, so the user stays on the dialog until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
            super.onPreExecute();


        }


        @Override
        public void onPostExecute(String s) {
            // A screen destroyed meanwhile (rotated) has lost its dialog's window; the new screen
            // fetches again.
            if (isDestroyed()) return;
            // Dismissed before binding, so the list appears as soon as the dialog closes; the null
            // result s is not used.
            progressDialog.dismiss();
            senddata(list_display);

            super.onPostExecute(s);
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
        int id = item.getItemId();

        // Every navigation option except about-us finishes this screen after starting the next
        // one, so back does not return here.
        if (id == R.id.action_home) {
            Intent i = new Intent(getApplicationContext(),
                    Home.class);
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.logout) {
            Intent i = new Intent(getApplicationContext(),
                    MainActivity.class);
            // SharedPreferences.Editor applies clear() before any puts in the same edit, whatever
            // the call order. All user details are wiped, and then "user" is stored as "0".
            SharedPreferences pref = getSharedPreferences("userdetails", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("user", "0");
            editor.clear();
            editor.apply();
            // Tracking state kept in AppPreferences is cleared along with the user details.
            new AppPreferences(DisplayEvents.this).removeAdminTracking();

            // Only the student id is reset; Global.sectionId keeps its value.
            Global.studentId = null;
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.action_settings) {
            Intent isettngs = new Intent(getApplicationContext(), Settings.class);
            startActivity(isettngs);
            finish();
            return true;
        } else if (id == R.id.action_gallery) {
            Intent istaff = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(istaff);
            finish();
            return true;
        } else if (id == R.id.action_aboutus) {
            SharedPreferences pre = getSharedPreferences("SchoolDetails", 0);
            String aurl = pre.getString("aboutus", "");
            // Opens the stored about-us address with whatever app handles ACTION_VIEW for that
            // URI; this screen stays open.
            Intent svux_ab = new Intent(Intent.ACTION_VIEW, Uri.parse(aurl));
            startActivity(svux_ab);
            return true;
        } else if (id == R.id.action_refresh) {
            if (!CommonFunctionCalls.isInternet(context))

            {

                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();

            } else {
                // Refresh recreates the activity, so the new instance runs onCreate and fetches
                // again into a fresh list_display. finish() runs before startActivity, but the new
                // screen still opens.
                Intent iab = new Intent(getBaseContext(), DisplayEvents.class);
                iab.putExtra("Value", "event");
                finish();
                startActivity(iab);
            }
        }
        // Refresh and any unmatched item both reach here, so their return value comes from the
        // superclass.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a new adapter on every call, with the application context, rather than updating an
     * existing one.
     */
    private void senddata(ArrayList<DisplayData> list) {
        CustomAdapterlist adapter = new CustomAdapterlist(list, getApplicationContext());


        mRecyclerView.setAdapter(adapter);


    }


    private void hideItem() {
        // The drawer is looked up again instead of using the navigationView field, which onCreate
        // has already set by this point.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }


}
