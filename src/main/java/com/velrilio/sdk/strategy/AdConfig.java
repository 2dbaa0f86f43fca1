package com.velrilio.sdk.strategy;

import com.czhj.sdk.common.ClientMetadata;
import com.velrilio.sdk.utils.PreferenceStore;

/**
 * SDK-wide load settings: the stored whole-load timeout per placement, how long a ready ad may be
 * reused, and the strategy server's addresses, which the host app sets (none by default).
 */
public class AdConfig {
    private static final AdConfig instance = new AdConfig();
    static final int DEFAULT_LOAD_TIMEOUT_SECONDS = 5;
    /**
     * 30 minutes: 30 × 60 × 1000 = 1,800,000 ms; the L makes the product a long.
     */
    private static final long READY_VALID_TIME_MILLIS = 30 * 60 * 1000L;

    /**
     * Null until setStrategyUrls is called.
     */
    private String firstStrategyUrl;
    private String nextStrategyUrl;

    public static AdConfig getInstance() {
        return instance;
    }

    /** Seconds, as the last strategy of the placement set it. */
    public int getLoadTimeout(String placementId) {
        // Read from stored preferences keyed by placement id; 5 seconds when nothing is stored.
        return PreferenceStore.getPreferences(ClientMetadata.getInstance().getContext())
                .getInt(placementId, DEFAULT_LOAD_TIMEOUT_SECONDS);
    }

    /** Milliseconds. */
    public long getReadyValidTime() {
        return READY_VALID_TIME_MILLIS;
    }

    public void setStrategyUrls(String firstStrategyUrl, String nextStrategyUrl) {
        this.firstStrategyUrl = firstStrategyUrl;
        this.nextStrategyUrl = nextStrategyUrl;
    }

    String getFirstStrategyUrl() {
        return firstStrategyUrl;
    }

    String getNextStrategyUrl() {
        return nextStrategyUrl;
    }
}
