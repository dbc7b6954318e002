/*
 * Shows a student's fee records inside a navigation-drawer screen. onCreate reads school and user
 * settings from SharedPreferences, trims the drawer menu by those flags, applies the colour theme,
 * starts a blinking "pay online" prompt and runs the ClassTermAssessments background task. That
 * task posts orgid, stdid and secid to the server's readfees.php and keeps the raw reply in the
 * json field. Back on the main thread it rewrites the local Fees table, fills the parallel caption
 * and data lists, and hands parsed FeeDataModel rows and totals to the RecyclerView adapter. The
 * blink Handler keeps rescheduling itself until onDestroy clears it, and the options menu leaves
 * this screen, logs out or restarts it to refresh.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.student_fees.FeeDataModel;
import com.velsarel.eschoolsolution.student_fees.RvStudentsFeeListAdapter;
import com.velsarel.eschoolsolution.utils.AppLoadingDialog;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The CompoundButton and View listener methods are empty here. Drawer item selection is registered
 * on this instance in onCreate, so its handling comes from the CommonDrawer side.
 */
public class Fees extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView tvTotalHead1, tvTotalHead2, tvBlinkFees, tvNoData;
    LinearLayout feeList;
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    /**
     * caption and data are parallel lists filled at the same index in onPostExecute.
     * updateListToAdapter pairs data.get(i) with caption.get(i), so both lists must stay the same
     * length.
     */
    private final ArrayList<String> caption = new ArrayList<>();
    private final ArrayList<String> data = new ArrayList<>();
    private NavigationView navigationViewFees;
    private SQLiteDatabase sq;
    private Intent intent;
    private RvStudentsFeeListAdapter rvStudentsFeeListAdapter;
    private TextView tvTotalAmount, tvTotalBalance, tvTotalPaid;
    private Handler handler;
    /**
     * These are reset to zero at the start of each updateListToAdapter run. amtTotal always equals
     * paidTotal plus balTotal, because both per-row values are also added to it.
     */
    double amtTotal, paidTotal, balTotal;
    Context context;
    private LinearLayout llHeader, llOnlineFees;
    private DatabaseHelper md;
    private String orgId;
    private String serverName;
    AppLoadingDialog appLoadingDialog;
    /**
     * Written by doInBackground on the worker thread and read in onPostExecute. AsyncTask runs
     * onPostExecute after doInBackground returns, so the read sees the reply. It becomes null if
     * makeServiceCall returns null.
     */
    private String json = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int colorTheme;
        SharedPreferences express = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored Color string picks the theme here and the background branch in the switch
        // below. Values 1–4 and 6–11 have their own branch, and every other value, including 5,
        // uses the themepack5 resources.
        colorTheme = Integer.parseInt(express.getString("Color", ""));
        Global.refresh_time = Integer.parseInt(express.getString("arefresh", ""));
        md = new DatabaseHelper(this);
        // This is called before setContentView, so whatever theme it applies is in place when the
        // layout inflates.
        CommonFunctionCalls.setThemeApp(this, colorTheme);
        setContentView(R.layout.fees);

        // initView must run before the menu checks below, because the onlinefees branch and the
        // theme switch use llOnlineFees and llHeader, which are only assigned there.
        initView(colorTheme);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences userdetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        String user = userdetails.getString("user", "");
        // Global.studentId and Global.sectionId become the stdid and secid request parameters in
        // doInBackground.
        Global.studentId = userdetails.getString("StudId", "");
        Global.sectionId = userdetails.getString("SecId", "");
        orgId = express.getString("orgid", "");
        final String cce = express.getString("cce", "");
        final String pt = express.getString("PublicTabulation", "");
        final String fees = express.getString("fees", "");
        String schoolLogo = express.getString("URL", "");
        final String onetofive = express.getString("1to5", "");
        final String homework = express.getString("homework", "");
        // Base address for the fee request; doInBackground appends /android/readfees.php to it.
        serverName = express.getString("servername", "");
        final String onlinefees = express.getString("onlinefees", "");
        final String diary = express.getString("diary", "");
        final String attendance = express.getString("attendance", "");

        RelativeLayout navHead = null;

        navigationViewFees = (NavigationView) findViewById(R.id.nav_view);
        View hView = navigationViewFees.getHeaderView(0);
        navHead = (RelativeLayout) hView.findViewById(R.id.nav_head);
        View headerview = navigationViewFees.getHeaderView(0);
        Menu nav_Menu = navigationViewFees.getMenu();

        // user "1" always loses the State group, and loses the gps tracking group when the stored
        // tracking value is the literal text "null". matches() is a whole-string regex test, which
        // works as equality for these patterns.
        if (user.equals("1")) {
            nav_Menu.removeGroup(R.id.State);
            if (express.getString("tracking", "").matches("null")) { //This condition is used to hide the gps tracking menu option for admin
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        } else if (user.equals("2")) {
            String busstatus = express.getString("tracking", "");
            String busStop = userdetails.getString("busname", "");
            //this code is used hide the gps tracking menu option in side menu
            if (busstatus.matches("null")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            //without a bus stop there is no need to show the gps tracking
            if (busStop.matches("")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }

        // A user "2" session also loses the admin group and the home and login items.
        if (user.equals("2")) {
            nav_Menu.removeGroup(R.id.Admin_grp);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
        }
        if (homework.equals("N")) {
            hideItem();
        }
        if (onlinefees.equals("N")) {
            nav_Menu.removeGroup(R.id.onlinefees);
            // INVISIBLE hides the online-fees button but keeps its space in the layout, unlike
            // GONE.
            llOnlineFees.setVisibility(View.INVISIBLE);
        }
        if (fees.equals("N")) {
            nav_Menu.findItem(R.id.nav_fees).setVisible(false);
            nav_Menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // cce chooses exactly one of the cce, State and usa groups to keep: "N" keeps usa, "S"
        // keeps State, and any other value keeps cce, where the 1to5 item may also be hidden.
        if (cce.equals("N")) {
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.State);
        } else if (cce.equals("S")) {
            nav_Menu.removeGroup(R.id.cce);
            nav_Menu.removeGroup(R.id.usa);
        } else {
            nav_Menu.removeGroup(R.id.usa);
            nav_Menu.removeGroup(R.id.State);
            if (onetofive.equals("N")) {
                nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
            }
        }
        if (pt.equals("N")) {
            nav_Menu.findItem(R.id.nav_marklist).setVisible(false);

        }
        if (diary.equals("N")) {
            nav_Menu.findItem(R.id.nav_dairy).setVisible(false);

        }
        if (attendance.equals("N")) {
            nav_Menu.findItem(R.id.nav_Attendance).setVisible(false);
        }


        ImageView schoolimage;

        schoolimage = (ImageView) headerview.findViewById(R.id.imageView);

        // Opens OnlineFees and leaves this activity on the back stack, reusing the shared intent
        // field.
        llOnlineFees.setOnClickListener(v -> {
            intent = new Intent(this, OnlineFees.class);
            startActivity(intent);
        });

        Glide.with(this)
                .load(schoolLogo)
                .into(schoolimage);

        // Order matters here. The lists are emptied, the blink loop starts, and the progress
        // dialog is shown before the task executes, because onPostExecute dismisses that same
        // dialog.
        orders.clear();
        caption.clear();
        data.clear();
        startAnim();
        // Replaced by a writable handle in onPostExecute before the Fees table is rewritten.
        sq = md.getReadableDatabase();
        appLoadingDialog = new AppLoadingDialog(this);
        appLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
        new ClassTermAssessments().execute();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationViewFees.setNavigationItemSelectedListener(this);
        // There is no case 5, so theme 5 and any unlisted number share the default branch.
        switch (colorTheme) {
            case 1:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner1));
                navHead.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner2));
                navHead.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner3));
                navHead.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner4));
                navHead.setBackgroundResource(R.drawable.sidenav4);
                break;

            case 6:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner6));

                navHead.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner7));

                navHead.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner8));
                navHead.setBackgroundResource(R.drawable.sidenav8);

                break;
            case 9:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner9));
                navHead.setBackgroundResource(R.drawable.sidenav9);

                break;
            case 10:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner10));
                navHead.setBackgroundResource(R.drawable.sidenav10);

                break;
            case 11:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner11));
                navHead.setBackgroundResource(R.drawable.sidenav11);

                break;
            default:
                llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner5));
                navHead.setBackgroundResource(R.drawable.sidenav5);
                llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner5));

                break;
        }
        drawer();
    }


    /**
     * Binds the views and sets up the list. The adapter starts with a null data list and gets real
     * rows later through updateData. tvNoData stays hidden until updateListToAdapter sees the
     * "Nodata" marker.
     */
    private void initView(int colorTheme) {
        tvTotalHead1 = findViewById(R.id.tvTotalHead1);
        tvTotalHead2 = findViewById(R.id.tvTotalHead2);
        tvTotalHead1.setVisibility(View.INVISIBLE);
        feeList = findViewById(R.id.feeList);
        RecyclerView rvFeesList = findViewById(R.id.rvFeesList);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setVisibility(View.GONE);
        llHeader = findViewById(R.id.llHeader);
        llOnlineFees = findViewById(R.id.llOnlineFees);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalPaid = findViewById(R.id.tvTotalPaid);
        tvTotalBalance = findViewById(R.id.tvTotalBalance);
        tvBlinkFees = findViewById(R.id.tvBlinkFees);
        rvFeesList.setLayoutManager(new LinearLayoutManager(this));
        rvFeesList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        rvStudentsFeeListAdapter = new RvStudentsFeeListAdapter(this, null, false, colorTheme);
        rvFeesList.setAdapter(rvStudentsFeeListAdapter);
    }

    /**
     * Background Async Task to load the student's fees by making HTTP Request
     */
    class ClassTermAssessments extends AsyncTask<String, String, String> {

        /**
         * getting fee details in background thread
         */
        protected String doInBackground(String... args) {

            // The server reply is stored in the json field, not returned, so onPostExecute
            // receives null as file_url and reads json instead.
            ReadFromServer sh = new ReadFromServer();
            // Making a request to url and getting response
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgId));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));
            // getting JSON string from URL
            json = sh.makeServiceCall(serverName + "/android/readfees.php", 2, params);

            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog *
         **/
        protected void onPostExecute(String file_url) {

            // The dialog is dismissed first so it closes on every path below, including the
            // null-reply and JSON-error dialogs.
            appLoadingDialog.dismissSweetAlertProgress();

            // The lists are cleared again so a rerun of the task does not append duplicate rows.
            orders.clear();
            caption.clear();
            data.clear();
            sq = md.getWritableDatabase();
            // One ContentValues is reused. Each loop pass overwrites the same three keys before
            // insert, so every row gets only its own subject, value and time.
            ContentValues cv = new ContentValues();
            // The Fees table is emptied before any parsing. A null reply or unparsable JSON
            // therefore leaves the table with no rows.
            sq.execSQL("delete from Fees");
            if (json != null) {

                try {
                    // The reply must be a JSON array of objects with "subject" and "value". A
                    // missing key throws JSONException, and rows already added to the lists and
                    // the table before that element stay there.
                    JSONArray jsonarray = new JSONArray(json);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject temp = jsonarray.getJSONObject(i);
                        orders.add(new clsprofile(temp.getString("subject"), temp.getString("value")));
                        caption.add(temp.getString("subject"));
                        data.add(temp.getString("value"));
                        String subject = temp.getString("subject");
                        String value = temp.getString("value");
                        Calendar c = Calendar.getInstance();
                        // Each row is stamped with the current time in the default locale:
                        // abbreviated month, day, year and 12-hour time with an AM/PM marker. The
                        // formatter is rebuilt on every pass.
                        SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
                        String formattedDate = df.format(c.getTime());
                        cv.put("time", formattedDate);
                        cv.put("Fees_subject", subject);
                        cv.put("Fees_value", value);
                        sq.insert("Fees", null, cv);
                    }
                    // An empty array shows the dialog and skips the adapter, so the list keeps
                    // whatever it showed before.
                    if (data.size() == 0) {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Fees.this, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText("No data found");
                        sweetAlertDialog.setConfirmText("ok");
                        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                        sweetAlertDialog.show();
                    } else {

                        if (rvStudentsFeeListAdapter != null) {

                            updateListToAdapter();

                        }

                    }
                } catch (JSONException e) {
                    // A malformed reply shows the same "No data found" dialog as an empty or null
                    // one, so the user cannot tell the three cases apart.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Fees.this, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText("No data found");
                    sweetAlertDialog.setConfirmText("ok");
                    sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    sweetAlertDialog.show();
                    e.printStackTrace();
                }

            } else {

                // Reached when makeServiceCall gave back null.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Fees.this, SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("No data found");
                sweetAlertDialog.setConfirmText("ok");
                sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                sweetAlertDialog.show();
            }
            super.onPostExecute(file_url);

        }


        /**
         * Each value string is split on commas, and the text between the first and second colon of
         * the first three parts is taken by position. The labels before the colons are ignored.
         * For "x:Tuition,y:500,z:250" this gives type "Tuition", paid 500, balance 250, amount
         * 750.0, and the totals grow by 500, 250 and 750.
         */
        private void updateListToAdapter() {
            amtTotal = 0;
            paidTotal = 0;
            balTotal = 0;
            ArrayList<FeeDataModel> feeDataModelArrayList = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                // A value must contain at least three comma-separated parts, and the second and
                // third must carry numeric text after the colon, because parseDouble reads them
                // unguarded.
                String[] list = data.get(i).split(",");
                FeeDataModel feeDataModel = new FeeDataModel();
                double amount = 0;
                // A missing colon or blank text after it gives an empty fee type instead of
                // skipping the row.
                if (list[0] != null && list[0].split(":").length > 1 && !list[0].split(":")[1].trim().equals(""))
                    feeDataModel.setFeeType(list[0].split(":")[1].trim());
                else
                    feeDataModel.setFeeType("");

                // Paid counts toward both paidTotal and amtTotal. A blank paid field is stored as
                // "0" and adds nothing.
                if (list[1] != null && list[1].split(":").length > 1 && !list[1].split(":")[1].trim().equals("")) {
                    feeDataModel.setPaidAmount(list[1].split(":")[1].trim());
                    paidTotal += Double.parseDouble(list[1].split(":")[1].trim());
                    amtTotal += Double.parseDouble(list[1].split(":")[1].trim());
                    amount += Double.parseDouble(list[1].split(":")[1].trim());
                } else
                    feeDataModel.setPaidAmount("0");


                // Balance counts toward both balTotal and amtTotal, in the same way as the paid
                // amount.
                if (list[2] != null && list[2].split(":").length > 1 && !list[2].split(":")[1].trim().equals("")) {
                    feeDataModel.setBalanceAmount(list[2].split(":")[1].trim());
                    balTotal += Double.parseDouble(list[2].split(":")[1].trim());
                    amtTotal += Double.parseDouble(list[2].split(":")[1].trim());
                    amount += Double.parseDouble(list[2].split(":")[1].trim());
                } else
                    feeDataModel.setBalanceAmount("0");

                // String.valueOf on a double always adds a decimal, so 750 is stored as "750.0".
                feeDataModel.setAmount(String.valueOf(amount));
                feeDataModel.setCaption(caption.get(i));
                feeDataModelArrayList.add(feeDataModel);


            }
            // The totals are written before the "Nodata" check, so they are set even when the list
            // is then hidden.
            tvTotalAmount.setText(String.valueOf(amtTotal));
            tvTotalBalance.setText(String.valueOf(balTotal));
            tvTotalPaid.setText(String.valueOf(paidTotal));
            // Sorting uses FeeDataModel's own ordering, so the caption check below looks at
            // whichever row sorts first.
            Collections.sort(feeDataModelArrayList);
            boolean noData = false;
            if (!feeDataModelArrayList.isEmpty()) {
                // A first caption containing "Nodata" marks the whole reply as empty. The list is
                // then hidden and tvNoData is shown without passing any rows to the adapter.
                if (feeDataModelArrayList.get(0).getCaption().contains("Nodata"))
                    noData = true;
            }
            if (noData) {
                feeList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                feeList.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                rvStudentsFeeListAdapter.updateData(feeDataModelArrayList);
            }
        }
    }

    /**
     * The runnable first fires after 1000 ms, then every 200 ms. i cycles 1, 2, 3: text, blank,
     * text, with the 3→1 wrap repeating the text. The prompt therefore shows for 400 ms and blanks
     * for 200 ms.
     */
    private void startAnim() {
        // The handler is bound to the main looper, so the runnable updates tvBlinkFees on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());

        Runnable r = new Runnable() {
            int i = 0;

            public void run() {
                i++;
                switch (i) {
                    case 1:
                        tvBlinkFees.setText(getString(R.string.Pay_Fees_Online));

                        break;
                    case 2:
                        tvBlinkFees.setText(" ");
                        break;
                    case 3:

                        tvBlinkFees.setText(getString(R.string.Pay_Fees_Online));

                        break;

                }

                if (i == 3) {
                    i = 0;
                }
                // The runnable reposts itself unconditionally, so the loop only ends when
                // onDestroy removes the handler's callbacks.
                handler.postDelayed(this, 200);
            }
        };

        handler.postDelayed(r, 1000);
    }

    /**
     * Relies on navigationViewFees, which onCreate assigns before calling this method.
     */
    private void hideItem() {
        NavigationView navigationView = navigationViewFees;
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    /**
     * Back closes an open drawer first. Otherwise it opens StudentActivity and finishes this
     * screen, instead of returning through the back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intent = new Intent(this, StudentActivity.class);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Passing null removes every pending callback and message of this handler, which stops
            // the self-reposting blink loop once the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * No-op body required by CompoundButton.OnCheckedChangeListener.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    /**
     * No-op body required by View.OnClickListener.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Home, settings, gallery and logout finish this activity after starting the next one.
     * About-us keeps it open and hands the stored aboutus address to any app that handles
     * ACTION_VIEW.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        String url;
        switch (item.getItemId()) {
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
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

            case R.id.action_aboutus:
                SharedPreferences express = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                url = express.getString("aboutus", "");
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);

                return true;

            // Logging out stores user "0", clears admin tracking through AppPreferences and nulls
            // Global.studentId before opening LoginActivity.
            case R.id.logout:
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences userdetails = Fees.this.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = userdetails.edit();
                editor.putString("user", "0");
                editor.apply();
                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();
                Global.studentId = null;
                startActivity(intent);
                finish();
                return true;
            // With a connection, this activity finishes and starts a fresh copy, whose onCreate
            // fetches and rewrites the fees again. Offline, an alert is shown and the current data
            // stays.
            case R.id.action_refresh:
                if (CommonFunctionCalls.isInternet(context)) {
                    intent = new Intent(this, Fees.class);
                    finish();
                    startActivity(intent);
                } else {
                    new SweetAlertDialog(Fees.this, 1)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Ok")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
                // Refresh and unmatched items fall through to the superclass handler instead of
                // returning true here.
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }


}
