/*
 * Builds the home screen that follows sign-in: it reads school and user settings from shared
 * preferences, applies a numbered colour theme, trims the navigation drawer to the school's
 * enabled features, and either shows the admin tile grid or forwards the user to another home
 * screen. Flash news is fetched by two requests: an OkHttp call started from
 * initSharedPreferences, and a Volley request run only while the cached news string in Global is
 * still null. Both write into the marquee TextView that onCreate stores in Global. The options
 * menu opens other screens, handles logout, or runs a background check of the SMS balance.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.service.Connectivity;
import com.velsarel.eschoolsolution.student_search_main.StudentsSearchNewActivity;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.CustomJsonRequestMain;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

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
 * Admin home screen that inherits the drawer from CommonDrawer. The click and checked-change
 * callbacks it declares are empty; each tile gets its own lambda listener in onCreate instead.
 */
public class MainActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    /**
     * Admin tiles and containers; initIds binds them, and onCreate uses them for visibility
     * changes and click handlers.
     */
    LinearLayout studentPassLayout, moreOptionLayout, mainIconsLayout,
            addEventLayout, newsLayout, generalSmsLayout, sendSmsLayout, notifyLayout, birthdayLayout, studentSearchLayout,
            galleryLayout, llClearDataAdmin, smsLogReportLayout;
    RelativeLayout sideNavLayout;
    /**
     * One dialog slot shared by the balance task, the voice-log action and onDestroy; each new
     * dialog is stored here so hidePDialog can dismiss whatever is currently showing.
     */
    SweetAlertDialog alertDialogGJ;
    /**
     * Preference files opened in initSharedPreferences; token also supplies the logged values in
     * onCreate and onPrepareOptionsMenu.
     */
    SharedPreferences userDetails, schoolDetails, token;
    /**
     * User type code from preferences: "1" keeps this admin screen, "2" and "4" forward to other
     * activities, and anything else shows the logged-out layout.
     */
    private String user;
    private String orgId;
    private String cce;
    private String publicTabulation;
    private String fees, homework, onlineFees;
    private String serverName;
    private String oneToFive;
    private String diary;
    private String attendance;
    private String onlineClassType, onlineExamType;
    private ImageView imClearDataAdmin, imMoreOptionsAdmin;
    private TextView tvClearDataAdmin, tvMoreOptionsAdmin;
    private Intent intent;
    DatabaseHelper dbHelper;
    private Button login;
    /**
     * Set by checkChangeMenu when a stored admin menu item mentions Class or Exam; the two
     * repurposed tiles read them to choose their target.
     */
    private boolean booOnlineClass = false, booOnlineExam = false;
    LinearLayout mainLayout2;
    /**
     * Theme number parsed from preferences; initColors applies styling only for values 1 to 11.
     */
    private int colors;
    BroadcastReceiver mRegistrationBroadcastReceiver;
    private LinearLayout newsBar;
    Context context;
    Toolbar toolbar;
    NavigationView navigationViewAdmin;
    private String schoolName;
    /**
     * Admin menu item names loaded from the local database; it is cleared before each reload so
     * rows are not added twice.
     */
    private final ArrayList<String> menuItemList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because the theme call needs colors, and getNews starts its
        // network call from inside this method.
        initSharedPreferences();
        context = this;
        // The theme has to be set before the layout is inflated, or the inflated views will not
        // use it.
        CommonFunctionCalls.setThemeApp(this,colors);
        setContentView(R.layout.activity_main);
        // The drawer and the views must be bound before the toolbar, header and tiles are used
        // below.
        drawer();
        initIds();

        setSupportActionBar(toolbar);
        Log.d("TEST FIREBASE TOKEN ", "MAIN :" + token.getString("tokn", ""));
        // The first drawer header holds the panel that initColors restyles, so it must be looked
        // up before initColors runs.
        sideNavLayout = navigationViewAdmin.getHeaderView(0).findViewById(R.id.nav_head_blank);

        initColors();
        login.setOnClickListener(v -> {
            intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        });
        String schoolUrl = schoolDetails.getString("URL", "");
        ImageView imageView = (ImageView) navigationViewAdmin.getHeaderView(0).findViewById(R.id.imageView);
        // Glide loads the school logo into the header asynchronously; an empty URL leaves the
        // image unchanged.
        Glide.with(this).load(schoolUrl).into(imageView);
        getSupportActionBar().setTitle(schoolName);

        // The marquee only scrolls while the view is selected; the view is stored in Global so
        // asynchronous news callbacks can write to it.
        Global.flashnews = (TextView) findViewById(R.id.flashnews);
        Global.flashnews.setSelected(true);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        /******************** Fetching Flash news from server ********************************************************************/
        if (Global.FLASH_NEWS_STRING == null) {
            // Global.FLASH_NEWS_STRING stays null until a Fetch response arrives, so later
            // launches in the same process reuse the cached text and skip the request.
            new Fetch().execute();
        } else {
            Log.e("length of news", Global.FLASH_NEWS_STRING);
            Log.e("length of news", String.valueOf(Global.FLASH_NEWS_STRING.length()));
            Global.flashnews.setShadowLayer(24, 0, 0, 0);
        }

        navigationViewAdmin.setNavigationItemSelectedListener(this);

        Global.studentId = userDetails.getString("StudId", "");
        // Only the two org ids listed here reveal the upload item in the drawer.
        if (orgId.equals("168") || orgId.equals("145")) {
            Menu menuNavV = navigationViewAdmin.getMenu();
            menuNavV.findItem(R.id.chris_voice_uoload).setVisible(true);
        }

        if (user.equals("0") && user.equals("")) {
            login.setVisibility(View.VISIBLE);
            mainLayout2.setVisibility(View.VISIBLE);
            mainIconsLayout.setVisibility(View.VISIBLE);
        } else {
            login.setVisibility(View.GONE);
            mainLayout2.setVisibility(View.GONE);
            mainIconsLayout.setVisibility(View.INVISIBLE);
        }

        Log.e("orgid..", orgId);

        // Group removal for the student type here also depends on bus settings: the tracker group
        // goes when tracking is stored as the text "null" or when no bus name is saved.
        if (user.equals("1")) {
            Menu mainNavView = navigationViewAdmin.getMenu();
            mainNavView.removeGroup(R.id.State);
            mainNavView.removeGroup(R.id.gpsttracker);
        } else if (user.equals("2")) {
            String bustracking = schoolDetails.getString("tracking", "");
            String busName = userDetails.getString("busname", "");
            // String.matches compares the whole string against a regex, so this is true only when
            // the stored value is exactly the four letters null.
            if (bustracking.matches("null")) {
                navigationViewAdmin.getMenu().removeGroup(R.id.gpsttracker);
            }
            if (busName.matches("")) {
                navigationViewAdmin.getMenu().removeGroup(R.id.gpsttracker);
            }
        }

        // Per-user-type configuration; cases "2" and "4" adjust the menu and then leave this
        // screen. finish only schedules the close, so startActivity after it still launches the
        // next screen.
        switch (user) {
            case "1":
                mainIconsLayout.setVisibility(View.VISIBLE);
                overridePendingTransition(R.anim.lefttorght, R.anim.lefttorght);
                Menu menu1 = navigationViewAdmin.getMenu();
                // An sms value of "0" removes the send-SMS group for admins; any other value,
                // including a missing key, keeps it.
                if (schoolDetails.getString("sms", "").equals("0")) {
                    menu1.removeGroup(R.id.sndSms);
                }

                menu1.removeGroup(R.id.home_grp);
                menu1.removeGroup(R.id.cce);
                menu1.removeGroup(R.id.usa);
                menu1.removeGroup(R.id.onlinefees);
                menu1.findItem(R.id.nav_home).setVisible(false);
                menu1.findItem(R.id.nav_login).setVisible(false);
                if (onlineFees.equals("N")) {
                    menu1.findItem(R.id.nav_feereport).setVisible(false);
                }
                break;
            case "2":
                mainIconsLayout.setVisibility(View.INVISIBLE);
                Menu mainNavView = navigationViewAdmin.getMenu();
                mainNavView.removeGroup(R.id.Admin_grp);

                if (homework.equals("N")) {
                    hideItem();
                }
                if (fees.equals("N")) {
                    mainNavView.findItem(R.id.nav_fees).setVisible(false);
                    mainNavView.findItem(R.id.nav_busfees).setVisible(false);
                }
                // cce picks one syllabus group to keep: "N" keeps usa, "S" keeps State, and any
                // other value keeps cce. In that last case the 1-to-5 item is also hidden when its
                // flag is "N".
                if (cce.equals("N")) {
                    mainNavView.removeGroup(R.id.cce);
                    mainNavView.removeGroup(R.id.State);
                } else if (cce.equals("S")) {
                    mainNavView.removeGroup(R.id.cce);
                    mainNavView.removeGroup(R.id.usa);
                } else {
                    mainNavView.removeGroup(R.id.usa);
                    mainNavView.removeGroup(R.id.State);
                    if (oneToFive.equals("N")) {
                        mainNavView.findItem(R.id.nav_1to5).setVisible(false);
                    }
                }
                if (diary.equals("N")) {
                    mainNavView.findItem(R.id.nav_dairy).setVisible(false);
                }
                if (attendance.equals("N")) {
                    mainNavView.findItem(R.id.nav_Attendance).setVisible(false);
                }
                if (onlineFees.equals("N")) {
                    mainNavView.removeGroup(R.id.onlinefees);
                }
                if (publicTabulation.equals("N")) {
                    mainNavView.findItem(R.id.nav_marklist).setVisible(false);
                }
                mainNavView.findItem(R.id.nav_home).setVisible(false);
                mainNavView.findItem(R.id.nav_login).setVisible(false);

                // Student users never stay on this screen; the menu changes above are made just
                // before it closes.
                intent = new Intent(this, StudentActivity.class);
                finish();
                startActivity(intent);
                break;
            case "4":
                menu1 = navigationViewAdmin.getMenu();
                if (schoolDetails.getString("sms", "").equals("0")) {
                    menu1.removeGroup(R.id.sndSms);
                }
                intent = new Intent(this, TeacherActivity.class);
                finish();
                startActivity(intent);
                break;

            // Users who are not logged in (any code other than 1, 2 or 4, including the empty
            // default) see the login button and a drawer stripped of role groups and logout.
            default:
                mainIconsLayout.setVisibility(View.INVISIBLE);
                login.setVisibility(View.VISIBLE);
                mainLayout2.setVisibility(View.VISIBLE);
                menu1 = navigationViewAdmin.getMenu();
                menu1.removeGroup(R.id.Admin_grp);
                menu1.removeGroup(R.id.home_grp);
                menu1.removeGroup(R.id.cce);
                menu1.removeGroup(R.id.usa);
                menu1.removeGroup(R.id.onlinefees);
                menu1.removeGroup(R.id.gpsttracker);
                menu1.findItem(R.id.nav_logout).setVisible(false);
                break;

        }

        // The helper must exist before checkChangeMenu, which reads the admin menu table through
        // it.
        dbHelper = new DatabaseHelper(this);

        // Called after the role switch so the two tiles it relabels already have their final
        // visibility.
        checkChangeMenu();

        newsLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, NewsActivity.class);
            startActivity(mn);
            finish();
        });

        studentPassLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, StudentPasswords.class);
            startActivity(mn);
            finish();
        });

        addEventLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, AddEvent.class);
            startActivity(mn);
            finish();
        });

        generalSmsLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, GeneralSMS.class);
            startActivity(mn);
            finish();
        });

        sendSmsLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, AdminActivity.class);
            startActivity(mn);
            finish();
        });

        // The notification screen is loaded by class name at runtime. If the class cannot be
        // found, the error is only logged, and this screen still finishes.
        notifyLayout.setOnClickListener(v -> {
            try {
                intent = new Intent(getApplicationContext(), Class.forName("com.telsavio.notification.MainActivity"));
                intent.putExtra("user", "Admin");
                intent.putExtra("type", "AtT");
                intent.putExtra("orgid", orgId);
                startActivity(intent);
            } catch (ClassNotFoundException ae) {
                ae.printStackTrace();
                String errorCode123 = ae.toString();
                Log.d("errorCode123", errorCode123);
            }
            finish();
        });

        birthdayLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, UpcomingBirthdays.class);
            startActivity(mn);
            finish();
        });

        // Unlike the other tiles, search keeps this screen open so that Back returns here.
        studentSearchLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, StudentsSearchNewActivity.class);
            startActivity(mn);
        });

        galleryLayout.setOnClickListener(v -> {
            Intent mn = new Intent(MainActivity.this, GalleryActivity.class);
            startActivity(mn);
            finish();
        });

        // Opens the online exam page when checkChangeMenu found an Exam item, passing the stored
        // item name as type; otherwise it opens the clear-data screen.
        llClearDataAdmin.setOnClickListener(v -> {
            if (booOnlineExam) {
                intent = new Intent(this, WebViewCommon.class);
                intent.putExtra("userBack", getString(R.string.admin));
                intent.putExtra("user", getString(R.string.admin));
                intent.putExtra("type", onlineExamType);
            } else {
                intent = new Intent(this, ClearData.class);
            }
            startActivity(intent);
        });
        smsLogReportLayout.setOnClickListener(v -> {
            // The report opens only when Connectivity judges the connection fast; on a slow link
            // the tap does nothing.
            NetworkInfo info = Connectivity.getNetworkInfo(this);
            if (Connectivity.isConnectionFast(info.getType(), info.getSubtype())) {

                Intent mn = new Intent(MainActivity.this, SmsLogReport.class);
                startActivity(mn);
                finish();

            }
        });
        // Without an online-class item this tile builds a fresh drawer toggle and opens the
        // navigation drawer in code.
        moreOptionLayout.setOnClickListener(v -> {
            if (booOnlineClass) {
                intent = new Intent(this, WebViewCommon.class);
                intent.putExtra("userBack", getString(R.string.admin));
                intent.putExtra("user", getString(R.string.admin));
                intent.putExtra("type", onlineClassType);
                startActivity(intent);
            } else {
                DrawerLayout drawer1 = findViewById(R.id.drawer_layout);
                ActionBarDrawerToggle toggle1 = new ActionBarDrawerToggle(this, drawer1, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer1.setDrawerListener(toggle1);
                toggle1.syncState();
                NavigationView navigationView1 = findViewById(R.id.nav_view);
                navigationView1.setNavigationItemSelectedListener(this);
                drawer1.openDrawer(navigationView1);
            }
        });
    }

    /**
     * Themes 1 to 11 each map to matching numbered drawables for the news bar, login button and
     * drawer header. Values outside that range fall through the switch, so the layout's default
     * styling stays.
     */
    private void initColors() {
        if (colors < 12) {
            Log.e("here", "" + colors);
            switch (colors) {
                case 1:
                    newsBar.setBackgroundResource(R.drawable.gradient1);
                    login.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    login.setBackgroundResource(R.drawable.roundcorner1);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav1);
                    break;
                case 2:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    login.setBackgroundResource(R.drawable.roundcorner2);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav2);
                    newsBar.setBackgroundResource(R.drawable.gradient2);
                    break;
                case 3:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    login.setBackgroundResource(R.drawable.roundcorner3);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav3);
                    newsBar.setBackgroundResource(R.drawable.gradient3);
                    break;
                case 4:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    login.setBackgroundResource(R.drawable.roundcorner4);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav4);
                    newsBar.setBackgroundResource(R.drawable.gradient4);
                    break;
                case 5:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    login.setBackgroundResource(R.drawable.roundcorner5);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav5);
                    newsBar.setBackgroundResource(R.drawable.gradient5);
                    break;
                case 6:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    login.setBackgroundResource(R.drawable.roundcorner6);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav6);
                    newsBar.setBackgroundResource(R.drawable.gradient6);
                    break;
                case 7:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    login.setBackgroundResource(R.drawable.roundcorner7);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav7);
                    newsBar.setBackgroundResource(R.drawable.gradient7);
                    break;
                case 8:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    login.setBackgroundResource(R.drawable.roundcorner8);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav8);
                    newsBar.setBackgroundResource(R.drawable.gradient8);
                    break;
                case 9:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    login.setBackgroundResource(R.drawable.roundcorner9);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav9);
                    newsBar.setBackgroundResource(R.drawable.gradient9);
                    break;
                case 10:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    login.setBackgroundResource(R.drawable.roundcorner10);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav10);
                    newsBar.setBackgroundResource(R.drawable.gradient10);
                    break;
                case 11:
                    login.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    login.setBackgroundResource(R.drawable.roundcorner11);
                    sideNavLayout.setBackgroundResource(R.drawable.sidenav11);
                    newsBar.setBackgroundResource(R.drawable.gradient11);
                    break;

            }

        }

    }

    /**
     * Reads every row of menu_admin_teacher and keeps the menuItemName of rows whose user_type
     * equals the admin string resource. It then scans those names: a name containing Class
     * converts the more-options tile and one containing Exam converts the clear-data tile. If
     * several names match, the last one wins, and a single name can set both. Rows are read from
     * the first position, so an empty table leaves both flags false.
     */
    private void checkChangeMenu() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        menuItemList.clear();

        // Column indexes are looked up by name on every row, so the query is not tied to a column
        // order.
        Cursor cursor = database.rawQuery("SELECT * FROM menu_admin_teacher", null);

        if (cursor.moveToFirst()) {

            do {
                String userGet = cursor.getString(cursor.getColumnIndex("user_type"));

                if (userGet.equals(getString(R.string.admin))) {
                    menuItemList.add(cursor.getString(cursor.getColumnIndex("menuItemName")));
                }

            } while (cursor.moveToNext());
        }
        // The cursor is closed once the names are copied, before any view is touched.
        cursor.close();

        Log.e("check menuitem: ", "" + menuItemList.size());
        for (int i = 0; i < menuItemList.size(); i++) {
            // contains is case-sensitive, so "Online Class" matches but "online class" does not.
            if (menuItemList.get(i).contains("Class")) {
                booOnlineClass = true;
                onlineClassType = menuItemList.get(i);
                imMoreOptionsAdmin.setImageResource(R.drawable.ic_online_class);
                // Names are shown URI-decoded, so an entry stored as Online%20Class is labelled
                // Online Class; the raw value is kept as the type extra.
                tvMoreOptionsAdmin.setText(Uri.decode(menuItemList.get(i)));
            }
            if (menuItemList.get(i).contains("Exam")) {
                booOnlineExam = true;
                onlineExamType = menuItemList.get(i);
                imClearDataAdmin.setImageResource(R.drawable.ic_online_exam);
                tvClearDataAdmin.setText(Uri.decode(menuItemList.get(i)));
            }
        }
    }

    /**
     * Loads the school and user settings into fields and starts the flash-news request. The stored
     * Color value must be an integer string, because parseInt throws on anything else, including
     * the empty default.
     */
    private void initSharedPreferences() {
        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgId = schoolDetails.getString("orgid", "");
        colors = Integer.parseInt(schoolDetails.getString("Color", ""));
        schoolName = schoolDetails.getString("SchoolName", "");
        cce = schoolDetails.getString("cce", "");
        publicTabulation = schoolDetails.getString("PublicTabulation", "");
        fees = schoolDetails.getString("fees", "");
        serverName = schoolDetails.getString("servername", "");
        oneToFive = schoolDetails.getString("1to5", "");
        homework = schoolDetails.getString("homework", "");
        onlineFees = schoolDetails.getString("onlinefees", "");
        diary = schoolDetails.getString("diary", "");
        attendance = schoolDetails.getString("attendance", "");
        token = getSharedPreferences("tokn", MODE_PRIVATE);
        user = userDetails.getString("user", "");
        // getString with a non-null default does not return null for a missing key, so this branch
        // runs whenever the stored values are present or absent.
        if (orgId != null && user != null) {
            getNews(orgId, user);
        } else {
            Log.d("Response", "null" + orgId + "user" + user);
        }
    }

    /**
     * Binds every view field; it must run after setContentView, or findViewById will find nothing.
     */
    private void initIds() {
        toolbar = findViewById(R.id.toolbar);
        newsBar = findViewById(R.id.nbar);
        navigationViewAdmin = (NavigationView) findViewById(R.id.nav_view);
        newsLayout = findViewById(R.id.ll_addNewsAdmin);
        studentPassLayout = findViewById(R.id.ll_studentPassAdmin);
        addEventLayout = findViewById(R.id.ll_addEventsAdmin);
        generalSmsLayout = findViewById(R.id.ll_generalSmsAdmin);
        sendSmsLayout = findViewById(R.id.ll_sendSMSAdmin);
        notifyLayout = findViewById(R.id.ll_notificationAdmin);
        birthdayLayout = findViewById(R.id.ll_birthdayAdmin);
        studentSearchLayout = findViewById(R.id.ll_searchStudentAdmin);
        galleryLayout = findViewById(R.id.ll_commonGalleryAdmin);
        llClearDataAdmin = findViewById(R.id.ll_clearDataAdmin);
        smsLogReportLayout = findViewById(R.id.ll_smsLogAdmin);


        moreOptionLayout = findViewById(R.id.ll_moreOptionsAdmin);
        mainIconsLayout = findViewById(R.id.mainIconsLayout);

        imClearDataAdmin = findViewById(R.id.im_clearDataAdmin);
        imMoreOptionsAdmin = findViewById(R.id.im_moreOptionsAdmin);

        tvClearDataAdmin = findViewById(R.id.tv_clearDataAdmin);
        tvMoreOptionsAdmin = findViewById(R.id.tv_moreOptionsAdmin);

        mainLayout2 = findViewById(R.id.mainl2);
        login = findViewById(R.id.lginbtn);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu.findItem(R.id.action_refresh) != null) {
            menu.findItem(R.id.action_refresh).setVisible(false);
        }
        Log.e("noti", token.getString("noti", ""));

        return true;
    }

    /**
     * Looks up the drawer again and hides only the homework item; used for student users whose
     * homework flag is "N".
     */
    private void hideItem() {
        navigationViewAdmin = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationViewAdmin.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.w("MainActivity", "onPause");
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hidePDialog();
    }

    private void hidePDialog() {
        if (alertDialogGJ != null) {
            alertDialogGJ.dismiss();
            alertDialogGJ = null;
        }
    }

    /**
     * Set by the first Back press and cleared by a delayed task after 2000 ms, so only a second
     * press within two seconds exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            // finishAffinity closes every activity in this task, and System.exit then ends the
            // process.
            finishAffinity();
            finish();
            System.exit(0);
        }

        this.doubleBackToExitPressedOnce = true;
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(navigationViewAdmin)) {
            drawer.closeDrawer(navigationViewAdmin);
            doubleBackToExitPressedOnce = false;
        } else {
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        }
        // The reset runs two seconds after every press, including one that only closed the drawer.
        new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        if (user.equals("1")) {
            getMenuInflater().inflate(R.menu.admin, menu);
        } else if (user.equals("2")) {
            getMenuInflater().inflate(R.menu.home, menu);
        } else {
            getMenuInflater().inflate(R.menu.main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_home) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_smslog) {
            intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.action_bal) {
            // The balance check runs off the main thread and reports through the shared dialog.
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.execute();
        } else if (id == R.id.action_admin) {
            intent = new Intent(getApplicationContext(), AdminActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_login) {
            intent = new Intent(getApplicationContext(), AlertMessage.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_gallery) {
            intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else if (id == R.id.action_voicesmslog) {
            SharedPreferences voiceuserDetails = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
            String path = voiceuserDetails.getString("path", "");

            // A path stored as the text "null" means no voice log exists; any other value is
            // treated as a file path.
            if (path.matches("null")) {
                alertDialogGJ = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                alertDialogGJ.setTitle("No Log Found");
                alertDialogGJ.setContentText("No Log Files Found in Application");
                alertDialogGJ.setConfirmText("i understand!");
                alertDialogGJ.show();
            } else {
                File file = new File(path);
                intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The file is shared through FileProvider with read permission granted, so the
                // external viewer gets a content URI instead of a raw file path.
                intent.setDataAndType(FileProvider.getUriForFile(MainActivity.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }


        } else if (id == R.id.logout) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            SharedPreferences.Editor editor = userDetails.edit();
            editor.putString("user", "0");
            // SharedPreferences.Editor applies clear before any puts in the same edit, whatever
            // the call order, so all user details are removed but user is stored as "0".
            editor.clear();
            editor.apply();
            AppPreferences appPreferences = new AppPreferences(this);
            appPreferences.removeAdminTracking();
            startActivity(intent);
            finish();
            return true;
        } else {
            intent = new Intent(getApplicationContext(), AlertMessage.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the SMS balance from the configured provider on a background thread. doInBackground
     * returns nothing; it leaves its results in the status and balance fields, which onPostExecute
     * reads on the main thread to pick a dialog.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * status starts with a value that matches neither "nt" nor "Invalid", so showing the
         * balance is the default result.
         */
        String provider, uri, balance, status = "helllo", password, ids, userName;

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences sms = getSharedPreferences("smssetting", MODE_PRIVATE);
                provider = sms.getString("provider", "");
                password = sms.getString("passWord", "");
                ids = sms.getString("senderName", "");
                userName = sms.getString("userName", "");
                Log.e("here", provider + " " + ids + " " + userName);
                uri = configureUrl(provider);
                // The provider is read again in the switch below because each one returns a
                // different response format.
                String jsonStr = new MyHandler().makeServiceCall(uri);
                switch (provider) {
                    // "OTHER" has no URL template; configureUrl falls to its default and uses the
                    // stored sender-name value as the request address.
                    case "OTHER":
                        balance = jsonStr;
                        break;
                    case "LM1":
                        // Keeps the first four characters; a reply that starts with Auth is
                        // treated as a failed login.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals("Auth")) {
                            status = "Invalid";
                        }
                        break;
                    case "LM2":
                        // Takes the second field after splitting on a comma-quote, then the value
                        // after its colon; for {"a":1,"balance":120,"b":2} the pieces are {"a":1,
                        // balance":120 and b":2}, giving 120.
                        String balan = jsonStr.split(",\"")[1];
                        balance = balan.split(":")[1];
                        Log.e("here", balance);
                        break;
                    case "LM3":
                        // Strips the array brackets and keeps the value of the third field; for
                        // [{"a":"1","b":"2","c":"350"}] the third field is "c":"350", and removing
                        // quotes gives 350.
                        jsonStr = jsonStr.replace("[{", "");
                        jsonStr = jsonStr.replace("}]", "");
                        balance = jsonStr.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM4":
                        String newbala;
                        // A reply containing suspended reports a balance of 0. Otherwise the data
                        // field is reduced to digits by removing braces, quotes, colons and the
                        // word credits, so {"credits":"500"} becomes 500.
                        if (jsonStr.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            newbala = jsonObject.getString("data");
                            balance = newbala;
                            Log.e("here", balance);
                            balance = balance.replace("{", "");
                            balance = balance.replace("\"", "");
                            balance = balance.replace("}", "");
                            balance = balance.replace(":", "");
                            balance = balance.replace("credits", "");
                        }
                        break;
                    case "LM5":
                    case "LM6":
                        jsonStr = jsonStr.replace("/n", "");
                        balance = jsonStr;
                        break;
                    default:
                        // An unknown provider throws here; the catch below sees a null balance and
                        // marks the result Invalid.
                        throw new IllegalStateException("Unexpected value: " + provider);
                }
                // Runs for every provider after parsing. If the reply is a JSON object with Error
                // true, the result becomes Invalid. A plain-text reply makes the constructor
                // throw, and because balance is already set, the catch leaves status unchanged.
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj.getBoolean("Error")) {
                        String massage = jsonObj.getString("message");
                        Log.e("Add Prediction Error: ", "> " + massage);
                        status = "Invalid";
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Only a failure before any balance was parsed marks the result Invalid; later
                // failures keep the parsed balance.
                if (balance == null) {
                    status = "Invalid";
                }
            }
            return null;
        }

        // Builds the balance-check URL for the configured SMS provider
        private String configureUrl(String provider) {
            // Each provider code places the stored username and password into its own URL pattern,
            // either as query parameters or as path segments. The result is also kept in the uri
            // field.
            switch (provider) {
                case "LM1":
                    uri = "https://www.businesssms.co.in/sms.aspx?ID=" + userName + "&pwd=" + password;
                    break;
                case "LM2":
                    uri = "https://user.sms-gateway.example/api/v1/" + password + "/balance.json";
                    break;
                case "LM3":
                    uri = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                    break;
                case "LM4":
                    uri = "https://alerts.sms-vendor.example/api/v4/?method=account.credits&api_key=" + password;
                    break;
                case "LM5":
                    uri = "https://lm5.sms-vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + userName + "&api_password=" + password;
                    break;
                case "LM6":
                    uri = "https://lm6.sms-vendor.example/creditsleft/" + userName + "/" + password + "/T";
                    break;
                default:
                    // The assignment inside the log call sets uri to the sender-name value for any
                    // unknown code, including "OTHER".
                    Log.e("here", uri = ids);
                    break;

            }
            return uri;
        }

        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle("Loading");
            alertDialogGJ.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (alertDialogGJ == null) {
                return;
            }
            alertDialogGJ.dismiss();
            if (status.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                alertDialogGJ = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE);
                alertDialogGJ.setTitle("No Internet Connection?");
                alertDialogGJ.setContentText("You are offline please check your internet connection");
                alertDialogGJ.setConfirmText("Okey");
                alertDialogGJ.show();
            } else {
                if (status.equals("Invalid")) {
                    alertDialogGJ = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Authorisation Failed");
                    alertDialogGJ.setContentText("Invalid Combination Found");
                    alertDialogGJ.setConfirmText("Okey");
                    alertDialogGJ.show();
                } else {
                    alertDialogGJ = new SweetAlertDialog(MainActivity.this, SweetAlertDialog.WARNING_TYPE);
                    alertDialogGJ.setTitle("Current Balance");
                    alertDialogGJ.setContentText("Your Current Sms Balance is " + balance);
                    alertDialogGJ.show();
                }
            }

        }
    }

    /**
     * Maps the user type to a role letter (1 to A, 4 to T, anything else to S) and posts an empty
     * body to the flash-news endpoint with the org id and role as query parameters. OkHttp
     * delivers the reply on a background thread, so the news text is applied to the marquee
     * through runOnUiThread.
     */
    private void getNews(String orgid, String user) {
        String role = null;
        switch (user) {
            case "1":
                role = "A";
                break;
            case "4":
                role = "T";
                break;
            default:
                role = "S";
                break;

        }
        String url = "https://school-news.example/android/flashnews_app.php?orgid=" + orgid + "&jobRole=" + role;
        Log.d("Response", url);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the marquee keeps whatever text it already
                // had.
                Log.d("Exception", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The reply must be a JSON object with a news field; if either is missing, a
                    // JSONException is thrown, caught and printed.
                    JSONObject object = new JSONObject(response.body().string());
                    String news = object.getString("news");
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Relies on Global.flashnews having been set in onCreate by the time
                            // the reply arrives.
                            Global.flashnews.setText(news);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Volley request for the news list from the school's own server, started from onCreate while
     * no news is cached. It stores the result in Global.FLASH_NEWS_STRING and shows it in the
     * marquee.
     */
    class Fetch {

        void execute() {
            String url = serverName + "/android/getnews.php";
            Log.e("Servername",serverName);
            // Publishes the org id in Global before the request, for use by other screens.
            Global.orgid = orgId;
            CustomJsonRequestMain request = new CustomJsonRequestMain(
                    url,
                    response -> {

                        // Every element is processed, so with several entries the last one decides
                        // the cached text.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject object = response.getJSONObject(i);
                                // A news value of "false" caches an empty string; because the
                                // cache is then non-null, later launches skip this fetch.
                                if (object.getString("news").equals("false")) {
                                    Global.FLASH_NEWS_STRING = "";

                                }
                                else {

                                    Global.FLASH_NEWS_STRING = "\n" + object.getString("news") + "\n";
                                    Log.e("news", Global.FLASH_NEWS_STRING);
                                    // The news, wrapped in newlines, is repeated five times so the
                                    // marquee has enough text to scroll continuously.
                                    Global.flashnews.setText(String.format("%s  %s  %s  %s  %s", Global.FLASH_NEWS_STRING, Global.FLASH_NEWS_STRING, Global.FLASH_NEWS_STRING, Global.FLASH_NEWS_STRING, Global.FLASH_NEWS_STRING));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    },
                    error -> VolleyLog.d("Error: " + error.getMessage())) {

                @Override
                protected com.android.volley.Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        String jsonString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        return com.android.volley.Response.success(new JSONArray(jsonString),
                                HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return com.android.volley.Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        return com.android.volley.Response.error(new ParseError(je));
                    }
                }

            };
            // A new request queue is created for this single request.
            Volley.newRequestQueue(MainActivity.this).add(request);
        }
    }


}
