/*
 * Builds a full-screen portrait shop whose rows are rebuilt from purchase offerings each time the
 * screen resumes or the sign-in state changes. loadProductList clears the list, shows the spinner
 * and asks the shared Purchases instance for offerings. Its success, error and exception paths all
 * end in showProductsForPurchase, which adds category headers, coin packs, a free rewarded-video
 * row, ad-removal and unlock packs, a footer and, when all four lists arrived, an account block.
 * Row clicks go to the CoinsAndPaymentsManager made in onCreate, and the account block links the
 * purchases user ID to a SHA-256 hash of the Google account's email.
 */
package net.prirenia.famouswomenquiz;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import java.security.MessageDigest;
import java.util.List;

public class ShopActivity extends AppCompatActivity {

    /**
     * Request code passed to startActivityForResult for the Google sign-in intent;
     * onActivityResult compares against it to pick that result out from any other.
     */
    private final int RC_SIGN_IN_GOOGLE_PLAY_GAMES = 9339;
    private ImageButton backToPrevActivityImageButton;
    /**
     * Created once in onCreate, after initView, and used by every rebuild of the list for the
     * ads-off and unlock checks, purchases, restores and rewarded videos.
     */
    private CoinsAndPaymentsManager coinsAndPaymentsManager;
    private LinearLayout productsLinearLayout;
    private ProgressBar processLoadingShopProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView; the action bar is then
        // hidden, and if getSupportActionBar returns null the resulting exception is absorbed by
        // the empty catch so the screen still opens.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        setContentView(R.layout.activity_shop);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initView must run first because loadProductList and showProductsForPurchase use
        // productsLinearLayout and the progress bar it looks up.
        initView();
        // The manager is built in onCreate, which runs before onResume, so it already exists when
        // the first load reads isAdsOff and the unlock flags.
        coinsAndPaymentsManager = new CoinsAndPaymentsManager(this, findViewById(R.id.currentNumberOfCoinsTextView),
                getString(R.string.mobile_ads_rewarded_video_for_getting_coins_shop),
                FirebaseAnalytics.getInstance(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loading on every resume rebuilds all rows from fresh offerings and the current ads-off
        // and unlock state each time the user comes back to this screen.
        loadProductList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN_GOOGLE_PLAY_GAMES) {
            // The list is reloaded only if the intent reports success and the app also sees a
            // signed-in Google account; the rebuild then shows the signed-in account block, which
            // links the purchases user to the new email hash.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess() && Game.isGoogleSignedIn(getApplicationContext())) {
                loadProductList();
                Toast.makeText(getApplicationContext(), getString(R.string.successful_sign_in),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.login_failed),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        backToPrevActivityImageButton = findViewById(R.id.backToPrevActivityImageButton);
        backToPrevActivityImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Finishing returns to whichever screen started the shop.
                finish();
            }
        });

        productsLinearLayout = findViewById(R.id.productsLinearLayout);

        processLoadingShopProgressBar = findViewById(R.id.processLoadingShopProgressBar);
    }

    /**
     * Clears existing rows and shows the spinner before the asynchronous offerings request; every
     * outcome (offerings received, an SDK error, or an exception thrown while making the request)
     * ends in showProductsForPurchase, which hides the spinner again. With all lists null only the
     * coins header, the free video row and a footer asking for a connection appear.
     */
    public void loadProductList() {
        productsLinearLayout.removeAllViews();
        processLoadingShopProgressBar.setVisibility(View.VISIBLE);
        try {
            Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
                @Override
                public void onReceived(Offerings offerings) {
                    // Each offering identifier is looked up on its own; a missing offering passes
                    // null for that list, which hides its section and also counts as no connection
                    // further on.
                    showProductsForPurchase(
                            offerings.get("coins") != null ? offerings.get("coins").getAvailablePackages() : null,
                            offerings.get("coins_when_ads_off") != null ? offerings.get("coins_when_ads_off").getAvailablePackages() : null,
                            offerings.get("ads") != null ? offerings.get("ads").getAvailablePackages() : null,
                            offerings.get("game") != null ? offerings.get("game").getAvailablePackages() : null);
                }

                @Override
                public void onError(PurchasesError error) {
                    showProductsForPurchase(null, null, null, null);
                }
            });
        } catch (Exception e){
            showProductsForPurchase(null, null, null, null);
        }
    }

    private void showProductsForPurchase(List<Package> coinsAvailablePackages,
                                         List<Package> coinsAvailablePackagesWhenAdsOff,
                                         List<Package> adsAvailablePackages,
                                         List<Package> gameAvailablePackages) {
        // The spinner is hidden before rows are added, so it is gone whichever of the load paths
        // called this method.
        productsLinearLayout.removeAllViews(); // a load started earlier may have shown its list already
        processLoadingShopProgressBar.setVisibility(View.GONE);
        productsLinearLayout.addView(createCategoryNameView(getString(R.string.coins)));
        // adsOff picks which coin offering is listed, and decides whether the larger packs and the
        // game header advertise ad removal.
        boolean adsOff = coinsAndPaymentsManager.isAdsOff();
        // Both coin lists must be present even though only one is shown, because in the ads-off
        // case the regular list supplies the crossed-out old prices.
        if (coinsAvailablePackages != null && coinsAvailablePackagesWhenAdsOff != null) {
            List<Package> coinsAvailablePackagesToShow = adsOff ? coinsAvailablePackagesWhenAdsOff : coinsAvailablePackages;
            // Base price per coin in micros, taken from the first package of the shown list and
            // the first pack's coin count; for instance 1,000,000 micros for 100 coins gives
            // 10,000 micros per coin, against which every other pack's discount is measured.
            double priceOfOneCoins = coinsAvailablePackagesToShow.get(0).getProduct().getPriceAmountMicros() / (double) IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE1;
            for (Package availablePackage : coinsAvailablePackagesToShow) {
                // Rows are matched by store product ID against string resources, so a package
                // whose ID matches none of them adds no row.
                String productId = availablePackage.getProduct().getSku();
                if (productId.equals(getString(R.string.product_id_buying_coins1))) {
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_dollar), null,
                            null, getDrawable(R.drawable.ic_coins), String.valueOf(IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE1), null,
                            availablePackage.getProduct().getPrice(), null, false));
                } else if (productId.equals(getString(R.string.product_id_buying_coins2))) {
                    // Discount is the percentage saved per coin relative to the base price,
                    // truncated by the int cast: with a base of 10,000 micros per coin, a pack of
                    // 1000 coins at 5,000,000 micros costs 5,000 per coin, so (1 - 0.5) * 100 =
                    // 50%.
                    int discount = (int) ((1 - availablePackage.getProduct().getPriceAmountMicros() / (double) IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE2 / priceOfOneCoins) * 100);
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_dollar),
                            getString(R.string.advantage) + "\n" + discount + "%", null, getDrawable(R.drawable.ic_coins),
                            String.valueOf(IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE2), null, availablePackage.getProduct().getPrice(), null, false));
                } else if (productId.equals(getString(R.string.product_id_buying_coins3)) ||
                        productId.equals(getString(R.string.product_id_buying_coins3_cheaper))) {
                    int discount = (int) ((1 - availablePackage.getProduct().getPriceAmountMicros() / (double) IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE3 / priceOfOneCoins) * 100);
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_dollar),
                            getString(R.string.advantage) + "\n" + discount + "%", null, getDrawable(R.drawable.ic_coins),
                            String.valueOf(IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE3),
                            adsOff ? null : "+ " + getString(R.string.off_advertising), availablePackage.getProduct().getPrice(),
                            adsOff ? coinsAvailablePackages.get(2).getProduct().getPrice() : null, false));
                } else if (productId.equals(getString(R.string.product_id_buying_coins4)) ||
                        productId.equals(getString(R.string.product_id_buying_coins4_cheaper))) {
                    int discount = (int) ((1 - availablePackage.getProduct().getPriceAmountMicros() / (double) IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE4 / priceOfOneCoins) * 100);
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_dollar),
                            getString(R.string.advantage) + "\n" + discount + "%", null, getDrawable(R.drawable.ic_coins),
                            String.valueOf(IConst.NUMBER_OF_COINS_FOR_MONEY_PURCHASE4),
                            adsOff ? null : "+ " + getString(R.string.off_advertising), availablePackage.getProduct().getPrice(),
                            adsOff ? coinsAvailablePackages.get(3).getProduct().getPrice() : null, false));
                }
            }
        }
        // The free row is always added, even when offerings failed; its null package makes
        // createProductView start a rewarded video on click instead of a purchase, and green
        // colours its bookmark.
        productsLinearLayout.addView(createProductView(null, null, getDrawable(R.drawable.ic_video_player),
                getString(R.string.free), getResources().getColor(R.color.green), getDrawable(R.drawable.ic_coins), String.valueOf(IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO),
                null, getString(R.string.watch_video), null, false));

        // The advertising section appears only for a non-empty list; the ad-removal row is drawn
        // as purchased and unclickable once ads are already off.
        if (adsAvailablePackages != null && adsAvailablePackages.size() > 0) {
            productsLinearLayout.addView(createCategoryNameView(getString(R.string.advertising)));
            for (Package availablePackage : adsAvailablePackages) {
                String productId = availablePackage.getProduct().getSku();
                if (productId.equals(getString(R.string.product_id_off_ads))) {
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_no_ads),
                            null, null, null, getString(R.string.off_advertising),
                            null, availablePackage.getProduct().getPrice(), null,
                            adsOff));
                }
            }
        }

        if (gameAvailablePackages != null && gameAvailablePackages.size() > 0) {
            // The game header mentions ad removal only while ads are still on.
            productsLinearLayout.addView(createCategoryNameView(getString(R.string.game) +
                    (adsOff ? "" : " (+ " + getString(R.string.off_advertising) + ")")));
            for (Package availablePackage : gameAvailablePackages) {
                String productId = availablePackage.getProduct().getSku();
                // Each unlock row is marked purchased from the manager's current flag, so a
                // finished unlock shows as owned after the next reload.
                if (productId.equals(getString(R.string.product_id_unlock_all_packs))) {
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_unlocked_padlock),
                            null, null, null, getString(R.string.unlock_all_packs_of_questions),
                            getString(R.string.all_existing_and_future_packs_of_questions),
                            availablePackage.getProduct().getPrice(), null,
                            coinsAndPaymentsManager.areAllPacksUnlock()));
                } else if (productId.equals(getString(R.string.product_id_unlock_all_levels))) {
                    productsLinearLayout.addView(createProductView(availablePackage, null, getDrawable(R.drawable.ic_unlocked_padlock), null,
                            null, null, getString(R.string.unlock_all_levels),
                            getString(R.string.in_the_main_game_mode), availablePackage.getProduct().getPrice(), null,
                            coinsAndPaymentsManager.areAllLevelsUnlock()));
                }
            }
        }

        // Any missing offering list is treated as no internet connection: the footer then shows
        // its connection request and hides the restore button, and the account block is left out
        // entirely.
        boolean thereIsInternetConnection = coinsAvailablePackages != null && coinsAvailablePackagesWhenAdsOff != null
                && adsAvailablePackages != null && gameAvailablePackages != null;
        productsLinearLayout.addView(createFooterView(thereIsInternetConnection));
        if (thereIsInternetConnection) {
            productsLinearLayout.addView(createLoginView());
        }
    }

    /**
     * Inflates one product row and hides each optional part whose argument is null: category
     * header, bookmark badge, title icon, description and old price. A null package marks the free
     * video row. When alreadyUnlock is true the purchased overlay stays and the row takes no
     * clicks; otherwise the overlay is hidden and a click either shows a rewarded video for the
     * fixed coin reward or starts buying the package.
     */
    private View createProductView(final Package availablePackage, String categoryName, Drawable leftDrawable, String bookmarkText,
                                   Integer bookmarkColor, Drawable titleDrawable, String title, String description,
                                   String price, String oldPrice, boolean alreadyUnlock) {
        final View linearLayout = View.inflate(this, R.layout.product_in_shop, null);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));

        if (categoryName == null) {
            linearLayout.findViewById(R.id.categoryConstraintLayout).setVisibility(View.GONE);
        } else {
            ((TextView) linearLayout.findViewById(R.id.categoryNameTextView)).setText(categoryName);
        }

        ((ImageView) linearLayout.findViewById(R.id.leftImageView)).setImageDrawable(leftDrawable);

        if (bookmarkText == null) {
            linearLayout.findViewById(R.id.bookmarkLinearLayout).setVisibility(View.GONE);
        } else {
            ((TextView) linearLayout.findViewById(R.id.bookmarkTextView)).setText(bookmarkText);
            // Without a colour the badge keeps the colours from the layout; only the free row
            // passes one.
            if (bookmarkColor != null) {
                linearLayout.findViewById(R.id.bookmarkTextView).setBackgroundColor(bookmarkColor);
                ((ImageView) linearLayout.findViewById(R.id.bookmarkImageView)).setColorFilter(bookmarkColor);
            }
        }

        if (titleDrawable == null) {
            linearLayout.findViewById(R.id.titleImageView).setVisibility(View.GONE);
        } else {
            ((ImageView) linearLayout.findViewById(R.id.titleImageView)).setImageDrawable(titleDrawable);
        }

        ((TextView) linearLayout.findViewById(R.id.titleTextView)).setText(title);

        if (description == null) {
            linearLayout.findViewById(R.id.descriptionTextView).setVisibility(View.GONE);
        } else {
            ((TextView) linearLayout.findViewById(R.id.descriptionTextView)).setText(description);
        }

        ((TextView) linearLayout.findViewById(R.id.priceTextView)).setText(price);

        if (oldPrice == null) {
            linearLayout.findViewById(R.id.oldPriceTextView).setVisibility(View.GONE);
        } else {
            TextView priceTextView = linearLayout.findViewById(R.id.oldPriceTextView);
            priceTextView.setText(oldPrice);
            // The strike-through flag is OR-ed into the existing paint flags so flags already set
            // on the text stay on.
            priceTextView.setPaintFlags(priceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        if (alreadyUnlock)  {
            // No click listener is attached in this branch, and the row is also made unclickable,
            // so an owned item cannot be bought again from here.
            linearLayout.findViewById(R.id.productConstraintLayout).setClickable(false);
        } else {
            linearLayout.findViewById(R.id.purchasedFrameLayout).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.productConstraintLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                    if (availablePackage == null) {
                        coinsAndPaymentsManager.getRewardedVideoAdManager().showRewardedVideoAd(IConst.NUMBER_OF_COINS_FOR_WATCHING_ADS_VIDEO, null,
                                ButtonTypeInDialogWindow.WATCH_ADS_VIDEO_AGAIN);
                    } else {
                        coinsAndPaymentsManager.purchase(availablePackage);
                    }
                }
            });
        }
        return linearLayout;
    }

    /**
     * Reuses the product row layout and hides its product frame so only the category name remains
     * visible.
     */
    private View createCategoryNameView(String categoryName) {
        final View linearLayout = View.inflate(this, R.layout.product_in_shop, null);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        ((TextView) linearLayout.findViewById(R.id.categoryNameTextView)).setText(categoryName);
        linearLayout.findViewById(R.id.productFrameLayout).setVisibility(View.GONE);
        return linearLayout;
    }

    /**
     * With a connection the request text is hidden and restore is wired to the manager; without
     * one the restore button is hidden and the request text stays.
     */
    private View createFooterView(boolean thereIsInternetConnection) {
        final View linearLayout = View.inflate(this, R.layout.footer_in_shop, null);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (thereIsInternetConnection) {
            linearLayout.findViewById(R.id.connectToInternetRequestTextView).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.restorePurchasesButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                    coinsAndPaymentsManager.restorePurchases();
                }
            });
        } else {
            linearLayout.findViewById(R.id.restorePurchasesButton).setVisibility(View.GONE);
        }
        return linearLayout;
    }

    /**
     * Builds the account block. With a signed-in Google account that has a non-empty email it
     * shows that email and a sign-out button and links the purchases user ID to the email's hash;
     * otherwise it shows a sign-in button that launches the Google sign-in intent. In both cases
     * it wires buttons that reveal and copy the current purchases user ID.
     */
    private View createLoginView() {
        final View linearLayout = View.inflate(this, R.layout.login_in_shop, null);
        linearLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        // The email is checked because both the displayed address and the hash come from it; a
        // signed-in account without an email falls back to the sign-in view.
        if (Game.isGoogleSignedIn(getApplicationContext()) &&
                GoogleSignIn.getLastSignedInAccount(getApplicationContext()).getEmail() != null &&
                GoogleSignIn.getLastSignedInAccount(getApplicationContext()).getEmail().length() > 0) {
            linearLayout.findViewById(R.id.userNotEnteredInGooglePlayGamesLinearLayout).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.signOutGooglePlayGamesInShopButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                    GoogleSignIn.getClient(ShopActivity.this,
                            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
                            .addOnCompleteListener(ShopActivity.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Once sign-out completes, the purchases user is logged out
                                    // and the list rebuilt, which switches the block back to the
                                    // sign-in view.
                                    Purchases.getSharedInstance().logOut();
                                    loadProductList();
                                }
                            });
                }
            });

            String email = GoogleSignIn.getLastSignedInAccount(getApplicationContext()).getEmail();
            ((TextView) linearLayout.findViewById(R.id.googlePlayGamesEmailAddressTextView)).setText(email);

            // The same email always yields the same hash, giving a stable purchases user ID for
            // the account; logIn is skipped when the current ID already equals it, so repeated
            // reloads do not call it again.
            String hash = getSha256Hash(email);
            if (hash != null && hash.length() > 0 &&
                    !Purchases.getSharedInstance().getAppUserID().equals(hash)) {
                Purchases.getSharedInstance().logIn(hash);
            }
        } else {
            linearLayout.findViewById(R.id.userEnteredInGooglePlayGamesLinearLayout).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.signInGooglePlayGamesInShopButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                    // Email is requested because the signed-in branch above needs it to show the
                    // address and derive the user ID.
                    GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(
                            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestEmail().build();
                    GoogleSignInClient client = GoogleSignIn.getClient(getApplicationContext(), signInOptions);
                    Intent intent = client.getSignInIntent();
                    // The result comes back through onActivityResult under
                    // RC_SIGN_IN_GOOGLE_PLAY_GAMES.
                    startActivityForResult(intent, RC_SIGN_IN_GOOGLE_PLAY_GAMES);
                }
            });
        }

        // Reads the current user ID at click time, reveals it and hides the show button itself, so
        // the button is used only once per built block.
        linearLayout.findViewById(R.id.showPurchaserIdButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                ((TextView) linearLayout.findViewById(R.id.purchaserIdTextView)).setText(Purchases.getSharedInstance().getAppUserID());
                linearLayout.findViewById(R.id.purchaserIdLinearLayout).setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        });
        linearLayout.findViewById(R.id.copyPurchaserIdButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, ShopActivity.this);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies whatever the ID text view holds, which the show button filled in; the
                // clip gets no label.
                ClipData clip = ClipData.newPlainText(null, ((TextView) linearLayout.findViewById(R.id.purchaserIdTextView)).getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShopActivity.this, R.string.copied, Toast.LENGTH_SHORT).show();
            }
        });
        return linearLayout;
    }

    /**
     * Returns the lowercase hex SHA-256 digest of the input's bytes in the default charset, always
     * 64 characters long, or null if hashing throws; the caller treats null or empty as no ID.
     */
    private String getSha256Hash(String input) {
        try {
            MessageDigest hasher = MessageDigest.getInstance("SHA-256");
            hasher.reset();
            byte[] hash = hasher.digest(input.getBytes());
            return binToHex(hash);
        } catch (Exception ignored) {
            return null;
        }
    }

    private String binToHex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        // Masking with 0xFF keeps negative bytes in 0 to 255, giving two digits per byte: byte -1
        // becomes "ff" and 10 becomes "0a".
        for (byte b : data) hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }
}
