/*
 * Sends coach create, fetch and update requests to the HelloRunner server and reports each outcome
 * to the caller's Handler as a Message code. It also offers one blocking lookup against a separate
 * account service that returns a Coach. The three Handler methods share one pattern. Each builds a
 * path from a user id and AppConfig.deviceId, then signs a string made of the token, any posted
 * JSON and that path with AESUtil. It posts token, urlKey and the payload as a form through the
 * shared CatchExcep.mOkHttpClient, then maps the JSON code field inside the asynchronous callback.
 * AppConfig.userContract must already hold a token, because every request reads it.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.Coach;
import com.evsanor.HelloRunner.model.CoachInformationInfo;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.StringUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class CoachService {

    public void evaluate(){
    }

    /**
     * Posts CoachVO as JSON to the coach creation path and returns at once. Later, from OkHttp's
     * callback thread, it sends handler 1000 when the server's code is 0. It sends 1001 on a
     * network failure, on any other code, or when the body does not parse.
     */
    public void coachCreat(String userId,
                           CoachInformationInfo CoachVO, Handler handler) {

        Gson gson = new Gson();
        String json = gson.toJson(CoachVO);
        AppConfig.getUrlInfo();
        // The path is used both in the signed string and in the URL. For userId 42 and deviceId d1
        // it is /HelloRunner/coach/creat/userId/42/devId/d1. The same segments are spelled out
        // again in url below, so the two must change together.
        final String urlkey = "/HelloRunner/coach/creat/userId/" + userId
                + "/devId/" + AppConfig.deviceId;
        // The signed string joins token, the CoachVO JSON and the path, for example
        // token=T&CoachVO={...}+/HelloRunner/coach/creat/userId/42/devId/d1. The CoachVO form
        // field carries the same json, so changing a posted field means changing this string too.
        String key = "token=" + AppConfig.userContract.token + "&CoachVO="
                + json + "+" + urlkey;
        String urlKey = "";
        // If encryption throws, the stack trace is printed and urlKey stays empty, yet the request
        // is still built and sent.
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088/HelloRunner/coach/creat/userId/" + userId
                + "/devId/" + AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        builder.add("CoachVO", json);
        // The body is form-encoded with three fields: token, urlKey and CoachVO, the last holding
        // the raw Gson JSON.
        final Request request = new Request.Builder().url(url)
                .post(builder.build()).build();
        // Exactly one Message reaches handler per call, either from onFailure or from one branch
        // of onResponse. Handler.sendMessage hands it to the Handler's own Looper rather than the
        // OkHttp thread.
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                CoachInformationInfo coachInformationInfo = new CoachInformationInfo();
                try {
                    // Reading the body and every JSON step sit in one try, so a non-JSON body or a
                    // missing code or result key lands in the catch and becomes 1001.
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 0 counts as success, and getJSONObject("result") must also succeed
                    // or the catch sends 1001 instead. The success Message carries no obj.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject
                                .getJSONObject("result");
                        CoachInformationInfo coach = gson.fromJson(
                                object.toString(),
                                CoachInformationInfo.class);

                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Fetches the coach record for id and delivers it as msg.obj of a 2000 Message. A network
     * failure, a non-zero code or any parse error sends 1001 with no obj.
     */
    public void getcoach(String id, final Handler handler) {
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/coach/getcoach/userId/" + id
                + "/devId/" + AppConfig.deviceId;
        // Nothing but token and urlKey is posted, so the signed string is only token plus path,
        // for example token=T+/HelloRunner/coach/getcoach/userId/7/devId/d1.
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088/HelloRunner/coach/getcoach/userId/" + id
                + "/devId/" + AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(builder.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {

                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                CoachInformationInfo coachInformationInfo = new CoachInformationInfo();
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // 2000: the coach's data; 1001: none
                    Message msg = new Message();
                    msg.what = jsonObject.getInt("code") == 0 ? 2000 : 1001;
                    // obj is set only on the success branch. If parsing result throws, the Message
                    // built so far is dropped and the catch sends a fresh 1001 instead.
                    if (msg.what == 2000) {
                        msg.obj = gson.fromJson(jsonObject.getJSONObject("result").toString(), CoachInformationInfo.class);
                    }
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Posts coachInfo as JSON to the changeInfo path. It reports 1000 or 1001 exactly as
     * coachCreat does, with the form field named coachInfo instead of CoachVO.
     */
    public void changecoachinfo(String userId,
                                CoachInformationInfo coachInfo, Handler handler) {

        Gson gson = new Gson();
        String json = gson.toJson(coachInfo);
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/coach/changeInfo/userId/" + userId
                + "/devId/" + AppConfig.deviceId;
        // signs the field it posts (coachInfo)
        String key = "token=" + AppConfig.userContract.token + "&coachInfo="
                + json + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Repeats the urlkey path after the host, so editing one without the other makes the
        // signed path differ from the requested one.
        final String url = "http://api.trackapp.example:8088/HelloRunner/coach/changeInfo/userId/" + userId
                + "/devId/" + AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();

        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        builder.add("coachInfo", json);
        final Request request = new Request.Builder().url(url)
                .post(builder.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {

                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                CoachInformationInfo coachInformationInfo = new CoachInformationInfo();
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // As in coachCreat, success needs both code 0 and a parseable result object;
                    // anything else ends as 1001.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject
                                .getJSONObject("result");
                        CoachInformationInfo coach = gson.fromJson(
                                object.toString(),
                                CoachInformationInfo.class);

                        Message msg = new Message();
                        msg.what = 1000;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 旧接口：按账号取教练申请信息，没有时返回null
     */
    public Coach GetCoachInfoByAccountKey(String accountId) {
        // Unlike the other methods, this one blocks until HttpUtil.postSendApp returns. It uses a
        // different credential set from the token-and-urlKey scheme.
        String url = "http://api.runservice.example:11083/AccountService.svc/User/GetCoachInfoByAccountKey";
        // Formats userName, the value of AppConfig.GetSign() and accountId into one form-style
        // body, in that order.
        String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName, AppConfig.GetSign(), accountId);
        String result = HttpUtil.postSendApp(url, requestData);
        // A literal "fail" from postSendApp and an empty GetCoachInfoByAccountKeyResult field both
        // yield null, so callers cannot tell a failed call from a missing coach.
        if ("fail".equals(result)) {
            return null;
        }
        result = StringUtil.JsonToString(result, "GetCoachInfoByAccountKeyResult");
        if (NullUtil.isEmpty(result)) {
            return null;
        }
        // Gson maps the extracted JSON text onto Coach; a fresh Gson is made per call.
        return new Gson().fromJson(result, Coach.class);
    }

}
