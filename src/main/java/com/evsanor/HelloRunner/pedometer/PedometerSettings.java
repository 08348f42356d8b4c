package com.evsanor.HelloRunner.pedometer;

import android.content.SharedPreferences;

/**
 * 计步设置：记录计步服务是否在运行
 */
public class PedometerSettings {

    private static final String KEY_SERVICE_RUNNING = "service_running";

    private SharedPreferences mSettings;

    public PedometerSettings(SharedPreferences settings) {
        mSettings = settings;
    }

    /**
     * 计步服务是否在运行
     */
    public boolean isServiceRunning() {
        return mSettings.getBoolean(KEY_SERVICE_RUNNING, false);
    }

    /**
     * 是否开始新的计步：上一次的计步服务已经停止
     */
    public boolean isNewStart() {
        return !isServiceRunning();
    }

    /**
     * 由计步服务在启动/停止时调用
     */
    public void setServiceRunning(boolean running) {
        mSettings.edit().putBoolean(KEY_SERVICE_RUNNING, running).commit();
    }

    public void clearServiceRunning() {
        setServiceRunning(false);
    }
}
