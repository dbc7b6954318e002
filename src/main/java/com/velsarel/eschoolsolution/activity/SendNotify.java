package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.clsprofile1;
import com.velsarel.eschoolsolution.send_nofitication.NotificationListModel;
import com.velsarel.eschoolsolution.send_nofitication.RvSendNotiListAdapter;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SendNotify extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Intent intent;
    RvSendNotiListAdapter mRvSendNotiListAdapter;
    private final ArrayList<clsprofile1> orders = new ArrayList<>();
    private final ArrayList<String> name = new ArrayList<>();
    private final ArrayList<String> ano = new ArrayList<>();
    private final ArrayList<String> user = new ArrayList<>();
    private final ArrayList<String> pass = new ArrayList<>();
    private final ArrayList<String> gname = new ArrayList<>();
    private final ArrayList<String> div = new ArrayList<>();
    private final ArrayList<String> newmsgs = new ArrayList<>();
    private boolean repeat = false;
    private SearchView searchView;
    private Toolbar toolbar;
    private RecyclerView rvSendNotify;
    private ProgressDialog spDialogNoti;
    private DatabaseHelper database;
    private String orgid, servername;
    private SQLiteDatabase sq;

    /*
    * MODELS
    * */
    private ArrayList<NotificationListModel> notificationList;
    private ArrayList<NotificationListModel> notificationDummyList;

    RvSendNotiListAdapter.OnSelectListener listener = model -> {
        intent = new Intent(SendNotify.this, AdminLiveChat.class);
        intent.putExtra("Name", model.getmName());
        intent.putExtra("division", model.getmDivision());
        intent.putExtra("user", model.getmUserName());
        intent.putExtra("password", model.getmPassword());
        finish();
        startActivity(intent);
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(SendNotify.this, Integer.parseInt(sharedPreferences.getString("Color", "")));
        setContentView(R.layout.activity_send_noti);
        init();
        database = new DatabaseHelper(this);
        orgid = sharedPreferences.getString("orgid", "");
        servername = sharedPreferences.getString("servername", "");

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search Here...");
        searchView.setIconifiedByDefault(false);
        searchView.setOnCloseListener(() -> {
            /*
             * Once the Search is closed, the current list
             * is copied into the DummyList and shown again
             * */

            Collections.copy(notificationDummyList, notificationList);
            if (mRvSendNotiListAdapter != null && !notificationList.isEmpty()) {
                mRvSendNotiListAdapter.updateList(notificationList);
            }
            return false;
        });

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(SendNotify.this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> {
            intent = new Intent(SendNotify.this, MainActivity.class);
            finish();
            startActivity(intent);
        });

        clearsData();
        sq = database.getReadableDatabase();
        Cursor cr = sq.rawQuery(" SELECT * FROM contacts", null);
        /*
         * SHOW PROGRESS DIALOG
         * */
        initProgress();

        if (cr.getCount() <= 0) {
            new GetStudents().execute();
        } else {
            if (cr.moveToFirst()) {
                do {
                    name.add(cr.getString(cr.getColumnIndex("student_name")));
                    div.add(cr.getString(cr.getColumnIndex("student_div")));
                    user.add(cr.getString(cr.getColumnIndex("student_user")));
                    pass.add(cr.getString(cr.getColumnIndex("student_pass")));
                } while (cr.moveToNext());
            }
            /*
             * DISMISS PROGRESS DIALOG
             * */
            closeProgress();

            /*
             * INSERTING NEW NOTIFICATION OF GROUPS CREATED
             * IN GROUP LIST, TO ENABLE THE ADMIN TO
             * SEND THE NOTIFICATION MESSAGE
             * */
            sq = database.getReadableDatabase();
            Cursor grp = sq.rawQuery("SELECT * FROM groups", null);
            if (grp.getCount() != 0) {
                if (grp.moveToFirst()) {
                    do {

                        /*
                         * LOGIC TO SKIP THE GROUPS FROM BEING GETTING REPEATED
                         * */
                        if (notificationList.isEmpty()) {
                            NotificationListModel model = new NotificationListModel(grp.getString(grp.getColumnIndex("group_name")),
                                    "Group", "Sample", "Sample", "NO1");
                            notificationList.add(model);
                            notificationDummyList.add(model);
                        } else {
                            for (int k = 0; k < notificationList.size(); k++) {
                                if (notificationList.get(k).getmName().matches(grp.getString(grp.getColumnIndex("group_name")))) {
                                    repeat = true;
                                }
                            }
                            if (repeat) {
                                repeat = false;
                            } else {
                                NotificationListModel model = new NotificationListModel(grp.getString(grp.getColumnIndex("group_name")),
                                        "Group", "Sample", "Sample", "NO1");
                                notificationList.add(model);
                                notificationDummyList.add(model);
                            }
                        }

                    } while (grp.moveToNext());
                }
            }

            /*
             * GETTING ALL NEW MESSAGES
             * (BASED ON THE MESSAGE STATUS FALSE)
             * AND ALL SENDER'S ARE STORED INTO AN
             * ARRAY LIST
             * */
            sq = database.getReadableDatabase();
            Cursor ct = sq.rawQuery(" SELECT * FROM noti WHERE message_status = ?",
                    new String[]{"false"});
            if (ct.getCount() != 0) {
                if (ct.moveToFirst()) {
                    do {
                        newmsgs.add(ct.getString(ct.getColumnIndex("Sender")));
                    } while (ct.moveToNext());
                }

                /*
                 * LOGIC TO REMOVE THE USER NAME ENDING
                 * ADMIN FROM THE SENDER'S MESSAGE IN TABLE
                 * noti, TO APPLY IT FOR LATER USE LIKE SORTING
                 * USER'S BETWEEN NEW AND OLD MESSAGE LISTS
                 * */
                for (int i = 0; i < newmsgs.size(); i++) {
                    String message = newmsgs.get(i);
                    message = message.replace("Adminadmin", "");
                    for (int j = 0; j < name.size(); j++) {
                        String names = name.get(j);
                        if (message.matches(names)) {
                            NotificationListModel notificationListModel = new NotificationListModel(names,
                                    div.get(j), user.get(j), pass.get(j), "YES");
                            notificationList.add(notificationListModel);
                            notificationDummyList.add(notificationListModel);

                            /*
                             * NEW USERS FROM THE MESSAGE LIST ARE
                             * REMOVED FROM THE MAIN LIST
                             * AFTER GETTING ADDED IN THE ABOVE STEPS
                             * */
                            name.remove(j);
                            div.remove(j);
                            user.remove(j);
                            pass.remove(j);
                        }
                    }
                }

                /*
                 * PUTTING ALL USERS WHICH ARE LEFT
                 * OUT FROM THE NEW MESSAGE LIST
                 * INTO THE OLD MESSAGE LIST
                 * */
                for (int i = 0; i < name.size(); i++) {
                    NotificationListModel notificationListModel = new NotificationListModel(
                            name.get(i), div.get(i), user.get(i), pass.get(i), "NO3");
                    notificationList.add(notificationListModel);
                    notificationDummyList.add(notificationListModel);
                }

            } else {
                /*
                 * NO UNREAD MESSAGES, SO ALL THE USERS
                 * ARE PUT INTO THE LIST
                 * */
                for (int i = 0; i < name.size(); i++) {
                    NotificationListModel notificationListModel = new NotificationListModel(
                            name.get(i), div.get(i), user.get(i), pass.get(i), "NO");
                    notificationList.add(notificationListModel);
                    notificationDummyList.add(notificationListModel);
                }
            }

            if (mRvSendNotiListAdapter != null) {
                mRvSendNotiListAdapter.updateList(notificationList);
            }
        }
    }

    private void init() {
        searchView = findViewById(R.id.srchadminstudent);
        toolbar = findViewById(R.id.toolbar);
        rvSendNotify = findViewById(R.id.rvSendNotify);

        notificationList = new ArrayList<>();
        notificationDummyList = new ArrayList<>();

        initRv();
    }

    private void initRv() {
        rvSendNotify.setLayoutManager(new LinearLayoutManager(this));
        mRvSendNotiListAdapter = new RvSendNotiListAdapter(this,
                null, listener);
        rvSendNotify.setAdapter(mRvSendNotiListAdapter);
    }

    private void clearsData() {
        name.clear();
        pass.clear();
        user.clear();
        div.clear();
        notificationList.clear();
        notificationDummyList.clear();
    }

    private void initProgress() {
        spDialogNoti = new ProgressDialog(this);
        spDialogNoti.setTitle(getResources().getString(R.string.loading));
        spDialogNoti.setCancelable(false);
        spDialogNoti.setCanceledOnTouchOutside(false);
        showProgress();
    }

    private void showProgress() {
        if (spDialogNoti != null && !spDialogNoti.isShowing()) {
            spDialogNoti.show();
        }
    }

    private void closeProgress() {
        if (spDialogNoti != null && spDialogNoti.isShowing()) {
            spDialogNoti.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        intent = new Intent(this, MainActivity.class);
        finish();
        startActivity(intent);
    }


    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        notificationList.clear();
        rvSendNotify.invalidate();

        // Gathers all entries from the dummylist
        for (int i = 0; i < notificationDummyList.size(); i++) {
            // Gets each student's details and compares them with the query given
            // If matched, the data is added to the main listing variables
            String studentNames = notificationDummyList.get(i).getmName();
            String studentDiv = notificationDummyList.get(i).getmDivision();
            String studentUserName = notificationDummyList.get(i).getmUserName();
            String studentPwd = notificationDummyList.get(i).getmPassword();
            String studentNew = notificationDummyList.get(i).getmNew();
            if ((studentNames.toLowerCase()).contains(query.toLowerCase()) ||
                    (studentDiv.toLowerCase()).contains(query.toLowerCase()) ||
                    (studentUserName.toLowerCase()).contains(query.toLowerCase()) ||
                    (studentPwd.toLowerCase()).contains(query.toLowerCase()) ||
                    (studentNew.toLowerCase()).contains(query.toLowerCase())) {
                NotificationListModel notificationListModel = new NotificationListModel(studentNames,
                        studentDiv, studentUserName, studentPwd, studentNew);
                notificationList.add(notificationListModel);
            }
        }
        if (mRvSendNotiListAdapter != null) {
            mRvSendNotiListAdapter.updateList(notificationList);
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chatlisting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.rf:
                /*
                 * SHOW PROGRESS DIALOG
                 * */
                showProgress();

                notificationList.clear();
                notificationDummyList.clear();
                name.clear();
                gname.clear();
                ano.clear();
                div.clear();
                pass.clear();
                user.clear();
                sq = database.getWritableDatabase();
                sq.execSQL("delete from contacts");
                /*
                 * REFRESH THE STUDENT LIST
                 * FROM THE SERVER
                 * */
                new GetStudents().execute();
                break;
            case R.id.grp_new:
                intent = new Intent(this, CreateGroup.class);
                finish();
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * GET STUDENTS FROM THE SERVER IN JSON FORMAT,
     * THE RESULT IS INSERTED INTO THE DATABASE
     * BY THE CLASS: InsertDataToDB
     * */
    class GetStudents extends AsyncTask<String, String, String> {
        String json;

        protected String doInBackground(String... args) {
            ReadFromServer reader = new ReadFromServer();
            // Building Parameters
            List params = new ArrayList<>();
            SharedPreferences sharedPreferences = getSharedPreferences("userdetails", MODE_PRIVATE);
            params.add(new BasicNameValuePair("userid", sharedPreferences.getString("StudId", "")));
            params.add(new BasicNameValuePair("orgid", orgid));
            // getting JSON string from URL
            String url = servername + "/android/allstudent2.php";
            json = reader.makeServiceCall(url, 2, params);
            return null;
        }

        protected void onPostExecute(String file_url) {
            if (json != null) {
                InsertDataToDB insertDataToDB = new InsertDataToDB();
                insertDataToDB.execute(json);
            } else {
                Log.e("JSON Data", "Didn't receive any data from server!");
                /*
                 * HIDE PROGRESS DIALOG
                 * */
                closeProgress();
            }
        }
    }

    private class InsertDataToDB extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                /*
                 * STARTING TO GET DATA FROM JSON
                 * */
                JSONArray jArray = new JSONArray(strings[0]);
                orders.clear();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObject = jArray.getJSONObject(i);
                    orders.add(new clsprofile1(
                            jObject.getString("AdmissionNo"), jObject.getString("Name"),
                            jObject.getString("GName"), jObject.getString("Division"),
                            jObject.getString("UserName"), jObject.getString("Password")));
                    /*
                     * ADDING ALL THE USERS LISTING FROM JSON INTO ASYNCTASK LIST
                     * */
                    name.add(jObject.getString("Name"));
                    gname.add(jObject.getString("GName"));
                    ano.add(jObject.getString("AdmissionNo"));
                    div.add(jObject.getString("Division"));
                    user.add(jObject.getString("UserName"));
                    pass.add(jObject.getString("Password"));
                }

                /*
                 * ADDING THE JSON VALUES INTO DATABASE
                 * FOR PROCESSING SHORTLY...
                 * */
                for (int j = 0; j < name.size(); j++) {
                    ContentValues within_values = new ContentValues();
                    within_values.put("student_name", name.get(j));
                    within_values.put("student_div", div.get(j));
                    within_values.put("student_user", user.get(j));
                    within_values.put("student_pass", pass.get(j));
                    sq = database.getWritableDatabase();
                    sq.insert("contacts", null, within_values);
                    sq.close();
                    within_values.clear();
                }

                /*
                 * FETCHING ALL DATA FROM REQUIRED SQLITE TABLES
                 * THE FETCHED DATA ARE ADDED TO THE MAIN LISTS:
                 * notificationList && notificationDummyList
                 * */
                sq = database.getReadableDatabase();
                Cursor grp = sq.rawQuery("SELECT * FROM groups", null);
                if (grp.getCount() != 0) {
                    if (grp.moveToFirst()) {
                        do {
                            NotificationListModel model = new NotificationListModel(grp.getString(grp.getColumnIndex("group_name")),
                                    "Group", "Sample", "Sample", "NO5");
                            notificationList.add(model);
                            notificationDummyList.add(model);

                        } while (grp.moveToNext());
                    }
                }

                /*
                 * GETTING ALL NEW MESSAGES
                 * (BASED ON THE MESSAGE STATUS FALSE)
                 * AND ALL SENDER'S ARE STORED INTO AN
                 * ARRAY LIST
                 * */
                sq = database.getReadableDatabase();
                Cursor ct = sq.rawQuery(" SELECT * FROM noti WHERE message_status = ?",
                        new String[]{"false"});
                if (ct.getCount() != 0) {
                    if (ct.moveToFirst()) {
                        do {
                            newmsgs.add(ct.getString(ct.getColumnIndex("Sender")));
                        } while (ct.moveToNext());
                    }

                    /*
                     * LOGIC TO REMOVE THE USER NAME ENDING
                     * ADMIN FROM THE SENDER'S MESSAGE IN TABLE
                     * noti, TO APPLY IT FOR LATER USE LIKE SORTING
                     * USER'S BETWEEN NEW AND OLD MESSAGE LISTS
                     * */
                    for (int i = 0; i < newmsgs.size(); i++) {
                        String message = newmsgs.get(i);
                        message = message.replace("Admin", "");
                        for (int j = 0; j < name.size(); j++) {
                            String names = name.get(j);
                            if (message.matches(names)) {
                                NotificationListModel notificationListModel = new NotificationListModel(names,
                                        div.get(j), user.get(j), pass.get(j), "YES");
                                notificationList.add(notificationListModel);
                                notificationDummyList.add(notificationListModel);

                                /*
                                 * NEW USERS FROM THE MESSAGE LIST ARE
                                 * REMOVED FROM THE MAIN LIST
                                 * AFTER GETTING ADDED IN THE ABOVE STEPS
                                 * */
                                name.remove(j);
                                div.remove(j);
                                user.remove(j);
                                pass.remove(j);
                            }
                        }
                    }

                    /*
                     * PUTTING ALL USERS WHICH ARE LEFT
                     * OUT FROM THE NEW MESSAGE LIST
                     * INTO THE OLD MESSAGE LIST
                     * */
                    for (int i = 0; i < name.size(); i++) {
                        NotificationListModel notificationListModel = new NotificationListModel(
                                name.get(i), div.get(i), user.get(i), pass.get(i), "NO6");
                        notificationList.add(notificationListModel);
                        notificationDummyList.add(notificationListModel);
                    }

                } else {
                    /*
                     * NO UNREAD MESSAGES, SO ALL THE USERS
                     * ARE PUT INTO THE LIST
                     * */
                    for (int i = 0; i < name.size(); i++) {
                        NotificationListModel notificationListModel = new NotificationListModel(
                                name.get(i), div.get(i), user.get(i), pass.get(i), "NO7");
                        notificationList.add(notificationListModel);
                        notificationDummyList.add(notificationListModel);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (mRvSendNotiListAdapter != null) {
                mRvSendNotiListAdapter.updateList(notificationList);
            }
            /*
             * HIDE PROGRESS DIALOG
             * */
            closeProgress();
        }
    }
}
