/*
 * Lets a teacher pick students or groups from a locally cached contact list and push a typed
 * message to each one, then record it locally and on the school server. onCreate fills base lists
 * from the contacts table, then builds two sets of index-aligned display lists: the sel lists the
 * adapter shows, and the sel…1 lists kept as an unfiltered master that search and ticking read
 * from. Ticking a row copies matching master entries into the check lists. The send button runs
 * Notifyadmin1, which posts one notification per ticked entry, stores local rows and starts
 * SendHistory, whose completion clears the check lists. A menu action fetches the SMS balance, and
 * a long press opens the chat screen for a row.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.MyHandler;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Teacher drawer screen that also listens to the search box; the list fields below are parallel,
 * so one index across a set of lists describes one row, and every add or remove must touch each
 * list of that set.
 */
public class NotificationTeacherToStudents extends TeacherDrawer implements SearchView.OnQueryTextListener {
    /**
     * Ticked recipients: checkselname, checkseluser, checkselDiv, checkselpass, checkadnum and
     * checkstudentid grow and shrink together, and the send tasks read index i from each, so they
     * must stay equal in size and order.
     */
    private final ArrayList<String> checkselname = new ArrayList<>();
    private final ArrayList<String> checkseluser = new ArrayList<>();
    private final ArrayList<String> checkselDiv = new ArrayList<>();
    private final ArrayList<String> checkselpass = new ArrayList<>();
    private final ArrayList<String> checkadnum = new ArrayList<>();
    private final ArrayList<String> checkstudentid = new ArrayList<>();
    /**
     * adnum, together with name, div, user, pass and studentid, holds one contacts row per index
     * as read in onCreate; a student with unread messages is removed from these once it has been
     * copied into the display lists.
     */
    private final ArrayList<String> adnum = new ArrayList<>();
    /**
     * Lists without the 1 suffix are what the adapter shows and what the long press reads;
     * onQueryTextChange refills them as a filtered copy of the 1 lists.
     */
    private final ArrayList<String> seladnum = new ArrayList<>();
    /**
     * Lists with the 1 suffix are the unfiltered master built once in onCreate; ticking looks
     * names up here, so a tick still finds the row's login data while a search is active.
     */
    private final ArrayList<String> seladnum1 = new ArrayList<>();
    private final ArrayList<String> studentid = new ArrayList<>();
    private final ArrayList<String> selstudentid = new ArrayList<>();
    private final ArrayList<String> selstudentid1 = new ArrayList<>();
    private final ArrayList<String> name = new ArrayList<>();
    private final ArrayList<String> selname = new ArrayList<>();
    private final ArrayList<String> selname1 = new ArrayList<>();
    private final ArrayList<String> user = new ArrayList<>();
    private final ArrayList<String> seluser = new ArrayList<>();
    private final ArrayList<String> seluser1 = new ArrayList<>();
    private final ArrayList<String> pass = new ArrayList<>();
    private final ArrayList<String> selpass = new ArrayList<>();
    private final ArrayList<String> selpass1 = new ArrayList<>();
    /**
     * Row tag: YES marks a student with unread messages and shows the new-message icon, while NO,
     * NO1, NO2 and NO3 only record which branch added the row; the search also matches against
     * this tag.
     */
    private final ArrayList<String> selnew = new ArrayList<>();
    private final ArrayList<String> selnew1 = new ArrayList<>();
    private final ArrayList<String> div = new ArrayList<>();
    private final ArrayList<String> selDiv = new ArrayList<>();
    private final ArrayList<String> selDiv1 = new ArrayList<>();
    /**
     * Sender values of unread noti rows, collected in onCreate to decide which students are listed
     * first.
     */
    private final ArrayList<String> newmsgs = new ArrayList<>();
    Context context;
    /**
     * Supplies the random r value added to each balance request.
     */
    Random r = new Random();
    private ListView listView;
    private EditText messagetext;
    private ProgressDialog progress;

    private String servername, orgid;
    private String sendername;
    private String notiUrl;
    private String teacherid;
    /**
     * Send time as year.month.day, then 12-hour hour:minute and AM/PM marker, with a trailing
     * space; set in onCreate and refreshed in Notifyadmin1.onPreExecute so the local rows and
     * SendHistory both carry the time of the send.
     */
    private String date;
    private String msg;
    /**
     * Scratch flag for the group de-duplication loop in onCreate; it is reset after each check so
     * one duplicate does not cause later groups to be skipped.
     */
    private boolean repeat = false;
    private SQLiteDatabase sq;
    private DatabaseHelper db;
    /**
     * Reply text from the last balance request, or null when the request threw; written in the
     * background and read in AsynctaskRunnerBalance.onPostExecute.
     */
    private String balance;
    private ProgressDialog pg;

