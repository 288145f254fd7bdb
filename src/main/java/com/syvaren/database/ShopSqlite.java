/*
 * Stores shop, service and date rows in a local SQLite database through static methods that share
 * one helper, so init must run before any other call. Insert methods each open the writable
 * database, add one row and close it. Read methods build a query string, walk the cursor from its
 * first row and map columns by position into ShopListData, ServiceListData or DateListData. Shop
 * rows also serve as a pending list: addShopData stores a rate, getShopData returns rows whose
 * srate is 0, and updateShopData sets srate to 1 for an account.
 */
package com.syvaren.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ShopSqlite {
	private static final String DATABASE_NAME = "Shop_sqllite";
	private static final int DATABASE_VERSION = 1;  
	private static final boolean DEBUG = true;
	private static final String LOG_TAG = "DBAdapter";
	private static final String DATE_TABLE="tbl_dates";
	private static final String SERVICE_TABLE="tbl_service";
	private static final String SERVICELIST_TABLE="tbl_serviceLst";
	//Shops
	private static final String KEY_ID="_id";
	private static final String KEY_SERVICE_ID="serviceId";
	private static final String KEY_NAME="name";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LNG = "lng";
	private static final String KEY_HIGHPRICE ="highPrice";
	private static final String KEY_LOWPRICE ="lowPrice";
	private static final String KEY_ADDRESS="address";
	private static final String KEY_URL="url";

	private static final String KEY_DIST ="distance";
	//Services
	private static final String KEY_SERVICE="sname";
	private static final String KEY_SHOP_ID="shopId";
	private static final String KEY_RATE="srate";
	private static final String KEY_TIME="duration";
	//Dates
	private static final String KEY_SDATE="Sdate";
	private static final String KEY_STIME="Stime";
	private static final String KEY_TSTATUS="TStatus";
	
	private static final String KEY_ACC="account_id";
	
	private static final String SHOPS_TABLE="tbl_shop";
	/**
	 * _id is UNIQUE but not a primary key, and addShopData never sets it, so those rows keep a
	 * NULL _id; SQLite lets several NULLs share a UNIQUE column.
	 */
	private static final String SHOPS_CREATE="create table tbl_shop( _id integer unique ,account_id  integer not null,Sdate text,srate integer,name text,address text,lat double,lng double,highPrice double,lowPrice double,url text,distance double );";
	private static final String DATE_CREATE="create table tbl_dates( _id integer primary key autoincrement,shopId integer, Sdate text ,STime text,TStatus text);";
	/**
	 * tbl_service and tbl_serviceLst have the same first six columns in the same order, which the
	 * SELECT * readers rely on for positions 1 to 5; the list table adds account_id at position 6.
	 */
	private static final String SERVICE_CREATE="create table tbl_service( _id integer primary key autoincrement,serviceId integer, shopId integer, sname text ,srate double, duration integer);";
	private static final String SERVICELST_CREATE="create table tbl_serviceLst( _id integer primary key autoincrement,serviceId integer, shopId integer, sname text ,srate double, duration integer,account_id integer);";
	private static final String SHOPS_DELETE="Delete from tbl_shop";
	protected ShopSqlite() {
	}
	
	
	/**
	 * Created once by init and never replaced, so a later init call with another Context keeps the
	 * first helper.
	 */
	private static DataBaseHelper DBHelper =null;
	public static void init(Context ctx) {
        if (DBHelper == null) { 
            DBHelper = new DataBaseHelper(ctx);
        }
    }
	
	/**
	 * Calling this before init throws NullPointerException; getWritableDatabase opens the file
	 * again after an insert method has closed it.
	 */
	private static synchronized SQLiteDatabase open() throws SQLException {
        return DBHelper.getWritableDatabase();
    }
	
	/**
	 * Four separate deletes with no transaction, so a failure partway leaves the earlier tables
	 * already emptied.
	 */
	public static void onDelete(){
		   SQLiteDatabase db=open();
		        db.delete(SHOPS_TABLE, null, null);
		        db.delete(SERVICE_TABLE, null, null);
		        db.delete(DATE_TABLE, null, null);
		        db.delete(SERVICELIST_TABLE, null, null);
	    }
	 
	 /**
	  * Adds a shop row holding only account_id, Sdate (taken from the sTime argument) and srate; a
	  * rate of 0 makes the row show up in getShopData.
	  */
	 public static void addShopData(Integer Acc_id,String sTime,Integer rate)
			    {
			        // Any Throwable from open, insert or close is caught and dropped, so this
			        // method and the other insert methods below return normally even when nothing
			        // was written.
			        try{
			        SQLiteDatabase db=open();
			        ContentValues cVal = new ContentValues();
			        // account_id is NOT NULL, so a null Acc_id makes db.insert return -1 and no
			        // row is added.
			        cVal.put(KEY_ACC, Acc_id);
			        cVal.put(KEY_SDATE, sTime);
			        cVal.put(KEY_RATE, rate);
			       db.insert(SHOPS_TABLE, null, cVal);
			       db.close();
			        }catch(Throwable t){
			        	
			        }
			    }
	 public static void addShopServiceList(Integer accId,Integer serviceId,Integer shopId, String sname,double rate,Integer duration)
	    {
	        // Same insert-and-close pattern, writing six columns; none of them carries a
	        // constraint, so null ids are stored as NULL.
	        try{
	        SQLiteDatabase db=open();
	        ContentValues cVal = new ContentValues();
	        cVal.put(KEY_ACC, accId);
	         cVal.put(KEY_SERVICE_ID, serviceId);
	         cVal.put(KEY_SHOP_ID, shopId);
	         cVal.put(KEY_SERVICE, sname);
	         cVal.put(KEY_RATE, rate);
	         cVal.put(KEY_TIME, duration);
	       db.insert(SERVICELIST_TABLE, null, cVal);
	      
	       db.close();
	        }catch(Throwable t){
	        	
	        }
	    }
	 /**
	  * Same as addShopServiceList but into tbl_service, which has no account_id column.
	  */
	 public static void addShopService(Integer serviceId,Integer shopId, String sname,double rate,Integer duration)
	 {
	        try{
	        SQLiteDatabase db=open();
	        ContentValues cVal = new ContentValues();
	         cVal.put(KEY_SERVICE_ID, serviceId);
	         cVal.put(KEY_SHOP_ID, shopId);
	         cVal.put(KEY_SERVICE, sname);
	         cVal.put(KEY_RATE, rate);
	         cVal.put(KEY_TIME, duration);
	       db.insert(SERVICE_TABLE, null, cVal);
	      
	       db.close();
	        }catch(Throwable t){
	        	
	        }
	    }
	 /**
	  * Several rows may share a shop and date; getDateDetails collapses them with DISTINCT and
	  * getTimeDetails lists each one.
	  */
	 public static void addDateData(Integer Sid,String Sdate,String STime,String TStatus)
	 {
	        try{
	        SQLiteDatabase db=open();
	        ContentValues cVal = new ContentValues();
	         cVal.put(KEY_SHOP_ID, Sid);
	         cVal.put(KEY_SDATE, Sdate);
	         cVal.put(KEY_STIME, STime);
	         cVal.put(KEY_TSTATUS, TStatus);
	       db.insert(DATE_TABLE, null, cVal);
	     
	       db.close();
	        }catch(Throwable t){
	        	
	        }
	    }
	 
	 public static List<ShopListData> getShopData() {
		 // Only pending rows with srate 0 are read; a NULL srate fails the comparison and is
		 // skipped.
		 String countQuery = "SELECT  account_id , Sdate FROM " + SHOPS_TABLE+" where srate=0";
		 SQLiteDatabase openDb=open();
		Cursor cursor =openDb.rawQuery(countQuery, null);
		List<ShopListData> SList = new ArrayList<ShopListData>();
		if (cursor.moveToFirst()) {
        	do {
        		ShopListData Data = new ShopListData();
        		// account_id goes into id and the Sdate text into name.
        		Data.setId(cursor.getInt(0));
        		Data.setName(cursor.getString(1));
            	
        		SList.add(Data);
        	} while (cursor.moveToNext());
        }
		cursor.close();
		return SList;
}
	 public static void updateShopData(int id)
	    {
		 SQLiteDatabase db=open();
	        ContentValues cVal = new ContentValues();
	        cVal.put(KEY_RATE,1);
	         // Every row of that account gets srate 1, so getShopData stops returning them; the
	         // returned row count is ignored.
	         db.update(SHOPS_TABLE, cVal, KEY_ACC+ " =" + id, null);
	        
	    }
	 
	 public static List<ShopListData> getAllShopData() {
		 List<ShopListData> SList = new ArrayList<ShopListData>();
		 String selectQuery = "SELECT "+ KEY_ID +", "+  KEY_NAME +","+KEY_ADDRESS+"," + KEY_LAT +","+KEY_LNG+","+KEY_HIGHPRICE+","+KEY_LOWPRICE+","+KEY_URL+" FROM " + SHOPS_TABLE+" order by "+KEY_HIGHPRICE+" DESC";
		 Cursor cursor = open().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					ShopListData data=new ShopListData();
		
					// A NULL _id (rows from addShopData) reads as 0.
					data.setId(cursor.getInt(0));
					data.setName(cursor.getString(1));
					data.setAddress(cursor.getString(2));
					data.setLat(cursor.getDouble(3));
					data.setLng(cursor.getDouble(4));
					data.setHPrice(cursor.getDouble(5));
					data.setLPrice(cursor.getDouble(6));
					data.setURL(cursor.getString(7));
				
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
}	
	 public static List<ShopListData> getShopByDistance(String query) {
		 List<ShopListData> SList = new ArrayList<ShopListData>();
		 // Runs the caller's SQL unchanged; its result must have at least eight columns in the
		 // same order as getAllShopData's query (id, name, address, lat, lng, highPrice, lowPrice,
		 // url), otherwise the positional reads fail.
		 Cursor cursor = open().rawQuery(query, null);
			if (cursor.moveToFirst()) {
				do {
					ShopListData data=new ShopListData();
				
					data.setId(cursor.getInt(0));
					data.setName(cursor.getString(1));
					data.setAddress(cursor.getString(2));
					data.setLat(cursor.getDouble(3));
					data.setLng(cursor.getDouble(4));
					data.setHPrice(cursor.getDouble(5));
					data.setLPrice(cursor.getDouble(6));
					data.setURL(cursor.getString(7));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
	 }	
	 public static List<ShopListData> getShopDetails(Integer id) {
		 List<ShopListData> SList = new ArrayList<ShopListData>();
		 // Column order differs from getAllShopData: distance sits at 6 and address at 7. A null
		 // id is concatenated as null, giving _id=null, which matches no row, so an empty list
		 // comes back.
		 String selectQuery = "SELECT "+ KEY_ID +", "+  KEY_NAME +"," + KEY_LAT +","+KEY_LNG+","+KEY_HIGHPRICE+","+KEY_LOWPRICE+","+KEY_DIST+","+KEY_ADDRESS+" FROM " + SHOPS_TABLE+" where "+KEY_ID+"="+id;
		 Cursor cursor = open().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					ShopListData data=new ShopListData();
				
					data.setId(Integer.parseInt(cursor.getString(0)));
					data.setName(cursor.getString(1));
					data.setLat(cursor.getDouble(2));
					data.setLng(cursor.getDouble(3));
					data.setHPrice(cursor.getDouble(4));
					data.setLPrice(cursor.getDouble(5));
					data.setDis(cursor.getDouble(6));
					data.setAddress(cursor.getString(7));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
}	public static List<ServiceListData> getServiceDetails(Integer ShopId) {
		 // Column 0, the row's own _id, is skipped, so _Id gets serviceId from column 1. A null
		 // ShopId becomes shopId=null and returns nothing.
		 List<ServiceListData> SList = new ArrayList<ServiceListData>();
		 String selectQuery = "SELECT * FROM " + SERVICE_TABLE+" where "+KEY_SHOP_ID+"="+ShopId;
		 Cursor cursor = open().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					ServiceListData data=new ServiceListData();
				
					data.set_Id(cursor.getInt(1));
					data.setShopId(cursor.getInt(2));
					data.setSName(cursor.getString(3));
					data.setRate(cursor.getDouble(4));
					data.setDuration(cursor.getInt(5));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
	 }	
	 public static List<ServiceListData> getServiceDetailsList(Integer ShopId) {
		 List<ServiceListData> SList = new ArrayList<ServiceListData>();
		 // Same mapping as getServiceDetails over tbl_serviceLst, plus account_id from column 6
		 // into acc_id.
		 String selectQuery = "SELECT * FROM " + SERVICELIST_TABLE+" where "+KEY_SHOP_ID+"="+ShopId;
		 Cursor cursor = open().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					ServiceListData data=new ServiceListData();
				
					data.set_Id(cursor.getInt(1));
					data.setShopId(cursor.getInt(2));
					data.setSName(cursor.getString(3));
					data.setRate(cursor.getDouble(4));
					data.setDuration(cursor.getInt(5));
					data.setAcc_id(cursor.getInt(6));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
	 }
	 public static List<DateListData> getDateDetails(Integer id) {
		 List<DateListData> SList = new ArrayList<DateListData>();
		 // Returns one object per distinct date of the shop, with only SDate set; there is no
		 // ORDER BY, so the order is whatever SQLite yields.
		 String selectQuery = "SELECT Distinct "+KEY_SDATE+" FROM " + DATE_TABLE+" where "+KEY_SHOP_ID+"="+id;
		 Cursor cursor = open().rawQuery(selectQuery, null);
			if (cursor.moveToFirst()) {
				do {
					DateListData data=new DateListData();
				
					data.setSDate(cursor.getString(0));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
	 }
	 public static List<DateListData> getTimeDetails(Integer id,String Sdate) {
		 List<DateListData> SList = new ArrayList<DateListData>();
		 // Every time row for the shop on that date is returned, with TStatus stored in SSlot;
		 // there is no ORDER BY.
		 String selectQuery = "SELECT  "+KEY_STIME +","+KEY_TSTATUS+" FROM " + DATE_TABLE+" where "+KEY_SHOP_ID+"="+id+" and "+KEY_SDATE+"=?";
		 // the date is bound as an argument; String.valueOf keeps null as the text "null"
		 Cursor cursor = open().rawQuery(selectQuery, new String[]{String.valueOf(Sdate)});
			if (cursor.moveToFirst()) {
				do {
					DateListData data=new DateListData();
				
					data.setSTime(cursor.getString(0));
					data.setSSlot(cursor.getString(1));
				SList.add(data);
			} while (cursor.moveToNext());
			}
			cursor.close();
				return SList;
	 }
	 public static void deleteTime(){
		 SQLiteDatabase db=open();
		      db.delete(DATE_TABLE, null, null);
	 }
	 /**
	  * Clears only tbl_service; tbl_serviceLst rows are removed only by onDelete.
	  */
	 public static void deleteService(){
		 SQLiteDatabase db=open();
		      db.delete(SERVICE_TABLE, null, null);
	 }
	
	private static class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * Called once by SQLiteOpenHelper when the file does not yet exist; the four CREATE
         * statements share one try, so an exception skips the rest and is discarded.
         */
        public void onCreate(SQLiteDatabase db) {
            try {
            	db.execSQL(SHOPS_CREATE);
            	db.execSQL(SERVICE_CREATE);
            	db.execSQL(DATE_CREATE);
            	db.execSQL(SERVICELST_CREATE);
            } catch (Exception ex) {
            }
        }
        
        /**
         * With DATABASE_VERSION fixed at 1 this is not reached; raising the version would leave
         * the old tables as they are.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
           
        }
        
      }
}
