/*
 * Shows the school's about text and an image, both read from the "SchoolDetails" preferences, on a
 * screen with a navigation drawer, and routes toolbar-menu and drawer selections to other screens.
 * onCreate loads the stored text and image URL, draws the image into both the drawer header and
 * the page, and wires up the drawer toggle and item listener. The two selection handlers then
 * start the chosen activity, and most of them close this one. Which toolbar menu appears depends
 * on whether Global.sutdentid is null.
 */
package com.velsarel.parentlogin.single;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public  class AboutActivity extends AppCompatActivity
        implements  NavigationView.OnNavigationItemSelectedListener{
    NavigationView navigationView;
    String About,url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        SharedPreferences SchoolDetails = getSharedPreferences("SchoolDetails", Context.MODE_PRIVATE);
        // Missing keys give empty strings, so before anything is stored the text is blank and
        // Glide is handed an empty URL.
        About = SchoolDetails.getString("aboutus", "");
        url = SchoolDetails.getString("URL", "");
        TextView aboutus = (TextView) findViewById(R.id.textView5);
        aboutus.setText(About);
        ImageView imageViewInternet = (ImageView) findViewById(R.id.imageView2);
        // This local shadows the field, which is only assigned further down, just before the item
        // listener is registered.
        NavigationView navigationView=(NavigationView) findViewById(R.id.nav_view);
        View header=navigationView.getHeaderView(0);
        ImageView cover= (ImageView) header.findViewById(R.id.imageView);
        // The header copy uses Glide's default caching, while the page image below uses
        // DiskCacheStrategy.ALL, which keeps both the source and the transformed image on disk.
        Glide.with(this).load(url).into(cover);
        Glide.with(this) .load(url) .diskCacheStrategy(DiskCacheStrategy.ALL) .into(imageViewInternet);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Registering the toggle and syncing it keeps the toolbar icon in step with the drawer's
        // open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press and is closed; only when it is already shut does
        // back leave the activity.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A null Global.sutdentid selects the main menu, and any other value the home menu; the
        // ids handled below come from whichever of the two was inflated.
        if(Global.sutdentid==null){
            getMenuInflater().inflate(R.menu.main, menu);
        }
        else{
            getMenuInflater().inflate(R.menu.home, menu);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // Each handled item starts its target and finishes this activity, so back from the new
        // screen does not return here; profiles and action_home both open home. Unmatched ids go
        // to the superclass, which covers the Home/Up button.
        if (id ==R.id.profiles){

            Intent ii = new Intent(getApplicationContext(), home.class);
            startActivity(ii);
            finish();
        }
            else if (id ==R.id.action_home){

                Intent ii = new Intent(getApplicationContext(), home.class);
                startActivity(ii);
                finish();

            }
            else if (id==R.id.dairymenu){

                Intent ii = new Intent(getApplicationContext(), dairy.class);
                startActivity(ii);
                finish();

            }
            else if(id==R.id.attendencemenu){

                Intent ii = new Intent(getApplicationContext(), attendance.class);
                startActivity(ii);
                finish();

            }
        else if(id==R.id.assesmentmenu){

            Intent ii = new Intent(getApplicationContext(), assessments.class);
            startActivity(ii);
            finish();

        }
        else if (id==R.id.termreportmenu){

            Intent ii = new Intent(getApplicationContext(), termreport.class);
            startActivity(ii);
            finish();

        }
        else if(id==R.id.onetofivemenu){

            Intent ii = new Intent(getApplicationContext(), clsonetofive.class);
            startActivity(ii);
            finish();

        }

        else if(id==R.id.reportcardmenu){

            Intent ii = new Intent(getApplicationContext(), reportcard.class);
            startActivity(ii);
            finish();

        }


        else if(id==R.id.feesmenu){

            Intent ii = new Intent(getApplicationContext(), fees.class);
            startActivity(ii);
            finish();

        }
        else if(id==R.id.logout){

            // logout only opens MainActivity and closes this screen; this method clears nothing
            // that is stored.
            Intent ii = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(ii);
            finish();

        }
            else if(id==R.id.action_settings){

                Intent ii = new Intent(getApplicationContext(), settings.class);
                startActivity(ii);
                finish();

            }


        else if (id == R.id.action_login) {
            Intent ii = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(ii);
            finish();
        }

        else if (id == R.id.action_gallery) {
            Intent ii = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(ii);
            finish();
        }
        else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Home and notifications leave this activity on the back stack, while the other matched
        // items finish it. finish only marks the activity to close, so starting the next one after
        // it still works.
        if (id == R.id.nav_home) {
            Intent homeintent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(homeintent);
        } else if (id == R.id.nav_login) {
            Intent loginintent = new Intent(getApplicationContext(), LoginActivity.class);
            finish();
            startActivity(loginintent);
        } else if (id == R.id.nav_aboutus) {
            // Choosing About from inside About starts a fresh copy and finishes this one, which
            // reloads the preferences and images.
            Intent loginintent = new Intent(getApplicationContext(), AboutActivity.class);
            startActivity(loginintent);
            finish();
        } else if (id == R.id.nav_notifi) {
            Intent loginintent = new Intent(getApplicationContext(), LogActivity.class);
            startActivity(loginintent);
        }
        else if (id == R.id.nav_tools) {
            Intent loginintent = new Intent(getApplicationContext(), settings.class);
            finish();
            startActivity(loginintent);
        }
        else if (id == R.id.nav_gallery) {
            Intent loginintent = new Intent(getApplicationContext(), GalleryActivity.class);
            startActivity(loginintent);
            finish();
        }
        else if (id == R.id.nav_Homework) {
            Intent loginintent = new Intent(getApplicationContext(), HomeWorkActivity.class);
            finish();
            startActivity(loginintent);
        }
        else {
            // Any unmatched item just closes the drawer; returning true in every case marks the
            // tapped item as selected.
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

}
