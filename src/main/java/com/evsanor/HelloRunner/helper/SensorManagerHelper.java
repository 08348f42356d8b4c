package com.evsanor.HelloRunner.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：监听加速度传感器，手机被用力晃动时回调 OnShakeListener
 * 创建即开始监听
 */
public class SensorManagerHelper implements SensorEventListener {

	// 两次检测的最小时间间隔(毫秒)
	private static final int UPDATE_INTERVAL_TIME = 50;
	// 晃动速度阈值
	private static final int SPEED_THRESHOLD = 3000;
	// 两次摇一摇回调的最小间隔(毫秒)
	private static final int SHAKE_INTERVAL_TIME = 1000;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;
	private long lastShakeTime;
	private boolean hasLast = false;

	public interface OnShakeListener {
		void onShake();
	}

	public SensorManagerHelper(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		if (hasLast && timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		if (hasLast && timeInterval > 0) {
			float deltaX = x - lastX;
			float deltaY = y - lastY;
			float deltaZ = z - lastZ;
			// 加速度变化量除以时间间隔，得到晃动速度
			double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
					/ timeInterval * 10000;
			if (speed >= SPEED_THRESHOLD && currentUpdateTime - lastShakeTime >= SHAKE_INTERVAL_TIME) {
				lastShakeTime = currentUpdateTime;
				if (onShakeListener != null) {
					onShakeListener.onShake();
				}
			}
		}
		lastUpdateTime = currentUpdateTime;
		lastX = x;
		lastY = y;
		lastZ = z;
		hasLast = true;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
