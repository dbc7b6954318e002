/*
 * Opens the school's web gallery administration page for the stored orgid inside a WebView,
 * reusing the staff search layout, with a progress bar that follows page loading. Back and the
 * menu's back item both return to MainActivity.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.velsarel.eschoolsolution.R;

public class GalleryDelete extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchstaff);
        WebView staffsearch=(WebView)findViewById(R.id.staffsearch);
        final ProgressBar pg=(ProgressBar)findViewById(R.id.stafprogressbar);
        pg.setMax(100);

        WebSettings webSettings=staffsearch.getSettings();
        // The admin page is loaded with JavaScript turned on.
        webSettings.setJavaScriptEnabled(true);
        SharedPreferences sharedPrefs= getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        String orgid = (sharedPrefs.getString("orgid", ""));
        final String servername = (sharedPrefs.getString("servername", ""));
        // The page address is built from servername and orgid in the "SchoolDetails" preferences.
        String uristring=servername+"/parentlogin/AdministrativeTools2/Androidgallery.php?orgid="+orgid;
        staffsearch.loadUrl(uristring);

        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        staffsearch.setWebViewClient(new WebViewClient());
        staffsearch.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, matching setMax(100).
                pg.setProgress(newProgress);
            }
        });
    }
    @Override
    public void onBackPressed()
    {
        // Back finishes this page and then opens MainActivity.
        finish();
        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.staffnav, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int i=item.getItemId();
        // Opens MainActivity without finishing this page, then still passes the item to super.
        if (i==R.id.backstaffsearch){
            Intent in=new Intent(getApplicationContext(),MainActivity.class);
            startActivity(in);
        }


        return super.onOptionsItemSelected(item);
    }

}
