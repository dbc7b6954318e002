/*
 * Fetches the student list for an organisation and student id through Retrofit and shows a
 * progress dialog while the request runs. An HTTP 200 reply replaces the contents of the local
 * StudentSearchDb table. The caller is then told through InterfaceCallStudentSearch: code 1 after
 * any response and code 0 on a failure.
 */
package com.velsarel.eschoolsolution.student_search_main;

import android.content.Context;
import android.content.SharedPreferences;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.common_classes.CommonToasts;
import com.velsarel.eschoolsolution.data_manager.StudentSearchDb;
import com.velsarel.eschoolsolution.retrofit_web.ApiClient;
import com.velsarel.eschoolsolution.retrofit_web.ApiInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallStudentSearch {

    final ApiInterface apiinterface;
    SweetAlertDialog alertDialog;
    StudentSearchDb db;
    CommonToasts commonToasts;
    Context context;
    InterfaceCallStudentSearch interfaceCallStudentSearch;


    /**
     * The base URL comes from the "SchoolDetails" preferences, with a default if none is stored.
     * ApiClient is built with that server before its static getmApis is read, and the built
     * instance is not kept.
     */
    public ApiCallStudentSearch(Context context, InterfaceCallStudentSearch interfaceCallStudentSearch) {

        SharedPreferences sp_Server = context.getSharedPreferences("SchoolDetails", 0);
        String _server = sp_Server.getString("servername", "http://www.appserver.example/");
        new ApiClient(_server, false);
        apiinterface = ApiClient.getmApis();
        db = new StudentSearchDb(context);
        this.context = context;
        commonToasts = new CommonToasts(context);
        this.interfaceCallStudentSearch = interfaceCallStudentSearch;
    }


    public void callStudentSearch(int orgId, int studId) {

        alertDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        alertDialog.setTitle("Loading");
        alertDialog.setTitleText("Loading...");
        alertDialog.show();

        apiinterface.getReadAllStudentsFromWebCall(orgId, studId).enqueue(new Callback<List<ReadAllStudentsFromWeb>>() {
            @Override
            public void onResponse(Call<List<ReadAllStudentsFromWeb>> call, Response<List<ReadAllStudentsFromWeb>> response) {

                // Only a 200 reply clears the table, and it clears it even when the body is null
                // or empty, so an empty successful list leaves no rows. Any other status keeps the
                // old rows but still reports code 1.
                if (response.code() == 200) {
                    db.deleteAllDataFromTable();
                    if (response.body() != null && !response.body().isEmpty()) {
                        db.insertIntoTableStudentSearch(response.body());

                    }
                }
                // The caller is notified before the dialog closes. The toast shows the HTTP status
                // message.
                interfaceCallStudentSearch.onCAllFinishedStudentList(1);
                alertDialog.dismiss();
                commonToasts.setToastMessage(response.message());
            }

            @Override
            public void onFailure(Call<List<ReadAllStudentsFromWeb>> call, Throwable t) {
                t.printStackTrace();
                commonToasts.setToastMessage(t.getMessage() );
                alertDialog.dismiss();
                interfaceCallStudentSearch.onCAllFinishedStudentList(0);
            }
        });

    }
/**
 * Code 1 means a response arrived, whatever its status; code 0 means the call failed.
 */
interface InterfaceCallStudentSearch{
        void onCAllFinishedStudentList(int code);
}
}
