/*
 * Streams accelerometer readings to the game through static state shared by the whole process.
 * init finds the sensor and starts listening. onPause and onResume stop and restart the listener
 * around the host's lifecycle. destroy stops it and forgets the manager and sensor, so onResume
 * then does nothing until init runs again.
 */
package org.egret.runtime.component.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.egret.runtime.core.AndroidNativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

/** Hands the accelerometer to the game ("accelerometer" with x, y, z) while the player runs. */
public class Sensors {
	/**
	 * Both fields are set only by init. They stay null on a device without an accelerometer or
	 * service.
	 */
	private static SensorManager sensorManager;
	private static Sensor accelerometer;

	private static final SensorEventListener listener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			try {
				JSONObject data = new JSONObject();
				// values[0] to values[2] are the accelerations along the device's x, y and z axes.
				data.put("x", event.values[0]);
				data.put("y", event.values[1]);
				data.put("z", event.values[2]);
				// JSONObject.put throws for NaN or infinite values, so such a reading is skipped
				// rather than posted.
				AndroidNativePlayer.postGlobalEvent("accelerometer", data);
			} catch (JSONException e) {
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public static void init(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager == null
				? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Starts listening immediately, so there is no need to call onResume after init.
		onResume();
	}

	public static void onResume() {
		if (accelerometer != null) {
			sensorManager.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public static void onPause() {
		if (sensorManager != null) {
			// Unregistering the listener removes it from every sensor it was registered for.
			sensorManager.unregisterListener(listener);
		}
	}

	public static void destroy() {
		// Stops delivery before clearing the fields. Clearing them first would leave the listener
		// registered with no way to reach it.
		onPause();
		sensorManager = null;
		accelerometer = null;
	}
}
