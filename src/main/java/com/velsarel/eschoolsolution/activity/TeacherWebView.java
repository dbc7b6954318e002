/*
 * Shows the server page passed in the urlSend extra in a WebView, themed from the school settings.
 * A progress bar follows the page load, and any download the page starts is handed to the system
 * DownloadManager. A file input on the page opens a system chooser: onShowFileChooser keeps the
 * page's callback in uploadMessage, and onActivityResult later delivers the picked files, or null,
 * to it and clears it.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;

import java.util.Random;

public class TeacherWebView extends AppCompatActivity {
    String orgid, servername, username, user;
    String url, urlimg, attndnce, onlinefees, cce, onttofive, pb, fees, homwrk, diary;
    private ProgressBar progressBar;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> uploadMessage;
    private static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences schoolpref = getSharedPreferences("SchoolDetails", 0);
        servername = schoolpref.getString("servername", "");
        orgid = schoolpref.getString("orgid", "");
        // The default here is an empty string, so parsing throws NumberFormatException if the
        // Color preference is unset.
        int set = Integer.parseInt(schoolpref.getString("Color", ""));
        CommonFunctionCalls.setThemeApp(this,set);
        setContentView(R.layout.teacher_webview);
        WebView webview = findViewById(R.id.webviewTeacher);
        progressBar = findViewById(R.id.progress_1);
        SharedPreferences preferences = getSharedPreferences("userdetails", 0);
        username = preferences.getString("Username", "");

        homwrk = schoolpref.getString("homework", "");
        cce = schoolpref.getString("cce", "");
        onlinefees = schoolpref.getString("onlinefees", "");
        fees = schoolpref.getString("fees", "");
        user = preferences.getString("user", "");
        onttofive = schoolpref.getString("1to5", "");
        pb = schoolpref.getString("PublicTabulation", "");
        attndnce = schoolpref.getString("attendance", "");
        diary = schoolpref.getString("diary", "");
        urlimg = schoolpref.getString("URL", "");

        url = getIntent().getStringExtra("urlSend");
        Log.e("url: ", url + "hjji");
        // Random parameter appended to the URL to bypass caching
        Random r = new Random();
        // nextInt(99400001) returns 0 to 99400000, so n lies between 600000 and 100000000; a new
        // value on each load makes the URL differ from any cached one.
        int n = r.nextInt(99400001) + 600000;
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        // JavaScript runs, but the page cannot read local files or content provider data, whether
        // through file URLs or otherwise.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setAllowContentAccess(false);
        // The ran parameter is joined with &, so urlSend is expected to already contain a query
        // string.
        webview.loadUrl(url+"&ran="+n);
        // Each download becomes a DownloadManager request for the same URL, shown in the
        // notification bar while it runs and after it completes; the enqueue is skipped if the
        // service is unavailable.
        webview.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            if(downloadManager != null){
                downloadManager.enqueue(request);
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             WebChromeClient.FileChooserParams fileChooserParams) {
                // WebView expects each file callback to be answered once. A chooser still pending
                // is answered with null, which cancels it, before the new callback is stored.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    // Returning false after clearing the callback tells WebView that no chooser
                    // was opened.
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The bar is shown again when a new load reports progress below 100, and hidden
                // once progress reaches 100.
                if (progress < 100
                        && progressBar.getVisibility() == ProgressBar.GONE) {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }

                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                }

            }

        });
    }

    /**
     * Delivers the file chooser result to the web page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult turns the chooser result into a Uri array, or null when the user
            // cancels, and the callback is cleared so the next chooser starts fresh.
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;

        } else
            Toast.makeText(getApplicationContext(), "Failed to Upload Image",
                    Toast.LENGTH_LONG).show();
    }

}
