/*
 * Opens the writable notification database through DatabaseHelper and deletes rows from its noti
 * table by _id; open must run before delete, which uses the stored handle.
 */
package com.velsarel.eschoolsolution.data_manager;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class DBManager {

	private final Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
	}

	public void open() throws SQLException {
		DatabaseHelper helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
	}

	public void delete(int id) {
		database.delete("noti", "_id" + "=" + id, null);
	}

}
