/*
 * Sets up the same full-screen portrait window as the classic quiz activity, but for the fragment
 * in activity_main_several_pictures. In onCreate the fragment gets the default preferences and
 * then a reset. Once partImageView1 has been laid out with a real size, the fragment is asked to
 * read the sizes of its picture parts through getPartImageViewSize.
 */
package net.prirenia.famouswomenquiz;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

// Аркада: QuizFragmentSeveralPictures из activity_main_several_pictures
public class MainActivitySeveralPictures extends AppCompatActivity {

    private QuizFragmentSeveralPictures quizFragmentSeveralPictures;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        // This call comes after every feature request, because Android rejects feature requests
        // once content is added.
        setContentView(R.layout.activity_main_several_pictures);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        quizFragmentSeveralPictures = (QuizFragmentSeveralPictures)
                getFragmentManager().findFragmentById(R.id.quizFragmentSeveralPictures);

        // передаём фрагменту настройки и начинаем викторину
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        quizFragmentSeveralPictures.updateGuessRows(sharedPreferences);
        quizFragmentSeveralPictures.updateNumberOfQuestionsInFreeGameMode(sharedPreferences);
        quizFragmentSeveralPictures.resetQuiz();

        // размеры частей картинки известны, когда они уже размещены на экране
        final View partImageView = findViewById(R.id.partImageView1);
        // The listener runs on every layout pass of the view tree, so it stays registered until
        // the check below succeeds.
        partImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early passes can report a width or height of 0. Waiting until both are positive
                // means the sizes are read only once they are real. Removing the listener first
                // stops later layouts from calling getPartImageViewSize again.
                if (partImageView.getWidth() > 0 && partImageView.getHeight() > 0) {
                    partImageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    quizFragmentSeveralPictures.getPartImageViewSize();
                }
            }
        });
    }
}
