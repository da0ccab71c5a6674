// Stand-in for RevenueCat's Offerings (the store's billing can't be reached from here): offerings by identifier.
package com.revenuecat.purchases;

import java.util.Map;

public class Offerings {

    private final Map<String, Offering> all;

    public Offerings(Map<String, Offering> all) {
        this.all = all;
    }

    public Offering get(String identifier) {
        return all.get(identifier);
    }

    public Map<String, Offering> getAll() {
        return all;
    }
}
