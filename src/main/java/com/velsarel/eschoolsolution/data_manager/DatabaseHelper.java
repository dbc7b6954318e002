/*
 * Defines the table and column names and the CREATE statements for the app's local SQLite store in
 * notification.db, and hands them to SQLiteOpenHelper. The platform calls onCreate once, when the
 * file does not yet exist, and it builds twenty-six tables. When the stored schema version is
 * below DATABASE_VERSION, the platform calls onUpgrade, which drops and rebuilds most of those
 * tables and so discards their rows. The public constants give the column and table strings that
 * queries elsewhere are built from, so the string values, not the constant names, are what reach
 * SQL.
 */
package com.velsarel.eschoolsolution.data_manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Names for the notificationhistory table; two of these store the column spellings sentertype
	 * and recievertype exactly as written, so queries should go through the constants rather than
	 * retyping the words.
	 */
	public static final String TABLE_NAME_NOTIFICATION_HISTORY = "notificationhistory";
	public static final String NOTIFY_ID = "notiid";
	public static final String NOTIFY_SENDER_NAME = "sname";
	public static final String NOTIFY_SENDER_ID = "sid";
	public static final String NOTIFY_RECEIVER_NAME = "rname";
	public static final String NOTIFY_RECEIVER_ID = "rid";
	public static final String NOTIFY_MESSAGE = "message";
	public static final String NOTIFY_SENDER_TYPE = "sentertype";
	public static final String NOTIFY_RECEIVER_TYPE = "recievertype";
	/**
	 * Names for the dynamicMenu and menu_admin_teacher tables; MENU_ITEM_NAME and
	 * MENU_ITEM_NAME_AD_T hold the same string, which is allowed because each names a column in a
	 * different table.
	 */
	public static final String TABLE_NAME_DYNAMIC_MENU = "dynamicMenu";
	public static final String MENU_ITEM_ID = "menuItemId";
	public static final String MENU_ITEM_NAME = "menuItemName";
	public static final String TABLE_NAME_MENU_AD_T = "menu_admin_teacher";
	public static final String MENU_ID_ITEM = "slno";
	public static final String MENU_ITEM_USER = "user_type";
	public static final String MENU_ITEM_NAME_AD_T = "menuItemName";
	/**
	 * Names for the studentinbox table; its id column comes from the private KEY_ID_STUDENT_INBOX,
	 * so code outside this class can only name that column by writing the literal.
	 */
	public static final String TABLE_NAME_STUDENT_INBOX = "studentinbox";
	public static final String KEY_ID_STUDENT_ID = "Sid";
	private static final String KEY_ID_STUDENT_INBOX = "id";
	public static final String KEY_NAME_INBOX = "name";
	public static final String KEY_DIVISION_INBOX = "division";
	public static final String KEY_SUBJECT_INBOX = "ssubject";
	public static final String KEY_STUDENT_FILE_TYPE = "studentFileType";
	public static final String KEY_STUDENT_REPLY_ID = "studentReplyId";
	public static final String KEY_TITLE_INBOX = "title";
	private static final String KEY_ID_INBOX = "id";
	/**
	 * KEY_NAME_TEACHER and TEACHER_NAME both hold teachername but belong to the inbox and
	 * teacheruserpass tables respectively.
	 */
	public static final String KEY_NAME_TEACHER = "teachername";
	public static final String KEY_TEACHER_SUBJECT = "subject";
	public static final String KEY_TEACHER_HEADING = "heading";
	public static final String KEY_TEACHER_NOTES = "notes";
	public static final String KEY_TEACHER_FILE_TYPE = "filetype";
	public static final String KEY_TEACHER_DOWNLOAD = "downloadid";
	public static final String KEY_TIME_INBOX = "datetime";
	public static final String TEACHER_ID = "teacherid";
	public static final String TEACHER_NAME = "teachername";
	public static final String TEACHER_USERNAME = "teacherusername";
	public static final String TEACHER_PASSWORD = "teacherpassword";
	public static final String TABLE_NAME_TEACHER_USER_PASS = "teacheruserpass";
	/**
	 * Names for the inbox and msglog tables; their id constants are private and are read only by
	 * the CREATE statements in this class.
	 */
	public static final String TABLE_NAME_INBOX = "inbox";
	public static final String TABLE_NAME_MSGLOG = "msglog";
	private static final String KEY_ID_MSGLOG = "id";
	public static final String KEY_TIME_MSGLOG = "datetime";
	public static final String KEY_MOB_MSGLOG = "mobileno";
	public static final String KEY_STATUS_MSGLOG = "message";
	public static final String BusFees_Time = "Bustime";
	public static final String BusFees_subject = "BusFees_subject";
	public static final String BusFees_value = "BusFees_value";
	public static final String Bus_Table = "Bus_Table";
	public static final String Homework_Table = "Homework";
	public static final String Homework_downloadid = "Homework_downloadid";
	public static final String Homework_downloadfilename = "Homework_downloadfilename";
	public static final String Homework_date = "Homework_date";
	public static final String Homework_teacher = "Homework_teacher";
	public static final String Homework_subject = "Homework_subject";
	public static final String Homework_datastring = "Homework_datastring";
	public static final String Homework_heading = "Homework_heading";
	public static final String Homework_time = "Homework_time";
	public static final String Diary_Table = "Diary";
	public static final String Diary_date = "Diary_date";
	public static final String Diary_category = "Diary_category";
	public static final String Diary_remark = "Diary_remark";
	/**
	 * Diary_Time, Det_Time, Time and Fees_Time all resolve to the column string time, which is
	 * legal because each sits in a different table.
	 */
	public static final String Diary_Time = "time";
	public static final String Det_Attn_Table = "Det_Attn";
	public static final String Date1 = "Date";
	public static final String Am = "Am";
	public static final String Pm = "Pm";
	public static final String Det_Time = "time";
	public static final String Attn_Table = "Attn";
	public static final String Start = "start";
	public static final String Ason = "ason";
	public static final String Percentage = "percentage";
	public static final String Working = "working";
	public static final String Present = "present";
	public static final String Time = "time";
	public static final String Fees_Table = "Fees";
	public static final String Fees_subject = "Fees_subject";
	public static final String Fees_value = "Fees_value";
	public static final String Fees_Time = "time";
	public static final String BusFees_Table = "BusFees";
	public static final String ICON = "icon";
	public static final String ICON_ID = "iconid";
	public static final String TABLE_NAME_ICONS = "icons";
	public static final String Marklist_Table = "Marklist";
	public static final String Marklist_Time = "Marklisttime";
	public static final String Marklist_subject = "Marklist_subject";
	public static final String Marklist_value = "Marklist_value";
	public static final String Profile_Table = "Profile_table";
	public static final String Profile_currentDateTimeString = "Profile_currentDateTimeString";
	public static final String Profile_admissionNo = "Profile_admissionNo";
	public static final String Profile_Course = "Profile_Course";
	public static final String Profile_Division = "Profile_Division";
	public static final String Profile_GName = "Profile_GName";
	public static final String Profile_GMobileno = "Profile_GMobileno";
	public static final String Profile_GPhone = "Profile_GPhone";
	public static final String Profile_DOB = "Profile_DOB";
	public static final String Profile_BloodGroup = "Profile_BloodGroup";
	public static final String Profile_FatherName = "Profile_FatherName";
	public static final String Profile_MotherName = "Profile_MotherName";
	public static final String Profile_Address = "Profile_Address";
	public static final String Profile_ClassNo = "Profile_ClassNo";
	public static final String Profile_nameofstud = "Profile_nameofstud";
	public static final String Subject_Table = "Subject_Table";
	public static final String Subject = "Subject";
	public static final String Details_Table = "Details_Table";
	public static final String Details_Value = "Details_Value";
	public static final String Details_details = "Details_details";
	public static final String Bus = "Bus";
	public static final String Bus_Details_Value = "Bus_Details_Value";
	public static final String Bus_Details_details = "Bus_Details_details";
	public static final String Bus_Details_Table = "Bus_Details_Table";
	/**
	 * Table name noti; DBManager.delete targets this table by the literal name, so changing this
	 * value means changing that call as well.
	 */
	public static final String Notification_Table = "noti";
	public static final String Student_Table = "contacts";
	public static final String Event_Table = "Events";
	public static final String Group_list_Table = "groups";
	/**
	 * These repeat the literals written into CREATE_EVENT_TABLE; that statement does not read the
	 * constants, so a change here must also be made there.
	 */
	public static final String Event_Id = "id";
	public static final String Event_Desc = "desc";
	public static final String Event_Date = "date";
	/**
	 * Columns of the noti table; CREATE_Notification_Table spells them as literals rather than
	 * reading these constants, so both must stay in step.
	 */
	public static final String Sender_field = "Sender";
	public static final String Reciever_field = "Reciever";
	public static final String Message_field = "message";
	public static final String Read_field = "message_status";
	public static final String date_field = "date";
	/**
	 * The stored column is spelled statua; a query must match that spelling exactly.
	 */
	public static final String Status_field = "statua";
	public static final String Received_status = "receivedstatus";
	/**
	 * Primary key of the noti table; DBManager.delete matches rows with a clause of the form _id=5
	 * for id 5.
	 */
	public static final String _ID = "_id";
	// for contact table
	public static final String Student_id = "student_id";
	/**
	 * CREATE_Student_Table writes these column names as literals too, so edits here do not reach
	 * the contacts table by themselves.
	 */
	public static final String Student_Name = "student_name";
	public static final String Student_Division = "student_div";
	public static final String Student_User = "student_user";
	public static final String Student_Adnumber = "student_Adnumber";
	public static final String Student_pass = "student_pass";
	// for Group list table
	private static final String Grp_Id = "group_ids";
	public static final String Grp_Name = "group_name";
	public static final String Grp_Mem_Name = "Member_name";
	public static final String Grp_Mem_user = "Member_user";
	public static final String Grp_Mem_pass = "Member_pass";
	/**
	 * File name passed to SQLiteOpenHelper; every table in this class lives in this one file.
	 */
	private static final String DATABASE = "notification.db";
	/**
	 * Raising this number makes the platform call onUpgrade on the next open of an older file; for
	 * example, a device holding version 20 that opens with 21 gets onUpgrade(db, 20, 21) and loses
	 * the rows in every table that onUpgrade drops.
	 */
	private static final int DATABASE_VERSION = 21;
	// for event's table
	private static final String CREATE_EVENT_TABLE = "CREATE TABLE "
			+ Event_Table + "(" + "id" + " INTEGER PRIMARY KEY, " + "date"
			+ " TEXT," + "desc" + " TEXT)";

	// CREATE A NOTIFICATION TABLE
	private static final String CREATE_Notification_Table = "CREATE TABLE "
			+ Notification_Table + "(" + "_id" + " INTEGER PRIMARY KEY,"
			+ "Sender" + " TEXT," + "Reciever" + " TEXT," + "message_status"
			+ " TEXT," + "message" + " TEXT," + "date" + " TEXT," + "statua"
			+ " TEXT," + "receivedstatus" + " TEXT)";
	// CREATE A STUDENT TABLE
	private static final String CREATE_Student_Table = "CREATE TABLE "
			+ Student_Table + "(" + "student_id"
			+ " INTEGER PRIMARY KEY,student_name TEXT," + "student_div"
			+ " TEXT," + "student_user" + " TEXT," + "student_Adnumber"
			+ " TEXT," + "student_pass" + " TEXT)";
	// CREATE A GROUP LIST TABLE
	private static final String CREATE_Group_Table = "CREATE TABLE "
			+ Group_list_Table + "(" + "group_ids"
			+ " INTEGER PRIMARY KEY, group_name TEXT, " + "Member_name"
			+ " TEXT, " + "Member_user" + " TEXT, " + "Member_pass" + " TEXT)";
	/**
	 * Every Attn column is TEXT and there is no key, so values such as percentage and working
	 * compare as text: 9 sorts after 10 unless a query casts them.
	 */
	private static final String CREATE_Attn_Table = "CREATE TABLE "
			+ Attn_Table + "(" + Start + " TEXT, " + Ason + " TEXT, " + Working
			+ " TEXT, " + Present + " TEXT, " + Percentage + " TEXT, " + Time
			+ " TEXT)";
	/**
	 * Columns are created in the order Date, Am, time, Pm, not the order the constants are
	 * declared; this matters only to code that reads columns by position.
	 */
	private static final String CREATE_Det_Attn_Table = "CREATE TABLE "
			+ Det_Attn_Table + "(" + Date1 + " TEXT, " + Am + " TEXT, " + Det_Time
			+ " TEXT, " + Pm + " TEXT)";
	/**
	 * The Diary, Fees and BusFees tables have no key or constraint, so inserting the same values
	 * twice leaves two identical rows.
	 */
	private static final String CREATE_Diary_table = "CREATE TABLE "
			+ Diary_Table + "(" + Diary_date + " TEXT, " + Diary_category
			+ " TEXT, " + Diary_remark + " TEXT, " + Diary_Time + " TEXT)";
	private static final String CREATE_Fees_table = "CREATE TABLE "
			+ Fees_Table + "(" + Fees_Time + " TEXT, " + Fees_subject
			+ " TEXT, " + Fees_value + " TEXT)";
	private static final String CREATE_BusFees_table = "CREATE TABLE "
			+ BusFees_Table + "(" + BusFees_Time + " TEXT, " + BusFees_subject
			+ " TEXT, " + BusFees_value + " TEXT)";
	/**
	 * Homework holds eight TEXT columns with no key; unlike the inbox table, its download id is
	 * not unique, so duplicate downloads are stored as separate rows.
	 */
	private static final String CREATE_Homework_Table = "CREATE TABLE "
			+ Homework_Table + "(" + Homework_downloadid + " TEXT,"
			+ Homework_downloadfilename + " TEXT," + Homework_date + " TEXT,"
			+ Homework_teacher + " TEXT," + Homework_subject + " TEXT,"
			+ Homework_datastring + " TEXT," + Homework_heading + " TEXT, "
			+ Homework_time + " TEXT)";
	/**
	 * Same three-column shape as Fees, keyed by nothing, with the time column named Marklisttime.
	 */
	private static final String CREATE_Marklist_table = "CREATE TABLE "
			+ Marklist_Table + "(" + Marklist_Time + " TEXT, "
			+ Marklist_subject + " TEXT, " + Marklist_value + " TEXT)";
	/**
	 * Fourteen TEXT profile columns; any insert that omits one leaves it NULL, since none has a
	 * default or NOT NULL rule.
	 */
	private static final String CREATE_profile_Table = "CREATE TABLE "
			+ Profile_Table + "(" + Profile_currentDateTimeString + " TEXT,"
			+ Profile_admissionNo + " TEXT," + Profile_Course + " TEXT,"
			+ Profile_Division + " TEXT," + Profile_GName + " TEXT,"
			+ Profile_GMobileno + " TEXT," + Profile_GPhone + " TEXT,"
			+ Profile_DOB + " TEXT," + Profile_BloodGroup + " TEXT,"
			+ Profile_FatherName + " TEXT," + Profile_MotherName + " TEXT,"
			+ Profile_Address + " TEXT," + Profile_ClassNo + " TEXT,"
			+ Profile_nameofstud + " TEXT)";
	/**
	 * Single TEXT column table; rows are neither keyed nor unique.
	 */
	private static final String CREATE_Subject_Table = "CREATE TABLE "
			+ Subject_Table + "(" + Subject + " TEXT )";
	/**
	 * Value and details pairs with no key; the bus details table below has the same shape.
	 */
	private static final String CREATE_Details_Table = "CREATE TABLE "
			+ Details_Table + "(" + Details_Value + " TEXT," + Details_details
			+ " TEXT)";
	private static final String CREATE_Bus_Table = "CREATE TABLE "
			+ Bus_Table + "(" + Bus + " TEXT )";
	private static final String CREATE_Bus_Details_Table = "CREATE TABLE "
			+ Bus_Details_Table + "(" + Bus_Details_Value + " TEXT,"
			+ Bus_Details_details + " TEXT)";
	/**
	 * id is an INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so an insert that
	 * leaves id out gets the next free number automatically.
	 */
	private static final String CREATE_MSGLOG = "CREATE TABLE "
			+ TABLE_NAME_MSGLOG + "(" + KEY_ID_MSGLOG
			+ " INTEGER PRIMARY KEY," + KEY_TIME_MSGLOG + " TEXT, "
			+ KEY_MOB_MSGLOG + " TEXT, " + KEY_STATUS_MSGLOG + " TEXT)";
	/**
	 * downloadid is UNIQUE, so a second row with a download id already stored is rejected with a
	 * constraint error, while the id column is plain TEXT and accepts duplicates; SQLite still
	 * allows several rows whose downloadid is NULL.
	 */
	private static final String CREATE_INBOX = "CREATE TABLE "
			+ TABLE_NAME_INBOX + "(" + KEY_ID_INBOX + " TEXT,"
			+ KEY_TIME_INBOX + " TEXT," + KEY_NAME_TEACHER + " TEXT,"
			+ KEY_TEACHER_SUBJECT + " TEXT," + KEY_TEACHER_HEADING + " TEXT,"
			+ KEY_TEACHER_NOTES + " TEXT," + KEY_TEACHER_FILE_TYPE + " TEXT,"
			+ KEY_TEACHER_DOWNLOAD + " TEXT UNIQUE)";
	/**
	 * Eight TEXT columns with no key, starting with the private id column and Sid; the same reply
	 * can be stored more than once.
	 */
	private static final String CREATE_NAME_STUDENT_INBOX = "CREATE TABLE "
			+ TABLE_NAME_STUDENT_INBOX + "(" + KEY_ID_STUDENT_INBOX + " TEXT,"
			+ KEY_ID_STUDENT_ID + " TEXT," + KEY_NAME_INBOX + " TEXT,"
			+ KEY_DIVISION_INBOX + " TEXT," + KEY_SUBJECT_INBOX + " TEXT,"
			+ KEY_STUDENT_FILE_TYPE + " TEXT," + KEY_STUDENT_REPLY_ID
			+ " TEXT," + KEY_TITLE_INBOX + " TEXT)";
	/**
	 * Four TEXT columns with no key or uniqueness, so the same teacher username can appear in
	 * several rows.
	 */
	private static final String CREATE_TABLE_NAME_TEACHER_USER_PASS = "CREATE TABLE "
			+ TABLE_NAME_TEACHER_USER_PASS + "(" + TEACHER_ID + " TEXT,"
			+ TEACHER_NAME + " TEXT," + TEACHER_USERNAME + " TEXT,"
			+ TEACHER_PASSWORD + " TEXT)";
	/**
	 * notiid is an INTEGER PRIMARY KEY and therefore aliases the rowid; an insert without notiid
	 * is numbered by SQLite.
	 */
	private static final String CREATE_TABLE_NAME_NOTIFICATION_HISTORY = "CREATE TABLE "
			+ TABLE_NAME_NOTIFICATION_HISTORY
			+ "("
			+ NOTIFY_ID
			+ " INTEGER PRIMARY KEY,"
			+ NOTIFY_SENDER_NAME
			+ " TEXT,"
			+ NOTIFY_SENDER_ID
			+ " TEXT,"
			+ NOTIFY_RECEIVER_NAME
			+ " TEXT,"
			+ NOTIFY_RECEIVER_ID
			+ " TEXT,"
			+ NOTIFY_MESSAGE
			+ " TEXT,"
			+ NOTIFY_SENDER_TYPE
			+ " TEXT,"
			+ NOTIFY_RECEIVER_TYPE + " TEXT)";
	/**
	 * iconid is the rowid alias and icon is the only other column.
	 */
	private static final String CREATE_TABLE_NAME_ICONS = "CREATE TABLE "
			+ TABLE_NAME_ICONS + "(" + ICON_ID + " INTEGER PRIMARY KEY,"
			+ ICON + " TEXT )";
	/**
	 * menuItemId is the rowid alias, so inserting an existing menuItemId fails unless the insert
	 * asks for replace or ignore on conflict.
	 */
	private static final String CREATE_TABLE_NAME_DYNAMIC_MENU = "CREATE TABLE "
			+ TABLE_NAME_DYNAMIC_MENU + "(" + MENU_ITEM_ID
			+ " INTEGER PRIMARY KEY," + MENU_ITEM_NAME + " TEXT)";
	/**
	 * slno is the rowid alias; user_type and menuItemName carry no constraints, so one name can
	 * appear for many user types.
	 */
	private static final String CREATE_TABLE_NAME_MENU_AD_T = "CREATE TABLE "
			+ TABLE_NAME_MENU_AD_T + "(" + MENU_ID_ITEM
			+ " INTEGER PRIMARY KEY," + MENU_ITEM_USER + " TEXT,"
			+ MENU_ITEM_NAME_AD_T + " TEXT)";

	/**
	 * Passes the file name and version with a null cursor factory, which selects the default
	 * cursors; no file is opened until getWritableDatabase or getReadableDatabase is called.
	 */
	public DatabaseHelper(Context context) {
		super(context, DATABASE, null, DATABASE_VERSION);
	}

	/**
	 * SQLiteOpenHelper runs this inside a transaction, so if any statement throws, none of the
	 * tables are kept and the next open runs onCreate again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// code to create table
		db.execSQL(CREATE_Notification_Table);
		// Events, contacts and groups are created only here; onUpgrade never drops or rebuilds
		// them, so their schema and rows survive a version change.
		db.execSQL(CREATE_EVENT_TABLE);
		db.execSQL(CREATE_Student_Table);
		db.execSQL(CREATE_Group_Table);
		db.execSQL(CREATE_Attn_Table);
		db.execSQL(CREATE_Det_Attn_Table);
		db.execSQL(CREATE_Diary_table);
		db.execSQL(CREATE_Fees_table);
		db.execSQL(CREATE_BusFees_table);
		db.execSQL(CREATE_Homework_Table);
		db.execSQL(CREATE_Marklist_table);
		db.execSQL(CREATE_profile_Table);
		db.execSQL(CREATE_Subject_Table);
		db.execSQL(CREATE_Details_Table);
		db.execSQL(CREATE_Bus_Table);
		db.execSQL(CREATE_Bus_Details_Table);
		db.execSQL(CREATE_MSGLOG);
		db.execSQL(CREATE_INBOX);
		db.execSQL(CREATE_NAME_STUDENT_INBOX);
		db.execSQL(CREATE_TABLE_NAME_TEACHER_USER_PASS);
		db.execSQL(CREATE_TABLE_NAME_NOTIFICATION_HISTORY);
		db.execSQL(CREATE_TABLE_NAME_ICONS);
		db.execSQL(CREATE_TABLE_NAME_DYNAMIC_MENU);
		db.execSQL(CREATE_TABLE_NAME_MENU_AD_T);
		// AUTOINCREMENT makes SQLite record the highest ID used, so IDs of deleted rows are never
		// handed out again.
		db.execSQL("CREATE TABLE IF NOT EXISTS STUDENT_SEARCH(ID INTEGER  PRIMARY KEY AUTOINCREMENT,"
				+ "NAME TEXT ,"
				+ "DIVISION TEXT,"
				+ "ADM_NO TEXT, "
				+ "MOBILE TEXT)");
		// A separate table from noti; IS_RECEIVED is declared BOOLEAN, which SQLite gives numeric
		// affinity, so true and false are stored as 1 and 0.
		db.execSQL("CREATE TABLE IF NOT EXISTS NOTIFICATION_TABLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, MESSAGE TEXT, IS_RECEIVED BOOLEAN,"
				+ "SERVER_ID INTEGER ,"
				+ "MSG_ID_SERVER TEXT,"
				+ "RECEIVED_TIME TEXT,"
				+ "MSG_CATEGORY TEXT, MSG_SEND_TIME TEXT)");


	}

	/**
	 * Ignores oldVersion and newVersion, so every upgrade path, such as 19 to 21 in one step,
	 * performs the same full reset of the tables listed here.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// drop and recreate the tables, discarding their stored rows
		db.execSQL("DROP TABLE IF EXISTS " + Notification_Table);
		// Each DROP must come before its CREATE, because these CREATE statements lack IF NOT
		// EXISTS and would throw if the table were still present.
		db.execSQL(CREATE_Notification_Table);
		// The attendance, diary, fee, homework, mark, profile, subject and bus tables are rebuilt
		// empty, so anything they held is fetched again or lost.
		db.execSQL("DROP TABLE IF EXISTS " + Attn_Table);
		db.execSQL(CREATE_Attn_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Det_Attn_Table);
		db.execSQL(CREATE_Det_Attn_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Diary_Table);
		db.execSQL(CREATE_Diary_table);
		db.execSQL("DROP TABLE IF EXISTS " + Fees_Table);
		db.execSQL(CREATE_Fees_table);
		db.execSQL("DROP TABLE IF EXISTS " + BusFees_Table);
		db.execSQL(CREATE_BusFees_table);
		db.execSQL("DROP TABLE IF EXISTS " + Homework_Table);
		db.execSQL(CREATE_Homework_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Marklist_Table);
		db.execSQL(CREATE_Marklist_table);
		db.execSQL("DROP TABLE IF EXISTS " + Profile_Table);
		db.execSQL(CREATE_profile_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Subject_Table);
		db.execSQL(CREATE_Subject_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Details_Table);
		db.execSQL(CREATE_Details_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Bus_Table);
		db.execSQL(CREATE_Bus_Table);
		db.execSQL("DROP TABLE IF EXISTS " + Bus_Details_Table);
		db.execSQL(CREATE_Bus_Details_Table);
		// msglog is recreated with a fresh rowid sequence, so ids restart from 1 after an upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MSGLOG);
		db.execSQL(CREATE_MSGLOG);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_STUDENT_INBOX);
		db.execSQL(CREATE_NAME_STUDENT_INBOX);
		// The rebuilt inbox keeps the UNIQUE rule on downloadid, and since it starts empty,
		// download ids rejected before the upgrade can be inserted again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_INBOX);
		db.execSQL(CREATE_INBOX);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_NAME_TEACHER_USER_PASS);
		db.execSQL(CREATE_TABLE_NAME_TEACHER_USER_PASS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_ICONS);
		db.execSQL(CREATE_TABLE_NAME_ICONS);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_NAME_NOTIFICATION_HISTORY);
		db.execSQL(CREATE_TABLE_NAME_NOTIFICATION_HISTORY);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_NAME_DYNAMIC_MENU);
		db.execSQL(CREATE_TABLE_NAME_DYNAMIC_MENU);
		db.execSQL("DROP TABLE IF EXISTS "
				+ TABLE_NAME_MENU_AD_T);
		db.execSQL(CREATE_TABLE_NAME_MENU_AD_T);
		// Dropping first also clears the AUTOINCREMENT counter for STUDENT_SEARCH, so its IDs
		// restart after an upgrade.
		db.execSQL("DROP TABLE IF EXISTS STUDENT_SEARCH");
		db.execSQL("CREATE TABLE IF NOT EXISTS STUDENT_SEARCH(ID INTEGER  PRIMARY KEY AUTOINCREMENT,"
				+ "NAME TEXT ,"
				+ "DIVISION TEXT,"
				+ "ADM_NO TEXT, "
				+ "MOBILE TEXT)");

		db.execSQL("DROP TABLE IF EXISTS NOTIFICATION_TABLE");
	// Same columns as in onCreate, differing only in spacing; a change to either statement must be
	// made in both, or fresh installs and upgraded installs end up with different schemas.
	db.execSQL("CREATE TABLE IF NOT EXISTS NOTIFICATION_TABLE (ID INTEGER PRIMARY KEY AUTOINCREMENT, MESSAGE TEXT, IS_RECEIVED BOOLEAN,"
					+ "SERVER_ID INTEGER ,"
					+ "MSG_ID_SERVER TEXT,"
					+ "RECEIVED_TIME TEXT,"
					+ "MSG_CATEGORY TEXT,"

					+ " MSG_SEND_TIME TEXT)");

	}
}
