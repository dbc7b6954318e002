/*
 * Fetches the teachers of the organisation in Constants and publishes them through LiveData.
 * Callers observe getLiveData and then call readData. Each call sends one request, and its reply
 * replaces the published list.
 */
package com.telsavio.notification.Resposistary

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telsavio.notification.Constants
import com.telsavio.notification.Models.TeacherListObjectItem
import com.telsavio.notification.Retrofit.RetrofitService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads the school's teachers (teachernotification) and exposes them as LiveData.
 */
class TeacherRepository {
    val TAG = "TeacherRepository"
    val baseUrl = "https://notify-api.example"
    /**
     * Created once with the repository, so repeated readData calls share one service.
     */
    private val retrofitService = RetrofitService.create(baseUrl)
    private val teacherLiveData = MutableLiveData<List<TeacherListObjectItem>>()

    fun getLiveData(): LiveData<List<TeacherListObjectItem>> = teacherLiveData

    fun readData() {
        Log.d(TAG, "userid " + Constants.userId + ", org id " + Constants.orgId)

        CoroutineScope(Dispatchers.IO).launch {
            // Both ids are read from Constants at call time. orgId is passed as it is, while
            // userId is converted to a string.
            val call = retrofitService.getTeachersList(
                orgId = Constants.orgId,
                userId = Constants.userId.toString()
            )

            // enqueue returns at once and the request runs on Retrofit's threads. postValue is
            // used because it accepts updates from any thread.
            call.enqueue(object : Callback<List<TeacherListObjectItem>> {
                override fun onResponse(call: Call<List<TeacherListObjectItem>>, response: Response<List<TeacherListObjectItem>>) {
                    // A non-2xx reply posts null, as StudentGroupRepository does.
                    teacherLiveData.postValue(response.body())
                }

                // Only logs, so observers keep whatever list was posted earlier.
                override fun onFailure(call: Call<List<TeacherListObjectItem>>, t: Throwable) {
                    Log.d(TAG, "error $t")
                }
            })
        }
    }
}
