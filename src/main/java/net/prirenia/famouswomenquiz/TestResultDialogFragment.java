/*
 * Shows the end-of-quiz result dialog from arguments stored by one of two factories: points for
 * competitive play, or guesses and right answers otherwise. The message is picked from the global
 * Game.behaviour and Game.mode at creation time, so the factory used must match that state. Play
 * again calls resetQuiz on the parent fragment, whose expected type depends on the mode, and the
 * neutral button finishes the host activity.
 */
package net.prirenia.famouswomenquiz;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class TestResultDialogFragment extends DialogFragment {

    /**
     * Values go into an arguments Bundle rather than fields so they survive the fragment being
     * recreated by the system.
     */
    public static TestResultDialogFragment newInstance(int totalNumberOfGuesses, int numberOfRightAnswers) {
        TestResultDialogFragment fragment = new TestResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("TOTAL_NUMBER_OF_GUESSES", totalNumberOfGuesses);
        args.putInt("NUMBER_OF_RIGHT_ANSWERS", numberOfRightAnswers);
        fragment.setArguments(args);
        return fragment;
    }

    public static TestResultDialogFragment newInstance(int numberOfPoints) {
        TestResultDialogFragment fragment = new TestResultDialogFragment();
        Bundle args = new Bundle();
        args.putInt("NUMBER_OF_POINTS", numberOfPoints);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        // Behaviour is checked before mode, so in competitive play only the points key is read;
        // getInt returns 0 for a key the chosen factory did not store.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            builder.setMessage(getResources().getString(R.string.results_competitive,
                    getArguments().getInt("NUMBER_OF_POINTS")));
        } else if (Game.mode == GameMode.ARCADE || Game.mode == GameMode.CLASSIC) {
            // The percentage is computed in double: 7 right out of 20 guesses gives 700 / 20 =
            // 35.0. Zero guesses divides in double and yields NaN instead of throwing.
            builder.setMessage(getResources().getString(R.string.results,
                    getArguments().getInt("TOTAL_NUMBER_OF_GUESSES"),
                    (double) (100 * getArguments().getInt("NUMBER_OF_RIGHT_ANSWERS")) /
                            getArguments().getInt("TOTAL_NUMBER_OF_GUESSES")));
        } else if (Game.mode == GameMode.YESNO) {
            // Yes/no mode reports raw counts rather than a percentage; if no branch matches, the
            // dialog has no message.
            builder.setMessage(getResources().getString(R.string.results_yes_no,
                    getArguments().getInt("NUMBER_OF_RIGHT_ANSWERS"),
                    getArguments().getInt("TOTAL_NUMBER_OF_GUESSES")));
        }
        // Arcade mode expects a QuizFragmentSeveralPictures parent and every other mode a
        // QuizFragment, so the dialog has to be shown from the matching fragment's child manager
        // for the cast to succeed.
        builder.setPositiveButton(R.string.play_again, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Game.playButtonSound(SoundType.CLICK, getActivity());
                if (Game.mode == GameMode.ARCADE) {
                    ((QuizFragmentSeveralPictures) getParentFragment()).resetQuiz();
                } else {
                    ((QuizFragment) getParentFragment()).resetQuiz();
                }
            }
        });
        builder.setNeutralButton(R.string.go_back_to_menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Game.playButtonSound(SoundType.CLICK, getActivity());
                getActivity().finish();
            }
        });
        // Create the AlertDialog object and return it
        AlertDialog dialog = builder.create();
        // Together with setCancelable(false), neither back nor a touch outside closes the dialog;
        // only its two buttons do.
        dialog.setCanceledOnTouchOutside(false);
        // Buttons exist only once the dialog is shown, so they are styled in this listener; system
        // click sounds are turned off because each handler plays its own click.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                dialog.getButton(Dialog.BUTTON_POSITIVE).setSoundEffectsEnabled(false);
                dialog.getButton(Dialog.BUTTON_NEUTRAL).setSoundEffectsEnabled(false);
                dialog.getButton(Dialog.BUTTON_POSITIVE)
                        .setTextColor(getResources().getColor(R.color.correct_answer));
                dialog.getButton(Dialog.BUTTON_NEUTRAL)
                        .setTextColor(getResources().getColor(R.color.black));
            }
        });
        return dialog;
    }
}
