/*
 * Lets the user pick a point on a Google map and stores it as a "lat,lng" string under
 * destinationData in the mapdata preferences. onCreate applies the stored theme, trims the drawer
 * menu from stored school and user settings, asks for location permission and builds the camera
 * listener. onMapReady attaches that listener and, when location permission is held, centers the
 * camera once on the saved point or the first device fix. Each camera move reverse-geocodes the
 * map center, shows the address as the toolbar title and rebinds the Done button to save that
 * center, then opens MapsActivity after confirmation. Back navigation picks the next screen from
 * the stored user code.
 */
package com.velsarel.eschoolsolution.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model_class.Global;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.List;

public class SetPoint extends CommonDrawer implements OnMapReadyCallback {

    /**
     * Requested together under PERMISSION_ALL, both from onCreate and from the permission branch
     * of showAlert.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.INTERNET
    };
    private static final int PERMISSION_ALL = 1;
    /**
     * Preference key under which the chosen point is written in configureCameraIdle and read back
     * in onMapReady.
     */
    String destinationData = "destinationData";
    private SweetAlertDialog pDialog;
    private GoogleMap mMap;
    private Button done;
    private String user;
    private LocationManager locationManager;
    private Toolbar toolbar;
    /**
     * Counts device location updates so that the camera is moved only on the first one; the String
     * named flag inside onCreate is a separate local.
     */
    private int flag =0;
    /**
     * Must be built by configureCameraIdle before onMapReady runs, because onMapReady registers
     * whatever this field holds.
     */
    private GoogleMap.OnCameraChangeListener onCameraIdleListener;
    private NavigationView navigationView1;
    private SharedPreferences mapdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences shar = getSharedPreferences("SchoolDetails", MODE_PRIVATE);
        String colorr=shar.getString("Color","");
        // The stored Color must be a decimal integer string; parseInt throws NumberFormatException
        // for anything else, including the empty default.
        int color=Integer.parseInt(colorr);
        CommonFunctionCalls.setThemeApp(SetPoint.this, color);
        setContentView(R.layout.activity_set_point);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle("Your Selected Location..!");

