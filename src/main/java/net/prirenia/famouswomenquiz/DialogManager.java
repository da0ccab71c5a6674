/*
 * Shows a reusable information dialog whose title, text and icon are each hidden when passed as
 * null. It can add one rewarded-video button, chosen by the button type, which asks the
 * RewardedVideoAdManager to show an ad and closes the dialog only when that call returns true.
 * Both close controls play a click sound and dismiss the dialog. An optional sound plays once the
 * dialog is shown.
 */
package net.prirenia.famouswomenquiz;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogManager {

    /**
     * Ad buttons are wired only when both buttonTypeInDialogWindow and rewardedVideoAdManager are
     * non-null; playSoundType may be null for no opening sound.
     */
    public void showDialogWindowWithCaptionAndTextAndCloseButton(
            final Context context,
            String caption,
            String text,
            Drawable iconDrawable,
            final ButtonTypeInDialogWindow buttonTypeInDialogWindow,
            final RewardedVideoAdManager rewardedVideoAdManager,
            boolean cancelable,
            SoundType playSoundType) {

        final Dialog dialog = new Dialog(context);
        // The cancelable flag only controls whether a touch outside the window closes the dialog.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.display_information_dialog);

        dialog.findViewById(R.id.informationDialogCloseImageButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, context);
                        dialog.dismiss();
                    }
                });

        TextView informationDialogTitleTextView =
                dialog.findViewById(R.id.informationDialogTitleTextView);

        if (caption != null) {
            informationDialogTitleTextView.setVisibility(View.VISIBLE);
            informationDialogTitleTextView.setText(caption);
        } else {
            informationDialogTitleTextView.setVisibility(View.GONE);
        }

        TextView informationDialogTextTextView =
                dialog.findViewById(R.id.informationDialogTextTextView);

        if (text != null) {
            informationDialogTextTextView.setVisibility(View.VISIBLE);
            informationDialogTextTextView.setText(text);
        } else {
            informationDialogTextTextView.setVisibility(View.GONE);
        }

        ImageView iconImageView =
                dialog.findViewById(R.id.informationDialogTextIconImageView);

        if (iconDrawable != null) {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageDrawable(iconDrawable);
        } else {
            iconImageView.setVisibility(View.GONE);
        }

        Button watchAdsVideoAgainButton =
                dialog.findViewById(R.id.watchAdsVideoAgainButton);

        Button doubleYourBonusButton =
                dialog.findViewById(R.id.doubleYourBonusButton);

        // When either argument is null, both ad buttons are hidden. For a button type other than
        // the two handled below, both buttons stay as the layout defines them and neither gets a
        // listener.
        if (buttonTypeInDialogWindow != null && rewardedVideoAdManager != null) {
            if (buttonTypeInDialogWindow == ButtonTypeInDialogWindow.WATCH_ADS_VIDEO_AGAIN) {
                doubleYourBonusButton.setVisibility(View.GONE);

                // The offered reward is the base ad reward plus the extra for watching again. The
                // same sum is passed to the ad manager below, so the label and the reward match.
                watchAdsVideoAgainButton.setText(rewardedVideoAdManager.getActivity().getString(R.string.watch_video_again_for_coins,
                        IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO + IConst.NUMBER_OF_ADD_COINS_FOR_WATCHING_ADS_VIDEO_AGAIN));

                watchAdsVideoAgainButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Game.playButtonSound(SoundType.CLICK, context);

                        // The dialog is dismissed only when the ad manager reports that it showed
                        // the ad; on false it stays open.
                        if (rewardedVideoAdManager.showRewardedVideoAd(
                                IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO + IConst.NUMBER_OF_ADD_COINS_FOR_WATCHING_ADS_VIDEO_AGAIN,
                                buttonTypeInDialogWindow, ButtonTypeInDialogWindow.WATCH_ADS_VIDEO_AGAIN)) {
                            dialog.dismiss();
                        }
                    }
                });
            } else if (buttonTypeInDialogWindow == ButtonTypeInDialogWindow.DOUBLE_YOUR_BONUS) {
                watchAdsVideoAgainButton.setVisibility(View.GONE);

                // This button keeps its layout text. Its reward is the daily coins bonus, and null
                // is passed where the watch-again call passes a follow-up type.
                doubleYourBonusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Game.playButtonSound(SoundType.CLICK, context);

                        if (rewardedVideoAdManager.showRewardedVideoAd(
                                IConst.DAILY_COINS_BONUS,
                                buttonTypeInDialogWindow, null)) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        } else {
            watchAdsVideoAgainButton.setVisibility(View.GONE);
            doubleYourBonusButton.setVisibility(View.GONE);
        }

        Button closeDialogButton =
                dialog.findViewById(R.id.informationDialogCloseButton);

        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, context);

                dialog.dismiss();
            }
        });

        // The slide animation style is assigned before show() so that it applies when the window
        // first appears.
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogThemeSlideUpAndDownAnimation;

        dialog.show();

        // The optional sound plays after show(), separately from the click sounds the buttons
        // play.
        if (playSoundType != null) {
            Game.playButtonSound(playSoundType, context);
        }
    }
}
