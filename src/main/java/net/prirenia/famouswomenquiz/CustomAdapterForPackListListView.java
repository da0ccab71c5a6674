/*
 * Renders each quiz pack as a colored card showing its progress and, depending on the pack's
 * state, either opens its level list or offers ways to unlock it. Rows are recycled through a
 * ViewHolder in the view's tag, so every visibility and listener is set again on each call,
 * overwriting whatever a previous pack left in the row. The visible parts are chosen in two steps:
 * availability picks progress versus padlock and purchase views, then a language check can hide
 * the purchase views again. The purchases themselves are started on the Pack object, and only the
 * coin purchase is given the analytics instance.
 */
package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

public class CustomAdapterForPackListListView extends ArrayAdapter<Pack> implements View.OnClickListener {

    private static class ViewHolder {
        LinearLayout packCardLinearLayout;
        ImageView padlockPackImageView;
        TextView packNameTextView;
        LinearLayout progressInPackLinearLayout;
        ProgressBar numberOfGuessedQuestionsInPackProgressBar;
        TextView percentageOfGuessedQuestionsInPackTextView;
        TextView numberOfGuessedQuestionsInPackTextView;
        TextView toBuyPackYouMustHaveInternetConnectionTextView;
        LinearLayout openPackButtonsLinearLayout;
        Button openPackForMoneyButton;
        Button openPackForCoinsButton;
        TextView packIsNotAvailableInCurrentLanguageTextView;
    }

    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Loaded once per adapter and shared by every locked row; tapping a locked card plays it on
     * that card.
     */
    private Animation shakeAnimation;

