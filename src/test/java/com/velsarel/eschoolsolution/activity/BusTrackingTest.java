/*
 * Drives the app through App's activation, login and drawer helpers into the bus map and bus stop
 * screens, then reads back the markers, polylines and camera of the GoogleMap that each screen's
 * SupportMapFragment hands out. The phone's place is set by simulating a GPS fix on the shadow
 * LocationManager, and the location permissions are granted on the application shadow.
 * DeviceGeocoder replaces Geocoder lookups, so the address a screen shows can be predicted. Each
 * test builds its own App session, and parentOnTheMap is the path shared by the parent cases.
 */
package com.velsarel.eschoolsolution.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.navigation.NavigationView;
import com.velsarel.eschoolsolution.R;
import com.velsarel.eschoolsolution.testing.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bus tracking (MapsActivity) for the admin and a parent, and the parent's bus stop (SetPoint),
 * from the launcher against the stand-in server; the map is the stand-in GoogleMap, read back.
 * The phone stands at HOME; seeded buses: Bus 1 at 9.9816,76.2999 (08:10, 32), Bus 2 at
 * 9.9700,76.2850 (08:12, 28).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusTrackingTest.DeviceGeocoder.class)
public class BusTrackingTest {
    /**
     * Where phoneAt puts the phone. A marker here reads as the point formatted to five decimals,
     * followed by "@" and the raw doubles.
     */
    private static final LatLng HOME = new LatLng(9.95, 76.31);

