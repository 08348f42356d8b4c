/*
 * Stores and reads one row of server endpoint settings in the SQLite table "Url". insertUrl writes
 * a server address, a key and a set of relative API paths as one row, and queryUrl reads those
 * same columns back into a UrlInfo. Both calls need the table to already exist with these column
 * names. If nothing has been inserted, queryUrl returns a UrlInfo whose fields this class leaves
 * unset.
 */
package com.evsanor.HelloRunner.dboperate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.HelloRunner.model.UrlInfo;

public class UrlOperate {


	/**
	 * Builds one ContentValues holding every column and inserts it as a single row.
	 */
	private static void _insertUrl(SQLiteDatabase db){
		ContentValues values = new ContentValues();
		
		// The address is stored as host and port, and each path below starts and ends with a
		// slash.
		values.put("urlAddress", "api.service-host.example:8080");
		values.put("key", "KEY_PLACEHOLDER_");
		
		values.put("urlStartrun", "/api/HelloRunner/run/startrun/");
		values.put("urlDelrun", "/api/HelloRunner/run/delrun/");
		values.put("urlEndruning", "/api/HelloRunner/run/endruning/");
		values.put("urlKilometerRunData", "/api/HelloRunner/run/kilometerRunData/");
		
		values.put("urlQiniukey", "/api/HelloRunner/qiniukey/");
		values.put("urlPersons", "/api/HelloRunner/persons/");
		
		values.put("urlRungroups", "/api/HelloRunner/rungroups/");
		values.put("urlActivitys", "/api/HelloRunner/activitys/");
		
		values.put("urlAddfirend", "/api/HelloRunner/firend/addfirend/");
		values.put("urlAgreefirend", "/api/HelloRunner/firend/agree/");
		values.put("urlRefusalfirend", "/api/HelloRunner/firend/refusal/");
		values.put("urlDelfirend", "/api/HelloRunner/firend/del/");
		values.put("urlAddtagfirend", "/api/HelloRunner/firend/addtagfirend/");
		
		// Each call appends a new row, so calling it twice leaves duplicate rows, and queryUrl
		// keeps only the last of them.
		db.insert("Url", null, values); 
		
		
	}
	
	
	
	
	private static UrlInfo _queryUrl(SQLiteDatabase db) {
		
		
		UrlInfo urlInfo = new UrlInfo();
		
		Cursor cursor = null;
		
		String[] cursorColumns = new String[]{"_id","urlAddress","key","urlStartrun","urlDelrun",
				"urlEndruning"
				,"urlKilometerRunData"
				,"urlQiniukey","urlPersons"
				,"urlRungroups"
				,"urlActivitys"
				,"urlAddfirend"
				,"urlAgreefirend"
				,"urlRefusalfirend"
				,"urlDelfirend"
				,"urlAddtagfirend"
				};
		
		// All selection, grouping and ordering arguments are null, so every row comes back in the
		// order SQLite chooses.
		cursor = db.query("Url", cursorColumns, null, null, null, null,null);
		
		// Each row overwrites the same UrlInfo fields, so with several rows the last one the
		// cursor visits wins.
		while (cursor.moveToNext()) {

			// Columns are found by name, so their order in cursorColumns does not affect which
			// value lands in which field.
			urlInfo.urlAddress = cursor.getString(cursor.getColumnIndex("urlAddress"));
			urlInfo.key = cursor.getString(cursor.getColumnIndex("key"));
			urlInfo.urlStartrun = cursor.getString(cursor.getColumnIndex("urlStartrun"));
			urlInfo.urlDelrun = cursor.getString(cursor.getColumnIndex("urlDelrun"));
			urlInfo.urlEndruning = cursor.getString(cursor.getColumnIndex("urlEndruning"));
			urlInfo.urlKilometerRunData = cursor.getString(cursor.getColumnIndex("urlKilometerRunData"));
			urlInfo.urlQiniukey = cursor.getString(cursor.getColumnIndex("urlQiniukey"));
			urlInfo.urlPersons = cursor.getString(cursor.getColumnIndex("urlPersons"));
			urlInfo.urlRungroups = cursor.getString(cursor.getColumnIndex("urlRungroups"));
			urlInfo.urlActivitys = cursor.getString(cursor.getColumnIndex("urlActivitys"));
			urlInfo.urlAddfirend = cursor.getString(cursor.getColumnIndex("urlAddfirend"));
			urlInfo.urlAgreefirend = cursor.getString(cursor.getColumnIndex("urlAgreefirend"));
			urlInfo.urlRefusalfirend = cursor.getString(cursor.getColumnIndex("urlRefusalfirend"));
			urlInfo.urlDelfirend = cursor.getString(cursor.getColumnIndex("urlDelfirend"));
			urlInfo.urlAddtagfirend = cursor.getString(cursor.getColumnIndex("urlAddtagfirend"));
			
		}
		return urlInfo;
		
		
	}
	
	/**
	 * Public entry points that only delegate to the private helpers.
	 */
	public static void insertUrl(SQLiteDatabase db) {
		_insertUrl(db); 
	}
	public static UrlInfo queryUrl(SQLiteDatabase db) {
		return _queryUrl(db);
		
	}
	
}
