/*
 * Signs a user in against the school's server and routes them to the screen for their role.
 * onCreate reads the school settings from the SchoolDetails preferences and may start an automatic
 * sibling login from intent extras. On a button press it sends the typed credentials down one of
 * three paths: admin, principal or the general student/teacher endpoint. Successful admin and
 * general logins store the profile in the "userdetails" preferences, then pass through
 * updateNotification, which starts the teacher-list download and calls loginTo to pick the next
 * activity from userName. The principal path uses OkHttp and opens PrincipalMenu itself, while
 * startAnim and stopAnim share handler and runnable to animate and reset the button while a
 * request is pending.
 */
package com.velsarel.eschoolsolution.get_login_package;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.ForgetPassword;
import com.velsarel.eschoolsolution.activity.LoginAdminActivity;
import com.velsarel.eschoolsolution.activity.MainActivity;
import com.velsarel.eschoolsolution.activity.ParentLogin;
import com.velsarel.eschoolsolution.activity.StudentActivity;
import com.velsarel.eschoolsolution.activity.TeacherActivity;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.principal.PrincipalMenu;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityNew extends AppCompatActivity {
    private SharedPreferences schoolDetails;
    private Button btSubmitLogin;
    private TextView tvSchoolName, tvShowWebViewLogin, tvForgotPassLogin, tvCompanyTradeMark;
    private EditText etUserNameLogin, etPasswordLogin;
    Intent intent;
    /**
     * orgId is read in onCreate and is put into the request URLs; password holds the credentials
     * of the current attempt and is overwritten by each button press or sibling login.
     */
    String schoolName, orgId, password;
    SharedPreferences userDetails;
    Context context;
    /**
     * Shared text of the failed-login dialogs in the admin, general and principal paths.
     */
    String errorMessage = "User Name Or Password is Invalid";
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase database;
    String serverName;
    /**
     * Created lazily by getAdminDetails or getUserDetails; updateNotification and
     * insertDatabaseTeacher reuse it and rely on one of those having run first.
     */
    RequestQueue queue;
    /**
     * Doubles as the routing key for loginTo: "admin", "principal", "teacher" (set by
     * getUserDetails when ClassNo is teacher), or any other value.
     */
    String userName;


    /**
     * Both must equal "yes", with Global.logout being "no", for onCreate to log in automatically
     * with credentials passed in the intent.
     */
    String siblingsLogin, siblingsButton;
    /**
     * Shared by startAnim and stopAnim; startAnim replaces both on each call and stopAnim nulls
     * them after cancelling.
     */
    Handler handler;
    Runnable runnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_login_new);
        initIds();

        btSubmitLogin.setEnabled(true);
        schoolDetails = getSharedPreferences(getString(R.string.SchoolDetails), MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);

        siblingsLogin = schoolDetails.getString("siblingslogin", "");
        siblingsButton = schoolDetails.getString("siblingsloginbtn", "");

        Bundle bundleData = getIntent().getExtras();

        serverName = schoolDetails.getString("servername", "");
        schoolName = schoolDetails.getString(getString(R.string.SchoolName), "");
        orgId = schoolDetails.getString(getString(R.string.orgid), "");
        tvSchoolName.setText(schoolName);

        tvCompanyTradeMark.setText(Html.fromHtml(getString(R.string.e_school_solutions)));

        // Only the exact value "0" hides the forgot-password link; a missing key yields "" and
        // leaves it visible.
        if (schoolDetails.getString("forgotpwd", "").equals("0")) {
            tvForgotPassLogin.setVisibility(View.GONE);
        }

        String updateNotificationUrl = schoolDetails.getString("NotyUrl", "") + "gcm/updatekey.php?orgid=" +
                orgId + "&gcmkey=" + "tkn" + "&userid=" + userName + getString(R.string.amp_password_equals) + password;

        // matches takes a regular expression, but with the literal pattern "yes" it is true only
        // for exactly "yes".
        if (siblingsLogin.matches("yes") && siblingsButton.matches("yes") && Global.logout.matches("no")) {

            Log.e("onCreate: ", "0here edhi ); success if");

            // Without extras, userName and password keep their current values, which are null on a
            // fresh activity, so the check below starts no login.
            if (bundleData != null) {
                userName = bundleData.getString("siblingsloginid");
                password = bundleData.getString("siblingsloginpassword");
                Log.e("bd idd", String.valueOf(userName));
            }
            // When the values are null, putString with null removes the keys in SharedPreferences
            // instead of storing them.
            SharedPreferences.Editor editor = schoolDetails.edit();
            editor.putString("teacheruname", userName);
            editor.putString("teacherpass", password);
            editor.apply();

            // Login starts only when both values are non-null and non-empty; the button is
            // disabled first so a tap cannot start a second request meanwhile.
            if (userName != null && password != null && userName.length() != 0 && password.length() != 0) {
                btSubmitLogin.setEnabled(false);
                startAnim();
                getUserDetails(userName, password);
            }
        } else {
            Log.e("onCreate: ", "0here edhi )error else;");
        }
        // The button is disabled and the animation started before validation, so each failing path
        // below calls stopAnim to restore the label and re-enable it.
        btSubmitLogin.setOnClickListener(view -> {
            btSubmitLogin.setEnabled(false);
            startAnim();
            // The name is lower-cased with Locale.ROOT and trimmed, so " Admin " is matched as
            // "admin" below; the password is used exactly as typed.
            userName = etUserNameLogin.getText().toString().toLowerCase(Locale.ROOT).trim();
            password = etPasswordLogin.getText().toString();
            schoolDetails.edit().putString("teacheruname", userName).putString("teacherpass", password).apply();
            // An empty field shows a non-cancelable dialog whose OK button undoes the disabled
            // state and the animation started above.
            if (userName.equals("") || password.equals(""))

            {
                SweetAlertDialog pDialog = new SweetAlertDialog(context);
                pDialog.setTitle("Error");
                pDialog.setCancelable(false);
                pDialog.setContentText("Username and Password cannot be empty");
                pDialog.setConfirmButton("OK", sD -> {
                    sD.dismiss();
                    btSubmitLogin.setEnabled(true);
                    stopAnim();
                });
                pDialog.setCancelable(false);
                pDialog.show();
            } else {
                // The literal names "admin" and "principal" select their own endpoints and every
                // other name goes to the general login; each path checks connectivity first and,
                // when offline, shows the network error and stops the animation.
                if (userName.equals("admin")) {
                    if (CommonFunctionCalls.isInternet(context)) {
                        getAdminDetails(password);
                    } else {
                        CommonFunctionCalls.networkError(context);
                        stopAnim();
                    }
                } else if (userName.equals("principal")) {
                    if (CommonFunctionCalls.isInternet(context)) {
                        principalLogin(orgId, userName, password);
                    } else {
                        CommonFunctionCalls.networkError(context);
                        stopAnim();
                    }
                } else {
                    if (CommonFunctionCalls.isInternet(context)) {
                        getUserDetails(userName, password);
                    } else {
                        CommonFunctionCalls.networkError(context);
                        stopAnim();
                    }
                }
            }
        });

        tvForgotPassLogin.setOnClickListener(view -> {
            intent = new Intent(context, ForgetPassword.class);
            startActivity(intent);
        });

        tvShowWebViewLogin.setOnClickListener(view -> {
            intent = new Intent(context, ParentLogin.class);
            startActivity(intent);
        });

    }


    /**
     * Sends the password with the current userName to the admin login endpoint. An empty body
     * shows the error dialog. A JSON object with a non-empty username field stores the admin
     * profile with user "1" and removes any stored name, then registers the push token; that leads
     * through updateNotification to loginTo and LoginAdminActivity. A blank username shows a
     * toast, and unparsable JSON or a network error only stops the animation.
     */
    private void getAdminDetails(final String password) {
        if (queue == null) queue = Volley.newRequestQueue(context);
        String url = serverName + "/android/androidadminlogin.php?orgid=" + orgId + "&username=" + userName + getString(R.string.amp_password_equals) + Uri.encode(password);
        StringRequest stringReq = new StringRequest(com.android.volley.Request.Method.GET, url, response -> {
            if (response.equals("")) {

                SweetAlertDialog pDialog = new SweetAlertDialog(context);
                pDialog.setTitle(getString(R.string.error));
                pDialog.setCancelable(false);
                pDialog.setContentText(errorMessage);
                pDialog.setConfirmClickListener(dialog -> {
                    dialog.dismiss();
                    stopAnim();
                });
                pDialog.show();

            } else {
                try {
                    Log.e("Json", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // getString throws JSONException when the key is absent, which lands in the
                    // catch block rather than the toast branch.
                    if (!jsonObject.getString(getString(R.string.username_small)).isEmpty()) {

                        SharedPreferences.Editor userdata = userDetails.edit();
                        userdata.putString("Username", userName);
                        userdata.putString("pass", password);
                        userdata.putString("user", "1");
                        userdata.putString("unicode", "YES");
                        userdata.putString("device", "NO");
                        userdata.putString("StudId", jsonObject.getString("userid"));
                        userdata.remove("name");

                        userdata.apply();
                        SharedPreferences sharedPreferences = getSharedPreferences("tokn", MODE_PRIVATE);
                        // The push token comes from the "tokn" preferences; if none was stored, an
                        // empty token is sent.
                        String token = sharedPreferences.getString("tokn", "");

                        String updateNotificationUrl = schoolDetails.getString("NotyUrl", "") + "gcm/updatekey.php?orgid=" +
                                orgId + "&gcmkey=" + token + "&userid=" + userName + getString(R.string.amp_password_equals) + password;
                        updateNotification(updateNotificationUrl, "");

                    } else {
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                        stopAnim();
                    }
                } catch (JSONException e) {
                    stopAnim();
                    Log.e("getAdminDetails: ", response + "gjh");
                }
            }
        }, e -> {
            e.printStackTrace();
            stopAnim();
        }
        );
        queue.add(stringReq);
    }

    /**
     * Logs a student or teacher in through the general endpoint, URL-encoding both user name and
     * password. The response must be a JSON object carrying every key read below; a missing key
     * raises JSONException and shows the error dialog. A studID that is empty or the text "null"
     * counts as a failed login. On success the profile is stored, the ids are copied into Global,
     * the common web-view URL is built, and the token update continues the flow to loginTo.
     */
    private void getUserDetails(String userId, String password) {
        if (queue == null) queue = Volley.newRequestQueue(context);
        String url = serverName + "/androidlogin.php?orgid=" + orgId + "&username=" + Uri.encode(userId) + getString(R.string.amp_password_equals) + Uri.encode(password);
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, response -> {
            JSONObject json;
            try {
                Log.e("onPostExecute:sam ", "jsonObject.toString()");
                json = new JSONObject(response);
                String sectionId, division, admissionNo, classNo, course;
                sectionId = json.getString("SectionId");
                division = json.getString("Division");
                admissionNo = json.getString("AdmissionNo");
                course = json.getString("Course");
                String studentId = json.getString("studID");
                Log.d("studentId", studentId);
                classNo = json.getString("ClassNo");

                if (!studentId.isEmpty() && !studentId.equals("null")) {
                    SharedPreferences.Editor editor = userDetails.edit();
                    // Setting userName to "teacher" makes loginTo open TeacherActivity and stores
                    // user "4"; students keep their typed name, get user "2" and fall to loginTo's
                    // default branch.
                    if (classNo.matches("teacher")) {
                        userName = "teacher";
                        editor.putString("user", "4");
                    } else {
                        editor.putString("user", "2");
                    }
                    editor.putString("Username", json.getString(getString(R.string.username_small)));
                    editor.putString("pass", json.getString("password"));
                    editor.putString("SecId", sectionId);
                    editor.putString("StudId", json.getString("studID"));
                    editor.putString("name", json.getString("name"));
                    editor.putString("ClassNo", classNo);
                    editor.putString("AdmissionNo", admissionNo);
                    editor.putString("Course", course);
                    editor.putString("Division", division);
                    editor.putString("GName", json.getString("GName"));
                    editor.putString("Gmobile", json.getString("mobile"));
                    editor.putString("studentImg", json.getString("imageurl"));
                    editor.apply();

                    SharedPreferences sharedPreferences = getSharedPreferences("tokn", MODE_PRIVATE);
                    Global.studentDiv = division;
                    Global.studentId = studentId;
                    Global.sectionId = sectionId;

                    // Runs before the token request is queued, so commonWebViewUrl is already
                    // stored when loginTo runs.
                    createUserDetailsCommonUrl(studentId, sectionId, admissionNo, division, course);

                    String token = sharedPreferences.getString("tokn", "");

                    String updateNotificationUrl = schoolDetails.getString("NotyUrl", "") + "gcm/updatekey.php?orgid=" + orgId + "&gcmkey=" +
                            token + "&userid=" + userId + getString(R.string.amp_password_equals) + password;
                    updateNotification(updateNotificationUrl, "principal");

                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context);
                    pDialog.setTitle(getString(R.string.error));
                    pDialog.setContentText(errorMessage);
                    pDialog.setConfirmButton(getString(R.string.ok), sD -> {
                        stopAnim();
                        sD.dismiss();
                    });
                    pDialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();

                SweetAlertDialog pDialog = new SweetAlertDialog(context);
                pDialog.setTitle(getString(R.string.error));
                pDialog.setCancelable(false);
                pDialog.setContentText(errorMessage);
                pDialog.setConfirmButton(getString(R.string.ok), sD -> {
                    sD.dismiss();
                    stopAnim();
                });
                pDialog.show();

                Log.e("here.", "ffffffffffffff" + e.getMessage());
            }
        }, e -> {
            e.printStackTrace();
            stopAnim();
        });
        queue.add(stringRequest);
    }

    /**
     * Sends the token registration request. On success or failure alike it continues with
     * insertDatabaseTeacher and loginTo, so a failed registration does not block the login.
     */
    private void updateNotification(String string, String principalMenu) {
        StringRequest stringReq = new StringRequest(com.android.volley.Request.Method.GET, string, response -> {
            Log.e("UserDetails:response", response);
            insertDatabaseTeacher();
            loginTo();
        }, e -> {
            e.printStackTrace();
            insertDatabaseTeacher();
            loginTo();
        });
        // Adding the String request to the queue
        queue.add(stringReq);
    }

    /**
     * Chooses the next activity from userName: "admin" opens LoginAdminActivity, "teacher" opens
     * TeacherActivity, and names other than those and "principal" open StudentActivity with the
     * extra "Value" set to "home". These branches finish this activity, so Back does not return to
     * the login screen.
     */
    private void loginTo() {
        switch (userName) {
            case "admin":
                intent = new Intent(context, LoginAdminActivity.class);
                startActivity(intent);
                finish();
                break;

            case "principal":
                startActivity(new Intent(context, PrincipalMenu.class));

            default:
                intent = new Intent(getBaseContext(), StudentActivity.class);
                intent.putExtra("Value", "home");
                Log.e("Value....", "Value");
                finish();
                startActivity(intent);
                finish();
                break;

            case "teacher":
                intent = new Intent(context, TeacherActivity.class);
                finish();
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts an empty text/plain body to the principal login endpoint, with the credentials in the
     * query string and only the password URL-encoded. OkHttp invokes the callback on a background
     * thread, so each dialog and the animation reset are posted with runOnUiThread.
     */
    private void principalLogin(String orgId, String username, String password) {
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url("https://telsavio.example/android/principal_login.php?orgid=" + orgId + "&username=" + username + "&password=" + Uri.encode(password))
                .method("POST", body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    stopAnim();
                    CommonFunctionCalls.networkError(context);
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be a JSON array, and each element is handled on its own. For
                    // [{"userID":"12"}], StudId "12" is stored with user "5" and PrincipalMenu
                    // opens; an element lacking userID, or with an empty one, shows the error
                    // dialog. An empty array reaches neither branch.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject json = jsonArray.getJSONObject(i);
                        Log.d("Response", json.toString());
                        if (json.has("userID")) {
                            if (json.getString("userID").equals("")) {
                                runOnUiThread(() -> {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(context);
                                    pDialog.setTitle(getString(R.string.error));
                                    pDialog.setCancelable(false);
                                    pDialog.setContentText(errorMessage);
                                    pDialog.setConfirmClickListener(dialog -> {
                                        dialog.dismiss();
                                        stopAnim();
                                    });
                                    pDialog.show();
                                });
                            } else {
                                SharedPreferences.Editor userData = userDetails.edit();
                                userData.putString("Username", username);
                                userData.putString("pass", password);
                                userData.putString("user", "5");
                                userData.putString("unicode", "YES");
                                userData.putString("device", "NO");
                                userData.putString("StudId", json.getString("userID"));
                                userData.apply();
                                startActivity(new Intent(LoginActivityNew.this, PrincipalMenu.class));
                            }
                        } else {
                            runOnUiThread(() -> {
                                SweetAlertDialog pDialog = new SweetAlertDialog(context);
                                pDialog.setTitle(getString(R.string.error));
                                pDialog.setCancelable(false);
                                pDialog.setContentText(errorMessage);
                                pDialog.setConfirmClickListener(dialog -> {
                                    dialog.dismiss();
                                    stopAnim();
                                });
                                pDialog.show();
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(() -> {
                        SweetAlertDialog pDialog = new SweetAlertDialog(context);
                        pDialog.setTitle(getString(R.string.error));
                        pDialog.setCancelable(false);
                        pDialog.setContentText(errorMessage);
                        pDialog.setConfirmClickListener(dialog -> {
                            dialog.dismiss();
                            stopAnim();
                        });
                        pDialog.show();
                    });
                }
            }
        });
    }


    /**
     * Downloads the school's teacher list and inserts one row per teacher into the local
     * teacheruserpass table. loginTo is called right after this request is queued, so the download
     * does not hold up navigation. A body that is not a JSON array, or an element missing a key,
     * is caught and logged; rows inserted before it stay in the table.
     */
    private void insertDatabaseTeacher() {
        String teacher = serverName + "/android/teachernotification.php?orgid=" + orgId;
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, teacher, s -> {
            if (s != null) {
                try {
                    JSONArray array = new JSONArray(s);
                    // One ContentValues is reused for all rows, but each pass puts the same four
                    // keys, so every insert carries only the current teacher's values.
                    ContentValues newValues = new ContentValues();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject obj1 = array.getJSONObject(i);
                        // A helper is opened and closed for each row, so each insert gets its own
                        // writable database handle.
                        databaseHelper = new DatabaseHelper(context);
                        String name = obj1.getString("name");
                        String teacherid = obj1.getString("teacherid");
                        String username = obj1.getString(getString(R.string.username_small));
                        String password = obj1.getString("password");
                        newValues.put("teacherid", teacherid);
                        newValues.put("teachername", name);
                        newValues.put("teacherusername", username);
                        newValues.put("teacherpassword", password);
                        database = databaseHelper.getWritableDatabase();
                        database.insert("teacheruserpass", null, newValues);
                        databaseHelper.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, Throwable::printStackTrace);
        queue.add(stringRequest);
    }

    /**
     * Builds the common web-view URL from the student's ids and stores it under commonWebViewUrl,
     * reloading orgId and serverName from the preferences first.
     */
    private void createUserDetailsCommonUrl(String studentId, String sectionId, String admissionNo, String studentDiv, String course) {
        orgId = schoolDetails.getString("orgid", "");
        serverName = schoolDetails.getString("servername", "");

        Random rnd = new Random();
        // nextInt(99400001) returns 0 to 99400000, so n ranges from 600000 to 100000000; it is
        // sent as the r parameter, making the URL differ between calls.
        int n = 600000 + rnd.nextInt(99400001);

        String division = Uri.encode(studentDiv);

        String div, url;

        div = Uri.encode(division);
        url = serverName + "/android/commonwebview.php?r=" + n + "&orgid=" + orgId + "&studentid=" + studentId +
                "&sectionid=" + sectionId + "&admissionno=" + admissionNo + "&division=" + Uri.encode(div) + "&course=" + course;

        SharedPreferences.Editor editor = schoolDetails.edit();
        editor.putString("commonWebViewUrl", url);
        editor.apply();
    }


    /**
     * Binds the layout views. onCreate calls it right after setContentView and before any view is
     * touched.
     */
    private void initIds() {
        tvSchoolName = findViewById(R.id.tvSchoolName);
        tvShowWebViewLogin = findViewById(R.id.tvShowWebViewLogin);
        tvForgotPassLogin = findViewById(R.id.tvForgotPassLogin);
        btSubmitLogin = findViewById(R.id.btSubmitLogin);
        etPasswordLogin = findViewById(R.id.etPasswordLogin);
        etUserNameLogin = findViewById(R.id.etUserNameLogin);
        tvCompanyTradeMark = findViewById(R.id.tvCompanyTradeMark);
    }

    /**
     * Animates the button text. The first change comes after 1000 ms; after that the runnable
     * reposts itself every 200 ms, showing "Loading.", "Loading.." and "Loading..." as its counter
     * runs 1, 2, 3 and then resets to 0. The loop continues until stopAnim removes the posts from
     * handler.
     */
    private void startAnim() {

        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            int i = 0;

            public void run() {
                i++;
                if (i == 1) {
                    btSubmitLogin.setText("Loading.  ");
                } else if (i == 2) {
                    btSubmitLogin.setText("Loading.. ");
                } else if (i == 3) {
                    btSubmitLogin.setText("Loading...");
                }
                if (i == 3) {
                    i = 0;
                }
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(runnable, 1000);
    }
    /**
     * Cancels the pending animation posts, clears handler and runnable, restores the uppercase
     * login label and re-enables the button. Any exception is logged instead of thrown.
     */
    private void stopAnim() {
        try {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(runnable);
            // Passing null removes every pending post on this handler, which also covers the two
            // narrower calls above.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            runnable = null;
            btSubmitLogin.setText(getString(R.string.txt_login).toUpperCase());
            btSubmitLogin.setEnabled(true);
        } catch (Exception ex) {
            Log.e("ThreadUtil:", "Error:" + ex.toString());
        }
    }

    /**
     * Back opens MainActivity and finishes this screen instead of returning to whatever started
     * it.
     */
    @Override
    public void onBackPressed() {
        intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
