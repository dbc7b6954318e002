/*
 * Lets a user create school calendar events in the local SQLite table Events and send them to the
 * server, edit one event already on the server, and check an SMS balance from the menu. onCreate
 * reads the preferences, applies the theme and picks a mode from the intent extras. Save writes to
 * the local table and checks for a duplicate date first. A normal upload turns every local row
 * into one JSON array, posts it, and after the user confirms success empties the table. An edit
 * upload asks the server to delete the event by its id and then posts the edited entry. The fields
 * formatted and json are shared: each background task writes them and its onPostExecute reads
 * json.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.Event_Adapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for the date picker and as the one click handler for the date icon, the
 * Save button and the upload button; onClick tells them apart by view id.
 */
public class AddEvent extends CommonDrawer
        implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    /**
     * Three parallel lists filled from the Events table, where index i in dates, description and
     * id describes the same row; all three go to Event_Adapter together.
     */
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> description = new ArrayList<>();
    private final ArrayList<String> id = new ArrayList<>();
    /**
     * url first holds the school image address from preferences, used for the drawer header, and
     * AsyncTaskRunner later overwrites it with the SMS provider code.
     */
    private String user, orgid, servername, url, busname;
    /**
     * Theme number parsed from the Color preference. Values 1 to 11 pick a themepack colour; any
     * other value leaves the views untouched in onCreate, and the date picker falls back to
     * themepack5.
     */
    int colors;
    /**
     * Trimmed field values captured on the UI thread in the upload click, so that UploadServerEdit
     * can read them in its background step.
     */
    private String dateText, eventText;
    /**
     * Last server reply, written by whichever background task ran most recently and read in that
     * task's onPostExecute.
     */
    private String json;
    ReadFromServer rd = new ReadFromServer();
    /**
     * Request body buffer for both upload tasks; each task resets it to "[" before appending, so
     * text from a previous run never carries over.
     */
    private String formatted = "[";
    private String onlinefees;
    int length;
    private View header;
    ImageView cover;
    private DrawerLayout drawer;
    private Context context;
    private Toolbar toolbar;
    private TextView tvDate;
    private EditText etContent;
    private Button save;
    private ListView lv;
    private Intent intent;
    private SQLiteDatabase sq;
    private ImageButton img;
    private DatabaseHelper dh;
    private String sid;
    private SharedPreferences schoolDetails;
    private Button server;
    /**
     * Progress dialog created once in onCreate and used only by UploadServerEdit: shown in its
     * onPreExecute and closed through stopProgress.
     */
    SweetAlertDialog spDialog;
    private Intent getDataIntent;
    /**
     * True only when the starting intent carries edit_event; it changes the toolbar title and
     * makes back navigation return to EditEventsActivity.
     */
    private boolean isEditEvent;
    RelativeLayout sideNavLayout;
    /**
     * Server id of the event being edited, sent with the delete request before the edited entry is
     * uploaded.
     */
    private String idString;
    /**
     * The date and text the screen opened with; the upload click compares them with the current
     * fields to detect an edit that changed nothing.
     */
    private String editDate = "";
    private String editDetails = "";
    private NavigationView navigationViewAdminAddEvent;
    private SharedPreferences userdetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first because the theme number parsed on the next lines comes from schoolDetails.
        initSharedPreferences();
        context = AddEvent.this;
        // The colour is stored as text; an absent or non-numeric value makes parseInt throw, and
        // the activity then fails to start.
        int ip = Integer.parseInt(schoolDetails.getString("Color", ""));
        colors = ip;
        CommonFunctionCalls.setThemeApp(context, ip);
        setContentView(R.layout.activity_add__event);

        // Must follow setContentView, since findViewById only finds views in the inflated layout,
        // and the toolbar and drawer used next come from it.
        initIds();
        setSupportActionBar(toolbar);
        spDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);

        // Keeps the soft keyboard closed when the screen opens, even though it contains an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        orgid = schoolDetails.getString("orgid", "");
        servername = schoolDetails.getString("servername", "");
        user = userdetails.getString("user", "");
        onlinefees = schoolDetails.getString("onlinefees", "");

        Log.e("user", user);
        // The toggle ties the toolbar's drawer icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(AddEvent.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();
        View headerView = null;
        if (navigationViewAdminAddEvent != null) {
            headerView = navigationViewAdminAddEvent.getHeaderView(0);
        }
        if (headerView != null) {
            sideNavLayout = headerView.findViewById(R.id.nav_head_admin);
        }
        drawer();
        // idString is read here and read again from the same extra inside UploadServerEdit before
        // the delete request.
        getDataIntent = getIntent();
        idString = getDataIntent.getStringExtra("id_event");
        // Placed after orgid, user and onlinefees are read, because initDrawerView decides which
        // menu items to show from them.
        initDrawerView();
        dh = new DatabaseHelper(context);

        // Header row inflated without a parent. It is tinted below and attached to the list, and
        // fillList hides it when the table is empty.
        header = getLayoutInflater().inflate(R.layout.event_header, null);
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date uses yyyy-MM-dd, the same pattern onDateSet builds, so the duplicate-date
        // check compares strings of the same shape.
        final String dateText = sdf.format(cal.getTime());
        tvDate.setText(dateText);
        // Each theme number gives the header, Save and upload buttons the same colour and a
        // matching side navigation background; numbers outside 1 to 11 change none of them.
        switch (colors) {
            case 1:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                Log.e("y", "here");
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                header.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                save.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                server.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                sideNavLayout.setBackgroundResource(R.drawable.sidenav11);
                break;

        }
        // Passing false for isSelectable stops taps on the header from acting as item clicks; it
        // is attached before fillList assigns the adapter.
        lv.addHeaderView(header, null, false);
        cover = (ImageView) navigationViewAdminAddEvent.getHeaderView(0).findViewById(R.id.imageView);
        // Loads the school image from the stored URL into the drawer header's ImageView.
        Glide.with(context)
                .load(url)
                .into(cover);
        // With an intent present, the fields are prefilled from the event and date extras, the
        // server button is relabelled as upload, and Save is hidden, so only the server path is
        // offered; fillList is not run on this branch.
        if (getDataIntent != null) {
            editDetails = getDataIntent.getStringExtra("event");
            editDate = getDataIntent.getStringExtra("date");
            if (editDetails != null) {
                etContent.setText(editDetails);
            }
            if (editDate != null) {
                tvDate.setText(editDate);
            }
            isEditEvent = getDataIntent.getBooleanExtra("edit_event", false);
            if (isEditEvent) {
                getSupportActionBar().setTitle(getResources().getString(R.string.txt_edit_event));
            }
            server.setText(R.string.upload);
            save.setVisibility(View.GONE);
        } else {
            save.setVisibility(View.VISIBLE);
            fillList();
        }

        img.setOnClickListener(this);
        save.setOnClickListener(this);
        server.setOnClickListener(this);
    }

    /**
     * Resolves every view used by onCreate and the click handlers. The two original-value fields
     * are reset here and then set again from the extras in onCreate.
     */
    private void initIds() {
        editDetails = "";
        editDate = "";
        toolbar = findViewById(R.id.toolbar);
        tvDate = findViewById(R.id.datepicker);
        etContent = findViewById(R.id.content_event);
        save = findViewById(R.id.event_save);
        lv = findViewById(R.id.list_evemt);
        img = findViewById(R.id.dateimage);
        server = findViewById(R.id.button_server);
        drawer = findViewById(R.id.drawer_layout);
        navigationViewAdminAddEvent = findViewById(R.id.nav_view);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the picker at today with the year list shown first and tinted to the theme;
            // the chosen date arrives in onDateSet.
            case R.id.dateimage:
                Calendar cal = Calendar.getInstance();
                DatePickerDialog tpd = DatePickerDialog.newInstance(
                        AddEvent.this, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                );
                tpd.showYearPickerFirst(true);


                switch (colors) {
                    case 1:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack1));
                        break;
                    case 2:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack2));
                        break;
                    case 3:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack3));
                        break;
                    case 4:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack4));
                        break;
                    case 5:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack5));
                        break;
                    case 6:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack6));
                        break;
                    case 7:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack7));
                        break;
                    case 8:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack8));
                        break;
                    case 9:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack9));
                        break;
                    case 10:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack10));
                        break;
                    case 11:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack11));
                        break;
                    default:
                        tpd.setAccentColor(ContextCompat.getColor(context, R.color.themepack5));
                        break;
                }

                tpd.show(getSupportFragmentManager(), "Datepickerdialog");
                break;

            case R.id.event_save:
                // An empty date or text only shows a toast; the database is not touched.
                if (tvDate.getText().length() == 0 || etContent.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Data Missing", Toast.LENGTH_SHORT).show();
                } else {
                    // Reads every row into the parallel lists so the loop below can look for a
                    // stored event on the chosen date.
                    sq = dh.getReadableDatabase();
                    Cursor c = sq.rawQuery(getString(R.string.select_star_from)
                            + " Events", null);
                    if (c.moveToFirst()) {
                        do {
                            dates.add(c.getString(c.getColumnIndex("date")));
                            description.add(c.getString(c.getColumnIndex("desc")));
                            Log.e("onClick: ajay", description.toString()+"ajay" );
                            id.add(c.getString(c.getColumnIndex("id")));

                        } while (c.moveToNext());
                    }
                    c.close();
                    // Dates must match as exact strings. When several entries match, sid keeps the
                    // id of the last one.
                    boolean hasDate = false;
                    for (int l = 0; l < dates.size(); l++) {
                        if (dates.get(l).toString()
                                .equals(tvDate.getText().toString())
                                ) {
                            sid = id.get(l);
                            hasDate = true;
                        }
                    }
                    // No stored row uses this date, so a new row is inserted;
                    // SQLiteDatabase.insert returns -1 when the insert fails.
                    if (!hasDate) {
                        sq = dh.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("date", tvDate.getText().toString());
                        values.put("desc", etContent.getText().toString());

                        long success = sq.insert("Events", null, values);
                        // After a successful insert the fields go back to today and empty text,
                        // and fillList rebuilds the list so the new row shows and the upload
                        // button becomes visible.
                        if (success != -1) {
                            Toast.makeText(getApplicationContext(), "Event Created", Toast.LENGTH_SHORT).show();
                            Calendar cals = Calendar.getInstance();
                            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
                            final String dateText = sdfs.format(cals.getTime());
                            tvDate.setText(dateText);
                            etContent.setText("");
                            fillList();
                        } else {
                            Toast.makeText(getApplicationContext(), "Event Creation Failed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // The date is already used. The dialog cannot be cancelled, so the user
                        // must choose: Yes overwrites the date and text of the row with id sid, No
                        // leaves the table unchanged.
                        Log.e("reached ", String.valueOf(hasDate));
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Event Duplication Found");
                        builder.setMessage(" An Event Already Assigned to This Date.\n Are you Wish to Update..?");
                        builder.setCancelable(false);
                        builder.setNegativeButton("No", (dialog, which)
                                -> dialog.dismiss());
                        builder.setPositiveButton("Yes", (dialog, which) -> {
                            sq = dh.getWritableDatabase();
                            ContentValues values = new ContentValues();
                            values.put("date", tvDate.getText().toString());
                            values.put("desc", etContent.getText().toString());
                            sq.update("Events", values, "id = ?", new String[]{String.valueOf(sid)});

                            Calendar cals = Calendar.getInstance();
                            SimpleDateFormat sdfs = new SimpleDateFormat("yyyy-MM-dd");
                            final String dateText = sdfs.format(cals.getTime());
                            tvDate.setText(dateText);
                            etContent.setText("");
                            fillList();
                        });
                        builder.show();
                    }
                }
                break;
            case R.id.button_server:
                // Edit path: an empty date or empty text each get their own alert. The upload runs
                // only when the fields differ from the values the screen opened with, or when
                // either original value was not passed.
                if (getDataIntent != null) {
                    dateText = tvDate.getText().toString().trim();
                    eventText = etContent.getText().toString().trim();
                    if (dateText.equals("")) {
                        new AppLoadingDialog(context).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                getResources().getString(R.string.txt_enter_date), getResources().getString(R.string.ok));
                    } else if (eventText.equals("")) {
                        new AppLoadingDialog(context).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                getResources().getString(R.string.txt_enter_event_det), getResources().getString(R.string.ok));
                    } else {
                        if (editDate != null && editDetails != null) {
                            if (editDate.equals(dateText) && editDetails.equals(eventText)) {
                                new AppLoadingDialog(context).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                                        getResources().getString(R.string.txt_no_changes), getResources().getString(R.string.ok));
                            } else {
                                new UploadServerEdit().execute();
                            }
                        } else {
                            new UploadServerEdit().execute();
                        }

                    }
                } else {
                    // Normal path: the task reads every row from the table rather than from the
                    // fields, so the date field can be reset straight away.
                    new UploadServerNormal().execute();
                    Calendar cali = Calendar.getInstance();
                    SimpleDateFormat sdfss = new SimpleDateFormat("yyyy-MM-dd");
                    final String dateText = sdfss.format(cali.getTime());
                    tvDate.setText(dateText);

                }


                break;
        }

    }

    /**
     * Opens both preference files that onCreate and initDrawerView read, and caches the image URL
     * and bus name.
     */
    private void initSharedPreferences() {
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        userdetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        url = schoolDetails.getString("URL", "");
        busname = userdetails.getString("busname", "");
    }

    /**
     * Shapes the drawer menu: one extra item is shown for two org ids, groups are removed by user
     * type, and the fee report is hidden when onlinefees is N.
     */
    private void initDrawerView() {
        Menu menu = navigationViewAdminAddEvent.getMenu();
        if (orgid.equals("168") || orgid.equals("145")) {
            menu.findItem(R.id.chris_voice_uoload).setVisible(true);
        }


        // For user "1", six groups and the home and login items are taken out of the drawer; the
        // fee report also goes when online fees are off.
        if (user.equals("1")) {
            menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.State);
            menu.removeGroup(R.id.home_grp);
            menu.removeGroup(R.id.cce);
            menu.removeGroup(R.id.usa);
            menu.removeGroup(R.id.onlinefees);

            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
            if (onlinefees.equals("N")) {
                menu.findItem(R.id.nav_feereport).setVisible(false);
            }

        } else if (user.equals("2")) {
            String tracking;
            tracking = schoolDetails.getString("tracking", "");
            // For user "2", the tracking group is removed when the tracking preference is the text
            // "null" or no bus name is stored. matches with these plain patterns behaves like
            // equality.
            if (tracking.matches("null") || busname.matches("")) {
                menu.removeGroup(R.id.gpsttracker);
                menu.removeGroup(R.id.gpsttracker);
            }
        }

    }

    /**
     * Goes back to the edit list when editing and to MainActivity otherwise, then finishes so this
     * screen does not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        if (getDataIntent != null && isEditEvent) {
            intent = new Intent(context, EditEventsActivity.class);
        } else {
            intent = new Intent(context, MainActivity.class);

        }
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds the three lists from scratch from the Events table and sets a new adapter. An empty
     * table hides the upload button and header, so there is nothing to send; INVISIBLE keeps their
     * space in the layout.
     */
    private void fillList() {
        dates.clear();
        description.clear();
        id.clear();
        sq = dh.getReadableDatabase();
        Cursor c = sq.rawQuery(
                "SELECT * FROM Events", null);

        if (c.moveToFirst()) {
            do {
                dates.add(c.getString(c.getColumnIndex("date")));
                description.add(c.getString(c.getColumnIndex("desc")));
                id.add(c.getString(c.getColumnIndex("id")));

            } while (c.moveToNext());
        }
        if (dates.isEmpty()) {
            server.setVisibility(View.INVISIBLE);
            if (header != null) {
                header.setVisibility(View.INVISIBLE);
            }
        } else {
            server.setVisibility(View.VISIBLE);
            if (header != null) {
                header.setVisibility(View.VISIBLE);
            }
        }
        Event_Adapter sds = new Event_Adapter(context, dates, description, id);
        lv.setAdapter(sds);
    }

    /**
     * The picker's month is zero-based, so 1 is added, and month and day are padded to two digits
     * to match yyyy-MM-dd. For example, year Y with monthOfYear 2 and dayOfMonth 5 becomes
     * Y-03-05.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String date, mn, da;
        int i = monthOfYear + 1;
        mn = String.valueOf(i);
        da = String.valueOf(dayOfMonth);
        if (i < 10) {
            mn = "0" + mn;
        }
        if (dayOfMonth < 10) {
            da = "0" + da;
        }
        date = year + "-" + mn + "-" + da;
        Log.e("date.....year", String.valueOf(year));
        Log.e("date.....month", mn);
        Log.e("date.....day", da);

        tvDate.setText(date);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin, menu);
        return true;
    }

    /**
     * Most items open another screen and finish this one. About us opens the stored link in a
     * viewer. The balance, voice log and SMS log items break out of the switch and fall through to
     * super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_aboutus:
                schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
                String url = schoolDetails.getString("aboutus", "");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_gallery:
                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
                return true;

            case R.id.action_admin:
                intent = new Intent(getApplicationContext(), AdminActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_bal:
                // The balance lookup runs in the background and reports its result in a dialog.
                new AsyncTaskRunner().execute();
                break;
            case R.id.action_voicesmslog:
                String path = getSharedPreferences("voiceuserdetails", Context.MODE_PRIVATE)
                        .getString("path", "");
                // A path stored as the text "null" means there is no log. Otherwise the file is
                // shared as text/plain through a FileProvider content URI, with read permission
                // granted to the viewer; the authority string must match the provider declared for
                // the app.
                if (path.matches("null")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                            .show();

                } else {

                    File fil = new File(path);
                    intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    Uri uri = FileProvider.getUriForFile(AddEvent.this, "com.velsarel.eschoolsolution.provider", fil);
                    intent.setDataAndType(uri, "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }

                break;
            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                break;
            case R.id.logout:
                CommonFunctionCalls.logout(AddEvent.this);
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Turns all local events into one JSON array, posts it as jsonstring to the upload endpoint,
     * and after a success reply offers to clear the local table.
     */
    class UploadServerNormal extends AsyncTask<String, String, String> {

        SweetAlertDialog pDialog;

        @Override
        protected String doInBackground(String... params) {
            // Reset so that a repeated upload starts a fresh array.
            formatted = "[";
            sq = dh.getReadableDatabase();
            Cursor c = sq.rawQuery(
                    "SELECT * FROM Events", null);
            if (c.moveToFirst()) {
                do {
                    String date = c.getString(c.getColumnIndex("date"));
                    // Spaces are removed from the date. JSONObject.quote escapes each value, so
                    // quotes or line breaks in the text keep the JSON valid; every entry ends with
                    // a comma.
                    date = date.replace(" ", "");
                    formatted = formatted.concat("{ \"date\":" + JSONObject.quote(date) + ",\"data\":" + JSONObject.quote(c.getString(c.getColumnIndex("desc"))) + ",\"orgid\":" + JSONObject.quote(orgid) + "},");
                } while (c.moveToNext());
            }


            // Drop the trailing comma and close the JSON array
            length = formatted.length();
            // Removing the last character drops the trailing comma: with two rows "[{..},{..},"
            // becomes "[{..},{..}]". With no rows the character removed is "[" and the body is
            // just "]", though fillList hides the button in that case.
            formatted = formatted.substring(0, length - 1);
            formatted = formatted.concat("]");
            Log.e("final", formatted);
            List<NameValuePair> val = new ArrayList<>();
            val.add(new BasicNameValuePair("jsonstring", formatted));
            Log.e("formatted", formatted);
            // A blocking network call, made safely here on the background thread; the reply is
            // stored in json for onPostExecute.
            json = rd.makeServiceCall(servername + "/android/uploadcalendar.php?1=1", 2, val);
            return null;
        }

        @Override
        public void onPreExecute() {
            // The progress dialog cannot be cancelled, so the user waits until the request
            // finishes.
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Uploading");
            pDialog.setContentText("Connecting with server");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String result) {
            pDialog.dismiss();
            // Only a reply containing "success" counts. A null or different reply closes the
            // progress dialog with no message and keeps the local rows.
            if (json != null) {
                if (json.contains("success")) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("Success");
                    alertDialog.setMessage("Successfully uploaded");
                    alertDialog.setCancelable(false);
                    // Local rows are deleted only after the user taps ok; the refresh that follows
                    // empties the list and hides the upload button.
                    alertDialog.setNegativeButton("ok", (dialog, which) -> {
                        dialog.dismiss();
                        sq = dh.getWritableDatabase();
                        sq.delete("Events", null, null);
                        fillList();
                    });
                    alertDialog.show();
                }
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Replaces one server event in two requests: a delete by orgid and id, then an upload of the
     * single edited entry.
     */
    class UploadServerEdit extends AsyncTask<String, String, String> {
        List<NameValuePair> val = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            initProgress();
        }

        @Override
        protected String doInBackground(String... params) {
            formatted = "[";
            // Builds a one-entry array the same way as the normal upload and trims its trailing
            // comma the same way.
            formatted = formatted.concat("{ \"date\":" + JSONObject.quote(dateText) + ",\"data\":" + JSONObject.quote(eventText) + ",\"orgid\":" + JSONObject.quote(orgid) + "},");
            length = formatted.length();
            formatted = formatted.substring(0, length - 1);
            formatted = formatted.concat("]");
            idString = getDataIntent.getStringExtra("id_event");
            val.add(new BasicNameValuePair("orgid", orgid));
            val.add(new BasicNameValuePair("id", idString));
            // Delete the old entry first, then upload the edited one
            Random rn = new Random();
            // nextInt(99400001) returns 0 to 99400000, so answer falls between 600000 and
            // 100000000. It is sent as R, so each delete URL differs.
            int answer = rn.nextInt(99400000 + 1) + 600000;
            json = rd.makeServiceCall(servername + "/android/deletecaleder.php?R=" + answer, 2, val);
            // Only a null delete reply stops here. A non-null reply of any content goes on to the
            // upload, whose reply replaces json and decides what onPostExecute shows.
            if (json == null) {
                return null;
            }

            // The list is cleared so that the upload request carries only jsonstring, not the
            // delete parameters.
            val.clear();
            val.add(new BasicNameValuePair("jsonstring", formatted));
            Log.e("formatted", formatted);
            json = rd.makeServiceCall(servername + "/android/uploadcalendar.php?1=1", 2, val);
            return null;
        }

        private void initProgress() {
            spDialog.setTitle(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.setCanceledOnTouchOutside(false);
            spDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            stopProgress();
            // On success the fields are reset and ok returns to EditEventsActivity. Any other
            // outcome, including a null delete reply, shows Upload Failed and keeps the screen
            // open.
            if (json != null && json.contains("success")) {
                etContent.setText("");
                Calendar cali = Calendar.getInstance();
                SimpleDateFormat sdfss = new SimpleDateFormat("yyyy-MM-dd");
                final String dateText = sdfss.format(cali.getTime());
                tvDate.setText(dateText);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("Success");
                alertDialog.setMessage(getResources().getString(R.string.txt_saved));
                alertDialog.setCancelable(false);
                alertDialog.setNegativeButton("ok", (dialog1, which) -> {
                    intent = new Intent(context, EditEventsActivity.class);
                    startActivity(intent);
                    finish();
                });
                alertDialog.show();
            } else {
                new AppLoadingDialog(context).showSimpleAlertDialog(getResources().getString(R.string.txt_alert),
                        "Upload Failed", getResources().getString(R.string.ok));
            }
        }
    }

    /**
     * Closes the shared spDialog; UploadServerEdit calls it first in onPostExecute.
     */
    void stopProgress() {
        spDialog.dismiss();
    }

    /**
     * Looks up the SMS balance from the provider set in the smssetting preferences and parses that
     * provider's reply in the background; sn carries the outcome to onPostExecute.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        String balance, data;
        /**
         * Outcome flag: the starting value means a balance was read, "nt" means offline, "Invalid"
         * means the credentials were rejected, and "Failed" means the request or parsing broke.
         */
        String sn = "helllo";
        SweetAlertDialog pDialog;

        @Override
        protected String doInBackground(String... params) {
            String suri = null;
            try {
                {
                    // The provider code is stored in the url field, replacing the image address
                    // loaded in initSharedPreferences.
                    url = getSharedPreferences("smssetting", 0).getString("provider", "");
                    String password = getSharedPreferences("smssetting", 0).getString("passWord", "");
                    String sender_info = getSharedPreferences("smssetting", 0).getString("senderName", "");
                    String username = getSharedPreferences("smssetting", 0).getString("userName", "");
                    Log.e("here", url + " " + sender_info + " " + username);
                    boolean isonline = CommonFunctionCalls.isInternet(context);

                    // Balance endpoint depends on the configured SMS provider
                    if (isonline) {
                        // Each known provider code builds its balance URL from the stored
                        // credentials; any other code uses the senderName preference itself as the
                        // URL.
                        switch (url) {
                            case "LM1":
                                suri = "https://www.businesssms.co.in/sms.aspx?ID=" + username + "&pwd=" + password;
                                break;
                            case "LM2":
                                suri = "https://user.smsvendor.example/api/v1/" + password + "/balance.json";
                                break;
                            case "LM3":
                                suri = "https://www.full2ads.com/app/miscapi/" + password + "/getBalance/true/";
                                break;
                            case "LM4":
                                suri = "https://alerts.vendor.example/api/v4/?method=account.credits&api_key=" + password;
                                break;
                            case "LM5":
                                suri = "https://lm5.vendor.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name="
                                        + username
                                        + "&api_password="
                                        + password;
                                break;
                            case "LM6":
                                suri = "https://lm6.vendor.example/creditsleft/" + username + "/" + password + "/T";
                                break;
                            default:
                                suri = sender_info;
                                Log.e("here", suri);
                                break;
                        }
                    } else {
                        // When offline, suri stays null and sn is set to "nt", so onPostExecute
                        // shows the no-internet dialog whatever happens in the steps that follow.
                        sn = "nt";
                    }
                }
                MyHandler jsHandler = new MyHandler();
                json = jsHandler.makeServiceCall(suri);
                // The reply is parsed by provider code; anything not listed is shown as the raw
                // reply.
                switch (url) {
                    case "LM1":
                        // Looks at the first four characters; a reply starting with "Auth" marks
                        // the credentials invalid. A reply shorter than four characters throws and
                        // ends as Failed.
                        balance = json.substring(0, 4);
                        if (balance.equals("Auth")) {
                            sn = "Invalid";
                        }
                        break;
                    case "LM2":
                        // Takes the piece after the first comma-quote pair, then the value after
                        // that piece's first colon.
                        balance = json.split(",\"")[1].split(":")[1];
                        Log.e("here", balance);
                        break;
                    case "LM3":
                        // Strips the array brackets, takes the third comma-separated field, keeps
                        // the value after its colon, and removes quotes and the literal text "/n"
                        // (a slash and an n, not a newline).
                        json = json.replace("[{", "");
                        json = json.replace("}]", "");
                        String[] split = json.split(",");
                        String bala = split[2];
                        String[] values = bala.split(":");
                        balance = values[1].replace("\"", "");
                        balance = balance.replace("/n", "");
                        break;
                    case "LM4":
                        // A reply mentioning suspended gives a balance of 0. Otherwise the data
                        // field is stripped of braces, quotes, colons and the word credits, so a
                        // data value of {"credits":250} becomes 250.
                        if (json.contains("suspended")) {
                            balance = "0";
                        } else {

                            JSONObject jobj = new JSONObject(json);
                            data = jobj.getString("data");
                            Log.e("here", data);
                            data = data.replace("{", "");
                            data = data.replace("\"", "");
                            data = data.replace("}", "");
                            data = data.replace(":", "");
                            data = data.replace("credits", "");
                            balance = data;

                        }
                        break;
                    case "LM5":
                    case "LM6":
                        json = json.replace("/n", "");
                        balance = json;

                        json = json.replace("/n", "");
                        balance = json;
                        break;
                    default:
                        balance = json;
                        break;
                }

            } catch (JSONException | RuntimeException e) {
                e.printStackTrace();
                sn = "Failed";
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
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
            // Connectivity is checked again here; being offline now or earlier shows the
            // no-internet dialog even if a balance was read.
            boolean isOnline = CommonFunctionCalls.isInternet(context);

            // Failed is checked before Invalid, and the balance is shown only when neither is set.
            if (!sn.equals("nt") && isOnline) {
                if (sn.equals("Failed")) {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Balance Check Failed")
                            .setContentText("Unable to read the balance from the provider")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                            .show();
                } else if (sn.equals("Invalid")) {
                    new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Authorisation Failed")
                            .setContentText("Invalid Combination Found")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                            .show();
                } else {
                    new SweetAlertDialog(context)
                            .setTitleText("Current Balance")
                            .setContentText("Your Current Sms Balance is " + balance)
                            .show();
                }
            } else {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation())
                        .show();
            }
        }

    }
}
