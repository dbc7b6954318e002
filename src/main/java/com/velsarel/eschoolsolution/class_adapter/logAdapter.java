/*
 * Binds one row per log entry, showing detail, date, time and a file name taken from four parallel
 * lists at the same index. A tap on a row's download view turns into a DownloadManager request.
 * The request URL is built from the server name and org id stored in the "SchoolDetails"
 * preferences plus the row's file name, and the file is saved to the public Downloads folder.
 * After the request is queued, a background thread queries the download by its id until it
 * succeeds, fails or its row disappears, and logs each status through statusMessage.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;

import java.util.ArrayList;

public class logAdapter extends BaseAdapter{

    /**
     * The four lists are parallel and held by reference. getCount uses details, so date, times and
     * downloads must hold at least as many entries, or getView throws IndexOutOfBoundsException.
     */
    private final ArrayList<String> details;
    private final Context context;
    private final ArrayList<String> date;
    private final ArrayList<String> times;
    private final ArrayList<String> downloads;


    public logAdapter(Context c, ArrayList<String> details, ArrayList<String> date, ArrayList<String> times, ArrayList<String> downloads){
        super();
        this.details = details;
        this.date = date;
        this.times = times;
        this.downloads = downloads;
        this.context = c;

    }

    /**
     * Caches the row's views in the inflated view's tag, so recycled rows skip findViewById.
     */
    static class Holder{
       TextView txt_details;
       TextView txt_date;
       TextView txt_time;
       TextView txt_download;
       TextView txt_downloadtxt;
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Missing keys default to empty strings, and both values are captured by the click
        // listener below.
        SharedPreferences defaultPrefs = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String orgid = defaultPrefs.getString("orgid", "");
        String spinnervalue = defaultPrefs.getString("servername", "");
        final Holder holder;
        if(view==null) //if the view is null and needs to be filled
        {
            //fill the view
            view = ((LayoutInflater) context // Inflates the layout
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.single, null);
            holder = new Holder();


            holder.txt_details = view.findViewById(R.id.details);
            holder.txt_date = view.findViewById(R.id.date);
            holder.txt_time = view.findViewById(R.id.paychrist);
            holder.txt_download = view.findViewById(R.id.download);
            holder.txt_downloadtxt = view.findViewById(R.id.downloadtxt);


            view.setTag(holder);
        }
        else //If the view already exists and does not need to be refilled,
            holder = (Holder) view.getTag();

        holder.txt_details.setText((details.get(i)));
        holder.txt_date.setText(date.get(i));
        holder.txt_time.setText(times.get(i));
        holder.txt_downloadtxt.setText((downloads.get(i)));

        holder.txt_download.setOnClickListener(view1 -> {


            String url = spinnervalue+"/parentlogin/OrgData/logfile/" + orgid + "/" + downloads.get(i);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setDescription("Downloading  please wait");
            request.setTitle(downloads.get(i));
            request.setMimeType("text/plain");
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The saved file takes the row's file name under the public Downloads directory.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloads.get(i));
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final long downloadId = manager.enqueue(request);
            // poll the download until it completes or fails
            new Thread(() -> {
                // Only a successful status, a failed status or a missing row ends the loop;
                // paused, pending and running states are queried again.
                boolean downloading = true;

                while (downloading) {

                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);


                    Cursor cursor = manager.query(q);
                    if (!cursor.moveToFirst()) {
                        // the download was removed, e.g. cancelled by the user
                        cursor.close();
                        break;
                    }

                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        downloading = false;
                    }
                    // statusMessage reads the cursor's current row, so it must run before the
                    // cursor is closed below.
                    Log.e("here", statusMessage(cursor));
                    // matches compares the whole text, so this is true only for the STATUS_FAILED
                    // message.
                    if (statusMessage(cursor).matches("Download failed!")) {
                        downloading = false;
                    }

                    cursor.close();

                }
            }).start();
        });
        return view;



    }
    /**
     * Maps the status column of the cursor's current row to a fixed message, so the caller must
     * have moved the cursor onto a row. Any status outside the five known values gives the default
     * message.
     */
    private String statusMessage(Cursor c) {
        String msg;

        switch (c.getInt(c
                .getColumnIndex(DownloadManager.COLUMN_STATUS))) {
            case DownloadManager.STATUS_FAILED:
                msg = "Download failed!";
                break;

            case DownloadManager.STATUS_PAUSED:
                msg = "Download paused!";
                break;

            case DownloadManager.STATUS_PENDING:
                msg = "Download pending!";
                break;

            case DownloadManager.STATUS_RUNNING:
                msg = "Download in progress!";
                break;

            case DownloadManager.STATUS_SUCCESSFUL:
                msg = "Download complete!";
                break;

            default:
                msg = "Download is nowhere in sight";
                break;
        }

        return (msg);
    }
}
