/*
 * Lets a teacher choose divisions, then students within them, type a message and post it to a
 * notification endpoint. On start it reads school, teacher and SMS settings from shared
 * preferences, fetches the division names, and then fetches every student. Each student's
 * multi-line record is parsed into a TeachNotifyModelClass object. The division dialog narrows the
 * full student list to those in the chosen divisions, the TeachDialogFragmentNotify dialog reports
 * ticked students back through its listener, and the send button joins their tokens with commas
 * for SendNotification. Background tasks write the shared Json field and replace spDialog, and
 * their results are parsed in onPostExecute on the main thread.
 */
package com.velsarel.eschoolsolution.teacher_notification_package;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.TeacherActivity;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for the division, student and send views, and as the listener that
 * receives the student picks from TeachDialogFragmentNotify.
 */
public class TeachNotify2StudActivity extends TeacherDrawer implements TeachDialogFragmentNotify.OnDataReceieverListner, View.OnClickListener {
    /**
     * Every student parsed from the all-students response, in server order; loadStudents filters
     * from this list.
     */
    private final ArrayList<TeachNotifyModelClass> teachNotifyModelClassArrayList = new ArrayList<>();
    /**
     * Students whose division is among the chosen divisions; this is the list handed to the
     * student picker dialog.
     */
    private final ArrayList<TeachNotifyModelClass> selected_notiModelCls = new ArrayList<>();
    /**
     * Students the teacher ticked in the picker; these are the recipients, and sending requires at
     * least one.
     */
    private final ArrayList<TeachNotifyModelClass> checked_notiModelCls = new ArrayList<>();
    /**
     * Division names from the server, in response order; indexes match the checked-state array
     * mboolean.
     */
    private final ArrayList<String> divisionArray = new ArrayList<>();
    /**
     * Division names currently ticked, in tick order; a name is appended on tick and its first
     * occurrence is removed on untick.
     */
    private final ArrayList<String> selectedDivisionArray = new ArrayList<>();
    /**
     * The "value" field of each student record, kept index-aligned with studentDetaisFromJson so
     * entry i pairs with record i.
     */
    private final ArrayList<String> userPass = new ArrayList<>();
    // Holds the raw student details read from json
    private final ArrayList<String> studentDetaisFromJson = new ArrayList<>();

    // This class helps to read from server
    private final ReadFromServer rd = new ReadFromServer();
    /**
     * Set to this activity in onCreate so dialog lambdas can pass it to
     * CommonFunctionCalls.isInternet.
     */
    Context context;
    /**
     * Checked state for each entry of divisionArray, rebuilt after every division fetch and reused
     * so earlier ticks show again when the dialog reopens.
     */
    boolean[] mboolean;
    // used to pass intent
    private Intent intent;
    // json response read from online server
    private String Json = "";

    /**
     * Replaced by each init_pre_progress call, so dismiss only reaches the most recently shown
     * dialog.
     */
    private ProgressDialog spDialog;
    // Used to get organisation id
    private String orgid = "";
    //Used to get notification URL
    private String notiUrl;
    // Used to get server
    private String serverName = "";
    // Used to get teacherName
    private String teacherName = "";
    // Used to get teacherId
    private String teacherId = "";
    // view used for selct division of notification
    private TextView Tv_divSelect;
    // view used to get student name notification
    private TextView Tv_studSelect;
    // notification descriptin for sending to students
    private EditText notification;
    // Button used for sending notification
    private FancyButton sendNotification;
    // used to get student Password
    private String studentNamePassword = "";
    /**
     * Text typed into the notification field, captured on send and posted by SendNotification.
     */
    private String message;

    /**
     * Loop counter stored as a field so dialog lambdas and tasks can reuse it; any method that
     * loops with it overwrites its value.
     */
    private int i;
    /**
     * Receives the comma-split recipient string in SendNotification, where only its length is
     * logged.
     */
    String[] stringsajay;

    /**
     * Theme number from the stored preference; it drives both the app theme and the send button
     * colour.
     */
    int colors;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the theme colour before setContentView so the theme applies to the inflated
        // layout, then loads the divisions and wires the three click targets.
        super.onCreate(savedInstanceState);
        // get sharedPreferace
        context = this;
        SharedPreferences shared = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgid = shared.getString("orgid", "");
        String color = shared.getString("Color", "");
        // The stored "Color" string is parsed as an integer, so the preference must hold digits.
        colors = Integer.parseInt(color);
        CommonFunctionCalls.setThemeApp(this, colors);
        setContentView(R.layout.example_activity_layout);
        init_sharedPreference();
        init_ids_class();
        init_toolbar();

