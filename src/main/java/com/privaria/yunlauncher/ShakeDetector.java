package com.privaria.yunlauncher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Watches the accelerometer (where there is one) from its creation on and tells its ShakeListener when the device is
 * shaken: the acceleration changes faster than SHAKE_SPEED between two samples. Shakes closer than
 * SHAKE_INTERVAL to the last one are one shake.
 */
public class ShakeDetector implements SensorEventListener {
	private static final int SAMPLE_INTERVAL = 70;
	private static final int SHAKE_SPEED = 3000;
	private static final int SHAKE_INTERVAL = 1000;
	private final SensorManager sensorManager;
	private ShakeListener listener;
	private float lastX, lastY, lastZ;
	private long lastSample;
	private long lastShake = -SHAKE_INTERVAL;

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	public void setOnShakeListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = SystemClock.uptimeMillis();
		long elapsed = now - lastSample;
		if (elapsed < SAMPLE_INTERVAL) {
			return;
		}
		float x = event.values[0], y = event.values[1], z = event.values[2];
		float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / elapsed * 10000;
		boolean first = lastSample == 0;
		lastSample = now;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (!first && speed > SHAKE_SPEED && now - lastShake > SHAKE_INTERVAL) {
			lastShake = now;
			if (listener != null) {
				listener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
