package com.velsarel.eschoolsolution.model_class;

/**
 * One received notification as the history list shows it: row id, title, message, time and
 * read status ("0" read, "1" unread).
 */
public class notiHistoryItem {
    private final String idd, title, mess, time, imgStatus;

    public notiHistoryItem(String idd, String title, String mess, String time, String imgStatus) {
        this.idd = idd;
        this.title = title;
        this.mess = mess;
        this.time = time;
        this.imgStatus = imgStatus;
    }

    public String getIdd() {
        return idd;
    }

    public String getTitle() {
        return title;
    }

    public String getMess() {
        return mess;
    }

    public String getTime() {
        return time;
    }

    public String getimgStatus() {
        return imgStatus;
    }
}
