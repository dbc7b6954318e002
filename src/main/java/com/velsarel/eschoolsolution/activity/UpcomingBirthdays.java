/*
 * Shows a list of people whose birthdays are still ahead this year, sorted by days remaining,
 * inside the shared navigation drawer layout. onCreate reads school and user settings from
 * SharedPreferences, themes the screen and prunes the drawer menu. It then starts the Birthdays
 * task, which posts the orgid to the server, splits the reply into six index-aligned lists and
 * hands them to BirthdayAdapter. printDifference is called once per dob token during that parse
 * and either records the day count or drops the record just read. The options menu opens other
 * screens, logs out, or runs AsynctaskRunner, which queries the SMS balance for the provider that
 * onCreate stored in Global.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.BirthdayAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity is passed as the drawer's item listener in onCreate, so through CommonDrawer it
 * must implement NavigationView.OnNavigationItemSelectedListener.
 */
public class UpcomingBirthdays extends CommonDrawer {
    private String servername;
    private String orgid;
    /**
     * Outcome flag for the birthday load. Birthdays sets it to yes once a reply arrives, and back
     * to no on a null reply or any exception; onPostExecute shows the list only when it is yes.
     */
    private String sn = "no";
    private ListView lv;
    /**
     * Days until each birthday. With the five string lists below it forms parallel lists where
     * index i describes one person, so every reorder must touch all six together. The lists are
     * filled once per Birthdays run and never cleared, so starting the task again would append a
     * second copy.
     */
    private final ArrayList<Integer> birthday = new ArrayList<>();
    /**
     * Holds whole tokens such as Name:value with the label included, since the parser adds the
     * token unchanged; division likewise keeps its Division: prefix.
     */
    private final ArrayList<String> name = new ArrayList<>();
    /**
     * Holds only the text after the colon, trimmed, or an empty string when the token has no
     * value; password follows the same rule.
     */
    private final ArrayList<String> username = new ArrayList<>();
    private final ArrayList<String> password = new ArrayList<>();
    private final ArrayList<String> division = new ArrayList<>();
    /**
     * Holds day and month only, stored as Birth day:dd/MM/ with the year dropped.
     */
    private final ArrayList<String> dob = new ArrayList<>();
    /**
     * Set to this activity in onCreate; AsynctaskRunner uses it for its connectivity checks, so
     * that task must run after onCreate.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=UpcomingBirthdays.this;
        SharedPreferences sh1 = getSharedPreferences("SchoolDetails", 0);
        orgid = sh1.getString("orgid", "");
        servername = sh1.getString("servername", "");
        // Read here only to decide later whether the fee report item is hidden for user type 1.
        String onlinefees = sh1.getString("onlinefees", "");
        // Color must hold an integer string; with the empty default, parseInt throws
        // NumberFormatException and onCreate fails. The same number later picks the drawer header
        // background.
        int color = Integer.parseInt(sh1.getString("Color", ""));
        // Runs before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        CommonFunctionCalls.setThemeApp(context, color);
        setContentView(R.layout.activity_upcoming_birthdays);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);
        lv = findViewById(R.id.listView4);
        SharedPreferences sp =getSharedPreferences("userdetails", 0);
        String usertype = sp.getString("user", "");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer,
                toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        drawer();
        RelativeLayout relativeLayout = headerView.findViewById(R.id.nav_head_admin);
        // header background depends on the theme colour
        if(color==1){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav1));
        }
        else if(color==2){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav2));
        }
        else if(color==3){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav3));
        }
        else if(color==4){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav4));
        }
        else if(color==6){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav6));
        }
        else if(color==7){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav7));
        }
        else if(color==8){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav8));
        }
        else if(color==9){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav9));
        }
        else if(color==10){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav10));
        }
        else if(color==11){
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav11));
        }
        else{
            relativeLayout.setBackground(ContextCompat.getDrawable(context,R.drawable.sidenav5));
        }
        // SMS gateway credentials are copied into Global statics because AsynctaskRunner reads
        // them from Global, not from preferences; the balance check sees whatever the last
        // onCreate stored.
        SharedPreferences smsshare = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
        Global.USERNAME = smsshare.getString("userName", "");
        Global.PASSWORD = smsshare.getString("passWord", "");
        Global.SENDERID = smsshare.getString("senderName", "");
        Global.PROVIDER = smsshare.getString("provider", "");
        navigationView.setNavigationItemSelectedListener(this);
        String url = sh1.getString("URL", "");
        View header = navigationView.getHeaderView(0);
        ImageView imageView1 = header.findViewById(R.id.imageView);
        // Glide loads the logo URL from school settings into the header image asynchronously.
        Glide.with(this).load(url).into(imageView1);
        // User type 1 gets a reduced drawer with several groups removed and the home and login
        // items hidden; the fee report item is hidden only when onlinefees is N as well.
        if(usertype.equals("1")) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.removeGroup(R.id.home_grp);
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.usa);
            nav_Menu.removeGroup(R.id.State);
            nav_Menu.removeGroup(R.id.onlinefees);
            MenuItem menuItem = nav_Menu.findItem(R.id.nav_home);
            menuItem.setVisible(false);
            MenuItem menuItem1 = nav_Menu.findItem(R.id.nav_login);
            menuItem1.setVisible(false);
            nav_Menu.removeGroup(R.id.gpsttracker);
            if(onlinefees.equals("N")){
                MenuItem menuItem2 = nav_Menu.findItem(R.id.nav_feereport);
                menuItem2.setVisible(false);
            }
        }
        // Made visible only for these two orgid values; for any other orgid the item keeps
        // whatever visibility the menu defines.
        if(orgid.equals("168") || orgid.equals("145")){
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.chris_voice_uoload).setVisible(true);
        }
        // The load starts last, after lv is bound, since onPostExecute sets the adapter on lv.
        new Birthdays().execute();


    }
    @Override
    public void onBackPressed() {
        // Back starts MainActivity and finishes this screen instead of popping the back stack.
        Intent intent = new Intent(UpcomingBirthdays.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);
            return true;
        }
        else if (id == R.id.action_admin) {
            // Admin and SMS log finish this screen; settings, home and gallery leave it on the
            // back stack.
            Intent i = new Intent(getApplicationContext(), AdminActivity.class);
            startActivity(i);
            finish();
            return true;
        } else if (id == R.id.action_bal) {
            // This branch and the two log branches below fall through to
            // super.onOptionsItemSelected instead of returning true.
            new AsynctaskRunner().execute();
        } else if (id == R.id.action_smslog) {
            Intent i = new Intent(getApplicationContext(), SmsLogTeacher.class);
            startActivity(i);
            finish();
        }else if (id == R.id.action_voicesmslog) {
            SharedPreferences shardvalue = getSharedPreferences("voiceuserdetails", Context.MODE_PRIVATE);
            String filepath = shardvalue.getString("path", "");
            // matches is a regex test, so only the stored text null counts as no log; any other
            // value, empty included, is treated as a file path.
            if (filepath.matches("null")){
                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Log Found")
                        .setContentText("No Log Files Found in Application")
                        .setConfirmText("i understand!")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }else{
                File file = new File(filepath);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The authority must equal the FileProvider authority declared for the app, and
                // the file must lie in a path that provider exposes, or getUriForFile throws
                // IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(UpcomingBirthdays.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving viewer app read the content
                // URI.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }
        else if(id == R.id.action_home){
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(i);
            return true;
        }
        else if(id == R.id.action_gallery){
            Intent i = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(i);
            return true;

        }
        else if (id == R.id.logout) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            // Logging out resets the stored user type to 0 and clears admin tracking before
            // opening the login screen; finish keeps back from returning here.
            SharedPreferences.Editor editor = getSharedPreferences("userdetails",0).edit();
            editor.putString("user","0");
            editor.apply();
            AppPreferences appPreferences = new AppPreferences(UpcomingBirthdays.this);
            appPreferences.removeAdminTracking();
            startActivity(intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Turns the gap between now (startDate) and this year's birthday (endDate) into whole days,
     * then either appends it to birthday or rolls back the record just parsed. Example: a birthday
     * ten days ahead at the current time of day gives 864,000,000 ms / 86,400,000 = 10. A null
     * endDate means the date could not be parsed and yields -1.
     */
    private void printDifference(Date startDate, Date endDate) {
        float difference = endDate == null ? 0 : (float) endDate.getTime() - startDate.getTime();
        // Milliseconds per day, 86,400,000, which fits in int arithmetic without overflow.
        final float daysInMilli = 1000 * 60 * 60 * 24;
        // Rounding absorbs the small gap between the two timestamps, so a birthday falling today
        // gives 0 and is kept.
        int days = endDate == null ? -1 : Math.round(difference / daysInMilli);
        // a birthday already past this year, or one that could not be read, drops the entry just added
        if (days < 0){
            // Each removal pops the last element, so this drops the right record only when its
            // Name, Division, User and Password tokens came before its dob token. An empty list
            // makes remove(-1) throw, which the caller's outer catch turns into sn = no.
            name.remove(name.size()-1);
            division.remove(division.size()-1);
            dob.remove(dob.size()-1);
            username.remove(username.size()-1);
            password.remove(password.size()-1);
        }
        else {
            birthday.add(days);
        }
    }
    /**
     * Fetches the report for orgid and parses it on the background thread into the activity's
     * lists, then shows either the list or an error dialog on the UI thread. The lists are written
     * in doInBackground and read only in onPostExecute, after the task finishes.
     */
    class Birthdays extends AsyncTask<String, String, String> {
        ProgressDialog pg;
        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer read = new ReadFromServer();
            List<NameValuePair> nameValue = new ArrayList<>();
            nameValue.add(new BasicNameValuePair("orgid", orgid));
            // Sends orgid to passwordreport.php on the stored server; a null result means no reply
            // and leads to the error dialog.
            String json = read.makeServiceCall(servername + "/android/passwordreport.php", 2, nameValue);
            try {
                if (json != null) {
                    // Set before parsing; any exception below resets it to no, so a partly parsed
                    // reply is never shown.
                    sn = "yes";
                    // Stripping braces, brackets and quotes turns the reply into flat key:value
                    // tokens separated by commas, e.g. [ {"Name":"X","dob":"05-08-2010"}] becomes
                    // Name:X,dob:05-08-2010.
                    json = json.replace("{", "");
                    json = json.replace("}", "");
                    json = json.replace("[ ", "");
                    json = json.replace("]", "");
                    json = json.replace("\"", "");
                    // Renaming UserName to User keeps that token out of the Name: branch, which is
                    // tested first; otherwise every username would be added to name.
                    json = json.replace("UserName", "User");
                    // Each token is classified by substring and the first match wins, in the order
                    // Name, Division, User, Password, dob.
                    String[] json_data = json.split(",");
                    int i, j;
                    for (String s : json_data) {
                        if (s.contains("Name:")) {
                            name.add(s);
                        } else if (s.contains("Division:")) {
                            division.add(s);
                        } else if (s.contains("User:")) {
                            // split drops trailing empty strings, so User: with no value gives a
                            // one-element array, index 1 throws and the catch stores an empty
                            // string. A value containing a colon keeps only its first part.
                            String[] username_pass = s.split(":");
                            try {
                                username.add(username_pass[1].trim());
                            } catch (Exception e) {
                                username.add("");
                            }
                        } else if (s.contains("Password:")) {
                            String[] username_pass = s.split(":");
                            try {
                                password.add(username_pass[1].trim());
                            } catch (Exception e) {
                                password.add("");
                            }

                        } else if (s.contains("dob:")) {
                            // dob tokens look like dob:dd-MM-yyyy, possibly with backslash
                            // escapes; only day and month are kept, and the current year replaces
                            // the birth year so the date becomes this year's birthday.
                            int year=Calendar.getInstance().get(Calendar.YEAR);
                            String dob_data = s.replace("dob:", "");
                            dob_data = dob_data.replace("\\", "");
                            dob_data = dob_data.replace("-", "/");
                            dob_data=dob_data.trim();
                            String[] modify=dob_data.split("/");
                            String modified="";
                            // Keeps the first two parts with a slash after each, so 05/08/2010
                            // becomes 05/08/.
                            for(j=0;j<modify.length;j++){
                                if(j<2){
                                    modified=modified.concat(modify[j]+"/");
                                }
                            }
                            Date date = new Date(System.currentTimeMillis());
                            String current_system_date = String.valueOf(date);
                            // Date.toString has the form EEE MMM dd HH:mm:ss zzz yyyy, so
                            // characters 11 to 19 are the current HH:mm:ss, placing the birthday
                            // at the current time of day.
                            String system_time=current_system_date.substring(11,19);
                            // Stored before the year is appended, so the list shows day and month
                            // only.
                            dob.add("Birth day:"+modified);
                            // With year and time added, 05/08/ becomes 05/08/<year> HH:mm:ss
                            // AM/PM; the pattern below ends after the seconds and a space, and
                            // parse(String) ignores the trailing AM/PM.
                            modified=modified.concat(year+" "+system_time+" AM/PM");
                            Log.wtf("hy",modified);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss ");
                            // If a parse fails, date1 may stay null and date2 keeps the current
                            // time from new Date(); a null date1 makes printDifference return -1
                            // and drop the record.
                            Date date1 = null;
                            Date date2 = new Date();
                            try {
                                 date1 = simpleDateFormat.parse(modified);
                                 date2 = simpleDateFormat.parse(String.valueOf(date));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Now goes first and the birthday second, so a non-negative result
                            // means the birthday is today or still ahead.
                            printDifference(date2, date1);
                        }
                        else{
                            // Tokens with none of the labels are logged and skipped, so extra
                            // fields in the reply do not shift the lists.
                            Log.e("here","Error");
                        }

                    }

                        // sort all lists together by days until the birthday
                        for (i = 0; i < birthday.size(); i++) {
                            for (j = i + 1; j < birthday.size(); j++) {
                                int temp;
                                String temp_string;
                                if (birthday.get(i) > birthday.get(j)) {
                                    temp = birthday.get(i);
                                    birthday.set(i, birthday.get(j));
                                    birthday.set(j, temp);
                                    temp_string=name.get(i);
                                    name.set(i,name.get(j));
                                    name.set(j,temp_string);
                                    temp_string=division.get(i);
                                    division.set(i,division.get(j));
                                    division.set(j,temp_string);
                                    temp_string=dob.get(i);
                                    dob.set(i,dob.get(j));
                                    dob.set(j,temp_string);
                                    temp_string=username.get(i);
                                    username.set(i,username.get(j));
                                    username.set(j,temp_string);
                                    temp_string=password.get(i);
                                    password.set(i,password.get(j));
                                    password.set(j,temp_string);
                                }
                            }
                        }

                } else {
                    sn = "no";
                }

            } catch (Exception e) {
                // Any failure while parsing, such as an index error from uneven records, lands
                // here and shows the error dialog.
                Log.e("here", "Error", e);
                sn = "no";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground; touching outside does not close the
            // dialog, only onPostExecute dismisses it.
            pg = new ProgressDialog(UpcomingBirthdays.this);
            pg.setTitle(getString(R.string.loading));
            pg.setMessage(getString(R.string.loading));
            pg.setCanceledOnTouchOutside(false);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            pg.dismiss();
            // A reply with no records still counts as yes and shows an empty list.
            if (sn.equals("yes")) {
               // The adapter receives the lists themselves, already sorted.
               BirthdayAdapter classAdapter = new BirthdayAdapter(UpcomingBirthdays.this, name, division, dob, birthday, username, password);
                lv.setScrollContainer(true);
                lv.setAdapter(classAdapter);
            } else {
                new SweetAlertDialog(UpcomingBirthdays.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Error")
                        .setContentText("Unable to load upcoming birthdays")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Looks up the SMS balance for the provider code in Global.PROVIDER: it builds that provider's
     * URL, fetches it through MyHandler, cuts the balance out of the reply in a provider-specific
     * way and reports it in a dialog. Its own sn field, which shadows the activity's, carries the
     * outcome to onPostExecute: nt for offline or no reply, Invalid for a rejected login, anything
     * else for success.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        String Balance;
        /**
         * Created along with the task, so the task must be constructed on the UI thread, as it is
         * from onOptionsItemSelected.
         */
        final ProgressDialog pd = new ProgressDialog(UpcomingBirthdays.this);

        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /**
         * The initial value only has to differ from nt and Invalid so a successful check reaches
         * the balance dialog.
         */
        String sn = "helllo";

        @Override
        protected String doInBackground(String... string) {
            String url = null;
            String SENDERNAME = Global.SENDERID;
            String PROVIDER = Global.PROVIDER;
            // The stored password setting serves as the API key for most providers.
            String APIKEY = Global.PASSWORD;
            String USERNAME = Global.USERNAME;
            Log.e("here",PROVIDER+" "+SENDERNAME+" "+USERNAME);
            // Each case checks connectivity first and stops with nt when offline; a code not
            // listed here leaves url null. For OTHER the sender name setting itself is the whole
            // URL.
            switch (PROVIDER) {
                case "LM1":
                    if (CommonFunctionCalls.isInternet(context))
                        url = "https://www.businesssms.co.in/sms.aspx?ID=" + USERNAME + "&pwd=" + APIKEY;
                    else {
                        sn = "nt";
                        return null;
                    }
                    break;
                case "LM2":
                    if (CommonFunctionCalls.isInternet(context))
                        url = "https://user.messaging.example/api/v1/" + APIKEY + "/balance.json";
                    else {
                        sn = "nt";
                        return null;
                    }
                    break;
                case "LM3":
                    if (CommonFunctionCalls.isInternet(context))
                        url = "https://www.full2ads.com/app/miscapi/" + APIKEY + "/getBalance/true/";
                    else {
                        sn = "nt";
                        return null;
                    }
                    break;
                case "LM4":
                    if (CommonFunctionCalls.isInternet(context))
                        url = "https://alerts.vendor.example/api/v4/?method=account.credits&api_key=" + APIKEY;
                    else {
                        sn = "nt";
                    return null;}
                    break;
                case "LM5":
                    if (CommonFunctionCalls.isInternet(context)) {
                        url = "https://lm5.vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" + USERNAME + "&api_password=" + APIKEY ;
                    } else {
                        sn="nt";
                        return null;}
                    break;
                case "LM6":
                    if (CommonFunctionCalls.isInternet(context)) {
                        url = "https://lm6.vendor.example/creditsleft/" + USERNAME + "/" + APIKEY + "/T";
                    } else {
                        sn="nt";
                        return null;
                    }
                    break;
                case "OTHER":
                    //custom url
                    if (CommonFunctionCalls.isInternet(context)) {
                        url = SENDERNAME;
                        Log.e("here",url);
                    } else {
                        sn = "nt";
                        return null;
                    }
                    break;
            }

            MyHandler sh = new MyHandler();

            // Call the web server
            String jsonStr = sh.makeServiceCall(url);
            // A null reply is treated like being offline and shows the same dialog.
            if (jsonStr == null) {
                Log.e("JSON Data", "JSON data error!");
                sn = "nt";
                return null;
            }
            if (PROVIDER.equals("LM2")) {
                // Takes the second piece after splitting on ," and then the text after its first
                // colon, so {"status":"ok","balance":250,"x":1} gives 250.
                Balance = jsonStr.split(",\"")[1].split(":")[1];
                Log.e("here",Balance);
            }
            if (PROVIDER.equals("LM1")) {
                // Only the first four characters are kept; a reply starting with Auth marks the
                // login as invalid.
                Balance = jsonStr.substring(0, 4);
                if (Balance.equals("Auth")) {
                    sn = "Invalid";
                }
            }

            if (PROVIDER.equals("OTHER")) {
                Balance = jsonStr;
            }

            if (PROVIDER.equals("LM3")) {
                jsonStr = jsonStr.replace("[{", "");
                jsonStr = jsonStr.replace("}]", "");
                // After the outer [{ and }] are removed, the value of the third comma-separated
                // field is used with quotes and the two-character text /n stripped, so
                // a:1,b:2,c:"75" gives 75.
                Balance = jsonStr.split(",")[2].split(":")[1].replace("\"","").replace("/n","");

            }

            if (PROVIDER.equals("LM4")) {
                // A reply mentioning suspended is reported as a balance of 0 without parsing.
                if (jsonStr.contains("suspended")) {
                    Balance = "0";
                } else {
                    String con;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(jsonStr);
                        con = obj.getString("data");
                        Log.e("here",con);
                        // The data value is flattened by deleting braces, quotes, colons and the
                        // word credits, so {"credits":"120"} becomes 120; on a JSON error Balance
                        // stays unset.
                        Balance = con.replace("{","").replace("\"","").replace("}","").replace(":","").replace("credits","");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


            if (PROVIDER.equals("LM5")) {
                jsonStr = jsonStr.replace("/n", "");
                Balance = jsonStr;
            }

            if (PROVIDER.equals("LM6")) {
                jsonStr = jsonStr.replace("/n","");
                Balance = jsonStr;
            }

            // This JSON check only logs an Error flag; it changes neither Balance nor sn, and
            // non-JSON replies just print a stack trace.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    if (jsonObj.getBoolean("Error")) {
                        Log.e("Add Prediction Error: ", "> " + jsonObj.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "JSON data error!");
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setTitle("Checking..");
            pd.setMessage("Please Wait");
            pd.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The dialog is chosen by sn in order: nt, then Invalid, then the balance.
            if (sn.equals("nt")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(UpcomingBirthdays.this);
                alert.setTitle("No Internet Connection");
                alert.setMessage("You are offline please check your internet connection");
                alert.setIcon(R.drawable.ic_info_outline_black_24dp);

                alert.setPositiveButton("Ok", (dialog, whichButton) -> {
                    dialog.dismiss();
                });

                alert.create().show();
            }
            else if (sn.equals("Invalid")) {
                AlertDialog.Builder alert = new AlertDialog.Builder(UpcomingBirthdays.this);
                alert.setTitle("Authorisation Failed");
                alert.setMessage("Invalid Combination Found");
                alert.setIcon(R.drawable.ic_info_outline_black_24dp);

                alert.setPositiveButton("Ok", (dialog, whichButton) -> {
                    dialog.dismiss();
                });

                alert.create().show();
            }
            else {
                AlertDialog.Builder alert = new AlertDialog.Builder(UpcomingBirthdays.this);
                alert.setTitle("Information");
                // If no branch set Balance, string concatenation shows the word null.
                alert.setMessage("Your Current Sms Balance is " + Balance);
                alert.setIcon(R.drawable.ic_info_outline_black_24dp);

                alert.setPositiveButton("Ok", (dialog, whichButton) -> {
                    dialog.dismiss();
                });

                alert.create().show();
            }
        }
    }
}
