/*
 * Sends requests to the remote service for dynamics: create, update, increase the ZambiaNum count,
 * fetch paged lists, and upload a file. The JSON rows it gets back become Dynamic objects.
 * Requests follow one pattern: a form body with the configured user name, AppConfig.GetSign() and
 * the arguments, posted by HttpUtil.postSendApp, with the "<Method>Result" field unwrapped by
 * StringUtil.JsonToString. The list methods expect an envelope whose Message is "0", store its
 * CountPage in the shared AppConfig.CountPage, and convert each DynamicData element with
 * jsonToDynamic. UploadFile instead puts its parameters in the query string and posts through
 * HttpUtil.FilePost.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.model.Dynamic;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IService, which lets UploadFile pass this instance to HttpUtil.FilePost.
 */
public class DynamicService  implements IService{
	
	private String serviceObj = "AccountService.svc/User/";
	
	/**
	 * Builds a Dynamic from one JSON object. The time is read from the key CreteTime exactly. Any
	 * missing key throws JSONException, and the method then returns null without logging. With
	 * analyze true, the time is converted by DateUtil.getStringByJSONN.
	 */
	public static Dynamic jsonToDynamic(String jsonStr,boolean analyze) {
		Dynamic dynamic = new Dynamic();
		try {
			JSONObject result = new JSONObject(jsonStr);
			dynamic.ID = result.getString("ID");
			dynamic.AccountID = result.getString("AccountID");
			dynamic.Content=result.getString("Content");
			dynamic.PhotoPath=result.getString("PhotoPath");
			dynamic.Status=result.getString("Status");
			dynamic.ZambiaNum=result.getString("ZambiaNum");
			dynamic.Reserve1=result.getString("Reserve1");
			dynamic.Reserve2=result.getString("Reserve2");
			dynamic.Reserve3=result.getString("Reserve3");
			if(analyze){
				dynamic.CreteTime=DateUtil.getStringByJSONN(result.getString("CreteTime"));
			} else {
				dynamic.CreteTime=result.getString("CreteTime");
			}
		} catch (JSONException e1) {
			return null;
		}
		return dynamic;
	}

