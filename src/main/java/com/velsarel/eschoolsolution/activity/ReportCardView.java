/*
 * Shows a student's assessment report card PDF inside a WebView and offers a menu action to save
 * it with the system download manager. onCreate applies the theme, builds a request URL with a
 * random query value, and starts ReportCardViews, which posts orgid and the student id to that URL
 * and stores the reply text in pdf. Its onPostExecute then, when a network is available,
 * configures the WebView and loads an embedded online document viewer with pdf as its url
 * parameter. Toolbar navigation and Back both open UAS and finish this screen.
 */
package com.velsarel.eschoolsolution.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ReportCardView extends CommonDrawer {

    private String orgid,servername,url,pdf;
    private WebView webview;
    /**
     * Supplies the query value appended to the report URL on each onCreate.
     */
    Random r = new Random();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_card_view);
        webview=findViewById(R.id.reportview);
        SharedPreferences SPF = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        orgid = SPF.getString("orgid", "");
        // Color must hold an integer string; parseInt throws on an empty or missing value.
        int  mcolorid = Integer.parseInt(SPF.getString("Color", ""));
        servername = SPF.getString("servername", "");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.arrow_left));
        CommonFunctionCalls.setThemeApp(ReportCardView.this,mcolorid);
        toolbar.setNavigationOnClickListener(v->{
            Intent intent = new Intent(this,UAS.class);
            startActivity(intent);
            finish();
        });
        // nextInt(15) yields 0 to 14, so i ranges from 65 to 79; e.g. a draw of 3 gives the query
        // ?a=68.
        int i=r.nextInt(15)+65;
        url=servername+"/parentlogin/showpdfassessandroidurl.php?a="+i;
        Log.e("url",url);
        new ReportCardView.ReportCardViews().execute();
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    @Override
    public void onBackPressed(){
        Intent intent = new Intent(this,UAS.class);
        startActivity(intent);
        finish();
    }
    /**
     * Runs the report request off the UI thread and puts the reply in the pdf field rather than
     * the result; the WebView is set up afterwards on the UI thread.
     */
    class ReportCardViews extends AsyncTask<String,String,String>
    {

        @Override
        protected String doInBackground(String... strings) {
            ReadFromServer sr=new ReadFromServer();
            List<NameValuePair> para=new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("orgid", orgid));
            // The student id is sent under the key stid here, unlike the stdid key in
            // ReportCardActivity.
            para.add(new BasicNameValuePair("stid", Global.studentId));

            pdf=sr.makeServiceCall(url,2,para);
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            // The network check runs only after the request has already been made; when offline
            // the WebView is left untouched and a dialog is shown.
            if(isNetworkAvailable())
            {
                loadUrl();
            }else {
                new SweetAlertDialog(ReportCardView.this,SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No Internet Connection?")
                        .setContentText("You are offline please check your internet connection")
                        .setConfirmText("Okey")
                        .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                        .show();
            }
            super.onPostExecute(s);
        }

        /**
         * Turns on JavaScript and DOM storage, installs the link and progress handlers, then loads
         * the viewer with the fetched pdf value.
         */
        private void loadUrl() {

            WebSettings websettings=webview.getSettings();
            websettings.setJavaScriptEnabled(true);

            websettings.setDomStorageEnabled(true);
            webview.setWebViewClient(new WebViewClient(){
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // http and https links stay inside the WebView; any other scheme is handed to
                    // an external activity through ACTION_VIEW.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        return false;
                    }
                    // Otherwise allow the OS to handle it
                    else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                }
            });
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    ReportCardView.this.setTitle("Loading...");
                    // WebView progress 0 to 100 is multiplied by 100 for the activity progress,
                    // e.g. 50 becomes 5000; at 100 the title changes to Report Card View.
                    ReportCardView.this.setProgress(newProgress * 100);
                    if(newProgress == 100) {
                        ReportCardView.this.setTitle("Report Card View");
                    }
                }
            });
            // The reply text is appended as is as the viewer's url parameter, so the server reply
            // must already be a usable URL.
            webview.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url="+pdf);
            Log.e("webview",pdf);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.download, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.download:
                if(isNetworkAvailable()) {
                    // The download URL is built straight from the student and org ids and does not
                    // use the pdf value from the viewer request.
                    String downloadURL = servername+"/parentlogin/showpdfassessandroid.php?stid="+ Global.studentId+"&orgid="+orgid;
                    Log.e("resultdown", downloadURL);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadURL));
                    request.setDescription("Downloading result please wait");
                    request.setTitle("AssessmentReportcard"+Global.studentId+".pdf");
                    request.setMimeType("application/pdf");
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    // Saved as Downloads/<studentId>.pdf, the same name ReportCardActivity uses
                    // for its download.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Global.studentId+".pdf");

                    // get download service and enqueue file
                    DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                    long download = manager.enqueue(request);
                    // Poll the download status until it completes or fails
                    new Thread(() -> {
                        // This polling thread works like the one in ReportCardActivity: it stops
                        // when the row is missing, the status is successful, or the failure
                        // message appears.
                        boolean downloading = true;

                        while (downloading) {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(download);

                            Cursor cursor = manager.query(q);
                            if (!cursor.moveToFirst()) {
                                cursor.close();
                                break;
                            }

                            if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                downloading = false;
                            }

                            runOnUiThread(() -> {
                            });

                            Log.e("here", statusMessage(cursor));
                            // Failure is recognised only through the exact text statusMessage
                            // returns for STATUS_FAILED.
                            if(statusMessage(cursor).matches("Download failed!"))
                            {
                                downloading = false;
                            }

                            cursor.close();
                        }

                    }).start();
                    // The toast confirms only that the request was enqueued, not that the download
                    // finished.
                    Toast.makeText(getApplicationContext(),"Downloading...",Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getApplicationContext(),"Network connect error",Toast.LENGTH_LONG).show();
                }

                break;

        }
        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }
    /**
     * Same status-to-text mapping as in ReportCardActivity; the polling loop here depends on its
     * exact failure text.
     */
    private String statusMessage(Cursor c) {
        String msg = "Download is nowhere in sight";
        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        switch (status) {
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
                break;
        }
        return msg;
    }
}
