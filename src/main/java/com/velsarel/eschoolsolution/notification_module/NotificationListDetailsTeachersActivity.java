/*
 * Shows the teacher-side notification list. onCreate reads the org and student ids from
 * preferences, starts an asynchronous fetch through ApiCallsNotify and attaches an adapter over an
 * initially empty list; when the response arrives, onCallFinishedNotification swaps the new list
 * into that adapter.
 */
package com.velsarel.eschoolsolution.notification_module;

import static com.velsarel.eschoolsolution.model_class.Global.USER_ADMIN;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NotificationListDetailsTeachersActivity extends AppCompatActivity implements ApiCallsNotify.CallFinishedApiInterfaceTeacher {

    RecyclerView rvNotificationItemView;
    /**
     * Starts empty so the RecyclerView can be bound before the network result arrives.
     */
    List<NotificationListItemTeacher> teacherList = new ArrayList<>();
    NotificationListItemTeacherAdapter adapter;
    ApiCallsNotify apiCallsNotify;
    SharedPreferences schoolDetails, userDetails;
    Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_notification_list_for_student);
        initIds();

        schoolDetails = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", MODE_PRIVATE);
        // Both ids default to "0" when nothing has been saved.
        String orgid = schoolDetails.getString("orgid", "0");
        String studentId = userDetails.getString("StudId", "0");

        String username = userDetails.getString("Username", "");
        // An admin login sends student id "0" in place of its own; for example username "Admin"
        // lower-cases to "admin" and matches USER_ADMIN.
        if (username.toLowerCase(Locale.ROOT).equals(USER_ADMIN))
            studentId = "0";

        apiCallsNotify = new ApiCallsNotify(context, this);

        // The adapter is created before the fetch is enqueued, and the response comes later on the
        // main thread, so it exists by the time the callback uses it.
        adapter = new NotificationListItemTeacherAdapter(context, teacherList);

        rvNotificationItemView.setLayoutManager(new LinearLayoutManager(context));
        apiCallsNotify.getNotifcationItemTeacher(orgid, studentId);
        rvNotificationItemView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        rvNotificationItemView.setAdapter(adapter);

    }


    private void initIds() {
        rvNotificationItemView = findViewById(R.id.rvNotificationItemView);
    }

    @Override
    public void onCallFinishedNotification(List<NotificationListItemTeacher> listItems) {
        // Replaces the list reference rather than adding to it, and the adapter receives that same
        // reference.
        teacherList = listItems;
        adapter.updateAdapter(teacherList);
    }
}
