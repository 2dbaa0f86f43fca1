/*
 * Stand-in for the ad SDK's adapter error (stubs/): the SDK's code and message, and the
 * network's own code where it gave one.
 */
package com.velrilio.sdk.base;

public class WMAdapterError {
    private final int errorCode;
    private final String message;
    private final String externalErrorCode;

    public WMAdapterError(int errorCode, String message) {
        this(errorCode, message, "");
    }

    public WMAdapterError(int errorCode, String message, String externalErrorCode) {
        this.errorCode = errorCode;
        this.message = message;
        this.externalErrorCode = externalErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getExternalErrorCode() {
        return externalErrorCode;
    }

    @Override
    public String toString() {
        return "WMAdapterError{code=" + errorCode + ", message=" + message + ", external=" + externalErrorCode + "}";
    }
}
