/*
 * Shows a student's online exams, which are fetched from the school server in two asynchronous
 * steps, and labels each exam as startable, expired, waiting or attended. onCreate reads the theme
 * index and server details from the "SchoolDetails" preferences, builds the role-dependent drawer,
 * binds the views and then calls isDataAvailable. Only an exact "yes" from that check leads to
 * getExamList, whose callback fills examList, runs checkStatus and hands the list to the adapter.
 * The row listener shares examList and reads it by adapter position to open an exam or its result.
 * Global.studentId, which the list request sends, is set during drawer setup for role "2".
 */
package com.velsarel.eschoolsolution.online_exam;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.StudentActivity;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.online_exam.adapter.RvExamListAdapter;
import com.velsarel.eschoolsolution.online_exam.model.ExamListModel;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.InternetConnectivity;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends the shared drawer screen and acts as its own navigation listener. The Retrofit callbacks
 * change views directly, so every load path assumes that initView has already run.
 */
public class ExamListActivity extends CommonDrawer implements NavigationView.OnNavigationItemSelectedListener {

    private static final int INTIAL_DELAY = 60;
    private static final int REFRESH_INTERVAL = 5 * 60;

    /**
     * Holds only exams whose cancel flag is "0". It is cleared and refilled on each successful
     * list response, and its indexes match the adapter rows that the listener receives.
     */
    ArrayList<ExamListModel> examList;
    RecyclerView rvExamList;
    RvExamListAdapter adapter;
    TextView tvNoExam;
    LinearLayout llHeader;
    AppLoadingDialog mAppLoadingDialog;
    boolean isDataAvailable = false;
    boolean isCheckFailed = true;
    boolean isInitialCall = true;
    private static final int DATE_POS = 10, TIME_S_POS = 11, TIME_E_POS = 19;

