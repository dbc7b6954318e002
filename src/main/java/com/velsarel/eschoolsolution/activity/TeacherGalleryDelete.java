package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

/**
 * Teacher's "delete photo": the school's gallery administration page (as GalleryDelete shows it to
 * the admin), for this teacher's photos. Back returns to the teacher dashboard.
 */
public class TeacherGalleryDelete extends WebViewCommon {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_teacher_gallery_delete);
    }

    @Override
    protected String pageUrl() {
        return schoolDetails.getString("servername", "") + "/parentlogin/AdministrativeTools2/Androidgallery.php?orgid="
                + schoolDetails.getString("orgid", "") + "&teacherid=" + Uri.encode(userDetails.getString("StudId", ""));
    }

    @Override
    protected Intent backIntent() {
        return new Intent(this, TeacherActivity.class);
    }
}
