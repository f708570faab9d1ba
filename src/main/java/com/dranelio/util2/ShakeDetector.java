/*
 * Detects shakes from accelerometer readings and reports each one through an OnShakeListener.
 * start registers for accelerometer events at game rate, and stop unregisters and drops the
 * manager. onSensorChanged samples at most every 100 ms, computes a change speed and counts fast
 * readings against a threshold chosen by the sensitivity preference. Three fast readings with no
 * gap over 500 ms fire onShake, provided at least 1000 ms have passed since the last reported
 * shake.
 */
package com.dranelio.util2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener{

    private long lastUpdateTime;
    private Context context;
    /**
     * lastUpdateTime starts at 0, so the first reading's elapsed time is huge and its speed is
     * near zero whatever these starting values are.
     */
    private float lastX = -1.0f, lastY = -1.0f, lastZ = -1.0f;
    private OnShakeListener listener;
    private SensorManager sensorManager;

    private int shakeCount = 0;
    private long lastMotionTime;
    private long lastShakeTime;

    public ShakeDetector(Context context) {
        this.context = context;
    }

    public void start(){
        if (sensorManager == null) {
            sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensorManager == null) {
            // Thrown when the sensor service is unavailable; callers of start must be ready for
            // it.
            throw new UnsupportedOperationException("Sensors not supported");
        }

        boolean supported = sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_GAME);

        // registerListener returns false, for example with no accelerometer; the detector then
        // stays silent.
        if (!supported) {
            sensorManager.unregisterListener(this);
        }
    }

    public void setListener(OnShakeListener listener) {
        this.listener = listener;
    }

    public void stop(){
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long curTime = System.currentTimeMillis();

            // More than 500 ms without a fast reading restarts the count, so the three readings
            // must come close together.
            if (curTime - lastMotionTime > 500) {
                shakeCount = 0;
            }

            if ((curTime - lastUpdateTime) > 100) {
                long diffTime = curTime - lastUpdateTime;
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // The change in the sum of the three axes per millisecond, times 10000: a sum
                // moving by 6 over 120 ms gives 500.
                float speed = Math.abs(x + y + z - lastX - lastY - lastZ)
                        / diffTime * 10000;

                int sensitivity = AppPrefs.getSensitivity(context);
                // Sensitivity 0 needs a speed above 850, 1 needs above 350, and any other value
                // needs above 150, so higher settings react to gentler motion.
                int[] rates = new int[] { 850, 350, 150 };
                int value = rates[2];
                if (sensitivity == 0 || sensitivity == 1) {
                    value = rates[sensitivity];
                }

                if (speed > value) {
                    shakeCount++;
                    // Reported shakes are at least 1000 ms apart; fast readings in that gap keep
                    // raising the count, so a shake can fire as soon as the gap ends.
                    if (shakeCount >= 3 && curTime - lastShakeTime > 1000) {
                        lastShakeTime = curTime;
                        shakeCount = 0;

                        // do the shake action
                        if (listener != null) {
                            listener.onShake();
                        }
                    }
                    lastMotionTime = curTime;
                }

                lastUpdateTime = curTime;
                lastX = event.values[0];
                lastY = event.values[1];
                lastZ = event.values[2];
            }
        }
    }
}
