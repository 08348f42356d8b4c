/*
 * Fetches running-circle posts from the remote account service and turns them into Dynamic_new
 * objects. Each public query posts a form with AppConfig.userName, a fresh AppConfig.GetSign()
 * value and its paging arguments through HttpUtil.postSendApp. It then passes the reply to
 * getJson, which pulls out the body under the method's result key along with its ResultCode, and
 * maps every entry of the DynamicCommentReply array through jsonToDynamic. The two per-account
 * queries also write the shared AppConfig.CountPage, so callers should read it only after the call
 * returns. Callers get three outcomes: a filled list, an empty list when the request failed or no
 * body was found, and null when the code is not "0" or parsing failed.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.Dynamic_new;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑圈业务类
 */
public class Dynamic_new_Service {
    /**
     * Path segment inserted between the host and the method name whenever a request URL is built.
     */
    private String serviceObj = "AccountService.svc/User/";//服务命名空间

    /**
     * 方法: 查询动态回帖排名
     */
    public List<Dynamic_new> GetDynamicReplyByHeat(String currentPage, String maxNum, String accountID) {
        List<Dynamic_new> dynamics = new ArrayList<Dynamic_new>();
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetDynamicReplyByHeat";
        // AppConfig.GetSign() is called again for every request rather than being reused between
        // calls.
        String requestData = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&accountID=%s", AppConfig.userName, AppConfig.GetSign(),
                currentPage, maxNum, accountID);
        String result = HttpUtil.postSendApp(url, requestData);
        // HttpUtil.postSendApp reports a failed request with the literal "fail". In that case, and
        // when no usable body is found below, the method returns the still-empty list rather than
        // null.
        if (!("fail".equals(result))) {
            String jsonAndMessage[] = getJson(result, "GetDynamicReplyByHeatResult");
            String json = jsonAndMessage[0];
            String resultCode = jsonAndMessage[1];
            if (!("null".equals(json)) && json != null && json != "") {
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    // "0" is the only success code. A code left null by getJson also falls into
                    // the else branch and yields null.
                    if ("0".equals(resultCode)) {
                        JSONArray jsonArray = jsonObject1.getJSONArray("DynamicCommentReply");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // jsonToDynamic returns null for an entry lacking any expected key,
                            // and that null is still added, so list elements may be null.
                            Dynamic_new dynamic = jsonToDynamic(jsonObject.toString(), true);
                            dynamics.add(dynamic);
                        }

                    } else {//不为0则返回数据为空
                        dynamics = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body or a missing DynamicCommentReply array also makes the
                    // method return null instead of a partial list.
                    dynamics = null;
                }
            }
        }
        return dynamics;
    }

    /**
     * 方法: 根据用户标识,所访用户标识,获取用户当前页动态（TbDynamic）
     */
    public List<Dynamic_new> GetDynamicsByAccountIDAndUserF(String currentPage, String maxNum, String accountID) {
        List<Dynamic_new> dynamics = new ArrayList<Dynamic_new>();
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetDynamicsByAccountIDAndUserF";
        String requestData = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&accountID=%s", AppConfig.userName, AppConfig.GetSign(),
                currentPage, maxNum, accountID);
        String result = HttpUtil.postSendApp(url, requestData);
        if (!("fail".equals(result))) {
            String jsonAndMessage[] = getJson(result, "GetDynamicsByAccountIDAndUserFResult");
            String json = jsonAndMessage[0];
            String resultCode = jsonAndMessage[1];
            if (!("null".equals(json)) && json != null && json != "") {
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    if ("0".equals(resultCode)) {
                        // Overwrites the shared page count before the list is built. A non-numeric
                        // CountPage throws NumberFormatException, which the JSONException handler
                        // below does not catch.
                        AppConfig.CountPage = Integer.parseInt(jsonObject1.getString("CountPage"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("DynamicCommentReply");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Dynamic_new ret = jsonToDynamic(jsonObject.toString(), true);
                            dynamics.add(ret);
                        }
                    } else {
                        dynamics = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dynamics = null;
                }
            }
        }
        return dynamics;
    }

    /**
     * 方法: 查询本人，查询朋友所发的动态（TbDynamic）
     */
    public List<Dynamic_new> GetDynamicsByAccountID(String currentPage, String maxNum, String accountID) {
        List<Dynamic_new> dynamics = new ArrayList<Dynamic_new>();
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetDynamicsByAccountID";
        String requestData = String.format("userName=%s&sign=%s&currentPage=%s&maxNum=%s&accountID=%s", AppConfig.userName, AppConfig.GetSign(),
                currentPage, maxNum, accountID);
        String result = HttpUtil.postSendApp(url, requestData);
        if (!("fail".equals(result))) {
            String jsonAndMessage[] = getJson(result, "GetDynamicsByAccountIDResult");
            String json = jsonAndMessage[0];
            String resultCode = jsonAndMessage[1];
            if (!("null".equals(json)) && json != null && json != "") {
                try {
                    JSONObject jsonObject1 = new JSONObject(json);
                    if ("0".equals(resultCode)) {
                        // Same shared page count update, but the catch below takes any Exception,
                        // so here a non-numeric CountPage makes the method return null.
                        AppConfig.CountPage = Integer.parseInt(jsonObject1.getString("CountPage"));
                        JSONArray jsonArray = jsonObject1.getJSONArray("DynamicCommentReply");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Dynamic_new ret = jsonToDynamic(jsonObject.toString(), true);
                            dynamics.add(ret);
                        }
                    } else {
                        dynamics = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dynamics = null;
                }
            }
        }
        return dynamics;
    }


    /**
     * 方法: 获取动态实例
     * <p/>
     * 描述: json转化成对象
     *
     * @param json，isStart:是否需要转换时间
     * @return 他的实例
     */
    public static Dynamic_new jsonToDynamic(String json, boolean isStart) {
        // Every field is copied as a string. If any listed key is missing, getString throws and
        // the whole result becomes null, so callers never receive a half-filled instance.
        Dynamic_new dynamic_new = new Dynamic_new();
        try {
            JSONObject jsonObject = new JSONObject(json);
            dynamic_new.CommentNum = jsonObject.getString("CommentNum");
            dynamic_new.NickName = jsonObject.getString("NickName");
            dynamic_new.HeadPortrait = jsonObject.getString("HeadPortrait");
            dynamic_new.Gender = jsonObject.getString("Gender");
            dynamic_new.TypeUser = jsonObject.getString("TypeUser");
            dynamic_new.CommentNum = jsonObject.getString("CommentNum");
            dynamic_new.ID = jsonObject.getString("ID");
            dynamic_new.AccountID = jsonObject.getString("AccountID");
            dynamic_new.Content = jsonObject.getString("Content");
            dynamic_new.PhotoPath = jsonObject.getString("PhotoPath");
            dynamic_new.Status = jsonObject.getString("Status");
            dynamic_new.ZambiaNum = jsonObject.getString("ZambiaNum");
            dynamic_new.Reserve1 = jsonObject.getString("Reserve1");
            dynamic_new.Reserve2 = jsonObject.getString("Reserve2");
            dynamic_new.Reserve3 = jsonObject.getString("Reserve3");

            // ZambiaType arrives as a numeric string and becomes a flag: "3" gives true, while "0"
            // or "-1" gives false. A non-numeric value throws NumberFormatException out of this
            // method.
            if (Integer.parseInt(jsonObject.getString("ZambiaType")) > 0) {
                dynamic_new.ZambiaType = true;
            } else {
                dynamic_new.ZambiaType = false;
            }
            // isStart decides whether CreteTime goes through DateUtil.getStringByJSONN or is kept
            // exactly as received; every caller in this class passes true.
            if (isStart) {
                dynamic_new.CreteTime = DateUtil.getStringByJSONN(jsonObject.getString("CreteTime"));
            } else {
                dynamic_new.CreteTime = jsonObject.getString("CreteTime");
            }
        } catch (JSONException e) {
            dynamic_new = null;
        }
        return dynamic_new;
    }


    /**
     * 方法: 解析json
     * <p/>
     * 描述: 取出json与结果码
     *
     * @param jsons，用户传输对象，title 键
     * @return [0] json，[1] 结果码
     */
    private static String[] getJson(String jsons, String title) {
        // Two-slot result: slot 0 holds the text StringUtil.JsonToString extracts under title, and
        // slot 1 holds the ResultCode read from that text.
        String jsonAndMessage[] = new String[2];
        int i = jsons.indexOf("[");
        int j = jsons.indexOf("]");
        // Without both a '[' and a later ']' in the reply, both slots become empty strings, which
        // callers treat as no data and answer with an empty list.
        if (i < 0 || j < 0 || i > j) {
            jsonAndMessage = new String[]{"", ""};
        } else {
            jsons.substring(i + 1, j);
            String jj = StringUtil.JsonToString(jsons, title);
            try {
                JSONObject jsonObject1 = new JSONObject(jj);
                // Because the array is read first, a body without DynamicCommentReply jumps to the
                // catch before ResultCode is read, leaving slot 1 null so the caller returns null.
                jsonObject1.getJSONArray("DynamicCommentReply");
                String message = jsonObject1.getString("ResultCode");
                jsonAndMessage[1] = message;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Slot 0 is filled even when parsing failed here, so the caller's own parse decides
            // the final outcome.
            jsonAndMessage[0] = jj;
        }
        return jsonAndMessage;
    }

    /**
     * 方法: 解析json
     * <p/>
     * 描述: 读取结果码
     *
     * @param strResult
     * @return 空字符串
     */
    public static String parseJsonMulti(String strResult) {
        // The returned value stays the empty string on every path. A reply lacking a ResultCode
        // object with an integer id only causes a printed stack trace.
        String strRst = "";
        try {
            JSONObject jsonObj = new JSONObject(strResult);
            jsonObj.getJSONObject("ResultCode").getInt("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strRst;
    }
}
