package com.telsavio.notification

import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.telsavio.notification.Models.ResultsItem
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.Models.TeacherListObjectItem
import com.telsavio.notification.Retrofit.RetrofitService
import com.google.android.material.snackbar.Snackbar
import java.util.HashMap
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Compose screen: writes one notification to the recipient given by the extras and sends it
 * through pushNotificationToStudent.
 * Extras: "type" single or group; "user" TtA, Tts, AtS or AtT; "model" a StudentModel,
 * TeacherListObjectItem or ResultsItem (group), absent for TtA (the recipient is the admin).
 */
class SendNotificationStudent : AppCompatActivity() {
    private val TAG = "SendNotificationStudent"
    val baseUrl = "https://notify-api.example"
    private var type = ""
    private var user = ""
    private var model: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_send_notification_student)
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_baseline_navigate_before_24)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        type = intent.getStringExtra("type") ?: ""
        user = intent.getStringExtra("user") ?: ""
        model = intent.getSerializableExtra("model")

        findViewById<TextView>(R.id.receiverName).text = receiverLabel()
        findViewById<Button>(R.id.sendnotification).setOnClickListener { send() }
    }

    private fun receiverLabel(): String {
        val m = model
        return when (m) {
            is StudentModel -> m.name + " (" + m.division + ")"
            is TeacherListObjectItem -> m.name ?: ""
            is ResultsItem -> (m.groupName ?: "") + " (" + (m.students?.size ?: 0) + ")"
            else -> if (user == Constants.TeacherToAdmin) "Admin" else ""
        }
    }

    /**
     * Comma-joined ids of the recipients: a student's value, a teacher's id, or each group
     * member's value; empty when the message goes to the admin.
     */
    private fun receiverIds(): String {
        val m = model
        return when (m) {
            is StudentModel -> m.value
            is TeacherListObjectItem -> m.teacherid ?: ""
            is ResultsItem -> m.students?.joinToString(",") { it.Value } ?: ""
            else -> ""
        }
    }

    private fun send() {
        val message = findViewById<EditText>(R.id.notiMessage).text.toString().trim()
        if (message.isEmpty()) {
            Snackbar.make(findViewById(R.id.sendnotification), "Please enter a message", Snackbar.LENGTH_LONG).show()
            return
        }
        // The sender name is the one the Sent tab later looks the history up by.
        var name = getSharedPreferences("userdetails", MODE_PRIVATE).getString("name", "")
        if (name == null || name == "") {
            name = "admin"
        }
        val body = HashMap<String, Any>()
        body["orgid"] = Constants.orgId
        body["userid"] = Constants.userId
        body["title"] = name
        body["notification"] = message
        body["senderuser"] = user
        body["type"] = type
        body["studentId"] = receiverIds()
        val m = model
        if (m is ResultsItem) {
            body["groupid"] = m.groupId ?: ""
        }
        findViewById<Button>(R.id.sendnotification).isEnabled = false
        RetrofitService.create(baseUrl).pushNotificationToStudent(body).enqueue(object : Callback<JSONObject> {
            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                Log.d(TAG, "send status " + response.code())
                if (response.isSuccessful) {
                    done("Notification sent", true)
                } else {
                    done("Sending failed, please try again", false)
                }
            }

            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                Log.d(TAG, "error $t")
                done("Sending failed, please try again", false)
            }
        })
    }

    // Retrofit may call back off the main thread, so the views are touched on the UI thread.
    private fun done(text: String, sent: Boolean) {
        runOnUiThread {
            if (sent) {
                findViewById<EditText>(R.id.notiMessage).setText("")
            }
            findViewById<Button>(R.id.sendnotification).isEnabled = true
            Snackbar.make(findViewById(R.id.sendnotification), text, Snackbar.LENGTH_LONG).show()
        }
    }
}
