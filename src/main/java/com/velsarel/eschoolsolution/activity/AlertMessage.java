/*
 * Activity that only sets the activity_alert layout; it holds no state and handles no input or
 * other lifecycle events.
 */
package com.velsarel.eschoolsolution.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;

public class AlertMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
    }

}
