/*
 * Shows a student's assessment results in a list, inside the shared navigation drawer. onCreate
 * reads school and user settings from SharedPreferences, colours the graph button and drawer
 * header, prunes drawer menu items by feature flags, loads the school logo and then starts
 * ClassTermAssessments. That task posts the organisation, student and section ids to the
 * readassessment.php service off the main thread and keeps the raw reply in the json field. Back
 * on the main thread it parses the reply into parallel lists that back the ListView.
 * Global.studentId and Global.sectionId are set in onCreate before the task starts, because the
 * request reads them.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.assesmentadapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name: Assessments
 * Description: This activity gets the Assessments details of the student.
 */
public class Assessments extends CommonDrawer implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    //Web service call
    private String json;
    //Organisation Id, Server Name is set here
    private String orgId, serverName;

    /**
     * Rows of subject and value pairs are bound here in onPostExecute once the server reply has
     * been parsed.
     */
    private ListView lvTermAssessments;
    //Navigation bar
    private NavigationView navigationViewAssessments;
    //Arraylist to get clsprofile type elements
    private final ArrayList<clsprofile> orders = new ArrayList<>();
    //SharedPreferences to store school details
    private SharedPreferences schoolDetails;

  /**
   * content holds each reply element's subject and data its value, appended in the same loop pass,
   * so index i in both lists refers to the same JSON element; assesmentadapter receives both
   * lists.
   */
  private final ArrayList<String> content = new ArrayList<>();
   private final ArrayList<String> data = new ArrayList<>();

    /**
     * The stored "Color" string must hold an integer, since Integer.parseInt throws on an empty or
     * non-numeric value. The theme is applied before setContentView so the layout is inflated with
     * it.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //School details are read from the shared preferences.
        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        //Take Themes
        int themecolor = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this, themecolor);
        setContentView(R.layout.activity_assessments);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Organisation Id, URL, Server Name is set here
        orgId = schoolDetails.getString("orgid", "");
        String cce = schoolDetails.getString("cce", "");
        String ptm = schoolDetails.getString("PublicTabulation", "");
        String fees = schoolDetails.getString("fees", "");
        String url = schoolDetails.getString("URL", "");
        serverName = schoolDetails.getString("servername", "");
        String homework = schoolDetails.getString("homework", "");
        Log.e("homewrk", homework);
        String standard1to5 = schoolDetails.getString("1to5", "");
        String onlinefees = schoolDetails.getString("onlinefees", "");
        String diary = schoolDetails.getString("diary", "");
        String attend = schoolDetails.getString("attendance", "");

        //navigation bar starts here
        navigationViewAssessments = (NavigationView) findViewById(R.id.nav_view);
        View hView = navigationViewAssessments.getHeaderView(0);
        RelativeLayout nav_head = (RelativeLayout) hView.findViewById(R.id.nav_head);
        Button graph = (Button) findViewById(R.id.hellograph);
        // Theme numbers 1 to 4 and 6 to 11 pick their matching colour and header drawable; 5 and
        // every other value, for example 0 or 12, fall to the default and use themepack5 and
        // sidenav5.
        switch (themecolor) {
            case 1:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack1));
                nav_head.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack2));
                nav_head.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack3));
                nav_head.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack4));
                nav_head.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 6:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack6));
                nav_head.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack7));
                nav_head.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack8));
                nav_head.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack9));
                nav_head.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack10));
                nav_head.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack11));
                nav_head.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                graph.setBackgroundColor(ContextCompat.getColor(this, R.color.themepack5));
                nav_head.setBackgroundResource(R.drawable.sidenav5);
                break;
        }

        // The "user" entry selects which drawer groups survive below; only the values "1" and "2"
        // are handled, and any other value leaves those groups untouched.
        SharedPreferences userDetails = getSharedPreferences("userdetails", 0);
        String userType = userDetails.getString("user", "");
        //Student id and section id from shared preferences are stored in Student id and Section id variables.
        Global.studentId = userDetails.getString("StudId", "");
        // These globals are written before ClassTermAssessments is started, because doInBackground
        // sends them as stdid and secid.
        Global.sectionId = userDetails.getString("SecId", "");

        Menu nav_Menu = navigationViewAssessments.getMenu();

        String gpsttracker = schoolDetails.getString("tracking", "");
        // matches compares against the whole string, so the tracking group is removed only when
        // the stored value is exactly "null"; an empty value keeps it.
        if (gpsttracker.matches("null")) {
            nav_Menu.removeGroup(R.id.gpsttracker);
        }
        // User type "1" loses the State group. Type "2" loses the Admin group and the home and
        // login items, and also the tracker group when no bus name is stored, since matches("") is
        // true only for an empty string.
        if (userType.equals("1")) {
            nav_Menu.removeGroup(R.id.State);
        } else if (userType.equals("2")) {
            String bus=userDetails.getString("busname","");

           if(bus.matches("")){
               nav_Menu.removeGroup(R.id.gpsttracker);
           }

            nav_Menu.removeGroup(R.id.Admin_grp);
            nav_Menu.findItem(R.id.nav_home).setVisible(false);
            nav_Menu.findItem(R.id.nav_login).setVisible(false);
        }
        if (homework.equals("N")) {
            hideItem();
        }
        if (onlinefees.equals("N")) {
            nav_Menu.removeGroup(R.id.onlinefees);
        }
        if (fees.equals("N")) {
            nav_Menu.findItem(R.id.nav_fees).setVisible(false);
            nav_Menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        // A cce value of "N" removes both the cce and State groups, and "S" removes cce and usa so
        // State stays. Any other value, including an empty one, keeps cce, removes usa and State,
        // and may also hide the 1to5 item.
        switch (cce) {
            case "N":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.State);
                break;
            case "S":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                break;
            default:
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.State);
                if (standard1to5.equals("N")) {
                    nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }
        if (ptm.equals("N")) {
            nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (diary.equals("N")) {
            nav_Menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (attend.equals("N")) {
            nav_Menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        //Getting the school logo
        View headerView = navigationViewAssessments.getHeaderView(0);
        ImageView logo = (ImageView)headerView. findViewById(R.id.imageView);
        // Glide fetches the logo from the stored URL string asynchronously and puts it into the
        // header ImageView.
        Glide.with(this).load(url).into(logo);
        Log.e("menu", navigationViewAssessments.getMenu().toString());

        //layout is assigned
        lvTermAssessments = (ListView) findViewById(R.id.lstassignment);

        //Assessment details are retrieved from the server.
        new ClassTermAssessments().execute();

        //navigation bar
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's hamburger button to the drawer; syncState sets the icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        // GraphAssessment opens on top without finishing this activity, so pressing back returns
        // to the assessment list.
        graph.setOnClickListener(view -> {
            final Intent intent = new Intent(getApplicationContext(), GraphAssessment.class);
            startActivity(intent);
            });

        // Assessments does not define the item handler itself, so a selected drawer item is
        // handled by what it inherits from CommonDrawer.
        navigationViewAssessments.setNavigationItemSelectedListener(this);
        drawer();
        Log.e("menu", navigationViewAssessments.getMenu().toString());
    }

    /**
     * Hides the homework item in the navigation menu.
     */
    private void hideItem() {
        Menu nav_Menu = navigationViewAssessments.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    /**
     * When back button is pressed, the drawer is closed if open, otherwise main activity is opened.
     */
    @Override
    public void onBackPressed() {
        // When the drawer is open, back only closes it. Otherwise MainActivity is started and this
        // activity finishes, so it does not stay on the back stack.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            final Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Handles the toolbar menu actions.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home, settings and gallery each start their screen and finish this one. About-us reads a
        // URL from the school settings and opens it with ACTION_VIEW, leaving this activity
        // running. Refresh finishes and restarts the same intent with no transition animation,
        // which runs onCreate and the server fetch again. Refresh then falls through to the
        // superclass because it does not return true.
        int id = item.getItemId();
        if (id == R.id.action_home) {

            final Intent intent5 = new Intent(getApplicationContext(), Home.class);
            startActivity(intent5);
            finish();
            return true;
        }
        if (id == R.id.logout) {
            CommonFunctionCalls.logout(this);
            return true;
        }


        if (id == R.id.action_settings) {
            final Intent intent1 = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent1);
            finish();
            return true;
        }


        if (id == R.id.action_gallery) {
            final Intent intent2 = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent2);
            finish();
            return true;
        }
        if (id == R.id.action_aboutus) {
            schoolDetails = getSharedPreferences("SchoolDetails", 0);
            String URL = schoolDetails.getString("aboutus", "");
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(URL));
            startActivity(i);
            return true;
        }
        if (id == R.id.action_refresh) {
            finish();
            overridePendingTransition(0, 0);
            startActivity(getIntent());
            overridePendingTransition(0, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("StaticFieldLeak")
    class ClassTermAssessments extends AsyncTask<String, String, String> {
        /**
         * pg is created and shown in onPreExecute and dismissed first thing in onPostExecute, so
         * it covers the whole network call.
         */
        ProgressDialog pg;

        /**
         * Before starting background thread Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {

            pg = new ProgressDialog(Assessments.this);
            pg.setTitle(getString(R.string.loading));
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        /**
         * In background Building Parameters
         *
         */
        @Override
        protected String doInBackground(String... args) {
            // The result is handed over through the outer json field, not the return value, which
            // is always null. AsyncTask makes field writes in doInBackground visible to
            // onPostExecute on the main thread.
            ReadFromServer jp = new ReadFromServer();
            List<BasicNameValuePair> params = new ArrayList<>();
            //Organisation id, student id and section id are passed to the service
            params.add(new BasicNameValuePair("orgid", orgId));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));
            //Fetching assessment details function is called
            json = jp.makeServiceCall(serverName + "/android/readassessment.php", 2, params);
            return null;
        }

        /**
         * After completing background task Dismiss the progress dialog **
         */
        @Override
        protected void onPostExecute(String file_url) {
            // The reply must be a JSON array whose objects each carry "subject" and "value". For
            // example, [{"subject":"Maths","value":"A"}] yields one clsprofile("Maths","A"),
            // content ["Maths"] and data ["A"]. A missing key or malformed text throws
            // JSONException, which is caught and printed; no adapter is set then, so the list
            // keeps its earlier contents. A null reply is only logged.
            pg.dismiss();
            //Assessment list is cleared.
            orders.clear();
            Log.e("web cal", String.valueOf(json));
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);

                        clsprofile obj = new clsprofile(c.getString("subject"), c.getString("value"));

                        orders.add(obj);
                        content.add(c.getString("subject"));
                        data.add(c.getString("value"));
                    }
                    // setAdapter replaces whatever adapter the ListView held, so the list ends up
                    // displaying the assesmentadapter set at the next step, built from data and
                    // content.
                    TermAssessmentsAdapter fda = new TermAssessmentsAdapter(orders);
                    lvTermAssessments.setAdapter(fda);

                    assesmentadapter adapter = new assesmentadapter(Assessments.this, data, content);
                    lvTermAssessments.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(file_url);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    }



    @Override
    public void onClick(View view) {
    }

    //An adapter called TermAssessmentsAdapter is created.
    class TermAssessmentsAdapter extends BaseAdapter {
        /**
         * myobjs refers to the list passed in, here the activity's orders list, so the adapter
         * reads the same entries filled by onPostExecute.
         */
        private final ArrayList<clsprofile> myobjs;
        private final LayoutInflater inflater;

        /**
         * tempValues is reused across getView calls and holds the entry for the row currently
         * being bound.
         */
        clsprofile tempValues = null;

        TermAssessmentsAdapter(ArrayList<clsprofile> myData) {
            myobjs = myData;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * One row is shown per clsprofile in the backing list.
         */
        @Override
        public int getCount() {
            return myobjs.size();
        }

        @Override
        public clsprofile getItem(int position) {

            return myobjs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so ids follow list order.
            return position;
        }

        /**
         * A view holder method is created for the getView Method*
         */
        class ViewHolder {

            TextView lblcaption;
            TextView lblvalue;
        }

        /**
         * getView method receives the values from the activity to the adapter file.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled convertView already carries its ViewHolder in its tag, so the
            // findViewById lookups run only when a row view is first inflated.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.showstudent, null);
                holder = new ViewHolder();

                holder.lblcaption = (TextView) convertView.findViewById(R.id.lblcaption);
                holder.lblvalue = convertView.findViewById(R.id.lbldata);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            if (myobjs.isEmpty()) {
                holder.lblcaption.setText(R.string.no_data);
            } else {

                tempValues = null;
                // The caption comes from getcaption and the value from getval, which hold the
                // subject and value strings given to the clsprofile constructor in onPostExecute.
                tempValues = myobjs.get(position);
                holder.lblcaption.setText(tempValues.getcaption());
                holder.lblvalue.setText(tempValues.getval());
            }
            return convertView;
        }
    }
}
