package com.evsanor.HelloRunner.service;

import android.content.Context;

/**
 * 公用业务接口
 */
public interface IService {
    /**
     * 方法: 判断通信返回的信息
     *
     * @param result     结果
     * @param activity   调用他的Activity
     * @param isShowToas 是否需要弹出提示
     * @param message    弹出提示信息
     * @return Boolean
     */
    boolean resultAnalyze(String result, Context activity, boolean isShowToas, String message);

    /**
     * 方法: 判断通信返回的信息
     *
     * @param result      结果
     * @param message_0   为0时返回的信息
     * @param title       返回json数组的键
     * @param message_net 网络错误信息
     * @param message_103 为103时返回的信息
     * @return String
     */
    String resultHelp(String result, String message_0, String title, String message_net, String message_103);
}
