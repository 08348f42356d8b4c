/*
 * Fetches a user's sign-up day count by POSTing only an AES-signed urlKey, then returns the raw
 * response unparsed.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;

public class SignCountService {


    /**
     * Instance field, so a failed call returns whatever an earlier call on this object stored, or
     * null the first time.
     */
    private String result;
    private Context context;

    //获取用户签到次数
    public String getSignCount(String userId, Context context) {

        // The device id segment is fixed at "0" here.
        String url = "/HelloRunner/run/GetSignUpDay/userId/"+userId+"/devId/0";
        try {
            String  key = "token="+ AppConfig.userContract.token+"+"+url;
            String keys = AESUtil.getInstance().encrypt(key);
            result = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + url,
                   new OkHttpClientManager.Param("urlKey",keys));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
