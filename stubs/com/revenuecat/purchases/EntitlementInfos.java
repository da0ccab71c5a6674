// Stand-in for RevenueCat's EntitlementInfos (the store's billing can't be reached from here): all entitlements are active ones.
package com.revenuecat.purchases;

import java.util.Map;

public class EntitlementInfos {

    private final Map<String, EntitlementInfo> all;

    public EntitlementInfos(Map<String, EntitlementInfo> all) {
        this.all = all;
    }

    public Map<String, EntitlementInfo> getAll() {
        return all;
    }

    public Map<String, EntitlementInfo> getActive() {
        return all;
    }
}
