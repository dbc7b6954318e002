/*
 * A screen that lets the logged-in user pick students from a locally stored list and send each
 * chosen student a push notification through a server endpoint. On start, valueDisp fills the
 * student rows from Details_Table and the spinner from Subject_Table, and checkHistory shows
 * earlier messages from the noti table. The spinner, the select-all checkbox and row clicks keep
 * the parallel lists selectedName, selectedUid and selectedUPass in step. The send button builds
 * Message and starts AsynctaskRunner, which posts one request per selected uid and, if every
 * request succeeds, restarts the activity to refresh its contents.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.chatadapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReplyNoti extends AppCompatActivity {

    private CheckBox cb;
    private String Message;
    private String password;
    private String username;
    private String div, Title, admno, name;
    private String orgid, savemsg;
    private final ArrayList<String> details = new ArrayList<>();
    private DatabaseHelper db;
    /**
     * Same index as details. Each entry is split on "-", and fields 3 and 4 are used as the
     * student's user id and password.
     */
    private final ArrayList<String> values = new ArrayList<>();
    /**
     * Gets one reference to the list view per row during select-all. Only its size is read, in a
     * log line.
     */
    private final ArrayList<ListView> selected = new ArrayList<>();
    private final ArrayList<String> selectedDiv = new ArrayList<>();
    private final ArrayList<String> selectedName = new ArrayList<>();
    /**
     * doInBackground reads selectedName, selectedUid and selectedUPass at the same index. Entry i
     * of each list must therefore belong to the same student.
     */
    private final ArrayList<String> selectedUid = new ArrayList<>();
    private final ArrayList<String> selectedUPass = new ArrayList<>();
    private final ArrayList<String> selectedAdNum = new ArrayList<>();
    private final List<String> spinnerArray = new ArrayList<>();
    private SQLiteDatabase sq;
    private Spinner cbdiv;
    private EditText mess;
    private ListView list, list2;

    private final ArrayList<String> messages = new ArrayList<>();
    private final ArrayList<String> dates = new ArrayList<>();
    private final ArrayList<String> status = new ArrayList<>();
    String serverName, url, fees, pb, cce,homeWork;
    int count;
    private boolean checkboxes = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sp = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // The stored Color value must be a decimal integer string, or parseInt throws and the
        // screen fails to open.
        CommonFunctionCalls.setThemeApp(ReplyNoti.this, Integer.parseInt(sp.getString("Color","")));
        setContentView(R.layout.activity_send_noti_all);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbarnoti);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        // Back navigation finishes this screen and opens AdminActivity in its place, instead of
        // returning through the back stack.
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(ReplyNoti.this, AdminActivity.class);
            finish();
            startActivity(intent);
        });

        cbdiv = (Spinner) findViewById(R.id.cbdivision);
        mess = (EditText) findViewById(R.id.txtmessage);
        list = (ListView) findViewById(R.id.liststdnt);
        list2 = (ListView) findViewById(R.id.notiall);
        orgid = sp.getString("orgid", "");

        SharedPreferences prf = getSharedPreferences("userdetails", MODE_PRIVATE);
        div = prf.getString("Division", "");
        admno = prf.getString("AdmissionNo", "");
        name = prf.getString("name", "");
        div = prf.getString("Division", "");
        username = prf.getString("Username", "");
        password = prf.getString("pass", "");
        admno = prf.getString("AdmissionNo", "");
        db = new DatabaseHelper(ReplyNoti.this);
        // valueDisp and checkHistory need list, list2, cbdiv, name and db. They must therefore run
        // after all of these are assigned.
        valueDisp();

        checkHistory();

        cb = (CheckBox) findViewById(R.id.selection);

        Button button = (Button) findViewById(R.id.buttonsend);
        sq = db.getReadableDatabase();

        // Changing the spinner choice clears the selection and rebuilds details and values. This
        // keeps list positions matched to the rows now shown, because row clicks index those lists
        // by position.
        cbdiv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selected.clear();

                selectedUid.clear();
                selectedUPass.clear();
                selectedName.clear();
                // selected was cleared just above, so this branch always runs and unchecks the
                // select-all box.
                if (selected.isEmpty()) {
                    cb.setChecked(false);
                }

                String selectQuery = "select * from Details_Table";
                Cursor c = sq.rawQuery(selectQuery, null);
                // With no stored students, the current list and selection are left as they are.
                if (c.getCount() == 0) {
                    c.close();
                    return;
                }
                if (cbdiv.getSelectedItem().toString() == null) {

                } else {
                    if (cbdiv.getSelectedItem().toString().equals("All")) {
                        details.clear();
                        values.clear();
                        if (c.moveToFirst()) {

                            do {
                                String name = c.getString(c.getColumnIndex("Details_details"));
                                String value = c.getString(c.getColumnIndex("Details_Value"));
                                values.add(value);
                                details.add(name);
                            } while (c.moveToNext());
                        }
                    } else {

                        // The selected value is wrapped in dots and bound as a LIKE parameter. For
                        // example, choosing 5A matches any Details_details text containing ".5A.".
                        String subject = "." + cbdiv.getSelectedItem().toString() + ".";
                        String selectQuery1 = "SELECT * FROM Details_Table WHERE Details_details LIKE ?";
                        Cursor cursor = sq.rawQuery(selectQuery1, new String[]{"%" + subject + "%"});
                        details.clear();
                        values.clear();

                        if (cursor.moveToFirst()) {

                            do {
                                String name = cursor.getString(cursor.getColumnIndex("Details_details"));
                                String value = cursor.getString(cursor.getColumnIndex("Details_Value"));

                                details.add(name);
                                values.add(value);

                            } while (cursor.moveToNext());
                        }
                        cursor.close();

                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(ReplyNoti.this, R.layout.simple_list_multiple, details);
                    list.setAdapter(adapter);
                    list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                }

                c.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Checking the box selects every row and rebuilds the credential lists from scratch.
        // Unchecking it unchecks every row and removes that row's values from the lists.
        cb.setOnClickListener(v -> {

            Log.e("here", list.getCount() + " ");

            if (cb.isChecked()) {
                selected.clear();
                selectedUid.clear();
                selectedUPass.clear();
                selectedName.clear();
                checkboxes = true;
                // With three rows shown, all three are checked and selected ends up holding three
                // references to the same list view.
                for (int a = 0; a < list.getCount(); a++) {
                    list.setItemChecked(a, true);
                    selected.add(list);

                }
                String u;
                // Each row's text is parsed line by line: the "Division :", "Name :" and "Admi.No
                // :" prefixes are stripped, leaving just the values.
                for (int h = 0; h < details.size(); h++) {
                    u = String.valueOf(h);
                    Log.e("ucount", u);
                    String names = details.get(h);
                    String[] divisions = names.split("\\n");
                    Log.e("hey", divisions[2]);
                    String divtion = divisions[2];
                    divtion = divtion.replace("Division :", "");
                    Log.e("here", divtion);
                    selectedDiv.add(divtion);
                    Log.e("hey", divisions[1]);
                    String name1 = divisions[1];
                    name1 = name1.replace("Name :", "");
                    Log.e("here", name1);
                    selectedName.add(name1);

                    String[] add = names.split("\\n");
                    Log.e("hey", add[0]);
                    String addno = add[0];
                    addno = addno.replace("Admi.No :", "");
                    Log.e("here", addno);
                    selectedAdNum.add(addno);

                    String ctag = values.get(h);
                    String[] arofstr = ctag.split("-");
                    // A tag such as a-b-c-U-P splits into five parts and yields U as the uid and P
                    // as the password. A tag with fewer than five parts adds no credentials, so
                    // that student is not sent anything.
                    if (arofstr.length >= 5) {
                        String username = arofstr[3];
                        String password = arofstr[4];
                        selectedUid.add(username);
                        Log.e("uname", username);
                        selectedUPass.add(password);
                    }
                }
                Log.e("array size", String.valueOf(values.size()));
            } else {

                // List.remove(Object) drops only the first equal element. So each row removes one
                // matching uid, password and name, even when several students share a value.
                for (int a = 0; a < details.size(); a++) {
                    list.setItemChecked(a, false);
                    String ctag = values.get(a);
                    String[] arofstr = ctag.split("-");
                    if (arofstr.length >= 5) {
                        String username = arofstr[3];
                        String password = arofstr[4];
                        selectedUid.remove(username);
                        selectedUPass.remove(password);

                    }
                    String[] divisions = details.get(a).split("\\n");
                    String name1 = divisions[1];
                    name1 = name1.replace("Name :", "");
                    selectedName.remove(name1);
                }
                Log.e("removed", selectedUid.size() + " " + selectedUPass.size());
            }
        });

        // By the time this listener runs, the list view has already toggled the row's checked
        // state. So cb.isChecked() tells whether the row was just selected or just deselected.
        list.setOnItemClickListener((adapterView, view, i, l) -> {
            CheckedTextView cb = (CheckedTextView) view;
            String names = details.get(i);
            String[] divisions = names.split("\\n");
            Log.e("hey", divisions[0]);
            String addno = divisions[0];
            Log.e("hey", divisions[1]);
            String name1 = divisions[1];
            name1 = name1.replace("Name :", "");
            Log.e("here", name1);
            addno = addno.replace("Admi.No :", "");
            Log.e("here", addno);
            String ctag = values.get(i);
            // A row whose tag has fewer than five parts is ignored here: it is neither added to
            // nor removed from the selection.
            String[] arofstr = ctag.split("-");

            if (arofstr.length >= 5) {
                String username = arofstr[3];
                String password = arofstr[4];
                Log.e("string tag", username);

                if (cb.isChecked()) {
                    selectedName.add(name1);
                    selectedUid.add(username);
                    selectedUPass.add(password);
                    Log.e("selecting", selectedUid.size() + " " + details.size());
                    // Once every shown row has a selected uid, the select-all box is checked to
                    // match. For example, after all 4 rows of a list of 4 are clicked, selectedUid
                    // has size 4.
                    if(details.size()==selectedUid.size()){
                        this.cb.setChecked(true);
                    }
                } else {
                    selectedName.remove(name1);
                    selectedAdNum.remove(addno);
                    selectedUid.remove(username);
                    selectedUPass.remove(password);
                    Log.e("remove selected", selectedUid.size() + " " + selectedUPass.size());
                    // Any deselection means not every row is selected, so the select-all box is
                    // cleared.
                    this.cb.setChecked(false);
                    if(this.cb.isChecked()) {
                        this.cb.setChecked(false);
                    }
                }
            }
        });

        button.setOnClickListener(v -> {
            String message = mess.getText().toString();
             savemsg = message;
            // The sender's own username and password are appended with delimiters. For example,
            // text Hi with user u and password p becomes Hi#(u##(p#.
            Message = message + "#(" + username + "##(" + password + "#";
            Title = name+" ( "+admno+" ) "+div;
                // The selection is checked before the text. An empty selectedUPass means no row
                // with usable credentials is selected.
                if (selectedUPass.isEmpty()) {
                    Toast.makeText(ReplyNoti.this, "please select Student", Toast.LENGTH_SHORT).show();
                } else if (message.isEmpty()) {
                    Toast.makeText(ReplyNoti.this, "Please Enter Notification", Toast.LENGTH_SHORT).show();
                } else {

                    new AsynctaskRunner().execute();
                }

        });
    }


    /**
     * Loads the history rows whose statua column equals this user's name followed by "Admin" and
     * shows them through chatadapter. The chatadapter gets the message texts and the Sender
     * values, while dates is filled but not passed to it.
     */
    private void checkHistory() {
        messages.clear();
        dates.clear();
        status.clear();
        sq = db.getReadableDatabase();
        try {

            String selectedUsername = name+"Admin";

            // The value is bound as a query parameter rather than joined into the SQL text.
            Cursor cn = sq.rawQuery(" SELECT * FROM noti" + " WHERE statua = ?", new String[]{selectedUsername});

            if (cn.getCount() == 0) {
                chatadapter adapter = new chatadapter(ReplyNoti.this, messages, status);
                list2.setAdapter(adapter);
            } else {
                if (cn.moveToFirst()) {
                    do {
                        String name = cn.getString(cn.getColumnIndex("message"));
                        String date = cn.getString(cn.getColumnIndex("date"));
                        String status = cn.getString(cn.getColumnIndex("Sender"));
                        messages.add(name);
                        dates.add(date);
                        this.status.add(status);
                    } while (cn.moveToNext());

                }
                chatadapter adapter = new chatadapter(ReplyNoti.this, messages, status);
                list2.setAdapter(adapter);
                // Scrolls to the newest entry. This only runs when rows exist, so the position is
                // never -1.
                list2.setSelection(list2.getAdapter().getCount() - 1);
            }
            cn.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends rows to details and values without clearing them first, so it relies on being called
     * once, from onCreate. The spinner gets its adapter only when Subject_Table has rows.
     */
    private void valueDisp() {
        sq = db.getReadableDatabase();
        String selectQuery = "select * from Details_Table";
        Cursor c = sq.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                String name = c.getString(c.getColumnIndex("Details_details"));
                String value = c.getString(c.getColumnIndex("Details_Value"));
                details.add(name);
                values.add(value);
            } while (c.moveToNext());
            ArrayAdapter<String> adapter = new ArrayAdapter<>(ReplyNoti.this, R.layout.simple_list_multiple, details);
            list.setAdapter(adapter);
            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        c.close();

        sq = db.getReadableDatabase();
        String cselectQuery = "select * from Subject_Table";
        Cursor cursor = sq.rawQuery(cselectQuery, null);
        if (cursor.getCount() == 0) {

        } else {
            // "All" is always the first spinner entry, which is the value the spinner listener
            // checks to show every stored student.
            spinnerArray.add("All");
            if (cursor.moveToFirst()) {
                do {
                    Log.e("data", cursor.getString(cursor.getColumnIndex("Subject")));
                    spinnerArray.add(cursor.getString(cursor.getColumnIndex("Subject")));
                } while (cursor.moveToNext());

                ArrayAdapter<String> adapter = new ArrayAdapter<>(ReplyNoti.this, android.R.layout.simple_spinner_dropdown_item, spinnerArray);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                cbdiv.setAdapter(adapter);
            }
        }
        cursor.close();
    }

    /**
     * Sends the notifications off the main thread. prefs and noti are read when the task is
     * created on the UI thread, and the button creates a new task for each send.
     */
    class AsynctaskRunner extends AsyncTask<String, String, String> {
        String json;
        boolean failed;
        final SharedPreferences prefs = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        final String noti = prefs.getString("NotyUrl", "");

        @Override
        protected String doInBackground(String... params) {


            Log.e("list size", String.valueOf(selected.size()));
            // One POST per selected uid. Each request uses the name, uid and password at the same
            // index i, with the title made of that student's name followed by "Admin".
            for (int i = 0; i < selectedUid.size(); i++) {
                ReadFromServer jsonParser = new ReadFromServer();
                List<NameValuePair> nameValuePairs = new ArrayList<>();

                nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
                nameValuePairs.add(new BasicNameValuePair("apikey", getResources().getString(R.string.apikey)));
                nameValuePairs.add(new BasicNameValuePair("title", selectedName.get(i)+ "Admin"));
                nameValuePairs.add(new BasicNameValuePair("message", Message));

                nameValuePairs.add(new BasicNameValuePair("selecteduid", selectedUid.get(i)));
                nameValuePairs.add(new BasicNameValuePair("selectedupass", selectedUPass.get(i)));
                nameValuePairs.add(new BasicNameValuePair("username", selectedUid.get(i)));
                nameValuePairs.add(new BasicNameValuePair("password", selectedUPass.get(i)));
                // 2 = POST
                json = jsonParser.makeServiceCall(noti+ "gcm/sendnotification.php", 2, nameValuePairs);
                // A failure only sets the flag. The loop still sends to the remaining students,
                // and onPostExecute reports one failure for the whole batch.
                if (CommonFunctionCalls.notificationFailed(json)) failed = true;
                nameValuePairs.clear();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(ReplyNoti.this, "sending....", Toast.LENGTH_SHORT).show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            // On failure the typed text and the selection stay in place, so the user can send
            // again.
            if (failed) {
                Toast.makeText(getApplicationContext(), "Notification sending failed", Toast.LENGTH_SHORT).show();
                return;
            }
            mess.setText("");
            mess.setText("");
            Toast.makeText(getApplicationContext(), "Notification sent Successfully", Toast.LENGTH_SHORT).show();
            // Restarting this activity and finishing the current instance reloads the student list
            // and history from the database with an empty selection.
            Intent intent = new Intent(getApplicationContext(), ReplyNoti.class);
            startActivity(intent);
            finish();
        }

    }
}
