/*
 * Shows a dialog with three ways to get coins: a rewarded ad video, coin packs bought through
 * RevenueCat, and a link to the shop screen. Constructing the object builds and shows the dialog
 * at once, with the buy buttons hidden and a progress bar visible, and then asks RevenueCat for
 * offerings in the background. The reply goes either to showProductsForPurchase, which fills in
 * and reveals three buy buttons, or to the error path, which shows a request to connect to the
 * internet. Leaving the dialog through the video, shop or buy buttons dismisses it, and the
 * purchases themselves are handed to CoinsAndPaymentsManager.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import java.util.List;

public class GetCoinsDialog {

    /**
     * Host activity, used for strings, starting the shop and getting the application context for
     * click sounds.
     */
    private Activity activity;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Supplies the ads-off state, the rewarded video manager and the purchase call.
     */
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    /**
     * Each action that leaves the dialog dismisses this instance.
     */
    private Dialog getCoinsDialog;

    private Button buyCoinsButton1;
    private Button buyCoinsButton2;
    private Button buyCoinsButton3;

    private TextView offAdsCaptureTextView;

    private ProgressBar processLoadingGetCoinsDialogProgressBar;

    private TextView connectToInternetRequestTextView;

    private Button goToShopButton;

    /**
     * The constructor builds and shows the dialog, so callers need no separate show call.
     */
    public GetCoinsDialog(Activity activity, FirebaseAnalytics firebaseAnalytics,
                          CoinsAndPaymentsManager coinsAndPaymentsManager) {
        this.activity = activity;
        this.firebaseAnalytics = firebaseAnalytics;
        this.coinsAndPaymentsManager = coinsAndPaymentsManager;
        createAndShowDialogWindow();
    }


    // Создание и показ диалогового окна
    private void createAndShowDialogWindow() {
        getCoinsDialog = new Dialog(activity);
        // With a transparent window background, the layout's own background decides what the
        // dialog looks like.
        getCoinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getCoinsDialog.setContentView(R.layout.choose_method_to_earn_coins_dialog);

        Button watchAdsVideoButton = getCoinsDialog.findViewById(R.id.watchAdsVideoButton);
        watchAdsVideoButton.setText(activity.getString(
                R.string.watch_video_for_coins, IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO));
        watchAdsVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());
                // The dialog is dismissed only when showRewardedVideoAd returns true; otherwise it
                // stays open so the user can pick another way.
                if (coinsAndPaymentsManager.getRewardedVideoAdManager().showRewardedVideoAd(
                        IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO, null,
                        ButtonTypeInDialogWindow.WATCH_ADS_VIDEO_AGAIN)) {
                    getCoinsDialog.dismiss();
                }
            }
        });

        buyCoinsButton1= getCoinsDialog.findViewById(R.id.buyCoinsButton1);
        buyCoinsButton2 = getCoinsDialog.findViewById(R.id.buyCoinsButton2);
        buyCoinsButton3 = getCoinsDialog.findViewById(R.id.buyCoinsButton3);

        offAdsCaptureTextView = getCoinsDialog.findViewById(R.id.offAdsCaptureTextView);

        processLoadingGetCoinsDialogProgressBar = getCoinsDialog.findViewById(R.id.processLoadingGetCoinsDialogProgressBar);

        goToShopButton = getCoinsDialog.findViewById(R.id.goToShopButton);
        goToShopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());

                // Отсылаем событие в FirebaseAnalytics
                Game.logEventFirebaseAnalytics(firebaseAnalytics, "open_shop",
                        new PairStringAndT<>("from_activity",
                                activity.getClass().toString()));

                Intent intent = new Intent(activity, ShopActivity.class);
                activity.startActivity(intent);
                getCoinsDialog.dismiss();
            }
        });

        connectToInternetRequestTextView = getCoinsDialog.findViewById(R.id.connectToInternetRequestTextView);

        // первоначальные установки
        buyCoinsButton1.setVisibility(View.GONE);
        buyCoinsButton2.setVisibility(View.GONE);
        buyCoinsButton3.setVisibility(View.GONE);
        offAdsCaptureTextView.setVisibility(View.GONE);
        connectToInternetRequestTextView.setVisibility(View.GONE);
        processLoadingGetCoinsDialogProgressBar.setVisibility(View.VISIBLE);

        // The animation is set before show() so that this opening slides in.
        getCoinsDialog.getWindow().getAttributes().windowAnimations =
                        R.style.DialogThemeSlideUpAndDownAnimation;
        getCoinsDialog.show();

        // The request runs after show(), so the dialog is already visible while products load.
        getAndShowProductsForPurchase();
    }


    // Получение продуктов на покупку
    private void getAndShowProductsForPurchase() {
        // Users with ads already off get a separate offering, "coins_when_ads_off"; everyone else
        // gets "coins".
        String offeringNameTemp = "coins";
        if (coinsAndPaymentsManager.isAdsOff()) {
            offeringNameTemp = "coins_when_ads_off";
        }

        try {
            // A final copy is needed because the anonymous listener cannot capture
            // offeringNameTemp, which is reassigned.
            final String offeringName = offeringNameTemp;
            Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
                @Override
                public void onReceived(@NonNull Offerings offerings) {
                    // A missing offering under that name is handled the same way as a request
                    // error.
                    if (offerings.get(offeringName) != null) {
                        showProductsForPurchase(offerings.get(offeringName).getAvailablePackages());
                    } else {
                        actionsWhenErrorOfGettingProductsForPurchase();
                    }
                }

                @Override
                public void onError(@NonNull PurchasesError purchasesError) {
                    actionsWhenErrorOfGettingProductsForPurchase();
                }
            });
        } catch (Exception ex) {
            actionsWhenErrorOfGettingProductsForPurchase();
        }
    }


    // Показ продуктов для покупки
    private void showProductsForPurchase(final List<Package> packages) {
        // The order of the packages decides the pairing: index 0 gets the 400-coin label, index 1
        // gets 1500 and index 2 gets 3000, each shown with the store price of its product.
        buyCoinsButton1.setText(activity.getString(
                R.string.buy_coins,
                IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE1,
                packages.get(0).getProduct().getPrice()
        ));
        buyCoinsButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());

                // The dialog closes right after the purchase is started; crediting coins for the
                // result is left to the manager.
                coinsAndPaymentsManager.purchase(packages.get(0));
                getCoinsDialog.dismiss();
            }
        });


        buyCoinsButton2.setText(activity.getString(
                R.string.buy_coins,
                IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE2,
                packages.get(1).getProduct().getPrice()
        ));
        buyCoinsButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());

                coinsAndPaymentsManager.purchase(packages.get(1));
                getCoinsDialog.dismiss();
            }
        });


        buyCoinsButton3.setText(activity.getString(
                R.string.buy_coins,
                IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE3,
                packages.get(2).getProduct().getPrice()
        ));
        buyCoinsButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, activity.getApplicationContext());

                coinsAndPaymentsManager.purchase(packages.get(2));
                getCoinsDialog.dismiss();
            }
        });

        // настраиваем видимость некоторых полей для уведомления пользователя о том,
        // что реклама отключается при покупке любого продукта
        buyCoinsButton1.setVisibility(View.VISIBLE);
        buyCoinsButton2.setVisibility(View.VISIBLE);
        buyCoinsButton3.setVisibility(View.VISIBLE);
        if (!coinsAndPaymentsManager.isAdsOff()) {
            // When ads are still on, "+ " is put in front of the caption so that it reads as an
            // extra on top of the coins.
            offAdsCaptureTextView.setText("+ " + offAdsCaptureTextView.getText());
            offAdsCaptureTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the caption's space in the layout.
            offAdsCaptureTextView.setVisibility(View.INVISIBLE);
        }
        processLoadingGetCoinsDialogProgressBar.setVisibility(View.GONE);
    }


    // Функция, содержащая все вызовы после ошибки получения продуктов на покупку
    private void actionsWhenErrorOfGettingProductsForPurchase() {
        // Only the connection message and the progress bar change here; the buy buttons stay GONE
        // while the video and shop buttons keep working.
        connectToInternetRequestTextView.setVisibility(View.VISIBLE);
        processLoadingGetCoinsDialogProgressBar.setVisibility(View.GONE);
    }
}
