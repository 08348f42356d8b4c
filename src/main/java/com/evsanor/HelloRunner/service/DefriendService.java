/*
 * Manages a remote block list through the same HTTP helpers used for activities, and turns its
 * JSON records into Defriend objects. Write calls send the usual userName and sign form fields and
 * collapse both a "fail" reply and a server result of "-1" into "fail". The list call unwraps its
 * result array and maps each element through jsonToDefriend.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.Defriend;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefriendService {

	/**
	 * Same path segment as in ActivitysService, so these operations are appended to the same
	 * prefix.
	 */
	private static String serviceObj = "ActivityService.svc/Activity/";

	// 将JSON转换为数据结构
		public static Defriend jsonToDefriend(String json,boolean Datetime) {
			// Requires all seven keys; any missing one throws, and the method then returns null
			// instead of a partly filled object.
			Defriend defriend;

			try {

				JSONObject jsonObject = new JSONObject(json);

				defriend = new Defriend();

				defriend.ID = jsonObject.getString("ID");
				defriend.DefriendId = jsonObject.getString("DefriendId");
				defriend.AccountId = jsonObject.getString("AccountId");		
				defriend.Reserve1 = jsonObject.getString("Reserve1");
				defriend.Reserve2 = jsonObject.getString("Reserve2");
				defriend.Reserve3 = jsonObject.getString("Reserve3");
				
				// true converts CreateTime with DateUtil.getStringByJSONN; false keeps the
				// server's raw text.
				if(Datetime){
					defriend.CreateTime = DateUtil.getStringByJSONN(jsonObject.getString("CreateTime"));
				}else{
					defriend.CreateTime = jsonObject.getString("CreateTime");
				}

			} catch (JSONException e) {
				
				defriend = null;
			}

			return defriend;
		}
	
	/**
	 * 添加黑名单
	 * 
	 * @param content
	 * @return
	 */
	public String CreateDefriend(String content) {

		String result = "fail";

		String url = "http://api.service.example:11081/" + serviceObj + "CreateDefriend";

		String data = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), content);

		result = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result, "CreateDefriendResult");

			// Maps the server's -1 result onto the same "fail" sentinel as a failed request, so
			// callers check one value.
			if ("-1".equals(result)) {
				result = "fail";
			}

		}

		return result;

	}
	
	/**
	 * 根据主键删除
	 * 
	 * @param ID
	 * @return
	 */
	public String DeleteDefriendByKey(String ID){
	
		String result = "fail";
	
		String url = "http://api.service.example:11081/" + serviceObj
				+ "DeleteDefriendByKey";
	
		// The record key goes under the form name ID, unlike the lookup below, which uses
		// accountID.
		String data = String.format("userName=%s&sign=%s&ID=%s",
				AppConfig.userName, AppConfig.GetSign(), ID);
	
		result = HttpUtil.postSendApp(url, data);
	
		if (!"fail".equals(result)) {
	
			result = StringUtil.JsonToString(result,
					"DeleteDefriendByKeyResult");
	
			if ("-1".equals(result)) {
				result = "fail";
			}
		
		}
	
		return result;
	}
	
	/**
	 * 根据用户Id及被拉黑用户Id 删除黑名单记录
	 * @param accountID
	 * @param defriendId
	 * @return
	 */
	public String DeleteDefriendByAccountKeyAndDefriendKey(String accountID,String defriendId){
		
		String result = "fail";
		
		String url = "http://api.service.example:11081/" + serviceObj + "DeleteDefriendByAccountKeyAndDefriendKey";
		
		// Both ids together pick the record; neither is checked here before sending.
		String data = String.format("userName=%s&sign=%s&accountID=%s&defriendId=%s",
				AppConfig.userName, AppConfig.GetSign(), accountID,defriendId);
		
		result = HttpUtil.postSendApp(url, data);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result,
					"DeleteDefriendByAccountKeyAndDefriendKeyResult");

			if ("-1".equals(result)) {
				result = "fail";
			}

		}

		return result;
		
	}
	
	
	/**
	 * 根据用户ID获取黑名单
	 * @param accountID
	 * @return
	 */
	public List<Defriend> GetDefriendByAccountID(String accountID){
		
		List<Defriend> dlist = new ArrayList<Defriend>();
		
		String url = "http://api.service.example:11081/" + serviceObj + "GetDefriendByAccountID";
		
		String data = String.format("userName=%s&sign=%s&accountID=%s",
				AppConfig.userName, AppConfig.GetSign(), accountID);
		
		String response = HttpUtil.postSendApp(url, data);
		
		if (!"fail".equals(response)){
			
			String json = StringUtil.JsonToString(response,"GetDefriendByAccountIDResult");
			
			// A blank, missing or literal "null" result returns the empty list rather than null.
			if(!"null".equals(json) && json != null && !"".equals(json)){
				
				try {
					JSONArray jsonArray = new JSONArray(json);
					
					for(int i =0;i<jsonArray.length();i++){
						
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						
						// jsonToDefriend catches its own JSONException, so a bad element adds a
						// null entry instead of reaching the catch below.
						Defriend defriend = DefriendService.jsonToDefriend(jsonObject.toString(),true);
						
						dlist.add(defriend);
						
					}
				} catch (JSONException e) {
					// Only getJSONArray or getJSONObject failures land here, discarding everything
					// and returning null.
					dlist = null;
				}
			}
		}
		
		return dlist;		
		
	}
	
	
	
	
	
	
	
}
