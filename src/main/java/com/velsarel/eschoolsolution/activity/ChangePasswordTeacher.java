/*
 * Lets a teacher set a new password: it checks the two entries and network access, then sends the
 * org id, new password and user id to the school server on a background task. onCreate reads the
 * theme and ids from preferences. The reset click handler copies the entries into pass1 and pass2,
 * and ChangePass reads them from there. The server reply is held in the json field and checked on
 * the UI thread. On success the new password is written to both preference files. Back and up
 * navigation both reopen TeacherActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChangePasswordTeacher extends TeacherDrawer {
    /**
     * orgId, teacherId and serverName are filled at the end of onCreate and read by ChangePass
     * when it builds the request; teacherId comes from the StudId key of userdetails.
     */
    private String orgId;
    private String teacherId;
    private String serverName;
    private EditText etNewPass, etConfirmPass;
    /**
     * Set by the reset click handler just before ChangePass starts; pass1 is the value sent to the
     * server and, on success, the one saved to preferences.
     */
    private String pass1, pass2;
    Intent intent;
    Context context;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        SharedPreferences sh = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String temp = sh.getString("Color", "");
        // The Color preference must hold a decimal integer; the same number picks the button
        // colour below and is passed to teachertheme before the layout is inflated.
        int theme = Integer.parseInt(temp);
        teachertheme(theme);

        setContentView(R.layout.activity_chnage_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // Navigating up finishes this screen and starts TeacherActivity anew rather than popping
        // back, matching onBackPressed.
        toolbar.setNavigationOnClickListener(v -> {
            intent = new Intent(ChangePasswordTeacher.this, TeacherActivity.class);
            finish();
            startActivity(intent);
        });

        SharedPreferences prefs = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        etNewPass = findViewById(R.id.pass1);
        etConfirmPass = findViewById(R.id.pass2);
        Button reset = findViewById(R.id.reset);

        // Theme numbers 1-4 and 6-11 map to their own colour; any other value, such as 5, 0 or 12,
        // falls to default and gets themepack5.
        switch (theme) {

            case 1:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                break;

            case 3:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 6:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;

            default:
                reset.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
        }

        reset.setOnClickListener(v -> {
            pass1 = etNewPass.getText().toString();
            pass2 = etConfirmPass.getText().toString();
            // Checks run in order and stop at the first failure: empty new password, empty
            // confirmation, mismatch, then connectivity; for example entries abc and abd pass the
            // first two checks and show the mismatch dialog without any network call.
            if (pass1.length() == 0) {

                Animation shake = AnimationUtils.loadAnimation(ChangePasswordTeacher.this, R.anim.shake);
                etNewPass.setError("Password Missing");
                etNewPass.startAnimation(shake);
            } else if (pass2.length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(ChangePasswordTeacher.this, R.anim.shake);

                etConfirmPass.setError("Password Missing");
                etConfirmPass.startAnimation(shake);
            } else if (!pass1.equals(pass2)) {

                new SweetAlertDialog(ChangePasswordTeacher.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Password Mismatching...!")
                        .show();
            } else if (CommonFunctionCalls.isInternet(context)) {
                // Reached only when both entries are non-empty and equal, so pass1 holds the
                // confirmed password the task will send.
                new ChangePass().execute();
            } else {
                new SweetAlertDialog(ChangePasswordTeacher.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Valid network connection required..!")
                        .show();
            }
        });

        // Read after the listener is set but still inside onCreate, so they are in place before
        // any click can start the task.
        orgId = sh.getString("orgid", "");
        serverName = sh.getString("servername", "");
        teacherId = prefs.getString("StudId", "");
    }


    /**
     * Replaces the default back behaviour: this screen is finished and TeacherActivity is started
     * anew, so back lands on the teacher home screen.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(ChangePasswordTeacher.this, TeacherActivity.class);
        finish();
        startActivity(intent);
    }

    /**
     * Runs in three steps: onPreExecute shows a progress dialog on the UI thread, doInBackground
     * sends the request off it, and onPostExecute dismisses the dialog and reports the outcome;
     * the reply travels through the json field rather than the return value, which is always null.
     */
    class ChangePass extends AsyncTask<String, String, String> {
        ProgressDialog pg;
        String json;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> urlParamteters = new ArrayList<NameValuePair>();
            urlParamteters.add(new BasicNameValuePair("orgid", orgId));
            urlParamteters.add(new BasicNameValuePair("newpwd", pass1));
            urlParamteters.add(new BasicNameValuePair("userid", teacherId));
            String url = serverName + "/parentlogin/AdministrativeTools/androidchangeteacherpwd.php";
            // The response, or null if makeServiceCall returns none, is kept in json for
            // onPostExecute; the call is made with mode argument 2.
            json = sh.makeServiceCall(url, 2, urlParamteters);
            Log.e("here", serverName + "/parentlogin/AdministrativeTools/androidchangeteacherpwd.php" + "?orgid=" + orgId + "&userid=" + teacherId);

            return null;
        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(ChangePasswordTeacher.this);
            pg.setTitle("Loading");
            pg.setMessage("Loading");
            pg.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            pg.dismiss();
            Log.e("get here", String.valueOf(json));
            if (json != null) {
                // Success is any reply containing the text success anywhere, so a body like
                // {"status":"success"} counts; every other non-null reply is reported as a
                // failure.
                if (json.contains("success")) {
                    SharedPreferences sh = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sh.edit();
                    // The new password is written to both userdetails (pass) and SchoolDetails
                    // (teacherpass), so later reads of either key see the changed value.
                    editor.putString("pass", pass1);
                    editor.apply();
                    getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE).edit().putString("teacherpass", pass1).apply();
                    new SweetAlertDialog(ChangePasswordTeacher.this, SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("Success!")
                            .setContentText("Your password has been successfully updated!")
                            .show();

                    // Clearing both fields after success means a second tap hits the
                    // empty-password check instead of resending.
                    etNewPass.setText("");
                    etConfirmPass.setText("");
                } else {
                    new SweetAlertDialog(ChangePasswordTeacher.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Failed!")
                            .setContentText("Unable to update the password!")
                            .show();
                }
            } else {
                // A null json means no response was received; the user sees the same failure
                // dialog as for a rejected change.
                Log.e("JSON Data", "Didn't receive any data from server!");
                new SweetAlertDialog(ChangePasswordTeacher.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Failed!")
                        .setContentText("Unable to update the password!")
                        .show();
            }
            super.onPostExecute(s);
        }
    }

}
