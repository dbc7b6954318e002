/*
 * Supplies custom contents for Google Maps marker info windows inside the default frame, showing
 * the marker title plus a time and a speed parsed from a comma-separated snippet.
 */
package com.velsarel.eschoolsolution.class_adapter;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.velsarel.eschoolsolution.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Activity context;

    public CustomInfoWindowAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null keeps the map's default window frame, which then calls getInfoContents
        // for the inside.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View view = context.getLayoutInflater().inflate(R.layout.customwindow, null);

        TextView title = view.findViewById(R.id.tv_titlebus);
        TextView time = view.findViewById(R.id.tv_timetime);
        TextView speed = view.findViewById(R.id.tv_subtitlespeed);

        title.setText(marker.getTitle());

        // Without a snippet, the inflated view is dropped and null makes the map use its default
        // contents. A snippet such as "10:05,40" fills time with "10:05" and speed with "40", so
        // it needs at least one comma.
        if (marker.getSnippet() == null) {
            return null;
        } else {
            Log.e("snippet", marker.getSnippet());
            String[] out = marker.getSnippet().split(",");
            time.setText(out[0]);
            speed.setText(out[1]);
            return view;
        }

    }

}
