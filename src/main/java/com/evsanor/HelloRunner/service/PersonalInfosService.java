/*
 * Reads and writes a user's personal profile both on the account service and in the local SQLite
 * table "personalInfo". Each remote call builds a form string of userName, the AppConfig signature
 * and one payload field. It posts that string through HttpUtil.postSend, passing this service and
 * the name of the result wrapper. resultHelp builds response envelopes keyed by that same name,
 * and resultAnalyze checks them. The local methods copy every PersonalInfos field into
 * ContentValues and hand them to DBHelper.
 */
package com.evsanor.HelloRunner.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DBHelper;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.evsanor.HelloRunner.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfosService implements IService {
	/**
	 * Path segment placed in front of each operation name, so Create posts to
	 * ".../AccountService.svc/Personal/Create".
	 */
	private String serviceObj = "AccountService.svc/Personal/";

	public String Create(String data) {
		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "Create";

		// data is inserted into the form string unchanged, so callers must pass it already in a
		// form-safe encoding.
		String param = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);

		// Returns whatever postSend produces, without unwrapping or checking it.
		String result = HttpUtil.postSend(serviceUrl, param,
				this, "CreatePersonalInfoResult");

		return result;
	}

	/**
	 * Returns the raw response string. GetPersonalInfoByAccountKey2 sends the same request and
	 * parses the response into a model.
	 */
	public String GetPersonalInfoByAccountKey(String accountId) {
		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "GetByAccountId";

		String param = String.format("userName=%s&sign=%s&accountId=%s",
				AppConfig.userName, AppConfig.GetSign(), accountId);

		String result = HttpUtil.postSend(serviceUrl, param,
				this, "GetPersonalInfoByAccountKeyResult");

		return result;
	}

	public PersonalInfos GetPersonalInfoByAccountKey2(String accountId) {
		PersonalInfos personalInfo = null;

		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "GetByAccountId";

		String param = String.format("userName=%s&sign=%s&accountId=%s",
				AppConfig.userName, AppConfig.GetSign(), accountId);

		String result = HttpUtil.postSend(serviceUrl, param,
				this, "GetPersonalInfoByAccountKeyResult");
		// Unwraps the value stored under the result key. What remains is an object carrying
		// ResultCode and a PersonalInfoData array.
		result = StringUtil.JsonToString(result, "GetPersonalInfoByAccountKeyResult");

		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(result);
			String ResultCode = jsonObj.getString("ResultCode");
			// Only ResultCode "0" counts as success. Any other code, or an empty array, makes the
			// method return null.
			if (ResultCode.equals("0")) {

				JSONArray PersonalInfoArry = jsonObj
						.getJSONArray("PersonalInfoData");
				JSONObject obj = null;
				if (PersonalInfoArry.length() > 0) {
					// Only the first profile in the array is used, and any further entries are
					// ignored.
					obj = PersonalInfoArry.getJSONObject(0);
					personalInfo = new PersonalInfos();
					// getString throws if a key is missing. The catch then discards the whole
					// profile and returns null, never a partly filled object.
					personalInfo.AccountId = obj.getString("AccountId");
					personalInfo.Birthday = obj.getString("Birthday");
					// The two timestamps pass through DateUtil.getStringByJSON. Every other field
					// is copied as its JSON string.
					personalInfo.CreateTime = DateUtil.getStringByJSON(obj
							.getString("CreateTime"));
					personalInfo.Gender = obj.getString("Gender");
					personalInfo.Height = obj.getString("Height");
					personalInfo.Declaration = obj.getString("Declaration");
					
					personalInfo.IdCardType = obj.getString("IdCardType");
					personalInfo.ID = obj.getString("ID");
					personalInfo.IdCareNo = obj.getString("IdCareNo");
					personalInfo.TrueName = obj.getString("TrueName");
					personalInfo.UpdateTime = DateUtil.getStringByJSON(obj.getString("UpdateTime"));
					personalInfo.Weight = obj.getString("Weight");
					
					personalInfo.Degrees = obj.getString("Degrees");
					personalInfo.Hobby = obj.getString("Hobby");
					personalInfo.Homedown = obj.getString("Homedown");
					personalInfo.Reserve1 = obj.getString("Reserve1");
					personalInfo.Reserve2 = obj.getString("Reserve2");
					personalInfo.Reserve3 = obj.getString("Reserve3");
					personalInfo.RunTime = obj.getString("RunTime");
					personalInfo.Travel = obj.getString("Travel");
					
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			e.printStackTrace();
			personalInfo = null;
		}

		return personalInfo;
	}

	public String Update(String data) {
		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "Update";

		String param = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);

		String result = HttpUtil.postSend(serviceUrl, param, this,
				"UpdatePersonalInfoResult");

		return result;
	}

	@Override
	public String resultHelp(String resultCode, String message, String method,
			String data, String serviceNameResult) {

		// Builds the envelope {name:{PersonalInfoData,Message,Method,ResultCode,TimeStmap}}, using
		// the current date as the stamp. data is inserted unquoted, so it must already be valid
		// JSON such as "[]" or "null", while the other values are quoted. For example, name
		// "UpdatePersonalInfoResult", data "[]" and code "1" give
		// {"UpdatePersonalInfoResult":{"PersonalInfoData":[],…,"ResultCode":"1",…}}.
		String result = String
				.format("{\"%s\":{\"PersonalInfoData\":%s,\"Message\":\"%s\",\"Method\":\"%s\",\"ResultCode\":\"%s\",\"TimeStmap\":\"%s\"}}",
						serviceNameResult, data, message, method, resultCode,
						DateUtil.getDate());

		return result;
	}

	@Override
	public boolean resultAnalyze(String result, Context context,
			boolean isToast, String serviceNameResult) {

		// Returns true only when the envelope parses and its ResultCode is "0". Otherwise it
		// returns false and, if isToast is set, shows the server Message or a parse-error text.
		boolean res = true;

		try {
			JSONObject jsonObj = new JSONObject(result);

			// A missing wrapper key, ResultCode or Message throws and is handled as a parse
			// failure.
			JSONObject baseResult = jsonObj.getJSONObject(serviceNameResult);
			String ResultCode = baseResult.getString("ResultCode");
			String msg = baseResult.getString("Message");
			if (!ResultCode.equals("0")) {

				if (isToast) {
					ViewUtil.ToastShow(context, msg);
				}

				res = false;
			}

		} catch (JSONException e) {
			e.printStackTrace();

			res = false;

			if (isToast) {
				ViewUtil.ToastShow(context, "数据解析异常");
			}
		}
		return res;
	}

	public String SQLliteCreate(Context context, PersonalInfos personalInfos) {
		// Always returns "0". Whatever dh.insert reports is not examined.
		String strResult = "0";
		DBHelper dh = new DBHelper(context);
		ContentValues cv = new ContentValues();
		// The model's ID goes into the PersonalInfoId column. Every other column has the same name
		// as its field.
		cv.put("PersonalInfoId", personalInfos.ID);
		cv.put("TrueName", personalInfos.TrueName);
		cv.put("IdCardType", personalInfos.IdCardType);
		cv.put("IdCareNo", personalInfos.IdCareNo);
		cv.put("Gender", personalInfos.Gender);
		cv.put("Height", personalInfos.Height);
		cv.put("Weight", personalInfos.Weight);
		cv.put("Declaration", personalInfos.Declaration);
		cv.put("Birthday", personalInfos.Birthday);
		cv.put("CreateTime", personalInfos.CreateTime);
		cv.put("UpdateTime", personalInfos.UpdateTime);
		cv.put("AccountId", personalInfos.AccountId);
		
		cv.put("Degrees", personalInfos.Degrees);
		cv.put("Hobby", personalInfos.Hobby);
		cv.put("Homedown", personalInfos.Homedown);
		cv.put("Reserve1", personalInfos.Reserve1);
		cv.put("Reserve2", personalInfos.Reserve2);
		cv.put("Reserve3", personalInfos.Reserve3);
		cv.put("RunTime", personalInfos.RunTime);
		cv.put("Travel", personalInfos.Travel);
		
		dh.insert(cv, "personalInfo");
		return strResult;
	}

	/**
	 * Returns "0", or the exception text if building the values or updating fails. whereClause and
	 * whereArgs pass through to DBHelper.update on "personalInfo" unchanged.
	 */
	public String SQLliteUpdate(Context context, String whereClause,
			String[] whereArgs, PersonalInfos personalInfos) {
		String result = "0";
		try {
			DBHelper dh = new DBHelper(context);
			ContentValues cv = new ContentValues();
			cv.put("PersonalInfoId", personalInfos.ID);
			cv.put("TrueName", personalInfos.TrueName);
			cv.put("IdCardType", personalInfos.IdCardType);
			cv.put("IdCareNo", personalInfos.IdCareNo);
			cv.put("Gender", personalInfos.Gender);
			cv.put("Height", personalInfos.Height);
			cv.put("Weight", personalInfos.Weight);
			cv.put("Declaration", personalInfos.Declaration);
			cv.put("Birthday", personalInfos.Birthday);
			cv.put("CreateTime", personalInfos.CreateTime);
			cv.put("UpdateTime", personalInfos.UpdateTime);
			cv.put("AccountId", personalInfos.AccountId);
			cv.put("Degrees", personalInfos.Degrees);
			cv.put("Hobby", personalInfos.Hobby);
			cv.put("Homedown", personalInfos.Homedown);
			cv.put("Reserve1", personalInfos.Reserve1);
			cv.put("Reserve2", personalInfos.Reserve2);
			cv.put("Reserve3", personalInfos.Reserve3);
			cv.put("RunTime", personalInfos.RunTime);
			cv.put("Travel", personalInfos.Travel);
			dh.update(cv, whereClause, whereArgs,
					"personalInfo");
		} catch (Exception e) {
			result = e.toString();
		}

		return result;
	}

	/**
	 * Returns DBHelper's cursor as it is. This method does not close it.
	 */
	public Cursor SQLliteQueryByID(Context context, String whereClause,
			String[] whereArgs) {
		DBHelper dh = new DBHelper(context);
		Cursor result = dh.queryByWhere(whereClause, whereArgs,
				"personalInfo");

		return result;
	}
}
