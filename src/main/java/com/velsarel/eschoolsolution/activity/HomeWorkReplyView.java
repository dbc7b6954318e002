/*
 * Shows a teacher's homework report list and lets callers delete entries by URL. onCreate reads
 * theme, org, server and teacher values from shared preferences, then starts LoadHomeWorkItems,
 * which fetches a JSON array off the UI thread and fills the RecyclerView through
 * HomeWorkReplayAdapter. The static runAsync stores a delete URL and context in static fields that
 * DeleteHomeWorkTask reads later, so those fields must be set before that task runs. After a
 * delete attempt, either outcome opens this activity again so the list is reloaded from the
 * server.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.homework_replay_listing.HomeWorkReplayAdapter;
import com.velsarel.eschoolsolution.homework_replay_listing.HomeworkListItems;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkReplyView extends AppCompatActivity {
    private String orgId,serverName,teacherName;
    SharedPreferences schoolDetails,userDetails;
    int colors;
    RecyclerView rvHomeWorkReplyList;
    private Context context;
    TextView tvHomeWorkReplyHeading;
    HomeWorkReplayAdapter homeWorkReplayAdapter;
    ImageButton ibViewStudentBackButton;
    Intent intent;
    /**
     * Shared between runAsync and DeleteHomeWorkTask; each runAsync call overwrites both, so a
     * task uses whichever URL was stored last before its doInBackground ran.
     */
    private static Context context1;
    static String uRlExecute;

    ArrayList<HomeworkListItems>listItems = new ArrayList<>();

    public static void runAsync(String url, final Context context) {
        uRlExecute =url;
        context1=context;
        // The context must be an Activity, because it is cast here to reach runOnUiThread; any
        // other Context throws ClassCastException.
        final Activity activity = (Activity)context;
        Log.e("deleteItem: ", url+" url");
        // When there is no connection, no task is started and only networkError is called.
        final boolean status = CommonFunctionCalls.isInternet(context);

        if (status) {
            // The delete task is created and executed on the UI thread, where AsyncTask expects to
            // be started.
            activity.runOnUiThread(() -> {
                final DeleteHomeWorkTask execute = new DeleteHomeWorkTask();
                execute.execute();

            });
        }
        else{
            CommonFunctionCalls.networkError(context);

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        userDetails = getSharedPreferences("userdetails", 0);
        // The stored colour setting is a string; a missing value becomes 0, and a non-numeric
        // value would throw NumberFormatException before the screen is built.
        colors=Integer.parseInt(schoolDetails.getString("colors","0"));
        orgId = schoolDetails.getString("orgid", "");
        teacherName=userDetails.getString("name","");
        serverName = schoolDetails.getString("servername", "");
        context=HomeWorkReplyView.this;
        // The theme is applied before setContentView so that the layout inflates with it.
        CommonFunctionCalls.setThemeApp(this,colors);

        setContentView(R.layout.activity_home_work_reply_view_teacher);
        initIds();

        tvHomeWorkReplyHeading.setText("HomeWork Report");
        ibViewStudentBackButton.setOnClickListener(view -> {
            onBackPressed();
        });
        // The loader only appends rows, so the list is emptied first.
        listItems.clear();
        new LoadHomeWorkItems().execute();

    }
    private void initIds() {

        tvHomeWorkReplyHeading=findViewById(R.id.tvHomeWorkReplyHeading);
        rvHomeWorkReplyList=findViewById(R.id.rvHomeWorkReplyList);
        ibViewStudentBackButton=findViewById(R.id.ibViewStudentBackButton);

    }



    /**
     * Shows a progress dialog, loads the report in doInBackground, then builds rows from the json
     * field in onPostExecute rather than from the returned value.
     */
    class LoadHomeWorkItems extends AsyncTask<String, String, String> {

        SweetAlertDialog alertDialogGJ;
        ReadFromServer readFromServer=new ReadFromServer();
        String json;

        @Override
        protected void onPreExecute() {
            alertDialogGJ = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            alertDialogGJ.setTitle(getResources().getString(R.string.loading));
            alertDialogGJ.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                // The Volley request runs asynchronously and its response is only logged; the rows
                // come from the blocking makeServiceCall below.
                RequestQueue queue = Volley.newRequestQueue(context);
                String url = serverName + "/parentlogin/AdministrativeTools2/androidteacherhwreport.php?orgid="+orgId+"&teachername="+ Uri.encode(teacherName);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                        response -> {
                            if(response!=null&&response.length()>10){
                                Log.e("back: ",response);
                            }
                        }, error -> Log.e("Background: ", "error"));
                queue.add(stringRequest);
                // The same URL is fetched a second time, synchronously, and the result is kept in
                // json for onPostExecute.
                json = readFromServer.makeServiceCall(serverName + "/parentlogin/AdministrativeTools2/androidteacherhwreport.php?orgid="+orgId+"&teachername="+ Uri.encode(teacherName), 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, so onPostExecute gets null in s and relies on the json field.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            alertDialogGJ.dismiss();
            try {
                // A null json (failed call or caught exception) skips parsing and falls through to
                // the empty-list dialog.
                if (json !=null) {
                    JSONArray jsonArray = new JSONArray(json);

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String date = jsonObject.getString("date");  //date
                        String title = jsonObject.getString("title");  //title
                        String division = jsonObject.getString("division");  //division
                        String subject = jsonObject.getString("subject");  //subject
                        String heading = jsonObject.getString("heading;"); //heading
                        String studentreply  = jsonObject.getString("studentreply");
                        String downloadurl   = jsonObject.getString("downloadurl");  //downloadurl
                        String deleteurl   = jsonObject.getString("deleteurl");  //deleteurl
                        String filename = jsonObject.getString("filename");  //filename
                        // Row ids are offset by 100 from the array index, so the first row gets
                        // 100 and the third gets 102.
                        listItems.add(new HomeworkListItems(i+100,date,division,subject,title,heading ,studentreply,deleteurl,downloadurl,filename));

                    }
                }
            } catch (JSONException e) {
                // On a parse failure, any rows already added stay in listItems but no adapter is
                // set; the image dialog is shown and the method returns early.
                e.printStackTrace();
                View myView = LayoutInflater.from(context).inflate(R.layout.sample, null);
                ImageView imageView = myView.findViewById(R.id.dialog_imageview);
                Glide.with((Activity) context).load(R.drawable.samp).into(imageView);
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setPositiveButton("Ok", null);
                builder.setView(myView);
                builder.show();
                return;
            }

            // With no rows, the RecyclerView is left without an adapter and the same image dialog
            // is shown instead.
            if (listItems.isEmpty()) {
                View myView = LayoutInflater.from(context).inflate(R.layout.sample, null);
                ImageView imageView = myView.findViewById(R.id.dialog_imageview);
                Glide.with((Activity) context).load(R.drawable.samp).into(imageView);
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setPositiveButton("Ok", null);
                builder.setView(myView);
                builder.show();
            } else {
                Log.e("here", "1");
                homeWorkReplayAdapter = new HomeWorkReplayAdapter(context,listItems );
                rvHomeWorkReplyList.setLayoutManager(new LinearLayoutManager(context));
                rvHomeWorkReplyList.setAdapter(homeWorkReplayAdapter);

            }

            super.onPostExecute(s);
        }

    }

    @Override
    public void onBackPressed() {
        // The back action always leads to TeacherActivity rather than to whatever screen opened
        // this one; finish only marks this activity for closing, so starting the next one
        // afterwards still works.
        intent = new Intent(context, TeacherActivity.class);
        finish();
        startActivity(intent);
        super.onBackPressed();
    }

    /**
     * Static, so it keeps no reference to an activity instance; it takes both its URL and its
     * dialog context from the static fields set by runAsync.
     */
    static class DeleteHomeWorkTask extends AsyncTask<String, String, String> {

        ReadFromServer readFromServer=new ReadFromServer();
        String json;
        Intent intent;

        @Override
        protected String doInBackground(String... strings) {
            // Blocking call on the background thread; json stays null if the call yields nothing.
            json= readFromServer.makeServiceCall(uRlExecute,2);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context1);
            // Success is judged only by the response text containing "deleted", so any other
            // reply, including null, takes the error branch.
            if (json != null && json.contains("deleted")) {

                builder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    // Pressing OK starts a fresh HomeWorkReplyView, which reloads the list; the
                    // activity behind context1 is not finished here.
                    intent=new Intent(context1,HomeWorkReplyView.class);
                    context1.startActivity(intent);

                });

                builder.setTitle("Deleted HomeWork ");
                builder.create().show();

            } else {
                // The error branch also reopens this activity on OK, so the list is refreshed
                // whether or not the delete succeeded.
                builder.setPositiveButton("Ok", (dialog, which) -> {
                    dialog.dismiss();
                    intent=new Intent(context1,HomeWorkReplyView.class);
                    context1.startActivity(intent);
                });
                builder.setTitle("SomeThing Error Occurred");
                builder.create().show();
            }
            super.onPostExecute(s);
        }
    }
}
