/*
 * Sends user-profile edits, location updates and keyword searches to the HelloRunner server as
 * HTTP POST forms, and reports each outcome to the caller's Handler as a Message code. Every call
 * follows the same steps. The value object is serialized to JSON with Gson. A signature string
 * built from the session token, the JSON and the URL path is AES-encrypted into a urlKey field.
 * Then token, JSON and urlKey are posted together. Requests go through the shared
 * CatchExcep.mOkHttpClient and complete asynchronously, so results never come back as return
 * values, and AppConfig.userContract must hold the session before any call.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户接口服务类
 */
public class UserService {
    /**
     * Log tag, used only by the search response logging.
     */
    private static final String TAG = "UserService";

    /**
     * 编辑用户信息
     * @param personInfoVO
     * @param handler
     */
    private void _edituserinfo(PersonInfoVO personInfoVO, final Handler handler){
        // Serialized once, so the signed string and the posted personInfoVO field carry identical
        // JSON text.
        Gson gson = new Gson();
        String personInfo = gson.toJson(personInfoVO);
        AppConfig.getUrlInfo();
        // Get Urlkey
        String urlKeySource = "/HelloRunner/user/edituserinfo/userId/" + AppConfig.userContract.userId + "/devId/" + AppConfig.deviceId;
        // The signed payload has the layout token=<token>&personInfoVO=<json>+<path>, where path
        // is the request path without host, tying token, body and user/device path into one
        // urlKey.
        String sKey = "token" + "=" + AppConfig.userContract.token + "&" + "personInfoVO" + "=" + personInfo + "+" + urlKeySource;
        String urlKeyRet = "";
        // If encryption throws, the failure is only printed and urlKey is posted with its initial
        // value.
        try {
            AESUtil aes = AESUtil.getInstance();
            urlKeyRet = aes.encrypt(sKey);

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://api.runapp.example:8088/HelloRunner/user/edituserinfo/userId/" + AppConfig.userContract.userId + "/devId/" + AppConfig.deviceId;
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("token", AppConfig.userContract.token);
        formEncodingBuilder.add("personInfoVO", personInfo);
        formEncodingBuilder.add("urlKey", urlKeyRet);
        Request request = new Request.Builder()
                .url(url)
                .post(formEncodingBuilder.build())
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, and
        // Handler.sendMessage hands the result over to the Handler's own looper thread.
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                // Network failure and any non-zero server code both map to 1001, so the caller
                // cannot tell them apart; 1000 means server code 0.
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
                return;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // An unreadable body, non-JSON text or a missing code field is caught below and
                // also ends as 1001, so every path sends exactly one message.
                try {
                    String msgRet = response.body().string();
                    JSONObject jsonObject = new JSONObject(msgRet);
                    int rtnCode = jsonObject.getInt("code");
                    if (rtnCode == 0) {
                        Message msg2 = new Message();
                        msg2.what = 1000;
                        handler.sendMessage(msg2);
                    } else {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }

            }

        });
    }

    /**
     * Results arrive only through handler messages 1000 (server code 0) or 1001 (anything else).
     */
    public void edituserinfo(final PersonInfoVO personInfoVO, final Handler handler){
        _edituserinfo(personInfoVO,handler);
    }

    /**
     * 更新用户位置到服务器去
     * @param locationVO
     * @param handler
     */
    public void updateuserlocation(final String userId, final LocationVO locationVO, final Handler handler){
        // Same signing scheme as the edit call, but the payload field is named locationVO.
        Gson gson = new Gson();
        String locationInfo = gson.toJson(locationVO);
        AppConfig.getUrlInfo();
        // Get Urlkey
        String urlKeySource = "/HelloRunner/user/updateuserlocation/userId/" + userId + "/devId/" + AppConfig.deviceId;
        String sKey = "token" + "=" + AppConfig.userContract.token + "&" + "locationVO" + "=" + locationInfo + "+" + urlKeySource;
        String urlKeyRet = "";
        try {
            AESUtil aes = AESUtil.getInstance();
            urlKeyRet = aes.encrypt(sKey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://api.runapp.example:8088/HelloRunner/user/updateuserlocation/userId/" + AppConfig.userContract.userId + "/devId/" + AppConfig.deviceId;
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
        formEncodingBuilder.add("token", AppConfig.userContract.token);
        formEncodingBuilder.add("locationVO", locationInfo);
        formEncodingBuilder.add("urlKey", urlKeyRet);
        Request request = new Request.Builder()
                .url(url)
                .post(formEncodingBuilder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback(){
            @Override
            public void onFailure(Request request, IOException e) {
                // Codes here are 4000 for server code 0 and 4001 for a network failure or any
                // other server code.
                Message msg = new Message();
                msg.what = 4001;
                handler.sendMessage(msg);
                return;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String msgRet = response.body().string();
                    JSONObject jsonObject = new JSONObject(msgRet);
                    int rtnCode = jsonObject.getInt("code");
                    if (rtnCode == 0) {
                        Message msg2 = new Message();
                        msg2.what = 4000;
                        handler.sendMessage(msg2);
                    } else {
                        Message msg = new Message();
                        msg.what = 4001;
                        handler.sendMessage(msg);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

        });
    }

    /**
     * 按关键字搜索用户信息
     * @param userId
     * @param handler
     * @param keywords
     */
    public void PersonInfoBySearch(final String userId,final Handler handler,final String keywords){
        final Gson gson=new Gson();
        AppConfig.getUrlInfo();
        // keywords is appended to the path as given and becomes part of both the signed string and
        // the URL.
        String urlKeySource = "/HelloRunner/user/PersonInfoBySearch/userId/" + userId + "/devId/" + AppConfig.deviceId + "/keywords/" +keywords;
        // No JSON part here: the signed text is token=<token>+<path>.
        String scKey="token="+AppConfig.userContract.token+"+"+urlKeySource;
        // Stays null if encryption throws, and is then posted as the urlKey value.
        String urlKeyRet=null;
        try {
            AESUtil aesUtil=AESUtil.getInstance();
            urlKeyRet=aesUtil.encrypt(scKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The URL is the host plus the exact signed path, so both always carry the same userId and
        // keywords.
        String url="http://api.runapp.example:8088"+urlKeySource;
        FormEncodingBuilder formEncodingBuilder=new FormEncodingBuilder();
        formEncodingBuilder.add("token",AppConfig.userContract.token);
        formEncodingBuilder.add("urlKey",urlKeyRet);
        Request request=new Request.Builder()
                .url(url)
                .post(formEncodingBuilder.build())
                .build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg=new Message();
                msg.what=1001;
                handler.sendMessage(msg);
                return;
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Starts as an empty PersonInfoVO so that a success with an empty result object
                // still delivers a non-null obj.
                PersonInfoVO personInfoVO=new PersonInfoVO();
                try {
                    String msgRet=response.body().string();
                    Log.v(TAG, "onResponse: "+msgRet);
                    JSONObject jsonObject=new JSONObject(msgRet);
                    int rtnCode=jsonObject.getInt("code");
                    if(rtnCode==0){
                        JSONObject jsonObject1=jsonObject.getJSONObject("result");
                        // Each entry of result is parsed in turn and overwrites personInfoVO, so
                        // only the last key the iterator returns is delivered.
                        Iterator it=jsonObject1.keys();
                        while(it.hasNext()){
                            String key=it.next().toString();
                            JSONObject jsonObject2=jsonObject1.getJSONObject(key);
                            personInfoVO=gson.fromJson(jsonObject2.toString(),PersonInfoVO.class);
                        }
                        Message msg=new Message();
                        msg.what=1000;
                        msg.obj=personInfoVO;
                        handler.sendMessage(msg);
                    }else if(rtnCode==1022){
                        Message msg=new Message();
                        msg.what=1001;
                        msg.obj=jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    }else{
                        Message msg=new Message();
                        msg.what=1002;
                        handler.sendMessage(msg);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Message msg=new Message();
                    msg.what=1002;
                    handler.sendMessage(msg);
                }
            }
        });
    }

}
