/*
 * Shows the organisation's events on an expandable month calendar and sets up the school's
 * navigation drawer. onCreate reads the saved school and user preferences to pick the theme colour
 * and prune the drawer menu. It then starts GetEvents, wires the calendar header, scroll and
 * expand controls in loadDay, and registers the date-tap handler. GetEvents fills the parallel
 * date and event lists, marks each day on the calendar, and the tap handler later reads those same
 * lists. Back closes the drawer or returns to StudentActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sun.bob.mcalendarview.CellConfig;
import sun.bob.mcalendarview.listeners.OnDateClickListener;
import sun.bob.mcalendarview.listeners.OnExpDateClickListener;
import sun.bob.mcalendarview.listeners.OnMonthScrollListener;
import sun.bob.mcalendarview.views.ExpCalendarView;
import sun.bob.mcalendarview.vo.DateData;

/**
 * Drawer activity whose calendar data lives in the fields below and is filled asynchronously by
 * GetEvents.
 */
public class CalenderEvents extends CommonDrawer {
    private ExpCalendarView expCalendarView;
    private ImageView expandButton;
    private TextView monthYearView;
    /**
     * date and event are parallel lists: index i of date holds the "d/m/yyyy" day for the event
     * text at index i of event. Both are only appended to, so each completed fetch adds its
     * entries after any already present.
     */
    private final ArrayList<String> date = new ArrayList<>();
    private final ArrayList<String> event = new ArrayList<>();
    /**
     * Scratch values overwritten on each parse, both when marking dates and when matching a tap;
     * they carry no meaning between calls.
     */
    private int day, month, year;
    Context context;
    private NavigationView navigationViewCalender;
    private String serverName;
    /**
     * True while the calendar shows whole months; the expand button shrinks it to a week when true
     * and flips the flag after each tap.
     */
    private boolean expand = true;
    /**
     * Organisation id from preferences, sent as the only request parameter in GetEvents, so it
     * must be read in onCreate before getEvent() runs.
     */
    private String orgId;

