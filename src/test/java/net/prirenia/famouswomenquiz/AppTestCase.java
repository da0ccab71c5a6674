package net.prirenia.famouswomenquiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.revenuecat.purchases.Purchases;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Base of the tests: the stand-ins' and the game's static state is reset before each test, and
 * activities are started the way the app starts them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetStaticState() {
        // These keep static state between tests; without the reset, one test's sign-in, purchases
        // or game mode would carry into the next.
        Purchases.reset();
        Games.reset();
        GoogleSignIn.setLastSignedInAccount(null);
        Game.setCurrentTableNameSubject("Woman");
        Game.behaviour = GameBehaviour.COMPETITIVE;
        Game.mode = GameMode.CLASSIC;
        //the sounds play as short clips
        for (java.lang.reflect.Field sound : R.raw.class.getFields()) {
            try {
                // getInt(null) works because the R.raw fields are static.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://net.prirenia.famouswomenquiz/" + sound.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(50, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
    }

    //starts the app from its launcher activity and returns the main menu it opens
    protected MainMenuActivity startApp() {
        // setup() runs the splash up to resume; the cast fails unless it has started the main menu
        // by then.
        return (MainMenuActivity) next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    //starts the activity that the given one has started last
    protected Activity next(Activity from) {
        // Robolectric removes the intent it returns, so each call takes the next one; if nothing
        // was started this ends in a NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        view.performClick();
        // Runs the work the click posted to the main looper.
        idle(100);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    //all visible texts under the view, one a line
    protected static String texts(View view) {
        StringBuilder builder = new StringBuilder();
        collectTexts(view, builder);
        return builder.toString();
    }

    private static void collectTexts(View view, StringBuilder builder) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons are TextViews, so their labels are listed too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            builder.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), builder);
    }
}
