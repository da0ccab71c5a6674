/*
 * Checks the game's numeric rules. Unlock thresholds come from Game's static methods. Answer
 * bonuses, hint prices, saved answers and interstitial timing are exercised by rewriting the Woman
 * table and the balance, opening a question with MainGameTest.open and typing letters. Database
 * and preference access go through MainGameTest's static helpers. Each test therefore first fixes
 * which questions count as guessed and what the balance is, and then reads coins() afterwards.
 */
package net.prirenia.famouswomenquiz;

import static net.prirenia.famouswomenquiz.MainGameTest.answer;
import static net.prirenia.famouswomenquiz.MainGameTest.boxes;
import static net.prirenia.famouswomenquiz.MainGameTest.buttons;
import static net.prirenia.famouswomenquiz.MainGameTest.coins;
import static net.prirenia.famouswomenquiz.MainGameTest.db;
import static net.prirenia.famouswomenquiz.MainGameTest.open;
import static net.prirenia.famouswomenquiz.MainGameTest.prefs;
import static net.prirenia.famouswomenquiz.MainGameTest.sql;
import static net.prirenia.famouswomenquiz.MainGameTest.text;
import static net.prirenia.famouswomenquiz.MainGameTest.type;
import static net.prirenia.famouswomenquiz.MainGameTest.visibleButtons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;

import java.util.Arrays;

public class GameRulesTest extends AppTestCase {

    //levels of 15, the last one short; two free levels, then one more every 10 answers (packs: one free, every 6)
    @Test
    public void levelUnlocking() {
        SQLiteDatabase db = db();
        // 37 questions in levels of 15 give levels of 15, 15 and 7.
        assertEquals(3, Game.getNumberOfLevels(db, "Woman"));
        assertEquals(15, Game.getNumberOfQuestionsInLevel(2, db, "Woman"));
        assertEquals(7, Game.getNumberOfQuestionsInLevel(3, db, "Woman"));
        // The level count is the question count divided by 15 and rounded up: 30 gives 2, 31 gives
        // 3.
        assertEquals(2, Game.getNumberOfLevels(30));
        assertEquals(3, Game.getNumberOfLevels(31));
        assertEquals(0, Game.getNumberOfQuestionsToUnlockLevel(null, 2, 0));
        // Level 3 needs 20 answers: with 0 guessed, 20 remain; with 19, one remains; with 25, the
        // result is 0 rather than negative.
        assertEquals(20, Game.getNumberOfQuestionsToUnlockLevel(null, 3, 0));
        assertEquals(1, Game.getNumberOfQuestionsToUnlockLevel(null, 3, 19));
        assertEquals(0, Game.getNumberOfQuestionsToUnlockLevel(null, 3, 25));
        // The connection is closed before the subject table is switched. The unlock calls that
        // follow pass null as the database.
        db.close();
        Game.setCurrentTableNameSubject("Actress");
        assertEquals(0, Game.getNumberOfQuestionsToUnlockLevel(null, 1, 0));
        // In a pack, level 1 is free, level 2 needs 6 answers and level 3 needs 12, so 7 guessed
        // leaves 5.
        assertEquals(6, Game.getNumberOfQuestionsToUnlockLevel(null, 2, 0));
        assertEquals(5, Game.getNumberOfQuestionsToUnlockLevel(null, 3, 7));
    }

    //an unfinished answer comes back with the same letters, hidden buttons and hint states
    @Test
    public void savedAnswerState() {
        // 1000 coins cover both hints, which cost 20 and 10 here, so 970 remains.
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, 1000).commit();
        Activity guess = open(2);
        hint(guess, R.id.removeAllWrongButtonsHintImageButton);
        hint(guess, R.id.openFirstClosedLetterHintImageButton);
        type(guess, "A");
        String state = state(guess);
        // The first box holds M opened by the hint, so it is not clickable and has the hint
        // colour. The second box holds the typed A, which stays clickable.
        assertTrue(state.startsWith("M0" + guess.getResources().getColor(R.color.letter_opened_by_hint_color) + "A1"));
        // The state ends this way because remove-wrong has been used (false) and open-first-word
        // has not (true).
        assertTrue(state.endsWith("falsetrue"));
        guess.finish();