    /**
     * Builds the screen in a fixed order: theme, layout, drawer menu, header colours, then the
     * event fetch and calendar listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The saved theme number drives both the app theme and the colour switch further down; a
        // value outside 1..11 lands on theme pack 5 in that switch.
        int color = Integer.parseInt(sharedPreferences.getString("Color", ""));
        // Applied before setContentView so the inflated layout picks up the theme.
        CommonFunctionCalls.setThemeApp(CalenderEvents.this,color);
        setContentView(R.layout.activity_calender_events);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences sharedPreferences2 = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String UserType = sharedPreferences2.getString("user", "");

        // Student and section ids go into Global's static fields for other screens; this activity
        // does not read them again.
        Global.studentId = sharedPreferences2.getString("StudId", "");
        Global.sectionId = sharedPreferences2.getString("SecId", "");
        orgId = sharedPreferences.getString("orgid", "");
        serverName = sharedPreferences.getString("servername", "");
        String cce = sharedPreferences.getString("cce", "");
        String PublicTab = sharedPreferences.getString("PublicTabulation", "");
        String fees = sharedPreferences.getString("fees", "");
        String logos = sharedPreferences.getString("URL", "");
        String homewrk = sharedPreferences.getString("homework", "");
        String onlinefees = sharedPreferences.getString("onlinefees", "");
        String diary = sharedPreferences.getString("diary", "");
        String nto5 = sharedPreferences.getString("1to5", "");
        String att = sharedPreferences.getString("attendance", "");
        Log.e("homewrk", homewrk);

        RelativeLayout relativeLayout;
        navigationViewCalender = findViewById(R.id.nav_view);
        View headerView = navigationViewCalender.getHeaderView(0);
        relativeLayout = headerView.findViewById(R.id.nav_head);
        Menu menu = navigationViewCalender.getMenu();
        String gps = sharedPreferences.getString("tracking", "");
        // matches() is a whole-string regex match here, so the group is removed only when the
        // saved value is exactly the text "null".
        if (gps.matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        // User type "1" only loses the State group; type "2" loses the admin group and the home
        // and login items, and also the GPS group when no bus name is saved (matches("") is true
        // only for an empty string).
        if (UserType.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (UserType.equals("2")) {
            if (sharedPreferences2.getString("busname", "").matches("")) {
                menu.removeGroup(R.id.gpsttracker);
            }
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
        }
        // Each feature flag hides its item only on an exact "N"; any other value, including a
        // missing key read as "", leaves the item visible.
        if (homewrk.equals("N")) {
            hideItem();
        }
        if (onlinefees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
        }
        if (fees.equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);

        }
        // The cce setting keeps exactly one of the cce, State and usa groups: "N" keeps usa, "S"
        // keeps State, and any other value keeps cce, where the 1to5 item can also be hidden.
        switch (cce) {
            case "N":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.State);
                break;
            case "S":
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.cce);
                break;
            default:
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.State);
                if (nto5.equals("N")) {
                    menu.findItem(R.id.nav_1to5).setVisible(false);

                }
                break;
        }
        if (diary.equals("N")) {
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (att.equals("N")) {
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        if (PublicTab.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        ImageView imageView = navigationViewCalender.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this).load(logos).into(imageView);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState() sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        drawer();
        // The activity itself is the item-selection listener, so menu taps go to the handler it
        // inherits rather than one defined in this class.
        navigationViewCalender.setNavigationItemSelectedListener(this);

        monthYearView = findViewById(R.id.main_YYMM_Tv);
        expCalendarView = findViewById(R.id.calendar_exp);
        expandButton = findViewById(R.id.main_expandIV);

        // Same number as the theme; anything outside 1..11 falls back to the pack 5 colour and
        // side image.
        switch (color){
            case 1:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack1));
                relativeLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack2));
                relativeLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack3));
                relativeLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack4));
                relativeLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack5));
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack6));
                relativeLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack7));
                relativeLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack8));
                relativeLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack9));
                relativeLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack10));
                relativeLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack11));
                relativeLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                monthYearView.setBackgroundColor(ContextCompat.getColor(context,R.color.themepack5));
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;

        }

        // getEvent() only starts the request, so date and event are still empty when the listeners
        // below are set.
        getEvent();
        loadDay();

        // Registered after loadDay(), which first installs an OnExpDateClickListener on the same
        // view. On a tap every stored entry is reparsed and compared, and each match opens its own
        // dialog, so two events on one day give two stacked dialogs. Taps before the fetch
        // finishes find an empty list and show nothing.
        expCalendarView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClick(View view, DateData data) {
                int day_ofselectedDate=data.getDay();
                int month_ofselectedDate=data.getMonth();
                int year_ofselectedDate=data.getYear();
                // Show every event stored for the tapped date ("d/m/yyyy")
                for(int i=0;i<date.size();i++) {
                    String convert=date.get(i);
                    convert= convert.replace("/"," ");
                    Log.e("here",convert);
                    String[] split=convert.split(" ");
                    // For "5/3/yyyy" the string becomes "5 3 yyyy" and splits into day 5, month 3
                    // and the year; onPostExecute uses the same day-month-year order when marking.
                    day=Integer.parseInt(split[0].trim());
                    month=Integer.parseInt(split[1].trim());
                    year=Integer.parseInt(split[2].trim());
                    if(day_ofselectedDate==day && month_ofselectedDate==month && year_ofselectedDate==year) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(CalenderEvents.this, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText(event.get(i));
                        sweetAlertDialog.setConfirmText("ok");
                        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                        sweetAlertDialog.show();
                    }
                }

            }
        });
    }

    /**
     * Sets the month header text and hooks the month-scroll and expand/shrink controls of the
     * calendar view.
     */
    private void loadDay() {
        // Calendar.MONTH counts from 0, so 1 is added to fit the 1..12 switch below.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String month_name = "";
        switch (month) {
            case 1:
                month_name = "January";
                break;
            case 2:
                month_name = "February";
                break;
            case 3:
                month_name = "March";
                break;
            case 4:
                month_name = "April";
                break;
            case 5:
                month_name = "May";
                break;
            case 6:
                month_name = "June";
                break;
            case 7:
                month_name = "July";
                break;
            case 8:
                month_name = "August";
                break;
            case 9:
                month_name = "September";
                break;
            case 10:
                month_name = "October";
                break;
            case 11:
                month_name = "November";
                break;
            case 12:
                month_name = "December";
                break;
            default:
                month_name = "Invalid month";
                break;
        }
        monthYearView.setText(Calendar.getInstance().get(Calendar.YEAR) + "  " + month_name);
        expCalendarView.setOnDateClickListener(new OnExpDateClickListener())
                .setOnMonthScrollListener(new OnMonthScrollListener() {
                    @Override
                    public void onMonthChange(int year, int month) {
                        String monthString = "";
                        switch (month) {
                            case 1:
                                monthString = "January";
                                break;
                            case 2:
                                monthString = "February";
                                break;
                            case 3:
                                monthString = "March";
                                break;
                            case 4:
                                monthString = "April";
                                break;
                            case 5:
                                monthString = "May";
                                break;
                            case 6:
                                monthString = "June";
                                break;
                            case 7:
                                monthString = "July";
                                break;
                            case 8:
                                monthString = "August";
                                break;
                            case 9:
                                monthString = "September";
                                break;
                            case 10:
                                monthString = "October";
                                break;
                            case 11:
                                monthString = "November";
                                break;
                            case 12:
                                monthString = "December";
                                break;
                            default:
                                monthString = "Invalid month";
                                break;
                        }
                        monthYearView.setText(year + " " + monthString);
                    }

                    @Override
                    public void onMonthScroll(float positionOffset) {

                    }
                });
        // Each tap alternates between week and month view. CellConfig's static fields are set
        // before shrink() or expand() runs, and the arrow icon shows which way the next tap will
        // go.
        expandButton.setOnClickListener(v -> {
            if (expand) {
                CellConfig.Month2WeekPos = CellConfig.middlePosition;
                CellConfig.ifMonth = false;
                expandButton.setImageResource(R.mipmap.icon_arrow_down);
                expCalendarView.shrink();
            } else {
                CellConfig.Month2WeekPos = CellConfig.middlePosition;
                CellConfig.ifMonth = true;
                expandButton.setImageResource(R.mipmap.icon_arrow_up);
                expCalendarView.expand();
            }
            expand = !expand;
        });
    }

