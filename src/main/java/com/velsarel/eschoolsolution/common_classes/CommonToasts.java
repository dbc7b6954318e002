package com.velsarel.eschoolsolution.common_classes;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts on the context it was made with.
 */
public class CommonToasts {
    private final Context context;

    public CommonToasts(Context context) {
        this.context = context;
    }

    public void setToastMessage(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
