/*
 * Shows a student's bus fee breakdown. onCreate reads school and user settings from shared
 * preferences, trims the navigation drawer menu, applies a colour theme, shows a loading dialog
 * and starts an AsyncTask. That task posts the organisation, student and section ids to the
 * server's readbusfees.php endpoint. When the reply arrives on the UI thread, each entry of the
 * JSON array is copied into the caption and data lists and into the BusFees SQLite table, which is
 * emptied first. updateListToAdapter then turns each data string into a FeeDataModel, adds up the
 * totals and hands the sorted rows to the recycler adapter.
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
import android.util.Log;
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
 * Activity screen built on CommonDrawer; it registers itself as the navigation item listener and
 * also implements click and checked-change callbacks.
 */
public class Busfees extends CommonDrawer implements
        View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Refilled in onPostExecute with one subject/value pair per JSON entry, in step with caption
     * and data.
     */
    private final ArrayList<clsprofile> orders = new ArrayList<>();

    /**
     * Parallel to data: caption.get(i) is the subject of the i-th JSON entry. updateListToAdapter
     * reads caption.get(i) for every index of data, so both lists must be filled together and be
     * the same size.
     */
    private final ArrayList<String> caption = new ArrayList<>();
    /**
     * Each entry is the raw value string of one JSON entry, parsed later as comma-separated
     * "label:number" parts.
     */
    private final ArrayList<String> data = new ArrayList<>();
    /**
     * json is written by doInBackground on the worker thread and read by onPostExecute on the UI
     * thread. orgid and servername must be set in onCreate before the task starts.
     */
    private String orgid, json, servername;
    private DatabaseHelper md;
    /**
     * Opened readable in onCreate and replaced by a writable handle once the server reply arrives.
     */
    private SQLiteDatabase sq;

    AppLoadingDialog appLoadingDialog;
    private RvStudentsFeeListAdapter rvStudentsFeeListAdapter;
    private NavigationView navigationViewBus;

    private TextView tvTotalAmount, tvTotalBalance, tvTotalPaid;
    TextView tvTotalHead1, tvTotalHead2, tvNoData;
    LinearLayout llOnlineFees, llHeader, feeList;

    /**
     * Running sums rebuilt from zero on each updateListToAdapter call. amtTotal equals paidTotal
     * plus balTotal.
     */
    double amtTotal, paidTotal, balTotal;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sp4 = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Integer.parseInt on the "" default throws NumberFormatException, so this screen needs
        // Color and arefresh to be stored under SchoolDetails before it opens.
        int sch_theme = Integer.parseInt(sp4.getString("Color", ""));
        Global.refresh_time = Integer.parseInt(sp4.getString("arefresh", ""));
        md = new DatabaseHelper(this);
        CommonFunctionCalls.setThemeApp(this, sch_theme);
        setContentView(R.layout.fees);
        // Must run before the menu and theme code below, because llOnlineFees and llHeader are
        // only assigned inside init.
        init(sch_theme);
        SharedPreferences sp1 = getSharedPreferences("userdetails", MODE_PRIVATE);
        String users = sp1.getString("user", "");
        Global.studentId = sp1.getString("StudId", "");
        Global.sectionId = sp1.getString("SecId", "");
        orgid = sp4.getString("orgid", "");
        String csp = sp4.getString("cce", "");
        String tracking = sp4.getString("tracking", "");
        servername = sp4.getString("servername", "");
        String mp = sp4.getString("PublicTabulation", "");
        String fees = sp4.getString("fees", "");
        String onlinefees = sp4.getString("onlinefees", "");
        String diary = sp4.getString("diary", "");
        String attendance = sp4.getString("attendance", "");
        String onetofive = sp4.getString("1to5", "");
        String url = sp4.getString("URL", "");
        String task = sp4.getString("homework", "");
        Log.e("homewrk", task);
        navigationViewBus = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationViewBus.getHeaderView(0);
        RelativeLayout navHeader = (RelativeLayout) headerView.findViewById(R.id.nav_head);
        Menu menu = navigationViewBus.getMenu();
        // String.matches treats its argument as a regex, so this holds only when the stored value
        // is exactly the four letters null.
        if (tracking.matches("null"))
            menu.removeGroup(R.id.gpsttracker);
        // User type "1" loses the State group. Type "2" loses the admin group and the home and
        // login items, and also the GPS tracker group when no bus name is stored. Any other value
        // keeps the whole menu.
        if (users.equals("1")) {
            menu.removeGroup(R.id.State);
        } else if (users.equals("2")) {
            String name_bus = sp1.getString("busname", "");
            // An empty pattern matches only the empty string, so the tracker stays whenever any
            // bus name is saved.
            if (name_bus.matches(""))
                menu.removeGroup(R.id.gpsttracker);
            menu.removeGroup(R.id.Admin_grp);
            menu.findItem(R.id.nav_home).setVisible(false);
            menu.findItem(R.id.nav_login).setVisible(false);
        }
        if (task.equals("N")) hideItem();
        // Turning online fees off removes the menu group and hides the online fee panel. INVISIBLE
        // keeps the panel's space in the layout.
        if (onlinefees.equals("N")) {
            menu.removeGroup(R.id.onlinefees);
            llOnlineFees.setVisibility(View.INVISIBLE);
        }
        if (fees.equals("N")) {
            menu.findItem(R.id.nav_fees).setVisible(false);
            menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // "N" keeps only the usa group and "S" keeps only State. Any other value, including an
        // empty one, keeps cce, removes the other two and may hide the 1to5 item.
        switch (csp) {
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
                if (onetofive.equals("N")) {
                    menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }
        if (mp.equals("N")) {
            menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (diary.equals("N")) {
            menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attendance.equals("N")) {
            menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        ImageView navImageView = (ImageView) navigationViewBus.getHeaderView(0).findViewById
                (R.id.imageView);
        // Glide fetches the stored URL off the main thread and puts the image into the drawer
        // header.
        Glide.with(this)
                .load(url)
                .into(navImageView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The lists start empty so nothing can be shown before the task fills them.
        orders.clear();
        caption.clear();
        data.clear();
        sq = md.getReadableDatabase();
        appLoadingDialog = new AppLoadingDialog(this);
        // The dialog is shown before the task starts and is dismissed at the top of onPostExecute,
        // whatever the reply was.
        appLoadingDialog.showSweetAlertProgress(getResources().getString(R.string.loading));
        new ClassReportCard().execute();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationViewBus.setNavigationItemSelectedListener(this);
        // themes 12 and above keep the layout's own colours; unknown lower values fall back to theme 5
        if (sch_theme < 12) {
            switch (sch_theme) {
                case 1:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner1));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                    navHeader.setBackgroundResource(R.drawable.sidenav1);
                    break;
                case 2:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner2));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                    navHeader.setBackgroundResource(R.drawable.sidenav2);
                    break;
                case 3:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner3));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                    navHeader.setBackgroundResource(R.drawable.sidenav3);
                    break;
                case 4:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner4));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                    navHeader.setBackgroundResource(R.drawable.sidenav4);
                    break;
                default:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner5));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                    navHeader.setBackgroundResource(R.drawable.sidenav5);
                    break;
                case 6:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner6));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                    navHeader.setBackgroundResource(R.drawable.sidenav6);
                    break;
                case 7:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner7));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                    navHeader.setBackgroundResource(R.drawable.sidenav7);
                    break;
                case 8:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner8));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                    navHeader.setBackgroundResource(R.drawable.sidenav8);
                    break;
                case 9:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner9));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                    navHeader.setBackgroundResource(R.drawable.sidenav9);
                    break;
                case 10:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner10));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                    navHeader.setBackgroundResource(R.drawable.sidenav10);
                    break;
                case 11:
                    llOnlineFees.setBackground(ContextCompat.getDrawable(context, R.drawable.roundcorner11));
                    llHeader.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                    navHeader.setBackgroundResource(R.drawable.sidenav11);
                    break;
            }
        }
        drawer();
    }

    /**
     * Binds the summary and list views. It hides the second total heading, the no-data text and
     * the fees label at start, then sets up the recycler with a vertical layout, divider lines and
     * an adapter built with null data and the given theme. Rows arrive later through updateData.
     */
    private void init(final int theme) {
        tvTotalHead1 = findViewById(R.id.tvTotalHead1);
        tvTotalHead2 = findViewById(R.id.tvTotalHead2);
        llOnlineFees = findViewById(R.id.llOnlineFees);
        tvTotalHead2.setVisibility(View.GONE);
        feeList = findViewById(R.id.feeList);
        tvNoData = findViewById(R.id.tvNoData);
        tvNoData.setVisibility(View.GONE);
        TextView tvFees = findViewById(R.id.tvFees);
        llHeader = findViewById(R.id.llHeader);
        tvFees.setVisibility(View.GONE);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvTotalPaid = findViewById(R.id.tvTotalPaid);
        tvTotalBalance = findViewById(R.id.tvTotalBalance);
        RecyclerView rvFeesList = findViewById(R.id.rvFeesList);
        rvFeesList.setLayoutManager(new LinearLayoutManager(this));
        rvFeesList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rvStudentsFeeListAdapter = new RvStudentsFeeListAdapter(this,
                null, true, theme);
        rvFeesList.setAdapter(rvStudentsFeeListAdapter);
    }


    /**
     * Looks the navigation view up again by id and hides only the homework item; the rest of the
     * menu is left as it is.
     */
    private void hideItem() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        Menu nav_Menu = navigationView.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    /**
     * Closes the database helper before the superclass teardown. A null check covers the case
     * where onCreate failed before md was assigned.
     */
    @Override
    protected void onDestroy() {
        if (md != null) {
            md.close();
        }
        super.onDestroy();
    }

    /**
     * Back first closes an open drawer. Otherwise it opens StudentActivity and finishes this
     * screen, so pressing back again does not come back here.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            startActivity(new Intent(this, StudentActivity.class));
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Every handled item returns true except refresh, which goes on to the superclass call. The
     * home, settings and gallery items finish this screen after starting the new one, while
     * about-us leaves it on the back stack.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent intent = new Intent(getApplicationContext(), Home.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.logout) {
            CommonFunctionCalls.logout(Busfees.this);
            return true;
        }
        if (id == R.id.action_settings) {
            Intent j = new Intent(getApplicationContext(), Settings.class);
            startActivity(j);
            finish();
            return true;
        }
        if (id == R.id.action_gallery) {
            Intent galintent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(galintent);
            finish();
            return true;
        }
        if (id == R.id.action_aboutus) {
            SharedPreferences sp = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            String aboutus = sp.getString("aboutus", "");
            // The stored aboutus value is parsed as a URI and opened with ACTION_VIEW by whatever
            // app handles it.
            Intent aboutusintent = new Intent(Intent.ACTION_VIEW, Uri.parse(aboutus));
            startActivity(aboutusintent);
            return true;
        }
        if (id == R.id.action_refresh) {
            // With a connection, this screen is finished and started again, so onCreate runs again
            // and makes a fresh server request.
            if (CommonFunctionCalls.isInternet(context)) {
                Intent gmsctivity = new Intent(this,
                        Busfees.class);
                finish();
                startActivity(gmsctivity);
            } else {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Each data entry is expected to hold at least three comma-separated "label:value" parts: fee
     * type, paid amount and balance. For example, "Type:Term1,Paid:500,Balance:250" gives type
     * Term1, paid 500, balance 250 and a row amount of 750.0. The totals grow by 750, 500 and 250.
     * Paid and balance must parse as doubles.
     */
    private void updateListToAdapter() {
        if (rvStudentsFeeListAdapter != null) {
            String paid, balance, typeofFees;
            amtTotal = 0;
            paidTotal = 0;
            balTotal = 0;
            String[] fees;
            ArrayList<FeeDataModel> feeDataModelArrayList = new ArrayList<>();
            // Index i of data pairs with index i of caption, so the row caption comes from the
            // same JSON entry.
            for (int i = 0; i < data.size(); i++) {
                fees = data.get(i).split(",");
                FeeDataModel feeDataModel = new FeeDataModel();
                double totalAmt = 0;
                // split(":")[1] takes only the text between the first and second colon. A missing
                // or blank value gives an empty fee type, and a paid or balance of "0" that is not
                // added to any total.
                if (fees[0] != null && fees[0].split(":").length > 1 && !fees[0].split(":")[1].trim().equals("")) {
                    typeofFees = fees[0].split(":")[1].trim();
                    feeDataModel.setFeeType(typeofFees);
                } else {
                    feeDataModel.setFeeType("");
                }
                if (fees[1] != null && fees[1].split(":").length > 1 && !fees[1].split(":")[1].trim().equals("")) {
                    paid = fees[1].split(":")[1].trim();
                    feeDataModel.setPaidAmount(paid);
                    // Paid adds to both paidTotal and the overall amount, and balance does the
                    // same further down. So amtTotal is the sum of every row's paid plus balance.
                    paidTotal = paidTotal + Double.parseDouble(paid);
                    amtTotal = amtTotal + Double.parseDouble(fees[1].split(":")[1].trim());
                    totalAmt = totalAmt +  Double.parseDouble(fees[1].split(":")[1].trim());
                } else {
                    feeDataModel.setPaidAmount("0");
                }
                if (fees[2] != null && fees[2].split(":").length > 1 && !fees[2].split(":")[1].trim().equals("")) {
                    balance = fees[2].split(":")[1].trim();
                    feeDataModel.setBalanceAmount(balance);
                    balTotal = balTotal + Double.parseDouble(balance);
                    amtTotal = amtTotal + Double.parseDouble(fees[2].split(":")[1].trim());
                    totalAmt = totalAmt + Double.parseDouble(fees[2].split(":")[1].trim());
                } else {
                    feeDataModel.setBalanceAmount("0");
                }
                // String.valueOf on a double always shows a decimal point, so 750 appears as
                // "750.0". The totals below are shown the same way.
                feeDataModel.setAmount(String.valueOf(totalAmt));
                feeDataModel.setCaption(caption.get(i));
                feeDataModelArrayList.add(feeDataModel);
            }
            tvTotalAmount.setText(String.valueOf(amtTotal));
            tvTotalBalance.setText(String.valueOf(balTotal));
            tvTotalPaid.setText(String.valueOf(paidTotal));
            // Uses FeeDataModel's own ordering before the rows reach the adapter.
            Collections.sort(feeDataModelArrayList);
            // A single row whose caption contains "Nodata" counts as an empty reply. The list is
            // hidden, the no-data text is shown and the adapter is left unchanged, though the
            // totals above have already been written.
            if (feeDataModelArrayList.size() == 1 && feeDataModelArrayList.get(0).getCaption().contains("Nodata")) {
                feeList.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            } else {
                feeList.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                rvStudentsFeeListAdapter.updateData(feeDataModelArrayList);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The network call runs on a worker thread in doInBackground and hands its reply only through
     * the json field. onPostExecute then runs on the UI thread to update the database and the
     * views.
     */
    class ClassReportCard extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            ReadFromServer jsonParser = new ReadFromServer();
            List<NameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair("orgid", orgid));
            param.add(new BasicNameValuePair("stdid", Global.studentId));
            param.add(new BasicNameValuePair("secid", Global.sectionId));
            // The three ids go as name/value parameters to readbusfees.php under the stored server
            // address. The whole reply string is kept for onPostExecute.
            json = jsonParser.makeServiceCall(servername + "/android/readbusfees.php", 2, param);
            return null;
        }
        protected void onPostExecute(String file_url) {
            appLoadingDialog.dismissSweetAlertProgress();
            orders.clear();
            caption.clear();
            data.clear();
            // A writable handle is needed for the delete and the inserts below.
            sq = md.getWritableDatabase();
            String subject, value, activities_datetime;
            JSONArray jsonarray;
            JSONObject jsonobject;
            // One ContentValues is reused. Each row puts the same three keys again, overwriting
            // the last values, so each insert carries only the current entry.
            ContentValues cv = new ContentValues();
            // Every BusFees row is deleted before the reply is checked, so a null reply still
            // clears the stored rows.
            sq.execSQL("delete from BusFees");
            if (json != null) {
                try {
                    jsonarray = new JSONArray(json);
                    for (int i = 0; i < jsonarray.length(); i++) {
                        jsonobject = jsonarray.getJSONObject(i);
                        // Key names come from string resources, and the subject key is lowercased.
                        // A missing key makes getString throw JSONException, which is handled by
                        // the catch below.
                        orders.add(new clsprofile(jsonobject.getString(getString(R.string.txt_subject).toLowerCase()),
                                (jsonobject.getString(getString(R.string.txt_value)))));
                        caption.add(jsonobject.getString(getString(R.string.txt_subject).toLowerCase()));
                        data.add(jsonobject.getString(getString(R.string.txt_value)));
                        subject = jsonobject.getString(getString(R.string.txt_subject).toLowerCase());
                        value = jsonobject.getString(getString(R.string.txt_value));
                        // Each row gets its own insert time, formatted like "Jan 05, 2024 03:07:09
                        // PM" in the default locale.
                        final Calendar c = Calendar.getInstance();
                        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa");
                        activities_datetime = format.format(c.getTime());
                        cv.put("Bustime", activities_datetime);
                        cv.put("BusFees_subject", subject);
                        cv.put("BusFees_value", value);
                        sq.insert("BusFees", null, cv);
                    }
                    // Runs only after every entry has been parsed. If parsing fails partway, the
                    // rows already inserted stay in the table and the lists hold partial data, but
                    // the adapter is not updated.
                    updateListToAdapter();
                } catch (JSONException e) {
                    // A reply that is not a valid JSON array, or an entry without the expected
                    // keys, shows the no-data dialog using the resource string.
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Busfees.this, SweetAlertDialog.NORMAL_TYPE);
                    sweetAlertDialog.setTitleText(getString(R.string.no_data_found_str));
                    sweetAlertDialog.setConfirmText("ok");
                    sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                    sweetAlertDialog.show();
                    e.printStackTrace();
                }
            } else {
                // A null reply shows a dialog with a fixed English title and leaves the list as it
                // is.
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(Busfees.this,
                        SweetAlertDialog.NORMAL_TYPE);
                sweetAlertDialog.setTitleText("No data found");
                sweetAlertDialog.setConfirmText("ok");
                sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                sweetAlertDialog.show();
            }
            super.onPostExecute(file_url);
        }
    }

}
