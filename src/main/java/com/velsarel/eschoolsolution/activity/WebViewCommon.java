package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.principal.PrincipalMenu;
import com.velsarel.eschoolsolution.teacher_timetable.TeacherTimetableActivity;

import java.util.Random;

/**
 * Shows a school web page in a WebView. The page is the "url" extra when there is one; otherwise
 * it is built from "type" (a menu name, plain or Uri-encoded): the teacher timetable PDF for
 * "thtitmetable", else the common web view page of the school for the "user" (students use the
 * SchoolDetails commonWebViewUrl written at login). Back steps through the page history, then
 * returns to the screen named by "prev_screen" (300 = teacher timetables) or "userBack".
 */
public class WebViewCommon extends AppCompatActivity {
    protected WebView webView;
    protected ProgressBar progressBar;
    protected SharedPreferences schoolDetails, userDetails;
    protected Toolbar toolbar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        userDetails = getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        CommonFunctionCalls.setThemeApp(this, Integer.parseInt(schoolDetails.getString("Color", "0")));
        setContentView(R.layout.activity_web_view_common);
        toolbar = findViewById(R.id.toolbar_web_view_common);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_left));
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        String type = getIntent().getStringExtra("type");
        setTitle(type != null && !type.equals("thtitmetable") ? Uri.decode(type) : getString(R.string.txt_web_view_common));

        progressBar = findViewById(R.id.pb_web_view_common);
        progressBar.setMax(100);
        webView = findViewById(R.id.wv_web_view_common);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (leavesPage(url)) {
                    view.clearHistory();
                    onBackPressed();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // Files (a timetable PDF, a report) are handed to a viewer app.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setDataAndType(Uri.parse(url), mimetype);
            if (view.resolveActivity(getPackageManager()) != null) startActivity(view);
        });
        if (savedInstanceState == null) {
            webView.loadUrl(pageUrl());
        } else {
            webView.restoreState(savedInstanceState);
        }
    }

    /** The page this screen shows, from the caller's extras. */
    protected String pageUrl() {
        Intent in = getIntent();
        String url = in.getStringExtra("url");
        if (url != null && !url.isEmpty()) return url;
        String serverName = schoolDetails.getString("servername", "");
        String orgid = in.getStringExtra("orgid");
        if (orgid == null) orgid = schoolDetails.getString("orgid", "");
        int random = in.getIntExtra("random", new Random().nextInt(99400001) + 600000);
        String type = in.getStringExtra("type");
        if ("thtitmetable".equals(type)) {
            return serverName + "/android/uploadthtimetable/" + orgid + "/" + in.getStringExtra("teacherid")
                    + "/teachertimetable.pdf?r=" + random;
        }
        // Some callers Uri-encode the menu name and some do not: decoding first sends it encoded once.
        String encodedType = Uri.encode(Uri.decode(type == null ? "" : type));
        String user = in.getStringExtra("user");
        if (user == null) user = in.getStringExtra("userBack");
        String common = schoolDetails.getString("commonWebViewUrl", "");
        if (getString(R.string.student).equals(user) && !common.isEmpty()) {
            return common + "&type=" + encodedType;
        }
        return serverName + "/android/commonwebview.php?r=" + random + "&orgid=" + orgid + "&userid="
                + Uri.encode(userDetails.getString("StudId", "")) + "&user=" + user + "&type=" + encodedType;
    }

    /** Whether following this link should leave the screen instead (none here). */
    protected boolean leavesPage(String url) {
        return false;
    }

    /** The screen Back returns to, or null to just close this one. */
    protected Intent backIntent() {
        if (getIntent().getIntExtra("prev_screen", 0) == 300) {
            return new Intent(this, TeacherTimetableActivity.class);
        }
        String userBack = getIntent().getStringExtra("userBack");
        if (userBack == null) return null;
        switch (userBack) {
            case "student":
                return new Intent(this, StudentActivity.class);
            case "teacher":
                return new Intent(this, TeacherActivity.class);
            case "admin":
                return new Intent(this, MainActivity.class);
            case "principal":
                return new Intent(this, PrincipalMenu.class);
            default:
                return null;
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        Intent back = backIntent();
        if (back != null) {
            // An instance of the screen already under this one is brought back instead of a second copy.
            back.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(back);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }
}
