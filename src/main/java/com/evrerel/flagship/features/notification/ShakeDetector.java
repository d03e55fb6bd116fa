/*
 * Acts as a sensor listener whose callbacks are empty, so sensor events cause nothing; its
 * OnShakeListener declares no methods.
 */
package com.evrerel.flagship.features.notification;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeDetector implements SensorEventListener {

    public interface OnShakeListener {
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

    }
}
