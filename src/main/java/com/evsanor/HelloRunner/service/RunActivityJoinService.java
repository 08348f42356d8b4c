/*
 * Wraps the activity web service's registration endpoints. Each method builds a form-style body
 * from AppConfig.userName, a fresh AppConfig.GetSign() value and its own arguments, posts it with
 * HttpUtil.postSendApp, and reads the value stored under "<MethodName>Result" with
 * StringUtil.JsonToString. Write calls return that string, with the server's "-1" turned into the
 * same "fail" marker the HTTP layer returns. Read calls build RunActivityJoin objects through the
 * static jsonToRunActivityJoin. The paged query also stores the server's page count in the shared
 * AppConfig.CountPage, so callers should read it only after that query returns.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.RunActivityJoin;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunActivityJoinService {

	/**
	 * Base address for every endpoint in this class; each method appends its operation name to it.
	 */
	private String serviceObj = "http://api.runapp.example:11081/" + "ActivityService.svc/Activity/";
	//创建[跑团活动]报名
	public String CreateRunActivityJoin(String data){
		String url = serviceObj+"CreateRunActivityJoin";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String result = HttpUtil.postSendApp(url, param);
		// A "fail" from the HTTP layer skips extraction and is returned unchanged. Otherwise a
		// result of "-1" becomes "fail", and any other value, such as "1", is returned as the
		// server sent it.
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "CreateRunActivityJoinResult");
			if("-1".equals(result)){
				result = "fail";
			}
		} 
		return result;
	}
	
	//删除[跑团活动]报名
	public  String DeleteRunActivityJoinByKey(String ID){
		String url = serviceObj+"DeleteRunActivityJoinByKey";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName,AppConfig.GetSign(),ID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "DeleteRunActivityJoinByKeyResult");
			if("-1".equals(result)){
				result = "fail";
			}
		} 
		return result;
	}
	
	//取消[跑团活动]报名
	public  String DeleteRunActivityJoinByAccountKeyAndRunGroupKey(String accountID,String runActivityID){
		String url = serviceObj+"DeleteRunActivityJoinByAccountKeyAndRunGroupKey";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&accountID=%s&runActivityID=%s", AppConfig.userName,AppConfig.GetSign(),accountID,runActivityID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "DeleteRunActivityJoinByAccountKeyAndRunGroupKeyResult");
			if("-1".equals(result)){
				result = "fail";
			}
		} 
		return result;
	}
	
	//根据accountid和runactivityid获取报名信息
	public RunActivityJoin GetRunActivityJoinByAccountIDAndRunActivityID(String accountID,String runActivityID){
		RunActivityJoin runActivityJoin = new RunActivityJoin();
		String url = serviceObj+"GetRunActivityJoinByAccountIDAndRunActivityID";
		String param = String.format("userName=%s&sign=%s&accountID=%s&runActivityID=%s", AppConfig.userName,AppConfig.GetSign(),accountID,runActivityID);
		String result = HttpUtil.postSendApp(url, param);
		// There are three outcomes. A "fail" request leaves the blank RunActivityJoin created
		// above, an empty or "null" result gives null, and otherwise the parsed object is
		// returned, which is itself null if any field is missing.
		if(!"fail".equals(result)){
			String json = StringUtil.JsonToString(result, "GetRunActivityJoinByAccountIDAndRunActivityIDResult");
			if(!"null".equals(json) && json != null && json !=""){
				runActivityJoin = jsonToRunActivityJoin(json, true);
			}else{
				runActivityJoin = null;
			}
		}
		return runActivityJoin;
	}
	
	//根据key得到(我的跑团活动)报名
	public RunActivityJoin GetRunActivityJoinByKey(String ID){
		RunActivityJoin runActivityJoin = new RunActivityJoin();
		String url = serviceObj+"GetRunActivityJoinByKey";
		String param = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName,AppConfig.GetSign(),ID);
		String result = HttpUtil.postSendApp(url, param);
		// Unlike the account/activity lookup, an empty or "null" result here still returns the
		// blank object created above. A caller therefore cannot tell "not found" from "request
		// failed" by checking for null.
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunActivityJoinByKeyResult");
			if (!"null".equals(json) && json != null && json != "") {
				runActivityJoin = jsonToRunActivityJoin(json, true);
			}
		}
		return runActivityJoin;
	}
	
	//[跑团活动]报名查询
	public List<RunActivityJoin> GetRunActivityJoins(String currentPage,String maxNum,String runActivityID){
		List<RunActivityJoin> runActivityJoins = new ArrayList<RunActivityJoin>();
		String url = serviceObj+"GetRunActivityJoins";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&runActivityID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,runActivityID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunActivityJoinsResult");
			// An empty or "null" result, or a "fail" request, returns the empty list. A Message
			// other than "0", or JSON that cannot be parsed, returns null instead.
			if("null".equals(json) || json == null || json ==""){
				return runActivityJoins;
			}
			
			try {
				JSONObject object = new JSONObject(json);
				String message = object.getString("Message");
				if("0".equals(message)){
					// Overwrites the app-wide page count that the other paged queries also write,
					// so CountPage holds the value from whichever query finished last.
					AppConfig.CountPage = Integer.parseInt(object.getString("CountPage"));
					JSONArray array = object.getJSONArray("RunActivityJoinData");
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						// An element missing a field is converted to null and still added, so the
						// list can contain null entries.
						RunActivityJoin runActivityJoin = RunActivityJoinService.jsonToRunActivityJoin(obj.toString(), true);
						runActivityJoins.add(runActivityJoin);
					}
				}else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return runActivityJoins;
	}
	
	//将JSON字符串转化为RunActivityJoin对象
	public static RunActivityJoin jsonToRunActivityJoin(String json,boolean isStart){
		RunActivityJoin runActivityJoin = new RunActivityJoin();
		try {
			JSONObject activityJoinObj = new JSONObject(json);
			runActivityJoin.ID = activityJoinObj.getString("ID");
			runActivityJoin.AccountId = activityJoinObj.getString("AccountId");
			runActivityJoin.Reserve1 = activityJoinObj.getString("Reserve1");
			runActivityJoin.Reserve2 = activityJoinObj.getString("Reserve2");
			runActivityJoin.Reserve3 = activityJoinObj.getString("Reserve3");
			runActivityJoin.RunActivityID = activityJoinObj.getString("RunActivityID");
			if (isStart) {
				runActivityJoin.CreateTime = DateUtil.getStringByJSONN(activityJoinObj
						.getString("CreateTime"));
			}else{
				runActivityJoin.CreateTime = activityJoinObj.getString("CreateTime");
			}
		} catch (JSONException e) {
			runActivityJoin = null;
		}
		return runActivityJoin;
	}

}
