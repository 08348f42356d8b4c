/*
 * Static client calls for the account endpoints: registration, verification code, login,
 * third-party login, profile fetch, account binding, version check and mobile lookup. Each builds
 * a path, sends it through OkHttpClientManager to one fixed host, waits for the reply and parses
 * it with ReturnCodeUtil.getResultJson into a ReturnCode whose result field holds a JSON string.
 * POST calls add an urlKey parameter: the AES encryption of "name=value+path", where name and
 * value repeat the first parameter. Successful login-type calls store userId and token in the
 * UserContract singleton, persist it through UpdateInstance and also write them to AppConfig.
 */
package com.evsanor.HelloRunner.service;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.model.LoginVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.model.ReturnCode;
import com.evsanor.HelloRunner.util.AESUtil;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.NullUtil;
import com.evsanor.HelloRunner.util.ReturnCodeUtil;
import com.evsanor.HelloRunner.util.ToastUtil;
import com.evsanor.HelloRunner.util.VersionCodeUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RegisterService {

    /**
     * 注册
     *
     * @return 注册成功与否
     */
    public static boolean register(RegisterVO registerVO) {

        // The device id is set before serialisation, so it appears both in the request body and in
        // the signed urlKey.
        registerVO.cilentDevId = AppConfig.deviceId;
        Gson gson = new Gson();
        String rsp = "";
        String urlDes = "/HelloRunner/user/reg";
        // The same string is sent as the parameter and embedded in the urlKey, so the two match
        // byte for byte, e.g. "regVO={...}+/HelloRunner/user/reg".
        String strReg = gson.toJson(registerVO);
        try {
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("regVO", strReg),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("regVO=" + strReg + "+" + urlDes)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        // Requires both an ok code and a non-null result; otherwise false is returned and nothing
        // is stored.
        if (ReturnCodeUtil.isOk(returnCode.code) && returnCode.result != null) {
            String userId = null;
            String token = null;
            JSONTokener jsonParser = new JSONTokener(returnCode.result);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                userId = jsonObject.getString("userId");
                // Both keys are read before any state is written, so a missing key throws
                // JSONException and leaves AppConfig and UserContract untouched.
                token = jsonObject.getString("token");

                // Register writes into AppConfig.userContract, whereas login writes
                // AppConfig.token and AppConfig.userId.
                AppConfig.userContract.userId=userId;
                AppConfig.userContract.token=token;
                //更新本地数据
                UserContract userContract=UserContract.
                        getInstance(CatchExcep.getContext());
                userContract.userId=userId;
                // Password hash and mobile come from the request, not the reply.
                userContract.passwordHash=registerVO.passwordHash;
                userContract.mobile=registerVO.mobile;
                userContract.token=token;
                UserContract.UpdateInstance(userContract, CatchExcep.getContext());

            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }

    /***
     * 获取验证码
     * 结果：
     * <p/>
     * verity_code = -1, 解析失败/异常
     * verity_code = 160040,发送次数超过限制
     * verity_code = fail,返回结果为空
     * verity_code = null,其他返回码
     *
     * @return
     */
    public static String sendVerity(String mobile) {
        // Holds either the server's code or one of the sentinels listed above.
        String verit_code;
        try {
            String rsp = OkHttpClientManager.getAsString(
                    "http://api.runapp.example:8088" + "/HelloRunner/user/verifycode/mobile/" + mobile);
            ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
            if (ReturnCodeUtil.isOk(returnCode.code)) {
                if (NullUtil.isEmpty(returnCode.result)) {
                    // An ok reply with an empty result shows the server message as a toast and
                    // returns "fail".
                    ToastUtil.ToastShow(CatchExcep.getContext(), returnCode.msg);
                    return "fail";
                }

                JSONTokener jsonParser = new JSONTokener(returnCode.result);
                try {
                    JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                    verit_code = jsonObject.getString("verifycode");
                } catch (Exception e) {
                    e.printStackTrace();
                    verit_code = "-1";
                }
            } else {
                // Any other non-ok code yields null, so callers must check for null before
                // comparing.
                if ("160040".equals(returnCode.code)) {
                    verit_code = "160040";
                } else {
                    verit_code = null;
                }
            }
            return verit_code;

        } catch (Exception e) {
            e.printStackTrace();
            // A transport failure returns "-1", the same sentinel as a parse failure, so callers
            // cannot tell the two apart.
            return "-1";
        }
    }


    /**
     * 登录
     *
     * @param
     * @return
     */
    public static boolean login(LoginVO loginInfo) {
        //转json字符串POST请求
        Gson gson = new Gson();
        loginInfo.cilentDevId = AppConfig.deviceId;
        String strLogin = gson.toJson(loginInfo);
        String rsp;
        String urlDes = "/HelloRunner/user/login";
        try {
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("loginVO", strLogin),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("loginVO=" + strLogin + "+" + urlDes)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        // Only the code is checked here; the result is parsed directly, and any exception,
        // including a ClassCastException when it is not a JSON object, returns false.
        if (ReturnCodeUtil.isOk(returnCode.code)) {
            JSONTokener jsonParser = new JSONTokener(returnCode.result);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String userId = jsonObject.getString("userId");
                String token = jsonObject.getString("token");
                //更新本地数据库
                UserContract userContract = UserContract.getInstance(CatchExcep.getContext());
                userContract.token = token;
                userContract.userId = userId;
                userContract.passwordHash = loginInfo.passwordHash;
                userContract.mobile = loginInfo.mobile;
                UserContract.UpdateInstance(userContract, CatchExcep.getContext());
                //更新Token,userId
                AppConfig.token = token;
                // Updated only after the database write, so on any earlier exception AppConfig
                // keeps its old values.
                AppConfig.userId = userId;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return false;
    }


    /***
     * 获取用户信息
     *
     * @return userInfo
     */
    public static PersonInfoVO getUserInfo(String userid) {
        // Returns null when the reply code is not ok or the profile cannot be parsed.
        String rsp = null;
        PersonInfoVO personInfoVO = null;
        // Userid and device id are embedded in the path, and the signed string is
        // "token=<token>+<path>".
        String urlDes = "/HelloRunner/user/getpersoninfo/userId/"+userid+"/devId/"+ AppConfig.deviceId;
        try {
            String keyss = AESUtil.getInstance().encrypt("token=" + AppConfig.userContract.token + "+" + urlDes);
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("token", AppConfig.userContract.token),
                    new OkHttpClientManager.Param("urlKey", keyss));
        } catch (Exception e) {
            // The failure is only logged; rsp stays null and is still passed to getResultJson.
            e.printStackTrace();
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        if (ReturnCodeUtil.isOk(returnCode.code)) {
            JSONTokener jsonParser = new JSONTokener(returnCode.result);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                // Every listed key is read with getString, so a single missing key aborts the
                // parse, leaves UserContract unchanged and returns null.
                personInfoVO = new PersonInfoVO();
                personInfoVO.nickName = jsonObject.getString("nickName");
                personInfoVO.birth=jsonObject.getString("birth");
                personInfoVO.tag = jsonObject.getString("tag");
                personInfoVO.height = jsonObject.getString("height");
                personInfoVO.weight = jsonObject.getString("weight");
                personInfoVO.sex = jsonObject.getString("sex");
                personInfoVO.city = jsonObject.getString("city");
                personInfoVO.feeling = jsonObject.getString("feeling");
                personInfoVO.userNumber = jsonObject.getString("userNumber");
                personInfoVO.age = jsonObject.getString("age");
                // The JSON key userRole maps to Role, and below headImg maps to headImageUrl.
                personInfoVO.Role = jsonObject.getString("userRole");
                personInfoVO.headImg = jsonObject.getString("headImg");
                personInfoVO.userId = jsonObject.getString("userId");
                personInfoVO.money=jsonObject.getString("money");
                //跟新手机数据库
                UserContract userContract=UserContract.getInstance(
                        CatchExcep.getContext());
                userContract.nickName=personInfoVO.nickName;
                userContract.tag=personInfoVO.tag;
                userContract.birth=personInfoVO.birth;
                userContract.height=personInfoVO.height;
                userContract.weight=personInfoVO.weight;
                userContract.sex=personInfoVO.sex;
                userContract.city=personInfoVO.city;
                userContract.feeling=personInfoVO.feeling;
                userContract.userNumber=personInfoVO.userNumber;
                userContract.age=personInfoVO.age;
                userContract.Role=personInfoVO.Role;
                userContract.headImageUrl=personInfoVO.headImg;
                userContract.money=personInfoVO.money;
                UserContract.UpdateInstance(userContract, CatchExcep.getContext());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Reached with a null value when the code was not ok.
        return personInfoVO;
    }

    /**
     * 绑定第三方账号
     *
     * @param
     * @return boolean
     */
    public static boolean bindOtherloginId(LoginVO loginVO) {
        loginVO.cilentDevId = AppConfig.deviceId;
        //转json字符串POST请求
        Gson gson = new Gson();
        String strUserInfo = gson.toJson(loginVO);
        String rsp;
        String urlDes = "/HelloRunner/user/bindOtherloginId";
        try {
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("loginVO", strUserInfo),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("loginVO=" + strUserInfo + "+" + urlDes)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        if (ReturnCodeUtil.isOk(returnCode.code)) {
            // The binding is recorded locally only after the server reports ok.
            UserContract.bindPlatform(loginVO.otherloginType, loginVO.otherloginId, CatchExcep.getContext());
            return true;
        }
        return false;
    }

    /**
     * 绑定手机
     *
     * @param
     * @return boolean
     */
    public static boolean bindMobile(LoginVO loginVO) {
        loginVO.cilentDevId = AppConfig.deviceId;
        //转json字符串POST请求
        Gson gson = new Gson();
        String strUserInfo = gson.toJson(loginVO);
        String rsp;
        String urlDes = "/HelloRunner/user/bindMobile";
        try {
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("loginVO", strUserInfo),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("loginVO=" + strUserInfo + "+" + urlDes)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        if (ReturnCodeUtil.isOk(returnCode.code)) {
            // Differs from bindOtherloginId only in the path; it records the same otherloginType
            // and otherloginId locally.
            UserContract.bindPlatform(loginVO.otherloginType, loginVO.otherloginId, CatchExcep.getContext());
            return true;
        }
        return false;
    }

    /**
     * Fills only client metadata: app version, device id, location and OS level; the caller adds
     * credentials before passing it to a login or bind call.
     */
    public static LoginVO initLoginVO(Context context) {

        LoginVO loginVO = new LoginVO();

        //获取应用版本
        loginVO.appVersion = VersionCodeUtil.getVersion(context);
        loginVO.cilentDevId = AppConfig.deviceId;
        loginVO.locationVO = AppConfig.locationVO;
        // The API level as text, e.g. 23 becomes "23".
        loginVO.osVersion = Build.VERSION.SDK_INT + "";

        return loginVO;
    }


    /**
     * 第三账号登陆
     *
     * @param loginInfo
     * @return
     */
    public static ReturnCode thirdLogin(LoginVO loginInfo) {
        //转json字符串POST请求
        loginInfo.cilentDevId = AppConfig.deviceId;
        Gson gson = new Gson();
        String strLogin = gson.toJson(loginInfo);
        String rsp;
        // Uses the same endpoint as login; the server tells the two apart only by the fields of
        // the VO.
        String urlDes = "/HelloRunner/user/login";
        try {
            String keys = AESUtil.getInstance().encrypt("loginVO=" + strLogin + "+" + urlDes);
            rsp = OkHttpClientManager.postAsString("http://api.runapp.example:8088" + urlDes,
                    new OkHttpClientManager.Param("loginVO", strLogin),
                    new OkHttpClientManager.Param("urlKey", AESUtil.getInstance().encrypt("loginVO=" + strLogin + "+" + urlDes)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        // The parsed ReturnCode is returned whatever its code, so callers can read code and msg;
        // null comes only from a transport failure or from a parse failure after an ok code.
        if (ReturnCodeUtil.isOk(returnCode.code)) {
            JSONTokener jsonParser = new JSONTokener(returnCode.result);
            try {
                JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
                String userId = jsonObject.getString("userId");
                String token = jsonObject.getString("token");
                //更新本地数据库
                UserContract userContract = UserContract.getInstance(CatchExcep.getContext());
                userContract.token = token;
                userContract.userId = userId;
                userContract.passwordHash = loginInfo.passwordHash;
                userContract.mobile = loginInfo.mobile;
                // The integer type is stored as text, e.g. 2 becomes "2".
                userContract.usertype = loginInfo.otherloginType+"";
                UserContract.UpdateInstance(userContract, CatchExcep.getContext());
                //更新Token,userId
                AppConfig.token = token;
                AppConfig.userId = userId;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return returnCode;
    }

    /**
     * Stores the server's version code in AppConfig.version_current; it compares the code with the
     * literal "0000" rather than calling isOk.
     */
    public static void AndroidVersion() {
        String rsp = null;
        String urlDes1 = "/HelloRunner/AndroidVersion";
        try {
            rsp = OkHttpClientManager.getAsString("http://api.runapp.example:8088" + urlDes1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(rsp);
        if (returnCode.code.equals("0000")) {
            String res = returnCode.result;
            try {
                JSONObject object = new JSONObject(res);
                // versionCode must be an integer; on a JSONException version_current keeps its
                // previous value.
                AppConfig.version_current = object.getInt("versionCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    //验证绑定手机
    public static boolean searchPhone(String tel){
        // Returns true only when the code equals "1001"; every other code, including an ok one,
        // returns false.
        String result = null;
        String url = "http://api.runapp.example:8088"+"/HelloRunner/user/isMobile/"+tel;
        try {
            result = OkHttpClientManager.getAsString(url);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ReturnCode returnCode = ReturnCodeUtil.getResultJson(result);
        if("1001".equals(returnCode.code)){
            return true;
        }else{
            return false;
        }
    }
}
