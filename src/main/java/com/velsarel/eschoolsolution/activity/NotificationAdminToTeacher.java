/*
 * Lists the teacher names stored locally. When that table is empty, or refresh asks for it, the
 * list is reloaded from the server and shown again. showTeachers fills the four lists together so
 * one index means one teacher, and chatIntent reads them by the tapped position.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The admin's list of teachers to message: the teachers stored in teacheruserpass at login (fetched
 * again from teachernotification.php when the table is empty). A tap opens the conversation,
 * Notiteachertoadminlist, with the teacher's Name, id (as "division"), user and password.
 */
public class NotificationAdminToTeacher extends AppCompatActivity {
    protected final ArrayList<String> names = new ArrayList<>();
    protected final ArrayList<String> users = new ArrayList<>();
    protected final ArrayList<String> passwords = new ArrayList<>();
    protected final ArrayList<String> teacherids = new ArrayList<>();
    protected SharedPreferences schoolDetails;
    protected DatabaseHelper databaseHelper;
    protected ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(layoutId());
        Toolbar toolbar = findViewById(R.id.toolbar_teacher_list);
        setSupportActionBar(toolbar);
        setTitle(R.string.txt_message_teachers);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        databaseHelper = new DatabaseHelper(this);
        listView = findViewById(R.id.lv_teacher_list);
        // finish removes the list once the conversation is started.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            startActivity(chatIntent(position));
            finish();
        });
        // showTeachers always runs first and fills the list from storage. refresh is consulted
        // only when rows were found, and the fetch runs when there were none or when refresh
        // returns true.
        if (!showTeachers() || refresh()) new ListTeacher().execute();
    }

    protected int layoutId() {
        return R.layout.activity_notification_admin_to_teacher;
    }

    /** Whether the list is read from the server again even when it is stored. */
    protected boolean refresh() {
        // The default keeps the stored list; a subclass can return true to fetch every time.
        return false;
    }

    protected Intent chatIntent(int position) {
        Intent intent = new Intent(this, Notiteachertoadminlist.class);
        intent.putExtra("Name", names.get(position));
        // The teacher id travels under the key "division", together with the stored user name and
        // password.
        intent.putExtra("division", teacherids.get(position));
        intent.putExtra("user", users.get(position));
        intent.putExtra("status", "yes");
        intent.putExtra("password", passwords.get(position));
        return intent;
    }

    /** Shows the stored teachers; false when there are none. */
    protected boolean showTeachers() {
        names.clear();
        users.clear();
        passwords.clear();
        teacherids.clear();
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        // Columns are read by their position in this SELECT, so changing the column order means
        // changing the getString indexes.
        Cursor cursor = db.rawQuery("SELECT teachername, teacherusername, teacherpassword, teacherid FROM teacheruserpass", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
            users.add(cursor.getString(1));
            passwords.add(cursor.getString(2));
            teacherids.add(cursor.getString(3));
        }
        cursor.close();
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        return !names.isEmpty();
    }

    /** Reads the teacher list from the server into teacheruserpass, as the logins do. */
    private class ListTeacher extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", schoolDetails.getString("orgid", "")));
            String json = new ReadFromServer().makeServiceCall(schoolDetails.getString("servername", "")
                    + "/android/teachernotification.php", 2, params);
            // A null reply leaves the stored teachers untouched.
            if (json == null) return null;
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try {
                // A reply that is not a JSON array throws before the delete and keeps the old
                // rows. Once the array parses, all old rows go first, so an empty array empties
                // the table. An element missing a field stops the loop with the earlier elements
                // already stored.
                JSONArray array = new JSONArray(json);
                db.delete("teacheruserpass", null, null);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("teacherid", c.getString("teacherid"));
                    values.put("teachername", c.getString("name"));
                    values.put("teacherusername", c.getString("username"));
                    values.put("teacherpassword", c.getString("password"));
                    db.insert("teacheruserpass", null, values);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Re-reads the table whatever happened and ignores the result, so an empty reply shows
            // an empty list without another fetch.
            showTeachers();
        }
    }

    protected Intent backIntent() {
        return new Intent(this, MainActivity.class);
    }

    @Override
    public void onBackPressed() {
        startActivity(backIntent());
        finish();
    }
}