    @Test
    public void adminSeesEveryBusOnceLocationIsAllowed() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("admin", "admin123") instanceof MainActivity);
        app.drawer(R.id.feecollection);
        app.next(FeeCollection.class);
        // The fix is simulated before the map screen opens, so it is already recorded as the last
        // known location.
        phoneAt(HOME);
        // Without the location permission the app asks for it and stays.
        app.drawer(R.id.gps_map);
        assertFalse(app.current().isFinishing());
        // Only the first name in the recorded request is checked, so either fine or coarse
        // location passes.
        assertTrue(shadowOf(app.current()).getLastRequestedPermission().requestedPermissions[0].contains("LOCATION"));
        allowLocation();
        // The same drawer item, now with the permissions granted, is what reaches MapsActivity.
        app.drawer(R.id.gps_map);
        GoogleMap map = map(app.next(MapsActivity.class));
        // Four markers: two at HOME, which print as identical strings, and one for each bus.
        // Titles made of digits sort before those starting with "Bus".
        assertTrue(App.waitUntil(() -> markers(map).size() == 4));
        assertEquals("[9.95000,76.31000 @9.95,76.31, 9.95000,76.31000 @9.95,76.31, Bus 1 08:10, 32 @9.9816,76.2999, "
            + "Bus 2 08:12, 28 @9.97,76.285]", markers(map).toString());
        assertEquals(2, map.getPolylines().size());
    }

    @Test
    public void parentTracksTheirOwnBusAsItMoves() {
        App app = parentOnTheMap();
        GoogleMap map = map(app.current());
        // The parent sees only the phone and the bus stored for the student, two markers.
        assertTrue(App.waitUntil(() -> markers(map).size() == 2));
        assertEquals("[9.95000,76.31000 @9.95,76.31, Bus 1 08:10, 32 @9.9816,76.2999]", markers(map).toString());
        // Moves the first bus north on the server. The marker must follow on the screen's own
        // refresh while waitUntil polls.
        App.post("http://school1.example/stub/set?name=bus&col=BUS&value=Bus%201&set=Latitude&to=9.9650");
        assertTrue(String.valueOf(markers(map)), App.waitUntil(() -> markers(map).contains("Bus 1 08:10, 32 @9.965,76.2999")));
        // Once the parent has left the map, its 20 s refresh no longer runs.
        app.back();
        // Idles 21 seconds, just past the 20 second refresh, on a map object captured before
        // back(). A refresh still scheduled would run inside this window.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(21));
        assertEquals(2, markers(map).size());
    }

    @Test
    public void parentSetsTheBusStopAndTheRouteEndsThere() {
        App app = parentOnTheMap();
        app.menu(R.id.action_setpoint);
        GoogleMap map = map(app.next(SetPoint.class));
        // The camera starts on the phone's place; the parent pans the map to the stop and taps Done.
        assertTrue(App.waitUntil(() -> HOME.equals(map.getCameraPosition().target)));
        // Panning the camera stands in for dragging the map. Done then reports the camera centre,
        // as the dialog text below shows.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(9.975, 76.305), 15f));
        app.click(R.id.done);
        // The text comes from DeviceGeocoder: 9.975, 76.305 becomes "9.9750, 76.3050", and the
        // country name "India" follows after a comma.
        assertTrue(App.dialog(), App.dialog().contains("Location is:9.9750, 76.3050,India"));
        // Confirming the dialog is what moves the app on to MapsActivity.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        GoogleMap tracking = map(app.next(MapsActivity.class));
        assertTrue(App.waitUntil(() -> markers(tracking).size() == 2));
        // The non-bus marker now sits at the saved stop, not at HOME, even though the phone's fix
        // has not changed.
        assertEquals("[9.97500,76.30500 @9.975,76.305, Bus 1 08:10, 32 @9.9816,76.2999]", markers(tracking).toString());
    }

    /** The parent's bus is known once the profile was read; then the drawer opens the map. */
    private static App parentOnTheMap() {
        App app = App.start();
        app.activate("GVPS-4821");
        assertTrue(app.loginAs("arun101", "arun123") instanceof StudentMainPageNewActivity);
        // Until the student's bus is known, the drawer offers no bus tracking.
        android.view.MenuItem tracking = ((NavigationView) app.current().findViewById(R.id.nav_view)).getMenu().findItem(R.id.gps_map);
        // The item may be missing from the menu or present but hidden; either way bus tracking is
        // not offered.
        assertTrue(tracking == null || !tracking.isVisible());
        app.drawer(R.id.nav_profile);
        app.next(Home.class);
        // Opening the profile stores the bus name under "busname" in the "userdetails"
        // preferences. Polling waits for that write, and the empty default keeps the comparison
        // false until then.
        assertTrue(App.waitUntil(() -> "Bus 1".equals(RuntimeEnvironment.getApplication()
            .getSharedPreferences("userdetails", Context.MODE_PRIVATE).getString("busname", ""))));
        // Relaunching lets the main page rebuild its drawer with the stored bus.
        app.launch();
        app.next(StudentMainPageNewActivity.class);
        phoneAt(HOME);
        allowLocation();
        app.drawer(R.id.gps_map);
        app.next(MapsActivity.class);
        return app;
    }

    private static void allowLocation() {
        // Both permissions are granted on the application shadow, so later permission checks pass
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static void phoneAt(LatLng p) {
        // A GPS provider fix stamped with the current time, pushed through the shadow
        // LocationManager, which records it and hands it to registered listeners.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(p.latitude);
        l.setLongitude(p.longitude);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    private static GoogleMap map(Activity screen) {
        // getMapAsync delivers the map through a callback. The one-element array lets the lambda
        // store it while waitUntil polls. waitUntil's result is ignored, so the method returns
        // null if the map never arrives.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map))
            .getMapAsync(m -> map[0] = m);
        App.waitUntil(() -> map[0] != null);
        return map[0];
    }

    /** Each marker as "title snippet @lat,lng", sorted. */
    private static List<String> markers(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // A null snippet adds nothing, so a phone marker reads "title @lat,lng". The doubles
            // print through Double.toString, so 9.97 shows as "9.97", not "9.9700".
            out.add(m.getTitle() + (m.getSnippet() == null ? "" : " " + m.getSnippet()) + " @" + m.getPosition().latitude
                + "," + m.getPosition().longitude);
        }
        // Sorting makes the string independent of the order in which markers were added.
        Collections.sort(out);
        return out;
    }

    /** The phone's geocoder: it names a point by its rounded coordinates, in India. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, String.format(Locale.ROOT, "%.4f, %.4f", latitude, longitude));
            a.setCountryName("India");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }
}
