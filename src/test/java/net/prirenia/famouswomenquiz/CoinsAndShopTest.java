/*
 * Drives the coin economy through the screens as a user would. Each test starts the app via
 * AppTestCase and usually dismisses the daily bonus dialog. It then clicks its way to the shop,
 * the get-coins dialog or the rate dialog. Results are read back as balances from text views,
 * flags from the app's shared preferences, and paid product ids, toasts and interstitial counts
 * from the libraries' static state. A purchase grants only when
 * Purchases.setNextPurchasePaid(true) comes before the click. Ad fill and the availability of
 * offerings are switched per test. After the daily bonus the balance is 150, and every worked sum
 * below starts from it.
 */
package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CoinsAndShopTest extends AppTestCase {

    @After
    public void fillAds() {
        MobileAds.setNoFill(false);
    }

    //main menu with the daily bonus dialog closed
    private MainMenuActivity menu() {
        MainMenuActivity menu = startApp();
        idle(1000);
        // After startApp and the 1000 ms idle, the daily bonus dialog is the latest dialog.
        // Dismissing it leaves the menu in front, with the bonus already added.
        latestDialog().dismiss();
        return menu;
    }

    private ShopActivity shop(MainMenuActivity menu) {
        click(menu.findViewById(R.id.shopButton));
        // The shop button only starts an intent; next builds the ShopActivity from it. The 500 ms
        // idle lets the product rows appear before product() looks them up.
        ShopActivity shop = (ShopActivity) next(menu);
        idle(500);
        return shop;
    }

    //the clickable part of the shop's row with this title
    private static View product(Activity shop, String title) {
        // Rows are matched on their exact title text and the first match is returned. A title that
        // is not there fails the test instead of returning null.
        ViewGroup list = shop.findViewById(R.id.productsLinearLayout);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString().equals(title))
                return list.getChildAt(i);
        }
        throw new AssertionError("no product " + title);
    }

    private static void buy(Activity shop, String title) {
        // The paid switch has to be set before the click that starts the purchase. Without it the
        // purchase grants nothing, as paidPurchaseGrantsCoinsUnpaidNothing shows.
        Purchases.setNextPurchasePaid(true);
        click(product(shop, title).findViewById(R.id.productConstraintLayout));
        idle(500);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogTexts() {
        return texts(latestDialog().getWindow().getDecorView());
    }

    private static SharedPreferences prefs(Activity activity) {
        // The asserted flags (off_ads, unlock_all_levels, unlock_all_packs, open_pack_…) are read
        // from this file.
        return activity.getSharedPreferences("famouswomenquizsharedpreferences", Context.MODE_PRIVATE);
    }

    //job 1 / 19: the daily bonus dialog's "double your bonus" plays a video and adds the bonus again
    @Test
    public void dailyBonusDoubledByRewardedVideo() {
        MainMenuActivity menu = startApp();
        idle(1000);
        click(latestDialog().findViewById(R.id.doubleYourBonusButton));
        // The doubled bonus is 100, which adds another 50 on top of the first bonus. The menu's
        // 150 after the plain bonus therefore becomes 200.
        assertEquals("Super!\nYou have doubled today's bonus to 100 coins\nClose\n", dialogTexts());
        assertEquals("200", text(menu, R.id.currentCoinsBalanceTextView));
    }

    //job 16: shop from the main menu: packages with prices and discounts, video, ads off, unlocks,
    //purchaser id shown and copied, sign in (billing user = hash of the e-mail) and out
    @Test
    public void shopShowsProductsPurchaserIdAndSignIn() {
        ShopActivity shop = shop(menu());
        // The string is the exact row order of the offering: four coin packages (the two largest
        // also remove ads and show their advantage), the free video, Remove ads, the two unlocks,
        // restore, sign-in and the purchaser id button. Any added row or changed text breaks it.
        assertEquals("Coins\n400\n$0.99\n1500\nAdvantage\n19%\n$2.99\n3000\n+ Remove ads\nAdvantage\n32%\n$4.99\n"
                        + "10000\n+ Remove ads\nAdvantage\n47%\n$12.99\n50\nFree\nWatch video\nAdvertising\nRemove ads\n$1.99\n"
                        + "Game (+ Remove ads)\nUnlock all levels\nIn the main game mode\n$2.99\nUnlock all packs of questions\n"
                        + "All existing and future packs of questions\n$3.99\nRestore purchases\nSign in to keep your purchases\n"
                        + "Sign in\nShow purchaser ID\n",
                texts(shop.findViewById(R.id.productsLinearLayout)));

        // The id is shown first and then copied. Both the text view and the clipboard must hold
        // the current Purchases app user id.
        click(shop.findViewById(R.id.showPurchaserIdButton));
        click(shop.findViewById(R.id.copyPurchaserIdButton));
        String id = Purchases.getSharedInstance().getAppUserID();
        assertEquals(id, text(shop, R.id.purchaserIdTextView));
        assertEquals(id, ((ClipboardManager) shop.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());

        // The row count is taken before sign-in and compared afterwards, which catches the
        // products being listed a second time.
        int rows = ((ViewGroup) shop.findViewById(R.id.productsLinearLayout)).getChildCount();
        click(shop.findViewById(R.id.signInGooglePlayGamesInShopButton));
        // Answers the activity started for a result with RESULT_OK and an account extra, the way
        // the sign-in screen would.
        shadowOf(shop).receiveResult(shadowOf(shop).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "ann@example.com"));
        //the shop resumes right after the sign-in result: its products are listed once
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(shop);
        idle(500);
        assertEquals(rows, ((ViewGroup) shop.findViewById(R.id.productsLinearLayout)).getChildCount());
        assertEquals("ann@example.com", text(shop, R.id.googlePlayGamesEmailAddressTextView));
        // After sign-in the billing user id becomes this fixed 64-hex-digit value, which the
        // test's comment calls the hash of the e-mail.
        assertEquals("71d4f55f72fa128dfb468a1a3901507c804b74316488744d769d7f4b16696476", Purchases.getSharedInstance().getAppUserID());

        click(shop.findViewById(R.id.signOutGooglePlayGamesInShopButton));
        idle(500);
        assertNull(GoogleSignIn.getLastSignedInAccount(shop));
        // Signing out falls back to an anonymous id, and the Sign in row is listed again.
        assertTrue(Purchases.getSharedInstance().getAppUserID().startsWith("$RCAnonymousID:"));
        assertTrue(texts(shop.findViewById(R.id.productsLinearLayout)).contains("Sign in\n"));
    }

    //job 17: a purchase grants only when paid
    @Test
    public void paidPurchaseGrantsCoinsUnpaidNothing() {
        ShopActivity shop = shop(menu());
        // Without setNextPurchasePaid the click goes through but nothing is paid. The balance
        // stays 150 and no product id is recorded.
        click(product(shop, "400").findViewById(R.id.productConstraintLayout));
        idle(500);
        assertEquals("150", text(shop, R.id.currentNumberOfCoinsTextView));
        assertTrue(Purchases.getPaidProductIds().isEmpty());

        buy(shop, "400");
        // When paid, 150 + 400 = 550 and a thanks dialog opens. off_ads stays false because the
        // smallest package does not remove ads.
        assertEquals("550", text(shop, R.id.currentNumberOfCoinsTextView));
        assertEquals("Thanks!\nYou got 400 additional coins\nClose\n", dialogTexts());
        assertFalse(prefs(shop).getBoolean("off_ads", false));
    }

    //job 18: the guess screen's coin button opens the get-coins dialog: video, three packages, shop
    @Test
    public void getCoinsDialogFromGuessScreen() {
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.playButton));
        Activity levels = next(menu);
        idle(500);
        // Row 0 is level 1, which needs no answers to open. Its first picture opens question 1 on
        // the guess screen.
        click(((ListView) levels.findViewById(R.id.levelListListView)).getChildAt(0));
        Activity questions = next(levels);
        idle(500);
        click(questions.findViewById(R.id.question1InListRowDetailsImageView));
        Activity guess = next(questions);
        idle(500);

        click(guess.findViewById(R.id.getMoreCoinsImageButton));
        idle(500);
        Dialog dialog = latestDialog();
        assertEquals("Watch a video for 50 coins\nBuy 400 coins for $0.99\nBuy 1500 coins for $2.99\n"
                + "Buy 3000 coins for $4.99\n+ off advertising\nShop\n", dialogTexts());
        Purchases.setNextPurchasePaid(true);
        // buyCoinsButton2 is the 1500 package. Its product id buying_coins2 is paid, and 150 +
        // 1500 = 1650 is stored.
        click(dialog.findViewById(R.id.buyCoinsButton2));
        idle(500);
        assertTrue(Purchases.getPaidProductIds().contains("buying_coins2"));
        assertEquals(1650, prefs(guess).getInt("famouswomenquizusercurrentcoinsbalance", 0));

        click(guess.findViewById(R.id.getMoreCoinsImageButton));
        idle(500);
        click(latestDialog().findViewById(R.id.goToShopButton));
        // Go to shop only starts ShopActivity, so the test checks the started intent instead of
        // building the activity.
        assertEquals(ShopActivity.class.getName(), shadowOf(guess).getNextStartedActivity().getComponent().getClassName());
    }

    //job 19: the shop's free video adds 50, its dialog offers to watch again for 60
    @Test
    public void rewardedVideoAndWatchAgain() {
        ShopActivity shop = shop(menu());
        click(product(shop, "50").findViewById(R.id.productConstraintLayout));
        idle(500);
        assertEquals("Thanks!\nYou got 50 additional coins\nWatch a video again for 60 coins\nClose\n", dialogTexts());
        click(latestDialog().findViewById(R.id.watchAdsVideoAgainButton));
        idle(500);
        // 150, plus 50 from the first video, plus 60 from watching again, gives 260.
        assertEquals("260", text(shop, R.id.currentNumberOfCoinsTextView));
    }

    //rule: no video loaded: a toast, no coins, the get-coins dialog stays
    @Test
    public void noVideoNoCoins() {
        // This is set before the menu starts, so no rewarded video ever loads; fillAds clears it
        // afterwards.
        MobileAds.setNoFill(true);
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.newLevelsImageButton));
        Activity packs = next(menu);
        idle(500);
        click(packs.findViewById(R.id.getMoreCoinsImageButton));
        click(latestDialog().findViewById(R.id.watchAdsVideoButton));
        idle(500);
        assertEquals("Problem with loading the video ad. Try again later", ShadowToast.getTextOfLatestToast());
        // On failure the dialog stays open, a toast explains, and the balance keeps its 150.
        assertTrue(latestDialog().isShowing());
        assertEquals("150", text(packs, R.id.currentNumberOfCoinsTextView));
    }

    //job 20: 4-5 stars open the store page; once rated, the button opens it directly
    @Test
    public void rateOpensStorePage() {
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.rateImageButton));
        Dialog rank = latestDialog();
        ((RatingBar) rank.findViewById(R.id.dialogRatingBar)).setRating(4);
        // Four stars is enough to open the store page. The button closes the dialog and starts a
        // VIEW intent for the app's store page.
        click(rank.findViewById(R.id.rankDialogButton));
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.prirenia.famouswomenquiz", store.getDataString());
        assertFalse(rank.isShowing());

        click(menu.findViewById(R.id.rateImageButton));
        // Once the app is rated, the rate button builds no new dialog (the latest one is still the
        // old one) and starts the store intent straight away.
        assertSame(rank, latestDialog());
        assertEquals("market://details?id=net.prirenia.famouswomenquiz", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    //rule: fewer than 4 stars thank and open nothing
    @Test
    public void fewStarsOnlyThank() {
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.rateImageButton));
        ((RatingBar) latestDialog().findViewById(R.id.dialogRatingBar)).setRating(3);
        click(latestDialog().findViewById(R.id.rankDialogButton));
        assertEquals("Thanks for rating!", ShadowToast.getTextOfLatestToast());
        // Three stars give only the thanks toast, and no activity is started.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    //rules: coin packages grant coins, the two biggest also turn ads off; then the shop shows the
    //ads-off variant (cheaper packages, old price struck through, ads off marked)
    @Test
    public void coinPackagesAndAdsOffVariant() {
        ShopActivity shop = shop(menu());
        buy(shop, "1500");
        // 150 + 1500 = 1650. This package grants coins only and leaves off_ads false.
        assertEquals("1650", text(shop, R.id.currentNumberOfCoinsTextView));
        assertFalse(prefs(shop).getBoolean("off_ads", false));

        buy(shop, "10000");
        // 1650 + 10000 = 11650. This package also sets off_ads and shows its toast.
        assertEquals("11650", text(shop, R.id.currentNumberOfCoinsTextView));
        assertTrue(prefs(shop).getBoolean("off_ads", false));
        assertEquals("Ads have been removed. Thank you!", ShadowToast.getTextOfLatestToast());
        // Closes the thanks dialog that the purchase left open.
        latestDialog().dismiss();

        String shown = texts(shop.findViewById(R.id.productsLinearLayout));
        // With ads off, the 3000 and 10000 rows switch to lower prices with larger advantages and
        // show the old price after the new one. The Remove ads row shows Purchased. Only the start
        // of the list is compared.
        assertTrue(shown, shown.startsWith("Coins\n400\n$0.99\n1500\nAdvantage\n19%\n$2.99\n3000\nAdvantage\n46%\n$3.99\n$4.99\n"
                + "10000\nAdvantage\n59%\n$9.99\n$12.99\n50\nFree\nWatch video\nAdvertising\nRemove ads\n$1.99\nPurchased\nGame\n"));
        TextView oldPrice = product(shop, "3000").findViewById(R.id.oldPriceTextView);
        // The strike-through is checked as the STRIKE_THRU_TEXT_FLAG bit of the text view's paint
        // flags.
        assertTrue((oldPrice.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        buy(shop, "3000");
        assertEquals("14650", text(shop, R.id.currentNumberOfCoinsTextView));
        // Buying from the ads-off variant pays the cheaper product id, and 11650 + 3000 = 14650.
        assertTrue(Purchases.getPaidProductIds().contains("buying_coins3_cheaper"));
    }

    //rules: a pack opens only that pack (ads stay); unlock all levels / packs set their flags, turn ads off
    //and are marked owned
    @Test
    public void packAndUnlocksGrantTheirProducts() {
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.newLevelsImageButton));
        Activity packs = next(menu);
        idle(500);
        Purchases.setNextPurchasePaid(true);
        // Row 0 of the pack list is the Actress pack. Paying for it sets open_pack_actress only,
        // so the Scientist pack stays closed and ads stay on.
        click(((ListView) packs.findViewById(R.id.packListListView)).getChildAt(0).findViewById(R.id.openPackForMoneyButton));
        idle(500);
        assertTrue(prefs(menu).getBoolean("open_pack_actress", false));
        assertFalse(prefs(menu).getBoolean("open_pack_scientist", false));
        assertFalse(prefs(menu).getBoolean("off_ads", false));

        ShopActivity shop = shop(menu);
        buy(shop, "Unlock all levels");
        assertTrue(prefs(shop).getBoolean("unlock_all_levels", false));
        // Unlock all levels sets its own flag and also turns ads off.
        assertTrue(prefs(shop).getBoolean("off_ads", false));
        buy(shop, "Unlock all packs of questions");
        assertTrue(prefs(shop).getBoolean("unlock_all_packs", false));
        // Each unlock row then shows its purchased overlay.
        assertEquals(View.VISIBLE, product(shop, "Unlock all levels").findViewById(R.id.purchasedFrameLayout).getVisibility());
        assertEquals(View.VISIBLE, product(shop, "Unlock all packs of questions").findViewById(R.id.purchasedFrameLayout).getVisibility());
    }

    //rules: restore says there is nothing without entitlements, and puts paid ones back
    @Test
    public void restoreWithAndWithoutEntitlements() {
        ShopActivity shop = shop(menu());
        click(shop.findViewById(R.id.restorePurchasesButton));
        idle(500);
        // With nothing paid yet, restore only shows a toast.
        assertEquals("Nothing to restore", ShadowToast.getTextOfLatestToast());

        buy(shop, "Unlock all packs of questions");
        // Clearing the preferences drops the local unlock_all_packs flag, while the paid product
        // stays recorded by Purchases. loadProductList then lists the rows again from the cleared
        // state, so the restore below is what has to bring the flag back.
        prefs(shop).edit().clear().commit();
        shop.loadProductList();
        idle(500);
        click(shop.findViewById(R.id.restorePurchasesButton));
        idle(500);
        assertEquals("Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs(shop).getBoolean("unlock_all_packs", false));
        // Restore sets the flag again and marks the row as owned.
        assertEquals(View.VISIBLE, product(shop, "Unlock all packs of questions").findViewById(R.id.purchasedFrameLayout).getVisibility());
    }

    //rule: without offerings the shop has only the video and "connect", the get-coins dialog only "connect"
    @Test
    public void withoutOfferings() {
        // This is set before the app starts, so neither the shop nor the get-coins dialog ever
        // gets offerings.
        Purchases.setOfferingsAvailable(false);
        MainMenuActivity menu = menu();
        assertEquals("Coins\n50\nFree\nWatch video\nConnect to the internet to see all products\n",
                texts(shop(menu).findViewById(R.id.productsLinearLayout)));

        click(menu.findViewById(R.id.newLevelsImageButton));
        Activity packs = next(menu);
        idle(500);
        click(packs.findViewById(R.id.getMoreCoinsImageButton));
        idle(500);
        // The dialog keeps the video and the shop button, but the three packages are replaced by
        // the connect notice.
        assertEquals("Watch a video for 50 coins\nConnect to the internet to buy coins\nShop\n", dialogTexts());
    }

    //rule: the quiz shows an interstitial until ads are bought off, then none
    @Test
    public void adsStayAwayOnceAdsAreOff() {
        MainMenuActivity menu = menu();
        click(menu.findViewById(R.id.otherGameModesButton));
        Activity modes = next(menu);
        // The interstitial count is static, so it is read before playing and compared as a
        // difference.
        int shown = InterstitialAd.getShownCount();
        click(modes.findViewById(R.id.playButton2));
        next(modes);
        // 62 seconds of main-looper time run the quiz screen long enough for its interstitial to
        // be shown.
        idle(62000);
        assertEquals(shown + 1, InterstitialAd.getShownCount());

        buy(shop(menu), "Remove ads");
        click(modes.findViewById(R.id.playButton2));
        next(modes);
        idle(62000);
        // After Remove ads is paid, a second round leaves the count at shown + 1.
        assertEquals(shown + 1, InterstitialAd.getShownCount());
    }
}
