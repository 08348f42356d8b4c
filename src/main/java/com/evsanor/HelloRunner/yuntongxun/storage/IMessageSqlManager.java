package com.evsanor.HelloRunner.yuntongxun.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.ChatContent;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DBHelper;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 云通讯消息的本地存储：存于本地数据库的 chat 表(type='0' 聊天消息)。
 * jid 为会话id(对方的userId或群组id)，pid 为这条记录所属的本机用户的userId(同一台手机可先后登录不同用户)，
 * from_me 1:自己发的 0:接收的，read 0:未读 1:已读，date 为毫秒时间。
 * 查询只取当前登录用户的记录。
 * 旧版XMPP聊天的记录也在 chat 表中，其 jid 以 AppConfig.chatAccountEnd 结尾，这里不计入。
 */
public class IMessageSqlManager {

	/** 聊天消息的 type 值 */
	private static final String TYPE_CHAT = "0";

	/** 只取云通讯的聊天记录 */
	private static final String IM_WHERE = "type='" + TYPE_CHAT + "' AND pid=? AND jid NOT LIKE ?";

	/** 一个会话：对方(或群组)id、最后一条消息、时间、未读数 */
	public static class Conversation {
		public String sessionId;
		public String lastMessage;
		public String date;
		public int unreadCount;
	}

	private static Context context() {
		return CatchExcep.getContext();
	}

	/** 当前登录用户的userId */
	private static String currentUserId() {
		return UserContract.getInstance(context()).userId;
	}

	/** IM_WHERE 的参数 */
	private static String[] imArgs() {
		return new String[]{currentUserId(), "%" + AppConfig.chatAccountEnd};
	}

	private static String textOf(ECMessage message) {
		ECMessageBody body = message.getBody();
		if (body instanceof ECTextMessageBody) {
			return ((ECTextMessageBody) body).getMessage();
		}
		return "";
	}

	/**
	 * 存一条消息
	 *
	 * @param sessionId 会话id
	 * @param fromMe    是否自己发的(自己发的记为已读)；自己发的属于发送人，收到的属于接收人
	 * @return 本地行id，失败为 -1
	 */
	public static long insertIMessage(ECMessage message, String sessionId, boolean fromMe) {
		ContentValues values = new ContentValues();
		long time = message.getMsgTime() != 0 ? message.getMsgTime() : System.currentTimeMillis();
		values.put("date", String.valueOf(time));
		values.put("from_me", fromMe ? "1" : "0");
		values.put("jid", sessionId);
		values.put("message", textOf(message));
		values.put("read", fromMe ? "1" : "0");
		values.put("type", TYPE_CHAT);
		values.put("pid", fromMe ? message.getFrom() : message.getTo());
		SQLiteDatabase db = new DBHelper(context()).getWritableDatabase();
		try {
			return db.insert("chat", null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * 删除一条消息
	 */
	public static void deleteIMessage(long rowId) {
		SQLiteDatabase db = new DBHelper(context()).getWritableDatabase();
		try {
			db.delete("chat", "_id=?", new String[]{String.valueOf(rowId)});
		} finally {
			db.close();
		}
	}

	/**
	 * 一个会话的全部消息，按时间先后
	 */
	public static List<ChatContent> queryIMessages(String sessionId) {
		List<ChatContent> list = new ArrayList<ChatContent>();
		SQLiteDatabase db = new DBHelper(context()).getReadableDatabase();
		Cursor cursor = db.query("chat", null, "type=? AND pid=? AND jid=?",
				new String[]{TYPE_CHAT, currentUserId(), sessionId}, null, null, "CAST(date AS INTEGER), _id");
		try {
			while (cursor.moveToNext()) {
				ChatContent c = new ChatContent();
				c.ID = cursor.getInt(cursor.getColumnIndex("_id"));
				c.Date = cursor.getString(cursor.getColumnIndex("date"));
				c.FromMe = cursor.getString(cursor.getColumnIndex("from_me"));
				c.JId = cursor.getString(cursor.getColumnIndex("jid"));
				c.Message = cursor.getString(cursor.getColumnIndex("message"));
				c.Read = cursor.getString(cursor.getColumnIndex("read"));
				c.Type = cursor.getString(cursor.getColumnIndex("type"));
				c.PId = cursor.getString(cursor.getColumnIndex("pid"));
				list.add(c);
			}
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 把一个会话中收到的消息都记为已读
	 */
	public static void setSessionRead(String sessionId) {
		ContentValues values = new ContentValues();
		values.put("read", "1");
		SQLiteDatabase db = new DBHelper(context()).getWritableDatabase();
		try {
			db.update("chat", values, "type=? AND pid=? AND jid=? AND from_me='0' AND read='0'",
					new String[]{TYPE_CHAT, currentUserId(), sessionId});
		} finally {
			db.close();
		}
	}

	/**
	 * 全部会话，最近的在前
	 */
	public static List<Conversation> queryConversations() {
		Map<String, Conversation> map = new LinkedHashMap<String, Conversation>();
		SQLiteDatabase db = new DBHelper(context()).getReadableDatabase();
		Cursor cursor = db.query("chat", null, IM_WHERE, imArgs(),
				null, null, "CAST(date AS INTEGER) DESC, _id DESC");
		try {
			while (cursor.moveToNext()) {
				String jid = cursor.getString(cursor.getColumnIndex("jid"));
				Conversation c = map.get(jid);
				if (c == null) {
					c = new Conversation();
					c.sessionId = jid;
					c.lastMessage = cursor.getString(cursor.getColumnIndex("message"));
					c.date = cursor.getString(cursor.getColumnIndex("date"));
					map.put(jid, c);
				}
				if ("0".equals(cursor.getString(cursor.getColumnIndex("from_me")))
						&& "0".equals(cursor.getString(cursor.getColumnIndex("read")))) {
					c.unreadCount++;
				}
			}
		} finally {
			cursor.close();
			db.close();
		}
		return new ArrayList<Conversation>(map.values());
	}

	/**
	 * 所有会话的未读消息总数
	 */
	public static int qureyAllSessionUnreadCount() {
		SQLiteDatabase db = new DBHelper(context()).getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT count(*) FROM chat WHERE " + IM_WHERE
				+ " AND from_me='0' AND read='0'", imArgs());
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
			db.close();
		}
	}

	/**
	 * 设为不提醒的会话中的未读消息数。应用没有会话免打扰的设置，每个会话都提醒，故为 0。
	 */
	public static int getUnNotifyUnreadCount() {
		return 0;
	}
}
