/*
 * Sends and reads a user's exercise logs through the remote account service. Each call posts a
 * form carrying AppConfig.userName, a fresh AppConfig.GetSign() value and its own arguments via
 * HttpUtil.postSendApp. StringUtil.JsonToString then pulls the payload out from under the method's
 * result key. Logs are built by jsonToExerciseLog, which keeps every field as a string. Failures
 * come back as null objects or lists, except that CreateExerciseLog returns the raw "fail" marker
 * and the delete call returns an empty string.
 */
package com.evsanor.HelloRunner.service;

import com.evsanor.HelloRunner.model.ExerciseLog;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.HttpUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动日志业务类
 */
public class ExerciseLogService {
    /**
     * Inserted between the host and the method name in every request URL.
     */
    private String serviceObj = "AccountService.svc/User/";//服务命名空间

    /**
     * 方法: 获取TbExerciseLog实例
     * <p/>
     * 描述: jsonToExerciseLog(String json,boolean isStart)
     *
     * @param json
     * @return 他的实例
     */
    public static ExerciseLog jsonToExerciseLog(String json, boolean isStart) {
        // All listed keys are required. One missing key makes getString throw, the trace is
        // printed, and null is returned instead of a partial log.
        ExerciseLog exerciseLog = new ExerciseLog();
        try {
            JSONObject jsonObject = new JSONObject(json);
            exerciseLog.ID = jsonObject.getString("ID");
            exerciseLog.AccountId = jsonObject.getString("AccountId");
            exerciseLog.Steps = jsonObject.getString("Steps");
            exerciseLog.StepSpeend = jsonObject.getString("StepSpeend");
            exerciseLog.Pace = jsonObject.getString("Pace");
            exerciseLog.Distance = jsonObject.getString("Distance");
            exerciseLog.Speed = jsonObject.getString("Speed");
            exerciseLog.Calories = jsonObject.getString("Calories");
            exerciseLog.RunTime = jsonObject.getString("RunTime");
            exerciseLog.CoordinateX = jsonObject.getString("CoordinateX");
            exerciseLog.CoordinateY = jsonObject.getString("CoordinateY");
            exerciseLog.Reserve3 = jsonObject.getString("Reserve3");
            // With isStart true, as every caller here passes, ExerciseTime goes through
            // DateUtil.getStringByJSONN; otherwise the raw value is kept.
            if (isStart) {
                exerciseLog.ExerciseTime = DateUtil.getStringByJSONN(jsonObject.getString("ExerciseTime"));
            } else {
                exerciseLog.ExerciseTime = jsonObject.getString("ExerciseTime");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            exerciseLog = null;
        }
        return exerciseLog;
    }

    /**
     * 方法: 添加用户运动日志（TbExerciseLog）
     * <p/>
     * 描述: CreateExerciseLog(string data)
     */
    //PostData
    public String CreateExerciseLog(String data) {
        String url = "http://api.runservice.example:11083/" + serviceObj + "CreateExerciseLog";
        String requestData = String.format("userName=%s&sign=%s&data=%s", AppConfig.userName, AppConfig.GetSign(), data);
        String result = HttpUtil.postSendApp(url, requestData);
        // The caller receives either "fail" unchanged or whatever JsonToString extracts under
        // CreateExerciseLogResult, so it must check for "fail" itself.
        if (!("fail".equals(result))) {
            result = StringUtil.JsonToString(result, "CreateExerciseLogResult");
        }
        return result;
    }


    public List<ExerciseLog> GetExerciseLogByAccountKey(String accountId) {
        List<ExerciseLog> exerciseLogs = new ArrayList<ExerciseLog>();
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetExerciseLogByAccountKey";
        String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName, AppConfig.GetSign(), accountId);
        String result = HttpUtil.postSendApp(url, requestData);
        if (!("fail".equals(result))) {
            String json = StringUtil.JsonToString(result, "GetExerciseLogByAccountKeyResult");
            try {
                // The extracted payload must be a JSON array; anything else returns null, as does
                // a failed request, while an empty array yields an empty list. Entries missing a
                // key come back from jsonToExerciseLog as null and are still added.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ExerciseLog exerciseLog = jsonToExerciseLog(jsonObject.toString(), true);
                    exerciseLogs.add(exerciseLog);
                }
            } catch (JSONException e) {
                return null;
            }
        } else {
            return null;
        }
        return exerciseLogs;
    }

    public ExerciseLog GetExerciseLogFirstByAccountKey(String accountId) {
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetExerciseLogFirstByAccountKey";
        String requestData = String.format("userName=%s&sign=%s&accountId=%s", AppConfig.userName, AppConfig.GetSign(), accountId);
        String result = HttpUtil.postSendApp(url, requestData);
        ExerciseLog ret;
        // Unlike the other lookups, this one also treats an empty reply as failure.
        if (!("fail".equals(result)) && !("".equals(result))) {
            String json = StringUtil.JsonToString(result, "GetExerciseLogFirstByAccountKeyResult");
            ret = jsonToExerciseLog(json, true);
        } else {
            ret = null;
        }
        return ret;
    }

    public ExerciseLog GetExerciseLogByKey(String ID) {
        String url = "http://api.runservice.example:11083/" + serviceObj + "GetExerciseLogByKey";
        String requestData = String.format("userName=%s&sign=%s&ID=%s", AppConfig.userName, AppConfig.GetSign(), ID);
        String result = HttpUtil.postSendApp(url, requestData);
        ExerciseLog ret;
        // Only "fail" is screened out. Any other reply goes straight to jsonToExerciseLog, which
        // returns null if it cannot be parsed.
        if (!("fail".equals(result))) {
            String json = StringUtil.JsonToString(result, "GetExerciseLogByKeyResult");
            ret = jsonToExerciseLog(json, true);
        } else {
            ret = null;
        }
        return ret;
    }

    public String DeleteExerciseLogByKey(String accountid, String ID) {
        String ResultCode = "";
        String url = "http://api.runservice.example:11083/" + serviceObj + "DeleteExerciseLogByKey";
        String requestData = String.format("userName=%s&sign=%s&accountid=%s&ID=%s", AppConfig.userName, AppConfig.GetSign(), accountid, ID);
        String result = HttpUtil.postSendApp(url, requestData);
        // The raw reply is parsed directly, without JsonToString. A "fail" reply, a missing result
        // object or any other exception leaves ResultCode as the empty string, and optString also
        // gives "" when the code is absent.
        try {
            JSONObject obj = new JSONObject(result);
            JSONObject obj1 = obj.getJSONObject("DeleteExerciseLogByKeyResult");
            ResultCode = obj1.optString("ResultCode");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ResultCode;
    }
}
