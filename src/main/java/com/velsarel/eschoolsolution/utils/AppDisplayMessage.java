/*
 * Keeps a Context so any caller can show a short toast message with one call.
 */
package com.velsarel.eschoolsolution.utils;

import android.content.Context;
import android.widget.Toast;

public class AppDisplayMessage {
    Context mContext;

    public AppDisplayMessage(Context mContext) {
        this.mContext = mContext;
    }

    public void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }
}
