/*
 * Robolectric tests of the settings screen opened from the main menu. Each test first calls
 * openSettings(), which stores the menu's ActivityController in the menu field that guessed()
 * reuses. Tests change preferences through choose(), as a player taps a list entry. They then
 * check women1.db, MediaPlayer creation, Game.getLanguage, the free-quiz screen and
 * Game.getStopTimeBeforeLoadingNextQuestion. Some tests also set static Game fields directly
 * before reading or building anything.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

public class SettingsTest extends AppTestCase {

    private ActivityController<MainMenuActivity> menu;

    private PreferenceFragment openSettings() {
        // The menu is built from the Intent that the set-up splash activity started, so it
        // receives what that activity put in it.
        menu = Robolectric.buildActivity(MainMenuActivity.class,
                shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity()).setup();
        idle(1000);
        latestDialog().dismiss();
        click(menu.get().findViewById(R.id.settingsImageButton));
        // next(menu.get()) gives the activity the settings button led to, and the fragment is
        // looked up in it by R.id.settingsFragment.
        return (PreferenceFragment) next(menu.get()).getFragmentManager().findFragmentById(R.id.settingsFragment);
    }

    //picks the list preference's entry as a player does
    private static void choose(PreferenceFragment settings, String key, int entry) {
        settings.findPreference(key).performClick(settings.getPreferenceScreen());
        idle(100);
        // A list preference shows a framework android.app.AlertDialog. The clear-progress prompt
        // below is an androidx AlertDialog, so each test casts differently.
        ListView list = ((android.app.AlertDialog) latestDialog()).getListView();
        // The position and id passed are both entry, so entry is the index into the preference's
        // list.
        list.performItemClick(list, entry, entry);
        idle(100);
    }

    private String guessed() {
        // Pausing and resuming reruns the menu's lifecycle callbacks before the guessed-questions
        // text is read.
        menu.pause().resume();
        return ((TextView) menu.get().findViewById(R.id.currentNumberOfGuessedQuestionsInGameTextView)).getText().toString();
    }

    //job 14: settings from the main menu, "clear all progress" asks; "no" keeps, "yes" clears every table
    @Test
    public void clearAllProgressAsksThenClears() {
        PreferenceFragment settings = openSettings();
        SQLiteDatabase db = new ExternalDbOpenHelper(menu.get(), "women1.db").openDataBase();
        String[] tables = {"Woman", "Actress", "Scientist"};
        // Rows with rowid 1 to 3 of each table get both marks. Each count below is then 3, and
        // their sum is 6.
        for (String table : tables)
            db.execSQL("update " + table + " set w_is_guessed = 1, w_current_game_state = 'A_' where rowid <= 3");

        Preference clear = settings.findPreference("pref_clearAllProgressInMainGameMode");
        // NEGATIVE runs first, so "no" is checked against marked rows before "yes" clears them.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            clear.performClick(settings.getPreferenceScreen());
            ((AlertDialog) latestDialog()).getButton(button).performClick();
            idle(100);
            // After "no", each table sums 3 + 3 = 6 and the menu reads "3/37". After "yes", both
            // counts are 0 and it reads "0/37".
            int left = button == DialogInterface.BUTTON_NEGATIVE ? 3 : 0;
            for (String table : tables)
                assertEquals(left * 2, DatabaseUtils.queryNumEntries(db, table, "w_is_guessed = 1")
                        + DatabaseUtils.queryNumEntries(db, table, "w_current_game_state = 'A_'"));
            assertEquals(left + "/37", guessed());
        }
        // This is checked once, after the loop, so the latest toast must come from the "yes"
        // branch.
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
    }

    //a button's click sound plays only while the sound is on
    @Test
    public void soundOffPlaysNothing() {
        PreferenceFragment settings = openSettings();
        int[] players = {0};
        // Each MediaPlayer created counts as one click sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        View button = menu.get().findViewById(R.id.settingsImageButton);
        int[] expected = {1, 1, 2}; //on by default, off, on
        for (int i = 0; i < 3; i++) {
            // i % 2 picks entry 1 (off) for i = 1 and entry 0 (on) for i = 2. The total goes 1,
            // stays 1, then becomes 2.
            if (i > 0) choose(settings, "pref_soundMode", i % 2);
            click(button);
            assertEquals(expected[i], players[0]);
        }
    }

    //"by device language" at first, then the device locale's rules; a chosen language wins, and every table has its names
    @Test
    public void questionsLanguageFromDeviceOrChoice() {
        PreferenceFragment settings = openSettings();
        ListPreference languages = (ListPreference) settings.findPreference("pref_questionsLanguages");
        assertEquals("By device language", languages.getEntry());
        // The default locale is restored in the finally block, so a failed assertion does not
        // leave another language for later tests.
        Locale device = Locale.getDefault();
        try {
            // Each pair is a device language and the question language getLanguage must return.
            // For example, a "uk" device gets "ru" and "ja" gets "en".
            String[][] rules = {{"uk", "ru"}, {"kk", "ru"}, {"in", "id"}, {"de", "de"}, {"ja", "en"}};
            for (String[] rule : rules) {
                Locale.setDefault(new Locale(rule[0]));
                assertEquals(rule[1], Game.getLanguage(menu.get()));
            }
            SQLiteDatabase db = new ExternalDbOpenHelper(menu.get(), "women1.db").openDataBase();
            CharSequence[] values = languages.getEntryValues();
            // Index 0 is skipped. Every other entry value must come back unchanged from
            // getLanguage.
            for (int i = 1; i < values.length; i++) {
                choose(settings, "pref_questionsLanguages", i);
                assertEquals(values[i], Game.getLanguage(menu.get()));
                // rawQuery throws when a table lacks the w_name_ column for that value, failing
                // the test. close() releases the cursor.
                for (String table : new String[]{"Woman", "Actress", "Scientist"})
                    db.rawQuery("select w_name_" + values[i] + " from " + table, null).close();
            }
        } finally {
            Locale.setDefault(device);
        }
    }

    //free quiz: number of choices -> answer rows, questions in a round -> "of n" (no more than the table holds)
    @Test
    public void freeQuizTakesChoicesAndRoundLength() {
        PreferenceFragment settings = openSettings();
        // Free mode is set on Game directly, not through the menu.
        Game.behaviour = GameBehaviour.FREE;
        //default 6 choices and 10 questions, then 3 and 5, then 9 and 20 in a pack of 16
        int[] rows = {2, 1, 3};
        String[] questions = {"Question 1 of 10", "Question 1 of 5", "Question 1 of 16"};
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                // 2 * i - 2 gives entry 0 when i = 1 and entry 2 when i = 2, in both lists.
                choose(settings, "pref_numberOfChoices", 2 * i - 2);
                choose(settings, "pref_numberOfQuestionsFreeMode", 2 * i - 2);
            }
            // Only the last round uses Scientist, so its 20 questions are capped to "of 16".
            if (i == 2) Game.setCurrentTableNameSubject("Scientist");
            // A new quiz activity is built each round, so it reads the preferences just chosen.
            MainActivity quiz = Robolectric.buildActivity(MainActivity.class).setup().get();
            int shown = 0;
            for (int row : new int[]{R.id.row1LinearLayout, R.id.row2LinearLayout, R.id.row3LinearLayout})
                if (quiz.findViewById(row).getVisibility() == View.VISIBLE) shown++;
            assertEquals(rows[i], shown);
            assertEquals(questions[i], ((TextView) quiz.findViewById(R.id.questionsNumberTextView)).getText().toString());
        }
    }

    //pauses before the next question: the settings in free mode, 500 ms in competitive mode
    @Test
    public void pausesFollowSettingsOnlyInFreeMode() {
        PreferenceFragment settings = openSettings();
        // Entries 3 and 2 are expected to mean 3000 ms and 2000 ms, as the last two values of
        // expected show.
        choose(settings, "pref_stopTimeBeforeLoadingNextQuestionClassicGameMode", 3);
        choose(settings, "pref_stopTimeBeforeLoadingNextQuestionYesNoGameMode", 2);
        // The order follows the nested loops: competitive classic, competitive yes/no, free
        // classic, free yes/no.
        int[] expected = {500, 500, 3000, 2000};
        int i = 0;
        for (GameBehaviour behaviour : new GameBehaviour[]{GameBehaviour.COMPETITIVE, GameBehaviour.FREE})
            for (GameMode mode : new GameMode[]{GameMode.CLASSIC, GameMode.YESNO}) {
                Game.behaviour = behaviour;
                Game.mode = mode;
                assertEquals(expected[i++], Game.getStopTimeBeforeLoadingNextQuestion(menu.get()));
            }
    }
}
