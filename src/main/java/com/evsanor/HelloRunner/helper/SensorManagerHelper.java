/*
 * Detects shakes from the accelerometer and calls each instance's OnShakeListener. All instances
 * share one static listener registered at game rate and tracked through weak references. Each
 * event first drops collected instances and unregisters the listener when none remain. It then
 * passes the event to each live instance, which keeps its own last reading and timing.
 */
package com.evsanor.HelloRunner.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 摇一摇检测：监听加速度传感器，手机被用力晃动时回调 OnShakeListener
 * 创建即开始监听，直到该对象不再被引用(被回收)为止；
 * 所有对象共用一个传感器监听，没有对象时注销
 */
public class SensorManagerHelper {

	// 两次检测的最小时间间隔(毫秒)
	private static final int UPDATE_INTERVAL_TIME = 50;
	// 晃动速度阈值
	private static final int SPEED_THRESHOLD = 3000;
	// 两次摇一摇回调的最小间隔(毫秒)
	private static final int SHAKE_INTERVAL_TIME = 1000;

	/**
	 * Guarded by synchronizing on itself. Because the references are weak, an instance stops
	 * getting events once nothing else references it.
	 */
	private static final List<WeakReference<SensorManagerHelper>> helpers = new ArrayList<WeakReference<SensorManagerHelper>>();
	/**
	 * Non-null only while sharedListener is registered; a new instance registers again after it
	 * has been cleared.
	 */
	private static SensorManager sensorManager;

	private static final SensorEventListener sharedListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			List<SensorManagerHelper> alive = new ArrayList<SensorManagerHelper>();
			synchronized (helpers) {
				Iterator<WeakReference<SensorManagerHelper>> it = helpers.iterator();
				while (it.hasNext()) {
					SensorManagerHelper helper = it.next().get();
					if (helper == null) {
						it.remove();
					} else {
						alive.add(helper);
					}
				}
				if (helpers.isEmpty() && sensorManager != null) {
					sensorManager.unregisterListener(this);
					sensorManager = null;
				}
			}
			// Callbacks run on the copied list outside the lock, so the lock is not held while
			// listeners run.
			for (SensorManagerHelper helper : alive) {
				helper.onSensorChanged(event);
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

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
		synchronized (helpers) {
			helpers.add(new WeakReference<SensorManagerHelper>(this));
			if (sensorManager == null) {
				SensorManager manager = (SensorManager) context.getApplicationContext()
						.getSystemService(Context.SENSOR_SERVICE);
				// With no accelerometer nothing is registered and sensorManager stays null, so the
				// next instance tries again.
				Sensor sensor = manager == null ? null : manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
				if (sensor != null) {
					manager.registerListener(sharedListener, sensor, SensorManager.SENSOR_DELAY_GAME);
					sensorManager = manager;
				}
			}
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	private void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Readings less than 50 ms after the last accepted one are dropped. The very first reading
		// is always taken as the baseline.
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
			// Shakes within 1000 ms of the last one are not reported, but the baseline below still
			// advances.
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
}
