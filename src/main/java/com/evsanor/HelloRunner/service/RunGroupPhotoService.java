/*
 * Wraps the remote endpoints for run group photos. Each method builds a form-encoded body from
 * AppConfig.userName, a fresh AppConfig.GetSign() value and one argument, sends it through
 * HttpUtil.postSendApp, and unwraps the named result field with StringUtil.JsonToString. Write
 * calls return that text, turning a "-1" answer into "fail". Read calls map the JSON into
 * RunGroupPhoto objects and return an empty object or list when the request or parsing fails. No
 * state is kept between calls except the fixed service path.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.model.RunGroupPhoto;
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

public class RunGroupPhotoService implements IService {
	/**
	 * Service path placed between the host and the method name in every request URL built here.
	 */
	private String serviceObj = "ActivityService.svc/Activity/";

	/**
	 * Returns "fail" both when the transport reports "fail" and when the server answers "-1";
	 * otherwise returns the unwrapped CreateRunGroupPhotoResult text. data goes into the body
	 * exactly as passed, with no encoding here.
	 */
	public String CreateRunGroupPhoto(String data) {
		String url = "http://api.runner.example:11081/" + serviceObj + "CreateRunGroupPhoto";
		String Str = String.format(
				"userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		// The transport's "fail" marker is not JSON, so it is checked before any unwrapping is
		// attempted.
		if (!"fail".equals(jsonStr)) {
			jsonStr = StringUtil.JsonToString(jsonStr,
					"CreateRunGroupPhotoResult");
			if ("-1".equals(jsonStr)) {
				jsonStr = "fail";
			}
		}
		return jsonStr;
	}

	/**
	 * Uses the same "fail"/"-1" mapping as creation, with the photo path as the key.
	 */
	public String DeleteRunGroupPhotoByPath(String path) {
		String url = "http://api.runner.example:11081/" + serviceObj + "DeleteRunGroupPhotoByPath";
		String Str = String.format(
				"userName=%s&sign=%s&path=%s",
				AppConfig.userName, AppConfig.GetSign(), path);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			jsonStr = StringUtil.JsonToString(jsonStr,
					"DeleteRunGroupPhotoByPathResult");
			if ("-1".equals(jsonStr)) {
				jsonStr = "fail";
			}
		}
		return jsonStr;
	}
	

	/**
	 * Never returns null. A failed request or a "null" result gives a bare RunGroupPhoto, and a
	 * missing key gives one filled only up to the field that threw, so callers must inspect the
	 * fields to detect failure.
	 */
	public RunGroupPhoto GetRunGroupPhotoByKey(String Id) {
		RunGroupPhoto runGroupPhoto=new RunGroupPhoto();
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroupPhotoByKey";
		String Str = String.format(
				"userName=%s&sign=%s&id=%s",
				AppConfig.userName, AppConfig.GetSign(), Id);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {

			jsonStr = StringUtil.JsonToString(jsonStr, "GetRunGroupPhotoByKeyResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONObject Json = new JSONObject(jsonStr);
					
					runGroupPhoto.ID = Json.getString("ID");
					runGroupPhoto.PhotoPath = Json.getString("PhotoPath");
					// CreateTime is converted from the server's JSON date text by
					// DateUtil.getStringByJSONN; the other fields are copied as raw strings.
					runGroupPhoto.CreateTime=DateUtil
							.getStringByJSONN(Json
									.getString("CreateTime"));
					runGroupPhoto.Reserve1 = Json.getString("Reserve1");
					runGroupPhoto.Reserve2 = Json.getString("Reserve2");
					runGroupPhoto.Reserve3 = Json.getString("Reserve3");
					runGroupPhoto.RunGroupId = Json.getString("RunGroupId");
					
				} catch (JSONException e) {
					e.printStackTrace();
					
				}

			}
		}
		return runGroupPhoto;
	}
	
	
	/**
	 * Returns an empty list when the request fails or the result is "null". If an element throws
	 * while being read, the items added before it are kept: with five photos and the third lacking
	 * "Reserve3", the first two are returned.
	 */
	public List<RunGroupPhoto> GetRunGroupPhotos(String runGroupID) {
		List<RunGroupPhoto> runGroupPhotos=new ArrayList<RunGroupPhoto>();
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroupPhotos";
		String Str = String.format(
				"userName=%s&sign=%s&runGroupID=%s",
				AppConfig.userName, AppConfig.GetSign(), runGroupID);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			jsonStr = StringUtil.JsonToString(jsonStr, "GetRunGroupPhotosResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONArray array = new JSONArray(jsonStr);
					for (int i = 0; i < (array.length()); i++) {
						JSONObject Json = array.getJSONObject(i);
						RunGroupPhoto runGroupPhoto=new RunGroupPhoto();
						runGroupPhoto.ID = Json.getString("ID");
						runGroupPhoto.PhotoPath = Json.getString("PhotoPath");
						runGroupPhoto.CreateTime=DateUtil
										.getStringByJSONN(Json
												.getString("CreateTime"));
						runGroupPhoto.Reserve1 = Json.getString("Reserve1");
						runGroupPhoto.Reserve2 = Json.getString("Reserve2");
						runGroupPhoto.Reserve3 = Json.getString("Reserve3");
						runGroupPhoto.RunGroupId = Json.getString("RunGroupId");
						
						runGroupPhotos.add(runGroupPhoto);
					}
					// Normal exit after every element is parsed; the final return covers the
					// failure paths.
					return runGroupPhotos;
				} catch (JSONException e) {
					e.printStackTrace();
	
				}

			}
		}
		return runGroupPhotos;
	}
	
	
	/**
	 * Appends the query parameters to the URL by plain concatenation with no encoding. It passes
	 * this service and the field name "UpdatePortraitResult" to HttpUtil.FilePost and returns
	 * whatever that call yields.
	 */
	public String UploadFile(File myFile, String imageName, String fileName) {
		String username = AppConfig.userName;
		String sign = AppConfig.GetSign();
		String SErr = HttpUtil.FilePost("http://api.runner.example:11081/" + "UpdatePortrait.ashx?"
				+ "userName=" + username + "&sign=" + sign + "&imageName="
				+ imageName + "&fileName1=" + fileName, myFile, this,
				"UpdatePortraitResult");
		return SErr;
	}
	

	@Override
	public String resultHelp(String resultCode, String message, String method,
			String data, String title) {
		return null;
	}

	@Override
	public boolean resultAnalyze(String result, Context context, boolean isToast,
			String title) {

		return false;
	}
}
