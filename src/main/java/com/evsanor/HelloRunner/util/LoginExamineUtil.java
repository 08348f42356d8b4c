/*
 * Checks whether AppConfig.userContract holds a user id. If the id is null or empty, it opens
 * LoginActivity from the given activity and returns false so the caller can stop.
 */
package com.evsanor.HelloRunner.util;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.HelloRunner.activity.LoginActivity;

/**
 * 用来查看是否登录的工具类
 */
public class LoginExamineUtil {
    public static boolean ExamineLogin(Activity activity){
        boolean b;
        if (AppConfig.userContract.userId != null
                && !AppConfig.userContract.userId.equals("")) {
            b=true;
        } else {
            b=false;
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
        return b;
    }
}
