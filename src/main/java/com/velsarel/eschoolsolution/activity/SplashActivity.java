/*
 * Acts as the app's launch screen: it applies the stored theme, starts a Play in-app update check,
 * shows the cached school logo and name, and after a fixed delay decides where to go. With no
 * stored org id and key it sends the user to ID entry; offline it shows an exit dialog; otherwise
 * GetData downloads the school settings by key, rewrites the SchoolDetails preferences and the
 * menu tables, then runs a student termination check or goes straight to continueToNextActivity.
 * That method checks the licence expiry date and opens the expiry screen, the principal menu or
 * the main screen. GetSmsSettings runs after GetData and overwrites the shared json field and
 * Global.FLASH_NEWS_STRING.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.principal.PrincipalMenu;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in SharedPreferences files ("SchoolDetails", "userdetails", "refresh_Splash",
 * "Utilities", "licenceDetails", "smssetting") rather than in fields, so each step re-reads
 * preferences that an earlier step may have just rewritten.
 */
public class SplashActivity extends AppCompatActivity {


    private TextView clearSp;
    /**
     * Created in checkUpdate and used again in showCompleteUpdate and onStop, so checkUpdate must
     * run before either of them.
     */
    private AppUpdateManager mAppUpdateManager;
    /**
     * Request code passed to startUpdateFlowForResult and matched again in onActivityResult to
     * spot a cancelled update flow.
     */
    private static final int RC_APP_UPDATE = 11;
    private InstallState listener;
    /**
     * json is shared by GetData and GetSmsSettings: each background step writes it and the
     * matching onPostExecute reads it, so the second task overwrites the first task's response.
     */
    private String key, orgId, user, json;
    private ProgressBar pg;
    /**
     * Delay in milliseconds before the splash runnable picks the next screen.
     */
    private static final int SPLASH_TIME_OUT = 2500;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so the delayed runnable can touch views and start activities.
     */
    private final Handler splashHandler = new Handler();
    
    SharedPreferences schoolDetails;
    private String expDate;
    private String serverName;
    private TextView tvVersion;
    String TAG="SplashActivity";
    private String activationKey;
    private SharedPreferences refresh;
    /**
     * Set once in onCreate from isAppRerun; true when the stored process id differs from the
     * current one.
     */
    boolean isAppRerun;


