// Stand-in for RevenueCat's Purchases SDK (the store's billing can't be reached from here): offerings from catalogue.json beside this class;
// a purchase is unpaid (onError) unless a test called setNextPurchasePaid(true); restore lists what was paid.
// Listeners are called on the main looper.
package com.revenuecat.purchases;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;

public class Purchases {

    private static Purchases sharedInstance;
    private static boolean nextPurchasePaid = false;
    private static boolean offeringsAvailable = true;
    private static final Set<String> paidProductIds = new LinkedHashSet<>();

    private final Context context;
    private String appUserID = newAnonymousID();

    private Purchases(Context context) {
        this.context = context;
    }

    //test hook: the next purchase (one only) is paid
    public static void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    //test hook: false makes getOfferings fail (as offline)
    public static void setOfferingsAvailable(boolean available) {
        offeringsAvailable = available;
    }

    //test hook: product ids paid so far
    public static Set<String> getPaidProductIds() {
        return paidProductIds;
    }

    //test hook: forget everything (instance, payments, flags)
    public static void reset() {
        sharedInstance = null;
        nextPurchasePaid = false;
        offeringsAvailable = true;
        paidProductIds.clear();
    }

    public static Purchases configure(Context context, String apiKey) {
        // The API key is ignored. Each call replaces the shared instance, and appUserID starts as
        // a fresh anonymous id.
        sharedInstance = new Purchases(context.getApplicationContext());
        return sharedInstance;
    }

    public static Purchases getSharedInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException("Purchases is not configured");
        }
        return sharedInstance;
    }

    /**
     * This does nothing here, whereas the SDK turns its debug logging on or off.
     */
    public static void setDebugLogsEnabled(boolean enabled) {
    }

    private static String newAnonymousID() {
        return "$RCAnonymousID:" + UUID.randomUUID().toString().replace("-", "");
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public String getAppUserID() {
        return appUserID;
    }

    /**
     * This stub only swaps the id, whereas the SDK's logIn also loads that user's purchaser info.
     */
    public void logIn(String newAppUserID) {
        appUserID = newAppUserID;
    }

    public void logOut() {
        appUserID = newAnonymousID();
    }

    public void getOfferings(final ReceiveOfferingsListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!offeringsAvailable) {
                    listener.onError(new PurchasesError("Network error"));
                    return;
                }
                Map<String, Offering> all = new LinkedHashMap<>();
                try {
                    InputStream in = Purchases.class.getResourceAsStream("catalogue.json");
                    JSONObject catalogue = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    in.close();
                    Iterator<String> names = catalogue.keys();
                    while (names.hasNext()) {
                        String name = names.next();
                        JSONArray products = catalogue.getJSONArray(name);
                        Offering offering = new Offering(name);
                        for (int i = 0; i < products.length(); i++) {
                            offering.getAvailablePackages().add(new Package(products.getJSONObject(i)));
                        }
                        all.put(name, offering);
                    }
                } catch (Exception e) {
                    listener.onError(new PurchasesError("Catalogue error: " + e));
                    return;
                }
                listener.onReceived(new Offerings(all));
            }
        });
    }

    /**
     * The activity is ignored because no store screen is shown. The paid flag is read and cleared
     * at call time, so setting it afterwards never pays for this call.
     */
    public void purchasePackage(Activity activity, final Package aPackage, final MakePurchaseListener listener) {
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onError(new PurchasesError("Payment not made"), true);
                    return;
                }
                String productId = aPackage.getProduct().getSku();
                Purchase purchase;
                try {
                    JSONObject json = new JSONObject();
                    json.put("orderId", "GPA.0000-" + System.currentTimeMillis());
                    json.put("packageName", context.getPackageName());
                    json.put("productId", productId);
                    json.put("productIds", new JSONArray().put(productId));
                    json.put("purchaseTime", System.currentTimeMillis());
                    json.put("purchaseState", 0);
                    json.put("purchaseToken", "token-" + UUID.randomUUID());
                    json.put("acknowledged", true);
                    purchase = new Purchase(json.toString(), "");
                } catch (Exception e) {
                    listener.onError(new PurchasesError(e.toString()), false);
                    return;
                }
                // Paid ids live in one static set for the whole process rather than per appUserID.
                // As a result, logIn, logOut and configure keep them, restorePurchases lists them
                // for any user, and only reset clears them.
                paidProductIds.add(productId);
                listener.onCompleted(purchase, new PurchaserInfo(paidProductIds));
            }
        });
    }

    public void restorePurchases(final ReceivePurchaserInfoListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onReceived(new PurchaserInfo(paidProductIds));
            }
        });
    }
}
