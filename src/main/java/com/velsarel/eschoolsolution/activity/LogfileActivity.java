/*
 * Shows the contents of a log text file from a fixed external-storage folder inside a
 * navigation-drawer screen themed from the saved colour number. onCreate reads the file line by
 * line into a scrollable text view, or shows a toast when it is absent, then sets up the drawer
 * toggle and the header background. Drawer items open other activities or the school's about-us
 * link, and back closes an open drawer before leaving the screen.
 */
package com.velsarel.eschoolsolution.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.google.android.material.navigation.NavigationView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LogfileActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    SharedPreferences schoolDetails;
    /**
     * Reused by each drawer selection to hold the intent it starts.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        schoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // "Color" must be an integer string here too, or Integer.parseInt throws before the layout
        // is set.
        int cl = Integer.parseInt(schoolDetails.getString("Color", ""));

        CommonFunctionCalls.setThemeApp(this,cl);

        setContentView(R.layout.activity_log_file);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txt = (TextView) findViewById(R.id.logview);
        // The scrolling movement method lets the TextView scroll long file text by itself.
        txt.setMovementMethod(new ScrollingMovementMethod());
        // The file is looked up at this fixed path; if log.txt is not there, only a toast is shown
        // and the view stays empty.
        File basepath = new File("/storage/emulated/0/ParentLoginDemo/Logfile");
        File filename = new File(basepath, "log.txt");
        InputStream is = null;
        if (filename.exists()) {

            Uri uri = Uri.fromFile(filename);
            try {
                is = getContentResolver().openInputStream(uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String test;
                String test2;
                // The first line is appended followed by "\n " and later lines followed by " \n",
                // so each line lands on its own row; an empty file leaves the view blank.
                test = reader.readLine();
                if (test != null) {
                    txt.append(test);
                    txt.append("\n ");
                }
                // Reads until readLine returns null at end of file; each line after the first is
                // also written to the system log.
                while (true) {
                    test2 = reader.readLine();
                    if (test2 == null) break;
                    else {
                        Log.e("here", test2);
                        txt.append(test2);
                        txt.append(" \n");
                    }
                }
                reader.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(getApplicationContext(), "logfile missing", Toast.LENGTH_LONG).show();

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        RelativeLayout navHead = (RelativeLayout) headerView.findViewById(R.id.nav_head);

        // Colour numbers 1 to 11 pick header backgrounds sidenav1 to sidenav11; any other number
        // falls back to sidenav5.
        switch (cl) {
            case 1:
                navHead.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                navHead.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                navHead.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                navHead.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                navHead.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                navHead.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                navHead.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                navHead.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                navHead.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                navHead.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                navHead.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                navHead.setBackgroundResource(R.drawable.sidenav5);
        }


        navigationView.setNavigationItemSelectedListener(this);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.log, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_tools) {
            intent = new Intent(getApplicationContext(), Settings.class);
            startActivity(intent);

        } else if (id == R.id.nav_gallery) {
            intent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_logout) {
            intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);

        } else if (id == R.id.nav_aboutus) {
            String str = schoolDetails.getString("aboutus", "");
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            startActivity(intent);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
