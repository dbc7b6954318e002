/*
 * Shows one row per HomeworkListItems entry, inflated from home_work_reply_details. Binding a row
 * fills its text fields, counts the replies found in the item's replies JSON, and shows or hides
 * the reply link and the attachment button. It also sets three click handlers. The reply link
 * opens HomeWorkReplySingleView with the raw JSON. The download button queues a DownloadManager
 * request. The delete button asks for confirmation before passing the item's delete URL to
 * HomeWorkReplyView.runAsync. The constructor keeps the caller's list reference.
 */
package com.velsarel.eschoolsolution.homework_replay_listing;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.activity.HomeWorkReplySingleView;
import com.velsarel.eschoolsolution.activity.HomeWorkReplyView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeWorkReplayAdapter extends RecyclerView.Adapter<HomeWorkReplayAdapter.HomeWorkAdapterViewHolder> {

    /**
     * Backs every row: getItemCount returns its size and onBindViewHolder indexes it by position,
     * so it must not be null.
     */
    List<HomeworkListItems> homeworkListItems;
    Context context;

    /**
     * Shared by all reply-link clicks; each click replaces it before starting the activity.
     */
    Intent intent;

    public HomeWorkReplayAdapter(Context context, List<HomeworkListItems> homeworkListItems){
        this.context = context;
        this.homeworkListItems = homeworkListItems;
    }

    @Override
    public HomeWorkAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_work_reply_details, parent, false);
        return new HomeWorkAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeWorkAdapterViewHolder holder, int position) {

        final HomeworkListItems items = homeworkListItems.get(position);
        holder.tvHomeWorkDate.setText(items.getDateHomeWork());
        holder.tvHomeWorkDivision.setText(items.getDivisionHomeWork());
        holder.tvHomeWorkSubject.setText(items.getSubjectHomeWork());
        holder.tvHomeWorkDescription.setText(items.getDescriptionHomeWork());
        holder.tvHomeWorkTitle.setText(items.getTitleHomeWork());

        // Stays 0 when the replies text is treated as empty.
        int count = 0;
        // Null, "[]", the literal "null" and "" all mean no replies; INVISIBLE hides the link but
        // keeps its layout space.
        if(items.getRepliesJson() == null || items.getRepliesJson().equals("[]") || (items.getRepliesJson().equals("null")) ||
                items.getRepliesJson().equals("")){
            holder.tvViewReplies.setVisibility(View.INVISIBLE);
        }else {
            holder.tvViewReplies.setVisibility(View.VISIBLE);

            try {

                // Trace: admission numbers A, A, B, A give count 3, because A starts a run, the
                // second A continues it, B starts a run and the last A starts another. Runs are
                // counted, not distinct numbers.
                JSONArray jsonArray = new JSONArray(items.getRepliesJson());
                String tempAdmissionNo = null;
                // count each run of replies from the same admission number once
                for(int i = 0; i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // getString throws JSONException when the key is missing, which ends the loop
                    // early.
                    if(tempAdmissionNo == null || !jsonObject.getString("Admnissiono").equals(tempAdmissionNo)) {
                        count++;
                        tempAdmissionNo = jsonObject.getString("Admnissiono");

                    }
                }

            } catch (JSONException e) {
                // On malformed JSON or a missing key the label still shows the count reached
                // before the failure.
                e.printStackTrace();
            }

            holder.tvViewReplies.setText("View Replies("+count+")");
        }

        // "N", "", null and "null" mean no attachment; GONE also removes the button's layout
        // space.
        if(items.getFileName() == null || items.getFileName().equals("N") || items.getFileName().equals("") || items.getFileName().equals("null")){
            holder.ibDownloadAttachment.setVisibility(View.GONE);
        }else {
            holder.ibDownloadAttachment.setVisibility(View.VISIBLE);
        }

        // The listener is set even when the button is hidden. It captures this position's item and
        // replaces any listener from an earlier bind of this recycled holder.
        holder.ibDownloadAttachment.setOnClickListener((v)->{
            downloadItem(items.getDownloadAttachment(),items.getFileName());
        });

        holder.tvViewReplies.setOnClickListener((View v) -> {
            intent = new Intent(context, HomeWorkReplySingleView.class);
            // Passes the unparsed JSON text, so the receiving screen must parse it itself.
            intent.putExtra("Replies",items.getRepliesJson());
            context.startActivity(intent);
        });
        holder.ibDeleteHomeWork.setOnClickListener((View v) -> {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Deletion runs only from Yes, after the dialog is dismissed.
            builder.setPositiveButton("Yes", (dialog, which) -> {
                dialog.dismiss();
                HomeWorkReplyView.runAsync(items.getDeleteHomeWorkUrl(),context);
            });
            builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
            builder.setTitle("Delete");
            builder.setMessage("Are You Sure");
            builder.show();

        });



    }

    /**
     * The toast appears before the request is built, even if nothing is queued later. The file
     * goes to the public Downloads folder under the given name, and the notification stays after
     * completion.
     */
    private void downloadItem(String downloadAttachment, String fileName) {
        Toast.makeText(this.context, "Download Started", Toast.LENGTH_SHORT).show();
        Uri downloadFile = Uri.parse(downloadAttachment);
        // DownloadManager.Request accepts only http and https URIs and throws
        // IllegalArgumentException otherwise.
        DownloadManager.Request request = new DownloadManager.Request(downloadFile);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);

        // With no download service, nothing is queued and no error is shown.
        if(dm != null){
            dm.enqueue(request);
        }
    }

    @Override
    public int getItemCount() {
        return homeworkListItems.size();
    }

    /**
     * Looks up each child view once per inflated row so that binding does not search the view tree
     * again.
     */
    public static class HomeWorkAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tvHomeWorkDate, tvHomeWorkDivision, tvHomeWorkSubject, tvHomeWorkTitle,
                tvHomeWorkDescription, tvViewReplies;
        ImageButton ibDeleteHomeWork,ibDownloadAttachment;

        /**
         * Each ID must exist in home_work_reply_details, otherwise the lookup returns null and
         * binding fails on that field.
         */
        public HomeWorkAdapterViewHolder(View itemHiew) {
            super(itemHiew);
            tvHomeWorkDate = (TextView) itemHiew.findViewById(R.id.tvHomeWorkDate);
            tvHomeWorkDivision = (TextView) itemHiew.findViewById(R.id.tvHomeWorkDivision);
            tvHomeWorkSubject = (TextView) itemHiew.findViewById(R.id.tvHomeWorkSubject);
            tvHomeWorkTitle = (TextView) itemHiew.findViewById(R.id.tvHomeWorkTitle);
            tvHomeWorkDescription = (TextView) itemHiew.findViewById(R.id.tvHomeWorkDescription);
            tvViewReplies = (TextView) itemHiew.findViewById(R.id.tvViewReplies);
            ibDeleteHomeWork = (ImageButton)itemHiew.findViewById(R.id.ibDeleteHomeWork);
            ibDownloadAttachment = (ImageButton)itemHiew.findViewById(R.id.ibDownloadAttachment);

        }

    }

}
