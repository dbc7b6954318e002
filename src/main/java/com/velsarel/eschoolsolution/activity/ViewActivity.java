package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

import java.util.Random;

/**
 * Teacher's online mark entry: the school's mark-entry site, logged in with the teacher's stored
 * user name and password (SchoolDetails teacheruname/teacherpass, written at login). Its log-out
 * link, like Back, returns to the teacher dashboard.
 */
public class ViewActivity extends WebViewCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_online_mark_entry);
    }

    @Override
    protected String pageUrl() {
        int y = new Random().nextInt(101) + 100;
        return schoolDetails.getString("servername", "") + "/testwork/onlinemarkentry/markentrylogin.php?orgid="
                + schoolDetails.getString("orgid", "") + "&username=" + Uri.encode(schoolDetails.getString("teacheruname", ""))
                + "&pass=" + Uri.encode(schoolDetails.getString("teacherpass", "")) + "&y=" + y;
    }

    @Override
    protected boolean leavesPage(String url) {
        return url.contains("successlogout.php") || url.contains("Login.php");
    }

    @Override
    protected Intent backIntent() {
        return new Intent(this, TeacherActivity.class);
    }
}
