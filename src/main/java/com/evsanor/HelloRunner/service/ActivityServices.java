/*
 * Wraps the backend's activity endpoints: creating, joining, leaving and checking in to an
 * activity, fetching one by id, and listing activities by time, type or keyword. Every request
 * posts the session token together with a urlKey, the AES encryption of the token text joined to
 * the request path, so both must be built from the same values. The single-activity calls return
 * their outcome directly from OkHttpClientManager.postAsString. The list calls enqueue on the
 * shared CatchExcep client and report back only through Handler messages: 1000 or 2009 with a List
 * of Activity, 1001 for any failure, and 1002 with the server message for code 1022.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.ActivityDetail;
import com.evsanor.HelloRunner.model.ReturnCode;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityServices {

    //创建运动
    public String CreateActivity(String userId, Activity activityVO) {

        // Returns the new activity's id from the server reply, or null when the reply code is not
        // OK or the result cannot be read.
        String reString = null;
        // The activity is serialized once so the same JSON text goes both into the activityVO
        // parameter and into the urlKey plaintext.
        String activityJson = ReturnCodeUtil.getJson(activityVO);
        String url = "/HelloRunner/activity/creat/userId/" + userId + "/devId/" + AppConfig.deviceId;
        try {
            // The urlKey plaintext here also carries the activity JSON. With token abc, JSON {}
            // and path /p it is "token=abc&activityVO={}+/p", then encrypted.
            reString = OkHttpClientManager.postAsString("http://backend.example:8088" + url,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("activityVO", activityJson),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "&activityVO=" + activityJson + "+" + url))
            );
        } catch (Exception e) {
            // The exception is only printed; reString stays null and is still handed to
            // getResultJson below.
            e.printStackTrace();
        }
        ReturnCode rs = ReturnCodeUtil.getResultJson(reString);
        if (ReturnCodeUtil.isOk(rs.code)) {
            String result = rs.result;
            JSONObject jsonObject = null;
            String Id = null;
            // The result field is expected to hold a JSON object with an activityId string. A
            // parse failure is printed and leaves Id null.
            JSONTokener jsonParser = new JSONTokener(result);
            try {

                jsonObject = (JSONObject) jsonParser.nextValue();
                Id = jsonObject.getString("activityId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return Id;
        } else {
            return null;
        }

    }

    //参加活动
    public boolean enrollActivity(String userId, String activityId) {
        // Joins the user to an activity and reports whether the server answered with an OK code.
        // The ids go in the path, and only the token and urlKey go in the body.
        String reString = null;
        String url = "/HelloRunner/activity/enroll/userId/" + userId + "/devId/" + AppConfig.deviceId + "/activityId/" + activityId;
        try {
            reString = OkHttpClientManager.postAsString("http://backend.example:8088" + url,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + url))
            );
        } catch (Exception e) {
            // Unlike exitActivity and signUp, there is no early return here, so a failed request
            // still goes on to parse a null reString.
            e.printStackTrace();
        }
        ReturnCode rs = ReturnCodeUtil.getResultJson(reString);
        return ReturnCodeUtil.isOk(rs.code);

    }

    //退出活动
    public boolean exitActivity(String userId, String activityId) {
        // Removes the user from an activity. It returns false straight away if the request throws,
        // and otherwise returns whether the reply code is OK.
        String reString = null;
        String url = "/HelloRunner/activity/exit/userId/" + userId + "/devId/" + AppConfig.deviceId + "/activityId/" + activityId;
        try {
            reString = OkHttpClientManager.postAsString("http://backend.example:8088" + url,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + url))
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode rs = ReturnCodeUtil.getResultJson(reString);

        return ReturnCodeUtil.isOk(rs.code);
    }

    //签到活动
    public boolean signUp(String userId, String activityId, String lat, String lag) {
        String reString = null;
        // Latitude and longitude are put into the path exactly as given, so the same text also
        // ends up inside the urlKey plaintext.
        String url = "/HelloRunner/activity/signin/userId/" + userId + "/devId/" + AppConfig.deviceId + "/activityId/" + activityId + "/lat/" + lat + "/lag/" + lag;
        try {
            reString = OkHttpClientManager.postAsString("http://backend.example:8088" + url,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + url))
            );
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode rs = ReturnCodeUtil.getResultJson(reString);
        return ReturnCodeUtil.isOk(rs.code);
    }

    //通过id获取活动
    public ActivityDetail getactivity(String userId, String activityId) {
        // Fetches one activity. It returns null on a request exception, on a non-OK code, or when
        // the result cannot be parsed.
        Gson gson = new Gson();
        ActivityDetail detail = null;
        String url = "/HelloRunner/activity/GetActivity/userId/" + userId + "/devId/" + AppConfig.deviceId + "/activityId/" + activityId;
        String reString = null;
        try {
            reString = OkHttpClientManager.postAsString("http://backend.example:8088" + url,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + url))
            );
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ReturnCode rs = ReturnCodeUtil.getResultJson(reString);

        if (ReturnCodeUtil.isOk(rs.code)) {
            //通过解析创建ActivityDetail对象返回
            JSONObject jsonObject = null;
            try {
                // The result is first checked as a JSON object, then serialized again and mapped
                // onto ActivityDetail by Gson, so a result that is not an object ends in the
                // JSONException branch.
                jsonObject = new JSONObject(rs.result);
                detail = gson.fromJson(jsonObject.toString(), ActivityDetail.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return detail;
        } else
            return detail;
    }

    //获取什么时间之后的活动列表
    public void GetActivitysByUserId(String userId, String time, Handler handler) {
        // The Gson instance is captured by the callback, which runs later on an OkHttp worker
        // thread.
        Gson gson = new Gson();
        AppConfig.getUrlInfo();
        //自定义partUrl后缀部分
        String partUrl = "/HelloRunner/GetActivitysByUserId/userId/" + userId + "/time/" + time + "/devId/" + AppConfig.deviceId;

        // The key is "token=" plus the token, then "+" plus the path; the host is not part of it.
        String key = "token=" + AppConfig.userContract.token + "+" + partUrl;
        String urlKey = null;
        try {
            // If encryption throws, urlKey stays null and the request is still built and sent with
            // it.
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url1 = "http://backend.example:8088" + partUrl;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        Request request = new Request.Builder()
                .url(url1)
                .post(builder.build())
                .build();

        //异步post请求
        Call call = CatchExcep.mOkHttpClient.newCall(request);
        // enqueue returns at once, so this method has no result; the outcome only reaches the
        // caller as a message on the handler's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A transport failure, with no HTTP response, is reported as 1001 with no payload.
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
                /*request的失败回调*/
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP status, so an error page reaches the JSON
                // parsing and ends up as 1001 in the catch block.
                String str = response.body().string();

                List<Activity> list = new ArrayList<Activity>();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // On code 0 the result is a JSON object whose values are the activity objects.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject o = jsonObject.getJSONObject("result");
                        Iterator iterator = o.keys();
                        while (iterator.hasNext()) {
                            // Only the values are used. The keys are dropped, and the list order
                            // is whatever order the key iterator yields.
                            String novel_name = iterator.next().toString();
                            JSONObject jso = o.getJSONObject(novel_name);
                            Activity activitys = gson.fromJson(jso.toString(), Activity.class);
                            list.add(activitys);
                        }

                        Message msg = new Message();
                        // Success is reported as 1000, with the List of Activity as obj.
                        msg.what = 1000;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getInt("code") == 1022) {//异地登录错误码
                        // Code 1022 becomes 1002, with the server's msg text as obj. If msg is
                        // missing, getString throws and the catch block sends 1001 instead.
                        Message msg = new Message();
                        msg.what = 1002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        // Any other code becomes 1001 with no payload, so the server's message is
                        // lost.
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Malformed JSON, a missing code, or a result of the wrong shape all end here
                    // as 1001.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    //按类型获取活动列表
    public void getActivity(String userId, String type, Handler handler) {
        // Lists activities of one type. The flow matches GetActivitysByUserId, except that the
        // result is a JSON array and success is sent as 2009.
        Gson gson = new Gson();
        AppConfig.getUrlInfo();
        //自定义partUrl后缀部分
        String partUrl = "/HelloRunner/GetActivitysByType/userId/" + userId + "/type/" + type + "/devId/" + AppConfig.deviceId;

        // The type value appears unchanged in both the request path and the urlKey plaintext.
        String key = "token=" + AppConfig.userContract.token + "+" + partUrl;
        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url1 = "http://backend.example:8088" + partUrl;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        Request request = new Request.Builder()
                .url(url1)
                .post(builder.build())
                .build();

        //异步post请求
        Call call = CatchExcep.mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
                /*request的失败回调*/
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();

                List<Activity> list = new ArrayList<Activity>();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("code") == 0) {
                        // Here the result must be a JSON array, and the list keeps the array's
                        // order. A result that is an object throws and is reported as 1001.
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            //得到jsonArray(i)的内容后，创建对象实体类存放
                            String activityJson = jsonArray.getJSONObject(i).toString();
                            Activity activitys = gson.fromJson(activityJson.toString(), Activity.class);
                            list.add(activitys);
                        }

                        Message msg = new Message();
                        // Success uses 2009, not 1000, so a handler can tell a by-type list apart
                        // from the by-time and keyword lists.
                        msg.what = 2009;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getInt("code") == 1022) {//异地登录错误码
                        Message msg = new Message();
                        msg.what = 1002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    //关键词搜索活动
    public void GetActivitysBySearch(String userId, Handler handler, String keywords) {
        // Keyword search. It has the same request and reply handling as GetActivitysByUserId, with
        // the result read as an object whose values are activities.
        Gson gson = new Gson();
        AppConfig.getUrlInfo();
        //自定义partUrl后缀部分
        String partUrl = "/HelloRunner/GetActivitysBySearch/userId/" + userId + "/keywords/" + keywords + "/devId/" + AppConfig.deviceId;

        // The keywords are put into the path unchanged, and the same text goes into the urlKey
        // plaintext.
        String key = "token=" + AppConfig.userContract.token + "+" + partUrl;
        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url1 = "http://backend.example:8088" + partUrl;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        Request request = new Request.Builder()
                .url(url1)
                .post(builder.build())
                .build();

        //异步post请求
        Call call = CatchExcep.mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
                /*request的失败回调*/
            }

            @Override
            public void onResponse(Response response) throws IOException {
                String str = response.body().string();

                List<Activity> list = new ArrayList<Activity>();
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    if (jsonObject.getInt("code") == 0) {
                        // A result that is a JSON array rather than an object throws here and is
                        // reported as 1001.
                        JSONObject o = jsonObject.getJSONObject("result");
                        Iterator iterator = o.keys();
                        while (iterator.hasNext()) {
                            String novel_name = iterator.next().toString();
                            JSONObject jso = o.getJSONObject(novel_name);
                            Activity activitys = gson.fromJson(jso.toString(), Activity.class);
                            list.add(activitys);
                        }

                        Message msg = new Message();
                        // Success is sent as 1000, the same code the by-time list uses, so a
                        // handler shared by both cannot tell the two apart by what alone.
                        msg.what = 1000;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getInt("code") == 1022) {//异地登录错误码
                        Message msg = new Message();
                        msg.what = 1002;
                        msg.obj = jsonObject.getString("msg");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 1001;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    // Parse and shape errors end as 1001 with no payload, the same as network
                    // failures.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 1001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

}
