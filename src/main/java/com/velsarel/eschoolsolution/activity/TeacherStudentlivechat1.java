/*
 * Runs a one-to-one or group chat screen over a local SQLite table named noti. On creation it
 * reads the signed-in user and school settings from shared preferences and the chat partner from
 * intent extras. For a group it also loads the members from the local groups table. A one-second
 * timer reloads the conversation into lists that the list adapter shares, and marks unread rows as
 * read. Sending first pushes a notification through the server in NotifyAdmin; only when no push
 * fails is the message stored locally, reported to the server by SendHistory, and the view
 * refreshed.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

public class TeacherStudentlivechat1 extends AppCompatActivity {
    /**
     * The four lists from here down are parallel: index i of messages, status, ids and log
     * describes the same noti row. checkhisory refills them in place, and the adapter holds
     * messages and status by reference, so they must be cleared rather than replaced.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> log = new ArrayList<>();
    /**
     * Parallel lists of the group members' user name, password and display name. onCreate fills
     * them once for a group, and NotifyAdmin reads them when sending.
     */
    private final ArrayList<String> userlist = new ArrayList<>();
    private final ArrayList<String> passlist = new ArrayList<>();
    private final ArrayList<String> namelist = new ArrayList<>();
    TextView mTitle;
    Button snd;
    ChatAdminAdapter3 chat;
    SharedPreferences schoolDetails;
    Context context;
    private DatabaseHelper database;
    private SQLiteDatabase sq;
    private String name;
    private String div;
    private String user;
    private String pass;
    private EditText msg;
    private String message;
    private String date;
    private String sendername;
    private String studentid;
    private String orgid;
    private String servername;
    private ListView lv;
    private String st = "no";
    private String studentadnum;
    private String studentname;
    private NewtonCradleLoading newtonCradleLoading;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        // The default here is an empty string, so parsing throws NumberFormatException if the
        // Color preference is missing; the parsed value also picks the send button colour below.
        int set = Integer.parseInt(schoolDetails.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this,set);
        setContentView(R.layout.activity_teacher_studentlivechat1);
        Toolbar toolbar = findViewById(R.id.toolbarlivechat);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        SharedPreferences s = getSharedPreferences("userdetails", 0);
        studentid = s.getString("StudId", "");
        sendername = s.getString("Username", "");
        studentname = s.getString("name", "");
        Global.teacherlistnotistatus1live = "0";
        studentadnum = s.getString("AdmissionNo", "");
        orgid = schoolDetails.getString("orgid", "");
        servername = schoolDetails.getString("servername", "");
        Date date1 = new Date();
        // The pattern gives 12-hour time with an AM/PM marker and a trailing space. It is
        // formatted again on each send, so every message carries the time it was sent.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        date = dateFormat.format(date1);

        database = new DatabaseHelper(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(TeacherStudentlivechat1.this, Notistudenttoteacherlist.class);
            startActivity(intent);
            finish();
        });
        mTitle = findViewById(R.id.nametool);
        msg = findViewById(R.id.adm_msg);
        snd = findViewById(R.id.adm_snd);
        lv = findViewById(R.id.adm_history);
        newtonCradleLoading = findViewById(R.id.newton_cradle_admin);
        // Values 1 to 4 and 6 to 11 each pick their own colour; 5 and any other value fall through
        // to themepack5.
        switch(set){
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
            default:
                snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
        }


        // The extras identify the chat partner. For a one-to-one chat, user and password are sent
        // as the username and password of the single notification call; for a group, division is
        // Group and name is the group name.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            name = bd.getString("Name");
            div = bd.getString("division");
            user = bd.getString("user");
            st = bd.getString("status");
            pass = bd.getString("password");
            Log.e("selname", name + " " + div + " " + user + " " + st);

            newtonCradleLoading.setVisibility(View.GONE);
            // String.matches requires the whole string to match the pattern, and Group has no
            // regex symbols, so this is an exact comparison.
            if (div.matches("Group")) {
                sq = database.getReadableDatabase();
                mTitle.setText(name);
                // Each groups row with this group name is one member; the three lists grow
                // together, so one index s refers to the same member in all of them.
                Cursor cursor = sq.rawQuery("select * from groups where group_name = ?", new String[]{name});
                if (cursor.moveToFirst()) {
                    do {
                        userlist.add(cursor.getString(cursor.getColumnIndex("Member_user")));
                        namelist.add(cursor.getString(cursor.getColumnIndex("Member_name")));
                        passlist.add(cursor.getString(cursor.getColumnIndex("Member_pass")));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                Log.e("sizes", "" + userlist.size());
            } else {
                mTitle.setText(name);
            }
        }
        checkhisory();
        snd.setOnClickListener(v -> {
            message = msg.getText().toString();
            // The check is on raw length, so a message made only of spaces passes and is sent.
            if (msg.getText().length() == 0) {
                new SweetAlertDialog(TeacherStudentlivechat1.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Please enter message")
                        .setContentText("Message text is empty")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // Restamps date at send time; NotifyAdmin and SendHistory both read this field
                // later.
                date = dateFormat.format(new Date());
                new NotifyAdmin().execute();
            }

        });
        // Refresh the chat history every second
        Handler handler = new Handler();
        // The Timer runs on its own thread, so each tick posts checkhisory through the Handler,
        // which was created here on the main thread. That keeps database reads and adapter updates
        // on the UI thread. Delay 0 fires the first tick at once, then one every 1000 ms until
        // onDestroy cancels it.
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> checkhisory());
            }
        };
        timer.schedule(task, 0, 1000);
    }

    /**
     * Rebuilds the lists from scratch on every call. It marks unread rows as read, then installs or
     * refreshes one adapter over the same list objects.
     */
    private void checkhisory() {
        // Row count before this reload, compared below to decide whether to scroll to the end.
        int shown = messages.size();
        messages.clear();
        status.clear();
        ids.clear();
        log.clear();

        sq = database.getReadableDatabase();
        // A conversation's rows are keyed by statua, which holds the sender name joined with the
        // division in either order; for example, sender T1 and division 7B match T17B or 7BT1.
        Cursor admin = sq.rawQuery(" SELECT * FROM noti WHERE statua = ?  OR statua = ?", new String[]{sendername + div, div + sendername});
        if (admin.getCount() != 0) {
            if (admin.moveToFirst()) {
                do {
                    ids.add(admin.getString(admin.getColumnIndex("_id")));
                    messages.add(admin.getString(admin.getColumnIndex("message")));
                    status.add(admin.getString(admin.getColumnIndex("Sender")));
                    log.add(admin.getString(admin.getColumnIndex("message_status")));

                } while (admin.moveToNext());
            }
            admin.close();
            // Mark unread messages as read
            for (int m = 0; m < log.size(); m++) {
                // Only rows whose message_status is exactly false are updated, each by its _id, so
                // an unread row is flagged once and skipped on later ticks.
                if (log.get(m).equals("false")) {
                    Log.e("Log", ids.get(m));
                    ContentValues values = new ContentValues();
                    values.put("message_status", "true");
                    sq.update("noti", values, "_id = ?", new String[]{ids.get(m)});
                }
            }
            st = "no";
            showChat();

            ListView listview = lv;
            // Jumps to the newest message when the row count changed. This branch has at least one
            // row, so the index is never negative.
            if (messages.size() != shown) {
                listview.setSelection(listview.getAdapter().getCount() - 1);
            }
        } else {
            admin.close();
            // With no rows the lists are already cleared. Installing or refreshing the adapter still
            // replaces any rows shown before.
            showChat();
        }
    }

    // The first load installs the adapter; later loads refresh it in place, keeping the scroll
    // position.
    private void showChat() {
        if (chat == null) {
            chat = new ChatAdminAdapter3(TeacherStudentlivechat1.this, messages, status);
            lv.setAdapter(chat);
        } else {
            chat.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the one-second reload so no further checkhisory runs are scheduled after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Unlike the toolbar arrow, this path adds rft=yes to the list screen's intent.
        Intent intent = new Intent(TeacherStudentlivechat1.this, Notistudenttoteacherlist.class);
        intent.putExtra("rft", "yes");
        finish();
        startActivity(intent);
    }

    /**
     * Draws the messages as chat bubbles from the lists it shares with the activity. Rows whose
     * Sender equals sendername+div use the right bubble layout, and rows equal to div+sendername
     * use the left one.
     */
    class ChatAdminAdapter3 extends BaseAdapter {

        private final ArrayList<String> status;
        private final Context context;
        private final ArrayList<String> messages;

        ChatAdminAdapter3(Context context, ArrayList<String> m, ArrayList<String> s) {
            messages = m;
            status = s;
            this.context = context;
            Log.e("messages", String.valueOf(m));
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
            // Two view types let the ListView recycle right and left bubbles separately.
            // getItemViewType has to agree with the layout getView inflates, or a recycled row of
            // the other side would be reused.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return status.get(position).equals(sendername + div) ? 0 : 1;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {
            // A newly inflated row caches its views in a Holder set as its tag, so recycled rows
            // skip findViewById.
            Holder holder;
            if (rowView == null) {
                LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (status.get(position).equals(sendername + div)) {
                    rowView = mLayoutInflater.inflate(R.layout.rightchatbuble, null);
                } else if (status.get(position).equals(div + sendername)) {
                    rowView = mLayoutInflater.inflate(R.layout.leftchatbuble, null);
                }
                holder = new Holder();
                holder.txtName = rowView
                        .findViewById(R.id.chatbuble);
                holder.img = rowView
                        .findViewById(R.id.idse);
                rowView.setTag(holder);
            } else {
                holder = (Holder) rowView.getTag();
            }
            // The idse image is shown only on the user's own messages, matching the right-bubble
            // test.
            if (status.get(position).equals(sendername + div)) {
                holder.img.setVisibility(View.VISIBLE);
            } else {
                holder.img.setVisibility(View.GONE);
            }
            holder.txtName.setText(" " + messages.get(position));
            return rowView;
        }

        class Holder {
            TextView txtName;
            ImageView img;
        }
    }

    /**
     * Sends the push notification for the current message off the UI thread. Then, back on the UI
     * thread, it stores the message and starts SendHistory. The loading animation runs from
     * onPreExecute until onPostExecute finishes.
     */
    public class NotifyAdmin extends AsyncTask<String, String, String> {
        String notiUrl, url;
        SharedPreferences sp;
        String message, json;
        boolean failed;

        /**
         * Captures the text when the task is created on the UI thread, so later edits to the input
         * box don't change what is sent.
         */
        NotifyAdmin() {
            message = msg.getText().toString();
        }

        @Override
        protected String doInBackground(String... params) {
            sp = TeacherStudentlivechat1.this.getSharedPreferences("SchoolDetails", 0);
            notiUrl = sp.getString("NotyUrl", "");
            // For a group, one request goes to each member with that member's own credentials and
            // a title of member name plus Admin; for example, member M1 gets the title M1Admin.
            // Each value is passed through Uri.encode so spaces or & in the text cannot break the
            // query string.
            if (div.matches("Group")) {
                for (int s = 0; s < namelist.size(); s++) {
                    url = notiUrl + "gcm/sendnotification.php?orgid="
                            + orgid + "&apikey=" + getResources().getString(R.string.apikey) + "&title=" +
                            Uri.encode(namelist.get(s) + "Admin") + "&message=" + Uri.encode(message) + "&username=" +
                            Uri.encode(userlist.get(s)) + "&password=" + Uri.encode(passlist.get(s).trim());
                    ReadFromServer obj = new ReadFromServer();
                    Log.e("here check1", namelist.get(s) + " " + userlist.get(s));
                    json = obj.makeServiceCall(url, 2);
                    // failed is only ever set, never reset, so one failed member marks the whole
                    // send as failed even if the other requests went through.
                    if (CommonFunctionCalls.notificationFailed(json)) failed = true;
                }
            } else {
                ReadFromServer obj = new ReadFromServer();
                url = notiUrl + "gcm/sendnotification.php?orgid="
                        + orgid + "&apikey=" + getResources().getString(R.string.apikey) +
                        "&title="+Uri.encode(studentname) + "&message=" +
                        Uri.encode(message) + "&username=" + Uri.encode(user) + "&password=" + Uri.encode(pass.trim());
                Log.e("here check2", orgid
                        + " " + name
                        + "Teacher " + message + " " + user);
                json = obj.makeServiceCall(url, 2);
                if (CommonFunctionCalls.notificationFailed(json)) failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            newtonCradleLoading.setVisibility(View.VISIBLE);
            newtonCradleLoading.start();
            newtonCradleLoading.setLoadingColor(Color.RED);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("recieved3", String.valueOf(json));
            // On failure nothing is written locally and the input keeps its text, so the user can
            // send again.
            if (failed) {
                Toast.makeText(TeacherStudentlivechat1.this.getApplicationContext(),
                        "Notification sending failed", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                newtonCradleLoading.stop();
                return;
            }
            // Removes every occurrence of Admin from the stored text, so Admin meeting becomes "
            // meeting"; the notification already sent carried the text unchanged.
            message = message.replace("Admin", "");
            if (div.matches("Group")) {
                // Writes one local row per group member, marked as read, with statua set to the
                // member name plus Admin.
                for (int s = 0; s < namelist.size(); s++) {
                    ContentValues values = new ContentValues();
                    values.put("Sender", "teacher");
                    values.put("Reciever", namelist.get(s));
                    values.put("message", message);
                    values.put("date", date);
                    values.put("statua", namelist.get(s)+"Admin");
                    values.put("message_status", "true");
                    sq = database.getWritableDatabase();
                    sq.insert("noti", null, values);
                    Log.e("here", name + "Admin");
                    msg.setText("");
                }
            } else {
                ContentValues values = new ContentValues();
                // Sender and statua are both sendername+div, the key that checkhisory queries and
                // the adapter draws as a right bubble.
                values.put("Sender", sendername + div);
                values.put("Reciever", name);
                values.put("message", message);
                values.put("date", date);
                values.put("statua", sendername+div);
                values.put("message_status", "true");
                sq = database.getWritableDatabase();
                sq.insert("noti", null, values);
                Log.e("here", name + "Admin");
                msg.setText("");
            }
            // Reports the message to the server; SendHistory reads message, date, name and div
            // from the activity's fields, not from this task.
            new SendHistory().execute();

            Toast.makeText(TeacherStudentlivechat1.this.getApplicationContext(),
                    "Message sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            newtonCradleLoading.stop();
            // Reloads at once so the new message appears without waiting for the next timer tick.
            checkhisory();
        }

    }

    private class SendHistory extends AsyncTask<String, String, String> {
        String json1;

        @Override
        protected String doInBackground(String... params) {

            ReadFromServer obj = new ReadFromServer();
            // sendername joins the student name and admission number with an underscore, and
            // recievername joins name and division the same way; date is trimmed to drop the
            // trailing space left by the date pattern.
            String url = servername + "/android/notificationreport.php?orgid=" + orgid
                    + "&sendername=" + Uri.encode(studentname) + "_" + Uri.encode(studentadnum) + "&senderid=" + studentid + "&recievername=" + Uri.encode(name)
                    + "_" + Uri.encode(div) + "&recieverid=" + Uri.encode(div)
                    + "&message=" + Uri.encode(message) + "&date=" + Uri.encode(date.trim()) + "&sendertype=1&recievertype=2";
            json1 = obj.makeServiceCall(url, 2);
            return null;
        }
    }
}
