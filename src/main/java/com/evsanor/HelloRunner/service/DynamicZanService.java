/*
 * Sends requests to the remote service for DynamicZan records tied to a dynamic: create, delete by
 * account and dynamic, count, list, and look up by account and dynamic. Each request posts a form
 * body with the configured user name and AppConfig.GetSign() through HttpUtil.postSendApp, then
 * unwraps the "<Method>Result" field with StringUtil.JsonToString. The single-value calls return
 * that unwrapped string, or "fail" when the post failed. GetDynamicaZans instead parses the result
 * as a bare JSON array with no Message or CountPage, so this class never touches
 * AppConfig.CountPage.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.DynamicZan;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicZanService
{
	/**
	 * Relative service path shared by every endpoint in this class.
	 */
	private String serviceObj = "AccountService.svc/User/";

	/**
	 * Builds a DynamicZan from one JSON object. If any listed key is missing, the method returns
	 * null without logging. With analyze true, CreateTime is converted by
	 * DateUtil.getStringByJSONN.
	 */
	public static DynamicZan jsonToDynamicZan(String jsonStr,boolean analyze) {
		DynamicZan dynamiczan = new DynamicZan();
		try {
			JSONObject result = new JSONObject(jsonStr);
			dynamiczan.ID = result.getString("ID");
			dynamiczan.AccountID = result.getString("AccountID");
			dynamiczan.DynamicID=result.getString("DynamicID");
			dynamiczan.Reserve1=result.getString("Reserve1");
			dynamiczan.Reserve2=result.getString("Reserve2");
			dynamiczan.Reserve3=result.getString("Reserve3");
			if(analyze){
				dynamiczan.CreateTime=DateUtil.getStringByJSONN(result.getString("CreateTime"));
			} else {
				dynamiczan.CreateTime=result.getString("CreateTime");
			}
		} catch (JSONException e1) {
			return null;
		}
		return dynamiczan;
	}

	/**
	 * 创建动态赞
	 * @param data 实体类:DynamicZan
	 */
	public String CreateDynamicZan(String data)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"CreateDynamicZan";
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String json = HttpUtil.postSendApp(url, param);
		// The unwrapped result or the literal "fail" goes back to the caller, which must tell the
		// two apart.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"CreateDynamicZanResult");
			return result;
		}
		return json;
	}
	
	/**
	 * 根据用户ID和动态ID删除动态赞
	 * @param accountId 账号ID
	 * @param dynamicId 动态ID
	 */
	public String DeleteDynamicZanByAccountKeyAndDynamicKey(String accountId,String dynamicId)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"DeleteDynamicZanByAccountKeyAndDynamicKey";
		String param = String.format("userName=%s&sign=%s&accountId=%s&dynamicId=%s", AppConfig.userName,AppConfig.GetSign(),accountId,dynamicId);
		String json = HttpUtil.postSendApp(url, param);
		// Follows the same "fail" passthrough as CreateDynamicZan, with
		// DeleteDynamicZanByAccountKeyAndDynamicKeyResult as the unwrapped key.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"DeleteDynamicZanByAccountKeyAndDynamicKeyResult");
			return result;
		}
		return json;
	}
	
	/**
	 * 根据动态ID取得所有赞数量
	 * @param dynamicId 动态ID
	 */
	public String GetDynamicaZanCount(String dynamicId)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicaZanCount";
		String param = String.format("userName=%s&sign=%s&&dynamicId=%s", AppConfig.userName,AppConfig.GetSign(),dynamicId);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicaZanCountResult");
			// The count comes back as the unwrapped string and is not parsed into a number here.
			return result;
		}
		return json;
	}
	
	/**
	 * 根据动态ID取得所有赞列表
	 * @param dynamicId 动态ID
	 */
	public List<DynamicZan> GetDynamicaZans(String dynamicId)
	{
		// An empty list means the request failed or the result was empty. null means the result
		// text was not a JSON array of objects.
		List<DynamicZan> dynamiccommentzans = new ArrayList<DynamicZan>();
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicaZans";
		String param = String.format("userName=%s&sign=%s&dynamicId=%s", AppConfig.userName,AppConfig.GetSign(),dynamicId);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicaZansResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamiccommentzans;
			}
			try {
				// The result is read directly as an array, with no Message check and no page
				// count.
				JSONArray dataarr = new JSONArray(result);
				for (int i = 0; i < dataarr.length(); i++) {
					JSONObject obj = dataarr.getJSONObject(i);
					// A row with a missing key becomes a null entry, and the loop keeps going.
					DynamicZan dynamiczan = DynamicZanService.jsonToDynamicZan(obj.toString(),true);
					dynamiccommentzans.add(dynamiczan);
				}
				return dynamiccommentzans;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		// This return is reached only when postSendApp returned "fail", so a failed request looks
		// the same as a dynamic with no rows.
		return dynamiccommentzans;
	}
	
	/**
	 * 根据用户ID和动态ID取得动态赞
	 * @param accountId 账号ID
	 * @param dynamicId 动态ID
	 */
	public String GetDynamicaZanByAccountKeyAndDynamicKey(String accountId,String dynamicId)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicaZanByAccountKeyAndDynamicKey";
		String param = String.format("userName=%s&sign=%s&accountId=%s&dynamicId=%s", AppConfig.userName,AppConfig.GetSign(),accountId,dynamicId);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			// Returns the unwrapped lookup result as a string without parsing it into a
			// DynamicZan.
			String result = StringUtil.JsonToString(json,"GetDynamicaZanByAccountKeyAndDynamicKeyResult");
			return result;
		}
		return json;
	}
	
}
