/*
 * Creates and versions the local SQLite database that stores received notifications in one table,
 * with an integer id and text title, message and date columns.
 */
package com.velsarel.parentlogin.single;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends  SQLiteOpenHelper {

    public static final String DATABASE = "notification.db";
    private static final int DATABASE_VERSION = 1;
    // Field for Notification Table


    public static final String Notification_Table = "noti";

    public static final String _ID = "_id";
    public static final String Titile_field = "title";
    public static final String Message_field= "message";
    public static final String date_field = "date";




    public DatabaseHelper( Context context) {
        super(context, DATABASE, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // INTEGER PRIMARY KEY makes _id an alias of SQLite's rowid, so a row inserted without an
        // id gets the next number automatically.
        String CREATE_Notification_Table = "CREATE TABLE " + Notification_Table + "(" +

                _ID + " INTEGER PRIMARY KEY," + Titile_field + " TEXT," + Message_field + " TEXT," + date_field + " TEXT" + ")";


        db.execSQL(CREATE_Notification_Table);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION drops the table and rebuilds it empty, so every stored
        // notification is lost on upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + Notification_Table);

        onCreate(db);

    }
}
