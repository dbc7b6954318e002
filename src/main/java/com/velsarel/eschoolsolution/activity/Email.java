/*
 * Activity screen that loads a school's email address from a server, shows it in an editable field
 * that is checked on each keystroke, and posts a changed address back. onCreate reads the theme
 * id, org id, server base and user flags from SharedPreferences, builds the drawer, trims its
 * menu, colours the views, then starts ReadEmail. ReadEmail fills the field and prevEmail. The
 * save button compares the field against prevEmail before running SaveEmail, which updates
 * prevEmail on success. Both tasks read orgId and serverName, so onCreate must set them before
 * starting either task.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Email extends CommonDrawer {
    Context context;
    private String orgId;
    private EditText etEmail;
    private String serverName;
    /**
     * Last address known to be stored on the server; stays null until ReadEmail parses a row, and
     * while it is null the no-change check is skipped, so any valid address is saved.
     */
    String prevEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = Email.this;
        SharedPreferences perf6 = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // parseInt throws NumberFormatException when "Color" is absent (the default is the empty
        // string), so SchoolDetails must already hold a numeric colour id when this screen opens.
        int themeColorId = Integer.parseInt(perf6.getString("Color", ""));
        SharedPreferences perf1 = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        String imageUrl = perf6.getString("URL", "");
        orgId = perf6.getString("orgid", "");
        serverName = perf6.getString("servername", "");
        String onlinefees = perf6.getString("onlinefees", "");
        String user = perf1.getString("user", "");

        // The theme is applied before setContentView so the inflated layout picks it up.
        CommonFunctionCalls.setThemeApp(this, themeColorId);
        setContentView(R.layout.activity_email);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);

        Button save = findViewById(R.id.save);
        etEmail = findViewById(R.id.email);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        drawer();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);

        RelativeLayout mainLayout = header.findViewById(R.id.nav_head_admin);

        navigationView.setNavigationItemSelectedListener(this);
        Log.e("menu", navigationView.getMenu().toString());
        Menu nav_Menu = navigationView.getMenu();

        // For user "1" whole menu groups are removed and the home and login items hidden; the fee
        // report item is hidden only when onlinefees is "N", so any other value leaves it as the
        // menu defines it.
        if (user.equals("1")) {
            nav_Menu.removeGroup(R.id.home_grp);
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.usa);
            nav_Menu.removeGroup(R.id.State);
            nav_Menu.removeGroup(R.id.onlinefees);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
            nav_Menu.removeGroup(R.id.gpsttracker);
            if (onlinefees.equals("N"))
                nav_Menu.findItem(R.id.nav_feereport).setVisible(false);

        }
        navigationView.setNavigationItemSelectedListener(this);
        // Only these two org ids make this item visible; for every other org its visibility is
        // whatever the menu resource sets.
        if (orgId.equals("168") || orgId.equals("145"))
            nav_Menu.findItem(R.id.chris_voice_uoload).setVisible(true);

        ImageView imageViewhead = header.findViewById(R.id.imageView);
        Glide.with(this)
                .load(imageUrl)
                .into(imageViewhead);

        // The theme id picks both the save button colour and the drawer header drawable; 5 and any
        // id outside 1 to 11 fall to the default, e.g. an id of 12 gives themepack5 and sidenav5.
        switch (themeColorId) {
            case 1:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                mainLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                mainLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                mainLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                mainLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                mainLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                mainLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                mainLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                mainLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                mainLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                mainLayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                mainLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

        // The current address is fetched only when a network is connected; otherwise the field
        // stays empty and prevEmail stays null.
        if (isNetworkAvailable()) {
            ReadEmail readEmail = new ReadEmail();
            readEmail.execute();
        } else {
            CommonFunctionCalls.networkError(this);
        }

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Runs on every edit, so clearing the field or typing a partial address such as
                // "a@" shows the error until the text matches the pattern.
                if (!isValidEmail(s)) {
                    etEmail.setError("Invalid Email!");
                } else {
                    etEmail.setError(null);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        save.setOnClickListener(view -> {
            if ((prevEmail != null) && prevEmail.trim().equals(etEmail.getText().toString())) {
                Toast.makeText(Email.this, "No changes detected", Toast.LENGTH_SHORT).show();
            } else {
                if (isNetworkAvailable()) {
                    if (isValidEmail(etEmail.getText().toString())) {
                        SaveEmail saveEmail = new SaveEmail();
                        saveEmail.execute();
                    } else {
                        etEmail.setError("Invalid Email!");
                    }
                } else {
                    CommonFunctionCalls.networkError(this);
                }
            }
        });
    }

    /**
     * Returns true only when there is an active network that reports itself connected; no active
     * network gives null here and so false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        boolean isAvailable;
        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        } else {
            isAvailable = false;
        }
        return isAvailable;
    }

    /**
     * Null is rejected first because the pattern matcher cannot take a null input.
     */
    private boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Back first closes an open drawer; otherwise it opens MainActivity and finishes this screen
     * so it is not left beneath it.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent i = new Intent(Email.this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ReadEmail extends AsyncTask<String, String, String> {
        /**
         * Filled in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
         * the UI thread sees the response without the return value being used.
         */
        String json;
        ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            // A new progress dialog is shown per task run and dismissed at the start of
            // onPostExecute, before any parsing.
            pg = new ProgressDialog(Email.this);
            pg.setTitle("Loading");
            pg.setMessage("Loading");
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String URL = "/parentlogin/AdministrativeTools2/AndroidschoolemailView.php";
            ReadFromServer ob = new ReadFromServer();
            List<NameValuePair> p = new ArrayList<>();
            p.add(new BasicNameValuePair("ORGIDD", orgId));

            // The org id is the only parameter sent; the path is appended to the stored server
            // base and the 2 is passed straight through to ReadFromServer.
            json = ob.makeServiceCall(serverName + URL, 2, p);
            return null;
        }

        @Override
        protected void onPostExecute(String b) {
            pg.dismiss();
            JSONArray jsonArray;
            try {
                // A null response leaves the field and prevEmail untouched, and a malformed one is
                // only printed by the catch below.
                if (json != null) {
                    jsonArray = new JSONArray(json);
                    // Each element overwrites the field and prevEmail, so with several rows the
                    // last one's email wins, and an empty array leaves prevEmail null.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject j = jsonArray.getJSONObject(i);

                        // getString throws JSONException when a row has no "email" key, which ends
                        // the loop at that row.
                        etEmail.setText(j.getString("email"));
                        prevEmail = j.getString("email");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    @SuppressLint("StaticFieldLeak")
    private class SaveEmail extends AsyncTask<String, String, String> {
        String json;
        ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(Email.this);
            pg.setTitle("Loading");
            pg.setMessage("Loading");
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same org id parameter as the read call, plus the field's text as read at the time
            // the background work runs.
            String URL = "/parentlogin/AdministrativeTools2/Androidschoolemail.php";
            ReadFromServer ob = new ReadFromServer();
            List<NameValuePair> p = new ArrayList<>();
            p.add(new BasicNameValuePair("ORGIDD", orgId));
            p.add(new BasicNameValuePair("email", etEmail.getText().toString()));
            json = ob.makeServiceCall(serverName + URL, 2, p);
            return null;
        }

        @Override
        protected void onPostExecute(String b) {
            pg.dismiss();
            try {
                AlertDialog.Builder alert = new AlertDialog.Builder(Email.this);
                // Success is decided by the substring "success" anywhere in the response; a null
                // response makes contains throw, which the catch turns into the error dialog.
                if (json.contains("success")) {
                    // Recording the saved text means pressing save again without edits hits the
                    // "No changes detected" branch instead of posting again.
                    prevEmail = etEmail.getText().toString();
                    alert.setMessage("Email successfully saved");
                    alert.setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss());
                    alert.create().show();
                } else {
                    alert.setMessage("Some Error in Uploading...");
                    alert.setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss());
                    alert.create().show();
                }
            } catch (Exception e) {
                AlertDialog.Builder alert = new AlertDialog.Builder(Email.this);
                alert.setMessage("Some Error in Uploading...");
                alert.setPositiveButton("Ok", (dialogInterface, i) -> dialogInterface.dismiss());
                alert.create().show();
            }
        }
    }
}
