/*
 * Client for the run activities themselves: create, delete, fetch one, and two list queries. Each
 * call posts userName, a freshly computed sign and its arguments to the shared service address,
 * then extracts the "<Method>Result" value from the reply. Write calls map the server's "-1" to
 * "fail", and read calls convert records with the static jsonToRunActivity. GetRunActivitys
 * expects a wrapper holding Message, CountPage and RunActivityData, and it updates
 * AppConfig.CountPage. GetRunActivityByMemberID expects a bare array and leaves the page count
 * alone.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.RunActivity;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunActivityService {

	/**
	 * The field is static so that the static CreateRunActivity can reach it; the instance methods
	 * read the same value.
	 */
	private static String serviceObj = "http://api.runapp.example:11081/" + "ActivityService.svc/Activity/";
	//创建跑团活动
	public static String CreateRunActivity(String data){
		String url = serviceObj+"CreateRunActivity";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String result = HttpUtil.postSendApp(url, param);
		// A "fail" request passes through unchanged, a server result of "-1" becomes "fail", and
		// any other value is returned as extracted.
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "CreateRunActivityResult");
			if("-1".equals(result)){
				result = "fail";
			}
		}
		return result;
	}

	//删除跑团活动
	public  String DeleteRunActivity(String ID){
		String url = serviceObj+"DeleteRunActivity";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName,AppConfig.GetSign(),ID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "DeleteRunActivityResult");
			if("-1".equals(result)){
				result = "fail";
			}
		}
		return result;
	}

	//根据key得到跑团活动
	public RunActivity GetRunActivityByKey(String ID){
		RunActivity runActivity  = new RunActivity();
		String url = serviceObj+"GetRunActivityByKey";
		String param = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName,AppConfig.GetSign(),ID);
		String result = HttpUtil.postSendApp(url, param);
		// A failed request, or an empty or "null" result, returns the blank RunActivity built
		// above rather than null. Only a parse failure inside jsonToRunActivity yields null.
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunActivityByKeyResult");
			if (!"null".equals(json) && json != null && json != "") {
				runActivity = jsonToRunActivity(json, true);
			}
		}
		return runActivity;

	}
	
	//根据所属accountid得到跑团活动
	public  List<RunActivity> GetRunActivityByMemberID(String ID,String currentPage,String maxNum,String type){
		List<RunActivity> runActivitys =new ArrayList<RunActivity>();
		String url = serviceObj+"GetRunActivityByMemberID";
		// The parameter order differs from the signature: type is sent first, and the ID argument
		// is sent under the lowercase key accountid.
		String param = String.format("userName=%s&sign=%s&type=%s&accountid=%s&currentPage=%s&maxNum=%s", AppConfig.userName , 
				AppConfig.GetSign(),type,ID,currentPage,maxNum);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			String json = StringUtil.JsonToString(result, "GetRunActivityByMemberIDResult");
			try {
				// The result is parsed as a bare JSON array with no Message or CountPage wrapper,
				// so this query never touches AppConfig.CountPage. If the text is not an array,
				// the whole result becomes null.
				JSONArray array = new JSONArray(json);
				for (int i = 0; i <array.length(); i++) {
					// A failure on one element is printed and that element is skipped, so the list
					// gets shorter rather than being discarded. An element missing a field still
					// produces a null entry, because jsonToRunActivity returns null instead of
					// throwing.
					try {
						JSONObject obj = array.getJSONObject(i);
						RunActivity runActivity = jsonToRunActivity(obj.toString(), true);
						runActivitys.add(runActivity);
					} catch (Exception e) {
						e.printStackTrace();
					}						
				}
			} catch (JSONException e) {
				runActivitys = null;
			}
		}
		return runActivitys;
	}
	
	//[跑团活动]查询
	public  List<RunActivity> GetRunActivitys(String currentPage,String maxNum,String type){
		
			List<RunActivity> runActivitys =new ArrayList<RunActivity>();
			String url = serviceObj+"GetRunActivitys";
			String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&type=%s", AppConfig.userName , AppConfig.GetSign(),currentPage,maxNum,type);
			String result = HttpUtil.postSendApp(url, param);
			if(!"fail".equals(result)){
				String json = StringUtil.JsonToString(result, "GetRunActivitysResult");
				
				// An empty or "null" result gives the empty list; a Message other than "0", or a
				// wrapper that fails to parse, gives null.
				if("null".equals(json) || json == null || json ==""){
					return runActivitys;
				}
				try {
					JSONObject object = new JSONObject(json);
					String message = object.getString("Message");
					if("0".equals(message)){
						// Writes the shared app-wide page count, so CountPage reflects whichever
						// paged query finished last.
						AppConfig.CountPage = Integer.parseInt(object.getString("CountPage"));
						JSONArray array = object.getJSONArray("RunActivityData");
						for (int i = 0; i <array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							RunActivity runActivity = RunActivityService.jsonToRunActivity(obj.toString(), true);
							runActivitys.add(runActivity);
						}
					}else {
						return null;
					}
				} catch (JSONException e) {
					runActivitys = null;
				}
			}
			return runActivitys;
		}
		
		//将JSON字符串转化为RunActivity对象
		public static RunActivity jsonToRunActivity(String json,boolean isStart){
			RunActivity runActivity = new RunActivity();
			try {
				JSONObject activityJson = new JSONObject(json);
				runActivity.ID = activityJson.getString("ID");
				runActivity.AccountID = activityJson.getString("AccountID");
				runActivity.ActivityAddress = activityJson.getString("ActivityAddress");
				runActivity.ActivityChief = activityJson.getString("ActivityChief");
				runActivity.ActivityIntruduction = activityJson.getString("ActivityIntruduction");
				runActivity.ActivityName = activityJson.getString("ActivityName");
				runActivity.ActivityTime = activityJson.getString("ActivityTime");
				runActivity.ChiefTel = activityJson.getString("ChiefTel");
				runActivity.ActivityTheme = activityJson.getString("ActivityTheme");
				runActivity.Reserve1 = activityJson.getString("Reserve1");
				runActivity.LimitPersonNum = activityJson.getString("LimitPersonNum");
				runActivity.Reserve2 = activityJson.getString("Reserve2");
				runActivity.Reserve3 = activityJson.getString("Reserve3");
				runActivity.RunGroupID = activityJson.getString("RunGroupID");
				runActivity.Type = activityJson.getString("Type");
				
				// With isStart true, both CreateTime and UpdateTime go through
				// DateUtil.getStringByJSONN; with false, both are kept as the server's raw
				// strings.
				if (isStart) {
					runActivity.CreateTime = DateUtil.getStringByJSONN(activityJson
							.getString("CreateTime"));
					runActivity.UpdateTime = DateUtil.getStringByJSONN(activityJson
							.getString("UpdateTime"));
				}else{
					runActivity.CreateTime = activityJson.getString("CreateTime");
					runActivity.UpdateTime = activityJson.getString("UpdateTime");
				}
			} catch (JSONException e) {
				runActivity = null;
			}
			return runActivity;
		}

}
