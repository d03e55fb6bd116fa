package com.evrerel.flagship.features.nightmode;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Helper to find out whether user is in day or night environment, using device's light sensor.
 */
class LightSensorManager {

    /**
     * UNKNOWN covers readings that fall in neither the day nor the night range.
     */
    public enum Environment {
        DAY, NIGHT, UNKNOWN
    }

    public interface EnvironmentChangedListener {
    }

    public class LightSensorListener implements SensorEventListener {
        @Override
        public final void onSensorChanged(SensorEvent event) {
            // Light sensors report illuminance in lux in the first value slot.
            float value = event.values[0];
            throw null;
        }

        @Override
        public final void onAccuracyChanged(Sensor sensor, int accuracy) { }
    }
}