    /**
     * Builds the screen and both list sets. Everything after the contacts query runs only when at
     * least one contact exists, so with an empty contacts table no adapter is set and the list
     * stays empty, yet the send button and long press are still wired.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences details = getSharedPreferences("SchoolDetails", 0);
        // The theme is applied before setContentView, because a theme set after inflation would
        // not reach the views already created.
        int themeId = Integer.parseInt(details.getString("Color",""));
        teachertheme(themeId);
        setContentView(R.layout.activity_notificationteachertostudents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        context=this;

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));

        // The navigation arrow returns to TeacherActivity and finishes this screen, the same as
        // the back key.
        toolbar.setNavigationOnClickListener(v -> {
            Intent i=new Intent(NotificationTeacherToStudents.this, TeacherActivity.class);
            finish();
            startActivity(i);

        });

        SharedPreferences pref = getSharedPreferences("userdetails", 0);
        // Teacher display name; it is joined to student names to build the Sender and Reciever
        // keys of the noti table and is placed in the notification title.
        this.sendername = pref.getString("Username", "");

        details = getSharedPreferences("SchoolDetails", 0);
        this.orgid = details.getString("orgid", "");
        this.servername = details.getString("servername", "");

        pref = getSharedPreferences("userdetails", 0);
        // The teacher's id is read from the StudId key of the shared user details.
        this.teacherid = pref.getString("StudId", "");

        Global.teacherlistnotistatuslive = "1";
        Date today = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy.MM.dd','hh:mm,a ");
        this.date = formatter.format(today);

        // Base URL for push notifications; Notifyadmin1 appends its path to it.
        this.notiUrl = details.getString("NotyUrl", "");
        SharedPreferences sp = getSharedPreferences("smssetting", 0);
        // SMS gateway credentials are copied into Global fields, trimmed, for
        // AsynctaskRunnerBalance to build its request.
        Global.USERNAME = sp.getString("userName", "").trim();
        Global.PASSWORD = sp.getString("passWord", "").trim();
        Global.SENDERID = sp.getString("senderName", "").trim();
        Global.PROVIDER = sp.getString("provider", "").trim();


        this.listView = findViewById(R.id.lst);
        Button sendmsg = findViewById(R.id.noti_sendi);
        messagetext = (EditText) findViewById(R.id.noti_msg);
        CheckBox check = (CheckBox) findViewById(R.id.checkbox1);
        check.setChecked(false);
        this.db = new DatabaseHelper(this);
        SearchView searchfunction = (SearchView) findViewById(R.id.search);
        searchfunction.setOnQueryTextListener(this);
        searchfunction.setQueryHint("Search Here...");

        this.checkselname.clear();
        this.checkseluser.clear();
        this.checkselDiv.clear();
        this.checkselpass.clear();
        this.checkadnum.clear();
        this.checkstudentid.clear();
        this.selname.clear();
        this.selname1.clear();
        this.selpass.clear();
        this.seluser.clear();
        this.selpass1.clear();
        this.seluser1.clear();
        this.selDiv.clear();
        this.selDiv1.clear();
        this.name.clear();
        this.pass.clear();
        this.user.clear();
        this.div.clear();
        this.adnum.clear();
        this.studentid.clear();

        this.sq = this.db.getReadableDatabase();
        // DISTINCT over all six columns drops only fully identical rows; two rows that share a
        // name but differ elsewhere both stay, and ticking later treats same-named rows as one
        // choice.
        Cursor c = this.sq.rawQuery(" SELECT Distinct student_name,student_div,student_user,student_pass,student_Adnumber,student_id FROM contacts", null);
        // With no contacts the cursor is closed and all list building and adapter setup are
        // skipped.
        if (c.getCount() == 0) {
            c.close();
            Log.e("outside the sql", "working");
        } else {
            String namefrom;
            String divfrom;
            String userfrom;
            String passfrom;
            String adnumfrom;
            this.name.clear();
            this.div.clear();
            this.user.clear();
            this.pass.clear();
            this.adnum.clear();
            this.studentid.clear();
            // Each row appends to the six base lists in the same order, keeping index i of every
            // list on the same student.
            if (c.moveToFirst()) {
                do {
                    namefrom = c.getString(c.getColumnIndex("student_name"));
                    this.name.add(namefrom);
                    divfrom = c.getString(c.getColumnIndex("student_div"));
                    this.div.add(divfrom);
                    userfrom = c.getString(c.getColumnIndex("student_user"));
                    this.user.add(userfrom);
                    passfrom = c.getString(c.getColumnIndex("student_pass"));
                    this.pass.add(passfrom);
                    adnumfrom = c.getString(c.getColumnIndex("student_Adnumber"));
                    this.adnum.add(adnumfrom);
                    String studentidfrom = c.getString(c.getColumnIndex("student_id"));
                    this.studentid.add(studentidfrom);
                } while (c.moveToNext());
            }

            c.close();
            Log.e("name size", String.valueOf(this.name.size()));
            this.sq = this.db.getReadableDatabase();
            // Groups are added to the display lists before any student; each distinct group_name
            // gets one row with division Group and Sample in every login and id slot, and these
            // placeholders flow into the check lists if the row is ticked.
            c = this.sq.rawQuery("SELECT * FROM groups", null);
            if (c.moveToFirst()) {
                do {
                    String groupname;
                    // The first group is added without a duplicate check because there is nothing
                    // to compare it with yet; its tag is NO1.
                    if (this.selname.isEmpty()) {
                        groupname = c.getString(c.getColumnIndex("group_name"));
                        this.selname.add(groupname);
                        groupname = c.getString(c.getColumnIndex("group_name"));
                        this.selname1.add(groupname);
                        Log.e("selname:", String.valueOf(this.selname));
                        this.selDiv.add("Group");
                        this.selDiv1.add("Group");
                        this.seluser.add("Sample");
                        this.selpass.add("Sample");
                        this.seluser1.add("Sample");
                        this.selpass1.add("Sample");
                        this.selnew.add("NO1");
                        this.selnew1.add("NO1");
                        this.seladnum.add("Sample");
                        this.seladnum1.add("Sample");
                        this.selstudentid.add("Sample");
                        this.selstudentid1.add("Sample");
                        Log.e("blank", "working");
                    } else {
                        // Each later group is compared against every name already in selname;
                        // repeat ends true on any match, and that group is skipped.
                        for (int i1 = 0; i1 < this.selname.size(); i1++) {

                            groupname = c.getString(c.getColumnIndex("group_name"));

                            if (this.selname.get(i1).equals(groupname)) {
                                this.repeat = true;
                            }
                        }
                        // A new group is added only when no existing name matched; these rows are
                        // tagged NO2.
                        if (this.repeat) {
                            this.repeat = false;
                        } else {
                            groupname = c.getString(c.getColumnIndex("group_name"));
                            this.selname.add(groupname);
                            groupname = c.getString(c.getColumnIndex("group_name"));
                            this.selname1.add(groupname);
                            this.selDiv.add("Group");
                            this.selDiv1.add("Group");
                            this.seluser.add("Sample");
                            this.selpass.add("Sample");
                            this.selnew.add("NO2");
                            this.seluser1.add("Sample");
                            this.selpass1.add("Sample");
                            this.selnew1.add("NO2");
                            this.seladnum.add("Sample");
                            this.seladnum1.add("Sample");
                            this.selstudentid.add("Sample");
                            this.selstudentid1.add("Sample");
                            Log.e("blank2", "woking");
                        }
                    }
                } while (c.moveToNext());
            }
            c.close();

            this.sq = this.db.getReadableDatabase();
            // Unread messages are noti rows whose message_status is the string false; rows written
            // by this screen are stored with true, so they never count here.
            c = this.sq.rawQuery(" SELECT * FROM noti WHERE message_status = ?", new String[]{"false"});
            this.newmsgs.clear();
            // With no unread rows, every student is appended in contact order after the groups,
            // tagged NO.
            if (c.getCount() == 0) {
                for (int i = 0; i < this.name.size(); i++) {
                    this.selname.add(this.name.get(i));
                    this.selname1.add(this.name.get(i));
                    this.selDiv.add(this.div.get(i));
                    this.selDiv1.add(this.div.get(i));
                    this.seluser.add(this.user.get(i));
                    this.selpass.add(this.pass.get(i));
                    this.seluser1.add(this.user.get(i));
                    this.selpass1.add(this.pass.get(i));
                    this.seladnum.add(this.adnum.get(i));
                    this.seladnum1.add(this.adnum.get(i));
                    this.selstudentid.add(this.studentid.get(i));
                    this.selstudentid1.add(this.studentid.get(i));
                    this.selnew.add("NO");
                    this.selnew1.add("NO");
                }
            } else {
                String sen;
                if (c.moveToFirst()) {
                    do {
                        sen = c.getString(c.getColumnIndex("Sender"));
                        this.newmsgs.add(sen);
                    } while (c.moveToNext());
                }
                Log.e("heress", String.valueOf(this.newmsgs.size()));
                // Students with unread messages are moved to the top of the list
                for (int i2 = 0; i2 < this.newmsgs.size(); i2++) {
                    sen = this.newmsgs.get(i2);
                    Log.e("heress", sen);
                    for (int i3 = 0; i3 < this.name.size(); i3++) {
                        String name2 = this.name.get(i3);
                        Log.e("nn", name2);
                        // A message counts for a student only when its Sender equals the student
                        // name followed by the teacher name, so for student S1 and teacher T1 the
                        // Sender must be S1T1; the rows this screen inserts put the teacher name
                        // first and never match.
                        if (sen.equals(name2 + this.sendername)) {
                            this.selname.add(name2);
                            this.selname1.add(name2);
                            this.selDiv.add(this.div.get(i3));
                            this.selDiv1.add(this.div.get(i3));
                            this.seluser.add(this.user.get(i3));
                            this.selpass.add(this.pass.get(i3));
                            this.selnew.add("YES");
                            this.seluser1.add(this.user.get(i3));
                            this.selpass1.add(this.pass.get(i3));
                            this.seladnum.add(this.adnum.get(i3));
                            this.seladnum1.add(this.adnum.get(i3));
                            this.selstudentid.add(this.studentid.get(i3));
                            this.selstudentid1.add(this.studentid.get(i3));
                            this.selnew1.add("YES");
                            // The matched student is removed from the base lists so the loop below
                            // does not add it a second time.
                            this.name.remove(i3);
                            this.div.remove(i3);
                            this.user.remove(i3);
                            this.pass.remove(i3);
                            this.adnum.remove(i3);
                            this.studentid.remove(i3);
                        }
                    }
                }

                // Remaining students follow the unread ones, tagged NO3, so the final order is
                // groups, then students with unread messages, then everyone else.
                for (int i = 0; i < this.name.size(); i++) {
                    this.selname.add(this.name.get(i));
                    this.selname1.add(this.name.get(i));
                    this.selDiv.add(this.div.get(i));
                    this.selDiv1.add(this.div.get(i));
                    this.seluser.add(this.user.get(i));
                    this.selpass.add(this.pass.get(i));
                    this.seluser1.add(this.user.get(i));
                    this.selpass1.add(this.pass.get(i));
                    this.seladnum.add(this.adnum.get(i));
                    this.seladnum1.add(this.adnum.get(i));
                    this.selstudentid.add(this.studentid.get(i));
                    this.selstudentid1.add(this.studentid.get(i));
                    this.selnew.add("NO3");
                    this.selnew1.add("NO3");
                }
            }
            c.close();
            // The adapter reads the sel lists directly, so it is attached only after they are
            // complete.
            NotificationTeacherToStudents.ListStudents searchAdapter = new ListStudents();
            this.listView.setAdapter(searchAdapter);
        }
        // Send checks run in order: non-empty text, then connectivity, then at least one ticked
        // recipient; Notifyadmin1 runs only when all three pass.
        sendmsg.setOnClickListener(v -> {

            msg = messagetext.getText().toString();

            if (msg.length() == 0)

            {
                new SweetAlertDialog(NotificationTeacherToStudents.this, SweetAlertDialog.ERROR_TYPE)

                        .setTitleText("Please enter message")

                        .setContentText("Message text is empty").setConfirmText("Ok")

                        .setConfirmClickListener(

                                sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())

                        .show();

            } else if (CommonFunctionCalls.isInternet(context)) {

                // checkstudentid stands for the whole selection, since it grows with the other
                // check lists on each tick.
                if (!checkstudentid.isEmpty()) {

                    new NotificationTeacherToStudents.Notifyadmin1().execute();

                } else {

                    new SweetAlertDialog(NotificationTeacherToStudents.this, SweetAlertDialog.ERROR_TYPE)

                            .setContentText("Please select Atleast one student").setConfirmText("Okey")

                            .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())

                            .show();

                }

            } else

                new SweetAlertDialog(NotificationTeacherToStudents.this, SweetAlertDialog.ERROR_TYPE)

                        .setTitleText("No Internet Connection?")

                        .setContentText("You are offline please check your internet connection").setConfirmText("Okey")

                        .setConfirmClickListener(sweetAlertDialog -> sweetAlertDialog.dismissWithAnimation())

                        .show();

        });

        // A long press opens the chat screen for the row at this position in the currently shown,
        // possibly filtered, sel lists; a group row passes its Sample placeholders. This screen is
        // finished first, and returning false leaves the long press unconsumed.
        listView.setOnItemLongClickListener((parent, itemView, position, itemId) -> {

            Intent intent = new Intent(NotificationTeacherToStudents.this, TeacherStudentlivechat.class);

            intent.putExtra("Name", selname.get(position));

            intent.putExtra("division", selDiv.get(position));

            intent.putExtra("user", seluser.get(position));

            intent.putExtra("password", selpass.get(position));

            intent.putExtra("adnum", seladnum.get(position));

            intent.putExtra("studid", selstudentid.get(position));

            intent.putExtra("st", "yes");

            NotificationTeacherToStudents.this.finish();

            startActivity(intent);

            return false;

        });

    }

    @Override
    public void onBackPressed() {
        // Back starts TeacherActivity and finishes this screen instead of returning to whatever
        // was below it.
        Intent i=new Intent(NotificationTeacherToStudents.this, TeacherActivity.class);
        finish();
        startActivity(i);
    }

    /**
     * Sends one push notification per ticked recipient in the background, then on success writes
     * local rows and hands off to SendHistory; it reads the check lists and msg while running, so
     * they must not change until SendHistory clears them.
     */
    private class Notifyadmin1 extends AsyncTask<String, String, String> {

