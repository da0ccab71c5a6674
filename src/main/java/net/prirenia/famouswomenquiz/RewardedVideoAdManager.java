/*
 * Wraps one rewarded video ad from Google Mobile Ads so that watching it adds coins and then shows
 * a result dialog. The constructor gets the ad instance, registers this object as its listener and
 * starts the first load. showRewardedVideoAd stores the reward amount and both button types, then
 * shows the ad if one is loaded; otherwise it shows a toast and reloads. The SDK callbacks read
 * that stored state. onRewardedVideoAdOpened clears the reward flag, onRewarded credits coins and
 * sets the flag, and onRewardedVideoAdClosed shows the dialog only when the flag is set, then
 * loads the next ad.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

class RewardedVideoAdManager implements RewardedVideoAdListener {

    private Activity activity = null;
    private CoinsAndPaymentsManager coinsAndPaymentsManager = null;
    /**
     * The single ad instance for this activity. It is loaded in the constructor, after every close
     * and after every show attempt that finds no ad ready.
     */
    private RewardedVideoAd mRewardedVideoAd = null;
    private String rewardedVideoAdId = null;
    //надо рассчитать сколько должно быть награда
    private int rewardAmount = IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO;
    //сохраняем сюда тип кнопки, которая открыла окно с просмотром рекламы,
    //чтобы знать нужно ли закрывать или открывать еще диалоговое окно
    private ButtonTypeInDialogWindow prevButtonTypeInDialogWindow = null;
    /**
     * Passed on to the result dialog. A null value together with DOUBLE_YOUR_BONUS as the previous
     * type selects the doubled-bonus wording and analytics event.
     */
    private ButtonTypeInDialogWindow nextButtonTypeInDialogWindow = null;

    /**
     * Set only in onRewarded and cleared in onRewardedVideoAdOpened, so closing an ad before the
     * reward arrives shows no dialog.
     */
    private boolean isUserRewardedForWatchingVideoAd = false;

    private FirebaseAnalytics mFirebaseAnalytics = null;

    public Activity getActivity() {
        return activity;
    }

    public RewardedVideoAdManager(Activity activity,
                                  CoinsAndPaymentsManager coinsAndPaymentsManager,
                                  String rewardedVideoAdId, FirebaseAnalytics mFirebaseAnalytics) {
        this.activity = activity;
        this.coinsAndPaymentsManager = coinsAndPaymentsManager;
        this.rewardedVideoAdId = rewardedVideoAdId;
        this.mFirebaseAnalytics = mFirebaseAnalytics;

        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        // The listener is set before the first loadAd call, so that load's callbacks already reach
        // this object.
        mRewardedVideoAd.setRewardedVideoAdListener(RewardedVideoAdManager.this);

        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(rewardedVideoAdId,
                new AdRequest.Builder().build());
    }

    /**
     * возвращаем true если удалось показать рекламу, иначе false
     */
    public boolean showRewardedVideoAd(int rewardAmount,
                                       ButtonTypeInDialogWindow prevButtonTypeInDialogWindow,
                                       ButtonTypeInDialogWindow nextButtonTypeInDialogWindow) {
        // These fields are written before the loaded check, so even a failed attempt replaces the
        // values left by the previous call. The callbacks that fire later read them.
        this.rewardAmount = rewardAmount;
        this.prevButtonTypeInDialogWindow = prevButtonTypeInDialogWindow;
        this.nextButtonTypeInDialogWindow = nextButtonTypeInDialogWindow;
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            return true;
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.problem_with_loading_video_ad,
                    Toast.LENGTH_LONG).show();

            // Starts a new load so that a later tap may find an ad ready. Returning false lets the
            // caller tell that nothing was shown.
            loadRewardedVideoAd();
            return false;
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Resets the flag for each viewing, so a reward from an earlier viewing cannot trigger
        // this viewing's dialog.
        isUserRewardedForWatchingVideoAd = false;
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        if (isUserRewardedForWatchingVideoAd) {

            //вычисляем строку для диалогового окна
            String caption = null;
            String text = null;
            // In the doubled-bonus case the text shows IConst.DAILY_COINS_BONUS * 2, not
            // rewardAmount. In every other case the text shows the stored rewardAmount.
            if (prevButtonTypeInDialogWindow == ButtonTypeInDialogWindow.DOUBLE_YOUR_BONUS && nextButtonTypeInDialogWindow == null) {
                caption = activity.getString(R.string.super_);
                text = activity.getString(R.string.you_have_doubled_todays_bonus_to_x_coins, IConst.DAILY_COINS_BONUS * 2);
            } else {
                caption = activity.getString(R.string.thanks);
                text = activity.getString(R.string.you_got_additional_coins, rewardAmount);
            }

            // Passes this manager and the next button type to the dialog, so the dialog's button
            // can lead on to another step.
            coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(
                    activity, caption,
                    text,
                    activity.getResources().getDrawable(R.drawable.ic_coins),
                    nextButtonTypeInDialogWindow,
                    this,
                    false,
                    SoundType.COINS);
        }
        //загружаем просмотр рекламы по новой, чтобы пользователь мог еще раз получить бесплатно монеты
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

        // Credits the amount stored by the last showRewardedVideoAd call. The amount carried in
        // rewardItem is not used.
        coinsAndPaymentsManager.updateCoinsBalance(rewardAmount);

        isUserRewardedForWatchingVideoAd = true;

        if (prevButtonTypeInDialogWindow == ButtonTypeInDialogWindow.WATCH_ADS_VIDEO_AGAIN) {
            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "watch_video_ads_again", new PairStringAndT<>("from_activity", activity.getClass().toString()));
        } else if (prevButtonTypeInDialogWindow == ButtonTypeInDialogWindow.DOUBLE_YOUR_BONUS && nextButtonTypeInDialogWindow == null) {
            // The balance is read after the update above, so the logged value already includes
            // this reward.
            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "double_daily_coins_bonus", new PairStringAndT<>("coins_balance", coinsAndPaymentsManager.getCOINS()));
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }
}
