/*
 * Builds the rows of the level list from Level objects, reusing recycled row views through a
 * ViewHolder kept in each view's tag. Each row gets a background tint chosen by level number, plus
 * a name, a progress bar and a percentage. An open level gets a click handler that opens the
 * question list for that level. A locked level shows a padlock and the number of questions needed
 * to unlock it, and shakes when tapped.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAdapterForLevelListListView extends ArrayAdapter<Level> implements View.OnClickListener {

    /**
     * Tint colours indexed by level number minus one, so the array needs at least as many entries
     * as the highest level number.
     */
    private int[] backgroundColorsForLevelCard;
    /**
     * Loaded once and shared by all locked rows.
     */
    private Animation shakeAnimation;



    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    private static class ViewHolder {
        LinearLayout levelCardLinearLayout;
        ImageView categoryLevelImageView;
        ImageView padlockLevelImageView;
        TextView levelNameTextView;
        LinearLayout progressInLevelLinearLayout;
        ProgressBar numberOfGuessedQuestionsInLevelProgressBar;
        TextView percentageOfGuessedQuestionsInLevelTextView;
        TextView numberOfGuessedQuestionsInLevelTextView;
        TextView levelBlockedNowTextView;
    }

    public CustomAdapterForLevelListListView(ArrayList<Level> data, Context context, int[] backgroundColorsForLevelCard) {
        super(context, R.layout.listrow_details_level, data);

        this.backgroundColorsForLevelCard=backgroundColorsForLevelCard;
        shakeAnimation = AnimationUtils.loadAnimation(context, R.anim.shake);
    }



    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Level dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views are looked up once. A reused row gets its holder back from the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listrow_details_level, parent, false);
            viewHolder.levelCardLinearLayout = convertView.findViewById(R.id.levelCardLinearLayout);
            viewHolder.categoryLevelImageView = convertView.findViewById(R.id.categoryLevelImageView);
            viewHolder.padlockLevelImageView = convertView.findViewById(R.id.padlockLevelImageView);
            viewHolder.levelNameTextView = convertView.findViewById(R.id.levelNameTextView);
            viewHolder.progressInLevelLinearLayout = convertView.findViewById(R.id.progressInLevelLinearLayout);
            viewHolder.numberOfGuessedQuestionsInLevelProgressBar = convertView.findViewById(R.id.numberOfGuessedQuestionsInLevelProgressBar);
            viewHolder.percentageOfGuessedQuestionsInLevelTextView = convertView.findViewById(R.id.percentageOfGuessedQuestionsInLevelTextView);
            viewHolder.numberOfGuessedQuestionsInLevelTextView = convertView.findViewById(R.id.numberOfGuessedQuestionsInLevelTextView);
            viewHolder.levelBlockedNowTextView = convertView.findViewById(R.id.levelBlockedNowTextView);

            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        /* set color for levelCardLinearLayout */
        viewHolder.levelCardLinearLayout.getBackground().setColorFilter(backgroundColorsForLevelCard[dataModel.getLevelNumber()-1], PorterDuff.Mode.SRC_ATOP);


        /* set category image*/
        if (Game.isChosePackGuessing()) {
            /* if pack-guessing mode, then not need to show Image */
            viewHolder.categoryLevelImageView.setVisibility(View.GONE);
        } else {
            viewHolder.categoryLevelImageView.setVisibility(View.VISIBLE);
            viewHolder.categoryLevelImageView.setImageDrawable(getContext().getResources().getDrawable(dataModel.getDrawableCategoryImageIdFromResources()));
        }

        /* set level name */
        viewHolder.levelNameTextView.setText(getContext().getString(R.string.level_name) + " " + dataModel.getLevelNumber());

        /* update progress indicators */
        viewHolder.numberOfGuessedQuestionsInLevelProgressBar.setMax(dataModel.getNumberOfQuestions());
        viewHolder.numberOfGuessedQuestionsInLevelProgressBar.setProgress(dataModel.getNumberOfGuessedQuestions());
        // Integer division rounds down. Example: 7 of 20 gives 700 / 20 = 35%, and 1 of 3 gives
        // 33%. A level must have at least one question, because the total is the divisor.
        viewHolder.percentageOfGuessedQuestionsInLevelTextView.setText((dataModel.getNumberOfGuessedQuestions() * 100 / dataModel.getNumberOfQuestions()) + "%");
        viewHolder.numberOfGuessedQuestionsInLevelTextView.setText(dataModel.getNumberOfGuessedQuestions() + "/" + dataModel.getNumberOfQuestions());


        // Visibility and the click listener are set in both branches, because a recycled row may
        // still carry the other state from the level it showed before.
        if (dataModel.isAvailable()) {
            /* open level */

            viewHolder.progressInLevelLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.padlockLevelImageView.setVisibility(View.GONE);
            viewHolder.levelBlockedNowTextView.setVisibility(View.GONE);

            /* set event handler on row */
            viewHolder.levelCardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.CLICK, getContext());

                    /* run Question List activity and transfer to it dataModel.getLevelNumber()*/
                    Intent intent = new Intent(getContext(), QuestionListActivity.class);
                    // The level number is the only data passed on; the question list screen works
                    // from it.
                    intent.putExtra(IConst.LEVEL_NUMBER, dataModel.getLevelNumber());
                    getContext().startActivity(intent);
                }
            });
        } else {
            /* level is closed */

            viewHolder.progressInLevelLinearLayout.setVisibility(View.GONE);
            viewHolder.padlockLevelImageView.setVisibility(View.VISIBLE);
            viewHolder.levelBlockedNowTextView.setVisibility(View.VISIBLE);
            // The locked message is filled in with the number of questions still needed to unlock
            // the level.
            viewHolder.levelBlockedNowTextView.setText(getContext().getResources().getString(R.string.level_locked_for_now, dataModel.getNumberOfQuestionsToUnlockLevel()));

            /* set event handler on row */
            viewHolder.levelCardLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.WRONG, getContext());
                    v.startAnimation(shakeAnimation);
                }
            });
        }

        return result;
    }
}