        String json;
        boolean failed;

        protected void onPreExecute() {
            Log.e("selname1removesize1", String.valueOf(checkselname.size()));
            // The send time is refreshed here so the stored timestamp marks the send, not the
            // opening of the screen; SendHistory reuses this value.
            date = new SimpleDateFormat("yyyy.MM.dd','hh:mm,a ").format(new Date());
            progress = new ProgressDialog(NotificationTeacherToStudents.this);

            progress.setMessage("Sending...");

            progress.setIndeterminate(true);

            progress.show();

            super.onPreExecute();

        }

        @Override

        protected String doInBackground(String... params) {

            Log.e("selname1removesize", String.valueOf(checkselname.size()));

            Log.e("selname1remove 2", String.valueOf(NotificationTeacherToStudents.this.checkselname));

            // One request per recipient; checkselname and checkselpass are read at the same index
            // as checkseluser, so the three lists must be the same size.
            for (int i = 0; i < NotificationTeacherToStudents.this.checkseluser.size(); i++) {

                ReadFromServer service = new ReadFromServer();

                List<NameValuePair> params1 = new ArrayList<>();

                params1.add(new BasicNameValuePair("orgid", orgid));

                params1.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));

                // The title packs recipient name, teacher id, and teacher name followed by TEACHER
                // into one comma-separated string, e.g. S1,42,T1TEACHER for student S1, teacher id
                // 42 and teacher T1.
                params1.add(new BasicNameValuePair("title", checkselname.get(i) + "," +

                        teacherid + "," +

                        sendername + "TEACHER"));

