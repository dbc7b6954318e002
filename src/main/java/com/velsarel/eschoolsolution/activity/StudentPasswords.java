/*
 * Shows the school's student login list: on creation it applies the saved theme, trims the
 * navigation drawer for the user type and starts a background fetch of the password report for the
 * stored organisation id. The fetch flattens the response into "Key:value" tokens, sorts name,
 * username and password together by name and hands the three parallel lists to passwordAdapter.
 * Each change in the search box rebuilds filtered copies of those lists and sets a new adapter.
 * The options menu navigates to other screens, opens the voice SMS log, logs out, or runs a second
 * task that asks the configured SMS provider for its balance and shows it in a dialog.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.passwordAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers itself as the search box's query listener, so filtering runs in this class's
 * onQueryTextChange rather than in the adapter.
 */
public class StudentPasswords extends CommonDrawer implements SearchView.OnQueryTextListener  {

    private ListView lv;
    /**
     * Name, username and password lists are parallel: index i in each belongs to the same student,
     * and every entry keeps its key prefix, such as "Name:Asha".
     */
    private final ArrayList<String> name = new ArrayList<>();
    /**
     * The select lists hold the rows that match the current search; they are cleared and refilled
     * on every query change.
     */
    private final ArrayList<String> selectNameArray = new ArrayList<>();
    private final ArrayList<String> admissionNumberArray = new ArrayList<>();
    private final ArrayList<String> courseArray = new ArrayList<>();
    private final ArrayList<String> divisionArray = new ArrayList<>();
    private final ArrayList<String> username = new ArrayList<>();
    private final ArrayList<String> selectUsernameArray = new ArrayList<>();
    private final ArrayList<String> password = new ArrayList<>();
    private final ArrayList<String> selePasswordArray = new ArrayList<>();
    /**
     * Read from the "SchoolDetails" preferences in onCreate and sent as the orgid query parameter
     * of the report request.
     */
    private String orgid;
    SharedPreferences schoolDetails;
    /**
     * Set to "yes" once the report request returns a response and back to "no" on a null response
     * or any parsing exception; onPostExecute fills the list only on "yes".
     */
    private String servername,sn="no";
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = StudentPasswords.this;
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The stored "Color" value must be a numeric string: if it is absent, the default "" makes
        // Integer.parseInt throw before the screen is built.
        int SelectedTheme = Integer.parseInt(schoolDetails.getString("Color", ""));
        // The theme is applied before setContentView so that the inflated layout picks it up.
        CommonFunctionCalls.setThemeApp(StudentPasswords.this,SelectedTheme);
        setContentView(R.layout.activity_student_passwords);
        SharedPreferences preferences = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        orgid = schoolDetails.getString("orgid", "");
        String onlinefees = schoolDetails.getString("onlinefees", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout relativeLayout = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);
        // Theme numbers 1 to 4 and 6 to 11 pick the drawer header background with the same number;
        // 5 and any other value fall through to sidenav5.
        switch (SelectedTheme){
            case 1:
                relativeLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                relativeLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                relativeLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                relativeLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                relativeLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                relativeLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                relativeLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                relativeLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                relativeLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                relativeLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                relativeLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        String imagepath =  schoolDetails.getString("URL","");
        String usertype = preferences.getString("user", "");
        servername = schoolDetails.getString("servername", "");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setNavigationItemSelectedListener(this);

        ImageView imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this)
                .load(imagepath)
                .into(imageView);
        Menu menu = navigationView.getMenu();
        // User type "1" loses the home, CCE, USA, State, online fees and GPS tracker groups, and
        // the fee report item too when online fees is "N". User type "2" keeps the tracker group
        // only if tracking is not the literal "null" and a bus name is stored.
        if(usertype.equals("1")){
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
            if (onlinefees.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
        }else if(usertype.equals("2")){
            String tracking = schoolDetails.getString("tracking","");
            String busname =  preferences.getString("busname","");
            // matches takes a regular expression over the whole string, so this is true only when
            // the stored value is exactly the four letters null.
            if(tracking.matches("null")){
                menu.removeGroup(R.id.gpsttracker);
            }
            if(busname.matches("")){
                menu.removeGroup(R.id.gpsttracker);
            }
        }
        SearchView sv = (SearchView) findViewById(R.id.searchView);
        sv.setIconifiedByDefault(false);
        sv.setOnQueryTextListener(this);
        sv.setQueryHint("Search Student Here...");
        lv = findViewById(R.id.liststudentpass);
        TextView emptyList = findViewById(android.R.id.empty);
        // The header is added as non-selectable before any adapter is set, so it stays above the
        // rows; the empty view is used while the list has no rows.
        View header = getLayoutInflater().inflate(R.layout.password_header, null);
        lv.addHeaderView(header, null, false);
        lv.setEmptyView(emptyList);
        // Parsing and sorting run in the background task; results reach the list only through its
        // onPostExecute.
        new StudentPasswordTask().execute();
    }

