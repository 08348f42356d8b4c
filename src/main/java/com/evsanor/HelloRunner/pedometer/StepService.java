package com.evsanor.HelloRunner.pedometer;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.evsanor.HelloRunner.util.AppConfig;

/**
 * 计步服务：监听加速度传感器识别步子，计算步数、步频(步/分钟)、距离(公里)、速度(公里/小时)和卡路里，
 * 通过 ICallback 通知界面；数值保存在 "state" 中，服务重建时接着计
 */
public class StepService extends Service implements SensorEventListener {

    // 步子识别：平滑后的加速度超过 重力+STEP_THRESHOLD 记一步，回落到 重力+RESET_THRESHOLD 以下才能记下一步
    private static final float STEP_THRESHOLD = 1.5f;
    private static final float RESET_THRESHOLD = 0.5f;
    // 两步之间的最短时间(毫秒)
    private static final long MIN_STEP_INTERVAL = 250;
    // 用最近多少步的时间计算步频
    private static final int PACE_STEPS = 10;

    private static final float DEFAULT_BODY_WEIGHT = 60;// 公斤
    private static final float DEFAULT_HEIGHT = 170;// 厘米

    public interface ICallback {
        public void stepsChanged(int value);

        public void paceChanged(int value);

        public void distanceChanged(float value);

        public void speedChanged(float value);

        public void caloriesChanged(float value);
    }

    public class StepBinder extends Binder {
        public StepService getService() {
            return StepService.this;
        }
    }

    private final IBinder mBinder = new StepBinder();

    private SensorManager mSensorManager;
    private SharedPreferences mSettings;
    private SharedPreferences mState;
    private PedometerSettings mPedometerSettings;
    private CaloriesNotifier mCaloriesNotifier;
    private ICallback mCallback;

    private int mSteps;
    private int mPace;
    private float mDistance;
    private float mSpeed;
    private float mCalories;

    private float mStepLength;// 步长(厘米)
    private float mBodyWeight;

    private float mSmoothed = -1;
    private boolean mAbove = false;
    private long mLastStepTime = 0;
    private final long[] mStepTimes = new long[PACE_STEPS];
    private int mStepTimeCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mSettings = PreferenceManager.getDefaultSharedPreferences(this);
        mPedometerSettings = new PedometerSettings(mSettings);
        mState = getSharedPreferences("state", 0);
        mSteps = mState.getInt("steps", 0);
        mPace = mState.getInt("pace", 0);
        mDistance = mState.getFloat("distance", 0);
        mSpeed = mState.getFloat("speed", 0);
        mCalories = mState.getFloat("calories", 0);

        mCaloriesNotifier = new CaloriesNotifier(new CaloriesNotifier.Listener() {
            public void valueChanged(float value) {
                mCalories = value;
                if (mCallback != null) {
                    mCallback.caloriesChanged(value);
                }
            }
        }, DEFAULT_BODY_WEIGHT);
        mCaloriesNotifier.setCalories(mCalories);
        reloadSettings();

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (mSensorManager != null) {
            Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        mPedometerSettings.setServiceRunning(true);
    }

    @Override
    public void onDestroy() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        saveState();
        mPedometerSettings.setServiceRunning(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerCallback(ICallback callback) {
        mCallback = callback;
        notifyAllValues();
    }

    /**
     * 重新读取体重、身高(步长 = 身高 × 0.415)
     */
    public void reloadSettings() {
        mBodyWeight = parse(AppConfig.personalInfos == null ? null : AppConfig.personalInfos.Weight,
                DEFAULT_BODY_WEIGHT);
        float height = parse(AppConfig.personalInfos == null ? null : AppConfig.personalInfos.Height,
                DEFAULT_HEIGHT);
        mStepLength = height * 0.415f;
        mCaloriesNotifier.setBodyWeight(mBodyWeight);
    }

    /**
     * 清零
     */
    public void resetValues() {
        mSteps = 0;
        mPace = 0;
        mDistance = 0;
        mSpeed = 0;
        mCalories = 0;
        mStepTimeCount = 0;
        mLastStepTime = 0;
        mCaloriesNotifier.setDistance(0);
        mCaloriesNotifier.setCalories(0);
        saveState();
        notifyAllValues();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float magnitude = (float) Math.sqrt(x * x + y * y + z * z);
        mSmoothed = mSmoothed < 0 ? magnitude : mSmoothed * 0.5f + magnitude * 0.5f;
        long now = System.currentTimeMillis();
        if (!mAbove) {
            if (mSmoothed > SensorManager.GRAVITY_EARTH + STEP_THRESHOLD
                    && now - mLastStepTime >= MIN_STEP_INTERVAL) {
                mAbove = true;
                onStep(now);
            }
        } else if (mSmoothed < SensorManager.GRAVITY_EARTH + RESET_THRESHOLD) {
            mAbove = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void onStep(long now) {
        mLastStepTime = now;
        mSteps++;
        mDistance += mStepLength / 100000f;

        // 最近几步的时间，算出每分钟步数
        if (mStepTimeCount < PACE_STEPS) {
            mStepTimes[mStepTimeCount++] = now;
        } else {
            System.arraycopy(mStepTimes, 1, mStepTimes, 0, PACE_STEPS - 1);
            mStepTimes[PACE_STEPS - 1] = now;
        }
        if (mStepTimeCount > 1) {
            long span = mStepTimes[mStepTimeCount - 1] - mStepTimes[0];
            mPace = span > 0 ? (int) ((mStepTimeCount - 1) * 60000L / span) : 0;
        } else {
            mPace = 0;
        }
        mSpeed = mPace * mStepLength * 60 / 100000f;

        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.paceChanged(mPace);
            mCallback.distanceChanged(mDistance);
            mCallback.speedChanged(mSpeed);
        }
        mCaloriesNotifier.setDistance(mDistance);
        mCaloriesNotifier.onStep();
        saveState();
    }

    private void notifyAllValues() {
        if (mCallback != null) {
            mCallback.stepsChanged(mSteps);
            mCallback.paceChanged(mPace);
            mCallback.distanceChanged(mDistance);
            mCallback.speedChanged(mSpeed);
            mCallback.caloriesChanged(mCalories);
        }
    }

    private void saveState() {
        mState.edit().putInt("steps", mSteps).putInt("pace", mPace).putFloat("distance", mDistance)
                .putFloat("speed", mSpeed).putFloat("calories", mCalories).apply();
    }

    private static float parse(String value, float defaultValue) {
        try {
            float f = Float.parseFloat(value.trim());
            return f > 0 ? f : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
