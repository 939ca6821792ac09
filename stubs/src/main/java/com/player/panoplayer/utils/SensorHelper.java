// Stand-in for the panorama renderer library (com.player.panoplayer): no GL drawing, it parses what the app gives it and reports status to the listeners.
package com.player.panoplayer.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/** Keeps the device's rotation as Euler angles (azimuth, pitch, roll, in degrees). */
public class SensorHelper implements SensorEventListener {

    private final float[] euler = new float[3];
    private final float[] matrix = new float[9];
    private SensorManager sensorManager;

    public SensorHelper(Context context) {
    }

    public void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public float[] getEuler() {
        synchronized (euler) {
            return euler.clone();
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(matrix, event.values);
        float[] values = new float[3];
        SensorManager.getOrientation(matrix, values);
        synchronized (euler) {
            for (int i = 0; i < 3; i++) {
                euler[i] = (float) Math.toDegrees(values[i]);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
