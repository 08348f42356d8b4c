/*
 * Fetches an upload token from the backend and caches it in the shared static AppConfig.uptoken,
 * where other code can read it.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONObject;

public class QiniuService {

    /**
     * Sends a plain GET with no form body and returns at once. AppConfig.uptoken is written later
     * on OkHttp's callback thread, so a read right after getuptoken returns still sees the
     * previous value.
     */
    private static void _getuptoken() {
        AppConfig.getUrlInfo();
        final String urlkey = "/HelloRunner/qiniukey";
        try {
            AESUtil.getInstance().encrypt(urlkey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String url = "http://api.backend.example:8088/HelloRunner/qiniukey";
        final Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            Call call = CatchExcep.mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException throwable) {
                    // On network failure, and on a non-zero code below, the token is reset to an
                    // empty string instead of keeping an older one.
                    AppConfig.uptoken = "";
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        String result = response.body().string();
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("code") == 0) {
                            JSONObject object = jsonObject.getJSONObject("result");
                            AppConfig.uptoken = object.getString("uptoken");
                        } else {
                            AppConfig.uptoken = "";
                        }
                    } catch (Exception e) {
                        // A parse error leaves AppConfig.uptoken as it was before this call.
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取七牛的token值
     *
     */

    public static void getuptoken() {
        _getuptoken();
    }

}
