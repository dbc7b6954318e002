/*
 * Shows live school-bus positions on a Google map, each with a driving route to a saved home
 * point, inside the shared navigation drawer. onCreate prunes the drawer menu by user type and
 * school feature flags, starts the map, asks for location permissions and runs a GetData fetch
 * that refreshHandler repeats until onDestroy. GetData posts the organisation id and bus filter to
 * the tracking address. For each bus row in the JSON reply it queues the bus name, time and speed
 * in buses and starts a DirectionFinder from the bus to the destination stored in the mapdata
 * preferences. onDirectionFinderSuccess takes one queued entry per result and draws the bus
 * marker, the home marker and the route line. The destination is written from the device's own
 * location by onMapReady and onLocationChanged when none is saved, so early fetches may send an
 * empty destination.
 */
package com.velsarel.eschoolsolution.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.class_adapter.CustomInfoWindowAdapter;
import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;
import com.velsarel.eschoolsolution.common_drawer.CommonDrawer;
import com.velsarel.eschoolsolution.model.DirectionFinder;
import com.velsarel.eschoolsolution.model.DirectionFinderListener;
import com.velsarel.eschoolsolution.model.Route;
import com.velsarel.eschoolsolution.model_class.Global;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.navigation.NavigationView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapsActivity extends CommonDrawer implements OnMapReadyCallback, DirectionFinderListener, NavigationView.OnNavigationItemSelectedListener, LocationListener {

    /**
     * Set by onMapReady and null until the map callback arrives, which is why the refresh runnable
     * checks it before clearing.
     */
    private GoogleMap mMap;
    LocationManager locationManager;

    private NavigationView navigationView1;

    private final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.INTERNET};
    private final int PERMISSION_ALL = 1;
    /**
     * Preferences file holding destinationData, the comma-separated position used as the end point
     * of every route; several methods fetch it again before use.
     */
    private SharedPreferences mapdata;
    // Refresh interval for the bus position, in milliseconds
    private final int time1 = 20000;
    private final Handler refreshHandler = new Handler();
    /**
     * Counts onMapReady calls that pass the permission check with a non-null map; only the first
     * such call seeds the destination.
     */
    private int flag = 0;
    /**
     * Every bus position parsed by GetData, appended on each poll; its only use is to bound
     * pointIndex.
     */
    List<LatLng> decoded;
    SupportMapFragment mapFragment;
    Context context;

    /**
     * tracking is the address GetData posts to; bus, time and speed are overwritten for each JSON
     * row, so they hold the values of the most recent row.
     */
    String orgid, tracking, bus = "", time = "", speed = "", busname = "";
    SharedPreferences schoolDetails;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        schoolDetails = getSharedPreferences("SchoolDetails", 0);
        String theamcolor1 = schoolDetails.getString("Color", "");

        // The stored Color must be an integer string; a missing or empty value makes parseInt
        // throw NumberFormatException before the layout is set. The same number later picks the
        // drawer header background.
        int theamcolor = Integer.parseInt(theamcolor1);

        CommonFunctionCalls.setThemeApp(MapsActivity.this, theamcolor);
        setContentView(R.layout.activity_maps);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        SharedPreferences userdetails = context.getSharedPreferences("userdetails", 0);
        String usertype = userdetails.getString("user", "");
        Global.studentId = userdetails.getString("StudId", "");
        Global.sectionId = userdetails.getString("SecId", "");

        orgid = schoolDetails.getString("orgid", "");
        String cce = schoolDetails.getString("cce", "");
        String publictabu = schoolDetails.getString("PublicTabulation", "");
        String fees = schoolDetails.getString("fees", "");
        String photourl = schoolDetails.getString("URL", "");
        String digits = schoolDetails.getString("1to5", "");
        String homework = schoolDetails.getString("homework", "");
        Log.e("homewrk", homework);

        String ONLINEFEES = schoolDetails.getString("onlinefees", "");
        String SchoolSupport = schoolDetails.getString("diary", "");
        String attendance = schoolDetails.getString("attendance", "");
        tracking = schoolDetails.getString("tracking", "");
        // The bus filter sent to the server: the student's own bus; user types "", "0" and "1"
        // switch it to "all".
        busname = userdetails.getString("busname", "");

        navigationView1 = findViewById(R.id.nav_view);
        View header = navigationView1.getHeaderView(0);
        RelativeLayout navHeader = header.findViewById(R.id.nav_head);
        Menu menu = navigationView1.getMenu();
        // Prunes the drawer by user type. Types "" and "0" lose the admin, home and feature groups
        // plus logout. Type "1" keeps the admin group. Type "2" loses the admin group and then
        // hides each feature whose school flag is "N". Any other type keeps the full menu and the
        // stored busname.
        switch (usertype) {
            case "":
            case "0":
                busname = "all";
                menu.removeGroup(R.id.Admin_grp);
                menu.removeGroup(R.id.home_grp);
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.onlinefees);

                menu.findItem(R.id.nav_logout).setVisible(false);
                break;
            case "1":
                busname = "all";
                menu.removeGroup(R.id.home_grp);
                menu.removeGroup(R.id.cce);
                menu.removeGroup(R.id.usa);
                menu.removeGroup(R.id.onlinefees);

                menu.findItem(R.id.nav_home).setVisible(false);
                menu.findItem(R.id.nav_login).setVisible(false);

                if (ONLINEFEES.equals("N")) {
                    menu.findItem(R.id.nav_feereport).setVisible(false);
                }
                break;
            case "2":
                menu.removeGroup(R.id.Admin_grp);
                menu.findItem(R.id.nav_home).setVisible(false);
                menu.findItem(R.id.nav_login).setVisible(false);

                if (homework.equals("N")) {
                    hideItem();
                }

                if (fees.equals("N")) {
                    menu.findItem(R.id.nav_fees).setVisible(false);
                    menu.findItem(R.id.nav_busfees).setVisible(false);

                }

                // cce decides which marks group survives: "S" keeps State, "N" keeps usa, and any
                // other value keeps cce, with the 1to5 item also hidden when that flag is "N".
                switch (cce) {
                    case "S":
                        menu.removeGroup(R.id.cce);
                        menu.removeGroup(R.id.usa);

                        break;
                    case "N":
                        menu.removeGroup(R.id.cce);
                        menu.removeGroup(R.id.State);
                        break;
                    default:
                        menu.removeGroup(R.id.usa);
                        menu.removeGroup(R.id.State);

                        if (digits.equals("N")) {
                            menu.findItem(R.id.nav_1to5).setVisible(false);
                        }
                        break;
                }

                if (ONLINEFEES.equals("N")) {

                    menu.removeGroup(R.id.onlinefees);
                }

                if (publictabu.equals("N")) {
                    menu.findItem(R.id.nav_marklist).setVisible(false);
                }
                if (SchoolSupport.equals("N")) {
                    menu.findItem(R.id.nav_dairy).setVisible(false);
                }
                if (attendance.equals("N")) {
                    menu.findItem(R.id.nav_Attendance).setVisible(false);
                }
                break;
        }
        ImageView mProfileImageCircle = navigationView1.getHeaderView(0).findViewById(R.id.imageView);

        Glide.with(this).load(photourl).into(mProfileImageCircle);

        // getMapAsync hands over the map later through onMapReady, so mMap stays null for the rest
        // of onCreate.
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Below API 23, permissions are granted at install time, so no runtime request is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!isPermissionsEnabled()) {
                requestPermissions(PERMISSIONS, PERMISSION_ALL);
            }
        }
        // Only the GPS provider is checked; when it is off, the user is sent toward the system
        // location settings.
        if (!isLocationEnabled())
            showAlert();
        mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
        decoded = new ArrayList<>();
        if (CommonFunctionCalls.isInternet(MapsActivity.this)) {
            // This first fetch runs at once, without waiting for the map or a saved destination.
            new GetData().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Bad Network Connection..!", Toast.LENGTH_SHORT).show();
        }
        // The first refresh runs time1 ms after the initial fetch above, and each run reschedules
        // itself, so polling continues at a fixed 20 s spacing until onDestroy removes this
        // callback.
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                {
                    // The last poll's markers and route lines are removed before refetching so
                    // they do not stack up.
                    if (mMap != null) mMap.clear();
                    if (CommonFunctionCalls.isInternet(context)) {
                        new GetData().execute();
                    } else {
                        Toast.makeText(getApplicationContext(), "Bad Network Connection..!", Toast.LENGTH_SHORT).show();
                    }
                    refreshHandler.postDelayed(this, time1);
                }
            }
        }, time1);

        onMapReady(mMap);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        navigationView1 = findViewById(R.id.nav_view);

        navigationView1.setNavigationItemSelectedListener(this);

        // The header background follows the theme number: 1 to 4 and 6 to 11 each pick their own
        // drawable, while 5 and every other value use sidenav5.
        switch (theamcolor) {
            case 1:
                navHeader.setBackgroundResource(R.drawable.sidenav1);
                break;
            case 2:
                navHeader.setBackgroundResource(R.drawable.sidenav2);
                break;
            case 3:
                navHeader.setBackgroundResource(R.drawable.sidenav3);
                break;
            case 4:
                navHeader.setBackgroundResource(R.drawable.sidenav4);
                break;

            case 6:
                navHeader.setBackgroundResource(R.drawable.sidenav6);
                break;

            case 7:
                navHeader.setBackgroundResource(R.drawable.sidenav7);
                break;

            case 8:
                navHeader.setBackgroundResource(R.drawable.sidenav8);
                break;

            case 9:
                navHeader.setBackgroundResource(R.drawable.sidenav9);
                break;

            case 10:
                navHeader.setBackgroundResource(R.drawable.sidenav10);
                break;

            case 11:
                navHeader.setBackgroundResource(R.drawable.sidenav11);
                break;

            default:
                navHeader.setBackgroundResource(R.drawable.sidenav5);
                break;
        }
        drawer();
    }

    private void hideItem() {
        Menu nav_Menu = navigationView1.getMenu();
        nav_Menu.findItem(R.id.nav_Homework).setVisible(false);
    }

    /**
     * Back closes an open drawer first; otherwise it opens StudentActivity and finishes this
     * screen, so the map is not left on the back stack.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Intent intet = new Intent(this, StudentActivity.class);
            startActivity(intet);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending callback stops the self-rescheduling refresh; without it the
        // runnable would keep firing and fetching after the activity is gone.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private boolean isLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    protected boolean isPermissionsEnabled() {
        // True below API 23; otherwise both location permissions must be granted. INTERNET is
        // requested with them but is not checked here.
        return Build.VERSION.SDK_INT < 23 || (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    private void showAlert() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so back or an outside tap does not close it; its one button opens the
        // system location settings.
        dialog.setCancelable(false);
        dialog.setTitle("Enable")
                .setMessage("Location Settings Off")
                .setPositiveButton("Location Settings", (dialog1, which) -> {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                });
        dialog.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.maps, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The set-point item opens SetPoint and finishes this screen; every other item goes to the
        // superclass.
        if (id == R.id.action_setpoint) {
            Intent setpoint = new Intent(getApplicationContext(), SetPoint.class);
            startActivity(setpoint);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Returns early only when both fine and coarse location are denied; a grant of either one
        // is enough to continue.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (mMap != null) {
            mMap.setMyLocationEnabled(true);

            mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
            flag++;
            // The destination counts as unset when the key is missing, empty or the literal
            // "null"; only then, and only on the first counted call, is the device location used.
            if (!mapdata.contains("destinationData") || mapdata.getString("destinationData", "").equals("") || mapdata.getString("destinationData", "").equals("null")) {
                if (flag == 1) {

                    // The last GPS fix, if there is one, is saved at once through
                    // onLocationChanged. With no fix, the map's my-location listener saves every
                    // later position, so from then on the destination follows the device.
                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        onLocationChanged(location);
                    } else {

                        mMap.setOnMyLocationChangeListener(location1 -> {
                            mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = mapdata.edit();
                            String destinationdata = new LatLng(location1.getLatitude(), location1.getLongitude()).toString();
                            destinationdata = destinationdata.replace("lat/lng:", "").replace("(", "").replace(")", "");

                            Log.e("SendNoti", String.valueOf(location1.getLatitude()));
                            editor.putString("destinationData", destinationdata);
                            editor.apply();

                        });
                    }
                }
            }
        }

    }

    /**
     * Saves the given location as destinationData. Stripping the "lat/lng:" prefix and the
     * parentheses from LatLng's text leaves the two numbers joined by a comma, the same form
     * sendRequest builds for the origin.
     */
    @Override
    public void onLocationChanged(Location location) {
        mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mapdata.edit();
        Log.e("SendNoti", String.valueOf(location.getLatitude()));
        String destinationdata = new LatLng(location.getLatitude(), location.getLongitude()).toString();
        destinationdata = destinationdata.replace("lat/lng:", "").replace("(", "").replace(")", "");
        Log.e("SendNoti", destinationdata);
        editor.putString("destinationData", destinationdata);
        editor.apply();
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onDirectionFinderStart() {

    }

    /**
     * Draws the routes from one DirectionFinder result. It takes the next queued bus entry,
     * because results are matched to GetData rows first in, first out.
     */
    @Override
    public void onDirectionFinderSuccess(List<Route> routes) {

        // One result per bus, in the order GetData asked for them.
        String[] busOf = buses.poll();
        for (Route route : routes) {
            // Each route moves the camera to its bus at zoom 15 and overwrites the duration and
            // distance views, so after the loop they show the last route.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(route.startLocation, 15));
            ((TextView) findViewById(R.id.tvDuration)).setText(route.duration.text);
            ((TextView) findViewById(R.id.tvDistance)).setText(route.distance.text);
            mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter(MapsActivity.this));

            // The bus marker's title is the BUS value and its snippet is "time, speed"; a row with
            // time 08:15 and speed 32 gives "08:15, 32", shown through the info window adapter set
            // just above.
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_name))
                    .title(busOf[0])
                    .snippet(busOf[1] + ", " + busOf[2])
                    .position(route.startLocation));
            // The home marker sits at the route's end, titled with its address.
            mMap.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_action_home))
                    .title(route.endAddress)
                    .position(route.endlocation));


            Log.e("resutText1", route.endAddress);

            // A geodesic blue line, 5 pixels wide, joins every point of the route in order.
            PolylineOptions polylineOptions = new PolylineOptions().geodesic(true).color(Color.BLUE).width(5);

            for (int i = 0; i < route.points.size(); i++)
                polylineOptions.add(route.points.get(i));

            mMap.addPolyline(polylineOptions);
        }
    }

    /**
     * A concurrent queue, because GetData adds entries on its worker thread while
     * onDirectionFinderSuccess polls them. Being first in, first out, it pairs results with rows
     * only when results return in request order.
     */
    private final java.util.Queue<String[]> buses = new java.util.concurrent.ConcurrentLinkedQueue<>();
    /**
     * An index into decoded that only ever advances and is only logged; it stops at decoded.size()
     * - 1.
     */
    int pointIndex = 0;

    /**
     * A background fetch of the current bus positions; it returns null and reaches the map only
     * through the DirectionFinder requests it starts.
     */
    class GetData extends AsyncTask<String, String, String> {
        String json;

        @Override
        protected String doInBackground(String... strings) {

            ReadFromServer sh = new ReadFromServer();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("orgid", orgid));
            nameValuePairs.add(new BasicNameValuePair("Bus", busname));
            // Making a request to url and getting response
            json = sh.makeServiceCall(tracking, 2, nameValuePairs);
            try {
                // A null reply skips all rows for this poll; the next scheduled refresh tries
                // again.
                if (json != null) {
                    Log.e("Json", json);
                    JSONArray jsonArray = new JSONArray(json);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Coordinates arrive as strings. A non-numeric value or a missing key
                        // throws, and the catch below logs it, so the rows after it are skipped
                        // while earlier rows have already started their requests.
                        double lat = Double.parseDouble(jsonObject.getString("Latitude"));
                        double lng = Double.parseDouble(jsonObject.getString("Longitude"));
                        bus = jsonObject.getString("BUS");
                        time = jsonObject.getString("time");
                        speed = jsonObject.getString("speed");
                        // The entry is queued before its request starts, so it is already waiting
                        // when the matching result arrives.
                        buses.add(new String[] {bus, time, speed});
                        decoded.add(new LatLng(lat, lng));
                        Log.e("marker", String.valueOf(pointIndex));

                        sendRequest(lat, lng);
                    }
                } else
                    {
                    Toast.makeText(getApplicationContext(), "Bad Network Connection..!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        /**
         * Starts one route request from a bus to the saved destination. The origin is "lat,lng",
         * so 12.5 and 77.25 give "12.5,77.25". The destination is "" when onMapReady has not saved
         * one yet.
         */
        private void sendRequest(double lat, double lng) {

            String origin = lat + "," + lng;

            mapdata = getSharedPreferences("mapdata", Context.MODE_PRIVATE);
            Log.e("origin", origin);
            String destination = mapdata.getString("destinationData", "");
            try {
                // If building the request throws, the error is only logged and no request starts
                // for this row.
                new DirectionFinder(MapsActivity.this, origin, destination).execute();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Advances pointIndex by one for each row, capped at the last index of decoded.
            if (pointIndex < decoded.size() - 1) {
                pointIndex++;
            }
        }
    }
}
