/*
 * Drives the game mode screen and its three quiz modes: the competitive and free switch, the Play
 * Games sign-in offer, and leaderboards. Each test starts at the main menu through modes, which
 * dismisses the bonus dialog and opens the mode screen; play also signs the player in and writes
 * the number of choices and free questions to the default preferences first. Answers are picked
 * through answer, which reads the quiz fragment's correct name by reflection and taps a button
 * whose hint matches it or not. The last test checks Score's per-mode points on their own.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class QuizModesTest extends AppTestCase {

    /**
     * Account that plays and whose best leaderboard scores are checked.
     */
    private static final String PLAYER = "player@example.com";
    /**
     * Set by modes, so reopen can return to the mode screen from the main menu.
     */
    private MainMenuActivity menu;

    //job 9: competitive/free switch, the sign-in offer's "enter", the leaderboards dialog
    @Test
    public void gameModeScreenSignsInAndOpensLeaderboards() {
        // The radio buttons set the static Game.behaviour.
        ChooseGameModeActivity modes = modes();
        click(modes.findViewById(R.id.freeRadioButton));
        assertEquals(GameBehaviour.FREE, Game.behaviour);
        click(modes.findViewById(R.id.competitiveRadioButton));
        assertEquals(GameBehaviour.COMPETITIVE, Game.behaviour);

        // The positive button of the sign-in offer starts the sign-in screen that signIn answers.
        click(((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        signIn(modes, PLAYER);
        assertEquals("Successful sign in", ShadowToast.getTextOfLatestToast());

        // The two arrays pair by index: each dialog button must open the leaderboard at the same
        // index; the dialog is reopened on every pass.
        int[] buttons = {R.id.arcadeLeaderboardButton, R.id.yesNoLeaderboardButton};
        String[] leaderboards = {"leaderboard_arcade", "leaderboard_true_or_false"};
        for (int i = 0; i < buttons.length; i++) {
            click(modes.findViewById(R.id.leaderboardButton));
            click(latestDialog().findViewById(buttons[i]));
            assertEquals(leaderboards[i], shadowOf(modes).getNextStartedActivityForResult().intent
                    .getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        }
    }

    //"later" asks again next time, "refuse" is remembered; the leaderboards still sign in first (a cancel explains)
    @Test
    public void signInOfferLaterAsksAgainRefusalIsRemembered() {
        ChooseGameModeActivity modes = modes();
        // The neutral button is "later": it only shows a toast.
        click(((AlertDialog) latestDialog()).getButton(Dialog.BUTTON_NEUTRAL));
        assertEquals("You can sign in later from the game mode screen", ShadowToast.getTextOfLatestToast());
        click(modes.findViewById(R.id.backButton));
        assertTrue(modes.isFinishing());

        // After "later" the offer shows again when the screen is reopened.
        modes = reopen();
        Dialog offer = latestDialog();
        assertTrue(offer.isShowing());
        // The negative button refuses; the next reopen shows no new dialog, so latestDialog is
        // still the old offer.
        click(((AlertDialog) offer).getButton(Dialog.BUTTON_NEGATIVE));
        modes = reopen();
        assertSame(offer, latestDialog());

        // Signed out, a leaderboard button starts sign-in first; cancelling it shows a "Without
        // signing in" explanation.
        click(modes.findViewById(R.id.leaderboardButton));
        click(latestDialog().findViewById(R.id.guessBrandLeaderboardButton));
        signIn(modes, null);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Without signing in"));
        click(modes.findViewById(R.id.leaderboardButton));
        click(latestDialog().findViewById(R.id.guessBrandLeaderboardButton));
        // Signing in on the second try opens the classic leaderboard for
        // guessBrandLeaderboardButton.
        signIn(modes, PLAYER);
        assertEquals("leaderboard_classic", shadowOf(modes).getNextStartedActivityForResult().intent
                .getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    //job 10, competitive: nine answers, +100 / -60, 60 s timer, score dialog and leaderboard; play again restarts
    @Test
    public void classicCompetitiveTimerScoresAndSubmits() {
        // Competitive classic shows nine answer buttons even though the settings ask for 6.
        Activity quiz = play(false, R.id.playButton2, "6", "10");
        assertEquals(9, buttons(quiz).size());
        answer(quiz, true);
        assertEquals("+100", text(quiz, R.id.receivedPointsForPreviousAnswerTextView));
        // Waits for the next question to load.
        idle(600);
        assertEquals("Question 2", text(quiz, R.id.questionsNumberTextView));
        answer(quiz, false);
        assertEquals("-60", text(quiz, R.id.receivedPointsForPreviousAnswerTextView));
        // 100 - 60 = 40.
        assertEquals("Score: 40", text(quiz, R.id.currentScoreTextView));

        // No score dialog at 58 s; by 61 s the 60 s timer has ended the round and sent 40 to the
        // classic leaderboard.
        idle(58000);
        assertFalse(latestDialog().isShowing());
        idle(3000);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("You scored 40 points"));
        assertEquals(40L, (long) Games.getBestScore(PLAYER, "leaderboard_classic"));

        // Play again resets the score and enables all nine buttons again.
        click(((android.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("Score: 0", text(quiz, R.id.currentScoreTextView));
        assertEquals(9, enabled(buttons(quiz)));
    }

    //job 10, free: answer rows from the settings, a wrong answer disables and shakes, ends when all are answered right
    @Test
    public void classicFreeRoundEndsWithResults() {
        // Free mode takes 3 choices and 5 questions from the settings.
        Activity quiz = play(true, R.id.playButton2, "3", "5");
        assertEquals(3, buttons(quiz).size());
        assertEquals("Question 1 of 5", text(quiz, R.id.questionsNumberTextView));
        // A wrong answer disables only that button, leaving 2 of 3, and shakes the sign.
        answer(quiz, false);
        assertEquals(2, enabled(buttons(quiz)));
        assertTrue(quiz.findViewById(R.id.signImageView).getAnimation() != null);
        // One wrong plus five right answers give 6 guesses, and 5/6 gives 83.3%.
        for (int i = 0; i < 5; i++) {
            assertFalse(latestDialog().isShowing());
            answer(quiz, true);
            idle(1100);
        }
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("6 guesses, 83.3% correct"));
    }

    //job 11: name under the picture, yes/no; free counts every answer, right or wrong
    @Test
    public void trueOrFalseFreeEndsAfterEveryAnswerCounted() {
        // The yes/no row replaces the answer grid.
        Activity quiz = play(true, R.id.playButton3, "6", "5");
        assertEquals("Yes\nNo\n", texts(quiz.findViewById(R.id.row1LinearLayout)));
        assertTrue(text(quiz, R.id.guessSignTextView).startsWith("Is this "));
        answer(quiz, false);
        assertEquals("Incorrect!", text(quiz, R.id.answerTextView));
        // Any answer disables both buttons until the next question.
        assertEquals(0, enabled(buttons(quiz)));
        // The wrong answer plus four right ones make the five questions, so the round ends with 4
        // of 5 correct.
        for (int i = 0; i < 4; i++) {
            idle(1100);
            answer(quiz, true);
        }
        idle(100);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("4 correct answers of 5"));
    }

    //job 11, competitive: +100 / -80, score sent to the true-or-false leaderboard
    @Test
    public void trueOrFalseCompetitiveScoresAndSubmits() {
        Activity quiz = play(false, R.id.playButton3, "6", "10");
        answer(quiz, true);
        idle(600);
        // 100 - 80 = 20, which reaches the true-or-false leaderboard once the 60 s timer has
        // passed.
        answer(quiz, false);
        assertEquals("Score: 20", text(quiz, R.id.currentScoreTextView));
        idle(61000);
        assertEquals(20L, (long) Games.getBestScore(PLAYER, "leaderboard_true_or_false"));
    }

    //job 12: parts sized by the host, tapping opens a part, answering shows all, scored by parts opened
    @Test
    public void arcadeOpensPartsAndScoresByPartsOpened() {
        Activity quiz = play(false, R.id.playButton1, "6", "10");
        ImageView[] parts = {quiz.findViewById(R.id.partImageView1), quiz.findViewById(R.id.partImageView2),
                quiz.findViewById(R.id.partImageView3), quiz.findViewById(R.id.partImageView4)};
        // The cover bitmap is made at the part view's laid-out size.
        Bitmap hidden = ((BitmapDrawable) parts[0].getDrawable()).getBitmap();
        assertEquals(parts[0].getWidth(), hidden.getWidth());
        assertEquals(parts[0].getHeight(), hidden.getHeight());

        // Part 4 is never tapped, so its drawable only changes when the answer reveals all parts.
        Drawable closed = parts[3].getDrawable();
        // A tapped part is disabled and gets a new bitmap.
        click(parts[0]);
        click(parts[1]);
        assertFalse(parts[0].isEnabled());
        assertNotSame(hidden, ((BitmapDrawable) parts[0].getDrawable()).getBitmap());
        answer(quiz, true);
        assertNotSame(closed, parts[3].getDrawable());
        // Two parts opened, then a right answer: +60, as in scoreInEachMode.
        assertEquals("+60", text(quiz, R.id.receivedPointsForPreviousAnswerTextViewSeveralPictures));
        idle(600);
        // The next question enables the parts again.
        assertTrue(parts[0].isEnabled());
        idle(61000);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("You scored 60 points"));
        assertEquals(60L, (long) Games.getBestScore(PLAYER, "leaderboard_arcade"));
    }

    //jobs 12 and 13: free arcade ends with the results; play again starts a new round, menu closes the quiz
    @Test
    public void arcadeFreeResultsPlayAgainAndMenu() {
        // Arcade free takes its 9 choices from the settings.
        Activity quiz = play(true, R.id.playButton1, "9", "5");
        assertEquals(9, buttons(quiz).size());
        answer(quiz, false);
        // The wrong answer plus a five-answer round give 6 guesses at 83.3%.
        round(quiz);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("6 guesses, 83.3% correct"));

        // Play again starts at question 1; a round with no wrong answer gives 5 guesses at 100%.
        click(((android.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("Question 1 of 5", text(quiz, R.id.questionsNumberTextViewSeveralPictures));
        round(quiz);
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("5 guesses, 100.0% correct"));
        // The neutral button returns to the menu and closes the quiz.
        click(((android.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_NEUTRAL));
        assertTrue(quiz.isFinishing());
    }

    //Score: classic +100/-60, true-or-false +100/-80, arcade by the parts opened (none opened: a guess)
    @Test
    public void scoreInEachMode() {
        Score score = new Score();
        assertEquals("+100", score.correctAnswer(GameMode.CLASSIC));
        assertEquals("-60", score.wrongAnswer(GameMode.CLASSIC));
        assertEquals("+100", score.correctAnswer(GameMode.YESNO));
        assertEquals("-80", score.wrongAnswer(GameMode.YESNO));
        // 100 - 60 + 100 - 80 = 60 so far.
        assertEquals(60, score.getValue());
        // Indexed by the number of parts opened: with none a right guess earns +0 and a wrong one
        // -100, with one +100 and -20, down to four at +20 and -50.
        String[] right = {"+0", "+100", "+60", "+40", "+20"};
        String[] wrong = {"-100", "-20", "-30", "-40", "-50"};
        for (int parts = 0; parts <= 4; parts++) {
            assertEquals(right[parts], score.correctAnswer(GameMode.ARCADE, parts));
            assertEquals(wrong[parts], score.wrongAnswer(GameMode.ARCADE, parts));
        }
        // The loop adds 220 and takes 240, so 60 - 20 = 40.
        assertEquals(40, score.getValue());
    }

    /**
     * Dismisses the bonus dialog so that later latestDialog calls see only this screen's dialogs.
     */
    private ChooseGameModeActivity modes() {
        menu = startApp();
        idle(1000);
        latestDialog().dismiss();
        return reopen();
    }

    /**
     * Waits so any sign-in offer has shown before the caller reads latestDialog.
     */
    private ChooseGameModeActivity reopen() {
        click(menu.findViewById(R.id.otherGameModesButton));
        Activity modes = next(menu);
        idle(1000);
        return (ChooseGameModeActivity) modes;
    }

    //answers the sign-in screen the app has started: with an account, or cancelled (null)
    private static void signIn(Activity activity, String email) {
        // Checks the started screen is Google sign-in, then answers RESULT_OK with the account, or
        // RESULT_CANCELED when email is null.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, email == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, email));
        idle(100);
    }

    //a signed-in player starts a quiz with the settings' number of choices and free questions
    private Activity play(boolean free, int playButton, String choices, String questions) {
        // The player is signed in before the mode screen opens, and the settings are written as
        // strings before play is pressed.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount(PLAYER));
        ChooseGameModeActivity modes = modes();
        PreferenceManager.getDefaultSharedPreferences(modes).edit().putString("pref_numberOfChoices", choices)
                .putString("pref_numberOfQuestionsFreeMode", questions).commit();
        click(modes.findViewById(free ? R.id.freeRadioButton : R.id.competitiveRadioButton));
        click(modes.findViewById(playButton));
        Activity quiz = next(modes);
        idle(100);
        return quiz;
    }

    private void round(Activity quiz) {
        for (int i = 0; i < 5; i++) {
            answer(quiz, true);
            idle(1100);
        }
    }

    //the portraits are placeholders that show no one, so the test asks the fragment whom it shows, then clicks a right or wrong button
    private static void answer(Activity quiz, boolean right) {
        // Classic and true-or-false use MainActivity's quizFragment; arcade uses the
        // several-pictures fragment.
        android.app.Fragment fragment = quiz.getFragmentManager().findFragmentById(
                quiz instanceof MainActivity ? R.id.quizFragment : R.id.quizFragmentSeveralPictures);
        try {
            java.lang.reflect.Field field = fragment.getClass().getDeclaredField("correctAnswer");
            field.setAccessible(true);
            // With right true it taps the first enabled button whose hint equals correctAnswer;
            // with right false the first enabled one that differs; fails if none qualifies.
            for (Button button : buttons(quiz))
                if (button.isEnabled() && button.getHint().toString().equals(field.get(fragment)) == right) {
                    button.performClick();
                    return;
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        fail("no " + right + " answer");
    }

    private static List<Button> buttons(Activity quiz) {
        List<Button> buttons = new ArrayList<>();
        collectButtons(quiz.getWindow().getDecorView(), buttons);
        return buttons;
    }

    private static void collectButtons(View view, List<Button> buttons) {
        // Skips invisible views with their whole subtree, so hidden rows add no buttons.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Button) buttons.add((Button) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectButtons(((ViewGroup) view).getChildAt(i), buttons);
    }

    /**
     * Counts the enabled buttons, which shows which answers are still allowed.
     */
    private static int enabled(List<Button> buttons) {
        int count = 0;
        for (Button button : buttons) if (button.isEnabled()) count++;
        return count;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
