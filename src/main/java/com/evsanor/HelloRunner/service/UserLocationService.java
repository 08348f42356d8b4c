/*
 * Sends location records to the same AccountService.svc/User/ host and reads them back. Each call
 * uses the same form body: AppConfig.userName, a fresh AppConfig.GetSign(), and the method's own
 * parameters. Create and update collapse the server's ResultCode into "0" or "fail", and the
 * lookup builds a UserLocation or returns null. GetRangesByAccountID passes the raw reply straight
 * through.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.UserLocation;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图定位
 */
public class UserLocationService {
    /**
     * 服务对象名称
     */
    private String serviceObj = "AccountService.svc/User/";

    /**
     * 新建定位
     *
     * @param data
     * @return
     */
    public String CreateUserLocation(String data) {
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "CreateUserLocation";
        String _requestData = String
                .format("userName=%s&sign=%s&data=%s", AppConfig.userName,
                        AppConfig.GetSign(), data);
        String json = HttpUtil.postSendApp(url, _requestData);
        // The failure code, returned both when the post fails and when ResultCode is anything but
        // "0".
        String str = "fail";
        String resultJson;
        if (!"fail".equals(json)) {
            resultJson = StringUtil.JsonToString(json, "CreateUserLocationResult");
        } else {
            return str;
        }
        try {
            JSONObject object = new JSONObject(resultJson);
            // Example: a result of {"ResultCode":"0"} returns "0", while {"ResultCode":"3"}
            // returns "fail".
            if (!object.getString("ResultCode").equals("0")) {
                json = str;
            } else {
                json = "0";
            }
        } catch (JSONException e) {
            // On a parse error, json still holds the raw reply, so that whole text is returned
            // instead of either code.
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 更新（修改）定位
     *
     * @param data
     * @return
     */
    public String UpdateUserLocation(String data) {
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "UpdateUserLocation";
        String _requestData = String
                .format("userName=%s&sign=%s&data=%s", AppConfig.userName,
                        AppConfig.GetSign(), data);
        String json = HttpUtil.postSendApp(url, _requestData);
        String str = "fail";
        String resultJson;
        if (!"fail".equals(json)) {
            resultJson = StringUtil.JsonToString(json, "UpdateUserLocationResult");
        } else {
            return str;
        }
        try {
            JSONObject object = new JSONObject(resultJson);
            // Same mapping as CreateUserLocation: "0" for a zero ResultCode, "fail" otherwise, and
            // the raw reply on a parse error.
            if (!object.getString("ResultCode").equals("0")) {
                json = str;
            } else {
                json = "0";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 根据AccountID获取定位
     *
     * @param accountId
     * @return
     */
    public UserLocation GetUserLocationByAccountKey(String accountId) {
        // Stays null for a "fail" reply or for an empty or "null" result, so callers must check
        // for null.
        UserLocation ul = null;
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetUserLocationByAccountKey";
        String _requestData = String.format(
                "userName=%s&sign=%s&accountId=%s", AppConfig.userName,
                AppConfig.GetSign(), accountId);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json,
                    "GetUserLocationByAccountKeyResult");
            // When the server has no location, the extracted text is the literal "null", which is
            // filtered out here before parsing.
            if (!"null".equals(json) && json != null && json != "") {
                try {
                    JSONObject object = new JSONObject(json);
                    // Created before the fields are read, so if a later getString throws, the
                    // partly filled object is still returned.
                    ul = new UserLocation();
                    ul.ID = object.getString("ID");
                    ul.AccountId = object.getString("AccountId");
                    ul.Latitude = object.getString("Latitude");
                    ul.Longitude = object.getString("Longitude");
                    ul.Country = object.getString("Country");
                    ul.Province = object.getString("Province");
                    ul.City = object.getString("City");
                    ul.UpdateTime = object.getString("UpdateTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ul;
    }

    /**
     * 根据accountID获取该用户的加油等信息的标志位
     */
    public String GetRangesByAccountID(String accountId) {
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetRangesByAccountID";
        String _requestData = String.format(
                "userName=%s&sign=%s&accountId=%s", AppConfig.userName,
                AppConfig.GetSign(), accountId);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            // Both branches return the same reply, and no result key is extracted, so callers get
            // either the full response text or "fail".
            return json;
        }
        return json;
    }
}
