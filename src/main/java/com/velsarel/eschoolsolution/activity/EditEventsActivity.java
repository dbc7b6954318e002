/*
 * Loads the school's calendar events from the server and lists them with edit and delete controls
 * inside the shared navigation drawer screen. onCreate applies the colour theme and trims the
 * drawer menu from the "SchoolDetails" and "userdetails" preferences. When a connection is
 * available it starts GetEvents, which posts the org id to getcalendar.php, parses the JSON array
 * into l1 and then attaches a CustomAdapterList built on that list. Deleting a row asks for
 * confirmation, removes the row locally and runs AlertX, which posts the event id to
 * deletecaleder.php. Editing a row opens AddEvent with that row's date, text and id.
 */
package com.velsarel.eschoolsolution.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.material.navigation.NavigationView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends CommonDrawer and passes itself as the navigation item listener, so drawer selections are
 * handled by the CommonDrawer side.
 */
public class EditEventsActivity extends CommonDrawer {

    private RecyclerView mRecyclerView;


    /**
     * Event rows appended by GetEvents on its background thread and handed to the adapter in
     * onPostExecute. The list is never cleared, so a second run in the same activity would append
     * duplicates.
     */
    private final ArrayList<DisplayData> l1 = new ArrayList<>();
    Context context;
    Intent intent;
    RelativeLayout side_nav_layout;

    SharedPreferences schoolDetails;

    /**
     * Filled in onCreate before GetEvents starts, because its background request is built from
     * these two values.
     */
    private String orgId,serverName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

 // The stored Color string is parsed to a number that picks the app theme and, in the switch at
 // the end of onCreate, the drawer header background.
 schoolDetails = getSharedPreferences("SchoolDetails", 0);
     int col =Integer.parseInt(schoolDetails.getString("Color", ""));

        CommonFunctionCalls.setThemeApp(this,col);

        setContentView(R.layout.activity_edit_events);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final SharedPreferences user = getSharedPreferences("userdetails", 0);
        String usertype;
        usertype = user.getString("user", "");
        // Copies the logged-in student and section ids from "userdetails" into the shared Global
        // fields on every open of this screen.
        Global.studentId = user.getString("StudId", "");
        Global.sectionId = user.getString("SecId", "");
        orgId = schoolDetails.getString("orgid", "");
        serverName = schoolDetails.getString("servername", "");
        String headerimg = schoolDetails.getString("URL", "");
        String homework = schoolDetails.getString("homework", "");
        String onlinefees = schoolDetails.getString("onlinefees", "");

        Log.e("homewrk", homework);



        NavigationView navigationView = findViewById(R.id.nav_view);


        Menu menuNav = navigationView.getMenu();
        // Only these two organisation ids show the upload menu item; for every other org it keeps
        // its default visibility.
        if(orgId.equals("168")||orgId.equals("145")) {

            menuNav.findItem(R.id.chris_voice_uoload).setVisible(true);
        }


        // A tracking preference holding the literal text "null" hides the GPS tracker group for
        // every user type.
        if(schoolDetails.getString("tracking", "").matches("null")){
            menuNav.removeGroup(R.id.gpsttracker);

        }
        // User type "1" loses several menu groups and the home and login items. The fee report
        // item is also hidden when online fees is "N".
        if (usertype.equals("1")) {
            menuNav.removeGroup(R.id.gpsttracker);
            menuNav.removeGroup(R.id.home_grp);
            menuNav.removeGroup(R.id.cce);
            menuNav.removeGroup(R.id.usa);
            menuNav.removeGroup(R.id.State);
            menuNav.removeGroup(R.id.onlinefees);
            menuNav.findItem(R.id.nav_home).setVisible(false);
            menuNav.findItem(R.id.nav_login).setVisible(false);
            if(onlinefees.equals("N")){

                menuNav.findItem(R.id.nav_feereport).setVisible(false);
            }
        }



