/*
 * Robolectric tests of ShakeTwistDetector that run on a shadow SensorManager. Each test registers
 * fake sensors, starts the detector with a gesture type, a count and the shared callback, and then
 * pushes events straight to the listener that start registered. The callback records each call as
 * "start TYPE" or "end TYPE" in gestures, and keeps the SensorValues of the last end in ended.
 * JUnit makes a new instance for each test, so these fields start empty every time.
 */
package com.sigmob.sdk.base.utils;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.sigmob.sdk.base.utils.ShakeTwistDetector.GestureType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeTwistDetectorTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets a test add sensors, inspect the registered listeners and deliver events to
     * them without real hardware.
     */
    private final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    private final ShakeTwistDetector detector = new ShakeTwistDetector();
    private final List<String> gestures = new ArrayList<>();
    private SensorValues ended;
    private final ShakeTwistDetector.GestureCallback callback = new ShakeTwistDetector.GestureCallback() {
        @Override
        public void onStart(GestureType type) {
            gestures.add("start " + type);
        }

        @Override
        public void onEnd(GestureType type, SensorValues value) {
            gestures.add("end " + type);
            ended = value;
        }
    };

    @Test
    public void shakeStartsOnAStrongSampleEndsOnTheThirdAndNoNewStartWithin1000Ms() {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        detector.start(context, GestureType.SHAKE, 1, callback);
        // start has registered exactly one listener, so index 0 is the detector's.
        SensorEventListener listener = sensors.getListeners().get(0);
        assertTrue(sensors.hasListener(listener, accelerometer));

        // The x value of 16.7 is beyond 15, so this one sample is enough to report a start.
        send(accelerometer, 16.7f, 2.5f, 9.8f);
        assertEquals(asList("start SHAKE"), gestures);
        send(accelerometer, -3f, 15.5f, 9.8f);
        send(accelerometer, 20.9f, -1.2f, 3.6f);
        assertEquals(asList("start SHAKE", "end SHAKE"), gestures);
        // The end values are the third sample's components with the fractions dropped: 20.9, -1.2
        // and 3.6 become 20, -1 and 3, checked with no tolerance.
        assertEquals(20f, ended.x, 0);
        assertEquals(-1f, ended.y, 0);
        assertEquals(3f, ended.z, 0);

        // A second shake at once: no new start, so no end either.
        for (int i = 0; i < 4; i++) {
            send(accelerometer, 18f, 0f, 9.8f);
        }
        // Two entries means the four further strong samples added neither a start nor an end.
        assertEquals(2, gestures.size());
    }

    @Test
    public void aWeakSampleBreaksTheShakeRun() {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        detector.start(context, GestureType.SHAKE, 3, callback);
        send(accelerometer, 16f, 0f, 9.8f);
        // A y of -16 counts as strong, so the sign does not matter, only how far the value is
        // beyond 15.
        send(accelerometer, 0f, -16f, 9.8f);
        send(accelerometer, 14f, 14f, 9.8f); // weak: neither x nor y beyond 15
        send(accelerometer, 16f, 0f, 9.8f);
        send(accelerometer, 16f, 0f, 9.8f);
        // Two strong samples, one weak sample, then two strong samples: the weak one reset the
        // run, so two in a row are not enough to end and the start still stands.
        assertEquals(asList("start SHAKE"), gestures);
        send(accelerometer, 16f, 0f, 9.8f); // the third strong sample in a row
        assertEquals(asList("start SHAKE", "end SHAKE"), gestures);
    }

    @Test
    public void twistStartsOnAGyroscopeYChangeEndsAfterFiveWithOrientationAndStopUnregisters() {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        Sensor gyroscope = sensor(Sensor.TYPE_GYROSCOPE);
        // A twist registers one listener on all three sensors: the accelerometer and the magnetic
        // field give the angles, and the gyroscope gives the motion.
        detector.start(context, GestureType.TWIST, 2, callback);
        assertEquals(1, sensors.getListeners().size());
        SensorEventListener listener = sensors.getListeners().get(0);
        assertTrue(sensors.hasListener(listener, accelerometer));
        assertTrue(sensors.hasListener(listener, magnetic));
        assertTrue(sensors.hasListener(listener, gyroscope));

        // Held pitched by -30 and rolled by 45 degrees; the field gives an azimuth of about 42.
        send(accelerometer, -6.008f, 4.905f, 6.008f);
        send(magnetic, 0f, 20f, -40f);
        // A gyroscope y change of 2.5 starts the twist at once.
        send(gyroscope, 0f, 2.5f, 0f);
        assertEquals(asList("start TWIST"), gestures);
        // Together with the first one, this makes five gyroscope samples alternating 2.5 and 0,
        // and the fifth ends the twist.
        for (int i = 0; i < 4; i++) {
            send(gyroscope, 0f, i % 2 == 0 ? 0f : 2.5f, 0f);
        }
        assertEquals(asList("start TWIST", "end TWIST"), gestures);
        // ended holds pitch, roll and azimuth in degrees, taken from the last accelerometer and
        // magnetic readings, each within 0.1.
        assertEquals(-30f, ended.x, 0.1f);
        assertEquals(45f, ended.y, 0.1f);
        assertEquals(41.96f, ended.z, 0.1f);

        // stop must unregister the listener from every sensor, so none is left afterwards.
        detector.stop();
        assertFalse(sensors.hasListener(listener));
        assertTrue(sensors.getListeners().isEmpty());

        // A twist with no accelerometer or magnetic reading yet ends with the angles at zero.
        detector.start(context, GestureType.TWIST, 2, callback);
        // With no accelerometer or magnetic event sent after the restart, only gyroscope readings
        // arrive, so the angles stay at zero.
        for (int i = 0; i < 5; i++) {
            send(gyroscope, 0f, i % 2 == 0 ? 2.5f : 0f, 0f);
        }
        assertEquals(asList("start TWIST", "end TWIST", "start TWIST", "end TWIST"), gestures);
        assertEquals(0f, ended.x, 0);
    }

    /**
     * Creates a shadow sensor of the type and adds it to the shadow manager, so the detector can
     * find it when it registers.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    /**
     * Builds an event with the given values and delivers it only to listeners registered for that
     * sensor.
     */
    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build(), sensor);
    }
}
