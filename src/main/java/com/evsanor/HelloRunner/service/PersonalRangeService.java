/*
 * Fetches lists of other users' range records from the account service's User endpoints. Every
 * request carries userName, the signature and the current account ID taken from AppConfig. A
 * response of "fail" is skipped. Otherwise the result key is unwrapped and the JSON is parsed into
 * PersonalRange objects. All three methods store their list in the shared field ss and return it,
 * so a failed call can return an earlier call's list. The paged variants also set the global
 * AppConfig.CountPage.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.PersonalRange;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalRangeService {

	private String serviceObj = "AccountService.svc/User/";

	/**
	 * Shared by all three methods and replaced only when a response parses far enough. Before the
	 * first successful parse it is null.
	 */
	private List<PersonalRange> ss;

	public List<PersonalRange> GetRangesByAccountID() {
		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "GetRangesByAccountID";

		String param = String.format("userName=%s&sign=%s&accountID=%s",
				AppConfig.userName, AppConfig.GetSign(),
				AppConfig.accounts.ID);
		
		String result = HttpUtil.postSendApp(serviceUrl, param);
		
		// "fail" is postSendApp's failure value. In that case the previous ss, or null, is
		// returned.
		if(!"fail".equals(result)){
			
			result = StringUtil.JsonToString(result,
					"GetRangesByAccountIDResult");
			
			try {

				// Here the unwrapped result is a bare JSON array. The paged methods expect an
				// object that wraps the array.
				JSONArray jsonArray = new JSONArray(result);
				int size = jsonArray.length();
				// The list is replaced before the loop. If a later element is missing a field, the
				// catch leaves the rows read so far in ss. For example, with 3 elements where the
				// second has no "Grade", the method returns a list holding only the first.
				ss = new ArrayList<PersonalRange>();

				for (int i = 0; i < size; i++) {

					PersonalRange sr = new PersonalRange();

					JSONObject rstR = jsonArray.getJSONObject(i);

					sr.AccountID = rstR.getString("AccountID");
					sr.OtherID = rstR.getString("OtherID");
					// getDouble accepts a number or a numeric string and throws for anything else.
					sr.Range = rstR.getDouble("Range");

					// 个人简介
					sr.Declaration = rstR.getString("Declaration");
					// 头像
					sr.HeadPortrait = rstR.getString("HeadPortrait");
					// 昵称
					sr.Nickname = rstR.getString("Nickname");
					// 性别
					sr.Gender = rstR.getString("Gender");
					// 等级
					sr.Grade = rstR.getString("Grade");
					// 神跑客类型(0: 用户 1:神跑客)
					sr.UserType = rstR.getString("UserType");
					ss.add(sr);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return ss;
	}

	public List<PersonalRange> GetRangesByAccountIDAndWhere(String sex,
			String age, String page, String userType, String currentPage,
			String maxNum) {
		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "GetRangesByAccountIDAndWhere";

		// All filter and paging values are sent as text exactly as the caller gives them.
		String param = String
				.format("userName=%s&sign=%s&accountID=%s&sex=%s&age=%s&page=%s&userType=%s&currentPage=%s&maxNum=%s",
						AppConfig.userName, AppConfig.GetSign(),
						AppConfig.accounts.ID, sex, age, page, userType,
						currentPage, maxNum);

		String result = HttpUtil.postSendApp(serviceUrl, param);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result,
					"GetRangesByAccountIDAndWhereResult");

			try {

				JSONObject jsonResultArray = new JSONObject(result);

				String message = jsonResultArray.getString("Message");

				// Success here is signalled by Message "0", not by ResultCode.
				if ("0".equals(message)) {

					String CountPage = jsonResultArray.getString("CountPage");

					// parseInt throws NumberFormatException for a non-numeric CountPage. The
					// JSONException catch does not handle it, so it propagates to the caller.
					AppConfig.CountPage = Integer.parseInt(CountPage);

					JSONArray PersonalRangeArry = jsonResultArray
							.getJSONArray("PersonalRangeData");
					int size = PersonalRangeArry.length();
					ss = new ArrayList<PersonalRange>();

					for (int i = 0; i < size; i++) {

						PersonalRange sr = new PersonalRange();
						JSONObject rstR;

						// An element that is not an object is skipped. An object that is missing a
						// field throws out to the outer catch instead.
						try {

							rstR = PersonalRangeArry.getJSONObject(i);
						} catch (Exception e) {
							continue;
						}

						sr.AccountID = rstR.getString("AccountID");
						sr.OtherID = rstR.getString("OtherID");
						sr.Range = rstR.getDouble("Range");

						// 个人简介
						sr.Declaration = rstR.getString("Declaration");
						// 头像
						sr.HeadPortrait = rstR.getString("HeadPortrait");
						// 昵称
						sr.Nickname = rstR.getString("Nickname");
						// 性别
						sr.Gender = rstR.getString("Gender");
						// 等级
						sr.Grade = rstR.getString("Grade");
						// 神跑客类型(0: 用户 1:神跑客)
						sr.UserType = rstR.getString("UserType");
						// 生日
						sr.Birthday = rstR.getString("Birthday");
						// 国家
						sr.Country = rstR.getString("Country");
						// 省份
						sr.Province = rstR.getString("Province");
						// 城市
						sr.City = rstR.getString("City");
						// County县、区县市、区
						sr.County = rstR.getString("County");

						if (sr.Nickname != null && sr.HeadPortrait != null) {

							ss.add(sr);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

				// On a parse error this method returns null, unlike GetRangesByAccountID, which
				// returns ss.
				return null;
			}
		}

		return ss;
	}

	/**
	 * Same request and parsing as GetRangesByAccountIDAndWhere, against a different endpoint and
	 * result key.
	 */
	public List<PersonalRange> GetRangesByAccountIDAndRandon(String sex,
			String age, String page, String userType, String currentPage,
			String maxNum) {

		Date date = new Date(System.currentTimeMillis()); // 获取当前时间

		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");

		format.format(date);

		String serviceUrl = "http://api.runner-app.example:11083/"
				+ serviceObj + "GetRangesByAccountIDAndRandon";

		String param = String
				.format("userName=%s&sign=%s&accountID=%s&sex=%s&age=%s&page=%s&userType=%s&currentPage=%s&maxNum=%s",
						AppConfig.userName, AppConfig.GetSign(),
						AppConfig.accounts.ID, sex, age, page, userType,
						currentPage, maxNum);

		String result = HttpUtil.postSendApp(serviceUrl, param);

		if (!"fail".equals(result)) {

			result = StringUtil.JsonToString(result,
					"GetRangesByAccountIDAndRandonResult");
			try {
				JSONObject jsonResultArray = new JSONObject(result);

				String message = jsonResultArray.getString("Message");
				if ("0".equals(message)) {

					String CountPage = jsonResultArray.getString("CountPage");

					// Overwrites the global page count, the same field the other paged method
					// sets.
					AppConfig.CountPage = Integer.parseInt(CountPage);

					JSONArray PersonalRangeArry = jsonResultArray
							.getJSONArray("PersonalRangeData");

					int size = PersonalRangeArry.length();
					ss = new ArrayList<PersonalRange>();

					for (int i = 0; i < size; i++) {

						PersonalRange sr = new PersonalRange();
						JSONObject rstR;
						try {

							rstR = PersonalRangeArry.getJSONObject(i);
						} catch (Exception e) {
							continue;
						}

						sr.AccountID = rstR.getString("AccountID");
						sr.OtherID = rstR.getString("OtherID");
						sr.Range = rstR.getDouble("Range");

						// 个人简介
						sr.Declaration = rstR.getString("Declaration");
						// 头像
						sr.HeadPortrait = rstR.getString("HeadPortrait");
						// 昵称
						sr.Nickname = rstR.getString("Nickname");
						// 性别
						sr.Gender = rstR.getString("Gender");
						// 等级
						sr.Grade = rstR.getString("Grade");
						// 神跑客类型(0: 用户 1:神跑客)
						sr.UserType = rstR.getString("UserType");
						// 生日
						sr.Birthday = rstR.getString("Birthday");
						// 国家
						sr.Country = rstR.getString("Country");
						// 省份
						sr.Province = rstR.getString("Province");
						// 城市
						sr.City = rstR.getString("City");
						// County县、区县市、区
						sr.County = rstR.getString("County");

						if (sr.Nickname != null && sr.HeadPortrait != null) {

							ss.add(sr);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();

				return null;
			}
		}

		return ss;
	}

}
