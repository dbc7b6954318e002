/*
 * Lets the admin pick a class, tick students and send one SMS to their stored mobile numbers.
 * loadClasses fills the spinner from the stored detail texts, and each selection runs
 * showStudents, which rebuilds the rows and mobiles lists and ticks every row. send joins the
 * ticked numbers, copies the SMS settings into Global and, after its checks, starts SendSms, which
 * builds the provider URL with smsUrl off the main thread. The layout, the back target and the
 * list steps are protected methods that a subclass can replace.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Admin panel: send an SMS to the parents of a class. The classes (divisions) and the students (with
 * their mobile numbers) come from Details_Table, filled after the admin login; the
 * message goes through the school's SMS provider (prefs "smssetting").
 */
public class AdminActivity extends AppCompatActivity {
    /**
     * Parallel lists: index i of rows is the text at list position i, and index i of mobiles is
     * that row's number, or "" when it has none. send relies on both lists being rebuilt together.
     */
    protected final ArrayList<String> rows = new ArrayList<>();
    protected final ArrayList<String> mobiles = new ArrayList<>();
    protected Spinner spClass;
    protected ListView lvStudents;
    protected CheckBox cbAll;
    protected EditText etMessage;
    protected SharedPreferences schoolDetails, userDetails;
    protected DatabaseHelper databaseHelper;
    private SweetAlertDialog spDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The theme index is stored as a string. A missing value falls back to "0", but a stored
        // non-numeric value makes parseInt throw.
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        // onCreate looks up the toolbar, spinner, list, checkbox, message and button ids next, so
        // whatever layoutId returns must contain all of them.
        setContentView(layoutId());
        Toolbar toolbar = findViewById(R.id.toolbar_admin_sms);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        setTitle(R.string.txt_admin_send_sms);
        databaseHelper = new DatabaseHelper(this);

        spClass = findViewById(R.id.sp_admin_class);
        lvStudents = findViewById(R.id.lv_admin_students);
        // Multiple choice mode is what lets send read the ticked rows through
        // getCheckedItemPositions.
        lvStudents.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        cbAll = findViewById(R.id.cb_admin_all);
        etMessage = findViewById(R.id.et_admin_message);
        Button btSend = findViewById(R.id.bt_admin_send);

        // Copies the box's new state to every row. Ticking single rows does not update the box.
        cbAll.setOnClickListener(v -> {
            for (int i = 0; i < rows.size(); i++) lvStudents.setItemChecked(i, cbAll.isChecked());
        });
        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showStudents(spClass.getSelectedItem().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btSend.setOnClickListener(v -> send());
        loadClasses();
    }

    protected int layoutId() {
        return R.layout.activity_admin_sms;
    }

    /** The classes (divisions) of the school's students, as the admin login stored them. */
    protected void loadClasses() {
        List<String> classes = new ArrayList<>();
        // "All" is always the first entry, and showStudents treats it as no filter.
        classes.add("All");
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Details_details FROM Details_Table", null);
        while (cursor.moveToNext()) {
            // Takes the class from text such as "Division :.5A.", where the capture between the
            // two dots is 5A. A row without that pattern adds nothing, and the contains check
            // keeps each class once, in first-seen order.
            Matcher division = Pattern.compile("Division :\\.(.*?)\\.").matcher(cursor.getString(0));
            if (division.find() && !classes.contains(division.group(1))) classes.add(division.group(1));
        }
        cursor.close();
        setClasses(classes);
    }

