/*
 * Sends the app's run-group requests to one HTTP server and returns each outcome to an Android
 * Handler. Every public method runs the same sequence. It reads the user id, token and device id
 * from AppConfig and builds an endpoint path. It joins the token (plus, for create and change, a
 * JSON payload) to that path and passes the result through AESUtil to get urlKey. It then POSTs
 * token, urlKey and any payload as a form through the shared client in CatchExcep. The reply's
 * numeric "code" picks a Message.what value, and parsed models or the server's "msg" text travel
 * in Message.obj.
 */
package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.model.Activity;
import com.evsanor.HelloRunner.model.AuthenticationInfo;
import com.evsanor.HelloRunner.model.Location;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupDetail;
import com.evsanor.HelloRunner.model.RunGroupMemberDetail;
import com.evsanor.HelloRunner.model.SignInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has no fields, so an instance carries no state between calls, and each call reads
 * AppConfig at the moment it runs; AppConfig.userContract must therefore be non-null before any
 * method is used. Message.what values are unique only within one method: 1000/1001/1002,
 * 3000/3001, 4000/4001 and 8000/8001 are each reused by more than one method. A Handler serving
 * several of these calls cannot tell the replies apart by what alone.
 */
public class RunGroupServices {

    /**
     * Creates a group from runGroupVO. handler receives what 1000 with the new group's id as a
     * Long in obj. It receives 1002 with the server's msg when the code is 1016. It receives 1001
     * for a network failure, any other code, or a reply that does not parse.
     */
    public void CreateRunGroup(RunGroup runGroupVO, final Handler handler) {

        Gson gson = new Gson();
        // Serialised once and used for both the signed key and the form field, so the text that is
        // signed and the text that is sent are identical character for character.
        String runGroupVOString = gson.toJson(runGroupVO);

        // Called first in every method of this class, before any AppConfig field is read; its
        // return value is not used.
        AppConfig.getUrlInfo();

        // Path without host, and it is this path that gets signed. It must match the path part of
        // ulr below exactly, or urlKey covers a different path than the one requested. Example:
        // userId 42 and deviceId d1 give /HelloRunner/RunGroup/creat/userId/42/devId/d1.
        String urlkey = "/HelloRunner/RunGroup/creat" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        String token = "token="
                + AppConfig.userContract.token;
        // The payload is joined to the token with & and then to the path with +. Example:
        // token=abc&runGroupVO={"name":"x"}+/HelloRunner/RunGroup/creat/userId/42/devId/d1. The
        // form fields below repeat the same token and JSON.
        String info = token + "&runGroupVO=" + runGroupVOString;
        String key = info + "+" + urlkey;// token+url

        String urlKey = "";
        try {
            // If encryption throws, the exception is only printed and the request is still sent
            // with urlKey at its initial value; no failure reaches handler at this point.
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Fixed host and port followed by the same segments as urlkey, built a second time rather
        // than reused.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/creat" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        // FormEncodingBuilder percent-encodes each value in the body, so the JSON here travels
        // escaped while the key above was built from the raw JSON.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("runGroupVO", runGroupVOString);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        // enqueue returns at once. The callbacks below run later on an OkHttp worker thread, which
        // is why every outcome is handed to handler instead of being acted on here.
        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Reached only when no HTTP reply arrived, for example no connection or a timeout,
                // so no obj is attached.
                Message message = new Message();
                message.what = 1001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    // Reads the whole body into memory. onResponse runs for every HTTP status, so
                    // an error page that is not JSON ends in the JSONException branch below.
                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        // Code 0 is the only success path. result must be an object with a numeric
                        // RunGroupId, or getJSONObject/getLong throws and the catch reports 1001.
                        JSONObject objresult = object.getJSONObject("result");

                        Message message = new Message();
                        message.what = 1000;
                        message.obj = objresult.getLong("RunGroupId");

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1016) {

                        // Server code 1016 is passed on with its msg text for display. Every other
                        // non-zero code falls through to the bare 1001 below.
                        Message message = new Message();
                        message.what = 1002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    // A malformed or incomplete reply gives the caller the same what value as a
                    // network failure.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Deletes group runGroupId on behalf of the current user. There is no payload, so only the
     * token and the path are signed. handler receives 3000 when the code is 0, and 3001 for a
     * network failure or any non-zero code.
     */
    public void del(String runGroupId, final Handler handler) {
        AppConfig.getUrlInfo();

        // runGroupId goes into the path exactly as given. Example: userId 42, deviceId d1 and
        // runGroupId 7 give /HelloRunner/RunGroup/del/userId/42/devId/d1/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/del" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        // Every call without a body uses this key form. With token abc and the path above, it
        // gives token=abc+/HelloRunner/RunGroup/del/userId/42/devId/d1/RunGroupId/7.
        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must repeat urlkey exactly after the host, because the two strings are assembled
        // independently.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/del" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        // Only token and urlKey are posted; the group id travels in the path alone.
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 3001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        // Nothing from result is read on success; the caller only learns that the
                        // code was 0.
                        Message message = new Message();
                        message.what = 3000;

                        handler.sendMessage(message);

                    } else {

                        // Any non-zero code, whatever its value, becomes 3001 without the server's
                        // msg.
                        Message message = new Message();
                        message.what = 3001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the group published by the current user together with its members, and builds one
     * RunGroup from the reply. handler receives 4000 with that RunGroup, or 1111 with msg when the
     * server code is 1000. It receives 4001 for a network failure, any other code, or a parse
     * error.
     */
    public void GetRunGroupByPublisher(final Handler handler) {

        // One Gson instance, captured by the callback, maps admin, location and every member
        // entry.
        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        String urlkey = "/HelloRunner/RunGroup/GetRunGroupByPublisher" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/GetRunGroupByPublisher" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 4001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        // result holds two entries: runGroupId, which is the group object itself,
                        // and memberList, which holds its members.
                        JSONObject objresult = object.getJSONObject("result");
                        RunGroup rungroup = new RunGroup();

                        // The group is read with getString and parsed again. getString turns a
                        // nested object back into its JSON text, so this works whether the server
                        // sends the group as embedded text or as a nested object. Each getX below
                        // throws JSONException when its key is missing, and the whole reply is
                        // then reported as 4001.
                        JSONObject runGroupId = new JSONObject(objresult.getString("runGroupId"));
                        rungroup.runGroupId = runGroupId.getLong("runGroupId");
                        rungroup.runGroupNumberId = runGroupId.getLong("runGroupNumberId");
                        rungroup.regTime = runGroupId.getString("regTime");
                        rungroup.name = runGroupId.getString("name");
                        rungroup.logo = runGroupId.getString("logo");
                        rungroup.introduction = runGroupId.getString("introduction");
                        rungroup.runDateTable = runGroupId.getString("runDateTable");
                        // Counts are read with getInt, so a numeric value with a fraction is
                        // truncated toward zero and a non-numeric value throws.
                        rungroup.memberCount = runGroupId.getInt("memberCount");
                        rungroup.kilometerCount = runGroupId.getInt("kilometerCount");
                        rungroup.runerCountByDay = runGroupId.getInt("runerCountByDay");
                        // Key spelling and case must match the reply exactly, including
                        // runerCountByDay and Money with its capital M.
                        rungroup.Money = runGroupId.getInt("Money");

                        // admin and location are nested objects handed whole to Gson, which fills
                        // AuthenticationInfo and Location by field name. Fields absent from the
                        // JSON keep their default values.
                        AuthenticationInfo athinfo = gson.fromJson(
                                runGroupId.getString("admin"),
                                AuthenticationInfo.class
                        );
                        Location location = gson.fromJson(
                                runGroupId.getString("location"),
                                Location.class
                        );

                        rungroup.admin = athinfo;
                        rungroup.location = location;

                        // memberList is read as text and parsed again, in the same way as the
                        // group. An empty array gives an empty list, not null.
                        JSONArray runGroupMembers = new JSONArray(objresult.getString("memberList"));

                        List<RunGroupMemberDetail> memberList = new ArrayList<>();

                        // Each entry pairs two sub-objects: personInfoVO becomes a PersonInfoVO
                        // and runGroupMember becomes a SignInfo. The pair is stored in one
                        // RunGroupMemberDetail, and the list keeps array order.
                        for (int i = 0; i < runGroupMembers.length(); i++) {
                            JSONObject info = runGroupMembers.getJSONObject(i);
                            RunGroupMemberDetail runGroupMember = new RunGroupMemberDetail();
                            PersonInfoVO personInfoVO = gson.fromJson(
                                    info.getString("personInfoVO"),
                                    PersonInfoVO.class
                            );
                            SignInfo signInfo = gson.fromJson(
                                    info.getString("runGroupMember"),
                                    SignInfo.class
                            );

                            runGroupMember.personInfoVO = personInfoVO;
                            runGroupMember.runGroupMember = signInfo;
                            memberList.add(runGroupMember);
                        }

                        rungroup.memberList = memberList;

                        // The complete RunGroup, members included, is delivered only after every
                        // field above has parsed.
                        Message message = new Message();
                        message.obj = rungroup;
                        message.what = 4000;
                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1000) {
                        // Server code 1000 here is a reply code and has nothing to do with what
                        // 1000 used by other methods. It is forwarded as what 1111 with its msg.
                        Message message = new Message();
                        message.what = 1111;

                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 4001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    // A missing key or wrong type anywhere in the nested parse discards the partly
                    // built RunGroup and reports 4001.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 4001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Lists the groups the current user is a member of. handler receives 8000 with a List of
     * RunGroup, or 8001 for any failure. No failure case carries a msg.
     */
    public void GetRunGroupByMemeber(final Handler handler) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // This path has no /RunGroup segment, unlike most endpoints here. Example:
        // /HelloRunner/GetRunGroupByMemeber/userId/42/devId/d1.
        String urlkey = "/HelloRunner/GetRunGroupByMemeber" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/GetRunGroupByMemeber" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 8001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    // Starts empty, so a result object with no entries still gives 8000, with an
                    // empty list.
                    List<RunGroup> runGroupList = new ArrayList<>();

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject objresult = object.getJSONObject("result");

                        // result is an object whose values are the groups. The keys only locate
                        // each value and are then dropped, so the list follows keys() iteration
                        // order.
                        Iterator<String> iterator = objresult.keys();

                        while (iterator.hasNext()) {
                            String info = iterator.next().toString();

                            JSONObject getrungroup = objresult.getJSONObject(info);
                            // Each group is turned back into text and mapped by Gson onto RunGroup
                            // by field name. Keys with no matching field are skipped, and fields
                            // with no matching key keep their defaults.
                            RunGroup athrungroup = gson.fromJson(
                                    getrungroup.toString(),
                                    RunGroup.class);
                            runGroupList.add(athrungroup);
                        }

                        Message message = new Message();
                        message.obj = runGroupList;
                        message.what = 8000;
                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 8001;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    // Any parse error drops the partly filled list and reports 8001.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 8001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Asks to add the current user to group runGroupId. handler receives 5000 when the code is 0,
     * and 5002 with the server's msg for codes 1017 and 1001. It receives 5001 for a network
     * failure, any other code, or a parse error.
     */
    public void join(String runGroupId, final Handler handler) {
        AppConfig.getUrlInfo();

        // Example: userId 42, deviceId d1 and runGroupId 7 give
        // /HelloRunner/RunGroup/memberJoin/userId/42/devId/d1/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/memberJoin" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        // Signed as token=<token>+<path>; the form below sends the same token in plain text next
        // to urlKey.
        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same segments as urlkey, in the same order, after the host and port.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/memberJoin" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 5001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    // A JSONException from any of these getInt calls or from getString("msg")
                    // lands in the catch, which reports 5001.
                    if (object.getInt("code") == 0) {

                        Message message = new Message();
                        message.what = 5000;

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1017 ||
                            object.getInt("code") == 1001) {

                        // Two server codes share this branch. getInt("code") is read again for
                        // each comparison, which gives the same value because the object does not
                        // change.
                        Message message = new Message();
                        message.what = 5002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 5001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 5001;
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Removes the current user from group runGroupId through memberExit. handler receives 6000 on
     * success and 6002 with msg for server code 1009. It receives 6001 for a network failure, any
     * other code, or a parse error.
     */
    public void exit(String runGroupId, final Handler handler) {
        AppConfig.getUrlInfo();

        // Example: /HelloRunner/RunGroup/memberExit/userId/42/devId/d1/RunGroupId/7 for userId 42,
        // deviceId d1 and group 7.
        String urlkey = "/HelloRunner/RunGroup/memberExit" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        // No payload, so the key covers only the token and this path.
        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must stay in step with urlkey segment for segment.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/memberExit" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + runGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 6001;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    // Success carries no data; obj is left unset.
                    if (object.getInt("code") == 0) {

                        Message message = new Message();
                        message.what = 6000;

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1009) {

                        // Only code 1009 reaches the caller with the server's text; other non-zero
                        // codes are reported as the bare 6001.
                        Message message = new Message();
                        message.what = 6002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 6001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 6001;
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Sends the current user's aduitMember request concerning aduitUserId in group runGroupId.
     * handler receives 7000 when the code is 0, and 7002 with msg for codes 1009 or 1010. It
     * receives 7001 for a network failure or any other code.
     */
    public void aduitMember(String runGroupId, String aduitUserId, final Handler handler) {

        AppConfig.getUrlInfo();

        // Two ids are in the path, and aduitUserId comes before RunGroupId. Example: userId 42,
        // deviceId d1, aduitUserId 55 and group 7 give
        // /HelloRunner/RunGroup/aduitMember/userId/42/devId/d1/aduitUserId/55/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/aduitMember" +
                "/userId/" + AppConfig.userContract.userId +
                "/devId/" + AppConfig.deviceId +
                "/aduitUserId/" + aduitUserId +
                "/RunGroupId/" + runGroupId;

        // The key covers the full path, both ids included, so ulr below must keep the same order
        // of segments.
        String key = "token=" + AppConfig.userContract.token + "+" + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built a second time segment by segment; any change to urlkey must be copied here.
        String ulr = "http://api.runclub.example:8088" + "/HelloRunner/RunGroup/aduitMember" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/aduitUserId/"
                + aduitUserId
                + "/RunGroupId/"
                + runGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 7001;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    // Success sends 7000 with no obj.
                    if (object.getInt("code") == 0) {

                        Message message = new Message();
                        message.what = 7000;

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1009 ||
                            object.getInt("code") == 1010) {

                        // Codes 1009 and 1010 are forwarded with the server's msg.
                        Message message = new Message();
                        message.what = 7002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 7001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the refuseMember request for aduitUserId in group runGroupId. It takes the same
     * arguments and builds the same path shape as aduitMember. handler receives 8000 on success,
     * 8002 with msg for codes 1009 or 1010, and 8001 otherwise. 8000 and 8001 are also the values
     * used by GetRunGroupByMemeber.
     */
    public void refuseMember(String runGroupId, String aduitUserId, final Handler handler) {

        AppConfig.getUrlInfo();

        // Example:
        // /HelloRunner/RunGroup/refuseMember/userId/42/devId/d1/aduitUserId/55/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/refuseMember" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/aduitUserId/"
                + aduitUserId
                + "/RunGroupId/"
                + runGroupId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must list the same segments as urlkey in the same order.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/refuseMember" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/aduitUserId/"
                + aduitUserId
                + "/RunGroupId/"
                + runGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 8001;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        Message message = new Message();
                        message.what = 8000;

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1009 ||
                            object.getInt("code") == 1010) {

                        // Same pair of server codes as aduitMember, forwarded as 8002 with msg.
                        Message message = new Message();
                        message.what = 8002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 8001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    // A malformed reply is reported as 8001, the same value as a network failure.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 8001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Loads the detail of group RunGroupId into a RunGroupDetail. Here result is the group itself,
     * flat, with capitalised keys such as Introduction, KilometerCount, MemberCount and
     * RunGroupId. handler receives 4000 with the detail or 4001 for any failure.
     */
    public void getrungroup(String RunGroupId, final Handler handler) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // Example: /HelloRunner/RunGroup/GetRunGroup/userId/42/devId/d1/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/GetRunGroup" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + RunGroupId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same path as urlkey with the host in front.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/GetRunGroup" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + RunGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 4001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {

                // Created before parsing, but sent only after every field below has been read; a
                // failure part way through drops it.
                RunGroupDetail rungroup = new RunGroupDetail();
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject objresult = object.getJSONObject("result");

                        // Fields are copied one by one. Each key must match the reply in spelling
                        // and case, so logo and Introduction differ in capitalisation on purpose
                        // of the reply format.
                        rungroup.logo = objresult.getString("logo");
                        rungroup.city = objresult.getString("city");
                        rungroup.Introduction = objresult.getString("Introduction");
                        rungroup.KilometerCount = objresult.getInt("KilometerCount");
                        rungroup.dateTable = objresult.getString("dateTable");
                        rungroup.name = objresult.getString("name");
                        rungroup.MemberCount = objresult.getInt("MemberCount");
                        rungroup.RunGroupId = objresult.getLong("RunGroupId");
                        rungroup.RunGroupNumberId = objresult.getLong("RunGroupNumberId");
                        // location is the only nested object given to Gson in this method.
                        Location location = gson.fromJson(
                                objresult.getString("location"),
                                Location.class);
                        rungroup.location = location;

                        // Members are parsed exactly as in GetRunGroupByPublisher: each entry's
                        // personInfoVO and runGroupMember sub-objects become one
                        // RunGroupMemberDetail.
                        JSONArray runGroupMembers = new JSONArray(objresult.getString("memberList"));
                        List<RunGroupMemberDetail> memberList = new ArrayList<>();

                        for (int i = 0; i < runGroupMembers.length(); i++) {
                            JSONObject info = runGroupMembers.getJSONObject(i);
                            RunGroupMemberDetail runGroupMember = new RunGroupMemberDetail();
                            PersonInfoVO personInfoVO = gson.fromJson(
                                    info.getString("personInfoVO"),
                                    PersonInfoVO.class
                            );
                            SignInfo signInfo = gson.fromJson(
                                    info.getString("runGroupMember"),
                                    SignInfo.class
                            );

                            runGroupMember.personInfoVO = personInfoVO;
                            runGroupMember.runGroupMember = signInfo;
                            memberList.add(runGroupMember);
                        }

                        rungroup.memberList = memberList;

                        // The detail goes out with what 4000, the same value
                        // GetRunGroupByPublisher uses for its RunGroup, so obj's type depends on
                        // which call was made.
                        Message message = new Message();
                        message.what = 4000;
                        message.obj = rungroup;
                        handler.sendMessage(message);

                    } else {
                        Message message = new Message();
                        message.what = 4001;

                        handler.sendMessage(message);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 4001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Sends edited values of runGroup to ChangeRunGroup. Like CreateRunGroup it signs the JSON
     * payload, but under the name runGroupInfoVO. handler receives 2000 on success, 2001 with msg
     * for codes 1009 or 1010, and 2002 otherwise.
     */
    public void changerungroup(RunGroup runGroup, final Handler handler) {

        Gson gson = new Gson();

        // Serialised once so the signed text and the posted field are identical.
        String runGroupVOString = gson.toJson(runGroup);

        AppConfig.getUrlInfo();

        String urlkey = "/HelloRunner/RunGroup/ChangeRunGroup" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        String token = "token="
                + AppConfig.userContract.token;
        // Example:
        // token=abc&runGroupInfoVO={"name":"x"}+/HelloRunner/RunGroup/ChangeRunGroup/userId/42/devId/d1.
        String info = token + "&runGroupInfoVO=" + runGroupVOString;
        String key = info + "+" + urlkey;// token+url

        String urlKey = "";
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }


        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/ChangeRunGroup" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        // The field name must equal the name written into the key above.
        builder.add("runGroupInfoVO", runGroupVOString);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 2002;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    // Success sends 2000 with no obj.
                    if (object.getInt("code") == 0) {

                        Message message = new Message();
                        message.what = 2000;

                        handler.sendMessage(message);

                    } else if (object.getInt("code") == 1009 ||
                            object.getInt("code") == 1010) {

                        Message message = new Message();
                        message.what = 2001;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 2002;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    // A reply that does not parse gives 2002, the same value as a network failure.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 2002;
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Records a check-in by the current user in group RunGroupId. handler receives 3000 with a
     * RunGroupDetail built from result, and 3002 with msg for server code 1008. It receives 3001
     * for a network failure, any other code, or a parse error.
     */
    public void CheckIn(String RunGroupId, final Handler handler) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // Example: /HelloRunner/RunGroup/CheckIn/userId/42/devId/d1/RunGroupId/7.
        String urlkey = "/HelloRunner/RunGroup/CheckIn" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + RunGroupId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Repeats urlkey after the host.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/RunGroup/CheckIn" +
                "/userId/"
                + AppConfig.userContract.userId
                + "/devId/"
                + AppConfig.deviceId
                + "/RunGroupId/"
                + RunGroupId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 3001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject object1 = object.getJSONObject("result");

                        // The whole result is mapped by Gson onto RunGroupDetail, unlike
                        // getrungroup, which copies each field by hand. A key fills a field only
                        // when the field has exactly the same name.
                        RunGroupDetail rungroup = gson.fromJson(
                                object1.toString(),
                                RunGroupDetail.class
                        );

                        Message message = new Message();
                        message.obj = rungroup;
                        message.what = 3000;

                        handler.sendMessage(message);


                    } else if (object.getInt("code") == 1008) {

                        // Code 1008 is forwarded with its msg; other non-zero codes fall through
                        // to 3001.
                        Message message = new Message();
                        message.what = 3002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    } else {

                        Message message = new Message();
                        message.what = 3001;

                        handler.sendMessage(message);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 3001;
                    handler.sendMessage(message);
                }
            }
        });

    }


    /**
     * Lists the activities of group runGroupId. This method uses small what values: 0 with a List
     * of Activity, 1 with msg for server code 1022, and -1 for a network failure, any other code,
     * or a parse error.
     */
    public void GetActivityByRunGroups(String runGroupId, final Handler handler) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // In this path the runGroupId segment is lowercase and comes before devId, unlike the
        // group endpoints. Example:
        // /HelloRunner/GetActivityByRunGroups/userId/42/runGroupId/7/devId/d1.
        String urlkey = "/HelloRunner/GetActivityByRunGroups" +
                "/userId/"
                + AppConfig.userContract.userId +
                "/runGroupId/"
                + runGroupId +
                "/devId/"
                + AppConfig.deviceId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same segments in the same order as urlkey.
        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/GetActivityByRunGroups" +
                "/userId/"
                + AppConfig.userContract.userId +
                "/runGroupId/"
                + runGroupId +
                "/devId/"
                + AppConfig.deviceId;

        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = -1;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Created before parsing, so an empty result object gives what 0 with an empty
                // list.
                List<Activity> activityList = new ArrayList<>();
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject object1 = object.getJSONObject("result");

                        Iterator<String> iterator = object1.keys();
                        while (iterator.hasNext()) {
                            // Holds the result entry name and hides the method's signing key of
                            // the same name inside this callback. It only locates each activity
                            // and is then discarded.
                            String key = iterator.next().toString();

                            JSONObject jsonObject = object1.getJSONObject(key);
                            // Gson maps each activity by field name, and the list keeps keys()
                            // iteration order.
                            Activity activity = gson.fromJson(
                                    jsonObject.toString(), Activity.class);

                            activityList.add(activity);
                        }

                        Message message = new Message();
                        message.obj = activityList;
                        message.what = 0;
                        handler.sendMessage(message);
                    } else if (object.getInt("code") == 1022) {

                        // Code 1022 sends what 1 with the server's text.
                        Message message = new Message();
                        message.what = 1;

                        message.obj = object.getString("msg");

                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = -1;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = -1;
                    handler.sendMessage(message);
                }
            }
        });
    }


    /**
     * Lists activities of group runGroupId through the SignIn endpoint. handler receives 1000 with
     * a List of Activity, 1002 with msg for server code 1022, and 1001 otherwise. These are the
     * same values CreateRunGroup uses.
     */
    public void GetActivitysByRunGroupSignIn(String runGroupId, final Handler handler) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // Example: /HelloRunner/GetActivitysByRunGroupSignIn/userId/42/runGroupId/7/devId/d1; as
        // in GetActivityByRunGroups, runGroupId precedes devId.
        String urlkey = "/HelloRunner/GetActivitysByRunGroupSignIn" +
                "/userId/"
                + AppConfig.userContract.userId +
                "/runGroupId/"
                + runGroupId +
                "/devId/"
                + AppConfig.deviceId;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ulr = "http://api.runclub.example:8088" +
                "/HelloRunner/GetActivitysByRunGroupSignIn" +
                "/userId/"
                + AppConfig.userContract.userId +
                "/runGroupId/"
                + runGroupId +
                "/devId/"
                + AppConfig.deviceId;


        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 1001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject object1 = object.getJSONObject("result");

                        // the group page reads a list of the activities, keyed as GetActivityByRunGroups sends them
                        List<Activity> rungroup = new ArrayList<>();
                        Iterator<String> iterator = object1.keys();
                        while (iterator.hasNext()) {
                            // Entry names are dropped, and each value is mapped whole by Gson.
                            rungroup.add(gson.fromJson(object1.getJSONObject(iterator.next()).toString(), Activity.class));
                        }

                        Message message = new Message();
                        message.what = 1000;
                        message.obj = rungroup;

                        handler.sendMessage(message);
                    } else if (object.getInt("code") == 1022) {
                        Message message = new Message();
                        // Code 1022 is forwarded with its msg; other codes give the bare 1001.
                        message.what = 1002;
                        message.obj = object.getString("msg");

                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Searches groups by keywords; note that keywords is the last argument, after handler. The
     * userId segment comes from the argument, while the token is still read from
     * AppConfig.userContract. handler receives 1000 with a List of RunGroup, 1002 with msg for
     * code 1009, and 1001 otherwise.
     */
    public void GetRunGroupBySearch(String userId, final Handler handler,String keywords) {

        Gson gson = new Gson();

        AppConfig.getUrlInfo();

        // keywords is appended as the last path segment as given. Example: userId 42, deviceId d1
        // and keywords park give
        // /HelloRunner/GetRunGroupBySearch/userId/42/devId/d1/keywords/park.
        String urlkey = "/HelloRunner/GetRunGroupBySearch" +
                "/userId/"
                + userId +
                "/devId/"
                + AppConfig.deviceId +
                "/keywords/"+keywords;

        String key = "token="
                + AppConfig.userContract.token
                + "+"
                + urlkey;// token+url

        String urlKey = null;
        try {
            urlKey = AESUtil.getInstance().encrypt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built from urlkey itself, so here the signed path and the requested path cannot drift
        // apart.
        String ulr = "http://api.runclub.example:8088" + urlkey;


        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("token", AppConfig.userContract.token);
        builder.add("urlKey", urlKey);

        Request request = new Request.Builder()
                .url(ulr)
                .post(builder.build())
                .build();

        CatchExcep.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Message message = new Message();
                message.what = 1001;
                handler.sendMessage(message);

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Starts empty, so no matches with code 0 gives 1000 and an empty list.
                List<RunGroup> runGroupList = new ArrayList<>();
                try {

                    String string = response.body().string();
                    JSONObject object = new JSONObject(string);

                    if (object.getInt("code") == 0) {

                        JSONObject object1 = object.getJSONObject("result");

                        Iterator<String> iterator = object1.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();

                            JSONObject jsonObject = object1.getJSONObject(key);
                            // Each match is mapped by Gson onto RunGroup, in the same way as in
                            // GetRunGroupByMemeber.
                            RunGroup runGroup = gson.fromJson(
                                    jsonObject.toString(), RunGroup.class);

                            runGroupList.add(runGroup);
                        }

                        Message message = new Message();
                        message.obj = runGroupList;
                        message.what = 1000;
                        handler.sendMessage(message);
                    } else  if(object.getInt("code") == 1009){
                        // Code 1009 is forwarded with the server's msg.
                        Message message = new Message();
                        message.what = 1002;

                        message.obj = object.getString("msg");

                        handler.sendMessage(message);

                    }else {
                        Message message = new Message();
                        message.what = 1001;
                        handler.sendMessage(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any parse error drops the partly filled list and reports 1001, the same
                    // value as a network failure.
                    Message message = new Message();
                    message.what = 1001;
                    handler.sendMessage(message);
                }
            }
        });
    }

}
