/*
 * Keeps a local SQLite copy of notification list items. A batch of items is written as rows
 * stamped with the day they were stored, read back as a fresh list, or cleared in one call. The
 * constructor opens one writable database through DatabaseHelper, and every method reuses that
 * handle, so an instance must be built before any call. Only the send date, message, category,
 * server message id and received flag are read back; the received date and row id are stored but
 * never returned.
 */
package com.velsarel.eschoolsolution.data_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsarel.eschoolsolution.notification_module.NotificationListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class NotificationWithFlagDb {

    private static final String TABLE_NAME_NOTIFICATION = "NOTIFICATION_TABLE";
    private static final String COL_ID = "ID";
    private static final String COL_MESSAGE = "MESSAGE";
    private static final String COL_IS_RECEIVED = "IS_RECEIVED";
    private static final String COL_SERVER_ID = "SERVER_ID";
    private static final String COL_RECEIVED_TIME = "RECEIVED_TIME";
    private static final String COL_MSG_ID_SERVER = "MSG_ID_SERVER";
    private static final String COL_MSG_CATEGORY = "MSG_CATEGORY";
    private static final String COL_MSG_SEND_TIME = "MSG_SEND_TIME";
    /**
     * The schema text is public while the column names stay private, so code outside this class
     * can create or drop the table without knowing its columns. IF NOT EXISTS and IF EXISTS let
     * either statement run more than once without error.
     */
    public static final String CREATE_TABLE_NOTIFICATION_DB="CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME_NOTIFICATION +
            " ("+COL_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+COL_MESSAGE+" TEXT, "+
            COL_IS_RECEIVED+" BOOLEAN," +COL_SERVER_ID+" INTEGER ,"+COL_MSG_ID_SERVER+" TEXT,"+
            COL_RECEIVED_TIME+" TEXT,"+COL_MSG_CATEGORY+" TEXT, "+COL_MSG_SEND_TIME+" TEXT)";
    public static final String DROP_TABLE_NOTIFICATION_DB="DROP TABLE IF EXISTS "+TABLE_NAME_NOTIFICATION;
    SQLiteDatabase sqLiteDatabase;
    DatabaseHelper dbHelper;
    Context context;

    public NotificationWithFlagDb(Context c){
        context=c;
        dbHelper = new DatabaseHelper(context);
        sqLiteDatabase=dbHelper.getWritableDatabase();
    }
    // Inserts the given notifications into the local table, using today's date as the received time
    public void insertIntoNotificationDb(List<NotificationListItem> notificationItems){
        // The date is formatted once before the loop, so every row of one batch gets the same day,
        // month and four-digit year, separated by slashes.
        SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String tempDate=sdf.format(Calendar.getInstance().getTime());

        for (NotificationListItem item:notificationItems) {
            ContentValues cv=new ContentValues();
            cv.put(COL_MESSAGE,item.getRemark());
            cv.put(COL_IS_RECEIVED,item.getIsReceived());
            cv.put(COL_MSG_SEND_TIME,item.getDate());
            cv.put(COL_RECEIVED_TIME,tempDate);
            cv.put(COL_MSG_CATEGORY,item.getCategory());
            cv.put(COL_MSG_ID_SERVER,item.getCId());
            // SERVER_ID is never put, so it stays NULL. insert returns -1 on failure instead of
            // throwing, and the result is not checked, so the loop goes on with the next item.
            sqLiteDatabase.insert(TABLE_NAME_NOTIFICATION,null,cv);
        }
    }
    // Returns all rows of the notification table
    public List<NotificationListItem> getAllNotificationItems(){
        List<NotificationListItem> tempList=new ArrayList<>();
        String getAllNotification="SELECT * FROM "+TABLE_NAME_NOTIFICATION;
        Cursor cursor=sqLiteDatabase.rawQuery(getAllNotification,null);

        // moveToFirst is false for an empty table. That leaves the list empty and keeps the
        // do-while from reading a row that does not exist.
        if(cursor.moveToFirst())
            do {
                NotificationListItem item=new NotificationListItem();
                item.setCategory(cursor.getString(cursor.getColumnIndex(COL_MSG_CATEGORY)));
                item.setCId(cursor.getString(cursor.getColumnIndex(COL_MSG_ID_SERVER)));
                item.setDate(cursor.getString(cursor.getColumnIndex(COL_MSG_SEND_TIME)));
                // IS_RECEIVED is declared BOOLEAN but read with getString, so whatever value was
                // stored comes back in its SQLite text form.
                item.setIsReceived(cursor.getString(cursor.getColumnIndex(COL_IS_RECEIVED)));
                item.setRemark(cursor.getString(cursor.getColumnIndex(COL_MESSAGE)));
                tempList.add(item);

            }while (cursor.moveToNext());
        cursor.close();
        return tempList;
    }
    public void deleteAllDataFromTable(){
        // An empty where clause adds no WHERE to the DELETE, so every row is removed. The
        // AUTOINCREMENT counter is not reset, so later IDs keep rising.
        sqLiteDatabase.delete(TABLE_NAME_NOTIFICATION,"",null);
    }
}
