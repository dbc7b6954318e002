package com.velsarel.eschoolsolution.utils;

public class AppConstants {

    public static final String ACTION_INTERNET_STATUS_NOTIFIER = "ACTION_INTERNET_STATUS_NOTIFIER";// Notifier sent to update internet status

    /*
     * TIME TABLE TYPE
     *
     * */
    public static final int ADMIN_TEACHER_TT = 300;
    public static final int OTHER = 303;
}