        else  if (usertype.equals("2")) {
            // For user type "2", an empty bus name also hides the GPS tracker group.
            String bus_name = user.getString("busname", "");
            if(bus_name.matches("")) {
                menuNav.removeGroup(R.id.gpsttracker);
            }
        }


        View headerView = navigationView.getHeaderView(0);


        final ImageView header = headerView.findViewById(R.id.imageView);


        // The header image comes from the "URL" preference, and Glide loads it asynchronously into
        // the drawer header.
        Glide.with(this).load(headerimg).into(header);


        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the toolbar's hamburger button to the drawer. syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();


        drawer();
        navigationView.setNavigationItemSelectedListener(this);
        if (navigationView != null) {
            View view = navigationView.getHeaderView(0);
            if (view != null) {
                // Kept so the colour switch at the end of onCreate can set this header layout's
                // background.
                side_nav_layout = view.findViewById(R.id.nav_head_admin);
            }
        }



        // The RecyclerView and its layout manager must exist before GetEvents.onPostExecute
        // attaches the adapter.
        initRv();

        // When offline, no request is made and the list stays empty; only the error dialog is
        // shown.
        if (CommonFunctionCalls.isInternet(context)) {
            new GetEvents().execute();

        }
        else {
            new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("No Internet Connection?")
                    .setContentText("You are offline please check your internet connection")
                    .setConfirmText("Okay")
                    .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                    .show();
        }





        // Colours 1 to 11 map to sidenav1 to sidenav11. Any other number falls back to sidenav5,
        // the same as colour 5.
        switch (col) {
            case 1:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav2);
                break;

