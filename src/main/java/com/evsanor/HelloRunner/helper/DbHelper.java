/*
 * Creates the app's SQLite database "helloRunner.db" at schema version 1. onCreate makes the Url
 * table, fills it through UrlOperate.insertUrl, then creates the Running and RunningNode tables
 * from RunningOperate's statements. onUpgrade is empty, so raising VERSION would leave existing
 * tables as they are.
 */
package com.evsanor.HelloRunner.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evsanor.HelloRunner.dboperate.RunningOperate;
import com.evsanor.HelloRunner.dboperate.UrlOperate;

/**
 * 本地数据库：Url表(服务地址与密钥)，Running/RunningNode表(本地跑步记录)
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "helloRunner.db";
	private static final int VERSION = 1;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE Url (_id INTEGER PRIMARY KEY AUTOINCREMENT, urlAddress TEXT, key TEXT,"
				+ " urlStartrun TEXT, urlDelrun TEXT, urlEndruning TEXT, urlKilometerRunData TEXT,"
				+ " urlQiniukey TEXT, urlPersons TEXT, urlRungroups TEXT, urlActivitys TEXT,"
				+ " urlAddfirend TEXT, urlAgreefirend TEXT, urlRefusalfirend TEXT, urlDelfirend TEXT,"
				+ " urlAddtagfirend TEXT)");
		// Runs inside onCreate so the rows exist as soon as the database is first opened.
		UrlOperate.insertUrl(db);
		db.execSQL(RunningOperate.CREATE_RUNNING);
		db.execSQL(RunningOperate.CREATE_RUNNING_NODE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
