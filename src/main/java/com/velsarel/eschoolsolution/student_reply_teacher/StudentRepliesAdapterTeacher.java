/*
 * Shows homework replies from students to a teacher. Each row shows the admission number, name,
 * division and message, and tapping the message opens a dialog with the full text. Rows whose
 * attachment type marks a file get view and download buttons. Viewing opens a full-screen popup
 * that shows a "pdf" in a WebView and a "jpg", "png" or "jpeg" image through Picasso, and any
 * other type goes straight to download. A non-empty nested reply list adds a link that opens a
 * popup holding another instance of this same adapter, so replies can nest any number of levels.
 * Downloads go through the system DownloadManager into the public Downloads folder.
 */
package com.velsarel.eschoolsolution.student_reply_teacher;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StudentRepliesAdapterTeacher extends RecyclerView.Adapter<StudentRepliesAdapterTeacher.StudentRepliesAdapterTeacherViewHolder> {

    /**
     * The list is stored as given and must not be null, because getItemCount calls size on it.
     */
    public StudentRepliesAdapterTeacher(Context context, List<StudentRepliesViewModel> studentRepliesViewModels) {
        this.context = context;
        this.studentRepliesViewModels = studentRepliesViewModels;
    }

    Context context;
    List<StudentRepliesViewModel> studentRepliesViewModels;
    /**
     * These two fields are overwritten on every bind, so they hold whichever row was bound last.
     * The click handlers fetch their item again by position instead of reading them.
     */
    StudentRepliesViewModel itemReply;
    String urlDownload;

    @NonNull
    @Override
    public StudentRepliesAdapterTeacherViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_reply_view_item, parent, false);
        return new StudentRepliesAdapterTeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentRepliesAdapterTeacherViewHolder holder, int position) {
        itemReply = studentRepliesViewModels.get(position);
        urlDownload = itemReply.getStudentDownloadUrl();
        // Kept as a final local so the view popup uses this row's URL even after later binds
        // overwrite the fields.
        final String urlView = itemReply.getStudentViewUrl();
        holder.tvAdmissionNumberReply.setText(itemReply.getAdmissionNo());
        holder.tvStudentNameReply.setText(itemReply.getStudentName());
        holder.tvDivisionStudentReply.setText(itemReply.getStudentDivision());
        // The movement method lets a long message scroll inside the row's fixed area.
        holder.tvMessageReplyStudent.setMovementMethod(new ScrollingMovementMethod());
        holder.tvMessageReplyStudent.setVerticalScrollBarEnabled(true);
        // A null message, or one that is only whitespace, shows the placeholder in black instead.
        if (itemReply.getStudentMessage() == null || itemReply.getStudentMessage().trim().equals("")) {
            holder.tvMessageReplyStudent.setText("(Only Attachments)");
            holder.tvMessageReplyStudent.setTextColor(ContextCompat.getColor(context, R.color.black));
        } else {
            Log.e("123: ", "a" + itemReply.getStudentMessage() + "a");
            holder.tvMessageReplyStudent.setText(itemReply.getStudentMessage());
        }
        // The dialog copies the name and text already shown in the row, so an attachment-only
        // reply shows the placeholder as its message.
        holder.tvMessageReplyStudent.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(holder.tvStudentNameReply.getText().toString());
            builder.setMessage(holder.tvMessageReplyStudent.getText().toString());
            builder.setCancelable(true);
            builder.setOnCancelListener(dialogInterface -> {
                dialogInterface.cancel();
                dialogInterface.dismiss();
            });

            builder.show();
        });
        // A true flag hides the heading blocks for division, name and admission number.
        if (itemReply.isIfItemsVisible()) {
            holder.llDivisionStudentReplyHeading.setVisibility(View.GONE);
            holder.llStudentNameReplyHeading.setVisibility(View.GONE);
            holder.llAdmissionNumberReplyHeading.setVisibility(View.GONE);
        }
        // A file type that is null, the literal text "null", or "N" means there is no attachment,
        // so both buttons are hidden. A type such as "pdf" shows both.
        if (itemReply.getStudentFileType() == null || itemReply.getStudentFileType().equals("null") || itemReply.getStudentFileType().equals("N")) {
            holder.ibViewAttachmentStudent.setVisibility(View.GONE);
            holder.ibDownloadAttachmentStudent.setVisibility(View.GONE);
        } else {
            holder.ibViewAttachmentStudent.setVisibility(View.VISIBLE);
            holder.ibDownloadAttachmentStudent.setVisibility(View.VISIBLE);
        }
        // The position captured at bind time picks the item whose URL and type are downloaded.
        holder.ibDownloadAttachmentStudent.setOnClickListener(v -> downloadItem(studentRepliesViewModels.get(position).getStudentDownloadUrl(), studentRepliesViewModels.get(position).getStudentFileType()));
        // With three nested replies the link reads "More Replies (3)". With none the link is
        // hidden and its container takes the dhanya color.
        if (studentRepliesViewModels.get(position).getMultiple() != null && !studentRepliesViewModels.get(position).getMultiple().isEmpty()) {
            holder.tvViewStudentReplies.setVisibility(View.VISIBLE);
            final int size = studentRepliesViewModels.get(position).getMultiple().size();
            holder.tvViewStudentReplies.setText("More Replies (" + size + ")");
        } else {
            holder.tvViewStudentReplies.setVisibility(View.GONE);
            holder.llViewStudentReplies.setBackgroundColor(ContextCompat.getColor(context, R.color.dhanya));
        }
        // The popup is inflated without a parent, and its own header is hidden. Its list gets a
        // new adapter over the nested replies, so they follow the same display rules. Setting it
        // focusable and outside-touchable lets a tap outside it close it.
        holder.tvViewStudentReplies.setOnClickListener(v -> {
            LayoutInflater i = LayoutInflater.from(context);
            View popupView = i.inflate(R.layout.activity_home_work_reply_view_teacher, null);
            PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            LinearLayout llHidePopup = popupView.findViewById(R.id.llPopupHide);
            llHidePopup.setVisibility(View.GONE);
            pw.setFocusable(true);
            pw.setOutsideTouchable(true);
            RecyclerView rvReplySubList = popupView.findViewById(R.id.rvHomeWorkReplyList);
            rvReplySubList.setLayoutManager(new LinearLayoutManager(context));
            rvReplySubList.setAdapter(new StudentRepliesAdapterTeacher(context, studentRepliesViewModels.get(position).getMultiple()));
            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        });


        // Builds a full-screen preview popup whose content depends on the file type. The image
        // view starts hidden so that only the chosen viewer shows.
        holder.ibViewAttachmentStudent.setOnClickListener(view -> {
            LayoutInflater i = LayoutInflater.from(context);
            View popupView = i.inflate(R.layout.card_homework_image, null);

            PopupWindow pw = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imImage = popupView.findViewById(R.id.imHomeworkImageCard);
            imImage.setVisibility(View.GONE);
            final ProgressBar pb_WebView = popupView.findViewById(R.id.pb_webViewFrame);
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            // The progress bar starts at 1 and is then driven by the WebView's progress callbacks.
            pb_WebView.setProgress(1);
            WebView wvViewFile = popupView.findViewById(R.id.frameWebView);

            wvViewFile.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    pb_WebView.setProgress(newProgress);
                }
            });
            // The progress bar is shown when a page starts loading and hidden when it finishes.
            wvViewFile.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    pb_WebView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Something Error Occurred");
                    builder.setTitle("Alert");
                    builder.setPositiveButton("OK", (dialogInterface, i1) -> dialogInterface.dismiss());
                    builder.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    pb_WebView.setVisibility(View.GONE);
                }
            });
            wvViewFile.getSettings().setJavaScriptEnabled(true);

            // The type match is case-sensitive, so "PDF" goes to the default branch. That branch
            // closes the popup before it is ever shown, starts a download, and returns before the
            // buttons are wired.
            String type = studentRepliesViewModels.get(position).getStudentFileType();
            switch (type) {
                case "pdf":
                    wvViewFile.setVisibility(View.VISIBLE);
                    wvViewFile.loadUrl(urlView);
                    break;
                case "jpg":
                case "png":
                case "jpeg":
                    wvViewFile.setVisibility(View.GONE);
                    pb_WebView.setVisibility(View.GONE);
                    imImage.setVisibility(View.VISIBLE);
                    Picasso.with(context).load(urlView).into(imImage);
                    break;
                default:
                    pw.dismiss();
                    downloadItem(studentRepliesViewModels.get(position).getStudentDownloadUrl(), studentRepliesViewModels.get(position).getStudentFileType());
                    return;
            }


            // Cancel closes the popup, and download starts the same download as the row's button.
            // The popup is shown only after these handlers are set.
            Button btCancel = popupView.findViewById(R.id.btCancelCard);
            Button btDownLoad = popupView.findViewById(R.id.btDownloadCard);
            btCancel.setOnClickListener(view4 -> pw.dismiss());
            btDownLoad.setOnClickListener(view42 ->
                    downloadItem(studentRepliesViewModels.get(position).getStudentDownloadUrl(), studentRepliesViewModels.get(position).getStudentFileType()));
            pw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        });
    }


    /**
     * Starts a download of url into Downloads. The file is named "Home Work Reply " plus today's
     * date as two-digit day, two-digit month and four-digit year separated by spaces, then a dot
     * and the trimmed file type. fileType must not be null, because trim is called on it. The
     * toast shows before the request is queued.
     */
    private void downloadItem(String url, String fileType) {
        Toast.makeText(context, "Download Started", Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse(url);
        Log.e("onBindViewHolder: ", uri.toString() + "bj jnknjhbjvhv");
        DownloadManager.Request req = new DownloadManager.Request(uri);
        Calendar calendar = Calendar.getInstance();
        Date d = calendar.getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MM yyyy");
        String fileName = "Home Work Reply " + simpleDateFormat.format(d) + "." + fileType.trim();
        req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        // The system notification stays visible while the file downloads and after it completes.
        req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request is queued only when the download service is available.
        if (dm != null) {
            dm.enqueue(req);
        }
    }

    @Override
    public int getItemCount() {
        return studentRepliesViewModels.size();
    }

    /**
     * Caches the row's views once per inflated row so that binding does not look them up again.
     */
    public static class StudentRepliesAdapterTeacherViewHolder extends RecyclerView.ViewHolder {
        TextView tvAdmissionNumberReply, tvStudentNameReply, tvDivisionStudentReply,
                tvMessageReplyStudent, tvViewStudentReplies;
        ImageButton ibViewAttachmentStudent, ibDownloadAttachmentStudent;
        LinearLayout llDivisionStudentReplyHeading, llStudentNameReplyHeading, llAdmissionNumberReplyHeading
                , llViewStudentReplies;

        public StudentRepliesAdapterTeacherViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAdmissionNumberReply = itemView.findViewById(R.id.tvAdmissionNumberReply);
            tvStudentNameReply = itemView.findViewById(R.id.tvStudentNameReply);
            tvDivisionStudentReply = itemView.findViewById(R.id.tvDivisionStudentReply);
            tvMessageReplyStudent = itemView.findViewById(R.id.tvMessageReplyStudent);
            ibViewAttachmentStudent = itemView.findViewById(R.id.ibViewAttachmentStudent);
            ibDownloadAttachmentStudent = itemView.findViewById(R.id.ibDownloadAttachmentStudent);
            tvViewStudentReplies = itemView.findViewById(R.id.tvViewStudentReplies);
            llDivisionStudentReplyHeading = itemView.findViewById(R.id.llDivisionStudentReplyHeading);
            llStudentNameReplyHeading = itemView.findViewById(R.id.llStudentNameReplyHeading);
            llAdmissionNumberReplyHeading = itemView.findViewById(R.id.llAdmissionNumberReplyHeading);
            llViewStudentReplies = itemView.findViewById(R.id.llViewStudentReplies);
        }
    }
}
