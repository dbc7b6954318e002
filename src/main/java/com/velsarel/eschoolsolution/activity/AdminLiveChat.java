/*
 * Admin chat screen that sends a message to one recipient or to a whole group, and shows the
 * conversation. onCreate reads the theme, preferences and intent extras; in group mode it also
 * loads every member's user, name and password from the groups table into three index-aligned
 * lists. checkHistory rebuilds the list view. It runs once at start, on every timer tick and after
 * each send. The send button starts NotifyAdmin, which posts to the server in the background and,
 * on success, writes the sent text into the noti table. Both checkHistory and NotifyAdmin branch
 * on div being exactly "Group".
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.Chatadminadapter;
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

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdminLiveChat extends AppCompatActivity {
    Context context;
    /**
     * SchoolDetails supplies homework, Color, orgid, NotyUrl and servername; userdetails supplies
     * Username.
     */
    SharedPreferences schoolDetails, userDetails;
    /**
     * Shared database handle: it is reassigned in onCreate's group branch, in checkHistory and in
     * the single-recipient send, and later steps reuse whichever handle was assigned last.
     */
    private SQLiteDatabase sq;
    private EditText msg;
    private ListView lv;
    private DatabaseHelper database;

    /**
     * name, div, user and pass come from the launching intent; date is a formatted timestamp
     * refreshed on each successful send.
     */
    private String name, date, orgId, div, user, pass, username;
    /**
     * Per-row lists rebuilt by checkHistory from the same cursor, so index i in each refers to one
     * noti row.
     */
    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    private final ArrayList<String> ids = new ArrayList<>();
    private final ArrayList<String> log = new ArrayList<>();
    /**
     * Group members loaded in onCreate; nameList drives the loops, so userList and passList must
     * stay the same length and order.
     */
    private final ArrayList<String> userList = new ArrayList<>();
    private final ArrayList<String> passList = new ArrayList<>();
    private final ArrayList<String> nameList = new ArrayList<>();
    /**
     * Texts sent to the group during this activity instance only; nothing loads it from the
     * database, so it starts empty on each launch.
     */
    private final ArrayList<String> currentMessage = new ArrayList<>();
    private NewtonCradleLoading newtonCradleLoading;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String getValue = schoolDetails.getString("homework", "");
        //Color

        String color = schoolDetails.getString("Color", "");
        // Color must hold an integer string; the empty default or any non-numeric value makes
        // parseInt throw here.
        int theme_color = Integer.parseInt(color);
        CommonFunctionCalls.setThemeApp(this, theme_color);

        setContentView(R.layout.activity_adminlivechat);

        Toolbar toolbar = findViewById(R.id.toolbarlivechat);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // Navigation goes to SendNotify and finishes this screen, matching onBackPressed.
        toolbar.setNavigationOnClickListener(view -> {
            startActivity(new Intent(AdminLiveChat.this, SendNotify.class));
            finish();
        });

        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        username = userDetails.getString("Username", "");
        orgId = schoolDetails.getString("orgid", "");

        Log.e("homewrk", getValue);

        Date d = new Date();
        // Twelve-hour clock with an AM/PM marker and a trailing space, e.g. "yyyy.MM.dd at 02:07
        // PM ".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ");
        date = sdf.format(d);
        database = new DatabaseHelper(this);

        final LinearLayout layout = findViewById(R.id.content_adminlivechat);
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView nametool = findViewById(R.id.nametool);
        msg = findViewById(R.id.adm_msg);
        Button snd = findViewById(R.id.adm_snd);
        lv = findViewById(R.id.adm_history);
        newtonCradleLoading = findViewById(R.id.newton_cradle_admin);

        // Values 1 to 11 pick themepackN for the send button, e.g. 3 gives themepack3. Zero,
        // negatives and 12 or more keep the layout's default background.
        if (theme_color < 12) {
            Log.e("here", theme_color+"");
            switch (theme_color) {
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

                case 5:
                    snd.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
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

            }
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {

            name = extras.getString("Name");
            div = extras.getString("division");
            user = extras.getString("user");
            pass = extras.getString("password");
            Log.e("selname", name + " " + div + " " + user);
            // The loader stays hidden until a send starts; NotifyAdmin shows it again.
            newtonCradleLoading.setVisibility(View.GONE);
            // matches is a full-string regex test; "Group" has no metacharacters, so only that
            // exact text selects group mode.
            if (div.matches("Group")) {
                sq = database.getReadableDatabase();
                nametool.setText(name);
                nameList.clear();
                Log.e("namelist ", String.valueOf(nameList));
                // Parameterized lookup: each returned row is one member of the named group.
                Cursor c = sq.rawQuery("select * from groups where group_name = ?", new String[]{name});
                userList.clear();
                passList.clear();
                // An empty group leaves all three member lists empty; moveToFirst returns false,
                // so the loop body never runs.
                if (c.moveToFirst()) {
                    do {
                        userList.add(c.getString(c.getColumnIndex("Member_user")));
                        nameList.add(c.getString(c.getColumnIndex("Member_name")));
                        passList.add(c.getString(c.getColumnIndex("Member_pass")));
                    } while (c.moveToNext());
                }
                c.close();
                Log.e("sizes", "" + userList.size());
                Log.e("namelist ", String.valueOf(nameList));
            } else if (div.length() != 0) {
                nametool.setText(name + " (" + div + " )");
            } else {
                nametool.setText(name);
            }
        }
        // Draws the history once before the timer starts.
        checkHistory();
        snd.setOnClickListener(view -> {
            // Empty input shows an error dialog and sends nothing.
            if (msg.getText().length() == 0) {
                new SweetAlertDialog(AdminLiveChat.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Please enter message")
                        .setContentText("Message text is empty")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            } else {
                // The keyboard is hidden first. NotifyAdmin's field initializers capture the text
                // at construction, before onPreExecute clears the box.
                imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
                new NotifyAdmin().execute();
            }
        });
        // This Handler is created on the main thread, so runnables posted from the Timer's
        // background thread run where views may be touched.
        final Handler handler = new Handler();
        timer = new Timer();
        // Refreshes the chat history every second on the main thread
        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(() -> checkHistory());
            }
        };
        // Zero delay means the first tick fires at once, then every 1000 ms until onDestroy
        // cancels the timer.
        timer.schedule(doAsynchronousTask, 0, 1000);
    }

    /**
     * Clears the five per-row lists and installs a fresh adapter each call, so the list always
     * reflects the current table contents rather than appending.
     */
    private void checkHistory() {
        messages.clear();
        dates.clear();
        status.clear();
        ids.clear();
        log.clear();
        // Group mode skips the database and shows only currentMessage through ChatAdminAdapter2.
        if (div.matches("Group")) {

            ChatAdminAdapter2 ca = new ChatAdminAdapter2();
            lv.setAdapter(ca);
        } else {
            try {
                sq = database.getReadableDatabase();
                // Matches rows whose statua is name+"Admin" or name+"Admin"+username, e.g. name
                // "N" and username "U" match "NAdmin" or "NAdminU".
                Cursor c = sq.rawQuery(" SELECT * FROM noti WHERE statua = ? OR statua = ?", new String[]{name + "Admin", name + "Admin" + username});
                // The count check keeps the do-while from reading an empty cursor, which would
                // fail at getString.
                if (c.getCount() != 0) {
                    c.moveToFirst();
                    do {

                        ids.add(c.getString(c.getColumnIndex("_id")));
                        messages.add(c.getString(c.getColumnIndex("message")));
                        dates.add(c.getString(c.getColumnIndex("date")));
                        status.add(c.getString(c.getColumnIndex("Sender")));
                        log.add(c.getString(c.getColumnIndex("message_status")));
                    } while (c.moveToNext());
                    c.close();
                    // Each displayed row whose message_status is "false" is updated to "true" by
                    // _id, so messages count as read once shown.
                    for (int i = 0; i < log.size(); i++) {

                        if (log.get(i).equals("false")) {
                            Log.e("Log", ids.get(i));
                            ContentValues cv = new ContentValues();
                            cv.put("message_status", "true");
                            sq.update("noti", cv, "_id = ?", new String[]{ids.get(i)});
                        }
                    }
                    Chatadminadapter ca = new Chatadminadapter(this, messages, status);
                    lv.setAdapter(ca);
                    // Scrolls to the newest row; this is only reached when the count is at least
                    // one, so the index is never -1.
                    lv.setSelection((lv.getAdapter().getCount()) - 1);
                } else {
                    c.close();
                    // An empty result still gets an adapter over empty lists so the view is
                    // cleared; it does not scroll.
                    Chatadminadapter ca = new Chatadminadapter(this, messages, status);
                    lv.setAdapter(ca);
                }

            } catch (Exception e) {
                // Errors are printed and swallowed; the next timer tick tries again.
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends the message and stores it locally on success. The server reply is kept in field s, and
     * doInBackground returns null, so onPostExecute reads s rather than its argument.
     */
    class NotifyAdmin extends AsyncTask<String, String, String> {
        /**
         * Field initializers run on the main thread when NotifyAdmin is constructed, before
         * execute.
         */
        private final String notifyUrl = schoolDetails.getString("NotyUrl", "");
        /**
         * The "Admin" suffix travels to the server and is stripped again before local storage:
         * "hi" is sent as "hiAdmin" and stored as "hi".
         */
        String message = msg.getText().toString() + "Admin";

        String s;

        @Override
        protected void onPreExecute() {
            newtonCradleLoading.setVisibility(View.VISIBLE);
            newtonCradleLoading.start();
            // Clearing here is safe only because message was captured when the task was
            // constructed.
            msg.setText("");
            newtonCradleLoading.setLoadingColor(Color.RED);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            StringBuilder users1 = new StringBuilder();
            StringBuilder pass1 = new StringBuilder();
            StringBuilder temp_users = new StringBuilder();
            // Builds comma-joined lists. For members A and B with users ua and ub and passwords pa
            // and pb, this gives username "ua,ub", password "pa,pb" and title "AAdmin,BAdmin".
            // Passwords are trimmed; usernames are not.
            if (div.matches("Group")) {
                for (int i = 0; i < nameList.size(); i++) {
                    Log.e("doInBackground: ", nameList.get(i));
                    if (users1.toString().equals("")) {
                        users1 = new StringBuilder(userList.get(i));
                        pass1 = new StringBuilder(passList.get(i).trim());
                        temp_users = new StringBuilder(nameList.get(i) + "Admin");
                    } else {
                        users1.append(",").append(userList.get(i));
                        pass1.append(",").append(passList.get(i).trim());
                        temp_users.append(",").append(nameList.get(i)).append("Admin");
                    }
                }

                ReadFromServer sh1 = new ReadFromServer();

                List<NameValuePair> nameValuePairs2 = new ArrayList<>();
                nameValuePairs2.add(new BasicNameValuePair("orgid", orgId));
                nameValuePairs2.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
                nameValuePairs2.add(new BasicNameValuePair("title", temp_users.toString()));
                nameValuePairs2.add(new BasicNameValuePair("message", message));
                nameValuePairs2.add(new BasicNameValuePair("username", users1.toString()));
                nameValuePairs2.add(new BasicNameValuePair("password", pass1.toString()));
                Log.e("doInBackground: ", users1.toString());
                // Group sends go to servername plus the inbox-all path; single sends go to NotyUrl
                // plus the gcm path.
                s = sh1.makeServiceCall(schoolDetails.getString("servername", "") + "/android/notificationinboxall.php", 2, nameValuePairs2);

                Log.e("doInBackground result: ", s + "message:" + message + " pass: " + users1);

                nameValuePairs2.clear();

            } else {
                ReadFromServer sh1 = new ReadFromServer();
                List<NameValuePair> nameValuePairs2 = new ArrayList<>();
                nameValuePairs2.add(new BasicNameValuePair("orgid", orgId));
                nameValuePairs2.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
                // The single-recipient title has a space before "Admin", unlike the group titles.
                nameValuePairs2.add(new BasicNameValuePair("title", name + " Admin"));
                nameValuePairs2.add(new BasicNameValuePair("message", message));
                nameValuePairs2.add(new BasicNameValuePair("username", user));
                nameValuePairs2.add(new BasicNameValuePair("password", pass.trim()));

                Log.e("here check2", orgId + " " + name + " Admin " + message + " " + user);
                s = sh1.makeServiceCall(notifyUrl + "gcm/sendnotification.php", 2, nameValuePairs2);
                nameValuePairs2.clear();


            }
            // The response lives in field s, so the returned value is not used.
            return null;
        }

        @Override
        protected void onPostExecute(String s1) {
            Log.e("recieved1", String.valueOf(s));
            // On failure nothing is stored locally, and the typed text is already cleared from the
            // input.
            if (CommonFunctionCalls.notificationFailed(s)) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                newtonCradleLoading.stop();
                newtonCradleLoading.setVisibility(View.INVISIBLE);
                return;
            }
            // Removes exactly the five characters appended in the initializer.
            message = message.substring(0, message.length() - "Admin".length());
            // Stamps the stored row with the send time rather than the activity start time.
            date = new SimpleDateFormat("yyyy.MM.dd 'at' hh:mm a ").format(new Date());
            if (div.matches("Group")) {
                StringBuilder users1 = new StringBuilder();
                // Added once per send, however many members receive it.
                currentMessage.add(message);
                Log.e("herew ", String.valueOf(s));
                Log.e("here long ", String.valueOf(nameList.size()));

                // Quotes are doubled so the values stay valid SQL string literals
                String safeMessage = message.replace("'", "''");
                // One VALUES tuple per member: ('Admin', member, text, date, member+"Admin",
                // 'true'). For members A and B this gives two tuples, with statua "AAdmin" and
                // "BAdmin".
                for (int i = 0; i < nameList.size(); i++) {
                    String safeName = nameList.get(i).replace("'", "''");
                    if (users1.toString().equals(""))
                        users1 = new StringBuilder("('" + "Admin" + "','" + safeName + "','" + safeMessage + "','" + date + "','" + safeName + "Admin" + "','" + "true" + "')");
                    else {
                        users1.append(",('").append("Admin").append("','").append(safeName).append("','").append(safeMessage).append("','").append(date).append("','").append(safeName).append("Admin").append("','").append("true").append("')");
                    }
                    Log.e("here", nameList.get(i) + "Admin");
                }
                sq.execSQL("INSERT INTO noti ( Sender ,Reciever ,message ,date ,statua ,message_status ) VALUES" + users1 + ";");
                Log.e("onhere: ", String.valueOf(nameList.size()));


            } else {

                // Statua name+"Admin" matches checkHistory's first pattern. message_status "true"
                // keeps the row from being re-marked as read.
                ContentValues cv = new ContentValues();
                cv.put("Sender", "Admin");
                cv.put("Reciever", name);
                cv.put("message", message);
                cv.put("date", date);
                cv.put("statua", name + "Admin");
                cv.put("message_status", "true");
                sq = database.getWritableDatabase();

                sq.insert("noti", null, cv);
                Log.e("here1", name + "Admin");
            }
            Toast.makeText(getApplicationContext(), "Message sent Successfully", Toast.LENGTH_SHORT).show();
            newtonCradleLoading.stop();
            newtonCradleLoading.setVisibility(View.INVISIBLE);
            // Refreshes at once instead of waiting for the next tick.
            checkHistory();

        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            // Stops further ticks from posting refreshes for a destroyed activity.
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Always returns to SendNotify instead of the previous back-stack entry, and finishes this
        // screen.
        startActivity(new Intent(AdminLiveChat.this, SendNotify.class));
        finish();

    }

    /**
     * Group-mode adapter: one row per entry in currentMessage, each inflated from the
     * rightchatbuble layout.
     */
    class ChatAdminAdapter2 extends BaseAdapter {
        @Override
        public int getCount() {
            return currentMessage.size();
        }

        @Override
        public Object getItem(final int position) {
            return null;
        }

        @Override
        public long getItemId(final int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Holder pattern: views are inflated and looked up only when no recycled view is
            // given, and are cached in the tag after that.
            Holder holder = null;
            if (convertView == null) {
                LayoutInflater inflator = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the root's XML layout parameters are not
                // applied.
                convertView = inflator.inflate(R.layout.rightchatbuble, null);
                holder = new Holder();
                holder.txtName = convertView.findViewById(R.id.chatbuble);
                holder.img = convertView.findViewById(R.id.idse);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Prefixes a space to each bubble's text.
            holder.txtName.setText(" " + currentMessage.get(position));

            return convertView;
        }

        class Holder {

            TextView txtName;

            ImageView img;

        }


    }
}
