/*
 * Activates the app for a school from an activation key and then hands over to SplashActivity. The
 * key, typed or passed as the actkey extra, goes to a fixed portal endpoint, and configureGetId
 * writes a long enough reply into the SchoolDetails preferences, Global fields and the dynamicMenu
 * table. volleyRequest1 then uses the saved servername and orgId to fetch the SMS settings, and
 * getVoiceSMS queues a last request for the phone value before finishing this screen. startAnim
 * and stopAnim animate and reset the activate button while a request is pending, sharing the
 * handler and runnable fields.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetIDActivityNew extends AppCompatActivity {


    private EditText etActivation;
    private TextView tvActivate;
    private Context context;
    private String activationKey;
    private SharedPreferences schoolDetails;
    private String serverName, orgId;
    private final String stringPhone = "Phone";
    private String stringFileName = "filename", stringIconUrl = "iconurl";
    /**
     * Set by startAnim and cleared by stopAnim; both stay null until the first startAnim call.
     */
    private Handler handler;
    private Runnable runnable;
    private String responseActivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_i_d_new);

        context = GetIDActivityNew.this;

        initIds();

        tvActivate.setText(getString(R.string.activate).toUpperCase() + " ");
        tvActivate.setEnabled(true);

        // Each start of this screen resets the language to English and the user to 0, and stores
        // the text "null" as the voice path.
        SharedPreferences.Editor editor2 = getSharedPreferences(
                "userdetails", MODE_PRIVATE).edit();
        editor2.putString("lang", "English");
        editor2.putString("user", "0");
        editor2.apply();

        AppPreferences preferences = new AppPreferences(context);
        preferences.removeAdminTracking();

        SharedPreferences.Editor editor = getSharedPreferences(
                "voiceuserdetails", MODE_PRIVATE).edit();
        editor.putString("path", "null");
        editor.apply();


        String[] appPermissions = { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA" };
        // Request code 1; activation does not wait for the user's answer.
        if (!hasPermissions(context,appPermissions))
            ActivityCompat.requestPermissions(this, appPermissions, 1);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            activationKey = extras.getString("actkey");
            etActivation.setText(activationKey);
            // A key from the intent triggers activation straight away, without the internet check
            // or startAnim that the button click goes through.
            if (activationKey != null) {
                activate();
            }
        }

        // A click starts the animation before checking connectivity, so the no-network path has to
        // stop it again.
        tvActivate.setOnClickListener(v -> {
            startAnim();
            if (CommonFunctionCalls.isInternet(context)) {
                activate();
            } else {
                CommonFunctionCalls.networkError(context);
                stopAnim();
            }
        });
    }

    // Cycles a "Loading" text with growing dots on the activate button
    private void startAnim() {
        // The first frame shows after 1000 ms, then one every 200 ms. i goes 1, 2, 3 for one, two
        // and three dots and resets to 0 at 3, so the fourth tick shows one dot again. The
        // runnable reposts itself, so only stopAnim ends the loop.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            int i = 0;

            public void run() {
                i++;
                if (i == 1) {
                    tvActivate.setText("Loading.   ");
                } else if (i == 2) {
                    tvActivate.setText("Loading..  ");
                } else if (i == 3) {
                    tvActivate.setText("Loading... ");
                }
                if (i == 3)
                    i = 0;
                handler.postDelayed(this, 200);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    /**
     * The button is disabled first so a second tap cannot queue another request; the failure
     * dialogs restore it through stopAnim or, for an empty key, directly.
     */
    private void activate() {
        //disable button
        tvActivate.setEnabled(false);
        String getId = etActivation.getText().toString().trim();
        //check id is empty or not
        if (getId.equals("")) {
            SweetAlertDialog pDialog = new SweetAlertDialog(context);
            pDialog.setTitle(getString(R.string.error));
            pDialog.setContentText("The Activation Key could not be empty");
            etActivation.setError(getString(R.string.error));
            pDialog.setConfirmButton("OK", sweetAlertDialog -> {
                sweetAlertDialog.dismiss();
                tvActivate.setEnabled(true);
                stopAnim();
            });
            pDialog.show();
        } else {
            RequestQueue mrequestqueue = Volley.newRequestQueue(this);
            String url = "https://portal.example/android/parentloginapp.php?key=";
            // Uri.encode escapes the key so characters such as spaces or & cannot change the
            // query.
            url = url + Uri.encode(getId);
            StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url, response -> {
                // Replies of ten characters or fewer count as an invalid key; an empty JSON array
                // "[]" is 2 characters and lands in the error dialog. Longer replies are saved
                // first by configureGetId, because volleyRequest1 needs schoolDetails, servername
                // and orgId from it.
                if(response!=null && response.length()>10){
                    configureGetId(response);
                    volleyRequest1();
                } else {
                    SweetAlertDialog pDialog = new SweetAlertDialog(context);
                    pDialog.setConfirmClickListener(sweetAlertDialog -> {
                        stopAnim();
                        sweetAlertDialog.dismiss();
                    });
                    pDialog.setTitle(getString(R.string.error));
                    pDialog.setContentText("Entered Activation Key is invalid");
                    pDialog.show();
                }
            }, error -> {
                SweetAlertDialog pDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                pDialog.setConfirmClickListener(sweetAlertDialog -> {
                    stopAnim();
                    sweetAlertDialog.dismiss();
                });
                pDialog.setTitle(getString(R.string.error));
                pDialog.setContentText("Something Error Occurred");
                pDialog.show();
                error.printStackTrace();
            });

            mrequestqueue.add(stringRequest2);

        }
    }

    /**
     * Every call sits inside the try, so when handler is null, as after a key-triggered activate
     * with no startAnim, the exception is logged and the text and enabled state are left as they
     * are. Otherwise removeCallbacksAndMessages(null) clears every pending post on this handler,
     * which stops the self-reposting runnable.
     */
    private void stopAnim() {
        try {
            handler.removeCallbacks(runnable);
            handler.removeCallbacksAndMessages(runnable);
            handler.removeCallbacksAndMessages(null);
            handler = null;
            runnable = null;
            tvActivate.setText(getString(R.string.activate).toUpperCase() + " ");
            tvActivate.setEnabled(true);
        } catch(Exception e) {
            Log.e("ThreadUtil:", "Error:" + e.toString());
        }
    }

    /**
     * Copies fields from each object of the reply into SchoolDetails. The keys are the same for
     * every object, so a later object overwrites an earlier one and orgId ends as the last
     * object's value. getString throws on any absent key except menu; that jumps to the catch,
     * leaving that object's edits unapplied and later objects unread.
     */
    private void configureGetId(String response) {
        JSONArray array;
        schoolDetails = getSharedPreferences(getString(R.string.SchoolDetails), MODE_PRIVATE);
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        try {

            array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jobj = array.getJSONObject(i);
                SharedPreferences.Editor editor = schoolDetails.edit();
                editor.putString(getString(R.string.SchoolName), jobj.getString(getString(R.string.SchoolName)));
                editor.putString("Place", jobj.getString("Place"));
                editor.putString("Address", jobj.getString("Address"));
                editor.putString("email", jobj.getString("email"));
                editor.putString("webiste", jobj.getString("webiste"));
                editor.putString("aboutus", jobj.getString("aboutus"));
                editor.putString(stringIconUrl, jobj.getString(stringIconUrl));
                editor.putString(getString(R.string.orgid), jobj.getString(getString(R.string.orgid)));
                orgId = jobj.getString(getString(R.string.orgid));
                editor.putString("keynumber", jobj.getString("keynumber"));
                editor.putString("URL",jobj.getString(stringIconUrl));
                editor.putString(stringFileName, jobj.getString(stringFileName));
                editor.putString("homework", jobj.getString("homework"));
                editor.putString("PublicTabulation", jobj.getString("pb"));
                editor.putString("fees", jobj.getString("fees"));
                editor.putString("Color",jobj.getString("colornum"));
                editor.putString("background",jobj.getString("bgimg"));
                editor.putString("cce",jobj.getString("cce"));
                editor.putString("diary",jobj.getString("diary"));
                editor.putString("1to5",jobj.getString("onetofive"));
                editor.putString("attendance", jobj.getString("attendance"));
                editor.putString("footer", jobj.getString("footer"));
                // servername comes from appurl and is the base that volleyRequest1 and other
                // screens, such as the gallery grid, build their request URLs on.
                editor.putString("servername",jobj.getString("appurl"));
                editor.putString("shareurl",jobj.getString("installurl"));
                editor.putString("onlinefees",jobj.getString("onlinefees"));
                editor.putString("onlinefeesprovider",jobj.getString("onlinefeesprovider"));

                String menu="";
                if(jobj.has("menu")) {
                    editor.putString("menu", jobj.getString("menu"));
                    menu = jobj.getString("menu");
                }
                editor.putString("NotyUrl",jobj.getString("notifywebsite"));
                editor.putString("arefresh",jobj.getString("arefresh"));
                editor.putString("tracking",jobj.getString("bustrackingurl"));
                editor.putString("date",jobj.getString("date"));
                // Fixed values mark the licence as set and clear any saved teacher, sibling and
                // logout state from an earlier activation.
                editor.putString("licence","1");
                editor.putString("teacheruname", "");
                editor.putString("teacherpass", "");
                editor.putString("siblingsstatus", "");
                editor.putString("phon1", jobj.getString(stringPhone));
                editor.putString("siblingsLoginId", "");
                editor.putString("siblingsLoginPwd", "");
                editor.putString("siblingslogin", "");
                editor.putString("siblingsloginbtn", "");
                editor.putString("logout","");
                // Phone is first filled from the version field; getVoiceSMS overwrites it when its
                // reply holds Phone, while phon1 keeps the Phone value from this reply.
                editor.putString("Phone", jobj.getString("version"));

                // Global also receives the news text, icon URL and file name as static values,
                // besides the preferences.
                Global.FLASH_NEWS_STRING=jobj.getString("news")+" "+jobj.getString("news");
                Global.URL = jobj.getString(stringIconUrl);
                Global.FILENAME = jobj.getString(stringFileName);
                // apply updates the in-memory preferences at once, so volleyRequest1 can read
                // servername right after this method returns.
                editor.apply();
                Log.e(jobj.getString(stringIconUrl), jobj.getString(stringFileName));
                Log.e("schoolname",jobj.getString(getString(R.string.SchoolName)));

                // A comma list becomes one dynamicMenu row per entry in menuItemName; for example
                // "home,fees,diary" inserts three rows.
                if(!menu.equals("")) {
                    String[] string = menu.split(",");
                    List<String> wordList = new ArrayList<>();

                    Collections.addAll(wordList, string);
                    SQLiteDatabase dbInsert = dbHelper.getWritableDatabase();
                    for(int nCount=0; nCount< wordList.size(); nCount++) {
                        ContentValues cv = new ContentValues();
                        cv.put("menuItemName", wordList.get(nCount));
                        dbInsert.insert("dynamicMenu", null, cv);
                    }
                    dbInsert.close();
                    dbHelper.close();
                }

            }
            dbHelper.close();

        } catch (JSONException e) {
            dbHelper.close();
            e.printStackTrace();
        }finally {
            dbHelper.close();
        }
    }

    /**
     * Reads the servername saved by configureGetId and asks that server for the SMS settings of
     * orgId.
     */
    private void volleyRequest1() {
        RequestQueue mrequestqueue = Volley.newRequestQueue(context);
        serverName = schoolDetails.getString("servername", "");
        SharedPreferences shared = getSharedPreferences(
                "smssetting", MODE_PRIVATE);

        String url = serverName + "/android/getsmssettings.php?orgid=" + orgId;

        StringRequest stringRequest2 = new StringRequest(Request.Method.GET, url,
                response -> {
                    JSONArray array;
                    try {
                        // Each object's four SMS fields are stored trimmed in smssetting and
                        // untrimmed in voicesmssetting, under the same string-resource keys.
                        if (response != null) {
                            array = new JSONArray(response);

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                SharedPreferences.Editor editor = shared.edit();
                                editor.putString(getString(R.string.user_name_n_caps), jobj.getString(getString(R.string.user_name_n_caps)).trim());
                                editor.putString(getString(R.string.password_w_caps), jobj.getString(getString(R.string.password_w_caps)).trim());
                                editor.putString(getString(R.string.sendername_n_caps), jobj.getString(getString(R.string.sendername_n_caps)).trim());
                                editor.putString(getString(R.string.provider_sms), jobj.getString(getString(R.string.provider_sms)).trim());
                                editor.apply();

                                SharedPreferences voicesms = getSharedPreferences(
                                        "voicesmssetting", MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = voicesms.edit();

                                editor1.putString(getString(R.string.user_name_n_caps), jobj.getString(getString(R.string.user_name_n_caps)));
                                editor1.putString(getString(R.string.password_w_caps), jobj.getString(getString(R.string.password_w_caps)));
                                editor1.putString(getString(R.string.sendername_n_caps), jobj.getString(getString(R.string.sendername_n_caps)));
                                editor1.putString(getString(R.string.provider_sms), jobj.getString(getString(R.string.provider_sms)));
                                editor1.apply();
                            }
                        }
                        // Runs after a null or parsed reply, but a parse error or missing field
                        // jumps past it, so getVoiceSMS and the move to SplashActivity happen only
                        // when the settings parse.
                        getVoiceSMS();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    // On failure the flow stops on this screen, with the error's message shown as
                    // a toast and the button still disabled.
                    responseActivate = error.getMessage();
                    Toast.makeText(context, responseActivate, Toast.LENGTH_SHORT)
                            .show();
                });
        mrequestqueue.add(stringRequest2);



    }

    private void getVoiceSMS() {
        RequestQueue mrequestqueue = Volley.newRequestQueue(context);
        // The key is the fixed prefix followed by orgId, and the reply is read only for its Phone
        // field.
        String url = serverName + "/android/parentloginapp.php?key=YOUR_KEY_PREFIX"+ orgId;

        StringRequest stringRequest22 = new StringRequest(Request.Method.GET, url,
                response -> {
                    if (response != null) {
                        try {
                            JSONArray array = new JSONArray(response);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobj = array.getJSONObject(i);
                                SharedPreferences.Editor editor = schoolDetails.edit();
                                editor.putString(stringPhone,jobj.getString(stringPhone));
                                editor.apply();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, Throwable::printStackTrace);

        mrequestqueue.add(stringRequest22);

        // SplashActivity starts right after the request is queued, without waiting for its reply.
        Intent i = new Intent(context, SplashActivity.class);
        finish();
        startActivity(i);
    }

    private boolean hasPermissions(Context context, String... permissions) {
        // Below API 23, or with a null context or permission list, it reports true; otherwise it
        // returns false at the first permission not granted.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void initIds() {
        etActivation = findViewById(R.id.etActivation);
        tvActivate = findViewById(R.id.tvActivate);
    }
}