        SharedPreferences sharuser = getSharedPreferences("userdetails", 0);
        user = sharuser.getString("user", "");
        // Copies the stored student and section ids into shared static state, using empty strings
        // when none are stored.
        Global.studentId=sharuser.getString("StudId","");
        Global.sectionId=sharuser.getString("SecId","");
        //navigationview
        String cce=shar.getString("cce","");
        String pat=shar.getString("PublicTabulation","");
        String feee=shar.getString("fees","");
        String url=shar.getString("URL","");
        String flag=shar.getString("1to5","");
        String fixhw=shar.getString("homework","");
        Log.e("homewrk",fixhw);
        String fee=shar.getString("onlinefees","");
        String diary=shar.getString("diary","");
        String atd=shar.getString("attendance","");
        navigationView1= (NavigationView) findViewById(R.id.nav_view);
        RelativeLayout  navlayout   =  (RelativeLayout) navigationView1.getHeaderView(0).findViewById(R.id.nav_head);
        Menu nav_Menu = navigationView1.getMenu();
        // Each stored feature switch hides its menu item only when it is exactly "N"; a missing
        // value reads as "" and leaves the item visible.
        if(fee.equals("N")){
            nav_Menu.findItem(R.id.nav_feereport).setVisible(false);
        }
        // User codes "" and "0" lose the admin and home groups and the logout item, "1" keeps the
        // admin group, and "2" keeps the home groups; any other code changes nothing here.
        switch (user) {
            case "":
            case "0":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_logout).setVisible(false);
                break;
            case "1":
                nav_Menu.removeGroup(R.id.home_grp);
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.onlinefees);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                break;
            case "2":
                nav_Menu.removeGroup(R.id.Admin_grp);
                nav_Menu.findItem(R.id.nav_home).setVisible(false);
                nav_Menu.findItem(R.id.nav_login).setVisible(false);
                break;
        }
        // "N" keeps only the usa group, "S" keeps only State, and any other value keeps cce and
        // may also hide the 1to5 item.
        switch (cce) {
            case "N":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.State);
                break;
            case "S":
                nav_Menu.removeGroup(R.id.cce);
                nav_Menu.removeGroup(R.id.usa);
                break;
            default:
                nav_Menu.removeGroup(R.id.usa);
                nav_Menu.removeGroup(R.id.State);
                if (flag.equals("N")) {
                    nav_Menu.findItem(R.id.nav_1to5).setVisible(false);
                }
                break;
        }
        if (fixhw.equals("N")) {
            hideItem();
        }
        if (feee.equals("N")) {
            nav_Menu.findItem(R.id.nav_fees).setVisible(false);
            nav_Menu.findItem(R.id.nav_busfees).setVisible(false);
        }
        if (pat.equals("N")) {
            nav_Menu.findItem(R.id.nav_marklist).setVisible(false);
        }
        if (diary.equals("N")) {
            nav_Menu.findItem(R.id.nav_dairy).setVisible(false);
        }
        if (atd.equals("N")) {
            nav_Menu.findItem(R.id.nav_Attendance).setVisible(false);
        }
        ImageView image = (ImageView) navigationView1.getHeaderView(0).findViewById(R.id.imageView);
        Glide.with(SetPoint.this).load(url).into(image);

        // The map callback arrives asynchronously, after onCreate has finished, by which point
        // configureCameraIdle below has already filled onCameraIdleListener.
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        supportMapFragment.getMapAsync(this);
        locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);
        // Permission is asked for only when neither fine nor coarse location is granted, because
        // isPermissionsEnabledHere accepts either one.
        if (Build.VERSION.SDK_INT >= 23 && !isPermissionsEnabledHere()) {
            requestPermissions(PERMISSIONS, PERMISSION_ALL);
        }
        // The settings prompt is independent of the permission request, so both dialogs can appear
        // on the same launch.
        if (!isLocationEnabled()) {
            showAlert(1);
        }
        done=(Button)findViewById(R.id.done);
        // A single dialog is reused; every Done click rewrites its title, text and confirm action
        // before showing it.
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        configureCameraIdle();
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        // Looks up the same view as earlier again and registers this activity as the drawer item
        // handler.
        navigationView1=(NavigationView)findViewById(R.id.nav_view);
        navigationView1.setNavigationItemSelectedListener(this);
        // navigation colour set
        switch (color) {
            // Color codes 1 to 11 pick the matching header drawable; any other code falls back to
            // sidenav5, the same as code 5.
            case 1:
                navlayout.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                navlayout.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                navlayout.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                navlayout.setBackgroundResource(R.drawable.sidenav4);
                break;
            case 5:
                navlayout.setBackgroundResource(R.drawable.sidenav5);
                break;
            case 6:
                navlayout.setBackgroundResource(R.drawable.sidenav6);
                break;
            case 7:
                navlayout.setBackgroundResource(R.drawable.sidenav7);
                break;
            case 8:
                navlayout.setBackgroundResource(R.drawable.sidenav8);
                break;
            case 9:
                navlayout.setBackgroundResource(R.drawable.sidenav9);
                break;
            case 10:
                navlayout.setBackgroundResource(R.drawable.sidenav10);
                break;
            case 11:
                navlayout.setBackgroundResource(R.drawable.sidenav11);
                break;
            default:
                navlayout.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        drawer();

    }
    /**
     * Called only when the stored homework switch is "N".
     */
    private void hideItem() {
        Menu nav_Menu =navigationView1.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }
    /**
     * Builds the listener but does not attach it; onMapReady does that once the map exists.
     */
    private void configureCameraIdle() {
        onCameraIdleListener = new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                // Uses the current camera target, the point under the map center, rather than the
                // position argument.
                LatLng latLng = mMap.getCameraPosition().target;


                Geocoder geocoder = new Geocoder(SetPoint.this);
                mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mapdata.edit();
                try {
                    // Runs a blocking reverse-geocode for a single result on every camera change.
                    List<Address> addressList = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addressList != null && !addressList.isEmpty()) {
                        String address = addressList.get(0).getAddressLine(0);
                        String area = addressList.get(0).getCountryName();
                        // The title changes only when both the address line and the country name
                        // are non-empty, so otherwise the previous title stays.
                        if (!address.isEmpty() && !area.isEmpty()) {
                            toolbar.setTitle(address);
                        }
                    }
                    // Replaces the Done handler on each camera change, so a click acts on the most
                    // recent center and its lookup; before the first change Done has no handler.
                    done.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no address found for this center, the click does nothing and
                            // nothing is saved.
                            if (addressList == null || addressList.isEmpty()) {
                                return;
                            }
                            // Saves the camera center, not the geocoded address coordinates,
                            // formatted for the split(",") parse in onMapReady, for example
                            // "12.97,77.59".
                            String resutText = latLng.latitude + "," + latLng.longitude;
                            // Logs the geocoder's own coordinates, which can differ from the saved
                            // center.
                            Log.e("latlang",addressList.get(0).getLatitude()+","+addressList.get(0).getLongitude());
                            editor.putString( destinationData,resutText);
                            Log.e("resutText", resutText);
                            editor.apply();
                            // The dialog text shows the address line and country of the first
                            // geocoder result.
                            pDialog.setTitleText("Successfully Saved...!").setContentText("Location is:" + addressList.get(0).getAddressLine(0) + "," + addressList.get(0).getCountryName()).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog sDialog) {
                                    // Confirming closes this screen and opens MapsActivity.
                                    Intent intent = new Intent(getApplicationContext(), MapsActivity.class);
                                    finish();
                                    startActivity(intent);
                                }
                            });
                            pDialog.show();
                        }
                    });
                } catch (IOException e) {
                    // On a geocoder failure the stack trace is printed and the Done handler from
                    // the previous camera position stays in place.
                    e.printStackTrace();
                }

            }
        };
    }
    /**
     * Closes an open drawer first; otherwise leaves for the same user codes used by the menu, with
     * "1" going to AdminActivity, "2" to Home, and anything else to MainActivity.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            switch (user) {
                case "1":
                    startActivity(new Intent(SetPoint.this, AdminActivity.class));
                    finish();
                    break;
                case "2":
                    startActivity(new Intent(SetPoint.this, Home.class));
                    finish();
                    break;
                default:
                    startActivity(new Intent(SetPoint.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap=googleMap;
        // The camera listener is attached before the permission check, so the address lookup works
        // even without location permission.
        mMap.setOnCameraChangeListener(onCameraIdleListener);
        // If neither location permission is held when the map becomes ready, this call ends here,
        // leaving the my-location layer and its update listener unset.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                LatLng lng;
                mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
                // A stored point wins over the device fix only when the key exists and its value
                // is neither "" nor the text "null".
                if (mapdata.contains(destinationData) && !mapdata.getString(destinationData, "").equals("") && !mapdata.getString(destinationData, "").equals("null")) {
                    // Expects exactly the "lat,lng" form written by the Done handler; index 0 is
                    // the latitude and index 1 the longitude.
                    String[] spLatLng=mapdata.getString(destinationData,"").split(",");
                    double lat=Double.parseDouble(spLatLng[0]);
                    double lang=Double.parseDouble(spLatLng[1]);
                    lng=new LatLng(lat,lang);
                }
                else {
                    lng = new LatLng(location.getLatitude(), location.getLongitude());
                }
                // only move the camera on the first location update
                flag++;
                if (flag==1) {
                    // Later updates keep raising flag past 1, so the user can pan freely without
                    // the camera being pulled back.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lng, 11f));
                }
            }
        });
    }


    /**
     * True if either the network or the GPS provider is on.
     */
    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Always true below API 23; otherwise one granted permission out of fine or coarse location is
     * enough.
     */
    protected boolean isPermissionsEnabledHere() {
        return  Build.VERSION.SDK_INT < 23  ||  (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED ||
                checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Code 1 shows the location-settings prompt; any other value shows the permission prompt.
     */
    private void showAlert(final int flag) {
        final String message,title,btnText;
        if (flag == 1) {
            message = "Location Settings Off";
            title = "Enable";
            btnText = "Location Settings";
        } else {
            message = "Enable Access SendNoti ";
            title = "permission Access";
            btnText = "Grant";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so the dialog closes only through its single button.
        dialog.setCancelable(false);
        dialog.setTitle(title)
                .setMessage(message)
                .setPositiveButton(btnText, (dialog1, which) -> {
                    if (flag == 1) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(PERMISSIONS, PERMISSION_ALL);
                    }
                });
        dialog.show();
    }

    /**
     * Adds no items to the options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

}
