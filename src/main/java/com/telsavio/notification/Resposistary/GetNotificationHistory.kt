/*
 * Fetches the notifications sent on the current day and publishes them through LiveData. The
 * constructor builds a RetrofitService for baseUrl. getHistory formats today's date, queues the
 * getHistory request with Constants.orgId and the username "Admin", and posts the response body to
 * notificationHistory. historyListToday hands observers that same LiveData instance. Failures are
 * only logged, so observers see no update then.
 */
package com.telsavio.notification.Resposistary

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.telsavio.notification.Constants
import com.telsavio.notification.Models.NotificationHistory
import com.telsavio.notification.Retrofit.RetrofitService
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetNotificationHistory {
    val TAG = "getNotificationHistory"
    val baseUrl = "https://notify-api.example"
    /**
     * Receives null when a response is unsuccessful, because Retrofit's body() returns null in
     * that case.
     */
    val notificationHistory = MutableLiveData<NotificationHistory>()
    private var retrofitService: RetrofitService?
    val historyListToday: MutableLiveData<NotificationHistory> get() = notificationHistory

    init {
        retrofitService = RetrofitService.create(baseUrl)
    }


    fun getHistory() {
        // The pattern yields a four-digit year, two-digit month and two-digit day, joined by
        // hyphens.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val date = simpleDateFormat.format(Date())

        Log.d(TAG, "Today date :$date")

        CoroutineScope(Dispatchers.IO).launch {

            // The safe calls mean no request is sent if the service is null.
            var call = retrofitService?.getHistory(
                orgId = Constants.orgId,
                "Admin", date = date
            )

            // enqueue returns at once, and the callbacks run later. postValue is usable from
            // whichever thread runs them.
            call?.enqueue(object : Callback<NotificationHistory> {
                override fun onResponse(call: Call<NotificationHistory>, response: Response<NotificationHistory>) {
                    notificationHistory.postValue(response.body())
                }

                override fun onFailure(call: Call<NotificationHistory>, t: Throwable) {
                    Log.d(TAG, "error :$t")
                }

            })

        }

    }


}