        loadDiv();

        Tv_divSelect.setOnClickListener(this);
        Tv_studSelect.setOnClickListener(this);
        sendNotification.setOnClickListener(this);

    }




    /**
     * Dispatches by view id: the student field opens the picker, the division field opens a
     * multi-choice dialog, and the send button checks the inputs and posts.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.students:
                if (selectedDivisionArray.size() > 0) {
                    // Detaching the listener stops repeated taps from opening several pickers;
                    // setCollectedDataProceed and setCollectedDataCancel attach it again.
                    Tv_studSelect.setOnClickListener(null);

                    multiSelectStudents();

                } else {

                    // An empty student list means the earlier fetch did not fill it, so the whole
                    // division-then-student load is retried.
                    if (teachNotifyModelClassArrayList.size() < 1)
                        loadDiv();
                    else {
                        // Detached here and re-attached at once by selectDivision, which shows the
                        // "no division" warning.
                        Tv_studSelect.setOnClickListener(null);
                        selectDivision();
                    }
                }
                break;
            case R.id.divhw:
                if (!divisionArray.isEmpty()) {
                    final String[] ss = divisionArray.toArray(new String[0]);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Select Division ");
                    // Passing mboolean keeps the dialog's ticks and selectedDivisionArray in step
                    // with each other across openings.
                    builder.setMultiChoiceItems(ss, mboolean, (dialog, which, isChecked) -> {
                        if (isChecked) {

                            selectedDivisionArray.add(ss[which]);
                            mboolean[which] = true;


                        } else {
                            // Only the first matching name is removed, which undoes the single add
                            // made when that item was ticked.
                            for (i = 0; i < selectedDivisionArray.size(); i++) {
                                if (selectedDivisionArray.get(i).equals(ss[which])) {
                                    selectedDivisionArray.remove(i);
                                    break;
                                }
                            }

                            mboolean[which] = false;


                        }

                    });

                    builder.setPositiveButton("Proceed", (dialog, which) -> {
                        if (CommonFunctionCalls.isInternet(context)) {
                            // Shows the list's toString form, for example "[5A, 6B]" for two
                            // ticked divisions.
                            Tv_divSelect.setText(selectedDivisionArray.toString());

                            Tv_studSelect.setText("Select Students");
                            // Earlier recipient picks may belong to divisions no longer chosen, so
                            // they are dropped before the student subset is rebuilt.
                            checked_notiModelCls.clear();
                            loadStudents();
                        } else {
                            CommonFunctionCalls.networkError(TeachNotify2StudActivity.this);
                        }
                    });
                    builder.setNegativeButton("cancel", (dialog, which) -> {
                        // Cancel clears every tick and the selection, then shows the warning whose
                        // OK reloads the divisions.
                        for (i = 0; i < divisionArray.size(); i++)
                            mboolean[i] = false;
                        selectedDivisionArray.clear();
                        no_divisionSelected();
                        dialog.dismiss();
                    });

                    builder.show();

                } else {
                    no_divisionSelected();
                }
                break;
            case R.id.sendnotification:
                // Sending needs at least one ticked student and a non-empty message; otherwise a
                // warning dialog is shown.
                if (checked_notiModelCls.size() >= 1) {
                    studentNamePassword = "";
                    message = notification.getText().toString();
                    if (message.equals(""))
                        writeMessage();
                    else {

                        // Joins each recipient's token with commas; for example, tokens "a1" and
                        // "b2" give "a1,b2", which is sent as studentId.
                        for (i = 0; i < checked_notiModelCls.size(); i++) {
                            if (studentNamePassword.equals("")) {
                                studentNamePassword = checked_notiModelCls.get(i).getUserNameNotificationPassword();
                            } else {
                                studentNamePassword = String.format("%s,%s", studentNamePassword, checked_notiModelCls.get(i).getUserNameNotificationPassword());
                            }
                        }
                        new SendNotification().execute();
                    }
                } else

                    no_StudentsSelected();
                break;
            default:
                break;
        }
    }


    /**
     * Starts TeacherActivity and finishes this screen instead of returning to whatever was below
     * it.
     */
    @Override
    public void onBackPressed() {

        intent = new Intent(TeachNotify2StudActivity.this, TeacherActivity.class);
        startActivity(intent);
        finish();
        super.onBackPressed();

    }


    /**
     * Reached when students are loaded but no division is ticked; it restores the student-field
     * listener and tells the user to pick a division.
     */
    private void selectDivision() {
        Tv_studSelect.setOnClickListener(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(TeachNotify2StudActivity.this);
        builder.setTitle(R.string.warning);
        builder.setMessage(R.string.no_division_found);
        builder.setPositiveButton("OK", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Starts the chained division and student fetch only when CommonFunctionCalls reports a
     * connection, otherwise shows its network error.
     */
    private void loadDiv() {

        if (CommonFunctionCalls.isInternet(context)) {
            new ClsFillDiv().execute();
        } else {
            CommonFunctionCalls.networkError(this);
        }
    }

    // to create toolbar
    private void init_toolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        // The navigation arrow finishes this screen and opens TeacherActivity, as the back key
        // does.
        toolbar.setNavigationOnClickListener(v -> {

            intent = new Intent(getApplicationContext(),
                    TeacherActivity.class);

            finish();
            startActivity(intent);
        });
    }

    // to get shared preference values
    private void init_sharedPreference() {
        // Reads the org id, server base URL and notification base URL; the fetch tasks append
        // fixed paths to these bases.
        SharedPreferences shared = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgid = shared.getString("orgid", "");
        serverName = shared.getString("servername", "");
        notiUrl = shared.getString("NotyUrl", "");
        SharedPreferences shared1 = getSharedPreferences("userdetails", MODE_PRIVATE);
        teacherName = shared1.getString("name", "");
        // This value is sent as userid in both fetch requests.
        teacherId = shared1.getString("StudId", "");

        SharedPreferences schoolPreference = getSharedPreferences("smssetting", MODE_PRIVATE);
        // SMS settings are trimmed and stored in Global's static fields, which are shared across
        // the app.
        Global.USERNAME = schoolPreference.getString("userName", "").trim();
        Global.PASSWORD = schoolPreference.getString("passWord", "").trim();
        Global.SENDERID = schoolPreference.getString("senderName", "").trim();
        Global.PROVIDER = schoolPreference.getString("provider", "").trim();

    }

    // to get and intialize ids of class
    private void init_ids_class() {
        Tv_divSelect = findViewById(R.id.divhw);
        Tv_studSelect = findViewById(R.id.students);
        notification = findViewById(R.id.action_notification);
        sendNotification = findViewById(R.id.sendnotification);
        initButtonTheme(colors);
    }

    /**
     * Colours the send button for theme numbers 1 to 11 with the matching themepack colour; any
     * other number leaves the button's default background.
     */
    private void initButtonTheme(int color) {

        if (color < 12) {
            switch (color) {
                case 1:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack1));

                    break;
                case 2:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack2));

                    break;
                case 3:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack3));
                    break;
                case 4:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack4));

                    break;
                case 5:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack5));

                    break;
                case 6:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack6));

                    break;
                case 7:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack7));

                    break;
                case 8:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack8));

                    break;
                case 9:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack9));

                    break;
                case 10:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack10));

                    break;
                case 11:
                    sendNotification.setBackgroundColor(getResources()
                            .getColor(R.color.themepack11));

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Shows a new modal progress dialog that taps and the back key cannot dismiss, and stores it
     * in spDialog for the caller to dismiss.
     */
    private void init_pre_progress() {
        spDialog = new ProgressDialog(TeachNotify2StudActivity.this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        spDialog.setTitle(getResources().getString(R.string.loading));
        spDialog.setCancelable(false);
        spDialog.setCanceledOnTouchOutside(false);
        spDialog.show();

    }

    /**
     * Its OK button retries loadDiv, so an empty or cancelled division choice leads to a fresh
     * fetch.
     */
    private void no_divisionSelected() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(TeachNotify2StudActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.warning));
        alertDialog.setMessage("No division found");
        alertDialog.setIcon(R.drawable.ic_warning_black_24dp);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            dialog.dismiss();

            loadDiv();
        });
        alertDialog.show();
    }

    /**
     * Runs a nested loop over the ticked divisions and all students, so results are grouped by
     * tick order, and a student appears once for each ticked name that equals their division.
     */
    private void loadStudents() {
        init_pre_progress();
        selected_notiModelCls.clear();
        for (i = 0; i < selectedDivisionArray.size(); i++) {
            for (int j = 0; j < teachNotifyModelClassArrayList.size(); j++) {
                if (teachNotifyModelClassArrayList.get(j).getDivision_notification().equals(selectedDivisionArray.get(i))) {
                    selected_notiModelCls.add(teachNotifyModelClassArrayList.get(j));
                }
            }
        }
        // The filter runs on the main thread, so the progress dialog opened above is dismissed
        // right after the loop.
        spDialog.dismiss();
    }

    /**
     * Passes selected_notiModelCls to the picker dialog, which reports back through
     * setCollectedDataProceed or setCollectedDataCancel.
     */
    private void multiSelectStudents() {

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        TeachDialogFragmentNotify dialog = new TeachDialogFragmentNotify(selected_notiModelCls, this);
        dialog.show(supportFragmentManager, "notificationFragmentTeacher");
    }

    /**
     * Keeps only items whose checkbox flag is set; for example, five items with two ticked give
     * "Students Selected(2)".
     */
    public void set_textView(ArrayList<TeachNotifyModelClass> selectedItems) {
        checked_notiModelCls.clear();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(i).isModecheckbox())
                checked_notiModelCls.add(selectedItems.get(i));
        }
        Tv_studSelect.setText("Students Selected(" + checked_notiModelCls.size() + ")");
    }

    @Override
    public void setCollectedDataProceed(ArrayList<TeachNotifyModelClass> check) {
        // Updates the recipients from the picker result, then re-attaches the listener removed
        // before the picker opened.
        set_textView(check);
        Tv_studSelect.setOnClickListener(this);
    }


    @Override
    public void setCollectedDataCancel(ArrayList<TeachNotifyModelClass> check) {
        Tv_studSelect.setOnClickListener(this);
        // Cancel still applies the picker's current ticks before showing the "no students"
        // warning.
        set_textView(check);
        no_StudentsSelected();
    }

    private void no_StudentsSelected() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(TeachNotify2StudActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.warning));
        alertDialog.setMessage(getResources().getString(R.string.no_stud_select));
        alertDialog.setIcon(R.drawable.ic_warning_black_24dp);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    private void writeMessage() {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(TeachNotify2StudActivity.this);
        alertDialog.setTitle(getResources().getString(R.string.warning));
        alertDialog.setMessage(getResources().getString(R.string.messageNotTyped));
        alertDialog.setIcon(R.drawable.ic_warning_black_24dp);
        alertDialog.setPositiveButton("Ok", (dialog, which) -> {
            // Sets an error on the message field so it is marked for input.
            notification.setError("");
            dialog.dismiss();
        });
        alertDialog.show();
    }


    /**
     * Fetches the division names, fills divisionArray and mboolean, and on a parsable response
     * starts LoadAllStudents.
     */
    class ClsFillDiv extends AsyncTask<String, String, String> {


        @Override
        protected void onPreExecute() {
            init_pre_progress();
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("userid", teacherId));
            Log.e("orgid ", orgid + "userid : " + teacherId);
            // getting JSON string from URL
            Json = rd.makeServiceCall(serverName + "/parentlogin/AdministrativeTools/androiddistinctcourse.php", 2, params);

            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            spDialog.dismiss();
            // A null response only logs; the division list keeps any earlier contents and the
            // student fetch does not start.
            if (Json != null) {
                Log.e("Json", Json);
                try {
                    JSONArray jArray = new JSONArray(Json);

                    divisionArray.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        divisionArray.add(json_data.getString("subject"));

                    }
                    // A fresh array sized to the new list, so ticks from an earlier load do not
                    // carry over to different indexes.
                    mboolean = new boolean[divisionArray.size()];

                    for (i = 0; i < divisionArray.size(); i++)
                        mboolean[i] = false;
                    // Chaining here makes the student request run only after the divisions are
                    // known; a JSON error skips it.
                    new LoadAllStudents().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {

                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(args);
        }
    }

    /**
     * Loads every student ("cource" set to "All") and turns each record into a
     * TeachNotifyModelClass.
     */
    class LoadAllStudents extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // setting progress bar
            init_pre_progress();
        }


        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("cource", "All"));
            params.add(new BasicNameValuePair("userid", teacherId));

            Log.e("orgid: ", orgid + "userid : " + teacherId);
            // getting JSON string from URL
            Json = rd.makeServiceCall(serverName + "/android/readallstudents.php", 2, params);

            Log.e("doInBackground: ", String.valueOf(Json));
            return null;
        }

        protected void onPostExecute(String args) {
            // Any parse failure, including a bad response or a record with fewer than four lines,
            // is caught here; students already added stay in the list.
            try {
                JSONArray jArray = new JSONArray(Json);

                studentDetaisFromJson.clear();
                userPass.clear();
                teachNotifyModelClassArrayList.clear();
                // First collects the raw records and their "value" fields, then parses the records
                // in a second pass, pairing record i with userPass entry i.
                for (i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);
                    studentDetaisFromJson.add(json_data.getString("subject"));
                    userPass.add(json_data.getString("value"));

                }
                for (i = 0; i < studentDetaisFromJson.size(); i++) {

                    String ajay = studentDetaisFromJson.get(i);
                    String[] array = ajay.split("\\n");
                    String a = array[0].replace("Admi.No :", "");
                    String b = array[1].replace("Name :", "");
                    String c = array[2].replace("Division :.", "");
                    // Drops the last character after the "Division :." prefix is removed; for
                    // example, "Division :.5A," becomes "5A". An empty remainder makes substring
                    // throw, and the catch below handles it.
                    c = c.substring(0, c.length() - 1);
                    String d = array[3].replace("Mobile :", "");
                    Log.e("a", a + " b: " + b + " c:" + c + " d: " + d);
                    teachNotifyModelClassArrayList.add(new TeachNotifyModelClass(a, b, c, d, userPass.get(i)));

                }

            } catch (Exception e) {

                e.printStackTrace();
            }
            // Dismissed whether or not parsing succeeded, so the loading dialog never stays up
            // after this task.
            spDialog.dismiss();
            super.onPostExecute(args);
        }
    }


    /**
     * The success dialog cannot be cancelled, and its OK restarts this activity, so divisions and
     * students are fetched again on a clean screen.
     */
    private void sendNotify() {
        AlertDialog.Builder builder = new AlertDialog.Builder(TeachNotify2StudActivity.this);
        builder.setMessage(getResources().getString(R.string.notySuceess));
        builder.setTitle(getResources().getString(R.string.success));
        builder.setPositiveButton("OK",
                (dialog, id) -> {

                    intent = new Intent(TeachNotify2StudActivity.this, TeachNotify2StudActivity.class);

                    startActivity(intent);
                    finish();

                    dialog.cancel();

                });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Posts the teacher name as title, the org id, the comma-joined recipients, the message and a
     * fixed "tostudent" sender type to the notification base URL.
     */
    class SendNotification extends AsyncTask<String, String, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            // setting progress bar
            init_pre_progress();
        }

        protected String doInBackground(String... args) {

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            params.add(new BasicNameValuePair("title", teacherName));
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("studentId", studentNamePassword));
            params.add(new BasicNameValuePair("notification", message));
            params.add(new BasicNameValuePair("senderuser", "tostudent"));
            stringsajay = new String[0];
            stringsajay = studentNamePassword.split(",");
            Log.e("doInBackground: ", String.valueOf(stringsajay.length));
            Log.d("doInBackground:nj ", notiUrl + "/gcm/sendnotifiationtostudent.php?title=" + teacherName + "&orgid=" + orgid + "&notification=" + message + "senderusertostudent");
            // getting JSON string from URL
            Json = rd.makeServiceCall(notiUrl + "/gcm/sendnotifiationtostudent.php", 2, params);

            return null;
        }

        protected void onPostExecute(String args) {
            spDialog.dismiss();
            if (Json != null) {
                // String.matches needs the whole response to match, so only a body of exactly
                // "error" counts as failure; any other non-null body is treated as success.
                if (Json.matches("error")) {

                    CommonFunctionCalls.networkError(TeachNotify2StudActivity.this);
                } else {
                    // On success it resets the labels, the message and the recipient lists before
                    // the success dialog restarts the screen.
                    Tv_divSelect.setText(getResources().getString(R.string.select_Division));
                    Tv_studSelect.setText(getResources().getString(R.string.select_Students));
                    notification.setText("");
                    studentNamePassword = "";
                    checked_notiModelCls.clear();
                    selected_notiModelCls.clear();
                    sendNotify();
                }
                super.onPostExecute(args);
            }

            super.onPostExecute(args);
        }
    }
}
