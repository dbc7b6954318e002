/*
 * Shows the homework replies passed in the Replies extra as a list with one main row per run of
 * replies from the same admission number. onCreate applies the saved theme, parses the JSON array,
 * splits each run into a first reply and its following replies, attaches the following replies to
 * the matching main entries through setMultiple, and hands the main list to
 * StudentRepliesAdapterTeacher. The back button in the layout returns through onBackPressed.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.student_reply_teacher.StudentRepliesAdapterTeacher;
import com.velsarel.eschoolsolution.student_reply_teacher.StudentRepliesViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkReplySingleView extends AppCompatActivity {

    /**
     * Views bound by initIds, which must run after setContentView.
     */
    RecyclerView rvHomeWorkReplyList;
    TextView tvHomeWorkReplyHeading;
    ImageButton ibViewStudentBackButton;
    int colors;
    Context context;
    SharedPreferences schoolDetails;
    String replies;
    Intent intent;
    StudentRepliesAdapterTeacher studentRepliesAdapterTeacher;

    /**
     * studentRepliesViewModel holds the rows the adapter shows; studentRepliesViewModel1 holds the
     * extra replies attached to them.
     */
    List<StudentRepliesViewModel> studentRepliesViewModel = new ArrayList<>();
    List<StudentRepliesViewModel> studentRepliesViewModel1 = new ArrayList<>();
    List<StudentRepliesViewModel> testArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        // colors defaults to "0" when unset; a non-numeric value makes parseInt throw.
        String colours = schoolDetails.getString("colors", "0");
        colors = Integer.parseInt(colours);
        context = this;
        // Theme is applied before setContentView so the inflated layout uses it.
        CommonFunctionCalls.setThemeApp(this,colors);
        setContentView(R.layout.activity_home_work_reply_view_teacher);
        initIds();

        intent = getIntent();
        // Replies must be a JSON array text; a parse error is caught, and the list then shows
        // whatever was added before it.
        replies = intent.getStringExtra("Replies");

        tvHomeWorkReplyHeading.setText("HomeWork Replies");

        try {
            String last = null;
            JSONArray jsonArray = new JSONArray(replies);
            studentRepliesViewModel.clear();
            studentRepliesViewModel1.clear();
            // The first reply of a run with the same admission number goes to the main list, the following ones to the extra list
            for (int i=0;i<jsonArray.length();i++){

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Only consecutive rows are grouped: for admission numbers A, A, B, A the main
                // list gets A, B, A and the extra list gets the second A.
                if (last != null && last.equals(jsonObject.getString("Admnissiono"))){

                    studentRepliesViewModel1.add(new StudentRepliesViewModel(jsonObject.getString("Admnissiono"),jsonObject.getString("studentname"),jsonObject.getString("studentdivision"),
                            jsonObject.getString("studentmessage"),jsonObject.getString("teacherid"),jsonObject.getString("studentfiletype"),jsonObject.getString("studentviewurl"),jsonObject.getString("studentdownloadurl")));
                }
                else {
                    last = jsonObject.getString("Admnissiono");
                    studentRepliesViewModel.add(new StudentRepliesViewModel(jsonObject.getString("Admnissiono"),jsonObject.getString("studentname"),jsonObject.getString("studentdivision"),
                            jsonObject.getString("studentmessage"),jsonObject.getString("teacherid"),jsonObject.getString("studentfiletype"),jsonObject.getString("studentviewurl"),jsonObject.getString("studentdownloadurl")));
                }

            }

            // For each main entry, every extra with the same admission number is marked visible
            // and collected into testArray, which is cleared and refilled per entry before being
            // passed to setMultiple. In the A, A, B, A example both main A entries match the one
            // extra A.
            for (int i=0;i<studentRepliesViewModel.size();i++){
                testArray.clear();

                for (int j=0; j<studentRepliesViewModel1.size();j++){
                    if (studentRepliesViewModel.get(i).getAdmissionNo().equals(studentRepliesViewModel1.get(j).getAdmissionNo())){
                        studentRepliesViewModel1.get(j).setIfItemsVisible(true);
                        testArray.add(studentRepliesViewModel1.get(j));
                    }
                }
                studentRepliesViewModel.get(i).setMultiple(testArray);
                Log.e("onCreate: tester ", studentRepliesViewModel.get(i).getMultiple()+"123");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The adapter gets only the main list; extras are reached through each entry's
        // getMultiple.
        studentRepliesAdapterTeacher = new StudentRepliesAdapterTeacher(context, studentRepliesViewModel);
        rvHomeWorkReplyList.setLayoutManager(new LinearLayoutManager(context));
        rvHomeWorkReplyList.setAdapter(studentRepliesAdapterTeacher);

        ibViewStudentBackButton.setOnClickListener(view -> {
            onBackPressed();
        });

    }

    /**
     * Binds the list, heading and back button from activity_home_work_reply_view_teacher.
     */
    private void initIds() {
        rvHomeWorkReplyList=findViewById(R.id.rvHomeWorkReplyList);
        tvHomeWorkReplyHeading=findViewById(R.id.tvHomeWorkReplyHeading);
        ibViewStudentBackButton=findViewById(R.id.ibViewStudentBackButton);
    }

}
