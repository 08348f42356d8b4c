/*
 * Client for the activity-join endpoints of a remote activity service, plus a local activityJoin
 * table. Remote calls sign the form body with AppConfig.userName and AppConfig.GetSign and post it
 * with HttpUtil.postSendApp. Unless the literal fail comes back, they unwrap the named result with
 * StringUtil.JsonToString. The SQLite methods write and read join records through DBHelper without
 * touching the network.
 */
package com.evsanor.HelloRunner.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evsanor.HelloRunner.model.ActivityJoins;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DBHelper;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJoinsService {
	private String serviceObj = "ActivityService.svc/Activity/";
	
	  /**
	   * Returns either the literal fail or the unwrapped CreateActivityJoinResult value.
	   */
	  public String CreateActivityJoin(String data)
	  {
		 String url = "http://api.runapp.example:11081/" + serviceObj + "CreateActivityJoin";
		 String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		 String result = HttpUtil.postSendApp(url, requestData);
		 if (!"fail".equals(result)) {
			 result = StringUtil.JsonToString(result, "CreateActivityJoinResult");
		 }
		 return result;
	  }
	  /**
	   * Same pattern as CreateActivityJoin; activityID and accountID are sent as separate form
	   * fields.
	   */
	  public String DeleteActivityJoin(String activityID,String accountID)
	  {
		  String url = "http://api.runapp.example:11081/" + serviceObj + "DeleteActivityJoin";
		  String requestData = String.format("userName=%s&sign=%s&activityID=%s&accountID=%s", AppConfig.userName,AppConfig.GetSign(),activityID,accountID);
		  String result = HttpUtil.postSendApp(url, requestData);
		  if (!"fail".equals(result)) {
			 result = StringUtil.JsonToString(result, "DeleteActivityJoinResult");
		  }
		  return result;
		 
	  }
	  /**
	   * Always returns a non-null object. Its fields stay at their defaults when the call fails,
	   * when the payload is absent or the literal null, or when parsing throws. Fields are set one
	   * by one, so a JSONException partway through leaves the earlier ones filled.
	   */
	  public ActivityJoins GetActivityJoinByAccountIdAndActivityId(String activityId,String accountId)
	  {
		  ActivityJoins activityJoins = new ActivityJoins();
		  String url = "http://api.runapp.example:11081/" + serviceObj + "GetActivityJoinByUser";
		  String requestData = String.format("userName=%s&sign=%s&activityId=%s&accountId=%s", AppConfig.userName,AppConfig.GetSign(),activityId,accountId);
		  String result = HttpUtil.postSendApp(url, requestData);
		  if (!"fail".equals(result)) {
			  String json = StringUtil.JsonToString(result, "GetActivityJoinByAccountIdAndActivityIdResult");
			  if(!"null".equals(json) && json != null && json != "")
			  {
				  try
				  {
					  JSONObject jsonObject = new JSONObject(json);
					  activityJoins.ID = jsonObject.getString("ID");
					  activityJoins.AccountId = jsonObject.getString("AccountId");
					  activityJoins.ActivityId = jsonObject.getString("ActivityId");
					  activityJoins.ApplyTime = jsonObject.getString("ApplyTime");
					  activityJoins.ConfirmTime = jsonObject.getString("ConfirmTime");
				  }
				  catch(JSONException e)
				  {
					  e.printStackTrace();
				  }					 		  
			  }

		  }
		return activityJoins;
	  }
	  /**
	   * Stores the join without its ID; always returns "0".
	   */
	  public String SQLliteCreateActivityJoin(Context context,ActivityJoins activityJoins)
	  {
		  String result = "0";
		  DBHelper db = new DBHelper(context);
		  ContentValues values = new ContentValues();
	      //设置值
	      values.put("accountId", activityJoins.AccountId);
	      values.put("activityId", activityJoins.ActivityId);
	      values.put("applyTime", activityJoins.ApplyTime);
	      values.put("confirmTime", activityJoins.ConfirmTime);
	      //插入数据
	      db.insert(values, "activityJoin");
	      return result;
	  }
	  /**
	   * Returns an open Cursor over all activityJoin rows for the caller to close.
	   */
	  public Cursor SQLliteQueryActivityJoin(Context context)
	  {
		  Cursor cursor = null;
		  DBHelper db = new DBHelper(context);
		  cursor = db.queryAll("activityJoin");
		  return cursor;
	  }
}
