/*
 * Asks ConnectivityManager only for the active network, not whether any server can be reached.
 */
package com.velsarel.eschoolsolution.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class InternetConnectivity {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting is not connected;
        // both read as false.
        return netInfo != null && netInfo.isConnected();
    }
}
