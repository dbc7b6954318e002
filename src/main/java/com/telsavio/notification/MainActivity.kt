/*
 * Entry activity that reads its launch extras and sends the user on to the matching screen. A
 * "history" type opens the notification history. Any other type first saves the user type through
 * SessionManger. It then sets Constants.orgId from the "orgid" extra and Constants.userId from the
 * StudId saved in the "userdetails" preferences, and picks a screen from the route code.
 */
package com.telsavio.notification

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar

class MainActivity : AppCompatActivity() {
    private val TAG = "MainActivity"
    private var user = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val context = this@MainActivity
        val session = SessionManger(context)
        val bundl = intent.extras
        val type = bundl?.getString("type")
        if (type == "history") {
            val intent = Intent(context, NotificationHistoryNewModule::class.java)
            startActivity(intent)
        } else {
            val userType = bundl?.getString("user")
            // The "orgid" extra must hold digits. If it is missing, the !! below throws; if it has
            // other text, toInt throws.
            val id = bundl?.getString("orgid")?.toInt()
            session.SaveUser(userType.toString())
            Constants.orgId = id!!
            var userDtails = getSharedPreferences("userdetails",MODE_PRIVATE)
              // Defaults to "" when no StudId was saved, and toInt then throws, so a numeric
              // StudId must be stored first.
              var Stdid=userDtails.getString("StudId","")
               Constants.userId = Stdid!!.toInt()
            Log.d("userId",Constants.userId.toString())
            Log.d(TAG, "orgid:${Constants.orgId} userType $userType")
            // Both teacher codes open TeacherNotify and both student codes open StudentNotify.
            // TeacherToAdmin opens SendNotificationStudent in "single" mode. A null or unknown
            // type matches no branch, so this activity stays on its own layout.
            when (type) {
                "" -> Snackbar.make(
                    findViewById(android.R.id.content),
                    "Something went wrong please try again!",
                    Snackbar.LENGTH_LONG
                ).show()

                Constants.TeacherToAdmin -> {
                    val intent = Intent(context, SendNotificationStudent::class.java)
                    intent.putExtra("type", "single")
                    intent.putExtra("user", Constants.TeacherToAdmin)
                    startActivity(intent)
                }
                Constants.StudentToTeacher -> {
                    startActivity(Intent(context, TeacherNotify::class.java))
                }
                Constants.AdminToTeacher -> {
                    startActivity(Intent(context, TeacherNotify::class.java))
                }

                Constants.AdminToStudent -> {
                    startActivity(Intent(context, StudentNotify::class.java))
                }
                Constants.TeacherToStudents -> {
                    startActivity(Intent(context, StudentNotify::class.java))
                }

            }
        }


    }


}
