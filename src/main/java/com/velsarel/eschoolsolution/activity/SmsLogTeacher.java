/*
 * Lets a teacher choose a from and to date, checks that range, and lists the log entries the
 * school server returns for it. onCreate reads the organization, server and teacher id from shared
 * preferences. It fills both date fields with a default range and wires up the two pickers and the
 * view button. Both picker icons share one onDateSet callback, and the datefrm flag set just
 * before each dialog opens decides which field it writes. A valid range clears the four shared
 * lists and runs GetDetails, which fills them in the background and then hands them to logAdapter.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.logAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsLogTeacher extends TeacherDrawer implements DatePickerDialog.OnDateSetListener {
    private Context context;
    private ListView listView;
    private TextView text1,text2;
    private String orgid,servername,teacherId;
    /**
     * GetDetails fills these four lists one entry per server record, and logAdapter receives all
     * four together.
     */
    private final ArrayList<String> details = new ArrayList<>();
    private final ArrayList<String> date = new ArrayList<>();
    private final ArrayList<String> download = new ArrayList<>();
    private final ArrayList<String> time1 = new ArrayList<>();
    /**
     * Chooses the field onDateSet writes: false for text1, the from date, and true for text2, the
     * to date; each picker icon sets it just before opening its dialog.
     */
    private boolean datefrm = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored theme number must parse as an int; a non-numeric value makes parseInt throw
        // NumberFormatException before the layout is set.
        int themcolor = Integer.parseInt(sharedPreferences.getString("Color",""));
        teachertheme(themcolor);
        context = this;
        setContentView(R.layout.activity_sms_log);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // The toolbar arrow opens MainActivity and finishes this screen, as onBackPressed also
        // does.
        toolbar.setNavigationOnClickListener(view -> {
            Intent intent = new Intent(SmsLogTeacher.this, MainActivity.class);
            finish();
            startActivity(intent);
        });


        SharedPreferences sh = getSharedPreferences("userdetails", MODE_PRIVATE);

        Log.e("here",sh.getString("unicode", ""));
        Log.e("helo","u6 here");

        SharedPreferences userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);

        orgid = sharedPreferences.getString("orgid","");
        servername = sharedPreferences.getString("servername","");
        // The id stored under StudId is sent to the server as the teacherid parameter.
        teacherId = userDetails.getString("StudId","");

        listView = findViewById(R.id.liststaff);
        Button view = findViewById(R.id.view);
        ImageView image1 = findViewById(R.id.view1);
        ImageView image2 = findViewById(R.id.view2);

        text1 = findViewById(R.id.text1);
        text2 = findViewById(R.id.text2);
        int theme = Integer.parseInt(sharedPreferences.getString("Color",""));
        // Theme values 1 to 11 pick the matching themepack colour for the view button; any other
        // value falls back to themepack5.
        switch (theme) {
            case 1:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            case 3:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 5:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
            case 6:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            default:
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
        }

        // Both date fields hold day-month-year joined by dashes, the order the view button's split
        // relies on: index 0 is the day, 1 the month and 2 the year.
        DateFormat dateFormat=new SimpleDateFormat("dd-MM-yyyy");
        Date today=new Date();
        String currentdate=dateFormat.format(today);

        String[] separated = currentdate.split("-");
        String month = separated[1]; // this will contain month
        String year = separated[2];

        // Range defaults to the first of the current month up to today
        String selectFrom = "01"+"-"+month+"-"+year;

        text1.setText(selectFrom);
        text2.setText(currentdate);

        // Opens the picker at today's date to set the from field.
        image1.setOnClickListener(v -> {
            datefrm=false;
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    SmsLogTeacher.this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");
        });

        // Opens the picker at today's date to set the to field.
        image2.setOnClickListener(v -> {
            datefrm=true;
            Calendar now = Calendar.getInstance();
            DatePickerDialog dpd = DatePickerDialog.newInstance(
                    SmsLogTeacher.this, now.get(Calendar.YEAR), // Initial year selection
                    now.get(Calendar.MONTH), // Initial month selection
                    now.get(Calendar.DAY_OF_MONTH) // Inital day selection
            );
            dpd.showYearPickerFirst(true);
            dpd.show(getSupportFragmentManager(), "Datepickerdialog");

        });

        // Parses both fields back into numbers so the comparison works on values, not text;
        // unpadded picker output such as 5-3 parses the same as 05-03.
        view.setOnClickListener(v -> {
            String mg1 = (String) text1.getText();
            String mg2 = (String) text2.getText();

            String[] separated1 = mg1.split("-");
            String[] separated2 = mg2.split("-");

            int mg1year = Integer.parseInt(separated1[2]);
            int mg2year = Integer.parseInt(separated2[2]);

            int mg1month = Integer.parseInt(separated1[1]);
            int mg2month = Integer.parseInt(separated2[1]);

            int mg1day = Integer.parseInt(separated1[0]);
            int mg2day = Integer.parseInt(separated2[0]);

            // Compares year, then month, then day, so equal dates count as a valid range. For
            // example, with equal years, a from month of 3 and a to month of 2 fails the month
            // test and the day is never checked, so the range is rejected.
            if (mg1year < mg2year || (mg1year == mg2year && (mg1month < mg2month
                    || (mg1month == mg2month && mg1day <= mg2day))))
            {
                // With no connection the lists and the list view are left as they were, and only
                // the network error is shown.
                if (CommonFunctionCalls.isInternet(context))
                {
                    // Clearing first stops a new fetch from appending to the previous result. The
                    // list view lets go of the lists first, as the task fills them in the background.
                    listView.setAdapter(null);
                    details.clear();
                    date.clear();
                    time1.clear();
                    download.clear();
                    new GetDetails().execute();

                } else
                {
                    CommonFunctionCalls.networkError(context);
                }
            }
            else
            {
                // An out-of-order range empties the lists, and the list view with them.
                listView.setAdapter(null);
                details.clear();
                date.clear();
                time1.clear();
                download.clear();
                invalid();
            }
        });

    }

    /**
     * Opens MainActivity and finishes this screen, like the toolbar arrow, before the default back
     * handling runs.
     */
    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent(SmsLogTeacher.this, MainActivity.class);
        finish();
        startActivity(intent);
        super.onBackPressed();

    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

        // The picker's month is zero-based as in Calendar, hence the +1. Parts are not
        // zero-padded, so day 5 with month index 2 becomes 5-3 followed by the year.
        String dates = day+"-"+(month+1)+"-"+year;
        if(datefrm)
            text2.setText(dates);
        else
            text1.setText(dates);
    }

    /**
     * Runs one fetch for the dates shown in text1 and text2 and fills the activity's shared lists
     * rather than lists of its own; its result string is always null.
     */
    private class GetDetails extends AsyncTask<String, String, String>
    {
        String json;
        SweetAlertDialog pDialog;
        @Override
        protected String doInBackground(String... arg0) {

            // The query carries the organization id, both date field texts as displayed and the
            // teacher id.
            json = new ReadFromServer().makeServiceCall(servername+"/parentlogin/AdministrativeTools2/Androidlogfileview.php?orgid="+orgid+"&from="+text1.getText().toString()+"&to="+text2.getText().toString()+"&teacherid="+teacherId,2);
            Log.e("jjjjjjjjjjjjjj", String.valueOf(json));
            if(json!=null)
            {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for(int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        details.add(jsonObject.getString("teachername"));
                        download.add(jsonObject.getString("filename"));
                        String dateTime = jsonObject.getString("date");
                        // Each date value must contain a space separating the date from the time;
                        // without one, separated[1] throws ArrayIndexOutOfBoundsException, which
                        // the JSONException handler does not catch.
                        String[] separated = dateTime.split(" ");
                        date.add(separated[0]);
                        time1.add(separated[1]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // A null response shows this dialog through runOnUiThread. The lists stay empty,
                // so onPostExecute also shows its empty-result dialog.
                runOnUiThread(() -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SmsLogTeacher.this);
                    builder.setTitle("No Data Found!");
                    builder.setPositiveButton("Ok",((dialog1, id) ->
                            dialog1.dismiss()));
                    AlertDialog dialog2 = builder.create();
                    dialog2.show();
                });
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            pDialog = new SweetAlertDialog(SmsLogTeacher.this, SweetAlertDialog.PROGRESS_TYPE);
            pDialog.setTitle(R.string.loading);
            pDialog.setContentText("Loading");
            // Cancelable, so the user can dismiss the progress dialog while the request keeps
            // running.
            pDialog.setCancelable(true);
            pDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // A screen left meanwhile (its dialog cancelled, then back) has no window to show on.
            if (isDestroyed()) return;
            pDialog.cancel();
            // An empty result hides the list and shows the sample image dialog instead.
            if (details.isEmpty()) {
                listView.setVisibility(View.INVISIBLE);
                LayoutInflater layoutInflater = LayoutInflater.from(SmsLogTeacher.this);
                View promptView = layoutInflater.inflate(R.layout.sample, null);
                ImageView file = promptView.findViewById(R.id.dialog_imageview);
                Glide.with(SmsLogTeacher.this).load(R.drawable.samp).into(file);
                AlertDialog.Builder builder = new AlertDialog.Builder(SmsLogTeacher.this);
                builder.setPositiveButton("Ok", null);
                builder.setView(promptView);
                builder.show();
            }

            else {
                listView.setVisibility(View.VISIBLE);
                // The adapter is given the lists themselves, so they stay untouched until the next
                // click detaches it and clears them.
                logAdapter adapter = new logAdapter(SmsLogTeacher.this,details,date,time1,download);
                listView.setAdapter(adapter);
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Called when the from date falls after the to date; the caller has already cleared the lists
     * and the list view.
     */
    private void invalid()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SmsLogTeacher.this);
        builder.setMessage("From date less than To date. Enter valid date combination!");
        builder.setTitle("Invalid Date Combination!");
        builder.setPositiveButton("Ok",((dialog1, id) ->
                dialog1.dismiss()));
        AlertDialog dialog2 = builder.create();
        dialog2.show();
    }
}