    /**
     * Fills the class-level lists and the sn flag from the report; it returns nothing, so
     * onPostExecute reads those fields instead of its argument.
     */
    class StudentPasswordTask extends AsyncTask<String,String,String> {
        SweetAlertDialog sweetAlertDialog;

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer readFromServer = new ReadFromServer();
            // The request URL is the stored server base plus the report path with orgid appended;
            // a null result means no response and leads to sn = "no".
            String jsonObj = readFromServer.makeServiceCall(servername +"/android/passwordreport.php?orgid="+orgid,2);
            try {
                if (jsonObj != null) {
                    // Marked successful before parsing starts; any exception below resets it, so a
                    // half-parsed response never reaches the adapter.
                    sn="yes";
                    // Flatten the response into "Key:value" tokens
                    String newString = jsonObj.replace("{", "").replace("}", "").replace("[", "").replace("]", "").replace("\"", "").replace("UserName", "User");
                    // Splitting on commas leaves one token per field, for example
                    // [{"Name":"Asha","UserName":"a1","Password":"p1"}] becomes Name:Asha, User:a1
                    // and Password:p1. A value that itself contains a comma is cut into separate
                    // tokens.
                    String[] separated = newString.split(",");
                    for (String sep : separated) {
                        // Checks run in order and each token goes only to the first list whose key
                        // it contains; that is why UserName was renamed to User above, as
                        // "UserName:a1" contains "Name:" and would otherwise land in the name
                        // list.
                        if (sep.contains("AdmissionNo:")) {
                            admissionNumberArray.add(sep);
                        } else if (sep.contains("Name:")) {
                            name.add(sep);
                        } else if (sep.contains("Course:")) {
                            courseArray.add(sep);
                        } else if (sep.contains("Division:")) {
                            divisionArray.add(sep);
                        } else if (sep.contains("User:")) {
                            username.add(sep);
                        } else if (sep.contains("Password:")) {
                            password.add(sep);
                        }
                    }
                    // Exchange sort over the name tokens, compared without case; the "Name:"
                    // prefix is common to all, so the order follows the names themselves. For
                    // "Name:bob" then "Name:Anna" the comparison is positive, so both names swap,
                    // and the username and password at the same two indexes swap too to keep each
                    // row together.
                    for (int i = 0; i < name.size(); i++) {
                        for (int j = i + 1; j < name.size(); j++) {
                            int flag = name.get(i).compareToIgnoreCase(name.get(j));  //if flag<0 means string s1(of index "i") comes before s2
                            if (flag > 0) {                                  //if flag>0 means string s1(of index "i") comes after s2
                                String temp = name.get(i);
                                name.set(i, name.get(j));
                                name.set(j, temp);
                                // username and password must hold at least as many entries as
                                // name; if not, get throws, the catch below sets sn to "no" and no
                                // list is shown.
                                String temp1 = username.get(i);
                                username.set(i, username.get(j));
                                username.set(j, temp1);
                                String temp2 = password.get(i);
                                password.set(i, password.get(j));
                                password.set(j, temp2);
                            }
                        }
                    }
                } else {
                    sn = "no";
                }
            }catch(Exception e){
                sn = "no";
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background work; it cannot be dismissed by
            // touching outside and is closed in onPostExecute on every outcome.
            sweetAlertDialog = new SweetAlertDialog(StudentPasswords.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitle(getString(R.string.loading));
            sweetAlertDialog.setContentText(getString(R.string.loading));
            sweetAlertDialog.setCanceledOnTouchOutside(false);
            sweetAlertDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            sweetAlertDialog.dismiss();
            // On failure no adapter is set, so only the header and the empty view remain.
            if (sn.equals("yes")) {
                final passwordAdapter adapter = new passwordAdapter(StudentPasswords.this, name, username, password);
                lv.setAdapter(adapter);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Rebuilds the three select lists from the full parallel lists and swaps in a new adapter on
     * each keystroke. An empty query matches every row, because every string contains "".
     * Returning false leaves the SearchView's default handling in place.
     */
    public boolean onQueryTextChange(String newText) {
        selectUsernameArray.clear();
        selectNameArray.clear();
        selePasswordArray.clear();
        for (int i = 0; i < name.size(); i++) {
                // The name is lowercased before "name:" is removed, so the key prefix never
                // matches a query; for example "Name:Asha" becomes "asha", which matches the query
                // "AS" after it is lowercased.
                String str = name.get(i).toLowerCase().replace("name:", "");
                Log.e("check id",str);
                if (str.contains(newText.toLowerCase())) {
                    // The username and password at the same index are copied with the name, so the
                    // filtered lists stay parallel.
                    selectNameArray.add(name.get(i));
                    selePasswordArray.add(password.get(i));
                    selectUsernameArray.add(username.get(i));
                }
        }
        passwordAdapter settingListAdapter = new passwordAdapter(StudentPasswords.this, selectNameArray, selectUsernameArray, selePasswordArray);
        lv.setAdapter(settingListAdapter);
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Settings opens on top of this screen, while the admin, SMS log and logout branches
            // also finish this activity.
            startActivity(new Intent(getApplicationContext(),Settings.class));
            return true;
        }
        else if (id == R.id.action_admin) {
            startActivity(new Intent(getApplicationContext(),AdminActivity.class));
            finish();
            return true;
        } else if (id == R.id.action_bal) {
            // The balance check runs asynchronously and this branch does not return true, so
            // control falls through to the superclass call at the end.
            new AsynctaskRunner().execute();
        } else if (id == R.id.action_smslog) {
            startActivity(new Intent(getApplicationContext(),SmsLogTeacher.class));
            finish();
        } else if (id == R.id.action_voicesmslog) {
            // A stored path equal to the literal "null" means no voice log exists; any other value
            // is treated as a file path.
            SharedPreferences sharedPreferences = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
            String voicePath = sharedPreferences.getString("path","");
            if(voicePath.matches("null")){
                new SweetAlertDialog(this,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Log Found")
                        .setContentText("No Log Files Found in Application")
                        .setConfirmText("i understand!")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }else{
                File file = new File(voicePath);
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                // The file is shared as a content URI through FileProvider, whose authority string
                // must match the provider declared for the app, and the read grant flag lets the
                // viewing app open it.
                intent.setDataAndType(FileProvider.getUriForFile(StudentPasswords.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        }else if(id == R.id.action_home){
            startActivity(new Intent(getApplicationContext(),MainActivity.class));
            return true;
        } else  if(id == R.id.action_gallery){
            startActivity(new Intent(getApplicationContext(),GalleryActivity.class));
            return true;
        }
        else if(id == R.id.logout){
            // Logging out stores user "0", clears admin tracking through AppPreferences, then
            // opens the login screen and finishes this one.
            Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
            SharedPreferences pref = getSharedPreferences("userdetails", 0);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("user", "0");
            editor.apply();
            AppPreferences pref1 = new AppPreferences(this);
            pref1.removeAdminTracking();
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this screen instead of returning to the
        // previous activity on the stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The SMS settings are read once, when the task object is created on the UI thread, and each
     * menu tap builds a new task.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;
        final SharedPreferences sms = getSharedPreferences("smssetting", 0);
        String Provider = sms.getString("provider", ""),password = sms.getString("passWord", ""),sender = sms.getString("senderName", ""),username = sms.getString("userName", ""),server;
        /**
         * Holds a status marker separate from the outer sn: "nt" means offline, "Invalid" means
         * the LM1 provider rejected the login, and any other value, including this starting one,
         * leads to the balance dialog.
         */
        String sn = "helllo";
        ConnectivityManager connect = (ConnectivityManager) StudentPasswords.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        String balance;
        @Override
        protected String doInBackground(String... params) {
            try {
                Log.e("here",Provider+" "+sender+" "+username);
                if (CommonFunctionCalls.isInternet(context)) {
                    // Builds the balance URL from the stored provider code and credentials;
                    // "OTHER" takes the stored sender name as the full URL, and an unknown code
                    // leaves server unset.
                    switch (Provider) {
                        case "LM1":
                            server = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                            break;
                        case "LM2":
                            server = "https://user.sms-vendor.example/api/v1/"+password+"/balance.json";
                            break;
                        case "OTHER":
                            server = sender;
                            break;
                        case "LM3":
                            server = "https://www.full2ads.com/app/miscapi/"+password+"/getBalance/true/";
                            break;
                        case "LM4":
                            server = "https://alerts.vendor.example/api/v4/?method=account.credits&api_key="+password;
                            break;
                        case "LM5":
                            server = "https://lm5.vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name="+username+"&api_password="+password;
                            break;
                        case "LM6":
                            server = "https://lm6.vendor.example/creditsleft/"+username+"/"+password+"/T";
                            break;
                    }
                }else{
                    sn = "nt";
                    server=null;
                }
                String jsonStr = new MyHandler().makeServiceCall(server);
                // Each provider code has its own text format, so the balance is cut out of the raw
                // response in a different way; any exception here is caught below, leaving balance
                // as it stood.
                switch (Provider) {
                    case "LM1":
                        // Only the first four characters are kept; a response beginning with
                        // "Auth" marks the credentials as invalid.
                        balance = jsonStr.substring(0,4);
                        if(balance.equals("Auth")){
                            sn = "Invalid";
                        }
                        break;
                    case "LM2":
                        // The balance is taken from the second field: for
                        // {"a":1,"balance":120,"b":2}, splitting on a comma plus quote gives
                        // balance":120 as the second part, and splitting that on the colon gives
                        // 120.
                        String[] split = jsonStr.split(",\"");
                        String[] split1 = split[1].split(":");
                        balance = split1[1];
                        Log.e("here",balance);
                        break;
                    case "OTHER":
                        balance = jsonStr;
                        break;
                    case "LM3":
                        jsonStr = jsonStr.replace("[{", "").replace("}]", "");
                        // After the outer bracket and brace are removed, the third comma field's
                        // value is kept, without quotes and without the two characters slash and
                        // n, which differ from a newline.
                        balance = jsonStr.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM4":
                        if(jsonStr.contains("suspended")){
                            balance = "0";
                        }else {
                            // For a data field such as {"credits":"250"}, removing braces, quotes,
                            // colons and the word credits leaves 250.
                            JSONObject jsonObject5 = new JSONObject(jsonStr);
                            String data = jsonObject5.getString("data");
                            Log.e("here", data);
                            balance = data.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                        }
                        break;
                    case "LM5":
                        jsonStr = jsonStr.replace("/n","");
                        balance = jsonStr;
                        break;
                    case "LM6":
                        jsonStr = jsonStr.replace("/n","");
                        balance = jsonStr;
                        break;
                }
                // Runs after balance has already been set; getBoolean throws when the response is
                // not a JSON object or has no "Error" key, and that exception is caught without
                // changing balance.
                if (jsonStr != null) {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    boolean error = jsonObj.getBoolean("Error");
                    if (error) {
                        Log.e("Add Prediction Error: ", "> " + jsonObj.getString("message"));
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(StudentPasswords.this, SweetAlertDialog.PROGRESS_TYPE);
            // The colour string is parsed at run time by Color.parseColor into the progress bar's
            // colour.
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pDialog.dismiss();
            // Connectivity is checked again after the request, so going offline meanwhile also
            // shows the offline dialog.
            if(sn.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(StudentPasswords.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }else if(sn.equals("Invalid")){
                new SweetAlertDialog(StudentPasswords.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Authorisation Failed")
                        .setContentText("Invalid Combination Found")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }else{
                // The balance is whatever text the provider branch extracted, joined into the
                // message without further formatting.
                new SweetAlertDialog(StudentPasswords.this)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is "+balance)
                        .show();
            }
        }
    }
}