    public CustomAdapterForPackListListView(ArrayList<Pack> data, Context context, FirebaseAnalytics firebaseAnalytics) {
        super(context, R.layout.listrow_details_pack, data);

        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
        this.firebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Pack dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder;
        
        // Child views are looked up only when a row is first inflated; later calls reuse the
        // cached holder.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listrow_details_pack, parent, false);

            viewHolder.packCardLinearLayout =
                    convertView.findViewById(R.id.packCardLinearLayout);

            viewHolder.padlockPackImageView =
                    convertView.findViewById(R.id.padlockPackImageView);

            viewHolder.packNameTextView =
                    convertView.findViewById(R.id.packNameTextView);

            viewHolder.progressInPackLinearLayout =
                    convertView.findViewById(R.id.progressInPackLinearLayout);

            viewHolder.numberOfGuessedQuestionsInPackProgressBar =
                    convertView.findViewById(R.id.numberOfGuessedQuestionsInPackProgressBar);

            viewHolder.percentageOfGuessedQuestionsInPackTextView =
                    convertView.findViewById(R.id.percentageOfGuessedQuestionsInPackTextView);

            viewHolder.numberOfGuessedQuestionsInPackTextView =
                    convertView.findViewById(R.id.numberOfGuessedQuestionsInPackTextView);

            viewHolder.toBuyPackYouMustHaveInternetConnectionTextView =
                    convertView.findViewById(R.id.toBuyPackYouMustHaveInternetConnectionTextView);

            viewHolder.openPackButtonsLinearLayout =
                    convertView.findViewById(R.id.openPackButtonsLinearLayout);

            viewHolder.openPackForMoneyButton =
                    convertView.findViewById(R.id.openPackForMoneyButton);

            viewHolder.openPackForCoinsButton =
                    convertView.findViewById(R.id.openPackForCoinsButton);

            viewHolder.packIsNotAvailableInCurrentLanguageTextView =
                    convertView.findViewById(R.id.packIsNotAvailableInCurrentLanguageTextView);

            convertView.setTag(viewHolder);

        } else {
            // get the ViewHolder back to get fast access to the TextViews
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Tints the card's background drawable with the pack color; SRC_ATOP keeps the drawable's
        // shape and transparency and replaces only its color.
        viewHolder.packCardLinearLayout.getBackground().setColorFilter(
                dataModel.getBackgroundColor(),
                PorterDuff.Mode.SRC_ATOP);

        viewHolder.packNameTextView.setText(
                dataModel.getPackName());

        // The bar's maximum is the pack's question total and its progress is the guessed count, so
        // 7 of 20 fills it to 35 percent.
        viewHolder.numberOfGuessedQuestionsInPackProgressBar
                .setMax(dataModel.getTotalNumberOfQuestions());
        viewHolder.numberOfGuessedQuestionsInPackProgressBar
                .setProgress(dataModel.getNumberOfGuessedQuestions());

        // Integer arithmetic that multiplies before dividing: 7 guessed of 20 gives 700 / 20 = 35,
        // shown as "35%", and 2 of 3 gives 200 / 3 = 66, truncated rather than rounded. The total
        // must be nonzero, because integer division by zero throws.
        viewHolder.percentageOfGuessedQuestionsInPackTextView.setText(
                String.valueOf(dataModel.getNumberOfGuessedQuestions() * 100 /
                        dataModel.getTotalNumberOfQuestions()) + "%");

        // Shown as guessed/total, for example "7/20".
        viewHolder.numberOfGuessedQuestionsInPackTextView.setText(
                String.valueOf(dataModel.getNumberOfGuessedQuestions()) + "/" +
                        String.valueOf(dataModel.getTotalNumberOfQuestions()));

        // An available pack shows its progress and hides the padlock and every purchase view;
        // tapping it opens its levels.
        if (dataModel.isAvailable() == true) {
            viewHolder.progressInPackLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.padlockPackImageView.setVisibility(View.GONE);
            viewHolder.toBuyPackYouMustHaveInternetConnectionTextView.setVisibility(View.GONE);
            viewHolder.openPackButtonsLinearLayout.setVisibility(View.GONE);

            viewHolder.packCardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.CLICK, getContext());

                    // The pack number indexes the TABLE_NAMES_PACKS array, so it must lie within
                    // that array's bounds. The chosen table name is handed to Game here because
                    // the intent started below carries no extras.
                    Game.setCurrentTableNameSubject(IConst.TABLE_NAMES_PACKS[dataModel.getPackNumber()]);

                    Intent intent = new Intent(getContext(), LevelListActivity.class);
                    getContext().startActivity(intent);
                }
            });
        } else {
            // A locked pack hides its progress and shows the padlock; tapping the card only plays
            // the wrong-answer sound and shakes it.
            viewHolder.progressInPackLinearLayout.setVisibility(View.GONE);
            viewHolder.padlockPackImageView.setVisibility(View.VISIBLE);

            viewHolder.packCardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.WRONG, getContext());

                    v.startAnimation(shakeAnimation);
                }
            });

            // A null text price is treated as not purchasable right now, so the row shows the
            // internet-connection message and hides both purchase buttons instead of offering
            // them.
            if (dataModel.getTextPrice() != null) {
                // The formatted price text fills the open_for string, while the coin button below
                // gets the coin price converted to text.
                viewHolder.openPackForMoneyButton.setText(
                        getContext().getString(R.string.open_for, dataModel.getTextPrice()));

                viewHolder.openPackForMoneyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getContext());

                        // The money purchase is started without analytics; only the coin purchase
                        // below receives the analytics instance.
                        dataModel.purchaseForMoney();
                    }
                });
                viewHolder.openPackForCoinsButton.setText(
                        getContext().getString(R.string.open_for_coins, String.valueOf(dataModel.getPriceCoins())));

                viewHolder.openPackForCoinsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getContext());

                        dataModel.purchaseForCoins(firebaseAnalytics);
                    }
                });
                viewHolder.toBuyPackYouMustHaveInternetConnectionTextView.setVisibility(View.GONE);
                viewHolder.openPackButtonsLinearLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.toBuyPackYouMustHaveInternetConnectionTextView.setVisibility(View.VISIBLE);
                viewHolder.openPackButtonsLinearLayout.setVisibility(View.GONE);
            }
        }

        // Runs after the availability branch and takes precedence over it. A pack not available in
        // the current language hides the purchase views even if they were just shown, and shows
        // its own notice instead. The card's click listener set above is left unchanged.
        if (dataModel.isAvailableInCurrentLanguage() == true) {
            viewHolder.packIsNotAvailableInCurrentLanguageTextView.setVisibility(View.GONE);
        } else {
            viewHolder.toBuyPackYouMustHaveInternetConnectionTextView.setVisibility(View.GONE);
            viewHolder.openPackButtonsLinearLayout.setVisibility(View.GONE);
            viewHolder.packIsNotAvailableInCurrentLanguageTextView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
