package com.velsarel.eschoolsolution.utils;

import android.content.Context;

import com.velsarel.eschoolsolution.common_classes.CommonFunctionCalls;

/**
 * Whether the device has a connected network.
 */
public class InternetConnectivity {

    public static boolean isInternetAvailable(Context context) {
        return CommonFunctionCalls.isInternet(context);
    }
}
