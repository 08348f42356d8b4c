/*
 * Posts a request for a user's sign-up day count to the run API and returns the raw response text.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;

import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;

public class SignCount {
    private Context context;

    public String getSignCount(String userId,Context context){
        String api="/HelloRunner/run/GetSignUpDay/userId/"+userId+"/devId/0";
        try {
             // urlKey carries the encrypted token and request path
             result = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + api, new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + api)));
             return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        // Reached only when the post throws, so this returns whatever the field still holds: the
        // previous call's response, or null if none succeeded.
        return result;
    }
    private String result;

}
