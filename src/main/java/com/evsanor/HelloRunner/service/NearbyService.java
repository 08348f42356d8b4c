/*
 * Queries the backend for people, run groups and activities near a latitude/longitude pair, and
 * for people filtered by sex or by a pace range, then reports each outcome to the caller's Handler
 * as a Message. The first three build a POST whose only form field, urlKey, is the AES-encrypted
 * request path. They enqueue it on the shared CatchExcep.mOkHttpClient and parse the reply on
 * OkHttp's callback thread. The last two call OkHttpClientManager.postAsString, with an urlKey
 * that also carries the user's token, and parse the reply on the calling thread. Every reply is
 * read the same way: a top-level code of 0 means success, and each value inside the result object
 * becomes one model object through Gson.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 附近的人
 */
public class NearbyService {

    private static final String TAG = "NearbyService";

    /**
     * Sends the nearby-person query and answers asynchronously. It sends what 900 with a
     * List<PersonInfoVO> in obj, or what 901 with no payload on network failure, a non-zero code
     * or any parse error. The method returns as soon as the call is enqueued, before the handler
     * has received anything.
     */
    private void _personinfo(final String lat, final String lag, final Handler handler) {
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        // Only the path is encrypted, without host or port, and the full URL below repeats the
        // same path, so the two must change together. For lat "30.5" and lag "114.3" it is
        // /HelloRunner/persons/lat/30.5/lag/114.3.
        final String urlkey = "/HelloRunner/persons/lat/" + lat + "/lag/" + lag;
        String key = null;
        try {
            key = AESUtil.getInstance().encrypt(urlkey);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String url = "http://api.backend.example:8088/HelloRunner/persons/lat/" + lat + "/lag/" + lag;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        try {
            // urlKey carries the encrypted path. If encryption threw above, key is still null at
            // this point.
            builder.add("urlKey", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();

        // The callbacks run on an OkHttp worker thread, not on the thread that called this method.
        // Handler.sendMessage hands each result over to the Handler's own Looper thread.
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException throwable) {
                Message msg = new Message();
                msg.what = 901;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    List<PersonInfoVO> personInfoVOs = new ArrayList<PersonInfoVO>();
                    // A response body can be read only once, so it is kept in result and parsed
                    // from there.
                    final String result = response.body().string();

                    JSONObject jsonObject = new JSONObject(result);
                    // Only code 0 counts as success. Any other value ends in 901, and a reply
                    // without an integer code reaches 901 through the catch below.
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        // result is an object keyed by names, not an array. The names are ignored
                        // and each value becomes one PersonInfoVO, so {"a":{...},"b":{...}} yields
                        // two entries in keys() order. An empty result object yields an empty list
                        // that is still sent with 900.
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                            personInfoVOs.add(personInfoVO);
                        }
                        Message msg = new Message();
                        msg.what = 900;
                        msg.obj = personInfoVOs;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 901;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 901;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Same request shape as _personinfo, with urlKey again holding only the encrypted path, but
     * for run groups. It answers what 2000 with a List<RunGroup>, or 2001 on network failure or a
     * non-zero code.
     */
    private void _rungroupinfo(final String lat, final String lag, final Handler handler) {
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/rungroups/lat/" + lat + "/lag/" + lag;
        String key = null;
        try {
            key = AESUtil.getInstance().encrypt(urlkey);
        } catch (Exception e) {
            e.printStackTrace();
        }


        final String url = "http://api.backend.example:8088/HelloRunner/rungroups/lat/" + lat + "/lag/" + lag;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        try {
            builder.add("urlKey", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                    List<RunGroup> runGroups = new ArrayList<RunGroup>();
                    final String result = response.body().string();

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            RunGroup runGroup = gson.fromJson(inerObject.toString(), RunGroup.class);
                            runGroups.add(runGroup);
                        }
                        Message msg = new Message();
                        msg.what = 2000;
                        msg.obj = runGroups;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Activity query with three outcomes: 3000 with a List<Activity>, 3002 when the server answers
     * code 1022, and 3001 for network failure, any other code or a parse error.
     */
    private void _activitys(final String lat, final String lag, final Handler handler) {
        final Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/activitys/lat/" + lat + "/lag/" + lag;
        String key = null;
        try {
            key = AESUtil.getInstance().encrypt(urlkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "http://api.backend.example:8088/HelloRunner/activitys/lat/" + lat + "/lag/" + lag;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        try {
            builder.add("urlKey", key);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
                    List<Activity> activities = new ArrayList<Activity>();
                    final String result = response.body().string();

                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject.getJSONObject("result");
                        Iterator keys = object.keys();
                        while (keys.hasNext()) {
                            String map = keys.next().toString();
                            JSONObject inerObject = object.getJSONObject(map);
                            Activity activity = gson.fromJson(inerObject.toString(), Activity.class);
                            activities.add(activity);
                        }
                        int k = activities.size();
                        Log.d(TAG, "onResponse: " + k);
                        Message msg = new Message();
                        msg.what = 3000;
                        msg.obj = activities;
                        handler.sendMessage(msg);
                    } else if (jsonObject.getInt("code") == 1022) {
                        Message msg = new Message();
                        msg.what = 3002;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 3001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 3001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The public entry points only forward to the private implementations. Each returns at once,
     * and the result arrives later through the given Handler.
     */
    public void personinfo(String lat, String lag, Handler handler) {
        _personinfo(lat, lag, handler);
    }

    public void rungroupinfo(String lat, String lag, Handler handler) {
        _rungroupinfo(lat, lag, handler);
    }

    public void activitys(String lat, String lag, Handler handler) {
        _activitys(lat, lag, handler);
    }


    /**
     * postAsString returns the body itself, so the calling thread waits for the reply before any
     * Message is sent. Results are 4000 with a List<PersonInfoVO>, or 4001 on a non-zero code or
     * any exception, including a failed request or an encryption error.
     */
    public void getPersonBySex(String lat, String lag, String male, Handler handler) {
        List<PersonInfoVO> personInfoVOs = new ArrayList<PersonInfoVO>();
        // url holds only the path; the host is prepended at the call, and this same path is what
        // gets encrypted. For lat 30.5, lag 114.3 and male 1 it is
        // /HelloRunner/SexSearch/lat/30.5/lag/114.3/sex/1.
        String url = "/HelloRunner/SexSearch/lat/"+lat+"/lag/"+lag+"/sex/"+male;
        try {
            // The encrypted plaintext here is "token=" + the user's token + "+" + path, e.g.
            // token=abc+/HelloRunner/SexSearch/..., so the key changes with the current token. If
            // AppConfig.userContract is null, the resulting exception is caught and reported as
            // 4001.
            String result = OkHttpClientManager.postAsString("http://api.backend.example:8088"+url,new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+"   + url)));
            Log.d(TAG, "getPersonBySex: "+result);
            Log.d(TAG, "url: "+"http://api.backend.example:8088"+url);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("code") == 0) {
                JSONObject object = jsonObject.getJSONObject("result");
                Iterator keys = object.keys();
                while (keys.hasNext()) {
                    String map = keys.next().toString();
                    JSONObject inerObject = object.getJSONObject(map);
                    Gson gson = new Gson();
                    PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                    personInfoVOs.add(personInfoVO);
                }
                Message message = new Message();
                message.what = 4000;
                message.obj = personInfoVOs;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 4001;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 4001;
            handler.sendMessage(message);
        }
    }



    /**
     * Same blocking flow as getPersonBySex, filtering by a pace range instead of sex. Replies are
     * 5000 with a List<PersonInfoVO>, or 5001 on a non-zero code or any exception.
     */
    public void getFitPace(String lat, String lag, String maxPace, String minPace, Handler handler) {
        List<PersonInfoVO> personInfoVOs = new ArrayList<PersonInfoVO>();
        // maxPace comes before minPace in the path. Both are inserted as given, and nothing here
        // checks their order or format.
        String url = "/HelloRunner/PaceSearch/lat/"+lat+"/lag/"+lag+"/maxPace/"+maxPace+"/minPace/"+minPace;
        try {
            String result = OkHttpClientManager.postAsString("http://api.backend.example:8088"+url,new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+"   + url)));
            Log.d(TAG, "getPersonBySex: "+result);
            Log.d(TAG, "url: "+"http://api.backend.example:8088"+url);
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.getInt("code") == 0) {
                JSONObject object = jsonObject.getJSONObject("result");
                Iterator keys = object.keys();
                while (keys.hasNext()) {
                    String map = keys.next().toString();
                    JSONObject inerObject = object.getJSONObject(map);
                    Gson gson = new Gson();
                    PersonInfoVO personInfoVO = gson.fromJson(inerObject.toString(), PersonInfoVO.class);
                    personInfoVOs.add(personInfoVO);
                }
                Message message = new Message();
                message.what = 5000;
                message.obj = personInfoVOs;
                handler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 5001;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 5001;
            handler.sendMessage(message);
        }
    }
}
