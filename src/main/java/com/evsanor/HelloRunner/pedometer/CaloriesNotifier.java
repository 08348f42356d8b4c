/*
 * Estimates calories on each step from average speed, body weight and elapsed time, and reports
 * the value through Listener. The static time and mCalories fields are shared by every instance.
 */
package com.evsanor.HelloRunner.pedometer;

/**
 * 卡路里计算：按平均速度取代谢当量(MET)，卡路里 = MET × 体重(kg) × 运动时间(小时)
 * 每走一步重新计算，并通过 Listener 通知
 */
public class CaloriesNotifier implements StepListener {

    public interface Listener {
        public void valueChanged(float value);
    }

    /**
     * 当前消耗的卡路里(千卡)
     */
    public static double mCalories = 0;

    /**
     * 已运动的时间(分钟)，由计步界面的计时写入
     */
    public static double time = 0;

    private Listener mListener;
    private float mBodyWeight;
    private double mDistance = 0;// 已走距离(公里)

    public CaloriesNotifier(Listener listener, float bodyWeight) {
        mListener = listener;
        mBodyWeight = bodyWeight;
    }

    public void setBodyWeight(float bodyWeight) {
        mBodyWeight = bodyWeight;
    }

    public void setDistance(double distance) {
        mDistance = distance;
    }

    public void setCalories(double calories) {
        mCalories = calories;
    }

    @Override
    public void onStep() {
        // Until time is positive the last value is sent again unchanged. This also avoids dividing
        // by zero hours.
        if (time > 0) {
            double hours = time / 60.0;
            // 3 km in 30 minutes gives 6 km/h and MET 4.3. At 60 kg that is 4.3 × 60 × 0.5 = 129.
            mCalories = met(mDistance / hours) * mBodyWeight * hours;
        }
        passValue();
    }

    @Override
    public void passValue() {
        if (mListener != null) {
            mListener.valueChanged((float) mCalories);
        }
    }

    /**
     * 平均速度(公里/小时)对应的代谢当量
     */
    private static double met(double speed) {
        // Each band includes its lower edge, so exactly 4 km/h gives 3.5.
        if (speed < 4) {
            return 2.5;
        } else if (speed < 5.5) {
            return 3.5;
        } else if (speed < 6.5) {
            return 4.3;
        } else if (speed < 8) {
            return 6.0;
        } else if (speed < 9.7) {
            return 8.3;
        } else if (speed < 11.3) {
            return 9.8;
        }
        return 11.0;
    }
}