	/**
	 * 创建动态
	 * @param data 实体类:Dynamic
	 */
	public String CreateDynamic(String data)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"CreateDynamic";
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String json = HttpUtil.postSendApp(url, param);
		// Either the unwrapped CreateDynamicResult value or the literal "fail" comes back, so
		// callers must check for both.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"CreateDynamicResult");
			return result;
		}
		return json;
	}
	
	/**
	 * 更新动态
	 * @param data 实体类:Dynamic
	 */
	public String UpdateDynamic(String data)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"UpdateDynamic";
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String json = HttpUtil.postSendApp(url, param);
		// Follows the same "fail" passthrough as CreateDynamic, but unwraps UpdateDynamicResult.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"UpdateDynamicResult");
			return result;
		}
		return json;
	}
	
	/**
	 * 根据用户ID和最大最小分页取得动态列表
	 * @param currentPage 当前页码
	 * @param maxNum 最大条数
	 * @param accountID 用户ID
	 * @return Dynamic List : return null if invoke error.
	 */
	public List<Dynamic> GetDynamicsByAccountID(String currentPage,String maxNum,String accountID)
	{
		// An empty list means the request failed or the result was empty. null means Message was
		// not "0" or the envelope could not be read.
		List<Dynamic> dynamics = new ArrayList<Dynamic>();
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicsByAccountID";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&accountID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,accountID);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicsByAccountIDResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamics;
			}

			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				if ("0".equals(message)) {
					// A CountPage of "5" stores 5 in the static AppConfig.CountPage, replacing the
					// value from any earlier list call. Because this method catches Exception, a
					// non-numeric CountPage also ends in null.
					AppConfig.CountPage = Integer.parseInt(rs.getString("CountPage"));
					// DynamicData is read with getJSONArray, so a missing array throws and the
					// call returns null instead of an empty list.
					JSONArray dataarr = rs.getJSONArray("DynamicData");
					for (int i = 0; i < dataarr.length(); i++) {
						JSONObject obj = dataarr.getJSONObject(i);
						// A row with a missing key becomes a null entry in the list, not a skipped
						// row.
						Dynamic dynamic = DynamicService.jsonToDynamic(obj.toString(),true);
						dynamics.add(dynamic);
					}
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return dynamics;
	}

	
	/**
	 * 根据动态ID加动态赞次数
	 * @param ID 动态ID
	 */
	public String AddDynamicZambiaNum(String ID)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"AddDynamicZambiaNum";
		String param = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName,AppConfig.GetSign(),ID);
		String json = HttpUtil.postSendApp(url, param);
		// The caller gets the unwrapped AddDynamicZambiaNumResult value, or "fail" if the post
		// failed.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"AddDynamicZambiaNumResult");
			return result;
		}
		return json;
	}
	
	/**
	 * 根据用户ID和最大最小分页取得动态列表
	 * @param currentPage 当前页码
	 * @param maxNum 最大条数
	 * @param accountID 用户ID
	 * @return Dynamic List : return null if invoke error.
	 */
	public List<Dynamic> GetDynamicsByAccountIDAndUserF(String currentPage,String maxNum,String accountID)
	{
		// Follows the same flow and return rules as GetDynamicsByAccountID, using the
		// GetDynamicsByAccountIDAndUserF endpoint and result key.
		List<Dynamic> dynamics = new ArrayList<Dynamic>();
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicsByAccountIDAndUserF";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&accountID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,accountID);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicsByAccountIDAndUserFResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamics;
			}

			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				if ("0".equals(message)) {
					AppConfig.CountPage = Integer.parseInt(rs.getString("CountPage"));
					JSONArray dataarr = rs.getJSONArray("DynamicData");
					for (int i = 0; i < dataarr.length(); i++) {
						JSONObject obj = dataarr.getJSONObject(i);
						Dynamic dynamic = DynamicService.jsonToDynamic(obj.toString(),true);
						dynamics.add(dynamic);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return dynamics;
	}
	

	//根据热度取得动态
	public List<Dynamic> GetDynamicsByHeat(String currentPage,String maxNum)
	{
		// Sends only paging values, with no account argument, and otherwise keeps the Message "0",
		// CountPage and DynamicData handling of the other list methods.
		List<Dynamic> dynamics = new ArrayList<Dynamic>();
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicsByHeat";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicsByHeatResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamics;
			}

			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				if ("0".equals(message)) {
					AppConfig.CountPage = Integer.parseInt(rs.getString("CountPage"));
					JSONArray dataarr = rs.getJSONArray("DynamicData");
					for (int i = 0; i < dataarr.length(); i++) {
						JSONObject obj = dataarr.getJSONObject(i);
						Dynamic dynamic = DynamicService.jsonToDynamic(obj.toString(),true);
						dynamics.add(dynamic);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return dynamics;
	}

	/**
	 * 上传头像
	 * @param file 文件
	 * @param fileName 文件名
	 */
	public String UploadFile(File file,String fileName)
	{
		String userName = "sampleAppUser";
		String sign = AppConfig.GetSign();
		// Parameters go in the query string, not a form body, and the signature is computed fresh
		// by AppConfig.GetSign() for each upload.
		String urlSoap = "http://api.runner.example:11083/UpdatePortrait.ashx?userName="+userName+"&sign="+sign+"&imageName="+fileName;
		// FilePost receives this instance as its IService argument and the result key to unwrap,
		// and its return value is passed straight back.
		return HttpUtil.FilePost(urlSoap,file,this,"UpdatePortraitResult");
	}
	
	@Override
	public boolean resultAnalyze(String data, Context context, boolean is,
			String method) {
		return false;
	}

	@Override
	public String resultHelp(String data, String msg, String method,
			String help, String remark) {
		return null;
	}

}
