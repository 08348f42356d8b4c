/*
 * Talks to the activity service about run-activity comments: it creates one comment, fetches one
 * by key, and fetches a page of comments. Every request carries userName and the signature from
 * AppConfig and is sent through postSendApp, whose "fail" result marks a network failure. Comment
 * JSON is turned into RunActivityComment objects by the static converter, which both fetch methods
 * share.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.RunActivityComment;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunActivityCommentService {
	private String serviceObj = "ActivityService.svc/Activity/";

	/**
	 * When isStart is true, CreateTime is converted by DateUtil.getStringByJSONN; otherwise it is
	 * copied unchanged. Any missing key makes the method return null, never a partly filled
	 * object.
	 */
	public static RunActivityComment jsonTorunActivityComment(String json,
			boolean isStart) {

		RunActivityComment rc = new RunActivityComment();
		JSONObject obj;
		try {
			obj = new JSONObject(json);

			rc.Content = obj.getString("Content");
			rc.ID = obj.getString("ID");
			rc.AccountID = obj.getString("AccountID");
			rc.Type = obj.getString("Type");

			rc.Reserve1 = obj.getString("Reserve1");
			rc.Reserve2 = obj.getString("Reserve2");
			rc.Reserve3 = obj.getString("Reserve3");
			rc.RunActivityID = obj.getString("RunActivityID");

			if (isStart)
				rc.CreateTime = DateUtil.getStringByJSONN(obj
						.getString("CreateTime"));
			else
				rc.CreateTime = obj.getString("CreateTime");

		} catch (JSONException e) {
			rc = null;
		}
		return rc;

	}

	public String CreateRunActivityComment(String data) {
		String serviceUrl;
		serviceUrl = "http://api.runner-app.example:11081/"
				+ serviceObj + "CreateRunActivityComment";

		String param = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);

		String result = HttpUtil.postSendApp(serviceUrl, param);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result,
					"CreateRunActivityCommentResult");

			// The server's "-1" is turned into "fail", so callers check a single value for both a
			// network failure and a rejection.
			if ("-1".equals(result)) {

				result = "fail";
			}
		}
		return result;
	}

	public RunActivityComment GetRunActivityJoinByKey(
			String ID) {
		// Returns this empty object when the network fails or the body is "null". Returns null
		// when the converter cannot parse the body.
		RunActivityComment runActivityComment = new RunActivityComment();

		String serviceUrl = "http://api.runner-app.example:11081/"
				+ serviceObj + "GetRunActivityCommentByKey";

		String param = String.format("userName=%s&sign=%s&ID=%s",
				AppConfig.userName, AppConfig.GetSign(), ID);

		String result = HttpUtil.postSendApp(serviceUrl, param);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result,
					"GetRunActivityCommentByKeyResult");

			if ("null".equals(result) || result == null || result == "") {

				return runActivityComment;
			}

			runActivityComment = jsonTorunActivityComment(result, true);
		}

		return runActivityComment;
	}

	public List<RunActivityComment> GetRunActivityComments(
			String currentPage, String maxNum, String runActivityID) {

		// There are three outcomes: an empty list for a network failure or a "null" body, null for
		// a Message other than "0" or a parse error, and a filled list on success.
		List<RunActivityComment> enrollActivities = new ArrayList<RunActivityComment>();

		String serviceUrl;
		String result;

		serviceUrl = "http://api.runner-app.example:11081/"
				+ serviceObj + "GetRunActivityComments";

		String param = String
				.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&runActivityID=%s",
						AppConfig.userName, AppConfig.GetSign(), currentPage,
						maxNum, runActivityID);

		result = HttpUtil.postSendApp(serviceUrl, param);
		JSONObject jsonObj;
		if (!"fail".equals(result)) {

			// 网络访问正常，则返回数据
			result = StringUtil.JsonToString(result,
					"GetRunActivityCommentsResult");

			if ("null".equals(result) || result == null || result == "") {
				return enrollActivities;
			}

			try {
				jsonObj = new JSONObject(result);

				String message = jsonObj.getString("Message");

				if ("0".equals(message)) {

					String CountPage = jsonObj.getString("CountPage");

					// Sets the global page count shared with the other paged services.
					AppConfig.CountPage = Integer.parseInt(CountPage);

					JSONArray data = jsonObj
							.getJSONArray("RunActivityCommentData");
					for (int i = 0; i < data.length(); i++) {
						JSONObject obj = data.getJSONObject(i);

						// Each element is turned back into a string and parsed again. An element
						// that is missing a field makes the converter return null, and that null
						// is added to the list.
						RunActivityComment rc = jsonTorunActivityComment(
								obj.toString(), true);

						enrollActivities.add(rc);
					}
				} else {

					return null;
				}

			} catch (JSONException e) {
				return null;
			}
			return enrollActivities;
		}

		return enrollActivities;

	}

}
