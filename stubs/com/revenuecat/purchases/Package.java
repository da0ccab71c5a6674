// Stand-in for RevenueCat's Package (the store's billing can't be reached from here): one catalogue product as a real billing SkuDetails.
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class Package {

    private final SkuDetails product;

    public Package(JSONObject catalogueProduct) throws JSONException {
        JSONObject json = new JSONObject(catalogueProduct.toString());
        json.put("price_currency_code", "USD");
        json.put("type", "inapp");
        json.put("title", json.getString("productId"));
        json.put("description", "");
        product = new SkuDetails(json.toString());
    }

    public String getIdentifier() {
        return product.getSku();
    }

    public SkuDetails getProduct() {
        return product;
    }
}
