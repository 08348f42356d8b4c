/*
 * Wraps the app's local SQLite file and creates the account, aboveAccount, personalInfo, isCache,
 * activityJoin and chat tables on first open. Most helpers come in two overloads: one for the
 * fixed "account" table and one that takes a table name. Inserts open and close a writable handle
 * on each call, while queries return live cursors that the caller must close; updates and deletes
 * leave the handle open. The paging helpers build SQL by joining table names, where clauses and
 * numbers, and countPage relies on countNum for its ceiling division.
 */
package com.evsanor.HelloRunner.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库工具类
 */
public class DBHelper extends SQLiteOpenHelper {
    /**
     * 数据库版本号
     */
    private static final int VERSION = 1;

    /**
     * Default table for the overloads that take no table name.
     */
    private static final String TABLE_NAME = "account";

    /**
     * Set only inside onCreate, so close() has nothing to close when the database already existed
     * before this run.
     */
    private SQLiteDatabase db;

    /**
     * 创建表
     */
    private static final String CREATE_TBL = "CREATE TABLE account ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "accountId VARCHAR," + "accountName VARCHAR, "
            + "password VARCHAR," + "email VARCHAR," + "mobile VARCHAR,"
            + "headPortrait VARCHAR," + "nickname VARCHAR,"
            + "registerTime VARCHAR," + "userType SMALLINT,"
            + "grade SMALLINT,"
            + "WebChatUserID VARCHAR" + ")";

    private static final String CREATE_TBL_ABOVE = "CREATE TABLE aboveAccount ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "accountId VARCHAR"
            + ")";
    private static final String CREATE_TBL_PersonalInfo = "CREATE TABLE personalInfo ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "PersonalInfoId VARCHAR,"
            + "TrueName VARCHAR, "
            + "IdCardType VARCHAR,"
            + "IdCareNo VARCHAR,"
            + "Gender VARCHAR, "
            + "Height VARCHAR,"
            + "Weight VARCHAR,"
            + "Birthday VARCHAR,"
            + "Declaration VARCHAR,"
            + "CreateTime VARCHAR,"
            + "UpdateTime VARCHAR,"
            + "AccountId VARCHAR,"
            + "Degrees VARCHAR,"
            + "Hobby VARCHAR,"
            + "Homedown VARCHAR,"
            + "Reserve1 VARCHAR,"
            + "Reserve2 VARCHAR,"
            + "Reserve3 VARCHAR,"
            + "RunTime VARCHAR,"
            + "Travel VARCHAR" + ")";
    private static final String CREATE_TBL_IsCache = "CREATE TABLE isCache ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "isCache VARCHAR"
            + ")";
    private static final String CREATE_TBL_ActivityJoin = "CREATE TABLE activityJoin ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "activityId VARCHAR,"
            + "accountId VARCHAR,"
            + "applyTime VARCHAR,"
            + "confirmTime VARCHAR" + ")";

    public DBHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    /**
     * Uses the file "peipao.db" with schema VERSION 1; the other constructors let callers choose
     * the name and version.
     */
    public DBHelper(Context context) {
        this(context, "peipao.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Kept for close(). This method runs only on the first open, when the file has no tables
        // yet.
        this.db = db;
        db.execSQL(CREATE_TBL);
        db.execSQL(CREATE_TBL_ABOVE);
        db.execSQL(CREATE_TBL_PersonalInfo);
        db.execSQL(CREATE_TBL_IsCache);
        db.execSQL(CREATE_TBL_ActivityJoin);
        /** 聊天室的表 */
        db.execSQL("CREATE TABLE chat (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "date VARCHAR," + "from_me VARCHAR," + "jid TEXT,"
                + "message TEXT," + "read VARCHAR," + "type VARCHAR," + "pid TEXT" + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void insert(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Closes the database right after the insert; later calls reopen it through
        // getWritableDatabase.
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void insert(ContentValues values, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(tableName, null, values);
        db.close();
    }

    public Cursor queryAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns every row of "account" and leaves the database open so the cursor can be read.
        Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null, null);
        return c;
    }

    public Cursor queryAll(String tblName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tblName, null, null, null, null, null, null, null);
        return c;
    }

    public Cursor queryByWhere(String where, String[] whereArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The where clause uses ? placeholders, filled from whereArgs in order; a null where
        // returns all rows.
        Cursor c = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
        return c;
    }

    public Cursor queryByWhere(String where, String[] whereArgs, String tableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(tableName, null, where, whereArgs, null, null, null);
        return c;
    }

    public void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by the autoincrement _id, not by accountId.
        db.delete(TABLE_NAME, "_id=?", new String[]{String.valueOf(id)});
    }

