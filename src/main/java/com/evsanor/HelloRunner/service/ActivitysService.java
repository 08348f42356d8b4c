/*
 * Talks to the remote activity service over HTTP POST and maps its JSON replies into Activitys
 * objects, plus a small local SQLite flag. Every remote call builds a form body from
 * AppConfig.userName and a fresh AppConfig.GetSign() value. It sends that body with
 * HttpUtil.postSendApp and treats the literal reply "fail" as a failed request. Otherwise it
 * unwraps the named *Result property with StringUtil.JsonToString before parsing. The four read
 * methods copy the same set of fields, passing the date-like ones through
 * DateUtil.getStringByJSONN. GetActivitysOnPage also writes the total page count into the shared
 * static AppConfig.CountPage, so paging code should read it only after that call returns.
 */
package com.evsanor.HelloRunner.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evsanor.HelloRunner.model.Activitys;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DBHelper;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 活动服务
 *
 */
public class ActivitysService {

	/**
	 * Path segment put in front of each operation name; every method appends its own operation
	 * after it, e.g. + "GetAll".
	 */
	private String serviceObj = "ActivityService.svc/Activity/";

	/**
	 * 更新内容
	 * 
	 * @param Content
	 * @return
	 */
	public String UpdateActivity(String Content) {
		// The initial "fail" is replaced by whatever postSendApp returns, so the method yields
		// either "fail" or the unwrapped UpdateActivityResult value.
		String result = "fail";
		String url = "http://api.service.example:11081/" + serviceObj + "Update";
		// Content goes into the data field exactly as the caller built it; this method does no
		// encoding of its own.
		String data = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), Content);

		result = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(result)) {
			// Only a non-"fail" reply is unwrapped; the server's own result value is returned
			// without further checking.
			result = StringUtil.JsonToString(result, "UpdateActivityResult");
		}

		return result;

	}

	/**
	 * 获取页活动列表
	 * 
	 */
	public List<Activitys> GetActivitysOnPage(String currentPage, String maxNum) {

		// Stays empty when the reply parses but holds no items; becomes null only when the request
		// itself fails (see the else branch).
		List<Activitys> alist = new ArrayList<Activitys>();

		String url = "http://api.service.example:11081/" + serviceObj
				+ "GetActivitysOnPage";

		// Paging values are passed through as strings, so the caller decides the page numbering
		// and the page size.
		String data = String.format(
				"userName=%s&sign=%s&currentPage=%s&maxNum=%s",
				AppConfig.userName, AppConfig.GetSign(), currentPage, maxNum);

		String response = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(response)) {

			String json = StringUtil.JsonToString(response,
					"GetActivitysOnPageResult");

			Activitys activity;

			try {

				JSONObject mainObject = new JSONObject(json);
				// Side effect shared with the rest of the app: optInt leaves 0 here if CountPage
				// is absent, and the value is overwritten on every successful call.
				AppConfig.CountPage = mainObject.optInt("CountPage");

				// getJSONArray throws if ActivityDataObject is missing or not an array, which
				// skips the loop and returns the still-empty list.
				JSONArray jsonArray = mainObject
						.getJSONArray("ActivityDataObject");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					activity = new Activitys();

					// Each getString throws when its key is absent, so every field listed here
					// must be present in every element.
					activity.ID = jsonObject.getString("ID");
					activity.ActivityName = jsonObject
							.getString("ActivityName");
					activity.ActivityPicture = jsonObject
							.getString("ActivityPicture");
					activity.ActivityTitleShowPicture = jsonObject
							.getString("ActivityTitleShowPicture");
					activity.Article = jsonObject.getString("Article");
					// Date fields go through DateUtil.getStringByJSONN; FlowTime and the remaining
					// text fields are copied unchanged.
					activity.BeginDate = DateUtil.getStringByJSONN(jsonObject
							.getString("BeginDate"));
					activity.Content = jsonObject.getString("Content");
					activity.CreateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("CreateTime"));
					activity.EndDate = DateUtil.getStringByJSONN(jsonObject
							.getString("EndDate"));
					activity.FlowTime = jsonObject.getString("FlowTime");
					activity.HoldBeginTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldBeginTime"));
					activity.HoldEndTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldEndTime"));
					activity.Intruduction = jsonObject
							.getString("Intruduction");
					activity.Organiger = jsonObject.getString("Organiger");
					activity.Persons = jsonObject.getString("Persons");
					activity.Prize = jsonObject.getString("Prize");
					activity.Slogan = jsonObject.getString("Slogan");
					activity.UpdateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("UpdateTime"));

					alist.add(activity);

				}

			} catch (JSONException e) {
				// Parsing stops at the first bad element; items added before it stay in the
				// returned list, so a caller may receive a partial page.
				e.printStackTrace();
			}

		} else {
			// null, unlike an empty list, tells the caller the request did not reach a usable
			// reply.
			alist = null;
		}

		return alist;
	}

	/**
	 * 获取所有活动列表
	 * 
	 */
	public List<Activitys> GetActivitys() {

		List<Activitys> alist = new ArrayList<Activitys>();

		String url = "http://api.service.example:11081/" + serviceObj + "GetAll";

		String data = String.format("userName=%s&sign=%s", AppConfig.userName,
				AppConfig.GetSign());

		String response = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(response)) {

			String json = StringUtil.JsonToString(response, "GetActivitysResult");

			Activitys activity;

			try {

				// Unlike the paged call, GetAll's result is a bare JSON array, so no page count is
				// read or set.
				JSONArray jsonArray = new JSONArray(json);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					activity = new Activitys();

					activity.ID = jsonObject.getString("ID");
					activity.ActivityName = jsonObject
							.getString("ActivityName");
					activity.ActivityPicture = jsonObject
							.getString("ActivityPicture");
					activity.ActivityTitleShowPicture = jsonObject
							.getString("ActivityTitleShowPicture");
					activity.Article = jsonObject.getString("Article");
					activity.BeginDate = DateUtil.getStringByJSONN(jsonObject
							.getString("BeginDate"));
					activity.Content = jsonObject.getString("Content");
					activity.CreateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("CreateTime"));
					activity.EndDate = DateUtil.getStringByJSONN(jsonObject
							.getString("EndDate"));
					activity.FlowTime = jsonObject.getString("FlowTime");
					activity.HoldBeginTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldBeginTime"));
					activity.HoldEndTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldEndTime"));
					activity.Intruduction = jsonObject
							.getString("Intruduction");
					activity.Organiger = jsonObject.getString("Organiger");
					activity.Persons = jsonObject.getString("Persons");
					activity.Prize = jsonObject.getString("Prize");
					activity.Slogan = jsonObject.getString("Slogan");
					activity.UpdateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("UpdateTime"));

					alist.add(activity);

				}

			} catch (JSONException e) {
				// As with the paged call, a parsing error leaves any earlier items in the list.
				e.printStackTrace();
			}
		} else {
			alist = null;
		}

		return alist;
	}

	/**
	 * 根据主键查询
	 * 
	 * @param ID
	 * @return
	 */
	public Activitys GetActivityByKey(final String ID) {

		// Created before the request so the method never returns null: on a "fail" reply or a
		// parse error the caller gets an object whose fields are unset or only partly filled.
		Activitys activity = new Activitys();

		String url = "http://api.service.example:11081/" + serviceObj + "GetByKey";

		// The key is sent under the form name accountId.
		String data = String.format("userName=%s&sign=%s&accountId=%s",
				AppConfig.userName, AppConfig.GetSign(), ID);

		String response = HttpUtil.postSendApp(url, data);
		if (!"fail".equals(response)) {

			String json = StringUtil.JsonToString(response,
					"GetActivityByKeyResult");

			try {

				// The result here is a single object, not an array.
				JSONObject jsonObject = new JSONObject(json);

				activity.ID = jsonObject.getString("ID");
				activity.ActivityName = jsonObject.getString("ActivityName");
				activity.ActivityPicture = jsonObject
						.getString("ActivityPicture");
				activity.ActivityTitleShowPicture = jsonObject
						.getString("ActivityTitleShowPicture");
				activity.Article = jsonObject.getString("Article");
				activity.BeginDate = DateUtil.getStringByJSONN(jsonObject
						.getString("BeginDate"));
				activity.Content = jsonObject.getString("Content");
				activity.CreateTime = DateUtil.getStringByJSONN(jsonObject
						.getString("CreateTime"));
				activity.EndDate = DateUtil.getStringByJSONN(jsonObject
						.getString("EndDate"));
				activity.FlowTime = jsonObject.getString("FlowTime");
				activity.HoldBeginTime = DateUtil.getStringByJSONN(jsonObject
						.getString("HoldBeginTime"));
				activity.HoldEndTime = DateUtil.getStringByJSONN(jsonObject
						.getString("HoldEndTime"));
				activity.Intruduction = jsonObject.getString("Intruduction");
				activity.Organiger = jsonObject.getString("Organiger");
				activity.Persons = jsonObject.getString("Persons");
				activity.Prize = jsonObject.getString("Prize");
				activity.Slogan = jsonObject.getString("Slogan");
				activity.UpdateTime = DateUtil.getStringByJSONN(jsonObject
						.getString("UpdateTime"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		return activity;
	}

	/**
	 * 根据用户主键查询
	 * 
	 * @param ID
	 */
	public List<Activitys> GetActivitysByMemberID(final String ID) {

		// On a "fail" reply this empty list is returned as is, the opposite of GetActivitys, which
		// returns null in that case.
		List<Activitys> alist = new ArrayList<Activitys>();

		String url = "http://api.service.example:11081/" + serviceObj
				+ "GetActivitysByMemberID";

		String data = String.format("userName=%s&sign=%s&accountID=%s",
				AppConfig.userName, AppConfig.GetSign(), ID);

		String response = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(response)) {

			String json = StringUtil.JsonToString(response,
					"GetActivitysByMemberIDResult");

			Activitys activity;

			try {

				JSONArray jsonArray = new JSONArray(json);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);

					activity = new Activitys();

					activity.ID = jsonObject.getString("ID");
					activity.ActivityName = jsonObject
							.getString("ActivityName");
					activity.ActivityPicture = jsonObject
							.getString("ActivityPicture");
					activity.ActivityTitleShowPicture = jsonObject
							.getString("ActivityTitleShowPicture");
					activity.Article = jsonObject.getString("Article");
					activity.BeginDate = DateUtil.getStringByJSONN(jsonObject
							.getString("BeginDate"));
					activity.Content = jsonObject.getString("Content");
					activity.CreateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("CreateTime"));
					activity.EndDate = DateUtil.getStringByJSONN(jsonObject
							.getString("EndDate"));
					activity.FlowTime = jsonObject.getString("FlowTime");
					activity.HoldBeginTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldBeginTime"));
					activity.HoldEndTime = DateUtil.getStringByJSONN(jsonObject
							.getString("HoldEndTime"));
					activity.Intruduction = jsonObject
							.getString("Intruduction");
					activity.Organiger = jsonObject.getString("Organiger");
					activity.Persons = jsonObject.getString("Persons");
					activity.Prize = jsonObject.getString("Prize");
					activity.Slogan = jsonObject.getString("Slogan");
					activity.UpdateTime = DateUtil.getStringByJSONN(jsonObject
							.getString("UpdateTime"));

					alist.add(activity);

				}

			} catch (JSONException e) {
				// Here a parse error, not a failed request, produces null, and any items already
				// added are discarded.
				alist = null;
			}
		}
		return alist;

	}
	
	/**
	 * 创建本地缓存记录
	 * 
	 * @param context
	 * @param isCache
	 * @return
	 */
	public String SQLliteCreateIsCache(Context context, final String isCache) {

		// Always "0": the insert's outcome is not inspected.
		String result = "0";

		// A new DBHelper per call; the row lands in the isCache table under the isCache column.
		DBHelper dbHelper = new DBHelper(context);
		ContentValues values = new ContentValues();

		values.put("isCache", isCache);// 变量缓存

		dbHelper.insert(values, "isCache");

		return result;
	}
	
	/**
	 * 读取本地是否缓存
	 * 
	 * @param context
	 * @return
	 */
	public Cursor SQLliteQueryIsCache(Context context) {

		Cursor cursor;
		DBHelper dbHelper = new DBHelper(context);
		// Returns every isCache row as an open cursor; the caller reads it and closes it.
		cursor = dbHelper.queryAll("isCache");

		return cursor;
	}
	
	

}