    protected void setClasses(List<String> classes) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, classes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spClass.setAdapter(adapter);
    }

    /** The students of one class ("All": every student) from Details_Table, all ticked. */
    protected void showStudents(String division) {
        rows.clear();
        mobiles.clear();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // A named class matches any stored text containing the name between dots, so 5A matches
        // rows containing ".5A.". The name is bound as a query parameter.
        Cursor cursor = division.equals("All")
                ? db.rawQuery("SELECT Details_details FROM Details_Table", null)
                : db.rawQuery("SELECT Details_details FROM Details_Table WHERE Details_details LIKE ?", new String[]{"%." + division + ".%"});
        while (cursor.moveToNext()) {
            String details = cursor.getString(0);
            String mobile = "";
            // Splits the text into lines, and a line "Mobile : 12345" yields "12345". If several
            // lines start with "Mobile :", the last one wins. Rows with no such line are still
            // kept, so positions stay aligned.
            for (String line : details.split("\\n")) {
                if (line.startsWith("Mobile :")) mobile = line.replace("Mobile :", "").trim();
            }
            rows.add(details);
            mobiles.add(mobile);
        }
        cursor.close();
        showRows();
    }

    /**
     * Replacing the adapter drops the old ticks, so every row is ticked again and the all box is
     * set to match.
     */
    protected void showRows() {
        lvStudents.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        for (int i = 0; i < rows.size(); i++) lvStudents.setItemChecked(i, true);
        cbAll.setChecked(true);
    }

    private void send() {
        String message = etMessage.getText().toString().trim();
        StringBuilder numbers = new StringBuilder();
        // List positions index into mobiles, and ticked rows with an empty number are skipped.
        // Ticked numbers "+9112345" and "67890" give "12345,67890", because every "+91" is
        // removed.
        SparseBooleanArray checked = lvStudents.getCheckedItemPositions();
        for (int i = 0; i < mobiles.size(); i++) {
            if (checked.get(i) && !mobiles.get(i).isEmpty()) {
                if (numbers.length() > 0) numbers.append(",");
                numbers.append(mobiles.get(i).replace("+91", ""));
            }
        }
        SharedPreferences sms = getSharedPreferences("smssetting", Context.MODE_PRIVATE);
        // The settings go into the static Global fields before the checks, because smsUrl reads
        // them from there when SendSms runs.
        Global.USERNAME = sms.getString("userName", "");
        Global.PASSWORD = sms.getString("passWord", "");
        Global.SENDERID = sms.getString("senderName", "");
        Global.PROVIDER = sms.getString("provider", "");
        // The checks run in this order, so with no ticked number that warning wins even if the
        // message is also empty. The request starts only when all of them pass.
        if (numbers.length() == 0) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.no_stud_select));
        } else if (message.isEmpty()) {
            alert(SweetAlertDialog.WARNING_TYPE, getString(R.string.messageNotTyped));
        } else if (Global.PROVIDER.isEmpty()) {
            alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.txt_sms_settings_missing));
        } else if (!CommonFunctionCalls.isInternet(this)) {
            CommonFunctionCalls.networkError(this);
        } else {
            new SendSms().execute(numbers.toString(), message);
        }
    }

    private void alert(int type, String text) {
        new SweetAlertDialog(this, type).setTitleText(text).setConfirmText(getString(R.string.ok)).show();
    }

    /** The provider's send URL, as GeneralSMS builds it. */
    static String smsUrl(String mobile, String message) throws UnsupportedEncodingException {
        // The message is URL-encoded once, before the provider is chosen, so a space becomes "+"
        // in every branch. The comma-joined number list is inserted unencoded as the recipient.
        message = URLEncoder.encode(message, "UTF-8");
        switch (Global.PROVIDER) {
            case "LM4":
                return "https://alerts.school-vendor.example/api/v4/?method=sms&api_key=" + Global.PASSWORD + "&to=" + mobile
                        + "&sender=" + Global.SENDERID + "&message=" + message;
            case "LM6":
                return "https://lm6.school-vendor.example/sendsms?uname=" + Global.USERNAME + "&pwd=" + Global.PASSWORD
                        + "&senderid=" + Global.SENDERID + "&to=" + mobile + "&msg=" + message + "&route=T";
            case "LM1":
            case "LM":
                return "https://www.businesssms.co.in/sms.aspx?Id=" + Global.USERNAME + "&Pwd=" + Global.PASSWORD + "&PhNo="
                        + mobile + "&text=" + message;
            case "LM3":
                return "https://www.full2ads.com/app/smsapi/index.php?key=" + Global.PASSWORD + "&campaign=0&type=text&routeid="
                        + Global.USERNAME + "&senderid=" + Global.SENDERID + "&contacts=" + mobile + "&msg=" + message;
            case "LM2":
            case "MOB":
                return "https://user.sms-vendor.example/api/v1/sms/single.json?token=" + Global.PASSWORD + "&sender_id="
                        + Global.SENDERID + "&msisdn=" + mobile + "&text=" + message + "&route=TRANS";
            default:
                // USERNAME holds a URL template; PASSWORD the placeholders for number and message.
                String[] split = Global.PASSWORD.split(",");
                // With template "...?to=NUM&text=MSG" and PASSWORD "NUM,MSG", NUM becomes the
                // numbers and MSG the encoded message. With fewer than two comma pieces, the
                // template is sent unchanged.
                return split.length < 2 ? Global.USERNAME
                        : Global.USERNAME.replace(split[0], mobile).replace(split[1], message);
        }
    }

    private class SendSms extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            // The dialog is kept in a field so onPostExecute can dismiss it, and it cannot be
            // cancelled while the request runs.
            spDialog = new SweetAlertDialog(AdminActivity.this, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.setTitleText(getString(R.string.sending));
            spDialog.setCancelable(false);
            spDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // Runs off the main thread. An encoding failure returns null, which onPostExecute
                // reports as a failed send.
                return new ReadFromServer().makeServiceCall(smsUrl(args[0], args[1]), 1);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String json) {
            spDialog.dismiss();
            // Judged by text alone: null, or a reply containing "error" in any letter case (such
            // as "Error: bad key"), is a failure. Any other reply clears the message and reports
            // success.
            if (json == null || json.toLowerCase().contains("error")) {
                alert(SweetAlertDialog.ERROR_TYPE, getString(R.string.sms_not_success));
            } else {
                etMessage.setText("");
                alert(SweetAlertDialog.SUCCESS_TYPE, getString(R.string.sms_success));
            }
        }
    }

    /**
     * onBackPressed starts this intent and finishes the activity, so back always leads here rather
     * than to the previous screen.
     */
    protected Intent backIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onBackPressed() {
        startActivity(backIntent());
        finish();
    }
}
