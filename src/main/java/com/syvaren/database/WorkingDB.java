/*
 * Keeps working hours per day in its own SQLite file and reads them back into a WorkingHour. As in
 * ShopSqlite, all methods share one static helper that init must create before any call.
 * addworkingData asks IsDayPresent whether the day exists, then either inserts a row or runs two
 * updates. getTime returns the day, in-time and out-time.
 */
package com.syvaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syvaren.model.WorkingHour;

public class WorkingDB {
	private static final String DATABASE_NAME = "Salon_sqllite";
	private static final int DATABASE_VERSION = 1;  
	private static final boolean DEBUG = true;
	private static final String LOG_TAG = "DBAdapter";
	private static final String KEY_ID="_id";
	private static final String KEY_DAY="Working_Day";
	private static final String KEY_IN="In_Time";
	private static final String KEY_OUT="Out_Time";
	private static final String WORKING_TABLE="tbl_Working";
	/**
	 * Working_Day and Out_Time are NOT NULL. An insert with either null fails, and addworkingData
	 * throws an SQLException.
	 */
	private static final String WORKING_CREATE="create table  tbl_Working( _id integer unique , Working_Day text not null,Out_Time text not null, In_Time text );";
	protected WorkingDB() {
		
	}
	
 private static DataBaseHelper DBHelper =null;
	
	
	public static void init(Context ctx) {
        if (DBHelper == null) { 
            DBHelper = new DataBaseHelper(ctx);
        }
    }
	 private static synchronized SQLiteDatabase open() throws SQLException {
	        return DBHelper.getWritableDatabase();
	    }
	 
	 /**
	  * Inserts the day if absent, otherwise updates both times. The check and the writes are
	  * separate statements, not one transaction. A failed insert throws an SQLException.
	  */
	 public static void addworkingData(String day,String INTime, String OUTTime){
		 // A null day is looked up as the text null and, unless a row holds that text, falls
		 // through to an insert that the NOT NULL column rejects.
		 if(!IsDayPresent(day)){
	    	 try{
	    	      SQLiteDatabase db=open();
	    	      ContentValues cVal = new ContentValues();
	    	      cVal.put(KEY_DAY, day);
	    	      cVal.put(KEY_IN, INTime);
	    	      cVal.put(KEY_OUT, OUTTime);
	    	     db.insertOrThrow(WORKING_TABLE, null, cVal);
	    	      // The database is closed only on this insert path; the update path leaves it
	    	      // open.
	    	      db.close();
	    	 }
	    	 catch(Throwable t){
	    		 // Any Throwable, including insertOrThrow's failure, is rethrown as an
	    		 // SQLException carrying the day and the cause.
	    		 throw new SQLException("Working hours not saved for " + day, t);
	    	 }
		 }
		 else{
			 // values are bound as arguments; String.valueOf keeps null as the text "null"
			 String selectQuery=" Update "+WORKING_TABLE+" set "+KEY_IN+"=? where "+KEY_DAY+"=?";
			 SQLiteDatabase db=open();
			 // Two separate updates, one per column: if the second fails, the in-time has already
			 // changed. Every row with that day is updated.
			 db.execSQL(selectQuery, new Object[]{String.valueOf(INTime), String.valueOf(day)});
			 String selectQuery1=" Update "+ WORKING_TABLE +" set   "+KEY_OUT+"=? where "+KEY_DAY+"=?";
			 db.execSQL(selectQuery1, new Object[]{String.valueOf(OUTTime), String.valueOf(day)});
		 }
	 }
	private static  boolean IsDayPresent(String day){
			String countQuery = "SELECT "+ KEY_ID +" FROM " + WORKING_TABLE +" where "+KEY_DAY+"=?";
			Cursor cursor = open().rawQuery(countQuery, new String[]{String.valueOf(day)});
			// Only the number of matching rows matters; the selected _id, NULL for rows added
			// here, is never read.
			int count = cursor.getCount();
			cursor.close();
			if (count > 0) {
	            return true; // product exist 
	        } else {
	            return false; // not exist
	        }		
	    }
	 public static WorkingHour getTime(String day){
			 WorkingHour workingHour = new WorkingHour();
			 String selectQuery = "SELECT "+ KEY_DAY +", "+  KEY_IN +"," + KEY_OUT +" FROM " + WORKING_TABLE +" where "+KEY_DAY+"=?";
			 Cursor cursor = open().rawQuery(selectQuery, new String[]{String.valueOf(day)});
				// Each matching row is copied into the same object, so with duplicate days the
				// last row wins; with no match, the new WorkingHour is returned without any setter
				// called.
				if (cursor.moveToFirst()) {
					do {
						workingHour.setDay(cursor.getString(0));
						workingHour.setIntime(cursor.getString(1));
						workingHour.setOutTime(cursor.getString(2));
				} while (cursor.moveToNext());
				}
				cursor.close();
					return workingHour;
	}
	private static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * Runs once when the file is first created; an exception from the CREATE is dropped, and
         * the table is not made.
         */
        public void onCreate(SQLiteDatabase db) {
            try {
            	db.execSQL(WORKING_CREATE);
            } catch (Exception ex) {
            }
        }  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         }
        
      }
}