        // Reopening the question restores the same boxes, buttons and hints, and charges nothing
        // (still 970).
        assertEquals(state, state(open(2)));
        assertEquals(970, coins());
    }

    //a right answer: +10; every 10th answer from the 20th on opens a level; a finished level +50 while the
    //balance is not above 700; the finished game +400, and "next" after the last question closes the screen
    @Test
    public void rightAnswerBonuses() {
        // Questions 16–34 are 19 guessed answers, so answering question 1 is the 20th answer and
        // opens a level: 100 + 10 = 110. Level 1 stays unfinished, so there is no +50.
        guessed("w_number_in_quiz > 15 and w_number_in_quiz < 35");
        answerFirst(100);
        assertEquals(110, coins());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("A new level has been unlocked!"));

        guessed("w_number_in_quiz between 2 and 15");
        answerFirst(690);
        // With 2–15 guessed, answering question 1 finishes level 1. 690 + 10 = 700 is not above
        // 700, so the +50 gives 750; 691 + 10 = 701 is above, so there is no +50, though the
        // Super! dialog still comes.
        assertEquals(750, coins());
        answerFirst(691);
        assertEquals(701, coins());
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Super!"));

        guessed("w_number_in_quiz < 37");
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, 100).commit();
        // All but question 37 are guessed. 100 + 10 + 400 = 510, with no separate +50 for the
        // level.
        Activity guess = open(37);
        assertEquals("Question 7 of 7", text(guess, R.id.questionNumberInLevelTextView));
        type(guess, "ISADORADUNCAN");
        assertEquals(510, coins());
        click(guess.findViewById(R.id.nextQuestionButton));
        // After the last question, next finishes the activity instead of loading another question.
        assertTrue(guess.isFinishing());
    }

    //removing wrong letters leaves the answer's letters; the first word and the first closed letter are opened
    //(a wrong letter there goes back to its button), each for its price
    @Test
    public void hintsChangeLettersAndCoins() {
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, 1000).commit();
        Activity guess = open(2);
        hint(guess, R.id.removeAllWrongButtonsHintImageButton);
        // Removing wrong letters leaves the ten letters of the answer and costs 20 (1000 → 980).
        // The hint cannot be used again.
        assertEquals("ACEEIIMRRU", letters(guess));
        assertFalse(guess.findViewById(R.id.removeAllWrongButtonsHintImageButton).isClickable());
        assertEquals(980, coins());

        hint(guess, R.id.openFirstWordHintImageButton);
        // Opening the first word costs 40 (980 → 940) and locks its boxes.
        assertEquals("MARIE ↴", answer(guess));
        assertEquals("CEIRU", letters(guess));
        assertFalse(boxes(guess).get(0).isClickable());
        assertFalse(guess.findViewById(R.id.openFirstWordHintImageButton).isClickable());
        assertEquals(940, coins());

        type(guess, "U");
        // U is typed where C belongs. Opening the first closed letter puts C there and gives U
        // back to its button, for 10 (940 → 930).
        hint(guess, R.id.openFirstClosedLetterHintImageButton);
        assertEquals("MARIE C↴", answer(guess));
        assertEquals("EIRU", letters(guess));
        assertEquals(930, coins());
    }

    //an interstitial ad after every 7th answer, none once ads are off
    @Test
    public void interstitialEverySeventhAnswer() {
        guessed("w_number_in_quiz <= 6");
        int shown = InterstitialAd.getShownCount();
        // With 1–6 guessed, question 7 is the 7th answer and shows one interstitial; the 8th
        // answer shows none.
        type(open(7), "JANEAUSTEN");
        assertEquals(shown + 1, InterstitialAd.getShownCount());
        type(open(8), "MARILYNMONROE");
        assertEquals(shown + 1, InterstitialAd.getShownCount());

        guessed("w_number_in_quiz <= 13");
        prefs().edit().putBoolean("off_ads", true).commit();
        // The 14th answer is a multiple of 7, but off_ads suppresses the interstitial.
        type(open(14), "KATEMOSS");
        assertEquals(shown + 1, InterstitialAd.getShownCount());
    }

    private static void guessed(String where) {
        // Every guessed flag is cleared first, so only the where clause decides which questions
        // count.
        sql("update Woman set w_is_guessed = 0");
        sql("update Woman set w_is_guessed = 1 where " + where);
    }

    private static void answerFirst(int coins) {
        // Question 1 is reset together with its saved answer, so typing MADONNA counts as a new
        // right answer on every call.
        sql("update Woman set w_is_guessed = 0, w_current_game_state = '' where w_number_in_quiz = 1");
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, coins).commit();
        type(open(1), "MADONNA");
    }

    private static void hint(Activity guess, int id) {
        click(guess.findViewById(id));
        // A hint only applies once its confirmation dialog's button is clicked.
        click(latestDialog().findViewById(R.id.hintConfirmationButton));
    }

    //sorted letters of the visible buttons
    private static String letters(Activity guess) {
        StringBuilder letters = new StringBuilder();
        for (Button button : visibleButtons(guess)) letters.append(button.getText());
        char[] sorted = letters.toString().toCharArray();
        // Sorting makes the result independent of where the letters sit among the buttons.
        Arrays.sort(sorted);
        return new String(sorted);
    }

    //letter, clickable, colour of each box; visibility of each button; clickable of the hints
    private static String state(Activity guess) {
        StringBuilder state = new StringBuilder();
        for (TextView box : boxes(guess))
            state.append(box.getText()).append(box.isClickable() ? 1 : 0).append(box.getCurrentTextColor());
        for (Button button : buttons(guess)) state.append(button.getVisibility());
        state.append(guess.findViewById(R.id.removeAllWrongButtonsHintImageButton).isClickable());
        return state.append(guess.findViewById(R.id.openFirstWordHintImageButton).isClickable()).toString();
    }
}
