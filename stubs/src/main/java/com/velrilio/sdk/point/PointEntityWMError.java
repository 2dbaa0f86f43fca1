/*
 * Stand-in for the ad SDK's error tracking event (stubs/).
 */
package com.velrilio.sdk.point;

public class PointEntityWMError extends PointEntityWind {

    private PointEntityWMError(String event) {
        super(event);
    }

    public static PointEntityWMError WindError(String event, String position, int errorCode, String message) {
        PointEntityWMError error = new PointEntityWMError(event);
        error.fields.put("position", position);
        error.setError_code(String.valueOf(errorCode));
        error.setError_message(message);
        return error;
    }

    public void setAdtype(String value) {
        fields.put("adtype", value);
    }
}
