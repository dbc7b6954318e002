/*
 * Shows the server's teacher management web page inside a WebView with JavaScript enabled. The
 * address is built from the "servername" and "orgid" preferences plus a random number, and a
 * WebChromeClient feeds load progress to the progress bar. Back and the menu's back item both open
 * MainActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;

import java.util.Random;

public class TeacherManagment extends AppCompatActivity {
    Intent in;
    Random r = new Random();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachermanagment);
        setTitle("Manage Teacher");


        WebView webView = findViewById(R.id.staffsearch);
        final ProgressBar pg = findViewById(R.id.stafprogressbar);

        pg.setMax(100);
        webView.getSettings().setJavaScriptEnabled(true);
        SharedPreferences sharedPreferences = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String orgid = sharedPreferences.getString("orgid", "");
        String servername = sharedPreferences.getString("servername", "");
        // Random query parameter keeps the page from being served from cache
        int x = r.nextInt(999) + 1;
        webView.loadUrl(servername + "/parentlogin/AdministrativeTools2/AndroidTeacherlogin.php?orgid=" + orgid + "&r=" + x);
        // loadUrl only starts the load, so clients set right after it still handle this page. The
        // plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                pg.setProgress(newProgress);
            }
        });
        Log.d("currentUrl", webView.getUrl());

    }
    @Override
    public void onBackPressed() {
        // Finishes this screen and opens MainActivity, rather than returning to whatever screen
        // opened it.
        finish();
        in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staffnav, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens MainActivity without finishing this screen, so it stays on the back stack.
            case R.id.backstaffsearch:
                in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
