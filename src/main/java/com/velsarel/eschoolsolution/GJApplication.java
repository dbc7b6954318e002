package com.velsarel.eschoolsolution;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.velsarel.eschoolsolution.utils.TypefaceUtil;

public class GJApplication extends MultiDexApplication {

    //Called when the application is starting, before any other application objects have been created.

    @Override
    public void onCreate() {
        //Set default font
        super.onCreate();
        TypefaceUtil.setDefaultFont(this, "DEFAULT", "fonts/robotoregular.ttf");
        TypefaceUtil.setDefaultFont(this, "MONOSPACE", "fonts/robotoregular.ttf");
        TypefaceUtil.setDefaultFont(this, "SERIF", "fonts/robotoregular.ttf");
        TypefaceUtil.setDefaultFont(this, "SANS_SERIF", "fonts/robotoregular.ttf");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    //This method is for use in emulated process environments. It will never be called on a production Android device, where processes are removed by simply killing them; no user code (including this callback) is executed when doing so.
    @Override
    public void onTerminate() {
        super.onTerminate();
    System.out.println("GJApplication.onTerminate");
    }
}
