/*
 * Shows an online exam's answer sheet in a dialog and submits it to the school's server. onAttach
 * keeps the host context and listener, onCreate registers for clock broadcasts, and onViewCreated
 * reads the arguments and preferences before building the view. setTimeLeft compares the login
 * time with the test's current time against the allowed minutes, and a timeout leads to a submit
 * confirmation. confirmSubmit leads to submitAnswers, which posts the answered questions as JSON
 * and finishes the host activity once a response arrives. Option changes in the list are passed
 * through to the host activity.
 */
package com.velsarel.eschoolsolution.online_exam;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.online_exam.adapter.RvAnswerListAdapter;
import com.velsarel.eschoolsolution.online_exam.model.AnswerSheetModel;
import com.velsarel.eschoolsolution.online_exam.model.QuestionPaperResponseModel;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.InternetConnectivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The context, host listener, arguments and preference values are stored in fields during the
 * lifecycle callbacks and are read later by the click and network callbacks.
 */
public class OnlineExamAnswerDialogFragment extends DialogFragment implements View.OnClickListener {

    Context mContext;
    int colors;

    RecyclerView rvAnswerList;
    TextView tvExamName, tvExamTotalMarks, tvMarkPerQuest, tvNegMarkPerQuest, tvBackToQuestion, tvTimeLeft;
    Button btnSubmitAnswers;

    RvAnswerListAdapter adapter;

    ArrayList<AnswerSheetModel> answerSheetList;
    OnOptionSelectedFragmentListener optionListener;
    QuestionPaperResponseModel mTestDetails;
    String examLoginTime;
    boolean isTimeout;
    String studentDiv, servername, orgid;

    AppLoadingDialog mAppLoadingDialog;
    SweetAlertDialog mSweetAlertDialog;

