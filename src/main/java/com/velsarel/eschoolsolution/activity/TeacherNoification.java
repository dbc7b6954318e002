/*
 * Shows a teacher the notifications they have sent, fetched from the school portal. onCreate
 * starts the request through readHistory, then applies the stored colour theme, inflates the
 * layout and prepares the list view. The OkHttp callback later fills listDairy and attaches a
 * DairyAdapter on the UI thread. Network and JSON failures both end in showLoadError's toast, and
 * the back arrow finishes this screen and reopens TeacherActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.DairyAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.data_manager.DatabaseHelper;
import com.velsarel.eschoolsolution.model_class.DairyData;

import java.io.IOException;
import java.util.ArrayList;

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

public class TeacherNoification extends AppCompatActivity {
    Intent intent;
    private RecyclerView notificationListTeacher;
    /**
     * Rows built from the response in server order; they are filled on the OkHttp thread and
     * handed to the adapter only after the whole loop ends.
     */
    private final ArrayList<DairyData> listDairy = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is only enqueued here, so it goes out while the rest of onCreate builds the
        // screen; its reply is handled on another thread later.
        readHistory();
        SharedPreferences prefs = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String color = prefs.getString("Color", "");
        // The colour is kept as a number in text form and is applied before setContentView, so the
        // layout is inflated under that theme.
        int colr = Integer.parseInt(color);
        CommonFunctionCalls.setThemeApp(TeacherNoification.this, colr);
        setContentView(R.layout.teacher_notificaton_header);
        Toolbar toolbar =  findViewById(R.id.toolbar_teacher_notification);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        // Finishing before starting TeacherActivity keeps this screen off the back stack, so going
        // back from there does not return here.
        toolbar.setNavigationOnClickListener(view -> {
            intent = new Intent(TeacherNoification.this, TeacherActivity.class);
            TeacherNoification.this.finish();
            startActivity(intent);
        });
        notificationListTeacher = findViewById(R.id.notificationListTeacher);
        // The database is opened and closed straight away; nothing is read from it on this screen.
        DatabaseHelper db = new DatabaseHelper(this);
        db.getReadableDatabase();
        db.close();
        notificationListTeacher.setLayoutManager(new LinearLayoutManager(this));
        notificationListTeacher.setItemAnimator(new DefaultItemAnimator());
    }

    private void readHistory() {
        SharedPreferences prefs = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String servername = prefs.getString("servername", "");
        String orgid = prefs.getString("orgid", "");
        SharedPreferences prefs2 = getSharedPreferences("userdetails", MODE_PRIVATE);
        // The teacher's id is stored under the StudId key; when it is absent the request goes out
        // with teacherid=0.
        String Staffid = prefs2.getString("StudId", "0");
        OkHttpClient client = new OkHttpClient().newBuilder()
                .build();
        MediaType mediaType = MediaType.parse("text/plain");
        // The POST carries an empty body, so orgid and teacherid travel only in the query string.
        RequestBody body = RequestBody.create(mediaType, "");
        Request request = new Request.Builder()
                .url("https://school-portal.example/android/androidteacher_notifilist.php?orgid=" + orgid + "&teacherid=" + Staffid)
                .method("POST", body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                showLoadError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body must be a JSON array whose elements all have Sendtime, Studentname
                    // and Message; otherwise getString throws and no adapter is attached.
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String tm = jsonObject.getString("Sendtime");
                        String Sname = jsonObject.getString("Studentname");
                        String mg = jsonObject.getString("Message");
                        DairyData dairyData = new DairyData(tm, "Notification to " + Sname, mg);
                        listDairy.add(dairyData);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter is built once, after every row is in, rather than being
                            // notified row by row.
                            DairyAdapter adapter = new DairyAdapter(listDairy, getApplicationContext());
                            notificationListTeacher.setAdapter(adapter);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }
        });
    }

    private void showLoadError() {
        // Toasts must be shown on the main thread, and both failure paths reach here from the
        // OkHttp callback thread.
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Unable to load notifications", Toast.LENGTH_SHORT).show());
    }
}
