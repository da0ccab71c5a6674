/*
 * Runs the quiz's main menu: creation sets up the purchase SDK, a full-screen portrait window, the
 * question database, ads, analytics and a shared coins-and-payments manager, then wires the menu
 * buttons. Each return to the foreground resets the current subject table, clears saved game
 * states if the device language changed, refreshes progress and coin balance, and schedules the
 * daily coin bonus check. Buttons open other screens, a rating dialog that leads to the store
 * page, and a dialog listing other apps fetched as JSON. The manager's SharedPreferences hold the
 * flags kept between launches: packs seen, rating submitted, last bonus day and last language.
 */
package net.prirenia.famouswomenquiz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Purchases;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IConst lets the class use that interface's constants, such as DB_NAME,
 * TABLE_NAME_SUBJECT and the preference keys, without qualification.
 */
public class MainMenuActivity extends AppCompatActivity implements IConst {
    /**
     * The helper opens the bundled database in onCreate and is closed in onDestroy; the database
     * field below is the connection it returns, used for the whole life of the activity.
     */
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    private FirebaseAnalytics mFirebaseAnalytics;          // Obtain the FirebaseAnalytics instance.
    /**
     * Created lazily on the first tap of the other-apps button and reused afterwards, so it stays
     * null until then, which is why onStop checks for null before cancelling.
     */
    private RequestQueue requestQueue = null;
    /**
     * Set on every other-apps request so onStop can cancel all pending ones with one call.
     */
    public static final String TAG_FOR_CANCEL_REQUEST = "TagForOurAppsRequest";

    /**
     * Shared by most of the menu logic: it supplies the SharedPreferences for every stored flag,
     * the coin balance and its text view, the dialog manager and the rewarded-ad manager.
     */
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    /**
     * These view fields are all assigned in initView, which onCreate calls before the first
     * onResume reads them.
     */
    ProgressBar numberOfGuessedQuestionsInGameProgressBar;
    TextView percentageOfGuessedQuestionsInGameTextView;
    TextView currentNumberOfGuessedQuestionsInGameTextView;
    ImageButton newLevelsImageButton;
    ImageView newPacksAvailableImageView;
    Button playButton;
    ImageButton rateImageButton;
    ImageButton otherAppsButton;
    ImageButton shopButton;
    ImageButton settingsImageButton;
    Button otherGameModesButton;

    //**********************  ON CREATE *************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Purchases.setDebugLogsEnabled(true);
        // The purchase SDK is configured first, with the public key from string resources, so it
        // is ready before any purchase code runs.
        Purchases.configure(this, getString(R.string.revenuecat_public_sdk_key));

        //hide header, notification line
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws, so these calls have to stay above it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        //hide status action bar
        try {
            // Any failure here, including a missing action bar that makes the call throw, is
            // ignored so startup continues.
            this.getSupportActionBar().hide();
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_main_menu);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //deny to use landscape orientation!

        //init DB
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        // The database must be open before onResume, which reads progress from it and may reset
        // game states in it.
        database = dbOpenHelper.openDataBase();


        //initialize Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Analytics is obtained before the manager is built because the manager receives this
        // instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The manager is given the coin balance text view and the rewarded-ad unit used to double
        // the daily bonus.
        coinsAndPaymentsManager = new CoinsAndPaymentsManager(this, findViewById(R.id.currentCoinsBalanceTextView),
                getString(R.string.mobile_ads_rewarded_video_for_double_daily_coins_bonus),
                mFirebaseAnalytics);

