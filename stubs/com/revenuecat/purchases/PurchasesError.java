// Stand-in for RevenueCat's PurchasesError (not served): a message.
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
