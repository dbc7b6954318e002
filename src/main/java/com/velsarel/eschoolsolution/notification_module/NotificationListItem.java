package com.velsarel.eschoolsolution.notification_module;

import com.google.gson.annotations.SerializedName;

/**
 * One diary notification of a student, as androiddiary_notifi.php replies with it and as the
 * local notification table keeps it. isreceived is "0" until the student has received it.
 */
@SuppressWarnings("unused")
public class NotificationListItem {

    @SerializedName("Remark")
    private String Remark;
    @SerializedName("isreceived")
    private String IsReceived;
    @SerializedName("Date")
    private String Date;
    @SerializedName("Category")
    private String Category;
    @SerializedName("cid")
    private String CId;

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getIsReceived() {
        return IsReceived;
    }

    public void setIsReceived(String IsReceived) {
        this.IsReceived = IsReceived;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String Category) {
        this.Category = Category;
    }

    public String getCId() {
        return CId;
    }

    public void setCId(String CId) {
        this.CId = CId;
    }
}
