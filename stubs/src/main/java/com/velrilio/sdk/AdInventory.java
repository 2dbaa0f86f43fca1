/*
 * Stand-in ad inventory (stubs/): the offers that the banner, interstitial and rewarded ad
 * stand-ins (by placement id) and the stand-in network (by channel placement id) fill from.
 * Only the caller's own register call puts an offer here; an id without an offer gets no fill.
 */
package com.velrilio.sdk;

import java.util.HashMap;
import java.util.Map;

public class AdInventory {
    private static final Map<String, Offer> offers = new HashMap<>();

    public static synchronized void register(String id, Offer offer) {
        offers.put(id, offer);
    }

    public static synchronized Offer find(String id) {
        return id == null ? null : offers.get(id);
    }

    public static synchronized void clear() {
        offers.clear();
    }

    /** One ad that an id fills with. */
    public static class Offer {
        public String ecpm;
        public String currency = "CNY";
        public String networkName = "sigmob";
        public String groupId;
        public String title = "";
        public String desc = "";
        public String iconUrl;
        public String ctaText;
        /** 4 is a video ad. */
        public int patternType = 2;
        /** 1 is a download ad. */
        public int interactionType = 0;
        /** An express (template) native ad renders its own view. */
        public boolean express;
        /** How long the load takes on the main looper's clock. */
        public long loadDelayMillis;
        /** How long a shown full-screen or splash ad plays before it ends by itself. */
        public long playMillis = 5000;

        public Offer(String ecpm) {
            this.ecpm = ecpm;
        }
    }
}
