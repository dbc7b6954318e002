/*
 * Shows a student's notifications and acknowledges the unread ones. With internet, onCreate asks
 * ApiCallsNotify to refresh NotificationWithFlagDb from the server; without it the screen goes
 * back at once. When the refresh finishes, onCallFinishedNotification reloads the rows from the
 * database into the adapter, builds an acknowledgement for each row whose received flag is "0",
 * and posts them as one JSON array back to the server.
 */
package com.velsarel.eschoolsolution.notification_module;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_classes.CommonToasts;
import com.velsarel.eschoolsolution.data_manager.NotificationWithFlagDb;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("FieldCanBeLocal")
public class NotificationListForStudentActivity extends AppCompatActivity implements ApiCallsNotify.CallFinishedApiInterface {

    RecyclerView rvNotificationItemView;
    List<NotificationListItem> listItems = new ArrayList<>();
    NotificationListRvAdapter rvAdapter;
    ApiCallsNotify apiCallsNotify;
    SharedPreferences schoolDetails, uDetails;
    NotificationWithFlagDb flagDb;
    String orgId;
    Context context;
    CommonToasts commonToasts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_notification_list_for_student);
        initIds();
        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        uDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        flagDb = new NotificationWithFlagDb(context);
        commonToasts = new CommonToasts(context);
        apiCallsNotify = new ApiCallsNotify(context, this);

        rvAdapter = new NotificationListRvAdapter(context, listItems);

        // The org id is stored under a key taken from a string resource and defaults to empty;
        // Integer.parseInt below throws NumberFormatException on an empty or non-numeric value.
        orgId = schoolDetails.getString(getString(R.string.orgid), "");
        rvNotificationItemView.setLayoutManager(new LinearLayoutManager(context));
        rvNotificationItemView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        rvNotificationItemView.setAdapter(rvAdapter);

        // Without a connection the activity goes back through the superclass's back handling and
        // no request is made.
        if (CommonFunctionCalls.isInternet(context)){

            apiCallsNotify.getNotificationFromWeb(Integer.parseInt(orgId), uDetails.getString("StudId", "0"),
                    uDetails.getString("SecId","0"));

        }else {
            super.onBackPressed();
        }
    }

    private void initIds() {
        rvNotificationItemView = findViewById(R.id.rvNotificationItemView);

    }

    @Override
    public void onCallFinishedNotification() {
        // The database is read twice, once for display and once for the loop, so each pass works
        // on its own list.
        rvAdapter.updateAdapter(flagDb.getAllNotificationItems());

        List<ItemNotificationToSend> itemNotificationToSends = new ArrayList<>();
        for (NotificationListItem notificationListItem : flagDb.getAllNotificationItems()){

            // Only rows still flagged "0" get an acknowledgement; rows with any other flag are
            // left out of the payload.
            if (notificationListItem.getIsReceived().equals("0")){

                // Timestamp in the pattern yyyy-MM-dd HH:mm:ss, with US digits and the device's
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String currentDateStringFormatted = sdf.format(Calendar.getInstance().getTime());

                ItemNotificationToSend itemNotificationToSend = new ItemNotificationToSend();
                itemNotificationToSend.setIsReceived("1");
                // The stored id is a string that must parse as an int, e.g. "42" becomes 42; a
                // non-numeric id throws and ends this callback.
                itemNotificationToSend.setcId(Integer.parseInt(notificationListItem.getCId()));
                itemNotificationToSend.setDateReceived(currentDateStringFormatted);
                itemNotificationToSends.add(itemNotificationToSend);
            }
        }

        // An empty list still serializes to "[]" and is sent.
        String jsonFormat = new Gson().toJson(itemNotificationToSends);

        // The try covers only building and enqueueing the call; network errors arrive later in
        // ApiCallsNotify's callbacks.
        try {
            apiCallsNotify.sendNotificationToWebCall(orgId, jsonFormat);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Logs the exact payload that was sent, at error level.
        Log.e("Notification: ", jsonFormat+" data ");

    }
}
