/*
 * Bus-tracking screen inside the shared navigation drawer: it loads a tracking web page in a
 * WebView whose address is the stored tracking base URL followed by a bus name chosen by user
 * type. onCreate applies the stored theme, copies the student and section ids into Global, trims
 * the drawer menu by user type and by the school's feature flags from SchoolDetails, loads the
 * school logo into the drawer header, and loads the page only when CommonFunctionCalls.isInternet
 * reports a connection. The refresh action runs loadUrl again. Other options open other screens or
 * the about page, or log out by clearing userdetails.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.google.android.material.navigation.NavigationView;

/**
 * Registered below with setNavigationItemSelectedListener(GPSTracker.this), so drawer item
 * selections go to the handler this class gets from CommonDrawer; drawer() from CommonDrawer is
 * called at the end of onCreate.
 */
public class GPSTracker extends CommonDrawer {

    /**
     * Set when the object is constructed and set again in onCreate; the internet checks and
     * offline dialogs use it.
     */
    Context context = GPSTracker.this;
    private WebView webview;
    /**
     * tracking is the base URL from SchoolDetails; busName is appended to it to form the page
     * address.
     */
    private String tracking, busName;
    private NavigationView navigationView1;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = GPSTracker.this;

        //Setting Theme //
        SharedPreferences pref_school=getSharedPreferences("SchoolDetails", 0);
        // Like every themed screen, this needs the stored Color to parse as an integer, or
        // Integer.parseInt throws.
        int selectedTheme = Integer.parseInt(pref_school.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(GPSTracker.this, selectedTheme);

        setContentView(R.layout.activity_gpstracker);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences shared = getSharedPreferences("userdetails", 0);
        String usertype = shared.getString("user", "");
        // Copied into Global so other code reading Global sees the signed-in student and section;
        // a missing key stores an empty string.
        Global.studentId = shared.getString("StudId", "");
        Global.sectionId = shared.getString("SecId", "");

        String cce = pref_school.getString("cce","");
        String marklist = pref_school.getString("PublicTabulation","");
        String fees = pref_school.getString("fees", "");
        String logoURL = pref_school.getString("URL", "");
        String onetofive = pref_school.getString("1to5", "");
        String homewrk = pref_school.getString("homework", "");

        Log.e("homewrk",homewrk);
        String onlinefee = pref_school.getString("onlinefees","");

        String diary = pref_school.getString("diary", "");
        String attend = pref_school.getString("attendance", "");
        navigationView1 = findViewById(R.id.nav_view);
        View header = navigationView1.getHeaderView(0);
        RelativeLayout nav_head = header.findViewById(R.id.nav_head);

        tracking = pref_school.getString("tracking", "");

        // User type "2" tracks its own stored busname; types "1", "0" and the empty string use
        // "all". Any other type leaves busName as it was, which is null on first creation.
        switch(usertype) {
            case "2":
                busName = shared.getString("busname","");
                break;
            case "1":
            case "0":
            case "":
                busName = "all";
                break;
        }

        // Trims the drawer by user type: "1" keeps the Admin group and drops the home, cce, usa
        // and onlinefees groups; "2" drops only Admin; "0" or empty (signed out) drops all five
        // and hides logout.
        Menu nav_Menu = navigationView1.getMenu();
        switch(usertype) {
            case "1":
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                if(onlinefee.equals("N"))
                    nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
                break;
            case "2":
                nav_Menu.removeGroup(R.id.Admin_grp);

                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                break;
            case "0":
            case "":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);

                break;
        }

        // Feature flags are compared only with "N"; any other value, including the empty string
        // for a missing key, keeps the item.
        if(homewrk.equals("N")){
            hideItem();
        }


        if(onlinefee.equals("N"))
            nav_Menu.removeGroup(R.id.onlinefees);

        if(fees.equals("N")){
            nav_Menu.findItem(R.id.nav_fees).setVisible(false);
            nav_Menu.findItem(R.id.nav_busfees).setVisible(false);
        }

