/*
 * Lists student homework replies as cards and opens popups for the related teacher homework and
 * for the student's attached file. Each card has two buttons. "View homework" looks up the teacher
 * entry whose download id equals the reply's homework id, then shows its details with video and
 * download actions. "Attachment" picks a display by file type: images load with Picasso, PDFs open
 * in a WebView through the Google Docs viewer, and any other type is sent straight to
 * DownloadManager. The popupWindow and openPopup fields hold the most recently created popup.
 * getPopupStatus and dismissPopup let a caller check and close that popup.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.model_class.InboxModelTeacherHomeWork;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InboxTeacherAdapter extends RecyclerView.Adapter<InboxTeacherAdapter.InboxTeacherAdapterViewHolder> {
    /**
     * Used for inflating popups, reading preferences, launching intents and getting the download
     * service.
     */
    Context context;
    /**
     * One card per entry; getItemCount reads this list.
     */
    List<InboxModelTeacherHomeWork> listInboxModel;
    /**
     * Searched by download id to find the teacher homework that a reply answers.
     */
    List<InboxModelTeacherHomeWork> listInboxModelTeacher;
    /**
     * Replaced by each button click, so it always refers to the latest popup; dismissPopup and the
     * cancel buttons act on that one.
     */
    PopupWindow popupWindow;
    /**
     * Set true when a popup is shown and false on each dismiss path.
     */
    boolean openPopup;


    public InboxTeacherAdapter(Context context, List<InboxModelTeacherHomeWork> listInboxModel
            , List<InboxModelTeacherHomeWork> listInboxModelTeacher) {
        this.context = context;
        this.listInboxModel = listInboxModel;
        this.listInboxModelTeacher = listInboxModelTeacher;
        this.openPopup=false;
        // A placeholder popup, so dismissPopup has a window to call before any card button is
        // pressed.
        this.popupWindow=new PopupWindow();
    }

    @NonNull
    @Override
    public InboxTeacherAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inbox_teacher_card_layout, parent, false);
        return new InboxTeacherAdapterViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InboxTeacherAdapterViewHolder holder, int position) {
        // Read on every bind; the lambdas below capture these values and the preference objects.
        SharedPreferences prefs = context.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences userprefs = context.getSharedPreferences("userdetails", Context.MODE_PRIVATE);

        String servername = (prefs.getString("servername", ""));
        // A one-element array so the attachment lambda can change the file type, since captured
        // local variables must be effectively final.
        String[] str = new String[1];
        String orgId = (prefs.getString("orgid", ""));

        // The card header shows the reply's file name and division joined by a slash.
        holder.tvNameAndDivision.setText(listInboxModel.get(position).getFilename() + "/" + listInboxModel.get(position).getDivision());
        holder.tvMessageReplay.setText(listInboxModel.get(position).getTitle());
        // A new popup view and window are built on every click, replacing the field's earlier
        // popup.
        holder.btViewHomeWork.setOnClickListener(view -> {
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.view, null);
            Button cancel = (Button) popupView.findViewById(R.id.cancel);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            Button video = (Button) popupView.findViewById(R.id.vdoBtn);
            Button download = (Button) popupView.findViewById(R.id.viewImage);
            TextView date = (TextView) popupView.findViewById(R.id.date);
            TextView name = (TextView) popupView.findViewById(R.id.name);
            TextView subject = (TextView) popupView.findViewById(R.id.subject);
            TextView title = (TextView) popupView.findViewById(R.id.title);
            TextView classnote = (TextView) popupView.findViewById(R.id.classnte);
            // Stays 0 when no teacher entry matches; fileFind then stays false and the popup is
            // not shown.
            int positionHomeWork=0;
            boolean fileFind = false;
            // Linear scan; the break at the end takes the first teacher entry whose download id
            // equals this reply's homework id.
            for (int i = 0; i < listInboxModelTeacher.size(); i++) {

                if (listInboxModelTeacher.get(i).getDownloadId().equals(listInboxModel.get(position).getReplyhwid())) {
                    fileFind = true;
                    positionHomeWork = i;
                    // Sets download visibility from the matched entry's download id; only VISIBLE
                    // or INVISIBLE is set, so the layout keeps the button's space.
                    if (listInboxModelTeacher.get(i).getDownloadId() == null || listInboxModelTeacher.get(i).getDownloadId().equals("")) {
                        download.setVisibility(View.INVISIBLE);
                    } else {
                        download.setVisibility(View.VISIBLE);
                    }

                    // A YouTube host in the teacher notes shows the video button; GONE removes it
                    // from the layout otherwise.
                    if (listInboxModelTeacher.get(i).getTeacherNotes().contains("https://www.youtube.com")) {
                        classnote.setText("Video");
                        video.setVisibility(View.VISIBLE);
                    } else {
                        video.setVisibility(View.GONE);
                    }
                    break;

                }
            }

            if (fileFind) {
                Log.e("positionHomeWork: ", positionHomeWork+"ed");
                // The popup is shown before its text is filled in; the TextViews are filled right
                // after within the same click.
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                openPopup=true;
                date.setText(listInboxModelTeacher.get(positionHomeWork).getDatetime());
                name.setText(listInboxModelTeacher.get(positionHomeWork).getTeacherName());
                subject.setText(listInboxModelTeacher.get(positionHomeWork).getTeacherSubject());
                title.setText(listInboxModelTeacher.get(positionHomeWork).getTeacherHeading());
                // Overwrites the "Video" text set in the loop with the raw notes, so the link
                // itself is shown.
                classnote.setText(listInboxModelTeacher.get(positionHomeWork).getTeacherNotes());
            }

            // Copied to an effectively final variable so the click lambdas can capture it.
            int finalPositionHomeWork = positionHomeWork;
            video.setOnClickListener(v -> {
                String id = "";
                try {
                    // Extract the YouTube video id from the teacher's notes
                    Pattern compiledPattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed/)[^#&?]*");
                    Matcher matcher = compiledPattern.matcher(listInboxModelTeacher.get(finalPositionHomeWork).getTeacherNotes());
                    if (matcher.find()) {
                        id = matcher.group();
                        Log.e("id", id);
                    }
                    Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
                    appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Opens the YouTube app through the vnd.youtube scheme; if no app handles it,
                    // the catch opens the web watch page with the same id.
                    context.startActivity(appIntent);
                } catch (ActivityNotFoundException ex) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + id));
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(webIntent);
                }
            });

            download.setOnClickListener(v ->{
                // Checks connectivity first; when offline, CommonFunctionCalls.networkError
                // handles the message and no request is queued.
                if (CommonFunctionCalls.isInternet(context)) {
                    // Uses the teacher entry's download id as cid, with the organisation id read
                    // when the row was bound.
                    Uri uri = Uri.parse(servername + "/parentlogin/download-file.php?cid=" + listInboxModelTeacher.get(finalPositionHomeWork).getDownloadId() + "&orgid=" + orgId);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // No destination is set here, so DownloadManager chooses where the file is
                    // saved.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (manager != null) {
                        manager.enqueue(request);
                    }
                } else {
                    CommonFunctionCalls.networkError(context);
                }

            });

            // Closes the popup in the field, which is this one unless another popup was created
            // since.
            cancel.setOnClickListener(v -> {
                popupWindow.dismiss();
                openPopup=false;
            });
        });

        // A file type containing the text "null", or a null type, hides the attachment button.
        str[0] = listInboxModel.get(position).getStudentfiletype();
        if (str[0] != null) {
            if (!str[0].contains("null")) {
                holder.btAttachView.setVisibility(View.VISIBLE);
            } else {
                holder.btAttachView.setVisibility(View.GONE);
            }
        } else {
            holder.btAttachView.setVisibility(View.GONE);
        }
        // Builds a full-screen popup whose content depends on the reply's file type.
        holder.btAttachView.setOnClickListener(v -> {
            LayoutInflater inflater = LayoutInflater.from(context);
            View popupView = inflater.inflate(R.layout.card_homework_image, null);
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView imageView = popupView.findViewById(R.id.imHomeworkImageCard);
            // Hidden at first; only the image branch shows it.
            imageView.setVisibility(View.GONE);
            ProgressBar progressBar = popupView.findViewById(R.id.pb_webViewFrame);
            // Starts the bar at 1; the WebChromeClient below then reports the page's load progress
            // from 0 to 100.
            progressBar.setProgress(1);
            WebView webView = popupView.findViewById(R.id.frameWebView);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progressBar.setProgress(newProgress);
                }
            });

            // Shows the progress bar when a page starts and hides it when it finishes.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                @Deprecated
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });
            WebSettings webViewSettings = webView.getSettings();
            // JavaScript is enabled for pages shown in this WebView, such as the Docs viewer.
            webViewSettings.setJavaScriptEnabled(true);

            // Trimmed before the comparisons below, so a type like " pdf " still matches "pdf".
            str[0] = listInboxModel.get(position).getStudentfiletype().trim();
            Log.e("str: ", str[0]);
            String studentId = userprefs.getString("StudId", "");

            // The reply file URL takes the organisation id, the reply id as cid and the stored
            // "StudId" as Adminind; the whole string is trimmed.
            String filename5 = (servername + "/parentlogin/AdministrativeTools2/download-file-studentreplyandroid.php?orgid=" + orgId + "&cid=" + listInboxModel.get(position).getStudentreplyid() + "&Adminind=" + studentId).trim();
            Log.e("sam look: ", filename5);

            // Only lowercase jpg, jpeg and png take the image path; Picasso loads the URL into the
            // ImageView and the WebView is hidden.
            if (str[0].equals("jpg") || str[0].equals("jpeg") || str[0].equals("png")) {
                imageView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                Picasso.with(context)
                        .load(Uri.parse(filename5.trim()))
                        .into(imageView);

            } else {
                // PDFs are shown through the Google Docs viewer, which gets the reply URL as its
                // url parameter.
                if (str[0].equals("pdf")) {
                    imageView.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    Log.e("url loading ", "http://docs.google.com/gview?embedded=true&url=" + filename5);
                    webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + filename5);
                } else {
                    Toast.makeText(context, "Download Started", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                    Log.e("imageeeeeeeeee", filename5.trim());
                    Uri myUri = Uri.parse(filename5.trim());
                    DownloadManager.Request request = new DownloadManager.Request(myUri);
                    Calendar calendar = Calendar.getInstance();
                    Date currentTime = calendar.getTime();
                    Log.e("Current time => ", " " + currentTime);
                    SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                    String date = sdf.format(currentTime);
                    // For file name "Essay" and type "docx" this gives "Essay Home Work Reply <day
                    // month year>.docx", formatted with "dd MM yyyy".
                    String imagename = listInboxModel.get(position).getFilename() + " Home Work Reply " + date + "." + str[0];
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFileName(imagename));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager Manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                    if (Manager != null) {
                        Manager.enqueue(request);
                    }
                    popupWindow.dismiss();
                    openPopup=false;
                    // Returning here skips the theme colouring, the button listeners and
                    // showAtLocation, so the direct-download path never displays the popup.
                    return;
                }
            }

            Button btDownloadCard = popupView.findViewById(R.id.btDownloadCard);
            Button btCancelCard = popupView.findViewById(R.id.btCancelCard);


            // The "Color" preference must parse as an integer; values 1 to 11 tint both popup
            // buttons, and any other value leaves the layout's colours.
            String str1 = (prefs.getString("Color", ""));
            switch (Integer.parseInt(str1)) {
                case 1:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack1));
                    break;
                case 2:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack2));
                    break;
                case 3:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack3));
                    break;
                case 4:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack4));
                    break;
                case 5:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack5));
                    break;
                case 6:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack6));
                    break;
                case 7:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack7));
                    break;
                case 8:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack8));
                    break;
                case 9:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack9));
                    break;
                case 10:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack10));
                    break;
                case 11:
                    btDownloadCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                    btCancelCard.setBackgroundColor(ContextCompat.getColor(context, R.color.themepack11));
                    break;
            }
            // Copied to an effectively final variable for the download lambda.
            String finalFilename = filename5.trim();
            btDownloadCard.setOnClickListener(v1 -> {
                Log.e("imageeeeeeeeee", finalFilename);
                Uri myUri = Uri.parse(finalFilename);
                DownloadManager.Request request = new DownloadManager.Request(myUri);
                Calendar calendar = Calendar.getInstance();
                Date currentTime = calendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
                String date = sdf.format(currentTime);
                // Names saved from this button use "Home Work Replay" while the direct-download
                // branch uses "Home Work Reply"; otherwise both build the name the same way.
                String imagename = listInboxModel.get(position).getFilename() + " Home Work Replay " + date + "." + str[0];
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, toFileName(imagename));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager Manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                if (Manager != null) {
                    Manager.enqueue(request);
                }
                openPopup=false;
                popupWindow.dismiss();
            });

            btCancelCard.setOnClickListener(v12 -> {
                popupWindow.dismiss();
                openPopup=false;
            });
            // The popup is shown centred only after content, colours and listeners are set up, on
            // the image and PDF paths.
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            openPopup=true;
        });
    }

    /**
     * Reports whether the most recently shown popup is still open.
     */
    public boolean getPopupStatus(){
        return this.openPopup;
    }

    /**
     * Dismisses the window held in the field, which may be the placeholder from the constructor if
     * no button was pressed.
     */
    public void dismissPopup(){
        this.popupWindow.dismiss();
        this.openPopup=false;
    }

    @Override
    public int getItemCount() {
        return listInboxModel.size();
    }

    /**
     * Replaces '/' and '\\' with '_' and maps "." or ".." to "_", so "7/A\\Essay.pdf" becomes
     * "7_A_Essay.pdf" and the file stays directly in Downloads.
     */
    private static String toFileName(String name) {
        String fileName = name.replace('/', '_').replace('\\', '_');
        return fileName.equals(".") || fileName.equals("..") ? "_" : fileName;
    }

    /**
     * Static, so it only binds the card's views; preferences and listeners are handled by
     * onBindViewHolder.
     */
    public static class InboxTeacherAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvNameAndDivision, tvMessageReplay;
        Button btAttachView, btViewHomeWork;

        public InboxTeacherAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            tvNameAndDivision = itemView.findViewById(R.id.tvNameAndDivision);
            tvMessageReplay = itemView.findViewById(R.id.tvMessageReplay);
            btAttachView = itemView.findViewById(R.id.btAttachView);
            btViewHomeWork = itemView.findViewById(R.id.btViewHomeWork);
        }
    }
}
