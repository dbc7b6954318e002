/*
 * Lets a teacher post homework for one of their divisions. On start, LoadDivisions fetches the
 * divisions into the spinner. The send button validates the form and starts SendHomework, which
 * posts the fields together with the orgid and userid pair from teacherParams. Both tasks report
 * back through onPostExecute, and the spinner stays empty until LoadDivisions finishes.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Teacher's "Homework to students": a homework (subject, heading, notes) for one of the teacher's
 * divisions, posted to the school server, where the students' homework list
 * (androidhomeworks.php) and the teacher's homework report read it.
 */
public class HomeworkToStudentActivity extends AppCompatActivity {
    private Spinner spDivision;
    private EditText etSubject, etHeading, etNotes;
    private SharedPreferences schoolDetails, userDetails;
    private SweetAlertDialog spDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_homework_to_student);
        Toolbar toolbar = findViewById(R.id.toolbar_homework_to_student);
        setSupportActionBar(toolbar);
        setTitle(R.string.txt_homework_to_students);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        spDivision = findViewById(R.id.sp_homework_division);
        etSubject = findViewById(R.id.et_homework_subject);
        etHeading = findViewById(R.id.et_homework_heading);
        etNotes = findViewById(R.id.et_homework_notes);
        Button btSend = findViewById(R.id.bt_homework_send);
        // Sending is blocked while the spinner has no selection, which holds until LoadDivisions
        // has filled it, or for good if it found no divisions. Subject and notes must be
        // non-blank; the heading may be empty.
        btSend.setOnClickListener(v -> {
            if (spDivision.getSelectedItem() == null) {
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.no_division_found));
            } else if (etSubject.getText().toString().trim().isEmpty() || etNotes.getText().toString().trim().isEmpty()) {
                alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.messageNotTyped));
            } else if (!CommonFunctionCalls.isInternet(this)) {
                CommonFunctionCalls.networkError(this);
            } else {
                new SendHomework().execute();
            }
        });
        new LoadDivisions().execute();
    }

    private void alert(int type, String text) {
        new SweetAlertDialog(this, type).setTitleText(text).setConfirmText(getString(R.string.ok)).show();
    }

    /**
     * Builds a new list on each call, so SendHomework can append its fields without touching
     * LoadDivisions' list. The user id comes from the StudId preference.
     */
    private List<NameValuePair> teacherParams() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("orgid", schoolDetails.getString("orgid", "")));
        params.add(new BasicNameValuePair("userid", userDetails.getString("StudId", "")));
        return params;
    }

    private class LoadDivisions extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            return new ReadFromServer().makeServiceCall(schoolDetails.getString("servername", "")
                    + "/parentlogin/AdministrativeTools/androiddistinctcourse.php", 2, teacherParams());
        }

        @Override
        protected void onPostExecute(String json) {
            // Each element's "subject" field becomes one division. A null reply gives an empty
            // spinner. If parsing fails partway, the divisions read so far are kept: three
            // elements with the third lacking "subject" leave two.
            List<String> divisions = new ArrayList<>();
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) divisions.add(array.getJSONObject(i).getString("subject"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(HomeworkToStudentActivity.this, android.R.layout.simple_spinner_item, divisions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Setting the adapter replaces any earlier list and selects the first division, if
            // there is one.
            spDivision.setAdapter(adapter);
        }
    }

    private class SendHomework extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // Stored in a field so onPostExecute can dismiss it, and not cancellable while the
            // upload runs.
            spDialog = new SweetAlertDialog(HomeworkToStudentActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.setTitleText(getString(R.string.sending));
            spDialog.setCancelable(false);
            spDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            // The fields are read when the task runs. The division is the spinner's current text,
            // and the notes are sent as datastring.
            List<NameValuePair> params = teacherParams();
            params.add(new BasicNameValuePair("teachername", userDetails.getString("name", "")));
            params.add(new BasicNameValuePair("division", spDivision.getSelectedItem().toString()));
            params.add(new BasicNameValuePair("subject", etSubject.getText().toString().trim()));
            params.add(new BasicNameValuePair("heading", etHeading.getText().toString().trim()));
            params.add(new BasicNameValuePair("datastring", etNotes.getText().toString().trim()));
            return new ReadFromServer().makeServiceCall(schoolDetails.getString("servername", "")
                    + "/parentlogin/AdministrativeTools2/androidhomeworkupload.php", 2, params);
        }

        @Override
        protected void onPostExecute(String json) {
            spDialog.dismiss();
            // Any reply containing "success" counts as sent, and only then is the form cleared, so
            // after a failure the teacher can retry without retyping.
            if (json != null && json.contains("success")) {
                etSubject.setText("");
                etHeading.setText("");
                etNotes.setText("");
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.txt_homework_sent));
            } else {
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.txt_homework_not_sent));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens TeacherActivity and closes this screen.
        startActivity(new Intent(this, TeacherActivity.class));
        finish();
    }
}
