/*
 * Client for requests to join a run group: create, update (review), cancel by account and group,
 * two single lookups and a paged list. Every call uses the same userName/sign request shape and
 * "-1"-to-"fail" mapping as the activity services. Unlike those services, RunGroupJoin parsing is
 * written out inline in each read method, so a new model field must be read in all three places.
 * In every copy, ApplyTime goes through DateUtil.getStringByJSONN while ConfirmTime is kept raw,
 * and Status is read as an int.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.RunGroupJoin;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunGroupJoinService {

	private String serviceObj = "http://api.runapp.example:11081/" + "ActivityService.svc/Activity/";
	//创建[加入跑团]申请
	public String CreateRunGroupJoin(String data){
		String url = serviceObj+"CreateRunGroupJoin";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String result = HttpUtil.postSendApp(url, param);
		// A "fail" request passes through unchanged, a server result of "-1" becomes "fail", and
		// any other value is returned as extracted.
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "CreateRunGroupJoinResult");
			if("-1".equals(result)){
				result = "fail";
			}
		} 
		return result;
	}
	
	//审核[加入跑团]申请功能
	public String UpdateRunGroupJoin(String data){
		// Sends the same userName/sign/data body as CreateRunGroupJoin; only the endpoint name
		// differs, so everything about the change travels inside data.
		String url = serviceObj+"UpdateRunGroupJoin";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "UpdateRunGroupJoinResult");
			if("-1".equals(result)){
				result = "fail";
			}
		}
		return result;
	}

	//取消[加入跑团]申请功能
	public  String DeleteRunGroupJoinByAccountKeyAndRunGroupKey(String accountID,String runGroupID){
		String url = serviceObj+"DeleteRunGroupJoinByAccountKeyAndRunGroupKey";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&accountID=%s&runGroupID=%s", AppConfig.userName,AppConfig.GetSign(),accountID,runGroupID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)){
			result = StringUtil.JsonToString(result, "DeleteRunGroupJoinByAccountKeyAndRunGroupKeyResult");
			if("-1".equals(result)){
				result = "fail";
			}
		}
		return result;
	}

	//根据key查询RunGroupJoin(申请)
	public  RunGroupJoin GetRunGroupJoinByKey(String Id){
		RunGroupJoin runGroupJoin = new RunGroupJoin();
		String url = serviceObj+"GetRunGroupJoinByKey";
		//application/x-www-form-urlencoded
		String param = String.format("userName=%s&sign=%s&id=%s", AppConfig.userName,AppConfig.GetSign(),Id);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunGroupJoinByKeyResult");
			if (!"null".equals(json) && json != null && json != "") {
				// On a parse error the stack trace is printed and the partly filled object is
				// returned. Fields read before the missing key keep their values, later ones stay
				// at their defaults, and the result is never null.
				try {
					JSONObject object = new JSONObject(json);
					runGroupJoin.ID = object.getString("ID");
					runGroupJoin.AccountId = object.getString("AccountId");
					runGroupJoin.ApplyTime = DateUtil.getStringByJSONN(object.getString("ApplyTime"));
					runGroupJoin.ConfirmTime = object.getString("ConfirmTime");
					runGroupJoin.Reserve1 = object.getString("Reserve1");
					runGroupJoin.Reserve2 = object.getString("Reserve2");
					runGroupJoin.Reserve3 = object.getString("Reserve3");
					runGroupJoin.RunGroupId = object
							.getString("RunGroupId");
					// Status is read with getInt, so a value that cannot be read as a number
					// throws JSONException and is handled by the catch below.
					runGroupJoin.Status = object.getInt("Status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return runGroupJoin;
	}
	
	//根据accountid和rgId查询RunGroupJoin
	public RunGroupJoin GetRunGroupJoinByAccountIDAndRunGroupID(String accountID,String runGroupID){
		RunGroupJoin runGroupJoin = new RunGroupJoin();
		String url = serviceObj+"GetRunGroupJoinByAccountIDAndRunGroupID";
		String param = String.format("userName=%s&sign=%s&accountID=%s&runGroupID=%s", AppConfig.userName,AppConfig.GetSign(),accountID,runGroupID);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunGroupJoinByAccountIDAndRunGroupIDResult");
			// Returns null for an empty or "null" result or for any missing field. The blank
			// object is returned only when the HTTP call itself returned "fail", so callers
			// checking for an existing application must handle both cases.
			if (!"null".equals(json) && json != null && json != "") {
				
				try {
					JSONObject rgJoinObj = new JSONObject(json);
					runGroupJoin.ID = rgJoinObj.getString("ID");
					runGroupJoin.AccountId = rgJoinObj.getString("AccountId");
					runGroupJoin.ApplyTime = DateUtil.getStringByJSONN(rgJoinObj.getString("ApplyTime"));
					runGroupJoin.ConfirmTime = rgJoinObj.getString("ConfirmTime");
					runGroupJoin.Reserve1 = rgJoinObj.getString("Reserve1");
					runGroupJoin.Reserve2 = rgJoinObj.getString("Reserve2");
					runGroupJoin.Reserve3 = rgJoinObj.getString("Reserve3");
					runGroupJoin.RunGroupId = rgJoinObj.getString("RunGroupId");
					runGroupJoin.Status = rgJoinObj.getInt("Status");
				} catch (JSONException e) {
					runGroupJoin = null;
				}
			}else{
				runGroupJoin = null;
			}
		}
		return runGroupJoin;
	}
	
	//[加入跑团]申请查询
	public List<RunGroupJoin> GetRunGroupJoins(String runGroupID,String status,String currentPage,String maxNum){
		List<RunGroupJoin> runGroupJoins = new ArrayList<RunGroupJoin>();
		String url =serviceObj+"GetRunGroupJoins";
		String param = String.format("userName=%s&sign=%s&runGroupID=%s&status=%s&currentPage=%s&maxNum=%s", AppConfig.userName,AppConfig.GetSign(),runGroupID,status,currentPage,maxNum);
		String result = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(result)) {
			String json = StringUtil.JsonToString(result, "GetRunGroupJoinsResult");
			// An empty or "null" result, or a "fail" request, returns the empty list. A Message
			// other than "0", or a parse error, returns null.
			if("null".equals(json) || json == null || json ==""){
				return runGroupJoins;
			}
			try {
				JSONObject rgJoinObj = new JSONObject(json);
				String message = rgJoinObj.getString("Message");
				if("0".equals(message)){
					// Overwrites the app-wide page count shared with the activity queries.
					AppConfig.CountPage = Integer.parseInt(rgJoinObj.getString("CountPage"));
					JSONArray array = rgJoinObj.getJSONArray("RunGroupJoinData");
					// Fields are read inline, so one element with a missing or non-numeric field
					// sends control to the catch below. That discards the entire list and returns
					// null, unlike GetRunActivityByMemberID, which skips bad elements.
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						RunGroupJoin runGroupJoin = new RunGroupJoin();
						runGroupJoin.ID = obj.getString("ID");
						runGroupJoin.AccountId = obj.getString("AccountId");
						runGroupJoin.ApplyTime = DateUtil.getStringByJSONN(obj.getString("ApplyTime"));
						runGroupJoin.ConfirmTime = obj.getString("ConfirmTime");
						runGroupJoin.Reserve1 = obj.getString("Reserve1");
						runGroupJoin.Reserve2 = obj.getString("Reserve2");
						runGroupJoin.Reserve3 = obj.getString("Reserve3");
						runGroupJoin.RunGroupId = obj.getString("RunGroupId");
						runGroupJoin.Status = obj.getInt("Status");
						runGroupJoins.add(runGroupJoin);
					}
				}else {
					runGroupJoins = null;
				}
			} catch (JSONException e) {
				runGroupJoins = null;
			}
		}
		return runGroupJoins;
	}
}
