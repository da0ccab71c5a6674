// Stand-in for AppIntro's AppIntro2 (not served): slides shown one at a time in a container it creates,
// with Skip, Next and Done buttons (Done on the last slide) calling onSkipPressed / onDonePressed.
package com.github.appintro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class AppIntro2 extends AppCompatActivity {

    private final List<Fragment> slides = new ArrayList<>();
    private int current = -1;
    private FrameLayout container;
    private Button skipButton;
    private Button nextButton;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        skipButton = newButton("Skip");
        nextButton = newButton("Next");
        doneButton = newButton("Done");
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSkipPressed(getCurrentSlide());
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSlide(current + 1);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDonePressed(getCurrentSlide());
            }
        });
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skipButton);
        buttons.addView(nextButton);
        buttons.addView(doneButton);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(buttons);
        setContentView(root);
    }

    private Button newButton(String text) {
        Button button = new Button(this);
        button.setText(text);
        return button;
    }

    public void addSlide(Fragment fragment) {
        slides.add(fragment);
        if (current == -1) {
            showSlide(0);
        } else {
            updateButtons();
        }
    }

    /**
     * In this stub, slides change only through the Next button, one step forward at a time,
     * whereas the library's AppIntro2 shows them in a pager that can also be swiped either way.
     */
    private void showSlide(int index) {
        if (index < 0 || index >= slides.size()) {
            return;
        }
        current = index;
        getSupportFragmentManager().beginTransaction().replace(container.getId(), slides.get(index)).commit();
        updateButtons();
    }

    private void updateButtons() {
        boolean last = current == slides.size() - 1;
        nextButton.setVisibility(last ? View.GONE : View.VISIBLE);
        doneButton.setVisibility(last ? View.VISIBLE : View.GONE);
    }

    public Fragment getCurrentSlide() {
        return current == -1 ? null : slides.get(current);
    }

    public void onSkipPressed(Fragment currentFragment) {
    }

    public void onDonePressed(Fragment currentFragment) {
    }
}
