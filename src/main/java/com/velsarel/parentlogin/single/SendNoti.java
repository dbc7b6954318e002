/*
 * Lets an admin pick a course, load that course's students and push a titled notification to each
 * ticked student. On creation, clsfilldiv fills the course spinner from the server. Each spinner
 * selection starts getstudents, which refills the shared orders list and binds it to mAdapter.
 * Checkbox state lives in the clsprofile1 objects of orders: row checkboxes and the select-all
 * button write it, and notify later walks orders on a background thread, posting one request per
 * checked student. Every request sends the orgid read from SharedPreferences in onCreate.
 */
package com.velsarel.parentlogin.single;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendNoti extends AppCompatActivity {
    /**
     * Student rows shared by the whole screen: getstudents fills it, mAdapter displays it,
     * checkbox listeners and select-all set each entry's checked flag, and notify reads those
     * flags.
     */
    private final	ArrayList<clsprofile1> orders 			= new ArrayList();
    private Spinner cbodiv;
    String orgid;
    ListView lv;
    String username,password;
    Button send,selectall;
    EditText title,message;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_noti);
        // Falls back to an empty orgid when none has been saved; requests still go out with that
        // empty value.
        SharedPreferences callingValue = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgid = callingValue.getString("orgid","");
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        // Back navigation starts AdminActivity explicitly and finishes this screen instead of
        // relying on the back stack.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {@Override public void onClick(View v){Intent in = new Intent(SendNoti.this, AdminActivity.class);startActivity(in);finish();}});
        cbodiv=(Spinner)findViewById(R.id.divcbo);
        // Started before the list and listener are wired; it only touches cbodiv from
        // onPostExecute, which runs on the main thread after onCreate has returned.
        new clsfilldiv().execute();
        lv=(ListView)findViewById(R.id.listView);
        cbodiv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));
                // Every selection, including the leading " Select A Course" entry, reloads the
                // list; the text is passed as a parameter, but getstudents reads the spinner
                // itself.
                new getstudents().execute(cbodiv.getSelectedItem().toString());
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        title=(EditText)findViewById(R.id.input_title);
        message=(EditText)findViewById(R.id.input_msg);
        selectall=(Button)findViewById(R.id.btnSelectall);
        selectall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles on the button's label: if it currently reads select_all, every row is
                // checked and the label flips to Deselect; otherwise every row is unchecked and
                // the label returns to select_all.
                boolean sel=false;
                if(selectall.getText().toString().contains(getString(R.string.select_all))){
                    selectall.setText(R.string.Deselect);
                    sel=true;
                }else {
                    selectall.setText(R.string.select_all);
                    sel=false;
                }
                // The model is updated first so rows scrolled into view later get the right state
                // from getView.
                for(int i=0;i<orders.size();i++){
                    clsprofile1 o = orders.get(i);
                    o.setChecked(sel);
                }
                // Only rows currently attached to the ListView exist as children, so this loop
                // reaches just the visible checkboxes; their listeners write the same value back
                // into orders.
                for (int i=0; i<lv.getChildCount();i++){
                    CheckBox checkbox = (CheckBox)(((ViewGroup)lv.getChildAt(i)).findViewById(R.id.chk1));
                    checkbox.setChecked(sel);
                }

            }
        });
        send = (Button)findViewById(R.id.btnsend);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty; recipients are not checked here, and notify
                // reports when none are ticked.
                if(title.length()==0 || message.length()==0){
                    Toast.makeText(getApplicationContext(), "Fullfill the each Field", Toast.LENGTH_SHORT).show();
                }else {
                    Log.e("here",title.getText().toString());
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SendNoti.this);
                    alertDialogBuilder.setMessage(R.string.are_you_sure_sms);
                    // Sending only begins after the user confirms; the negative button does
                    // nothing beyond closing the dialog.
                    alertDialogBuilder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    new notify().execute();
                                }
                            });

                    alertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });


    }
    /**
     * Loads the students of the selected course and replaces the contents of orders; a progress
     * dialog covers the request from onPreExecute until onPostExecute dismisses it.
     */
    public class getstudents extends AsyncTask<String,String,String> {
        String Json;
        ProgressDialog pg;
        @Override
        protected void onPreExecute() {
            pg=new ProgressDialog(SendNoti.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            readfromserver rd = new readfromserver();
            List<NameValuePair> val = new ArrayList<NameValuePair>();
            val.add(new BasicNameValuePair("orgid", orgid));
            // The course parameter is left out when the spinner has no selection, so the request
            // then carries only orgid.
            if(cbodiv.getSelectedItem()!=null){
                val.add(new BasicNameValuePair("cource", cbodiv.getSelectedItem().toString()));
            }

            Json = rd.makeServiceCall("https://school-portal.example/android/allstudent2.php",2, val);
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            // A null reply leaves orders and the current adapter as they were and only logs.
            if (Json != null) {
                try {
                    JSONArray jsonObj = new JSONArray(Json);
                    orders.clear();
                    for (int i = 0; i < jsonObj.length(); i++) {
                        JSONObject jo = jsonObj.getJSONObject(i);
                        orders.add(new clsprofile1(jo.getString("AdmissionNo"),jo.getString("Name"),jo.getString("GName"),jo.getString("Division"),jo.getString("Course"),jo.getString("UserName"),jo.getString("Password")));
                    }
                    // The new adapter wraps the same orders object, so changes written into orders
                    // by checkbox listeners are what this adapter shows.
                    mAdapter adapter = new mAdapter(SendNoti.this, orders);
                    lv.setAdapter(adapter);
                }
                catch (Exception e) {
                    // Any parse failure, including a key missing from an object partway through,
                    // empties the list and its view so no half-loaded set of students can be
                    // ticked.
                    e.printStackTrace();
                    orders.clear();
                    lv.setAdapter(new mAdapter(SendNoti.this, orders));
                    Toast.makeText(getApplicationContext(), "Could not load students", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }
    }
    /**
     * Binds the student list to rows of the studentview layout, reusing recycled row views through
     * ViewHolder; ticking a row's checkbox records the choice in orders at that row's position.
     */
    public class mAdapter extends BaseAdapter {
        private LayoutInflater inflater=null;
        private	ArrayList<clsprofile1> myobjs	= new ArrayList<clsprofile1>();
        clsprofile1 tempValues=null;
        public mAdapter(Activity activity, ArrayList<clsprofile1> report) {
            // Keeps the caller's list itself; SendNoti passes orders, which the checkbox listener
            // also indexes, so both see the same entries.
            myobjs = report;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public int getCount() {
            return myobjs.size();
        }

        public clsprofile1 getItem(int position) {
            return myobjs.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;

            View vi=convertView;

            // A new row is inflated and its views are looked up once; recycled rows reuse the
            // holder stored in the view's tag.
            if(convertView==null){
                vi = inflater.inflate(R.layout.studentview, null);
                holder=new ViewHolder();
                holder.adno = (TextView) vi.findViewById(R.id.txtad);
                holder.name = (TextView) vi.findViewById(R.id.txtname);
                holder.cource = (TextView) vi.findViewById(R.id.txtcource);
                holder.div = (TextView) vi.findViewById(R.id.txtdiv);
                holder.Gname = (TextView) vi.findViewById(R.id.txtGname);
                holder.usernme=(TextView)vi.findViewById(R.id.usrnme);
                holder.password=(TextView)vi.findViewById(R.id.pwd);
                holder.chk1 = (CheckBox) vi.findViewById(R.id.chk1);
                holder.chk1.setChecked(false);
                // Registered once per inflated row, so it finds the current position through the
                // checkbox tag rather than the position the row was first created for.
                holder.chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int getPosition = (Integer) buttonView.getTag();  // Here we get the position that we have set for the checkbox using setTag.
                        clsprofile1 c = orders.get(getPosition);
                        c.setChecked(isChecked);
                        // Username and password are copied from the row's own text views, which
                        // getView filled from the same entry.
                        c.setUsername(holder.usernme.getText().toString());
                        c.setPassword(holder.password.getText().toString());
                        orders.set(getPosition, c);
                    }
                });
                vi.setTag(holder);
            }else
                holder=(ViewHolder)vi.getTag();
            if(myobjs.size()<=0) {
                holder.usernme.setText(R.string.no_data);
            }else {
                tempValues=null;
                tempValues = (clsprofile1) myobjs.get(position);
                holder.usernme.setText(tempValues.getUsername());
                holder.cource.setText(tempValues.getCousce());
                holder.div.setText(tempValues.getDiv());
                holder.name.setText(tempValues.getName());
                holder.Gname.setText(tempValues.getGname());
                holder.password.setText(tempValues.getPassword());
                holder.adno.setText(tempValues.getAdno());
                // The tag is set before setChecked because setChecked may fire the listener, which
                // reads the tag. On a recycled row still tagged 4 and now showing position 9, the
                // reverse order would write row 9's state and credentials into entry 4.
                holder.chk1.setTag(position);
                holder.chk1.setChecked(orders.get(position).isChecked());

            }
            return vi;
        }
        public class ViewHolder {
            public String secid;
            public TextView adno;
            public TextView name;
            public TextView cource;
            public TextView div;
            public TextView Gname;
            public TextView usernme;
            public TextView password;
            public CheckBox chk1;
        }

    }

    /**
     * Sends the title and message to every checked student, one request each, and counts the
     * replies. The loop runs in doInBackground, so the progress dialog stays up until every
     * request has returned.
     */
    public class notify extends AsyncTask < String, String, String > {
        String Json;
        int sent = 0, failed = 0;
        ProgressDialog pg;
        @Override
        protected void onPreExecute() {
            pg=new ProgressDialog(SendNoti.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {

            for (int i=0;i<orders.size();i++){
                clsprofile1 o = orders.get(i);
                if (o.isChecked()) {
                    // The activity-level username and password fields are overwritten for each
                    // recipient and keep the last one's values afterwards.
                    username=o.getUsername();
                    password=o.getPassword();
                    readfromserver rd = new readfromserver();
                    List < NameValuePair > val = new ArrayList < NameValuePair > ();
                    val.add(new BasicNameValuePair("orgid", orgid));
                    val.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
                    val.add(new BasicNameValuePair("title", title.getText().toString()));
                    val.add(new BasicNameValuePair("message", message.getText().toString()));
                    val.add(new BasicNameValuePair("username", username));
                    val.add(new BasicNameValuePair("password", password));
                    Json = rd.makeServiceCall("https://notify-service.example/gcm/sendnotification.php", 2, val);
                    // A missing reply, or one containing "success":0, counts as a failure; any
                    // other text counts as sent.
                    if (Json == null || Json.contains("\"success\":0")) failed++; else sent++;
                    val.clear();
                }

            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            // Example: with three rows ticked and one failure, the toast reads "Notification
            // failed for 1 of 3"; with nothing ticked, no request is made and both counters stay
            // 0.
            if (sent + failed == 0) {
                Toast.makeText(getApplicationContext(), "No student selected", Toast.LENGTH_SHORT).show();
            } else if (failed > 0) {
                Toast.makeText(getApplicationContext(), "Notification failed for " + failed + " of " + (sent + failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Notification sends successfully", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Fetches the course names for the spinner and puts two fixed entries before them.
     */
    public class clsfilldiv extends AsyncTask<String, String, String> {
        String Json;
        ProgressDialog pg;
        @Override
        protected String doInBackground(String... params) {
            readfromserver rd = new readfromserver();
            List<NameValuePair> val = new ArrayList<NameValuePair>();
            val.add(new BasicNameValuePair("orgid", orgid));
            // Student and section ids are read from Global as they stand when the request runs.
            val.add(new BasicNameValuePair("stdid", Global.sutdentid));
            val.add(new BasicNameValuePair("secid", Global.sectid));
            Json = rd.makeServiceCall("http://school-portal.example/android/distinctcource.php", 2, val);
            return null;
        }
        @Override
        protected void onPreExecute() {
            pg=new ProgressDialog(SendNoti.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        protected void onPostExecute(String result) {
            pg.dismiss();
            if (Json != null) {
                try {
                    JSONArray jsonObj = new JSONArray(Json);
                    List<String> spinnerArray = new ArrayList<String>();
                    // The fixed entries come first, so a reply with two subjects gives four
                    // spinner items, with the placeholder at position 0 and All at 1.
                    spinnerArray.add(" Select A Course");
                    spinnerArray.add("All");
                    for (int i=0; i<jsonObj.length();i++){
                        spinnerArray.add(jsonObj.getJSONObject(i).getString("subject"));
                    }
                    ArrayAdapter<String> adapter =
                            new ArrayAdapter<String>(SendNoti.this, R.layout.spinner_item, spinnerArray);
                    adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    // Installing the adapter can make the spinner report its initial selection,
                    // which fires the listener set in onCreate and loads students for the
                    // placeholder entry.
                    cbodiv.setAdapter(adapter);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Could not load courses", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
            super.onPostExecute(result);
        }
    }
}
