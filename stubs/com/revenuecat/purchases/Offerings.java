// Stand-in for RevenueCat's Offerings (not served): offerings by identifier.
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
