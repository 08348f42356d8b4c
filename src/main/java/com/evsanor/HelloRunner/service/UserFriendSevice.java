/*
 * Calls the friend endpoints under AccountService.svc/User/ on a fixed host and turns their
 * replies into UserFriend objects or result strings. Every method builds a form body that starts
 * with AppConfig.userName and a fresh AppConfig.GetSign(), posts it with HttpUtil.postSendApp, and
 * treats a reply equal to "fail" as a failed call. Any other reply goes through
 * StringUtil.JsonToString with the method's "...Result" key, and the text it returns is then
 * parsed or handed back. The two paged queries also write the page total into the shared static
 * AppConfig.CountPage, so callers read that value after the call returns.
 */
package com.evsanor.HelloRunner.service;

import android.graphics.Bitmap;

import com.evsanor.HelloRunner.model.UserFriend;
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
 * 陪跑好友
 */
public class UserFriendSevice {
    /**
     * 服务对象
     */
    private String serviceObj = "AccountService.svc/User/";

    /**
     * 获取accountID下的全部陪跑好友
     *
     * @param accountID
     * @return
     */
    public List<UserFriend> GetUserFriendsAllByAccountKey(String accountID) {
        // Starts empty, so a "fail" reply yields an empty list while a parse error replaces it
        // with null; callers must handle both.
        List<UserFriend> ss = new ArrayList<UserFriend>();
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetUserFriendsAllByAccountKey";
        String _requestData = String.format(
                "userName=%s&sign=%s&accountId=%s", AppConfig.userName,
                AppConfig.GetSign(), accountID);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json,
                    "GetUserFriendsAllByAccountKeyResult");
            try {
                // The extracted result must be a bare JSON array of friend records.
                JSONArray jsonArray = new JSONArray(json);
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    UserFriend userFriend = new UserFriend();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // FriendTime is kept as the server's raw string here, unlike the paged
                    // queries, which pass it through DateUtil.getStringByJSON.
                    userFriend.AccountId = object.getString("AccountId");
                    userFriend.FriendId = object.getString("FriendId");
                    userFriend.FriendTime = object.getString("FriendTime");
                    userFriend.ID = object.getString("ID");
                    ss.add(userFriend);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Any records already added before the bad element are dropped, so the caller gets
                // null rather than a partial list.
                ss = null;
            }

        }
        return ss;
    }

    /**
     * 新建陪跑好友
     *
     * @param uf
     * @return
     */
    public String CreateUserFriend(UserFriend uf) {
        // The friend object is serialised by StringUtil.reflect and sent as the single data
        // parameter.
        String data = StringUtil.reflect(uf);
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "CreateUserFriend";
        String _requestData = String.format(
                "userName=%s&sign=%s&data=%s", AppConfig.userName,
                AppConfig.GetSign(), data);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            // Maps the result to a small code set: "fail" becomes "-1", a server "-1" becomes "0",
            // and anything else is returned unchanged. For example, a result of "-1" reaches the
            // caller as "0".
            json = StringUtil.JsonToString(json, "CreateUserFriendResult");
            if ("fail".equals(json)) {
                json = "-1";
            } else if ("-1".equals(json)) {
                json = "0";
            }
        } else {
            // A failed post also reports "-1", the same code as a failed extraction, so the caller
            // cannot tell the two apart.
            json = "-1";
        }
        return json;
    }

    /**
     * 根据[accountID]和[friendAccountId]获取陪跑好友的一条信息
     *
     * @param accoutId
     * @param friendId
     * @return
     */
    public UserFriend GetUserFriendByAccountKeyAndFriendKey(String accoutId,
                                                            String friendId) {
        // Created up front, so a "fail" reply returns an object whose fields were never set rather
        // than null; only a parse error returns null.
        UserFriend userFriend = new UserFriend();
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetUserFriendByAccountKeyAndFriendKey";
        String _requestData = String.format(
                "userName=%s&sign=%s&accountId=%s&friendId=%s",
                AppConfig.userName, AppConfig.GetSign(), accoutId, friendId);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json,
                    "GetUserFriendByAccountKeyAndFriendKeyResult");
            try {
                // Expects a single JSON object; if any of the four fields is missing, the whole
                // result becomes null.
                JSONObject object = new JSONObject(json);
                userFriend.AccountId = object.getString("AccountId");
                userFriend.FriendId = object.getString("FriendId");
                userFriend.FriendTime = object.getString("FriendTime");
                userFriend.ID = object.getString("ID");
            } catch (JSONException e) {
                e.printStackTrace();
                userFriend = null;
            }
        }
        return userFriend;
    }

    /**
     * 筛选accountId下的好友
     *
     * @param ID
     * @param currentPage
     * @param maxNum
     * @param type
     * @return
     */
    public List<UserFriend> GetUserFriendsByAccountKey(String ID,
                                                       String currentPage, String maxNum, String type) {
        List<UserFriend> userfriend = new ArrayList<UserFriend>();
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetUserFriendsByAccountKey";
        String _requestData = String
                .format("userName=%s&sign=%s&accountId=%s&currentPage=%s&maxNum=%s&type=%s",
                        AppConfig.userName, AppConfig.GetSign(), ID,
                        currentPage, maxNum, type);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json,
                    "GetUserFriendsByAccountKeyResult");
            try {
                // The result must be an object holding a UserFriendData array and, when type is
                // "YES", a CountPage value.
                JSONObject jsonObject = new JSONObject(json);
                // Only a type of exactly "YES" refreshes AppConfig.CountPage; any other value
                // leaves the previous total in place for later pages to read.
                if ("YES".equals(type)) {
                    AppConfig.CountPage = Integer.parseInt(jsonObject
                            .getString("CountPage"));
                }
                JSONArray jsonArray = jsonObject
                        .getJSONArray("UserFriendData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UserFriend udf = new UserFriend();
                    udf.ID = object.getString("ID");
                    udf.FriendId = object.getString("FriendId");
                    udf.AccountId = object.getString("AccountId");
                    // FriendTime is reformatted through DateUtil.getStringByJSON before it is
                    // stored.
                    udf.FriendTime = DateUtil.getStringByJSON(object
                            .getString("FriendTime"));
                    userfriend.add(udf);
                }
                // Success returns the list from inside the try; a "fail" reply or a JSONException
                // instead falls through to the null below.
                return userfriend;
            } catch (JSONException e) {
            }

        }
        // Null covers both a failed post and a malformed result, so an empty list only means the
        // server returned no records.
        return null;
    }

    /**
     * 筛选friendId下的好友
     *
     * @param ID
     * @param currentPage
     * @param maxNum
     * @param type
     * @return
     */
    public List<UserFriend> GetUserFriendsByFriendKey(String ID,
                                                      String currentPage, String maxNum, String type) {
        List<UserFriend> userfriend = new ArrayList<UserFriend>();
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "GetUserFriendsByFriendKey";
        // Sends ID under the accountId parameter exactly as GetUserFriendsByAccountKey does; only
        // the endpoint name differs between the two paged queries.
        String _requestData = String
                .format("userName=%s&sign=%s&accountId=%s&currentPage=%s&maxNum=%s&type=%s",
                        AppConfig.userName, AppConfig.GetSign(), ID,
                        currentPage, maxNum, type);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil
                    .JsonToString(json, "GetUserFriendsByFriendKeyResult");
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Same rule as the account query: AppConfig.CountPage is overwritten only when
                // type equals "YES".
                if ("YES".equals(type)) {
                    AppConfig.CountPage = Integer.parseInt(jsonObject
                            .getString("CountPage"));
                }
                JSONArray jsonArray = jsonObject
                        .getJSONArray("UserFriendData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    UserFriend udf = new UserFriend();
                    udf.ID = object.getString("ID");
                    udf.FriendId = object.getString("FriendId");
                    udf.AccountId = object.getString("AccountId");
                    udf.FriendTime = DateUtil.getStringByJSON(object
                            .getString("FriendTime"));
                    userfriend.add(udf);
                }
                return userfriend;
            } catch (JSONException e) {
            }

        }
        // As above, null means either a "fail" reply or a result that did not parse.
        return null;
    }

    /**
     * 获取图片
     *
     * @param url
     * @param name
     * @return
     */
    public Bitmap GetImg(String url, String name) {
        Bitmap result;
        // Delegates entirely to ImageManager.getSBitmapFromHttp with the address and name, and
        // returns whatever it yields.
        result = ImageManager.getSBitmapFromHttp(url, name);

        return result;
    }

    /**
     * 创建陪跑好友
     *
     * @param data
     * @return
     */
    public String CreateUserFriend(String data) {
        // Unlike the overload taking a UserFriend, this one sends already-built data and returns
        // the extracted result, or "fail", without mapping it to codes.
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "CreateUserFriend";
        String _requestData = String
                .format("userName=%s&sign=%s&data=%s", AppConfig.userName,
                        AppConfig.GetSign(), data);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json, "CreateUserFriendResult");

        }
        return json;
    }

    /**
     * 删除陪跑好友
     *
     * @param ID
     * @return
     */
    public String DeleteUserFriend(String ID) {
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "DeleteUserFriend";
        // Deletes by the record's own ID rather than by the account and friend pair.
        String _requestData = String.format("userName=%s&sign=%s&ID=%s",
                AppConfig.userName, AppConfig.GetSign(), ID);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json, "DeleteUserFriendResult");

        }
        // Returns "fail" when the post fails; otherwise it returns the extracted result untouched.
        return json;
    }

    /**
     * 删除陪跑好友(通过accountId和friendId删除)
     *
     * @param accountId
     * @param friendId
     * @return
     */
    public String DeleteUserFriendByAccountKeyAndFriendKey(String accountId,
                                                           String friendId) {
        String url = "http://api.runclub.example:11083/" + serviceObj
                + "DeleteUserFriendByAccountKeyAndFriendKey";
        String _requestData = String.format(
                "userName=%s&sign=%s&accountId=%s&friendId=%s",
                AppConfig.userName, AppConfig.GetSign(), accountId, friendId);
        String json = HttpUtil.postSendApp(url, _requestData);
        if (!"fail".equals(json)) {
            json = StringUtil.JsonToString(json,
                    "DeleteUserFriendByAccountKeyAndFriendKeyResult");
        }
        // Same contract as DeleteUserFriend: "fail" for a failed post, otherwise the extracted
        // result string.
        return json;
    }

}
