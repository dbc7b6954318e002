/*
 * Loads the student groups for the current user and organization and publishes them through
 * LiveData. A RetrofitService is built at construction. readGroups reads Constants.userId and
 * Constants.orgId at the moment it is called, queues getAdminStudentGroups, logs the body as JSON
 * and posts it to studentGroupLiveData. groups exposes that LiveData and is open, so a subclass
 * can override it. Failures are only logged, so observers receive nothing then.
 */
package com.telsavio.notification.Resposistary

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.telsavio.notification.Constants
import com.telsavio.notification.Models.GroupReesponse
import com.telsavio.notification.Retrofit.RetrofitService
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class StudentGroupRepository {
    val TAG = "StudentGroupRepository"
    val baseUrl = "https://notify-api.example"
    private var retrofitService: RetrofitService?
    private var OrgId = ""
    private var stdId = ""

    init {
        retrofitService = RetrofitService.create(baseUrl)
    }


    var studentGroupLiveData = MutableLiveData<GroupReesponse>()

    open val groups: MutableLiveData<GroupReesponse> get() = studentGroupLiveData

    fun readGroups() {
        Log.d(TAG, "userid " + Constants.userId + ", org id " + Constants.orgId)

        CoroutineScope(Dispatchers.IO).launch {

            // The !! throws if the service is null. init assigns the service before any method can
            // run.
            var call = retrofitService!!.getAdminStudentGroups(
                userId = Constants.userId,
                orgId = Constants.orgId
            )

            call.enqueue(object : Callback<GroupReesponse> {
                override fun onResponse(call: Call<GroupReesponse>, response: Response<GroupReesponse>) {
                    Log.d(TAG, Gson().toJson(response.body()))
                    // An unsuccessful response posts null here, because body() is null for it.
                    studentGroupLiveData.postValue(response.body())
                }

                override fun onFailure(call: Call<GroupReesponse>, t: Throwable) {
                    Log.d(TAG, "error " + t)
                }
            })
        }

    }
}
