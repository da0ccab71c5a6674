// Stand-in for RevenueCat's PurchaserInfo (the store's billing can't be reached from here): an active entitlement per paid product id.
package com.revenuecat.purchases;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaserInfo {

    private final EntitlementInfos entitlements;

    public PurchaserInfo(Collection<String> paidProductIds) {
        Map<String, EntitlementInfo> all = new LinkedHashMap<>();
        for (String productId : paidProductIds) {
            all.put(productId, new EntitlementInfo(productId));
        }
        entitlements = new EntitlementInfos(all);
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }
}
