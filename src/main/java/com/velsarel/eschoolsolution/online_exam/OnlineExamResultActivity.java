/*
 * Shows a student's result for one online exam: it reads school and user settings from shared
 * preferences, themes the screen and side drawer, then fetches the result over Retrofit and fills
 * a summary card and a per-question answer list. onCreate runs a fixed order: read preferences,
 * set up the toolbar and drawer, build the views, then request data. The order matters because the
 * drawer setup may set Global.studentId, and the request callback relies on the dialog and adapter
 * created in initView. The student id and section id travel through the shared Global fields, and
 * the exam id comes from the "questId" intent extra.
 */
package com.velsarel.eschoolsolution.online_exam;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.online_exam.adapter.RvFinalAnswerAdapter;
import com.velsarel.eschoolsolution.online_exam.model.AnswerSheetModel;
import com.velsarel.eschoolsolution.online_exam.model.ResultListModel;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.InternetConnectivity;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Inherits drawer behaviour from CommonDrawer; passing this to setNavigationItemSelectedListener
 * means CommonDrawer or this class implements the navigation listener.
 */
public class OnlineExamResultActivity extends CommonDrawer {

    TextView tvMarksObtained, tvCorrectAnswers, tvWrongAnswers, tvNotAnswered, tvResultTitle, tvAnswerTitle;
    CardView cvResult;
    RecyclerView rvAnswers;
    String servername, orgid;
    ResultListModel resultList;
    AppLoadingDialog mAppLoadingDialog;
    RvFinalAnswerAdapter adapter;
    /**
     * Theme number parsed from the "Color" preference; setThemeColor reacts to 1 to 9 and the
     * drawer header to 1 to 11, and any other value leaves the layout defaults.
     */
    int colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences mSharedpreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String cce = mSharedpreferences.getString("cce", "");
        String oneto5 = mSharedpreferences.getString("1to5", "");
        String onlinefee = mSharedpreferences.getString("onlinefees", "");
        // An absent "Color" key yields "" and Integer.parseInt throws, so this screen expects the
        // preference to have been saved before it opens.
        colors = Integer.parseInt(mSharedpreferences.getString("Color", ""));
        servername = mSharedpreferences.getString("servername", "");
        orgid = mSharedpreferences.getString("orgid", "");
        // Runs before setContentView, so whatever theme it applies is already in place when the
        // layout is inflated.
        CommonFunctionCalls.setThemeApp(this, colors);
        setContentView(R.layout.activity_online_exam_result);
        // Must come before getResultData: for user type "2" it stores the student id in
        // Global.studentId, which the request then sends.
        setToolbarAndNav(mSharedpreferences, cce, oneto5, onlinefee);
        // Creates mAppLoadingDialog and the adapter; getResultData and its callback use both, so
        // moving this later would dereference null fields.
        initView();
        getResultData(getIntent().getStringExtra("questId"));
    }

    /**
     * Checks connectivity, shows a progress dialog, and requests the result list asynchronously;
     * only the first list element is used, and it drives both the summary and the answer list.
     */
    private void getResultData(String questionId) {
        if (InternetConnectivity.isInternetAvailable(this)) {
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
            // The ApiClient instance is discarded; the constructor is called for its effect on the
            // static service that getmApis() returns on the next line, so it must run first.
            new ApiClient(servername + "/", false);
            Call<ArrayList<ResultListModel>> call = ApiClient.getmApis().getExamResultList(orgid, Global.studentId, Global.sectionId, questionId, "1");
            // Retrofit on Android delivers these callbacks on the main thread, so the views can be
            // updated directly inside them.
            call.enqueue(new Callback<ArrayList<ResultListModel>>() {
                @Override
                public void onResponse(Call<ArrayList<ResultListModel>> call, Response<ArrayList<ResultListModel>> response) {
                    mAppLoadingDialog.dismissSweetAlertProgress();
                    // Retrofit gives a null body for unsuccessful HTTP responses; a null or empty
                    // list leaves the screen showing its initial empty state, with only the dialog
                    // dismissed.
                    if (response.body() != null && !response.body().isEmpty()) {
                        resultList = response.body().get(0);
                        if (resultList != null) {
                            initResultSet();
                            initAnswerSet();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<ResultListModel>> call, Throwable t) {
                    // A network failure only closes the progress dialog; no message is shown and
                    // there is no retry.
                    mAppLoadingDialog.dismissSweetAlertProgress();
                }
            });
        } else {
            // Without connectivity no request is made; the user sees an alert and the screen stays
            // empty.
            new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert), getResources().getString(R.string.txt_no_internet), getResources().getString(R.string.ok));
        }
    }

    /**
     * Copies each student answer into the matching correct-answer entry by question number, then
     * hands that same mutated list to the adapter. Example: correct answers for questions 1, 2 and
     * 3 with student answers for 1 and 3 give entries 1 and 3 a marked option, while entry 2 gets
     * none from this loop. If two student answers share a question number, the later one wins.
     */
    private void initAnswerSet() {
        // The adapter is always set in initView before any response can arrive, so this guard only
        // protects against calls made out of that order.
        if (adapter != null) {
            // merge the student's marked option into each correct-answer entry
            for (int i = 0; i < resultList.getCorrectanswer().size(); i++) {
                for (AnswerSheetModel marked : resultList.getStudentanswer())
                    if (marked.getQno().equals(resultList.getCorrectanswer().get(i).getQno())) resultList.getCorrectanswer().get(i).setMarkedAnswer(marked.getOption());
                // Each entry's own option becomes its correct answer, so one object carries both
                // the correct and marked choice for the adapter.
                resultList.getCorrectanswer().get(i).setCorrectAnswer(resultList.getCorrectanswer().get(i).getOption());
            }
            adapter.updateAnswerList(resultList.getCorrectanswer());
        }
    }

    /**
     * Writes the four summary values exactly as the server returned them, without any local
     * calculation.
     */
    private void initResultSet() {
        tvMarksObtained.setText(resultList.getMarkobtained());
        tvCorrectAnswers.setText(resultList.getCorrectanswercount());
        tvWrongAnswers.setText(resultList.getWronganswercount());
        tvNotAnswered.setText(resultList.getNotansweredcount());
    }

    private void initView() {
        mAppLoadingDialog = new AppLoadingDialog(this);
        tvNotAnswered = findViewById(R.id.tvNotAnswered);
        cvResult = findViewById(R.id.cvResult);
        tvAnswerTitle = findViewById(R.id.tvAnswerTitle);
        tvResultTitle = findViewById(R.id.tvResultTitle);
        tvCorrectAnswers = findViewById(R.id.tvCorrectAnswers);
        tvWrongAnswers = findViewById(R.id.tvWrongAnswers);
        tvMarksObtained = findViewById(R.id.tvMarksObtained);
        rvAnswers = findViewById(R.id.rvAnswers);
        rvAnswers.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rvAnswers.addItemDecoration(itemDecoration);
        // The adapter starts with no list; rows appear only once initAnswerSet calls
        // updateAnswerList.
        adapter = new RvFinalAnswerAdapter(this, colors, null);
        rvAnswers.setAdapter(adapter);
        setThemeColor();
    }

    /**
     * Tints both section titles and the result card with the theme pack colour that matches
     * colors; only 1 to 9 are handled here.
     */
    private void setThemeColor() {
        switch (colors) {
            case 1:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack1));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack1));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack1));
                break;
            case 2:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack2));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack2));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack2));
                break;
            case 3:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack3));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack3));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack3));
                break;
            case 4:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack4));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack4));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack4));
                break;
            case 5:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack5));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack5));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack5));
                break;
            case 6:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack6));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack6));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack6));
                break;
            case 7:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack7));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack7));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack7));
                break;
            case 8:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack8));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack8));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack8));
                break;
            case 9:
                tvResultTitle.setTextColor(getResources().getColor(R.color.themepack9));
                tvAnswerTitle.setTextColor(getResources().getColor(R.color.themepack9));
                cvResult.setCardBackgroundColor(getResources().getColor(R.color.themepack9));
                break;
        }
    }

    private void setToolbarAndNav(SharedPreferences pref, String CCE, String oneto5, String onlinefee) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        // The theme background is applied to this header view, the first header of the navigation
        // view, at the end of this method.
        RelativeLayout relativeLayout = navigationView.getHeaderView(0).findViewById(R.id.nav_head);
        navigationView.setNavigationItemSelectedListener(this);

        // The user type stored in "userdetails" selects which menu groups and items stay visible
        // below.
        SharedPreferences mSharedpreferences2 = getSharedPreferences("userdetails", MODE_PRIVATE);
        String userType = mSharedpreferences2.getString("user", "");

        // For type "1" the tracker and State groups are removed. For type "2" the tracker group is
        // removed when tracking is the literal text "null" or the bus name is empty. As regular
        // expressions, "null" and "" match only those exact strings.
        if (userType.equals("1")) {
            Menu menu = navigationView.getMenu();
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
        } else if (userType.equals("2")) {
            String GPSTracking = pref.getString("tracking", "");
            String BusName = mSharedpreferences2.getString("busname", "");
            if (GPSTracking.matches("null")) {
                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }
            if (BusName.matches("")) {
                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }
        }
        // The values "" and "0" strip the admin, home, cce, usa, fee and tracker groups and hide
        // logout. Any value not listed, such as "3", keeps whatever the earlier checks left.
        switch (userType) {
            case "":
            case "0":
                Menu rootmenu = navigationView.getMenu();
                rootmenu.removeGroup(R.id.Admin_grp);
                rootmenu.removeGroup(R.id.home_grp);
                rootmenu.removeGroup(R.id.cce);
                rootmenu.removeGroup(R.id.usa);
                rootmenu.removeGroup(R.id.onlinefees);
                rootmenu.removeGroup(R.id.gpsttracker);
                rootmenu.findItem(R.id.nav_logout).setVisible(false);
                break;
            case "1":
                Menu admin = navigationView.getMenu();
                admin.removeGroup(R.id.home_grp);
                admin.removeGroup(R.id.cce);
                admin.removeGroup(R.id.usa);
                admin.removeGroup(R.id.onlinefees);
                admin.findItem(R.id.nav_home).setVisible(false);
                admin.findItem(R.id.nav_login).setVisible(false);
                if (onlinefee.equals("N")) {
                    admin.findItem(R.id.nav_feereport).setVisible(false);
                }
                break;
            case "2":
                String PublicTabulation = pref.getString("PublicTabulation", "");
                // Global.studentId is set only on this path; for other user types it keeps its
                // previous value, which getResultData still sends.
                Global.studentId = mSharedpreferences2.getString("StudId", "");
                Menu student = navigationView.getMenu();
                student.removeGroup(R.id.Admin_grp);
                student.findItem(R.id.nav_home).setVisible(false);
                student.findItem(R.id.nav_login).setVisible(false);
                // With CCE "N" the cce and State groups go, and with "S" the cce and usa groups
                // go. Any other value, including "", removes usa and State, and nav_1to5 is then
                // hidden when oneto5 is "N".
                if (CCE.equals("N")) {
                    student.removeGroup(R.id.cce);
                    student.removeGroup(R.id.State);
                } else if (CCE.equals("S")) {
                    student.removeGroup(R.id.cce);
                    student.removeGroup(R.id.usa);
                } else {
                    student.removeGroup(R.id.usa);
                    student.removeGroup(R.id.State);
                    if (oneto5.equals("N")) {
                        student.findItem(R.id.nav_1to5).setVisible(false);
                    }
                }
                if (PublicTabulation.equals("N")) {
                    student.findItem(R.id.nav_marklist).setVisible(false);
                }
                break;
        }

        // Header backgrounds cover 1 to 11, two more than setThemeColor, so themes 10 and 11
        // change only the drawer header.
        switch (colors) {
            case 1:
                relativeLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                relativeLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                relativeLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                relativeLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                relativeLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                relativeLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                relativeLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                relativeLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                relativeLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                relativeLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
        }
        // Runs last, after the menu has been pruned and the header themed.
        drawer();
    }
}
