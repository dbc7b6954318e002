/*
 * Shows a teacher's homework postings, fetched from the school server as a JSON array, in a
 * ListView. loadHomework empties eight parallel lists and starts LoadHomeWork, whose background
 * step stores the raw response in the shared json field. Its onPostExecute parses each object into
 * the same index of every list, then sets a Homework adapter that reads all lists by row position.
 * Row buttons either queue the row's file with the system DownloadManager or, after a
 * confirmation, put the row's delete URL into deleteString and run DeleteVoid, which calls that
 * URL and reloads the list. The lists must stay equal in length, since one position indexes all of
 * them.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.TeacherDrawer;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.velsarel.eschoolsolution.web_call.ReadServer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkReport extends TeacherDrawer {
    /**
     * Parallel lists: entry i of each list belongs to row i, and getCount takes its size from
     * date, so every parse step must add to all eight lists together.
     */
    private final ArrayList<String> date = new ArrayList<>();
    /**
     * Filled from the "division" field of each object; its emptiness decides whether any rows were
     * loaded, and getView checks it for "[" to pick the row label.
     */
    private final ArrayList<String> teacherName = new ArrayList<>();
    private final ArrayList<String> subject = new ArrayList<>();
    private final ArrayList<String> title = new ArrayList<>();
    private final ArrayList<String> clsNote = new ArrayList<>();
    private final ArrayList<String> download = new ArrayList<>();
    private final ArrayList<String> filename = new ArrayList<>();
    private final ArrayList<String> delete = new ArrayList<>();
    /**
     * json is written on the background thread and read in onPostExecute; deleteString carries the
     * chosen row's delete URL from the confirm dialog to DeleteVoid and is reset to "" once that
     * finishes.
     */
    private String json, serverName, orgId, teacherNames, deleteString = "";
    private ListView lvHomework;
    private int colors;
    private Context context;

    /**
     * Caches one row's views and is stored as the row view's tag, so a recycled view skips
     * findViewById; tvLabel keeps the label text the layout was inflated with, so it can be
     * restored after a row shows "Admission No.".
     */
    static class Holder {
        TextView name;
        TextView date;
        TextView sub;
        TextView tit;
        TextView cls;
        TextView tv;
        CharSequence tvLabel;
        ImageButton imDownload;
        ImageButton imDelete;
        LinearLayout strip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        SharedPreferences preferences = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Expects Color to be stored as a numeric string; the number selects the drawer theme here
        // and the row strip colour in getView, where any value outside 1 to 11 falls back to
        // themepack5.
        colors = Integer.parseInt(preferences.getString("Color", ""));
        orgId = preferences.getString("orgid", "");
        // For these three org ids HomeWorkReplyView is opened on top; this activity is not
        // finished, so the setup below still runs and the homework list still loads behind it.
        if (orgId.equals("2") || orgId.equals("4") || orgId.equals("168")) {
            startActivity(new Intent(context, HomeWorkReplyView.class));
        }
        teachertheme(colors);
        setContentView(R.layout.activity_homework_reoprt);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SharedPreferences preferences1 = getSharedPreferences("userdetails", Context.MODE_PRIVATE);

        serverName = preferences.getString("servername", "");
        teacherNames = preferences1.getString("name", "");

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(context, R.drawable.arrow_left));
        // Navigation returns to TeacherActivity by starting it explicitly and finishing this
        // screen, the same way onBackPressed does.
        toolbar.setNavigationOnClickListener(view -> {
            Intent back = new Intent(context, TeacherActivity.class);
            finish();
            startActivity(back);
        });
        lvHomework = findViewById(R.id.homeworkreports);
        loadHomework();

    }

    /**
     * Offline, a retry dialog is shown whose confirm button calls loadHomework again, so the user
     * can retry until a connection exists or choose to leave.
     */
    private void loadHomework() {
        if (CommonFunctionCalls.isInternet(context)) {
            // The adapter is detached before the lists are emptied, so the ListView does not bind
            // rows from lists that are being cleared and refilled.
            lvHomework.setAdapter(null);
            date.clear();
            teacherName.clear();
            subject.clear();
            title.clear();
            clsNote.clear();
            download.clear();
            filename.clear();
            delete.clear();
            new LoadHomeWork().execute();
        } else {
            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Unable to connect internet")
                    .setContentText("No internet connetcion.\nPlease turn on internet and retry")
                    .setConfirmText("retry")
                    .setCancelText("leave it").setConfirmClickListener(sDialog -> {
                        sDialog.dismiss();
                        loadHomework();
                    })
                    .setCancelClickListener(Dialog::dismiss).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, TeacherActivity.class);
        finish();
        startActivity(intent);
    }

    //delete the selected homework, then reload the list

    class DeleteVoid extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        /**
         * Calls the stored delete URL; the response is not read and the task result is always
         * null.
         */
        @Override
        protected String doInBackground(String... strings) {
            new ReadServer().makeServiceCall(deleteString);
            Log.e("here", deleteString);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            spDialog.setTitleText("start deleting");
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            spDialog.dismiss();
            // The deleted row only disappears after the fresh list arrives, because the list is
            // reloaded from the server instead of removing the row locally.
            deleteString = "";
            loadHomework();
            super.onPostExecute(s);
        }
    }

    class LoadHomeWork extends AsyncTask<String, String, String> {
        SweetAlertDialog spDialog;

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer read = new ReadFromServer();
            // The teacher name is URI-encoded, so spaces or "&" in it cannot break the query
            // string; a null result is handled in onPostExecute as no data.
            json = read.makeServiceCall(serverName + "/parentlogin/AdministrativeTools/androidhwreport.php?orgid=" + orgId + "&teachername=" + Uri.encode(teacherNames), 2);
            return null;
        }

        @Override
        protected void onPreExecute() {
            spDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            spDialog.setTitle(getResources().getString(R.string.loading));
            spDialog.setCancelable(false);
            spDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {

            // Each object must carry all eight keys read below; a missing key throws JSONException
            // and stops the loop at that object.
            if (json != null) {
                lvHomework.setVisibility(View.VISIBLE);
                Log.e("Json", json);
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String date = jsonObject.getString("date");
                        String notes = jsonObject.getString("title");
                        String classes = jsonObject.getString("division");
                        String subject = jsonObject.getString("subject");
                        String titles = jsonObject.getString("heading;");
                        String delete = jsonObject.getString("deleteurl");
                        String download = jsonObject.getString("downloadurl");
                        String filename = jsonObject.getString("filename");

                        Log.e("here", date + " " + notes + " " + classes + " " + subject + " " + titles + " " + delete + " " + download);

                        HomeworkReport.this.date.add(date);
                        HomeworkReport.this.title.add(titles);
                        // The division value goes into the teacherName list, which the row shows
                        // in its name field.
                        teacherName.add(classes);
                        HomeworkReport.this.subject.add(subject);
                        clsNote.add(notes);
                        HomeworkReport.this.delete.add(delete);
                        HomeworkReport.this.download.add(download);
                        // An empty file name is stored as "N", which getView treats as "no file":
                        // for example filename "" becomes "N" and that row's download button is
                        // hidden.
                        if (filename.length() == 0) {
                            HomeworkReport.this.filename.add("N");
                        } else {
                            HomeworkReport.this.filename.add(filename);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("jst", "error");
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View yourCustomView = inflater.inflate(R.layout.sample, null);
                    ImageView imageView = yourCustomView.findViewById(R.id.dialog_imageview);
                    int drawable = R.drawable.samp;
                    Glide.with(context)
                            .load(drawable)
                            .into(imageView);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setPositiveButton("Ok", null);
                    alertDialog.setView(yourCustomView);
                    if (!teacherName.isEmpty()) {
                        alertDialog.show();
                    }
                }
                // An empty result, whether from an empty array or a parse failure on the first
                // object, hides the list and shows the sample image dialog instead of an adapter.
                if (teacherName.isEmpty()) {
                    lvHomework.setVisibility(View.INVISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(context);
                    final View yourCustomView = inflater.inflate(R.layout.sample, null);
                    ImageView imageView = yourCustomView.findViewById(R.id.dialog_imageview);
                    int drawable = R.drawable.samp;
                    Glide.with(context)
                            .load(drawable)
                            .into(imageView);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setPositiveButton("Ok", null);
                    alertDialog.setView(yourCustomView);
                    alertDialog.show();
                } else {
                    Homework homework = new Homework();
                    lvHomework.setAdapter(homework);
                }
            } else {
                // A null response is treated like an empty one: the list is hidden and the sample
                // image dialog is shown.
                lvHomework.setVisibility(View.INVISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                final View yourCustomView = inflater.inflate(R.layout.sample, null);
                ImageView imageView = yourCustomView.findViewById(R.id.dialog_imageview);
                int drawable = R.drawable.samp;
                Glide.with(context)
                        .load(drawable)
                        .into(imageView);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setPositiveButton("Ok", null);
                alertDialog.setView(yourCustomView);
                alertDialog.show();
            }
            // The progress dialog is dismissed on every branch, after the list or the dialog has
            // been set up.
            spDialog.dismiss();
            super.onPostExecute(s);
        }
    }

    class Homework extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count comes from the date list, so it relies on all parallel lists having the
            // same length.
            return date.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return date.size();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final Holder holder;
            // Views are inflated and listeners attached only here, once per new row view; the
            // listeners read the row position from the button tags set on every bind below.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.homeworkunitcell, null);
                holder = new Holder();

                holder.date = view.findViewById(R.id.datehw);
                holder.name = view.findViewById(R.id.namehw);
                holder.tv = view.findViewById(R.id.tv);
                holder.tvLabel = holder.tv.getText();
                holder.sub = view.findViewById(R.id.subhw);
                holder.tit = view.findViewById(R.id.tithw);
                holder.cls = view.findViewById(R.id.clhw);
                holder.imDownload = view.findViewById(R.id.downloadhw);
                holder.imDelete = view.findViewById(R.id.deletehw);
                holder.strip = view.findViewById(R.id.strip);

                // The strip colour depends only on the theme number, so it is set once at
                // inflation and stays valid when the view is recycled.
                switch (colors) {
                    case 1:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                        break;
                    case 2:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                        break;
                    case 3:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                        break;
                    case 4:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                        break;
                    case 5:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                        break;
                    case 6:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                        break;
                    case 7:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                        break;
                    case 8:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                        break;
                    case 9:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                        break;
                    case 10:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                        break;
                    case 11:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                        break;
                    default:
                        holder.strip.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                        break;
                }


                holder.imDownload.setOnClickListener(view1 -> {
                    // row position is stored on the button, since rows are recycled
                    int pos = (int) view1.getTag();
                    if (CommonFunctionCalls.isInternet(context)) {
                        // The file is saved to the public Downloads directory under the row's
                        // stored file name, with a system notification shown on completion.
                        Uri imageUri = Uri.parse(download.get(pos));
                        DownloadManager.Request request = new DownloadManager.Request(imageUri);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename.get(pos));
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        DownloadManager dm = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);
                        dm.enqueue(request);

                    } else {
                        CommonFunctionCalls.networkError(context);
                    }
                });

                holder.imDelete.setOnClickListener(view12 -> {
                    int pos = (int) view12.getTag();
                    if (CommonFunctionCalls.isInternet(context)) {
                        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                                .setTitleText("Confirmation")
                                .setContentText("Won't be able to recover this file!")
                                .setConfirmText("Yes,delete it!")
                                .setCancelText("No")
                                .setConfirmClickListener(sDialog -> {
                                    // The delete URL is handed to DeleteVoid through the
                                    // deleteString field rather than as a task argument.
                                    deleteString = delete.get(pos);
                                    new DeleteVoid().execute();
                                    sDialog.dismiss();
                                })
                                .setCancelClickListener(Dialog::dismiss)
                                .show();
                    } else {
                        CommonFunctionCalls.networkError(context);
                    }
                });
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }

            // Tags are refreshed on every bind because a recycled view keeps its old listeners,
            // which would otherwise act on the row it showed before.
            holder.imDownload.setTag(position);
            holder.imDelete.setTag(position);

            // A value containing "[" switches the label to "Admission No."; otherwise the saved
            // inflation label is restored, since a recycled view may still show the previous row's
            // label.
            if (teacherName.get(position).contains("[")) {
                holder.tv.setText("Admission No.");
            } else {
                holder.tv.setText(holder.tvLabel);
            }
            holder.name.setText(teacherName.get(position));
            holder.date.setText(HomeworkReport.this.date.get(position));
            holder.sub.setText(HomeworkReport.this.subject.get(position));
            holder.tit.setText(HomeworkReport.this.title.get(position));
            holder.cls.setText(clsNote.get(position));

            // matches needs the whole string to equal "N", so only the placeholder set during
            // parsing hides the button, not names merely containing N.
            if (HomeworkReport.this.filename.get(position).matches("N")) {
                holder.imDownload.setVisibility(View.INVISIBLE);
            } else {
                holder.imDownload.setVisibility(View.VISIBLE);
            }

            return view;
        }
    }
}
