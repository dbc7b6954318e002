/*
 * Implements a login screen for a school app that reads the organisation id and a header image URL
 * from the "SchoolDetails" preferences and pre-fills the username and password from the
 * "userdetails" preferences. When the button is pressed, the typed username is lowercased and
 * decides the path. The value "admin" fetches SMS settings through Volley and runs the admin login
 * task. Any other value runs the student login task. Each login task is an inner class that reads
 * the outer fields UserName, Password, orgid and tokn, so those fields must be set before the task
 * executes. On success, the saved credentials are rewritten and the matching screen is opened.
 */
package com.velsarel.parentlogin.single;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Suggestions for the username field; "admin" here matches the lowercase comparison in the
     * click handler.
     */
    private static final String[] USERNAMES = new String[] { "admin", "3"};
    private String url, UserName, Password, orgid;
    private AutoCompleteTextView t1;
    private EditText t2;
    String tokn;
    private GoogleApiClient client;
    private static RequestQueue smsQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Mode 0 is MODE_PRIVATE; orgid and url fall back to an empty string when nothing has been
        // stored.
        SharedPreferences SchoolDetails = getSharedPreferences("SchoolDetails", 0);
        orgid = SchoolDetails.getString("orgid", "");
        url = SchoolDetails.getString("URL", "");

        // Header view 0 of the navigation drawer holds the cover image, which Glide loads from the
        // stored URL.
        ImageView cover = (ImageView) ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(this)
                .load(url)
                .into(cover);
        Button b1 = (Button) findViewById(R.id.button1);
        t1 = (AutoCompleteTextView) findViewById(R.id.editText1);
        t2 = (EditText) findViewById(R.id.editText2);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_dropdown_item_1line, USERNAMES);
        t1.setAdapter(adapter);
        SharedPreferences userDetails = getSharedPreferences("userdetails", 0);
        String Uname = userDetails.getString("Username", "");
        // The stored push token, sent later as "gcmkey" by updatenotify after a student login.
        tokn = getSharedPreferences("tokn", 0).getString("tokn", "");

        t1.setText(Uname);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The password is pre-filled with the value saved by the last successful login.
        t2.setText(userDetails.getString("pass", ""));
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the username is lowercased, for both the comparison and the request, so
                // typing "Admin" still takes the admin path; the password is sent exactly as
                // typed.
                UserName = t1.getText().toString().toLowerCase();
                Password = t2.getText().toString();
                // Both admin requests start independently, so there is no ordering between the SMS
                // settings arriving and the admin login finishing.
                if(UserName.equals("admin")){
                    new fetchsmsSetting().execute();
                    new clsadminlogin().execute();
                }else {
                    new clslogin().execute();
                }

            }
        });
    }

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
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three handled items; any other item defers to the superclass result.
        boolean f = true;
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent ii = new Intent(getApplicationContext(), settings.class);
            startActivity(ii);
            // Each handled item finishes this activity, so Back from the new screen does not
            // return to the login form.
            finish();
        } else if (id == R.id.action_home) {
            Intent ii = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(ii);
            finish();
        }else if (id == R.id.action_gallery) {
            Intent ii = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(ii);
            finish();
        }else
            f = super.onOptionsItemSelected(item);
        return f;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            // Most drawer entries finish this activity after starting the target; the
            // notifications entry does not, so Back returns here.
            Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeintent);
            finish();
            return true;
        } else if (id == R.id.nav_notifi) {
            Intent loginintent = new Intent(getApplicationContext(), LogActivity.class);
            startActivity(loginintent);
            return true;
        } else if (id == R.id.nav_aboutus) {
            Intent loginintent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(loginintent);
            finish();
            return true;
        }else if (id == R.id.nav_tools) {
            Intent loginintent = new Intent(getApplicationContext(), settings.class);
            startActivity(loginintent);
            finish();
            return true;
        }else if (id == R.id.nav_gallery) {
            Intent loginintent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(loginintent);
            finish();
            return true;
        }
        // Reached only for ids that match none of the branches above.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends the push token together with the current credentials and orgid to the backend; started
     * only after a successful student login.
     */
    public class updatenotify extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... l) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            readfromserver jsonParser = new readfromserver();
            nameValuePairs.add(new BasicNameValuePair("gcmkey", tokn));
            nameValuePairs.add(new BasicNameValuePair("userid", UserName));
            nameValuePairs.add(new BasicNameValuePair("password", Password));
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            Json = jsonParser.makeServiceCall("https://push-backend.example/gcm/updatekey.php", 2, nameValuePairs);
            return null;
        }

        String Json;
    }

    /**
     * Student login: posts orgid, username and password, and expects a JSON object that carries
     * "studID" and "SectionId".
     */
    public class clslogin extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... l) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            readfromserver jsonParser = new readfromserver();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("username", UserName));
            nameValuePairs.add(new BasicNameValuePair("password", Password));
            // Json stays null when nothing comes back, and onPostExecute checks for that before
            // parsing.
            Json = jsonParser.makeServiceCall("https://app-backend.example/androidlogin.php", 2, nameValuePairs);
            return null;
        }
        ProgressDialog pg;
        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog blocks input until onPostExecute dismisses it.
            pg = new ProgressDialog(LoginActivity.this);
            pg.setTitle("Please Wait");
            pg.setMessage("Checking");
            pg.setCancelable(false);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            if(Json!=null) {
                try {
                    JSONObject jsonObj = new JSONObject(Json);
                    // A missing key throws JSONException and is reported as a failed login, while
                    // an empty studID is treated as invalid credentials.
                    Results = jsonObj.getString("studID");
                    SharedPreferences userDetails = getSharedPreferences("userdetails", 0);
                    if (!Results.isEmpty()) {
                        // The credentials are saved only after success, so the next launch
                        // pre-fills a pair that the server accepted.
                        SharedPreferences.Editor edit = userDetails.edit();
                        edit.putString("Username", UserName);
                        edit.putString("pass", Password);
                        edit.apply();
                        // The student and section ids are kept in Global for later screens.
                        Global.sutdentid=Results;
                        Global.sectid=jsonObj.getString("SectionId");
                        Log.e("here",Results+","+jsonObj.getString("SectionId"));
                        // The token update starts here while UserName and Password still hold the
                        // credentials that succeeded.
                        updatenotify update = new updatenotify();
                        update.execute();
                        Intent inte = new Intent(LoginActivity.this, home.class);
                        finish();
                        startActivity(inte);
                    } else
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Login failed, please try again", Toast.LENGTH_LONG).show();
                }
            }else
                Log.e("JSON Data", "Didn't receive any data from server!");

            super.onPostExecute(result);
        }

        String Json;
        String Results;
    }
    /**
     * Admin login: the same request shape as clslogin but sent to the admin endpoint, and success
     * is judged by a non-empty "username" field. It sets no Global ids and sends no token update.
     */
    public class clsadminlogin extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... l) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            readfromserver jsonParser = new readfromserver();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("username", UserName));
            nameValuePairs.add(new BasicNameValuePair("password", Password));
            Json = jsonParser.makeServiceCall("https://app-backend.example/android/androidadminlogin.php", 2, nameValuePairs);
            return null;
        }
        ProgressDialog pg;
        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(LoginActivity.this);
            pg.setTitle("Please Wait");
            pg.setMessage("Checking");
            pg.setCancelable(false);
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            pg.dismiss();
            if(Json!=null) {
                try {
                    JSONObject jsonObj = new JSONObject(Json);
                    // As in the student task, a missing key ends in the failure toast and an empty
                    // value ends in the invalid-name toast.
                    Results = jsonObj.getString("username");
                    SharedPreferences userDetails = getSharedPreferences("userdetails", 0);
                    if (!Results.isEmpty()) {
                        SharedPreferences.Editor edit = userDetails.edit();
                        edit.putString("Username", UserName);
                        edit.putString("pass", Password);
                        edit.apply();

                        Intent inte = new Intent(LoginActivity.this, AdminActivity.class);
                        startActivity(inte);
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), "Invalid user name", Toast.LENGTH_LONG).show();
                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Login failed, please try again", Toast.LENGTH_LONG).show();
                }
            }else
                Log.e("JSON Data", "Didn't receive any data from server!");

            super.onPostExecute(result);
        }

        String Json;
        String Results;
    }
    /**
     * Not an AsyncTask: its own execute method queues a Volley request, and the response is
     * delivered on the main thread.
     */
    public class fetchsmsSetting {
        void execute() {
            String url = "https://app-backend.example/android/getsmssettings.php?";
            // The queue is created once with the application context and shared through the static
            // field by every instance.
            if (smsQueue == null) smsQueue = Volley.newRequestQueue(getApplicationContext());
            RequestQueue rq = smsQueue;
            // The request expects a JSON array and has one listener for success and one for
            // errors.
            CustomJsonRequestMain req = new CustomJsonRequestMain(url, null,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Each element overwrites the same Global fields, so with two objects
                            // the second one's values remain. A JSONException in one element is
                            // logged and the loop goes on.
                            for (int i = 0; i < response.length(); i++) {
                                try {
                                    JSONObject obj = response.getJSONObject(i);
                                    Global.PASSWORD = obj.getString("passWord");
                                    Global.USERNAME = obj.getString("userName");
                                    Global.PROVIDER = obj.getString("provider");
                                    Global.SENDERID = obj.getString("senderName");
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            VolleyLog.d("Error: " + error.getMessage());
                        }
                    }
            ){
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    Response<JSONArray> toReturn;
                    try {
                        String jsonString = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                        toReturn=Response.success(new JSONArray(jsonString),HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        toReturn= Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        toReturn=Response.error(new ParseError(je));
                    }
                    return toReturn;
                }
            };
            rq.add(req);
        }
    }
}
