/*
 * Shows the fees collected between two chosen dates and offers admin menu actions: an SMS balance
 * check and a login-details SMS send. The two date fields start at today and are changed through
 * one shared date picker callback; the show button validates the range and starts a background
 * fetch. The fetch sends the dates and organisation id to the server, splits the returned JSON
 * array into parallel name, amount and serial lists plus a total, and binds those lists to a list
 * adapter. The menu runs one task that queries the configured SMS provider for a balance, and
 * another that texts each selected number, writes a per-number result log and stores that log's
 * path in preferences. Provider code and credentials come from shared static fields, and the theme
 * number and user type come from preferences.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the shared drawer activity; passing this as the navigation listener means the drawer
 * base supplies the item-selection handler. It implements the date-set listener so both date icons
 * report to one onDateSet, which uses pickingEndDate to choose the field.
 */
public class FeeCollection extends CommonDrawer implements DatePickerDialog.OnDateSetListener {

     /**
      * Progress dialog opened in showDiff just before the fetch starts, and dismissed inside the
      * fetch's UI-thread callback on both the parsed and the null-response paths.
      */
     AppLoadingDialog appLoadingDialog;
     Context context;
    private final ArrayList<String> jArray = new ArrayList<>();
    /**
     * The name, amount and serial lists are parallel: index i in each describes the same table
     * row. FeeAdapter keeps references to these same list objects, so clearing them here changes
     * what the adapter reports.
     */
    private final ArrayList<String> feeNameArray = new ArrayList<>();
    private final ArrayList<String> serialnumberarray = new ArrayList<>();
    private final ArrayList<String> feeamountarray = new ArrayList<>();
    /**
     * Holds the string form of the response's final (total) element, added once for every fee row
     * parsed.
     */
    private final ArrayList<String> feetotal = new ArrayList<>();
    /**
     * Selected numbers, with usernames and passwords kept at the same index; the send task reads
     * index i from all three, so the two credential lists must be at least as long as this one.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private final ArrayList<String> selectedusername = new ArrayList<>();
    private final ArrayList<String> selecteduserpass = new ArrayList<>();
    private final ArrayList<String> feetotal1 = new ArrayList<>();
    private TextView tvStartDate, tvEndDate;
    private ListView lvFeeCollectionView;
    private TextView tvTotal;
    private TextView tvTotalString;
    LinearLayout llHeader;
    TextView tvNoData;
    /**
     * The value "YES" makes the send task ask the provider for a unicode message on the providers
     * that share that request.
     */
    private String unicode;
    private EditText messageEditText;
    /**
     * Set by the send task to the log for the current run; onPostExecute stores its path and opens
     * it from the dialog.
     */
    private File logFile;
    private String orgId;
    private String shareUrl;
    private String serverName;
    /**
     * Success markers read from a comma-separated preference; a provider response containing any
     * of them counts as a sent message.
     */
    private List<String> keywords;
    private String key;
    /**
     * Set by whichever date icon opened the picker, and read in onDateSet to decide which text
     * view gets the chosen date.
     */
    private boolean pickingEndDate = false;
    SharedPreferences userDetails;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedinstancestate) {
        super.onCreate(savedinstancestate);
        SharedPreferences preferenceSchool = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // The theme number comes from a string preference; a missing or non-numeric value makes
        // parseInt throw NumberFormatException here, before any layout is set. The same number
        // picks the colours in the switch further down.
        int themeno = Integer.parseInt(preferenceSchool.getString("Color", ""));
        // Runs before setContentView, so the theme step happens before the layout is inflated.
        CommonFunctionCalls.setThemeApp(this, themeno);
        setContentView(R.layout.activity_fee_collection);
        appLoadingDialog = new AppLoadingDialog(this);
        Toolbar toolbar = findViewById(R.id.toolbarfee);
        setSupportActionBar(toolbar);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // Read once here and used later by the send task when it builds request URLs.
        unicode = userDetails.getString("unicode", "");

        // Only the value "N" matters below: for user "1" it hides the fee report menu item.
        String ONLINEFEES = preferenceSchool.getString("onlinefees", "");
        orgId = preferenceSchool.getString("orgid", "");
        String smssuccess = preferenceSchool.getString("sms_success", "");
        serverName = preferenceSchool.getString("servername", "");

        String user = userDetails.getString("user", "");
        Log.e("user", user);
        context = this;
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        RelativeLayout nav_head_admin = navigationView.getHeaderView(0).findViewById(R.id.nav_head_admin);

        drawer();
        View adminheader = getLayoutInflater().inflate(R.layout.admin_header, null);

        String imgUrl = preferenceSchool.getString("URL", "");
        tvStartDate = findViewById(R.id.datepicker1);
        tvEndDate = findViewById(R.id.datepicker2);
        ImageButton dateimage1 = findViewById(R.id.dateimage1);
        ImageButton dateimage2 = findViewById(R.id.dateimage2);
        lvFeeCollectionView = findViewById(R.id.listfeecollection);
        Button showfee = findViewById(R.id.showfee);
        tvTotal = findViewById(R.id.total);
        tvTotalString = findViewById(R.id.tot);
        llHeader = findViewById(R.id.llHeader);
        tvNoData = findViewById(R.id.tvNoData);
        messageEditText = findViewById(R.id.message);


        keywords = new ArrayList<>();
        // Splits the success-marker preference on commas, so a value with three entries gives
        // three markers to look for in each send response.
        keywords = Arrays.asList(smssuccess.split(","));

        // Both fields start at today in dd-MM-yyyy, the same pattern onDateSet writes and showDiff
        // splits apart.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        String dateStart = df.format(calendar.getTime());
        tvStartDate.setText(dateStart);

        Calendar calendar1 = Calendar.getInstance();
        SimpleDateFormat df1 = new SimpleDateFormat("dd-MM-yyyy");
        String dateEnd = df1.format(calendar1.getTime());
        tvEndDate.setText(dateEnd);
        Menu navMenu = navigationView.getMenu();
        String tracking = preferenceSchool.getString("tracking", "");
        // String.matches needs the whole string to match, so the tracker group is removed only
        // when the stored value is the exact text null.
        if (tracking.matches("null")) {
            navMenu.removeGroup(R.id.gpsttracker);
        }

        // User "1" loses the State group; user "2" loses the tracker group when no bus name is
        // stored, since matches("") is true only for an empty string.
        if (user.equals("1")) {
            navMenu.removeGroup(R.id.State);
        } else if (user.equals("2")) {
            String bus = userDetails.getString("busname", "");
            if (bus.matches("")) {
                navMenu.removeGroup(R.id.gpsttracker);
            }
        }

        // These two organisation ids make the upload item visible; for every other id it keeps the
        // visibility set in the menu resource.
        if (orgId.equals("168") || orgId.equals("145")) {
            navMenu.findItem(R.id.chris_voice_uoload).setVisible(true);

        }

        //Permission code
        if (user.equals("1")) {
            // User "1" has these groups and the home and login items removed; this repeats the
            // State removal done above, which is harmless on a group already gone.
            navMenu.removeGroup(R.id.home_grp);
            navMenu.removeGroup(R.id.cce);
            navMenu.removeGroup(R.id.usa);
            navMenu.removeGroup(R.id.State);
            navMenu.removeGroup(R.id.onlinefees);

            navMenu.findItem(R.id.nav_home).setVisible(false);
            navMenu.findItem(R.id.nav_login).setVisible(false);


            if (ONLINEFEES.equals("N")) {
                navMenu.findItem(R.id.nav_feereport).setVisible(false);
            }


        }

        // Colours the show button and admin header and picks the drawer header drawable per theme
        // 1 to 11; any other number falls to the theme 5 set.
        switch (themeno) {
            case 1:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                showfee.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                adminheader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                nav_head_admin.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        // Clears the flag before showing the picker so onDateSet writes the start field. The
        // picker always opens at today, not at the date already shown.
        dateimage1.setOnClickListener(view -> {
            pickingEndDate = false;
            Calendar calendar11 = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(FeeCollection.this, calendar11.get(Calendar.YEAR), calendar11.get(Calendar.MONTH), calendar11.get(Calendar.DAY_OF_MONTH));
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");

        });
        // Sets the flag so the date picked in this dialog goes to the end field.
        dateimage2.setOnClickListener(view -> {
            pickingEndDate = true;
            Calendar calendar12 = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(FeeCollection.this, calendar12.get(Calendar.YEAR), calendar12.get(Calendar.MONTH), calendar12.get(Calendar.DAY_OF_MONTH));
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");

        });
        // Checks the connection before validation; showDiff checks again before it starts the
        // fetch.
        showfee.setOnClickListener(view -> {
            if (CommonFunctionCalls.isInternet(context)) {
                showDiff();

            } else {
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText("No Internet!!")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }


        });
        // implement setNavigationItemSelectedListener event
        drawer();
        // The activity itself receives drawer item clicks through the listener inherited from the
        // drawer base.
        navigationView.setNavigationItemSelectedListener(this);
        ImageView imageView = navigationView.getHeaderView(0).findViewById(R.id.imageView);
        // Loads the school image from the URL preference into the drawer header with Glide.
        Glide.with(this)
                .load(imgUrl)
                .into(imageView);


    }

    // Validates the selected date range before loading the fee collection for it
    private void showDiff() {
        String endDate = tvEndDate.getText().toString();
        String startDate = tvStartDate.getText().toString();


        // Both fields hold dd-MM-yyyy, so splitting on "-" gives day at index 0, month at 1 and
        // year at 2; the start date is split the same way below.
        String Str[] = endDate.split("-");
        String eYear = Str[2];

        String eMonth = Str[1];
        String eDay = Str[0];

        String Strs[] = startDate.split("-");
        String sYear = Strs[2];

        String sMonth = Strs[1];
        String sDay = Strs[0];


        /*for string to int conversion*/
        int eyear = Integer.parseInt(eYear);
        int syear = Integer.parseInt(sYear);
        int emonth = Integer.parseInt(eMonth);
        int smonth = Integer.parseInt(sMonth);
        int eday = Integer.parseInt(eDay);
        int sday = Integer.parseInt(sDay);


        LinearLayout lldatawarning = findViewById(R.id.lllinearLayout);
        // Checks run from year down to day: a later start year, then a later start month in the
        // same year, then a later start day in the same month. For example, start day 20 and end
        // day 10 of the same month and year reach the third branch. Every failing branch hides the
        // data layout, shows an alert and starts no fetch.
        if (syear > eyear) {
            lldatawarning.setVisibility(View.INVISIBLE);
            new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                    .setContentText("Invalid Date!!.")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();

            if (smonth > emonth) {
                lldatawarning.setVisibility(View.INVISIBLE);
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText("Invalid Date!!..")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();

                if (eday > sday) {
                    lldatawarning.setVisibility(View.INVISIBLE);
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText("Invalid Date!!...")
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();

                }
            }
        } else if (syear == eyear && smonth > emonth) {
            lldatawarning.setVisibility(View.INVISIBLE);
            new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                    .setContentText("Invalid Date!!.")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();

            if (sday > eday) {
                lldatawarning.setVisibility(View.INVISIBLE);
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                        .setContentText("Invalid Date!!")
                        .setConfirmText(getResources().getString(R.string.ok))
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();

            }


        } else if (syear == eyear && smonth == emonth && sday > eday) {
            lldatawarning.setVisibility(View.INVISIBLE);
            new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                    .setContentText("Invalid Date!!")
                    .setConfirmText(getResources().getString(R.string.ok))
                    .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();


        } else if (CommonFunctionCalls.isInternet(context)) {
            appLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));

            lldatawarning.setVisibility(View.VISIBLE);
            new AsyncTaskRunner().execute();
        }
    }


    @Override

    public void onBackPressed() {
        // Back always opens MainActivity and finishes this screen, instead of returning to
        // whatever screen came before it.
        Intent intent = new Intent(FeeCollection.this, MainActivity.class);

        finish();
        startActivity(intent);
    }
    /**
     * Fetches and renders the fee table. The network call runs in doInBackground on the worker
     * thread; each list and view change is posted through runOnUiThread, and onPostExecute is not
     * overridden.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {
        /**
         * Raw response body, filled on the worker thread and read by the UI-thread callback below.
         */
        String json;

        @Override
        protected String doInBackground(String... params) {
            // Empties the shared lists and notifies the current adapter on the UI thread, so the
            // table shows no rows while the new request is in flight.
            runOnUiThread(() -> {
                feeNameArray.clear();
                feeamountarray.clear();
                serialnumberarray.clear();
                feetotal.clear();
                feetotal.clear();
                if (lvFeeCollectionView.getAdapter() != null) {
                    ((BaseAdapter) lvFeeCollectionView.getAdapter()).notifyDataSetChanged();
                }
            });
            // The dates are sent exactly as displayed, in dd-MM-yyyy form.
            String start = tvStartDate.getText().toString();
            String end = tvEndDate.getText().toString();
            Log.e("stdate", start);
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("from", start));
            nameValuePairs.add(new BasicNameValuePair("to", end));
            nameValuePairs.add(new BasicNameValuePair("orgid", orgId));
            // Sends from, to and orgid to the fee collection script under the stored server name;
            // json stays null when no body comes back, which selects the error branch below.
            json = rfs.makeServiceCall(serverName + "/parentlogin/AdministrativeTools2/FEECOLLECTION.php", 2, nameValuePairs);
            jArray.add(json);
            // Looked up here so the UI callback can hide the data layout on a no-data or failed
            // response.
            final LinearLayout lldatawarning = findViewById(R.id.lllinearLayout);
            runOnUiThread(() -> {
                if (json != null) {

                    Log.e("null", "notnull");
                    jArray.add(json);
                    try {
                        feeNameArray.clear();
                        feeamountarray.clear();
                        serialnumberarray.clear();
                        feetotal.clear();
                        if (json != null) {
                            JSONArray jresults = new JSONArray(json);
                            // The server array ends with one total element, so a length of 0 or 1
                            // means no fee rows; the lists stay empty and an alert is shown.
                            if (jresults.length() <= 1) {


                                lldatawarning.setVisibility(View.INVISIBLE);
                                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                                        .setContentText("no data!!")
                                        .setConfirmText(getResources().getString(R.string.ok))
                                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                                        .show();
                            } else {
                                // Resets the total before the loop writes the new value.
                                tvTotal.setText("0.00");
                                // Stops one short of the end so the total element is never treated
                                // as a row: a length-4 array gives rows 0 to 2 with serials "1",
                                // "2" and "3".
                                for (int i = 0; i < jresults.length() - 1; i++) {
                                    JSONObject jResultObject = jresults.getJSONObject(i);
                                    feeNameArray.add(jResultObject.getString("feesname"));
                                    feeamountarray.add(jResultObject.getString("feesamount"));
                                    serialnumberarray.add(""+(i+1));
                                    // the last array element carries the total label and amount
                                    feetotal.add(""+jresults.get(jresults.length()-1));
                                    // Splits each stored total string on double quotes. A total
                                    // element printed as {"label":"Total : 1500.00"} splits into
                                    // five parts: index 1 is the label and index 3 the value,
                                    // which becomes " 1500.00" once "Total :" is removed. Fewer
                                    // than four parts would throw an index exception, which the
                                    // JSONException catch below does not cover.
                                    for (int j = 0; j < feetotal.size(); j++) {
                                        String str = feetotal.get(j);
                                        String strparts[] = str.split("\"");
                                        String totalamount = strparts[3];
                                        String totalstring = strparts[1];
                                        String totalamount2 = totalamount.replace("Total :", "");
                                        tvTotal.setText(totalamount2);
                                        // Shows the label taken from the total element, followed
                                        // by "  :".
                                        tvTotalString.setText(totalstring+"  :");


                                    }


                                }


                                if (feeNameArray.isEmpty()) {
                                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                                            .setContentText("nodata!!")
                                            .setConfirmText(getResources().getString(R.string.ok))
                                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                                            .show();
                                }


                            }
                        } else {
                            feetotal1.clear();
                            for (int i = 0; i < feetotal.size(); i++) {

                                String str = feetotal.get(i);
                                String strparts[] = str.split("\"");
                                String totalamount = strparts[3];
                                String totalstring = strparts[1];
                                String totalamount2 = totalamount.replace("Total :", "");
                                tvTotal.setText(totalamount2);
                                tvTotalString.setText(totalstring);

                            }

                        }
                    } catch (JSONException e) {
                        // A malformed array or a missing feesname or feesamount key ends parsing
                        // here; rows added before the bad one are still shown below.
                        e.printStackTrace();
                    }

                    // Shows the column header when at least one row was parsed, and the no-data
                    // text otherwise.
                    if (!feeNameArray.isEmpty()) {

                        tvNoData.setVisibility(View.INVISIBLE);
                        llHeader.setVisibility(View.VISIBLE);


                    } else {
                        tvNoData.setVisibility(View.VISIBLE);
                        llHeader.setVisibility(View.INVISIBLE);
                    }
                    appLoadingDialog.dismissSweetAlertProgress();
                    // A fresh adapter is bound on every fetch, wrapping the same three activity
                    // lists.
                    FeeAdapter feeAdapter = new FeeAdapter(FeeCollection.this, feeNameArray, feeamountarray, serialnumberarray);
                    lvFeeCollectionView.setAdapter(feeAdapter);
                } else {
                    // A null response dismisses the progress dialog, shows the no-data text and
                    // alerts the user; the lists were already emptied at the start of the task.
                    appLoadingDialog.dismissSweetAlertProgress();
                    llHeader.setVisibility(View.INVISIBLE);
                    tvNoData.setVisibility(View.VISIBLE);
                    Log.e("null", "no response");
                    lldatawarning.setVisibility(View.INVISIBLE);
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                            .setContentText("date not receiving from server!!")
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            });

            // The result value is unused; all view work has already been posted through
            // runOnUiThread.
            return null;
        }

    }

    /**
     * Inflates the admin action menu whose items are handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the adminmenu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.admin_new, menu);
        return true;
    }

    /**
     * Static, so it keeps no reference to the activity; it uses the activity only to obtain an
     * inflater. Its row count is the fee name list size, and the amount and serial lists must have
     * at least as many entries because getView indexes all three.
     */
    private static class FeeAdapter extends BaseAdapter {
        private final ArrayList<String> feenamearray;
        private final ArrayList<String> feeamountarray;
        private final ArrayList<String> serialno;
        private final LayoutInflater inflater;

        FeeAdapter(FeeCollection activity, ArrayList<String> feeNameArray, ArrayList<String> feeamountarray, ArrayList<String> serialnumberarray) {
            this.feenamearray = feeNameArray;
            this.feeamountarray = feeamountarray;
            serialno=serialnumberarray;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Row count follows the fee name list; the fetch adds name, amount and serial
            // together, so the three lists grow in step.
            return feenamearray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the fee name string for the row.
            return feenamearray.get(position);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // View holder pattern: a new row inflates the layout once and caches its three
            // TextViews in the view tag, while a recycled row reads them back from the tag.
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.feecollection_content2, null);
                viewHolder = new ViewHolder();
                viewHolder.fname = convertView.findViewById(R.id.fn);
                viewHolder.famount = convertView.findViewById(R.id.fa);
                viewHolder.slno=convertView.findViewById(R.id.slno);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            int nameSize = feenamearray.size();
            if (nameSize == -1) {
                viewHolder.fname.setText("No data found");
                viewHolder.famount.setText("No data found");
                viewHolder.slno.setText("No data found");

            } else {
                // The name gets leading spaces; the amount and serial are shown as received.
                viewHolder.fname.setText("   "+feenamearray.get(position));
                viewHolder.famount.setText(feeamountarray.get(position));
                viewHolder.slno.setText(serialno.get(position));
            }

            return convertView;
        }

        /**
         * Cached row views, saved as the row's tag so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView fname;
            TextView famount;
            TextView slno;



        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        String monthDash;
        String a = String.valueOf(0);
        String c = String.valueOf(day);

        int m = (month + 1);
        String m2 = String.valueOf(m);
        if (day <= 9) {
            c = a + c;
        } else {
            c = String.valueOf(day);
        }
        if (m <= 9) {
            m2 = a + m2;
        } else {
            m2 = String.valueOf(m);
        }
        monthDash = c + "-" + m2 + "-" + year;
        if (pickingEndDate) {
            tvEndDate.setText(monthDash);
        } else {
            tvStartDate.setText(monthDash);
        }


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Reloads the screen by finishing and restarting the same intent, with both
            // transitions set to none so the swap is not animated.
            case R.id.action_refresh:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;

            // The navigation items start their target activity and finish this one, so back will
            // not return here.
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
            case R.id.action_gallery:

                intent = new Intent(getApplicationContext(), GalleryActivity.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_bal:
                // Starts the balance lookup; the break passes the item on to the superclass
                // handler.
                new FeeCollection.AsyncTaskRunner1().execute();
                break;
            case R.id.action_ssendid:
                // Sending needs at least one selected number and a provider code that is not
                // empty; only then is a confirmation shown, and only confirming starts the send
                // task.
                if (selected.isEmpty()) {
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("Warning!")
                            .setContentText("Select Number From List")
                            .setConfirmText(getResources().getString(R.string.ok))
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else if (Global.PROVIDER.equals("")) {
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.sms_settings_error))
                            .show();
                } else {
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                            .setTitleText("Are You Sure?")
                            .setContentText(getResources().getString(R.string.are_you_sure_sms))
                            .setConfirmText(getResources().getString(R.string.yes))
                            .setCancelText(getResources().getString(R.string.no))
                            .setConfirmClickListener(sDialog -> {
                                new ClassEmDid().execute();
                                sDialog.dismissWithAnimation();
                            })
                            .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
                break;

            case R.id.action_aboutus:
                // Opens the about-us address from the school preferences in whichever app handles
                // a view intent.
                SharedPreferences preferenceSchool = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);

                String aboutus = preferenceSchool.getString("aboutus", "");
                intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(aboutus));
                startActivity(intent);

                return true;
            case R.id.action_voicesmslog:
                // The stored path value null, as text, means no voice log; otherwise the file is
                // shared through the app's FileProvider authority with a read grant, so the
                // viewing app can open it as plain text.
                SharedPreferences preferences = getSharedPreferences("voiceuserdetails", Context.MODE_PRIVATE);
                String url = preferences.getString("path", "");
                if (url.matches("null")) {
                    new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Log Found")
                            .setContentText("No Log Files Found in Application")
                            .setConfirmText("i understand!")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                } else {
                    File file = new File(url);
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(FeeCollection.this, "com.velsarel.eschoolsolution.provider", file), "text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                break;

            case R.id.action_settings:
                startActivity(new Intent(getApplicationContext(), Settings.class));
                finish();
                return true;

            case R.id.logout:
                // Logout sets the stored user type to "0", removes the admin tracking entry and
                // opens the login screen with clear-top.
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                SharedPreferences.Editor editor = userDetails.edit();
                editor.putString("user", "0");
                editor.apply();

                new AppPreferences(this).removeAdminTracking();

                startActivity(intent);
                finish();
                return true;
            case R.id.action_smslog:
                intent = new Intent(getApplicationContext(), SmsLogTeacher.class);
                startActivity(intent);
                finish();
                break;

        }


        // Items that break out of the switch, and any id not listed, reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Looks up the SMS balance for the configured provider. The state field carries the outcome to
     * onPostExecute: "nt" for offline, "Invalid" for a rejected login, and any other value shows
     * the balance.
     */
    private class AsyncTaskRunner1 extends AsyncTask<String, String, String> {
        SweetAlertDialog pDialog;

        /**
         * The starting value matches neither "nt" nor "Invalid", so a completed run shows the
         * balance dialog by default.
         */
        String state = "helllo", balance;

        @Override
        protected String doInBackground(String... strings) {


            String result = null;
            String url = null;


            try {
                // Provider code and credentials come from the shared Global fields, the same ones
                // the send task uses.
                String provider = Global.PROVIDER;
                String sid = Global.PASSWORD;
                String uname = Global.USERNAME;
                String senderid = Global.SENDERID;
                Log.e("here", provider + " " + senderid + " " + uname);

                if (CommonFunctionCalls.isInternet(context)) {
                    // Each provider code maps to its own balance URL built from the stored
                    // username and password fields; for "OTHER" and any unknown code the sender id
                    // field is used as the whole URL.
                    switch (provider) {
                        case ("LM1"):
                            url = "https://www.businesssms.co.in/sms.aspx?ID=" + uname + "&pwd=" + sid;
                            break;
                        case ("LM2"):
                            url = "https://user.bulktext.example/api/v1/" + sid + "/balance.json";
                            break;
                        case ("LM3"):
                            url = "https://www.full2ads.com/app/miscapi/" + sid + "/getBalance/true/";
                            break;
                        case ("LM4"):
                            url = "https://alerts.smsportal.example/api/v4/?method=account.credits&api_key=" + sid;
                            break;
                        case ("LM5"):
                            url = "https://lm5.smsportal.example/api/api.php?ver=1&mode=1&action=get_balance&route=2&login_name=" +
                                    uname + "&api_password=" + sid;
                            break;
                        case ("LM6"):
                            url = "https://lm6.smsportal.example/creditsleft/" + uname + "/" + sid + "/T";
                            break;
                        case ("OTHER"):
                            url = Global.SENDERID;
                            Log.e("here", url);
                            break;

                        default:
                            url = senderid;
                            Log.e("here", url);
                            break;

                    }


                } else {
                    // With no connection the task ends before any request, and onPostExecute shows
                    // the offline dialog.
                    state = "nt";
                    return null;
                }


                MyHandler conn = new MyHandler();
                result = conn.makeServiceCall(url);

                Log.e("pass", result);
                // Extracts the balance differently per provider. LM1 takes the first four
                // characters and marks the state invalid when they read "Auth". LM3 removes the
                // array brackets and takes the third comma field's value with quotes removed. The
                // later cases use the body as returned.
                switch (provider) {
                    case ("LM1"):
                        if (result.substring(0, 4).equals("Auth")) {
                            state = "Invalid";
                        }
                        balance = result.substring(0, 4);

                        break;
                    case ("LM2"):
                        balance = result.split(",\"")[1].split(":")[1];
                        Log.e("here", balance);
                        break;
                    case ("LM3"):
                        result = result.replace("[{", "").replace("}]", "");
                        String res = result.split(",")[2].split(":")[1].replace("\"", "").replace("/n", "");

                        balance = res;
                        break;
                    case ("LM4"):
                        // A response mentioning "suspended" reports a balance of "0". Otherwise
                        // the data field's text has braces, quotes, colons and the word credits
                        // removed: data printed as {"credits":250} ends as "250".
                        if (result.contains("suspended")) {
                            balance = "0";
                        } else {
                            JSONObject jsonObject = new JSONObject(result);


                            String value = jsonObject.getString("data");
                            Log.e("here", value);
                            balance = value.replace("{", "").replace("\"", "").replace("}", "").replace(":","").replace("credits", "");
                        }

                        break;
                    case ("LM5"):

                        result = result.replace("/n", "");

                        balance = result;
                        break;
                    case ("LM6"):

                        result = result.replace("/n", "");

                        balance = result;
                        break;
                    case ("OTHER"):

                        balance = result;
                        break;


                }


                // Also tries the whole body as a JSON object and logs its message when Error is
                // true; a body that is not such an object throws here, after the balance has
                // already been set.
                if (result != null) {

                    JSONObject json = new JSONObject(result);
                    if (json.getBoolean("Error")) {
                        Log.e("Add Prediction Error: ", "> " + json.getString("message"));
                    }
                } else {
                    Log.e("JSON Data", "JSON data error!");


                }

            } catch (final JSONException | RuntimeException e) {
                e.printStackTrace();
                if (balance == null) balance = "unavailable";
            }

            return null;
        }


        @Override
        protected void onPreExecute() {
            // Non-cancelable progress dialog shown for the length of the lookup and dismissed
            // first thing in onPostExecute.
            pDialog = new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            pDialog.setTitleText("Loading");
            pDialog.setCancelable(false);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            pDialog.dismiss();

            // The offline dialog also appears if the connection was lost during the lookup, even
            // when the request itself ran.
            if (state.equals("nt") || !CommonFunctionCalls.isInternet(context)) {
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else if (state.equals("Invalid")) {
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Authorisation Failed")
                        .setContentText("Invalid Combination Found")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();


            } else {
                new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Current Balance")
                        .setContentText("Your Current Sms Balance is " + balance)
                        .show();
            }

        }
    }


    /**
     * Sends one SMS per selected number through the configured provider, appends a success or
     * failure line for each number to a log named after the start time, then saves the log path
     * and offers to open it.
     */
    class ClassEmDid extends AsyncTask<String, String, String> {
        String json, uri;


        /**
         * Set when a response contains any success marker, and reset after each success line so
         * the next number starts unmarked.
         */
        boolean status = false;
        MyHandler handler = new MyHandler();
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... params) {


            // Creates the log folder on external storage if it does not exist yet.
            File folderl = new File("/sdcard/parentloginapps/Logfile");
            if (!folderl.exists()) {
                folderl.mkdirs();
            }
            long mTime = System.currentTimeMillis();
            // Every line of one run uses this time text as its prefix and file name; a second run
            // in the same minute maps to the same file, and append mode adds to it.
            SimpleDateFormat sdf = new SimpleDateFormat("MMM  dd, yyyy h:mm a");
            String logName = sdf.format(mTime);
            logFile = new File(folderl, logName + ".txt");

            try {


                // Index i also reads the username and password lists, so those lists must be at
                // least as long as the selected list or the loop throws an index exception.
                for (int i = 0; i < selected.size(); i++) {
                    String number = selected.get(i);
                    String message;
                    // LM1 gets a message pointing to the app store search; every other provider
                    // gets the share link instead. Both add the username, password and activation
                    // key for index i.
                    if (Global.PROVIDER.equals("LM1")) {
                        message = messageEditText.getText().toString() + "\nDownload Mobile App From Play Store(search as e-schoolsolutions) And Login Using Following  Details \nUsername=" + selectedusername.get(i) + "\nPassWord=" + selecteduserpass.get(i) + "\nActivation Key=" + key;
                    } else {
                        message = messageEditText.getText().toString() + "\nIstall App from here " + shareUrl + "\n Username=" + selectedusername.get(i) + "\nPassWord=" + selecteduserpass.get(i) + "\nActivation Key=" + key;

                    }
                    number = number.replace("+91", "");
                    Log.e("here", Global.PROVIDER);
                    // URL-encodes the message in UTF-8 so it fits inside a query string; the
                    // checked encoding exception is an IOException, handled by the catch below.
                    String newmessage = URLEncoder.encode(message, "UTF-8");

                    handler = new MyHandler();

                    // "MOB" shares the LM2 request and "LM" shares the LM1 request; for that
                    // shared LM2 request, unicode "YES" adds the unicode flag.
                    switch (Global.PROVIDER) {
                        case ("MOB"):
                        case ("LM2"):
                            if (unicode.matches("YES")) {
                                uri = "https://user.bulktext.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + newmessage + "&route=TRANS&unicode=true";
                            } else {
                                uri = "https://user.bulktext.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id=" + Global.SENDERID + "&msisdn=" + selected.get(i) + "&text=" + newmessage + "&route=TRANS";
                            }
                            json = handler.makeServiceCall(uri);
                            break;
                        case ("LM"):
                        case ("LM1"):
                            uri = "https://www.businesssms.co.in/sms.aspx?Id=" + Global.USERNAME + "&Pwd=" + Global.PASSWORD + "&PhNo=" + selected.get(i) + "&text=" + newmessage;
                            json = handler.makeServiceCall(uri);
                            break;
                        case ("LM3"):

                            uri = "https://www.full2ads.com/app/smsapi/index.php?key=" + Global.PASSWORD + "&campaign=0&type=text&routeid=" + Global.USERNAME + "&senderid=" + Global.SENDERID + "&contacts=" + selected.get(i) + "&msg=" + newmessage;
                            json = handler.makeServiceCall(uri);
                            break;
                        case ("LM4"):
                            uri = "https://alerts.smsportal.example/api/v4/?method=sms&api_key=" + Global.PASSWORD + "&to=" + selected.get(i) + "&sender=" + Global.SENDERID + "&message=" + newmessage;
                            json = handler.makeServiceCall(uri);

                            break;
                        case ("LM5"):

                            uri = "https://lm5.smsportal.example/api/api.php?ver=1&mode=1&action=push_sms&type=1&route=2&login_name=" + Global.USERNAME + "&api_password=" + Global.PASSWORD + "&message=" + newmessage + "&number=" + selected.get(i) + "&sender=" + Global.SENDERID;
                            json = handler.makeServiceCall(uri);

                            Log.e("json", json);
                            break;
                        case ("LM6"):
                            uri = "https://lm6.smsportal.example/sendsms?uname=" + Global.USERNAME + "&pwd=" + Global.PASSWORD + "&senderid=" + Global.SENDERID + "&to=" + selected.get(i) + "&msg=" + newmessage + "&route=T";
                            json = handler.makeServiceCall(uri);
                            break;
                        case ("OTHER"):
                            // USERNAME holds the URL template, PASSWORD the number and message placeholders
                            Log.e("hre", Global.PASSWORD);
                            uri = Global.USERNAME;
                            // The password field holds two comma-separated tokens: the first is
                            // replaced by the number and the second by the encoded message. With
                            // tokens {num},{msg}, a template containing both gets both filled.
                            // Fewer than two tokens would throw an index exception.
                            String[] parts = Global.PASSWORD.split(",");
                            if (uri.contains(parts[0])) {
                                uri = uri.replace(parts[0], selected.get(i));
                            }
                            if (uri.contains(parts[1])) {
                                uri = uri.replace(parts[1], newmessage);
                            }

                            json = handler.makeServiceCall(uri);
                            break;


                    }
                    Log.e("output of webcall", json);
                    // Any one success marker found in the response marks this number as sent.
                    for (int j = 0; j < keywords.size(); j++) {
                        String key = keywords.get(j);
                        if (json.contains(key)) {
                            status = true;

                        }

                    }

                    if (status) {
                        // Each number opens the log in append mode, writes one line and closes it;
                        // failure lines start with a space.
                        FileWriter writer = new FileWriter(logFile, true);
                        Log.e("success", "text");
                        writer.append(logName).append("   message successfully send to ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                        status = false;
                    } else {
                        FileWriter writer = new FileWriter(logFile, true);
                        writer.append(" ").append(logName).append("   Failed to send ").append(selected.get(i)).append(String.valueOf('\n')).append(String.valueOf('\n'));
                        writer.flush();
                        writer.close();
                    }


                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable sending dialog held until onPostExecute dismisses it.
            spDialog = new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText(getResources().getString(R.string.sending));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            spDialog.dismiss();
            // Saves the log's path under "path" in the user details preferences, then offers to
            // open the same file through the FileProvider authority with a read grant.
            SharedPreferences.Editor editor = userDetails.edit();
            editor.putString("path", String.valueOf(logFile));
            editor.apply();

            SweetAlertDialog pDialog = new SweetAlertDialog(FeeCollection.this, SweetAlertDialog.NORMAL_TYPE);
            pDialog.setTitleText("message alert!")
                    .setContentText("Log file generated")
                    .setConfirmText("open Log")
                    .setConfirmClickListener(sDialog -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(FeeCollection.this, "com.velsarel.eschoolsolution.provider", logFile), "text/plain");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);


                    })
                    .show();
        }
    }

}
