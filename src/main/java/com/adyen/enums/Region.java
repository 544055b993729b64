/*
 * Lists five regions and maps four of them to their live terminal API base address.
 */
package com.adyen.enums;

import java.util.Map;

public enum Region {
    EU, AU, US, IN, APSE;

    /**
     * IN has no entry, so get(Region.IN) returns null, and Map.of makes the map unmodifiable.
     */
    public static final Map<Region, String> TERMINAL_API_ENDPOINTS_MAPPING = Map.of(
            Region.EU, "https://terminal-api-live.adyen.com",
            Region.AU, "https://terminal-api-live-au.adyen.com",
            Region.US, "https://terminal-api-live-us.adyen.com",
            Region.APSE, "https://terminal-api-live-apse.adyen.com");
}
