/*
 * Shows a school server page under /testwork/onlinemarkentry/ in a WebView, logging in by passing
 * the stored teacher username and password in the first URL. onCreate enables JavaScript, file
 * access and cookies, then attaches a WebViewClient. That client hands zoom, webex and intent
 * links to other apps, and it returns to LoginActivity with cleared user details when the site
 * reaches a login or logout page. Downloads open in an external viewer. MyChrome drives the
 * progress bar, file uploads and fullscreen video, and the uploadMessage field carries a pending
 * chooser callback until onActivityResult answers it. WebView history is saved and restored when
 * the activity is recreated.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;

import java.util.Random;

public class TestActivity extends AppCompatActivity {
    private WebView cmnweb;
    private ProgressBar stafprogressbar;
    private String backUser;
    private LinearLayout ll_webViewHide;

    /**
     * Single-Uri upload callback for versions before Lollipop; onActivityResult answers it for
     * FILE_CHOOSER_RESULT_CODE.
     */
    private ValueCallback<Uri> mUploadMessage;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    private final static int REQUEST_SELECT_FILE = 100;
    /**
     * Pending chooser callback on Lollipop and later; it receives one onReceiveValue call and is
     * then set to null.
     */
    private ValueCallback<Uri[]> uploadMessage;

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        SharedPreferences school = this.getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        SharedPreferences user = this.getSharedPreferences("userdetails", Context.MODE_PRIVATE);
        // The stored Color must parse as an integer; the empty default throws
        // NumberFormatException.
        int color = Integer.parseInt(school.getString("Color", ""));
        String organiztionID = school.getString("orgid", "");
        String servername = school.getString("servername", "");
        CommonFunctionCalls.setThemeApp(TestActivity.this,color);
        stafprogressbar = findViewById(R.id.stafprogressbar);
        cmnweb = findViewById(R.id.cmnweb);
        ll_webViewHide = findViewById(R.id.ll_webViewHide);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        WebSettings setting = cmnweb.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(false);
        setting.setAllowFileAccess(true);
        setting.setAllowFileAccess(true);
        setting.setAllowContentAccess(true);
        setting.setAppCacheEnabled(false);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setPluginState(WebSettings.PluginState.ON);
        // Lets page media start without a user tap, on API 17 and later where the setting exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setting.setMediaPlaybackRequiresUserGesture(false);
        }
        CookieManager.getInstance().setAcceptCookie(true);
        // The third-party cookie setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(cmnweb, true);
        }
        String teacherusername = school.getString("teacheruname", "");
        String teacheruserpass = school.getString("teacherpass", "");
        Random random=new Random();
        // nextInt(101) yields 0 to 100, so y ranges from 100 to 200; it is appended as an extra
        // query parameter, so successive logins request differing URLs.
        int y=random.nextInt(101)+100;
        // The username and password are URI-encoded, so a password such as a&b is sent as a%26b
        // and cannot split the query.
        String  backLoginUser = servername + "/testwork/onlinemarkentry/markentrylogin.php?orgid=" + organiztionID + "&username=" + Uri.encode(teacherusername) + "&pass=" + Uri.encode(teacheruserpass) + "&y=" +y;
        // Only a fresh start loads the login URL; after recreation, onRestoreInstanceState puts
        // the saved history back instead.
        if (savedInstanceState == null) {
            cmnweb.loadUrl(backLoginUser);
        }
        cmnweb.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                stafprogressbar.setVisibility(View.VISIBLE);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Links meant for other apps go to the system, and returning true keeps the
                // WebView from loading them itself.
                if (isExternalAppUrl(url)) {

                    try {
                        Context context = view.getContext();
                        // parseUri reads intent-style URIs. Adding BROWSABLE and clearing the
                        // component and selector means only activities that accept browsable links
                        // can match, not a component named by the page.
                        Intent intentur = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intentur.addCategory(Intent.CATEGORY_BROWSABLE);
                        intentur.setComponent(null);
                        intentur.setSelector(null);
                        if (intentur != null) {
                            view.stopLoading();
                            PackageManager packageManager = context.getPackageManager();
                            ResolveInfo info = packageManager.resolveActivity(intentur, PackageManager.MATCH_DEFAULT_ONLY);
                            // When no installed activity matches, the WebView loads the page's
                            // browser_fallback_url extra instead.
                            if(info!=null)
                            {
                                context.startActivity(intentur);
                            }
                            else
                            {
                                String fallbackUrl = intentur.getStringExtra("browser_fallback_url");
                                view.loadUrl(fallbackUrl);
                            }
                            return true;
                        }

                    } catch (Exception e) {
                        // A malformed URI or a failed start is only logged, and the URL then goes
                        // through the session check and default handling below.
                        e.printStackTrace();
                    }
                }

                // Reaching the site's login or logout page ends the session: user details are
                // cleared, all activities in this task finish and LoginActivity starts. The match
                // is case-sensitive, so the initial markentrylogin.php URL does not trigger it.
                if (url.contains("Login.php") || url.contains("successlogout.php") ) {
                    SharedPreferences.Editor editor = user.edit();
                    editor.clear();
                    editor.apply();
                    Intent s1 = new Intent(TestActivity.this, LoginActivity.class);
                    finish();
                    finishAffinity();
                    startActivity(s1);
                }
                // The base WebViewClient returns false here, so the WebView goes on to load the
                // page itself.
                return super.shouldOverrideUrlLoading(view,backLoginUser);



            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                stafprogressbar.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String url = request.getUrl().toString();
                    if (isExternalAppUrl(url)) {
                        try {
                            String uri = request.getUrl().toString();
                            Context context = view.getContext();
                            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);

                            if (intent != null) {
                                view.stopLoading();
                                PackageManager packageManager = context.getPackageManager();
                                ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                                if(info!=null)
                                {
                                    context.startActivity(intent);
                                }
                                else
                                {
                                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                    view.loadUrl(fallbackUrl);
                                }

                                return true;

                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (url.contains("Login.php") || url.contains("successlogout.php")) {
                        SharedPreferences.Editor editor = user.edit();
                        editor.clear();
                        editor.apply();
                        Intent s1 = new Intent(TestActivity.this, LoginActivity.class);
                        finish();
                        finishAffinity();
                        startActivity(s1);
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                stafprogressbar.setVisibility(View.GONE);

            }
        });
        // The WebView does not save downloads itself; the file URL goes to any app that can view
        // it, and a toast appears when none exists.
        cmnweb.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "No app found to open this file", Toast.LENGTH_LONG).show();
                }
            }
        });
        cmnweb.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                stafprogressbar.setProgress(newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
                uploadMessage = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                    return true;
                } catch (ActivityNotFoundException e) {
                    uploadMessage = null;
                    Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

            }
        });
        // MyChrome is the chrome client in effect from here on, handling progress, uploads and
        // fullscreen video.
        cmnweb.setWebChromeClient(new MyChrome());

    }

    /**
     * For http and https, only the host is checked, so an https URL whose host contains webex
     * returns true, while one that mentions zoom only in its path returns false. Any other scheme,
     * such as intent, matches on the whole string.
     */
    private static boolean isExternalAppUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            String host = uri.getHost();
            return host != null && (host.contains("zoom") || host.contains("webex"));
        }
        return url.contains("intent") || url.contains("zoom") || url.contains("webex");
    }

    /**
     * Colours the ll_webViewHide bar from the theme number: 1 to 4 and 6 to 11 have their own
     * colour, and 5 or any other value uses colorPrimaryDark.
     */
    private void setColorHeader(int color) {
        switch (color) {
            case 1:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack1));
                break;
            case 2:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack2));
                break;
            case 3:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack3));
                break;
            case 4:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack4));
                break;
            case 6:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack6));
                break;
            case 7:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack7));
                break;
            case 8:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack8));
                break;
            case 9:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack9));
                break;
            case 10:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack10));
                break;
            case 11:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.themepack11));
                break;
            default:
                ll_webViewHide.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

     @Override
    public void onBackPressed() {

        // Back walks through the WebView history first and leaves the screen only when no history
        // remains, hiding the progress bar as it goes back.
        if(cmnweb.canGoBack()){
            cmnweb.goBack();
            stafprogressbar.setVisibility(View.GONE);

         }else{
             super.onBackPressed();

         }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On Lollipop and later, only REQUEST_SELECT_FILE is handled, with the multi-file callback
        // set by onShowFileChooser; other request codes are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            switch (requestCode) {
                case REQUEST_SELECT_FILE:
                    if (uploadMessage == null) return;
                    // parseResult gives null for a cancelled chooser, which still completes the
                    // callback so the page can ask again.
                    uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                    uploadMessage = null;
                    break;
            }
        } else {
            switch (requestCode) {
                case FILE_CHOOSER_RESULT_CODE:
                    if (null == mUploadMessage) return;
                    // A cancelled chooser or a missing result intent passes null.
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                    break;

                default:
                    // On older versions, any other request code is reported as a failed upload.
                    Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving WebView state here pairs with the savedInstanceState check in onCreate, which
        // skips reloading the login URL.
        cmnweb.saveState(outState);

    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cmnweb.restoreState(savedInstanceState);
    }
    /**
     * Chrome client that keeps the progress bar in step with page loads, runs the file chooser and
     * shows fullscreen video views over the window.
     */
    private class MyChrome extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalOrientation;
        private int mOriginalSystemUiVisibility;

        MyChrome() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            stafprogressbar.setProgress(newProgress);

        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            // A callback that is still pending gets null first; otherwise the page's earlier
            // upload request would never complete.
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            uploadMessage = filePathCallback;
            Intent intent = fileChooserParams.createIntent();
            try {
                startActivityForResult(intent, REQUEST_SELECT_FILE);
                return true;
            } catch (ActivityNotFoundException e) {
                // Clearing the callback and returning false tells the WebView that no chooser was
                // shown.
                uploadMessage = null;
                Toast.makeText(getApplicationContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }

        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // No poster is supplied unless a fullscreen view is showing.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), 2130837573);
        }

        /**
         * Undoes onShowCustomView by removing the view, restoring the saved UI visibility and
         * orientation, and telling the WebView the view is gone; it relies on onShowCustomView
         * having stored the callback.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is already up hides the current view instead of
            // replacing it.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // Saved before anything changes so that onHideCustomView can restore them; the view is
            // then added with -1, -1, meaning MATCH_PARENT in both directions, so it covers the
            // whole window.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(-1, -1));
            // Immersive full screen with hidden navigation for the custom (video) view
            getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }
}
