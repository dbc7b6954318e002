/*
 * Base activity for teacher screens that supplies the navigation drawer. A subclass calls
 * teachertheme before its layout, then teacherdrawer after setContentView. That styles the drawer
 * and appends "Others" entries from the local menu table. Each drawer selection reloads the stored
 * credentials into static fields and then opens another screen, a web page or an external app,
 * often gated on connectivity. The SMS balance item runs a background request and shows the result
 * in a dialog.
 */
package com.velsarel.eschoolsolution.common_drawer;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.ChangePasswordTeacher;
import com.velsarel.eschoolsolution.activity.ClearData;
import com.velsarel.eschoolsolution.activity.GalleryActivityTeacher;
import com.velsarel.eschoolsolution.activity.HomeworkToStudentActivity;
import com.velsarel.eschoolsolution.activity.InboxTeacher;
import com.velsarel.eschoolsolution.activity.LoginActivity;
import com.velsarel.eschoolsolution.activity.ParentLogin;
import com.velsarel.eschoolsolution.activity.SmsActivity;
import com.velsarel.eschoolsolution.activity.SmsLogTeacher;
import com.velsarel.eschoolsolution.activity.StudentProfileCommon;
import com.velsarel.eschoolsolution.activity.TeacherGallery;
import com.velsarel.eschoolsolution.activity.TeacherGalleryDelete;
import com.velsarel.eschoolsolution.activity.TeacherReport;
import com.velsarel.eschoolsolution.activity.TeacherWebView;
import com.velsarel.eschoolsolution.activity.ViewActivity;
import com.velsarel.eschoolsolution.activity.WebViewCommon;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

