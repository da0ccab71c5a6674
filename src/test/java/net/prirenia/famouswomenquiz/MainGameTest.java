/*
 * Walks the main game's screens as a user would. levels() opens the menu, dismisses the daily
 * bonus and presses Play; level() and firstQuestion() each go one screen further. Every step
 * builds the started activity with AppTestCase.next. Assertions read the visible texts, shake
 * animations, started intents, the Woman table and the balance in shared preferences. The static
 * helpers at the end are also imported by GameRulesTest. Those that touch the database open and
 * close their own connection per call, so a test can rewrite rows between screens.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainGameTest extends AppTestCase {

    /**
     * Set by levels(), so a test can later resume the menu it came from.
     */
    private MainMenuActivity menu;

    //job 2: Play lists the levels with category icon and progress; a locked one says how many answers open it and shakes
    @Test
    public void playShowsLevels() {
        LevelListActivity levels = levels();
        ListView list = levels.findViewById(R.id.levelListListView);
        // 37 questions make three levels, and without answers only the first two are open.
        assertEquals(3, list.getChildCount());
        assertEquals("Level 1\n0%\n0/15\n", texts(list.getChildAt(0)));
        assertEquals(R.drawable.ic_microphone, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_scientists, icon(list.getChildAt(1)));
        assertEquals("Level 3\nGuess 20 more questions to unlock\n", texts(list.getChildAt(2)));
        list.getChildAt(2).performClick();
        assertNotNull(list.getChildAt(2).getAnimation());
        // A locked row shakes instead of opening: its click starts an animation and no activity.
        assertNull(shadowOf(levels).getNextStartedActivity());

        //"unlock all levels" bought: all open
        prefs().edit().putBoolean("unlock_all_levels", true).commit();
        // Pausing and resuming shows the list again with the unlock flag now set, and the idle
        // lets the rows update.
        resume(levels);
        idle(100);
        assertEquals("Level 3\n0%\n0/7\n", texts(list.getChildAt(2)));
    }

    //job 3: a level shows its pictures three a row, guessed ones in colour with a check; previous/next level, locked ones shake
    @Test
    public void levelShowsQuestions() {
        // Question 2 is guessed, so the first row shows one grey picture and one coloured picture.
        sql("update Woman set w_is_guessed = 1 where w_number_in_quiz = 2");
        QuestionListActivity questions = level(0);
        ListView list = questions.findViewById(R.id.questionListListView);
        // 15 questions at three per row make 5 rows.
        assertEquals(5, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        ImageView first = row.findViewById(R.id.question1InListRowDetailsImageView);
        ImageView second = row.findViewById(R.id.question2InListRowDetailsImageView);
        assertNotNull(first.getDrawable());
        // An unguessed picture has a colour filter and no check mark; a guessed one is the
        // reverse.
        assertNotNull(first.getColorFilter());
        assertEquals(View.GONE, row.findViewById(R.id.checkImage1InListRowDetailsImageView).getVisibility());
        assertNull(second.getColorFilter());
        assertEquals(View.VISIBLE, row.findViewById(R.id.checkImage2InListRowDetailsImageView).getVisibility());

        View previous = questions.findViewById(R.id.previousLevelImageButton);
        View next = questions.findViewById(R.id.nextLevelImageButton);
        // Level 1 has no previous level, so the button shakes.
        previous.performClick();
        assertNotNull(previous.getAnimation());
        click(next);
        TextView level = questions.findViewById(R.id.levelNumberTextView);
        assertEquals("Level 2", level.getText().toString());
        // Level 3 still needs answers, so next shakes and the level stays at 2.
        next.performClick();
        assertNotNull(next.getAnimation());
        assertEquals("Level 2", level.getText().toString());

        idle(100);
        click(list.getChildAt(0).findViewById(R.id.question1InListRowDetailsImageView));
        GuessImageByLetterActivity guess = (GuessImageByLetterActivity) next(questions);
        // The first picture of level 2 is question 16, which the screen shows as 1 of 15.
        assertEquals(16, guess.getCurrentQuestionNumber());
        assertEquals("Question 1 of 15", text(guess, R.id.questionNumberInLevelTextView));
    }

    //job 4: letters typed, wrong answer shakes, delete last / all, right answer +10 saved and "correct", next question
    @Test
    public void guessByLetters() {
        GuessImageByLetterActivity guess = firstQuestion();
        // MADONAN fills all seven boxes with a wrong answer, so the picture shakes.
        type(guess, "MADONAN");
        assertNotNull(guess.findViewById(R.id.imageForGuessingViewPager).getAnimation());
        click(guess.findViewById(R.id.deleteEnteredLettersImageButton));
        assertEquals("MADONA", answer(guess));
        // A long click clears every box, and all 14 letter buttons are visible again.
        guess.findViewById(R.id.deleteEnteredLettersImageButton).performLongClick();
        assertEquals("", answer(guess));
        assertEquals(14, visibleButtons(guess).size());

        type(guess, "MADONNA");
        // 150 + 10 = 160, both saved and shown.
        assertEquals(160, coins());
        assertEquals("160", text(guess, R.id.currentNumberOfCoinsTextView));
        assertEquals("Correct! +10", text(guess, R.id.correctCaptionTextView));
        assertEquals(1, number("select w_is_guessed from Woman where w_number_in_quiz = 1"));

        click(guess.findViewById(R.id.nextQuestionButton));
        // The 1000 ms idle lets the next question load, after which its letter buttons are visible
        // again.
        idle(1000);
        assertEquals("Question 2 of 15", text(guess, R.id.questionNumberInLevelTextView));
        assertEquals(View.VISIBLE, guess.findViewById(R.id.allButtonsLinearLayout).getVisibility());
    }

    //job 5: a hint asks, charges and opens a letter; under 50 coins the rate offer comes; too few coins for a hint:
    //shake and a snackbar whose "Get" opens the get-coins dialog
    @Test
    public void hints() {
        GuessImageByLetterActivity guess = firstQuestion();
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, 25).commit();
        // The balance is set to 25, and a resume makes the screen use it.
        resume(guess);
        click(guess.findViewById(R.id.openFirstClosedLetterHintImageButton));
        Dialog dialog = latestDialog();
        assertEquals("Open the first closed letter\nTake the hint for 10 coins\n", texts(dialog.getWindow().getDecorView()));
        click(dialog.findViewById(R.id.hintConfirmationButton));
        // The hint costs 10 (25 → 15) and opens the M.
        assertEquals(15, coins());
        assertEquals("M", answer(guess));
        idle(1000);
        dialog = latestDialog();
        // With fewer than 50 coins, the rate offer follows about a second later.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Rate the app in Google Play and get 200 free coins"));
        dialog.dismiss();

        // Remove-wrong costs more than the 15 left, so no dialog opens and the coins bar shakes.
        // The latest dialog is still the dismissed rate offer.
        guess.findViewById(R.id.removeAllWrongButtonsHintImageButton).performClick();
        assertNotNull(guess.findViewById(R.id.coinsBalanceLinearLayout).getAnimation());
        idle(500);
        assertEquals(dialog, latestDialog());
        // The snackbar's Get opens the get-coins dialog, and the balance stays 15.
        click(withText(guess, "Get"));
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Watch a video"));
        assertEquals(15, coins());
    }

    //job 6: after a right answer the wiki button opens her article with her name; open in browser; back
    @Test
    public void wiki() {
        GuessImageByLetterActivity guess = firstQuestion();
        // The wiki button stays invisible until the answer is right.
        assertEquals(View.INVISIBLE, guess.findViewById(R.id.wikiInfoImageButton).getVisibility());
        type(guess, "MADONNA");
        click(guess.findViewById(R.id.wikiInfoImageButton));
        WebViewActivity web = (WebViewActivity) next(guess);
        assertEquals("Madonna", text(web, R.id.titleWebBrowserTextView));
        String url = "https://en.wikipedia.org/wiki/Madonna";
        // The WebView loads the article for her name, and the browser intent gets the same
        // address.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.browserWebView)).getLastLoadedUrl());
        click(web.findViewById(R.id.openInBrowserImageButton));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(url, browser.getDataString());
        click(web.findViewById(R.id.backToGuessImageByLetterActivityImageButton));
        assertTrue(web.isFinishing());
    }

    //job 7: the picture opens full screen (the large size falls back to the bundled picture offline); back
    @Test
    public void fullScreenPicture() throws InterruptedException {
        GuessImageByLetterActivity guess = firstQuestion();
        ViewPager pager = guess.findViewById(R.id.imageForGuessingViewPager);
        click(pager.getChildAt(0).findViewById(R.id.imageForGuessingImageView));
        ScaledImageViewer viewer = (ScaledImageViewer) next(guess);
        // The viewer receives the question's id as a String extra.
        assertEquals("1", viewer.getIntent().getStringExtra("w_id"));
        ImageView picture = viewer.findViewById(R.id.scalingPhotoView);
        // Waits up to 50 rounds of 100 ms looper time plus 100 ms real time, about 5 s. The
        // picture may arrive from another thread, so real time has to pass as well.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            idle(100);
            Thread.sleep(100);
        }
        assertNotNull(picture.getDrawable());
        // A hidden retry panel means the picture loaded instead of failing.
        assertEquals(View.GONE, viewer.findViewById(R.id.retryLoadImageScalingLinearLayout).getVisibility());
        click(viewer.findViewById(R.id.backFromScaledImageViewerImageButton));
        assertTrue(viewer.isFinishing());
    }

    //job 8: the first visit to the guess screen shows the intro once; Skip and Done close it
    @Test
    public void introTutorial() {
        QuestionListActivity questions = level(0);
        ViewGroup row = (ViewGroup) ((ListView) questions.findViewById(R.id.questionListListView)).getChildAt(0);
        click(row.findViewById(R.id.question1InListRowDetailsImageView));
        // The question list starts the guess screen, and on the first visit the guess screen
        // starts the intro, hence two calls to next.
        Activity intro = next(next(questions));
        click(withText(intro, "Skip"));
        assertTrue(intro.isFinishing());

        click(row.findViewById(R.id.question2InListRowDetailsImageView));
        // On the second visit the guess screen starts no activity.
        assertNull(shadowOf(next(questions)).getNextStartedActivity());

        // Built directly so that all three pages are gone through: Next, Next, Done.
        intro = Robolectric.buildActivity(IntroTutorial.class).setup().get();
        click(withText(intro, "Next"));
        click(withText(intro, "Next"));
        click(withText(intro, "Done"));
        assertTrue(intro.isFinishing());
    }

    //job 22: after the questions language changes, the next return to the main menu clears the answers in progress
    @Test
    public void languageChangeClearsAnswersInProgress() {
        GuessImageByLetterActivity guess = firstQuestion();
        type(guess, "MA");
        // Counts the rows that have an answer in progress.
        String query = "select count(*) from Woman where w_current_game_state != ''";
        resume(menu);
        // Resuming the menu while the language is unchanged keeps the typed MA.
        assertEquals(1, number(query));

        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(IConst.PREF_QUESTIONS_LANGUAGE, "ru").commit();
        // After the questions language changes in the default preferences, the next menu resume
        // clears every answer in progress.
        resume(menu);
        assertEquals(0, number(query));
    }

    //job 23: an earlier database keeps its guessed questions and answers in progress in the new one on first start
    @Test
    public void databaseUpdateKeepsProgress() {
        // The earlier database is created under the first previous name before the app starts. Its
        // directory may not exist yet, hence the mkdirs.
        File file = app().getDatabasePath(IConst.PREVIOUS_DB_NAMES[0]);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table Woman (w_id integer, w_is_guessed integer, w_current_game_state text)");
        // Rows 1 and 3 are guessed, and row 2 has a saved answer in progress.
        old.execSQL("insert into Woman values (1, 1, ''), (2, 0, 'M#1#0#_'), (3, 1, '')");
        old.close();

        MainMenuActivity menu = startApp();
        // The new database keeps both guessed rows (2 of 37) and row 2's saved state.
        assertEquals("2/37", text(menu, R.id.currentNumberOfGuessedQuestionsInGameTextView));
        assertEquals(2, number("select count(*) from Woman where w_is_guessed = 1 and w_id in (1, 3)"));
        assertEquals(1, number("select count(*) from Woman where w_id = 2 and w_current_game_state = 'M#1#0#_'"));
    }

    private LevelListActivity levels() {
        menu = startApp();
        idle(1000);
        // The daily bonus dialog has to be closed before Play is clicked.
        latestDialog().dismiss();
        click(menu.findViewById(R.id.playButton));
        return (LevelListActivity) next(menu);
    }

    private QuestionListActivity level(int index) {
        LevelListActivity levels = levels();
        // The row index starts at 0, so index 0 is level 1.
        click(((ListView) levels.findViewById(R.id.levelListListView)).getChildAt(index));
        return (QuestionListActivity) next(levels);
    }

    private GuessImageByLetterActivity firstQuestion() {
        QuestionListActivity questions = level(0);
        click(((ListView) questions.findViewById(R.id.questionListListView)).getChildAt(0)
                .findViewById(R.id.question1InListRowDetailsImageView));
        return (GuessImageByLetterActivity) next(questions);
    }

    private static int icon(View levelRow) {
        // Compares the resource id that the drawable was created from.
        return shadowOf(((ImageView) levelRow.findViewById(R.id.categoryLevelImageView)).getDrawable()).getCreatedFromResId();
    }

    private static View withText(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. The first
        // match is returned, and no match throws.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    //helpers shared with GameRulesTest

    static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    static SQLiteDatabase db() {
        // Each call makes a new helper and a new connection, which the caller has to close.
        return new ExternalDbOpenHelper(app(), IConst.DB_NAME).getDb();
    }

    static void sql(String statement) {
        SQLiteDatabase db = db();
        db.execSQL(statement);
        db.close();
    }

    static int number(String query) {
        SQLiteDatabase db = db();
        Cursor cursor = db.rawQuery(query, null);
        cursor.moveToFirst();
        // Reads the first column of the first row, so the query must return at least one row.
        int number = cursor.getInt(0);
        cursor.close();
        db.close();
        return number;
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE.
        return app().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, 0);
    }

    static int coins() {
        // An unset balance reads as the start balance.
        return prefs().getInt(IConst.USER_COINS_BALANCE, IConst.START_COINS_BALANCE);
    }

    static void resume(Activity activity) {
        // Pausing before resuming makes onResume run as it would after leaving the screen and
        // coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    //opens a question of the main game the way its question list does
    static GuessImageByLetterActivity open(int questionNumber) {
        // The question number is passed as a String extra, not as an int.
        Intent intent = new Intent(app(), GuessImageByLetterActivity.class).putExtra("question_number", "" + questionNumber);
        return Robolectric.buildActivity(GuessImageByLetterActivity.class, intent).setup().get();
    }

    static List<TextView> boxes(Activity guess) {
        List<TextView> boxes = new ArrayList<>();
        // Boxes are collected row by row over the three rows, skipping hidden ones, so index 0
        // holds the answer's first letter.
        for (int id : new int[]{R.id.textViews1LinearLayout, R.id.textViews2LinearLayout, R.id.textViews3LinearLayout}) {
            ViewGroup row = guess.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++)
                if (row.getChildAt(i).getVisibility() == View.VISIBLE) boxes.add((TextView) row.getChildAt(i));
        }
        return boxes;
    }

    //letters in the answer boxes
    static String answer(Activity guess) {
        StringBuilder answer = new StringBuilder();
        for (TextView box : boxes(guess)) answer.append(box.getText());
        // trim drops whitespace at both ends, so an empty answer reads as the empty string.
        return answer.toString().trim();
    }

    static List<Button> buttons(Activity guess) {
        List<Button> buttons = new ArrayList<>();
        ViewGroup rows = guess.findViewById(R.id.allButtonsLinearLayout);
        // Collects every button, hidden or not, in row order; visibleButtons filters this list.
        for (int r = 0; r < rows.getChildCount(); r++)
            for (int i = 0; i < ((ViewGroup) rows.getChildAt(r)).getChildCount(); i++)
                buttons.add((Button) ((ViewGroup) rows.getChildAt(r)).getChildAt(i));
        return buttons;
    }

    static List<Button> visibleButtons(Activity guess) {
        List<Button> visible = new ArrayList<>();
        for (Button button : buttons(guess)) if (button.getVisibility() == View.VISIBLE) visible.add(button);
        return visible;
    }

    //presses the letter buttons for the given letters
    static void type(Activity guess, String letters) {
        for (char letter : letters.toCharArray()) {
            Button found = null;
            for (Button button : visibleButtons(guess))
                if (found == null && button.getText().toString().equals("" + letter)) found = button;
            found.performClick();
        }
    }
}
