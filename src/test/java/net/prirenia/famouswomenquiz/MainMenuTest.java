/*
 * Checks the main menu on first launch: the main game's progress reads 0 of 37 at 0%, the
 * new-packs badge is shown, and a daily bonus dialog appears and adds 50 coins.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MainMenuTest extends AppTestCase {

    //job 1: splash -> main menu with the main game's progress, 100 coins, new packs badge, daily bonus
    @Test
    public void startShowsProgressCoinsAndDailyBonus() {
        MainMenuActivity menu = startApp();
        assertEquals("0/37", ((TextView) menu.findViewById(R.id.currentNumberOfGuessedQuestionsInGameTextView)).getText().toString());
        assertEquals("0%", ((TextView) menu.findViewById(R.id.percentageOfGuessedQuestionsInGameTextView)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.newPacksAvailableImageView).getVisibility());

        idle(1000);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // The bonus dialog names its amount, 50 coins.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("50"));
        // The starting 100 coins plus the 50-coin bonus give 150.
        assertEquals("150", ((TextView) menu.findViewById(R.id.currentCoinsBalanceTextView)).getText().toString());

        //the bonus is given once a day
        dialog.dismiss();
        // recreate() runs the activity's startup again, so a balance still at 150 shows the bonus
        // was not paid twice on the same day.
        menu.recreate();
        idle(1000);
        assertEquals("150", ((TextView) menu.findViewById(R.id.currentCoinsBalanceTextView)).getText().toString());
    }
}
