/*
 * Loads the signed-in user's received-notification history and shows it in a vertical RecyclerView
 * through a NotificationHistorySent adapter. onViewCreated starts the fetch at once, then builds
 * the list and wires the date picker, whose listener also leads to the same fetch through
 * updateDate. getRecivedNotification starts a loading label on the UI thread and reads ids from
 * SharedPreferences. It then sends an OkHttp POST, parses the JSON on OkHttp's callback thread
 * into notiList, and returns to the UI thread to stop the label, sort and hand notiList to the
 * adapter.
 */
package com.telsavio.notification.Fragments

import android.app.DatePickerDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telsavio.notification.Adapter.NotificationHistorySent
import com.telsavio.notification.Constants
import com.telsavio.notification.Models.NotficationRecieved
import com.telsavio.notification.Models.NotificationSent
import com.telsavio.notification.R
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.android.synthetic.main.fragment_notification_send.*
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class NotificationRecieved : Fragment() {

    /**
     * Holds the date picked in the dialog and also seeds the dialog's initial year, month and day.
     */
    lateinit var calendar: Calendar
    /**
     * Shared between the network callback, which appends to it, and the UI-thread block that sorts
     * it and passes it to the adapter.
     */
    val notiList = ArrayList<NotificationSent>()
    var adapter : NotificationHistorySent? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification_send, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.d("NotificationRecieved","NotificationRecieved")
        // Runs before the adapter is created, which works only because the response arrives
        // asynchronously and the adapter is read through adapter?. at that time.
        getTodayDate()
        calendar = Calendar.getInstance()
        calendar = Calendar.getInstance()
        dateSelect.visibility = View.GONE
        // The picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
        val datePicker = DatePickerDialog.OnDateSetListener { view, year, month, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            calendar.set(Calendar.MONTH, month)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            updateDate()
            }
        dateSelect.setOnClickListener {
            DatePickerDialog(view.context, datePicker, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show()

        }
        adapter = NotificationHistorySent()
        notificationHistory.setLayoutManager(
            LinearLayoutManager(
                view.context,
                RecyclerView.VERTICAL,
                false
            )
        )
        notificationHistory.setAdapter(adapter)
    }
    private fun getTodayDate() {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val formattedDate = df.format(c.time)
        getRecivedNotification(formattedDate)
    }

    /**
     * Builds a date string like getTodayDate but returns it, for example 2024-03-05 for 5 March
     * 2024.
     */
    private fun getTodayDateReturn(): String {
        val c = Calendar.getInstance()
        val df = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        return df.format(c.time)
    }


    private fun updateDate() {
        val myFormat = "yyyy-MM-dd"
        val sdf = SimpleDateFormat(myFormat, Locale.US)
        Log.d("TAG",sdf.format(calendar.getTime()))
        dateSelect.setText(sdf.format(calendar.getTime()))
        getRecivedNotification(sdf.format(calendar.getTime()))
    }

    /**
     * The loading label is cycled from the UI thread and cancelled in both network callbacks, and
     * the request URL is chosen by the stored user type.
     */
    private  fun getRecivedNotification(date: String){
        var handler: Handler?=null
        // Cycles the loading label until the response has been handled
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // When called from the main thread, runOnUiThread runs this block at once, so
                // handler is set before the request is enqueued and before the callbacks
                // dereference it.
                handler = Handler(Looper.myLooper()!!)
                val run = object : Runnable {
                    var count = 0
                    override fun run() {
                        // Once the fragment's view is gone the runnable returns without reposting
                        // itself, which ends the loop.
                        if (this@NotificationRecieved.view == null) return
                        // count goes 1, 2, 3 and is reset to 0 after 3, so the label repeats
                        // "Loading.", "Loading..", "Loading..." with 2000 ms between steps.
                        when (++count) {
                            1 -> status.text = "Loading."
                            2 -> status.text = "Loading.."
                            3 -> status.text = "Loading..."
                        }
                        if (count == 3) {
                            count = 0
                        }
                        handler!!.postDelayed(this, 2000)
                    }
                }
                // The first label appears 1000 ms after the call.
                handler!!.postDelayed(run, 1000)
            }
        })
        var sharedPreferences = this.getView()?.getContext()
            ?.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE)
        var sharedPref3: SharedPreferences? = this.getView()?.getContext()
            ?.getSharedPreferences("userdetails", Context.MODE_PRIVATE)
        // If the view or its context is null, sharedPreferences is null, and toString turns the
        // null string into the text "null".
        var schoolId = sharedPreferences?.getString("orgid", "").toString()
        var sharedPref2: SharedPreferences? = this.getView()?.getContext()
            ?.getSharedPreferences("userdetails", Context.MODE_PRIVATE)
        sharedPref2?.let { Constants.userId = it.getString("StudId", "")!!.toInt() }
        var userName = sharedPref2?.getString("Username", "")
        var userType= sharedPref2?.getString("user", "")
        var userPass = sharedPref2?.getString("pass", "")
        val client = OkHttpClient().newBuilder()
            .build()
        val mediaType = "text/plain".toMediaTypeOrNull()
        val body = "".toRequestBody(mediaType)
        val request2 = "https://school-portal.example/android/GetRecevedNotificationHistory.php?orgid="+schoolId+"&userid="+userName+"&date="+getTodayDateReturn()
        val request1 = "https://school-portal.example/android/GetRecevedNotificationHistory.php?orgid="+schoolId+"&userid="+Constants.userId+"&date="+getTodayDateReturn()

        // User type "2" sends the stored Username as userid, and every other type sends the
        // numeric Constants.userId read from StudId.
        var historyUrl = if(userType =="2") {
            request2
        } else{
            request1
        }
        Log.d("historyUrl",historyUrl)
        // The parameters travel in the query string, and the POST body is an empty text/plain
        // payload.
        val request = Request.Builder()
            .url(historyUrl)
            .method("POST", body)
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("response",e.toString())
                activity?.runOnUiThread {
                    handler?.removeCallbacksAndMessages(null)
                    status.text = "Unable to load notifications"
                }
            }
            override fun onResponse(call: Call, response: Response) {
                val responseStr =  response.body?.string()
                Log.d("response",responseStr.toString())
                // Starts empty, so a body that is not JSON or lacks a "results" array makes the
                // catch leave zero rows and the list unchanged.
                var jsonArray = JSONArray()
                try {
                    val responseJson = JSONObject(responseStr)
                    jsonArray= responseJson.getJSONArray("results")
                } catch (e: JSONException) {
                    Log.d("response",e.toString())
                }
                if (jsonArray.length() >0) {
                    // Each result object supplies Date, sender and Message, which become a
                    // NotificationSent with the other fields left as empty strings.
                    for (i in 0..jsonArray.length()-1) {
                        val responseList = jsonArray.getJSONObject(i)
                        val time = responseList.getString("Date")
                        val sendId = responseList.getString("sender")
                        val message = responseList.getString("Message")
                        val userData = NotficationRecieved(date,sendId,message)
                        notiList.add(NotificationSent("",message,"",sendId,time,""))
                    }
                }
                Log.d("responseList",notiList.size.toString())
                // Work on notiList's contents and on views happens here on the UI thread, because
                // onResponse runs on OkHttp's background thread.
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        handler!!.removeCallbacksAndMessages(null)
                        status.visibility = View.GONE
                        // Compares app2 with app1, so the list is ordered by sendTime in
                        // descending order, and lists of zero or one item skip the sort.
                        if(notiList.size>1)
                            notiList.sortWith(Comparator { app1, app2 -> compareValues(
                                app2.sendTime, app1.sendTime
                            ) })
                        adapter?.setList(notiList)
                    }
                })
            }
        })

    }
}
