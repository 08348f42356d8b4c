/*
 * Asks the HelloRunner server for a shop login address for the current user and returns it as a
 * String, or null on any failure. It builds a path from the UserContract user id, the credits
 * value and AppConfig.deviceId, then signs token, redirect and that path with AESUtil. It posts
 * through OkHttpClientManager.postAsString and reads the url field of the result.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.ReturnCode;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class CreditMall {

    public static String shopLogin(String userId, String credits, String redirect) {
        // The user id in this path is read from UserContract.getInstance(CatchExcep.getContext()),
        // and credits travels in the path while redirect travels in the form and the signed
        // string.
        String str = "/HelloRunner/shop/loginUrl/userId/" + UserContract.getInstance(CatchExcep.getContext()).userId + "/credits/" + credits + "/devId/" + AppConfig.deviceId;
        String result = null;
        try {
            // Encryption runs inside this try, so an encryption failure returns null before any
            // request is made.
            result = OkHttpClientManager.postAsString("http://api.trackapp.example:8088" + str, new OkHttpClientManager.Param(
                            "token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("redirect", redirect),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "&redirect=" + redirect + "+" + str))
            );

        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        ReturnCode mReturnCode = ReturnCodeUtil.getResultJson(result);
        // A non-ok code or a result without a url string both set result to null.
        if (ReturnCodeUtil.isOk(mReturnCode.code)) {
            JSONTokener jsonParser = new JSONTokener(mReturnCode.result);
            try {
                JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
                result = jsonObj.getString("url");
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }
        } else {
            result = null;
        }
        return result;
    }
}
