/*
 * Shows a list of student rows from the local SQLite tables, lets the user tick rows, and then
 * either places a voice call to each ticked number or texts each one its login details through the
 * configured SMS provider. onCreate reads shared preferences, fills the subject spinner from
 * Subject_Table, and copies the SMS and voice credentials into Global, fetching them from the
 * server when none are stored. Picking a spinner entry reloads the parallel lists Details and
 * value from Details_Table and rebinds the ListView. Row clicks keep three parallel selection
 * lists (number, username, password) in step. The send actions start background tasks that make
 * one HTTP request per selected number, append a line per number to a log file and store that
 * file's path in preferences. A separate task queries and parses the provider's credit balance.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer base class also receives navigation item selections (see
 * setNavigationItemSelectedListener(this) below). The two listener interfaces here have empty
 * bodies; all real handling is done through lambdas and anonymous listeners set up in onCreate.
 */
public class VoiceActivity extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * clsprofile objects built from the same detail/value pairs as Details and value, added in the
     * same order, so index i in all three lists refers to the same row.
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    /**
     * Display text of each row, one entry per student. The click handlers split it on newlines and
     * expect the fourth line to start with "Mobile :"; the phone number is taken from that line.
     */
    private final ArrayList<String> Details = new ArrayList<>();
    /**
     * Dash-separated data for each row, at the same index as Details. Field 0 is used as the
     * student id, field 2 as the section id, fields 3 and 4 as username and password, and field 1
     * as the caption tag in the custom adapter.
     */
    private final ArrayList<String> value = new ArrayList<>();
    /**
     * Ticked phone numbers. selectedusername and selecteduserpass below are always added to and
     * cleared together with this list, so index i in all three describes the same student; the SMS
     * task relies on that when it reads all three with the same index.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private final ArrayList<String> selectedusername = new ArrayList<>();
    private final ArrayList<String> selecteduserpass = new ArrayList<>();
    private CheckBox cb;
    private ListView lvtermassessments;
    private EditText mess;
    private Spinner cbodiv;
    /**
     * Json is written by getSmsSettings, clstermassessments and clsfilldiv. Mobile and Message are
     * set by the voice send button and then overwritten per number inside the send tasks.
     */
    private String Json, Message, Mobile, orgid, servername, shareurl, key, uni;
    /**
     * Set to true when the header "select all" box is ticked. termassessmentsAdapter reads it to
     * decide whether each row's checkbox is drawn ticked.
     */
    private boolean checkboxes = false;
    /**
     * Success markers taken from the comma-separated "sms_success" preference. clssemdid counts a
     * provider reply as delivered if it contains any one of them.
     */
    private List<String> keywords;
    private SweetAlertDialog spDialog;
    private int count;
    /**
     * Readable database opened once in onCreate and reused by the spinner listener for every
     * reload.
     */
    private SQLiteDatabase sq;
    Context context;
    /**
     * Log file of the most recent send run. Each send task sets it in doInBackground, and its
     * onPostExecute stores the path and offers to open the file.
     */
    private File logFile;


    /**
     * Builds the screen in a fixed order. The theme is set before setContentView so the inflated
     * views pick it up. Menu groups are pruned by user role, the list header and its select-all
     * box are wired, and theme colors are applied. The spinner is filled from SQLite, the
     * credentials are loaded into Global, and then the list, spinner and send-button listeners are
     * attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sh = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // SchoolDetails must already hold a decimal Color value. It selects the app theme here and
        // the header, button and drawer colors further down, where 1 to 11 are handled.
        int color = Integer.parseInt(sh.getString("Color", ""));

        CommonFunctionCalls.setThemeApp(VoiceActivity.this, color);
        setContentView(R.layout.activity_voice);
        Toolbar toolbar = findViewById(R.id.toolbaradmin);
        setSupportActionBar(toolbar);
        DatabaseHelper db = new DatabaseHelper(this);
        SharedPreferences su = getSharedPreferences("userdetails", MODE_PRIVATE);
        // "unicode" preference; clssemdid adds the unicode flag to the LM2/MOB request only when
        // this is exactly "YES".
        uni = su.getString("unicode", "");

        SharedPreferences s = getSharedPreferences("userdetails", MODE_PRIVATE);
        final String url = sh.getString("URL", "");
        orgid = sh.getString("orgid", "");
        key = sh.getString("keynumber", "");
        // Comma-separated success markers, split into keywords just below.
        String keyss = sh.getString("sms_success", "");
        servername = sh.getString("servername", "");
        String onfee = sh.getString("onlinefees", "");
        shareurl = sh.getString("shareurl", "");
        // User role code. Role "1" and role "2" prune different drawer menu groups below.
        String oe = s.getString("user", "");
        Log.e("user", oe);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        keywords = new ArrayList<>();
        // Arrays.asList gives a fixed-size list backed by the split array; it replaces the
        // ArrayList created on the line above.
        keywords = Arrays.asList(keyss.split(","));
        NavigationView navigationView = findViewById(R.id.nav_view);
        View hView = navigationView.getHeaderView(0);

        RelativeLayout navHeader = hView.findViewById(R.id.nav_head_admin);
        drawer();
        // Role "1" loses the GPS tracker and State groups. Role "2" loses the GPS tracker group
        // when the tracking preference is the word null or the bus name is empty.
        if (oe.equals("1")) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.removeGroup(R.id.gpsttracker);
            nav_Menu.removeGroup(R.id.State);

        } else if (oe.equals("2")) {
            String tracking = sh.getString("tracking", "");
            String busname = s.getString("busname", "");
            // matches is a regular-expression match against the whole string, so this tests for
            // the four-letter text "null", not a Java null reference.
            if (tracking.matches("null")) {
                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }
            if (busname.matches("")) {
                navigationView.getMenu().removeGroup(R.id.gpsttracker);
            }

        }
        // A second pass for role "1" hides more groups and the home and login items. The fee
        // report item is hidden only when onlinefees is exactly "N".
        if (oe.equals("1")) {
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.removeGroup(R.id.home_grp);
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.usa);
            nav_Menu.removeGroup(R.id.State);
            nav_Menu.removeGroup(R.id.onlinefees);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
            if (onfee.equals("N")) {
                nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
            }


        }
        // The header is added before any adapter is set. Because of it, position 0 in every
        // ListView callback is the header, and the handlers below subtract one to index Details
        // and value.
        lvtermassessments = findViewById(R.id.lstblank);
        LayoutInflater inflater = getLayoutInflater();
        View header = inflater.inflate(R.layout.admin_header, null);
        // Passing false for isSelectable keeps the header row from being clicked or checked like a
        // student row.
        lvtermassessments.addHeaderView(header, null, false);
        cb = header.findViewById(R.id.sel);
        // Select-all handler. On tick it rebuilds all three selection lists from scratch over
        // every row, so they end up in row order without duplicates. On untick it clears them and
        // unchecks every list row. setChecked calls made elsewhere do not run this click listener.
        cb.setOnClickListener(v -> {
            Log.e("here", lvtermassessments.getAdapter().getCount() + " ");
            if (cb.isChecked()) {
                selected.clear();
                selectedusername.clear();
                selecteduserpass.clear();
                checkboxes = true;
                // getCount includes the header row, so j = 0 marks the header as checked too.
                for (int j = 0; j < lvtermassessments.getCount(); j++) {
                    lvtermassessments.setItemChecked(j, true);
                }
                for (int i = 0; i < Details.size(); i++) {
                    String cont = Details.get(i);
                    // For a detail text whose fourth line is "Mobile :9876543210", arr[3] becomes
                    // "9876543210" after the replace. A Details entry with fewer than four lines
                    // throws ArrayIndexOutOfBoundsException here.
                    String arr[] = cont.split("\\n");
                    Log.e("hey", arr[3]);
                    String mobile = arr[3].replace("Mobile :", "");
                    String value2 = value.get(i);
                    // For a value such as "12-5-3-stud12-pw" this gives username "stud12" and
                    // password "pw". A password containing a dash would be cut at the first dash,
                    // because split breaks on every one.
                    String arr1[] = value2.split("-");
                    String usernmas = arr1[3];
                    String pass = arr1[4];

                    Log.e("here", mobile);
                    selected.add(mobile);
                    selectedusername.add(usernmas);
                    selecteduserpass.add(pass);
                }

            } else {
                selected.clear();
                selectedusername.clear();
                selecteduserpass.clear();
                for (int j = 0; j < lvtermassessments.getCount(); j++) {
                    lvtermassessments.setItemChecked(j, false);
                }
            }
        });

        mess = findViewById(R.id.message);
        Button voicesms = findViewById(R.id.btnsms);
        // Only theme numbers 1 to 11 recolor the list header, the send button and the drawer
        // header; any other number keeps the layout's default colors.
        if (color < 12) {
            Log.e("here", color + "");
            switch (color) {
                case 1: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    navHeader.setBackgroundResource(R.drawable.sidenav1);
                    break;
                }
                case 2: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    navHeader.setBackgroundResource(R.drawable.sidenav2);
                    break;
                }
                case 3: {
                    Log.e("y", "here");
                    header.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    navHeader.setBackgroundResource(R.drawable.sidenav3);
                    break;
                }
                case 4: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    navHeader.setBackgroundResource(R.drawable.sidenav4);
                    break;
                }
                case 5: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    navHeader.setBackgroundResource(R.drawable.sidenav5);
                    break;
                }
                case 6: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    navHeader.setBackgroundResource(R.drawable.sidenav6);
                    break;
                }
                case 7: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    navHeader.setBackgroundResource(R.drawable.sidenav7);
                    break;
                }
                case 8: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    navHeader.setBackgroundResource(R.drawable.sidenav8);
                    break;
                }
                case 9: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    navHeader.setBackgroundResource(R.drawable.sidenav9);
                    break;
                }
                case 10: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    navHeader.setBackgroundResource(R.drawable.sidenav10);
                    break;
                }
                case 11: {
                    header.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    voicesms.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    navHeader.setBackgroundResource(R.drawable.sidenav11);
                    break;
                }
            }
        }


        cbodiv = findViewById(R.id.cbodivision);

        sq = db.getReadableDatabase();
        // Subject names for the spinner. "All" is always the first entry, and the spinner gets an
        // adapter only when the table has at least one row; otherwise a "No data" toast is shown.
        Cursor subj = sq.rawQuery("select * from Subject_Table", null);
        if (subj.getCount() == 0) {
            Toast.makeText(getApplicationContext(), "No data", Toast.LENGTH_LONG).show();
        } else {
            List<String> list = new ArrayList<>();
            list.add("All");
            if (subj.moveToFirst()) {
                do {
                    String product = subj.getString(
                            subj.getColumnIndex("Subject"));
                    list.add(product);
                    Log.e("all..", product);

                } while (subj.moveToNext());
                // The adapter is set here, but the list itself is filled by the selection listener
                // set further down. A Spinner reports its initial selection after layout, so "All"
                // loads every row when the screen first appears.
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, list);
                dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
                cbodiv.setAdapter(dataAdapter);
            }
        }
        // Copies the text-SMS credentials from preferences into the Global statics that clssemdid
        // and AsynctaskRunner read. When no provider is stored, getSmsSettings fetches them. That
        // task writes only to preferences, so Global picks the values up the next time onCreate
        // runs, for example after Refresh.
        SharedPreferences prefs = this.getSharedPreferences("smssetting", Context.MODE_PRIVATE);
        Global.USERNAME = prefs.getString("userName", "");
        Global.PASSWORD = prefs.getString("passWord", "");
        Global.SENDERID = prefs.getString("senderName", "");
        Global.PROVIDER = prefs.getString("provider", "");
        try {
            if (Global.PROVIDER.equals("")) {
                new getSmsSettings().execute();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            new getSmsSettings().execute();
        }
        // Same pattern for the voice credentials, which clssemdsms reads. The send button refuses
        // to send while VOICEPROVIDER is empty.
        SharedPreferences voiceprefs = this.getSharedPreferences("voicesmssetting", Context.MODE_PRIVATE);
        Global.VOICEUSERNAME = voiceprefs.getString("userName", "");
        Global.VOICEPASSWORD = voiceprefs.getString("passWord", "");
        Global.VOICESENDERID = voiceprefs.getString("senderName", "");
        Global.VOICEPROVIDER = voiceprefs.getString("provider", "");
        try {
            if (Global.VOICEPROVIDER.equals("")) {
                new getVoiceSmsSettings().execute();
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            new getVoiceSmsSettings().execute();
        }

        // A long press opens Home as this student. position - 1 skips the header. Value field 0
        // becomes the student id and field 2 the section id, and both are saved together with role
        // "2" before this screen finishes. Returning true consumes the press, so the click
        // listener does not also toggle the row.
        lvtermassessments.setOnItemLongClickListener((parent, view, position, id) -> {
            String v = value.get(position - 1);
            String arr1[] = v.split("-");
            Global.studentId = arr1[0];
            Global.sectionId = arr1[2];
            Intent ma = new Intent(VoiceActivity.this, Home.class);
            final SharedPreferences.Editor editor4 = getSharedPreferences("userdetails", MODE_PRIVATE).edit();
            editor4.putString("user", "2");
            editor4.putString("SecId", Global.sectionId);
            editor4.putString("StudId", Global.studentId);
            editor4.apply();
            finish();
            startActivity(ma);
            return true;
        });
        // In CHOICE_MODE_MULTIPLE the ListView flips the row's checked state before calling this
        // listener, so isChecked below already reflects the new state. The cast relies on the
        // simple_list_multiple row being a CheckedTextView.
        lvtermassessments.setOnItemClickListener((parent, view, position, id) -> {
            CheckedTextView c = (CheckedTextView) view;
            String cont = Details.get(position - 1);
            String arr[] = cont.split("\\n");
            Log.e("hey", arr[3]);
            String mobile = arr[3].replace("Mobile :", "");
            Log.e("here", mobile);
            String value2 = value.get(position - 1);
            String arr1[] = value2.split("-");
            String usernmas = arr1[3];
            String pass = arr1[4];
            Log.e("string tag", usernmas + " " + pass);

            // A newly ticked row appends its number, username and password. When the count reaches
            // the number of rows, the header box is ticked to match; setChecked does not run its
            // click listener, so the lists are not rebuilt.
            if (c.isChecked()) {
                selected.add(mobile);
                selectedusername.add(usernmas);
                selecteduserpass.add(pass);
                Log.e("selecting", selected.size() + " " + Details.size());
                if (selected.size() == Details.size()) {
                    cb.setChecked(true);
                }

            } else {
                // remove(Object) drops the first equal entry from each list. If two rows share a
                // number or a password, the entry removed may belong to the other row, so the
                // three lists can go out of step.
                selected.remove(mobile);
                selectedusername.remove(usernmas);
                selecteduserpass.remove(pass);
                Log.e("selecting", selected.size() + " " + Details.size());
                // Unticking any single row always unticks the header box.
                if (cb.isChecked()) {
                    cb.setChecked(false);
                }
            }
        });
        // Runs on every spinner pick, including the initial one. It clears the selection, reloads
        // Details, value and orders from Details_Table, and binds a fresh adapter.
        cbodiv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected.clear();
                selectedusername.clear();
                selecteduserpass.clear();
                if (selected.size() == 0) {
                    cb.setChecked(false);
                }
                // This cursor only checks that Details_Table has any rows. If the table is empty,
                // the list keeps whatever it showed before.
                Cursor cur1 = sq.rawQuery("select * from Details_Table", null);
                if (cur1.getCount() != 0 && cbodiv.getSelectedItem().toString() != null) {
                    if (cbodiv.getSelectedItem().toString().equals("All")) {
                        orders.clear();
                        Details.clear();
                        value.clear();
                        if (cur1.moveToFirst()) {
                            do {
                                String det = cur1.getString(cur1.getColumnIndex("Details_details"));
                                String val = cur1.getString(cur1.getColumnIndex("Details_Value"));
                                orders.add(new clsprofile(det, val));
                                Details.add(det);
                                value.add(val);
                            } while (cur1.moveToNext());

                        }
                    } else {
                        // The subject is wrapped in dots and matched as a substring. For example,
                        // "Maths" becomes LIKE "%.Maths.%", so only detail text containing
                        // ".Maths." is listed. The value is bound as a parameter, but % or _
                        // inside a subject name still act as LIKE wildcards.
                        String order = "." + cbodiv.getSelectedItem().toString() + ".";
                        Log.e("order", order);
                        Cursor res = sq.rawQuery("SELECT * FROM Details_Table WHERE Details_details LIKE ?", new String[]{"%" + order + "%"});
                        orders.clear();
                        Details.clear();
                        value.clear();
                        if (res.moveToFirst()) {
                            do {
                                String det = res.getString(res.getColumnIndex("Details_details"));
                                String val = res.getString(res.getColumnIndex("Details_Value"));
                                orders.add(new clsprofile(det, val));
                                Details.add(det);
                                value.add(val);
                            } while (res.moveToNext());

                        }
                    }
                    // Setting a new adapter clears the ListView's checked states, which keeps the
                    // visible ticks in line with the selection lists emptied above.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(VoiceActivity.this, R.layout.simple_list_multiple, Details);
                    lvtermassessments.setAdapter(adapter);
                    lvtermassessments.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The checks run in this order: nothing selected, empty voice id, voice provider not
        // configured. Only when all three pass is the confirmation dialog shown.
        voicesms.setOnClickListener(v -> {
            if (selected.isEmpty()) {
                new SweetAlertDialog(VoiceActivity.this, 3)
                        .setTitleText("Warning!")
                        .setContentText("Select Number From List")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (mess.length() < 1) {

                new SweetAlertDialog(VoiceActivity.this, 3)
                        .setTitleText("Warning!")
                        .setContentText("Voice_ID Seem to be blank")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (Global.VOICEPROVIDER.equals("")) {
                new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.voice_sms_settings_error))
                        .show();
            } else {
                new SweetAlertDialog(VoiceActivity.this)
                        .setTitleText("Are You Sure?")
                        .setContentText("Are you sure to Send this Voice Message ???")
                        .setConfirmText(getResources().getString(R.string.yes))
                        .setCancelText(getResources().getString(R.string.no))
                        .setConfirmClickListener(sDialog -> {
                            // Joins the ticked numbers with commas, for example ["111", "222"]
                            // becomes "111,222". clssemdsms overwrites Mobile with each single
                            // number, so the joined value is only logged.
                            String numbers = "";
                            for (int i = 0; i < selected.size(); i++) {
                                String s1 = selected.get(i);
                                if (numbers.isEmpty()) {
                                    numbers = numbers + s1;
                                } else {
                                    numbers = numbers + "," + s1;
                                }
                            }

                            Mobile = numbers;
                            Log.e("check", numbers);
                            // The voice id is read here on the UI thread before the task starts;
                            // clssemdsms uses the same Message for every number.
                            Message = mess.getText().toString();
                            new clssemdsms().execute();
                            sDialog.dismissWithAnimation();

                        })
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }

        });

        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageView = hView.findViewById(R.id.imageView);
        Glide.with(VoiceActivity.this).load(url).into(imageView);
        voicesms.setFocusable(true);


    }


    /**
     * Back always returns to MainActivity and closes this screen instead of popping the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent s = new Intent(getApplicationContext(), MainActivity.class);
        finish();
        startActivity(s);
    }

    /**
     * Voice sender. It makes one HTTP request per selected number with the voice credentials and
     * Message, shows a horizontal percentage dialog, and appends a success or failure line per
     * number to a shared voice log file.
     */
    class clssemdsms extends AsyncTask<String, String, String> {
        String json;
        final MyHandler sh = new MyHandler();
        SweetAlertDialog spDialog;
        final ProgressDialog pd = new ProgressDialog(VoiceActivity.this);
        String uri;

        @Override
        protected String doInBackground(String... params) {
            // Absolute path on external storage; the folder is created on first use.
            File folder = new File("/sdcard/parentloginapps/VoiceLogfile");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            long date = System.currentTimeMillis();

            // The timestamp is formatted once, so every line written in one run carries the same
            // time.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM  dd, yyyy h:mm a");
            String dateString = sdf.format(date);
            // A single voice.txt is reused across runs, and each FileWriter below opens it in
            // append mode, so earlier runs stay in the file.
            logFile = new File(folder, "voice.txt");

            int count = selected.size();
            for (int i = 0; i < count; i++) {
                // Integer percentage before each call. With 4 numbers this publishes 0, 25, 50 and
                // 75; the dialog is dismissed in onPostExecute rather than reaching 100. With no
                // selection the loop body never runs, so there is no division by zero.
                int p = i * 100 / count;
                publishProgress(String.valueOf(p));
                Mobile = selected.get(i);
                // replace removes every "+91" occurrence in the number, not only a leading one.
                Mobile = Mobile.replace("+91", "");
                // The voice id from the message field is passed as the play parameter with
                // ".sound" appended.
                uri = "https://voicesms.vendorhost.example/api/v1/index.php?Id=" + Global.VOICEUSERNAME + "&api_key=" + Global.VOICEPASSWORD + "&numbers=" + Mobile + "&play=" + Message + ".sound&format=xml&method=voice.call";
                json = sh.makeServiceCall(uri);
                Log.e("uri", String.valueOf(json));
                if (json != null) {
                    try {
                        // A reply counts as sent when it contains "OK" anywhere. A null reply
                        // writes nothing to the log for that number.
                        if (json.contains("OK")) {
                            Log.e("success", "voice uri sucess");
                            FileWriter writer = new FileWriter(logFile, true);
                            writer.append(dateString).append(" voice  message successfully send to ").append(Mobile).append(String.valueOf('\n')).append(String.valueOf('\n'));
                            writer.flush();
                            writer.close();
                            mess.setText("");

                        } else {
                            Log.e("failed", "voice uri failed");
                            FileWriter writer = new FileWriter(logFile, true);
                            writer.append(dateString).append("  voice message failed to send ").append(Mobile).append(String.valueOf('\n')).append(String.valueOf('\n'));
                            writer.flush();
                            writer.close();
                        }
                    } catch (Exception j) {
                        j.printStackTrace();
                    }
                }

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A determinate 0 to 100 dialog that cannot be cancelled; onProgressUpdate feeds it
            // the percentages published above.
            pd.setTitle("Sending..");
            pd.setMessage("please wait");
            pd.setMax(100);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Progress arrives as a string from publishProgress and is parsed back to an int.
            pd.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            pd.dismiss();
            // The path is saved under voiceuserdetails/"path", which the voice-log menu item
            // reads. String.valueOf on a null file would store the text "null", which that menu
            // item tests for.
            SharedPreferences.Editor editor6 = getSharedPreferences("voiceuserdetails", MODE_PRIVATE).edit();
            editor6.putString("path", String.valueOf(logFile));
            Log.e("path", String.valueOf(logFile));
            editor6.apply();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("message alert!")
                    .setContentText("Log file generated")
                    .setConfirmText("open Log")
                    .setCancelText("Dismiss")
                    .setCancelClickListener(sDialog -> {
                        mess.setText("");
                        sDialog.dismiss();
                    })
                    .setConfirmClickListener(sDialog -> {
                        mess.setText("");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(VoiceActivity.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content URI
                        // that FileProvider returns for the log file.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        sDialog.dismiss();
                    })
                    .show();

            // Once the run is finished, the selection is cleared, the header box unticked and a
            // fresh adapter bound, which also clears the list's row ticks.
            selected.clear();
            selecteduserpass.clear();
            selectedusername.clear();
            if (selected.size() == 0) {
                cb.setChecked(false);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(VoiceActivity.this, R.layout.simple_list_multiple, Details);
            lvtermassessments.setAdapter(adapter);
            lvtermassessments.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        }
    }

    /**
     * Fetches voice credentials for this organisation. It expects a JSON array of objects with
     * userName, passWord, senderName and provider. Each element is written over the previous one
     * in voicesmssetting, so the last element wins. It keeps its own Json field, separate from the
     * activity's.
     */
    class getVoiceSmsSettings extends AsyncTask<String, String, String> {
        String Json;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            // orgid is the only parameter sent; the reply text is left in this task's Json for
            // onPostExecute.
            Json = sh.makeServiceCall(servername + "/android/getvoicesmssettings.php", 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            // This assigns the activity-level spDialog, not a field of this task.
            spDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.configuring));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            SharedPreferences prefs = getSharedPreferences("voicesmssetting", Context.MODE_PRIVATE);
            if (Json != null) {
                try {
                    JSONArray jsonarr = new JSONArray(Json);

                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsnobject = jsonarr.getJSONObject(i);
                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putString("userName", jsnobject.getString("userName"));
                        editor.putString("passWord", jsnobject.getString("passWord"));
                        editor.putString("senderName", jsnobject.getString("senderName"));
                        editor.putString("provider", jsnobject.getString("provider"));
                        editor.apply();
                        Log.e("userName", jsnobject.getString("userName"));
                        Log.e("userName", jsnobject.getString("senderName"));
                        Log.e("userName", jsnobject.getString("provider"));


                    }
                    // The progress dialog is dismissed on every outcome: parsed, JSON error, or no
                    // reply.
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
     * Loads the student list for the selected course from the server. It sends orgid, the course
     * name when one is selected, and the stored StudId as userid. It then replaces orders, Details
     * and value from each object's "subject" and "value" keys and rebinds the list.
     */
    class clstermassessments extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            Log.e("here", cbodiv.getSelectedItem().toString());
            if (cbodiv.getSelectedItem() != null) {
                nameValuePairs.add(new BasicNameValuePair("cource", cbodiv.getSelectedItem().toString()));
            }
            SharedPreferences s = getSharedPreferences("userdetails", MODE_PRIVATE);
            String n = s.getString("StudId", "");
            nameValuePairs.add(new BasicNameValuePair("userid", n));
            Json = sh.makeServiceCall(servername + "/android/readallstudents.php", 2, nameValuePairs);
            Log.e("hi", String.valueOf(Json));

            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            spDialog.dismiss();
            Log.e("data", String.valueOf(Json));
            if (Json != null) {

                try {

                    // The three lists are cleared only after the reply parses as an array, so
                    // malformed JSON leaves the previous rows in place.
                    JSONArray jsonarr = new JSONArray(Json);

                    orders.clear();
                    Details.clear();
                    value.clear();
                    for (int i = 0; i < jsonarr.length(); i++) {

                        JSONObject jsnobject = jsonarr.getJSONObject(i);
                        orders.add(new clsprofile(jsnobject.getString("subject"), jsnobject.getString("value")));
                        Details.add(jsnobject.getString("subject"));
                        value.add(jsnobject.getString("value"));

                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<>(VoiceActivity.this, R.layout.simple_list_multiple, Details);
                    lvtermassessments.setAdapter(adapter);
                    lvtermassessments.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    for (int j = 0; j < value.size(); j++) {

                        Log.e("const", value.get(j));

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

        }
    }

    /**
     * Text-SMS sender. For each selected number it builds a message with that student's username,
     * password and activation key, URL-encodes it, and sends it with the request format of the
     * configured provider. It logs success or failure to a new log file per run and tries to read
     * an "Error" flag from the reply.
     */
    class clssemdid extends AsyncTask<String, String, String> {
        String json;
        final MyHandler sh = new MyHandler();
        SweetAlertDialog spDialog;
        String uri;
        Boolean status = false;

        @Override
        protected String doInBackground(String... params) {
            // Each run writes to a file named after its start time to the minute, so two runs in
            // the same minute append to the same file.
            File folder = new File("/sdcard/parentloginapps/Logfile");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            long date = System.currentTimeMillis();

            SimpleDateFormat sdf = new SimpleDateFormat("MMM  dd, yyyy h:mm a");
            String dateString = sdf.format(date);
            logFile = new File(folder, dateString + ".txt");

            for (int i = 0; i < selected.size(); i++) {
                Mobile = selected.get(i);
                // LM1 gets store-search wording; every other provider gets the shareurl link. Both
                // versions end with the username and password at index i and the activation key.
                if (Global.PROVIDER.equals("LM1")) {
                    Message = mess.getText().toString() + "\nDownload Mobile App From Play Store(search as e-schoolsolutions) And Login Using Following  Details \nUsername=" + selectedusername.get(i) + "\nPassWord=" + selecteduserpass.get(i) + "\nActivation Key=" + key;
                } else {
                    Message = mess.getText().toString() + "\nIstall App from here " + shareurl + "\n Username=" + selectedusername.get(i) + "\nPassWord=" + selecteduserpass.get(i) + "\nActivation Key=" + key;
                }

                Mobile = Mobile.replace("+91", "");
                Log.e("message", Message);
                Log.e("here", Global.PROVIDER);
                try {
                    // The whole message is encoded once per number. Message is rebuilt from the
                    // text field at the top of each iteration, so it is never encoded twice; with
                    // UTF-8, spaces become '+'.
                    Message = URLEncoder.encode(Message, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    // Each case builds a provider-specific GET URL with the encoded Message and
                    // the raw selected number, then fetches the reply into json.
                    switch (Global.PROVIDER) {
                        case "LM2":
                        case "MOB":
                            // Only an exact "YES" in the unicode preference adds unicode=true for
                            // these providers.
                            if (uni.matches("YES")) {
                                uri = "https://user.smsportal.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + Message + "&route=TRANS&unicode=true";
                            } else {
                                uri = "https://user.smsportal.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + Message + "&route=TRANS";
                            }
                            json = sh.makeServiceCall(uri);
                            Log.e("uri", uri);
                            break;
                        case "LM1":
                        case "LM":
                            uri = "https://www.businesssms.co.in/sms.aspx?Id=" + Global.USERNAME + "&Pwd=" + Global.PASSWORD + "&PhNo=" + selected.get(i) + "&text=" + Message;
                            json = new MyHandler().makeServiceCall(uri);


                            Log.e("uri", uri);
                            break;
                        case "LM3":
                            uri = "https://www.full2ads.com/app/smsapi/index.php?key=" + Global.PASSWORD
                                    + "&campaign=0&type=text&routeid=" + Global.USERNAME
                                    + "&senderid=" + Global.SENDERID
                                    + "&contacts=" + selected.get(i)
                                    + "&msg=" + Message;
                            json = new MyHandler().makeServiceCall(uri);

                            Log.e("uri", uri);
                            break;
                        case "LM4":
                            uri = "https://alerts.vendorhost.example/api/v4/?method=sms&api_key=" + Global.PASSWORD + "&to=" + selected.get(i) + "&sender=" + Global.SENDERID + "&message=" + Message;
                            json = new MyHandler().makeServiceCall(uri);
                            break;
                        case "LM5":
                            uri = "https://lm5.vendorhost.example/api/api.php?ver=1&mode=1&action=push_sms" + "&type=1&route=2" + "&login_name=" + Global.USERNAME + "&api_password=" + Global.PASSWORD + "&message=" + Message + "&number=" + selected.get(i) + "&sender=" + Global.SENDERID;
                            json = new MyHandler().makeServiceCall(uri);
                            Log.e("uri", uri);
                            Log.e("json", json);
                            break;
                        case "LM6":
                            uri = "https://lm6.vendorhost.example/sendsms?uname=" + Global.USERNAME + "&pwd=" + Global.PASSWORD + "&senderid=" + Global.SENDERID + "&to=" + selected.get(i) + "&msg=" + Message + "&route=T";
                            json = new MyHandler().makeServiceCall(uri);
                            break;
                        case "OTHER":
                            // USERNAME holds a URL template; PASSWORD holds the number and message placeholders
                            String url = Global.USERNAME;
                            String[] correctString = Global.PASSWORD.split(",");
                            if (url.contains(correctString[0])) {
                                url = url.replace(correctString[0], selected.get(i));
                            }
                            if (url.contains(correctString[1])) {
                                url = url.replace(correctString[1], Message);
                            }
                            Log.e("url", url + " " + correctString[0] + " " + correctString[1]);
                            uri = url;
                            json = sh.makeServiceCall(uri);
                            break;
                    }
                    Log.e("output of webcall", json);
                    // Any single keyword found as a substring marks the number as sent. A null
                    // reply throws inside this try, the empty catch swallows it, and the number is
                    // logged as failed.
                    for (int k = 0; k < keywords.size(); k++) {
                        String sk = keywords.get(k);
                        if (json.contains(sk)) {
                            status = true;
                        }
                    }
                } catch (Exception e) {
                }
                if (status) {
                    try {
                        FileWriter writer = new FileWriter(logFile, true);
                        Log.e("success", "text");
                        writer.append(dateString).append("   message successfully send to ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // status is a field, so it is reset here; otherwise one success would carry
                    // over to every later number.
                    status = false;
                } else {
                    try {
                        FileWriter writer = new FileWriter(logFile, true);
                        writer.append(" ").append(dateString).append("   Failed to send ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Tries to read the reply as a JSON object with "Error" and "description". Replies
                // in any other shape only print a stack trace. The result is logged and does not
                // change the success line already written.
                if (json != null) {
                    try {

                        JSONObject obj = new JSONObject(json);

                        boolean error = obj.getBoolean("Error");

                        String out = obj.getString("description");
                        if (error) {
                            Log.e("here", out);
                            JSONObject serviceObj = new JSONObject(json);
                            Log.e("Add Prediction Error: ", "> " + serviceObj.getString("message"));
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
            spDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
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
            Log.e("responce", uri);

            // The text-SMS log path goes to userdetails/"path", separate from the voice log path
            // in voiceuserdetails.
            SharedPreferences.Editor editor6 = getSharedPreferences("userdetails", MODE_PRIVATE).edit();
            editor6.putString("path", String.valueOf(logFile));
            editor6.apply();
            SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.NORMAL_TYPE);
            sweetAlertDialog.setTitleText("message alert!")
                    .setContentText("Log file generated")
                    .setConfirmText("open Log")
                    .setConfirmClickListener(sDialog -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(VoiceActivity.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    })
                    .show();
        }
    }

    /**
     * Same fetch as getSmsSettings' voice counterpart, but for text-SMS credentials written to
     * smssetting. It uses the activity's Json field, and the last array element wins.
     */
    class getSmsSettings extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            // Sends only orgid; the reply is left in the activity-level Json for onPostExecute.
            Json = sh.makeServiceCall(servername + "/android/getsmssettings.php", 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.configuring));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            if (Json != null) {
                try {
                    JSONArray jsonarr = new JSONArray(Json);
                    SharedPreferences prefs = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
                    for (int i = 0; i < jsonarr.length(); i++) {
                        JSONObject jsnobject = jsonarr.getJSONObject(i);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("userName", jsnobject.getString("userName"));
                        editor.putString("passWord", jsnobject.getString("passWord"));
                        editor.putString("senderName", jsnobject.getString("senderName"));
                        editor.putString("provider", jsnobject.getString("provider"));
                        editor.apply();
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
     * Fetches distinct course names for Global.studentId and Global.sectionId and rebuilds the
     * spinner as "All" followed by each object's "subject". Installing the new adapter makes the
     * spinner report a selection again, which reloads the list.
     */
    class clsfilldiv extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("stdid", Global.studentId));
            nameValuePairs.add(new BasicNameValuePair("secid", Global.sectionId));
            Json = sh.makeServiceCall(servername + "/android/distinctcource.php", 2, nameValuePairs);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.downloading));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            spDialog.dismiss();

            if (Json != null) {
                Log.e("Json", Json);

                try {

                    JSONArray jsonarr = new JSONArray(Json);
                    List<String> list = new ArrayList<String>();
                    list.add("All");
                    for (int i = 0; i < jsonarr.length(); i++) {

                        JSONObject jsnobject = jsonarr.getJSONObject(i);

                        list.add(jsnobject.getString("subject"));

                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(VoiceActivity.this,
                            android.R.layout.simple_spinner_item, list);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    cbodiv.setAdapter(dataAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Row adapter whose rows each carry a caption, a checkbox and a login button. Its count and
     * contents come from Details and value, and checkbox changes are recorded on the matching
     * clsprofile in orders.
     */
    class termassessmentsAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        String tempValues = null;

        public termassessmentsAdapter(Activity activity) {
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return Details.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adminstudentview, null);
                holder = new ViewHolder();
                holder.lblcaption = convertView.findViewById(R.id.lblcaption);
                holder.Login = convertView.findViewById(R.id.btnLogin);
                holder.chk = convertView.findViewById(R.id.chk);
                // The listener is attached only when a row view is first inflated. It reads the
                // row index from the checkbox tag that getView sets each time, so a recycled view
                // always updates the clsprofile of the row it currently shows.
                holder.chk.setOnCheckedChangeListener((checkBox, isChecked) -> {

                            int getPosition = (Integer) checkBox.getTag();
                            clsprofile contacts = orders.get(getPosition);
                            contacts.setChecked(isChecked);
                            // The caption tag holds value field 1, which is stored on the
                            // clsprofile as its mobile.
                            contacts.setmobile(holder.lblcaption.getTag().toString());
                            orders.set(getPosition, contacts);
                            Log.e("total1", String.valueOf(orders.size()));
                            Log.e("selected", String.valueOf(count));
                        }
                );
                // Same effect as the list's long press: value field 0 from the button tag and
                // field 2 from holder.secid become the student and section ids, saved with role
                // "2" before Home opens.
                holder.Login.setOnClickListener(v -> {
                    Global.studentId = holder.Login.getTag().toString();
                    Global.sectionId = holder.secid;
                    Intent ma = new Intent(VoiceActivity.this, Home.class);
                    final SharedPreferences.Editor editor4 = getSharedPreferences("userdetails", MODE_PRIVATE).edit();
                    editor4.putString("user", "2");
                    editor4.putString("SecId", Global.sectionId);
                    editor4.putString("StudId", Global.studentId);
                    editor4.apply();
                    finish();
                    startActivity(ma);
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (Details.size() <= 0) {
                holder.lblcaption.setText(R.string.no_data);
            } else {
                tempValues = null;
                tempValues = Details.get(position);
                holder.lblcaption.setText(Details.get(position));
                String value2 = value.get(position);
                // Fields 0, 1 and 2 are stored on the row's views; a value with fewer than three
                // dash-separated fields throws here.
                String arr[] = value2.split("-");
                holder.Login.setTag(arr[0]);
                holder.lblcaption.setTag(arr[1]);
                holder.secid = arr[2];
                Log.e("here", "am");
                if (checkboxes) {
                    orders.get(position).setmobile(holder.lblcaption.getTag().toString());
                    Log.e("number", holder.lblcaption.getTag().toString());
                    // The tag must be set before setChecked, because setChecked fires the listener
                    // above, which unboxes this tag. On a newly inflated row the tag would
                    // otherwise still be null.
                    holder.chk.setTag(position);
                    holder.chk.setChecked(true);
                } else {
                    holder.chk.setTag(position);
                    holder.chk.setChecked(false);
                    Log.e("het", "false");
                }
            }
            return convertView;
        }

        class ViewHolder {
            TextView lblcaption;
            Button Login;
            CheckBox chk;
            String secid;


        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_new, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Most navigation items start their screen and then finish this one. Refresh restarts this
        // screen, and the balance, send and log items stay on it.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent s0 = new Intent(getApplicationContext(), Settings.class);
            startActivity(s0);
            finish();
            return true;
        } //ADMIN ACTIVITY MOVE
        else if (id == R.id.action_admin) {
            Intent admin = new Intent(getApplicationContext(), AdminActivity.class);
            startActivity(admin);
            finish();
            return true;
        } else if (id == R.id.action_bal) {
            // Queries the text-SMS credit balance for Global.PROVIDER in the background.
            new AsynctaskRunner().execute();

        } else if (id == R.id.action_ssendid) {
            // Sends the credentials SMS to the ticked rows. It uses the same nothing-selected
            // check as the voice button, but validates the text provider instead of the voice one.
            if (selected.isEmpty()) {
                new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Warning!")
                        .setContentText("Select Number From List")
                        .setConfirmText(getResources().getString(R.string.ok))

                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (Global.PROVIDER.equals("")) {
                new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(getResources().getString(R.string.sms_settings_error))
                        .show();
            } else {
                new SweetAlertDialog(VoiceActivity.this)
                        .setTitleText("Are You Sure?")
                        .setContentText(getResources().getString(R.string.are_you_sure_sms))
                        .setConfirmText(getResources().getString(R.string.yes))
                        .setCancelText(getResources().getString(R.string.no))
                        .setConfirmClickListener(sDialog -> {
                            new clssemdid().execute();
                            sDialog.dismissWithAnimation();

                        })
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        } else if (id == R.id.action_smslog) {
            Intent ch = new Intent(getApplicationContext(), SmsLogTeacher.class);
            startActivity(ch);
            finish();
        } else if (id == R.id.action_voicesmslog) {
            // Reads the path stored by clssemdsms. matches("null") compares the whole stored text
            // with the word null, which is what String.valueOf writes for a null file.
            SharedPreferences sh = getSharedPreferences("voiceuserdetails", MODE_PRIVATE);
            String path1 = sh.getString("path", "");
            if (path1.matches("null")) {
                SweetAlertDialog a = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.ERROR_TYPE);
                a.setTitleText("No Log Found");
                a.setContentText("No Log Files Found in Application");
                a.setConfirmText("i understand!");
                a.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                a.show();
            } else {
                File file = new File(path1);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(FileProvider.getUriForFile(VoiceActivity.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            }
        } else if (id == R.id.action_home) {
            Intent s1 = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(s1);
            finish();
            return true;
        }//GALLERY ACTIVITY MOVE
        else if (id == R.id.action_gallery) {
            Intent I = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(I);
            finish();
            return true;
        } else if (id == R.id.action_aboutus) {
            SharedPreferences sh = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            String umbrella = sh.getString("aboutus", "");
            // The aboutus preference is opened as a URI with ACTION_VIEW, leaving it to whichever
            // app handles that link.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(umbrella)));
            return true;
        } else if (id == R.id.action_refresh) {
            // Restarts this activity with the same intent and no transition animation. onCreate
            // runs again, so Global is reloaded from preferences, including settings fetched since
            // the last start.
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
            return true;
        } else if (id == R.id.logout) {
            // Logout sets the user role to "0", clears admin tracking through AppPreferences, and
            // returns to LoginActivity with CLEAR_TOP.
            Intent s = new Intent(getApplicationContext(), LoginActivity.class);
            s.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            final SharedPreferences.Editor editor4 = getSharedPreferences("userdetails", MODE_PRIVATE).edit();
            editor4.putString("user", "0");
            editor4.apply();
            AppPreferences appPreferences =new AppPreferences(this);
            appPreferences.removeAdminTracking();

            startActivity(s);
            finish();
            return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }


    /**
     * Credit-balance lookup. It picks a balance URL per provider from the Global credentials,
     * fetches it, and pulls the number out of that provider's reply format into Balance. sn tells
     * onPostExecute whether to report offline, invalid credentials, or the balance.
     */
    private class AsynctaskRunner extends AsyncTask<String, String, String> {
        ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        /**
         * "nt" means no connection was found before the request, and "Invalid" means LM1 rejected
         * the credentials. Any other value, including this initial text, leads to the balance
         * dialog.
         */
        String sn = "helllo";
        String Balance;
        SweetAlertDialog pDialog;


        @Override
        protected String doInBackground(String... params) {
            try {

                String uri = null;
                final String provider = Global.PROVIDER;
                final String sender = Global.SENDERID;
                String user = Global.USERNAME;
                String pass = Global.PASSWORD;
                Log.e("here", provider + " " + sender + " " + user);

                // Each listed provider first checks connectivity and returns early with sn = "nt"
                // when offline. For OTHER, SENDERID holds the complete balance URL.
                switch (provider) {
                    case "LM2":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://user.smsportal.example/api/v1/" + pass + "/balance.json";

                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                    case "LM1":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://www.businesssms.co.in/sms.aspx?ID=" + user + "&pwd=" + pass;

                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                    case "LM3":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://www.full2ads.com/app/miscapi/" + pass + "/getBalance/true/";

                        } else {
                            sn = "nt";
                            return null;
                        }

                        break;
                    case "LM4":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://alerts.vendorhost.example/api/v4/?method=account.credits&api_key=" + pass;

                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                    case "LM5":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://lm5.vendorhost.example/api/api.php?ver=1&mode=1&action=get_balance"
                                    + "&route=2" + "&login_name=" + user + "&api_password=" + pass;

                            Log.e("uri", uri);
                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                    case "LM6":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = "https://lm6.vendorhost.example/creditsleft/" + user + "/" + pass + "/T";

                            Log.e("uri", uri);
                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                    case "OTHER":
                        if (CommonFunctionCalls.isInternet(context)) {
                            uri = Global.SENDERID;
                            Log.e("here", uri);

                        } else {
                            sn = "nt";
                            return null;
                        }
                        break;
                }
                String json = new MyHandler().makeServiceCall(uri);
                if (provider.equals("LM2")) {
                    // For a reply such as {"status":"OK","balance":250,"unit":"sms"}, splitting on
                    // the comma-quote gives the second piece balance":250, and splitting that on
                    // ':' gives Balance "250". The balance must be the second field in the reply.
                    String arr = json.split(",\"")[1];
                    String value[] = arr.split(":");
                    Balance = value[1];
                    Log.e("here", Balance);
                }
                if (provider.equals("LM1")) {
                    // The first four characters are taken as the balance, for example "1234
                    // credits" gives "1234". When those characters are "Auth", the reply is
                    // treated as an authorisation failure. A reply shorter than four characters
                    // throws and is caught below.
                    Balance = json.substring(0, 4);
                    if (Balance.equals("Auth")) {
                        sn = "Invalid";
                    }
                }
                if (provider.equals("OTHER")) {
                    Balance = json;
                }
                if (provider.equals("LM3")) {
                    // Example: [{"a":"1","b":"2","bal":"500"}] loses its outer brackets and
                    // braces. The third comma field "bal":"500" is split at ':' and stripped of
                    // quotes, giving 500. replace("/n", "") removes the literal characters slash
                    // and n.
                    json = json.replace("[{", "").replace("}]", "");
                    Balance = json.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");
                }
                if (provider.equals("LM4")) {
                    if (json.contains("suspended")) {
                        Balance = "0";
                    } else {
                        // getString on the "data" object returns its JSON text, for example
                        // {"credits":"750"}. Stripping braces, quotes, colons and the word credits
                        // from that leaves "750".
                        JSONObject o = new JSONObject(json);
                        String credit = o.getString("data");
                        Log.e("here", credit);
                        Balance = credit.replace("{", "").replace("\"", "").replace("}", "").replace(":", "").replace("credits", "");
                    }
                }
                if (provider.equals("LM5")) {
                    json = json.replace("/n", "");
                    Balance = json;
                }
                if (provider.equals("LM6")) {
                    json = json.replace("/n", "");
                    Balance = json;
                }
                // Balance is already assigned before this parse, so a reply that is not a JSON
                // object only throws into the catch below and the balance is still shown.
                if (json != null) {
                    JSONObject obj = new JSONObject(json);
                    boolean error = obj.getBoolean("Error");
                    if (error == true) {
                        JSONObject serviceObj = new JSONObject(json);
                        Log.e("Add Prediction Error: ", "> " + serviceObj.getString("message"));
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");
                }

            } catch (Exception e) {
                // Any failure above leaves Balance as it was at that point. If Balance was never
                // assigned, the dialog shows "null", because string concatenation turns a null
                // reference into that text.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.PROGRESS_TYPE);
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
            // Connectivity is checked again on the UI thread, so losing the connection during the
            // request also shows the offline dialog.
            if (sn.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                SweetAlertDialog sw = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.ERROR_TYPE);
                sw.setTitleText("No Internet Connection?");
                sw.setContentText("You are offline please check your internet connection");
                sw.setConfirmText("Okey");
                sw.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                sw.show();
            } else if (sn.equals("Invalid")) {
                SweetAlertDialog aw = new SweetAlertDialog(VoiceActivity.this, SweetAlertDialog.WARNING_TYPE);
                aw.setTitleText("Authorisation Failed");
                aw.setContentText("Invalid Combination Found");
                aw.setConfirmText("Okey");
                aw.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                aw.show();
            } else {
                new SweetAlertDialog(VoiceActivity.this)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is " + Balance)
                        .show();
            }
        }

    }
}
