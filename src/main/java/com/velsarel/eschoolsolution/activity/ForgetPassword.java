/*
 * Password-recovery screen: the user types a mobile number and picks a date of birth, and the
 * button posts both, with the stored organisation id, to the server's mypassword.php endpoint
 * through a background Fetch task. The JSON array that comes back is turned into frgtpswd_model
 * rows in the shared student list, which ListAdapter shows as cards with name, username and
 * password. Each card's button returns to LoginActivity, passing that card's username and password
 * as extras when the password is not empty. The theme number and server address come from the
 * SchoolDetails preferences read in onCreate.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.frgtpswd_model;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the picker's OnDateSetListener so the dialog opened from the dob field calls back
 * onDateSet on this activity, which writes the chosen date into dob.
 */
public class ForgetPassword extends AppCompatActivity implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener{
    private MaterialEditText mobile, dob;
    Intent intent;
    private String orgId, password, serverName, user;
    private ListView listpas;
    /**
     * Only Fetch.onPostExecute fills this list; it is cleared on each button press and again
     * before each parse, so a new search never mixes in rows from the last one.
     */
    private final ArrayList<frgtpswd_model> student = new ArrayList<frgtpswd_model>();
    /**
     * One slot for whichever dialog is current; the progress dialog from onPreExecute must still
     * be held here when onPostExecute dismisses it.
     */
    private SweetAlertDialog spDialog;
    Context context;
    private  Calendar cal;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        SharedPreferences pref=getSharedPreferences("SchoolDetails", 0);
        // The stored Color value must parse as an integer; Integer.parseInt throws
        // NumberFormatException on an empty or non-numeric string.
        int selectedTheme = Integer.parseInt(pref.getString("Color", ""));

        CommonFunctionCalls.setThemeApp(ForgetPassword.this, selectedTheme);

