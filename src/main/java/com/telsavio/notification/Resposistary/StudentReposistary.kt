/*
 * Fetches the students for the user and organisation held in Constants and publishes them through
 * LiveData. Callers observe getStudentResponseLiveData and call readData. Each readData call sends
 * one request, and its reply replaces the published list.
 */
package com.telsavio.notification.Resposistary

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.telsavio.notification.Constants
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.Retrofit.RetrofitService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Loads every student of the school (readallstudents_iosview) and exposes them as LiveData.
 */
class StudentReposistary {
    val TAG = "StudentReposistary"
    val baseUrl = "https://notify-api.example"
    /**
     * Built once per repository, so every readData call reuses the same service and base URL.
     */
    private val retrofitService = RetrofitService.create(baseUrl)
    private val studentResponseLiveData = MutableLiveData<List<StudentModel>>()

    fun getStudentResponseLiveData(): LiveData<List<StudentModel>> = studentResponseLiveData

    fun readData() {
        Log.d(TAG, "userid " + Constants.userId + ", org id " + Constants.orgId)

        // The coroutine only builds the Call. enqueue runs the request on Retrofit's own threads,
        // and postValue lets the callback update the LiveData from any thread.
        CoroutineScope(Dispatchers.IO).launch {
            val call = retrofitService.getAllStudents(
                userId = Constants.userId.toString(),
                orgId = Constants.orgId.toString()
            )

            call.enqueue(object : Callback<List<StudentModel>> {
                override fun onResponse(call: Call<List<StudentModel>>, response: Response<List<StudentModel>>) {
                    // A non-2xx reply posts null, as StudentGroupRepository does.
                    studentResponseLiveData.postValue(response.body())
                }

                // A failure is only logged, so observers keep the last posted list, or get none.
                override fun onFailure(call: Call<List<StudentModel>>, t: Throwable) {
                    Log.d(TAG, "error $t")
                }
            })
        }
    }
}
