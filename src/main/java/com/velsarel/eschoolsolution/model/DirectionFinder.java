/*
 * Fetches directions from the Google Directions API and turns each returned route into a Route for
 * a DirectionFinderListener. The constructor URL-encodes both endpoints. execute notifies the
 * listener of the start on the main thread, then runs DownloadRawData, which fetches and parses
 * the JSON off the main thread and passes the list back through onPostExecute. decodePolyLine
 * turns each route's overview polyline into LatLng points.
 */
package com.velsarel.eschoolsolution.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.velsarel.eschoolsolution.web_call.ReadFromServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google Directions web service for the road route from origin to destination
 * ("lat,lng" or an address) and hands the routes found to the listener on the UI thread.
 * The key sent is the app's Maps key (manifest meta-data com.google.android.geo.API_KEY), read
 * when the listener is a Context.
 */
public class DirectionFinder {
    private static final String DIRECTION_URL_API = "https://maps.googleapis.com/maps/api/directions/json?";

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination) throws UnsupportedEncodingException {
        this.listener = listener;
        // Each endpoint is encoded once here, so "12.5,80.1" is sent as "12.5%2C80.1" and spaces
        // in an address become "+"; the checked exception comes from URLEncoder.encode's
        // signature.
        this.origin = URLEncoder.encode(origin, "utf-8");
        this.destination = URLEncoder.encode(destination, "utf-8");
    }

    public void execute() {
        // The start message is queued on the main looper before the task runs, so it reaches the
        // listener ahead of onDirectionFinderSuccess, which AsyncTask also delivers on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(listener::onDirectionFinderStart);
        // The key is looked up again on each call, on the calling thread.
        new DownloadRawData().execute(DIRECTION_URL_API + "origin=" + origin + "&destination=" + destination + "&key=" + apiKey());
    }

    private String apiKey() {
        // Only a listener that is itself a Context can reach the package manager; any other
        // listener, a missing meta-data bundle or a missing entry leaves the key parameter empty.
        if (listener instanceof Context) {
            Context context = (Context) listener;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.getString("com.google.android.geo.API_KEY") != null) {
                    return info.metaData.getString("com.google.android.geo.API_KEY");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private class DownloadRawData extends AsyncTask<String, Void, List<Route>> {

        @Override
        protected List<Route> doInBackground(String... params) {
            String json = new ReadFromServer().makeServiceCall(params[0], 1);
            List<Route> routes = new ArrayList<>();
            // A null reply yields an empty list rather than an error, so the listener is called
            // with no routes.
            if (json == null) {
                return routes;
            }
            // A JSONException stops the loop: routes parsed before the bad one are kept, the rest
            // are dropped, and the partial list is still delivered.
            try {
                JSONArray jsonRoutes = new JSONObject(json).getJSONArray("routes");
                for (int i = 0; i < jsonRoutes.length(); i++) {
                    JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                    // Only the first leg is read, so a route with several legs reports only its
                    // first leg's distance, duration and endpoints.
                    JSONObject jsonLeg = jsonRoute.getJSONArray("legs").getJSONObject(0);
                    JSONObject jsonDistance = jsonLeg.getJSONObject("distance");
                    JSONObject jsonDuration = jsonLeg.getJSONObject("duration");
                    JSONObject jsonStart = jsonLeg.getJSONObject("start_location");
                    JSONObject jsonEnd = jsonLeg.getJSONObject("end_location");

                    Route route = new Route();
                    // Distance and duration each keep the display text and the numeric value from
                    // the response.
                    route.distance = new Distance(jsonDistance.getString("text"), jsonDistance.getInt("value"));
                    route.duration = new Duration(jsonDuration.getString("text"), jsonDuration.getInt("value"));
                    route.startAddress = jsonLeg.getString("start_address");
                    route.endAddress = jsonLeg.getString("end_address");
                    route.startLocation = new LatLng(jsonStart.getDouble("lat"), jsonStart.getDouble("lng"));
                    route.endlocation = new LatLng(jsonEnd.getDouble("lat"), jsonEnd.getDouble("lng"));
                    route.points = decodePolyLine(jsonRoute.getJSONObject("overview_polyline").getString("points"));
                    routes.add(route);
                }
            } catch (JSONException e) {
                Log.e("DirectionFinder", "Error: " + e.toString());
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<Route> routes) {
            // Runs on the main thread, so the listener may update views here.
            listener.onDirectionFinderSuccess(routes);
        }
    }

    /**
     * Decodes an encoded polyline: each coordinate is a zig-zag signed delta from the previous
     * one, in 1e-5 degrees, written as 5-bit chunks (low first) offset by 63, 0x20 meaning
     * "more chunks follow".
     */
    private static List<LatLng> decodePolyLine(String poly) {
        List<LatLng> decoded = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        // Each pass reads two varints, a latitude delta then a longitude delta, and appends one
        // point.
        while (index < poly.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int shift = 0;
                int result = 0;
                int b;
                do {
                    // A character's code minus 63 is the chunk: '?' (63) gives 0, a final chunk
                    // with value 0 and thus a delta of 0.
                    b = poly.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // Zig-zag: result 2 gives 1, result 3 gives ~1 = -2, result 1 gives ~0 = -1.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            // Deltas add up in integer units of 1e-5 degrees, so no rounding error builds up; a
            // running lat of 3850000 becomes 38.5.
            lat += delta[0];
            lng += delta[1];
            decoded.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return decoded;
    }
}
