/*
 * Runs a chat screen where a teacher messages a student or a group, backed by the local SQLite
 * tables groups and noti. onCreate reads the chat partner from intent extras and loads group
 * members when that branch applies. It then polls noti once a second through a Timer whose task
 * posts checkhisory onto the main thread, and checkhisory rebuilds the list and flags unread rows
 * as read. Sending goes through Notifyadmin, which pushes the text through the notification
 * endpoint and, only when no send failed, stores the row in noti, starts SendHistory to log it on
 * the server and refreshes the list. onDestroy stops the polling.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.victor.loading.newton.NewtonCradleLoading;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TeacherStudentlivechat extends AppCompatActivity {

    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> log = new ArrayList<>();
    private final ArrayList<String> userlist = new ArrayList<>();
    private final ArrayList<String> passlist = new ArrayList<>();
    private final ArrayList<String> namelist = new ArrayList<>();
    /**
     * Collects the outgoing notification text of each successful send; nothing in this class reads
     * it back.
     */
    private final ArrayList<String> currentMessage = new ArrayList<>();
    Context context;
    SharedPreferences schoolDetails;
    private ListView lv;
    private EditText msg;
    /**
     * name is the chat partner; sendername is the signed-in user. The concatenations sendername +
     * name and name + sendername are the keys that tell outgoing rows from incoming ones in noti.
     */
    private String orgid, sendername, teacherid, date, servername, name, div, user, pass, adnum, studid;
    private NewtonCradleLoading newtonCradleLoading;
    /**
     * Set from the st extra and reset to "no" after each history load that found rows.
     */
    private String st = "no";
    private DatabaseHelper database;
    private SQLiteDatabase sq;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String themesColorString = schoolDetails.getString("Color", "");
        // The stored Color must be a decimal integer string, or parseInt throws before the layout
        // is set.
        int themesColorInt = Integer.parseInt(themesColorString);
        Global.teacherlistnotistatuslive = "0";
        CommonFunctionCalls.setThemeApp(TeacherStudentlivechat.this, themesColorInt);
        setContentView(R.layout.activity_teacher_studentlivechat);
        Toolbar toolbar = findViewById(R.id.toolbarlivechat);
        setSupportActionBar(toolbar);
        Drawable xArrow = ContextCompat.getDrawable(context, R.drawable.arrow_left);
        toolbar.setNavigationIcon(xArrow);
        final SharedPreferences userinfo = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        orgid = schoolDetails.getString("orgid", "");
        sendername = userinfo.getString("Username", "");
        teacherid = userinfo.getString("StudId", "");
        Log.e("st", st);
        servername = schoolDetails.getString("servername", "");
        Log.e("homewrk", schoolDetails.getString("homework", ""));
        Date c = new Date();
        // The pattern gives date fields, a comma, 12-hour time, a comma, the AM/PM marker and a
        // trailing space. It is computed once here, so every message sent from this screen carries
        // the time the screen opened.
        SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd','hh:mm,a ");
        date = df.format(c);
        database = new DatabaseHelper(TeacherStudentlivechat.this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(this, NotificationTeacherToStudents.class);
            startActivity(intent);
            finish();
        });
        TextView nametoo = findViewById(R.id.nametool);
        msg = findViewById(R.id.teacherstudenttxt);
        Button sendBtn = findViewById(R.id.teacherstudentbtn);
        lv = findViewById(R.id.teacherstudenthstry);

        newtonCradleLoading = findViewById(R.id.newton_cradle_admin);

        // Theme 5 and any value not listed fall to default and get themepack5.
        switch (themesColorInt) {
            default: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                break;
            }
            case 1: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                break;
            }
            case 2: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                break;
            }
            case 3: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                break;
            }
            case 4: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                break;
            }
            case 6: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                break;
            }
            case 7: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                break;
            }
            case 8: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                break;
            }
            case 9: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                break;
            }
            case 10: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                break;
            }
            case 11: {
                sendBtn.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                break;
            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Name must be present in the extras, since trim is called on it directly.
            name = extras.getString("Name").trim();
            div = extras.getString("division");
            user = extras.getString("user");
            pass = extras.getString("password");
            st = extras.getString("st");
            adnum = extras.getString("adnum");
            studid = extras.getString("studid");
            Log.e("selname", name + " " + div + " " + user + " " + st);
            // matches treats sendername as a regular expression that must cover the whole of name.
            // When it does not match, name is looked up as a group, and the member usernames,
            // names and passwords fill three parallel lists that Notifyadmin walks for group
            // sends.
            if (!name.matches(sendername)) {
                sq = database.getReadableDatabase();
                nametoo.setText(name);
                String sql = "select * from groups where group_name = ?";
                String[] args = {name};
                Cursor cursor = sq.rawQuery(sql, args);
                if (cursor.moveToFirst()) {
                    do {
                        String values = cursor.getString(cursor.getColumnIndex("Member_user"));
                        userlist.add(values);
                        String names = cursor.getString(cursor.getColumnIndex("Member_name"));
                        namelist.add(names);
                        String passwords = cursor.getString(cursor.getColumnIndex("Member_pass"));
                        passlist.add(passwords);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            } else {
                // When the branch above is not taken, the toolbar shows the partner with the
                // division in parentheses and no members are loaded.
                String name_div = name + " (" + div + " )";
                nametoo.setText(name_div);
            }
        }
        checkhisory();
        sendBtn.setOnClickListener(v -> {
            if (msg.getText().length() == 0) {
                new SweetAlertDialog(TeacherStudentlivechat.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Please enter message")
                        .setContentText("Message text is empty")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // A new task is needed per send, because an AsyncTask runs only once and its field
                // initializers capture the text box at this moment.
                new Notifyadmin().execute();
            }
        });
        // The Handler is created on the main thread, so checkhisory, which touches the ListView,
        // runs there even though the TimerTask fires on the timer's own thread. A delay of 0 and a
        // period of 1000 ms mean an immediate refresh and then one per second.
        final Handler handler = new Handler();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> checkhisory());
            }
        }, 0, 1000);
    }

    /**
     * Rebuilds the whole conversation from noti on every call instead of appending, so the five
     * lists are cleared first and stay index-aligned per row.
     */
    private void checkhisory() {

        messages.clear();
        dates.clear();
        status.clear();
        ids.clear();
        log.clear();
        sq = database.getReadableDatabase();
        String sqls = " SELECT * FROM noti WHERE statua" + " = ? OR statua" + " = ?";
        // The first argument matches rows this teacher stored when sending, which carry the
        // ",TEACHER" suffix. The second matches rows whose statua is partner-then-sender, which
        // are treated as incoming.
        String[] args = {sendername + name + ",TEACHER", name + sendername};
        Cursor cursors = sq.rawQuery(sqls, args);
        if (cursors.getCount() != 0) {
            if (cursors.moveToFirst()) {
                do {

                    String id = cursors.getString(cursors.getColumnIndex("_id"));
                    ids.add(id);
                    String textes = cursors.getString(cursors.getColumnIndex("message"));
                    messages.add(textes);
                    String datee = cursors.getString(cursors.getColumnIndex("date"));
                    dates.add(datee);
                    String statuss = cursors.getString(cursors.getColumnIndex("Sender"));
                    status.add(statuss);
                    String logs = cursors.getString(cursors.getColumnIndex("message_status"));
                    log.add(logs);
                } while (cursors.moveToNext());
            }
            cursors.close();
            // Rows still flagged "false" are rewritten to "true" one by one by _id. The in-memory
            // log list keeps the old value until the next poll.
            for (int i = 0; i < log.size(); i++) {
                if (log.get(i).equals("false")) {
                    Log.e("Log", ids.get(i));
                    ContentValues values = new ContentValues();
                    values.put("message_status", "true");
                    sq.update("noti", values, "_id = ?", new String[]{ids.get(i)});
                }
            }
            st = "no";
            ChatAdminAdapter3 custom = new ChatAdminAdapter3(TeacherStudentlivechat.this, messages, status);
            lv.setAdapter(custom);
            // Scrolls to the newest message. This runs only when rows exist, since an empty list
            // would give a position of -1.
            lv.setSelection(lv.getAdapter().getCount() - 1);
        } else {
            cursors.close();
            // An empty history still gets a fresh adapter, so a previously shown list is replaced
            // by an empty one.
            ChatAdminAdapter3 custom = new ChatAdminAdapter3(TeacherStudentlivechat.this, messages, status);
            lv.setAdapter(custom);
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops scheduling further polls once the screen is gone.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, TeacherActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Renders each message as a chat bubble, choosing the side from the Sender value stored with
     * the row.
     */
    class ChatAdminAdapter3 extends BaseAdapter {
        private final ArrayList<String> messages;
        private final ArrayList<String> status;
        private final Context context;

        ChatAdminAdapter3(Context context, ArrayList<String> messages, ArrayList<String> status) {
            this.messages = messages;
            this.status = status;
            this.context = context;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is an outgoing row, whose Sender equals sendername + name, and type 1 is
            // every other row. The two types keep recycled views from crossing sides.
            return status.get(position).equals(sendername + name) ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {

                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Outgoing rows inflate the right bubble and rows whose Sender is name +
                // sendername inflate the left bubble. The Holder caches the text and image views
                // of whichever layout was inflated.
                if (status.get(position).equals(sendername + name)) {
                    convertView = mInflater.inflate(R.layout.rightchatbuble, null);
                } else if (status.get(position).equals(name + sendername)) {
                    convertView = mInflater.inflate(R.layout.leftchatbuble, null);
                }
                holder = new Holder();
                holder.txtName = convertView.findViewById(R.id.chatbuble);
                holder.img = convertView.findViewById(R.id.idse);
                convertView.setTag(holder);

            } else {
                holder = (ChatAdminAdapter3.Holder) convertView.getTag();
            }
            // The image view is shown only on outgoing bubbles.
            if (status.get(position).equals(sendername + name)) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }
            holder.txtName.setText(" " + messages.get(position));
            return convertView;
        }

        class Holder {
            TextView txtName;
            ImageView img;
        }
    }

    //------------------------------------send current message start----------------//

    class Notifyadmin extends AsyncTask<String, String, String> {

        String json;
        boolean failed;
        /**
         * These initializers run when Notifyadmin is constructed on the main thread, so message is
         * the text typed at tap time with "TEACHER " appended.
         */
        final SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        final String notiUrl = schoolDetails.getString("NotyUrl", "");
        String message = msg.getText().toString() + "TEACHER ";

        @Override
        protected String doInBackground(String... args) {
            String url;
            // div must be exactly "Group" for the group path, which sends one notification per
            // member loaded in onCreate. Any failed member sets failed, the loop still continues
            // to the rest, and json keeps only the last response.
            if (div.matches("Group")) {
                url = "";
                for (int i = 0; i < namelist.size(); i++) {
                    ReadFromServer sh = new ReadFromServer();
                    // Each member gets a title of their own name followed by "Admin", and is
                    // addressed by that member's stored username and password.
                    url = notiUrl + "gcm/sendnotification.php?orgid=" + orgid + "&apikey=" + getResources().getString(R.string.apikey) + "&title=" + Uri.encode(namelist.get(i) + "Admin") + "&message=" + Uri.encode(message) + "&username=" + Uri.encode(userlist.get(i)) + "&password=" + Uri.encode(passlist.get(i).trim());
                    json = sh.makeServiceCall(url, 2);
                    if (CommonFunctionCalls.notificationFailed(json)) failed = true;
                    Log.d("doInBackground: ", notiUrl + "gcm/sendnotification.php" + "lsjkla");
                }
            } else {
                ReadFromServer sh = new ReadFromServer();
                // For a single recipient the title packs partner name, teacher id and sender name
                // plus "TEACHER" separated by commas, and the address comes from the user and
                // password extras.
                url = notiUrl + "gcm/sendnotification.php?orgid=" + orgid + "&apikey=" + getResources().getString(R.string.apikey) + "&title=" + Uri.encode(name + "," + teacherid + "," + sendername + "TEACHER") + "&message=" + Uri.encode(message) + "&username=" + Uri.encode(user) + "&password=" + Uri.encode(pass.trim());
                json = sh.makeServiceCall(url, 2);
                if (CommonFunctionCalls.notificationFailed(json)) failed = true;
            }
            Log.d("doInBackground: ", notiUrl + "gcm/sendnotification.php" + "lsjkla");
            return null;
        }

        @Override
        protected void onPreExecute() {
            if (CommonFunctionCalls.isInternet(context)) {
                newtonCradleLoading.setVisibility(View.VISIBLE);
                newtonCradleLoading.start();
                newtonCradleLoading.setLoadingColor(Color.RED);
                super.onPreExecute();

            } else {
                new SweetAlertDialog(TeacherStudentlivechat.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
                // Cancelling here means onPostExecute is not called, so nothing is stored and no
                // history is sent while offline.
                cancel(true);
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            Log.e("recieved1", String.valueOf(json));
            // On any failed send the loader is hidden and the message is not written to noti, so
            // it never appears in the list and the text box keeps its contents.
            if (failed) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                newtonCradleLoading.stop();
                return;
            }
            // Removes every "Admin" occurrence from the notification text before recording it in
            // currentMessage.
            message = message.replace("Admin", "");
            currentMessage.add(message);
            // The stored text is the raw box contents without the "TEACHER " suffix that went out
            // in the notification.
            String messageItem = msg.getText().toString();
            Log.e("msm", String.valueOf(msg));
            ContentValues values = new ContentValues();
            // Sender must equal sendername + name for the adapter to draw this as a right-hand
            // bubble. statua must equal the first argument of the checkhisory query for the row to
            // be listed at all.
            values.put("Sender", sendername + name);
            values.put("Reciever", name + sendername);
            values.put("message", messageItem);
            values.put("date", date);
            values.put("statua", sendername + name + "," + "TEACHER");

            // inserting row
            values.put("message_status", "true");
            sq = database.getWritableDatabase();
            sq.insert("noti", null, values);
            Log.e("db t to student", name + sendername + "TEACHER");

            msg.setText("");
            Log.e("send", sendername + " " + name);
            // Logs the raw message on the server in the background; this screen does not wait on
            // the result.
            new SendHistory().execute(messageItem);
            Toast.makeText(getApplicationContext(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            newtonCradleLoading.stop();
            // Refreshes immediately so the new row shows without waiting for the next timer tick.
            checkhisory();
        }
    }

    //------------------------------------send current message End----------------//

    //------------------------------------send History start----------------//
    private class SendHistory extends AsyncTask<String, String, String> {
        String response;

        @Override
        protected String doInBackground(String... arg) {
            String messag = arg[0];

            ReadFromServer sh = new ReadFromServer();
            // Names are joined to ids with an underscore: sender with teacherid and receiver with
            // adnum. The trailing space of date is trimmed before encoding.
            String url = servername + "/android/notificationreport.php?orgid=" + orgid + "&sendername=" + Uri.encode(sendername + "_" + teacherid) + "&senderid=" + Uri.encode(teacherid) + "&recievername=" + Uri.encode(name + "_" + adnum) + "&recieverid=" + Uri.encode(studid) + "&message=" + Uri.encode(messag) + "&date=" + Uri.encode(date.trim()) + "&sendertype=2&recievertype=1";
            response = sh.makeServiceCall(url, 2);
            return null;
        }
    }
//------------------------------------send History End----------------//
}
