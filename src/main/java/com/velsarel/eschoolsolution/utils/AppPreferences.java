/*
 * Reads and writes login details in app-private SharedPreferences. The admin flag, the password
 * and related ids go to the LOGIN_TRACKER file, and a second username goes to the USER_NAME file;
 * a token is read from the FIREBASE_TOKEN file. These are separate files, so the key "Username"
 * can hold different values in each. Every method reopens its file and every setter writes with
 * apply(), so writes are asynchronous, and missing keys read back as false or an empty string.
 */
package com.velsarel.eschoolsolution.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class AppPreferences {

    private final Context mContext;
    /**
     * Both fields are overwritten by each call, so they hold only the last file and editor used
     * and carry no state between methods.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;

    public static final String LOGIN_TRACKER = "LoginUserTracker";
    public static final String USER_NAME = "userName";
    public static final String FIREBASE_TOKEN = "tokn";

    public AppPreferences(Context context) {
        mContext = context;
    }

    public boolean isAdmin() {
        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            return mSharedPreferences.getBoolean("isAdmin", false);
        } else {
            return false;
        }
    }

    public void setAdmin(boolean isAdmin) {
        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isAdmin", isAdmin);
        mEditor.apply();
    }

    /**
     * All seven values go through one editor, so they are written together on apply. The username
     * stored here is what getAdminTrackerUserName returns, not getUserName.
     */
    public void setAdminTrackerDetails(boolean isAdmin, String userName, String pass, String user, String unicode, String device, String studId) {

        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean("isAdmin", isAdmin);
        mEditor.putString("Username", userName);
        mEditor.putString("pass", pass);
        mEditor.putString("user", user);
        mEditor.putString("unicode", unicode);
        mEditor.putString("device", device);
        mEditor.putString("StudId", studId);

        mEditor.apply();
    }

    public String getUserName() {
        // Reads the separate USER_NAME file, so setAdminTrackerDetails does not change this value.
        mSharedPreferences = mContext.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString("Username", "");
        } else {
            return "";
        }
    }

    public void setUserName(String userName) {
        mSharedPreferences = mContext.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putString("Username", userName);
        mEditor.apply();
    }

    /**
     * clear() empties the whole LOGIN_TRACKER file, so isAdmin becomes false and the tracker
     * getters return empty strings, while the USER_NAME file is left as it was.
     */
    public void removeAdminTracking() {
        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            mEditor = mSharedPreferences.edit();
            mEditor.clear();
            mEditor.apply();
        }
    }


    public String getAdminTrackerUserName() {
        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString("Username", "");
        } else {
            return "";
        }
    }

    public String getAdminTrackerPassword() {
        mSharedPreferences = mContext.getSharedPreferences(LOGIN_TRACKER, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            return mSharedPreferences.getString("pass", "");
        } else {
            return "";
        }
    }

    public String getFirebaseToken() {
        // The key inside has the same text as the file name; the value is read twice, once for the
        // log and once to return.
        mSharedPreferences = mContext.getSharedPreferences(FIREBASE_TOKEN, Context.MODE_PRIVATE);
        if (mSharedPreferences != null) {
            Log.d("TEST FIREBASE TOKEN ", mSharedPreferences.getString("tokn", ""));
            return mSharedPreferences.getString("tokn", "");
        } else {
            Log.d("TEST FIREBASE TOKEN ", "empty");
            return "";
        }
    }
}
