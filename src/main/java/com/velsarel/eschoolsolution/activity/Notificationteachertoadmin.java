/*
 * Shows a chat-style history of messages between the signed-in teacher and the admin, read from
 * the local noti table, and sends new messages through a server notification endpoint. On creation
 * it reads school and user details from two SharedPreferences files and starts Getpassword1 to
 * fetch the value later sent as the password parameter. It also schedules a Timer that posts
 * checkHistory to the main thread every 1000 ms. checkHistory refills six parallel lists from rows
 * whose statua matches either of two keys, marks unread rows as read and attaches a fresh
 * Teacheradminchat adapter. Sending runs TeachertoAdmin, which only calls the server once pass is
 * set; a successful send inserts the outgoing row locally and refreshes the list.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.victor.loading.newton.NewtonCradleLoading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class Notificationteachertoadmin extends AppCompatActivity {
    Context context;
    private DatabaseHelper database;
    private SQLiteDatabase sq;
    private ListView listView;
    /**
     * pass stays null until Getpassword1 gets a response other than "fail"; TeachertoAdmin checks
     * it both before and after the network call.
     */
    private String orgid, username, pass, urlnoti, tid;
    private String date;
    private Timer timer;
    private TextView msgtxt;
    private NewtonCradleLoading newtonCradleLoading;
    /**
     * Parallel lists filled row by row in checkHistory: index j in each one refers to the same
     * noti row, so they are cleared together and appended together.
     */
    final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> log = new ArrayList<>();
    private final ArrayList<String>statuaKeys = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // Needs the Color preference to hold an integer string, because the empty default makes
        // parseInt throw; the value picks both the app theme and the send button color below.
        int themeColor = Integer.parseInt(sharedPreferences.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this, themeColor);
        setContentView(R.layout.activity_notificationteachertoadmin);
        msgtxt = (TextView) findViewById(R.id.teacheradmintxt);
        database = new DatabaseHelper(this);
        listView = (ListView) findViewById(R.id.teacheradminhstry);
        newtonCradleLoading = (NewtonCradleLoading) findViewById(R.id.newtonadmin);
        Date date = new Date();
        // The pattern gives year.month.day, the literal word at, then 12-hour time with an AM/PM
        // marker and a trailing space; the send path formats the same pattern again at insert
        // time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        this.date = dateFormat.format(date);

        Button snd = (Button) findViewById(R.id.btsnd);
        Toolbar toolbar = findViewById(R.id.toolbarteacheradmin);
        setSupportActionBar(toolbar);
        SharedPreferences prefs = getSharedPreferences("userdetails", MODE_PRIVATE);
        // orgid and the notification base URL come from SchoolDetails, while username, password
        // and StudId come from userdetails.
        orgid = sharedPreferences.getString("orgid", "");
        username = prefs.getString("Username", "");
        String password = prefs.getString("pass", "");
        // tid is appended to username to form the statua key of incoming rows, which checkHistory
        // queries and the adapter uses to pick the left bubble.
        tid = prefs.getString("StudId", "");
        urlnoti = sharedPreferences.getString("NotyUrl", "");
        Log.e("username", username);
        // Logs only whether a password is stored, never its value.
        Log.e("password sahred", password.isEmpty() ? "empty" : "set");

        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // Finishes this screen and opens TeacherActivity instead of returning along the back
        // stack.
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent1 = new Intent(Notificationteachertoadmin.this, TeacherActivity.class);
            finish();
            startActivity(intent1);
        });

        ////////////////////set theme ///////////////////
        switch (themeColor) {
            case 1:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            case 2:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            case 3:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            case 4:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            case 6:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            case 7:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            case 8:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            case 9:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            case 10:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            case 11:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            // Theme 5 and every value not listed above fall through to themepack5.
            default:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
        }
        ///////////////////get password ////

        new Notificationteachertoadmin.Getpassword1().execute();
        //////////Get data in every sec
        final Handler handler = new Handler();
        // TimerTask runs on the Timer's own thread, so each tick posts checkHistory to a Handler
        // created here on the main thread, where the database read and the adapter swap happen. It
        // starts at once and repeats every 1000 ms until onDestroy cancels the timer.
        timer = new Timer();
        final TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {

                    checkHistory();
                });
            }
        };
        timer.schedule(doAsynchronousTask, 0, 1000);


        // Fills the list during onCreate, before the first posted tick gets to run.
        checkHistory();


        snd.setOnClickListener(v -> {
            // An empty message only shows an error dialog; nothing is sent or stored.
            if (msgtxt.getText().toString().length() == 0) {

                new SweetAlertDialog(Notificationteachertoadmin.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Please enter message")
                        .setContentText("Message text is empty")
                        .setConfirmText("Ok")

                        .setConfirmClickListener(sDialog -> {
                            sDialog.dismissWithAnimation();
                        })
                        .show();
            } else {
                // Without a connection an offline dialog is shown and the typed text is kept.
                if (CommonFunctionCalls.isInternet(context)) {
                    new Notificationteachertoadmin.TeachertoAdmin().execute();

                } else {
                    new SweetAlertDialog(Notificationteachertoadmin.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")

                            .setConfirmClickListener(sDialog -> {

                                sDialog.dismissWithAnimation();
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Adapter over two of the activity's lists: messages supplies the bubble text and status
     * supplies the Sender value, which decides the bubble side and the icon.
     */
    private class Teacheradminchat extends BaseAdapter {
        private final ArrayList<String> messages;
        private final ArrayList<String> status;
        private final Context context;


        Teacheradminchat(Context context, ArrayList<String> messages, ArrayList<String> status) {
            super();
            this.messages = messages;
            this.status = status;
            this.context = context;
        }

        @Override
        public int getCount() {
            // The count comes from status, so messages must always have the same length;
            // checkHistory fills both in the same loop.
            return status.size();
        }

        @Override
        public Object getItem(int i) {
            return status.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int i) {
            // Type 1 marks rows sent by this teacher (Sender equal to username + "Teacher") and
            // type 0 marks every other row, so recycled views come from a matching row type.
            return status.get(i).equals(username + "Teacher") ? 1 : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Notificationteachertoadmin.Teacheradminchat.Holder holder;
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Incoming rows whose Sender equals username + tid get the left bubble, and the
                // teacher's own rows get the right bubble.
                if (status.get(i).equals(username + tid)) {
                    view = layoutInflater.inflate(R.layout.leftchatbuble, null);
                } else if (status.get(i).equals(username + "Teacher")) {
                    view = layoutInflater.inflate(R.layout.rightchatbuble, null);
                }
                holder = new Notificationteachertoadmin.Teacheradminchat.Holder();

                holder.textView = (TextView) view.findViewById(R.id.chatbuble);
                holder.img = (ImageView) view.findViewById(R.id.idse);
                view.setTag(holder);
            } else {
                holder = (Notificationteachertoadmin.Teacheradminchat.Holder) view.getTag();
            }
            // The image view is shown only on the teacher's own rows and hidden otherwise, which
            // resets it on recycled views.
            if (status.get(i).equals(username + "Teacher")) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }
            holder.textView.setText(" " + messages.get(i));
            return view;
        }

        class Holder {
            ImageView img;
            TextView textView;
        }
    }


    /**
     * Rebuilds the list from the database on every call, including each timer tick. Example: with
     * username "abc" and tid "7", it selects rows whose statua is "ADMINabcTeacher" (rows this
     * screen inserts after sending) or "abc7".
     */
    private void checkHistory() {
        // All six lists are cleared first; without this, each one-second tick would append the
        // same rows again.
        messages.clear();
        dates.clear();
        status.clear();
        statuaKeys.clear();
        ids.clear();
        log.clear();
        Log.e("showing", username + "Teacher");
        Log.e("shoeing111", username + tid);
        sq = database.getReadableDatabase();

        Cursor cursor = sq.rawQuery(" SELECT * FROM noti WHERE statua = ? OR statua = ?", new String[]{"ADMIN"+username+"Teacher", username + tid});

        // When no rows match, an adapter over the empty lists is still set, so the view shows an
        // empty list.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                    messages.add(cursor.getString(cursor.getColumnIndex("message")));
                    dates.add(cursor.getString(cursor.getColumnIndex("date")));
                    status.add(cursor.getString(cursor.getColumnIndex("Sender")));
                    log.add(cursor.getString(cursor.getColumnIndex("message_status")));
                    statuaKeys.add(cursor.getString(cursor.getColumnIndex("statua")));
                    Log.e("MessagesMessages", String.valueOf(messages));
                    Log.e("statusstatus", String.valueOf(status));
                    Log.e("ssssssssss", String.valueOf(statuaKeys));

                } while (cursor.moveToNext());
            }
            cursor.close();
            // Rows whose message_status is "false" are updated to "true" by their _id at the same
            // index, so they count as read after being loaded once.
            for (int j = 0; j < log.size(); j++) {
                if (log.get(j).equals("false")) {
                    Log.e("Log", ids.get(j));
                    ContentValues contentValues1 = new ContentValues();
                    contentValues1.put("message_status", "true");
                    sq.update("noti", contentValues1, "_id = ?", new String[]{ids.get(j)});
                }
            }
            // A new adapter is built on every call, but it wraps the same list instances that the
            // next call clears and refills.
            Notificationteachertoadmin.Teacheradminchat teacherchat = new Notificationteachertoadmin.Teacheradminchat(this, messages, status);
            listView.setAdapter(teacherchat);
            // Jumps to the last row so the most recently loaded message is in view.
            listView.setSelection(listView.getAdapter().getCount() - 1);
        } else {
            Log.e("sql", "notworking");
            cursor.close();
            Notificationteachertoadmin.Teacheradminchat teacherchat = new Notificationteachertoadmin.Teacheradminchat(this, messages, status);
            listView.setAdapter(teacherchat);
        }
    }


    /**
     * Sends the typed message to the server in the background and, only if the response does not
     * count as failed, stores it as an outgoing row and refreshes the history.
     */
    private class TeachertoAdmin extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected void onPreExecute() {
            newtonCradleLoading.setVisibility(View.VISIBLE);
            newtonCradleLoading.start();
            newtonCradleLoading.setLoadingColor(Color.RED);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // With no admin password yet, no request is made; onPostExecute sees the same null and
            // restarts the fetch.
            if (pass == null) return null;
            ReadFromServer rh1 = new ReadFromServer();

            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgid));
            params.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
            params.add(new BasicNameValuePair("title", username + "Teacher"));
            // The text is suffixed with "TCHADM#" and tid: for example, "hello" with tid 7 is sent
            // as "helloTCHADM#7". The title carries username + "Teacher".
            params.add(new BasicNameValuePair("message", msgtxt.getText().toString()+"TCHADM#" + tid));
            params.add(new BasicNameValuePair("username", "Admin"));
            params.add(new BasicNameValuePair("password", pass.trim()));

            Log.e("here ", urlnoti + "gcm/sendnotification.php" + "orgid=" + orgid + " apikey=****" + " title=" + username + " message=" + msgtxt.getText().toString() + "TCHADM" + " username=Admin password=****");
            Log.e("url", urlnoti);
            // The raw response is kept in json for onPostExecute to judge.
            json = rh1.makeServiceCall(urlnoti + "gcm/sendnotification.php", 2, params);
            Log.e("json send", String.valueOf(json));
            params.clear();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Tells the user to retry, hides the loader and fetches the password again; the typed
            // message stays in the box.
            if (pass == null) {
                Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                newtonCradleLoading.stop();
                new Notificationteachertoadmin.Getpassword1().execute();
                return;
            }
            // On a failed send nothing is stored locally and the message text is kept for another
            // attempt.
            if (CommonFunctionCalls.notificationFailed(json)) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                newtonCradleLoading.stop();
                return;
            }

            // statua is set to "ADMIN" + username + "Teacher" so checkHistory's first key matches
            // this row, and message_status "true" keeps it from being treated as unread.
            ContentValues contentValues1 = new ContentValues();
            contentValues1.put("Sender", username + "Teacher");
            contentValues1.put("Reciever", "AdminTeacher");
            // The message is read from msgtxt before the box is cleared two steps later; reversing
            // the order would store empty text.
            contentValues1.put("message", msgtxt.getText().toString());
            contentValues1.put("date", new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ").format(new Date()));
            contentValues1.put("statua", "ADMIN"+username + "Teacher");
            contentValues1.put("message_status", "true");
            sq = database.getWritableDatabase();
            sq.insert("noti", null, contentValues1);

            msgtxt.setText("");

            Toast.makeText(getApplicationContext(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            newtonCradleLoading.stop();
            // Reloads the list so the new row appears without waiting for the next timer tick.
            checkHistory();
            super.onPostExecute(s);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the polling; otherwise the timer would keep posting checkHistory after the
        // activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back also opens TeacherActivity and finishes this screen, before the default back
        // handling runs.
        Intent i = new Intent(Notificationteachertoadmin.this, TeacherActivity.class);
        finish();
        startActivity(i);
        super.onBackPressed();
    }

    /**
     * Reads its own copies of orgid and the base URL from SchoolDetails when it is created, then
     * posts orgid to getadminpassword.php. It has no onPostExecute, so the result reaches the send
     * path only through the shared pass field.
     */
    private class Getpassword1 extends AsyncTask<String, String, String> {
        String json;
        final SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", 0);
        final String orgid = sharedPreferences.getString("orgid", "");
        final String urlnoti = sharedPreferences.getString("NotyUrl", "");

        @Override
        protected String doInBackground(String... strings) {

            ReadFromServer rh1 = new ReadFromServer();

            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgid));
            json = rh1.makeServiceCall(urlnoti + "gcm/getadminpassword.php", 2, params);
            Log.e("responce getpassword", "****");
            Log.e("responce getpassword", urlnoti + "gcm/getadminpassword.php");

            // matches treats "fail" as a pattern for the whole string, so only a response exactly
            // equal to "fail" is rejected; any other text becomes pass.
            if (json.matches("fail")) {
                Log.e("Invalid", "invalid");
            } else {
                pass = json;
                Log.e("pppppppp", "****");
            }
            return null;
        }
    }
}
