// Stand-in for Play Core 1.x's appupdate.AppUpdateManagerFactory, for builds where Play Core is
// not served: hands out the stand-in AppUpdateManager, which has no store behind it.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }
}
