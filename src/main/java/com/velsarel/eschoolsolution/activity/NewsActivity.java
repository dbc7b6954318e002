/*
 * Serves an admin screen for posting school news and, through the options menu, for checking SMS
 * credit and texting login details to selected numbers. onCreate applies the stored theme and
 * trims the navigation menu by user type. It then loads SMS provider settings from the
 * "smssetting" preferences into the static Global fields, running GetSmsSettings when the provider
 * is blank, and starts GetNewsHistory, which fills the news list asynchronously. The post button
 * checks the input and runs ClsNews, while menu items run AsynctaskRunner for the balance and
 * Clssemdid for sending, both reading credentials from Global. Every background task here returns
 * null and passes its results through fields such as json, logFile, balance and checkResult.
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.NewsAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.NewsHistory;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements onClick and onCheckedChanged with empty bodies; the post button uses its own lambda
 * listener set in onCreate.
 */
public class NewsActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Parallel lists that Clssemdid reads by index: selected holds the numbers texted, and the
     * entry at the same index in selectedusername and selecteduserpass holds that recipient's
     * login, so the two login lists must be at least as long as selected.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private final ArrayList<String> selectedusername = new ArrayList<String>();
    private final ArrayList<String> selecteduserpass = new ArrayList<String>();
    Context context;
    /**
     * The page number passed to GetNewsHistory; it is set to 1 in onCreate.
     */
    int pageNum;
    int pastVisiblesItems, visibleItemCount, totalItemCount;
    private EditText mess;
    /**
     * Copied from the "SchoolDetails" and "userdetails" preferences in onCreate. orgid and
     * servername address the server calls, key and shareurl are appended to outgoing texts, and
     * uni equal to "YES" switches LM2 and MOB sends to unicode.
     */
    private String orgid, servername, json, key, shareurl, uni;
    /**
     * Set by Clssemdid for each batch and read again in its onPostExecute to store and open the
     * log.
     */
    private File logFile;
    private RecyclerView recyclerView;
    /**
     * Rows are appended on the network callback thread, and the whole accumulated list is handed
     * to a new NewsAdapter on the UI thread each time a page arrives.
     */
    private List<NewsHistory> newsHistoryList = new ArrayList<>();
    private String TAG = "NewsActivity";
    private boolean loading = true;
    /**
     * Success markers split from the comma-separated "sms_success" preference; a send counts as
     * successful when its response contains any one of them.
     */
    private List<String> keywords;
    private RadioGroup messageGrp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", 0);
        // The stored Color must parse as an integer, or parseInt throws before the screen is
        // built. The theme is applied before setContentView so the layout inflates with it, and
        // the same number picks a colour case further down.
        int thm = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(NewsActivity.this, thm);
        setContentView(R.layout.activity_news);

        final Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);

        SharedPreferences pref = getSharedPreferences("userdetails", 0);
        uni = pref.getString("unicode", "");
        Log.e("here", uni);
        context = NewsActivity.this;
        // This reads the same "userdetails" file as pref; the type and bus name are taken from it.
        SharedPreferences prefs = getSharedPreferences("userdetails", 0);
        String img_url = schoolDetails.getString("URL", "");
        orgid = schoolDetails.getString("orgid", "");
        key = schoolDetails.getString("keynumber", "");
        // Kept final because it is split into keywords further down.
        final String keywrd = schoolDetails.getString("sms_success", "");

        servername = schoolDetails.getString("servername", "");
        String fees = schoolDetails.getString("onlinefees", "");
        shareurl = schoolDetails.getString("shareurl", "");
        String usertype = prefs.getString("user", "");
        messageGrp = findViewById(R.id.messageGrp);
        pageNum = 1;
        // The first page is requested before recyclerView is looked up. This works because the
        // response callback finds the view again itself on the UI thread.
        GetNewsHistory(pageNum, orgid);
        recyclerView = findViewById(R.id.newsHistory);
        Log.e("user", usertype);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        keywords = new ArrayList<String>();
        // A preference of "ok,sent" gives the two keywords "ok" and "sent"; Arrays.asList replaces
        // the empty list made on the line above.
        keywords = Arrays.asList(keywrd.split(","));
        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        RelativeLayout nav_head = headerView.findViewById(R.id.nav_head_admin);
        drawer();
        // get menu from navigationView
        Menu menu = navigationView.getMenu();

        // Only organisations 168 and 145 see the voice upload item.
        if (orgid.equals("168") || orgid.equals("145")) {
            menu.findItem(R.id.chris_voice_uoload).setVisible(true);
        }

        // User type 1 loses the state and GPS tracker groups. Type 2 loses only the tracker group,
        // and only when the tracking setting is the text "null" or no bus name is stored.
        if (usertype.equals("1")) {
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.gpsttracker);
        } else if (usertype.equals("2")) {
            String trackingtype = schoolDetails.getString("tracking", "");
            String os = prefs.getString("busname", "");
            // matches takes a regular expression, and with this plain pattern it succeeds only
            // when the whole value is the word null.
            if (trackingtype.matches("null")) {
                menu.removeGroup(R.id.gpsttracker);
            }
            if (os.matches(""))
                menu.removeGroup(R.id.gpsttracker);
        }

        // For type 1, the home, cce, usa, State and onlinefees groups and the home and login items
        // are also removed, and the fee report is hidden when online fees are set to "N".
        if (usertype.equals("1")) {
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.onlinefees);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);

            if (fees.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }
        }

        View view = getLayoutInflater().inflate(R.layout.admin_header, null);
        mess = findViewById(R.id.message);
        final Button news = findViewById(R.id.news);
        // The theme number picks the colours. Themes 1 to 4 and 6 to 11 each have their own colour
        // pack and side-nav drawable. Theme 5, or any other number, takes the default branch,
        // which gives the button a rounded drawable in place of a flat colour.
        switch (thm) {
            case 1:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                nav_head.setBackgroundResource(R.drawable.sidenav1);
                break;

            case 2:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                nav_head.setBackgroundResource(R.drawable.sidenav2);
                break;

            case 3:
                Log.e("y", "here");
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                nav_head.setBackgroundResource(R.drawable.sidenav3);
                break;

            case 4:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                nav_head.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                nav_head.setBackgroundResource(R.drawable.sidenav6);
                break;

            case 7:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                nav_head.setBackgroundResource(R.drawable.sidenav7);
                break;

            case 8:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                nav_head.setBackgroundResource(R.drawable.sidenav8);
                break;

            case 9:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                nav_head.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                nav_head.setBackgroundResource(R.drawable.sidenav10);
                break;

            case 11:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                news.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                nav_head.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                news.setBackground(ContextCompat.getDrawable(context, R.drawable.bkg_rect_curve_theme_five));
                nav_head.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

        SharedPreferences settings = getSharedPreferences("smssetting", 0);
        // The SMS credentials cached on this device go into the static Global fields, which
        // AsynctaskRunner, Clssemdid and the send menu check read later.
        Global.USERNAME = settings.getString("userName", "");
        Global.PASSWORD = settings.getString("passWord", "");
        Global.SENDERID = settings.getString("senderName", "");
        Global.PROVIDER = settings.getString("provider", "");

        try {
            // A blank provider means no settings are cached here, so GetSmsSettings fetches them
            // from the server; the catch starts the same fetch if the comparison throws.
            if (Global.PROVIDER.equals("")) {
                new GetSmsSettings().execute();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            new GetSmsSettings().execute();
        }
        // There are three outcomes. Empty text shows a warning, a checked category asks for
        // confirmation and then posts through ClsNews, and no category shows a snackbar;
        // getCheckedRadioButtonId returns -1 when nothing is checked.
        news.setOnClickListener(v -> {
            if (mess.length() < 1) {
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE).setContentText("News Seem to be blank").setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            } else if (messageGrp.getCheckedRadioButtonId() != -1) {
                new SweetAlertDialog(this).setContentText(getResources().getString(R.string.are_you_sure_news))
                        .setConfirmText(getResources().getString(R.string.yes)).setCancelText(getResources().getString(R.string.no))
                        .setConfirmClickListener(sDialog -> {
                            new ClsNews().execute();
                            sDialog.dismissWithAnimation();
                        }).setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
            } else {
                Snackbar.make(v, "Please select category", Snackbar.LENGTH_LONG).show();
            }
        });
        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        ImageView image = headerLayout.findViewById(R.id.imageView);

        // Glide loads the school image from the URL stored in SchoolDetails into the drawer
        // header.
        Glide.with(this).load(img_url).into(image);
    }

    @Override
    public void onBackPressed() {
        // Opens MainActivity explicitly and finishes this screen, so Back does not return here.
        Intent start = new Intent(this, MainActivity.class);
        finish();
        startActivity(start);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {

            // Opens the stored about-us address in whatever app handles ACTION_VIEW.
            case R.id.action_aboutus:
                SharedPreferences prefs = getSharedPreferences("SchoolDetails", 0);
                final String selectedPath = prefs.getString("aboutus", "");
                Intent j = new Intent(Intent.ACTION_VIEW, Uri.parse(selectedPath));
                startActivity(j);
                return true;

            case R.id.action_voicesmslog:
                SharedPreferences prefs1 = getSharedPreferences("voiceuserdetails", 0);
                final String selectedPat = prefs1.getString("path", "");
                // A stored path equal to the word null means there is no voice log. Otherwise the
                // file is shared as text/plain through the app's FileProvider authority, with read
                // permission granted to the viewing app.
                if (selectedPat.matches("null")) {
                    new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File file = new File(selectedPat);
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(NewsActivity.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;

            case R.id.action_ssendid:
                // Sending needs at least one selected number and a configured provider; confirming
                // the dialog starts Clssemdid.
                if (selected.isEmpty()) {
                    new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Warning!")
                            .setContentText("Select Number From List")
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
                } else {
                    if (Global.PROVIDER.equals("")) {
                        new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(getResources().getString(R.string.sms_settings_error)).show();
                    } else {
                        new SweetAlertDialog(this).setTitleText("Are You Sure?")
                                .setContentText(getResources().getString(R.string.are_you_sure_sms))
                                .setConfirmText(getResources().getString(R.string.yes))
                                .setCancelText(getResources().getString(R.string.no)).setConfirmClickListener(sDialog -> {
                            new Clssemdid().execute();
                            sDialog.dismissWithAnimation();
                        }).setCancelClickListener(SweetAlertDialog::dismissWithAnimation).show();
                    }
                }
                break;

            case R.id.action_home:
                Intent a = new Intent(this.getApplicationContext(), MainActivity.class);
                startActivity(a);
                finish();
                return true;

            case R.id.action_refresh:
                // Relaunches this activity with its own intent, suppressing the transition on both
                // the exit and the start so the screen seems to reload in place.
                Intent in = getIntent();
                finish();
                overridePendingTransition(0, 0);
                startActivity(in);
                overridePendingTransition(0, 0);
                return true;

            case R.id.action_admin:
                Intent b = new Intent(this.getApplicationContext(), AdminActivity.class);
                startActivity(b);
                finish();
                return true;

            case R.id.action_smslog:
                Intent u = new Intent(this.getApplicationContext(), SmsLogTeacher.class);
                startActivity(u);
                finish();
                break;

            case R.id.action_settings:
                Intent n = new Intent(this.getApplicationContext(), Settings.class);
                startActivity(n);
                finish();
                return true;

            case R.id.action_bal:
                // Runs the balance lookup, which shows its own progress and result dialogs.
                new AsynctaskRunner().execute();
                break;

            case R.id.action_gallery:
                Intent c = new Intent(this.getApplicationContext(), GalleryActivity.class);
                startActivity(c);
                finish();
                return true;

            case R.id.logout:
                // Sets the stored user type to "0" and clears admin tracking before opening login.
                // CLEAR_TOP removes any activities above login if it is already in the stack.
                Intent ns = new Intent(this.getApplicationContext(), LoginActivity.class);
                ns.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SharedPreferences user = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor editor = user.edit();
                editor.putString("user", "0");
                editor.apply();
                new AppPreferences(this).removeAdminTracking();
                startActivity(ns);
                finish();

                return true;

        }
        // Items not handled above go to the base class, which includes the drawer's handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one page of news for an organisation with OkHttp. enqueue runs the callback on a
     * background thread, so the list is filled there and only the adapter swap is posted to the UI
     * thread. A network failure is only logged and leaves the list empty.
     */
    private void GetNewsHistory(int page, String orgId) {
        OkHttpClient client = new OkHttpClient();
        client = client.newBuilder().build();

        final Request request = new Request.Builder()
                .url("https://newsportal.example/android/flashnews_app_pagination.php?orgid=" + orgId + "&page=" + page)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be a JSON array of objects with string fields newsto,
                    // createddate and news. A missing field throws JSONException and stops the
                    // loop, but rows already added stay in the list.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String newsTo = jsonObject.getString("newsto");
                        String date = jsonObject.getString("createddate");
                        String news = jsonObject.getString("news");
                        NewsHistory newsHistory = new NewsHistory(newsTo, date, news);
                        newsHistoryList.add(newsHistory);
                        Log.d(TAG, "added\t" + newsHistoryList.size());

                    }
                    // A new adapter and layout manager are built for each response, each holding
                    // the whole accumulated list.
                    runOnUiThread(() -> {
                        recyclerView = findViewById(R.id.newsHistory);
                        NewsAdapter newsAdapter = new NewsAdapter(newsHistoryList);

                        recyclerView.setLayoutManager(new LinearLayoutManager(NewsActivity.this
                                , LinearLayoutManager.VERTICAL, false));
                        recyclerView.setAdapter(newsAdapter);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * Fetches the SMS credit balance for the provider in Global.PROVIDER and shows it in a dialog.
     * Each provider code has its own request URL built from the Global credentials, and its own
     * way of cutting the balance out of the response text.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        String balance;
        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /**
         * Status read by onPostExecute: "nt" means offline and "Invalid" means LM1 rejected the
         * login. Any other value, including this starting text, means the balance is shown.
         */
        String checkResult = "helllo";
        SweetAlertDialog pDialog;

        @Override
        protected String doInBackground(String... arg0) {

            try {
                String uri = null;
                MyHandler sh;
                String provider = Global.PROVIDER;
                String password = Global.PASSWORD;
                String senderid = Global.SENDERID;
                String userid = Global.USERNAME;
                Log.e("here", provider + " " + senderid + " " + userid);

                if (CommonFunctionCalls.isInternet(context)) {

                    // A provider code not listed here leaves uri null. For OTHER, the stored
                    // sender id is used as the whole balance URL.
                    switch (provider) {
                        case "LM2":
                            uri = "https://user.bulksms.example/api/v1/" + password + "/balance.json";
                            break;
                        case "LM1":
                            uri = "https://www.businesssms.co.in/sms.aspx?ID=" + userid + "&pwd=" + password;
                            break;
                        case "LM3":
                            uri = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                            break;
                        case "LM4":
                            uri = "https://alerts.smsvendor.example/api/v4/?method=account.credits&api_key=" + password;
                            break;
                        case "LM5":
                            uri = "https://lm5.smsvendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2" +
                                    "&login_name=" + userid + "&api_password=" + password;
                            break;
                        case "LM6":
                            uri = "https://lm6.smsvendor.example/creditsleft/" + userid + "/" + password + "/T";
                            break;

                        case "OTHER":
                            uri = Global.SENDERID;
                            break;
                    }
                } else {
                    checkResult = "nt";
                }
                sh = new MyHandler();
                String jsonStr = sh.makeServiceCall(uri);
                Log.e("pass", jsonStr);
                switch (provider) {
                    case "LM2":
                        // For LM2, the text is split at each comma followed by a quote; the second
                        // piece is then split at colons, and its second part is kept as the
                        // balance.
                        String[] split = jsonStr.split(",\"");
                        String e = split[1];
                        String[] split1 = e.split(":");
                        balance = split1[1];
                        Log.e("here", balance);
                        break;

                    case "LM1":
                        String hm = "Auth";
                        // An LM1 reply that starts with "Auth" is treated as a failed login.
                        // Otherwise its first four characters are the balance, so "1234 credits"
                        // shows 1234, and a reply shorter than four characters throws and is
                        // caught below.
                        balance = jsonStr.substring(0, 4);
                        if (balance.equals(hm)) {
                            checkResult = "Invalid";
                        }
                        break;
                    case "LM3":
                        // For LM3, the array brackets are stripped, the third comma field is kept,
                        // and the text after its colon is kept without quotes. For example,
                        // [{"a":"1","b":"2","bal":"500"}] yields 500.
                        String jk = jsonStr.replace("[{", "").replace("}]", "");
                        balance = jk.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                        break;
                    case "LM4":
                        // Any LM4 reply that contains "suspended" counts as zero credit. Otherwise
                        // the data object is read as text and its braces, quotes, colons and the
                        // word credits are removed, so {"data":{"credits":"250"}} yields 250.
                        if (jsonStr.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            String message = jsonObject.getString("data");
                            Log.e("here", message);
                            balance = message.replace("{", "")
                                    .replace("\"", "")
                                    .replace("}", "")
                                    .replace(":", "")
                                    .replace("credits", "");


                        }
                        break;
                    case "LM5":
                        balance = jsonStr.replace("/n", "");
                        break;
                    case "LM6":
                        balance = jsonStr.replace("/n", "");
                        break;

                    case "OTHER":
                        balance = jsonStr;
                        break;
                }
            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                if (balance == null) balance = "unavailable";
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled, so the screen stays blocked until
            // onPostExecute dismisses it.
            pDialog = new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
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
            // Connectivity is checked again here, so a connection lost during the request also
            // shows the offline dialog.
            if (checkResult.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
            } else {
                if (checkResult.equals("Invalid")) {
                    new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Authorisation Failed")
                            .setContentText("Invalid Combination Found")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    new SweetAlertDialog(NewsActivity.this).setTitleText("Current Balance")
                            .setContentText("Your Current Sms Balance is " + balance).show();
                }
            }
        }
    }

    /**
     * Posts the typed news to the school server's updatenews endpoint. It sends the organisation,
     * the Global student and section ids, the text and the first letter of the chosen category.
     */
    class ClsNews extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... arg0) {
            int selectedId = messageGrp.getCheckedRadioButtonId();
            RadioButton radioDel = findViewById(selectedId);
            // Only the first character of the upper-cased button label is sent, so a button
            // labelled Staff sends S.
            char select = radioDel.getText().toString().toUpperCase().charAt(0);
            Log.d("SELECT", String.valueOf(select));
            ReadFromServer sh = new ReadFromServer();
            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));
            params.add(new BasicNameValuePair("news", mess.getText().toString()));
            params.add(new BasicNameValuePair("newsto", String.valueOf(select)));
            Log.e("news values...", String.valueOf(params));
            // The reply is stored in the activity-wide json field, which onPostExecute reads once
            // this method returns.
            json = sh.makeServiceCall(servername + "/android/updatenews.php", 2, params);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            spDialog.dismiss();
            // A null reply counts as a failure. Any other reply, whatever its content, shows
            // success, and confirming that dialog clears the text box.
            if (json == null) {
                new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.ERROR_TYPE).setContentText("Could not post news")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                super.onPostExecute(result);
                return;
            }
            new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.SUCCESS_TYPE).setContentText(getResources().getString(R.string.news_success))
                    .setConfirmText(getResources().getString(R.string.yes))
                    .setConfirmClickListener(sDialog -> {
                        mess.setText("");
                        sDialog.dismissWithAnimation();
                    }).show();
            super.onPostExecute(result);
        }
    }

    /**
     * Loads the organisation's SMS provider settings from the server and saves them both to the
     * "smssetting" preferences and to Global, so later launches can skip the fetch.
     */
    class GetSmsSettings extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... arg0) {
            ReadFromServer sh = new ReadFromServer();
            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("orgid", orgid));
            json = sh.makeServiceCall(servername + "/android/getsmssettings.php", 2, params);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.configuring));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // Each array element overwrites the same four preference keys and Global fields, so
            // with several rows the last one wins. An empty array, a null reply or bad JSON leaves
            // both unchanged, and the progress dialog is dismissed on every path.
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(j);
                        SharedPreferences settings = getSharedPreferences("smssetting", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("userName", jsonObject.getString("userName"));
                        editor.putString("passWord", jsonObject.getString("passWord"));
                        editor.putString("senderName", jsonObject.getString("senderName"));
                        editor.putString("provider", jsonObject.getString("provider"));
                        editor.apply();
                        Global.USERNAME = jsonObject.getString("userName");
                        Global.PASSWORD = jsonObject.getString("passWord");
                        Global.SENDERID = jsonObject.getString("senderName");
                        Global.PROVIDER = jsonObject.getString("provider");

                    }
                    spDialog.dismiss();
                } catch (JSONException e) {
                    spDialog.dismiss();
                    e.printStackTrace();
                }

            } else {
                spDialog.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

        }
    }

    /**
     * Sends one text to each selected number through the provider in Global.PROVIDER, appending
     * that recipient's username, password and the activation key. It writes a success or failure
     * line for each number to a log file, and its own json field hides the activity's json field
     * inside this class.
     */
    class Clssemdid extends AsyncTask<String, String, String> {
        String uri;
        String json;
        boolean status = false;
        final MyHandler serviceHandler = new MyHandler();
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... arg0) {
            // Creates the log folder, with any missing parent folders, before the first write.
            File sd = new File("/sdcard/parentloginapps/Logfile");
            if (!sd.exists()) {
                sd.mkdirs();
            }
            final long millis = System.currentTimeMillis();
            //Instantiating SimpleDateFormat with the desired format
            SimpleDateFormat formatter = new SimpleDateFormat("MMM  dd, yyyy h:mm a");
            //Format method in SimpleDataFormat will return a String that represents a date in the format defined
            String changedDate = formatter.format(millis);
            // The file name only goes down to the minute, so batches started in the same minute
            // share one file; the FileWriter calls below open it in append mode.
            logFile = new File(sd, changedDate + ".txt");
            for (int i = 0; i < selected.size(); ++i) {
                String result = mess.getText().toString();
                String user = selectedusername.get(i);
                String pass = selecteduserpass.get(i);
                // LM1 messages get store-search wording, while all other providers get the
                // shareurl install link followed by the same login lines.
                if (Global.PROVIDER.equals("LM1")) {
                    result = result + "\nDownload Mobile App From Play Store(search as e-schoolsolutions) And Login Using Following  Details" + " \nUsername=" + user + "\nPassWord=" + pass + "\nActivation Key=" + key;
                } else {
                    result = result + "\nIstall App from here " + shareurl + "\n Username=" + user + "\nPassWord=" + pass + "\nActivation Key=" + key;
                }
                Log.e("here", Global.PROVIDER);


                try {
                    // The whole message, login details included, is URL-encoded as UTF-8 because
                    // it goes into a query string.
                    result = URLEncoder.encode(result, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                MyHandler sh = new MyHandler();
                switch (Global.PROVIDER) {
                    case "LM1":
                    // LM and LM1 share one request format, and LM2 and MOB share another.
                    case "LM": {
                        uri = "https://www.businesssms.co.in/sms.aspx?Id=" + Global.USERNAME + "&Pwd=" + Global.PASSWORD + "&PhNo=" + selected.get(i) + "&text=" + result;
                        json = sh.makeServiceCall(uri);
                    }
                    break;
                    case "LM2":
                    case "MOB": {
                        // A uni value of "YES" adds unicode=true to the request; otherwise the
                        // request is identical.
                        if (uni.matches("YES"))
                            uri = "https://user.bulksms.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + result + "&route=TRANS&unicode=true";
                        else
                            uri = "https://user.bulksms.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + result + "&route=TRANS";

                        json = sh.makeServiceCall(uri);
                    }
                    break;

                    case "LM3": {
                        uri = "https://www.full2ads.com/app/smsapi/index.php?key=" + Global.PASSWORD + "&campaign=0&type=text&routeid=" + Global.USERNAME + "&senderid=" + Global.SENDERID + "&contacts=" + selected.get(i) + "&msg=" + result;
                        json = sh.makeServiceCall(uri);

                    }
                    break;
                    case "LM4": {
                        uri = "https://alerts.smsvendor.example/api/v4/?method=sms&api_key=" + Global.PASSWORD + "&to=" + selected.get(i) + "&sender=" + Global.SENDERID + "&message=" + result;
                        json = sh.makeServiceCall(uri);
                    }
                    break;
                    case "LM5": {
                        uri = "https://lm5.smsvendor.example/api/api.php?ver=1&mode=1&action=push_sms&type=1&route=2&login_name=" + Global.USERNAME +
                                "&api_password=" + Global.PASSWORD + "&message=" + result + "&number=" + selected.get(i) + "&sender=" + Global.SENDERID;
                        json = sh.makeServiceCall(uri);
                        Log.e("json", json);

                    }
                    break;
                    case "LM6": {
                        uri = "https://lm6.smsvendor.example/sendsms?uname=" + Global.USERNAME + "&pwd=" + Global.PASSWORD + "&senderid=" + Global.SENDERID + "&to=" + selected.get(i) + "&msg=" + result + "&route=T";
                        json = sh.makeServiceCall(uri);
                    }
                    break;

                    case "OTHER": {

                        // USERNAME holds the URL template, PASSWORD the "number,message" placeholders
                        String finurl = Global.USERNAME;
                        String[] u = Global.PASSWORD.split(",");
                        if (finurl.contains(u[0])) finurl = finurl.replace(u[0], selected.get(i));
                        if (finurl.contains(u[1])) finurl = finurl.replace(u[1], result);

                        uri = finurl;
                        json = sh.makeServiceCall(finurl);
                    }
                    break;
                }
                Log.e("output of webcall", json);
                // The reply is searched for each keyword; a single match is enough to mark this
                // number as sent.
                for (int j = 0; j < keywords.size(); j++) {
                    String key = keywords.get(j);
                    if (json.contains(key)) status = true;
                }
                // status is reset after each success, so each later number is judged only on its
                // own reply.
                if (status) {
                    try {
                        FileWriter writer = new FileWriter(logFile, true);
                        Log.e("success", "text");
                        writer.append(changedDate).append("   message successfully send to ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    status = false;
                } else {
                    try {
                        FileWriter writer = new FileWriter(logFile, true);
                        // Failure lines begin with a space and use a different wording, so the two
                        // outcomes can be told apart in the log.
                        writer.append(" ").append(changedDate).append("   Failed to send ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // The reply is also read as a JSON object with a boolean Error and a description,
                // and when Error is true its message is logged. A reply that is not such an object
                // ends in a logged JSONException and does not affect the log file.
                if (json != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(json);
                        boolean params = jsonObj.getBoolean("Error");
                        String json = jsonObj.getString("description");

                        if (params) {
                            Log.e("here", json);
                            String Error = jsonObj.getString("message");
                            Log.e("Add Prediction Error: ", "> " + Error);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e("JSON Data", "JSON data error!");

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog cannot be cancelled and stays up until every number in the batch
            // has been tried.
            spDialog = new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.sending));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            spDialog.dismiss();
            SharedPreferences pref = getSharedPreferences("userdetails", 0);
            SharedPreferences.Editor editor = pref.edit();
            // The log path is stored under "path" in the "userdetails" preferences. The confirm
            // button opens the file as text/plain through the app's FileProvider authority, with
            // read permission granted to the viewer.
            editor.putString("path", String.valueOf(logFile));
            editor.apply();
            new SweetAlertDialog(NewsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText("message alert!")
                    .setContentText("Log file generated")
                    .setConfirmText("open Log")
                    .setConfirmClickListener(sDialog -> {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(NewsActivity.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    })
                    .show();
        }
    }
}
