/*
 * Supplies a teacher's SMS screen with its list of divisions; the rest of the sending screen comes
 * from AdminActivity, and this class sets only the layout, title, division list and Back target.
 * LoadDivisions sends the organisation id and the logged-in user's StudId to
 * androiddistinctcourse.php in the background and passes the names it reads to setClasses.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Teacher's "Send SMS": an SMS to the parents of one of the teacher's divisions (read from the
 * server as TeacherGallery does); the students come from Details_Table, which the teacher
 * dashboard fills. Opened only when the school allows teachers to send SMS.
 */
public class SmsActivity extends AdminActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_teacher_send_sms);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_teacher_sms;
    }

    @Override
    protected void loadClasses() {
        // The divisions arrive asynchronously; setClasses is called only once LoadDivisions
        // finishes.
        new LoadDivisions().execute();
    }

    private class LoadDivisions extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", schoolDetails.getString("orgid", "")));
            // The logged-in user's id is kept under StudId in userdetails and is sent here as
            // userid.
            params.add(new BasicNameValuePair("userid", userDetails.getString("StudId", "")));
            return new ReadFromServer().makeServiceCall(schoolDetails.getString("servername", "")
                    + "/parentlogin/AdministrativeTools/androiddistinctcourse.php", 2, params);
        }

        @Override
        protected void onPostExecute(String json) {
            List<String> divisions = new ArrayList<>();
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    // Each object's subject field is taken as one division name, kept in server
                    // order.
                    for (int i = 0; i < array.length(); i++) divisions.add(array.getJSONObject(i).getString("subject"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Called on a null reply or parse error too, then with an empty or partial list.
            setClasses(divisions);
        }
    }

    @Override
    protected Intent backIntent() {
        // Back leads to the teacher dashboard.
        return new Intent(this, TeacherActivity.class);
    }
}
