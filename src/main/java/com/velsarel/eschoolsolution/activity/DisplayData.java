package com.velsarel.eschoolsolution.activity;

import java.sql.Date;

/**
 * One calendar event: its date, text and server id ("" when the list has no ids), with the
 * delete and edit icons its row shows.
 */
public class DisplayData {
    private final Date date;
    private final String event;
    private final String id;

    public DisplayData(Date date, String event) {
        this(date, event, "");
    }

    public DisplayData(Date date, String event, String id) {
        this.date = date;
        this.event = event;
        this.id = id;
    }

    public Date getDate() {
        return date;
    }

    public String getEvent() {
        return event;
    }

    public String getId() {
        return id;
    }

    public int getImg() {
        return android.R.drawable.ic_menu_delete;
    }

    public int getEditImage() {
        return android.R.drawable.ic_menu_edit;
    }
}