    /**
     * Refreshes the time label when the device clock or timezone is changed by hand.
     */
    private final BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // TIME_TICK broadcasts from the shared filter also arrive here but fail this check, so
            // the once-a-minute tick does not refresh the label.
            if (action.equals(Intent.ACTION_TIME_CHANGED) || action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                getActivity().runOnUiThread(()->{
                    // Before initView has run, tvTimeLeft is still null, so broadcasts that arrive
                    // earlier are skipped.
                    if (tvTimeLeft != null)
                        setTimeLeft();
                });
            }
        }
    };

    /**
     * Static, so every instance registers with the same filter, which is built once when the class
     * loads.
     */
    static IntentFilter intentFilter;

    static {
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in onAttach, which runs before onCreate. The receiver stays registered
        // until the matching unregister in onDestroy.
        mContext.registerReceiver(mTimeChangedReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mTimeChangedReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Window features must be requested before the dialog's content view is set, which
            // happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return inflater.inflate(R.layout.content_online_exam_answer_sheet, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the list and test details stay null and isTimeout stays false.
        // initView guards against both null values.
        if (getArguments() != null) {
            answerSheetList = getArguments().getParcelableArrayList("ANSWER_LIST");
            mTestDetails = getArguments().getParcelable("TEST_DETAILS");
            examLoginTime = getArguments().getString("ExamLogInTime");
            isTimeout = getArguments().getBoolean("isTimeout");
        }

        SharedPreferences sharedPreferences = mContext.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences userDetailsPreference = mContext.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        studentDiv = userDetailsPreference.getString("Division", "");

        // The parsed number only chooses the submit button's background in initItemColor.
        int theme_color = Integer.parseInt(sharedPreferences.getString("Color", ""));

        servername = sharedPreferences.getString("servername", "");
        orgid = sharedPreferences.getString("orgid", "");

        initView(view);
        initItemColor(theme_color);

        // When the host opens the sheet because time ran out, the confirmation is shown at once
        // and has no cancel button.
        if (isTimeout) {
            confirmSubmit(false);
        }
    }

    /**
     * Values of 12 and above keep the layout's own background. Below 12, 2 selects theme two and
     * every other value selects theme five, so 7 gives theme five.
     */
    private void initItemColor(int theme_color) {
        if (theme_color < 12) {
            if (theme_color == 2) {
                btnSubmitAnswers.setBackground(mContext.getResources().getDrawable(R.drawable.bkg_rect_curve_theme_two));
            } else {
                btnSubmitAnswers.setBackground(mContext.getResources().getDrawable(R.drawable.bkg_rect_curve_theme_five));
            }
        }
    }

    private void initView(View view) {

        mAppLoadingDialog = new AppLoadingDialog(mContext);

        btnSubmitAnswers = view.findViewById(R.id.btnSubmitAnswers);
        btnSubmitAnswers.setOnClickListener(this);

        tvExamName = view.findViewById(R.id.tvExamName);
        tvExamTotalMarks = view.findViewById(R.id.tvExamTotalMarks);
        tvMarkPerQuest = view.findViewById(R.id.tvMarkPerQuest);
        tvNegMarkPerQuest = view.findViewById(R.id.tvNegMarkPerQuest);
        tvBackToQuestion = view.findViewById(R.id.tvBackToQuestion);
        tvTimeLeft = view.findViewById(R.id.tvTimeLeft);

        rvAnswerList = view.findViewById(R.id.rvAnswerList);
        rvAnswerList.setLayoutManager(new LinearLayoutManager(mContext));

        // If there are no test details, this stays 0 and the adapter is given zero options.
        int totalNoOfOptions = 0;
        if (mTestDetails != null) {
            tvExamName.setText(mTestDetails.getExamname());

            tvExamTotalMarks.setText(mTestDetails.getTotalmarks());

            tvMarkPerQuest.setText(mTestDetails.getMarkperquestion());
            tvNegMarkPerQuest.setText(mTestDetails.getWrongquestion());
            totalNoOfOptions = Integer.parseInt(mTestDetails.getNoofoptions());
        }

        if (answerSheetList != null) {
            // colors is never assigned in this class, so the adapter receives its default value of
            // 0. The listener forwards option changes to the host.
            adapter = new RvAnswerListAdapter(mContext, colors, answerSheetList, listener, totalNoOfOptions);
            rvAnswerList.setAdapter(adapter);
        }

        tvBackToQuestion.setOnClickListener(this);
        // Called last, because setTimeLeft writes to tvTimeLeft and needs it bound.
        setTimeLeft();
    }

    private void setTimeLeft() {
        String timeLeft = getTimeLeft();
        // "0" is the value getTimeLeft returns when no minutes remain. Any other value is shown as
        // the number of minutes left.
        if (!timeLeft.equals("0")) {
            tvTimeLeft.setText(getTimeLeft());
        } else {
            mSweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE);
            mSweetAlertDialog.setTitleText(mContext.getResources().getString(R.string.txt_timeout));
            mSweetAlertDialog.setContentText(mContext.getResources().getString(R.string.txt_timeout_content));
            mSweetAlertDialog.setConfirmText(mContext.getResources().getString(R.string.ok));
            // The timeout alert's only action leads to a submit confirmation that cannot be
            // cancelled.
            mSweetAlertDialog.setConfirmClickListener(sweetAlertDialog -> {
                confirmSubmit(false);
            });
            mSweetAlertDialog.show();
        }
    }

    /**
     * Returns the allowed minutes minus the elapsed minutes. For example, login 10:00:00, current
     * time 10:25:30 and time "60" give an elapsed 25 minutes and a result of "35".
     */
    private String getTimeLeft() {
        String timeLength = null;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = format.parse(examLoginTime);
            date2 = format.parse(mTestDetails.getCurrentDateTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Calculate difference in milliseconds
        long diff = date2.getTime() - date1.getTime();

        // The whole elapsed time is counted in minutes
        long minutes = 0;
        // A current time at or before the login time counts as zero minutes elapsed.
        if (diff > 0) {
            minutes = diff / (1000 * 60);
        }

        // getTime is a count of minutes.
        long timeDiff = Long.parseLong(mTestDetails.getTime()) - minutes;
        // For example, an allowed time of 60 with 75 minutes elapsed gives -15, which is reported
        // as "0".
        if (timeDiff > 0) {
            timeLength = String.valueOf(timeDiff);
        } else {
            timeLength = "0";
        }
        return timeLength;
    }

    /*
     *
     * CALLBACKS
     *
     * */

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept for onCreate, onDestroy and the dialogs, which all use it after attachment.
        mContext = context;
        // The listener is set only if the host implements the interface. Otherwise it stays null.
        if (context instanceof OnOptionSelectedFragmentListener) {
            optionListener = (OnOptionSelectedFragmentListener) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The dialog's window exists by onStart, so this sizing replaces the default dialog
            // width with the full screen width.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the adapter's callbacks find a null listener and are dropped.
        optionListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmitAnswers:
                // true marks a submission by the student, so the confirmation offers a cancel
                // button.
                confirmSubmit(true);
                break;
            case R.id.tvBackToQuestion:
                if (getDialog() != null) {
                    // Only closes the sheet. The student can go back to the questions without
                    // submitting.
                    getDialog().dismiss();
                }
                break;
        }
    }

    /*
     *
     * SUBMIT AN ANSWER SHEET
     *
     * */

    private void confirmSubmit(boolean b) {
        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE);
        sweetAlertDialog.setTitleText(getResources().getString(R.string.txt_submit));
        sweetAlertDialog.setContentText(getResources().getString(R.string.txt_submit_confirm));
        sweetAlertDialog.setConfirmText(getResources().getString(R.string.yes));
        sweetAlertDialog.setCancelText(getResources().getString(R.string.no));
        sweetAlertDialog.setCancelClickListener(SweetAlertDialog::cancel);

        sweetAlertDialog.setConfirmClickListener(sweetAlertDialog1 -> {
            submitAnswers(b);
        });

        // The cancel text is always set, but the button is shown only for a student's own submit.
        // A timeout confirmation offers only "yes".
        if (b)
            sweetAlertDialog.showCancelButton(true);
        sweetAlertDialog.show();
    }

    private void submitAnswers(boolean b) {

        // Closes the timeout alert if it is still open, so it does not remain behind the progress
        // dialog.
        if (mSweetAlertDialog != null && mSweetAlertDialog.isShowing())
            mSweetAlertDialog.dismiss();

        mAppLoadingDialog.showSweetAlertProgress(mContext.getResources().getString(R.string.loading));

        // Tells the server whether the student pressed submit ("clicksubmit") or the sheet was
        // sent on timeout ("redirect").
        String status = b ? "clicksubmit" : "redirect";

        if (InternetConnectivity.isInternetAvailable(mContext)) {
            // The instance is not kept. It is built with the school's server as base URL before
            // the static getmApis() is read.
            new ApiClient(servername + "/", false);
            ApiClient.getmApis().
                    submitOnlineExam(
                            orgid,
                            Global.studentId,
                            Global.sectionId,
                            mTestDetails.getNoquestions(),
                            mTestDetails.getQid(),
                            mTestDetails.getTeacherid(),
                            getAnswerJson(),
                            examLoginTime,
                            status,
                            optionListener.getAnswerSubmitId(),
                            mTestDetails.getTime(),
                            mTestDetails.getMarkperquestion(),
                            mTestDetails.getWrongquestion(),
                            mTestDetails.getTotalmarks(),
                            studentDiv)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            System.out.println("OnlineExamAnswerDialogFragment.onResponse");
                            mAppLoadingDialog.dismissSweetAlertProgress();
                            // Retrofit calls onResponse for HTTP error codes as well, so any reply
                            // from the server finishes the exam activity.
                            if (getActivity() != null) getActivity().finish();
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            System.out.println("OnlineExamAnswerDialogFragment.onFailure");
                            // On a network failure the progress is closed and an alert is shown.
                            // The sheet stays open, so submit can be pressed again.
                            mAppLoadingDialog.dismissSweetAlertProgress();
                            AppLoadingDialog failureDialog = new AppLoadingDialog(mContext);
                            failureDialog.showSimpleAlertDialog(mContext.getResources().getString(R.string.txt_alert), mContext.getResources().getString(R.string.txt_no_internet), mContext.getResources().getString(R.string.ok));
                        }
                    });
        } else {
            mAppLoadingDialog.dismissSweetAlertProgress();
            AppLoadingDialog appLoadingDialog = new AppLoadingDialog(mContext);
            appLoadingDialog.showSimpleAlertDialog(getResources().getString(R.string.txt_alert), getResources().getString(R.string.txt_no_internet), getResources().getString(R.string.ok));
        }
    }

    /**
     * Builds a JSON array of qno/ans pairs from the answer list and skips entries whose option is
     * "0". For example, questions 1, 2 and 3 with options "2", "0" and "1" give two objects, one
     * for qno 1 with ans "2" and one for qno 3 with ans "1". An empty list gives "[]".
     */
    private String getAnswerJson() {
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < answerSheetList.size(); i++) {
            if (!answerSheetList.get(i).getOption().equals("0")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("qno", answerSheetList.get(i).getQno());
                    jsonObject.put("ans", answerSheetList.get(i).getOption());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /*
     *
     * INTERFACES
     *
     * */

    public interface OnOptionSelectedFragmentListener {
        /**
         * Implemented by the host activity. The two option methods receive the changes made in the
         * answer list, and getAnswerSubmitId supplies the id sent with the submission.
         */
        void selectedOption(int questionNo, int selectedOptionNo);

        void clearedOption(int questionNo);

        String getAnswerSubmitId();
    }

    /**
     * Built when the field is initialised, so it already exists when initView passes it to the
     * adapter. Each event is forwarded to the host only while it is attached.
     */
    RvAnswerListAdapter.OnOptionSelectedListener listener = new RvAnswerListAdapter.OnOptionSelectedListener() {
        @Override
        public void selectedOption(int questionNo, int selectedOptionNo) {
            System.out.println("OnlineExamActivity.selectedOption");
            if (optionListener != null)
                optionListener.selectedOption(questionNo, selectedOptionNo);
        }

        @Override
        public void clearedOption(int questionNo) {
            if (optionListener != null)
                optionListener.clearedOption(questionNo);
        }
    };
}