    /**
     * Runs the whole launch sequence; the only navigation decision is deferred by SPLASH_TIME_OUT
     * so the logo stays on screen for at least that long.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The theme must be applied before setContentView; with no stored "Color" the default "5"
        // is used, and GetData later saves the server's "colornum" under the same key for the next
        // launch.
        int color = Integer.parseInt(schoolDetails.getString("Color","5"));
        CommonFunctionCalls.setThemeApp(this,color);

        setContentView(R.layout.activity_splash);
        // Starts the asynchronous Play update check right away, in parallel with the splash delay.
        checkUpdate();

        initIds();
        // The clear-data control is made invisible, but its click listener is still attached
        // below.
        clearSp.setVisibility(View.INVISIBLE);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);

            Log.e("refresh: ", schoolDetails.getString("arefresh","0")+"  yhtgfy");
            refresh=getSharedPreferences("refresh_Splash",MODE_PRIVATE);
            // Refresh interval from the server's "arefresh" value, default 0; it is only carried
            // into the delayed runnable for logging.
            float refresh_time=Float.valueOf(schoolDetails.getString("arefresh","0"));
            Calendar calendar=Calendar.getInstance();
            // The same pattern both writes "update_time" and parses it back, so the stored text
            // always matches the parser.
            SimpleDateFormat format=new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
            String currentTime = format.format(calendar.getTime());
            // Before the first online launch there is no stored time, so "0" is returned; parsing
            // it fails and finalHours stays 0.
            String last_refreshed_time= refresh.getString("update_time","0");
            int finalHours=0;
            PackageManager manager = this.getPackageManager();
            PackageInfo info = null;
            // Shows the installed versionName; if the package lookup fails the version label keeps
            // its layout text.
            try {
                info = manager.getPackageInfo(this.getPackageName(), 0);
                String version = "Version " + info.versionName;
                tvVersion.setText(version);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // Whole hours since the last successful refresh; for example, 90 minutes apart gives
            // 5400000 ms, divided by 3600000 and truncated to 1.
            try {
                Date d1=null;
                Date d2 = null;
                d1 = format.parse(currentTime);
                d2 = format.parse(last_refreshed_time);
                long difference = d1.getTime() - d2.getTime();
                finalHours=(int) difference/(1000*60*60);
            }catch (ParseException e){
                e.printStackTrace();
            }


            // Besides returning a flag, the call overwrites the stored process id, so a second
            // call in the same process returns false.
            isAppRerun = isAppRerun();

        orgId = schoolDetails.getString("orgid","");
        String s = schoolDetails.getString("SchoolName","");
        expDate=schoolDetails.getString("date","");
        serverName=schoolDetails.getString("servername","");

        String footer = schoolDetails.getString("footer","");
        String url = schoolDetails.getString("iconurl","");
        key=schoolDetails.getString("keynumber","");


        ImageView img = findViewById(R.id.imgLogo);
        ImageView f = findViewById(R.id.footer);


        pg = findViewById(R.id.progressBar2);
        // Language is reset to English on every launch.
        SharedPreferences spd = getSharedPreferences("userdetails", MODE_PRIVATE);
        SharedPreferences.Editor editor = spd.edit();
        editor.putString("lang","English");
        editor.apply();

        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Sibling login flags are reset to "no" on every launch so no earlier sibling session
        // carries over.
        SharedPreferences.Editor editor3 = schoolDetails.edit();
        editor3.putString("siblingsloginbtn","no");
        editor3.putString("siblingsstatus","no");
        editor3.putString("siblingslogin","no");
        editor3.apply();


        // Setting clears stops continueToNextActivity from opening the next screen, so the splash
        // does not replace ClearData once GetData finishes.
        clearSp.setOnClickListener(view -> {
            clears = true;
            startActivity(new Intent(getApplicationContext(), ClearData.class));

        });
        // Turns on automatic Firebase Messaging initialisation so a messaging token can be
        // generated.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        try {
            // An activation key passed in the launching intent is kept so it can be forwarded to
            // the ID entry screen.
            Bundle extras = getIntent().getExtras();
            if(extras != null){
                activationKey  = extras.getString("Activationkey");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // The footer image is loaded from the stored URL and cached on disk, so it can still
        // appear when offline.
        Glide.with(this).load(footer).diskCacheStrategy(DiskCacheStrategy.ALL).into(f);




        // Only when both org id and key are stored is the school icon shown along with the
        // progress bar; otherwise a bundled animation is shown and no progress appears.
        if(!orgId.equals("") && !key.equals("")){
            Glide.with(getApplicationContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            pg.setVisibility(View.VISIBLE);

        }else {
            Glide.with(this).load(R.drawable.giphy).into(img);
            pg.setVisibility(View.GONE);


        }
        TextView tv = findViewById(R.id.name);


        if(!s.equals("")){
            tv.setText(s);
        }
        // finalHours is reassigned inside the try block, so it is not effectively final; the
        // lambda captures these copies instead.
        int finalHours1 = finalHours;
        float refreshed_time = refresh_time;
        // The runnable reads the intent extras again so the key reflects the intent at the moment
        // of navigation.
        splashHandler.postDelayed(() -> {
            try {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    activationKey = extras.getString("Activationkey");

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // Both values must be empty to take the ID entry path; if only one is empty the code
            // still goes on to the network branch.
            if (orgId.equals("") && key.equals("")) {
                Intent i = new Intent(SplashActivity.this, GetIDActivityNew.class);
                if (activationKey != null) {
                    i.putExtra("actkey", activationKey);
                }
                startActivity(i);
                finish();
            } else if (CommonFunctionCalls.isInternet(SplashActivity.this)) {
                // The progress bar is shown only when a key exists.
                if (!key.equals("")) {
                pg.setVisibility(View.VISIBLE);
            }
            Log.e("run: ", "if");
            // The refresh time is recorded as soon as the download starts, whether or not GetData
            // then succeeds.
            SharedPreferences.Editor editor11=refresh.edit();
            editor11.putString("update_time",currentTime);
            editor11.apply();
            // GetData runs the fetch off the main thread and does all further navigation from its
            // onPostExecute.
            new GetData().execute();
            Log.e("time: ", "refreshtime " + refreshed_time + "finalHours " + finalHours1);
        } else {
            // Offline: the progress bar is hidden and the user can only leave through the dialog.
            if (!key.equals("")) {
                pg.setVisibility(View.GONE);
            }
            noNetwork();
        }
    },SPLASH_TIME_OUT);

    }

    /**
     * Must run after setContentView, since findViewById looks up views in the inflated layout.
     */
    private void initIds() {
        tvVersion = findViewById(R.id.tvVersion);
        clearSp = findViewById(R.id.splashclear);

    }

