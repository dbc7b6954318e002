/*
 * Holds process-wide mutable state as public static fields, so any class can read or overwrite
 * values such as server, login, sender and refresh settings without passing them around. The
 * values last only as long as the process and are not saved anywhere by this class.
 */
package com.velsarel.eschoolsolution.model_class;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class Global extends AppCompatActivity {
    public static String PROVIDER;
    public static String VOICEPROVIDER;
    public static String USERNAME;
    public static String VOICEUSERNAME;
    public static String sectionId;
    public static String FILENAME;
    public static String x;
    public static String FLASH_NEWS_STRING;
    public static String studentDiv;
    public static TextView flashnews;
    public static String studentId;
    public static String SENDERID;
    public static String VOICESENDERID;
    public static String URL;
    public static String PASSWORD;
    public static String VOICEPASSWORD;
    public static String orgid;
    /**
     * Fields with an initializer keep that value until some other code assigns them; the rest
     * start as null or 0.
     */
    public static String Gl="1";
    public static String logout="no";
    public static int refresh_time;
    public static String teacheradminicon="no";
    public static String adminteacherlist="0";
    public static String adminteacherlistlive="1";
    public static String teacherlistnotistatus="0";
    public static String teacherlistnotistatus1;
    public static String teacherlistnotistatus1live="1";
    public static int webcall;
    /**
     * Role names; NotificationListDetailsTeachersActivity compares a lower-cased username against
     * USER_ADMIN.
     */
    public static final String USER_TEACHER = "teacher";
    public static final String USER_ADMIN = "admin";
    public static String teacherlistnotistatuslive="1";

}
