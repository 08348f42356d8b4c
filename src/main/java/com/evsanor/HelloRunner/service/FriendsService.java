/*
 * Sends friend requests, replies, removals, tag changes and profile lookups to the HelloRunner
 * server. Every request builds a path ending in AppConfig.deviceId, then signs the token, any
 * posted firendVO JSON and that path with AESUtil. It posts token and urlKey through
 * CatchExcep.mOkHttpClient. Each asynchronous operation reports to a Handler with its own success
 * and failure Message codes, so one Handler can tell them apart: add 1000/1001, agree 2002/2001,
 * refusal 3000/3001, delete 4000/4001, tag 5000/5001, list 1/-1, profile 2/-2. The public methods
 * delegate to private static versions, and a second getfirendinfo overload blocks and returns the
 * profile directly.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.FirendListVo;
import com.evsanor.HelloRunner.model.FirendVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.ReturnCode;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

public class FriendsService {

    /**
     * Takes the path's user id from AppConfig.userContract, not from firendVO. It posts the whole
     * FirendVO as JSON in the firendVO field.
     */
    private static void _addfirend(FirendVO firendVO, final Handler handler) {
        com.google.gson.Gson gson = new Gson();
        String json = gson.toJson(firendVO);
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firend/add/userId/"
                + AppConfig.userContract.userId + "/devId/"
                + AppConfig.deviceId;
        // The signed string takes the form
        // token=T&firendVO={...}+/HelloRunner/firend/add/userId/U/devId/D. The same json is posted
        // below, so the two must change together.
        String key = "token=" + AppConfig.userContract.token + "&firendVO="
                + json + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The URL is the host plus urlkey itself, so the signed path and the requested path cannot
        // drift apart, unlike the separately spelled URLs in CoachService.
        final String url = "http://api.trackapp.example:8088" + urlkey;
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("token", AppConfig.userContract.token);
        from.add("urlKey", urlKey);
        from.add("firendVO", json);
        final Request request = new Request.Builder().url(url)
                .post(from.build()).build();
        // Success needs code 0 in the parsed body. A network failure, any other code or an
        // unparsable body all map to 1001.
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 1001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    if (jsonObject.getInt("code") == 0) {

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
     * Accepts a pending request. The path carries both ids and nothing beyond token and urlKey is
     * posted.
     */
    private static void _agreefirend(final String userId, final String firendId, final Handler handler) {
        com.google.gson.Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firend/agree/userId/"
                + userId + "/firendId/" + firendId + "/devId/"
                + AppConfig.deviceId;
        // With no posted payload, the signed string is just
        // token=T+/HelloRunner/firend/agree/userId/U/firendId/F/devId/D.
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("token", AppConfig.userContract.token);
        from.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(from.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 2001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    // Success here is 2002, not a round thousand like the other operations, so a
                    // Handler must test for 2002 when a request is accepted.
                    if (jsonObject.getInt("code") == 0) {
                        Message msg = new Message();
                        msg.what = 2002;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 2001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Follows _agreefirend step for step, differing only in the refusal path segment and the codes
     * 3000/3001.
     */
    private static void _refusalfirend(final String userId, final String firendId, final Handler handler) {
        com.google.gson.Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firend/refusal/userId/"
                + userId + "/firendId/" + firendId + "/devId/"
                + AppConfig.deviceId;
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("token", AppConfig.userContract.token);
        from.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(from.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 3001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    // Code 0 sends 3000; any other code, a non-JSON body or a missing code key
                    // sends 3001.
                    if (jsonObject.getInt("code") == 0) {
                        Message msg = new Message();
                        msg.what = 3000;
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
     * Same shape again with the del path segment: the signed string is token plus path, and no
     * payload is posted.
     */
    private static void _delfirend(final String userId, final String firendId, final Handler handler) {
        com.google.gson.Gson gson = new Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firend/del/userId/"
                + userId + "/firendId/" + firendId + "/devId/"
                + AppConfig.deviceId;
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("token", AppConfig.userContract.token);
        from.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(from.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 4001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    // Code 0 sends 4000; everything else, including a failed parse, sends 4001.
                    if (jsonObject.getInt("code") == 0) {
                        Message msg = new Message();
                        msg.what = 4000;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 4001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 4001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Posts a FirendVO like _addfirend, with firendVO in both the form and the signed string, but
     * to the addTag path and with codes 5000/5001.
     */
    private static void _addtagfirend(FirendVO firendVO, final Handler handler) {
        com.google.gson.Gson gson = new Gson();
        String json = gson.toJson(firendVO);
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firend/addTag/userId/"
                + AppConfig.userContract.userId + "/devId/"
                + AppConfig.deviceId;
        String key = "token=" + AppConfig.userContract.token + "&firendVO="
                + json + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        final FormEncodingBuilder from = new FormEncodingBuilder();
        from.add("token", AppConfig.userContract.token);
        from.add("urlKey", urlKey);
        from.add("firendVO", json);
        final Request request = new Request.Builder().url(url)
                .post(from.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = 5001;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);

                    // Code 0 sends 5000, otherwise 5001; no obj is attached either way.
                    if (jsonObject.getInt("code") == 0) {

                        Message msg = new Message();
                        msg.what = 5000;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 5001;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 5001;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * addfirend is static while the other wrappers are instance methods. Each only forwards its
     * arguments unchanged to the private version.
     */
    public static void addfirend(FirendVO firendVO, final Handler handler) {
        _addfirend(firendVO, handler);
    }

    public void agreefirend(final String userId, final String firendId, final Handler handler) {
        _agreefirend(userId, firendId, handler);
    }

    public void refusalfirend(final String userId, final String firendId, final Handler handler) {
        _refusalfirend(userId, firendId, handler);
    }

    public void delfirend(final String userId, final String firendId, final Handler handler) {
        _delfirend(userId, firendId, handler);
    }

    public void addtagfirend(FirendVO firendVO, final Handler handler) {
        _addtagfirend(firendVO, handler);
    }

    /**
     * Fetches userId's friend list. The result is a JSON object whose every value is one friend,
     * so the keys are discarded and each value becomes a FirendListVo.
     */
    public void getFirends(final String userId, final Handler handler) {
        final com.google.gson.Gson gson = new com.google.gson.Gson();
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/firends/userId/" + userId
                + "/devId/" + AppConfig.deviceId;
        // Signed string for a list request, for example
        // token=T+/HelloRunner/firends/userId/U/devId/D. Note the plural firends segment, distinct
        // from the singular firend paths above.
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(builder.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = -1;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // A new list is built per response, so the List sent in obj belongs to that one
                // Message.
                List<FirendListVo> firendLists = new ArrayList<FirendListVo>();
                org.json.JSONObject jsonObject;
                try {
                    String result = response.body().string();
                    jsonObject = new org.json.JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject object = jsonObject
                                .getJSONObject("result");

                        // Each key's value must itself be a JSON object, or getJSONObject throws
                        // and -1 is sent. An empty result object still sends what = 1 with an
                        // empty list.
                        Iterator<?> keys = object.keys();
                        while (keys.hasNext()) {
                            String string = keys.next().toString();
                            org.json.JSONObject jsonObject2 = object.getJSONObject(string);
                            FirendListVo back = gson.fromJson(
                                    jsonObject2.toString(),
                                    FirendListVo.class);
                            firendLists.add(back);
                        }

                        // what = 1 carries the List<FirendListVo> in obj; every -1 Message carries
                        // no obj.
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = firendLists;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = -1;
                        handler.sendMessage(msg);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -1;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Asynchronous profile lookup for friendId, as seen by the current user from
     * AppConfig.userContract. Success sends what = 2 with a PersonInfoVO in obj; every failure
     * sends -2.
     */
    public void getfirendinfo(final String friendId, final Handler handler) {
        Gson gson = new Gson();
        AppConfig.getUrlInfo();
        // The path carries two ids, for example
        // /HelloRunner/user/getfirendinfo/userId/U/firendId/F/devId/D, and all of it goes into the
        // signed string.
        final String urlkey = "/HelloRunner/user/getfirendinfo/userId/"
                + AppConfig.userContract.userId + "/firendId/" + friendId + "/devId/"
                + AppConfig.deviceId;
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {

            e.printStackTrace();
        }
        final String url = "http://api.trackapp.example:8088" + urlkey;
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);
        final Request request = new Request.Builder().url(url)
                .post(builder.build()).build();
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Request request, IOException e) {
                Message msg = new Message();
                msg.what = -2;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                PersonInfoVO personInfoVO = new PersonInfoVO();
                org.json.JSONObject jsonObject;
                try {
                    String result = response.body().string();
                    jsonObject = new org.json.JSONObject(result);
                    if (jsonObject.getInt("code") == 0) {

                        JSONObject object = jsonObject
                                .getJSONObject("result");

                        // Each getString throws JSONException when its key is absent. A profile
                        // missing any of these thirteen keys is therefore reported as -2, never as
                        // a partly filled object.
                        personInfoVO.birth = object.getString("birth");
                        personInfoVO.sex = object.getString("sex");
                        personInfoVO.weight = object.getString("weight");
                        personInfoVO.tag = object.getString("tag");
                        // The server's userRole key fills the Role field.
                        personInfoVO.Role = object.getString("userRole");
                        personInfoVO.userNumber = object.getString("userNumber");
                        personInfoVO.city = object.getString("city");
                        personInfoVO.headImg = object.getString("headImg");

                        personInfoVO.height = object.getString("height");

                        personInfoVO.nickName = object.getString("nickName");
                        personInfoVO.feeling = object.getString("feeling");
                        personInfoVO.userId = object.getString("userId");
                        personInfoVO.age = object.getString("age");

                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = personInfoVO;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = -2;
                        handler.sendMessage(msg);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = -2;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Blocking overload of the lookup. It returns the PersonInfoVO instead of messaging a Handler
     * and reads fewer keys, with no birth, weight, height or feeling. It goes through
     * OkHttpClientManager.postAsString and ReturnCodeUtil rather than the shared client.
     */
    public PersonInfoVO getfirendinfo(String friendId) {
        final String urlkey = "/HelloRunner/user/getfirendinfo/userId/"
                + AppConfig.userContract.userId + "/firendId/" + friendId + "/devId/"
                + AppConfig.deviceId;
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;
        String urlKey = "";
        String result = null;
        PersonInfoVO personInfoVO = null;
        // Encryption and the post share one try, so if either throws, result stays null and is
        // still passed to ReturnCodeUtil.getResultJson.
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
            result = OkHttpClientManager.postAsString("http://api.trackapp.example:8088" + urlkey, new OkHttpClientManager.Param(
                    "token", AppConfig.userContract.token), new OkHttpClientManager.Param(
                    "urlKey", urlKey));
        } catch (Exception e) {

            e.printStackTrace();
        }
        // getResultJson yields a ReturnCode whose result text is parsed again with JSONTokener.
        // The cast to JSONObject throws if result is not an object, and the catch absorbs that.
        ReturnCode mReturnCode = ReturnCodeUtil.getResultJson(result);
        // The method returns null when the code is not ok. personInfoVO is created before the
        // reads, so a key missing partway through returns a partly filled object rather than null.
        if (ReturnCodeUtil.isOk(mReturnCode.code)) {
            JSONTokener jsonParser = new JSONTokener(mReturnCode.result);
            try {
                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                personInfoVO = new PersonInfoVO();
                personInfoVO.nickName = jsonObj.getString("nickName");
                personInfoVO.tag = jsonObj.getString("tag");
                personInfoVO.sex = jsonObj.getString("sex");
                personInfoVO.userNumber = jsonObj.getString("userNumber");
                personInfoVO.Role = jsonObj.getString("userRole");
                personInfoVO.headImg = jsonObj.getString("headImg");
                personInfoVO.userId = jsonObj.getString("userId");
                personInfoVO.city = jsonObj.getString("city");
                personInfoVO.age = jsonObj.getString("age");


            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return personInfoVO;
    }
}
