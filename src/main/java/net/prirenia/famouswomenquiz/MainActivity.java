/*
 * Sets up a full-screen, portrait-only window with no title and a hidden action bar, inflates
 * activity_main, finds the quiz fragment in it, passes that fragment the default shared
 * preferences and then resets the quiz.
 */
package net.prirenia.famouswomenquiz;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

// Классическая викторина и "Правда или вымысел" (Game.mode): QuizFragment из activity_main
public class MainActivity extends AppCompatActivity {

    private QuizFragment quizFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, because Android refuses
        // feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            // getSupportActionBar() may return null, and the empty catch lets onCreate carry on if
            // hiding fails.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_main);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        quizFragment = (QuizFragment) getFragmentManager().findFragmentById(R.id.quizFragment);

        // передаём фрагменту настройки и начинаем викторину
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        quizFragment.updateGuessRows(sharedPreferences);
        quizFragment.updateNumberOfQuestionsInFreeGameMode(sharedPreferences);
        // This runs after both settings calls, so the reset follows the guess rows and question
        // count just read.
        quizFragment.resetQuiz();
    }
}