    /**
     * Compares the process id saved by the previous call with the current one; the default -1
     * never equals a real pid, so the first call ever returns true, and later calls return true
     * only after the process has been restarted.
     */
    private boolean isAppRerun() {
        SharedPreferences shp = getSharedPreferences("Utilities", MODE_PRIVATE);
        int utitliesset = shp.getInt("AppProcessId", -1);
        int currentProcessId = android.os.Process.myPid();

        SharedPreferences.Editor editor = shp.edit();
        editor.putInt("AppProcessId", currentProcessId);
        editor.apply();

        return utitliesset == currentProcessId ? false : true;

    }

    /**
     * The dialog keeps AlertDialog's default cancelable setting, so back dismisses it and leaves
     * the splash on screen; only the Ok button ends the app.
     */
    private void noNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
        builder.setTitle("No Internet Connection");
        builder.setMessage("You are offline please check your internet connection");
        builder.setPositiveButton("Ok", (dialog, id) -> {
            dialog.dismiss();
            // System.exit ends the whole process rather than just finishing this activity.
            System.exit(0);
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Written by the clear-data click listener and read in continueToNextActivity and
     * VersionSettings.
     */
    private boolean clears = false;

    @Override
    public void onDestroy() {
        // Removes the pending splash runnable so it cannot start another screen or call finish
        // after the activity is destroyed.
        splashHandler.removeCallbacksAndMessages(null);
        super.onDestroy();


    }

    /**
     * Runs on the UI thread after the settings download (directly or after the termination check)
     * and re-reads "date" because GetData has just rewritten it.
     */
    final void continueToNextActivity() {

        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        expDate = schoolDetails.getString("date", "");

        java.sql.Date stringDate;
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Formats today as yyyy-MM-dd and parses it back into java.sql.Date, which drops the time
        // of day so the comparison is by calendar date only; a non-empty stored date must be in
        // the same yyyy-MM-dd form or valueOf throws IllegalArgumentException.
        stringDate = java.sql.Date.valueOf(formatter.format(calendar.getTime()));


        // an empty expiry date means no licence expiry is set
        java.sql.Date ExpDate = expDate.equals("") ? null : java.sql.Date.valueOf(expDate);
        Log.e("stringDate", String.valueOf(stringDate));
        Log.e("ExpDate", expDate);


        SharedPreferences spf = getSharedPreferences("licenceDetails", MODE_PRIVATE);
        SharedPreferences.Editor editor10 = spf.edit();
        editor10.putString("expdate", expDate);
        editor10.apply();


        // after is strict, so on the expiry day itself the licence still counts as valid and it is
        // treated as expired from the following day onward.
        if (!expDate.equals("") && stringDate.after(ExpDate)) {
            SharedPreferences.Editor editor4 = schoolDetails.edit();
            editor4.putString("licence", "0");
            editor4.apply();
            Intent intent = new Intent(SplashActivity.this, LicneceExpiry.class);
            startActivity(intent);
            finish();
            // These writes still run because finish only asks for the activity to close and does
            // not stop the current method.
            schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = schoolDetails.edit();
            editor5.putBoolean("isLicenseExpired", true);
            editor5.apply();
        } else {
            schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor5 = schoolDetails.edit();
            editor5.putBoolean("isLicenseExpired", false);
            editor5.apply();
            SharedPreferences spd=getSharedPreferences("userdetails",MODE_PRIVATE);
            String username=spd.getString("Username","");

            // When the user has opened ClearData the splash stays in the back stack and nothing
            // more is opened from here.
            if (!clears) {
                if(username.equals("principal")){
                    startActivity(new Intent(SplashActivity.this, PrincipalMenu.class));
                }else{
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                }
                finish();
            }
        }
    }

    /**
     * Its background step does no work; all logic is in onPostExecute on the UI thread, combining
     * the licence check with a comparison against the stored published version.
     */
    private class VersionSettings extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        /**
         * Reaches getCurrentVersion only when the licence is still valid, and opens the next
         * screen only when getCurrentVersion returns true and clear data was not chosen.
         */
        @Override
        protected void onPostExecute(String s) {

            schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            expDate = schoolDetails.getString("date", "");

            java.sql.Date stringDate;
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            stringDate = java.sql.Date.valueOf(formatter.format(calendar.getTime()));


            java.sql.Date ExpDate = java.sql.Date.valueOf(expDate);
            Log.e("stringDate", String.valueOf(stringDate));
            Log.e("ExpDate", expDate);


            SharedPreferences spf = getSharedPreferences("licenceDetails", MODE_PRIVATE);
            SharedPreferences.Editor editor10 = spf.edit();
            editor10.putString("expdate", expDate);
            editor10.apply();


            if (stringDate.after(ExpDate) && !expDate.equals("")) {
                SharedPreferences.Editor editor4 = schoolDetails.edit();
                editor4.putString("licence", "0");
                editor4.apply();
                Intent intent = new Intent(SplashActivity.this, LicneceExpiry.class);
                startActivity(intent);
                finish();
                schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                SharedPreferences.Editor editor5 = schoolDetails.edit();
                editor5.putBoolean("isLicenseExpired", true);
                editor5.apply();
            } else {
                schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                SharedPreferences.Editor editor5 = schoolDetails.edit();
                editor5.putBoolean("isLicenseExpired", false);
                editor5.apply();

                if (getCurrentVersion() && !clears) {
                    SharedPreferences spd=getSharedPreferences("userdetails",MODE_PRIVATE);
                    String username=spd.getString("Username","");
                    if(!username.equals("principal")){
                        startActivity(new Intent(SplashActivity.this, PrincipalMenu.class));
                    }else{
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    }


                    finish();
                }
            }

        }

        /**
         * Parses both versions as floats, so versionName and the stored version must be plain
         * numbers; for example, installed "1.4" and stored "1.5" give 1.4 < 1.5, the dialog is
         * shown and false is returned, while equal strings return true without comparing numbers.
         */
        private boolean getCurrentVersion(){
            PackageManager pm=getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(getPackageName(),0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            String currentVersion= pi.versionName;
            Log.e("currentVersion",currentVersion);


            // the "Phone" key holds the latest published version
            schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            String  latestVersion=schoolDetails.getString("Phone","");
            Log.e("latestVersion",latestVersion);

            if (latestVersion != null) {
                float a=Float.parseFloat(latestVersion);
                float b = Float.parseFloat(currentVersion);
                if (!currentVersion.equalsIgnoreCase(latestVersion)) {
                    if (b<a) {
                        // If the activity is already finishing no dialog is shown and the method
                        // falls through to return true.
                        if(!SplashActivity.this.isFinishing()) {
                            showUpdateDialog();
                            return false;
                        }
                    }
                }
            }

            return true;
        }

        /**
         * Not cancelable, so the user has to press one of the two buttons; UPDATE opens the app's
         * store listing and leaves the splash open, and NOT NOW goes to MainActivity.
         */
        private void showUpdateDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
            builder.setTitle("New update available");
            builder.setCancelable(false);
            builder.setMessage("New Version of e-School Solutions is Available on Play Store.");
            builder.setPositiveButton("UPDATE", (dialog, id) -> {
                dialog.dismiss();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.velsarel.eschoolsolution")));
            });

            builder.setNegativeButton("NOT NOW", (dialog, id) -> {
                dialog.dismiss();

                Intent intent= new Intent(SplashActivity.this, MainActivity.class);

                startActivity(intent);
                finish();

            });

            AlertDialog alert11 = builder.create();
            alert11.show();
        }
    }

    /**
     * Asks Play Core for update info; on success with an update available it starts an IMMEDIATE
     * update flow whose result comes back in onActivityResult with RC_APP_UPDATE, and failures are
     * only logged.
     */
    private void checkUpdate() {
        Log.d("TAG", "checking update");
        mAppUpdateManager = AppUpdateManagerFactory.create(this);
        mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo result) {
                if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    try {
                        Log.d("TAG", "checking update");
                        mAppUpdateManager.startUpdateFlowForResult(result,AppUpdateType.IMMEDIATE, SplashActivity.this, RC_APP_UPDATE);
                    } catch (IntentSender.SendIntentException e) {
                        e.printStackTrace();
                        Log.d("TAG", "checking failed" + e);
                    }
                } else {
                    Log.d("TAG", "checking Not avilable");
                }
                // The install-state listener is registered after every successful check, whether
                // or not an update was found, and is removed again in onStop.
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
        }).addOnFailureListener(e -> Log.d("TAG", "checking failed" + e.toString()));
    }

    /**
     * Reacts only to one install status code and then shows the snackbar that lets the user finish
     * the install.
     */
    private final InstallStateUpdatedListener installStateUpdatedListener = state -> {
        if (state.installStatus() == 11) {

            showCompleteUpdate();
        }


    };

    /**
     * The snackbar stays until dismissed; its Install action calls completeUpdate to install the
     * downloaded update.
     */
    private void showCompleteUpdate() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.content),
                        "New app is ready !",
                        Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Install", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppUpdateManager.completeUpdate();

            }
        });
        snackbar.show();

    }

    /**
     * Unregisters the install listener when the activity leaves the foreground; the null check
     * covers a stop before checkUpdate created the manager.
     */
    @Override
    protected void onStop() {
        if (mAppUpdateManager != null) {
            mAppUpdateManager.unregisterListener(installStateUpdatedListener);
        }
        super.onStop();
    }

    /**
     * Reads getResult directly, so the task must already have completed successfully; it starts an
     * IMMEDIATE flow for both a fresh update and one already in progress, if that update type is
     * allowed.
     */
    private void handleImmediateUpdate(AppUpdateManager appUpdateManager, Task<AppUpdateInfo> appUpdateInfoTask) {

        if (appUpdateInfoTask.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                || appUpdateInfoTask.getResult().updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {

            if (appUpdateInfoTask.getResult().isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfoTask.getResult(), AppUpdateType.IMMEDIATE, this, RC_APP_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the update request is inspected; any result other than RESULT_OK from it shows a
     * "cancelled" toast and the splash flow carries on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check, if update is cancelled by user
        if (requestCode == RC_APP_UPDATE && resultCode != RESULT_OK) {
            Toast.makeText(this, "cancelled", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server whether the stored student has been terminated; only a "Not terminated"
     * answer leads on to continueToNextActivity, and a network failure or a malformed response is
     * only logged and the splash stays on screen.
     */
    private void checkStudentTermination(){
        SharedPreferences pref = getSharedPreferences("userdetails",MODE_PRIVATE);
        String studentId = pref.getString("StudId","");
        String sectionId = pref.getString("SecId","");

        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        Log.d(TAG, "https://portal.example/android/stud_termination_api.php?studentid="+studentId+"&sectionid="+sectionId+"&orgid="+orgId);
        MediaType.parse("application/json");
        // GET request carrying studentid, sectionid and orgid as query parameters; values not
        // stored are sent empty.
        Request request = new Request.Builder()
                .url("https://portal.example/android/stud_termination_api.php?studentid="+studentId+"&sectionid="+sectionId+"&orgid="+orgId)
                .build();
        // enqueue runs the callbacks on an OkHttp background thread, which is why every UI action
        // below goes through runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull final Response response) throws IOException {
                try {
                    Log.d(TAG, "getting response");
                    String res = response.body().string();
                    Log.d(TAG, "getting response" + res);
                    JSONObject jsonobject = new JSONObject(res);
                    final String statusCode = jsonobject.getString("errorCode");
                    final String msg = jsonobject.getString("errorMessage");
                    final String status = jsonobject.getString("status");
                    // errorCode "1" means the request succeeded; any other code shows the server's
                    // errorMessage in a snackbar without navigating.
                    if(statusCode.equals("1")) {
                        if(status.equals("Not terminated")) {
                            runOnUiThread(() -> runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    continueToNextActivity();
                                }
                            }));
                        } else {
                            // Any status other than "Not terminated" wipes both the SchoolDetails
                            // and userdetails preferences and closes every activity in the task,
                            // so the next launch starts again from ID entry.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SplashActivity.this, "Sorry! student got terminated from school", Toast.LENGTH_LONG).show();
                                    schoolDetails.edit().clear().apply();
                                    pref.edit().clear().apply();
                                    finishAffinity();
                                }
                            });
                            
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Snackbar.make(SplashActivity.this.getWindow().getDecorView().getRootView(),msg,Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d(TAG, "error :"+e.toString());
                }

            }
        });
    }


    /**
     * Downloads the school settings for the stored key in the background and, on the UI thread,
     * saves them, rebuilds the menu tables and triggers navigation and GetSmsSettings.
     */
    @SuppressLint("StaticFieldLeak")
    class GetData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer readJSON = new ReadFromServer();
            // The base URL is read fresh from preferences here; the response is kept in the json
            // field rather than returned, and onPostExecute reads it from there.
            json = readJSON.makeServiceCall(schoolDetails.getString("servername", "") + "/android/parentloginapp.php?key=" + key, 2);
            return null;
        }

        @Override
        protected void onPostExecute(String msg) {
            try {
                // Responses of 10 characters or fewer count as no data; for example, an empty
                // array "[]" (length 2) skips all saving and navigation, leaving the splash on
                // screen.
                if (json != null && json.length() > 10) {
                    JSONArray json_data = new JSONArray(json);
                    schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                   // Every element writes the same preference keys and clears the same tables, so
                   // with several elements the values and menu rows of the last one win.
                   for (int i = 0; i < json_data.length(); i++) {
                        JSONObject jsno = json_data.getJSONObject(i);


                        // Each element is saved through a fresh editor that is applied only after
                        // all keys are put.
                        SharedPreferences.Editor editor = schoolDetails.edit();
                        editor.putString("SchoolName", jsno.getString("SchoolName"));
                        editor.putString("Place", jsno.getString("Place"));
                        editor.putString("Address", jsno.getString("Address"));
                        editor.putString("Phone", jsno.getString("version"));
                        editor.putString("email", jsno.getString("email"));
                        editor.putString("webiste", jsno.getString("webiste"));
                        editor.putString("aboutus", jsno.getString("aboutus"));
                        editor.putString("iconurl", jsno.getString("iconurl"));
                        editor.putString("filename", jsno.getString("filename"));
                        editor.putString("orgid", jsno.getString("orgid"));
                        editor.putString("keynumber", jsno.getString("keynumber"));
                        editor.putString("homework", jsno.getString("homework"));
                        editor.putString("fees", jsno.getString("fees"));
                        editor.putString("cce", jsno.getString("cce"));
                        editor.putString("PublicTabulation", jsno.getString("pb"));
                        editor.putString("NotyUrl", jsno.getString("notifywebsite"));
                       Log.d("SplashScreen", jsno.getString("notifywebsite"));
                        editor.putString("date", jsno.getString("date"));
                        editor.putString("onlinefees", jsno.getString("onlinefees"));
                        editor.putString("onlinefeesprovider", jsno.getString("onlinefeesprovider"));
                        editor.putString("diary", jsno.getString("diary"));
                        editor.putString("attendance", jsno.getString("attendance"));
                        editor.putString("footer", jsno.getString("footer"));
                        editor.putString("1to5", jsno.getString("onetofive"));
                        editor.putString("servername", jsno.getString("appurl"));
                        editor.putString("URL", jsno.getString("iconurl"));
                        editor.putString("Color", jsno.getString("colornum"));
                        editor.putString("background", jsno.getString("bgimg"));
                        editor.putString("shareurl", jsno.getString("installurl"));
                        editor.putString("arefresh", jsno.getString("arefresh"));
                        editor.putString("news", jsno.getString("news"));
                        Log.e("onPostExecute: ",jsno.getString("news") );
                        editor.putString("tracking", jsno.getString("bustrackingurl"));
                        // The server's real phone number is kept under "phon1" because "Phone" is
                        // reused for the version.
                        editor.putString("phon1", jsno.getString("Phone"));
                        editor.putString("Phone", jsno.getString("version"));
                        editor.putString("sms", jsno.getString("sms"));
                        editor.putString("forgotpwd", jsno.getString("forgotpwd"));
                        String AdminStaffMenu;
                        String menu;
                        String TeacherStaffMenu;
                        // Missing menu keys leave the stored preference unchanged and use an empty
                        // string locally, so no rows are inserted for that menu.
                        if (jsno.has("menu") && jsno.getString("menu")!= null) {
                            editor.putString("menu", jsno.getString("menu"));
                             menu = jsno.getString("menu");
                        } else {
                            menu = "";
                        }
                        if (jsno.has("menu_admin") && jsno.getString("menu_admin")!= null) {
                            editor.putString("menu_admin", jsno.getString("menu_admin"));
                             AdminStaffMenu = jsno.getString("menu_admin");
                        } else {
                            AdminStaffMenu = "";
                        }
                        if (jsno.has("menu_teacher")  && jsno.getString("menu_teacher")!= null) {
                            editor.putString("menu_teacher", jsno.getString("menu_teacher"));
                            TeacherStaffMenu = jsno.getString("menu_teacher");
                        } else {
                            TeacherStaffMenu = "";
                        }

                        // The news text is stored twice, joined by a space, for the flash news
                        // display; GetSmsSettings may later replace it.
                        Global.FLASH_NEWS_STRING = jsno.getString("news")+" "+jsno.getString("news");
                        editor.apply();
                        Log.e(jsno.getString("iconurl"),jsno.getString("filename"));
                        Global.URL = jsno.getString("iconurl");
                        Global.FILENAME = jsno.getString("filename");

                        DatabaseHelper db = new DatabaseHelper(SplashActivity.this);

                        Log.e("PublicTabulation",jsno.getString("pb"));
                        String tableName = "dynamicMenu";
                       SQLiteDatabase database = db.getWritableDatabase();
                        String tablename1="menu_admin_teacher";
                        // Both menu tables are emptied before inserting, so they hold only the
                        // rows from this response.
                        database.delete(tableName, null, null);
                        database.delete(tablename1, null, null);

                        // The comma-separated list becomes one row per item; for example, "a,b,c"
                        // inserts three rows named a, b and c.
                        if (!menu.equals("")) {
                            String[] tokens = menu.split(",");
                            ArrayList<String> arrayList = new ArrayList<>();
                            Collections.addAll(arrayList, tokens);
                            for (int j = 0; j < arrayList.size(); j++) {
                                ContentValues values = new ContentValues();
                                values.put("menuItemName", arrayList.get(j));
                                database.insert(tableName, null, values);
                            }
                        }
                        // Admin and teacher menus share one table and are told apart by the
                        // user_type column.
                        if(!AdminStaffMenu.equals("")){
                            String[] tokens2;
                            tokens2 = AdminStaffMenu.split(",");
                            ArrayList<String> arrayList=new ArrayList<String>(Arrays.asList(tokens2));
                            for(int j=0;j<arrayList.size();j++) {
                                ContentValues values = new ContentValues();
                                values.put("user_type", "admin");
                                values.put("menuItemName", arrayList.get(j));
                                database.insert(tablename1, null, values);
                            }
                        }
                        if(!TeacherStaffMenu.equals("")) {
                            String[] tokens3;
                            tokens3 = TeacherStaffMenu.split(",");
                            ArrayList<String> arrayList=new ArrayList<String>(Arrays.asList(tokens3));
                            for(int j=0;j<arrayList.size();j++) {
                                ContentValues values = new ContentValues();
                                values.put("user_type", "teacher");
                                values.put("menuItemName", arrayList.get(j));
                                database.insert(tablename1, null, values);
                            }
                        }

                        // The helper and its database handle are opened and closed once per array
                        // element.
                        db.close();

                      database.close();


                    }if(Global.FLASH_NEWS_STRING.equals("false")){

                        Global.FLASH_NEWS_STRING = "";

                    }
                    else {
                        Log.e("news11111", Global.FLASH_NEWS_STRING);
                    }
                    // Users whose stored "user" value is "2" go through the server termination
                    // check first; all others go straight to the licence check and navigation.
                    SharedPreferences spd=getSharedPreferences("userdetails",MODE_PRIVATE);
                    user = spd.getString("user","");
                    if (user.equals("2")) {
                        checkStudentTermination();
                    } else {
                        continueToNextActivity();
                    }

                    // Started right after navigation is triggered, so it can finish after this
                    // activity has already moved on.
                    new GetSmsSettings().execute();

                    super.onPostExecute(msg);
                } else {
                    Log.e("JSON Data", "Didn't receive any data from server!");
                }

            } catch (NullPointerException | JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Downloads the SMS gateway settings for the organisation and saves them in the "smssetting"
     * preferences.
     */
    class GetSmsSettings extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // The local name shadows the json field, so the response is written to the field
            // through SplashActivity.this.
            ReadFromServer json = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            Log.e("here", serverName + " " + orgId);
            // serverName was read in onCreate, so it holds the server stored before GetData saved
            // the new "appurl" value.
            SplashActivity.this.json = json.makeServiceCall(serverName + "/android/getsmssettings.php", 2, nameValuePairs);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // A null response only logs; a malformed one is caught as a JSONException, so in both
            // cases the earlier saved settings are kept.
            if (SplashActivity.this.json != null) {
                try {
                    JSONArray jsonData = new JSONArray(SplashActivity.this.json);
                    SharedPreferences shp = getSharedPreferences("smssetting", MODE_PRIVATE);
                    String trim;
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject jsonObject = jsonData.getJSONObject(i);

                        // Values are trimmed of surrounding whitespace before saving; with several
                        // elements the last one's values are kept.
                        SharedPreferences.Editor editor = shp.edit();
                        editor.putString("userName", jsonObject.getString("userName").trim());
                        editor.putString("passWord", jsonObject.getString("passWord").trim());
                        editor.putString("senderName", jsonObject.getString("senderName").trim());
                        editor.putString("provider", jsonObject.getString("provider").trim());
                        editor.apply();

                        trim = jsonObject.getString("news").trim();

                        // Replaces the flash news text that GetData built with this response's
                        // trimmed "news" field.
                        Global.FLASH_NEWS_STRING = trim;


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

        }


    }
}
