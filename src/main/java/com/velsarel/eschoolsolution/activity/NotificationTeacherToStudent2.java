/*
 * Lets a teacher pick a division, pick students in it and send them a push notification through
 * the school's server. onCreate reads stored school and user settings, then ClsFillDiv fetches the
 * teacher's divisions. Choosing a division and pressing Proceed runs Loadstudents, which fills
 * index-aligned lists of names, admission numbers and per-student values. The student dialog
 * writes the chosen names, comma-joined, into tvStudSelect; the send button maps each name back to
 * its value and posts them with the message through SendNotificationCls. All three AsyncTasks
 * write their server reply into the shared json field, and a successful send resets both selectors
 * and the message box.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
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

public class NotificationTeacherToStudent2 extends TeacherDrawer {
    Context context;
    /**
     * students and studentIds hold the current dialog selection and stay parallel because they are
     * added to and removed from at the same index. studentName, studentAdminId, studentIdsNotClear
     * and values1 are rebuilt by Loadstudents with one entry per student, in server order.
     */
    private final ArrayList<String> students = new ArrayList<>(), studentIds = new ArrayList<>(), studentIdsNotClear = new ArrayList<>(),
            divisionArray = new ArrayList<>(), studentArray1 = new ArrayList<>(), studentName = new ArrayList<>(), studentAdminId = new ArrayList<>(),
            values1 = new ArrayList<>(), selUsername = new ArrayList<>(), selPassword = new ArrayList<>();
    /**
     * Position of a student name in studentIdsNotClear, used to read the matching entry of
     * values1.
     */
    private int myIndex = 0;
    private SharedPreferences schoolDetails;
    /**
     * json is the latest server reply from whichever task ran last; student is the comma-joined
     * list of names shown after the student dialog.
     */
    private String orgId = "", json = "", serverName = "", notiUrl = "", teacherName = "", teacherId = "", student = "", division = "";
    /**
     * Comma-joined values1 entries of the chosen students, sent as the studentId parameter.
     */
    private String usernamewithpassword = "";
    SharedPreferences userDetails;
    private TextView tvDivSelect, tvStudSelect;
    private FancyButton sendNotification;
    private EditText notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgId = schoolDetails.getString("orgid", "");
        // The Color setting is parsed as an int, and the theme is applied before setContentView so
        // the inflated views pick it up.
        CommonFunctionCalls.setThemeApp(this,
                Integer.parseInt(schoolDetails.getString("Color", "")));
        setContentView(R.layout.activity_teachertostudentnotification);
        context = NotificationTeacherToStudent2.this;
        // Views must be bound before the listeners below use them. The preferences must be read
        // before loadDiv, because ClsFillDiv needs serverName and teacherId.
        initIdsClass();
        initToolbar();
        initSharedPreference();
        loadDiv();

        tvDivSelect.setOnClickListener(view ->
        {
            // An empty list means the division fetch returned nothing usable; OK retries the
            // fetch.
            if (divisionArray.isEmpty()) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NotificationTeacherToStudent2.this);
                alertDialogBuilder.setTitle("Warning..!");
                alertDialogBuilder.setMessage("No division found");
                alertDialogBuilder.setIcon(R.drawable.ic_warning_black_24dp);
                alertDialogBuilder.setPositiveButton("Ok", (dialog, which) ->
                {
                    dialog.dismiss();
                    loadDiv();
                });
                alertDialogBuilder.show();

            } else
                {
                String[] divArray = divisionArray.toArray(new String[0]);
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NotificationTeacherToStudent2.this);
                builder.setTitle("Select Division ")
                        .setSingleChoiceItems(divArray, -1, (dialog, which) -> {
                            division = "";
                            division=divArray[which];

                        });
                builder.setPositiveButton("Proceed", (dialog, which) ->
                {
                    if (CommonFunctionCalls.isInternet(context))
                    {
                        // The student label is reset because any earlier student choice belonged
                        // to the previous division.
                        loadSTud();
                        tvDivSelect.setText(division);
                        tvStudSelect.setText("Select Students");
                    } else
                        {
                        CommonFunctionCalls.networkError(NotificationTeacherToStudent2.this);
                    }
                });

                builder.setNegativeButton("cancel", (dialog, which) ->
                        dialog.dismiss());
                builder.show();


            }
        });
        tvStudSelect.setOnClickListener(view -> {


            // studentName is empty until a division's students have loaded, or when the reply
            // listed no students.
            if (studentName.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(NotificationTeacherToStudent2.this);
                builder.setTitle("Warning..!");
                builder.setMessage("No Students Found.");
                builder.setIcon(R.drawable.ic_warning_black_24dp);
                builder.setPositiveButton("Ok", (dialog, which) ->
                        dialog.dismiss());
                builder.show();

            } else
                {
                // The dialog opens with no item checked (null checked array), so the selection
                // lists and joined values are cleared to match it.
                students.clear();
                studentIds.clear();
                selUsername.clear();
                selPassword.clear();
                usernamewithpassword = "";
                String[] studentNameArray = studentName.toArray(new String[0]);
                String[] studentAdmnoArray = studentAdminId.toArray(new String[0]);


                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(NotificationTeacherToStudent2.this);
                builder.setTitle("Select Students from" + studentName.size())
                        .setMultiChoiceItems(studentNameArray, null, (dialog, which, isChecked) -> {
                            // Checking appends the name and admission number at the same position
                            // in both lists; unchecking removes the entries whose name matches.
                            if (isChecked)
                            {
                                students.add(studentNameArray[which]);
                                studentIds.add(studentAdmnoArray[which]);

                            } else
                                {
                                for (int i = 0; i < students.size(); i++)
                                {
                                    if (students.get(i).equals(studentNameArray[which]))
                                    {
                                        students.remove(i);
                                        studentIds.remove(i);

                                    }
                                }
                            }
                            // After each toggle the label text is rebuilt from scratch; e.g.
                            // checking Asha then Ravi gives "Asha,Ravi".
                            student = "";
                            usernamewithpassword = "";
                            for (int i = 0; i < students.size(); i++)
                            {

                                myIndex = studentIdsNotClear.indexOf(students.get(i));
                                if (student.length() == 0)
                                {
                                    student = students.get(i);
                                } else {
                                    student = String.format("%s,%s", student, students.get(i));
                                }

                            }


                        });

                // Proceed only copies the joined names to the label; the send button later reads
                // them back from there.
                builder.setPositiveButton("Proceed", (dialog, which) ->
                        tvStudSelect.setText(student));
                builder.setNegativeButton("cancel", (dialog, which) -> {

                });
                builder.show();


            }

        });

        sendNotification.setOnClickListener(view ->
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            // A label that still holds its placeholder, or is empty, means no students were
            // picked.
            if (!tvStudSelect.getText().toString().equals("Select Students") && !tvStudSelect.getText().toString().isEmpty())
            {
                usernamewithpassword = "";
                // Each name is looked up in studentIdsNotClear, and the same index in values1
                // gives the value to send. E.g. label "Asha,Ravi" with studentIdsNotClear [Ravi,
                // Asha] and values1 [v0, v1] gives "v1,v0".
                String[] selectedstudent = tvStudSelect.getText().toString().split(",");
                for (int i = 0; i < selectedstudent.length; i++)
                {
                    myIndex = studentIdsNotClear.indexOf(selectedstudent[i]);
                    Log.e("selectedstudent[i]", selectedstudent[i]);
                    if (i == 0)
                    {
                        usernamewithpassword = values1.get(myIndex);
                    } else
                        {
                        usernamewithpassword = String.format("%s,%s", usernamewithpassword, values1.get(myIndex));
                    }

                }
                Log.e("usernamewithpassword", usernamewithpassword);
                new SendNotificationCls().execute();
            } else
                {
                androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(NotificationTeacherToStudent2.this);
                alertDialogBuilder.setTitle("Select Students");
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setMessage("Please select the students to send notification.");
                alertDialogBuilder.setPositiveButton("OK", (dialog, which) ->
                        dialog.cancel());
                alertDialogBuilder.show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back goes to TeacherActivity as a fresh start and closes this screen.
        Intent intent = new Intent(NotificationTeacherToStudent2.this, TeacherActivity.class);
        finish();
        startActivity(intent);
    }

    private void loadDiv() {
        // Without connectivity only the network-error helper runs, and divisionArray keeps its
        // current contents.
        if (CommonFunctionCalls.isInternet(context)) {
            new ClsFillDiv().execute();
        } else {
            CommonFunctionCalls.networkError(NotificationTeacherToStudent2.this);
        }
    }

    /**
     * Fetches the teacher's divisions by orgid and userid, and appends each reply object's
     * "subject" to divisionArray without clearing it first.
     */
    class ClsFillDiv extends AsyncTask<String, String, String> {
        ProgressDialog spDialog;

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("userid", teacherId));
            json = sh.makeServiceCall(serverName + "/parentlogin/AdministrativeTools/androiddistinctcourse.php", 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new ProgressDialog(NotificationTeacherToStudent2.this, 5);
            spDialog.setTitle(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.setCanceledOnTouchOutside(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            spDialog.dismiss();
            // A null reply is only logged. A reply that is not a JSON array is caught, and no
            // student load follows.
            if (json != null) {

                Log.e("Json", json);
                try {
                    JSONArray jarray = new JSONArray(json);
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jo = jarray.getJSONObject(i);
                        divisionArray.add(jo.getString("subject"));
                    }

                    // Starts Loadstudents right away. On the first load division is still empty,
                    // so that run only clears the student lists and sends no request.
                    new Loadstudents().execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(s);
        }
    }

    private void loadSTud() {
        if (CommonFunctionCalls.isInternet(context)) {
            new Loadstudents().execute();
        } else {
            CommonFunctionCalls.networkError(NotificationTeacherToStudent2.this);
        }
    }

    /**
     * Fetches the students of the chosen division. It clears all student lists first, so a new
     * division's students replace the old ones instead of being appended.
     */
    class Loadstudents extends AsyncTask<String, String, String> {
        ProgressDialog spDialog;

        @Override
        protected String doInBackground(String... strings) {
            studentArray1.clear();
            studentName.clear();
            studentAdminId.clear();
            values1.clear();
            studentIdsNotClear.clear();
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("cource", division));
            SharedPreferences userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
            // The teacher's id comes from the StudId key, the same key initSharedPreference reads
            // for teacherId.
            nameValuePairs.add(new BasicNameValuePair("userid", userdetails.getString("StudId", "")));
            // With no division chosen, json is set to null so onPostExecute only logs.
            if (!division.isEmpty())
            {
                json = sh.makeServiceCall(serverName + "/android/readallstudents.php", 2, nameValuePairs);
            } else {
                json = null;
            }

            return null;

        }

        @Override
        protected void onPreExecute()
        {
            spDialog = new ProgressDialog(NotificationTeacherToStudent2.this, 5);
            spDialog.setTitle(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.setCanceledOnTouchOutside(false);
            spDialog.show();
            super.onPreExecute();
        }


        @Override
        protected void onPostExecute(String s) {
            spDialog.dismiss();
            if (json != null)
            {
                try
                {
                    // Two passes: the first keeps each object's raw subject and its value, and the
                    // second splits each subject into admission number and name.
                    JSONArray jarray = new JSONArray(json);
                    for (int i = 0; i < jarray.length(); i++)
                    {
                        JSONObject jo = jarray.getJSONObject(i);
                        String subject = jo.getString("subject");
                        studentArray1.add(subject);
                        String value1 = jo.getString("value");
                        values1.add(value1);

                    }
                    for (int i = 0; i < studentArray1.size(); i++)
                    {
                        // The subject holds an admission line, then a name line. E.g. "Admi.No
                        // :12\nName :Asha" yields admno "12" and name "Asha".
                        String[] strarray = studentArray1.get(i).split("\\n");
                        String name = strarray[1];
                        String admno = strarray[0];
                        name = name.replace("Name :", "");
                        admno = admno.replace("Admi.No :", "");
                        studentName.add(name);
                        studentAdminId.add(admno);
                        // The name also goes into studentIdsNotClear at the same index as its
                        // values1 entry, which is how the send step finds each student's value.
                        studentIdsNotClear.add(name);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }
    }

    /**
     * Posts the teacher's name as the title, the typed message and the comma-joined student values
     * to the notification server stored under NotyUrl.
     */
    class SendNotificationCls extends AsyncTask<String, String, String> {
        ProgressDialog spDialog;

        @Override
        protected String doInBackground(String... strings)
        {
            ReadFromServer rh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            String msg = notification.getText().toString();
            nameValuePairs.add(new BasicNameValuePair("title", teacherName));
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs.add(new BasicNameValuePair("studentId", usernamewithpassword));
            nameValuePairs.add(new BasicNameValuePair("notification", msg));
            nameValuePairs.add(new BasicNameValuePair("senderuser", "tostudent"));
            json = rh.makeServiceCall(notiUrl + "/gcm/sendnotifiationtostudent.php", 2, nameValuePairs);
            Log.e("sam: ", String.valueOf(json));
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new ProgressDialog(NotificationTeacherToStudent2.this, 5);
            spDialog.setTitle(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.setCanceledOnTouchOutside(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s)
        {
            spDialog.dismiss();
            // When the reply is null nothing is shown and the form keeps its values.
            if (json != null)
            {
                // matches with a plain pattern is true only when the whole reply equals "error".
                // Any other reply counts as success and clears the form.
                if (json.matches("error"))
                {
                    new SweetAlertDialog(NotificationTeacherToStudent2.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Error").setContentText("Server Error occur while upload please retry later").setConfirmText("ok")
                            .setConfirmClickListener(sDialog ->
                            {
                                sDialog.dismiss();
                            }).show();
                } else {
                    tvDivSelect.setText("Select Division");
                    tvStudSelect.setText("Select Students");
                    notification.setText("");
                }
                super.onPostExecute(s);
            }


        }
    }


    /**
     * The navigation arrow acts like back: it closes this screen and opens TeacherActivity.
     */
    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(view ->
        {
            Intent intent = new Intent(getApplicationContext(), TeacherActivity.class);
            finish();
            startActivity(intent);
        });
    }

    /**
     * Reads the server base URLs and the teacher's name and id. It also copies the SMS settings,
     * trimmed, into the static Global fields.
     */
    private void initSharedPreference() {
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgId = schoolDetails.getString("orgid", "");
        serverName = schoolDetails.getString("servername", "");
        notiUrl = schoolDetails.getString("NotyUrl", "");
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        teacherName = userDetails.getString("name", "");
        teacherId = userDetails.getString("StudId", "");

        SharedPreferences adminprefs = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
        Global.USERNAME = adminprefs.getString("userName", "").trim();
        Global.PASSWORD = adminprefs.getString("passWord", "").trim();
        Global.SENDERID = adminprefs.getString("senderName", "").trim();
        Global.PROVIDER = adminprefs.getString("provider", "").trim();
    }

    /**
     * Binds the four views that the listeners in onCreate use.
     */
    private void initIdsClass() {
        tvDivSelect = findViewById(R.id.divhw);
        tvStudSelect = findViewById(R.id.studhw);
        notification = findViewById(R.id.action_notification);
        sendNotification = findViewById(R.id.sendnotification);

    }

}
