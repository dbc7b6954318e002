package com.velsarel.eschoolsolution.send_nofitication;

/**
 * One contact (or group) in the send-notification list: name, division, login user name and
 * password, and the new-message flag ("YES" when it has unread messages).
 */
public class NotificationListModel {
    private final String mName, mDivision, mUserName, mPassword, mNew;

    public NotificationListModel(String name, String division, String userName, String password, String newFlag) {
        mName = name;
        mDivision = division;
        mUserName = userName;
        mPassword = password;
        mNew = newFlag;
    }

    public String getmName() {
        return mName;
    }

    public String getmDivision() {
        return mDivision;
    }

    public String getmUserName() {
        return mUserName;
    }

    public String getmPassword() {
        return mPassword;
    }

    public String getmNew() {
        return mNew;
    }
}
