/*
 * Drives the pack list screen from the main menu and checks closed and open rows, sorting, opening
 * packs for coins or money, and per-pack levels. Each test goes through packList, which starts the
 * app, dismisses the bonus dialog and sets the coin balance before the list opens. The menu field
 * it stores lets tests check the main menu afterwards or reopen the list from it. Results are read
 * from row texts, the app's SharedPreferences, the database's guessed counts and Play Games event
 * counts. Sign-in is completed by answering the started sign-in screen with an account in signIn.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PackListTest extends AppTestCase {

    /**
     * Account used for sign-in and for reading Play Games event counts.
     */
    private static final String EMAIL = "player@example.com";
    /**
     * Expected texts of the Actresses row while closed: its name, its money price and its coin
     * price.
     */
    private static final String CLOSED_ACTRESSES = "Actresses\nOpen for $0.99\nOpen for 300 coins\n";
    /**
     * Expected texts of the Actresses row once open: its name, percent guessed and guessed out of
     * its 18 questions.
     */
    private static final String OPEN_ACTRESSES = "Actresses\n0%\n0/18\n";
    /**
     * Set by packList, so tests can check the main menu or reopen the pack list from it.
     */
    private MainMenuActivity menu;

    //job 15: pack button -> list with prices; open for coins after sign-in; the pack plays in its own table
    @Test
    public void openPackForCoinsAndPlayIt() {
        // 500 coins are enough for the 300-coin Actresses pack and leave 200 afterwards.
        PackListActivity packs = packList(500);
        // Visiting the pack list hides the main menu's new-packs badge.
        assertEquals(View.GONE, menu.findViewById(R.id.newPacksAvailableImageView).getVisibility());
        assertEquals(CLOSED_ACTRESSES, texts(row(packs, 0)));

        // Signed out, the coin button first shows the sign-in offer; its positive button starts
        // the sign-in screen that signIn answers.
        click(row(packs, 0).findViewById(R.id.openPackForCoinsButton));
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        signIn(packs);
        // Now signed in, the same button shows the coin confirmation, and hintConfirmationButton
        // confirms it.
        click(row(packs, 0).findViewById(R.id.openPackForCoinsButton));
        click(latestDialog().findViewById(R.id.hintConfirmationButton));
        idle(500);
        // 500 - 300 = 200, both in the saved balance and in the screen's label.
        assertEquals(200, prefs().getInt(IConst.USER_COINS_BALANCE, 0));
        assertEquals("200", ((TextView) packs.findViewById(R.id.currentNumberOfCoinsTextView)).getText().toString());
        // Opening the pack records one event under the player's account;
        // packsCountedInPlayGamesOpenAfterSignIn shows such an event reopens the pack after
        // sign-in.
        assertEquals(1, Games.getEventCount(EMAIL, "event_open_pack_actress"));
        assertEquals(OPEN_ACTRESSES, texts(row(packs, 0)));

        // A right answer in the pack counts in the Actress table only, while the main game's Woman
        // table stays at 0.
        Activity questions = firstLevel(packs);
        type(firstQuestion(questions), "MERYLSTREEP");
        ExternalDbOpenHelper db = new ExternalDbOpenHelper(menu, IConst.DB_NAME);
        assertEquals(1, Game.getNumberOfGuessedQuestions(db.openDataBase(), "Actress"));
        assertEquals(0, Game.getNumberOfGuessedQuestions(db.openDataBase(), "Woman"));
        db.close();
    }

    //each sort and up/down; the choice and the closed "need internet" caption are remembered
    @Test
    public void sortsAreAppliedAndRemembered() {
        // Default order with no sort chosen: Actresses before Scientists.
        PackListActivity packs = packList(150);
        assertEquals("Actresses,Scientists,", names(packs));
        // Each up/down choice reverses the current order.
        click(packs.findViewById(R.id.upSortRadioButton));
        assertEquals("Scientists,Actresses,", names(packs));
        click(packs.findViewById(R.id.downSortRadioButton));
        // The new sort, still reversed by down, puts Scientists first; popular gives the same
        // order here.
        click(packs.findViewById(R.id.newSortRadioButton));
        assertEquals("Scientists,Actresses,", names(packs));
        click(packs.findViewById(R.id.popularSortRadioButton));
        assertEquals("Scientists,Actresses,", names(packs));
        // Opening Actresses through its preference makes the open sort put it first, and up then
        // reverses it.
        prefs().edit().putBoolean("open_pack_actress", true).commit();
        click(packs.findViewById(R.id.openSortRadioButton));
        assertEquals("Actresses,Scientists,", names(packs));
        click(packs.findViewById(R.id.upSortRadioButton));
        assertEquals("Scientists,Actresses,", names(packs));
        // Closes the "need internet" caption; the check below shows it stays closed.
        click(packs.findViewById(R.id.hideConstraintLayoutAboutNeedInternetConnectionImageButton));

        // Reopening the list from the menu keeps the last sort (open, then up) and keeps the
        // caption hidden.
        click(menu.findViewById(R.id.newLevelsImageButton));
        packs = (PackListActivity) next(menu);
        assertEquals("Scientists,Actresses,", names(packs));
        assertEquals(View.GONE, packs.findViewById(R.id.needInternetConnectionConstraintLayout).getVisibility());
    }

    //a pack not in the questions language says so and stays closed even with all packs bought
    @Test
    public void packUnavailableInCurrentLanguage() {
        // The questions language lives in the default preferences, apart from the app's own file
        // used by prefs().
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_questionsLanguages", "ru").commit();
        // Even with every pack bought, Scientists stays closed because it has no questions in that
        // language.
        prefs().edit().putBoolean("unlock_all_packs", true).commit();
        PackListActivity packs = packList(150);
        assertEquals(OPEN_ACTRESSES, texts(row(packs, 0)));
        assertEquals("Scientists\nThis pack is not available in your language\n", texts(row(packs, 1)));
        // Tapping the unavailable row shakes it (an animation is set) and starts no activity.
        row(packs, 1).performClick();
        assertNotNull(row(packs, 1).getAnimation());
        assertNull(shadowOf(packs).getNextStartedActivity());
    }

    //an open pack: first level free, the next one after 6 answers
    @Test
    public void packLevelsOpenEverySixAnswers() {
        prefs().edit().putBoolean("open_pack_actress", true).commit();
        Activity questions = firstLevel(packList(150));
        Activity guess = firstQuestion(questions);
        TextView level = questions.findViewById(R.id.levelNumberTextView);
        // Before each answer the next-level button is tapped while Level 2 is still locked, so the
        // level label must stay at 1; the same guess screen moves on with nextQuestionButton.
        for (String answer : new String[] {"MERYLSTREEP", "NICOLEKIDMAN", "JULIAROBERTS", "ANGELINAJOLIE", "SOPHIALOREN", "GRACEKELLY"}) {
            click(questions.findViewById(R.id.nextLevelImageButton));
            assertEquals("Level 1", level.getText().toString());
            type(guess, answer);
            click(guess.findViewById(R.id.nextQuestionButton));
            idle(500);
        }
        // The sixth right answer shows the unlock dialog, and only then does the next-level button
        // reach Level 2.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("A new level has been unlocked!"));
        click(questions.findViewById(R.id.nextLevelImageButton));
        assertEquals("Level 2", level.getText().toString());
    }

    //open for coins: not signed in -> sign-in offer; too few coins -> shake and snackbar; enough -> confirmation
    @Test
    public void coinPurchaseNeedsSignInAndEnoughCoins() {
        // 300 coins equal the Actresses price but fall short of the 400-coin Scientists price.
        PackListActivity packs = packList(300);
        click(row(packs, 0).findViewById(R.id.openPackForCoinsButton));
        AlertDialog offer = (AlertDialog) latestDialog();
        assertTrue(texts(offer.getWindow().getDecorView()).contains("Sign in to Google Play Games to keep your opened packs."));
        // Refusing the offer starts no sign-in screen.
        click(offer.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertNull(shadowOf(packs).getNextStartedActivity());

        // Sets the signed-in account directly, so no sign-in screen is answered.
        GoogleSignIn.setLastSignedInAccount(new GoogleSignInAccount(EMAIL));
        // Scientists costs 400 > 300: the coin balance shakes, a "Not enough coins" snackbar
        // shows, no new dialog opens and the balance is unchanged.
        row(packs, 1).findViewById(R.id.openPackForCoinsButton).performClick();
        assertNotNull(packs.findViewById(R.id.coinsBalanceLinearLayout).getAnimation());
        idle(500);
        assertTrue(texts(packs.getWindow().getDecorView()).contains("Not enough coins"));
        assertSame(offer, latestDialog());
        assertEquals(300, prefs().getInt(IConst.USER_COINS_BALANCE, 0));

        // 300 coins exactly cover Actresses, so the confirmation opens; it is not confirmed, so no
        // event is counted.
        click(row(packs, 0).findViewById(R.id.openPackForCoinsButton));
        Dialog confirmation = latestDialog();
        assertTrue(confirmation.isShowing());
        assertEquals("Confirmation\nOpen for 300 coins\n", texts(confirmation.getWindow().getDecorView()));
        assertEquals(0, Games.getEventCount(EMAIL, "event_open_pack_actress"));
    }

    //open for money: unpaid opens nothing, paid opens the pack with thanks
    @Test
    public void openPackForMoney() {
        // With no purchase offerings the row shows the internet caption instead of its prices.
        Purchases.setOfferingsAvailable(false);
        PackListActivity packs = packList(150);
        assertEquals("Actresses\nTo buy this pack you need an internet connection\n", texts(row(packs, 0)));
        Purchases.setOfferingsAvailable(true);
        // The new sort puts Actresses in row 1, as sortsAreAppliedAndRemembered shows.
        click(packs.findViewById(R.id.newSortRadioButton));
        // An unpaid purchase leaves the open flag false and the row closed.
        click(row(packs, 1).findViewById(R.id.openPackForMoneyButton));
        idle(500);
        assertFalse(prefs().getBoolean("open_pack_actress", false));
        assertEquals(CLOSED_ACTRESSES, texts(row(packs, 1)));

        // After a paid purchase the thank-you toast shows and the row reads as open.
        Purchases.setNextPurchasePaid(true);
        click(row(packs, 1).findViewById(R.id.openPackForMoneyButton));
        idle(500);
        assertEquals("Now the pack of questions is open. Thank you!", ShadowToast.getTextOfLatestToast());
        assertEquals(OPEN_ACTRESSES, texts(row(packs, 1)));
    }

    //a pack whose Play Games event was counted before (another device) opens again after sign-in
    @Test
    public void packsCountedInPlayGamesOpenAfterSignIn() {
        // Counts the Scientists event for the account before the app starts, as if the pack had
        // been opened on another device.
        Games.getEventsClient(RuntimeEnvironment.getApplication(), new GoogleSignInAccount(EMAIL)).increment("event_open_pack_scientist", 1);
        PackListActivity packs = packList(150);
        // Until sign-in the pack stays closed, at its 400-coin price.
        assertEquals("Scientists\nOpen for $0.99\nOpen for 400 coins\n", texts(row(packs, 1)));
        click(packs.findViewById(R.id.signInGooglePlayGamesFloatingActionButton));
        click(((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        signIn(packs);
        // After sign-in Scientists opens with its 16 questions, while Actresses, with no event,
        // stays closed.
        assertEquals("Successful sign in", ShadowToast.getTextOfLatestToast());
        assertEquals("Scientists\n0%\n0/16\n", texts(row(packs, 1)));
        assertEquals(CLOSED_ACTRESSES, texts(row(packs, 0)));
    }

    /**
     * The bonus dialog is dismissed before the balance is written, so the 50 bonus coins cannot
     * change the amount the test asked for.
     */
    private PackListActivity packList(int coins) {
        menu = startApp();
        idle(1000);
        latestDialog().dismiss();
        prefs().edit().putInt(IConst.USER_COINS_BALANCE, coins).commit();
        click(menu.findViewById(R.id.newLevelsImageButton));
        PackListActivity packs = (PackListActivity) next(menu);
        idle(500);
        return packs;
    }

    /**
     * The app's own preferences file, opened with mode 0 (private); it holds the coin balance and
     * the open-pack flags.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, 0);
    }

    /**
     * getChildAt indexes the rows laid out on screen, so position counts from the first visible
     * row.
     */
    private static View row(PackListActivity packs, int position) {
        return ((ListView) packs.findViewById(R.id.packListListView)).getChildAt(position);
    }

    /**
     * Waits first so the list, re-sorted after a radio click, is laid out again; it reads only the
     * first two rows.
     */
    private static String names(PackListActivity packs) {
        idle(500);
        return ((TextView) row(packs, 0).findViewById(R.id.packNameTextView)).getText() + ","
                + ((TextView) row(packs, 1).findViewById(R.id.packNameTextView)).getText() + ",";
    }

    //answers the sign-in screen the app started with an account
    private static void signIn(Activity activity) {
        // Replies RESULT_OK with the account to the intent the app last started for a result, so
        // the app gets it in its result callback.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, EMAIL));
        idle(500);
    }

    //taps the first pack, then its first level
    private Activity firstLevel(PackListActivity packs) {
        click(row(packs, 0));
        Activity levels = next(packs);
        // Before any answer Level 2 is locked and asks for 6 right answers.
        assertEquals("Level 2\nGuess 6 more questions to unlock\n", texts(((ListView) levels.findViewById(R.id.levelListListView)).getChildAt(1)));
        click(((ListView) levels.findViewById(R.id.levelListListView)).getChildAt(0));
        Activity questions = next(levels);
        idle(500);
        return questions;
    }

    private Activity firstQuestion(Activity questions) {
        click(((ListView) questions.findViewById(R.id.questionListListView)).getChildAt(0).findViewById(R.id.question1InListRowDetailsImageView));
        Activity guess = next(questions);
        idle(500);
        return guess;
    }

    //presses the letter buttons of the answer
    private static void type(Activity guess, String answer) {
        // One tap per letter, so the answer must be written in the same capitals as the letter
        // buttons.
        for (char letter : answer.toCharArray())
            click(button((ViewGroup) guess.findViewById(R.id.allButtonsLinearLayout), String.valueOf(letter)));
        idle(500);
        assertTrue(texts(guess.getWindow().getDecorView()).contains("Correct! +10"));
    }

    /**
     * Depth-first search for the first visible Button with this text; null when none matches.
     */
    private static Button button(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if (view instanceof Button && view.getVisibility() == View.VISIBLE && ((Button) view).getText().toString().equals(text))
                return (Button) view;
            if (view instanceof ViewGroup && button((ViewGroup) view, text) != null)
                return button((ViewGroup) view, text);
        }
        return null;
    }
}
