/*
 * Lets the user browse and search the students stored in StudentSearchDb, first by picking a
 * division in the spinner and then by typing a filter. On creation it fills the spinner from the
 * cached rows and starts a web refresh through ApiCallStudentSearch. When that refresh reports
 * code 1, it rebuilds the spinner and the list from the database. studentsFromWebList holds the
 * current division's rows. The text filter builds new lists from it without changing it, so
 * clearing the text restores that list.
 */
package com.velsarel.eschoolsolution.student_search_main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.data_manager.StudentSearchDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StudentsSearchNewActivity extends AppCompatActivity implements ApiCallStudentSearch.InterfaceCallStudentSearch {

    ApiCallStudentSearch apiCallStudentSearch;
    Context context;
    Spinner spDivisionMain;
    StudentSearchDb searchDb;
    SearchStudentRvAdapter searchStudentRvAdapter;
    SharedPreferences schoolDetails, userDetails;
    List<ReadAllStudentsFromWeb> studentsFromWebList;
    /**
     * The first entry is the "Show All Students" label, which the spinner listener compares
     * against to choose between all rows and one division.
     */
    List<String> divArray = new ArrayList<>();
    ArrayAdapter<? extends String> divAdapter;
    RecyclerView rvStudentSearchList;
    EditText etSearchItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        studentsFromWebList = new ArrayList<>();
        setContentView(R.layout.activity_students_search_new);
        initIds();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Student Search");

        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        userDetails = getSharedPreferences("userdetails", 0);
        searchDb = new StudentSearchDb(context);
        // spinner items
        divArray.add("Show All Students");
        // The spinner starts from whatever the database already holds, before the network reply
        // arrives.
        divArray.addAll(searchDb.getDistinctDivision());

        // Both ids are kept as strings and parsed with Integer.parseInt when the request is made,
        // so a stored value that is not numeric throws there. Missing values default to "0".
        String orgId = schoolDetails.getString("orgid", "0");
        String studentId = userDetails.getString("StudId", "0");
        String username = userDetails.getString("Username", "");
        // A username of "admin", in any letter case, sends student id 0 instead of the stored one.
        if (username.toLowerCase(Locale.ROOT).equals("admin")) {
            studentId = "0";
        } else {
            studentId = userDetails.getString("StudId", "0");
        }

          divAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, divArray);
         spDivisionMain.setAdapter(divAdapter);
        // The adapter this listener uses is created further down in onCreate. Spinner selection
        // callbacks arrive after layout, so by the time this runs the adapter exists.
        spDivisionMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // The selected spinner view shows the same text as divArray at pos, and that text
                // is used as the division to query.
                TextView selectedText = (TextView) adapterView.getChildAt(0);
                if (divArray.get(pos).equals("Show All Students")) {
                    studentsFromWebList = searchDb.getAllDataFromWeb();
                } else {
                    studentsFromWebList = searchDb.getDivisionVise(selectedText.getText().toString());
                }
                searchStudentRvAdapter.updateAdapter(studentsFromWebList);
                // Clearing the text triggers onTextChanged with an empty string, which shows the
                // newly loaded list unfiltered.
                etSearchItems.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        apiCallStudentSearch = new ApiCallStudentSearch(context, this);
        rvStudentSearchList.setLayoutManager(new LinearLayoutManager(context));
        rvStudentSearchList.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        // The request is asynchronous and its callback uses searchStudentRvAdapter. That adapter
        // is created on the next line, before the callback can run on the main thread.
        apiCallStudentSearch.callStudentSearch(Integer.parseInt(orgId), Integer.parseInt(studentId));

        searchStudentRvAdapter = new SearchStudentRvAdapter(context, studentsFromWebList);
        etSearchItems.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // Each keystroke filters the full division list again rather than the previous
                // result, so deleting characters widens the matches. Empty text shows the division
                // list unfiltered.
                if (s.length() > 0) {
                    searchStudentRvAdapter.updateAdapter(sortListItem(studentsFromWebList, s.toString()));
                } else {
                    searchStudentRvAdapter.updateAdapter(studentsFromWebList);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // tapping the right-hand compound drawable clears the search text
        etSearchItems.setOnTouchListener((v, event) -> {
            // getCompoundDrawables returns the drawables in the order left, top, right, bottom, so
            // index 2 is the right-hand one.
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (etSearchItems.getRight() - etSearchItems.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    etSearchItems.setText("");
                    // Returning true consumes the tap so the EditText does not also handle it.
                    // Other touches return false and behave normally.
                    return true;
                }
            }
            return false;
        });
        // The list is attached to the RecyclerView only after the adapter and both listeners are
        // in place.
        rvStudentSearchList.setAdapter(searchStudentRvAdapter);
    }

    private void initIds() {
        spDivisionMain = findViewById(R.id.spDivisionMain);
        rvStudentSearchList = findViewById(R.id.rvStudentSearchList);
        etSearchItems = findViewById(R.id.etSearchItems);
    }

    @Override
    public void onCAllFinishedStudentList(int code) {
        // Only code 1 refreshes the screen; code 0 leaves the cached rows on view. A new
        // ArrayAdapter is built because the database's divisions may have changed. Any exception
        // is printed and the previous list stays.
        if (code == 1) {
            try {
                divArray.clear();
                divArray.add("Show All Students");
                divArray.addAll(searchDb.getDistinctDivision());
                divAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, divArray);
                spDivisionMain.setAdapter(divAdapter);
                studentsFromWebList = searchDb.getAllDataFromWeb();
                searchStudentRvAdapter.updateAdapter(studentsFromWebList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns a new list of students whose name or admission number, ignoring case, contains
     * charText. The input list is left unchanged. E.g. "ra" matches the name "Rahul".
     */
    private List<ReadAllStudentsFromWeb> sortListItem(List<ReadAllStudentsFromWeb> readAllStudentsFromWebList, String charText) {
        // The query and each field are lower-cased with the same default locale, so the comparison
        // ignores letter case.
        charText = charText.toLowerCase(Locale.getDefault());
        List<ReadAllStudentsFromWeb> newSortList = new ArrayList<>();
        newSortList.clear();
        for (ReadAllStudentsFromWeb obj : readAllStudentsFromWebList) {
            String name = obj.getName().toLowerCase(Locale.getDefault());
            // String.valueOf turns a null admission number into "null", so a query such as "nul"
            // matches that record.
            String admNo = String.valueOf(obj.getAdmiNo()).toLowerCase(Locale.getDefault());

            if (name.contains(charText) || admNo.contains(charText)) {
                newSortList.add(obj);
            }
        }
        return newSortList;
    }
}