public class TeacherDrawer extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Static, so shared by every TeacherDrawer instance; refreshed from the "userdetails"
     * preferences on each selection and in startNewActivity.
     */
    private static String teacherid,username,password;
    private NavigationView navigationView;

    /**
     * Kept as a field but only assigned and started within the circular-notice branch.
     */
    Intent drIntent;

    /**
     * Last theme number passed to teachertheme, static so it outlives the activity instance.
     */
    private static int colors;


    /**
     * Stores the number, then applies AppTheme1 to AppTheme11 for values 1 to 11. Zero, negatives
     * and values of 12 or more change nothing, leaving the manifest theme in place. This differs
     * from CommonFunctionCalls.setThemeApp, which falls back to AppTheme5.
     */
    protected void teachertheme(int colors1){
        colors=colors1;
        if (colors < 12) {
            switch (colors) {

                case 1:
                    setTheme(R.style.AppTheme1);
                    break;
                case 2:
                    setTheme(R.style.AppTheme2);
                    break;
                case 3:
                    setTheme(R.style.AppTheme3);
                    break;

                case 4:
                    setTheme(R.style.AppTheme4);
                    break;
                case 5:
                    setTheme(R.style.AppTheme5);
                    break;
                case 6:
                    setTheme(R.style.AppTheme6);
                    break;
                case 7:
                    setTheme(R.style.AppTheme7);
                    break;
                case 8:
                    setTheme(R.style.AppTheme8);
                    break;
                case 9:
                    setTheme(R.style.AppTheme9);
                    break;
                case 10:
                    setTheme(R.style.AppTheme10);
                    break;

                case 11:
                    setTheme(R.style.AppTheme11);
                    break;

            }

        }
    }

    /**
     * Must run after setContentView, since it looks up nav_view in the current layout; it sets
     * this activity as the listener, forces black item text and icons on a white background, then
     * adds the database entries.
     */
    protected void teacherdrawer(){

       navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemTextColor(ColorStateList.valueOf(Color.parseColor("#000000")));
        navigationView.setItemIconTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
        navigationView.setBackgroundColor(Color.parseColor("#ffffff"));

        setMenuTeacher();

    }


    /**
     * Reads every row of menu_admin_teacher, keeps the menuItemName of rows whose user_type is
     * exactly "teacher" (case-sensitive), and closes the cursor and database before building
     * items.
     */
    private void setMenuTeacher() {
        DatabaseHelper helper=new DatabaseHelper(this);
        SQLiteDatabase db=helper.getWritableDatabase();
        final ArrayList<String> nameArray = new ArrayList<>();

        Cursor cursor=db.rawQuery("SELECT * FROM menu_admin_teacher",null);
        // The first moveToNext moves onto the first row, so the do-while visits each row once; an
        // empty table adds nothing.
        if(cursor.moveToNext()){
            do{
                String usertype=cursor.getString(cursor.getColumnIndex("user_type"));
                if(usertype.equals("teacher")){
                    nameArray.add(cursor.getString(cursor.getColumnIndex("menuItemName")));
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // The "Others" submenu is created only when at least one teacher entry exists.
        if(nameArray.size()>0){
            SubMenu navMenu = navigationView.getMenu().addSubMenu("Others");
            for (int i = 0; i < nameArray.size(); i++) {
                // Copy of the loop index, because the click lambda can only capture an effectively
                // final variable.
                int finalI =i;
                // Menu.add(CharSequence) gives the item id 0, and its "Item:i" title is replaced
                // at once by setTitle. Returning false leaves the click unconsumed, so
                // onNavigationItemSelected also runs; id 0 matches no case and falls to default.
                navMenu.add("Item:"+i).setTitle(nameArray.get(i)).setIcon(getResources().getDrawable(R.drawable.ic_others_icon)).setOnMenuItemClickListener(item -> {
                    Intent intent = new Intent(getApplicationContext(), WebViewCommon.class);
                    intent.putExtra("userBack", "teacher");
                    // The entry name is passed URL-encoded as the page type, so "Exam Results"
                    // becomes "Exam%20Results".
                    String name=Uri.encode(nameArray.get(finalI));
                    intent.putExtra("user", "teacher");
                    intent.putExtra("type", name);

                    startActivity(intent);
                    return false;
                });

            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {


        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Application context is used for intents and connectivity checks; dialogs below use the
        // activity itself.
        Context context=getApplicationContext();
        SharedPreferences sharedpreferences1 = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The teacher's id is stored under the "StudId" key.
        teacherid = sharedpreferences1.getString("StudId", "");

        username = sharedpreferences1.getString("Username", "");
        password = sharedpreferences1.getString("pass", "");
        switch (id) {

            case R.id.cleardata:
                Intent intent = new Intent(getApplicationContext(), ClearData.class);
                startActivity(intent);
                break;

            case R.id.view_tt:


                SharedPreferences sharedpreferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                // nextInt(99400001) yields 0 to 99400000, so adding 600000 gives a value from
                // 600000 to 100000000, sent as the "random" extra.
                Random rd=new Random();
                int rand=  rd.nextInt(99400000+1)+600000;
                String orgid1 = sharedpreferences.getString("orgid", "");
                Intent intent1 = new Intent(context,WebViewCommon.class);
                intent1.putExtra("userBack", "teacher");
                intent1.putExtra("teacherid", teacherid);
                intent1.putExtra("type", "thtitmetable");
                intent1.putExtra("orgid",orgid1);
                intent1.putExtra("random", rand);

                startActivity(intent1);
                break;
            case R.id.markentry:
                if (CommonFunctionCalls.isInternet(context)) {
                    // Unlike most branches here, this one keeps the drawer activity alive under
                    // the new screen.
                    Intent prfle = new Intent(this, ViewActivity.class);
                    startActivity(prfle);

                } else {
                    networkError();
                }

                break;

            case R.id.balance:

                if (CommonFunctionCalls.isInternet(context)) {
                    // A fresh task is built per tap, since an AsyncTask instance can be executed
                    // only once.
                    AsynctaskRunnerBalance run = new AsynctaskRunnerBalance();
                    run.execute();
                } else {
                    networkError();
                }

                break;

            case R.id.sendsms:

                if (CommonFunctionCalls.isInternet(context)) {
                    SharedPreferences shTeacher = getSharedPreferences("TeacherSms", Context.MODE_PRIVATE);
                    String smsteachersettings = shTeacher.getString("smsteachersettings", "");
                    Log.e("smsoptions", smsteachersettings);

                    // Only the stored value "1" opens the SMS screen; "0", the empty default and
                    // any other value show the no-permission dialog.
                    if (smsteachersettings.equals("1")) {

                        Intent ssms = new Intent(this, SmsActivity.class);
                        // finish() before startActivity removes this screen from the back stack,
                        // so Back from the SMS screen does not return here; the start still works
                        // because the activity is not yet destroyed.
                        finish();
                        startActivity(ssms);
                    } else if (smsteachersettings.equals("0")) {
                        nosmssettings();
                    } else {
                        nosmssettings();
                    }
                } else {
                    networkError();
                }


                break;

            case R.id.inbox:

                if (CommonFunctionCalls.isInternet(context)) {
                    Intent inbox = new Intent(this, InboxTeacher.class);
                    finish();
                    startActivity(inbox);

                } else {
                    networkError();
                }
                break;
            case R.id.log:
                Intent lg = new Intent(this, SmsLogTeacher.class);
                finish();
                startActivity(lg);

                break;


            case R.id.changepassword:

                Intent chgpass = new Intent(this, ChangePasswordTeacher.class);
                finish();
                startActivity(chgpass);
                break;
            // This logout does not clear "userdetails"; it only writes "user" as "0" and drops
            // admin tracking. FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing
            // LoginActivity in the task.
            case R.id.logout:

                Intent lgt1 = new Intent(this, LoginActivity.class);
                lgt1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences.Editor editor1 = sharedpreferences1.edit();
                editor1.putString("user", "0");
                editor1.apply();
                new AppPreferences(this).removeAdminTracking();
                startActivity(lgt1);
                finish();

                break;

            case R.id.nav_parent_login:
                startActivity(new Intent(context, ParentLogin.class));
                break;


            // Report and history share one branch and open the same screen with type "history",
            // with no connectivity check.
            case R.id.notificationTeacherReport:
            case R.id.notificationTeacherHistory:

            try {
                // The notification screen is resolved by class name at runtime; if that class is
                // absent, ClassNotFoundException is logged and nothing opens.
                Intent intentN=new Intent(context, Class.forName("com.telsavio.notification.MainActivity"));
                intentN.putExtra("type","history");
                startActivity(intentN);
            }catch (ClassNotFoundException e){
                e.printStackTrace();
                Log.d("errorCode123",e.toString());
            }

                break;

            case R.id.notificationteachertostudent:

                if(CommonFunctionCalls.isInternet(context)){
                    try {
                        Intent intentN=new Intent(context, Class.forName("com.telsavio.notification.MainActivity"));
                        intentN.putExtra("user","teacher");
                        intentN.putExtra("type","Tts");
                        // The organisation id defaults to "0" when the school details hold none.
                        intentN.putExtra("orgid",context.getSharedPreferences("SchoolDetails",MODE_PRIVATE).getString("orgid","0"));
                        startActivity(intentN);
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                        Log.d("errorCode123",e.toString());
                    }

                }else{
                    networkError();
                }

                break;

            case R.id.notificationteachertoadmin:
                Log.d("errorCode123", "working ");

                if(CommonFunctionCalls.isInternet(context)){
                    try {
                        Intent intentN=new Intent(context, Class.forName("com.telsavio.notification.MainActivity"));
                        intentN.putExtra("user","teacher");
                        intentN.putExtra("type","TtA");
                        intentN.putExtra("orgid",context.getSharedPreferences("SchoolDetails",MODE_PRIVATE).getString("orgid","0"));
                        startActivity(intentN);
                    }catch (ClassNotFoundException e){
                        e.printStackTrace();
                        Log.d("errorCode123",e.toString());
                    }

                }else{
                    networkError();
                }

                break;

            case R.id.viewCircularNotice:

                drIntent=new Intent(context,WebViewCommon.class);
                drIntent.putExtra("userBack",getString(R.string.admin));
                // The page URL carries the organisation id and the teacher id from "StudId", each
                // defaulting to "0".
                drIntent.putExtra("url","https://portal.example/parentlogin/AdministrativeTools2/circular_notice_appview1.php?orgid="+context.getSharedPreferences("SchoolDetails",MODE_PRIVATE).getString("orgid","0")+"&userid="+sharedpreferences1.getString("StudId","0"));
                startActivity(drIntent);
                break;


            case R.id.teacher_remarks:
                SharedPreferences shared = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String serverString = shared.getString("servername", "");
                // Overwrites the shared username field with the stored display name ("name"),
                // which is URL-encoded into the remarks address. The address's base comes from the
                // stored server name.
                username = sharedpreferences1.getString("name", "");
                String remarksOrgid = shared.getString("orgid", "");
                Intent passSMS = new Intent(getApplicationContext(), TeacherWebView.class);
                String userdetail = serverString + "/parentlogin/AdministrativeTools2/remark/index.php?orgid=" + remarksOrgid + "&teachername=" + Uri.encode(username);
                Log.e("url ", userdetail);
                passSMS.putExtra("urlSend", userdetail);
                startActivity(passSMS);


                break;
            case R.id.nav_gallery:
                startActivity(new Intent(context, GalleryActivityTeacher.class));
                finish();
                break;
            case R.id.deletephoto:

                if (CommonFunctionCalls.isInternet(context)) {
                    Intent del = new Intent(this, TeacherGalleryDelete.class);
                    finish();
                    startActivity(del);
                } else {
                    networkError();
                }
                break;
            case R.id.photogallerydiv:

                Intent photo = new Intent(this, TeacherGallery.class);
                finish();
                startActivity(photo);
                break;

            case R.id.photogalleryrept:
                Intent rept = new Intent(this, TeacherReport.class);
                finish();
                startActivity(rept);

                break;

            case R.id.homewrkstud:
                if (CommonFunctionCalls.isInternet(context)) {
                    Intent hmstudent = new Intent(this, HomeworkToStudentActivity.class);
                    finish();
                    startActivity(hmstudent);
                } else {
                    networkError();
                }
                break;
            case R.id.homewrkreport:

                if (CommonFunctionCalls.isInternet(context)) {

                    Intent intent_homework = new Intent(getApplicationContext(), WebViewCommon.class);
                    intent_homework.putExtra("userBack","teacher");
                    SharedPreferences shared1 = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                    String orgid=shared1.getString("orgid","0");
                    // Same page as the divisional homework branch below; only the hw parameter
                    // differs, 0 here and 1 there.
                    intent_homework.putExtra("url","https://portal.example/parentlogin/AdministrativeTools2/homeworkreportteacher_appview.php?orgid="+orgid+"&userid="+sharedpreferences1.getString("StudId","0")+"&hw=0");
                    startActivity(intent_homework);
                } else {
                    networkError();
                }

                break;
            case R.id.homewrkdiv:
                if (CommonFunctionCalls.isInternet(context)) {

                    Intent intent_homework = new Intent(getApplicationContext(), WebViewCommon.class);
                    intent_homework.putExtra("userBack","teacher");
                    SharedPreferences shared1 = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                    String orgid=shared1.getString("orgid","0");
                    intent_homework.putExtra("url","https://portal.example/parentlogin/AdministrativeTools2/homeworkreportteacher_appview.php?orgid="+orgid+"&userid="+sharedpreferences1.getString("StudId","0")+"&hw=1");
                    startActivity(intent_homework);
                } else {
                    networkError();
                }

                break;
            case R.id.homewrkinbox:

                // Hands the teacher's stored credentials to the separate school app, or opens its
                // store listing.
                startNewActivity(TeacherDrawer.this);





                break;


            case R.id.navstudents_profile:
                if (CommonFunctionCalls.isInternet(context)) {
                    Intent studProfile = new Intent(this, StudentProfileCommon.class);
                    finish();
                    startActivity(studProfile);

                } else {
                    networkError();
                }

                break;
            default:
                break;
        }

        // Returning true marks the tapped item as handled and selected, whatever branch ran.
        return true;
    }


    protected void startNewActivity(Context context) {
        SharedPreferences user = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        teacherid = user.getString("StudId", "");
        username = user.getString("Username", "");
        password = user.getString("pass", "");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.velsarel.school");
        if (intent != null) {

            // We found the activity now start the activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("username", username);
            intent.putExtra("password", password);
            intent.putExtra("userid", teacherid);

        } else {
            // Bring user to the market
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("market://details?id=" + "com.velsarel.school"));
        }
        context.startActivity(intent);
    }



    /**
     * Dialog shown when the stored SMS setting does not allow sending.
     */
    private void nosmssettings() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setMessage("You Cannot send sms,Contact Admin.")
                .setTitle("Information!")
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Shown when the balance request gave no usable text (null or the string "null").
     */
    private void noBalance() {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setMessage("Insufficient SMS Balance !")
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void networkError() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);

        builder.setMessage("Check your Internet connection and try again.")
                .setTitle("Network Error!")
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }



    /**
     * Fetches the SMS gateway balance off the main thread. onPreExecute must set context first,
     * because doInBackground uses it for the connectivity check. Results pass to onPostExecute
     * through the sn and balance fields, not the return value, which is always null.
     */
    private class AsynctaskRunnerBalance extends AsyncTask<String, String, String> {

        String uri = "";
        Context context;
        /**
         * Any value other than "nt" means the request was attempted; doInBackground sets "nt" when
         * there is no network.
         */
        String sn = "helllo";
        ProgressDialog pg;
        /**
         * Raw response text with "/n" removed; this, not a parsed JSON field, is what the dialog
         * shows.
         */
        String balance;

        @Override
        protected String doInBackground(String... params) {
            // Copies the gateway username, password, sender name and provider from "smssetting"
            // into the Global fields, where other code can read them.
            SharedPreferences sh = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
            Global.USERNAME = sh.getString("userName", "");
            Global.PASSWORD = sh.getString("passWord", "");
            Global.SENDERID = sh.getString("senderName", "");
            Global.PROVIDER = sh.getString("provider", "");
            Random rand = new Random();
            // Random value from 1 to 999 sent as the r parameter.
            int r = rand.nextInt(999) + 1;

            if (CommonFunctionCalls.isInternet(context)) {
                // Values are trimmed but not URL-encoded before being placed in the query string.
                uri = "https://sms-gateway.example/sms/balancesms.php?id=" + Global.USERNAME.trim() + "&pwd=" + Global.PASSWORD.trim() + "&provider=" + Global.PROVIDER.trim() + "&r=" + r;

                // The request URL carries the SMS password, so only the part before it is logged
                Log.e("jsonbalance", uri.substring(0, uri.indexOf("&pwd=")));
                try {
                    MyHandler sh1 = new MyHandler();

                    String response = sh1.makeServiceCall(uri);
                    balance = response;
                    // Removes the two characters slash and n, not a newline character.
                    if (response.contains("/n")) {
                        balance = balance.replace("/n", "");
                    }
                    Log.e("balance", balance);

                    if (response != null) {

                        // Parsing only logs the server message when "Error" is true. Non-JSON text
                        // or a missing key throws into the catch block, leaving balance as the raw
                        // text, which is then shown. A null response throws at the contains check,
                        // leaving balance null.
                        JSONObject jsonResDetailMobile = new JSONObject(response);
                        boolean add_pred_error = jsonResDetailMobile.getBoolean("Error");
                        if (add_pred_error) {
                            String add_pred_message = jsonResDetailMobile.getString("message");
                            Log.e("Add Prediction Error: ", "> " + add_pred_message);

                        }


                    } else {
                        Log.e("JSON Data", "JSON data error!");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                sn = "nt";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so context and the progress dialog
            // exist before the background work reads them.
            context = getApplicationContext();
            pg = new ProgressDialog(TeacherDrawer.this);
            pg.setTitle("Checking..");
            pg.setMessage("please wait");
            pg.setIndeterminate(false);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            pg.setCancelable(false);
            pg.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed on both paths before any result dialog is shown.
            if (sn.equals("nt")) {
                pg.dismiss();
                networkError();
            } else {
                pg.dismiss();
                // A null balance covers a failed or null response; the text "null" covers a server
                // reply of that literal.
                if (balance == null || balance.equals("null")) {

                    noBalance();
                } else {
                    AlertDialog.Builder builder;
                    builder = new AlertDialog.Builder(TeacherDrawer.this);
                    builder.setTitle("Current Balance");
                    builder.setMessage("Your Current Sms Balance is " + balance);
                    builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }

            }

        }
    }

}
