// Stand-in for Google Maps' SupportMapFragment (play-services-maps), whose map never becomes ready
// under Robolectric without Google Play services: an AndroidX Fragment showing a plain view (no
// tiles are drawn), whose stand-in GoogleMap is handed to getMapAsync's callback on the main
// thread, as the real one does once the map is ready.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xDD, 0xEE, 0xDD));
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) map = new GoogleMap(requireContext().getApplicationContext());
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    @Override
    public void onDestroyView() {
        if (map != null) map.setMyLocationEnabled(false);
        super.onDestroyView();
    }
}
