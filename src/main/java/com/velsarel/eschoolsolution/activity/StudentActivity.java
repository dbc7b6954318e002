/*
 * Builds the student home screen from two SharedPreferences files, SchoolDetails and userdetails,
 * and sends every organisation except the two ids it checks to StudentMainPageNewActivity instead.
 * It then themes the screen, removes or hides navigation drawer entries according to feature
 * flags, and shows a news line that is either fetched with Volley or rebuilt from the saved "news"
 * preference. Tiles and toolbar items each start another activity, most of them finishing this
 * one, and rows of the local dynamicMenu table can turn two tiles into online class and online
 * exam entries. Admin users go back to their admin session through a chain of tasks,
 * ClassAdminLogin then UpdateNotify then ListTeacher, which share the userName, password and token
 * fields.
 */
package com.velsarel.eschoolsolution.activity;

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
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.CustomJsonRequestMain;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the admin back text set up in initView; the checked-change
 * callback it also implements has an empty body.
 */
public class StudentActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Set to this activity in onCreate and used by the internet check on the feedback tile.
     */
    Context context;
    private SharedPreferences schoolDetails, userDetails;
    /**
     * Theme index parsed from the "Color" preference; it picks the app theme and also the drawer
     * header and bar backgrounds in the switch in onCreate.
     */
    private int colors;
    private Intent intent;
    private AppLoadingDialog mAppLoadingDialog;
    /**
     * userName, password and token are filled during the admin return flow and sent by
     * ClassAdminLogin and UpdateNotify; diary, fees and onlinefees are feature flags on which only
     * the value "N" is acted on.
     */
    private String userName = "", password = "", token = "", diary, fees, onlinefees;
    /**
     * Set by checkChangeMenu when a dynamicMenu row names an online class or exam; they decide
     * whether the two last tiles open WebViewCommon or their default targets.
     */
    private boolean booOnlineClass = false, booOnlineExam = false;
    private LinearLayout llCommonGalleryStudent, llMoreOptionStudent;
    private String admission, studentName, notifyUrl = "";
    private SweetAlertDialog spDialog;
    private ImageView imUasChangableImage;

    private SQLiteDatabase database;
    private DatabaseHelper databaseHelper;
    /**
     * Filled from the dynamicMenu table by checkChangeMenu; it is never cleared, so each call
     * appends every row again.
     */
    private final ArrayList<String> menuItemList = new ArrayList<>();
    private TextView tvClearData, tvMoreOptionsImage;
    private ImageView imClearDataStudent, imMoreOptionsImage;
    private Menu navMenu;
    private TextView txt;
    Random random = new Random();
    /**
     * Hold the whole menu item name that matched "Class" or "Exam"; it is passed to WebViewCommon
     * as the "type" extra.
     */
    private String onlineClassType = "", onlineExamType = "";
    private LinearLayout nbar;
    private NavigationView navigationViewLoginStudent;
    private Dialog dialog;
    private String url, oneToFive, serverName, homeWork, orgId;
    private String attndnce;

    private String assessmentType, publicTabulation;
    private LinearLayout llProfileStudent, llDiaryLayout, llFeedbackStudent, llFeesStudent, llBusFeeStudent,
            llOnlineFeesStudent, llAttendanceParent, llMarkListStudent, llHomeworkStudent, llClearDataStudent;
    /**
     * True for two seconds after a first back press while the drawer is closed; a second press
     * inside that window exits the app.
     */
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Must run before anything else: the theme, the orgId check just below and every flag test
        // later in this method read the fields it fills.
        initSharedPreferences(); //Method call to get sharedPreferences values
        // Any orgid other than the two listed values opens the newer main page and finishes this
        // activity.
        if (!orgId.equals("145") && !orgId.equals("168")) {
            Intent intent = new Intent(StudentActivity.this, StudentMainPageNewActivity.class);
            startActivity(intent);
            finish();
        }
        CommonFunctionCalls.setThemeApp(StudentActivity.this, colors);
        // The layout must be set before initView and initIdS, since both only look up views in it.
        setContentView(R.layout.activity_login2);
        initView();

        initIdS(); //Method call for ids
        // Created here because checkChangeMenu, called further down, opens the database through
        // it.
        databaseHelper = new DatabaseHelper(this);
        navigationViewLoginStudent = findViewById(R.id.nav_view);
        // The drawer header layout gets a colour-specific background in the switch further down.
        RelativeLayout sd = (RelativeLayout) navigationViewLoginStudent.getHeaderView(0).findViewById(R.id.nav_head);
        TextView headerText = (TextView) navigationViewLoginStudent.getHeaderView(0).findViewById(R.id.parentsheading);
        headerText.setText("Students Corner");

        String userType = userDetails.getString("user", "");//To get the type of user
        // Stored globally so SiblingsCheck1 can post the student and section ids when the profile
        // tile is used.
        Global.studentId = userDetails.getString("StudId", "");//To get the studentId of user
        Global.sectionId = userDetails.getString("SecId", "");//To get the secId of user

        // Marked selected so a marquee-style TextView scrolls its text.
        Global.flashnews = findViewById(R.id.flashnews1);
        Global.flashnews.setSelected(true);

        // With assessment type "N" the shared tile shows mark entry and opens UAS; for any other
        // type it shows change password and opens StudentChangePassword, matching the click
        // listener below.
        if (assessmentType.equals("N")) {//To  set the Uas and change password data
            imUasChangableImage.setImageResource(R.drawable.markentryy);
            txt.setText(R.string.eightp);
        } else {
            imUasChangableImage.setImageResource(R.drawable.parentchangepassword);
            txt.setText(R.string.eightp1);
        }
        setTitle(studentName + " (" + admission + ")");

        //Method call to set latest news
        if (Global.FLASH_NEWS_STRING == null) {
            // With no news in memory the news is fetched from the server; FetchNews rebuilds the
            // line and saves short stories to the "news" preference.
            new FetchNews().execute();
        } else {
            // Otherwise the last saved line is taken from preferences, which may already be the
            // repeated form built by FetchNews, or an empty string when nothing was saved.
            Global.FLASH_NEWS_STRING = schoolDetails.getString("news", "");
            Log.d("flash", Global.FLASH_NEWS_STRING + "gyitgtyr");
            Log.d("flashtext", Global.flashnews.getText().toString());
            String story = Global.FLASH_NEWS_STRING;
            ArrayList<String> anews = new ArrayList<String>();
            int k = story.length();
            Log.d("slength", String.valueOf(k));
            // A story of up to 60 characters is copied 66 times (i runs 0 to 65) so the scrolling
            // line stays full; for example "Holiday" becomes the list text "[Holiday, Holiday,
            // ...]", whose commas and brackets are then each turned into spaces.
            if (k <= 60) {

                for (int i = 0; i <= 65; i++) {
                    anews.add(story);
                }
                Log.d("anews", String.valueOf(anews));
                String astring = String.valueOf(anews);
                astring = astring.replace(",", " ");
                astring = astring.replace("[", " ");
                astring = astring.replace("]", " ");
                String ord = astring;
                Global.flashnews.setText(ord);
            } else {
                // Longer stories are shown only three times, joined by single spaces.
                Global.flashnews.setText(story + " " + story + " " + story);
            }
            Global.flashnews.setShadowLayer(24, 0.0f, 0.0f, 0);

        }
        navMenu = navigationViewLoginStudent.getMenu();

        // User type "1" keeps the admin entries and drops the State group, while type "2" drops
        // the admin group and hides the home and login entries; other values leave the menu as
        // inflated.
        if (userType != null) {
            if (userType.equals("1")) {//To set menu items for user type 1
                navMenu.removeGroup(R.id.State);
                // String.matches with "null" is a regex for exactly the text null, so the tracker
                // group goes only when the stored tracking value is that literal word.
                if (schoolDetails.getString("tracking", "").matches("null")) {
                    navMenu.removeGroup(R.id.gpsttracker);
                }
            } else if (userType.equals("2")) {//To set menu items for user type 2
                String track, busno;
                track = schoolDetails.getString("tracking", "");
                busno = userDetails.getString("busname", "");
                if (track.matches("null")) {
                    navMenu.removeGroup(R.id.gpsttracker);
                }
                // An empty bus name also removes the GPS tracker group, so type 2 users need both
                // tracking set and a bus assigned to see it.
                if (busno.matches("")) {
                    navMenu.removeGroup(R.id.gpsttracker);
                }
                navMenu.removeGroup(R.id.Admin_grp);
                navMenu.findItem(R.id.nav_home).setVisible(false);
                navMenu.findItem(R.id.nav_home).setVisible(false);
                navMenu.findItem(R.id.nav_login).setVisible(false);
            }
        }

        //To set accordingly if homework is enabled or not
        if (homeWork.equals("N")) {
            // hideItem reads the menu from the navigation view itself, so it does not depend on
            // navMenu having been set.
            hideItem();
        }
        //To set accordingly if fees is enabled or not

        if (fees.equals("N")) {
            navMenu.findItem(R.id.nav_fees).setVisible(false);
            navMenu.findItem(R.id.nav_busfees).setVisible(false);
        }
        //To set accordingly if onlinefees is enabled or not

        if (onlinefees.equals("N")) {
            navMenu.removeGroup(R.id.onlinefees);
        }

        //Checking for cce
        if (assessmentType.equals("N")) {
            navMenu.removeGroup(R.id.cce);//Removing group
            navMenu.removeGroup(R.id.State);
        } else if (assessmentType.equals("S")) {
            navMenu.removeGroup(R.id.cce);
            navMenu.removeGroup(R.id.usa);//Removing group
        } else {
            navMenu.removeGroup(R.id.usa);//Removing group
            navMenu.removeGroup(R.id.State);
            if (oneToFive.equals("N")) {
                navMenu.findItem(R.id.nav_1to5).setVisible(false);
            }
        }
        //Checking for publictabulation
        if (publicTabulation.equals("N")) {
            navMenu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (diary.equals("N")) {
            navMenu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attndnce.equals("N")) {
            navMenu.findItem(R.id.nav_Attendance).setVisible(false);
        }

        // The school image is loaded from the "URL" preference into the drawer header.
        String img = url;
        ImageView imageView = (ImageView) navigationViewLoginStudent.getHeaderView(0).findViewById(R.id.imageView);//To get image view
        Glide.with(this).load(img).into(imageView);//Loading image in imageView

        Toolbar toolbar = findViewById(R.id.toolbars);
        setSupportActionBar(toolbar);
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        navigationViewLoginStudent.setNavigationItemSelectedListener(this);
        // drawer and checkChangeMenu come after the views, menu and database helper are ready,
        // because both touch them.
        drawer();
        checkChangeMenu();
        // Colour indices 1 to 4 and 6 to 11 have their own drawables; any other value, 5 included,
        // falls to the default sidenav5 and gradient5 pair.
        switch (colors) { //Appending image to side navigation bar according to colour selected for app
            case 1:
                nbar.setBackgroundResource(R.drawable.gradient1);
                sd.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                sd.setBackgroundResource(R.drawable.sidenav2);
                nbar.setBackgroundResource(R.drawable.gradient2);
                break;
            case 3:
                sd.setBackgroundResource(R.drawable.sidenav3);
                nbar.setBackgroundResource(R.drawable.gradient3);
                break;
            case 4:
                sd.setBackgroundResource(R.drawable.sidenav4);
                nbar.setBackgroundResource(R.drawable.gradient4);
                break;
            case 6:
                sd.setBackgroundResource(R.drawable.sidenav6);
                nbar.setBackgroundResource(R.drawable.gradient6);
                break;
            case 7:
                sd.setBackgroundResource(R.drawable.sidenav7);
                nbar.setBackgroundResource(R.drawable.gradient7);
                break;
            case 8:
                sd.setBackgroundResource(R.drawable.sidenav8);
                nbar.setBackgroundResource(R.drawable.gradient8);
                break;
            case 9:
                sd.setBackgroundResource(R.drawable.sidenav9);
                nbar.setBackgroundResource(R.drawable.gradient9);
                break;
            case 10:
                sd.setBackgroundResource(R.drawable.sidenav10);
                nbar.setBackgroundResource(R.drawable.gradient10);
                break;
            case 11:
                sd.setBackgroundResource(R.drawable.sidenav11);
                nbar.setBackgroundResource(R.drawable.gradient11);
                break;
            default:
                sd.setBackgroundResource(R.drawable.sidenav5);
                nbar.setBackgroundResource(R.drawable.gradient5);
                break;
        }
        // Profile first refreshes the sibling status on the server and only then moves to Home,
        // from SiblingsCheck1's onPostExecute.
        llProfileStudent.setOnClickListener(v -> new SiblingsCheck1().execute());
        llDiaryLayout.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), Dairy.class);
            startActivity(intent);
            finish();
        });

        llFeedbackStudent.setOnClickListener(v -> {
            // Feedback is the only tile that checks for a network connection before leaving this
            // screen.
            if (CommonFunctionCalls.isInternet(context)) {
                intent = new Intent(getApplicationContext(), Feedback.class);
                startActivity(intent);
                finish();
            } else {
                CommonFunctionCalls.networkError(StudentActivity.this);
            }
        });

        llFeesStudent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), Fees.class);
            startActivity(intent);
            finish();
        });

        llBusFeeStudent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), Busfees.class);
            startActivity(intent);
            finish();
        });

        llOnlineFeesStudent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), DisplayEvents.class);
            startActivity(intent);
            finish();
        });

        llAttendanceParent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), Attendance.class);
            startActivity(intent);
            finish();
        });

        llMarkListStudent.setOnClickListener(v -> {
            // Re-reads assessmentType at click time, so the destination matches the tile image
            // chosen in onCreate.
            if (assessmentType.equals("N")) {
                intent = new Intent(getApplicationContext(), UAS.class);
            } else {
                intent = new Intent(getApplicationContext(), StudentChangePassword.class);
            }
            startActivity(intent);
            finish();
        });

        llHomeworkStudent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), HomeWorkActivity.class);
            intent.putExtra("Value", "homework");
            finish();
            startActivity(intent);
            finish();
        });

        llClearDataStudent.setOnClickListener(v -> {
            // When a dynamicMenu row mentions "Exam" this tile opens the online exam web page
            // instead of ClearData; neither case finishes this activity.
            if (booOnlineExam) {
                intent = new Intent(getApplicationContext(), WebViewCommon.class);
                intent.putExtra("user", "student");
                intent.putExtra("userBack", "student");
                intent.putExtra("type", onlineExamType);
            } else {
                intent = new Intent(getApplicationContext(), ClearData.class);
            }
            startActivity(intent);
        });
        llCommonGalleryStudent.setOnClickListener(v -> {
            intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);
            finish();
        });
        llMoreOptionStudent.setOnClickListener(v -> {
            // With an online class configured the tile opens the web page with the encoded class
            // name; otherwise it builds a fresh drawer toggle and opens the navigation drawer.
            if (booOnlineClass) {
                intent = new Intent(getApplicationContext(), WebViewCommon.class);
                intent.putExtra("user", "student");
                intent.putExtra("userBack", "student");
                intent.putExtra("type", Uri.encode(onlineClassType));
                startActivity(intent);
            } else {
                DrawerLayout drawer1 = findViewById(R.id.drawer_layout);
                ActionBarDrawerToggle toggle1 = new ActionBarDrawerToggle(StudentActivity.this, drawer1, toolbar,
                        R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer1.setDrawerListener(toggle1);
                toggle1.syncState();
                NavigationView navigationView = findViewById(R.id.nav_view);
                navigationView.setNavigationItemSelectedListener(this);
                drawer1.openDrawer(navigationView);
            }

        });

    }

    //Method to check the menu in the navigation drawer are changed in the server end
    private void checkChangeMenu() {
        // Reads every row of dynamicMenu and repurposes tiles from the menuItemName values; with
        // no rows both tiles keep their layout defaults.
        database = databaseHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery("SELECT * FROM dynamicMenu", null);

        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(cursor.getColumnIndex("menuItemName"));
                menuItemList.add(name);
            } while (cursor.moveToNext());
        }
        cursor.close();

        for (int i = 0; i < menuItemList.size(); i++) {
            // A name containing "Class" is checked first, so a name with both words only sets the
            // class tile, and a later matching row overwrites an earlier one, for example rows
            // "Online Class" then "Live Class" leave "Live Class" on the tile.
            if (menuItemList.get(i).contains("Class")) {
                booOnlineClass = true;
                onlineClassType = menuItemList.get(i);

                imMoreOptionsImage.setImageResource(R.drawable.ic_online_class);
                tvMoreOptionsImage.setText(menuItemList.get(i));
            } else if (menuItemList.get(i).contains("Exam")) {
                booOnlineExam = true;
                onlineExamType = menuItemList.get(i);

                imClearDataStudent.setImageResource(R.drawable.ic_online_exam);
                tvClearData.setText(menuItemList.get(i));
            }
        }

    }

    //Method to get sharedPreferences values
    private void initSharedPreferences() {
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String col = schoolDetails.getString("Color", "");
        // The "Color" preference must hold an integer text, since parseInt throws
        // NumberFormatException on an empty or non-numeric value before the screen is built.
        colors = Integer.parseInt(col);
        // orgId and serverName are used to build every server request in this class.
        orgId = schoolDetails.getString("orgid", "");
        notifyUrl = schoolDetails.getString("NotyUrl", "");
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        assessmentType = schoolDetails.getString("cce", "");
        publicTabulation = schoolDetails.getString("PublicTabulation", "");
        fees = schoolDetails.getString("fees", "");
        url = schoolDetails.getString("URL", "");
        oneToFive = schoolDetails.getString("1to5", "");
        homeWork = schoolDetails.getString("homework", "");
        onlinefees = schoolDetails.getString("onlinefees", "");
        serverName = schoolDetails.getString("servername", "");
        studentName = userDetails.getString("name", "");
        admission = userDetails.getString("AdmissionNo", "");
        diary = schoolDetails.getString("diary", "");
        attndnce = schoolDetails.getString("attendance", "");

    }

    //Method to initialing views or matching the views with ids
    private void initIdS() {
        nbar = findViewById(R.id.snbar);
        llProfileStudent = findViewById(R.id.llProfileStudent);
        llDiaryLayout = findViewById(R.id.llDiaryLayout);
        llFeedbackStudent = findViewById(R.id.llFeedbackStudent);
        llFeesStudent = findViewById(R.id.llFeesStudent);
        llBusFeeStudent = findViewById(R.id.llBusFeeStudent);
        llOnlineFeesStudent = findViewById(R.id.llOnlineFeesStudent);
        llAttendanceParent = findViewById(R.id.llAttendanceParent);
        llMarkListStudent = findViewById(R.id.llMarkListStudent);
        llHomeworkStudent = findViewById(R.id.llHomeworkStudent);
        llClearDataStudent = findViewById(R.id.llClearDataStudent);
        llCommonGalleryStudent = findViewById(R.id.llCommonGalleryStudent);
        llMoreOptionStudent = findViewById(R.id.llMoreOptionStudent);
        imUasChangableImage = findViewById(R.id.imUasChangeableImage);
        imClearDataStudent = findViewById(R.id.imClearDataStudent);
        imMoreOptionsImage = findViewById(R.id.imMoreOptionsImage);
        txt = findViewById(R.id.puas);
        tvClearData = findViewById(R.id.tv_ClearData);
        tvMoreOptionsImage = findViewById(R.id.tv_MoreOptions);

    }

    /**
     * Only admin users get a clickable "back to admin" text; for others the same view shows the
     * latest news label and has no click handler.
     */
    private void initView() {
        TextView tvAdmin = findViewById(R.id.tvNewsBack);
        if (new AppPreferences(this).isAdmin()) {
            tvAdmin.setOnClickListener(this::onClick);
            tvAdmin.setText(getResources().getString(R.string.txt_back_to_admin));
        } else {
            tvAdmin.setOnClickListener(null);
            tvAdmin.setText(getResources().getString(R.string.txt_latest_news));
        }

        // The loading dialog is shared by the admin return flow and dismissed or cancelled by the
        // tasks along it.
        mAppLoadingDialog = new AppLoadingDialog(StudentActivity.this);

    }

    //Method to hide menu items
    private void hideItem() {

        // Re-reads the menu so the homework entry can be hidden no matter when this is called.
        navMenu = navigationViewLoginStudent.getMenu();

        navMenu.findItem(R.id.nav_Homework).setVisible(false);

    }

    /**
     * Records on the server whether the student has siblings, stores the answer in preferences and
     * then always moves to Home.
     */
    private class SiblingsCheck1 extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... strings) {
            try {
                ReadFromServer rh = new ReadFromServer();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("orgid", orgId));
                params.add(new BasicNameValuePair("stdid", Global.studentId));//To get the studentId of user
                params.add(new BasicNameValuePair("secid", Global.sectionId));//To get the secId of user
                //Checking whether siblings are there or not
                json = rh.makeServiceCall(serverName + "/android/siblingdet.php", 2, params);
                if (json != null) {
                    // "Not uploaded" anywhere in the reply stores "NO", any other reply stores
                    // "YES", and a null reply leaves the old value untouched.
                    if (json.contains("Not uploaded")) {
                        SharedPreferences.Editor editor1 = schoolDetails.edit();
                        Log.d("siblingsstatus drawer", "NO");
                        editor1.putString("siblingsstatus", "NO");
                        editor1.apply();
                    } else {
                        SharedPreferences.Editor editor1 = schoolDetails.edit();
                        Log.d("siblingsstatus drawer", "YES");
                        editor1.putString("siblingsstatus", "YES");
                        editor1.apply();
                    }
                }
            } catch (Exception e) {

                // Any error is only printed, so onPostExecute still runs and opens Home.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Runs whatever happened in the background, so the profile tile always ends on Home.
            intent = new Intent(StudentActivity.this, Home.class);
            startActivity(intent);
            finish();
            super.onPostExecute(s);
        }
    }


    //Method to fetch news
    private class FetchNews {


        /**
         * Only drops the references to the two dialogs; it neither dismisses nor hides them.
         */
        private void hidePDialog() {
            if (spDialog != null) {
                spDialog = null;
            }
            if (dialog != null) {
                dialog = null;
            }
        }

        /**
         * Builds and queues a Volley request for the news list; the response is handled on the
         * main thread through the listener lambdas.
         */
        void execute() {

            spDialog = new SweetAlertDialog(StudentActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("Fetching news from server");
            spDialog.setCancelable(false);
            // A number from 1 to 999 is added as the r parameter so successive requests usually
            // use different URLs.
            int g = random.nextInt(999) + 1;
            String listUrl = serverName + "/android/getnews.php?r=" + g;
            // Stores orgId globally before the request is built.
            Global.orgid = orgId;
            RequestQueue requestQueue;
            requestQueue = Volley.newRequestQueue(StudentActivity.this);
            CustomJsonRequestMain myReq = new CustomJsonRequestMain(listUrl,
                    response -> {
                        hidePDialog();
                        Log.d("news_response", String.valueOf(response));
                        // Each array element is handled in turn, so with several news items the
                        // last usable one decides the final text.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                // An item whose news field is the text "false" is skipped and
                                // leaves the news line unchanged.
                                if (!object.getString("news").equals("false")) {
                                    // First shows the story five times between line breaks; short
                                    // stories then replace this with the longer repeated form
                                    // below.
                                    Global.flashnews.setText(String.format("%n%s  %s  %s  %s  %s%n", object.getString("news"), object.getString("news"),
                                            object.getString("news"), object.getString("news"), object.getString("news")));
                                    String story = object.getString("news");
                                    ArrayList<String> anews = new ArrayList<>();
                                    int k = story.length();
                                    Log.d("slength", String.valueOf(k));
                                    // Same repetition as in onCreate: up to 60 characters gives 66
                                    // copies with commas and brackets turned into spaces, and only
                                    // this short form is saved to the "news" preference for later
                                    // launches.
                                    if (k <= 60) {
                                        for (int j = 0; j <= 65; j++) {
                                            anews.add(story);
                                        }
                                        Log.d("anews", String.valueOf(anews));
                                        String astring = String.valueOf(anews);
                                        astring = astring.replace(",", " ");
                                        astring = astring.replace("[", " ");
                                        astring = astring.replace("]", " ");
                                        String ord = astring;
                                        Log.d("kkkanews", ord);
                                        Global.flashnews.setText(ord);
                                        SharedPreferences.Editor editor = schoolDetails.edit();
                                        Log.d("NEWS: ", ord);
                                        editor.putString("news", ord);
                                        editor.apply();
                                        Global.flashnews.setShadowLayer(24, 0.0f, 0.0f, 0);

                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, error -> {
                // Network or parse errors are only logged, and the news line keeps its current
                // text.
                VolleyLog.d("Error: " + error.getMessage());
                hidePDialog();
            }) {
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {

                        return Response.error(new ParseError(e));
                    } catch (JSONException e) {

                        return Response.error(new ParseError(e));
                    }
                }
            };
            //Adding json request to the request queue
            requestQueue.add(myReq);

        }
    }

    //Method to perform click operation on view
    @Override
    public void onClick(View v) {
        // Triggered by the admin back text; the loading dialog shown here is dismissed or
        // cancelled later in the admin return chain.
        if (mAppLoadingDialog != null)
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
        autoLoginWithAdmin();
    }

    private void autoLoginWithAdmin() {
        // The stored admin credentials are copied into fields before performLogoutWithoutNav runs
        // removeAdminTracking, and ClassAdminLogin then sends these copies.
        userName = new AppPreferences(this).getAdminTrackerUserName();
        password = new AppPreferences(this).getAdminTrackerPassword();
        performLogoutWithoutNav();
        // Both the name and the password must be non-empty to try logging back in; otherwise the
        // loader is cancelled and the app goes to the login screen.
        if (!userName.isEmpty() && !password.isEmpty())
            new ClassAdminLogin().execute();
        else {
            if (mAppLoadingDialog != null)
                mAppLoadingDialog.cancel();
            performLogout();
        }
    }

    private void performLogout() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // finishAffinity closes every activity in this task, so LoginActivity becomes the only
        // screen left.
        finish();
        finishAffinity();
        startActivity(intent);
    }

    private void performLogoutWithoutNav() {
        SharedPreferences.Editor editor = userDetails.edit();
        // SharedPreferences applies clear before any puts on commit, so after this the file holds
        // only user = "0".
        editor.putString("user", "0");
        editor.clear();
        editor.apply();
        new AppPreferences(StudentActivity.this).removeAdminTracking();
        // Marks a logout globally and drops the current student id.
        Global.logout = "yes";
        Global.studentId = null;
    }

    @Override
    public void onBackPressed() {
        // For admins, back starts the return to the admin session instead of the exit logic.
        if (new AppPreferences(this).isAdmin()) {//methodcall for admin logout
            if (mAppLoadingDialog != null)
                mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.authenticating));
            autoLoginWithAdmin();
        } else {
            //Condition checking to navigate back app
            if (doubleBackToExitPressedOnce) {
                finishAffinity();
                this.finish();
                System.exit(0);
            }

            this.doubleBackToExitPressedOnce = true;
            DrawerLayout drawer = findViewById(R.id.drawer_layout);

            // A press that only closes the open drawer resets the flag, so it does not count
            // toward exiting.
            if (drawer.isDrawerOpen(navigationViewLoginStudent)) {
                drawer.closeDrawer(navigationViewLoginStudent);
                doubleBackToExitPressedOnce = false;
            } else {
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            }

            // After two seconds the flag drops again, so presses further apart than that never
            // exit.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * No checked-change handling is done here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    //Method to update the notification token in server end
    class UpdateNotify extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... strings) {
            // Sends the Firebase token saved by ClassAdminLogin with the admin name and password
            // to the notification key script on the NotyUrl server.
            try {
                ReadFromServer rh = new ReadFromServer();//For service call to store and read the json data
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("gcmkey", token));   // token of the user
                data.add(new BasicNameValuePair("userid", userName));//username of person
                data.add(new BasicNameValuePair("password", password));
                // The orgid goes in the query string while the other values go in the parameter
                // list passed to makeServiceCall.
                json = rh.makeServiceCall(notifyUrl + "gcm/" + "updatekey.php" + "?orgid=" + orgId, 2, data);
            } catch (Exception e) {

                // On failure the progress dialog is dismissed, but onPostExecute still continues
                // the chain.
                e.printStackTrace();
                if (mAppLoadingDialog != null)
                    mAppLoadingDialog.dismissSweetAlertProgress();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Starts the teacher list refresh and moves to FindStudent whatever the key update
            // returned.
            new ListTeacher().execute();
            Intent intent = new Intent(StudentActivity.this, FindStudent.class);
            startActivity(intent);
            finish();
            super.onPostExecute(s);

        }
    }

    //Method to get list of teacher who has updated token
    private class ListTeacher extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... strings) {

            try {
                // Refreshes the local teacheruserpass table with the organisation's teacher list
                // from the server.
                Log.e("he", "here");
                ReadFromServer rh = new ReadFromServer();//For service call to store and read the json data
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("orgid", orgId));
                json = rh.makeServiceCall(serverName + "/android/teachernotification.php", 2, params);
                Log.e("json", json);
                if (mAppLoadingDialog != null)
                    mAppLoadingDialog.cancel();
                if (json != null) {
                    // The table writes are posted to the main thread; a parse failure there is
                    // only printed, and rows inserted before it are kept.
                    runOnUiThread(() -> {
                        try {
                            JSONArray array = new JSONArray(json);
                            ContentValues values = null;
                            for (int i = 0; i < array.length(); i++) {
                                // Each array element needs name, teacherid, username and password
                                // fields, or getString throws and the remaining elements are
                                // skipped.
                                JSONObject c = array.getJSONObject(i);
                                database = databaseHelper.getWritableDatabase();
                                String tn = c.getString("name");
                                String id = c.getString("teacherid");
                                String un = c.getString("username");
                                String password = c.getString("password");
                                values = new ContentValues();
                                values.put("teacherid", id);
                                values.put("teachername", tn);
                                values.put("teacherusername", un);
                                values.put("teacherpassword", password);
                                database = databaseHelper.getWritableDatabase();
                                // Rows are inserted one by one; the delete in onPreExecute is what
                                // keeps older rows from piling up.
                                database.insert("teacheruserpass", null, values);
                            }//iterating to store all the teachers details in the database

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    });


                }


            } catch (Exception e) {

                e.printStackTrace();
                if (mAppLoadingDialog != null)
                    mAppLoadingDialog.dismissSweetAlertProgress();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Empties the table before the fetch, so a failed fetch leaves it empty rather than
            // stale.
            database = databaseHelper.getWritableDatabase();
            database.execSQL("delete from teacheruserpass");
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String s) {
            // Assumes the loading dialog exists, as initView always creates it before any task can
            // start.
            mAppLoadingDialog.dismissSweetAlertProgress();//Stopping Progress Dialog

            super.onPostExecute(s);
        }
    }

    //Method to validate login details in admin tracking
    class ClassAdminLogin extends AsyncTask<String, String, String> {
        String json, results;

        @Override
        protected String doInBackground(String... strings) {
            // Sends the stored admin name and password to the admin login script for this
            // organisation; the reply is read in onPostExecute.
            ReadFromServer rh = new ReadFromServer();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("username", userName));
            params.add(new BasicNameValuePair("password", password));
            json = rh.makeServiceCall(serverName + "/android/androidadminlogin.php?orgid=" + orgId, 2, params);
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            if (mAppLoadingDialog != null)
                mAppLoadingDialog.dismissSweetAlertProgress();
            // A null reply means nothing came back, which ends in a full logout to the login
            // screen.
            if (json != null) {
                try {
                    JSONObject jsn = new JSONObject(json);
                    results = jsn.getString("username");
                    // A non-empty username in the reply counts as a valid login; an empty one
                    // keeps the user here with a toast.
                    if (!results.isEmpty()) {
                        SharedPreferences.Editor editor = userDetails.edit();
                        editor.putString("Username", userName);
                        editor.putString("pass", password);
                        // Saves the admin session with user type "1" and the returned userid as
                        // StudId before the notification key update.
                        editor.putString("user", "1");
                        editor.putString("unicode", "YES");
                        editor.putString("device", "NO");
                        editor.putString("StudId", jsn.getString("userid"));//To get the studentId of user
                        editor.apply();
                        // The Firebase token is read here so UpdateNotify can send it with the
                        // credentials.
                        token = new AppPreferences(StudentActivity.this).getFirebaseToken();
                        new UpdateNotify().execute();

                    } else {
                        if (mAppLoadingDialog != null)
                            mAppLoadingDialog.cancel();
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON or lacks the username or userid field lands here
                    // and shows an invalid login alert.
                    e.printStackTrace();
                    new SweetAlertDialog(StudentActivity.this)
                            .setTitleText("Invalid Login")
                            .setContentText("Username and password do not match or Check internet connection")
                            .show();
                }
            } else {
                Log.d("JSON Data", "Didn't receive any data from server!");
                Toast.makeText(getApplicationContext(), "Didn't receive any data from server", Toast.LENGTH_LONG).show();
                performLogout();

            }


            super.onPostExecute(s);
        }
    }

    //Menu items in toolbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated home menu show in the toolbar.
        return true;
    }

    //Method to perform click operation on menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Back-to-admin breaks out of the switch, so the result comes from the superclass call
            // at the end.
            case R.id.action_back_to_admin:
                if (mAppLoadingDialog != null)
                    mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
                autoLoginWithAdmin();
                break;
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_refresh:
                // Refresh restarts this activity with the "Value" extra "lg" after finishing the
                // current instance.
                intent = new Intent(getBaseContext(), StudentActivity.class);
                intent.putExtra("Value", "lg");
                finish();
                startActivity(intent);
                break;
            case R.id.action_aboutus:
                // The about-us link comes from preferences and is opened with any app that can
                // view that URI.
                String s = schoolDetails.getString("aboutus", "");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                startActivity(intent);
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.logout:
                // Logout is handled by the shared helper, and this activity is not finished here.
                CommonFunctionCalls.logout(StudentActivity.this);//For logout.
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The back-to-admin item is visible only while the admin flag is set, matching the text
        // set up in initView.
        menu.findItem(R.id.action_back_to_admin).setVisible(new AppPreferences(this).isAdmin());
        return true;
    }
}
