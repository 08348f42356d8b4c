/*
 * Client for the run group endpoints, built on the same post, unwrap and map pattern: a signed
 * form body goes to HttpUtil.postSendApp and the named result field is read with
 * StringUtil.JsonToString. Failure handling differs by method: some return "fail", some an empty
 * object or list, and the paged lists return null. GetRunGroupsNoMine composes the others: on page
 * 1 it gathers the account's active groups and records one id in AppConfig.MybelongTorunGroupId,
 * then fetches a page of all groups and filters against that id. Both paged methods also write the
 * total page count into AppConfig.CountPage, global state shared with whatever reads it.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.model.RunGroup;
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

public class RunGroupService implements IService {
	/**
	 * Service path shared by every request URL in this class.
	 */
	private String serviceObj = "ActivityService.svc/Activity/";

	/**
	 * Static parser for one run group object. Unlike the request methods, it returns null when any
	 * key is missing or the JSON is malformed. When isStart is true the three timestamps pass
	 * through DateUtil.getStringByJSONN; when false they are copied as raw text.
	 */
	public static RunGroup jsonToRunGroup(String json,
			boolean isStart) {
		RunGroup rg = new RunGroup();
		try {
			JSONObject Json = new JSONObject(json);
			rg.ID = Json.getString("ID");
			rg.AccountId = Json.getString("AccountId");
			rg.Certificate = Json.getString("ApplyTime");
			rg.ColonelEmail = Json.getString("ColonelEmail");
			rg.ColonelTel = Json.getString("ColonelTel");
			rg.ColonelTrueName = Json.getString("ColonelTrueName");
			rg.FailReason = Json.getString("FailReason");
			rg.Reserve1 = Json.getString("Reserve1");
			rg.Reserve2 = Json.getString("Reserve2");
			rg.Reserve3 = Json.getString("Reserve3");
			rg.RunGroupLoaction = Json.getString("RunGroupLoaction");
			rg.RunGroupLogo = Json.getString("RunGroupLogo");
			rg.RunGroupName = Json.getString("RunGroupName");
			rg.Slogan = Json.getString("Slogan");
			// getInt throws if Status is absent or not numeric, which also ends in the null
			// result.
			rg.Status = Json.getInt("Status");
			if (isStart) {
				rg.ApplyTime = DateUtil.getStringByJSONN(Json
						.getString("ApplyTime"));
				rg.ConfirmTime = DateUtil.getStringByJSONN(Json
						.getString("ConfirmTime"));
				rg.UpdateTime = DateUtil.getStringByJSONN(Json
						.getString("UpdateTime"));
			} else {
				rg.ApplyTime = Json.getString("ApplyTime");
				rg.ConfirmTime = Json.getString("ConfirmTime");
				rg.UpdateTime = Json.getString("UpdateTime");
			}

		} catch (JSONException e) {
			rg = null;
		}
		return rg;
	}

	// 创建跑团
	public String CreateRunGroup(String data) {
		String url = "http://api.runner.example:11081/" + serviceObj + "CreateRunGroup";
		String Str = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			jsonStr = StringUtil.JsonToString(jsonStr, "CreateRunGroupResult");
			if ("-1".equals(jsonStr)) {
				jsonStr = "fail";
			}
		}
		return jsonStr;
	}

	// 修改跑团信息
	public String UpdateRunGroup(String data) {
		String url = "http://api.runner.example:11081/" + serviceObj + "UpdateRunGroup";
		String Str = String.format("userName=%s&sign=%s&data=%s",
				AppConfig.userName, AppConfig.GetSign(), data);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			jsonStr = StringUtil.JsonToString(jsonStr, "UpdateRunGroupResult");
			if ("-1".equals(jsonStr)) {
				jsonStr = "fail";
			}
		}
		return jsonStr;
	}

	// 根据跑团Id查找
	public RunGroup GetRunGroupByKey(String Id) {
		RunGroup rGroup = new RunGroup();
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroupByKey";
		String Str = String.format("userName=%s&sign=%s&id=%s",
				AppConfig.userName, AppConfig.GetSign(), Id);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			// 跑团信息
			jsonStr = StringUtil.JsonToString(jsonStr, "GetRunGroupByKeyResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONObject Json = new JSONObject(jsonStr);
					rGroup.ID = Json.getString("ID");
					rGroup.AccountId = Json.getString("AccountId");
					rGroup.ApplyTime = DateUtil.getStringByJSONN(Json
							.getString("ApplyTime"));
					rGroup.Certificate = Json.getString("ApplyTime");
					rGroup.ColonelEmail = Json.getString("ColonelEmail");
					rGroup.ColonelTel = Json.getString("ColonelTel");
					rGroup.ColonelTrueName = Json.getString("ColonelTrueName");
					rGroup.ConfirmTime = DateUtil.getStringByJSONN(Json
							.getString("ConfirmTime"));
					rGroup.FailReason = Json.getString("FailReason");
					rGroup.Reserve1 = Json.getString("Reserve1");
					rGroup.Reserve2 = Json.getString("Reserve2");
					rGroup.Reserve3 = Json.getString("Reserve3");
					rGroup.RunGroupLoaction = Json.getString("RunGroupLoaction");
					rGroup.RunGroupLogo = Json.getString("RunGroupLogo");
					rGroup.RunGroupName = Json.getString("RunGroupName");
					rGroup.Slogan = Json.getString("Slogan");
					rGroup.Status = Json.getInt("Status");
					rGroup.UpdateTime = DateUtil.getStringByJSONN(Json
							.getString("UpdateTime"));

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return rGroup;
	}

	// 跑团列表
	public List<RunGroup> GetRunGroups(String currentPage, String maxNum) {
		List<RunGroup> RunGroups = new ArrayList<RunGroup>();
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroups";
		String Str = String.format(
				"userName=%s&sign=%s&currentPage=%s&maxNum=%s",
				AppConfig.userName, AppConfig.GetSign(), currentPage, maxNum);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			// 解析跑团
			jsonStr = StringUtil.JsonToString(jsonStr, "GetRunGroupsResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONObject RunGroupSJson = new JSONObject(jsonStr);

					String Message = RunGroupSJson.getString("Message");
					// A Message of "0" marks success; any other value leads to the null result.
					if ("0".equals(Message)) {

						// The page total is stored globally rather than returned. Integer.parseInt
						// can throw NumberFormatException here, and this catch block does not
						// handle it.
						AppConfig.CountPage = Integer.parseInt(RunGroupSJson
								.getString("CountPage"));

						JSONArray array = RunGroupSJson
								.getJSONArray("RunGroupData");
						for (int i = 0; i < (array.length()); i++) {
							JSONObject Json = array.getJSONObject(i);
							RunGroup rg = new RunGroup();
							rg.ID = Json.getString("ID");
							rg.AccountId = Json.getString("AccountId");
							rg.ApplyTime = DateUtil.getStringByJSONN(Json
									.getString("ApplyTime"));
							rg.Certificate = Json.getString("ApplyTime");
							rg.ColonelEmail = Json.getString("ColonelEmail");
							rg.ColonelTel = Json.getString("ColonelTel");
							rg.ColonelTrueName = Json
									.getString("ColonelTrueName");
							rg.ConfirmTime = DateUtil.getStringByJSONN(Json
									.getString("ConfirmTime"));
							rg.Reserve1 = Json.getString("Reserve1");
							rg.Reserve2 = Json.getString("Reserve2");
							rg.Reserve3 = Json.getString("Reserve3");
							rg.RunGroupLoaction = Json
									.getString("RunGroupLoaction");
							rg.RunGroupLogo = Json.getString("RunGroupLogo");
							rg.RunGroupName = Json.getString("RunGroupName");
							rg.Slogan = Json.getString("Slogan");
							rg.Status = Json.getInt("Status");
							rg.UpdateTime = DateUtil.getStringByJSONN(Json
									.getString("UpdateTime"));

							RunGroups.add(rg);
						}
					} else {
						RunGroups = null;
					}
				} catch (JSONException e) {
					RunGroups = null;
				}
			}
		}
		return RunGroups;
	}

	// 筛选条件查找的跑团列表
	public Object[] GetRunGroupsNoMine(String currentPage, String maxNum,
			boolean GetMine) {
		Object[] re = new Object[2];
		int i;
		boolean isfrist = false;
		List<RunGroup> RunGroups = new ArrayList<RunGroup>();
		List<RunGroup> RunGroups1 = new ArrayList<RunGroup>();
		// Own groups are looked up only on the first page when GetMine is set. Later pages reuse
		// the id left in MybelongTorunGroupId, so their filtering matches page 1.
		if (currentPage.equals("1") && GetMine) {
			// 重新查找自己所属的跑团：退出或解散后不再隐藏它
			AppConfig.MybelongTorunGroupId = "";
			RunGroups1 = new RunGroupService()
					.GetRunGroupByMemberAccountId(AppConfig.accounts.ID);
			if (RunGroups1 != null && RunGroups1.size() > 0) {
				for (i = 0; i < RunGroups1.size(); i++) {
					// Only Status 1 groups are put at the head of the list, and each match
					// overwrites the stored id. With member groups A and B both at Status 1, the
					// id ends as B.
					if (RunGroups1.get(i).Status == 1) {
						isfrist = true;
						RunGroups.add(RunGroups1.get(i));
						AppConfig.MybelongTorunGroupId=RunGroups1.get(i).ID;
					}
				}
			}
		}
		// Groups created by the account are checked after the member groups. Because each match
		// overwrites the id, a Status 1 created group's id wins over any member group's.
		if (currentPage.equals("1") && GetMine) {
			RunGroups1 = new RunGroupService()
					.GetRunGroupsByAccountID(AppConfig.accounts.ID);
			if (RunGroups1 != null && RunGroups1.size() > 0) {
				for (i = 0; i < RunGroups1.size(); i++) {
					if (RunGroups1.get(i).Status == 1) {
						isfrist = true;
						RunGroups.add(RunGroups1.get(i));
						AppConfig.MybelongTorunGroupId=RunGroups1.get(i).ID;
					}
				}
			}
		}
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroups";
		String Str = String.format(
				"userName=%s&sign=%s&currentPage=%s&maxNum=%s",
				AppConfig.userName, AppConfig.GetSign(), currentPage, maxNum);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		// If the transport fails, the own groups gathered above are still returned in the array
		// instead of null.
		if (!"fail".equals(jsonStr)) {
			// 解析跑团
			jsonStr = StringUtil.JsonToString(jsonStr, "GetRunGroupsResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONObject RunGroupSJson = new JSONObject(jsonStr);

					String Message = RunGroupSJson.getString("Message");
					if ("0".equals(Message)) {

						AppConfig.CountPage = Integer.parseInt(RunGroupSJson
								.getString("CountPage"));

						JSONArray array = RunGroupSJson
								.getJSONArray("RunGroupData");
						for (i = 0; i < (array.length()); i++) {
							JSONObject Json = array.getJSONObject(i);
							RunGroup rg = new RunGroup();
							rg.ID = Json.getString("ID");
							rg.AccountId = Json.getString("AccountId");
							rg.ApplyTime = DateUtil.getStringByJSONN(Json
									.getString("ApplyTime"));
							rg.Certificate = Json.getString("ApplyTime");
							rg.ColonelEmail = Json.getString("ColonelEmail");
							rg.ColonelTel = Json.getString("ColonelTel");
							rg.ColonelTrueName = Json
									.getString("ColonelTrueName");
							rg.ConfirmTime = DateUtil.getStringByJSONN(Json
									.getString("ConfirmTime"));
							rg.FailReason = Json.getString("FailReason");
							rg.Reserve1 = Json.getString("Reserve1");
							rg.Reserve2 = Json.getString("Reserve2");
							rg.Reserve3 = Json.getString("Reserve3");
							rg.RunGroupLoaction = Json
									.getString("RunGroupLoaction");
							rg.RunGroupLogo = Json.getString("RunGroupLogo");
							rg.RunGroupName = Json.getString("RunGroupName");
							rg.Slogan = Json.getString("Slogan");
							rg.Status = Json.getInt("Status");
							rg.UpdateTime = DateUtil.getStringByJSONN(Json
									.getString("UpdateTime"));
							// Only the single stored id is filtered out, together with every
							// Status 3 group. The other own groups gathered on page 1 are not
							// compared here.
							if (!rg.ID.equals(
									AppConfig.MybelongTorunGroupId)&& rg.Status!=3) {
								RunGroups.add(rg);
							}
						}
					} else {
						// These early returns discard the array and any own groups gathered above.
						return null;
					}
				} catch (JSONException e) {
					return null;
				}
			}
		}

		re[0] = RunGroups;
		re[1] = isfrist;
		return re;
	}

	// 根据创建人Id获取跑团列表
	public List<RunGroup> GetRunGroupsByAccountID(String accountID) {
		List<RunGroup> RunGroups = new ArrayList<RunGroup>();
		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroupsByAccountID";
		String Str = String.format("userName=%s&sign=%s&accountID=%s",
				AppConfig.userName, AppConfig.GetSign(), accountID);
		// 发送POST请求
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {
			// 解析跑团
			jsonStr = StringUtil.JsonToString(jsonStr,
					"GetRunGroupsByAccountIDResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONArray array = new JSONArray(jsonStr);
					for (int i = 0; i < (array.length()); i++) {
						JSONObject Json = array.getJSONObject(i);
						RunGroup rg = new RunGroup();
						rg.ID = Json.getString("ID");
						rg.AccountId = Json.getString("AccountId");
						rg.ApplyTime = DateUtil.getStringByJSONN(Json
								.getString("ApplyTime"));
						rg.Certificate = Json.getString("Certificate");
						rg.ColonelEmail = Json.getString("ColonelEmail");
						rg.ColonelTel = Json.getString("ColonelTel");
						rg.ColonelTrueName = Json.getString("ColonelTrueName");
						rg.ConfirmTime = DateUtil.getStringByJSONN(Json
								.getString("ConfirmTime"));
						rg.FailReason = Json.getString("FailReason");
						rg.Reserve1 = Json.getString("Reserve1");
						rg.Reserve2 = Json.getString("Reserve2");
						rg.Reserve3 = Json.getString("Reserve3");
						rg.RunGroupLoaction = Json.getString("RunGroupLoaction");
						rg.RunGroupLogo = Json.getString("RunGroupLogo");
						rg.RunGroupName = Json.getString("RunGroupName");
						rg.Slogan = Json.getString("Slogan");
						rg.Status = Json.getInt("Status");
						rg.UpdateTime = DateUtil.getStringByJSONN(Json
								.getString("UpdateTime"));
						RunGroups.add(rg);
					}
					return RunGroups;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return RunGroups;
	}

	/**
	 * Parses the same fields as GetRunGroupsByAccountID, but posts to GetRunGroupByMemberAccountId
	 * and reads the result field "GetRunGroupsByAccountIDResult". It has the same empty-list and
	 * partial-list behaviour on failure.
	 */
	public List<RunGroup> GetRunGroupByMemberAccountId(String accountID) {
		List<RunGroup> RunGroups = new ArrayList<RunGroup>();

		String url = "http://api.runner.example:11081/" + serviceObj + "GetRunGroupByMemberAccountId";
		String Str = String.format("userName=%s&sign=%s&accountID=%s",
				AppConfig.userName, AppConfig.GetSign(), accountID);
		String jsonStr = HttpUtil.postSendApp(url, Str);
		if (!"fail".equals(jsonStr)) {

			// 跑团信息
			jsonStr = StringUtil.JsonToString(jsonStr,
					"GetRunGroupsByAccountIDResult");
			if (!"null".equals(jsonStr) && jsonStr != null && jsonStr != "") {
				try {
					JSONArray array = new JSONArray(jsonStr);
					for (int i = 0; i < (array.length()); i++) {
						JSONObject Json = array.getJSONObject(i);
						RunGroup rg = new RunGroup();
						rg.ID = Json.getString("ID");
						rg.AccountId = Json.getString("AccountId");
						rg.ApplyTime = DateUtil.getStringByJSONN(Json
								.getString("ApplyTime"));
						rg.Certificate = Json.getString("Certificate");
						rg.ColonelEmail = Json.getString("ColonelEmail");
						rg.ColonelTel = Json.getString("ColonelTel");
						rg.ColonelTrueName = Json.getString("ColonelTrueName");
						rg.ConfirmTime = DateUtil.getStringByJSONN(Json
								.getString("ConfirmTime"));
						rg.FailReason = Json.getString("FailReason");
						rg.Reserve1 = Json.getString("Reserve1");
						rg.Reserve2 = Json.getString("Reserve2");
						rg.Reserve3 = Json.getString("Reserve3");
						rg.RunGroupLoaction = Json.getString("RunGroupLoaction");
						rg.RunGroupLogo = Json.getString("RunGroupLogo");
						rg.RunGroupName = Json.getString("RunGroupName");
						rg.Slogan = Json.getString("Slogan");
						rg.Status = Json.getInt("Status");
						rg.UpdateTime = DateUtil.getStringByJSONN(Json
								.getString("UpdateTime"));
						RunGroups.add(rg);
					}
					return RunGroups;
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return RunGroups;
	}

	/**
	 * Sends the literal user name "sampleAppUser" instead of AppConfig.userName, together with a
	 * freshly computed sign. The query values are concatenated without encoding.
	 */
	public String UploadFile(File myFile, String imageName, String fileName) {

		String username = "sampleAppUser";
		String sign = AppConfig.GetSign();
		String SErr = HttpUtil.FilePost("http://api.runner.example:11081/" + "UpdatePortrait.ashx?"
				+ "userName=" + username + "&sign=" + sign + "&imageName="
				+ imageName + "&fileName1=" + fileName, myFile, this,
				"UpdatePortraitResult");
		return SErr;
	}

	/**
	 * Builds the same request as UploadFile and returns the same kind of FilePost result.
	 */
	public String UploadFile1(File myFile, String imageName, String fileName) {

		String username = "sampleAppUser";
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
	public boolean resultAnalyze(String result, Context context,
			boolean isToast, String title) {

		return false;
	}

}
