/*
 * Adapts a list of homework entries to RecyclerView rows, each showing date, name, subject, title
 * and class note, with a download button and a video button. Each ViewHolder constructor reads
 * server name, organisation id and theme colour from the "SchoolDetails" preferences and stores
 * the first two in adapter fields. onBindViewHolder later uses those fields to build the download
 * URL. A YouTube link in the class note swaps the note text for "Video" and opens the app or the
 * browser on click. A non-empty note URL queues a file download through DownloadManager.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.model_class.HomeWork;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HWAdapter  extends RecyclerView.Adapter<HWAdapter.ViewHolder> {

    /**
     * The caller's list is stored as given; getItemCount and each bind read it directly.
     */
    private final List<HomeWork> homework;
    private final Context context;
    /**
     * Written by each ViewHolder constructor and read only by the download click handler;
     * RecyclerView always creates a holder before binding it, so these are set before any click.
     */
    private String servername;
    private String orgId;

    public HWAdapter(ArrayList<HomeWork> homework, Context context) {
        this.homework=homework;
        this.context=context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_hw, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Captured by both click lambdas below, so each listener acts on the entry bound at this
        // moment.
        final HomeWork myList = homework.get(position);
        holder.date.setText(myList.getDate());
        holder.name.setText(myList.getName());
        holder.subject.setText(myList.getSubject());
        holder.title.setText(myList.getTitle());
        holder.classnote.setText(myList.getClassnote());

        // INVISIBLE rather than GONE keeps the button's space, so row layout stays the same
        // whether or not a file exists.
        if(myList.getNoteurl().equals("")){
            holder.download.setVisibility(View.INVISIBLE);
        }
        else{
            holder.download.setVisibility(View.VISIBLE);
        }

        // Any note containing the YouTube host is treated as a video: its text is replaced by
        // "Video" and the raw link stays only in the model.
        if(myList.getClassnote().contains("https://www.youtube.com")){
            holder.classnote.setText("Video");
            holder.video.setVisibility(View.VISIBLE);
        }else {
            holder.video.setVisibility(View.INVISIBLE);
        }
        // The listener is attached on every bind, even when the button is hidden, and replaces the
        // one from the holder's previous row.
        holder.video.setOnClickListener(v -> {
            String id="";
            try {
                // Extract the YouTube video id from the note link
                Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed/)[^#&?]*");
                Matcher matcher = compiledPattern.matcher(myList.getClassnote());
                if(matcher.find())
                {
                    id=matcher.group();
                    Log.e("id", id);
                }

                // The vnd.youtube scheme targets an installed YouTube app; with no match, id stays
                // empty and the URI is just "vnd.youtube:".
                Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                // FLAG_ACTIVITY_NEW_TASK lets the launch work when the adapter's context is not an
                // Activity.
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(appIntent);
            } catch (ActivityNotFoundException ex) {
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id));
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            }
        });


        holder.download.setOnClickListener(v -> {
            // Re-checked at click time because the button is only hidden, not disabled, for rows
            // without a file.
            if(!myList.getNoteurl().equals("")){
                // The note URL goes in as the cid query value and the stored organisation id as
                // orgid, appended to the server name read from preferences.
                Uri uri = Uri.parse(servername+"/parentlogin/download-file.php?cid="+myList.getNoteurl()+"&orgid="+orgId);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // The saved name comes from getDldfile, passed through toFileName so a slash in it
                // cannot add folders under Downloads.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,toFileName(myList.getDldfile()));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                manager.enqueue(request);
            }
            else{
                Toast.makeText(v.getContext(), "There is no file to download", Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    public int getItemCount() {
        return homework.size();
    }

    /**
     * Turns path separators into underscores and replaces the names "." and ".." with "_"; for
     * example "unit/1\\notes.pdf" becomes "unit_1_notes.pdf".
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_');
        return fileName.equals(".") || fileName.equals("..") ? "_" : fileName;
    }

    /**
     * Non-static so the constructor can reach the adapter's context and write servername and
     * orgId.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        final TextView date;
        final TextView name;
        final TextView subject;
        final TextView title;
        final TextView classnote;
        final Button download;
        final Button video;

        ViewHolder(View itemView) {
            super(itemView);
            date= itemView.findViewById(R.id.date);
            name= itemView.findViewById(R.id.name);
            subject= itemView.findViewById(R.id.subject);
            title= itemView.findViewById(R.id.title);
            classnote= itemView.findViewById(R.id.classnte);
            download=itemView.findViewById(R.id.viewImage);
            video=itemView.findViewById(R.id.vdoBtn);

            // Read once per created holder, not per bind, so preference changes show only in
            // holders created afterwards.
            SharedPreferences prefs = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
            servername = (prefs.getString("servername", ""));
            orgId=(prefs.getString("orgid", ""));
            String str =(prefs.getString("Color", ""));
            // The "Color" preference must hold an integer string for Integer.parseInt to succeed.
            int x=Integer.parseInt(str);

            // Only values 1 to 11 match a case and tint the download button; 12 and above skip the
            // switch, and zero or negatives reach it but match nothing, so the layout's default
            // background stays.
            if(x<12) {
                Log.e("here", x+"" );
                switch (x){
                    case 1:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack1));
                        break;
                    case 2:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack2));
                        break;
                    case 3:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack3));
                        break;
                    case 4:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack4));
                        break;
                    case 5:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack5));
                        break;
                    case 6:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack6));
                        break;
                    case 7:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack7));
                        break;
                    case 8:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack8));
                        break;
                    case 9:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack9));
                        break;
                    case 10:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack10));
                        break;
                    case 11:
                        download.setBackgroundColor(context.getResources().getColor(R.color.themepack11));
                        break;
                }
            }

        }
    }
}
