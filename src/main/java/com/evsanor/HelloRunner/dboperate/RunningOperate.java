/*
 * Stores runs and their track points in two SQLite tables that are linked only by the runningId
 * value. The isUploading flag (0 or 1) records whether the server has each row. A run is inserted
 * once under a runningId, and its points are appended as they arrive. updateRunning then rewrites
 * the summary, inserting the row if it does not exist yet. The rename methods move both tables to
 * the id the server assigns, and the rename must be applied to each table separately. The query
 * methods rebuild Running and RunningVO objects from rows still flagged 0, ordered by _id so
 * insertion order is kept.
 */
package com.evsanor.HelloRunner.dboperate;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.HelloRunner.model.Running;
import com.evsanor.HelloRunner.model.RunningVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地跑步记录：Running表(一次跑步)与RunningNode表(跑步轨迹点)
 * isUploading：0 未上传到服务器，1 已上传
 */
public class RunningOperate {

	/**
	 * Both CREATE strings declare runningId as INTEGER while every method passes it as a String.
	 * Under SQLite column affinity, numeric text is stored as an integer and compared as one,
	 * which is why a value read with getLong and turned back with String.valueOf still matches.
	 */
	public static final String TABLE_RUNNING = "Running";
	public static final String TABLE_RUNNING_NODE = "RunningNode";

	public static final String CREATE_RUNNING = "CREATE TABLE " + TABLE_RUNNING
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, runningId INTEGER, runnerId INTEGER,"
			+ " calorieCount REAL, kilometerCount REAL, durationCount TEXT, highRunningPace TEXT,"
			+ " lowRunningPace TEXT, state INTEGER, startTime TEXT, endTime TEXT, runType INTEGER,"
			+ " activityId INTEGER, isUploading INTEGER DEFAULT 0)";

	public static final String CREATE_RUNNING_NODE = "CREATE TABLE " + TABLE_RUNNING_NODE
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, runningId INTEGER, speed REAL, calorie REAL,"
			+ " kilometer REAL, runningPace TEXT, nowTime TEXT, lat TEXT, lag TEXT, duration TEXT,"
			+ " color TEXT, kilometerNode INTEGER, runningNodeId INTEGER, isUploading INTEGER DEFAULT 0)";

	private static final int NOT_UPLOADED = 0;
	private static final int UPLOADED = 1;

	/**
	 * runningId and isUploading are left out on purpose. updateRunning can then reuse these values
	 * without changing a run's id or, unless isEnd is set, its upload flag.
	 */
	private ContentValues runningValues(Running running) {
		ContentValues values = new ContentValues();
		values.put("runnerId", running.runnerId);
		values.put("calorieCount", running.calorieCount);
		values.put("kilometerCount", running.kilometerCount);
		values.put("durationCount", running.durationCount);
		values.put("highRunningPace", running.highRunningPace);
		values.put("lowRunningPace", running.lowRunningPace);
		values.put("state", running.state);
		values.put("startTime", running.startTime);
		values.put("endTime", running.endTime);
		values.put("runType", running.runType);
		values.put("activityId", running.activityId);
		return values;
	}

	private void insertNode(SQLiteDatabase db, String runningId, RunningVO runningVO, int isUploading) {
		ContentValues values = new ContentValues();
		values.put("runningId", runningId);
		values.put("speed", runningVO.speed);
		values.put("calorie", runningVO.calorie);
		values.put("kilometer", runningVO.kilometer);
		values.put("runningPace", runningVO.runningPace);
		values.put("nowTime", runningVO.nowTime);
		values.put("lat", runningVO.lat);
		values.put("lag", runningVO.lag);
		values.put("duration", runningVO.duration);
		values.put("color", runningVO.color);
		// The boolean is stored as 1 or 0, and queryNodes reads it back as true only for exactly
		// 1.
		values.put("kilometerNode", runningVO.kilometerNode ? 1 : 0);
		values.put("runningNodeId", runningVO.runningNodeId);
		values.put("isUploading", isUploading);
		db.insert(TABLE_RUNNING_NODE, null, values);
	}

	/**
	 * 保存一次跑步（未上传）
	 */
	public void insertRunning(SQLiteDatabase db, String runningId, Running running) {
		ContentValues values = runningValues(running);
		values.put("runningId", runningId);
		values.put("isUploading", NOT_UPLOADED);
		db.insert(TABLE_RUNNING, null, values);
	}

