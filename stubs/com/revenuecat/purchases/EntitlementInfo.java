// Stand-in for RevenueCat's EntitlementInfo (the store's billing can't be reached from here): an active entitlement named by its product id.
package com.revenuecat.purchases;

public class EntitlementInfo {

    private final String productIdentifier;

    public EntitlementInfo(String productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public String getIdentifier() {
        return productIdentifier;
    }

    public String getProductIdentifier() {
        return productIdentifier;
    }

    public boolean isActive() {
        return true;
    }
}
