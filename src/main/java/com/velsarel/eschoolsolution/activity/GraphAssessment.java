/*
 * Shows a student's assessment results as a grouped bar chart inside the shared navigation drawer
 * screen. onCreate reads the school and user preferences, trims the drawer menu by user type, and
 * starts GetRawData. GetRawData posts the school, student and section ids to the server, parses
 * the JSON array into four parallel lists, and fills the spinner with the assessment types. Each
 * spinner selection filters those lists down to one type and redraws the chart with the student's
 * percentage in green and the division average in red per subject. onStart and onStop open and
 * close an App Indexing view action around the visible lifetime.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.utils.AppPreferences;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphAssessment extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {

    private SharedPreferences schoolDetails;
    private BarChart barChart;
    private String serverName;
    private Spinner sp;
    /**
     * subject, percentage, profile and divisionAverage are parallel lists filled together in
     * onPostExecute, so index j in each describes the same result row; profile holds that row's
     * assessment type.
     */
    private final ArrayList<String> subject = new ArrayList<String>();
    /**
     * selectedSubject, selectedDivisionAverage and selectedPercentage are the rows of the chosen
     * type, rebuilt on every spinner selection.
     */
    private final ArrayList<String> selectedSubject = new ArrayList<String>();
    /**
     * Spinner items: assessment types in the order the server returned them.
     */
    private final ArrayList<String> assessments = new ArrayList<String>();
    private final ArrayList<String> divisionAverage = new ArrayList<String>();
    private final ArrayList<String> selectedDivisionAverage = new ArrayList<String>();
    private final ArrayList<String> percentage = new ArrayList<String>();
    private final ArrayList<String> selectedPercentage = new ArrayList<String>();
    private final ArrayList<String> profile = new ArrayList<String>();
    /**
     * Raw server response, written by doInBackground on the worker thread and read by
     * onPostExecute on the UI thread, not passed through the task's result.
     */
    private String json;
    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Color must hold an integer string; an empty or non-numeric value makes parseInt throw
        // and onCreate fails.
        String setcolour = schoolDetails.getString("Color", "");
        int colorhome = Integer.parseInt(setcolour);
        setContentView(R.layout.assessment_graph);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);


        barChart = (BarChart) findViewById(R.id.chart);
        sp = (Spinner) findViewById(R.id.spinner2);

        sp.setOnItemSelectedListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        String imagelocation = schoolDetails.getString("URL", "");
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View header = navigationView.getHeaderView(0);
        RelativeLayout navigation = (RelativeLayout) header.findViewById(R.id.nav_head);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences userd = getSharedPreferences("userdetails", MODE_PRIVATE);
        String user = userd.getString("user", "");
        // Global.studentId and Global.sectionId must be set before GetRawData runs, since
        // doInBackground reads them for the request.
        Global.studentId = userd.getString("StudId", "");
        serverName = schoolDetails.getString("servername", "");
        Global.sectionId = userd.getString("SecId", "");
        // Network fetch starts here; the chart stays empty until the response fills the spinner.
        new GetRawData().execute();
        // Colours 1 to 11 choose a matching drawer header background; any other value keeps the
        // layout's default.
        if (colorhome < 12) {
            switch (colorhome) {
                case 1:
                    navigation.setBackgroundResource(R.drawable.sidenav1);
                    break;
                case 2:
                    navigation.setBackgroundResource(R.drawable.sidenav2);
                    break;
                case 3:
                    navigation.setBackgroundResource(R.drawable.sidenav3);
                    break;
                case 4:
                    navigation.setBackgroundResource(R.drawable.sidenav4);
                    break;
                case 5:
                    navigation.setBackgroundResource(R.drawable.sidenav5);
                    break;
                case 6:
                    navigation.setBackgroundResource(R.drawable.sidenav6);
                    break;
                case 7:
                    navigation.setBackgroundResource(R.drawable.sidenav7);
                    break;
                case 8:
                    navigation.setBackgroundResource(R.drawable.sidenav8);
                    break;
                case 9:
                    navigation.setBackgroundResource(R.drawable.sidenav9);
                    break;
                case 10:
                    navigation.setBackgroundResource(R.drawable.sidenav10);
                    break;
                case 11:
                    navigation.setBackgroundResource(R.drawable.sidenav11);
                    break;
            }
        }
        Menu nav_Menu = navigationView.getMenu();

        // User "1" loses the State group, and user "2" loses the tracker group when tracking is
        // the text "null" or no bus name is stored. matches with the plain pattern "null" is true
        // only for that exact text.
        if (user.equals("1")) {
            nav_Menu.removeGroup(R.id.State);

            String trackorder = schoolDetails.getString("tracking", "");
            if (trackorder.matches("null")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        } else if (user.equals("2")) {
            String trackorder = schoolDetails.getString("tracking", "");
            String buspkt = userd.getString("busname", "");
            if (trackorder.matches("null")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
            if (buspkt.matches("")) {
                nav_Menu.removeGroup(R.id.gpsttracker);
            }
        }
        // User "2" also loses the admin group and the home and login items.
        if (user.equals("2")) {
            nav_Menu.removeGroup(R.id.Admin_grp);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
        }
        ImageView headerImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        Glide
                .with(this)
                .load(imagelocation)
                .into(headerImage);
        // Client is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * Runs on each spinner choice, including the first item reported once the adapter is set in
     * onPostExecute, so the chart is first drawn for the first assessment type.
     */
    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        selectedSubject.clear();
        selectedPercentage.clear();
        selectedDivisionAverage.clear();
        // Selection is read from the spinner rather than from the position argument, then matched
        // against profile by text.
        String selected = sp.getSelectedItem().toString();
        Log.e("here", selected);
        // Copies every row whose type equals the selection, keeping the parallel order; a type
        // with no rows gives an empty chart.
        for (int j = 0; j < profile.size(); j++) {
            if (profile.get(j).equals(selected)) {
                selectedSubject.add(subject.get(j));
                selectedPercentage.add(percentage.get(j));
                selectedDivisionAverage.add(divisionAverage.get(j));
            }
        }


        // Creating the variable to store the values of the bars
        ArrayList<BarEntry> barentries = new ArrayList<BarEntry>();
        ArrayList<BarEntry> barDivisionAverageentries = new ArrayList<BarEntry>();

        // Adding the labels that will appear on the X-axis
        ArrayList<String> labels = new ArrayList<String>();

        for (int i = 0; i < selectedSubject.size(); i++) {
            // Float.parseFloat accepts a trailing f suffix, so "72.5" becomes "72.5f" and parses
            // to 72.5; a non-numeric value throws NumberFormatException.
            float value = Float.parseFloat(selectedPercentage.get(i) + "f");
            float value2 = Float.parseFloat(selectedDivisionAverage.get(i) + "f");
            // The second argument is the x index, so the student bar and the average bar for
            // subject i share one group.
            BarEntry barEntry = new BarEntry(value, i);
            barentries.add(barEntry);
            BarEntry barDivisionAverage = new BarEntry(value2, i);
            barDivisionAverageentries.add(barDivisionAverage);
            String subject = "";
            subject = selectedSubject.get(i);
            // Labels are cut to at most three characters, e.g. "Science" becomes "Sci" and "IT"
            // stays "IT".
            if (subject.length() != 0) {

                subject = subject.substring(0, Math.min(3, subject.length()));
                Log.e("here", subject);
            }
            labels.add(subject);

        }

// creating the bargraph

        BarDataSet bardataset = new BarDataSet(barentries, "Student Mark Percentage");
        bardataset.setColor(Color.rgb(0, 155, 0));
        BarDataSet bardataset1 = new BarDataSet(barDivisionAverageentries, "Division Average");
        bardataset1.setColor(Color.rgb(255, 0, 0));


        ArrayList<BarDataSet> datalists = new ArrayList<BarDataSet>();
        datalists.add(bardataset);
        datalists.add(bardataset1);


        // Two data sets with one label list make the chart draw a green and a red bar side by side
        // for each subject.
        BarData data = new BarData(labels, datalists);
        barChart.setData(data); // set the data and list of lables into chart


        barChart.setDescription(" ");  // set the description

        barChart.animateXY(2000, 2000);  //animation

        barChart.invalidate();
        barChart.setTouchEnabled(true);
        barChart.fitScreen();
        barChart.canScrollHorizontally(arg2);

        XAxis xl = barChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.TOP_INSIDE);
        xl.setTextSize(12f);
        // Zero skipped labels makes every subject label show, even when they crowd.
        xl.setLabelsToSkip(0);
        xl.setTextColor(Color.rgb(255, 0, 0));
        xl.setDrawGridLines(false);

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Loads the assessment rows off the UI thread and builds the spinner once they arrive.
     */
    class GetRawData extends AsyncTask<String, String, String> {
        /**
         * Modal, non-cancelable dialog shown while the request runs.
         */
        ProgressDialog pg;

        @Override
        protected String doInBackground(String... ard) {
            // Sends orgid, stdid and secid as form pairs; the response body is kept in json and
            // the task result stays null.
            ReadFromServer rfs = new ReadFromServer();
            List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

            nameValuePair.add(new BasicNameValuePair("orgid", schoolDetails.getString(getString(R.string.orgid), "")));
            nameValuePair.add(new BasicNameValuePair("stdid", Global.studentId));
            nameValuePair.add(new BasicNameValuePair("secid", Global.sectionId));


            json = rfs.makeServiceCall(serverName + "/android/graphass.php", 2, nameValuePair);

            Log.e("here", String.valueOf(json));
            return null;
        }

        protected void onPreExecute() {
            pg = new ProgressDialog(GraphAssessment.this);
            pg.setTitle(getString(R.string.loading));
            pg.setMessage(getString(R.string.loading));
            pg.setCancelable(false);
            pg.show();

            super.onPreExecute();
        }

        /**
         * Dismisses the dialog first so it closes even when the response is null or malformed.
         */
        protected void onPostExecute(String file_url) {
            pg.dismiss();
            if (json != null) {

                try {
                    // Expects an array of objects with subject, per, type and DivisionAverage; a
                    // missing key throws JSONException, leaving rows already read in the lists and
                    // the spinner without an adapter.
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        subject.add(jsonObject.getString("subject"));

                        percentage.add(jsonObject.getString("per"));

                        profile.add(jsonObject.getString("type"));
                        divisionAverage.add(jsonObject.getString("DivisionAverage"));

                    }
                    // Collect the distinct assessment types in order of appearance
                    if (!profile.isEmpty()) {
                        // Adds a type whenever it differs from the one before, so types returned
                        // in runs are listed once; a type that reappears after another is listed
                        // again.
                        assessments.add(profile.get(0));
                        String p = profile.get(0);
                        for (int i = 0; i < profile.size(); i++) {
                            String p2 = profile.get(i);
                            if (!p.equals(p2)) {
                                assessments.add(p2);
                                p = p2;
                            }
                        }
                    }
                    ArrayAdapter spinner = new ArrayAdapter(GraphAssessment.this, android.R.layout.simple_spinner_dropdown_item, assessments);
                    spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sp.setAdapter(spinner);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            super.onPostExecute(file_url);

        }

    }

    @Override
    public void onClick(View arg0) {

    }


    @Override
    public void onStart() {
        super.onStart();


        // The view action is started after connecting the client.
        client.connect();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "graphassessment Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.velsarel.eschoolsolution/http/host/path")
        );
        AppIndex.AppIndexApi.start(client, viewAction);
    }

    @Override
    public void onStop() {
        super.onStop();

        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "graphassessment Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.velsarel.eschoolsolution/http/host/path")
        );
        // The view action ends before the client disconnects.
        AppIndex.AppIndexApi.end(client, viewAction);
        client.disconnect();
    }

    /**
     * Back first closes an open drawer and leaves the screen only when the drawer is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            case R.id.action_aboutus:
                // Reloads SchoolDetails and opens the aboutus address in a viewer; an empty value
                // still builds the intent.
                schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
                String weburl = "";
                weburl = schoolDetails.getString("aboutus", "");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(weburl)));
                return true;
            case R.id.action_gallery:
                startActivity(new Intent(getApplicationContext(), GalleryActivity.class));
                finish();
                return true;

            // Restarts this activity without transition animations, which repeats onCreate and
            // refetches the data.
            case R.id.action_refresh:
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
                return true;
            case R.id.action_settings:
                intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(intent);
                finish();
                return true;
            case R.id.action_home:
                intent = new Intent(getApplicationContext(), Home.class);
                startActivity(intent);
                finish();
                return true;
            // Logout stores user "0", removes admin tracking and clears the student id before
            // opening the login screen and closing this one.
            case R.id.logout:
                final Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                SharedPreferences userdetails = getSharedPreferences("userdetails", 0);
                SharedPreferences.Editor user = userdetails.edit();
                user.putString("user", "0");
                user.apply();

                AppPreferences appPreferences = new AppPreferences(this);
                appPreferences.removeAdminTracking();

                Global.studentId = null;
                startActivity(intent1);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
