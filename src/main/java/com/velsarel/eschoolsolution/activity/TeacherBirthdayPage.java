/*
 * Shows a list of student birthdays for the school whose orgid is stored in preferences. onCreate
 * binds a RecyclerView to the items list through TeacherBirthDayAdapter, then init sends an
 * asynchronous POST and fills the list from the JSON reply. The network callback parses off the
 * main thread and hands a finished list to the main thread, which alone changes items and shows
 * the noData message on failure, on a parse error or on an empty result.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.TeacherBirthDayAdapter;
import com.velsarel.eschoolsolution.model_class.StudentBirthdayClass;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBirthdayPage extends AppCompatActivity {
    private RecyclerView studentBirthdays;
    private TeacherBirthDayAdapter adapter;
    /**
     * Backing list shared with the adapter; changed only on the main thread, each time followed by
     * notifyDataSetChanged.
     */
    private List<StudentBirthdayClass> items = new ArrayList<>();
    private TextView noData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_birthday_page);

        studentBirthdays = (RecyclerView) findViewById(R.id.birthDayTeacherRecycle);
        noData= (TextView) findViewById(R.id.noData);
        studentBirthdays.setAdapter(adapter =new TeacherBirthDayAdapter(items,this));
        studentBirthdays.setLayoutManager(new LinearLayoutManager(this,OrientationHelper.VERTICAL,false  ));

        init();

    }

    private void init() {
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String url = "http://schoolportal.example/parentlogin/AdministrativeTools/birthdayreport_website.php?";
        String orgId = sharedPreferences.getString("orgid", "");

        OkHttpClient client = new OkHttpClient().newBuilder().build();
        MediaType mediaType = MediaType.parse("text/plain");
        // The request carries an empty text/plain body; the only parameter is orgid in the query
        // string, appended unencoded, so an orgid of 12 yields the query orgid=12.
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url(url + "orgid=" + orgId)
                .method("POST", body)

                .build();


        // enqueue returns immediately; both callbacks run on an OkHttp worker thread, hence the
        // runOnUiThread wrappers around every view change.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("BirthdayPage", e.toString());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        noData.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // The body is parsed whatever the HTTP status; anything that is not a JSON
                    // array goes to the JSONException branch.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    // Collected in a local list so items is never touched from this worker thread.
                    final List<StudentBirthdayClass> loaded = new ArrayList<>();
                    for(int i = 0 ; i<jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Each element holds studentname, division and dob as objects whose value
                        // sits under key "0", plus a plain url string; any missing key aborts the
                        // whole list, not just that element.
                        JSONObject student_name= jsonObject.getJSONObject("studentname");
                        JSONObject division = jsonObject.getJSONObject("division");
                        JSONObject dob = jsonObject.getJSONObject("dob");
                        String imgUrl = jsonObject.getString("url");
                        // Constructor order is name, division, image URL, then date of birth.
                        StudentBirthdayClass sbc = new StudentBirthdayClass(student_name.getString("0"),division.getString("0"),imgUrl,dob.getString("0"));
                        loaded.add(sbc);
                        Log.d("BirthdayPage","item added"+loaded.size());
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            items.addAll(loaded);
                            adapter.notifyDataSetChanged();
                            // Checked after adding, so noData appears only when the reply was an
                            // empty array.
                            if(items.size() == 0)
                                noData.setVisibility(View.VISIBLE);
                        }
                    });

                } catch (JSONException e) {
                    Log.d("BirthdayPage",e.toString());
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            noData.setVisibility(View.VISIBLE);
                        }
                    });
                }

            }
        });

    }
}
