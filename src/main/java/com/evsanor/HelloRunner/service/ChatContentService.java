/*
 * Stores chat records in the local SQLite chat table through DBHelper and reads them back as
 * cursors. Writes copy the seven ChatContent fields into matching columns. Reads either pass a
 * selection to DBHelper or build SQL text and run it through GroupQuery. The type column separates
 * the record groups each query reads, and from_me and read narrow them further. Every method opens
 * its own DBHelper, and every returned cursor is left open for the caller.
 */
package com.evsanor.HelloRunner.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.util.DBHelper;

public class ChatContentService {

	
	
	/**
	 * 创建本地SQLlite
	 * 
	 * @param context
	 * @param chatcontent
	 * @return
	 */
	public String SQLliteCreate(Context context,ChatContent chatcontent) {

		// Always "0"; a failed insert is not reported through this value.
		String result="0";

		DBHelper dbHelper = new DBHelper(context);
		ContentValues values = new ContentValues();
		
		values.put("date",chatcontent.Date);
		values.put("from_me",chatcontent.FromMe);
		values.put("jid",chatcontent.JId);
		values.put("message",chatcontent.Message);
		values.put("read",chatcontent.Read);
		values.put("type",chatcontent.Type);
		values.put("pid",chatcontent.PId);
		dbHelper.insert(values, "chat");	

		
		return result;
	}
	
	/**
	 * 读取本地SQLlite
	 * 
	 * @param context
	 * @return
	 */
	public Cursor SQLliteQuery(Context context,String selection,String[] selectionArgs) {

		Cursor cursor;
		DBHelper dbHelper = new DBHelper(context);
		cursor = dbHelper.queryByWhere(selection, selectionArgs, "chat");

		return cursor;
	}
	
	/**
	 * 更新本地SQL数据
	 * 
	 * @param context
	 * @param selection
	 * @param selectionArgs
	 * @param chatcontent
	 * @return
	 */
	public String SQLliteUpdate(Context context,String selection,String[] selectionArgs,ChatContent chatcontent) {

		// Stays "0" on success; any exception from building or running the update is caught and
		// its toString returned instead, so callers compare against "0".
		String result="0";
		
		try{
			
			DBHelper dbHelper = new DBHelper(context);
			
			ContentValues values = new ContentValues();
			
			values.put("date",chatcontent.Date);
			values.put("from_me",chatcontent.FromMe);
			values.put("jid",chatcontent.JId);
			values.put("message",chatcontent.Message);
			values.put("read",chatcontent.Read);
			values.put("type",chatcontent.Type);
			values.put("pid",chatcontent.PId);

			dbHelper.update(values, selection, selectionArgs, "chat");
						
		}catch(Exception e){
			result=e.toString();
		}
		
		return result;
	}
	
	/**
	 * 查询本地chat表内容
	 * 
	 * @param context
	 * @param sql
	 * @return
	 */
	public Cursor GroupQuery(Context context,String sql) {

		Cursor cursor;
		DBHelper dbHelper = new DBHelper(context);
		cursor = dbHelper.querySQl(sql);

		return cursor;
	}
	
	// 转义单引号，用于拼接到SQL字符串字面量中
	private static String escapeSql(String value) {
		// Doubling each quote keeps a value inside its string literal, e.g. O'Neil becomes
		// O''Neil; String.valueOf turns a null value into the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 删除chat
	 * 
	 * @param context
	 * @param Jid
	 */
	public void Delete(Context context,String Jid){
		DBHelper dbHelper = new DBHelper(context);
		
		// Removes only the type '0' rows for this jid; DeleteYUE below does the same for type '1'.
		String sql = "delete from chat where jid='"+escapeSql(Jid)+"' AND type='0'";
		
		dbHelper.deleteSQL(sql);
	}
	
	public void DeleteYUE(Context context,String Jid){
		DBHelper dbHelper = new DBHelper(context);
		
		String sql = "delete from chat where jid='"+escapeSql(Jid)+"' AND type='1'";
		
		dbHelper.deleteSQL(sql);
	}
	
	/**
	 * 读取约跑
	 * @param context
	 * @return
	 */
	public Cursor QueryYue(Context context){
		
		// Same shape as QueryTongzhi below, differing only in the type value.
		String SELECT = "type='1' AND from_me='0' ";
		
		String SORT_ORDER = "date DESC";
		
		String sql = "select * from chat where "
				+ SELECT + " order by  " + SORT_ORDER;
		
		 Cursor cursor =GroupQuery(context, sql);
		 
		 return cursor;
	}
	
	/**
	 * 读取通知
	 * @param context
	 * @return
	 */
	public Cursor QueryTongzhi(Context context){
				
				String SELECT = "type='2' AND from_me='0' ";
				
				String SORT_ORDER = "date DESC";
				
				String sql = "select * from chat where "
						+ SELECT + " order by  " + SORT_ORDER;
				
				 Cursor cursor =GroupQuery(context, sql);
				 
				 return cursor;
	}
	
	/**
	 * 读取建的群聊
	 */
	public Cursor QueryGroups(Context context) {
		return GroupQuery(context, "select * from chat where type='3' order by date DESC");
	}

	 /**
     * 查询聊天组
     *
     * @param context
     * @return
     */
    public Cursor QueryChatGroup(Context context) {



    	// Keeps type '0' rows whose date equals the newest date of some jid, giving the latest row
    	// of each jid; any type '0' row whose date ties with some jid's maximum is also kept.
    	String SELECT = "type='0' AND date in (select max(date) from chat  where  type='0' group by jid having count(*)>0 )";
    	
        String SORT_ORDER = "date DESC";

        String sql = "select * from chat where "
                + SELECT + " order by  " + SORT_ORDER;

        Cursor cursor = GroupQuery(context, sql);
        return cursor;
    }
    
    /**
     * 查询聊天新消息
     *
     * @param context
     * @return
     */
    public Cursor QueryNewChat(Context context,String jid) {

        String SELECT = "type = '0' AND jid = '"+escapeSql(jid)+"' AND from_me = 0 AND read = 0";
    	
        String SORT_ORDER = "date DESC";

        // count(pid) is an aggregate without GROUP BY, so the query returns one row: the unread
        // count plus a date and message taken from one of the matched rows.
        String sql = "select count(pid),date,message"
                + " from chat where "
                + SELECT + " order by  " + SORT_ORDER;

        Cursor cursor = GroupQuery(context, sql);
        return cursor;
    }
    
    /**
     * 查询聊天新消息
     *
     * @param context
     * @return
     */
    public int QueryNewChatAll(Context context) {

        String SELECT = "type = '0' AND from_me = 0 AND read = 0";
    	
        String SORT_ORDER = "date DESC";

        String sql = "select count(pid),date,message"
                + " from chat where "
                + SELECT + " order by  " + SORT_ORDER;

        Cursor cursor = GroupQuery(context, sql);
        // The aggregate always yields exactly one row, so moveToFirst succeeds and getInt(0) is 0
        // when nothing is unread.
        cursor.moveToFirst();
        int result=cursor.getInt(0);
        return result;
    }
    
	
}