        setContentView(R.layout.activity_forget_password);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        cal = Calendar.getInstance();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.arrow_left);
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow does the same as onBackPressed: it opens LoginActivity
                // explicitly and finishes this screen.
                startActivity(new Intent(ForgetPassword.this,
                        LoginActivity.class));
                finish();
            }
        });

        serverName = pref.getString("servername", "");
        orgId = pref.getString("orgid", "");

        mobile = findViewById(R.id.mobile);
        listpas = findViewById(R.id.listpswd);

        Button gibutton = findViewById(R.id.getbutton);

        dob =  findViewById(R.id.dob);

        // Picks the button colour from the theme number; 5 and any number without a case, such as
        // 12, fall to the default themepack5.
        switch (selectedTheme) {
            case 1:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            case 3:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 6:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            default:
                gibutton.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
        }

        gibutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                student.clear();
                // length() counts the characters typed, so only an empty field is rejected; the
                // number's format is not checked and no request is sent.
                if ((mobile.length() < 1)||(dob.length() < 1)) {

                    spDialog = new SweetAlertDialog(ForgetPassword.this, SweetAlertDialog.ERROR_TYPE);
                    spDialog.setTitleText("Incomplete Fields");
                    spDialog.setContentText("Enter the valid details");
                    spDialog.setCancelable(false);
                    spDialog.show();
                } else {


                    // A fresh Fetch is built on every click because an AsyncTask instance can be
                    // executed only once.
                    new Fetch().execute();

                }

            }

        });
        // With TYPE_NULL and no focus, no keyboard can edit dob; its text comes only from
        // onDateSet after the click below opens the picker.
        dob.setInputType(InputType.TYPE_NULL);
        dob.setFocusable(false);

        dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker opens on today's date with the year list first, since a birth year is
                // usually far from the current one.
                cal = Calendar.getInstance();
                com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(ForgetPassword.this,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.showYearPickerFirst(true);
                datePickerDialog.setAccentColor(Color.parseColor("#9C27B0"));
                datePickerDialog.show(getSupportFragmentManager(),"Datepickerdialog");
            }
        });


    }


    class Fetch extends AsyncTask<String, String, String> {

        /**
         * The response is kept in this field for onPostExecute; doInBackground returns null, so
         * the result argument is never used.
         */
        String json;
        String n;
        String u;
        String p;

        @Override
        protected String doInBackground(String... arg0) {

            ReadFromServer rfs = new ReadFromServer();


            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>();

            nameValuePairs1.add(new BasicNameValuePair("orgid", orgId));
            nameValuePairs1.add(new BasicNameValuePair("mobile", mobile.getText().toString()));
            // The dob text is sent as shown, in the day/Mon/year form onDateSet writes, for
            // example 05/Mar/2001.
            nameValuePairs1.add(new BasicNameValuePair("dob", dob.getText().toString()));
            String url = serverName + "/android/mypassword.php";
            json = rfs.makeServiceCall(url, 2, nameValuePairs1);


            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(ForgetPassword.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("Fetching Data from server");
            spDialog.setCancelable(false);
            spDialog.show();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {

            // The progress dialog is dismissed first, because any error dialog below replaces the
            // reference in spDialog.
            spDialog.dismiss();

            student.clear();
            // A null json means the service call gave no body, which leads to the "Didn't receive
            // any data" dialog.
            if (json != null) {


                try {

                    // The body must be a JSON array; an object or plain text throws JSONException
                    // and shows the "not valid" dialog, while an empty array "[]" gives an empty
                    // list with no message.
                    JSONArray jsonarray = new JSONArray(json);


                    for (int i = 0; i < jsonarray.length(); i++) {

                        JSONObject jsonobject = jsonarray.getJSONObject(i);


                        // getString throws if name, username or password is missing from any
                        // element, which jumps to the catch before the adapter is replaced.
                        n = jsonobject.getString("name");
                        u = jsonobject.getString("username");
                        p = jsonobject.getString("password");

                        student.add(new frgtpswd_model(n, u, p));

                    }

                    // A new adapter is set on each successful fetch, backed directly by the
                    // student list.
                    ListAdapter adapter = new ListAdapter(ForgetPassword.this, student);
                    listpas.setAdapter(adapter);

                } catch (JSONException e) {


                    spDialog = new SweetAlertDialog(ForgetPassword.this, SweetAlertDialog.ERROR_TYPE);


                    spDialog.setContentText("Entered details is not vaild");
                    spDialog.setTitleText("data is not vaild");
                    spDialog.setCancelable(false);
                    spDialog.show();


                    e.printStackTrace();
                }

            } else {


                spDialog = new SweetAlertDialog(ForgetPassword.this, SweetAlertDialog.ERROR_TYPE);
                spDialog.setTitleText("Didn't receive any data from server!");
                spDialog.setCancelable(false);
                spDialog.show();


                Log.e("JSON Data", "Didn't receive any data from server!");
            }

            super.onPostExecute(result);
        }

    }


    @Override
    public void onBackPressed() {
        // Back always goes to LoginActivity and finishes, rather than returning to whatever screen
        // opened this one.
        intent = new Intent(ForgetPassword.this,
                LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Shows one getpasswordcard per frgtpswd_model, with name in a TextView and username and
     * password in EditTexts.
     */
    private class ListAdapter extends ArrayAdapter<frgtpswd_model> {

        ListAdapter(Context context, ArrayList<frgtpswd_model> arraylist) {
            super(context, R.layout.getpasswordcard, arraylist);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            frgtpswd_model student = getItem(position);

            final ViewHolder holder;

            // A view is inflated only when no recycled view is offered; its holder is stored in
            // the tag and its click listener is attached once, at inflation.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.getpasswordcard, parent, false);

                holder.name = convertView.findViewById(R.id.stdname);
                holder.username =  convertView.findViewById(R.id.usrnme1);
                holder.password =  convertView.findViewById(R.id.paswrd1);
                holder.login = convertView.findViewById(R.id.gotologin);

                convertView.setTag(holder);


                password = holder.password.getText().toString();
                user = holder.username.getText().toString();

                // The listener holds the holder's own EditTexts and reads them at click time, so a
                // recycled card reports the row currently bound to it.
                holder.login.setOnClickListener(onStateChangedListener(holder.password,
                        holder.username));
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Binding runs on every call, for new and recycled views, so each card always shows
            // the item at its position.
            holder.name.setText(student.name);
            holder.username.setText(student.username);

            holder.password.setText(student.password);




            return convertView;
        }

        private View.OnClickListener onStateChangedListener(
                final EditText password, final EditText username) {
            return new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An empty password field opens LoginActivity with no extras; otherwise the
                    // card's password and username are passed as extras.
                    if (!password.getText().toString().equals("")){
                        Log.e(user, ForgetPassword.this.password);
                        intent = new Intent(ForgetPassword.this,LoginActivity.class );
                        intent.putExtra("password", password.getText().toString());
                        intent.putExtra("username", username.getText().toString());
                    }
                    else{
                        intent = new Intent(ForgetPassword.this,LoginActivity.class );

                    }

                    // Both branches start LoginActivity and finish this screen.
                    startActivity(intent);
                    finish();
                    notifyDataSetChanged();
                }
            };
        }

        class ViewHolder {
            TextView name;
            EditText username, password;
            Button login;
        }

    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based, as in Calendar (0 is January). Padding to two digits
        // makes it match the switch keys: month 2, day 5, year 2001 becomes "02" then "Mar", and
        // "05", giving "05/Mar/2001". Month 10 is already two digits and maps to "Nov".
        String mnth = String.valueOf(month), day = String.valueOf(dayOfMonth);

        if(month < 10)
            mnth = "0"+month;

        if(dayOfMonth < 10)
            day = "0"+dayOfMonth;

        switch(mnth){

            case "00":
                mnth = "Jan";
                break;
            case "01":
                mnth = "Feb";
                break;
            case "02":
                mnth = "Mar";
                break;
            case "03":
                mnth = "Apr";
                break;
            case "04":
                mnth = "May";
                break;
            case "05":
                mnth = "Jun";
                break;
            case "06":
                mnth = "Jul";
                break;
            case "07":
                mnth = "Aug";
                break;
            case "08":
                mnth = "Sep";
                break;
            case "09":
                mnth = "Oct";
                break;
            case "10":
                mnth = "Nov";
                break;
            case "11":
                mnth = "Dec";
                break;
            // The picker only supplies months 0 to 11, each of which has a case; if this branch
            // ran, mnth would keep its numeric text.
            default:
                Log.e("grade", "Invalid grade");
                break;
        }

        // The day/Mon/year text written here is exactly what Fetch posts as dob.
        dob.setText(day+"/"+mnth+"/"+year);

    }
}
