package net.prirenia.famouswomenquiz;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.appintro.AppIntro2;
import com.github.appintro.AppIntroCustomLayoutFragment;

/**
 * Intro built from three custom-layout slides. Both Skip and Done simply close it.
 */
public class IntroTutorial extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Ориентация приложения привязана
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Слайды с собственной разметкой
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_tutorial1));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_tutorial2));
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.intro_tutorial3));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        // finish() comes after the library's own handling, and closing returns to the screen that
        // launched the tutorial.
        super.onSkipPressed(currentFragment);
        // Код, который будет выполнен при нажатии на кнопку Пропустить

        // Закрываем окно вступительного ознакомления с игрой
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        // Код, который будет выполнен при нажатии на кнопку Готово

        // Закрываем окно вступительного ознакомления с игрой
        finish();
    }
}