    String orgid, servername;
    int colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPref = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);

        // The stored colour must be a decimal integer. It selects the app theme, the header colour
        // in setThemeColor and the drawer header image in setToolbarAndNav.
        colors = Integer.parseInt(sharedPref.getString("Color", ""));
        servername = sharedPref.getString("servername", "");
        orgid = sharedPref.getString("orgid", "");
        String cce = sharedPref.getString("cce", "");
        String one_to_five = sharedPref.getString("1to5", "");
        String onlinefees = sharedPref.getString("onlinefees", "");

        CommonFunctionCalls.setThemeApp(ExamListActivity.this, colors);
        setContentView(R.layout.activity_exam_list);

        // Runs before any list request because, for role "2", it copies the stored student id into
        // Global.studentId, which getExamList sends.
        setToolbarAndNav(sharedPref, cce, one_to_five, onlinefees);

        // initView must come first because the load callbacks use mAppLoadingDialog, the adapter
        // and the three views it binds.
        initView();
        isDataAvailable();
    }

    private void initiateExamListCall() {
        Log.d("TEST ISSUE ---", ": 6");
        if (isInitialCall){
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.txt_retrieve_exam_list));
            isInitialCall = false;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void handleError(Throwable e) {
        mAppLoadingDialog.dismissSweetAlertProgress();
        Log.d("TEST ISSUE ---", ": 8");
    }

    private void handleResults(ArrayList<ExamListModel> examListModels) {
        Log.d("TEST ISSUE ---", ": 7");
        mAppLoadingDialog.dismissSweetAlertProgress();

        if (examListModels != null) { //NULL CHECK
            for (int i = 0; i < examListModels.size(); i++) {
                if (examListModels.get(i).getCancel().equals("0"))
                    examList.add(examListModels.get(i));
            }
            if (examList != null && !examList.isEmpty()){
                checkStatus();
                if (adapter != null) {
                    adapter.updateExamList(examList);
                    rvExamList.setVisibility(View.VISIBLE);
                    llHeader.setVisibility(View.VISIBLE);
                    tvNoExam.setVisibility(View.GONE);
                } else {
                    rvExamList.setVisibility(View.GONE);
                    llHeader.setVisibility(View.GONE);
                    tvNoExam.setVisibility(View.VISIBLE);
                }
            }
        } else {
            rvExamList.setVisibility(View.GONE);
            llHeader.setVisibility(View.GONE);
            tvNoExam.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reached only after isDataAvailable gets "yes". Offline, it shows a no-internet alert and
     * makes no request.
     */
    private void getExamList() {
        if (InternetConnectivity.isInternetAvailable(this)) {
            System.out.println("ExamListActivity.getExamList :" + orgid + "  /  " + Global.studentId + "  /  " + Global.sectionId);
            // Each call builds a new client whose base URL is the stored server name plus a
            // trailing slash.
            ApiClient apiClient = new ApiClient(servername + "/", false);
            Call<ArrayList<ExamListModel>> examListCall = apiClient.getmApis()
                    .getOnlineExamList(orgid, Global.studentId, Global.sectionId);

            examListCall.enqueue(new Callback<ArrayList<ExamListModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ExamListModel>> call, Response<ArrayList<ExamListModel>> response) {
                    System.out.println("ExamListActivity.onResponse");
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    if (response.body() != null){ //NULL CHECK
                        ArrayList<ExamListModel> list = response.body();
                        // Clearing first keeps a repeated load from appending the same exams
                        // twice.
                        examList.clear();
                        for (int i = 0; i < list.size(); i++) {
                            // Cancelled exams are dropped here, so getCancel must not be null for
                            // any returned exam.
                            if (list.get(i).getCancel().equals("0"))
                                examList.add(list.get(i));
                        }
                        if (examList != null && examList.size() > 0) {
                            // Statuses are computed before the adapter gets the list, so rows
                            // render with their final labels and start flags.
                            checkStatus();
                            if (adapter != null) {
                                adapter.updateExamList(examList);
                                rvExamList.setVisibility(View.VISIBLE);
                                llHeader.setVisibility(View.VISIBLE);
                                tvNoExam.setVisibility(View.GONE);
                            } else {
                                rvExamList.setVisibility(View.GONE);
                                llHeader.setVisibility(View.GONE);
                                tvNoExam.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A missing body, as Retrofit gives for an error status, is shown as the
                        // no-exam message.
                        rvExamList.setVisibility(View.GONE);
                        llHeader.setVisibility(View.GONE);
                        tvNoExam.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ExamListModel>> call, Throwable t) {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    rvExamList.setVisibility(View.GONE);
                    llHeader.setVisibility(View.GONE);

                    // Confirm restarts the whole load from the existence check, not just this
                    // request. Cancel only closes the alert.
                    new SweetAlertDialog(ExamListActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText(getResources().getString(R.string.txt_alert))
                            .setContentText(getResources().getString(R.string.txt_something_wrong))
                            .setConfirmText(getResources().getString(R.string.ok))
                            .showCancelButton(true)
                            .setCancelClickListener(SweetAlertDialog::cancel)
                            .setConfirmClickListener(sDialog -> {
                                isDataAvailable(); //Overall Data Availability Check
                            })
                            .show();
                    tvNoExam.setVisibility(View.VISIBLE);
                    System.out.println("ExamListActivity.onFailure");
                }
            });
        } else {
            AppLoadingDialog appLoadingDialog = new AppLoadingDialog(this);
            appLoadingDialog.showSimpleAlertDialog(
                    getResources().getString(R.string.txt_alert),
                    getResources().getString(R.string.txt_no_internet),
                    getResources().getString(R.string.ok)
            );
        }
    }

    /**
     * Sets each exam's status text and flags from server-supplied times, so the device clock plays
     * no part. Exams with a nonzero login count are marked attended. An unattended exam whose
     * start is not yet past waits to start. Otherwise one of two time tests decides: passing
     * enables the start button and shows the start label, and failing marks the exam expired.
     */
    private void checkStatus() {
        for (int i = 0; i < examList.size(); i++) {
            if (examList.get(i).getLogin_once() == 0) {
                examList.get(i).setResultPublished(false);
                if (!isStartBeforeCurrent(i)){
                    examList.get(i).setStatus(getResources().getString(R.string.txt_wait_to_start));
                } else {
                    // The live status is compared with the text of a string resource, so the
                    // server value must match that text exactly. A match uses the start-to-now gap
                    // test, and any other value uses the now-before-end test.
                    if (examList.get(i).getLivestatus().equals(getResources().getString(R.string.txt_not_live))) {
                        if (isLiveEligibleToStart(i)){
                            examList.get(i).setExamStartEnabled(true);
                            examList.get(i).setStatus(getResources().getString(R.string.txt_start));
                        } else {
                            examList.get(i).setStatus(getResources().getString(R.string.txt_expired));
                        }
                    } else {
                        if (isNotLiveEligibleToStart(i)){
                            examList.get(i).setExamStartEnabled(true);
                            examList.get(i).setStatus(getResources().getString(R.string.txt_start));
                        } else {
                            examList.get(i).setStatus(getResources().getString(R.string.txt_expired));
                        }
                    }
                }
            } else {
                examList.get(i).setStatus(getResources().getString(R.string.txt_attended));
                // Results count as published only when the result URL starts with "http", so
                // getResulturl must not be null for attended exams.
                examList.get(i).setResultPublished(examList.get(i).getResulturl().startsWith("http"));
            }
        }
    }

    /**
     * True only when the exam start is strictly earlier than the server's current time. Equal
     * times or an unparsable value give false, so the exam shows as waiting. Both strings must
     * follow the pattern yyyy-MM-dd HH:mm:ss.
     */
    private boolean isStartBeforeCurrent(int position) {
        boolean isValid = false;
        String examStartTime = examList.get(position).getDate();
        String currentTime = examList.get(position).getDatetimenow();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date examDate = null;
        Date currentDate = null;
        try {
            examDate = sdf.parse(examStartTime);
            currentDate = sdf.parse(currentTime);
            if (examDate.before(currentDate)) {
                isValid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * True when the server's current time is strictly before the exam's ending time. If either
     * string fails to parse, the result is false and checkStatus marks the exam expired.
     */
    private boolean isNotLiveEligibleToStart(int position) {
        boolean isValid = false;
        String examDatetime = examList.get(position).getDatetimenow();
        String examEndTime = examList.get(position).getEndingtime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null, date2 = null;
        try {
            date1 = sdf.parse(examDatetime);
            date2 = sdf.parse(examEndTime);
            if (date1.before(date2)) {
                isValid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Measures the gap between start and now in either direction, so a start in the future counts
     * the same as one in the past. Example: start 10:00:00 and now 10:45:30 give 2,730,000 ms,
     * which divides down to 45 whole minutes. With getTime() "30" this returns true, and with "50"
     * it returns false.
     */
    private boolean isLiveEligibleToStart(int position) {
        boolean isValid = false;
        String examStartTime = examList.get(position).getDate();
        String currentTime = examList.get(position).getDatetimenow();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date examDate = null;
        Date currentDate = null;
        long difference = 0;
        try {
            examDate = sdf.parse(examStartTime);
            currentDate = sdf.parse(currentTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (currentDate.before(examDate))
            difference = examDate.getTime() - currentDate.getTime();
        else
            difference = currentDate.getTime() - examDate.getTime();
        // The whole gap in minutes is compared against getTime(). getTime() must hold a
        // decimal integer, and the test is strict, so equal minutes give false.
        if (difference / (1000 * 60) > Integer.parseInt(examList.get(position).getTime()))
            isValid = true;
        return isValid;
    }

    private void isDataAvailable() { // Asks the server whether any exam exists before loading the list
        // Shows the progress dialog that every branch of the callback dismisses. Offline, no
        // request is made and only an alert appears.
        if (InternetConnectivity.isInternetAvailable(this)) {
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.txt_fetching_data));

            ApiClient apiClient = new ApiClient(servername + "/", false);
            Call<ResponseBody> changelogCall = apiClient.getmApis().checkIfExamListExist(orgid);

            changelogCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Log.d("TEST ISSUE ---", ": 1");
                        // The body is read once as text, and a missing body counts as a negative
                        // answer.
                        String responseVal = response.body() != null ? response.body().string() : null;
                        System.out.println("ExamListActivity.onResponse"+responseVal);
                        mAppLoadingDialog.dismissSweetAlertProgress();
                        // The match is exact and case-sensitive, so "Yes", or "yes" with trailing
                        // whitespace, shows the no-exam alert.
                        if (responseVal != null && responseVal.equals("yes")) {
                            getExamList();
                            Log.d("TEST ISSUE ---", ": 2");
                        } else {
                            isDataAvailable = false;
                            mAppLoadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                    getResources().getString(R.string.txt_no_exam), getResources().getString(R.string.ok));
                            Log.d("TEST ISSUE ---", ": 3");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d("TEST ISSUE ---", ": 4");
                        isDataAvailable = false;
                        mAppLoadingDialog.dismissSweetAlertProgress();
                        mAppLoadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                getResources().getString(R.string.txt_no_exam), getResources().getString(R.string.ok));
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.d("TEST ISSUE ---", ": 5");
                    isDataAvailable = false;
                    // A network failure is reported the same way as a negative answer, and no
                    // retry button is offered here, unlike in the list request.
                    mAppLoadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                            getResources().getString(R.string.txt_no_exam), getResources().getString(R.string.ok));
                    mAppLoadingDialog.dismissSweetAlertProgress();
                }
            });
        } else {
            AppLoadingDialog appLoadingDialog = new AppLoadingDialog(this);
            appLoadingDialog.showSimpleAlertDialog(
                    getResources().getString(R.string.txt_alert),
                    getResources().getString(R.string.txt_no_internet),
                    getResources().getString(R.string.ok)
            );
        }
    }

    private void initView() {
        examList = new ArrayList<>();
        rvExamList = findViewById(R.id.rvExamList);
        llHeader = findViewById(R.id.llHeader);
        tvNoExam = findViewById(R.id.tvNoExam);
        mAppLoadingDialog = new AppLoadingDialog(this);
        // The adapter starts with no list, and rows arrive later through updateExamList. The
        // listener field is already set because field initialisers run before onCreate.
        adapter = new RvExamListAdapter(this, colors, null, listener);
        rvExamList.setAdapter(adapter);
        rvExamList.setLayoutManager(new LinearLayoutManager(this));
        setThemeColor(colors);
    }

    private void onError(Throwable t) {
        Toast.makeText(this, "OnError in Observable Timer", Toast.LENGTH_LONG).show();
    }

    /**
     * Both callbacks index examList by adapter position, so the adapter must show exactly this
     * list in the same order.
     */
    RvExamListAdapter.OnExamSelectedListener listener = new RvExamListAdapter.OnExamSelectedListener() {
        @Override
        public void startExam(int position) {
            Intent onlineExamIntent = new Intent(ExamListActivity.this, OnlineExamActivity.class);
            // The whole exam object travels as an extra under "examList", so ExamListModel must be
            // a type that putExtra accepts.
            onlineExamIntent.putExtra("examList", examList.get(position));
            startActivity(onlineExamIntent);
        }

        @Override
        public void selectedResult(int position) {
            Intent resultIntent = new Intent(ExamListActivity.this, OnlineExamResultActivity.class);
            // Only the exam's qid is passed, under the key "questId".
            resultIntent.putExtra("questId", examList.get(position).getQid());
            startActivity(resultIntent);
        }
    };

    /**
     * Only values 1 and 2 have their own header colour. Any other value below 12, including zero
     * or negatives, gets themepack5, and 12 or more leaves the layout's colour. Example: 7 gives
     * themepack5.
     */
    private void setThemeColor(int colors) {
        if (colors < 12) {
            switch (colors) {
                case 1:
                    llHeader.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    break;
                case 2:
                    llHeader.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    break;
                default:
                    llHeader.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    break;
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Sets up the toolbar and drawer toggle, and prunes the navigation menu by the role stored in
     * "userdetails" and by the school's feature flags. It then sets the header image from the
     * theme index.
     */
    private void setToolbarAndNav(SharedPreferences sharedPref, String cce, String one_to_five, String onlinefees) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView1 = findViewById(R.id.nav_view);
        RelativeLayout nav_head = (RelativeLayout) navigationView1.getHeaderView(0).findViewById(R.id.nav_head);
        navigationView1.setNavigationItemSelectedListener(this);
        SharedPreferences sharedPrefUser = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String userrole = sharedPrefUser.getString("user", "");

        // Tracker pruning comes first. Role "1" also loses the State group, and role "2" loses the
        // tracker when tracking is the literal text "null" or no bus name is stored.
        if (userrole.equals("1")) {
            Menu nav_Menu = navigationView1.getMenu();
            nav_Menu.removeGroup(R.id.gpsttracker);
            nav_Menu.removeGroup(R.id.State);
        } else if (userrole.equals("2")) {
            String tracking = sharedPref.getString("tracking", "");
            String busname = sharedPrefUser.getString("busname", "");

            // matches takes a regex, but "null" and the empty pattern have no special characters,
            // so each matches only that exact whole string.
            if (tracking.matches("null")) {
                Menu nav_Menu = navigationView1.getMenu();
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            if (busname.matches("")) {
                Menu nav_Menu = navigationView1.getMenu();
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }
        // Roles "0" and unset are treated alike. Any role outside 0, 1 and 2 keeps the menu as
        // pruned above.
        switch (userrole) {
            case "1": {
                Menu nav_Menu = navigationView1.getMenu();
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);

                if (onlinefees.equals("N")) {
                    nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
                }
            }
            break;

            case "0":
            case "": {
                Menu nav_Menu = navigationView1.getMenu();
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.removeGroup(R.id.gpsttracker);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);

            }
            break;

            case "2": {
                String PubTab = sharedPref.getString("PublicTabulation", "");
                // This is where Global.studentId is set for the exam list request.
                Global.studentId = sharedPrefUser.getString("StudId", "");

                Menu nav_Menu = navigationView1.getMenu();
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);

                // cce keeps exactly one of the groups cce, usa and State: "N" keeps usa, "S" keeps
                // State, and any other value keeps cce and may hide the 1to5 item.
                switch (cce) {
                    case "N":
                        nav_Menu.removeGroup(R.id.cce);
                        nav_Menu.removeGroup(R.id.State);
                        break;
                    case "S":
                        nav_Menu.removeGroup(R.id.cce);
                        nav_Menu.removeGroup(R.id.usa);
                        break;
                    default:
                        nav_Menu.removeGroup(R.id.usa);
                        nav_Menu.removeGroup(R.id.State);
                        if (one_to_five.equals("N")) {
                            nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                        }
                }
                if (PubTab.equals("N")) {
                    nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
                }
            }
        }
        // Values 1 to 11 pick a matching header image, and any other value leaves the layout's
        // default.
        switch (colors) {
            case 1:
                nav_head.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                nav_head.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                nav_head.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                nav_head.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                nav_head.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                nav_head.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                nav_head.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                nav_head.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                nav_head.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                nav_head.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                nav_head.setBackgroundResource(R.drawable.sidenav11);
                break;
        }
        drawer();
    }

    @Override
    public void onBackPressed() {
        // Back always opens StudentActivity as a new screen instead of returning to the previous
        // one. This screen finishes first so it is not left in the back stack.
        Intent i = new Intent(this, StudentActivity.class);
        finish();
        startActivity(i);
    }
}
