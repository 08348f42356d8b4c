/*
 * Submits a PasswordVO to the backend's password endpoint and reports success as a boolean.
 */
package com.evsanor.HelloRunner.service;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.model.PasswordVO;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;

public class PasswordChangeService {

    /**
     * Sends the VO's Gson JSON as the PasswordVO form field, alongside the encrypted path as
     * urlKey. Returns false if encryption or the request throws.
     */
    public static boolean changepassword(PasswordVO changePasswordVO) {
        Gson gson = new Gson();
        String json = gson.toJson(changePasswordVO);
        final String url = "/HelloRunner/user/frogetpassword/";
        String result;
        try {
            String keyss = AESUtil.getInstance().encrypt(url);
            result = OkHttpClientManager.postAsString("http://api.backend.example:8088" + url, new OkHttpClientManager.Param("urlKey", keyss), new OkHttpClientManager.Param("PasswordVO", json));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Only a reply code of exactly "0000" counts as success. Calling equals on the literal
        // keeps a null code from throwing.
        return "0000".equals(ReturnCodeUtil.getResultJson(result).code) ? true : false;
    }
}