        // Runs after the manager exists because several click handlers and the new-packs indicator
        // read its SharedPreferences.
        initView();
    }
    //**********************  END ON CREATE **********************


    //**********************  ON RESUME *************************
    @Override
    protected void onResume() {
        super.onResume();
        // Sets the main subject table as current on every return to the menu, the same value the
        // play and game-mode buttons set before leaving.
        Game.setCurrentTableNameSubject(TABLE_NAME_SUBJECT);

        // Runs before the progress load so any game-state reset caused by a language change is
        // already in the database when progress is read.
        checkGameLanguageChanging();

        loadCurrentGameProgress();

        try {
            //after 600ms check the daily coins bonus
            final Handler handler = new Handler();
            // The bonus check is posted on the main thread 600 ms after each resume; repeated
            // resumes on one day grant nothing more because the check compares against the stored
            // day.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkDailyCoinsBonus();
                }
            }, 600);
        } catch (Exception e) {
        }

    }
    //**********************  END ON RESUME **********************

    //**********************  ON DESTROY *************************
    @Override
    public void onDestroy() {
        super.onDestroy();
        //close the DB
        try {
            // Pairs with openDataBase in onCreate; any error while closing is ignored.
            dbOpenHelper.close();
        } catch (Exception e) {
        }
    }
    //********************** END ON DESTROY **********************


    @Override
    protected void onStop() {
        super.onStop();
        if (requestQueue != null) {
            // Cancelling by tag stops pending other-apps list requests, so their listeners do not
            // run and touch the dialog once the menu is no longer visible.
            requestQueue.cancelAll(TAG_FOR_CANCEL_REQUEST);
        }
    }

    //init all views
    private void initView() {
        //find progress bar and text view for output percentage of completedQuestions in game
        numberOfGuessedQuestionsInGameProgressBar = findViewById(R.id.numberOfGuessedQuestionsInGameProgressBar);
        percentageOfGuessedQuestionsInGameTextView = findViewById(R.id.percentageOfGuessedQuestionsInGameTextView);
        currentNumberOfGuessedQuestionsInGameTextView = findViewById(R.id.currentNumberOfGuessedQuestionsInGameTextView);

        // Opens the pack list; the first tap ever also records that the new packs were seen.
        newLevelsImageButton = findViewById(R.id.newLevelsImageButton);
        newLevelsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Only the first tap ever enters this branch: it stores the seen flag and hides
                // the indicator, while later taps go straight to the pack list.
                if (!coinsAndPaymentsManager.getSharedPreferences().getBoolean(USER_WAS_LOOKED_NEW_AVAILABLE_PACKS, false)) {
                    //mark that user was looked new available packs
                    SharedPreferences.Editor editor = coinsAndPaymentsManager.getSharedPreferences().edit();
                    editor.putBoolean(USER_WAS_LOOKED_NEW_AVAILABLE_PACKS, true);
                    editor.apply();

                    //hide green image
                    newPacksAvailableImageView.clearAnimation();
                    // Clearing the pulse animation first stops the indicator from continuing to
                    // animate after it is hidden.
                    newPacksAvailableImageView.setVisibility(View.GONE);
                }

                //open Pack List activity
                Intent intent = new Intent(MainMenuActivity.this, PackListActivity.class);
                startActivity(intent);
            }
        });
        //start blinking animation for icon
        newLevelsImageButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));

        // Assigned after the listener above is set; that order works because the listener only
        // reads this field on a later tap.
        newPacksAvailableImageView = findViewById(R.id.newPacksAvailableImageView);
        //if user was looked new available packs - hide green image
        if (!coinsAndPaymentsManager.getSharedPreferences().getBoolean(USER_WAS_LOOKED_NEW_AVAILABLE_PACKS, false)) {
            // Shows and pulses the indicator only while the seen flag is still false, matching the
            // branch in the click handler.
            newPacksAvailableImageView.setVisibility(View.VISIBLE);
            //start blinking animation for icon
            newPacksAvailableImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
        } else {
            //hide green image
            newPacksAvailableImageView.setVisibility(View.GONE);
        }


        //PLAY BUTTON (WOMANS PACK)
        playButton = findViewById(R.id.playButton);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Sets the main subject table as current before opening the level list.
                Game.setCurrentTableNameSubject(TABLE_NAME_SUBJECT);

                Intent intent = new Intent(MainMenuActivity.this, LevelListActivity.class);
                startActivity(intent);
            }
        });


        // connect Rate Image Button
        rateImageButton = findViewById(R.id.rateImageButton);
        // Until the user has once submitted a star rating, a tap shows the rating dialog; after
        // that, a tap logs the press with the coin balance and opens the store page directly.
        rateImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                //if user was not pressed rate button with selecting stars
                if (!coinsAndPaymentsManager.getSharedPreferences().getBoolean(USER_ALREADY_PRESSED_RATE_BUTTON_WITH_SELECTING_STARS, false)) {

                    //show custom dialog window for rank
                    final Dialog rankDialog = new Dialog(MainMenuActivity.this, R.style.myAlertDialogLight);
                    // A transparent window background lets the layout's own rounded shape show at
                    // the corners.
                    rankDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //for round corners
                    rankDialog.setContentView(R.layout.rank_dialog);
                    final RatingBar ratingBar = rankDialog.findViewById(R.id.dialogRatingBar);
                    // The dialog starts with five stars preselected.
                    ratingBar.setRating(5);
                    Button rankDialogButton = rankDialog.findViewById(R.id.rankDialogButton);
                    rankDialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //play sound
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                            // The flag is saved on submit whatever the rating, so the dialog never
                            // appears again and later taps take the direct store path.
                            SharedPreferences.Editor editor = coinsAndPaymentsManager.getSharedPreferences().edit();
                            editor.putBoolean(USER_ALREADY_PRESSED_RATE_BUTTON_WITH_SELECTING_STARS, true);
                            editor.apply();

                            //write to Firebase Analytics
                            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "rank_dialog_rate_button_pressed",
                                    new PairStringAndT<Integer>("number_of_stars", (int) ratingBar.getRating()),
                                    new PairStringAndT<Integer>("coins_balance", coinsAndPaymentsManager.getCOINS()));

                            // Four stars or more sends the user to the store page, while lower
                            // ratings only get a thank-you toast; for example 3 stars logs
                            // number_of_stars 3 and shows the toast. The logged value is cast to
                            // int, so any fraction is dropped.
                            if (ratingBar.getRating() >= 4) {
                                openThisAppPageInPlayMarket();
                            } else {
                                Toast toast = Toast.makeText(MainMenuActivity.this, R.string.thanks_for_rate, Toast.LENGTH_SHORT);
                                toast.show();
                            }
                            // Dismissed on both paths once the rating is handled.
                            rankDialog.dismiss();
                        }
                    });
                    Window window = rankDialog.getWindow();
                    WindowManager.LayoutParams layoutParams = window.getAttributes();
                    // The slide animation is set on the window attributes before show so it
                    // applies when the dialog appears.
                    layoutParams.windowAnimations = R.style.DialogThemeSlideUpAndDownAnimation;
                    rankDialog.show();
                } else {
                    //write to Firebase Analytics
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "rate_button_pressed",
                            new PairStringAndT<Integer>("coins_balance", coinsAndPaymentsManager.getCOINS()));

                    // Reached only after a rating was submitted once, so the store page opens
                    // without asking again.
                    openThisAppPageInPlayMarket();
                }
            }
        });
        //rotate rate button
        rateImageButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate360_often));

        // Opens a full-screen dialog and fills its list from a JSON app list downloaded again on
        // each tap.
        otherAppsButton = findViewById(R.id.otherAppsButton);
        otherAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Kept as a final reference so the response listener can read the current
                // language.
                final MainMenuActivity activity = MainMenuActivity.this;

                final Dialog otherAppsDialog = new Dialog(MainMenuActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                otherAppsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //for round corners
                otherAppsDialog.setContentView(R.layout.other_our_apps_dialog);
                final ImageButton otherOurAppsDialogCloseImageButton = otherAppsDialog.findViewById(R.id.otherOurAppsDialogCloseImageButton);
                otherOurAppsDialogCloseImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //play sound
                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                        otherAppsDialog.dismiss();
                    }
                });

                // Both listeners use these two views: on any failure the list is hidden and the
                // need-internet message shown instead.
                final TextView otherOurAppsNeedInternetConnectionTextView = otherAppsDialog.findViewById(R.id.otherOurAppsNeedInternetConnectionTextView);
                final ListView otherOurAppsListListView = otherAppsDialog.findViewById(R.id.otherOurAppsListListView);
                //load the list of our other apps
                if (requestQueue == null) {
                    // Built once from the application context and kept in the field so later taps
                    // reuse it and onStop can cancel its requests.
                    requestQueue = Volley.newRequestQueue(getApplicationContext());
                }

                Response.Listener<String> successListener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A missing key or malformed response throws JSONException, which ends in
                        // the same need-internet message as a network error.
                        try {
                            //get current language
                            String currentLanguage = Game.getLanguage(activity);

                            // The response must be a JSON object whose apps array holds entries
                            // with name, applicationId, imagePath and availableLanguages strings.
                            JSONArray allAppsJsonArray = new JSONObject(response).getJSONArray("apps");
                            ArrayList<OurApp> ourAppAllowedInLocalList = new ArrayList<OurApp>();
                            for (int currentAppNumber = 0; currentAppNumber < allAppsJsonArray.length(); currentAppNumber++) {
                                // Languages are separated by semicolons, so en;de becomes the list
                                // [en, de].
                                List<String> availableLanguagesList = Arrays.asList(allAppsJsonArray.getJSONObject(currentAppNumber).getString("availableLanguages").split(";"));

                                //remove this app from others apps TAB
                                if (!allAppsJsonArray.getJSONObject(currentAppNumber).getString("applicationId").equals(MainMenuActivity.this.getBaseContext().getPackageName()) &&
                                        //remove if other app not available for current language
                                        (availableLanguagesList.size() == 0 || availableLanguagesList.get(0).isEmpty() || availableLanguagesList.contains(currentLanguage))) {
                                    // An entry is kept only when its applicationId differs from
                                    // this app's package name and its language list is empty, has
                                    // an empty first element or contains the current language; for
                                    // example, with current language de, an entry listing en;fr is
                                    // skipped.
                                    ourAppAllowedInLocalList.add(new OurApp(allAppsJsonArray.getJSONObject(currentAppNumber).getString("name"),
                                            allAppsJsonArray.getJSONObject(currentAppNumber).getString("applicationId"),
                                            allAppsJsonArray.getJSONObject(currentAppNumber).getString("imagePath")));
                                }
                            }
                            // The adapter is set even if no entry passed the filter, which leaves
                            // the list empty rather than showing the message.
                            CustomAdapterForOurAppsListListView customAdapterForOurAppsListListView = new CustomAdapterForOurAppsListListView(ourAppAllowedInLocalList, MainMenuActivity.this, mFirebaseAnalytics);
                            //устанавливаем адаптер в список
                            otherOurAppsListListView.setAdapter(customAdapterForOurAppsListListView);
                        } catch (JSONException jsonException) {
                            //show no internet connection text view
                            otherOurAppsNeedInternetConnectionTextView.setVisibility(View.VISIBLE);
                            //hide other our apps listView
                            otherOurAppsListListView.setVisibility(View.GONE);
                        }
                    }
                };

                // Network or server errors switch the dialog to the need-internet message.
                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //show no internet connection text view
                        otherOurAppsNeedInternetConnectionTextView.setVisibility(View.VISIBLE);
                        //hide other our apps listView
                        otherOurAppsListListView.setVisibility(View.GONE);
                    }
                };

                // Volley delivers the response to these listeners on the main thread, so they can
                // update the dialog's views directly.
                StringRequest request = new StringRequest(Request.Method.GET, "https://apps.example/ourapps/apps.json", successListener, errorListener);
                // Tagged so onStop can cancel it.
                request.setTag(TAG_FOR_CANCEL_REQUEST);
                requestQueue.add(request);

                // The dialog is shown at once, before the response arrives; the list fills in when
                // the request finishes.
                Window window = otherAppsDialog.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.windowAnimations = R.style.DialogThemeSlideUpAndDownAnimation;
                otherAppsDialog.show();
            }
        });


        //pack shop button
        shopButton = findViewById(R.id.shopButton);
        shopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // from_activity records the class's toString, which is the word class followed by
                // the fully qualified class name.
                Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "open_shop",
                        new PairStringAndT<String>("from_activity", MainMenuActivity.this.getClass().toString()));

                Intent intent = new Intent(MainMenuActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });

        //SETTINGS BUTTON
        settingsImageButton = findViewById(R.id.settingsImageButton);
        settingsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                Intent intent = new Intent(MainMenuActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });

        //OTHER GAME MODE BUTTON
        otherGameModesButton = findViewById(R.id.otherGameModesButton);
        otherGameModesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //play sound
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Sets the same subject table as the play button before opening the game-mode
                // chooser.
                Game.setCurrentTableNameSubject(TABLE_NAME_SUBJECT);

                Intent intent = new Intent(MainMenuActivity.this, ChooseGameModeActivity.class);
                startActivity(intent);
            }
        });
    }


    //open this app page in play market
    private void openThisAppPageInPlayMarket() {
        // Builds a market scheme URI from this app's package name so an installed store app opens
        // the listing directly.
        Uri uri = Uri.parse("market://details?id=" + MainMenuActivity.this.getBaseContext().getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it, and
        // MULTIPLE_TASK with NEW_DOCUMENT opens it in its own task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // If no app handles the market scheme, the same listing opens as a web page instead.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + MainMenuActivity.this.getBaseContext().getPackageName())));
        }
    }


    //check daily coins bonus at the strat of the day
    private void checkDailyCoinsBonus() {
        Calendar calendar = Calendar.getInstance();
        // Day of the year runs from 1 to 366 and the stored value defaults to -1, so the very
        // first check always counts as a new day.
        int currentDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
        //load date of last game start (-1 if it was never saved)
        int dateOfLastGameStart = coinsAndPaymentsManager.getSharedPreferences().getInt(USER_DATE_OF_LAST_GAME_START, -1);
        //if it's a new day
        if (currentDayOfYear != dateOfLastGameStart) {
            //save date of last game start in SharedPreferences for current user
            SharedPreferences.Editor editor = coinsAndPaymentsManager.getSharedPreferences().edit();
            // The day is stored before the coins are added, and a matching stored day blocks the
            // bonus until the day of year changes; for example, stored 45 with today 46 grants the
            // bonus once and stores 46.
            editor.putInt(USER_DATE_OF_LAST_GAME_START, currentDayOfYear);
            editor.apply();

            //recharge user's balance with a daily coins bonus
            coinsAndPaymentsManager.updateCoinsBalance(DAILY_COINS_BONUS);

            // After the balance update, a dialog announces DAILY_COINS_BONUS with a button that
            // offers to double it through the manager's rewarded-ad manager.
            coinsAndPaymentsManager.getDialogManager()
                    .showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.congratulations),
                            getString(R.string.you_have_received_the_daily_coin_bonus, DAILY_COINS_BONUS),
                            getResources().getDrawable(R.drawable.ic_coins),
                            ButtonTypeInDialogWindow.DOUBLE_YOUR_BONUS, coinsAndPaymentsManager.getRewardedVideoAdManager(),
                            false,
                            SoundType.COINS);
        }
    }

    private void loadCurrentGameProgress() {
        // Both counts come from the main subject table in the open database.
        int numberOfGuessedQuestions = Game.getNumberOfGuessedQuestions(database, TABLE_NAME_SUBJECT);
        int numberQuestions = Game.getNumberOfQuestions(database, TABLE_NAME_SUBJECT);
        //set progress bar
        int percentOfCompletedQuestions = numberOfGuessedQuestions * 100 / (numberQuestions);
        // The percentage is an integer found by multiplying before dividing, so it truncates: 7
        // guessed of 30 gives 700 / 30 = 23.
        numberOfGuessedQuestionsInGameProgressBar.setProgress(percentOfCompletedQuestions);
        //write text
        percentageOfGuessedQuestionsInGameTextView.setText(percentOfCompletedQuestions + "%");
        // Shows the raw counts, for example 7/30.
        currentNumberOfGuessedQuestionsInGameTextView.setText(numberOfGuessedQuestions + "/" + numberQuestions);

        // Refreshes the coin text view from stored preferences on every resume so balance changes
        // made on other screens appear here.
        coinsAndPaymentsManager.getCoinsBalanceFromSharedPreferencesAndOutputToTextView();
    }


    /**
     * Compares the language from Game.getLanguage with the one stored on the last visit; a change
     * clears w_current_game_state in the Woman table and in each pack table.
     */
    private void checkGameLanguageChanging() {
        //load current game language from current SharePreferences
        String lastGameLanguage = coinsAndPaymentsManager.getSharedPreferences().getString(USER_CURRENT_GAME_LANGUAGE, null);
        //if null => initialize
        if (lastGameLanguage == null) {
            // The first run only stores the language, so nothing is reset.
            SharedPreferences.Editor editor = coinsAndPaymentsManager.getSharedPreferences().edit();
            editor.putString(USER_CURRENT_GAME_LANGUAGE, Game.getLanguage(this));
            editor.apply();
        } else {
            // An unchanged language leaves the database and preferences untouched.
            if (!lastGameLanguage.equals(Game.getLanguage(this))) {
                //reset current game state for Womans
                database.execSQL("update Woman set w_current_game_state = ''");

                //reset current game state for Packs
                for (int packNumber = 0; packNumber < TABLE_NAMES_PACKS.length; packNumber++) {
                    // Each table name in TABLE_NAMES_PACKS gets the same reset as the Woman table.
                    database.execSQL("update " + TABLE_NAMES_PACKS[packNumber] + " set w_current_game_state = ''");
                }
                //save current game language in current SharePreferences
                SharedPreferences.Editor editor = coinsAndPaymentsManager.getSharedPreferences().edit();
                // Saved only after every reset succeeds; if an update throws, the old language
                // stays stored and the next resume tries the reset again.
                editor.putString(USER_CURRENT_GAME_LANGUAGE, Game.getLanguage(this));
                editor.apply();
            }
        }
    }
}
