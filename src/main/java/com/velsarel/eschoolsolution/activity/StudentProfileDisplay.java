/*
 * Shows one student's profile. It reads the username, password and name passed in the launching
 * Intent and posts orgid, username and password to the server from the Displayprfl task. The task
 * parses the returned JSON object into label/value rows. onPostExecute then loads the student
 * photo with Glide from a path built with the section and student IDs in that response, and binds
 * the rows to the list through MySpinnerAdapter1. The IDs and the orders list are written in
 * doInBackground and read in onPostExecute, so the photo path and list content depend on the parse
 * having succeeded.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.MySpinnerAdapter1;
import com.velsarel.eschoolsolution.model_class.clsprofile;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class StudentProfileDisplay extends AppCompatActivity {

    Context context;
    private Activity activity;
    Intent intent;
    private ImageView view;
    private String orgId;
    private String servername;
    private String selectedsectionid;
    private String selectedstudentid;
    private ListView listView;
    private ProgressBar progressBar;
    /**
     * Label/value rows in display order, filled in the background task and shown in onPostExecute.
     */
    private final ArrayList<clsprofile> orders=new ArrayList<clsprofile>();
    private String selecteduser,selectedpass,studentname;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_profile_display);

        progressBar=findViewById(R.id.progressBar);
        context=this;
        // The spinner stays visible until the photo request completes or onPostExecute binds the
        // list.
        progressBar.setVisibility(View.VISIBLE);
        view = findViewById(R.id.profileimageView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.prfltoolbar1);
        TextView name =findViewById(R.id.studentname);
        listView = findViewById(R.id.profile);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // The arrow goes through onBackPressed, so it behaves like the system back action.
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        /*receiving values*/
        Bundle extras = getIntent().getExtras();
        // Without extras the three fields stay null, and the name view is set to null text.
        if (extras != null) {
            selecteduser = extras.getString("selecteduser");
            selectedpass = extras.getString("selectedpass");
            studentname = extras.getString("studentname");
        }

        activity = this;
        // The name from the Intent appears at once, before the server replies.
        name.setText(studentname);

        SharedPreferences pref1= this.getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        orgId = pref1.getString("orgid", "");

        servername = pref1.getString("servername","");
        new Displayprfl().execute();

    }

    private class Displayprfl extends AsyncTask<String, String, String> {

        String json;

        @Override
        protected String doInBackground(String... strings) {
            try {

            ReadFromServer rfs = new ReadFromServer();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            String s = selecteduser;
            String s1 = selectedpass;

            params.add(new BasicNameValuePair("orgid", orgId));

            params.add(new BasicNameValuePair("username", s));
            params.add(new BasicNameValuePair("password", s1));
            Random random = new Random();
            // r is between 1 and 999 and is appended as a query parameter, so repeated requests
            // usually use different URLs.
            int r = random.nextInt(999) + 1;
            json = rfs.makeServiceCall(servername+"/androidlogin.php?r="+r, 2, params);

            Log.e("responce", json);
            // A null response skips parsing, leaving orders empty and both IDs null for
            // onPostExecute.
            if (json != null) {


                // Every key read below must exist. A missing key makes getString throw
                // JSONException, which is caught below before orders is rebuilt.
                JSONObject jsonObj = new JSONObject(json);
                selectedsectionid=jsonObj.getString("SectionId");
                selectedstudentid=jsonObj.getString("studID");
                String admissionNo = jsonObj.getString("AdmissionNo");
                String classNo = jsonObj.getString("ClassNo");
                String course = jsonObj.getString("Course");
                String division = jsonObj.getString("Division");
                String gname = jsonObj.getString("GName");
                String gmobaile = jsonObj.getString("GMobileno");
                String gphone = jsonObj.getString("GPhone");
                String dob = jsonObj.getString("DOB");
                String bloodgroup = jsonObj.getString("BloodGroup");
                String fathername = jsonObj.getString("FatherName");
                String mothername = jsonObj.getString("MotherName");
                String address = jsonObj.getString("Address");
                String sname = jsonObj.getString("name");
                // Cleared first so a repeated run does not duplicate rows.
                orders.clear();
                orders.add(new clsprofile("Students's Name", sname));
                orders.add(new clsprofile("Admission No", admissionNo));
                orders.add(new clsprofile("Class No", classNo));
                orders.add(new clsprofile("Course", course));
                orders.add(new clsprofile("Division", division));
                orders.add(new clsprofile("Guardian's Name", gname));
                orders.add(new clsprofile("Guardian's Mobile No", gmobaile));
                orders.add(new clsprofile("Guardian's Phone Number", gphone));
                orders.add(new clsprofile("DOB", dob));
                orders.add(new clsprofile("Blood Group", bloodgroup));
                orders.add(new clsprofile("Father Name", fathername));
                orders.add(new clsprofile("Mother Name", mothername));
                orders.add(new clsprofile("Address", address));

            }
            Toast.makeText(StudentProfileDisplay.this,"No Data Found !",Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;

        }

        @Override
        protected void onPostExecute(String s) {
            Random rand = new Random();
            // ramdomno falls between 100 and 200 and is appended as the image URL's query, for
            // example "?137". This usually changes Glide's cache key between visits, so a stored
            // photo is not reused.
            int ramdomno= rand.nextInt(101)+100;
            // The photo path is servername/parentlogin/OrgData/<orgId>/StudentPhoto/<section
            // id>/<student id>.jpg. When loading fails, the anonymous drawable is shown. Both
            // listener callbacks return false, so Glide still places the image or error drawable
            // into the view.
            Glide.with(StudentProfileDisplay.this).load(servername+"/parentlogin/OrgData/"+orgId+"/StudentPhoto/"+selectedsectionid+"/"+selectedstudentid+".jpg?"+ramdomno).error(R.drawable.anonymous).addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(view);

            // Hidden here as well, without waiting for the photo, so the list becomes usable
            // immediately.
            progressBar.setVisibility(View.GONE);
            // orders is empty when the request or the parse failed, giving an empty list.
            MySpinnerAdapter1 agency = new MySpinnerAdapter1(activity, orders);
            listView.setAdapter(agency);
            super.onPostExecute(s);
        }
    }
}
