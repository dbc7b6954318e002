/*
 * Shows a password-change screen for a logged-in student inside the shared navigation drawer.
 * onCreate reads the school and user preferences, trims the drawer menu by feature flags and user
 * type, and applies a colour theme. It then wires the change button to validate the two password
 * fields and run ChangePass. ChangePass sends orgid, Global.studentId and the new password to the
 * server and reports the outcome in a dialog. The toolbar menu and back button move to other
 * screens, usually finishing this one.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

/**
 * Inherits drawer behaviour from CommonDrawer; the drawer() call near the end of onCreate relies
 * on the views set up before it.
 */
public class StudentChangePassword extends CommonDrawer {
    /**
     * Holds the "userdetails" preferences; read in onCreate, written by logout and by a successful
     * password change.
     */
    SharedPreferences userDetails;
    SharedPreferences schoolDetails;
    /**
     * Read once in onCreate and used only to build the request URL in ChangePass.doInBackground.
     */
    private String orgid;
    private String servername;
    private EditText pass1, pass2;
    Context context;
    Intent intent;
    /**
     * Assigned in onCreate before hideItem can run, since hideItem reads its menu.
     */
    private NavigationView navigationView1;
    protected void onCreate(Bundle savedInstanceState)

    {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Precondition: SchoolDetails must hold "Color" as an integer string, because
        // Integer.parseInt throws NumberFormatException on "" or non-digits; the parsed value also
        // drives the theme switch below.
        int color = Integer.parseInt(schoolDetails.getString("Color", ""));
        // Runs before setContentView, so whatever it applies to the activity is in place when the
        // layout is inflated.
        CommonFunctionCalls.setThemeApp(this, color);
        setContentView(R.layout.activity_student_change_password);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String userType = userDetails.getString("user", "");
        // ChangePass later reads Global.studentId to build its request, so it must be set here
        // before the button can be pressed.
        Global.studentId = userDetails.getString("StudId", "");
        Global.sectionId = userDetails.getString("SecId", "");
        orgid = schoolDetails.getString("orgid", "");
        String CCE = schoolDetails.getString("cce", "");
        String PublicTabulation = schoolDetails.getString("PublicTabulation", "");
        String FEEs = schoolDetails.getString("fees", "");
        String url = schoolDetails.getString("URL", "");
        String one = schoolDetails.getString("1to5", "");
        String hwflag = schoolDetails.getString("homework", "");
        servername = schoolDetails.getString("servername", "");
        Log.e("homewrk", hwflag);
        String onlineflag = schoolDetails.getString("onlinefees", "");
        String diaryflag = schoolDetails.getString("diary", "");
        String attendance=schoolDetails.getString("attendance","");
        navigationView1 = findViewById(R.id.nav_view);
        View headerView = navigationView1.getHeaderView(0);
        RelativeLayout navHeader = headerView.findViewById(R.id.nav_head);
        Menu menu = navigationView1.getMenu();
        String tracking = schoolDetails.getString("tracking", "");
        String bus = userDetails.getString("busname", "");
        // matches("") is true only for an empty string, so the GPS group is removed when no bus
        // name is stored.
        if (bus.matches("")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        // Compares against the literal text "null", not a Java null; either this or an empty bus
        // name removes the tracker group.
        if (tracking.matches("null")) {
            menu.removeGroup(R.id.gpsttracker);
        }
        // Type "1" drops the State group; type "2" drops the admin group and hides home and login;
        // any other value keeps all three.
        if (userType.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (userType.equals("2")) {
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
        }
        if (hwflag.equals("N")) {
            hideItem();
        }
        if(onlineflag.equals("N")){
            menu.removeGroup(R.id.onlinefees);
        }
        if (FEEs.equals("N")){
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // The CCE flag picks one menu group to keep: "N" keeps usa, "S" keeps State, and any other
        // value, including "", keeps cce and may also hide the 1to5 item.
        switch (CCE)
        {
            case "N":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.State);
                break;
            case "S":
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                break;
            default:
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.State);
                if(one.equals("N")){
                    menu.findItem(R.id.nav_1to5).setVisible(false);
                }
        }
        if (PublicTabulation.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if(diaryflag.equals("N")){
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attendance.equals("N")){
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }

        View hView = navigationView1.getHeaderView(0);
        ImageView setImage = hView.findViewById(R.id.imageView);
        // Loads the school image from the stored URL into the drawer header image.
        Glide.with(this).load(url).into(setImage);
        Button btnchange = findViewById(R.id.changeit);
        pass1 = findViewById(R.id.passnew);
        pass2 = findViewById(R.id.passrepeat);
        /* set up drawer layout*/
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the toolbar's hamburger button; syncState updates the icon to match
        // the drawer's open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // Colours 1–4 and 6–11 each pick the matching sidenav drawable and themepack colour; 5 or
        // any other value falls to default, e.g. color 12 gives sidenav5 and themepack5.
        switch (color) {
            case 1: {
                navHeader.setBackgroundResource(R.drawable.sidenav1);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
            }
            break;
            case 2: {
                navHeader.setBackgroundResource(R.drawable.sidenav2);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
            }
            break;
            case 3: {
                navHeader.setBackgroundResource(R.drawable.sidenav3);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
            }
            break;
            case 4: {
                navHeader.setBackgroundResource(R.drawable.sidenav4);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
            }
            break;
            case 6: {
                navHeader.setBackgroundResource(R.drawable.sidenav6);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
            }
            break;
            case 7: {
                navHeader.setBackgroundResource(R.drawable.sidenav7);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
            }
            break;
            case 8: {
                navHeader.setBackgroundResource(R.drawable.sidenav8);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
            }
            break;
            case 9: {
                navHeader.setBackgroundResource(R.drawable.sidenav9);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
            }
            break;
            case 10: {
                navHeader.setBackgroundResource(R.drawable.sidenav10);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
            }
            break;
            case 11: {
                navHeader.setBackgroundResource(R.drawable.sidenav11);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
            }
            break;
            default: {
                navHeader.setBackgroundResource(R.drawable.sidenav5);
                btnchange.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
            }
        }
        drawer();
        // Checks run in order and stop at the first failure: empty new password, empty repeat,
        // mismatch, then no internet; only when all pass does ChangePass start.
        btnchange.setOnClickListener(v -> {
            if (pass1.getText().length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(StudentChangePassword.this, R.anim.shake);
                pass1.setError("Password Missing");
                pass1.startAnimation(shake);
            } else if (pass2.getText().length() == 0) {
                Animation shake = AnimationUtils.loadAnimation(StudentChangePassword.this, R.anim.shake);
                pass2.setError("Password Missing");
                pass2.startAnimation(shake);
            } else if (!pass1.getText().toString().equals(pass2.getText().toString())) {
                new SweetAlertDialog(StudentChangePassword.this, SweetAlertDialog.ERROR_TYPE).setTitleText("Password Mismatching...!").show();
            } else {

                // Without a connection no request is sent and only an error dialog appears.
                if (CommonFunctionCalls.isInternet(context)) {
                    new ChangePass().execute();

                } else {
                    new SweetAlertDialog(StudentChangePassword.this, SweetAlertDialog.ERROR_TYPE).setTitleText("No internet connection").show();

                }
            }
        });
    }

    //to hide the homework from the drawer
    private void hideItem() {
        // Called from onCreate when the homework flag is "N".
        Menu nav_Menu = navigationView1.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }
    /**
     * Each screen change finishes this activity, except About Us, which opens the stored URL with
     * ACTION_VIEW and leaves this screen on the back stack.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {

            case R.id.action_home: {
                intent = new Intent(getApplicationContext(), Home.class);
               startActivity(intent);
                finish();
                return true;
            }
            case R.id.action_gallery: {
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
            case R.id.action_settings: {
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            }
            case R.id.action_aboutus: {
                String url1 = schoolDetails.getString("aboutus", "");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
                startActivity(intent);
                return true;
            }
            // Logout marks the user as "0", clears admin tracking and Global.studentId, then opens
            // the login screen and finishes this one.
            case R.id.logout: {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences.Editor editor = userDetails.edit();
                editor.putString("user", "0");
                editor.apply();
                AppPreferences appPreferences= new AppPreferences(this);
                appPreferences.removeAdminTracking();
                Global.studentId = null;
                startActivity(intent);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back first closes an open drawer; only with the drawer closed does it go to StudentActivity
     * and finish this screen.
     */
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            intent = new Intent(this, StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Runs the request off the main thread; no parameters are passed, and the server reply goes
     * from doInBackground to onPostExecute through the json field rather than the return value.
     */
    class ChangePass extends AsyncTask<String, String, String> {
        String json;
        SweetAlertDialog sweetAlertDialog;
        protected String doInBackground(String... aurl) {
            ReadFromServer webreq = new ReadFromServer();
            // Only the password goes through Uri.encode, e.g. "a b&" becomes "a%20b%26" so it
            // cannot break the query string; orgid and studentId are appended as they are.
            String url = servername + "/android/chpwd.php?orgid=" + orgid + "&studentId=" + Global.studentId + "&pwd=" + Uri.encode(pass1.getText().toString());
            // The response body is kept in json; doInBackground returns null, so onPostExecute's
            // argument is always null.
            json = webreq.makeServiceCall(url, 2);
            return null;
        }
        /**
         * Shows a progress dialog on the main thread before the background call starts;
         * onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            sweetAlertDialog = new SweetAlertDialog(StudentChangePassword.this, SweetAlertDialog.PROGRESS_TYPE);
            sweetAlertDialog.setTitle("Loading");
            sweetAlertDialog.setContentText("Loading");
            sweetAlertDialog.show();
            super.onPreExecute();
        }
        protected void onPostExecute(String unused) {
            // Dismissed first so the result dialogs below are not covered by the progress dialog.
            sweetAlertDialog.dismiss();

                // A null response only writes a log line and shows the user no dialog.
                if (json != null) {
                    Log.e("get here", json);

                    // Success means the text "success" appears anywhere in the response body; the
                    // response is not parsed as JSON.
                    if (json.contains("success")) {
                        SharedPreferences.Editor editor = userDetails.edit();
                        // Keeps the stored "pass" value in step with the new server-side password.
                        editor.putString("pass", pass1.getText().toString());
                        editor.apply();
                        SweetAlertDialog dialog = new SweetAlertDialog(StudentChangePassword.this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("Success!")
                                .setContentText("Your password has been successfully updated!")
                                .show();
                        // Fields are cleared only on success; after a failure they keep their text
                        // so the user can retry.
                        pass1.setText("");
                        pass2.setText("");
                    } else {
                        SweetAlertDialog dialog = new SweetAlertDialog(StudentChangePassword.this, SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Failed!")
                                .setContentText("Unable to update the password!")
                                .show();
                    }

                } else {
                    Log.e("JSON Data", "Didn't receive any data from server!");
                }

            super.onPostExecute(unused);
        }
    }
}
