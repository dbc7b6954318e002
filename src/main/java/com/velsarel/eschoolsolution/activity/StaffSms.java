/*
 * Fills the admin's SMS screen with teachers instead of classes. loadClasses hides the class
 * spinner and starts LoadStaff, which sends the organisation id to teachernotification.php in the
 * background. Its result rebuilds the inherited rows and mobiles lists side by side, so index i of
 * mobiles holds the number of the teacher shown in row i, and showRows then redraws them.
 */
package com.velsarel.eschoolsolution.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Admin's "Staff SMS": an SMS to the school's teachers, listed by the server's teacher list
 * (teachernotification.php, as the logins read it) with each teacher's mobile number.
 */
public class StaffSms extends AdminActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_staff_sms);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_staff_sms;
    }

    @Override
    protected void loadClasses() {
        // There is no class to choose when messaging staff, so the spinner is hidden.
        spClass.setVisibility(View.GONE);
        new LoadStaff().execute();
    }

    private class LoadStaff extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", schoolDetails.getString("orgid", "")));
            return new ReadFromServer().makeServiceCall(schoolDetails.getString("servername", "")
                    + "/android/teachernotification.php", 2, params);
        }

        @Override
        protected void onPostExecute(String json) {
            // Both lists are cleared together before refilling so their indexes stay matched.
            rows.clear();
            mobiles.clear();
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject teacher = array.getJSONObject(i);
                        // optString gives an empty string when mobile is absent, so such a teacher
                        // still gets a row with an empty number, while a missing name throws and
                        // ends the loop.
                        String mobile = teacher.optString("mobile");
                        rows.add(teacher.getString("name") + "\nMobile :" + mobile);
                        mobiles.add(mobile);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs after a failure as well, showing whatever rows were added.
            showRows();
        }
    }
}