    /**
     * Each call starts a new task whose results are appended to the shared lists rather than
     * replacing them.
     */
    private void getEvent() {
        new GetEvents().execute();
    }

    /**
     * Fetches the organisation's calendar in three steps: a blocking progress dialog on the UI
     * thread, the POST request in the background, then parsing and marking back on the UI thread.
     * The response is passed through the json field, not through the return value.
     */
    class GetEvents extends AsyncTask<String, String, String> {
        final ProgressDialog pg = new ProgressDialog(CalenderEvents.this);
        String json;

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            List<NameValuePair> list = new ArrayList<>();
            list.add(new BasicNameValuePair("orgid", orgId));

            // Posts orgid to the server's getcalendar.php; the raw response text, or null, is kept
            // in json for onPostExecute.
            json = readFromServer.makeServiceCall(serverName + "/android/getcalendar.php", 2, list);
            return null;
        }

        @Override
        public void onPreExecute() {
            pg.setTitle("Fetching");
            pg.setMessage("Connecting to server");
            // Not cancelable, so the user must wait for onPostExecute to dismiss it.
            pg.setCancelable(false);
            pg.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String s) {
            pg.dismiss();
            // Only a null response shows the "Empty Events" dialog; a valid empty array marks
            // nothing and shows no message.
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String data = jsonObject.getString("data");
                        // Server dates come as yyyy-MM-dd and are rewritten as "d/m/yyyy", with
                        // parseInt dropping leading zeros, e.g. "yyyy-03-05" becomes "5/3/yyyy". A
                        // date that does not split into three parts is stored unchanged.
                        String[] ymd = jsonObject.getString("date").split("-");
                        date.add(ymd.length == 3 ? Integer.parseInt(ymd[2]) + "/" + Integer.parseInt(ymd[1]) + "/" + ymd[0]
                                : jsonObject.getString("date"));
                        event.add(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The server's yyyy-MM-dd dates were stored above as "d/m/yyyy". Each is turned
                // into spaces and split into day, month and year. It is then marked on the calendar
                // in the same field order the click listener compares.
                for(int i=0;i<date.size();i++) {
                    String convert=date.get(i);
                    convert= convert.replace("/"," ");
                    Log.e("here",convert);
                    String[] split=convert.split(" ");
                     day=Integer.parseInt(split[0].trim());
                     month=Integer.parseInt(split[1].trim());
                     year=Integer.parseInt(split[2].trim());
                    Log.e("splitted",day+" "+month+" "+ year);
                    // markDate takes year, month, day, the reverse of the order in the stored
                    // string.
                    expCalendarView.markDate(year,month,day).setMarkedStyle(3, Color.BLUE);
                }
            } else {
                AlertDialog.Builder alertdialogue = new AlertDialog.Builder(CalenderEvents.this);
                alertdialogue.setTitle("Empty Events");
                alertdialogue.setMessage("Currently No Events To Show");
                alertdialogue.setPositiveButton("OK", (dialog, which) -> dialog.cancel());
                alertdialogue.show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Back first closes an open drawer; otherwise it opens StudentActivity and finishes this
     * activity so it does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            CalenderEvents.this.startActivity(new Intent(CalenderEvents.this, StudentActivity.class));
            CalenderEvents.this.finish();
        }
    }

    /**
     * Called only when the homework flag is "N"; it looks the navigation view up again instead of
     * using navigationViewCalender.
     */
    private void hideItem() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }
}
