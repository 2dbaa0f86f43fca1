package com.sigmob.sdk.base.utils;

/**
 * The three values a gesture reports: a shake's x, y and z, or a twist's pitch, roll and azimuth
 * in degrees.
 */
class SensorValues {
    float x;
    float y;
    float z;
}
