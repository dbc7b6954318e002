package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

/**
 * The school's parent web login page (login screen link, drawer item "Parent login"), shown
 * inside the app. Back closes it and returns to the screen that opened it.
 */
public class ParentLogin extends WebViewCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_parent_web_login);
    }

    @Override
    protected String pageUrl() {
        return schoolDetails.getString("servername", "") + "/parentloginnew/parent3/index.php?orgid="
                + schoolDetails.getString("orgid", "");
    }

    @Override
    protected Intent backIntent() {
        return null;
    }
}
