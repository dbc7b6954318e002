/*
 * Shows the notification history layout and does nothing else.
 */
package com.telsavio.notification

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NotificationHistory : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_history)
    }
}
