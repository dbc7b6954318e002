/*
 * Wraps SharedPreferences for the notification module. It stores and reads the user type in its
 * own "e_school_notification" file. It also reads orgid from "SchoolDetails" and StudId from
 * "userdetails", the same file MainActivity reads at launch.
 */
package com.telsavio.notification

import android.content.Context
import android.content.SharedPreferences

class SessionManger(val context: Context) {
//    Shared preferance for save user
    private val PREF_NAME="e_school_notification"
    private val User="User"
    private var sharedPrefs: SharedPreferences? = null
    private var Editor: SharedPreferences.Editor? = null
    var pref: SharedPreferences? = null
    val schoolDetails: SharedPreferences =context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
    val userDetails:SharedPreferences= context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
    init {
        sharedPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // A single Editor is made here and reused by every SaveUser call.
        Editor = sharedPrefs?.edit()
    }

//fun for save user
    fun SaveUser(user:String,)
    {
        // apply queues the write in the background; the following commit writes it synchronously
        // and its result is ignored.
        Editor?.putString(User,user)
        Editor?.apply()
       Editor?.commit();
    }
//for get saved user
    fun GetUser(): String? {
        // Returns "" when no user has been saved yet.
        return sharedPrefs?.getString(User, "")
    }
//    orgid and stdId from shared preferance
    fun getOrgId():String= schoolDetails.getString("orgid","").toString()
    fun getStdId():String= userDetails.getString("StudId","").toString()

}
