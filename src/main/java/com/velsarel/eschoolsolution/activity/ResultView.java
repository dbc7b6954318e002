/*
 * Shows one student's assessment marks as plain text rows. onCreate applies the school theme,
 * copies the stored student and section ids into Global, and starts GetMarks, which sends the
 * organisation, student and section ids to the server's readassessment.php in the background.
 * onPostExecute turns the JSON array into "subject : value" strings and sets a fresh ArrayAdapter
 * on the list. Both the toolbar arrow and the system Back go through onBackPressed, which opens
 * UAS and closes this screen.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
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
 * UAS "Assessment mark": the student's assessment marks, one "subject : mark" row each, read as
 * Assessments reads them. Back returns to UAS.
 */
public class ResultView extends AppCompatActivity {
    /**
     * Rebuilt on every GetMarks result; the adapter is created over this same list.
     */
    private final ArrayList<String> rows = new ArrayList<>();
    private ListView lvResult;
    private TextView tvEmpty;
    private String orgId, serverName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_result_view);
        Toolbar toolbar = findViewById(R.id.toolbar_result_view);
        setSupportActionBar(toolbar);
        setTitle(R.string.txt_assessment_mark);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        lvResult = findViewById(R.id.lv_result_view);
        tvEmpty = findViewById(R.id.tv_result_view_empty);
        orgId = schoolDetails.getString("orgid", "");
        serverName = schoolDetails.getString("servername", "");
        // GetMarks reads the ids from Global, not from the preferences, so these must be set
        // before execute is called.
        Global.studentId = userDetails.getString("StudId", "");
        Global.sectionId = userDetails.getString("SecId", "");
        new GetMarks().execute();
    }

    private class GetMarks extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("orgid", orgId));
            params.add(new BasicNameValuePair("stdid", Global.studentId));
            params.add(new BasicNameValuePair("secid", Global.sectionId));
            return new ReadFromServer().makeServiceCall(serverName + "/android/readassessment.php", 2, params);
        }

        @Override
        protected void onPostExecute(String json) {
            // Cleared first so a repeated load does not append to the old rows.
            rows.clear();
            // A null reply leaves the list empty and falls through to the no-data message.
            if (json != null) {
                try {
                    JSONArray array = new JSONArray(json);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        // For example {"subject":"Maths","value":"42"} becomes the row "Maths :
                        // 42"; a missing key stops parsing, keeping the rows added before it.
                        rows.add(c.getString("subject") + " : " + c.getString("value"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            lvResult.setAdapter(new ArrayAdapter<>(ResultView.this, android.R.layout.simple_list_item_1, rows));
            // The empty-state text is blanked when rows exist, so only the list shows.
            tvEmpty.setText(rows.isEmpty() ? getString(R.string.no_data_found_str) : "");
        }
    }

    @Override
    public void onBackPressed() {
        // Opens UAS explicitly instead of relying on the back stack, and finish removes this
        // screen.
        startActivity(new Intent(this, UAS.class));
        finish();
    }
}
