/*
 * Caches a student list in a local SQLite table so it can be listed and filtered from the device.
 * Lists of ReadAllStudentsFromWeb items are written row by row. They are read back whole, filtered
 * to one division, or reduced to the set of division names. One writable handle, opened in the
 * constructor through DatabaseHelper, is shared by every method.
 */
package com.velsarel.eschoolsolution.data_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsarel.eschoolsolution.student_search_main.ReadAllStudentsFromWeb;

import java.util.ArrayList;
import java.util.List;

public class StudentSearchDb {
    private static final String TABLE_NAME_STUDENT_SEARCH = "STUDENT_SEARCH";
    private static final String COL_ID = "ID";
    private static final String COL_NAME = "NAME";
    private static final String COL_MOBILE = "MOBILE";
    private static final String COL_DIVISION = "DIVISION";
    private static final String COL_ADM_NO = "ADM_NO";

    /**
     * Only name, division, admission number and mobile are stored. ID is generated by SQLite and
     * is never read back into items.
     */
    public static final String CREATE_TABLE_STUDENT_SEARCH = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME_STUDENT_SEARCH+"(" +
            COL_ID+" INTEGER  PRIMARY KEY AUTOINCREMENT," +
            COL_NAME+" TEXT ," +
            COL_DIVISION+" TEXT," +
            COL_ADM_NO+" TEXT, " +
            COL_MOBILE+" TEXT)";

    public static final String DROP_TABLE_STUDENT_SEARCH = "DROP TABLE IF EXISTS " + TABLE_NAME_STUDENT_SEARCH;

    DatabaseHelper dbHelper;
    SQLiteDatabase sq;
    Context context;

    public StudentSearchDb(Context context) {
        dbHelper = new DatabaseHelper(context);
        this.context = context;
        sq = dbHelper.getWritableDatabase();
    }
    public void deleteAllDataFromTable(){
        // A null where clause removes every row. Call this before inserting a fresh list: inserts
        // never check for existing students, so inserting the same list twice stores every student
        // twice.
        sq.delete(TABLE_NAME_STUDENT_SEARCH,null,null);
    }
    public void insertIntoTableStudentSearch(List<ReadAllStudentsFromWeb> list) {
        for (ReadAllStudentsFromWeb item : list) {
            ContentValues cv = new ContentValues();
            cv.put(COL_NAME, item.getName());
            cv.put(COL_DIVISION, item.getDivision());
            cv.put(COL_MOBILE, item.getMobile());
            cv.put(COL_ADM_NO, item.getAdmiNo());
            // insert returns -1 on a constraint or I/O failure rather than throwing. The result is
            // not checked, so the loop simply moves on to the next student.
            sq.insert(TABLE_NAME_STUDENT_SEARCH, null, cv);
        }

    }
    public List<ReadAllStudentsFromWeb> getAllDataFromWeb(){
        List<ReadAllStudentsFromWeb> tempList=new ArrayList<>();
        String getAllData="SELECT * FROM "+TABLE_NAME_STUDENT_SEARCH;
        Cursor cursor=sq.rawQuery(getAllData,null);
        // For an empty table moveToFirst is false, so an empty list is returned and the do-while
        // never reads a missing row.
        if(cursor.moveToFirst())
            do {
                ReadAllStudentsFromWeb item=new ReadAllStudentsFromWeb();
                item.setAdmiNo(cursor.getString(cursor.getColumnIndex(COL_ADM_NO)));
                item.setDivision(cursor.getString(cursor.getColumnIndex(COL_DIVISION)));
                item.setMobile(cursor.getString(cursor.getColumnIndex(COL_MOBILE)));
                item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                tempList.add(item);
            }while (cursor.moveToNext());
        cursor.close();
        return  tempList;
    }
    public List<ReadAllStudentsFromWeb> getDivisionVise(String divName){
        List<ReadAllStudentsFromWeb> getDivisionWist=new ArrayList<>();
        // The division is bound through ? rather than joined into the SQL text, so quotes in
        // divName cannot change the query. The match is exact and case-sensitive; for example, 'A'
        // matches neither 'a' nor 'A '.
        String getSearchData="SELECT * FROM "+TABLE_NAME_STUDENT_SEARCH+" where "+COL_DIVISION+"=?";
        Cursor cursor=sq.rawQuery(getSearchData,new String[]{divName});
        if(cursor.moveToFirst())
            do {
                ReadAllStudentsFromWeb item=new ReadAllStudentsFromWeb();
                item.setAdmiNo(cursor.getString(cursor.getColumnIndex(COL_ADM_NO)));
                item.setDivision(cursor.getString(cursor.getColumnIndex(COL_DIVISION)));
                item.setMobile(cursor.getString(cursor.getColumnIndex(COL_MOBILE)));
                item.setName(cursor.getString(cursor.getColumnIndex(COL_NAME)));
                getDivisionWist.add(item);
            }while (cursor.moveToNext());
        cursor.close();
        return getDivisionWist;
    }
    public List<String> getDistinctDivision(){
        List<String> list=new ArrayList<>();
        // DISTINCT keeps one entry per division value, so ten students spread over divisions A and
        // B give a two-item list. Rows with no division collapse into a single null entry. There
        // is no ORDER BY, so the order of the names is not fixed.
        String distinctDivName="SELECT DISTINCT "+COL_DIVISION+" FROM "+TABLE_NAME_STUDENT_SEARCH;
        Cursor cursor=sq.rawQuery(distinctDivName,null);
        if(cursor.moveToFirst())
            do {
                String item=cursor.getString(cursor.getColumnIndex(COL_DIVISION));
                list.add(item);
            }while (cursor.moveToNext());
        cursor.close();
        return list;
    }

}
