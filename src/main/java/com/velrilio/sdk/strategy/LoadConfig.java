package com.velrilio.sdk.strategy;

/**
 * The load settings that come with a strategy.
 */
public class LoadConfig {
    /** The strategy type the items are loaded by. */
    public int loadModel;
    /** How many items load at once. */
    public int concurrentCount;
    /** Seconds of the client price round, 0 for the default of 3. */
    int priceTimeout;
    String groupId;
    /** Whole-load timeout in seconds, 0 or less to keep the stored one. */
    int loadTimeout;
    /**
     * True whenever the waterfall carries an A/B group, even group 0.
     */
    boolean abTestEnabled;
    int abTestGroup;
    /** 0 priority, 1 chunk, 2 group. */
    int strategyType;
    /**
     * 0 or less loads every item at once in the priority strategy.
     */
    int parallelCount;
}
