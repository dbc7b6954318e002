/*
 * Builds a report-card screen from stored school and user settings, and opens report documents
 * fetched from the school server. onCreate reads flags from the "SchoolDetails" and "userdetails"
 * preferences, prunes the navigation drawer menu by them, tints the buttons by a theme number and
 * wires the button handlers. Five report buttons store an idd from "1" to "5", a random number and
 * the shared endpoint in fields, then start ReportCarViews, which posts them and opens the "url"
 * from the JSON answer through a web viewer page. The public tabulation button instead builds a
 * query URL and starts GetDataUas, which uses the raw server answer as the document address. The
 * fields urlL, idd, random and pdf carry data between the click handlers and the tasks, and
 * Global.studentId and Global.sectionId carry the student identity into every request.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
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
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buttons are handled by lambdas set in onCreate. Drawer item taps are routed to this activity by
 * setNavigationItemSelectedListener(this), so that callback comes from CommonDrawer, because this
 * class adds no such method.
 */
public class UAS extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    final ArrayList<clsprofile> orders = new ArrayList<clsprofile>();
    Button assessmentReport, coscholastic, termReport, periodicAssessment, finalReport, assessmentMark, publicTabulation;
    /**
     * Feature flags from "SchoolDetails". onCreate compares them only against exact strings such
     * as "N", so a missing key, read as "", keeps the matching menu item.
     */
    String cce, pb, fees, url, oneToFive, homeWork, onlineFees, diary, json;
    RelativeLayout sideNavLayout;
    Context context;
    Random rand = new Random();
    private NavigationView navigationViewUAS;
    /**
     * Set on each report tap to rand.nextInt(15) + 65, a value from 65 to 79. ReportCarViews sends
     * it as "r" + value, for example 68 as "r68".
     */
    private int random;
    /**
     * urlL is reused. A click sets it to the request endpoint, and onPostExecute then overwrites
     * it with the viewer address. pdf holds the document address last produced by a task.
     */
    private String idd, uASUrl, serverName, urlL, pdf, orgId;
    /**
     * Theme number parsed from the "Color" preference. It picks both the app theme and the button
     * colours in initColors.
     */
    private int colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        SharedPreferences settings = getSharedPreferences("SchoolDetails", 0);
        String ColorName = settings.getString("Color", "");
        // "Color" must hold an integer string. With a missing key the default "" makes parseInt
        // throw NumberFormatException, and the activity does not start.
        colors = Integer.parseInt(ColorName);
        // The theme is applied before setContentView so that the inflated layout picks it up.
        CommonFunctionCalls.setThemeApp(context, colors);
        setContentView(R.layout.activity_uas);


        SharedPreferences SchoolDetails = getSharedPreferences("SchoolDetails", 0);


        // Organisation id sent with every request made from this screen, both as a POST value and
        // in the public tabulation query.
        orgId = SchoolDetails.getString("orgid", "");


        cce = SchoolDetails.getString("cce", "");
        pb = SchoolDetails.getString("PublicTabulation", "");
        fees = SchoolDetails.getString("fees", "");
        url = SchoolDetails.getString("URL", "");
        oneToFive = SchoolDetails.getString("1to5", "");
        homeWork = SchoolDetails.getString("homework", "");
        onlineFees = SchoolDetails.getString("onlinefees", "");
        serverName = SchoolDetails.getString("servername", "");
        diary = SchoolDetails.getString("diary", "");
        assessmentReport = findViewById(R.id.assessmentReport);
        coscholastic = findViewById(R.id.coscholastic);
        termReport = findViewById(R.id.termReport);
        periodicAssessment = findViewById(R.id.periodicAssessment);
        finalReport = findViewById(R.id.finalReport);
        assessmentMark = findViewById(R.id.assessmentMark);
        publicTabulation = findViewById(R.id.publicTabulation);
       String attendance = SchoolDetails.getString("attendance", "");

        Log.e("homewrk", homeWork);

        navigationViewUAS = (NavigationView) findViewById(R.id.nav_view);
        // sideNavLayout must be found here, before initColors runs, because initColors sets its
        // background.
        sideNavLayout = (RelativeLayout) navigationViewUAS.getHeaderView(0).findViewById(R.id.nav_head);

        SharedPreferences Userdetails = getSharedPreferences("userdetails", 0);
        String User = Userdetails.getString("user", "");
        // The student and section ids go into static Global fields that the tasks read later on a
        // background thread. Missing keys give "".
        Global.studentId = Userdetails.getString("StudId", "");
        Global.sectionId = Userdetails.getString("SecId", "");

        Menu menu = navigationViewUAS.getMenu();
        //admin tracking---
        String tracking = SchoolDetails.getString("tracking", "");
        // matches treats its argument as a regex that must match the whole string, so only the
        // exact text "null" removes the group. A missing key, read as "", keeps it.
        if (tracking.matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }

        // Only the user values "1" and "2" change the menu here. Any other value, such as the "0"
        // written on logout, leaves these groups in place.
        if (User.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (User.equals("2")) {
            String bus = Userdetails.getString("busname", "");
            //if student has no bus details then hide tracking
            if (bus.matches("")) {
                menu.removeGroup(R.id.gpsttracker);
            }
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);

        }


        if (homeWork.equals("N")) {

            hideItem();
        }
        if (fees.equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        if (onlineFees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
        }

        Menu menu1;
        // Exactly one of the groups cce, usa and State survives. "S" keeps State, "N" keeps usa,
        // and any other value, including "", keeps cce. Every branch assigns menu1, which lets the
        // code after the switch use it.
        switch (cce) {
            case "S":
                navigationViewUAS = (NavigationView) findViewById(R.id.nav_view);
                menu1 = navigationViewUAS.getMenu();
                menu1.removeGroup(R.id.cce);
                menu1.removeGroup(R.id.usa);
                break;
            case "N":
                navigationViewUAS = (NavigationView) findViewById(R.id.nav_view);
                menu1 = navigationViewUAS.getMenu();
                menu1.removeGroup(R.id.cce);
                menu1.removeGroup(R.id.State);
                break;
            default:
                navigationViewUAS = (NavigationView) findViewById(R.id.nav_view);
                menu1 = navigationViewUAS.getMenu();
                menu1.removeGroup(R.id.usa);
                menu1.removeGroup(R.id.State);
                if (oneToFive.equals("N")) {
                    menu1.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }

        // "N" hides the marklist item and "Y" shows the public tabulation button. Any other value
        // leaves the button as the layout sets it.
        if (pb.equals("N")) {
            menu1.findItem(R.id.nav_marklist).setVisible(false);
        } else if (pb.equals("Y")) {
            publicTabulation.setVisibility(View.VISIBLE);
        }
        if (diary.equals("N")) {
            menu1.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attendance.equals("N")) {
            menu1.findItem(R.id.nav_Attendance).setVisible(false);
            }
        serverName = SchoolDetails.getString("servername", "");
        // One endpoint is shared by the five report buttons, which differ only in the idd they
        // send.
        uASUrl = serverName + "/parentloginnew/parent3/TabulationCCENew1android.php";

        ImageView navImg = (ImageView) navigationViewUAS.getHeaderView(0).findViewById(R.id.imageView);
        // The "URL" preference is the header image that Glide loads into the drawer.
        Glide.with(this).load(url).into(navImg);
        Toolbar toolbar = findViewById(R.id.toolbar);

        // The toolbar must be the support action bar before the drawer toggle below is built on
        // it.
        setSupportActionBar(toolbar);

       // Runs after every button and sideNavLayout have been found. Otherwise setBackgroundColor
       // would be called on null.
       initColors();

        assessmentReport.setOnClickListener(v -> {
            // Connectivity is checked before any state is changed. When offline only the dialog
            // appears and no task starts.
            if (CommonFunctionCalls.isInternet(context)) {
                random = rand.nextInt(15) + 65;
                // The task copies urlL, idd and random from the activity's fields when it is
                // created. They must be set before the task is constructed, and a later tap does
                // not change a task already created.
                urlL = uASUrl;
                idd = "1";
                Log.e("url", urlL);
                new ReportCarViews().execute();
            } else {
                nonetworkerror();
            }

        });

        // Same flow as the assessment report, with idd "2".
        termReport.setOnClickListener(v -> {
            if (CommonFunctionCalls.isInternet(context)) {
                random = rand.nextInt(15) + 65;
                urlL = uASUrl;
                idd = "2";
                Log.e("url", urlL);
                new ReportCarViews().execute();
            } else {
                nonetworkerror();
            }
        });

        // Same flow, with idd "3".
        periodicAssessment.setOnClickListener(v -> {
            if (CommonFunctionCalls.isInternet(context)) {
                random = rand.nextInt(15) + 65;
                urlL = uASUrl;
                idd = "3";
                Log.e("url", urlL);
                new ReportCarViews().execute();
            } else {
                nonetworkerror();
            }

        });

        // Same flow, with idd "4".
        finalReport.setOnClickListener(v -> {
            if (CommonFunctionCalls.isInternet(context)) {
                random = rand.nextInt(15) + 65;
                urlL = uASUrl;
                idd = "4";
                Log.e("url", urlL);
                new ReportCarViews().execute();
            } else {
                nonetworkerror();
            }
        });

        // Same flow, with idd "5". ReportCarViews has no specific failure message for "5", so a
        // failure shows the connection text.
        coscholastic.setOnClickListener(v -> {

            if (CommonFunctionCalls.isInternet(context)) {
                random = rand.nextInt(15) + 65;
                urlL = uASUrl;
                idd = "5";
                Log.e("url", urlL);
                new ReportCarViews().execute();
            } else {
                nonetworkerror();
            }
        });

        // This button fetches nothing here. It closes this screen and opens ResultView.
        assessmentMark.setOnClickListener(view -> {
            if (CommonFunctionCalls.isInternet(context)) {
                final Intent intent3 = new Intent(getApplicationContext(), ResultView.class);
                finish();
                startActivity(intent3);
            } else {
                nonetworkerror();
            }
        });

        // The public tabulation request carries its parameters in the URL query string rather than
        // in the idd field.
        publicTabulation.setOnClickListener(v -> {

            if (CommonFunctionCalls.isInternet(context)) {


                // A local random is used, so the random field that the report tasks send is left
                // unchanged. For example, studentId "12", orgId "3" and a = 70 give
                // "/parentlogin/showpdfpb.php?stid=12&orgid=3&r=70" after the server name.
                int a = rand.nextInt(15) + 65;
                urlL = serverName + "/parentlogin/showpdfpb.php?stid=" + Global.studentId + "&orgid=" + orgId + "&r=" + a;
                Log.e("url", urlL);
                // GetDataUas reads urlL from the field when it runs and does not copy it at
                // construction as ReportCarViews does.
                new GetDataUas().execute();
            } else {
                // This handler shows a SweetAlertDialog instead of nonetworkerror, so its offline
                // message differs from the other buttons.
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection Found")
                        .setContentText("A valid internet connection required to perform this operation")
                        .setConfirmText("ok")
                        .setConfirmClickListener((dialogc -> {
                            dialogc.dismiss();
                        })).show();


            }

        });


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The listener lets the toggle follow drawer slides. syncState then sets the toolbar icon
        // to the drawer's current open or closed state.
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationViewUAS.setNavigationItemSelectedListener(this);

        drawer();

    }

    private void initColors() {
        // Theme numbers 1 to 4 and 6 to 11 map to the matching themepackN colour and sidenavN
        // drawable. Any other number, including 5, falls to default and gets themepack5 and
        // sidenav5. In cases 6 to 11 sideNavLayout gets the same drawable several times, and the
        // last call decides.
        switch (colors) {
            case 1:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav6);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav6);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav6);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav7);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav7);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav7);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav8);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav8);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav8);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav9);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav9);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav9);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav10);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav10);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav10);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav11);

                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav11);

                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav11);
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                assessmentReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                termReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                periodicAssessment.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                finalReport.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                coscholastic.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                assessmentMark.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                publicTabulation.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
    }

    /**
     * Modal error dialog with one Ok button that only dismisses it. It is called from click
     * handlers and onPostExecute, both of which run on the main thread.
     */
    private void nonetworkerror() {
        AlertDialog.Builder clicl = new AlertDialog.Builder(this);
        clicl.setMessage("Check your Internet connection and try again.");
        clicl.setTitle("Network Error!");

        clicl.setPositiveButton(
                "Ok",
                (dialog, which) -> dialog.dismiss());

        clicl.create().show();
    }

    private void hideItem() {
        // The navigation view is looked up again, so this works no matter when navigationViewUAS
        // was last assigned.
        navigationViewUAS = (NavigationView) findViewById(R.id.nav_view);
        Menu menu = navigationViewUAS.getMenu();
        menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back first closes an open drawer. Only when the drawer is closed does it leave, and then
        // it always goes to MainActivity and finishes this screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated options menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_aboutus:
                SharedPreferences settings = getSharedPreferences("SchoolDetails", 0);
                // The "aboutus" preference is opened as a URI by any app that handles ACTION_VIEW.
                String url = settings.getString("aboutus", "");
                Intent I = new Intent("android.intent.action.VIEW", Uri.parse(url));
                startActivity(I);
                return true;
            case R.id.action_gallery:
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
                finish();
                return true;
            case R.id.action_home:
                startActivity(new Intent(getApplicationContext(), Home.class));
                finish();
                return true;
            case R.id.action_refresh:
                // Refresh restarts this activity. This case uses break instead of return, so
                // control then reaches super.onOptionsItemSelected.
                Intent I1 = new Intent(getBaseContext(), UAS.class);
                I1.putExtra("Value", "uas");
                finish();
                startActivity(I1);
                break;
            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), Settings.class));
                finish();
                return true;

            case R.id.logout: {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences preferences = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor editor = preferences.edit();
                // Writing "0" makes the next onCreate match neither "1" nor "2", so neither
                // user-specific menu pruning runs.
                editor.putString("user", "0");
                editor.apply();

                //log out--
                AppPreferences prefs = new AppPreferences(this);
                prefs.removeAdminTracking();
                // Global.studentId is cleared so that later requests do not carry the logged-out
                // student's id.
                Global.studentId = null;
                startActivity(intent);
                finish();
                return true;

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The task is an inner class, so it holds the activity and reads orgId and the Global ids from
     * it. The annotation silences the lint warning about that reference.
     */
    @SuppressLint("StaticFieldLeak")
    class ReportCarViews extends AsyncTask<String, String, String> {
        // Copied when the task is created, so a later tap cannot change this request.
        private final String taskUrl = urlL;
        private final String taskIdd = idd;
        private final int taskRandom = random;

        @Override
        protected String doInBackground(String... arg0) {
            // The answer is returned rather than kept in the pdf field. onPostExecute reads
            // result.
            ReadFromServer myClient = new ReadFromServer();
            List<NameValuePair> data = new ArrayList<>();
            // orgId and the Global ids are read when the task runs, not when it was created,
            // unlike the three copied fields.
            data.add(new BasicNameValuePair("orgid", orgId));
            data.add(new BasicNameValuePair("studID", Global.studentId));
            data.add(new BasicNameValuePair("sectionID", Global.sectionId));
            // The "r" prefix makes, for example, taskRandom 72 go out as "r72".
            data.add(new BasicNameValuePair("random", "r" + taskRandom));
            data.add(new BasicNameValuePair("idd", taskIdd));
            // The server answer is returned raw. It is parsed only on the main thread in
            // onPostExecute.
            return myClient.makeServiceCall(taskUrl, 2, data);
        }

        @Override
        protected void onPostExecute(String result) {
            String KEY_URL = "url";
            try {
                // The answer must be a JSON array whose first object has a "url" string. Text that
                // is not JSON, an empty array or a missing key throws JSONException and leads to
                // the catch below.
                final JSONArray order = new JSONArray(result);
                JSONObject explrObject = order.getJSONObject(0);
                pdf = explrObject.getString(KEY_URL);
                // Every backslash left in the parsed string is stripped, so "a\b" becomes "ab".
                pdf = pdf.replace("\\", "");
                Log.e("demo1: ", pdf);
                // Connectivity is checked again because the network may have dropped while the
                // request was running.
                if (CommonFunctionCalls.isInternet(context)) {
                    // The whole address is encoded so that it fits as one query value. For example
                    // "a b/c?d=1" becomes "a+b%2Fc%3Fd%3D1".
                    pdf = URLEncoder.encode(pdf, "UTF-8");
                    // urlL now holds the viewer address. The next report tap resets it to uASUrl
                    // before it creates a task.
                    urlL = "https://docs.google.com/gview?embedded=true&url=" + pdf;
                    Log.e("uas ", urlL);
                    Intent intent = new Intent();
                    // The intent is limited to a single browser package, which must be installed
                    // for startActivity to find a handler.
                    intent.setPackage("com.android.chrome");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlL));
                    startActivity(intent);
                } else {
                    nonetworkerror();
                }


            } catch (JSONException | UnsupportedEncodingException e) {
                final AlertDialog.Builder clicl = new AlertDialog.Builder(UAS.this);
                // The message is chosen by the idd this task was created with. Values other than
                // "1".."4", such as "5", get the connection message.
                switch (taskIdd) {
                    case "1":
                        clicl.setMessage("Assessment Report Card Not Available.");
                        break;
                    case "2":
                        clicl.setMessage("Term Report Card Not Available.");
                        break;
                    case "3":
                        clicl.setMessage("Periodic Assessment Report Card Not Available.");
                        break;
                    case "4":
                        clicl.setMessage("Final Report Card Not Available.");
                        break;
                    default:
                        clicl.setMessage("Check your Internet connection and try again.");
                        break;
                }

                // The title is the same for every idd. Only the message above changes.
                clicl.setTitle("Error!");
                clicl.setPositiveButton(
                        "Ok",
                        (dialog, which) -> dialog.dismiss());

                clicl.create().show();
                // The stack trace is printed after the dialog is shown and does not affect it.
                e.printStackTrace();
            }
            // The result is the server answer. This call sits outside the try, so it runs after
            // both the success and the error path.
            super.onPostExecute(result);

        }

    }

    /**
     * Unlike ReportCarViews, this task returns nothing. It hands the server answer to
     * onPostExecute through the pdf field.
     */
    @SuppressLint("StaticFieldLeak")
    class GetDataUas extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... arg0) {

            Log.e("id", orgId);
            ReadFromServer myClient = new ReadFromServer();
            List<NameValuePair> dataToSend = new ArrayList<>();

            // orgid and stid are also posted in the body, even though the URL built by the click
            // handler already carries them.
            dataToSend.add(new BasicNameValuePair("orgid", orgId));
            dataToSend.add(new BasicNameValuePair("stid", Global.studentId));
            Log.e("doInBackground: ", urlL);
            // The raw answer is stored unparsed and unencoded. onPostExecute appends it as-is to
            // the viewer address, so an answer "x" ends in "&url=x".
            pdf = myClient.makeServiceCall(urlL, 2, dataToSend);
            Log.e("pdf", String.valueOf(pdf));

            // onPostExecute therefore always receives null and reads pdf instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                if (CommonFunctionCalls.isInternet(context)) {
                    // urlL is overwritten here too. The next public tabulation tap rebuilds it
                    // before it starts a task.
                    urlL = "http://drive.google.com/viewerng/viewer?embedded=true&url=" + pdf;
                    Intent intent = new Intent();
                    intent.setPackage("com.android.chrome");
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlL));
                    startActivity(intent);
                } else {
                    new SweetAlertDialog(UAS.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(sweetAlertDialog -> {

                                sweetAlertDialog.dismissWithAnimation();
                            }).show();
                }

            } catch (Exception e) {
                // Any exception while building or starting the intent lands here, such as no app
                // handling the intent for that package, and the user gets a generic error dialog.
                Log.e("GetDataUas", "Unable to open document", e);
                new SweetAlertDialog(UAS.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error!")
                        .setContentText("Unable to open the document.")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(sweetAlertDialog -> {

                            sweetAlertDialog.dismissWithAnimation();
                        }).show();

            }

            // result is always null here, because doInBackground returns null.
            super.onPostExecute(result);
        }

    }

}