    public void delete(int id, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(tableName, "_id=?", new String[]{String.valueOf(id)});
    }

    public void update(ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(TABLE_NAME, values, where, whereArgs);
    }

    public void update(ContentValues values, String where, String[] whereArgs, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.update(tableName, values, where, whereArgs);
    }

    /*
     * 分页随机的查询方法
     * @param tableName 表名
     * @param pageID 页数 从0开始
     * @param pageSize 每页显示的条数
     */
    public Cursor pageQuery(String tableName, int pageID, int pageSize) {
        Cursor cursor = null;

        // pageID counts from 0. With 25 rows and pageSize 10, countPage is 3: pageID 2 reads from
        // offset 20 and gets 5 rows, while pageID 3 returns a null cursor.
        int countPage = this.countPage(tableName, pageSize, "");
        if (pageID + 1 <= countPage) {
            // There is no ORDER BY, so page content follows SQLite's natural row order.
            String sql = "select * from " + tableName + " Limit " + String.valueOf(pageSize) + " Offset " + String.valueOf(pageID * pageSize);
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery(sql, null);
        }

        return cursor;
    }

    /*
     * 分页顺序的查询方法
     * @param tableName 表名
     * @param where where子句
     * @param pageID 页数 从1开始
     * @param pageSize 每页显示的条数
     * @param pageNO 总页数
     */
    public Cursor pagesQuery(String tableName, String where, int pageID, int pageNO, int pageSize) {
        // pageID counts from 1, and pageNO widens the window: pageID 2, pageNO 3 and pageSize 10
        // give offset 10 and up to 30 rows. The where text is inserted as given and must not be
        // empty, since " where " is always added.
        String sql = "select * from " + tableName + " where " + where + " Limit " + String.valueOf(pageSize * pageNO) + " Offset " + String.valueOf((pageID - 1) * pageSize);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    /*
     * 查询前 number条数据
     * @param tableName 表名
     * @param where where后的条件
     * @param number
     * @param pageSize 每页显示的条数
     * pageSize不能多于表中的总行数
     */
    public Cursor numberToEndQuery(String tableName, String where, int number, int pageSize) {
        // Here pageSize is the number of rows skipped and number is how many rows are returned;
        // for example, number 5 with pageSize 20 reads rows 21 to 25.
        String sql = "select * from " + tableName + " where " + where + " Limit " + number + " Offset " + String.valueOf(pageSize);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        return cursor;
    }

    /**
     * 查询总行数
     * @param tableName 表名
     * @param where where子句，为空串时不加条件
     * */
    public int countNum(String tableName, String where) {
        int countNum;
        SQLiteDatabase db = this.getReadableDatabase();
        // An empty where means no filter; any other text is appended after " where ".
        String sql = "select count(*) from " + tableName;
        if (!"".equals(where)) {
            sql += " where " + where;
        }
        Cursor cursor = db.rawQuery(sql, null);
        // count(*) yields exactly one row, so moving to the last row lands on it.
        cursor.moveToLast();
        countNum = cursor.getInt(0);

        return countNum;
    }

    /**
     * 查询总页数
     * @param tableName 表名
     * @param pageSize 每页显示的条数
     * @param where where后的条件*/
    public int countPage(String tableName, int pageSize, String where) {
        int countPage;
        int countNum = this.countNum(tableName, where);
        // Ceiling division: 25 rows with pageSize 10 gives 2 remainder 5, so 3 pages; 20 rows
        // gives exactly 2; zero rows gives 0. pageSize must not be 0, or the modulo throws
        // ArithmeticException.
        if (countNum % pageSize == 0) {
            countPage = countNum / pageSize;
        } else {
            countPage = countNum / pageSize + 1;
        }
        return countPage;
    }
    /**
     * 执行SQL语句--查询
     *
     */
    public Cursor querySQl(String sql) {

        SQLiteDatabase db = this.getReadableDatabase();
        // Runs any read statement as given and returns its cursor still open.
        Cursor cursor = db.rawQuery(sql, null);
        return cursor;
    }

    /**
     * 执行SQL语句--删除
     *
     */
    public void deleteSQL(String sql) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Executes any non-query statement text, not only deletes, and returns nothing.
        db.execSQL(sql);
    }

    public void close() {
        // Only the handle stored by onCreate is closed here; handles obtained later from
        // getReadableDatabase or getWritableDatabase are not tracked.
        if (db != null) {
            db.close();
        }
    }

}
