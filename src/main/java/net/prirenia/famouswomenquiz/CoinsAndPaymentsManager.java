/*
 * Keeps the player's coin balance and purchase flags in the app's private SharedPreferences, and
 * shows the balance in a TextView. It turns store purchases, restores and coin-paid pack unlocks
 * into those flags. A purchase goes through RevenueCat's purchasePackage, and its callback passes
 * the first SKU to productPurchasedHandler. That handler matches the SKU against string resources
 * and adds coins, sets boolean flags keyed by product id, or both, then tells the user and
 * refreshes the shop or pack list. Other code reads the same flags back through isPurchased,
 * isAdsOff and the unlock checks.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.MakePurchaseListener;
import com.revenuecat.purchases.interfaces.ReceivePurchaserInfoListener;

import java.util.Map;

public class CoinsAndPaymentsManager implements IConst {
    /**
     * In-memory copy of the balance stored under USER_COINS_BALANCE. It is 0 until
     * getCoinsBalanceFromSharedPreferencesAndOutputToTextView loads it, and after that only
     * updateCoinsBalance changes it, which also writes it back.
     */
    private int COINS = 0;
    private Activity activity;
    private DialogManager dialogManager;
    private SharedPreferences sharedPreferences;
    private TextView currentNumberOfCoinsTextView;
    private RewardedVideoAdManager rewardedVideoAdManager;

    /**
     * Sets up only the activity and preferences. No text view, dialog manager or ad manager is
     * created, and COINS stays 0, so this form only has what the preference-based checks such as
     * isPurchased, isAdsOff and the unlock checks need.
     */
    public CoinsAndPaymentsManager(Activity activity) {
        this.activity = activity;
        sharedPreferences = activity.getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Loads the stored balance into COINS and the text view before creating the ad manager, so the
     * balance is already current when the ad manager is handed this object.
     */
    public CoinsAndPaymentsManager(Activity activity, TextView currentNumberOfCoinsTextView, String rewardedVideoAdId, FirebaseAnalytics mFirebaseAnalytics) {
        this.activity = activity;
        this.currentNumberOfCoinsTextView = currentNumberOfCoinsTextView;

        dialogManager = new DialogManager();
        sharedPreferences = activity.getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        getCoinsBalanceFromSharedPreferencesAndOutputToTextView();
        rewardedVideoAdManager = new RewardedVideoAdManager(activity, this, rewardedVideoAdId, mFirebaseAnalytics);
    }

    public int getCOINS() {
        return COINS;
    }

    public Activity getActivity() {
        return activity;
    }

    public DialogManager getDialogManager() {
        return dialogManager;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    public RewardedVideoAdManager getRewardedVideoAdManager() {
        return rewardedVideoAdManager;
    }

    /**
     * Every purchase flag in this class goes through here, using the product id itself as the
     * preference key. Flags are only ever set to true; nothing in this class clears them.
     */
    public void putTrueValueInSharedPreferences(String productId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(productId, true);
        editor.apply();
    }

    /***
     * get from shared-preferences coins balance
     */
    public void getCoinsBalanceFromSharedPreferencesAndOutputToTextView() {
        // On a first launch nothing is stored, so the balance starts at START_COINS_BALANCE. That
        // value is not written back until the first updateCoinsBalance call.
        COINS = sharedPreferences.getInt(USER_COINS_BALANCE, START_COINS_BALANCE);
        outputCoinsBalanceToTextView();
    }

    /**
     * add/remove coins to/from balance
     * @param delta positive value will add money, negative remove
     */
    public void updateCoinsBalance(int delta) {
        // The field is updated before the asynchronous apply(), so reads later in this session see
        // the new value at once. Example: COINS 50, delta -30, gives 20 stored and shown. No lower
        // limit is applied here; purchasePackForCoins checks the balance before it spends.
        COINS += delta;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(USER_COINS_BALANCE, COINS);
        editor.apply();
        outputCoinsBalanceToTextView();
    }

    public void outputCoinsBalanceToTextView() {
        currentNumberOfCoinsTextView.setText(String.valueOf(COINS));
    }

    /**
     * Check if a product by sku is purchased.
     *
     * @param sku productId
     * @return true if the product is purchased
     */
    public boolean isPurchased(String sku) {
        return sharedPreferences.getBoolean(sku, false);
    }

    /**
     * Ads count as off if the ad-removal flag is set, or if either unlock-all product was bought.
     * The unlock products turn ads off even when the separate ad flag was never written.
     */
    public boolean isAdsOff() {
        return sharedPreferences.getBoolean(activity.getString(R.string.product_id_off_ads), false)
                || areAllLevelsUnlock()
                || areAllPacksUnlock();
    }

    public boolean areAllLevelsUnlock() {
        return sharedPreferences.getBoolean(activity.getString(R.string.product_id_unlock_all_levels), false);
    }

    public boolean areAllPacksUnlock() {
        return sharedPreferences.getBoolean(activity.getString(R.string.product_id_unlock_all_packs), false);
    }

    /**
     * Purchase a product.
     *
     * @param aPackage package
     */
    public void purchase(final com.revenuecat.purchases.Package aPackage) {
        Purchases.getSharedInstance().purchasePackage(activity, aPackage, new MakePurchaseListener() {
            @Override
            public void onCompleted(Purchase purchase, PurchaserInfo purchaserInfo) {
                // Only the first SKU of the purchase is used to decide what was bought.
                String productId = purchase.getSkus().get(0);
                productPurchasedHandler(productId);
            }

            @Override
            public void onError(PurchasesError purchasesError, boolean b) {
                if (!b) { // the user did not cancel it: the payment failed
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Purchased product  successfully handler.
     *
     * @param productId productId
     */
    private void productPurchasedHandler(String productId) {
        // A chain of exact id comparisons in which each matched branch returns, so a single branch
        // runs per purchase. An id that matches no branch falls through to the pack-id loop at the
        // end, and does nothing if no pack id matches either.
        if (productId.equals(activity.getString(R.string.product_id_off_ads))) {
            /* the purchase of disabling ads has been made */
            putTrueValueInSharedPreferences(activity.getString(R.string.product_id_off_ads));
            Toast.makeText(activity, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
            // This is an exact class comparison, so a subclass of ShopActivity would not trigger
            // the reload.
            if (activity.getClass() == ShopActivity.class) {
                /* in the store, you need to reload the product list that the button appears on */
                /* if an ad disable was made */
                ((ShopActivity) activity).loadProductList();
            }
            return;
        }
        // The coin packages differ only in the amount added. Packages 3 and 4 also switch ads off
        // when they are not already off, while their cheaper variants only add coins.
        if (productId.equals(activity.getString(R.string.product_id_buying_coins1))) {
            /* purchased coins package 1 */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE1);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE1),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_buying_coins2))) {
            /* purchased coins package 2 */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE2);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE2),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_buying_coins3))) {
            /* purchased coins package 3 */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE3);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE3),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            // isAdsOff is checked rather than the raw flag, so a buyer who already has an
            // unlock-all product gets no extra flag write or toast.
            if (!isAdsOff()) {
                putTrueValueInSharedPreferences(activity.getString(R.string.product_id_off_ads));
                Toast.makeText(activity, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
                if (activity.getClass() == ShopActivity.class) {
                    /* in the store, you need to reload the product list that the button appears on */
                    /* if an ad disable was made */
                    ((ShopActivity) activity).loadProductList();
                }
            }
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_buying_coins3_cheaper))) {
            /* purchased coins package 3 cheaper */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE3);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE3),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_buying_coins4))) {
            /* purchased coins package 4 */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE4);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE4),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            if (!isAdsOff()) {
                putTrueValueInSharedPreferences(activity.getString(R.string.product_id_off_ads));
                Toast.makeText(activity, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
                if (activity.getClass() == ShopActivity.class) {
                    /* in the store, you need to reload the product list that the button appears on */
                    /* if an ad disable was made*/
                    ((ShopActivity) activity).loadProductList();
                }
            }
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_buying_coins4_cheaper))) {
            /* purchased coins package 4 cheaper */
            updateCoinsBalance(NUMBER_OF_COINS_FOR_MONEY_PURCHASE4);
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_MONEY_PURCHASE4),
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    null, null, false, SoundType.COINS);
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_unlock_all_levels))) {
            /* purchase unlocking all levels */
            putTrueValueInSharedPreferences(activity.getString(R.string.product_id_unlock_all_levels));
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.the_purchase_is_successful),
                    null,
                    null, null, false, SoundType.NOTIFICATION);
            // The raw ad flag is checked here, not isAdsOff. The unlock flag was just written, so
            // isAdsOff would already return true and the ad flag would never be set.
            if (!isPurchased(activity.getString(R.string.product_id_off_ads))) {
                /* if ads were not removed, we turn it off automatically with this product */
                putTrueValueInSharedPreferences(activity.getString(R.string.product_id_off_ads));
                Toast.makeText(activity, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
            }
            if (activity.getClass() == ShopActivity.class) {
                /* in the store, you need to reload the product list that the button appears on */
                /* that the product has been purchased */
                ((ShopActivity) activity).loadProductList();
            }
            return;
        }
        if (productId.equals(activity.getString(R.string.product_id_unlock_all_packs))) {
            /* purchase unlocking all packs */
            putTrueValueInSharedPreferences(activity.getString(R.string.product_id_unlock_all_packs));
            getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(
                    activity,
                    activity.getString(R.string.thanks),
                    activity.getString(R.string.the_purchase_is_successful),
                    null,
                    null, null, false, SoundType.NOTIFICATION);
            if (!isPurchased(activity.getString(R.string.product_id_off_ads))) {
                /* if ads were not removed, we turn it off automatically with this product */
                putTrueValueInSharedPreferences(activity.getString(R.string.product_id_off_ads));
                Toast.makeText(activity, R.string.off_advertising_complete, Toast.LENGTH_LONG).show();
            }
            if (activity.getClass() == ShopActivity.class) {
                /* in the store, you need to reload the product list that the button appears on */
                /* that the product has been purchased */
                ((ShopActivity) activity).loadProductList();
            }
            return;
        }
        // Paid pack unlocks: each id in product_ids_open_pack is its own product, and its flag is
        // the same key that purchasePackForCoins writes. The cast assumes the purchase was started
        // from PackListActivity.
        String[] productsToOpenPackArray = activity.getResources().getStringArray(R.array.product_ids_open_pack);
        for (int i = 0; i < productsToOpenPackArray.length; i++) {
            if (productId.equals(productsToOpenPackArray[i])) {
                putTrueValueInSharedPreferences(productsToOpenPackArray[i]);
                Toast.makeText(activity, R.string.now_the_pack_of_questions_is_open_thank_you, Toast.LENGTH_LONG).show();
                ((PackListActivity) activity).loadPackList();
                return;
            }
        }
    }

    /**
     * restore purchases.
     */
    public void restorePurchases() {
        Purchases.getSharedInstance().restorePurchases(new ReceivePurchaserInfoListener() {
            @Override
            public void onReceived(PurchaserInfo purchaserInfo) {
                // Every active entitlement key is stored as a purchase flag, so the code expects
                // entitlement ids to match the product-id string resources read elsewhere.
                // Restoring sets flags only; it never re-adds coins.
                if (purchaserInfo.getEntitlements() != null) {
                    Map<String, EntitlementInfo> activeEntitlements = purchaserInfo.getEntitlements().getActive();
                    // Both a missing entitlements object and an empty active map end with the same
                    // "nothing to restore" message.
                    if (activeEntitlements != null && activeEntitlements.size() > 0) {
                        for (String productId : activeEntitlements.keySet()) {
                            /*  save productId in shared preferences */
                            putTrueValueInSharedPreferences(productId);
                        }
                        if (activity.getClass() == ShopActivity.class) {
                            /* in the store, you need to reload the product list that the button appears on */
                            /* that the product has been purchased */
                            ((ShopActivity) activity).loadProductList();
                        }
                        Toast.makeText(activity, R.string.successfully, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, R.string.nothing_to_restore, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, R.string.nothing_to_restore, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(PurchasesError error) {
                Toast.makeText(activity, R.string.error, Toast.LENGTH_LONG).show();

            }
        });
    }

    public void showGetCoinsDialog(final FirebaseAnalytics mFirebaseAnalytics) {
        new GetCoinsDialog(
                activity,
                mFirebaseAnalytics,
                this);
    }

    /**
    * Shows caption of not enough money on device and offers to buy coins
    *
    * @param view              view
    */
    public void showSnackbarWithNotEnoughCoinsCaptionAndGetButton(View view, final FirebaseAnalytics firebaseAnalytics) {
        // The "get" action opens the coins dialog, so a player who is short of coins can buy or
        // earn more without leaving the screen.
        Snackbar snackbar = Snackbar.make(view, R.string.not_enough_coins, Snackbar.LENGTH_LONG);
        snackbar.setAction(R.string.get, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGetCoinsDialog(firebaseAnalytics);
            }
        });
        snackbar.setActionTextColor(activity.getResources().getColor(R.color.yellow));
        snackbar.show();
    }

    /**
     * make a purchase of pack in PackListActivity for coins
     * @param packNumber intPackNumber in database start with 0
     * @param priceCoins price of pack
     * @param eventId id of GooglePlayGames event
     * @param firebaseAnalytics FirebaseAnalytics mFirebaseAnalytics
     */
    public void purchasePackForCoins(final int packNumber, final int priceCoins, final String eventId, final FirebaseAnalytics firebaseAnalytics) {
        // Buying with coins requires a Google sign-in. Without it, the sign-in offer is shown and
        // nothing is spent.
        if (!Game.isGoogleSignedIn(activity.getApplicationContext())) {
            showWindowWithOfferForSignInGooglePlayGamesInPackListActivity();
            return;
        }

        // The balance is checked when the dialog opens, not again when the player confirms.
        // Example: COINS 100 with price 100 leaves 0, so the dialog opens; price 120 leaves -20,
        // which leads to the not-enough-coins branch.
        if (COINS - priceCoins >= 0) {

            final Dialog buyingPackForCoinsConfirmationDialog = new Dialog(activity);
            buyingPackForCoinsConfirmationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            buyingPackForCoinsConfirmationDialog.setContentView(R.layout.hint_confirmation_dialog);
            TextView hintDescriptionTextView = buyingPackForCoinsConfirmationDialog.findViewById(R.id.hintDescriptionTextView);
            hintDescriptionTextView.setText(R.string.confirmation);

            final Button hintConfirmationButton = buyingPackForCoinsConfirmationDialog.findViewById(R.id.hintConfirmationButton);
            hintConfirmationButton.setText(activity.getString(R.string.open_for_coins, String.valueOf(priceCoins)));
            hintConfirmationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* purchase of the pack confirmed */
                    Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
                    // Coins are spent first. Then the pack's flag is written under the product id
                    // at index packNumber, the same key a paid unlock uses, so the pack list sees
                    // either kind of unlock the same way.
                    updateCoinsBalance(priceCoins * -1);
                    /* book the pack */
                    putTrueValueInSharedPreferences(activity.getResources().getStringArray(R.array.product_ids_open_pack)[packNumber]);
                    // Any failure in reporting the Play Games event is ignored, so the unlock,
                    // toast and list reload still happen.
                    try {
                        Games.getEventsClient(activity,
                                GoogleSignIn.getLastSignedInAccount(activity))
                                .increment(eventId, 1);
                    } catch (Exception ignored) {
                    }
                    Toast.makeText(activity, R.string.now_the_pack_of_questions_is_open_thank_you, Toast.LENGTH_LONG).show();
                    ((PackListActivity) activity).loadPackList();
                    buyingPackForCoinsConfirmationDialog.dismiss();
                }
            });
            // The dialog stays open until confirmed; dismissing it by other means spends nothing.
            buyingPackForCoinsConfirmationDialog.show();
        } else {
            /* not enough coins */
            Game.playButtonSound(SoundType.WRONG, activity.getApplicationContext());
            ((PackListActivity) activity).getCoinsBalanceLinearLayout().startAnimation(AnimationUtils.loadAnimation(activity, R.anim.shake));
            showSnackbarWithNotEnoughCoinsCaptionAndGetButton(((PackListActivity) activity).getMainLayoutForPackListActivityConstraintLayout(), firebaseAnalytics);
        }
    }

    /**
     * show window with offer for sign in Google Play Games in PackListActivity
     */
    public void showWindowWithOfferForSignInGooglePlayGamesInPackListActivity() {
        // The negative button's listener is empty, so tapping it just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.myAlertDialog));
        builder.setMessage(activity.getString(R.string.why_need_to_sign_in_google_play_games_packs));
        builder.setNegativeButton(activity.getString(R.string.not_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(activity.getString(R.string.enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Starts the Games sign-in flow with PackListActivity's request code, so that
                // activity receives the result.
                GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
                GoogleSignInClient signInClient = GoogleSignIn.getClient(activity.getApplicationContext(), signInOptions);

                Intent intent = signInClient.getSignInIntent();
                activity.startActivityForResult(intent, ((PackListActivity) activity).RC_SIGN_IN_GOOGLE_PLAY_GAMES);
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }
}
