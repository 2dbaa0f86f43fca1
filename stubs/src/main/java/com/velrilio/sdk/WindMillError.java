/*
 * Stand-in for the ad SDK's error constants (stubs/): a code and a message each; the message of
 * a constant can be replaced.
 */
package com.velrilio.sdk;

public enum WindMillError {
    ERROR_NOT_INIT(600100, "sdk not init"),
    ERROR_PLACEMENT_ID_IS_EMPTY(600101, "placement id is empty"),
    ERROR_AD_COUNT_IS_EMPTY(600102, "ad count is less than one"),
    ERROR_GDPR_DENIED(600103, "gdpr denied"),
    ERROR_AD_REQUEST(600200, "ad request error"),
    ERROR_AD_LOAD_FAIL_LOADING(600201, "ad is loading"),
    ERROR_AD_LOAD_FAIL_INTERVAL(600202, "ad load interval too short"),
    ERROR_AD_LOAD_FRE_FILTER(600203, "ad filtered by frequency cap"),
    ERROR_AD_NO_FILL(600204, "ad no fill"),
    ERROR_AD_NOT_READY(600205, "ad not ready"),
    ERROR_AD_PLAY(600206, "ad play error"),
    ERROR_LOAD_AD_TIME_OUT(600207, "load ad timeout"),
    ERROR_CHANNEL_LOAD_AD_TIME_OUT(600208, "channel load ad timeout"),
    ERROR_NOT_FOUND_ADAPTER(600209, "adapter not found"),
    ERROR_NETWORK(600300, "network error"),
    ERROR_STRATEGY_REQUEST(600301, "strategy request error"),
    ERROR_NULL_STRATEGY(600302, "strategy is empty");

    private final int errorCode;
    private String message;

    WindMillError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "WindMillError{code=" + errorCode + ", message=" + message + "}";
    }
}
