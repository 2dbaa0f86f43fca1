/*
 * Detects a shake or a twist of the phone from Android sensor events and reports it through a
 * GestureCallback. start looks up a SensorManager once, creates a SensorListener for the requested
 * gesture and registers it on the sensors that gesture needs, and stop unregisters it. The
 * listener calls onStart when a gesture begins and onEnd when it completes. onEnd receives the
 * shared lastReading object, which is created at the start and cleared after the end, so onEnd
 * fires only for a gesture whose start was seen.
 */
package com.sigmob.sdk.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.czhj.sdk.logger.SigmobLog;

// 摇动只使用加速度传感器；扭动使用陀螺仪判断动作，结束时用加速度和磁场传感器计算手机方向。

public class ShakeTwistDetector {

    /**
     * Looked up only while null and given a non-null context, then reused by later start calls.
     */
    private SensorManager sensorManager;
    /**
     * Holds only the listener from the latest start call, and stop unregisters that one.
     */
    private SensorListener listener;
    /**
     * Shared with the listener and non-null from a gesture's start until its onEnd call.
     */
    SensorValues lastReading;

    public ShakeTwistDetector() {
    }

    public void stop() {
        if (sensorManager != null && listener != null) {
            sensorManager.unregisterListener(listener);
        }
    }

    public void start(Context context, GestureType type, int sensorRate, final GestureCallback gestureCallback) {

        // sensorRate 1 selects UI rate, 2 selects normal rate, any other value selects game
        // rate.
        int sensorDelay = SensorManager.SENSOR_DELAY_GAME;
        switch (sensorRate) {
            case 1:
                sensorDelay = SensorManager.SENSOR_DELAY_UI;
                break;
            case 2:
                sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
                break;
        }

        // Once the manager is cached, later start calls work even with a null context.
        if (null == sensorManager && null != context) {
            this.sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        }

        // Without a manager or a callback nothing is registered and no error is reported.
        if (null != sensorManager && null != gestureCallback) {

            switch (type) {
                case SHAKE:
                    listener = new SensorListener(type, gestureCallback);
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);
                    break;
                case TWIST:
                    listener = new SensorListener(type, gestureCallback);
                    // One listener receives all three sensors, and onSensorChanged tells them
                    // apart by sensor type.
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), sensorDelay);
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), sensorDelay);
                    sensorManager.registerListener(listener, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), sensorDelay);
                    break;
            }

        }
    }

    public interface GestureCallback {

        void onStart(GestureType type);

        void onEnd(GestureType type, SensorValues value);

    }

    public enum GestureType {
        SHAKE, TWIST;
    }

    private class SensorListener implements SensorEventListener {

        /**
         * Both times are set when a gesture starts, not when it ends, and are used to keep starts
         * at least 1000 ms apart.
         */
        private long lastShakeTime;
        private long lastTwistTime;
        private GestureType gestureType;
        private GestureCallback callback;
        // Minimum change of the gyroscope y value between two events that counts as twisting
        private static final float TWIST_THRESHOLD = 2.0f;
        /**
         * Only index 1 is used, and it starts at zero, so the first gyroscope event is compared
         * with 0.
         */
        private float[] lastValues = new float[3];
        private int twistCount = 0;
        private int shakeCount = 0;
        private float[] accelerometerValues;
        private float[] magneticValues;
        /**
         * A 3x3 matrix for getRotationMatrix; getOrientation fills azimuth, pitch and roll in
         * radians.
         */
        float[] rotationMatrix = new float[9];
        float[] orientationAngles = new float[3];

        SensorListener(GestureType gestureType, GestureCallback callback) {
            this.gestureType = gestureType;
            this.callback = callback;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            switch (gestureType) {
                case SHAKE:
                    float x = event.values[SensorManager.DATA_X];
                    float y = event.values[SensorManager.DATA_Y];

                    float z = event.values[SensorManager.DATA_Z];

                    // Only x or y above 15 counts, and z is read only for the report. For example,
                    // three events in a row with x = 18 give onStart and a count of 1, then a
                    // count of 2, then onEnd on the third. Any weaker event in between resets the
                    // count.
                    if (Math.abs(x) > 15 || Math.abs(y) > 15) {
                        if (shakeCount > 1 && lastReading != null) {
                            shakeCount = 0;
                            // The int cast drops the fraction, so 17.8 is reported as 17.
                            lastReading.x = (int) x;
                            lastReading.y = (int) y;
                            lastReading.z = (int) z;

                            SigmobLog.d(String.format("shake end  x %f y %f z%f ", x, y, z));

                            callback.onEnd(GestureType.SHAKE, lastReading);

                            // Strong events within a second of the last start raise shakeCount
                            // without onStart. With lastReading null they cannot reach onEnd until
                            // a weak event resets the count.
                            lastReading = null;
                        } else {

                            if (shakeCount == 0 && (System.currentTimeMillis() - lastShakeTime) > 1000) {
                                lastReading = new SensorValues();
                                callback.onStart(GestureType.SHAKE);
                                lastShakeTime = System.currentTimeMillis();

                                SigmobLog.d(String.format("shake start  x %f y %f z %f ", x, y, z));
                            }
                            shakeCount++;
                        }
                    } else {
                        shakeCount = 0;
                    }

                    break;
                case TWIST:
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        accelerometerValues = event.values;
                        return;
                    }
                    if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                        magneticValues = event.values;
                        return;
                    }

                    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {


                        // Compares the y rates of consecutive gyroscope events. For example, 0.5
                        // then 3.0 gives 2.5, which is above the threshold.
                        float yChange = Math.abs(event.values[1] - lastValues[1]);

                        if (yChange > TWIST_THRESHOLD) {
                            long now = System.currentTimeMillis();
                            if (twistCount == 0 && (now - lastTwistTime) > 1000) {
                                lastReading = new SensorValues();
                                SigmobLog.d(String.format("twist start  y %f   y1 %f  ", event.values[1], yChange));
                                callback.onStart(GestureType.TWIST);
                                lastTwistTime = System.currentTimeMillis();
                            }
                            twistCount++;

                            // Needs five consecutive jumps above the threshold, so onEnd comes on
                            // the fifth.
                            if (twistCount >= 5 && lastReading != null) {

                                SigmobLog.d(String.format("twist end  y %f   y1 %f  ", event.values[1], yChange));

                                // Uses the most recent accelerometer and magnetic readings stored
                                // above; the gyroscope only decides when to take them. Without
                                // both readings the angles stay as they were (zero at first).
                                if (accelerometerValues != null && magneticValues != null) {
                                    SensorManager.getRotationMatrix(rotationMatrix, null,accelerometerValues, magneticValues);

                                    SensorManager.getOrientation(rotationMatrix, orientationAngles);
                                }

                                // Pitch is reported as x, roll as y and azimuth as z, each
                                // converted from radians to degrees.
                                lastReading.x = (float) Math.toDegrees(orientationAngles[1]);

                                lastReading.y = (float) Math.toDegrees(orientationAngles[2]);

                                lastReading.z = (float) Math.toDegrees(orientationAngles[0]);

                                SigmobLog.d(String.format("twist orientation x %f y %f z %f ", lastReading.x, lastReading.y, lastReading.z));

                                callback.onEnd(GestureType.TWIST, lastReading);

                                lastReading = null;

                                twistCount = 0;
                            }
                        } else {

                            // A small change resets only the count, and lastReading keeps its
                            // value.
                            twistCount = 0;
                        }
                        // Stored after every gyroscope event, counted or not, so each change is
                        // measured against the event just before it.
                        lastValues[1] = event.values[1];

                    }

                    break;
            }
        }
    }
}
