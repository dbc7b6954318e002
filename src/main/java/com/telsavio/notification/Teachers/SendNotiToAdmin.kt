/*
 * Shows a screen whose only behavior is inflating the activity_send_noti_to_admin layout; it loads
 * and sends no data itself.
 */
package com.telsavio.notification.Teachers

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telsavio.notification.R

class SendNotiToAdmin : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_noti_to_admin)
    }
}
