package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

/**
 * Admin's staff search: the school's staff search page for this organisation. Back returns to the
 * admin dashboard.
 */
public class SearchStaff extends WebViewCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_search_staff);
    }

    @Override
    protected String pageUrl() {
        return schoolDetails.getString("servername", "") + "/parentlogin/AdministrativeTools2/Androidstaffsearch.php?orgid="
                + schoolDetails.getString("orgid", "");
    }

    @Override
    protected Intent backIntent() {
        return new Intent(this, MainActivity.class);
    }
}
