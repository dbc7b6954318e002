/*
 * Lets a user send a text message to the school administrator as a push notification and shows
 * that conversation from the local "noti" table. Pressing send builds the message and title from
 * saved user details. GetNotifyPassword then asks the server for a password for the organisation
 * and, if one is held, starts NotifyAdmin, which posts the notification and, on success, stores
 * the row and redraws the list. A timer reloads the history every second until the activity is
 * destroyed. The fields orgid, notiUrl, name, message, title, savemsg, date and pass carry state
 * from onCreate and the click handler into the background tasks.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.chatadapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.CustomJsonRequestMain;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.victor.loading.newton.NewtonCradleLoading;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class SendNotiAdmin extends AppCompatActivity {
    /**
     * message is the composed text sent to the server, while savemsg keeps the plain typed text
     * that is stored locally.
     */
    private String title,message,password,savemsg;
    private String date;
    private String orgid,div,name,notiUrl;
    /**
     * pass comes from the "PASSWORD" intent extra or from a server reply in GetNotifyPassword;
     * NotifyAdmin sends it trimmed.
     */
    private String username,admno,pass;
    private Timer timer;
    Context context;
     SharedPreferences schoolDetails;
    private EditText txcontent;
    private DatabaseHelper database;
    private SQLiteDatabase sq;
    private NewtonCradleLoading newtonCradleLoading;
    private ListView lv;
    /**
     * Parallel lists rebuilt by checkHistory, where index i in each refers to the same database
     * row; only messages and status reach the adapter.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> dates = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails",MODE_PRIVATE);
        // The "Color" preference must hold an integer; an empty or non-numeric value makes
        // parseInt throw NumberFormatException here.
        int theme  = Integer.parseInt(schoolDetails.getString("Color", ""));
        context = SendNotiAdmin.this;
        // Called before setContentView, so any theme it applies is in place when the layout is
        // inflated.
        CommonFunctionCalls.setThemeApp(this,theme);
        setContentView(R.layout.activity_send_noti_admin);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Log.e("start","activity");
        lv = findViewById(R.id.chathistory);
        Date currentTime = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        // The pattern gives year.month.day, the word "at", 12-hour time and AM/PM with a trailing
        // space; the value is replaced on each send.
        date = df.format(currentTime);
        database = new DatabaseHelper(this);
        txcontent = findViewById(R.id.noti_msg);
        Button send = findViewById(R.id.noti_sendi);
        newtonCradleLoading = findViewById(R.id.newton_cradle_loading);
        newtonCradleLoading.setVisibility(View.GONE);
        SharedPreferences orgdetails = SendNotiAdmin.this.getSharedPreferences("SchoolDetails",MODE_PRIVATE);
        orgid = orgdetails.getString("orgid","");
        notiUrl = orgdetails.getString("NotyUrl","");
        // Only needs orgid and notiUrl, which is why it can run before the user details are read.
        new FetchSmsSetting().execute();
        SharedPreferences userDetail= getSharedPreferences("userdetails",MODE_PRIVATE);
        div = userDetail.getString("Division","");
        username = userDetail.getString("Username","");
        password = userDetail.getString("pass","");
        admno = userDetail.getString("AdmissionNo","");
        name = userDetail.getString("name","");
        // Themes 1 to 11 pick the matching colour; any other number falls back to themepack5.
        switch (theme){
            case 1:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1)); break;
            case 2:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2)); break;
            case 3:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3)); break;
            case 4:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4)); break;
            case 5:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5)); break;
            case 6:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6)); break;
            case 7:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7)); break;
            case 8:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8)); break;
            case 9:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9)); break;
            case 10:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10)); break;
            case 11:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11)); break;
            default:send.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
        }
        // Draws the history at once; the timer scheduled below also fires with no delay.
        checkHistory();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(view -> {
            Intent i = new Intent(SendNotiAdmin.this, MainActivity.class);
            SendNotiAdmin.this.finish();
            startActivity(i);
        });
        // With no extras, getExtras returns null and the NullPointerException is caught here,
        // leaving pass null.
        try {                       // Try to get whatever was sent using the Intent
            Bundle extras =  getIntent().getExtras();
            if (extras.size() != 0) {
                pass = extras.getString("PASSWORD");
                Log.e("password....","pass");
            }
        } catch (RuntimeException e) { e.printStackTrace(); }
        send.setOnClickListener(v -> {
            if (CommonFunctionCalls.isInternet(context)){       // INTERNET CONNECTION CHECKING
                String msg = txcontent.getText().toString();
                // Only a zero-length message is rejected; text of spaces alone is still sent.
                if(msg.length()==0){
                    new SweetAlertDialog(SendNotiAdmin.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Please enter message")
                            .setContentText("Message text is empty")
                            .setConfirmText("Ok")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
                else{
                // Stamped at send time so the stored row records when the message went out, not
                // when the screen opened.
                date = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ").format(new Date());
                savemsg = msg;
                // For text "Hi", username "u1" and password "p" this gives "Hi#(u1##(p#".
                message = msg+"#("+username+"##("+password+"#";
                // For name "N", admno "12" and div "5A" this gives "N ( 12 ) 5A", later stored as
                // the Sender column.
                title = name +" ( "+admno+" ) "+div;
                newtonCradleLoading.setVisibility(View.VISIBLE);
                newtonCradleLoading.start();
                newtonCradleLoading.setLoadingColor(Color.RED);
                // The password is fetched again on every send, and its result decides whether
                // NotifyAdmin runs.
                new GetNotifyPassword().execute();
                }
            }
            else{
                networkError();
            }
        });

// Updating the History frequently
        final Handler handler = new Handler();
        // TimerTask runs on the timer's own thread, so each tick posts to a Handler made on the
        // main thread, because checkHistory touches the ListView.
        timer = new Timer();
        TimerTask load = new TimerTask() {
            @Override
            public void run() {
                handler.post(this::refreshHistory);
            }
            private void refreshHistory() {
               SendNotiAdmin.this.checkHistory();
            }};
        // First run at once, then every 1000 ms; each run rebuilds the lists and sets a new
        // adapter.
        timer.schedule(load,0,1000);

    }

    private void networkError() { // Internet error
        AlertDialog.Builder builder = new AlertDialog.Builder(SendNotiAdmin.this);
        builder.setMessage("Check your Internet connection and try again.");
        builder.setTitle("Network Error!");
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Reads only rows whose statua equals name+"Admin", the same key NotifyAdmin writes, so the
     * list shows this user's thread with the admin.
     */
    private void checkHistory(){  // Notification History
        messages.clear();
        dates.clear();
        status.clear();
        sq = database.getReadableDatabase();
        Cursor cs = sq.rawQuery(" SELECT * FROM noti WHERE statua = ?",new String[]{name+"Admin"});
        if(cs.getCount()!= 0){
            if (cs.moveToFirst()){
                do {
                    messages.add(cs.getString(cs.getColumnIndex("message")));
                    dates.add(cs.getString(cs.getColumnIndex("date")));
                    status.add(cs.getString(cs.getColumnIndex("Sender")));
                } while (cs.moveToNext());
            }
            chatadapter customAdapter = new chatadapter(SendNotiAdmin.this,messages,status);
            lv.setAdapter(customAdapter);
            // Scrolls to the newest row; done only when rows exist, since an empty list would give
            // position -1.
            lv.setSelection(lv.getAdapter().getCount()-1);
        }
        else{
            // Still sets an adapter over the cleared lists so the view empties when no rows match.
            chatadapter customAdapter = new chatadapter(this,messages,status);
            lv.setAdapter(customAdapter);
        }
        cs.close();
    }
    /**
     * Runs the password lookup off the main thread and decides in onPostExecute whether sending
     * continues.
     */
    private class GetNotifyPassword extends AsyncTask<String, String, String> {
        String json;
        @Override
        protected  String doInBackground(String... string) {
            ReadFromServer rev = new ReadFromServer();
            List<BasicNameValuePair> pairs = new ArrayList<>();

            pairs.add(new BasicNameValuePair("orgid", orgid));
            json = rev.makeServiceCall(notiUrl+"gcm/getadminpassword.php", 2, pairs);
            // matches("fail") needs the whole reply to be "fail"; a null or "fail" reply leaves
            // pass as it was, so an intent extra or an earlier reply is kept.
            if(json == null || json.matches("fail")){
                Log.e("Invalid","invalid");
            }
            else {
                pass = json;
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {

            // pass is null only if neither the intent nor any reply ever set it; sendFailed then
            // stops the loader.
            if (pass == null) {
                sendFailed();
                return;
            }
            new NotifyAdmin().execute();
            super.onPostExecute(result);
        }
    }
    /**
     * Posts the notification, and on success records it locally and resets the input.
     */
    class NotifyAdmin extends AsyncTask<String, String, String> {
        String Json;
        @Override
        protected  String doInBackground(String... string) {
            ReadFromServer rev = new ReadFromServer();
            List<BasicNameValuePair> pairs = new ArrayList<>();
            pairs.add(new BasicNameValuePair("orgid", orgid));
            pairs.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
            // The server title is name+"Admin", the same key stored in statua, not the longer
            // title kept as Sender.
            pairs.add(new BasicNameValuePair("title", name+"Admin"));
            pairs.add(new BasicNameValuePair("message", message));
            pairs.add(new BasicNameValuePair("username", "admin"));
            // Non-null here because GetNotifyPassword starts this task only after checking pass;
            // trim drops surrounding whitespace from a server reply.
            pairs.add(new BasicNameValuePair("password", pass.trim()));
            Json = rev.makeServiceCall(notiUrl+"gcm/sendnotification.php", 2, pairs);

            pairs.clear();
            return null;
        }
        @Override
        protected void onPostExecute(String result) {

            Log.e("recieved2", String.valueOf(Json));
            // The raw reply alone decides success; on failure nothing is stored and the typed text
            // stays in the box.
            if (CommonFunctionCalls.notificationFailed(Json)) {
                sendFailed();
                return;
            }
            // statua set to name+"Admin" is what makes checkHistory pick this row up.
            ContentValues cv = new ContentValues();
            cv.put("Sender",title);
            cv.put("Reciever","Admin");
            cv.put("message",savemsg);
            cv.put("date",date);
            cv.put("statua",name+"Admin");
            cv.put("message_status","true");
            sq = database.getWritableDatabase();
            sq.insert("noti",null,cv);
            // Redraws at once rather than waiting up to a second for the timer.
            checkHistory();
            txcontent.setText("");
            Toast.makeText(SendNotiAdmin.this.getApplicationContext(), "Notification sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            newtonCradleLoading.stop();
        }
    }
    /**
     * Not an AsyncTask: execute runs on the calling thread and only queues a Volley request.
     */
    class FetchSmsSetting {
         void execute() {
            String url = notiUrl + "gcm/getadminpassword.php?";
            // Stores orgid in the static Global.orgid before the request is built.
            Global.orgid = orgid;
            RequestQueue queue = Volley.newRequestQueue(SendNotiAdmin.this);
            // The success listener only logs and the error listener only writes a debug line; the
            // reply is not kept.
            CustomJsonRequestMain request = new CustomJsonRequestMain(url, response -> Log.e("Json", "received"), error -> VolleyLog.d("Error: " + error.getMessage())) {
                @Override
                protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
                    try {
                        // Decodes the body with the charset named in the headers and parses it as
                        // a JSONArray; either failure becomes a ParseError passed to the error
                        // listener.
                        String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        return Response.success(new JSONArray(body), HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException e) {
                        return Response.error(new ParseError(e));
                    }
                }
            };
                queue.add(request);
            }
    }

    /**
     * Shared failure path of both tasks: hides and stops the loader and leaves the typed message
     * for another try.
     */
    private void sendFailed() {
        Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
        newtonCradleLoading.setVisibility(View.INVISIBLE);
        newtonCradleLoading.stop();
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks, so checkHistory is no longer posted after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back goes to StudentActivity, while the toolbar arrow goes to MainActivity; both finish
        // this activity first.
        Intent intent = new Intent(SendNotiAdmin.this,StudentActivity.class);
        SendNotiAdmin.this.finish();
        SendNotiAdmin.this.startActivity(intent);
    }
}
