// Stand-in for RevenueCat's Offering (the store's billing can't be reached from here): an identifier and its packages.
package com.revenuecat.purchases;

import java.util.ArrayList;
import java.util.List;

public class Offering {

    private final String identifier;
    private final List<Package> availablePackages = new ArrayList<>();

    public Offering(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }
}
