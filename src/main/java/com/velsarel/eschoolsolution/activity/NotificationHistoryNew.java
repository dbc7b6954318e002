/*
 * Activity that only displays the activity_notification_history_new layout. It reads no data and
 * registers no listeners or handlers of any kind.
 */
package com.velsarel.eschoolsolution.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;

public class NotificationHistoryNew extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history_new);
    }
}