	/**
	 * 保存轨迹点
	 * @param isStartUpload true：开始跑步上传成功时，running.runningVO 中的点已随开始跑步一起上传，全部存为已上传；
	 *                      false：只存 running.runningVO 中最新加入的一个点，未上传
	 */
	public void insertRunningNodeVO(SQLiteDatabase db, String runningId, Running running, boolean isStartUpload) {
		// A null or empty point list writes nothing, in both modes.
		if (running.runningVO == null || running.runningVO.size() == 0) {
			return;
		}
		if (isStartUpload) {
			// All points go in one transaction, so if any insert throws, endTransaction without
			// setTransactionSuccessful rolls back the whole batch. It also avoids one commit per
			// row.
			db.beginTransaction();
			try {
				for (int i = 0; i < running.runningVO.size(); i++) {
					insertNode(db, runningId, running.runningVO.get(i), UPLOADED);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		} else {
			// Only the last element is written. With 5 points in the list, true inserts all 5 rows
			// with flag 1, and false inserts only index 4 with flag 0. Calling false after each
			// new point therefore appends each point once.
			insertNode(db, runningId, running.runningVO.get(running.runningVO.size() - 1), NOT_UPLOADED);
		}
	}

	/**
	 * 更新跑步的汇总数据；本地还没有这次跑步时新增一条
	 * @param isEnd true：跑步结束，结束数据尚未上传，标记为未上传（结束上传成功后再标记已上传）
	 */
	public void updateRunning(SQLiteDatabase db, String runningId, Running running, boolean isEnd) {
		ContentValues values = runningValues(running);
		// When isEnd is false the flag is not in the values, so an update leaves the run's current
		// upload state as it was.
		if (isEnd) {
			values.put("isUploading", NOT_UPLOADED);
		}
		// update returns the number of matched rows. 0 means no run with this id exists yet, and
		// only then is a new row inserted, always flagged 0. For example, the first summary for id
		// "12" inserts a row, and the next call updates that row.
		int rows = db.update(TABLE_RUNNING, values, "runningId = ?", new String[] { runningId });
		if (rows == 0) {
			values.put("runningId", runningId);
			values.put("isUploading", NOT_UPLOADED);
			db.insert(TABLE_RUNNING, null, values);
		}
	}

	/**
	 * 标记跑步已上传
	 */
	public void updateRunningWithIsUploading(SQLiteDatabase db, String runningId) {
		ContentValues values = new ContentValues();
		values.put("isUploading", UPLOADED);
		db.update(TABLE_RUNNING, values, "runningId = ?", new String[] { runningId });
	}

	/**
	 * 标记这次跑步的轨迹点已上传
	 */
	public void updateRunningNodeVOWithIsUploading(SQLiteDatabase db, String runningId) {
		ContentValues values = new ContentValues();
		values.put("isUploading", UPLOADED);
		db.update(TABLE_RUNNING_NODE, values, "runningId = ?", new String[] { runningId });
	}

	/**
	 * 把跑步改为新的runningId（服务器分配）并标记已上传
	 */
	public void updateRunningWithRunningIdAndIsUploading(SQLiteDatabase db, String oldRunningId, String newRunningId) {
		// Only the Running table is renamed here. Its points keep the old id until one of the node
		// rename methods is called with the same pair. Until then, queryRunningFromIsUploading
		// cannot find them under the new id.
		ContentValues values = new ContentValues();
		values.put("runningId", newRunningId);
		values.put("isUploading", UPLOADED);
		db.update(TABLE_RUNNING, values, "runningId = ?", new String[] { oldRunningId });
	}

	/**
	 * 把轨迹点改为新的runningId并标记已上传
	 */
	public void updataRunningNodeVOWithRunningIdAndIsUploading(SQLiteDatabase db, String oldRunningId, String newRunningId) {
		ContentValues values = new ContentValues();
		values.put("runningId", newRunningId);
		values.put("isUploading", UPLOADED);
		db.update(TABLE_RUNNING_NODE, values, "runningId = ?", new String[] { oldRunningId });
	}

	/**
	 * 只把轨迹点改为新的runningId（仍未上传）
	 */
	public void updateRunningNodeVOWithRunningId(SQLiteDatabase db, String oldRunningId, String newRunningId) {
		// Unlike the method above, the node flags are left as they were, so points not yet
		// uploaded stay visible to queryRunningNodeVOFromisUploading.
		ContentValues values = new ContentValues();
		values.put("runningId", newRunningId);
		db.update(TABLE_RUNNING_NODE, values, "runningId = ?", new String[] { oldRunningId });
	}

	/**
	 * 查询未上传的跑步，每条带上它的全部轨迹点
	 */
	public List<Running> queryRunningFromIsUploading(SQLiteDatabase db) {
		List<Running> runnings = new ArrayList<Running>();
		Cursor cursor = db.query(TABLE_RUNNING, null, "isUploading = ?",
				new String[] { String.valueOf(NOT_UPLOADED) }, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				Running running = new Running();
				running.runningId = cursor.getLong(cursor.getColumnIndex("runningId"));
				running.runnerId = cursor.getLong(cursor.getColumnIndex("runnerId"));
				running.calorieCount = cursor.getFloat(cursor.getColumnIndex("calorieCount"));
				running.kilometerCount = cursor.getFloat(cursor.getColumnIndex("kilometerCount"));
				running.durationCount = cursor.getString(cursor.getColumnIndex("durationCount"));
				running.highRunningPace = cursor.getString(cursor.getColumnIndex("highRunningPace"));
				running.lowRunningPace = cursor.getString(cursor.getColumnIndex("lowRunningPace"));
				running.state = cursor.getInt(cursor.getColumnIndex("state"));
				running.startTime = cursor.getString(cursor.getColumnIndex("startTime"));
				running.endTime = cursor.getString(cursor.getColumnIndex("endTime"));
				running.runType = cursor.getInt(cursor.getColumnIndex("runType"));
				running.activityId = cursor.getLong(cursor.getColumnIndex("activityId"));
				runnings.add(running);
			}
		} finally {
			cursor.close();
		}
		for (int i = 0; i < runnings.size(); i++) {
			// Every point of the run is attached whatever its own isUploading value is, because
			// the selection filters on runningId alone.
			runnings.get(i).runningVO = queryNodes(db, "runningId = ?",
					new String[] { String.valueOf(runnings.get(i).runningId) });
		}
		return runnings;
	}

	/**
	 * 查询某次跑步中指定上传状态的轨迹点
	 */
	public List<RunningVO> queryRunningNodeVOFromRunningIdAndIsUploading(SQLiteDatabase db, String runningId, int isUploading) {
		return queryNodes(db, "runningId = ? AND isUploading = ?",
				new String[] { runningId, String.valueOf(isUploading) });
	}

	/**
	 * 查询所有未上传的轨迹点
	 */
	public List<RunningVO> queryRunningNodeVOFromisUploading(SQLiteDatabase db) {
		return queryNodes(db, "isUploading = ?", new String[] { String.valueOf(NOT_UPLOADED) });
	}

	private List<RunningVO> queryNodes(SQLiteDatabase db, String selection, String[] selectionArgs) {
		List<RunningVO> runningVOs = new ArrayList<RunningVO>();
		// Ordering by _id returns the points in the order they were inserted, which is the order
		// of the track.
		Cursor cursor = db.query(TABLE_RUNNING_NODE, null, selection, selectionArgs, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				RunningVO runningVO = new RunningVO();
				runningVO.runningId = cursor.getLong(cursor.getColumnIndex("runningId"));
				runningVO.speed = cursor.getFloat(cursor.getColumnIndex("speed"));
				runningVO.calorie = cursor.getFloat(cursor.getColumnIndex("calorie"));
				runningVO.kilometer = cursor.getFloat(cursor.getColumnIndex("kilometer"));
				runningVO.runningPace = cursor.getString(cursor.getColumnIndex("runningPace"));
				runningVO.nowTime = cursor.getString(cursor.getColumnIndex("nowTime"));
				runningVO.lat = cursor.getString(cursor.getColumnIndex("lat"));
				runningVO.lag = cursor.getString(cursor.getColumnIndex("lag"));
				runningVO.duration = cursor.getString(cursor.getColumnIndex("duration"));
				runningVO.color = cursor.getString(cursor.getColumnIndex("color"));
				runningVO.kilometerNode = cursor.getInt(cursor.getColumnIndex("kilometerNode")) == 1;
				runningVO.runningNodeId = cursor.getLong(cursor.getColumnIndex("runningNodeId"));
				runningVOs.add(runningVO);
			}
		} finally {
			cursor.close();
		}
		return runningVOs;
	}
}
