/*
 * Shows a teacher's students as a list that can be filtered by division. On start, the
 * AllStudentId task fetches student records from the server for the stored organisation and user
 * ID. It replaces the local contacts table with them, fills the four parallel lists, and builds
 * the distinct-division list for the spinner with "All Division" first. Once the spinner has that
 * adapter and reports a selection, onItemSelected re-queries contacts for all rows or one division
 * and rebinds ListingData. Tapping a row opens StudentProfileDisplay with that row's username,
 * password and name. The lists are shared by the task, the selection callbacks, the click listener
 * and the adapter.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class StudentProfileCommon extends AppCompatActivity implements AdapterView.OnItemSelectedListener{



    /**
     * name, pass, user and div are parallel lists: index i of each describes the same contacts
     * row, so every refill clears and appends to all four together.
     */
    private final ArrayList<String> name = new ArrayList<String>();
    private final ArrayList<String> pass = new ArrayList<String>();
    private final ArrayList<String> user = new ArrayList<String>();
    private final ArrayList<String> div = new ArrayList<String>();
    /**
     * Holds the spinner's division choices. "All Division" sits at index 0 and the distinct
     * division values follow it.
     */
    private final ArrayList<String> div1 = new ArrayList<String>();
    private DatabaseHelper db;
    /**
     * Opened read-only in onCreate and reassigned to a writable handle by the background task; the
     * selection callbacks query through whichever handle is current.
     */
    private SQLiteDatabase sq;
    private Spinner spinner;
    private ListView listView;
    private TextView tvDivisionHeader,tvNameHeader;
    /**
     * Theme index read from preferences; setThemeColor maps 1 to 11 onto header colours.
     */
    private int colors;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences pref1 = getSharedPreferences("SchoolDetails",MODE_PRIVATE);
        String index = pref1.getString("Color","");
        // The stored "Color" value must be a numeric string; parseInt throws NumberFormatException
        // for anything else, including the empty default.
        colors = Integer.parseInt(index);
        CommonFunctionCalls.setThemeApp(this,colors);
        setContentView(R.layout.activity_student_profile_common);
        Toolbar toolbar = (Toolbar) findViewById(R.id.prfltoolbar);
        setSupportActionBar(toolbar);
        // Must run after colors is set, because initView calls setThemeColor, which reads it.
        initView();

        db = new DatabaseHelper(this);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing before starting TeacherActivity replaces this screen rather than
                // leaving it on the back stack.
                Intent intent1 = new Intent(StudentProfileCommon.this, TeacherActivity.class);
                finish();
                startActivity(intent1);
            }
        });

        spinner.setOnItemSelectedListener(this);

        db = new DatabaseHelper(this);
        // The background task appends to these lists, so they start empty.
        name.clear();
        pass.clear();
        user.clear();
        div.clear();
        sq = db.getReadableDatabase();
        // The spinner receives its adapter only in the task's onPostExecute, so the list stays
        // empty until the fetch completes.
        new AllStudentId().execute();



        // position indexes the parallel lists directly. This is valid because ListingData's count
        // is user.size() and all four lists have equal length.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            Intent intent1 = new Intent(StudentProfileCommon.this, StudentProfileDisplay.class);
            intent1.putExtra("selecteduser", user.get(position));
            intent1.putExtra("selectedpass", pass.get(position));
            intent1.putExtra("studentname", name.get(position));
            startActivity(intent1);


        });


    }

    /**
     * The header views must be found before setThemeColor colours them.
     */
    private void initView() {
        spinner = (Spinner) findViewById(R.id.prflspinner);
        listView = (ListView) findViewById(R.id.lst);
        tvDivisionHeader=findViewById(R.id.tvDivisionHeader);
        tvNameHeader=findViewById(R.id.tvNameHeader);
        setThemeColor();
    }
    private void  setThemeColor(){

        // Values 1 to 11 select themepack1 to themepack11 for both headers; 0, negatives and 12 or
        // more leave the layout's default colours. For example, colors 4 applies themepack4.
        if (colors < 12) {
            switch (colors) {
                case 1:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack1));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack1));

                    break;
                case 2:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack2));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack2));
                    break;
                case 3:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack3));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack3));
                    break;
                case 4:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack4));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack4));
                    break;
                case 5:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack5));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack5));
                    break;

                case 6:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack6));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack6));
                    break;
                case 7:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack7));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack7));
                    break;
                case 8:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack8));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack8));
                    break;
                case 9:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack9));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack9));
                    break;
                case 10:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack10));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack10));
                    break;
                case 11:
                    tvDivisionHeader.setTextColor(getResources().getColor(R.color.themepack11));
                    tvNameHeader.setTextColor(getResources().getColor(R.color.themepack11));
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back navigation, like the toolbar arrow, finishes this screen and starts
        // TeacherActivity.
        Intent intent2 = new Intent(StudentProfileCommon.this, TeacherActivity.class);
        finish();
        startActivity(intent2);
        super.onBackPressed();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // i indexes div1. matches treats its argument as a regex, but "All Division" has no
        // special characters, so this is an exact comparison. Choosing any other entry runs the
        // filtered query below.
        if (div1.get(i).matches("All Division")) {

            Cursor cursor = sq.rawQuery(" SELECT * FROM contacts", null);
            // When the query returns no rows, the lists and the current adapter are left as they
            // were, so the previous listing stays on screen.
            if (cursor.getCount() == 0) {

                Log.e("outside the sql", "working");

            } else {

                // All four lists are cleared together to keep their indexes aligned before the
                // cursor rows are appended.
                name.clear();
                pass.clear();
                user.clear();
                div.clear();


                if (cursor.moveToFirst()) {

                    Log.e("inside the sql222", "working");
                    do {
                        name.add(cursor.getString(cursor.getColumnIndex("student_name")));
                        div.add(cursor.getString(cursor.getColumnIndex("student_div")));
                        user.add(cursor.getString(cursor.getColumnIndex("student_user")));
                        pass.add(cursor.getString(cursor.getColumnIndex("student_pass")));
                        Log.e("onItemSelected: ", "112");

                    } while (cursor.moveToNext());

                }

                // A new adapter is set so the ListView re-reads the refilled lists.
                ListingData listingData = new ListingData();
                listView.setAdapter( listingData);
            }
            cursor.close();
        } else {

            // The division is passed as a bound argument. Choosing "5A", for example, returns only
            // rows whose student_div equals "5A", in table order, since this query has no ORDER
            // BY.
            Cursor cursor = sq.rawQuery(" SELECT * FROM contacts WHERE student_div = ?",new String  [] {div1.get(i)});
            if (cursor.getCount() == 0) {

                Log.e("outside the sql", "working");

            } else {

                name.clear();
                pass.clear();
                user.clear();
                div.clear();


                if (cursor.moveToFirst()) {

                    Log.e("inside the sql222", "working");
                    do {
                        name.add(cursor.getString(cursor.getColumnIndex("student_name")));
                        div.add(cursor.getString(cursor.getColumnIndex("student_div")));
                        user.add(cursor.getString(cursor.getColumnIndex("student_user")));
                        pass.add(cursor.getString(cursor.getColumnIndex("student_pass")));

                    } while (cursor.moveToNext());

                }

                ListingData listingData = new ListingData();
                listView.setAdapter( listingData);
            }
            cursor.close();


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

        // Falls back to showing every contact; with an empty table the list is left unchanged.
        Cursor cursor = sq.rawQuery(" SELECT * FROM contacts", null);

        if (cursor.getCount() != 0) {

            name.clear();
            pass.clear();
            user.clear();
            div.clear();


            if (cursor.moveToFirst()) {

                Log.e("inside the sql333", "working");
                do {
                    name.add(cursor.getString(cursor.getColumnIndex("student_name")));
                    div.add(cursor.getString(cursor.getColumnIndex("student_div")));
                    user.add(cursor.getString(cursor.getColumnIndex("student_user")));
                    pass.add(cursor.getString(cursor.getColumnIndex("student_pass")));

                } while (cursor.moveToNext());

            }

            ListingData listingData = new ListingData();
            listView.setAdapter( listingData);
        }
        cursor.close();

    }

    /**
     * Fetches the student list off the main thread. doInBackground fills the database, the
     * parallel lists and div1, and onPostExecute then reads div1 and the failed flag on the main
     * thread.
     */
    private  class AllStudentId extends AsyncTask<String, String, String> {
        String orgId;
        String json1;
        boolean failed;

        ProgressDialog pg;

        @Override
        protected void onPreExecute() {
            pg = new ProgressDialog(StudentProfileCommon.this);
            pg.setTitle(StudentProfileCommon.this.getString(R.string.loading));
            pg.setMessage(StudentProfileCommon.this.getString(R.string.loading));
            pg.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // div1 is complete before this runs, because onPostExecute follows doInBackground.
            // After a failed fetch it is still empty, so the spinner shows nothing.
            ArrayAdapter aa1= new ArrayAdapter(StudentProfileCommon.this,android.R.layout.simple_spinner_item,div1);
            aa1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            pg.dismiss();
            if (failed) {
                Toast.makeText(StudentProfileCommon.this, "Could not load students", Toast.LENGTH_SHORT).show();
            }

            // Setting the adapter leads the spinner to report its first selection ("All
            // Division"), which populates the list through onItemSelected.
            spinner.setAdapter(aa1);
        }

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer rfs = new ReadFromServer();

            List<NameValuePair> params = new ArrayList<NameValuePair>();

            SharedPreferences pref1 = StudentProfileCommon.this.getSharedPreferences("SchoolDetails", MODE_PRIVATE);
            orgId = pref1.getString("orgid", "");
            params.add(new BasicNameValuePair("orgid", orgId));

            SharedPreferences pref2 = StudentProfileCommon.this.getSharedPreferences("userdetails", MODE_PRIVATE);
            final String useridi = pref2.getString("StudId", "");
            params.add(new BasicNameValuePair("userid", useridi));
            String servername = pref1.getString("servername", "");

            // The user ID is URL-encoded; orgId is inserted as stored.
            json1 = rfs.makeServiceCall(servername + "/android/androidlogin3.php?orgid=" + orgId +"&userid=" + Uri.encode(useridi), 2);
            try {

                // Parsing happens before the database is touched, so malformed JSON goes straight
                // to the catch block with the old contacts rows intact.
                JSONArray arr = new JSONArray(json1);
                sq = db.getWritableDatabase();
                // The delete and all inserts share one transaction. If any object lacks a key,
                // getString throws, the transaction ends without being marked successful, and the
                // old rows are kept.
                sq.beginTransaction();
                sq.execSQL("delete from contacts");

                Log.e("reachhere1", "json");

                for (int i = 0; i < arr.length(); i++) {

                    Log.e("reachloop", "loop");
                    JSONObject jsonObj = arr.getJSONObject(i);

                    ContentValues values = new ContentValues();

                    // Each array element must carry all six keys: studID, name, Division,
                    // username, password and AdmissionNo.
                    values.put("student_id", jsonObj.getString("studID"));
                    values.put("student_name", jsonObj.getString("name"));
                    values.put("student_div", jsonObj.getString("Division"));
                    values.put("student_user", jsonObj.getString("username"));
                    values.put("student_pass", jsonObj.getString("password"));
                    values.put("student_Adnumber", jsonObj.getString("AdmissionNo"));
                    sq.insert("contacts", null, values);
                }
                sq.setTransactionSuccessful();
                sq.endTransaction();

                    // Read back ordered by division, descending, to fill the parallel lists and
                    // derive the division choices.
                    Cursor cursor = sq.rawQuery(" SELECT * FROM contacts ORDER BY student_div DESC ", null);

                    if (cursor.getCount() == 0) {

                    } else {

                        if (cursor.moveToFirst()) {

                            Log.e("inside the sql", "working");
                            do {
                                name.add(cursor.getString(cursor.getColumnIndex("student_name")));
                                div.add(cursor.getString(cursor.getColumnIndex("student_div")));
                                user.add(cursor.getString(cursor.getColumnIndex("student_user")));
                                pass.add(cursor.getString(cursor.getColumnIndex("student_pass")));

                            } while (cursor.moveToNext());
                            Log.e(" name size", String.valueOf(name.size()));
                            Log.e("Div size", String.valueOf(div.size()));
                            Log.e("user size", String.valueOf(user.size()));
                            Log.e("pass size", String.valueOf(pass.size()));
                            Log.e(" name", String.valueOf(name));
                            Log.e("Div", String.valueOf(div));
                            Log.e("user", String.valueOf(user));
                            // distinct divisions, with "All Division" as the first entry
                            for (int i = 0; i < div.size(); i++) {
                                div1.add(div.get(i));
                                HashSet<String> categoryHashSet = new HashSet<>(div1);
                                categoryHashSet.remove("All Division");
                                div1.clear();
                                div1.add("All Division");
                                div1.addAll(categoryHashSet);
                            }
                            Log.e("div1", String.valueOf(div1));
                            Log.e("div1 size", String.valueOf(div1.size()));

                        }
                    }
                    cursor.close();
            } catch (Exception e) {
                // Ends an open transaction without marking it successful, which rolls back the
                // delete and any partial inserts.
                if (sq.inTransaction()) sq.endTransaction();
                failed = true;
                e.printStackTrace();
                Log.e("erro", e.getMessage());
            }
            // The return value is unused; onPostExecute reads the task's fields and the shared
            // lists instead.
            return null;
        }

    }
    //list "View"
    private class ListingData extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows user; name and div have the same length because all four lists
            // are filled in the same loop.
            return user.size();
        }

        @Override
        public Object getItem(int arg0) {
            return user.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0; the click listener relies on position, not id.
            return 0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled row keeps its ViewHolder in the view's tag, so the findViewById lookups
            // run only once per inflated row.
            if (arg1 == null) {

                //inflate your customlayout for the textview
                arg1 = inflater.inflate(R.layout.profilecontent, null);
                holder = new ViewHolder();

                holder.name = arg1
                        .findViewById(R.id.name);

                holder.tvDivision = arg1
                        .findViewById(R.id.div);
                arg1.setTag(holder);
            } else {
                holder = (ViewHolder) arg1.getTag();


            }

            // Name and division come from the same index of the parallel lists.
            holder.name.setText(name.get(arg0));
            holder.tvDivision.setText(div.get(arg0));





            return arg1;
        }

        /**
         * Caches the two text views of a row so recycled rows skip the view lookups.
         */
        class ViewHolder {
            TextView name, tvDivision;
        }
    }

}
