package com.velsarel.eschoolsolution.retrofit_web;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit ApiInterface on the server URL it is given. Callers construct it and then
 * read the interface through the static getmApis(), which serves the last one built.
 * With scalars set, plain-text replies (Call&lt;String&gt;) are read as they are; otherwise replies
 * are parsed with Gson.
 */
public class ApiClient {

    private static ApiInterface mApis;

    public ApiClient(String baseUrl, boolean scalars) {
        // Retrofit wants the base URL to end with "/".
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // Callbacks on the main thread, as Retrofit does by itself on a phone.
        Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post);
        if (scalars) {
            builder.addConverterFactory(ScalarsConverterFactory.create());
        }
        builder.addConverterFactory(GsonConverterFactory.create());
        mApis = builder.build().create(ApiInterface.class);
    }

    public static ApiInterface getmApis() {
        return mApis;
    }
}
