package com.evsanor.HelloRunner.pedometer;

/**
 * 计步的公共设置（是否语音播报）
 */
public class Utils {

    private static Utils instance = null;

    private boolean mSpeak = false;

    private Utils() {
    }

    public static synchronized Utils getInstance() {
        if (instance == null) {
            instance = new Utils();
        }
        return instance;
    }

    public void setSpeak(boolean speak) {
        mSpeak = speak;
    }
}