        // The cce flag keeps one of three report groups: "N" keeps usa, "S" keeps State, and any
        // other value keeps cce, where the 1to5 flag can still hide nav_1to5.
        if(cce.equals("N")){
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.State);
        }else if(cce.equals("S")){
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.usa);
        }
        else{
            nav_Menu.removeGroup(R.id.usa);
            nav_Menu.removeGroup(R.id.State);

            if(onetofive.equals("N")){
                nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
            }
        }

        if(marklist.equals("N")){
            nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if(diary.equals("N")){
            nav_Menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if(attend.equals("N")){
            nav_Menu.findItem(R.id.nav_Attendance).setVisible(false);
        }


        ImageView img = header.findViewById(R.id.imageView);

        // Glide loads the stored logo URL into the drawer header image.
        Glide.with(this)
                .load(logoURL)
                .into(img);

        webview = findViewById(R.id.tracker);

        // The page is loaded only when a connection is reported; offline, a dialog appears and the
        // WebView stays blank until refresh.
        if(CommonFunctionCalls.isInternet(context)) {
            loadUrl();
        } else {
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            sweetAlertDialog.setTitleText("No Internet Connection?")
                    .setContentText("You are offline please check your internet connection")
                    .setConfirmText("Okey")
                    .setConfirmClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismissWithAnimation())
                    .show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView1.setNavigationItemSelectedListener(GPSTracker.this);

        // Only themes 1 to 11 have a header image; 12 and above, or a number with no case, keep
        // the layout's default header background.
        if(selectedTheme<12){
            switch(selectedTheme){
                case 1:
                    nav_head.setBackgroundResource(R.drawable.sidenav1);
                    break;
                case 2:
                    nav_head.setBackgroundResource(R.drawable.sidenav2);
                    break;
                case 3:
                    nav_head.setBackgroundResource(R.drawable.sidenav3);
                    break;
                case 4:
                    nav_head.setBackgroundResource(R.drawable.sidenav4);
                    break;
                case 5:
                    nav_head.setBackgroundResource(R.drawable.sidenav5);
                    break;
                case 6:
                    nav_head.setBackgroundResource(R.drawable.sidenav6);
                    break;
                case 7:
                    nav_head.setBackgroundResource(R.drawable.sidenav7);
                    break;
                case 8:
                    nav_head.setBackgroundResource(R.drawable.sidenav8);
                    break;
                case 9:
                    nav_head.setBackgroundResource(R.drawable.sidenav9);
                    break;
                case 10:
                    nav_head.setBackgroundResource(R.drawable.sidenav10);
                    break;
                case 11:
                    nav_head.setBackgroundResource(R.drawable.sidenav11);
                    break;
            }
        }

        // Called last, after the menu, toggle and selection listener are set up.
        drawer();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadUrl(){
        WebSettings webSettings = webview.getSettings();
        // The tracking page runs with JavaScript and DOM storage enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        webview.setWebViewClient(new WebViewClient() {

            //for lower api versions


            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)  {
                // Returning false lets the WebView load http and https links itself; any other
                // scheme is handed to the system through ACTION_VIEW, and startActivity throws
                // ActivityNotFoundException if no app can open it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            }

            // The request-based overload is the one called on API 21 and later; it applies the
            // same http/https rule.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }
        });

        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                setTitle("Loading...");
                // Activity.setProgress takes 0 to 10000, so the WebView percentage is scaled by
                // 100; 50 percent becomes 5000.
                setProgress(newProgress * 100);

                // The title shows "Loading..." during the load and goes back to the app name at
                // 100 percent.
                if(newProgress == 100) {
                    setTitle(R.string.app_name);
                }
            }

        });

        // tracking and busName are joined with no separator, so the stored tracking value must
        // already end with whatever comes before the bus name.
        webview.loadUrl(tracking + busName);
        Log.e("webview.loadUrl",tracking + busName);
    }

    /**
     * Looks up the navigation view again and hides the homework item on the same drawer menu that
     * onCreate trims.
     */
    private void hideItem() {
        NavigationView navigationView1 = findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView1.getMenu();

        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent intent;
                intent = new Intent(getApplicationContext(), Settings.class);

                startActivity(intent);

                // Settings replaces this screen, so back from Settings does not return here.
                finish();

                return true;
            case R.id.action_refresh:

                // Refresh calls loadUrl again, which sets up the settings and clients again and
                // reloads the tracking address; its break then reaches the final super call.
                if(CommonFunctionCalls.isInternet(context)) {

                    loadUrl();


                } else {
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(sweetAlertDialog1 -> sweetAlertDialog1.dismissWithAnimation())
                            .show();
                }

                break;
            case R.id.action_home: {

                // Home and Gallery each replace this screen in the same way Settings does.
                Intent i = new Intent(getApplicationContext(), Home.class);
                startActivity(i);
                this.finish();
            }

            return true;
            case R.id.action_gallery:

                Intent intents = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intents);
                this.finish();

                return true;
            case R.id.action_aboutus:
                // The about page opens outside the app with the stored aboutus URL.
                SharedPreferences pref=getSharedPreferences("SchoolDetails", 0);
                String aboutus = pref.getString("aboutus", "");

                Intent viewIntent =
                        new Intent("android.intent.action.VIEW",
                                Uri.parse(aboutus));
                startActivity(viewIntent);
                return true;

            case R.id.logout:

                Intent intentback = new Intent(getApplicationContext(),
                        LoginActivity.class);
                // SharedPreferences.Editor applies clear() before any puts at commit time,
                // whatever the call order, so after apply the only entry left in userdetails is
                // user set to "0".
                SharedPreferences preferences = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("user", "0");
                editor.clear();
                editor.apply();
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();
                // Global.studentId is reset so other screens do not keep the signed-out student's
                // id.
                Global.studentId = null;
                startActivity(intentback);
                finish();

                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
        // Reached only from the refresh case, whose break leaves the switch.
        return super.onOptionsItemSelected(item);

    }

}
