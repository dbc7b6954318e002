/*
 * Gson model for one acknowledgement sent back to the server: a notification id under "cid", a
 * received flag under "isreceived" and a timestamp under "dateReceived".
 */
package com.velsarel.eschoolsolution.notification_module;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class ItemNotificationToSend {

    /**
     * Kept as an int, so callers parse the string id first, as NotificationListForStudentActivity
     * does.
     */
    @SerializedName("cid")
    private int cId;
    @SerializedName("isreceived")
    private String isReceived;
    @SerializedName("dateReceived")
    private String dateTimeReceived;

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    public String getDateReceived() {
        return dateTimeReceived;
    }

    public void setDateReceived(String dateTimeReceived) {
        this.dateTimeReceived = dateTimeReceived;
    }

    public String getIsReceived() {
        return isReceived;
    }

    public void setIsReceived(String isReceived) {
        this.isReceived = isReceived;
    }
}
