/*
 * Runs one online exam for a student: it registers the exam start with the server, fetches the
 * question paper, shows it in a WebView and keeps a per-question answer list that an answer dialog
 * fragment edits through the listener callbacks. onCreate applies the school theme and drawer
 * menu, reads the ExamListModel extra and calls initiateStartExam; only a non-empty startExam
 * reply leads on to loadQuestionPaper and then displayFromUrl, which loads the page and builds the
 * blank answer list. examLoginTime, questionPaper and answerSheetList are shared by these steps
 * and by getTimeLeft, which reopens the answer dialog in timeout mode once the exam's minutes are
 * used up.
 */
package com.velsarel.eschoolsolution.online_exam;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.online_exam.model.AnswerSheetModel;
import com.velsarel.eschoolsolution.online_exam.model.ExamListModel;
import com.velsarel.eschoolsolution.online_exam.model.QuestionPaperResponseModel;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.InternetConnectivity;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineExamActivity extends CommonDrawer implements View.OnClickListener, OnlineExamAnswerDialogFragment.OnOptionSelectedFragmentListener {
    boolean isUp = false;
    int pageNumber = 1;
    int colors;
    String pdfFileName, servername, orgid;
    public static final String SAMPLE_FILE = "sample.pdf";
    WebView webview;
    AppLoadingDialog mAppLoadingDialog;
    ImageView imvRefreshPage, imvAnswerSheet;
    LinearLayout llAnswerSheet, llAnswerView;
    /**
     * One AnswerSheetModel per question, in question order; the dialog fragment's callbacks
     * address entries by position, so the list must exist before selectedOption or clearedOption
     * runs.
     */
    ArrayList<AnswerSheetModel> answerSheetList;
    QuestionPaperResponseModel questionPaper;
    ExamListModel examList;
    String studentDiv;
    /**
     * Body text of the startExam reply; it stays empty until that reply arrives, and an empty
     * reply stops the exam from loading.
     */
    String answerSubmitId = "";
    /**
     * Formatted as yyyy-MM-dd HH:mm:ss so that getTimeLeft can parse it back with the same
     * pattern.
     */
    String examLoginTime = "";
    /**
     * Set to true as soon as a question paper record is parsed, before the WebView finishes
     * loading, and reset to false by the error dialog; it gates taps on the answer sheet controls.
     */
    boolean isQuestionLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored Color value must be an integer string, since parseInt throws on anything
        // else, including the empty default.
        colors = Integer.parseInt(pref.getString("Color", ""));
        servername = pref.getString("servername", "");
        orgid = pref.getString("orgid", "");
        String cce = pref.getString("cce", "");
        String one_1to5 = pref.getString("1to5", "");
        String onlinefees = pref.getString("onlinefees", "");
        CommonFunctionCalls.setThemeApp(OnlineExamActivity.this, colors);
        setContentView(R.layout.activity_online_exam);
        // The drawer setup runs before initiateStartExam because, for user code "2", it loads
        // Global.studentId from the StudId preference, and startExam sends that id.
        setToolbarAndNav(pref, cce, one_1to5, onlinefees);
        initView();
        examList = getIntent().getParcelableExtra("examList");
        studentDiv = getSharedPreferences("userdetails", MODE_PRIVATE).getString("Division", "");
        // The ExamListModel extra must be present, since initiateStartExam and every later reload
        // read its qid, teacherid and time.
        initiateStartExam();
    }

    private void initiateStartExam() {
        if (InternetConnectivity.isInternetAvailable(OnlineExamActivity.this)) {
            // This progress dialog stays up through both network calls and is dismissed only by
            // onPageFinished or by one of the error paths.
            mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
            new ApiClient(servername + "/", false);
            // The start time is fixed here, before the request, and is sent to the server;
            // getTimeLeft later measures elapsed minutes from this same value.
            examLoginTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            Call<ResponseBody> mCall = ApiClient.getmApis().startExam(orgid, Global.studentId, Global.sectionId, examLoginTime, examList.getQid(),
                    examList.getTeacherid(), examList.getTime(), studentDiv);
            mCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    System.out.println("OnlineExamActivity.onResponse");
                    try {
                        ResponseBody body = response.body();
                        // A missing body is treated the same as an empty one, so both lead to the
                        // "unable to start" alert instead of loading questions.
                        answerSubmitId = body != null ? body.string() : "";
                        if (answerSubmitId.equals("")) {
                            mAppLoadingDialog.dismissSweetAlertProgress();
                            new SweetAlertDialog(OnlineExamActivity.this, SweetAlertDialog.WARNING_TYPE)
                                    .setTitleText(getResources().getString(R.string.txt_alert))
                                    .setContentText(getResources().getString(R.string.txt_unable_to_start))
                                    .setConfirmText(getResources().getString(R.string.ok))
                                    .showCancelButton(true)
                                    .setCancelClickListener(SweetAlertDialog::cancel)
                                    .setConfirmClickListener(sweetAlertDialog -> {
                                        // Confirming calls onBackPressed, which shows the exit
                                        // confirmation dialog rather than closing the screen
                                        // directly.
                                        OnlineExamActivity.this.onBackPressed();
                                    }).show();
                        } else
                            loadQuestionPaper(examList.getQid());
                    } catch (IOException e) {
                        e.printStackTrace();
                        mAppLoadingDialog.dismissSweetAlertProgress();
                        // Reading the body can throw IOException; the progress dialog is dismissed
                        // first so that the alert is not hidden behind it.
                        new AppLoadingDialog(OnlineExamActivity.this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert), getResources().getString(R.string.txt_something_wrong), getResources().getString(R.string.ok));
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    System.out.println("OnlineExamActivity.onFailure");
                    mAppLoadingDialog.dismissSweetAlertProgress();
                }

            });

        } else {
            // Without a connection, no request is made and the loading dialog is never shown.
            new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert), getResources().getString(R.string.txt_no_internet), getResources().getString(R.string.ok));
        }
    }

    private void setToolbarAndNav(SharedPreferences pref, String cce, String one_1to5, String onlinefees) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        RelativeLayout nav_head = headerView.findViewById(R.id.nav_head);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences pref1 = getSharedPreferences("userdetails", MODE_PRIVATE);
        String user = pref1.getString("user", "");
        // User code "1" loses the gpsttracker and State groups here, before the per-user switch
        // below removes more.
        if (user.equals("1")) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.removeGroup(R.id.gpsttracker);
            nav_Menu.removeGroup(R.id.State);
        } else if (user.equals("2")) {
            String gpsttracking = pref.getString("tracking", "");
            String busname = pref1.getString("busname", "");
            // For user code "2", the gpsttracker group is removed if the tracking preference is
            // the literal text null or the busname is empty; either condition alone is enough.
            if (gpsttracking.matches("null")) {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            if (busname.matches("")) {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }

        // Each case removes the menu groups and hides the items that do not apply to that user
        // code; any other code leaves the menu as this method has it so far.
        switch (user) {
            case "0":
            case "": {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.removeGroup(R.id.gpsttracker);
                MenuItem nav_logout = nav_Menu.findItem(R.id.nav_logout);
                nav_logout.setVisible(false);
                break;
            }
            case "1": {
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                MenuItem nav_home = nav_Menu.findItem(R.id.nav_home);
                nav_home.setVisible(false);
                MenuItem nav_login = nav_Menu.findItem(R.id.nav_login);
                nav_login.setVisible(false);
                if (onlinefees.equals("N")) {
                    MenuItem nav_feereport = nav_Menu.findItem(R.id.nav_feereport);
                    nav_feereport.setVisible(false);
                }
                break;
            }
            case "2": {
                String PublicTabulation = pref.getString("PublicTabulation", "");
                SharedPreferences pref2 = getSharedPreferences("userdetails", MODE_PRIVATE);
                Global.studentId = pref2.getString("StudId", "");
                Menu nav_Menu = navigationView.getMenu();
                nav_Menu.removeGroup(R.id.Admin_grp);
                MenuItem nav_home = nav_Menu.findItem(R.id.nav_home);
                nav_home.setVisible(false);
                MenuItem nav_login = nav_Menu.findItem(R.id.nav_login);
                nav_login.setVisible(false);
                // The cce flag picks which pair of groups goes: "N" removes cce and State, "S"
                // removes cce and usa, and any other value removes usa and State, and also hides
                // the 1to5 item when that flag is "N".
                if (cce.equals("N")) {
                    nav_Menu.removeGroup(R.id.cce);
                    nav_Menu.removeGroup(R.id.State);
                } else if (cce.equals("S")) {
                    nav_Menu.removeGroup(R.id.cce);
                    nav_Menu.removeGroup(R.id.usa);
                } else {
                    nav_Menu.removeGroup(R.id.usa);
                    nav_Menu.removeGroup(R.id.State);
                    if (one_1to5.equals("N")) {
                        MenuItem nav_1to5 = nav_Menu.findItem(R.id.nav_1to5);
                        nav_1to5.setVisible(false);
                    }
                }
                if (PublicTabulation.equals("N")) {
                    MenuItem nav_marklist = nav_Menu.findItem(R.id.nav_marklist);
                    nav_marklist.setVisible(false);
                }

                break;
            }
        }

        // Only theme numbers 1 to 11 choose a matching sidenav drawable for the header; any other
        // value leaves the header background unchanged.
        if (colors < 12) {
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

        }
        drawer();
    }

    private void loadQuestionPaper(String qpaperId) {

        // This method is reached from the start-exam reply, from the refresh button and from the
        // retry in the error dialog; it relies on a progress dialog already being shown by those
        // callers.
        if (InternetConnectivity.isInternetAvailable(OnlineExamActivity.this)) {

            new ApiClient(servername + "/", false);
            Call<ArrayList<QuestionPaperResponseModel>> mCall = ApiClient.getmApis().getOnlineExamQuestions(orgid, qpaperId);
            mCall.enqueue(new Callback<ArrayList<QuestionPaperResponseModel>>() {
                @Override
                public void onResponse(Call<ArrayList<QuestionPaperResponseModel>> call, Response<ArrayList<QuestionPaperResponseModel>> response) {
                    if (response.body() != null) {
                        ArrayList<QuestionPaperResponseModel> mQuestionPapers = response.body();
                        // Only the first record of the reply is used; an empty list is handled
                        // like a missing body and shows the retry dialog.
                        questionPaper = mQuestionPapers.isEmpty() ? null : mQuestionPapers.get(0);
                        if (questionPaper != null) {
                            displayFromUrl(Uri.parse(questionPaper.getQidurl()), questionPaper.getQidurl());
                            // The flag is set before the page has rendered, so the answer sheet
                            // can be opened while the viewer is still loading.
                            isQuestionLoaded = true;
                        } else {
                            erroLoadingQuestionPaper();
                            mAppLoadingDialog.dismissSweetAlertProgress();
                        }
                    } else {
                        erroLoadingQuestionPaper();
                        mAppLoadingDialog.dismissSweetAlertProgress();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<QuestionPaperResponseModel>> call, Throwable t) {
                    System.out.println("OnlineExamActivity.onFailure");
                    erroLoadingQuestionPaper();
                    mAppLoadingDialog.dismissSweetAlertProgress();
                }
            });

        } else {
            mAppLoadingDialog.dismissSweetAlertProgress();
            new AppLoadingDialog(this).showSimpleAlertDialog(getResources().getString(R.string.txt_alert), getResources().getString(R.string.txt_no_internet), getResources().getString(R.string.ok));
        }

    }

    /**
     * Confirming retries the same question paper id from examList; cancelling only closes the
     * alert and leaves the screen without a paper.
     */
    private void erroLoadingQuestionPaper() {
        isQuestionLoaded = false;
        new SweetAlertDialog(OnlineExamActivity.this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getResources().getString(R.string.txt_alert))
                .setContentText(getResources().getString(R.string.txt_something_wrong))
                .setConfirmText(getResources().getString(R.string.ok))
                .showCancelButton(true)
                .setCancelClickListener(SweetAlertDialog::cancel)
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismissWithAnimation();
                    loadQuestionPaper(examList.getQid());
                }).show();
    }

    private void initView() {
        webview = findViewById(R.id.webview);

        imvRefreshPage = findViewById(R.id.imvRefreshPage);
        imvRefreshPage.setOnClickListener(this);

        llAnswerSheet = findViewById(R.id.llAnswerSheet);
        imvAnswerSheet = findViewById(R.id.imvAnswerSheet);
        llAnswerView = findViewById(R.id.llAnswerView);
        imvAnswerSheet.setOnClickListener(this);
        // Both the icon and the surrounding answer view open the same answer dialog through
        // onClick.
        llAnswerView.setOnClickListener(this);

        mAppLoadingDialog = new AppLoadingDialog(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A refresh reloads only the question paper; startExam is not called again, so
            // answerSubmitId and examLoginTime stay as they were.
            case R.id.imvRefreshPage:
                mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
                loadQuestionPaper(examList.getQid());
                break;
            case R.id.imvAnswerSheet:
            case R.id.llAnswerView:
                if (isQuestionLoaded) {
                    // With the paper loaded, the list is empty only if the paper's noquestions was
                    // zero or negative, in which case the toast is shown instead of the dialog.
                    if (answerSheetList != null && answerSheetList.size() > 0) {
                        loadAnswerView(false);
                    } else {
                        Toast.makeText(this, "Please wait till the question is loaded", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * isTimeout is false when the user opens the sheet and true only when the dialog is reopened
     * after the exam time has run out.
     */
    private void loadAnswerView(boolean isTimeout) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        OnlineExamAnswerDialogFragment mOnlineExamAnswerDialogFragment = new OnlineExamAnswerDialogFragment();
        Bundle mBundle = new Bundle();
        // This stamps the current device time onto the paper before it is handed to the
        // fragment. getTimeLeft reads it back as the current time.
        questionPaper.setCurrentDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mBundle.putString("ExamLogInTime", examLoginTime);
        mBundle.putBoolean("isTimeout", isTimeout);
        mBundle.putParcelable("TEST_DETAILS", questionPaper);
        mBundle.putParcelableArrayList("ANSWER_LIST", answerSheetList);
        mOnlineExamAnswerDialogFragment.setArguments(mBundle);
        // Being non-cancelable, the dialog is not closed by a back press or an outside touch.
        mOnlineExamAnswerDialogFragment.setCancelable(false);
        // This DialogInterface is only a local holder for the close handling; its dismiss is
        // called by the lifecycle observer below, not by the fragment.
        DialogInterface onClosed = new DialogInterface() {
            @Override
            public void dismiss() {
                // Once time is up, every close of the dialog reopens it in timeout mode, because
                // each reopen stamps a later time and the remaining time stays at "0".
                if (getTimeLeft().equals("0")) {
                    loadAnswerView(true);
                }
            }

            @Override
            public void cancel() {

            }
        };
        mOnlineExamAnswerDialogFragment.getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            // The isFinishing check stops a reopen when the fragment is destroyed because the
            // activity itself is closing.
            if (event == Lifecycle.Event.ON_DESTROY && !isFinishing()) onClosed.dismiss();
        });
        mOnlineExamAnswerDialogFragment.show(fragmentManager, "OnlineExamAnswerDialogFragment");
    }

    /**
     * Returns the remaining whole minutes as text, floored at "0". For example, with a time of
     * "60", a login at 10:00:00 and a stamp at 10:45:30, 45 minutes have passed and "15" is
     * returned, while a stamp at 11:05:00 gives -5 and so "0".
     */
    private String getTimeLeft() {
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date covertEXamLogInTime = null, convertCurrentTime = null;
        try {
            covertEXamLogInTime = formatter1.parse(examLoginTime);
            // The current time comes from the stamp that loadAnswerView puts on questionPaper, not
            // from the clock at the moment of this call.
            convertCurrentTime = formatter1.parse(questionPaper.getCurrentDateTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long timeDiffrence = convertCurrentTime.getTime() - covertEXamLogInTime.getTime();

        long minutes = 0;
        // A stamp earlier than the login time counts as zero minutes, so the full exam time is
        // returned.
        if (timeDiffrence > 0) {
            // This counts every whole minute since login. For example, 1 h 25 min 30 s gives 85.
            minutes = timeDiffrence / (60 * 1000);
        }

        // The paper's time value must be a whole number of minutes in text form, since parseLong
        // throws otherwise.
        long remainingTime = Long.parseLong(questionPaper.getTime()) - minutes;

        if (remainingTime > 0) {
            return String.valueOf(remainingTime);
        } else
            return "0";

    }

    /**
     * This builds one blank entry per question, numbered from 1; noquestions "3" gives "1", "2",
     * "3". It runs only while no answer list exists, so a refresh keeps answers already selected.
     */
    private void loadOmrSheet() {
        answerSheetList = new ArrayList<>();
        if (questionPaper != null) {
            // noquestions must parse as an int; zero or a negative count leaves the list empty.
            int noOfQuestions = Integer.parseInt(questionPaper.getNoquestions());
            for (int currentQuestionNo = 0; currentQuestionNo < noOfQuestions; currentQuestionNo++) {
                answerSheetList.add(new AnswerSheetModel(String.valueOf(currentQuestionNo + 1)));
            }
        }

    }

    @Override
    public void onBackPressed() {
        // The buttons are reversed from their usual roles: Continue, the confirm button, only
        // closes the alert and keeps the exam open, while Exit, the cancel button, runs the normal
        // back navigation and leaves the screen.
        new SweetAlertDialog(OnlineExamActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(getResources().getString(R.string.txt_alert))
                .setContentText(getResources().getString(R.string.txt_will_miss_exam))
                .setConfirmText(getResources().getString(R.string.txt_continue))
                .setCancelText(getResources().getString(R.string.txt_exit))
                .setCancelClickListener(sDialog -> OnlineExamActivity.super.onBackPressed())
                .setConfirmClickListener(SweetAlertDialog::cancel)
                .showCancelButton(true).show();
    }

    private void displayFromUrl(Uri path, String url) {

        webview.getSettings().setJavaScriptEnabled(true);
        // The paper URL is passed to the Google Docs viewer as a query value, so it is URL-encoded
        // first to keep its own query characters from splitting the outer query.
        webview.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url));
        webview.getSettings().setLoadWithOverviewMode(true);

        // The client is set after loadUrl; the progress dialog is dismissed only when a page
        // finishes loading here, so a load that never finishes keeps the dialog showing.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The login time is taken from the device clock only when the exam start has not
                // already set it, so reloads from the refresh button keep it.
                Date currentTime = Calendar.getInstance().getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                if (examLoginTime.isEmpty()) examLoginTime = formatter.format(currentTime);
                mAppLoadingDialog.dismissSweetAlertProgress();
            }
        });

        if (answerSheetList == null || answerSheetList.isEmpty()) loadOmrSheet();
    }

    @Override
    public void selectedOption(int position, int option) {
        // The fragment reports a zero-based option, which is stored one-based: option 0 is saved
        // as "1" and option 3 as "4".
        answerSheetList.get(position).setOption(String.valueOf(option + 1));
        System.out.println("OnlineExamActivity.selectedOption");
    }

    @Override
    public void clearedOption(int position) {
        System.out.println("OnlineExamActivity.clearedOption");
        // "0" is stored for a cleared answer, a value that selectedOption never writes because it
        // always adds one.
        answerSheetList.get(position).setOption(String.valueOf(0));
    }

    @Override
    public String getAnswerSubmitId() {
        // The fragment receives the id from the startExam reply through this callback, rather than
        // through the arguments Bundle.
        return answerSubmitId;
    }
}
