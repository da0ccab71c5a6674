/*
 * Feeds a pager with one PageQuestionImageFragment per question of the current level, asking the
 * parent activity for the count and the question ids.
 */
package net.prirenia.famouswomenquiz;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class QuestionImageFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private GuessImageByLetterActivity activity;

    public QuestionImageFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Must be called before the pager first asks for the count or an item.
     */
    public void setParentActivity(GuessImageByLetterActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.getNumberOfQuestionsInThisLevel();
    }

    @Override
    public Fragment getItem(int position) {
        // The position is offset by the level's first question number: with 10 questions per
        // level, level 3 at position 4 gives 1 + 2*10 + 4 = 25.
        return PageQuestionImageFragment.newInstance(this.activity.getQuestionIDByQuestionNumber(1 + (Game.getLevelNumber(this.activity.getCurrentQuestionNumber()) - 1) * IConst.MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + position));
    }
}
