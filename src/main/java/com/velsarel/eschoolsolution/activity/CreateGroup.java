/*
 * Lets the user pick students from a server-supplied list, filtered by a course spinner, and saves
 * them under a typed group name in the local "groups" table before returning to SendNotify. At
 * start, ClsFillDiv fetches the course names and fills the spinner with "All" first. Each spinner
 * selection runs GetStudents, which reloads the row lists and the list view and clears the current
 * selection. Row taps and the select-all checkbox keep three selected lists aligned by index. The
 * create button asks for a name, and CreateGroupTask then inserts one row per selected member.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tasks run on the activity's instance, so the field pg holds whichever ProgressDialog the
 * most recent onPreExecute or create action built.
 */
public class CreateGroup extends AppCompatActivity {
    private ListView lv;
    private CheckBox cb;
    private Spinner sp;
    private ArrayList<String> spinnerItem = new ArrayList<>();
    /**
     * name, user and pass are parallel lists: index i in each describes the student shown in list
     * row i.
     */
    private final ArrayList<String> name = new ArrayList<>();
    private final ArrayList<String> user = new ArrayList<>();
    private final ArrayList<String> pass = new ArrayList<>();
    /**
     * gName and div are filled beside name from each record's GName and Division fields.
     */
    private final ArrayList<String> gName = new ArrayList<>();
    private final ArrayList<String> div = new ArrayList<String>();
    /**
     * selectedName, selectedUser and selectedPass are also parallel, in the order members were
     * picked, and give the rows CreateGroupTask writes.
     */
    private final ArrayList<String> selectedName = new ArrayList<String>();
    private final ArrayList<String> selectedUser = new ArrayList<String>();
    private final ArrayList<String> selectedPass = new ArrayList<String>();
    private ProgressDialog pg;
    private DatabaseHelper db;
    /**
     * album holds the group name typed in the create dialog and is read later by CreateGroupTask
     * on its worker thread.
     */
    private String orgid, servername, album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences myPrefcol = getSharedPreferences("SchoolDetails",
                MODE_PRIVATE);
        // This needs a numeric Color preference, because parseInt throws on the empty default.
        int Colrr = Integer.parseInt(myPrefcol.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this,Colrr);
        setContentView(R.layout.activity_create_group);
        Toolbar toolbar = findViewById(R.id.toolbarlivechat);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> {
            Intent intent = new Intent(CreateGroup.this, SendNotify.class);
            startActivity(intent);
            finish();
        });
        sp = findViewById(R.id.spinner_grp);
        lv = findViewById(R.id.cngrp);
        Button button = findViewById(R.id.Create_grp);
        // The theme number picks the button colour; 5 and any value not listed fall to themepack5.
        switch (Colrr) {
            case 1:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack1));
                break;
            case 2:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack2));
                break;
            case 3:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack3));
                break;
            case 4:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack4));
                break;
            case 6:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack6));
                break;
            case 7:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack7));
                break;
            case 8:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack8));
                break;
            case 9:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack9));
                break;
            case 10:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack10));
                break;
            case 11:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack11));
                break;
            default:
                button.setBackgroundColor (ContextCompat.getColor(this, R.color.themepack5));
                break;
        }
        db = new DatabaseHelper(this);
        cb = findViewById(R.id.selallgrp);
        cb.setChecked(false);

        // When the listener runs, the checkbox has already toggled, so the dialog confirms or
        // undoes that new state.
        cb.setOnClickListener(v -> {
            try {
                new SweetAlertDialog(CreateGroup.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Are u sure ?")
                        .setContentText("It may be take some time! ")
                        .setCancelText("Cancel")
                        .setConfirmText("Ok")
                        .setConfirmClickListener(sweetAlertDialog -> {
                            // On confirm with the box ticked, the selected lists are rebuilt from
                            // every row in row order. This keeps them parallel and free of
                            // duplicates even if some rows were already picked.
                            if (cb.isChecked()) {
                                cb.setChecked(true);
                                selectedName.clear();
                                selectedUser.clear();
                                selectedPass.clear();
                                for (int i = 0; i < name.size(); i++) {
                                    lv.setItemChecked(i, true);
                                    selectedName.add(name.get(i));
                                    selectedUser.add(user.get(i));
                                    selectedPass.add(pass.get(i));
                                }
                            } else {
                                // On confirm with the box unticked, the selection is emptied and
                                // every row is unchecked.
                                selectedName.clear();
                                selectedUser.clear();
                                selectedPass.clear();
                                for (int i = 0; i < name.size(); i++)
                                    lv.setItemChecked(i, false);
                            }
                            sweetAlertDialog.dismissWithAnimation();
                        })
                        .setCancelClickListener(sDialog -> {
                            // Cancel leaves the box unticked whatever state the click produced, so
                            // the rows and the selected lists stay as they were.
                            cb.setChecked(false);
                            sDialog.dismissWithAnimation();

                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        SharedPreferences prefs = getSharedPreferences("SchoolDetails",
                MODE_PRIVATE);
        // orgid and servername must be read before ClsFillDiv starts, because its background call
        // builds the request from them.
        orgid = prefs.getString("orgid", "");
        servername = prefs.getString("servername", "");
        new ClsFillDiv().execute();
        // The spinner also fires this for the selection it makes once ClsFillDiv sets its adapter,
        // which loads the first list of students.
        sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Select-all is cleared because GetStudents replaces the rows and empties the
                // selection.
                cb.setChecked(false);
                String item = sp.getSelectedItem().toString();
                ((TextView) parentView.getChildAt(0)).setTextColor(Color.rgb(0, 0, 0));
                // The item is passed along, but GetStudents reads the spinner's selection
                // directly.
                new GetStudents().execute(item);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The row's checked state, already updated by the click, decides whether the student is
        // added to the selection or removed from it.
        lv.setOnItemClickListener((parent, view, position, id) -> {
            CheckedTextView textView = (CheckedTextView) view;
            if (textView.isChecked()) {
                selectedName.add(name.get(position));
                selectedUser.add(user.get(position));
                selectedPass.add(pass.get(position));
                // Select-all is ticked once every row is picked, for example the fifth pick of
                // five rows.
                if (selectedName.size() == name.size()) {
                    cb.setChecked(true);
                }
            } else {
                // This removes every selected entry whose name and user both match the row. The
                // i-- re-reads the index that the removal shifted the next entry into.
                for (int i = 0; i < selectedName.size(); i++) {
                    if (selectedName.get(i).equals(name.get(position))
                            && selectedUser.get(i).equals(user.get(position))) {
                        selectedName.remove(i);
                        selectedPass.remove(i);
                        selectedUser.remove(i);
                        i--;
                    }
                    // This runs inside the loop, so it unticks select-all only when at least one
                    // entry was left to scan.
                    if (selectedName.size() < name.size()) {
                        if (cb.isChecked())
                            cb.setChecked(false);
                    }
                }
            }
        });
        // A group needs at least one selected member, or only a toast is shown.
        button.setOnClickListener(v -> {
            if (!selectedName.isEmpty()) {
                LayoutInflater li = LayoutInflater.from(CreateGroup.this);
                View promptsView = li.inflate(R.layout.newalbumname, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                        CreateGroup.this);
                alertDialogBuilder.setView(promptsView);

                final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
                userInput.setHint("Group Name");

                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("Create",
                                (dialog, id) -> {
                                    album = userInput.getText().toString();
                                    Log.e("grp write", album);
                                    // Only an empty name is refused, so a name made of spaces is
                                    // accepted.
                                    if (album.length() == 0) {
                                        Toast.makeText(getApplicationContext(),
                                                "Not A Valid Name", Toast.LENGTH_SHORT)
                                                .show();
                                        dialog.cancel();
                                    } else {
                                        // The dialog shown here is dismissed by
                                        // CreateGroupTask.onPostExecute.
                                        pg = new ProgressDialog(CreateGroup.this);
                                        pg.setTitle(R.string.loading);
                                        pg.setMessage(getString(R.string.loading));
                                        pg.show();
                                        new CreateGroupTask().execute();
                                    }
                                })
                        .setNegativeButton("Cancel",
                                (dialog, id) -> dialog.cancel());

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();
            } else
                Toast.makeText(getApplicationContext(),
                        "Please Select The Group Members",
                        Toast.LENGTH_SHORT).show();
        });
    }

    /**
     * Writes the selection to the local database, then returns to SendNotify.
     */
    private class CreateGroupTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            SQLiteDatabase mydb = db.getWritableDatabase();
            // The loop relies on the three selected lists being parallel, so index i gives one
            // student's name, user and password.
            for (int i = 0; i < selectedName.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put("group_name", album);
                cv.put("Member_name", selectedName.get(i));
                cv.put("Member_user", selectedUser.get(i));
                cv.put("Member_pass", selectedPass.get(i));
                Log.e("here", "" + cv.size());
                // Each member becomes its own row in groups, carrying the same group_name. Two
                // groups with the same name therefore share that value.
                mydb.insert("groups", null, cv);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // After the inserts, the progress dialog is closed, SendNotify is opened, and this
            // screen finishes.
            pg.dismiss();
            Intent intent1 = new Intent(
                    CreateGroup.this,
                    SendNotify.class);
            startActivity(intent1);
            finish();
        }
    }

    /**
     * Loads the students of the chosen course and rebuilds the list view from the server's JSON
     * array.
     */
    class GetStudents extends AsyncTask<String, String, String> {
        /**
         * The response is kept in this field because doInBackground returns null and onPostExecute
         * reads the field.
         */
        String json;

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(CreateGroup.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... nemelist) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            // The course is sent only when the spinner has a selection; "All" is sent as plain
            // text like any other course.
            if (sp.getSelectedItem() != null) {
                nameValuePairs.add(new BasicNameValuePair("cource", sp
                        .getSelectedItem().toString()));
            }
            String url = servername + "/android/allstudent2.php";
            // Making a request to url and getting response
            json = sh.makeServiceCall(url, 2, nameValuePairs);

            return null;

        }

        /**
         * If the response is not a JSON array, the constructor throws before anything is cleared,
         * so the old rows and selection remain. The adapter is still rebuilt from them.
         */
        protected void onPostExecute(String nemelist) {
            pg.dismiss();
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // The selection is cleared because row indexes are about to refer to different
                    // students.
                    selectedName.clear();
                    selectedUser.clear();
                    selectedPass.clear();
                    name.clear();
                    gName.clear();
                    div.clear();
                    user.clear();
                    pass.clear();
                    // Each element must carry Name, GName, Division, UserName and Password. A
                    // missing key makes getString throw, which ends the loop and keeps only the
                    // rows read so far, in all five lists.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        name.add(jsonObj.getString("Name"));
                        gName.add(jsonObj.getString("GName"));
                        div.add(jsonObj.getString("Division"));
                        user.add(jsonObj.getString("UserName"));
                        pass.add(jsonObj.getString("Password"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter wraps the name list itself, so the row order matches the user and
                // pass indexes.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(CreateGroup.this, R.layout.simple_list_multiple, name);

                lv.setAdapter(adapter);
                pg.dismiss();


            } else {
                pg.dismiss();
                Log.e("JSON Data", "Didn't receive any data from server!");
            }
        }
    }

    /**
     * Back does the same as the toolbar arrow: it opens SendNotify and finishes.
     */
    @Override
    public void onBackPressed() {
            Intent intent = new Intent(CreateGroup.this, SendNotify.class);
            startActivity(intent);
            finish();
    }

    /**
     * Fetches the course names for the spinner, using the organisation, Global.studentId and
     * Global.sectionId.
     */
    class ClsFillDiv extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... nemelist) {
            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("stdid", Global.studentId));
            nameValuePairs.add(new BasicNameValuePair("secid", Global.sectionId));
            String url = servername + "/android/distinctcource.php";
            // Making a request to url and getting response
            json = sh.makeServiceCall(url, 2, nameValuePairs);


            return null;

        }

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(CreateGroup.this);
            pg.setTitle(R.string.loading);
            pg.setMessage(getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        protected void onPostExecute(String nemelist) {
            pg.dismiss();
            if (json != null) {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    // "All" is placed first, so spinner position 0 is "All" and the courses follow
                    // in server order. Items are appended without clearing spinnerItem.
                    spinnerItem.add("All");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        spinnerItem.add(jsonObj.getString("subject"));
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(
                            CreateGroup.this,
                            R.layout.spinner_item, spinnerItem);
                    dataAdapter
                            .setDropDownViewResource(R.layout.spinner_dropdown_item);
                    // Setting the adapter leads to the initial selection callback, which starts
                    // GetStudents.
                    sp.setAdapter(dataAdapter);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Log.e("JSON Data",
                        "Didn't receive any data from server!");

            }
            super.onPostExecute(nemelist);
        }
    }

}
