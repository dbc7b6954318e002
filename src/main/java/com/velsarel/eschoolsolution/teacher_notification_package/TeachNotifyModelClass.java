package com.velsarel.eschoolsolution.teacher_notification_package;

/**
 * Holds one recipient row for the notification list: name, admission number, division, mobile and
 * one further string, plus the checkbox flag that the adapter reads and writes.
 */
class TeachNotifyModelClass{

    private String nameNotiTeacher;
    private String admissionNumber;
    private String division_notification;
    private String mobile_Notification;
    private String userNameNotificationPassword;
    /**
     * Checked state shown by the adapter. The constructor sets it to false, and only
     * setModecheckbox changes it.
     */
    private boolean modecheckbox;

    /**
     * Arguments come in the order admission number, name, division, mobile, then the last string.
     * Swapping the first two would put the admission number where the adapter shows the name.
     */
    public TeachNotifyModelClass(String admissionNumber, String nameNotiTeacher, String division_notification, String mobile_Notification, String userNameNotificationPassword) {
        this.nameNotiTeacher = nameNotiTeacher;
        this.admissionNumber = admissionNumber;
        this.division_notification = division_notification;
        this.mobile_Notification = mobile_Notification;
        this.userNameNotificationPassword = userNameNotificationPassword;
        modecheckbox = false;
    }

    /**
     * Package-private, unlike the other getters; the adapter reads it to fill the row's text.
     */
    String getNameNotiTeacher() {
        return nameNotiTeacher;
    }

    public void setNameNotiTeacher(String nameNotiTeacher) {
        this.nameNotiTeacher = nameNotiTeacher;
    }

    public String getAdmissionNumber() {
        return admissionNumber;
    }

    public void setAdmissionNumber(String admissionNumber) {
        this.admissionNumber = admissionNumber;
    }

    public String getDivision_notification() {
        return division_notification;
    }

    public void setDivision_notification(String division_notification) {
        this.division_notification = division_notification;
    }

    public String getMobile_Notification() {
        return mobile_Notification;
    }

    public void setMobile_Notification(String mobile_Notification) {
        this.mobile_Notification = mobile_Notification;
    }

    public String getUserNameNotificationPassword() {
        return userNameNotificationPassword;
    }

    public void setUserNameNotificationPassword(String userNameNotificationPassword) {
        this.userNameNotificationPassword = userNameNotificationPassword;
    }

    public boolean isModecheckbox() {
        return modecheckbox;
    }

    public void setModecheckbox(boolean modecheckbox) {
        this.modecheckbox = modecheckbox;
    }

}