            case 3:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav6);
                break;

            case 7:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav7);
                break;

            case 8:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav8);

                break;
            case 9:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav9);

                break;
            case 10:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav10);

                break;
            case 11:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav11);

                break;
            default:
                side_nav_layout.setBackgroundResource(R.drawable.sidenav5);
                break;

        }

    }


    /**
     * Sets up a vertical list with default add and remove animations. The adapter is attached
     * later, when events arrive.
     */
    private void initRv() {
        mRecyclerView = findViewById(R.id.list1);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Otherwise it opens MainActivity and finishes
        // this screen, so back does not return here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();   }
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Home, settings and gallery each start their screen and finish this one. Logout is delegated
     * to CommonFunctionCalls.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_home) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);

            finish();
            return true;
        }
        if (id == R.id.logout) {
            CommonFunctionCalls.logout(EditEventsActivity.this);
            return true;
        }
        if (id == R.id.action_settings) {
            intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);
            finish();
            return true;
        }
        if (id == R.id.action_gallery) {
            intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        // Opens the school's "aboutus" preference value as a URI in an external viewer without
        // finishing this screen.
        if(id == R.id.action_aboutus) {
            SharedPreferences pref = getSharedPreferences("SchoolDetails", 0);
            String URL = pref.getString("aboutus", "");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
            startActivity(intent);
            return true;

        }
        // Refresh only proceeds when online. Otherwise it shows the offline dialog and leaves the
        // current list as it is.
        if(id == R.id.action_refresh) {
            if (!CommonFunctionCalls.isInternet(context)) {


                new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
            else {
                // Refresh relaunches this activity with the extra Value="event" and finishes the
                // current one. The new instance gets a fresh l1 and fetches everything again.
                intent = new Intent(getBaseContext(), EditEventsActivity.class);
                intent.putExtra("Value", "event");
                finish();
                startActivity(intent);

            }
        }

        // Refresh has no return of its own, so after relaunching it also reaches the superclass
        // handler, as do unmatched items.
        return super.onOptionsItemSelected(item);
    }



    /**
     * Binds each DisplayData row to a date badge, month-year label, event text, and delete and
     * edit controls. It holds the same list object that GetEvents filled, so removing a row here
     * also removes it from l1.
     */
    class CustomAdapterList extends RecyclerView.Adapter<CustomAdapterList.ViewHolder> {
        final private List<DisplayData> dataList;
        /**
         * orgId and serverName hide the activity fields of the same names inside this adapter and
         * AlertX. idx passes the chosen event id from a delete click to AlertX.
         */
        String orgId,serverName,idx;
        /**
         * Shared across binds and clicks and overwritten each time, so the edit handlers re-read
         * the row at their position rather than relying on this value.
         */
        DisplayData data;
        Context context;

        CustomAdapterList(ArrayList<DisplayData> data, Context context) {
            this.dataList = data;
            this.context=context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_listview, parent, false);

            return new ViewHolder(view);

        }



        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

            // Holders are never returned to the recycle pool, so each bound holder keeps only the
            // listeners and colours set for its own row.
            holder.setIsRecyclable(false);


            // Formats now as yyyy-MM-dd and parses it back, giving today's date at midnight. The
            // comparison below then ignores the time of day.
            Calendar calendar = Calendar.getInstance();

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String strDate = simpleDateFormat.format(calendar.getTime());

            Date date2 = Date.valueOf(strDate);

            data = dataList.get(position);
            Date date = data.getDate();


            // java.sql.Date.toString gives yyyy-mm-dd, so the split yields three parts in the
            // order year, month, day.
            String dateNew =data.getDate().toString();

            String[] date_split=dateNew.split("-");
            String month_year=date_split[1];
            String my;

            // Maps the two-digit month to an abbreviation. For example, part "07" becomes "Jul",
            // and any unexpected value falls back to "Jan".
            switch(month_year){
                case "01":
                    my="Jan";
                    break;
                case "02":
                    my="Feb";
                    break;

                case "03":
                    my="Mar";
                    break;
                case "04":
                    my="Apr";
                    break;
                case "05":
                    my="May";
                    break;
                case "06":
                    my="Jun";
                    break;
                case "07":
                    my="Jul";
                    break;
                case "08":
                    my="Aug";
                    break;
                case "09":
                    my="Sep";
                    break;
                case "10":
                    my="Oct";
                    break;
                case "11":
                    my="Nov";
                    break;
                case "12":
                    my="Dec";
                    break;
                default:
                    my="Jan";

            }





            // Builds the label as month abbreviation, dash, four-digit year, for example "Jul-"
            // followed by the year part.
            String year = my+"-"+date_split[0];


            // past events are shown greyed out
            if (date.before(date2)&&(!date.equals(date2))) {

                holder.date.setText(date_split[2]);

                holder.year.setText(year);
                holder.event.setText(data.getEvent());
                // Only past rows get the themepack13 colour. Today's and later rows keep the
                // layout's default text colour, since the holder is not reused.
                holder.date.setTextColor(ContextCompat.getColor(context, R.color.themepack13));
                holder.year.setTextColor(ContextCompat.getColor(context, R.color.themepack13));
                holder.event.setTextColor(ContextCompat.getColor(context, R.color.themepack13));
                holder.img.setImageResource(data.getImg());
            } else {
                Log.e("date",year);
                holder.date.setText(date_split[2]);
                holder.year.setText(year);
                holder.event.setText(data.getEvent());
                holder.img.setImageResource(data.getImg());
                Log.e("onBindViewHolder: ", data.getEditImage() + "|df");
            }
            // Both icon images come from resource ids stored on the DisplayData row.
            holder.edit.setImageResource(data.getEditImage());


            // The server event id travels with the holder and is used by both the delete request
            // and the edit intent.
            holder.id = data.getId();
            holder.img.setVisibility(View.VISIBLE);
            holder.ll_cal_delete.setVisibility(View.VISIBLE);

            // The delete icon and its surrounding layout run the same confirm-then-delete flow.
            // Choosing No only dismisses the dialog.
            holder.img.setOnClickListener(view -> {
                Log.e("here dev", "event click");

                new SweetAlertDialog(EditEventsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Confirm!")
                        .setContentText("Do you want to delete?..")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(sDialog -> {
                            idx= holder.id;
                            // Removes the row locally before the server call is made, and
                            // notifyDataSetChanged redraws the list so later rows move up.
                            dataList.remove(dataList.get(position));
                            notifyDataSetChanged();

                            // idx must be set before execute, because AlertX reads it on its
                            // background thread.
                            new AlertX().execute();
                            sDialog.dismissWithAnimation();
                        })
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();

            });

            // Same delete flow as the icon above, for taps on the enclosing layout.
            holder.ll_cal_delete.setOnClickListener(view -> {
                Log.e("here dev", "event click");

                new SweetAlertDialog(EditEventsActivity.this, SweetAlertDialog.NORMAL_TYPE)
                        .setTitleText("Confirm!")
                        .setContentText("Do you want to delete?..")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .setConfirmClickListener(sDialog -> {
                            idx= holder.id;
                            dataList.remove(dataList.get(position));
                            notifyDataSetChanged();

                            new AlertX().execute();
                            sDialog.dismissWithAnimation();
                        })
                        .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();

            });


            // Opens AddEvent in edit mode. Date, label, text and id are passed as extras, with
            // edit_event set to true. This screen is not finished.
            holder.edit.setOnClickListener(view -> {

                intent = new Intent(EditEventsActivity.this, AddEvent.class);
                // Re-reads the row at the captured position, because the shared data field may
                // have been overwritten by a later bind.
                data = dataList.get(position);
                intent.putExtra("date", data.getDate().toString());
                intent.putExtra("year", holder.year.getText().toString());
                intent.putExtra("event", holder.event.getText().toString());
                intent.putExtra("id_event", holder.id);
                intent.putExtra("edit_event",true);

                startActivity(intent);

            });

            // Same edit flow as the edit icon, for taps on the enclosing layout.
            holder.ll_cal_edit.setOnClickListener(view -> {

                intent = new Intent(EditEventsActivity.this, AddEvent.class);
                data = dataList.get(position);
                intent.putExtra("date", data.getDate().toString());
                intent.putExtra("year", holder.year.getText().toString());
                intent.putExtra("event", holder.event.getText().toString());
                intent.putExtra("id_event", holder.id);
                intent.putExtra("edit_event",true);

                startActivity(intent);

            });


        }





        @Override
        public int getItemCount() {
            return dataList.size();
        }


        /**
         * Sends one delete request for the event id in idx. The reply is stored in json but not
         * inspected, and onPostExecute shows "Removed" once the background call returns.
         */
        class AlertX extends AsyncTask<String, String, String> {
            final List<NameValuePair> val = new ArrayList<>();
            String eventid;
            String json;


            @Override
            protected String doInBackground(String... aurl) {

                ReadFromServer readFromServer=new ReadFromServer();
                // Copies idx when the task runs, then re-reads org id and server name from
                // preferences into the adapter's own fields.
                eventid =idx;
                schoolDetails = getSharedPreferences("SchoolDetails", 0);
                orgId= schoolDetails.getString("orgid", "");
                serverName =schoolDetails.getString("servername", "");
                val.add(new BasicNameValuePair("orgid", orgId));
                val.add(new BasicNameValuePair("id", eventid));

                Random rn = new Random();
                // nextInt(99400001) returns 0 to 99400000, so R ranges from 600000 to 100000000
                // and varies from call to call.
                int ran = rn.nextInt(99400001) + 600000;
                json = readFromServer.makeServiceCall(serverName+"/android/deletecaleder.php?R="+ran, 2, val);


                return null;
            }

            @Override
            protected void onPostExecute(String unused) {

                Toast.makeText(EditEventsActivity.this, "Removed", Toast.LENGTH_LONG).show();

                super.onPostExecute(unused);}}


        /**
         * Looks up one row's views once. Both icons are forced visible, and id starts empty until
         * onBindViewHolder sets it.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            final TextView date;
            final TextView event;
            final TextView year;
            ImageView img;
            ImageView edit;

            String id;
            LinearLayout ll_cal_delete;
            LinearLayout ll_cal_edit;

            ViewHolder(View itemView) {
                super(itemView);



                date = itemView.findViewById(R.id.date);
                ll_cal_delete = itemView.findViewById(R.id.llCalDelete123);
                ll_cal_edit = itemView.findViewById(R.id.llCalEdit123);
                event = itemView.findViewById(R.id.event);
                year = itemView.findViewById(R.id.year);

                edit=itemView.findViewById(R.id.cal_edit123);
                img=itemView.findViewById(R.id.cal_delete123);
                edit.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);

                id = "";
            }
        }
    }

    /**
     * Runs the calendar fetch off the UI thread, fills l1, and then always builds the adapter in
     * onPostExecute, even when nothing was read.
     */
    class GetEvents extends AsyncTask<String, String, String> {
        /**
         * Created with the activity so it can be shown in onPreExecute and dismissed in
         * onPostExecute.
         */
        final ProgressDialog dialog = new ProgressDialog(EditEventsActivity.this);

        String json ;

        /**
         * Gives the adapter the application context, which it uses for colour lookups. Its
         * confirmation dialogs use the activity instead.
         */
        private void senddata(ArrayList<DisplayData> dis) {

            CustomAdapterList custom = new CustomAdapterList(dis, getApplicationContext());

            mRecyclerView.setAdapter(custom);
        }

        @Override
        protected String doInBackground(String... params) {
            ReadFromServer readFromServer=new ReadFromServer();
            List<NameValuePair> val = new ArrayList<>();

            // The only form parameter sent is the org id read in onCreate.
            val.add(new BasicNameValuePair("orgid", orgId));

            Random rn = new Random();
            // Same R range as in AlertX: 600000 to 100000000.
            int ran = rn.nextInt(99400001) + 600000;
            json = readFromServer.makeServiceCall(serverName + "/android/getcalendar.php?R=" + ran, 2, val);

            try {
                // A null or empty reply adds no rows and shows "No data found". The empty list is
                // still attached in onPostExecute.
                if (json != null && json.length() != 0) {
                    JSONArray jsonArr = new JSONArray(json);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        // Each element must have "date" in yyyy-mm-dd form, plus "data" for the
                        // event text and "id" for the event id. Date.valueOf throws on any other
                        // form.
                        Date date = Date.valueOf(jsonObj.getString("date"));
                        String event = jsonObj.getString("data");
                        String ev_id = jsonObj.getString("id");
                        l1.add(new DisplayData(date, event, ev_id));
                    }
                } else {
                    // dialogs must be created on the UI thread
                    runOnUiThread(() -> {
                        SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(EditEventsActivity.this, SweetAlertDialog.NORMAL_TYPE);
                        sweetAlertDialog.setTitleText("No data found");
                        sweetAlertDialog.setConfirmText("ok");
                        sweetAlertDialog.setConfirmClickListener(SweetAlertDialog::dismissWithAnimation);
                        sweetAlertDialog.show();
                    });
                }
            } catch (Exception e) {
                // Any parse error stops the loop. Rows added before the failing element stay in l1
                // and are still shown, along with an error dialog on the UI thread.
                e.printStackTrace();
                runOnUiThread(() -> new SweetAlertDialog(EditEventsActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Could not read events")
                        .setConfirmText("ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show());
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // The non-cancelable progress dialog blocks input until onPostExecute dismisses it.
            dialog.setTitle("Fetching");
            dialog.setMessage("Connecting to server");
            dialog.setCancelable(false);
            dialog.show();
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(String unused) {
            // Dismisses the progress dialog before attaching the adapter, so the list appears once
            // loading ends.
            dialog.dismiss();
            senddata(l1);

            super.onPostExecute(unused);
        }
    }
}
