/*
 * Lists a parent's online fee payments and lets each be opened as a receipt. onCreate builds the
 * toolbar and an empty RecyclerView backed by InstallmentList, then requests the payment list for
 * the stored organisation, student and section with OkHttp. The callback runs off the main thread,
 * so it only builds a list of rows and hands it to show through runOnUiThread, which updates the
 * adapter and the message line together. A failed request and an unparsable reply both end in
 * show, with whatever rows were read.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.InstallmentList;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parent's online-fee receipts: the student's online payments (one per installment), fetched from
 * the payment site Payment_exapnd reads; a tap opens the receipt (Payment_exapnd, extra instaId).
 */
public class PaymentReceipt extends AppCompatActivity {
    /**
     * Starts empty and is the list the adapter is built with; fetched results reach the adapter
     * through show and setList rather than through this field.
     */
    private final List<com.velsarel.eschoolsolution.model.InstallmentList> payments = new ArrayList<>();
    private InstallmentList adapter;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both preference files are read once here; orgid, StudId and SecId become the query
        // parameters and are also copied into each row built from the reply.
        SharedPreferences schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_payment_receipt_list);
        Toolbar toolbar = findViewById(R.id.toolbar_payment_receipt);
        setSupportActionBar(toolbar);
        setTitle(R.string.txt_payment_receipt);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        // The arrow only finishes this activity, returning to whatever screen opened it.
        toolbar.setNavigationOnClickListener(v -> finish());
        tvEmpty = findViewById(R.id.tv_payment_receipt_empty);
        RecyclerView list = findViewById(R.id.rv_payment_receipt);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InstallmentList(payments, this);
        list.setAdapter(adapter);

        String orgId = schoolDetails.getString("orgid", "");
        String stuId = userDetails.getString("StudId", "");
        String secId = userDetails.getString("SecId", "");
        Request request = new Request.Builder()
                .url("https://eschoolweb.in/parentloginnew/parent3/paymodellist_app.php?org_id=" + orgId + "&stud_id=" + stuId
                        + "&section_id=" + secId)
                .build();
        // enqueue runs the request on OkHttp's own thread, so onCreate returns at once and the
        // list fills in later.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("errorMessage", e.toString());
                // A network failure shows an empty list, which selects the no-payments message.
                runOnUiThread(() -> show(new ArrayList<>()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                List<com.velsarel.eschoolsolution.model.InstallmentList> rows = new ArrayList<>();
                try {
                    // The reply must be a JSON array of objects with paymentdate, term and insid;
                    // a non-array reply or a missing key throws JSONException, and rows parsed
                    // before that point are still shown.
                    JSONArray array = new JSONArray(response.body().string());
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        rows.add(new com.velsarel.eschoolsolution.model.InstallmentList(o.getString("paymentdate"),
                                o.getString("term"), o.getString("insid"), stuId, secId, orgId));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Views may only be changed on the main thread, so the finished list is posted
                // there.
                runOnUiThread(() -> show(rows));
            }
        });
    }

    private void show(List<com.velsarel.eschoolsolution.model.InstallmentList> rows) {
        adapter.setList(rows);
        // An empty list shows the no-payments text; otherwise the hint text is shown above the
        // rows.
        tvEmpty.setText(rows.isEmpty() ? R.string.txt_no_payments : R.string.txt_payment_receipt_hint);
    }
}
