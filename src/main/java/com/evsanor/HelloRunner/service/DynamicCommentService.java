/*
 * Sends requests to the remote service for the comments on a dynamic and for their replies, and
 * turns the JSON it gets back into DynamicComment and DynamicCommentReplyDataObject objects. Each
 * request method builds its endpoint from serviceObj plus a method name and formats the configured
 * user name, AppConfig.GetSign() and its own arguments into a form body. It posts that body with
 * HttpUtil.postSendApp and unwraps the "<Method>Result" field with StringUtil.JsonToString. The
 * list methods then parse that string as an envelope with Message, an optional CountPage and a
 * data array, and pass each array element to the static converters. The comment list calls write
 * their page total into the shared static AppConfig.CountPage, so whichever list call finished
 * last decides the value that readers see.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.DynamicComment;
import com.evsanor.HelloRunner.model.DynamicCommentReplyDataObject;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCommentService
{
	/**
	 * Relative service path placed in front of every endpoint name in this class.
	 */
	private String serviceObj = "AccountService.svc/User/";
	
	
	/**
	 * Copies one comment's JSON fields into a new DynamicComment. getString throws JSONException
	 * when a key is absent, so one missing field makes the method return null instead of a partly
	 * filled object. With analyze true, CreateTime is converted by DateUtil.getStringByJSONN; with
	 * false, the raw string is kept.
	 */
	public static DynamicComment jsonToDynamicComment(String jsonStr,boolean analyze) {
		DynamicComment comment = new DynamicComment();
		try {
			JSONObject result = new JSONObject(jsonStr);
			comment.ID = result.getString("ID");
			comment.AccountID = result.getString("AccountID");
			comment.Content=result.getString("Content");
			comment.DynamicCommentID=result.getString("DynamicCommentID");
			comment.DynamicID=result.getString("DynamicID");
			comment.Type=result.getString("Type");
			comment.Reserve1=result.getString("Reserve1");
			comment.Reserve2=result.getString("Reserve2");
			comment.Reserve3=result.getString("Reserve3");
			if(analyze) {
				comment.CreateTime = DateUtil.getStringByJSONN(result.getString("CreateTime"));
			} else {
				comment.CreateTime = result.getString("CreateTime");
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		return comment;
	}
	
	/**
	 * Follows the same pattern as jsonToDynamicComment for a reply row, which also reads NickName,
	 * HeadPortrait and Gender. The capitalized JSON keys map to lower-case fields on the target,
	 * for example "AccountID" to accountid.
	 */
	public static DynamicCommentReplyDataObject jsonToDynamicCommentReplyDataObject(String jsonStr,boolean analyze)
	{
		DynamicCommentReplyDataObject comment = new DynamicCommentReplyDataObject();
		try {
			JSONObject result = new JSONObject(jsonStr);
			comment.ID = result.getString("ID");
			comment.accountid=result.getString("AccountID");
			comment.nickname=result.getString("NickName");
			comment.dynamicID=result.getString("DynamicID");
			comment.content=result.getString("Content");
			comment.type=result.getString("Type");	
			comment.headPortrait = result.getString("HeadPortrait");
			comment.gender = result.getString("Gender");
			comment.dynamicCommentID=result.getString("DynamicCommentID");
			
			if(analyze) {
				comment.createTime = DateUtil.getStringByJSONN(result.getString("CreateTime"));
			} else {
				comment.createTime = result.getString("CreateTime");
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
			return null;
		}
		return comment;
	}
	
	
	/**
	 * 创建动态评论
	 * @param data 实体类:DynamicComment
	 */
	public String CreateDynamicComment(String data)
	{
		String url = "http://api.runner.example:11083/"+serviceObj+"CreateDynamicComment";
		// String.format puts data into the body exactly as the caller passes it, so the caller
		// must already have serialized the entity.
		String param = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName,AppConfig.GetSign(),data);
		String json = HttpUtil.postSendApp(url, param);
		// postSendApp reports a failed request as the literal "fail", and that text is returned
		// unchanged, so callers must check for "fail" as well as reading the unwrapped result.
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"CreateDynamicCommentResult");
			return result;
		}
		return json;
	}
	
	
		/**
		 * 根据动态ID和最大最小分页取得动态评论列表
		 * @param currentPage 当前页码
		 * @param maxNum 最大条数
		 * @param DynamicID 动态ID
		 * @return DynamicComment List : return null if invoke error.
		 */
	public List<DynamicComment> GetDynamicCommentsByDynamicID(String currentPage,String maxNum,String DynamicID)
	{
		// The return values follow a fixed split. An empty list comes back when the request failed
		// or the result field is empty. null comes back when Message is not "0" or the envelope
		// cannot be parsed.
		List<DynamicComment> dynamiccomments = new ArrayList<DynamicComment>();
		
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicCommentsByDynamicID";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&DynamicID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,DynamicID);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicCommentsByDynamicIDResult");
			// "null".equals(result) returns false for a Java null, so testing it before the null
			// check cannot throw. The checks treat a null result, the text null and an empty
			// string alike.
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamiccomments;
			}
			
			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				// Success is signalled by Message "0"; any other value ends in null.
				if ("0".equals(message)) {
					// This writes shared static state. A CountPage of "3" sets AppConfig.CountPage
					// to 3, replacing whatever an earlier list call stored.
					AppConfig.CountPage = Integer.parseInt(rs.getString("CountPage"));
					JSONArray dataarr = null;
					
					// A missing DynamicCommentData key is swallowed and leaves dataarr null, so a
					// successful envelope with no rows yields an empty list instead of null.
					try
					{
						dataarr = rs.getJSONArray("DynamicCommentData");
					}catch (Exception e)
					{
					}
							
					if(dataarr != null)
					{
						// If an element fails to read partway through, the rows added before it
						// stay, and the partial list is returned.
						try
						{
							for (int i = 0; i < dataarr.length(); i++) {
								JSONObject obj = dataarr.getJSONObject(i);
								DynamicComment comment = DynamicCommentService.jsonToDynamicComment(obj.toString(),true);
								// jsonToDynamicComment returns null for a row with a missing key,
								// and that null is still added, so callers may find null entries.
								dynamiccomments.add(comment);
							}						
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					return dynamiccomments;
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return dynamiccomments;
	}
	

	/**
	 * 根据动态评论ID和最大最小分页取得动态评论列表
	 * @param currentPage 当前页码
	 * @param maxNum 最大条数
	 * @param dynamicCommentID 动态评论ID
	 * @return DynamicComment List : return null if invoke error.
	 */
	public List<DynamicComment> GetDynamicCommentsByDynamicCommentID(String currentPage,String maxNum,String dynamicCommentID)
	{
		// Follows the same request, empty-result and Message "0" flow as
		// GetDynamicCommentsByDynamicID, but keyed by a comment ID.
		List<DynamicComment> dynamiccomments = new ArrayList<DynamicComment>();

		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicCommentsByDynamicCommentID";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&dynamicCommentID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,dynamicCommentID);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicCommentsByDynamicCommentIDResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamiccomments;
			}
			
			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				if ("0".equals(message)) {
					AppConfig.CountPage = Integer.parseInt(rs.getString("CountPage"));
					// Unlike GetDynamicCommentsByDynamicID, a missing DynamicCommentData key
					// throws JSONException here, and the whole call returns null instead of an
					// empty list.
					JSONArray dataarr = rs.getJSONArray("DynamicCommentData");
					for (int i = 0; i < dataarr.length(); i++) {
						JSONObject obj = dataarr.getJSONObject(i);
						DynamicComment comment = DynamicCommentService.jsonToDynamicComment(obj.toString(),true);
						dynamiccomments.add(comment);
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				// Returns null with nothing logged.
				return null;
			}
		}
		return dynamiccomments;
	}
	

	/**
	 * 根据动态ID和最大最小分页取得动态评论回复列表
	 * @param currentPage 当前页码
	 * @param maxNum 最大条数
	 * @param dynamicID 动态ID
	 * @return DynamicCommentReplyDataObject List : return null if invoke error.
	 */
	public List<DynamicCommentReplyDataObject> GetDynamicCommentsReplyByDynamicID(String currentPage,String maxNum,String dynamicID)
	{
		List<DynamicCommentReplyDataObject> dynamiccomments = new ArrayList<DynamicCommentReplyDataObject>();
		
		String url = "http://api.runner.example:11083/"+serviceObj+"GetDynamicCommentsReplyByDynamicID";
		String param = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&DynamicID=%s", AppConfig.userName,AppConfig.GetSign(),currentPage,maxNum,dynamicID);
		String json = HttpUtil.postSendApp(url, param);
		if(!"fail".equals(json)){
			String result = StringUtil.JsonToString(json,"GetDynamicCommentsReplyByDynamicIDResult");
			if("null".equals(result) || result == null || "".equals(result)) {
				return dynamiccomments;
			}
			
			try {
				JSONObject rs = new JSONObject(result);
				String message = rs.getString("Message");
				// This endpoint signals success with "SUCCESS" instead of "0" and reads no
				// CountPage, so AppConfig.CountPage keeps the value from the previous list call.
				if ("SUCCESS".equals(message)) {
					JSONArray dataarr = null;
					
					try
					{
						dataarr = rs.getJSONArray("DynamicCommentReplyData");
					}catch (Exception e)
					{
					}
							
					if(dataarr != null)
					{
						try
						{
							for (int i = 0; i < dataarr.length(); i++) {
								JSONObject obj = dataarr.getJSONObject(i);
								// Rows go through jsonToDynamicCommentReplyDataObject with analyze
								// true, and null rows are added as they are.
								DynamicCommentReplyDataObject comment = DynamicCommentService.jsonToDynamicCommentReplyDataObject(obj.toString(),true);
								dynamiccomments.add(comment);
							}						
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					
					return dynamiccomments;
				} else {
					return null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return dynamiccomments;
	}
	
}
