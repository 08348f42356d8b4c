/*
 * Loads three leaderboards for the signed-in user (by day, by address and among friends) and hands
 * each to a Handler. Every request is a POST to a path built from AppConfig.userContract.userId
 * and AppConfig.deviceId. It carries the raw token and an urlKey that is the AES encryption of
 * "token=<token>+<path>", so AppConfig.userContract must be set before any call. Replies are
 * parsed on OkHttp's callback thread into a HashMap<Float, PersonInfoVO> whose keys come from the
 * numeric names in the result object. Each list has its own success, code-1015 and failure what
 * codes, in the 2000, 3000 and 4000 ranges.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.Decimal;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行榜
 */
public class RankingService {
    /**
     * Day leaderboard. It answers what 2000 with the map, 2002 with the server's msg string when
     * code is 1015, and 2001 otherwise. day goes into the path as given.
     */
    private void _getRankbyDayList(final String day, final Handler handler) {
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        // urlkey and url must keep the same path. For userId 7, day 2 and deviceId d1 with token
        // abc, the encrypted plaintext is
        // token=abc+/HelloRunner/getRankbyDayList/userId/7/day/2/devId/d1.
        final String urlkey = "/HelloRunner/getRankbyDayList/userId/" + AppConfig.userContract.userId + "/day/" + day + "/devId/"+ AppConfig.deviceId;
        String key1 = "token=" + AppConfig.userContract.token + "+" + urlkey;
        // key starts as an empty string rather than null. If encryption throws, the form still
        // gets an urlKey field, only an empty one.
        String key = "";
        try {
            key = AESUtil.getInstance().encrypt(key1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "http://api.backend.example:8088/HelloRunner/getRankbyDayList/userId/" + AppConfig.userContract.userId + "/day/" + day + "/devId/"+ AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        // Both the plain token and the encrypted key go into the form body.
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", key);
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Message msg = new Message();
                msg.what = 2001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final String result = response.body().string();

                    JSONObject jsonObject = new JSONObject(result);
                    // A HashMap has no iteration order, so any ranking order must be recovered
                    // from the Float keys.
                    HashMap<Float, PersonInfoVO> personInfoVOHashMap = new HashMap<Float, PersonInfoVO>();
                    Decimal decimal = new Decimal();
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                            // Each result key is parsed with Float.parseFloat and passed with 2 to
                            // Decimal.bigDecimalFromFloat, whose result becomes the map key. Keys
                            // that end up as the same Float overwrite each other and the later
                            // entry wins; for example, "1" and "1.0" both parse to 1.0f.
                            personInfoVOHashMap.put(decimal.bigDecimalFromFloat(2, Float.parseFloat(map)), personInfoVO);
                        }
                        Message msg = new Message();
                        msg.what = 2000;
                        msg.obj = personInfoVOHashMap;
                        handler.sendMessage(msg);
                    } else if(jsonObject.getInt("code")==1015)
                    {
                        Message msg = new Message();
                        msg.what = 2002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 2001;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Address leaderboard. It uses the same token-based urlKey and map parsing as the day list,
     * without a day segment, and answers 3000, 3002 or 3001.
     */
    private void _getRankbyAddressList(final String userId, final Handler handler){
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/getRankbyAddressList/userId/" + AppConfig.userContract.userId + "/devId/"+ AppConfig.deviceId;
        String key1 = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String key = "";
        try {
            key = AESUtil.getInstance().encrypt(key1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "http://api.backend.example:8088/HelloRunner/getRankbyAddressList/userId/" + AppConfig.userContract.userId + "/devId/"+ AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", key);
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Message msg = new Message();
                msg.what = 3001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    HashMap<Float, PersonInfoVO> personInfoVOHashMap = new HashMap<Float, PersonInfoVO>();
                    Decimal decimal = new Decimal();
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                            personInfoVOHashMap.put(decimal.bigDecimalFromFloat(2, Float.parseFloat(map)), personInfoVO);
                        }
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = personInfoVOHashMap;
                        handler.sendMessage(msg);
                    } else if(jsonObject.getInt("code")==1015)
                    {
                        Message msg = new Message();
                        msg.what = 3002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 3001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 3001;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Friend leaderboard. The flow is the same again, with codes 4000 for the map, 4002 for code
     * 1015 with its msg, and 4001 otherwise.
     */
    private void _getRankbyFirendList(final String userId, final Handler handler){
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/getRankbyFirendList/userId/" + AppConfig.userContract.userId + "/devId/"+ AppConfig.deviceId;
        String key1 = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String key = "";
        try {
            key = AESUtil.getInstance().encrypt(key1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "http://api.backend.example:8088/HelloRunner/getRankbyFirendList/userId/" + AppConfig.userContract.userId + "/devId/"+ AppConfig.deviceId;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", key);
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Message msg = new Message();
                msg.what = 4001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    final String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    HashMap<Float, PersonInfoVO> personInfoVOHashMap = new HashMap<Float, PersonInfoVO>();
                    Decimal decimal = new Decimal();
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                            personInfoVOHashMap.put(decimal.bigDecimalFromFloat(2, Float.parseFloat(map)), personInfoVO);
                        }
                        Message msg = new Message();
                        msg.what = 4000;
                        msg.obj = personInfoVOHashMap;
                        handler.sendMessage(msg);
                    } else if(jsonObject.getInt("code")==1015)
                    {
                        Message msg = new Message();
                        msg.what = 4002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = 4001;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The public wrappers only delegate. Each returns before its request finishes, and the outcome
     * arrives through the Handler.
     */
    public void getRankbyDayList(String day, Handler handler) {
        _getRankbyDayList(day, handler);
    }

    public void getRankbyAddressList(String userId, Handler handler) {
        _getRankbyAddressList(userId, handler);
    }

    public void getRankbyFirendList(String userId, Handler handler) {
        _getRankbyFirendList(userId, handler);
    }
}
