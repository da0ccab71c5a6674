/*
 * Builds rows of up to three question thumbnails, with each row backed by one Question array from
 * the list. For every non-null question the matching slot is made visible and its image is
 * requested from the shared QuestionImageLoaderSingleton. The thumbnail stays grayscale until the
 * question is guessed, and a tap opens the letter-guessing screen for that question. A fresh row
 * is inflated on every call, so nothing carries over between positions. The single grayscale
 * filter built in the constructor is shared by all rows.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class CustomAdapterForQuestionsListListView extends ArrayAdapter<Question[]> implements View.OnClickListener{

    /**
     * Its application context obtains the image loader instance, and the activity itself is passed
     * along with each image load.
     */
    private Activity activity;

    /**
     * Not used by the adapter itself; it is passed unchanged to each image load.
     */
    private FloatingActionButton floatingActionButton;

    /**
     * Saturation 0 turns the matrix into a grayscale transform. One matrix and one filter are
     * built per adapter and applied to every unguessed thumbnail.
     */
    ColorMatrix matrix;
    ColorMatrixColorFilter filter;

    /**
     * Holds three sets of per-slot views (thumbnail, check mark, loading progress bar and failure
     * image), numbered 1 to 3 for array indices 0 to 2.
     */
    private class ViewHolder {
        ImageView question1InListRowDetailsImageView;
        ImageView question2InListRowDetailsImageView;
        ImageView question3InListRowDetailsImageView;
        ImageView checkImage1InListRowDetailsImageView;
        ImageView checkImage2InListRowDetailsImageView;
        ImageView checkImage3InListRowDetailsImageView;
        ProgressBar processLoadingImage1InListRowDetailsProgressBar;
        ProgressBar processLoadingImage2InListRowDetailsProgressBar;
        ProgressBar processLoadingImage3InListRowDetailsProgressBar;
        ImageView loadingFailedImage1InListRowDetailsImageView;
        ImageView loadingFailedImage2InListRowDetailsImageView;
        ImageView loadingFailedImage3InListRowDetailsImageView;
    }

    public CustomAdapterForQuestionsListListView(
            ArrayList<Question[]> data,
            Context context,
            Activity activity,
            FloatingActionButton floatingActionButton) {

        super(context, R.layout.listrow_details_questions, data);

        this.activity = activity;
        this.floatingActionButton = floatingActionButton;

        matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        filter = new ColorMatrixColorFilter(matrix);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final Question[] questions = getItem(position);
        // A new row view is inflated every time
        ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The convertView parameter is overwritten, so a recycled row is never reused; the tag
        // stored below is not read back in this method.
        convertView = inflater.inflate(R.layout.listrow_details_questions, parent, false);

        viewHolder.question1InListRowDetailsImageView = convertView.findViewById(R.id.question1InListRowDetailsImageView);

        viewHolder.question2InListRowDetailsImageView = convertView.findViewById(R.id.question2InListRowDetailsImageView);
        viewHolder.question3InListRowDetailsImageView = convertView.findViewById(R.id.question3InListRowDetailsImageView);

        viewHolder.checkImage1InListRowDetailsImageView = convertView.findViewById(R.id.checkImage1InListRowDetailsImageView);
        viewHolder.checkImage2InListRowDetailsImageView = convertView.findViewById(R.id.checkImage2InListRowDetailsImageView);
        viewHolder.checkImage3InListRowDetailsImageView = convertView.findViewById(R.id.checkImage3InListRowDetailsImageView);

        viewHolder.processLoadingImage1InListRowDetailsProgressBar = convertView.findViewById(R.id.processLoadingImage1InListRowDetailsProgressBar);
        viewHolder.processLoadingImage2InListRowDetailsProgressBar = convertView.findViewById(R.id.processLoadingImage2InListRowDetailsProgressBar);
        viewHolder.processLoadingImage3InListRowDetailsProgressBar = convertView.findViewById(R.id.processLoadingImage3InListRowDetailsProgressBar);

        viewHolder.loadingFailedImage1InListRowDetailsImageView = convertView.findViewById(R.id.loadingFailedImage1InListRowDetailsImageView);
        viewHolder.loadingFailedImage2InListRowDetailsImageView = convertView.findViewById(R.id.loadingFailedImage2InListRowDetailsImageView);
        viewHolder.loadingFailedImage3InListRowDetailsImageView = convertView.findViewById(R.id.loadingFailedImage3InListRowDetailsImageView);

        convertView.setTag(viewHolder);

        // Thumbnails and check marks start hidden, so a slot whose array entry is null stays
        // hidden. Progress bars and failure images are not touched here.
        viewHolder.question1InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.question2InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.question3InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage1InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage2InListRowDetailsImageView.setVisibility(View.GONE);
        viewHolder.checkImage3InListRowDetailsImageView.setVisibility(View.GONE);

        // Null entries are skipped, which allows a row with fewer than three questions, for
        // example [q, q, null].
        for (int i = 0; i < questions.length; i++) {
            if (questions[i] == null) {
                continue;
            }

            final ImageView questionImageView;
            final ImageView checkImageView;
            final ProgressBar processLoadingImageProgressBar;
            final ImageView loadingFailedImageImageView;

            // Maps the array index to a slot. Only indices 0 to 2 have views, so each row array
            // must hold at most three entries.
            switch (i) {
                case 0:
                    questionImageView = viewHolder.question1InListRowDetailsImageView;
                    checkImageView = viewHolder.checkImage1InListRowDetailsImageView;
                    processLoadingImageProgressBar = viewHolder.processLoadingImage1InListRowDetailsProgressBar;
                    loadingFailedImageImageView = viewHolder.loadingFailedImage1InListRowDetailsImageView;
                    break;
                case 1:
                    questionImageView = viewHolder.question2InListRowDetailsImageView;
                    checkImageView = viewHolder.checkImage2InListRowDetailsImageView;
                    processLoadingImageProgressBar = viewHolder.processLoadingImage2InListRowDetailsProgressBar;
                    loadingFailedImageImageView = viewHolder.loadingFailedImage2InListRowDetailsImageView;
                    break;
                case 2:
                    questionImageView = viewHolder.question3InListRowDetailsImageView;
                    checkImageView = viewHolder.checkImage3InListRowDetailsImageView;
                    processLoadingImageProgressBar = viewHolder.processLoadingImage3InListRowDetailsProgressBar;
                    loadingFailedImageImageView = viewHolder.loadingFailedImage3InListRowDetailsImageView;
                    break;
                default:
                    questionImageView = null;
                    checkImageView = null;
                    processLoadingImageProgressBar = null;
                    loadingFailedImageImageView = null;
            }

            questionImageView.setVisibility(View.VISIBLE);

            // The question id, converted to text, identifies the image to load at the medium size.
            // This slot's loading and failure views and the floating action button are handed to
            // the loader.
            QuestionImageLoaderSingleton.getInstance(activity.getApplicationContext()).loadImageToImageView(
                    String.valueOf(questions[i].getId()),
                    IConst.IMAGE_SIZE_MEDIUM,
                    questionImageView,
                    activity,
                    processLoadingImageProgressBar,
                    loadingFailedImageImageView,
                    floatingActionButton
            );

            // Unguessed questions get the grayscale filter; guessed ones are shown in color with
            // their check mark.
            if (questions[i].isAlreadyGuessed() == false) {
                questionImageView.setColorFilter(filter);
            } else {
                questionImageView.clearColorFilter();
                checkImageView.setVisibility(View.VISIBLE);
            }

            // The question number is stored in the tag and read back on tap, so the extra reaches
            // GuessImageByLetterActivity as a string, for example number 12 as "12".
            questionImageView.setTag(questions[i].getNumber());
            questionImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.CLICK, getContext());

                    Intent intent = new Intent(getContext(), GuessImageByLetterActivity.class);
                    intent.putExtra(IConst.QUESTION_NUMBER, v.getTag().toString());
                    getContext().startActivity(intent);
                }
            });
        }

        return convertView;
    }
}
