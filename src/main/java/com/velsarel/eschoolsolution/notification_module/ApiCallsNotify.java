/*
 * Wraps three Retrofit calls for notifications and reports results through one of two callback
 * interfaces. Each constructor reads the server base URL from the SchoolDetails preferences,
 * builds an ApiClient with it and takes the service from ApiClient.getmApis(). The student
 * constructor also opens NotificationWithFlagDb; getNotificationFromWeb stores fetched rows there
 * and then signals CallFinishedApiInterface, whose implementer reads them back from the database.
 * The teacher constructor skips the database, and getNotifcationItemTeacher hands its list
 * straight to CallFinishedApiInterfaceTeacher. Retrofit delivers these callbacks on the Android
 * main thread after enqueue returns.
 */
package com.velsarel.eschoolsolution.notification_module;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.common_classes.CommonToasts;
import com.velsarel.eschoolsolution.data_manager.NotificationWithFlagDb;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.retrofit_web.ApiInterface;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallsNotify {
    Context context;
    ApiInterface apiinterface;
    /**
     * Set only by the student constructor and null otherwise, so getNotificationFromWeb needs an
     * instance built with CallFinishedApiInterface.
     */
    NotificationWithFlagDb db;
    /**
     * Only one of the two callbacks is set, depending on which constructor was used.
     */
    CallFinishedApiInterface callFinishedApiInterface;
    CallFinishedApiInterfaceTeacher callFinishedApiInterfaceTeacher;
    CommonToasts commonToasts;
    SweetAlertDialog alertDialog;
    /**
     * Teacher constructor: the database and the student callback stay null.
     */
    public ApiCallsNotify(Context context, CallFinishedApiInterfaceTeacher callFinishedApiInterfaceTeacher2){
        this.context = context;
        commonToasts = new CommonToasts(context);
        alertDialog = new SweetAlertDialog(context);
        SharedPreferences login_details = context.getSharedPreferences("SchoolDetails",
                Context.MODE_PRIVATE);
        // Falls back to a fixed default base URL when no servername has been saved.
        String schoolUrl = login_details.getString("servername", "http://www.app-server.example/");
        // The new ApiClient is not kept; the service is then taken from the static getmApis()
        // rather than from this instance.
        new ApiClient(schoolUrl, false);
        apiinterface = ApiClient.getmApis();
        callFinishedApiInterfaceTeacher = callFinishedApiInterfaceTeacher2;

    }


    /**
     * Student constructor: also opens NotificationWithFlagDb, which getNotificationFromWeb writes
     * and the listener reads.
     */
    public ApiCallsNotify(Context ctx, CallFinishedApiInterface callFinishedApiInterface){
        this.context = ctx;
        commonToasts = new CommonToasts(context);
        SharedPreferences login_details = context.getSharedPreferences("SchoolDetails",
                Context.MODE_PRIVATE);
        String schoolUrl = login_details.getString("servername", "http://www.app-server.example/");
        new ApiClient(schoolUrl, false);
        apiinterface = ApiClient.getmApis();
        db = new NotificationWithFlagDb(context);
        this.callFinishedApiInterface = callFinishedApiInterface;
    }


    /**
     * Replaces the local notification table with the server's list for this org, student and
     * section, then calls onCallFinishedNotification on success, on an error code and on network
     * failure alike.
     */
    public void getNotificationFromWeb(int orgId, String studentId, String secId){

        // The table is cleared before the request, so after a failure, an error code or an empty
        // list it holds no rows.
        db.deleteAllDataFromTable();
        Call<List<NotificationListItem>> call = apiinterface.getAllNotificationForStudentCall(orgId,studentId, secId);
        call.enqueue(new Callback<List<NotificationListItem>>() {
            @Override
            public void onResponse(Call<List<NotificationListItem>> call, Response<List<NotificationListItem>> response) {
                // Only HTTP 200 stores data; a null or empty body leaves the table empty but still
                // shows the response message.
                if (response.code() == 200) {

                    if (response.body() != null) {
                        if (!response.body().isEmpty()) {
                            db.insertIntoNotificationDb(response.body());
                        }
                    }
                    commonToasts.setToastMessage(response.message());
                }else {
                    // Any non-200 code shows a generic toast and stores nothing.
                    commonToasts.setToastMessage("SOMETHING ERROR OCCURRED");
                }

                // Signalled after every response so the listener can reload from the database
                // whatever the outcome.
                callFinishedApiInterface.onCallFinishedNotification();
            }

            @Override
            public void onFailure(Call<List<NotificationListItem>> call, Throwable t) {
                t.printStackTrace();
                commonToasts.setToastMessage(t.getMessage());

                // Also signalled on failure, so the listener is told in every case.
                callFinishedApiInterface.onCallFinishedNotification();
            }
        });

    }


    /**
     * Sends the JSON string under the key "data" for the given org; a 200 shows the server
     * message, other codes do nothing and failures only print a stack trace, with no callback in
     * any case.
     */
    public void sendNotificationToWebCall(String orgid, String jsonFormat){
        HashMap<String, String> map = new HashMap<>();
        map.put("data", jsonFormat);
        Call<List<NotificationListItem>> call = apiinterface.sendNotificationToWeb(orgid, map);
        call.enqueue(new Callback<List<NotificationListItem>>() {
            @Override
            public void onResponse(Call<List<NotificationListItem>> call, Response<List<NotificationListItem>> response) {
                if (response.code() == 200){

                    commonToasts.setToastMessage(response.message());
                }

            }

            @Override
            public void onFailure(Call<List<NotificationListItem>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Fetches the teacher-side notification list for an org and student id and passes it to
     * CallFinishedApiInterfaceTeacher.
     */
    public void getNotifcationItemTeacher(String orgid, String studentId){

        Call<List<NotificationListItemTeacher>> call = apiinterface.getNotificationListTeacher(orgid, studentId);
        call.enqueue(new Callback<List<NotificationListItemTeacher>>() {
            @Override
            public void onResponse(Call<List<NotificationListItemTeacher>> call, Response<List<NotificationListItemTeacher>> response) {
                // Only a 200 response reaches the caller, and its body may be null. Other codes
                // are silent and network failures only show a message, so the screen keeps its
                // current list.
                if (response.code() == 200){
                    callFinishedApiInterfaceTeacher.onCallFinishedNotification(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<NotificationListItemTeacher>> call, Throwable t) {
                t.printStackTrace();
                commonToasts.setToastMessage(t.getMessage());
            }
        });
    }

    /**
     * Signals that getNotificationFromWeb finished; it carries no data because the results are in
     * NotificationWithFlagDb.
     */
    public interface CallFinishedApiInterface {

        void onCallFinishedNotification();
    }

    /**
     * Receives the teacher list straight from the response body instead of from a database.
     */
    public interface CallFinishedApiInterfaceTeacher {
        void onCallFinishedNotification( List<NotificationListItemTeacher> listItems );
    }
}
