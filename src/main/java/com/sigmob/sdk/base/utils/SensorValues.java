package com.sigmob.sdk.base.utils;

/**
 * The three values a gesture reports: a shake's x, y and z, or a twist's pitch, roll and azimuth
 * in degrees.
 */
public class SensorValues {
    /**
     * Plain public fields with no checks; what each holds depends on the gesture.
     */
    public float x;
    public float y;
    public float z;
}
