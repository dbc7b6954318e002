/*
 * Shows a two-party message thread stored in the local SQLite table noti and sends new messages
 * through a server call. Identity values come from two SharedPreferences files and from the
 * launching Intent's extras. Together they build the statua keys used to select rows and the
 * Sender keys used to place each row on the right or left. A one-second Timer hands each tick to
 * the main thread through a Handler, and each tick re-reads the table into parallel lists that the
 * adapter shares by reference. Sending runs an AsyncTask whose success path inserts the message
 * locally and reloads the list at once rather than waiting for the next tick.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.victor.loading.newton.NewtonCradleLoading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Notiteachertoadminlist extends AppCompatActivity {
    /**
     * Parallel lists filled by checkhisory, one entry per row in cursor order, so index i of every
     * list describes the same row; status holds each row's Sender value and log its
     * message_status.
     */
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> Messages = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> log = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    /**
     * Taken from the status extra; when it is "yes", the next load that finds rows marks unread
     * ones as read, and then it is reset to "no".
     */
    private String st = "no";
    private NewtonCradleLoading newtonCradleLoading;
    private String orgid, username, name, urlnoti, div, user, pass, date;
    private SQLiteDatabase sq;
    private DatabaseHelper database;
    private TextView txt;
    private ListView listView;
    private Timer timer;
    Context context;

    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences prefs1 = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);

        int color = Integer.parseInt(prefs1.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this, color);
        setContentView(R.layout.activity_notiteachertoadminlist);

        listView = this.findViewById(R.id.admintaecherlist);
        newtonCradleLoading = this.findViewById(R.id.newton_cradle_admin);
        SharedPreferences prefs = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        Toolbar toolbar = this.findViewById(R.id.toolbarteacheradmin1);
        setSupportActionBar(toolbar);
        Button btn = this.findViewById(R.id.btadt);
        txt = this.findViewById(R.id.adminteachertxt);

        orgid = prefs1.getString("orgid", "");
        username = prefs.getString("Username", "");
        urlnoti = prefs1.getString("NotyUrl", "");
        database = new DatabaseHelper(this);
        Date dt = new Date();
        // Set here and again each time a message is sent. The
        // pattern uses a 12-hour clock with an AM/PM marker and a trailing space.
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        date = format.format(dt);

       
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));

        Global.adminteacherlistlive = "0";

        // The extras supply the contact name, division, sending credentials and read flag; name,
        // div and user feed the statua query keys, the Sender keys and the server parameters.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            name = extras.getString("Name");
            div = extras.getString("division");
            user = extras.getString("user");
            st = extras.getString("status");
            pass = extras.getString("password");

            Log.e("selname", name + " " + div + " " + user);

            // The loader stays hidden until a send starts, and onPostExecute hides it again on
            // both outcomes.
            newtonCradleLoading.setVisibility(View.GONE);
            Log.e("username1", username);
            Log.e("name1", name);
            Log.e("div1", div);

        }

        // Leaving through the toolbar arrow opens NotificationAdminToTeacher and finishes this
        // screen, the same as the back key below.
        toolbar.setNavigationOnClickListener(i -> {
            Intent pg = new Intent(Notiteachertoadminlist.this, NotificationAdminToTeacher.class);
            finish();
            startActivity(pg);
        });
       
        // Only theme numbers 1 to 11 recolor the send button; 0, negative values or 12 and above
        // leave the color from the layout.
        if (color < 12) {
            Log.e("here", "" + color);
            switch (color) {
                case 1:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack1));
                    break;
                case 2:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack2));
                    break;
                case 3:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack3));
                    break;
                case 4:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack4));
                    break;
                case 5:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack5));
                    break;
                case 6:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack6));
                    break;
                case 7:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack7));
                    break;
                case 8:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack8));
                    break;
                case 9:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack9));
                    break;
                case 10:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack10));
                    break;
                case 11:
                    btn.setBackgroundColor(getResources().getColor(R.color.themepack11));
                    break;
            }
        }

        // Reload the chat history every second
        final Handler handler = new Handler();
        // Timer runs its task on its own background thread, so each tick is posted to this
        // Handler, created on the main thread, because checkhisory changes views and the adapter's
        // lists.
        timer = new Timer();
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> {
                    Global.teacheradminicon = "no";
                    checkhisory();

                });
            }
        };
        // Delay 0 and period 1000 ms: the first tick comes at once, then one every second until
        // onDestroy cancels the timer.
        timer.schedule(doAsynchronousTask, 0, 1000);

       
        // Fills the list before the first tick arrives; each load clears and rebuilds the lists,
        // so the near-simultaneous second read at start gives the same result.
        checkhisory();
        btn.setOnClickListener(v -> {
            // Only a zero-length text is rejected, so text made only of spaces is still sent.
            if (txt.getText().toString().length() == 0) {
                new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Please enter message")
                        .setContentText("Message text is empty")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();

            } else {
                if (CommonFunctionCalls.isInternet(context)) {
                    // Re-stamped at the moment send is pressed, so the stored date is the send
                    // time rather than the time the screen opened.
                    date = format.format(new Date());
                    new NotificationAdmintoTeacher().execute();
                } else {
                    new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("No Internet Connection?")
                            .setContentText("You are offline please check your internet connection")
                            .setConfirmText("Okey")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            }

        });
    }

    
    /**
     * Rebuilds the lists from rows whose statua equals either the upper-cased username + name +
     * div or div + the lower-cased username, then refreshes the list. previous keeps the old row
     * count so that the view jumps to the bottom only when the count changes. For example, with 4
     * rows shown and a fifth arriving, previous is 4, the size becomes 5, and position 4 is
     * selected. Ticks that find no change leave the scroll where the user put it.
     */
    private void checkhisory() {
        Cursor cursor;
        int previous = status.size();
        Messages.clear();
        dates.clear();
        status.clear();
        log.clear();
        ids.clear();
        // sq is shared with the send path, which replaces it with a writable handle before
        // inserting.
        sq = database.getReadableDatabase();
        cursor = sq.rawQuery(" SELECT * FROM noti WHERE statua = ? OR " + "statua = ?", new String[]{username.toUpperCase() + name + div, div + username.toLowerCase()});
        // An empty result still refreshes the adapter, so the list is cleared rather than left stale.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Columns are looked up by name on each row: _id, message, date, Sender and
                    // message_status.
                    ids.add(cursor.getString(cursor.getColumnIndex("_id")));
                    Messages.add(cursor.getString(cursor.getColumnIndex("message")));
                    dates.add(cursor.getString(cursor.getColumnIndex("date")));
                    status.add(cursor.getString(cursor.getColumnIndex("Sender")));
                    log.add(cursor.getString(cursor.getColumnIndex("message_status")));
                } while (cursor.moveToNext());
            }
            cursor.close();

            // To Mark all unread messages as read
            if (st.matches("yes")) {
                // Only rows read in this load are updated; log keeps the old "false" values until
                // the next tick reloads them.
                for (int i = 0; i < log.size(); i++) {
                    if (log.get(i).equals("false")) {
                        Log.e("Log", ids.get(i));
                        ContentValues values = new ContentValues();
                        values.put("message_status", "true");
                        values.put("receivedstatus", "0");
                        sq.update("noti", values, "_id = ?", new String[]{ids.get(i)});
                    }
                }
            }
            // Reset only in the non-empty branch, so if the first load finds no rows, the marking
            // waits for the first later load that does.
            st = "no";

            showChat();
            // Scrolls to the newest message when the row count changed. The count is at least 1
            // because the cursor was not empty.
            if (status.size() != previous) {
                // getCount is status.size(), so with 5 rows this selects position 4, the last row.
                listView.setSelection(listView.getAdapter().getCount() - 1);
            }
        } else {
            cursor.close();
            showChat();
        }
    }

    // The first load sets the adapter; later loads refresh it in place, keeping the scroll position.
    private void showChat() {
        // The adapter wraps the same Messages and status objects that checkhisory refills, so
        // later loads only need notifyDataSetChanged.
        if (listView.getAdapter() == null) {
            listView.setAdapter(new teacheradminchatadapter(Notiteachertoadminlist.this, Messages, status));
        } else {
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks; without this, the timer thread would keep posting reloads for a
        // destroyed screen.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Sets the same flag as each timer tick before leaving for NotificationAdminToTeacher.
        Intent pg = new Intent(Notiteachertoadminlist.this, NotificationAdminToTeacher.class);
        Global.teacheradminicon = "no";
        finish();
        startActivity(pg);
        super.onBackPressed();
    }

    /**
     * Sends one message. onPreExecute captures the input on the main thread, doInBackground makes
     * the server call on a worker thread, and onPostExecute stores the message locally only when
     * the response is not judged failed.
     */
    private class NotificationAdmintoTeacher extends AsyncTask<String, String, String> {

        /**
         * Holds the raw server response. doInBackground returns null, so onPostExecute reads this
         * field instead of its result argument.
         */
        String Json;
        String msg, sentDate;

        @Override
        protected void onPreExecute() {
            // Captured here, before the background work starts, so later edits to the box or a
            // later send's date cannot change what this task sends and stores.
            msg = txt.getText().toString();
            sentDate = date;
            newtonCradleLoading.setVisibility(View.VISIBLE);
            newtonCradleLoading.start();
            newtonCradleLoading.setLoadingColor(Color.RED);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairsNoti = new ArrayList<>();
            nameValuePairsNoti.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairsNoti.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
            nameValuePairsNoti.add(new BasicNameValuePair("title", "ADMIN"));
            // The division is appended to the text after the adthm# marker; the locally stored
            // copy keeps msg alone.
            nameValuePairsNoti.add(new BasicNameValuePair("message", msg + "adthm#" + div));
            nameValuePairsNoti.add(new BasicNameValuePair("username", user));
            // The password is trimmed before sending, so stray leading or trailing spaces from the
            // extra are dropped.
            nameValuePairsNoti.add(new BasicNameValuePair("password", pass.trim()));
            Log.d("sendNoti Teacher: ", urlnoti + "gcm/sendnotification.php?orgid=" + orgid + "&title=ADMIN&message=" + msg + "adthm#" + div + "&username=" + user);
            // Blocking network call on the AsyncTask worker thread; its response text is left in
            // Json for onPostExecute.
            Json = sh.makeServiceCall(urlnoti + "gcm/sendnotification.php", 2, nameValuePairsNoti);
            nameValuePairsNoti.clear();
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // On failure, nothing is inserted and the typed text stays in the box, so the user can
            // press send again.
            if (CommonFunctionCalls.notificationFailed(Json)) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                newtonCradleLoading.stop();
                return;
            }
            ContentValues values = new ContentValues();
            // Sender takes the exact form that getView and getItemViewType test for a right-hand
            // bubble with the image shown. statua "ADMIN" + name + div equals the first query key
            // in checkhisory when the upper-cased username is ADMIN.
            values.put("Sender", "ADMIN" + name + user);
            values.put("Reciever", name + user);
            // The text captured when the send started.
            values.put("message", msg);
            values.put("date", sentDate);
            values.put("statua", "ADMIN" + name + div);
            // Stored as already read, so the read-marking pass in checkhisory never selects this
            // row.
            values.put("message_status", "true");
            values.put("receivedstatus", "0");

            sq = database.getWritableDatabase();
            sq.insert("noti", null, values);
            txt.setText("");
            Toast.makeText(getApplicationContext(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            newtonCradleLoading.stop();
            // Reloads at once so the stored message can show before the next timer tick.
            checkhisory();
            super.onPostExecute(result);

        }

    }

    /**
     * Holds references to the activity's lists. checkhisory clears and refills those lists, then
     * refreshes the adapter.
     */
    private class teacheradminchatadapter extends BaseAdapter {

        /**
         * name, user, div and username are not copied here; getView and getItemViewType read them
         * from the activity on each call.
         */
        private final ArrayList<String> status;
        private final ArrayList<String> Messages;
        private final Context context;

        teacheradminchatadapter(Context context, ArrayList<String> Messages, ArrayList<String> status) {
            this.Messages = Messages;
            this.status = status;
            this.context = context;

        }

        /**
         * Reuses convertView through Holder. Because getItemViewType splits rows into sent (0) and
         * other (1), a recycled view always comes from a row of the same type and already has the
         * matching bubble layout, so only the text and image need setting.
         */
        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The bubble side depends on the Sender value. Every row's Sender must match one
                // of these two forms, or convertView stays null and findViewById throws. A sent
                // row has Sender "ADMIN"+name+user and takes the right bubble.
                if (status.get(position).equals("ADMIN" + name + user)) {
                    convertView = inflater.inflate(R.layout.rightchatbuble, null);
                } else if (status.get(position).equals(div + username.toLowerCase())) {
                    convertView = inflater.inflate(R.layout.leftchatbuble, null);

                }

                holder = new Holder();
                holder.txt_name = convertView.findViewById(R.id.chatbuble);
                holder.img = convertView.findViewById(R.id.idse);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }


            // The image shows only on rows whose Sender is the sent form; all other rows hide it.
            if (status.get(position).equals("ADMIN" + name + user)) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }
            // Each message is shown with one leading space before its text.
            holder.txt_name.setText(" " + Messages.get(position));
            return convertView;
        }

        @Override
        public int getCount() {
            return status.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row's Sender value, not its message text.
            return status.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are identified by position only.
            return 0;
        }

        /**
         * Two types give ListView separate recycle pools for right and left bubbles;
         * getItemViewType must return a value from 0 to one less than this count.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Sent rows are type 0; every other Sender value, including the left-bubble form, is
            // type 1.
            return status.get(position).equals("ADMIN" + name + user) ? 0 : 1;
        }

        class Holder {
            TextView txt_name;
            ImageView img;

        }
    }
}
