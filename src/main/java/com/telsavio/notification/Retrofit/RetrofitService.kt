/*
 * Declares the HTTP endpoints used for notifications as a Retrofit interface and builds an
 * implementation of it. Each method POSTs to a PHP script. The parameters become URL query values,
 * except in pushNotificationToStudent, which sends its map as a JSON body. Gson parses each
 * response into the declared Call type. The repositories each obtain their own instance through
 * create, then enqueue the Call they get back.
 */
package com.telsavio.notification.Retrofit

import com.telsavio.notification.Models.GroupReesponse
import com.telsavio.notification.Models.NotificationHistory
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.Models.TeacherListObjectItem
import com.velsarel.eschoolsolution.f.BuildConfig
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface RetrofitService {

    @POST("/android/androiddiary_notifi.php?")
    fun getNotificationSentHistory(
        @Query("orgid") orgId: Int,
        @Query("stdid") userId: String,
        @Query("secid") secId: Int,
    )

    /**
     * Here orgId is a String, while the other methods take an Int. Either way it reaches the URL
     * as text.
     */
    @POST("/android/readallstudents_iosview.php?")
    fun getAllStudents(
        @Query("userid") userId: String,
        @Query("orgid") orgId: String,
    ) : Call<List<StudentModel>>

    /**
     * Arguments 12 and 3 produce the query userid=12&orgid=3.
     */
    @POST("/android/GetStudentsGroupsList.php?")
    fun getAdminStudentGroups(
        @Query("userid") userId: Int,
        @Query("orgid") orgId: Int
    ): Call<GroupReesponse>

    @POST("/android/teachernotification.php?")
    fun getTeachersList(
        @Query("orgid") orgId: Int,
        @Query("userid") userId: String,
    ): Call<List<TeacherListObjectItem>>

    /**
     * Gson serialises the map into the request body, so its values must be types that Gson can
     * write.
     */
    @POST("/gcm/sendnotifiationtostudent_ios.php?")
    fun pushNotificationToStudent(
        @Body obj: HashMap<String, Any>
    ): Call<JSONObject>

    /**
     * GetNotificationHistory passes a yyyy-MM-dd date here.
     */
    @POST("/android/GetSentNotificationHistory.php?")
    fun getHistory(
        @Query("orgid") orgId: Int,
        @Query("username") username: String,
        @Query("date") date: String
    ): Call<NotificationHistory>

    companion object {
        /** The service on baseUrl, logging each call's body in debug builds, with 60-second timeouts. */
        fun create(baseUrl: String): RetrofitService {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            // Only the read and connect timeouts are set, so the write timeout keeps OkHttp's
            // default.
            val client = OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
            // baseUrl must be an absolute http or https URL, or Retrofit's builder throws. Paths
            // that begin with "/" resolve against its host root. Each call to create builds a new
            // OkHttp client.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }
    }
}