                // TEACHER is appended directly to the message text, with no separator.
                params1.add(new BasicNameValuePair("message", msg + "TEACHER"));

                params1.add(new BasicNameValuePair("username", checkseluser.get(i)));

                params1.add(new BasicNameValuePair("password", checkselpass.get(i).trim()));

                Log.e("notiUrl", notiUrl);

                Log.e("teacher to student :", orgid + " " +

                        checkselname.get(i) + teacherid + "," + sendername + "TEACHER " + msg + " " +

                        checkseluser.get(i));

                // The path is joined to notiUrl with no separator, so the stored NotyUrl supplies
                // any slash between them.
                this.json = service.makeServiceCall(NotificationTeacherToStudents.this.notiUrl + "gcm/sendnotification.php", 2, params1);
                // failed only ever turns true: one failed recipient marks the whole batch failed,
                // but the loop still sends to the rest.
                if (CommonFunctionCalls.notificationFailed(json)) failed = true;

                params1.clear();

            }

            return null;

        }

        @Override

        protected void onPostExecute(String result) {

            progress.dismiss();
            // On any failure nothing is stored locally and the check lists are left as they were,
            // so the same selection stays ticked.
            if (failed) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Each recipient gets one noti row with a teacher-first Sender, a student-first
            // Reciever and message_status true, so onCreate's unread query ignores these rows.
            String msgis = msg;
            Log.e("msm", String.valueOf(msg));
            Log.e("checkselusercheckseluser", String.valueOf(checkseluser));
            for (int i = 0; i < NotificationTeacherToStudents.this.checkseluser.size(); i++) {

                ContentValues values = new ContentValues();

                values.put("Sender", sendername + checkselname.get(i));

                values.put("Reciever", checkselname.get(i) + sendername);

                values.put("message", msgis);

                values.put("date", NotificationTeacherToStudents.this.date);

                // statua holds the teacher name and student name joined together, then a comma and
                // TEACHER.
                values.put("statua", sendername + checkselname.get(i) +","+"TEACHER");

                values.put("message_status", "true");

                NotificationTeacherToStudents.this.sq = NotificationTeacherToStudents.this.db.getWritableDatabase();

                NotificationTeacherToStudents.this.sq.insert("noti", null, values);


                Log.e("db t to student", checkselname.get(i) + NotificationTeacherToStudents.this.sendername + "TEACHER");

                // Clearing the input inside the loop does not affect later rows, because the text
                // is already held in msgis and msg.
                messagetext.getText().clear();

            }

            // SendHistory starts before the selection is cleared and reads the check lists in the
            // background; they are emptied only in its onPostExecute.
            new NotificationTeacherToStudents.SendHistory().execute();

            Toast.makeText(getApplicationContext(),"Message sent Successfully", Toast.LENGTH_SHORT).show();

            // This redraw still shows the ticked rows; the ticks disappear only when SendHistory
            // clears the selection and sets a new adapter.
            ListStudents searchAdapter = new ListStudents();

            listView.setAdapter(searchAdapter);

            super.onPostExecute(result);

        }

    }

    /**
     * Reports each sent message to the school server for its history, one request per recipient,
     * then clears the selection.
     */
    private class SendHistory extends AsyncTask<String, String, String> {

        String json1;


        @Override

        protected String doInBackground(String... params) {

            // Loops over checkadnum and reads the name and student id at the same index, so these
            // lists must match in size.
            for (int i1 = 0; i1 < NotificationTeacherToStudents.this.checkadnum.size(); i1++) {

                Log.e("dates", NotificationTeacherToStudents.this.date);

                ReadFromServer service1 = new ReadFromServer();

                List<NameValuePair> params2 = new ArrayList<>();

                params2.add(new BasicNameValuePair("orgid", orgid));

                // Names are sent as name_id pairs: the teacher as trimmed sendername, underscore,
                // teacherid, and the student as name, underscore, checkadnum value, e.g. T1_42 and
                // S1_A7.
                params2.add(new BasicNameValuePair("sendername", sendername.trim() + "_" +

                        teacherid));

                params2.add(new BasicNameValuePair("senderid", teacherid));

                params2.add(new BasicNameValuePair("recievername", checkselname.get(i1) + "_" + checkadnum.get(i1)));

                params2.add(new BasicNameValuePair("recieverid", checkstudentid.get(i1)));

                params2.add(new BasicNameValuePair("message", msg));

                params2.add(new BasicNameValuePair("date", NotificationTeacherToStudents.this.date));

                // The type codes are constant here: 2 for the sender and 1 for the receiver on
                // every request.
                params2.add(new BasicNameValuePair("sendertype", "2"));

                params2.add(new BasicNameValuePair("recievertype", "1"));

                Log.e("jsonafter send", servername + "/android/notificationreport.php?orgid=" + orgid + "&sendername=" + sendername.trim() + "_" + teacherid + "&senderid=" + teacherid

                        + "&recievername=" + checkselname.get(i1) + "_" + checkadnum.get(i1) + "&recieverid=" + checkstudentid.get(i1) + "&message=" + msg

                        + "&date=" + NotificationTeacherToStudents.this.date.trim() + "&sendertype=2&recievertype=1");

                // The response is only logged; a failed history report neither stops the loop nor
                // shows an error.
                this.json1 = service1.makeServiceCall(servername + "/android/notificationreport.php", 2, params2);

                Log.e("after send response", String.valueOf(this.json1));

            }

            return null;

        }

        @Override

        protected void onPostExecute(String result) {

            // Clearing every check list after the loop ends the send; the new adapter then shows
            // every checkbox unticked, because no shown name is left in checkselname.
            NotificationTeacherToStudents.this.checkselname.clear();

            NotificationTeacherToStudents.this.checkseluser.clear();

            NotificationTeacherToStudents.this.checkselDiv.clear();

            NotificationTeacherToStudents.this.checkselpass.clear();

            NotificationTeacherToStudents.this.checkadnum.clear();

            NotificationTeacherToStudents.this.checkstudentid.clear();

            listView.setAdapter(new ListStudents());

            super.onPostExecute(result);

        }

    }

    /**
     * Adapter over the sel display lists: row i shows selname and selDiv at i, and the tick state
     * is derived from checkselname, so it survives row recycling.
     */
    private class ListStudents extends BaseAdapter {


        public int getCount() {

            return NotificationTeacherToStudents.this.selname.size();

        }


        /**
         * Rows are not fetched through the adapter; the long press reads the sel lists by position
         * instead.
         */
        public Object getItem(int position) {

            return null;

        }


        public long getItemId(int position) {

            return 0;

        }


        public View getView(final int i, View convertView, ViewGroup parent) {

            NotificationTeacherToStudents.ListStudents.Holder holder;

            // View-holder reuse: a row is inflated only when there is no recycled view, and its
            // child views are cached in the tag.
            if (convertView == null) {

                convertView = ((LayoutInflater) NotificationTeacherToStudents.this.getApplicationContext().getSystemService("layout_inflater")).inflate(R.layout.notificationteachertostudentlist, null);

                holder = new Holder();

                holder.txtName = (TextView) convertView.findViewById(R.id.n);

                holder.txtDivision = (TextView) convertView.findViewById(R.id.d);

                holder.imageButton = convertView.findViewById(R.id.newmsg);

                holder.checkBox2 = (CheckBox) convertView.findViewById(R.id.checkbox2);

                convertView.setTag(holder);

            } else {

                holder = (Holder) convertView.getTag();

            }

            holder.txtName.setText(NotificationTeacherToStudents.this.selname.get(i));

            // matches needs the whole string to equal YES, so only rows added as unread show the
            // icon; INVISIBLE hides the icon but keeps its space in the layout.
            if (NotificationTeacherToStudents.this.selnew.get(i).matches("YES")) {

                holder.imageButton.setVisibility(View.VISIBLE);

            } else {

                holder.imageButton.setVisibility(View.INVISIBLE);

            }

            holder.txtDivision.setText(NotificationTeacherToStudents.this.selDiv.get(i));

            // The click lambda needs an effectively final local, and holder is assigned in two
            // branches, so it is copied first.
            Holder holder2 = holder;

            // Tick state comes from the selection by name, so a recycled view never keeps another
            // row's tick.
            holder.checkBox2.setChecked(NotificationTeacherToStudents.this.checkselname.contains(NotificationTeacherToStudents.this.selname.get(i)));

            // The listener is replaced on every bind, so it always acts on this row's i.
            holder.checkBox2.setOnClickListener(v -> {

                Log.e("listView.getAdapter", String.valueOf(listView.getAdapter().getCount()));


                if (holder2.checkBox2.isChecked()) {

                    Log.e("position", String.valueOf(i));

                    // Ticking scans the master lists, not the filtered ones, and adds every entry
                    // with this name; two master rows with the same name both become recipients,
                    // each with its own login and id.
                    for (int i1 = 0; i1 < NotificationTeacherToStudents.this.selname1.size(); i1++) {

                        if (NotificationTeacherToStudents.this.selname1.get(i1).equals(NotificationTeacherToStudents.this.selname.get(i))) {

                            NotificationTeacherToStudents.this.checkselname.add(NotificationTeacherToStudents.this.selname1.get(i1));

                            NotificationTeacherToStudents.this.checkseluser.add(NotificationTeacherToStudents.this.seluser1.get(i1));

                            NotificationTeacherToStudents.this.checkselDiv.add(NotificationTeacherToStudents.this.selDiv1.get(i1));

                            NotificationTeacherToStudents.this.checkselpass.add(NotificationTeacherToStudents.this.selpass1.get(i1));

                            NotificationTeacherToStudents.this.checkadnum.add(NotificationTeacherToStudents.this.seladnum1.get(i1));

                            NotificationTeacherToStudents.this.checkstudentid.add(NotificationTeacherToStudents.this.selstudentid1.get(i1));

                            Log.e("checkselname", String.valueOf(NotificationTeacherToStudents.this.checkselname));

                            Log.e("checkseluser", String.valueOf(NotificationTeacherToStudents.this.checkseluser));

                            Log.e("checkselDiv", String.valueOf(NotificationTeacherToStudents.this.checkselDiv));

                            Log.e("checkadnum", String.valueOf(NotificationTeacherToStudents.this.checkadnum));

                            Log.e("checkstudentid", String.valueOf(NotificationTeacherToStudents.this.checkstudentid));

                        }

                    }

                    holder2.checkBox2.setChecked(true);

                } else {

                    // Unticking removes, from all six check lists at the same index, each entry
                    // whose name equals this row's name.
                    String selectedFromList = selname.get(i);

                    if (!NotificationTeacherToStudents.this.checkselname.isEmpty()) {

                        for (int i2 = 0; i2 < NotificationTeacherToStudents.this.checkselname.size(); i2++) {

                            if (NotificationTeacherToStudents.this.checkselname.get(i2).equals(selectedFromList)) {

                                NotificationTeacherToStudents.this.checkselname.remove(i2);

                                NotificationTeacherToStudents.this.checkseluser.remove(i2);

                                NotificationTeacherToStudents.this.checkselDiv.remove(i2);

                                NotificationTeacherToStudents.this.checkselpass.remove(i2);

                                NotificationTeacherToStudents.this.checkadnum.remove(i2);

                                NotificationTeacherToStudents.this.checkstudentid.remove(i2);

                                holder2.checkBox2.setChecked(false);

                            }

                        }

                    }

                }

            });

            notifyDataSetChanged();

            return convertView;

        }


        class Holder {

            CheckBox checkBox2;

            ImageView imageButton;

            TextView txtDivision;

            TextView txtName;

        }

    }

    @Override

    public boolean onCreateOptionsMenu(Menu menu) {

        // Uses the homework menu resource; only the balance and log items are handled here.
        getMenuInflater().inflate(R.menu.homework, menu);

        return true;

    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.balance) {

            // The balance task starts only with connectivity; otherwise the shared network error
            // is shown at once.
            if (CommonFunctionCalls.isInternet(context)) {

                new NotificationTeacherToStudents.AsynctaskRunnerBalance().execute();

            } else {

                CommonFunctionCalls.networkError(NotificationTeacherToStudents.this);

            }

        }

        if (id == R.id.log) {

            // The SMS log screen opens and this screen finishes.
            Intent i = new Intent(getApplicationContext(), SmsLogTeacher.class);

            finish();

            startActivity(i);

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Fetches the SMS balance from the gateway with the stored credentials; sn keeps its first
     * value unless the device is offline inside doInBackground, when it becomes nt and
     * onPostExecute shows the network error.
     */
    private class AsynctaskRunnerBalance extends AsyncTask<String, String, String> {
        String sn = "helllo";

        String uri = "";

        protected String doInBackground(String... params) {

            // nextInt(999) returns 0 to 998, so randomNumber is 1 to 999.
            int randomNumber = r.nextInt(999) + 1;

            // Connectivity is checked again in the background, since the menu check happened
            // before the task started.
            if (CommonFunctionCalls.isInternet(context)) {

                uri = "https://smsgateway.example/sms/balancesms.php?" + "id=" + Global.USERNAME.trim() + "&pwd=" + Global.PASSWORD.trim() + "&provider=" + Global.PROVIDER.trim() + "&r=" + randomNumber;

                // The logged line leaves out the pwd parameter.
                Log.e("jsonbalance", "balancesms.php?id=" + Global.USERNAME.trim() + "&provider=" + Global.PROVIDER.trim() + "&r=" + randomNumber);

                try {

                    balance = new MyHandler().makeServiceCall(uri);

                    // The literal two-character text /n is removed, not a newline character.
                    if (balance.contains("/n")) {

                        balance = balance.replace("/n", "");
                    }

                    Log.e("balance", balance);

                } catch (Exception e) {

                    // Any exception leaves balance null, which onPostExecute reports as
                    // insufficient balance.
                    balance = null;

                    e.printStackTrace();

                }

                return null;

            }

            this.sn = "nt";

            return null;

        }

        /**
         * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it on
         * either path.
         */
        protected void onPreExecute() {

            pg = new ProgressDialog(NotificationTeacherToStudents.this);

            pg.setTitle("Checking..");

            pg.setMessage("please wait");

            pg.setIndeterminate(false);

            pg.setCancelable(false);

            pg.show();
        }

        @Override

        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // The dialog is dismissed in both branches before any result is shown.
            if (this.sn.equals("nt")) {

                pg.dismiss();

                CommonFunctionCalls.networkError(NotificationTeacherToStudents.this);

            } else {

                pg.dismiss();

                // null, the text null and an empty reply all lead to the insufficient-balance
                // dialog; any other text is shown as the balance.
                if (balance == null || balance.equals("null") || balance.length() == 0) {

                    noBalance();

                } else {

                    new SweetAlertDialog(NotificationTeacherToStudents.this).setTitleText("Current Balance").setContentText("Your Current Sms Balance is " + balance).show();

                }

            }

        }

    }

    /**
     * Shows a plain dialog saying the SMS balance is insufficient, closed by its Ok button.
     */
    private void noBalance() {

        AlertDialog.Builder indDeclin = new AlertDialog.Builder(NotificationTeacherToStudents.this);

        indDeclin.setMessage("Insufficient SMS Balance !");

        indDeclin.setPositiveButton("Ok", (dialog, id) -> dialog.dismiss());

        AlertDialog alert11 = indDeclin.create();

        alert11.show();

    }

    /**
     * Refilters the display lists from the master lists on every change and drops the whole
     * selection, so each search starts with nothing ticked.
     */
    public boolean onQueryTextChange(String newText) {

        this.selname.clear();

        this.seluser.clear();

        this.selDiv.clear();

        this.selpass.clear();

        this.selnew.clear();

        this.selstudentid.clear();

        this.seladnum.clear();

        this.checkselname.clear();

        this.checkseluser.clear();

        this.checkselDiv.clear();

        this.checkselpass.clear();

        this.checkadnum.clear();

        this.checkstudentid.clear();

        // A row is kept when its name, division, user, pass or tag contains the text, ignoring
        // case: an empty query keeps every row, group keeps every group row through its Group
        // division, and yes keeps students with unread messages; id and adnum values are not
        // searched.
        for (int i = 0; i < this.selname1.size(); i++) {

            String name = this.selname1.get(i);

            String Div = this.selDiv1.get(i);

            String user = this.seluser1.get(i);

            String pass = this.selpass1.get(i);

            String na = this.selnew1.get(i);

            String adn = this.seladnum1.get(i);

            String sid = this.selstudentid1.get(i);

            if (name.toLowerCase().contains(newText.toLowerCase()) || Div.toLowerCase().contains(newText.toLowerCase()) || user.toLowerCase().contains(newText.toLowerCase()) || pass.toLowerCase().contains(newText.toLowerCase()) || na.toLowerCase().contains(newText.toLowerCase())) {

                this.selname.add(name);

                this.selDiv.add(Div);

                this.seluser.add(user);

                this.selpass.add(pass);

                this.selnew.add(na);

                this.seladnum.add(adn);

                this.selstudentid.add(sid);

            }

        }

        // A new adapter replaces the old one so the list shows the filtered lists and the cleared
        // ticks.
        NotificationTeacherToStudents.ListStudents searchAdapter = new NotificationTeacherToStudents.ListStudents();

        this.listView.setAdapter(searchAdapter);

        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Submitting adds nothing, because filtering already happens as the text changes.
     */
    @Override

    public boolean onQueryTextSubmit(String query) {

        return false;

    }

}
