/*
 * Shows the notifications sent on one day. When the view is created it requests today's history,
 * and picking a date in the dialog requests that date instead. Each request is an OkHttp POST
 * built from shared-preference values plus the date, and a main-thread handler animates the status
 * text while it is pending. OkHttp's background thread parses the reply into a local list and
 * passes it to the handler. The handler stops the animation, drops the result unless its call is
 * still latestCall, and gives the sorted notisentList to the adapter.
 */
package com.telsavio.notification.Fragments

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.NotificationHistorySent
import com.telsavio.notification.Constants
import com.telsavio.notification.Dao.SentNotificationDao
import com.telsavio.notification.Database.AppDatabase
import com.telsavio.notification.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

@SuppressLint("SetTextI18n")
class NotificationSent : Fragment() {

    val TAG = "NotificationSent"
    /**
     * Holds the date last chosen in the picker. It is set in onViewCreated before any click can
     * open the dialog, and it presets the dialog's year, month and day.
     */
    lateinit var calendar : Calendar
    /**
     * Collects rows on the main thread. updateDate clears it before each new request, so rows from
     * an earlier date are not merged into the next one.
     */
    val notisentList = ArrayList<com.telsavio.notification.Models.NotificationSent>()
    var adapter : NotificationHistorySent? = null
    /**
     * The most recently enqueued request. A reply whose call differs from this one is dropped, so
     * a late reply for an older date cannot overwrite a newer one.
     */
    private var latestCall: Call? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_send, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Today's history is requested before calendar is initialised. getNotificationHistory does
        // not read calendar, so this order works.
        getTodayDate(view)
        calendar = Calendar.getInstance()
        // The picker reports the month zero-based, which is what Calendar.MONTH expects, so the
        // values are stored unchanged.
        val datePickerDialog = DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, day)
            // The DatePicker is passed only for its context, which getNotificationHistory uses to
            // open the shared preferences.
            updateDate(datePicker)
        }

        requireView().findViewById<TextView>(R.id.dateSelect).setOnClickListener{
            DatePickerDialog(
                view.context, datePickerDialog, calendar[Calendar.YEAR],
                calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
            ).show()
        }

        adapter = NotificationHistorySent()
         requireView().findViewById<RecyclerView>(R.id.notificationHistory).layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        (requireView().findViewById(R.id.notificationHistory) as RecyclerView).adapter = adapter
    }

    private fun getTodayDate(view: View) {
        val currentDateTime: Date = Calendar.getInstance().getTime()
        // Locale.US keeps the digits ASCII whatever the device locale, so the date parameter has
        // the yyyy-MM-dd form with a zero-padded month and day.
        val month_date = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val today = month_date.format(currentDateTime)
        getNotificationHistory(view, today.toString())
    }



    /**
     * Formats the picked date the same way as getTodayDate and shows it on the dateSelect label
     * before the list is cleared and refetched.
     */
    private fun updateDate(view: View) {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        Log.d(TAG, sdf.format(calendar.time))
        requireView().findViewById<TextView>(R.id.dateSelect).text =  sdf.format(calendar.time)
        notisentList.clear()
        getNotificationHistory(view, sdf.format(calendar.time))

    }

    private fun getNotificationHistory(view: View, date : String) {

        // Assigned inside the runOnUiThread block, so it stays null until that block runs. The
        // network callbacks use safe calls on it.
        var handler : Handler? = null
        // Animates the status text while the request is pending
        activity?.runOnUiThread(object  : Runnable {
            override fun run() {
                handler = Handler(Looper.myLooper()!!)
                handler!!.postDelayed(object : Runnable {
                    var count = 0
                    override fun run() {
                        // Ends the loop once the fragment's view is gone, because requireView
                        // would throw after that.
                        if (this@NotificationSent.view == null) return
                        // count goes 1, 2, 3 and resets to 0 after 3, so the text cycles through
                        // one, two and three dots. The first step comes after one second and each
                        // later step two seconds apart.
                        count++
                        when (count) {
                            1 -> {
                                requireView().findViewById<TextView>(R.id.status).text = "Loading."
                            }
                            2 -> {
                                requireView().findViewById<TextView>(R.id.status).text = "Loading.."
                            }
                            3 -> {
                                requireView().findViewById<TextView>(R.id.status).text = "Loading..."
                            }
                        }
                        if (count == 3) {
                            count = 0
                        }
                        // Re-posts itself. The loop ends only when a callback clears the handler's
                        // queue with removeCallbacksAndMessages(null) or when the view is gone.
                        handler!!.postDelayed(this, 2 * 1000.toLong())
                    }
                }, 1 * 1000.toLong())

            }
        })

        // The organization id comes from the SchoolDetails store and the user fields from
        // userdetails. Missing entries default to empty strings.
        val sharedpreferences = view.context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE)
        val sharedpreferences2 = view.context.getSharedPreferences("userdetails", Context.MODE_PRIVATE)
        var organization = "${sharedpreferences.getString("orgid", "")}"
        val userdetails = view.context.getSharedPreferences("userdetails", Context.MODE_PRIVATE)
        val userId = userdetails.getString("StudId", "")
        // Requires StudId to hold a numeric string, because toInt throws on an empty or
        // non-numeric value. The parsed id is stored in Constants.userId.
        Constants.userId = userId!!.toInt()
        val Username = userdetails.getString("Username", "")
        val pass = userdetails.getString("pass", "")
        var name = userdetails.getString("name", "")
        // A missing or empty name falls back to admin, which is then sent as the username
        // parameter.
        if (name == null || name == ""){
            name = "admin"
        }
        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType: MediaType? = "text/plain".toMediaTypeOrNull()

        Log.d(TAG, "https://school-portal.example/android/GetSentNotificationHistory.php?orgid="+ Uri.encode(organization) + "&username=" + Uri.encode(name) + "&date=" + date)


        // The POST body is empty. All parameters travel in the query string, with orgid and
        // username URI-encoded and the date already in yyyy-MM-dd form.
        val body: RequestBody = "".toRequestBody(mediaType)
        val request: Request = Request.Builder()
            .url("https://school-portal.example/android/GetSentNotificationHistory.php?orgid="+ Uri.encode(organization) + "&username=" + Uri.encode(name) + "&date=" + date)
            .method("POST", body)
            .build()
        val newCall = client.newCall(request)
        // Recorded before enqueue, so the main-thread check in onResponse compares against this
        // call or a later one.
        latestCall = newCall
        newCall.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d(TAG, e.toString())
                // Posting the clear runs it on the main thread and stops the animation. The status
                // text keeps its last loading frame.
                handler?.post { handler?.removeCallbacksAndMessages(null) }
            }

            override fun onResponse(call: Call, response: Response) {
                // OkHttp runs this callback on a background thread. The rows are parsed here, and
                // the list and views are touched only on the main thread through the handler.
                val jsonData: String = response.body!!.string()
                // The body is read before the status check, so replies that are not successful are
                // still logged.
                Log.d(TAG, jsonData)
                if (!response.isSuccessful) {
                    handler?.post { handler?.removeCallbacksAndMessages(null) }
                    return
                }

                // Built on the background thread and handed to the main thread only after parsing
                // finishes.
                val results = ArrayList<com.telsavio.notification.Models.NotificationSent>()
                try {
                    val Jobject = JSONObject(jsonData)

                    Log.d(TAG, "success " + Jobject.length())

                    // Expects a top-level object with a results array. If any element lacks one of
                    // the read fields, getString throws and the catch discards the whole reply.
                    val jsonArray = Jobject.getJSONArray("results")
                    val siz = jsonArray.length()
                    if (siz > 0){
                        for (i in 0 until siz) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val id = jsonObject.getString("NotificationId")
                            val msgTitle = jsonObject.getString("Message")
                            val sender = jsonObject.getString("SenderName")
                            val reciever = jsonObject.getString("RecieverName")
                            // SendTime fills both the time and the sendTime fields of the model.
                            val time =jsonObject.getString("SendTime")
                            val sendTime =jsonObject.getString("SendTime")


                            val notification = com.telsavio.notification.Models.NotificationSent(id,msgTitle,sender,reciever,time,sendTime)

                            results.add(notification)

                        }
                    }
                } catch (e: JSONException) {
                    Log.d(TAG, e.toString())
                    handler?.post { handler?.removeCallbacksAndMessages(null) }
                    return
                }

                handler?.post(object  : Runnable {
                    override fun run() {
                        handler!!.removeCallbacksAndMessages(null)
                        // Drops a reply for a request that a newer one has replaced. The check
                        // runs on the main thread, where latestCall is also written.
                        if (call !== latestCall) {
                            return
                        }
                        notisentList.addAll(results)
                        Log.d(TAG, notisentList.size.toString())
                        // If the view has been destroyed by now, the rows stay in notisentList but
                        // nothing is shown.
                        val root = this@NotificationSent.view ?: return
                        if (notisentList.size == 0 ){
                            root.findViewById<TextView>(R.id.status).text = "No history found"
                            root.findViewById<TextView>(R.id.status).visibility = View.VISIBLE
                        }
                        else{
                            root.findViewById<TextView>(R.id.status).visibility = View.GONE
                        }

                        if (notisentList.size>1){
                            // Naming the parameters o2, o1 reverses the order, so rows sort by the
                            // sendTime string descending, compared as text.
                            notisentList.sortWith(Comparator { o2, o1 -> compareValues(o1.sendTime, o2.sendTime) })
                        }
                        // The adapter receives the fragment's own list instance.
                        adapter?.setList(notisentList)

                    }
                })



            }
        })

    }

    /**
     * Gets the DAO through AppDatabase.getInstance with the view's context and calls insertAll
     * with no arguments. If the database or the DAO is null, the safe calls skip the insert.
     */
    fun insertToDb(view: View) {
        val notificationSent: SentNotificationDao? = AppDatabase.getInstance(view.context)?.sentNotificationDao()
        notificationSent?.insertAll()
    }


}
