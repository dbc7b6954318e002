package com.velsarel.eschoolsolution.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velsarel.eschoolsolution.R;

/**
 * The student's list of teachers to message (the teachers stored in teacheruserpass; read from the
 * server again when "rft" is "yes", as the chat's Back sends it). A tap opens the chat,
 * TeacherStudentlivechat1, with the teacher's Name, id (as "division"), user and password.
 */
public class Notistudenttoteacherlist extends NotificationAdminToTeacher {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.txt_nav_message_teacher);
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_notistudenttoteacherlist;
    }

    @Override
    protected boolean refresh() {
        return "yes".equals(getIntent().getStringExtra("rft"));
    }

    @Override
    protected Intent chatIntent(int position) {
        Intent intent = new Intent(this, TeacherStudentlivechat1.class);
        intent.putExtra("Name", names.get(position));
        intent.putExtra("division", teacherids.get(position));
        intent.putExtra("user", users.get(position));
        intent.putExtra("status", "yes");
        intent.putExtra("password", passwords.get(position));
        return intent;
    }

    @Override
    protected Intent backIntent() {
        return new Intent(this, StudentActivity.class);
    }
}
