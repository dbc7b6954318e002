/*
 * Shows a licence-expired screen and re-checks the licence with the school server, both when the
 * screen resumes and when the reactivate button is pressed. onCreate marks the licence inactive in
 * the SchoolDetails preferences, shows the stored expiry date and colours the buttons from the
 * saved theme number. GetDataLicence posts the stored key, and on a usable reply copies the
 * school's settings back into SchoolDetails, rebuilds the dynamicMenu table and sets the licence
 * flag again. It then compares today with the returned date: a later day keeps the user here with
 * a warning, otherwise SplashActivity is started.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LicneceExpiry extends AppCompatActivity {

    /**
     * Licence key read from the "keynumber" preference in onCreate; the background task sends it
     * in lower case.
     */
    private String key;

    /**
     * Loading dialog created in onResume and dismissed at the end of onPostExecute, on the success
     * path, the no-data path and the caught-exception path.
     */
    private AppLoadingDialog mAppLoadingDialog;

    Context context;
    /**
     * Raw server reply, written by doInBackground and read by onPostExecute, because the task
     * itself returns null; a null reply ends in the NullPointerException catch there.
     */
    private String Json;
    SharedPreferences schoolDetails;
    /**
     * Progress dialog shown by onPreExecute and dismissed in onPostExecute; each run of the task
     * replaces it with a new one.
     */
    private SweetAlertDialog spDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        context = LicneceExpiry.this;
        // The "Color" preference must hold an integer string, since Integer.parseInt throws on an
        // empty or non-numeric value; the same number picks the theme and the button colours
        // below.
        int cl = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this,cl);
        setContentView(R.layout.activity_licnece_expiry);
        // The expiry date comes from the separate licenceDetails preferences, while the licence
        // flag lives in SchoolDetails and is reset to "0" here; only a successful server reply
        // sets it back to "1".
        SharedPreferences licenceDetails = getSharedPreferences("licenceDetails", Context.MODE_PRIVATE);
        String srt = licenceDetails.getString("expdate", "");
        SharedPreferences.Editor editor = schoolDetails.edit();
        editor.putString("licence", "0");
        editor.apply();

        key = schoolDetails.getString("keynumber", "");


        Button reac = (Button) findViewById(R.id.reactivate);
        TextView textView = (TextView) findViewById(R.id.expirytxt);
        textView.setText("Licence Expired on " + srt);

        Button ok = (Button) findViewById(R.id.okbtn);
        // Theme numbers 1 to 11 map to colours themepack1 to themepack11; any other value leaves
        // both buttons with their layout colours.
        if (cl < 12) {
            Log.e("here", "" + cl);
            switch (cl) {
                case 1: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));

                }
                break;
                case 2: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));

                }
                break;
                case 3: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));

                }
                break;
                case 4: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));

                }
                break;
                case 5: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));

                }
                break;
                case 6: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));

                }
                break;
                case 7: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));

                }
                break;
                case 8: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));

                }
                break;
                case 9: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));

                }
                break;
                case 10: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));

                }
                break;
                case 11: {
                    reac.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                    ok.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));

                }
                break;

                default:
                    break;
            }

        }
        // OK ends the whole process with System.exit rather than finishing only this activity.
        ok.setOnClickListener(v-> System.exit(0));
        // Reactivate runs another check without waiting for a new onResume and relies on the
        // loading dialog already made there.
        reac.setOnClickListener(v->{
            new GetDataLicence().execute();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the licence check repeats each time; a fresh
        // loading dialog replaces the previous one.
        mAppLoadingDialog = new AppLoadingDialog(this);
        mAppLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.checking_license_exp));
        new GetDataLicence().execute();
    }

    /**
     * Posts the key on a background thread and handles the reply on the UI thread; the result
     * argument is unused because the reply travels through the Json field.
     */
    class GetDataLicence extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... Strings) {
            String t = key.toLowerCase();

            String SERVICE = "https://school-portal.example/android/parentloginapp.php";
            // Creating service handler class instance
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            Log.e("sam ",t);
            nameValuePairs.add(new BasicNameValuePair("key", t));
            // Making a request to url and getting response
            Json = sh.makeServiceCall(SERVICE, 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                Log.e("json",Json);
                Log.e("length",String.valueOf(Json.length()));
                // Replies of 10 characters or fewer count as no data; for example "[]" has length
                // 2 and leads to the dialog in the else branch. A longer reply must parse as a
                // JSON array, otherwise the JSONException is caught below.
                if (Json.length()>10) {
                    JSONArray jsonObj = new JSONArray(Json);
                        // Every array element writes the same preference keys and rebuilds the
                        // same table, so with several elements the values of the last one remain.
                        for (int i = 0; i < jsonObj.length(); i++) {
                            JSONObject obj = jsonObj.getJSONObject(i);
                            // Some server fields are stored under other keys: "pb" as
                            // PublicTabulation, "colornum" as Color, "bgimg" as background,
                            // "appurl" as servername, "installurl" as shareurl, "notifywebsite" as
                            // NotyUrl and "bustrackingurl" as tracking. A missing field makes
                            // getString throw JSONException before apply, so none of this
                            // element's edits are saved.
                            SharedPreferences.Editor editor = schoolDetails.edit();
                            editor.putString("SchoolName", obj.getString("SchoolName"));
                            editor.putString("Place", obj.getString("Place"));
                            editor.putString("Address", obj.getString("Address"));
                            editor.putString("email", obj.getString("email"));
                            editor.putString("webiste", obj.getString("webiste"));
                            editor.putString("aboutus", obj.getString("aboutus"));
                            editor.putString("iconurl", obj.getString("iconurl"));
                            editor.putString("orgid", obj.getString("orgid"));
                            obj.getString("orgid");
                            editor.putString("keynumber", obj.getString("keynumber"));
                            editor.putString("URL", obj.getString("iconurl"));
                            editor.putString("filename", obj.getString("filename"));
                            editor.putString("homework", obj.getString("homework"));
                            editor.putString("PublicTabulation", obj.getString("pb"));
                            editor.putString("fees", obj.getString("fees"));
                            // The colour stored here is what onCreate parses on the next start, so
                            // the reply must carry a numeric colornum.
                            editor.putString("Color", obj.getString("colornum"));
                            editor.putString("background", obj.getString("bgimg"));
                            editor.putString("cce", obj.getString("cce"));
                            editor.putString("diary", obj.getString("diary"));
                            editor.putString("1to5", obj.getString("onetofive"));
                            editor.putString("attendance", obj.getString("attendance"));
                            editor.putString("footer", obj.getString("footer"));
                            editor.putString("servername", obj.getString("appurl"));
                            editor.putString("shareurl", obj.getString("installurl"));
                            editor.putString("onlinefees", obj.getString("onlinefees"));
                            editor.putString("onlinefeesprovider", obj.getString("onlinefeesprovider"));
                            editor.putString("NotyUrl", obj.getString("notifywebsite"));
                            editor.putString("arefresh", obj.getString("arefresh"));
                            editor.putString("tracking", obj.getString("bustrackingurl"));
                            editor.putString("date", obj.getString("date"));

                            // Restores the licence flag and clears the teacher and sibling login
                            // values and the logout marker to empty strings.
                            editor.putString("licence", "1");
                            editor.putString("teacheruname","");
                            editor.putString("teacherpass","");
                            editor.putString("siblingsstatus","");

                            editor.putString("phon1",obj.getString("Phone"));
                            editor.putString("siblingsLoginId", "");
                            editor.putString("siblingsLoginPwd", "");
                            editor.putString("siblingslogin", "");
                            editor.putString("siblingsloginbtn", "");
                            editor.putString("logout", "");
                            editor.putString("Phone", obj.getString("version"));
                            editor.putString("Phone", obj.getString("version"));
                            String str = "";
                            // An empty menu keeps the previously stored menu preference, but str
                            // stays empty, so the table below is emptied and gets no new rows.
                            if (!obj.getString("menu").equals("")) {
                                str = obj.getString("menu");
                                editor.putString("menu", obj.getString("menu"));
                            }
                            Global.FLASH_NEWS_STRING = obj.getString("news") + " " + obj.getString("news");
                            editor.apply();
                            Log.e( obj.getString("iconurl"),obj.getString("filename"));
                            Global.URL = obj.getString("iconurl");
                            Global.FILENAME = obj.getString("filename");
                            Log.e("schoolname", obj.getString("SchoolName"));

                            // The dynamicMenu rows are deleted and rebuilt from the
                            // comma-separated menu; for example "Home,Fees,Diary" inserts three
                            // rows whose menuItemName is Home, Fees and Diary. The helper is
                            // closed again after each element.
                            DatabaseHelper databaseHelper = new DatabaseHelper(LicneceExpiry.this);
                            SQLiteDatabase sd = databaseHelper.getWritableDatabase();
                            sd.delete("dynamicMenu", null, null);
                            if (!str.equals("")) {
                                String[] name = str.split(",");
                                List<String> list = new ArrayList<>();
                                Collections.addAll(list, name);
                                for (int j = 0; j < list.size(); j++) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("menuItemName", list.get(j));
                                    sd.insert("dynamicMenu", null, contentValues);
                                }
                            }
                            databaseHelper.close();
                        }

                    // The expiry test runs once after the loop, against the "date" just stored
                    // from the reply.
                    Intent in = new Intent(getApplicationContext(), SplashActivity.class);
                    Calendar calendar = Calendar.getInstance();
                    // Today is formatted as yyyy-MM-dd and parsed back into a java.sql.Date so the
                    // comparison ignores the time of day; the stored date has to be in the same
                    // form for Date.valueOf.
                    Date date = Date.valueOf(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()));
                    String strdate = schoolDetails.getString("date", "");
                    // Only a day strictly after the stored date counts as expired; the same day,
                    // an earlier day or an empty stored date sets isLicenseExpired to false and
                    // opens SplashActivity.
                    if(!strdate.equals("") && date.after(Date.valueOf(strdate))){
                        SharedPreferences.Editor editor = schoolDetails.edit();
                        editor.putBoolean("isLicenseExpired",true);
                        editor.apply();
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(LicneceExpiry.this, SweetAlertDialog.WARNING_TYPE);
                        sweetAlertDialog.setTitle("Info");
                        sweetAlertDialog.setContentText("Not Yet Renewed, Please Contact School Administration");
                        sweetAlertDialog.setConfirmText("Ok");
                        sweetAlertDialog.setCancelable(false);
                        // Confirming only closes the warning; the user stays on this screen and
                        // can try reactivating again.
                        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::cancel);
                        sweetAlertDialog.show();
                    }else {
                        SharedPreferences.Editor editor = schoolDetails.edit();
                        editor.putBoolean("isLicenseExpired",false);
                        editor.apply();
                        startActivity(in);
                    }
                    super.onPostExecute(result);
                    spDialog.dismiss();
                } else {
                    // No usable data: the progress dialog is closed and a dialog is shown whose
                    // button only dismisses it.
                    spDialog.dismiss();
                    Log.e("JSON Data", "Didn't receive any data from server!");
                    final AlertDialog.Builder alert = new AlertDialog.Builder(LicneceExpiry.this);
                    alert.setIcon(R.drawable.ic_info_outline_black_24dp);
                    alert.setMessage("Entered password is wrong");
                    alert.setPositiveButton("Try Again", (dialog, which) -> dialog.dismiss());
                    alert.create().show();
                }
                mAppLoadingDialog.dismissSweetAlertProgress();
            }catch (NullPointerException | JSONException e){
                e.printStackTrace();
                mAppLoadingDialog.dismissSweetAlertProgress();
            }
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable progress dialog shown before the request starts, stored in spDialog
            // so onPostExecute can close it.
            spDialog = new SweetAlertDialog(LicneceExpiry.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(" Loading...");
            spDialog.setContentText(" Preparing Application for First Use");
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }
    }
}
