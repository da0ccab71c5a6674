// Stand-in for RevenueCat's PurchasesError (the store's billing can't be reached from here): a message.
package com.revenuecat.purchases;

public class PurchasesError {

    private final String message;

    public PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError(" + message + ")";
    }
}
