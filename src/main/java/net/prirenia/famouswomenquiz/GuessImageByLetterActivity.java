/*
 * Runs one image quiz question in portrait: the player spells the answer by tapping letter buttons
 * into a grid of answer cells, and can swipe a pager to move within the level. onCreate opens the
 * question database, builds views in initView, lays out the question with loadQuestion, then
 * replays saved progress through loadCurrentQuestionState. The letter, delete and hint listeners
 * edit cells and buttons, then call saveCurrentQuestionState so the row's w_current_game_state
 * column mirrors the screen. checkAnswer compares the filled cells with rightAnswer and, on a
 * match, marks the row guessed, pays coins and reports level, pack or game completion. The
 * isGuessed field gates every edit.
 */
package net.prirenia.famouswomenquiz;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Random;

/**
 * The unqualified upper-case constants used below, such as DB_NAME, QUESTION_NUMBER and the hint
 * prices, are not declared in this class and are reached through IConst.
 */
public class GuessImageByLetterActivity extends AppCompatActivity implements IConst {

    private ImageButton backToQuestionListImageButton;

    private LinearLayout coinsBalanceLinearLayout;
    private ImageButton getMoreCoinsImageButton;

    private TextView questionNumberInLevelTextView;

    private CustomImageButton removeAllWrongButtonsHintImageButton;
    private CustomImageButton wikiInfoImageButton;
    private CustomImageButton openFirstWordHintImageButton;
    private ImageButton openFirstClosedLetterHintImageButton;

    private ImageButton deleteEnteredLettersImageButton;

    private LinearLayout allTextViewsLinearLayout;
    /**
     * One LinearLayout per row of answer cells; each row is expected to hold
     * numberOfColsWithTextViewsForAnswer TextView children in display order.
     */
    private LinearLayout[] textViewsLinearLayouts;
    /**
     * Answer cells as one flat row-major array, so the cell in row r and column c sits at index r
     * * 9 + c. Cells past the end of the answer are GONE, and the loops that read the grid stop at
     * the first non-visible cell.
     */
    private TextView[] letterTextViews;
    /**
     * The grid has 3 rows of 9 cells, giving 27 cells in all.
     */
    private final int numberOfRowsWithTextViewsForAnswer = 3, numberOfColsWithTextViewsForAnswer = 9;

    private FrameLayout allButtonsAndNextQuestionButtonFrameLayout;
    private LinearLayout allButtonsLinearLayout;
    private LinearLayout[] buttonsLinearLayouts;
    /**
     * Letter buttons in row-major order. Each button's tag is its own index as a string, and a
     * cell filled from a button copies that tag, so the button can be shown again when the cell is
     * cleared.
     */
    private Button[] letterButtons;
    /**
     * The keyboard has 4 rows of 7 buttons, giving 28 in all; loadQuestion uses 14, 21 or 28 of
     * them and marks the rest GONE.
     */
    private final int numberOfRowsWithButtonsForAnswer = 4, numberOfColsWithButtonsForAnswer = 7;
    /**
     * Marker text for the last cell of a row when a word carries on into the next row. checkAnswer
     * strips it before comparing, and the hint counters skip cells holding it.
     */
    private final String lineBreak = "↴";

    private FlexboxLayout correctAnswerFlexboxLayout;
    private TextView correctCaptionTextView;
    private ImageView coinsIconCorrectAnswerImageView;

    private Button nextQuestionButton;

    private ViewPager imageForGuessingViewPager;
    private LinearLayout mainLayoutForGuessImageByLetterActivityLinearLayout;

    private Animation shakeAnimation, carouselToLeftPart1Animation, carouselToLeftPart2Animation,
            carouselToRightPart1Animation, carouselToRightPart2Animation;

    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;

    private SharedPreferences sharedPreferences;
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    /**
     * Global question number, matched against w_number_in_quiz in every query. It is not the
     * position inside the level; getOrdinalNumberOfQuestion derives that position.
     */
    private int question_number;
    private int numberOfQuestionsInThisLevel;

    /**
     * Upper-cased, trimmed answer in the app language, after any letter substitution done by
     * correctRussianUpperCaseRightAnswer.
     */
    private String rightAnswer;
    /**
     * Copy of w_is_guessed: 0 lets the listeners edit, 1 means solved and blocks edits, and -1 is
     * set while a swipe animation runs so that no input lands on the old question.
     */
    private int isGuessed;

    private FirebaseAnalytics mFirebaseAnalytics;

    private InterstitialAd mInterstitialAd;

    /**
     * Runs the delayed second half of the carousel animation. onDestroy clears it, so a queued
     * loadQuestion does not run against a destroyed screen.
     */
    private final Handler questionLoadingHandler = new Handler();

    /**
     * Set when the player leaves for the store from the rating offer, and consumed by the next
     * onResume, which pays the reward.
     */
    private boolean wasUserRateAppInGooglePlay = false;

    private final String textViewsAndButtonsSeparatorForLoadingSavingCurrentState = "###";
    /**
     * Each visible cell is saved as four '#'-joined fields: its text ('_' when empty), 1 or 0 for
     * clickable, the source button tag or -1, and G when the text has the hint colour, otherwise
     * '_'. For example, an empty editable cell followed by a hint-opened A taken from button 5
     * gives "_#1#-1#_#A#0#5#G".
     */
    private final String textViewParameterSeparatorForLoadingSavingCurrentState = "#";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hide action bar:
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // getSupportActionBar() can return null when the theme has no action bar; the resulting
        // exception is caught and ignored.
        try {
            getSupportActionBar().hide();
        }
        catch (Exception e) { // if there is no supportActionBar
        }

        setContentView(R.layout.activity_guess_image_by_letter);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The database opened here serves every query and update in this class and is closed in
        // onDestroy.
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();

        // prepare FirebaseAnalytics:
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The coins manager draws the balance into the coins TextView. The rewarded-video unit id
        // it gets depends on whether a pack or the main game is being played.
        coinsAndPaymentsManager = new CoinsAndPaymentsManager(this, findViewById(R.id.currentNumberOfCoinsTextView),
                getString(Game.isChosePackGuessing() ?
                        R.string.mobile_ads_rewarded_video_for_getting_coins_packs : R.string.mobile_ads_rewarded_video_for_getting_coins),
                mFirebaseAnalytics);

        // Order matters: initView reads QUESTION_NUMBER into question_number and finds every view,
        // and loadQuestion needs both before it can read the row and lay out the grid.
        initView();

        loadQuestion();

        showHintsAboutUserInterface();

        initAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored balance into the coins TextView each time the screen comes back to
        // the foreground.
        coinsAndPaymentsManager.getCoinsBalanceFromSharedPreferencesAndOutputToTextView();

        // reward after returning from the offer to rate the app:
        if (wasUserRateAppInGooglePlay) {
            wasUserRateAppInGooglePlay = false;
            updateCoinsBalance(NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY);
            coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                    getString(R.string.thanks), // dialog caption
                    getString(R.string.you_got_additional_coins, NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY),
                    getResources().getDrawable(R.drawable.ic_coins), // dialog icon
                    null, // do not need icon button
                    null, // do not need special button call-back
                    false,
                    SoundType.COINS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any posted carousel Runnable, so loadQuestion is not called after the activity is
        // gone.
        questionLoadingHandler.removeCallbacksAndMessages(null);
        // Errors while closing the helper are swallowed so that teardown always finishes.
        try {
            dbOpenHelper.close();
        }
        catch (Exception e) {
        }
    }

    private void initView() {
        // The same preferences store holds the one-time flags for the tutorial and for the rating
        // offer.
        sharedPreferences = getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        mainLayoutForGuessImageByLetterActivityLinearLayout =
                findViewById(R.id.mainLayoutForGuessImageByLetterActivityLinearLayout);

        backToQuestionListImageButton = findViewById(R.id.backToQuestionListImageButton);
        backToQuestionListImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });

        questionNumberInLevelTextView = findViewById(R.id.questionNumberInLevelTextView);

        coinsBalanceLinearLayout = findViewById(R.id.coinsBalanceLinearLayout);

        getMoreCoinsImageButton = findViewById(R.id.getMoreCoinsImageButton);
        getMoreCoinsImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                coinsAndPaymentsManager.showGetCoinsDialog(mFirebaseAnalytics);
            }
        });
        // Starts the rotate360 animation on the get-coins button as soon as the screen is built.
        getMoreCoinsImageButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate360));

        removeAllWrongButtonsHintImageButton = findViewById(R.id.removeAllWrongButtonsHintImageButton);
        removeAllWrongButtonsHintImageButton.setOnClickListener(hintButtonListener);

        wikiInfoImageButton = findViewById(R.id.wikiInfoImageButton);
        wikiInfoImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Reads the wiki page and the localized name of the current question for the web
                // view. The local rightAnswer shadows the field and holds the trimmed name without
                // upper-casing. The button is clickable only when w_wiki is not null, as set in
                // loadQuestion, and it is visible only once the question is solved.
                Cursor cursor = database.rawQuery("select w_" + "wiki" + ", w_name_" + Game.getLanguage(getApplicationContext()) + " from " + Game.getCurrentTableNameSubject()
                        + " where w_number_in_quiz = " + question_number, null);
                cursor.moveToFirst();
                String webPage = cursor.getString(0).trim();
                String rightAnswer = cursor.getString(1).trim();
                cursor.close();
                Intent intent = new Intent(GuessImageByLetterActivity.this, WebViewActivity.class);
                intent.putExtra(WEB_ADDRESS, webPage);
                intent.putExtra(RIGHT_ANSWER, rightAnswer);
                startActivity(intent);
            }
        });

        openFirstWordHintImageButton = findViewById(R.id.openFirstWordHintImageButton);
        openFirstWordHintImageButton.setOnClickListener(hintButtonListener);

        openFirstClosedLetterHintImageButton = findViewById(R.id.openFirstClosedLetterHintImageButton);
        openFirstClosedLetterHintImageButton.setOnClickListener(hintButtonListener);

        deleteEnteredLettersImageButton = findViewById(R.id.deleteEnteredLettersImageButton);
        deleteEnteredLettersImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Deleting is allowed only while the question is unsolved, so a solved or
                // still-loading grid is left untouched.
                if (isGuessed == 0) {
                    deleteLastEnteredLetter();
                    saveCurrentQuestionState();
                }
            }
        });
        // A long press clears every editable cell at once. Returning true consumes the event, so
        // the short-click handler does not also run.
        deleteEnteredLettersImageButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                if (isGuessed == 0) {
                    deleteAllEnteredLetters();
                    saveCurrentQuestionState();
                }
                return true;
            }
        });

        allTextViewsLinearLayout = findViewById(R.id.allTextViewsLinearLayout);
        // Only three row layouts exist, matching numberOfRowsWithTextViewsForAnswer; changing the
        // constant also needs new layout ids here.
        textViewsLinearLayouts = new LinearLayout[numberOfRowsWithTextViewsForAnswer];
        textViewsLinearLayouts[0] = findViewById(R.id.textViews1LinearLayout);
        textViewsLinearLayouts[1] = findViewById(R.id.textViews2LinearLayout);
        textViewsLinearLayouts[2] = findViewById(R.id.textViews3LinearLayout);

        letterTextViews = new TextView[numberOfRowsWithTextViewsForAnswer * numberOfColsWithTextViewsForAnswer];
        for (int i = 0; i < numberOfRowsWithTextViewsForAnswer; i++) {
            for (int j = 0; j < numberOfColsWithTextViewsForAnswer; j++) {
                // Maps child j of row i to index i * 9 + j, for example row 1, child 2 to index
                // 11.
                letterTextViews[i * numberOfColsWithTextViewsForAnswer + j] = (TextView) textViewsLinearLayouts[i].getChildAt(j);
                // setOnClickListener also makes the cell clickable; loadQuestion resets
                // clickability afterwards, and that flag is what marks a cell as editable by the
                // player.
                letterTextViews[i * numberOfColsWithTextViewsForAnswer + j].setOnClickListener(letterTextViewListener);
            }
        }

        allButtonsAndNextQuestionButtonFrameLayout = findViewById(R.id.allButtonsAndNextQuestionButtonFrameLayout);

        allButtonsLinearLayout = findViewById(R.id.allButtonsLinearLayout);
        buttonsLinearLayouts = new LinearLayout[numberOfRowsWithButtonsForAnswer];
        buttonsLinearLayouts[0] = findViewById(R.id.buttons1LinearLayout);
        buttonsLinearLayouts[1] = findViewById(R.id.buttons2LinearLayout);
        buttonsLinearLayouts[2] = findViewById(R.id.buttons3LinearLayout);
        buttonsLinearLayouts[3] = findViewById(R.id.buttons4LinearLayout);

        letterButtons = new Button[numberOfRowsWithButtonsForAnswer * numberOfColsWithButtonsForAnswer];
        for (int i = 0; i < numberOfRowsWithButtonsForAnswer; i++) {
            for (int j = 0; j < numberOfColsWithButtonsForAnswer; j++) {
                letterButtons[i * numberOfColsWithButtonsForAnswer + j] = (Button) buttonsLinearLayouts[i].getChildAt(j);
                // The index tag is stored as a String, and every reader parses it back with
                // Integer.valueOf.
                letterButtons[i * numberOfColsWithButtonsForAnswer + j].setTag(String.valueOf(i * numberOfColsWithButtonsForAnswer + j));
                letterButtons[i * numberOfColsWithButtonsForAnswer + j].setOnClickListener(letterButtonListener);
            }
        }

        correctAnswerFlexboxLayout = findViewById(R.id.correctAnswerFlexboxLayout);
        correctCaptionTextView = findViewById(R.id.correctCaptionTextView);
        coinsIconCorrectAnswerImageView = findViewById(R.id.coinsIconCorrectAnswerImageView);

        nextQuestionButton = findViewById(R.id.nextQuestionButton);
        // Moves to the next ordinal in the level by changing the pager page; the page listener
        // then updates question_number and reloads. On the last question of the level it closes
        // the screen.
        nextQuestionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                int ordNumber = getCurrentOrdinalNumberOfQuestion() + 1;
                if (ordNumber <= numberOfQuestionsInThisLevel) {
                    imageForGuessingViewPager.setCurrentItem(ordNumber - 1);
                }
                else {
                    finish();
                }
            }
        });

        // QUESTION_NUMBER arrives as a String extra; a non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        question_number = Integer.valueOf(getIntent().getStringExtra(QUESTION_NUMBER));

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        carouselToLeftPart1Animation = AnimationUtils.loadAnimation(this, R.anim.carousel_to_left_animation_part1);
        carouselToLeftPart2Animation = AnimationUtils.loadAnimation(this, R.anim.carousel_to_left_animation_part2);
        carouselToRightPart1Animation = AnimationUtils.loadAnimation(this, R.anim.carousel_to_right_animation_part1);
        carouselToRightPart2Animation = AnimationUtils.loadAnimation(this, R.anim.carousel_to_right_animation_part2);

        // The level number is derived from the global question number and fixes how many pages the
        // pager offers and the upper bound used by the next button.
        numberOfQuestionsInThisLevel = Game.getNumberOfQuestionsInLevel(Game.getLevelNumber(question_number), database, Game.getCurrentTableNameSubject());

        imageForGuessingViewPager = findViewById(R.id.imageForGuessingViewPager);
        QuestionImageFragmentPagerAdapter fAdapter = new QuestionImageFragmentPagerAdapter(getSupportFragmentManager());
        // setParentActivity gives the adapter a reference to this activity, whose public getters
        // appear at the end of the class.
        fAdapter.setParentActivity(this);
        imageForGuessingViewPager.setAdapter(fAdapter);
        imageForGuessingViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager position is ordinal minus one, so the difference gives how many
                // questions were skipped. For example, at ordinal 3 a jump to position 4 (ordinal
                // 5) gives +2, question_number grows by 2 and the grid slides left. This relies on
                // the questions of a level being numbered consecutively.
                int passedQuestions = (position+1) - getCurrentOrdinalNumberOfQuestion();
                setCurrentQuestionNumber(getCurrentQuestionNumber()+passedQuestions);
                loadQuestionWithAnimationOfTextViewsAndButtons(passedQuestions);
            };
        });

        // Opens on the page of the requested question. If the pager reports this selection,
        // onPageSelected sees a step of zero and loads without animation.
        imageForGuessingViewPager.setCurrentItem(getOrdinalNumberOfQuestion(
                Integer.valueOf(getIntent().getStringExtra(QUESTION_NUMBER))) - 1);
    }

    private OnClickListener letterTextViewListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a filled cell of an unsolved question reacts; locked cells (spaces,
            // punctuation, fillers, hint letters) are not clickable and never get here.
            if (isGuessed == 0 && !((TextView) v).getText().equals("")) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // The cell's tag names the button the letter came from, and that button is shown
                // again before the cell is emptied.
                letterButtons[Integer.valueOf(String.valueOf(v.getTag()))].setVisibility(View.VISIBLE);
                ((TextView) v).setText("");
                saveCurrentQuestionState();
            }
        }
    };

    private OnClickListener letterButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
            if (isGuessed == 0) {
                for (int i = 0; i < letterTextViews.length; i++) {
                    // Fills the first visible, empty, editable cell, so letters go in from left to
                    // right. When every cell is full nothing is placed and checkAnswer is not
                    // called, but the state is still saved.
                    if (letterTextViews[i].getVisibility() == View.VISIBLE &&
                            letterTextViews[i].getText().equals("") && letterTextViews[i].isClickable()) {
                        letterTextViews[i].setText(((Button) v).getText());
                        letterTextViews[i].setTag(v.getTag());
                        v.setVisibility(View.INVISIBLE);
                        // Checks the answer only after a letter is placed; checkAnswer itself
                        // returns at once while any editable cell is still empty.
                        checkAnswer();
                        break;
                    }
                }
                saveCurrentQuestionState();
            }
        }
    };

    private OnClickListener hintButtonListener = new OnClickListener() {
        @Override
        public void onClick(final View hintButton) {
            if (isGuessed == 0) {
                // The price is chosen by button identity; a view other than the three hint buttons
                // would get price 0.
                int hintPrice = 0;
                if (hintButton == removeAllWrongButtonsHintImageButton) {
                    hintPrice = PRICE_COINS_FOR_HINT_REMOVE_ALL_WRONG_BUTTONS;
                }
                else if (hintButton == openFirstWordHintImageButton) {
                    hintPrice = PRICE_COINS_FOR_HINT_OPEN_FIRST_WORD;
                }
                else if (hintButton == openFirstClosedLetterHintImageButton) {
                    hintPrice = PRICE_COINS_FOR_HINT_OPEN_FIRST_CLOSED_LETTER;
                }
                final int hintPriceToCharge = hintPrice;
                // Coins are only tested here; the charge itself happens when the dialog's confirm
                // button is pressed.
                if ((coinsAndPaymentsManager.getCOINS() - hintPriceToCharge) >= 0) {
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                    // show a dialog for confirmation:
                    final Dialog hintConfirmationDialog = new Dialog(GuessImageByLetterActivity.this);
                    hintConfirmationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    hintConfirmationDialog.setContentView(R.layout.hint_confirmation_dialog);
                    TextView hintDescriptionTextView = hintConfirmationDialog.findViewById(R.id.hintDescriptionTextView);
                    if (hintButton == removeAllWrongButtonsHintImageButton) {
                        hintDescriptionTextView.setText(R.string.remove_all_wrong_letters);
                    }
                    else if (hintButton == openFirstWordHintImageButton) {
                        hintDescriptionTextView.setText(R.string.open_the_first_word);
                    }
                    else if (hintButton == openFirstClosedLetterHintImageButton) {
                        hintDescriptionTextView.setText(R.string.open_the_first_in_order_closed_letter);
                    }
                    Button hintConfirmationButton = hintConfirmationDialog.findViewById(R.id.hintConfirmationButton);
                    hintConfirmationButton.setText(getString(R.string.take_the_hint, hintPriceToCharge));
                    hintConfirmationButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                            // update coins balance:
                            updateCoinsBalance(-1 * (hintPriceToCharge));

                            // use the hint:
                            if (hintButton == removeAllWrongButtonsHintImageButton) {
                                // First returns every typed letter to the keyboard, so that only
                                // hint-opened letters remain in the grid.
                                deleteAllEnteredLetters();
                                // Builds the multiset of letters still needed: the answer minus
                                // every hint-opened letter. For example, "ANNA" with the first A
                                // opened leaves "NNA".
                                String noOpenedLettersInRightAnswer = rightAnswer;
                                for (final TextView letterTextView : letterTextViews) {
                                    // ImageView.VISIBLE is the same constant as View.VISIBLE. The
                                    // loop ends at the first non-visible cell because cells past
                                    // the answer are GONE.
                                    if (letterTextView.getVisibility() == ImageView.VISIBLE) {
                                        if (letterTextView.getCurrentTextColor() ==
                                                getResources().getColor(R.color.letter_opened_by_hint_color)
                                                && !letterTextView.isClickable() &&
                                                !letterTextView.getText().equals(" ")) {
                                            noOpenedLettersInRightAnswer = noOpenedLettersInRightAnswer.replaceFirst(
                                                    String.valueOf(letterTextView.getText()), "");
                                        }
                                    }
                                    else {
                                        break;
                                    }
                                }
                                // Each visible button either uses up one needed occurrence of its
                                // letter or is hidden. With "NNA" left, the buttons A, N, X, N, A,
                                // Q keep A, N and N and hide X, the second A and Q.
                                for (Button button : letterButtons) {
                                    if (button.getVisibility() == View.VISIBLE) {
                                        if (noOpenedLettersInRightAnswer.indexOf(
                                                String.valueOf(button.getText())) != -1) {
                                            noOpenedLettersInRightAnswer =
                                                    noOpenedLettersInRightAnswer.replaceFirst(
                                                            String.valueOf(button.getText()), "");
                                        }
                                        else {
                                            button.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                                // Making the hint button non-clickable marks this hint as used;
                                // the flag is saved in the third part of the state string.
                                removeAllWrongButtonsHintImageButton.setClickable(false);

                                // log event to Firebase Analytics:
                                Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "hint_taken",
                                        // param:
                                        new PairStringAndT("hint_name", "removeAllWrongButtons"),
                                        new PairStringAndT("question_number", question_number),
                                        new PairStringAndT("table_name", Game.getCurrentTableNameSubject()),
                                        new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                            }

                            if (hintButton == openFirstWordHintImageButton) {
                                // i indexes rightAnswer while the loop walks the cells. Filler
                                // cells and line-break markers do not advance i, so both stay
                                // aligned across row wraps.
                                int i = 0;
                                for (TextView letterTextView : letterTextViews) {
                                    String letter = String.valueOf(rightAnswer.charAt(i));
                                    // The first space in the answer ends the first word. This hint
                                    // is only clickable for answers with more than one word, as
                                    // set in loadQuestion.
                                    if (letter.equals(" ")) { // space between words
                                        checkAnswer();
                                        break;
                                    }
                                    else if (letterTextView.isClickable()) {
                                        // delete wrong entered letter:
                                        if (!letterTextView.getText().equals("")) {
                                            letterButtons[Integer.valueOf(String.valueOf(
                                                    letterTextView.getTag()))].setVisibility(View.VISIBLE);
                                        }
                                        letterTextView.setText(letter);
                                        letterTextView.setTextColor(getResources().getColor(
                                                R.color.letter_opened_by_hint_color));
                                        // The opened cell is locked and drawn in the hint colour,
                                        // which is how saving, the remove-wrong hint and the
                                        // first-word check recognise hint letters.
                                        letterTextView.setClickable(false);
                                        boolean isLetterFoundOnButtons = false;
                                        for (Button button : letterButtons) {
                                            if (button.getVisibility() == View.VISIBLE &&
                                                    button.getText().equals(letter)) {
                                                letterTextView.setTag(button.getTag());
                                                button.setVisibility(View.INVISIBLE);
                                                isLetterFoundOnButtons = true;
                                                break;
                                            }
                                        }
                                        // With no free button showing the letter, the letter is
                                        // taken from the last editable cell that holds it, so a
                                        // letter the player placed elsewhere moves into this cell
                                        // and its button stays hidden.
                                        if (!isLetterFoundOnButtons) {
                                            for (int j = letterTextViews.length - 1; j >= 0; j--) {
                                                if (letterTextViews[j].getVisibility() == View.VISIBLE &&
                                                        letterTextViews[j].isClickable() &&
                                                        letterTextViews[j].getText().equals(letter)) {
                                                    letterTextViews[j].setText("");
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Advances i only for cells that hold a real answer character,
                                    // including locked punctuation, and not for blank fillers or
                                    // the line-break marker.
                                    if (!letterTextView.getText().equals("") && !letterTextView.getText().equals(lineBreak)) {
                                        i++;
                                    }
                                }
                                openFirstWordHintImageButton.setClickable(false);

                                // log event to Firebase Analytics:
                                Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "hint_taken",
                                        // param:
                                        new PairStringAndT("hint_name", "openFirstWord"),
                                        new PairStringAndT("question_number", question_number),
                                        new PairStringAndT("table_name", Game.getCurrentTableNameSubject()),
                                        new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                            }
                            else if (hintButton == openFirstClosedLetterHintImageButton) {
                                // Opens exactly one letter per purchase: the first editable cell
                                // whose text is empty or differs from the answer letter at
                                // position i. This hint is never disabled and can be bought again.
                                int i = 0;
                                for (TextView letterTextView : letterTextViews) {
                                    String letter = String.valueOf(rightAnswer.charAt(i));
                                    if (letterTextView.isClickable() && !letterTextView.getText().equals(letter)) {
                                        // delete wrong entered letter:
                                        if (!letterTextView.getText().equals("")) {
                                            letterButtons[Integer.valueOf(String.valueOf(
                                                    letterTextView.getTag()))].setVisibility(View.VISIBLE);
                                        }
                                        letterTextView.setText(letter);
                                        letterTextView.setTextColor(getResources().getColor(
                                                R.color.letter_opened_by_hint_color));
                                        letterTextView.setClickable(false);
                                        boolean isLetterFoundOnButtons = false;
                                        for (Button button : letterButtons) {
                                            if (button.getVisibility() == View.VISIBLE &&
                                                    button.getText().equals(letter)) {
                                                letterTextView.setTag(button.getTag());
                                                button.setVisibility(View.INVISIBLE);
                                                isLetterFoundOnButtons = true;
                                                break;
                                            }
                                        }
                                        if (!isLetterFoundOnButtons) {
                                            for (int j = letterTextViews.length - 1; j >= 0; j--) {
                                                if (letterTextViews[j].getVisibility() == View.VISIBLE &&
                                                        letterTextViews[j].isClickable() &&
                                                        letterTextViews[j].getText().equals(letter)) {
                                                    letterTextViews[j].setText("");
                                                    break;
                                                }
                                            }
                                        }

                                        // When the opened letter lies inside the first word of a
                                        // multi-word answer, this checks whether the first word is
                                        // now fully opened by hints.
                                        String[] rightAnswers = rightAnswer.split(" ");
                                        if (rightAnswers.length > 1 && i < rightAnswers[0].length()) {
                                            // check the first word disclosure:
                                            boolean firstWordAllOpenned = true;
                                            // j walks the cells from the start. The loop bound
                                            // grows by one for each filler or line-break cell, so
                                            // the check covers exactly the cells holding the first
                                            // word's characters.
                                            for (int j = 0, first_word_length_with_spaces = rightAnswers[0].length(); j < first_word_length_with_spaces; j++) {
                                                if (!letterTextViews[j].isClickable() &&
                                                        (letterTextViews[j].getText().equals("") ||
                                                                letterTextViews[j].getText().equals(lineBreak))) {
                                                    first_word_length_with_spaces++;
                                                    continue;
                                                }
                                                // Any character of the first word that is neither in
                                                // hint colour nor punctuation, including a correct
                                                // letter typed by the player, leaves the first-word
                                                // hint available.
                                                if (letterTextViews[j].getCurrentTextColor() !=
                                                        getResources().getColor(R.color.letter_opened_by_hint_color) &&
                                                        !isSymbolEqualsOneOfPunctuationSymbols(letterTextViews[j].getText().toString())) {
                                                    firstWordAllOpenned = false;
                                                    break;
                                                }
                                            }
                                            if (firstWordAllOpenned) {
                                                // A fully opened first word makes that hint
                                                // pointless, so it is disabled.
                                                openFirstWordHintImageButton.setClickable(false);
                                            }
                                        }

                                        // Opening a letter may complete the grid, so the answer is
                                        // checked before leaving the loop.
                                        checkAnswer();

                                        break;
                                    }
                                    // Same counting rule as the first-word hint: every editable
                                    // cell and every locked cell with real text advances i, while
                                    // fillers and line-break markers do not.
                                    if (letterTextView.isClickable() || (!letterTextView.isClickable() &&
                                            !letterTextView.getText().equals("") && !letterTextView.getText().equals(lineBreak))) {
                                        i++;
                                    }
                                }

                                // log event to Firebase Analytics:
                                Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "hint_taken",
                                        // param:
                                        new PairStringAndT("hint_name", "openFirstClosedLetter"),
                                        new PairStringAndT("question_number", question_number),
                                        new PairStringAndT("table_name", Game.getCurrentTableNameSubject()),
                                        new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                            }

                            // Every hint ends here: the dialog closes and the changed grid,
                            // buttons and hint flags are written to the database.
                            hintConfirmationDialog.dismiss();
                            saveCurrentQuestionState();
                        }
                    });
                    hintConfirmationDialog.show();
                }
                else {
                    // Without enough coins nothing is charged; the balance and the hint button
                    // shake, and a snackbar offers ways to get coins.
                    Game.playButtonSound(SoundType.WRONG, getApplicationContext());
                    coinsBalanceLinearLayout.startAnimation(shakeAnimation);
                    hintButton.startAnimation(shakeAnimation);
                    coinsAndPaymentsManager.showSnackbarWithNotEnoughCoinsCaptionAndGetButton(
                            mainLayoutForGuessImageByLetterActivityLinearLayout, mFirebaseAnalytics);
                }
            }
        }
    };

    private void loadQuestionWithAnimationOfTextViewsAndButtons(int countOfPassedPages) {
        // loadQuestion later sets isGuessed from the row, which ends this blocking period.
        isGuessed = -1; // no letters, hints or deletions until the new question is loaded
        // A forward swipe slides the grid out to the left, and after the animation duration
        // loadQuestion runs and the grid slides back in. A swipe over several pages still plays
        // one animation.
        if (countOfPassedPages > 0) {
            allTextViewsLinearLayout.startAnimation(carouselToLeftPart1Animation);
            allButtonsAndNextQuestionButtonFrameLayout.startAnimation(carouselToLeftPart1Animation);
            questionLoadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadQuestion();
                    allTextViewsLinearLayout.startAnimation(carouselToLeftPart2Animation);
                    allButtonsAndNextQuestionButtonFrameLayout.startAnimation(carouselToLeftPart2Animation);
                }
            }, getResources().getInteger(R.integer.animation_duration_of_textviews_and_buttons_in_main_game_mode));
        }
        else if (countOfPassedPages < 0) {
            allTextViewsLinearLayout.startAnimation(carouselToRightPart1Animation);
            allButtonsAndNextQuestionButtonFrameLayout.startAnimation(carouselToRightPart1Animation);
            questionLoadingHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadQuestion();
                    allTextViewsLinearLayout.startAnimation(carouselToRightPart2Animation);
                    allButtonsAndNextQuestionButtonFrameLayout.startAnimation(carouselToRightPart2Animation);
                }
            }, getResources().getInteger(R.integer.animation_duration_of_textviews_and_buttons_in_main_game_mode));
        }
        else {
            // A step of zero, as on the first selection, reloads at once without animation.
            loadQuestion();
        }
    }

    private void loadQuestion() {
        // Shows the ordinal and the level size. For a level size of 20, question 45 would show as
        // 5.
        questionNumberInLevelTextView.setText(getResources().getString(
                R.string.question, ((question_number - 1) % MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + 1), numberOfQuestionsInThisLevel));

        // Reads the answer in the app language, the guessed flag and the wiki column for the
        // current question.
        Cursor cursor = database.rawQuery("select w_name_" + Game.getLanguage(this) + ", w_is_guessed, w_wiki from " + Game.getCurrentTableNameSubject()
                + " where w_number_in_quiz = " + question_number, null);
        cursor.moveToFirst();

        rightAnswer = cursor.getString(0).trim().toUpperCase();
        isGuessed = cursor.getInt(1);
        // The wiki button stays clickable only when the row has a wiki entry.
        wikiInfoImageButton.setClickable(!(cursor.getString(2) == null));
        cursor.close();

        // The substitution runs after upper-casing because its patterns are upper-case letters.
        if (isRightAnswerRussian()) {
            rightAnswer = correctRussianUpperCaseRightAnswer(rightAnswer);
        }

        // A solved question shows the answer panel without the coin icon, because the coin reward
        // is shown only at the moment of solving in checkAnswer.
        if (isGuessed == 1) {
            removeAllWrongButtonsHintImageButton.setVisibility(View.INVISIBLE);
            wikiInfoImageButton.setVisibility(View.VISIBLE);
            openFirstWordHintImageButton.setVisibility(View.INVISIBLE);
            openFirstClosedLetterHintImageButton.setVisibility(View.INVISIBLE);
            deleteEnteredLettersImageButton.setVisibility(View.INVISIBLE);
            allButtonsLinearLayout.setVisibility(View.INVISIBLE);
            correctAnswerFlexboxLayout.setVisibility(View.VISIBLE);
            correctCaptionTextView.setText(R.string.correct_answer);
            coinsIconCorrectAnswerImageView.setVisibility(View.GONE);
        }
        else {
            // An unsolved question starts with both one-time hints available; the remove-wrong
            // hint is always reset, and the first-word hint only for answers with more than one
            // word. loadCurrentQuestionState may switch them off again from saved flags.
            removeAllWrongButtonsHintImageButton.setVisibility(View.VISIBLE);
            removeAllWrongButtonsHintImageButton.setClickable(true);
            wikiInfoImageButton.setVisibility(View.INVISIBLE);
            openFirstWordHintImageButton.setVisibility(View.VISIBLE);
            if (rightAnswer.split(" ").length > 1) {
                openFirstWordHintImageButton.setClickable(true);
            }
            else {
                openFirstWordHintImageButton.setClickable(false);
            }
            openFirstClosedLetterHintImageButton.setVisibility(View.VISIBLE);
            deleteEnteredLettersImageButton.setVisibility(View.VISIBLE);
            allButtonsLinearLayout.setVisibility(View.VISIBLE);
            correctAnswerFlexboxLayout.setVisibility(View.INVISIBLE);
        }

        // lineBreakCount counts the filler cells inserted so far, so cell i shows answer character
        // i - lineBreakCount.
        int lineBreakCount = 0;
        for (int i = 0; i < letterTextViews.length; i++) {
            if (i - lineBreakCount < rightAnswer.length()) {
                // Spaces get a transparent background, and every other character gets the letter
                // shape and yellow text, which also clears the hint colour left from an earlier
                // question.
                if (rightAnswer.charAt(i - lineBreakCount) == ' ') { // space
                    letterTextViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                else {
                    letterTextViews[i].setBackground(getResources().getDrawable(R.drawable.letter_textview_shape));
                    letterTextViews[i].setTextColor(getResources().getColor(R.color.yellow));
                }
                // Wraps a word that would be cut at the end of a row: the cell is last in its row
                // and both its character and the next one are letters. The character then moves to
                // the next row. For "ADA LOVELACE", cell 8 would hold the L of LOVELACE, so it
                // becomes a filler and LACE fills cells 9 to 12.
                if ((i + 1) % numberOfColsWithTextViewsForAnswer == 0 &&
                        i - lineBreakCount < rightAnswer.length() - 1 &&
                        rightAnswer.charAt(i - lineBreakCount) != ' ' && !isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i - lineBreakCount)) &&
                        rightAnswer.charAt(i - lineBreakCount + 1) != ' ' && !isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i - lineBreakCount + 1))) {
                    // to transfer incomplete words to a new line
                    if (rightAnswer.charAt(i - lineBreakCount - 1) != ' ' && !isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i - lineBreakCount - 1))) {
                        letterTextViews[i].setText(lineBreak);
                    }
                    else {
                        letterTextViews[i].setText("");
                    }
                    // A filler is locked, transparent and black, and the loop moves to the next
                    // cell without using up an answer character.
                    letterTextViews[i].setClickable(false);
                    letterTextViews[i].setBackgroundColor(getResources().getColor(R.color.transparent));
                    letterTextViews[i].setTextColor(getResources().getColor(R.color.black));
                    lineBreakCount++;
                }
                else {
                    if (rightAnswer.charAt(i - lineBreakCount) != ' ' && !isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i - lineBreakCount))) {
                        // Letter cells start empty and editable for unsolved questions; solved
                        // questions show the full answer locked.
                        if (isGuessed == 0) {
                            letterTextViews[i].setText("");
                            letterTextViews[i].setClickable(true);
                        }
                        else {
                            letterTextViews[i].setText(String.valueOf(rightAnswer.charAt(i - lineBreakCount)));
                            letterTextViews[i].setClickable(false);
                        }
                    }
                    else {
                        // Spaces and punctuation are always shown and never typed; punctuation is
                        // drawn in black.
                        letterTextViews[i].setText(String.valueOf(rightAnswer.charAt(i - lineBreakCount)));
                        if (isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i - lineBreakCount))) {
                            letterTextViews[i].setTextColor(getResources().getColor(R.color.black));
                        }
                        letterTextViews[i].setClickable(false);
                    }
                }
                letterTextViews[i].setVisibility(View.VISIBLE);
            }
            else {
                // Cells past the end of the answer are GONE, which is the stop condition used by
                // checkAnswer, saving and the hint loops.
                letterTextViews[i].setVisibility(View.GONE);
            }
        }
        // Seeding with question_number gives the same filler letters and the same button order
        // each time this question loads. The saved V/I string depends on this, since it stores
        // only visibility by button index and not the letters.
        Random random = new Random(question_number);
        ArrayList<String> arrayList = new ArrayList<String>();
        // Every answer letter gets a button; spaces and punctuation are shown in the grid and get
        // none.
        for (int i = 0; i < rightAnswer.length(); i++) {
            if (rightAnswer.charAt(i) != ' ' && !isSymbolEqualsOneOfPunctuationSymbols(rightAnswer.charAt(i))) {
                arrayList.add(String.valueOf(rightAnswer.charAt(i)));
            }
        }
        int buttonsCount = arrayList.size();
        // Rounds the button count up to the smallest full keyboard of 14, 21 or 28 that is
        // strictly larger: 10 letters give 14, 14 give 21, 22 give 28. From 28 letters upward the
        // count stays equal to the number of letters.
        for (int i = 2; i <= numberOfRowsWithButtonsForAnswer; i++) {
            if (i * numberOfColsWithButtonsForAnswer > buttonsCount) {
                buttonsCount = i * numberOfColsWithButtonsForAnswer;
                break;
            }
        }
        if (isRightAnswerRussian()) {
            for (int i = arrayList.size(); i < buttonsCount; i++) {
                // Filler codes are 1024 + 16 + 0..31, that is 1040 to 1071, the same range that
                // isRightAnswerRussian tests.
                arrayList.add(String.valueOf((char) (1024 + random.nextInt(32) + 16)));
            }
        }
        else if (isRightAnswerGreek()) {
            for (int i = arrayList.size(); i < buttonsCount; i++) {
                int charcode = random.nextInt(25);
                // Draws 0 to 24 without 17 and adds 913, giving filler codes 913 to 937 except
                // 930, inside the range tested by isRightAnswerGreek.
                while (charcode == 17) { // missing char code in the Greek alphabet
                    charcode = random.nextInt(25);
                }
                charcode += 32 * 28 + 17;
                arrayList.add(String.valueOf((char) (charcode)));
            }
        }
        else {
            for (int i = arrayList.size(); i < buttonsCount; i++) {
                // Other answers get fillers from 'A' to 'Z'.
                arrayList.add(String.valueOf((char) ('A' + random.nextInt(26))));
            }
        }
        for (int i = 0; i < letterButtons.length; i++) {
            if (i < buttonsCount) {
                // Each button used removes a random entry from the pool, so the answer letters are
                // shuffled among the fillers; buttons past buttonsCount are GONE.
                letterButtons[i].setText(arrayList.remove(random.nextInt(arrayList.size())));
                letterButtons[i].setVisibility(View.VISIBLE);
            }
            else {
                letterButtons[i].setVisibility(View.GONE);
            }
        }

        // Saved progress is applied last because it overwrites the empty layout just built.
        loadCurrentQuestionState();
    }

    private void initAds() {
        mInterstitialAd = new InterstitialAd(this);
        // The interstitial unit id depends on whether a pack or the main game is being played.
        mInterstitialAd.setAdUnitId(getString(
                Game.isChosePackGuessing() ?
                        R.string.mobile_ads_block_id_in_game_guess_by_letters_packs : R.string.mobile_ads_block_id_in_game_guess_by_letters));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Once an interstitial is closed a new one is requested, so the next showInterstitialAd
        // usually finds one ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    private void checkAnswer() {
        String enteredLetters = "";
        // Joins the text of the visible cells in order and returns without any feedback while an
        // editable cell is still empty, so the check only judges a full grid.
        for (int i = 0; i < letterTextViews.length; i++) {
            if (letterTextViews[i].getVisibility() == View.VISIBLE) {
                if (letterTextViews[i].isClickable() && letterTextViews[i].getText().equals("")) {
                    return;
                }
                enteredLetters += letterTextViews[i].getText();
            }
            else {
                break;
            }
        }
        // For "ADA LOVELACE" the cells join to "ADA LOVE↴LACE", and removing the marker gives back
        // the answer. Blank fillers add nothing.
        enteredLetters = enteredLetters.replace(lineBreak, "");
        if (enteredLetters.equals(rightAnswer)) {
            Game.playButtonSound(SoundType.RIGHT, this);
            // isGuessed is set before anything else so that no further input reaches the grid, and
            // the guessed flag is written to the row at once.
            isGuessed = 1;
            database.execSQL("update " + Game.getCurrentTableNameSubject() + " set w_is_guessed = 1 where w_number_in_quiz = " + question_number);
            removeAllWrongButtonsHintImageButton.setVisibility(View.INVISIBLE);
            wikiInfoImageButton.setVisibility(View.VISIBLE);
            openFirstWordHintImageButton.setVisibility(View.INVISIBLE);
            openFirstClosedLetterHintImageButton.setVisibility(View.INVISIBLE);
            deleteEnteredLettersImageButton.setVisibility(View.INVISIBLE);
            allButtonsLinearLayout.setVisibility(View.INVISIBLE);
            correctAnswerFlexboxLayout.setVisibility(View.VISIBLE);
            correctCaptionTextView.setText(getString(R.string.correct_answer) + " +" + NUMBER_OF_COINS_FOR_RIGHT_ANSWER);
            coinsIconCorrectAnswerImageView.setVisibility(View.VISIBLE);

            updateCoinsBalance(NUMBER_OF_COINS_FOR_RIGHT_ANSWER);

            // Counted after the update, so the count includes this question.
            int countOfGuessedQuestions = Game.getNumberOfGuessedQuestions(database, Game.getCurrentTableNameSubject());

            // In the main game without a full purchase, a level is reported unlocked when the
            // guessed count is an exact multiple of the step. If the step were 10, the 30th guess
            // would give level 4, shown only when that level is above the starting ones and exists
            // in the table.
            if (!Game.isChosePackGuessing() && !coinsAndPaymentsManager.areAllLevelsUnlock()) { //if user buy all levels, then show only congratulations when game was completed:
                //unlock a level:
                int newLevel = countOfGuessedQuestions / NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL + 1;
                if ((countOfGuessedQuestions % NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL == 0) && newLevel > NUMBER_OF_UNLOCKED_LEVELS_AT_START &&
                        newLevel <= Game.getNumberOfLevels(database, Game.getCurrentTableNameSubject())) {
                    coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.congratulations), // dialog caption
                            getString(R.string.new_level_has_been_unlocked),
                            null, // do not need icon
                            null, // do not need icon button
                            null, // do not need special button call-back
                            false,
                            SoundType.NOTIFICATION
                    );
                    // log event to Firebase Analytics:
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "new_level_unlocked",
                            // param:
                            new PairStringAndT("number_of_unlocked_level", newLevel),
                            new PairStringAndT("number_of_guessed_questions", countOfGuessedQuestions),
                            new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                }
            }
            // Pack mode uses its own step and starting level count and is not checked against
            // purchases.
            if (Game.isChosePackGuessing()) {
                //unlock a level:
                int newLevel = countOfGuessedQuestions / NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL_PACK + 1;
                if ((countOfGuessedQuestions % NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL_PACK == 0) && newLevel > NUMBER_OF_UNLOCKED_LEVELS_AT_START_PACK &&
                        newLevel <= Game.getNumberOfLevels(database, Game.getCurrentTableNameSubject())) {
                    coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.congratulations), // dialog caption
                            getString(R.string.new_level_has_been_unlocked),
                            null, // do not need icon
                            null, // do not need icon button
                            null, // do not need special button call-back
                            false,
                            SoundType.NOTIFICATION
                    );
                    // log event to Firebase Analytics:
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "new_level_unlocked_in_pack",
                            // param:
                            new PairStringAndT("pack_name", Game.getCurrentTableNameSubject()),
                            new PairStringAndT("number_of_unlocked_level", newLevel),
                            new PairStringAndT("number_of_guessed_questions", countOfGuessedQuestions),
                            new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                }
            }

            // All questions in the table guessed: a pack shows its completion message, while the
            // main game also pays a bonus and shows two dialogs.
            if (countOfGuessedQuestions == Game.getNumberOfQuestions(database, Game.getCurrentTableNameSubject())) {
                if (Game.isChosePackGuessing()) {
                    // show dialog window with congratulations for 'pack finished':
                    coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.congratulations), // dialog caption
                            getString(R.string.the_game_pack_is_completely_over_thank_you),
                            null, // do not need icon
                            null, // do not need icon button
                            null, // do not need special button call-back
                            false,
                            SoundType.NOTIFICATION
                    );
                    // log event to Firebase Analytics:
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "pack_finished",
                            // param:
                            new PairStringAndT("pack_name", Game.getCurrentTableNameSubject()),
                            new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                }
                else {
                    // show an additional bonus for the completed main game mode:
                    updateCoinsBalance(MAIN_GAME_COMPLETE_COINS_BONUS);
                    coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.the_game_completed), // dialog caption
                            getString(R.string.you_got_additional_coins, MAIN_GAME_COMPLETE_COINS_BONUS),
                            getResources().getDrawable(R.drawable.ic_coins), // dialog icon
                            null, // do not need icon button
                            null, // do not need special button call-back
                            false,
                            SoundType.COINS);

                    // show dialog window with congratulations for 'main game mode finished':
                    coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                            getString(R.string.congratulations), // dialog caption
                            getString(R.string.the_game_is_completely_over_thank_you),
                            null, // do not need icon
                            null, // do not need icon button
                            null, // do not need special button call-back
                            false,
                            SoundType.NOTIFICATION
                    );
                    // log event to Firebase Analytics:
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "main_mode_finished",
                            // param:
                            new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                }
            }
            else {
                // check if a level is completed:
                int firstQuestionNumberInCurrentLevel = (Game.getLevelNumber(question_number) - 1) * MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + 1;
                int lastQuestionNumberInCurrentLevel = firstQuestionNumberInCurrentLevel + numberOfQuestionsInThisLevel - 1;
                Cursor cursor = database.rawQuery("select count(*) from " + Game.getCurrentTableNameSubject() +
                                " where w_is_guessed = 1" +
                                " and w_number_in_quiz >= " + firstQuestionNumberInCurrentLevel +
                                " and w_number_in_quiz <= " + lastQuestionNumberInCurrentLevel,
                        null);
                cursor.moveToFirst();
                int countOfGuessedQuestionsInCurrentLevel = cursor.getInt(0);
                cursor.close();
                // All questions of this level are guessed, so the level counts as completed.
                if (countOfGuessedQuestionsInCurrentLevel == numberOfQuestionsInThisLevel) {
                    // show an additional bonus for the level completed:
                    if (coinsAndPaymentsManager.getCOINS() <= COINS_BALANCE_WHEN_WE_CONSIDER_THAT_USER_IS_RICH) {
                        updateCoinsBalance(LEVEL_COMPLETE_COINS_BONUS);
                        coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                                getString(R.string.the_level_completed), // dialog caption
                                getString(R.string.you_got_additional_coins, LEVEL_COMPLETE_COINS_BONUS),
                                getResources().getDrawable(R.drawable.ic_coins), // dialog icon
                                null, // do not need icon button
                                null, // do not need special button call-back
                                false,
                                SoundType.COINS);
                    }
                    else { // no bonus if the balance is already above 700 coins
                        coinsAndPaymentsManager.getDialogManager().showDialogWindowWithCaptionAndTextAndCloseButton(this,
                                getString(R.string.super_), // dialog caption
                                getString(R.string.the_level_completed),
                                null, // do not need icon
                                null, // do not need icon button
                                null, // do not need special button call-back
                                false,
                                SoundType.NOTIFICATION);
                    }

                    // log event to Firebase Analytics:
                    Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "level_finished",
                            // param:
                            new PairStringAndT("level_number", Game.getLevelNumber(question_number)),
                            new PairStringAndT("table_name", Game.getCurrentTableNameSubject()),
                            new PairStringAndT("number_of_guessed_questions", countOfGuessedQuestions),
                            new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));
                }
            }

            // log event to Firebase Analytics:
            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "question_guessed_in_table_" + Game.getCurrentTableNameSubject(),
                    // param:
                    new PairStringAndT("question_number", question_number),
                    new PairStringAndT("coins_balance", coinsAndPaymentsManager.getCOINS()));

            // Runs after the coins and dialogs for every correct answer.
            showInterstitialAd(countOfGuessedQuestions);
        }
        else {
            // A full but wrong grid plays the wrong sound and shakes the image pager; the letters
            // stay in place for the player to change.
            Game.playButtonSound(SoundType.WRONG, this);
            imageForGuessingViewPager.startAnimation(shakeAnimation);
        }
    }

    private void deleteLastEnteredLetter() {
        // Scans from the end for the last editable filled cell and returns its letter to the
        // source button; hint letters are locked and never removed here.
        for (int i = letterTextViews.length - 1; i >= 0; i--) {
            if (letterTextViews[i].getVisibility() == View.VISIBLE &&
                    letterTextViews[i].isClickable() && !letterTextViews[i].getText().equals("")) {
                letterButtons[Integer.valueOf(String.valueOf(letterTextViews[i].getTag()))].setVisibility(View.VISIBLE);
                letterTextViews[i].setText("");
                break;
            }
        }
    }

    /**
     * Clears every editable filled cell up to the first GONE cell and shows each source button
     * again, leaving hint letters and locked characters in place.
     */
    private void deleteAllEnteredLetters() {
        for (int i = 0; i < letterTextViews.length; i++) {
            if (letterTextViews[i].getVisibility() == View.VISIBLE) {
                if (letterTextViews[i].isClickable() && !letterTextViews[i].getText().equals("")) {
                    letterButtons[Integer.valueOf(String.valueOf(letterTextViews[i].getTag()))].setVisibility(View.VISIBLE);
                    letterTextViews[i].setText("");
                }
            }
            else {
                break;
            }
        }
    }

    /**
     * Every coin change in this screen goes through here, so the rating offer can appear after a
     * hint purchase as well as after a reward.
     */
    private void updateCoinsBalance(int value) {
        coinsAndPaymentsManager.updateCoinsBalance(value);
        // The offer appears at most once: the flag is stored before the dialog is built, so
        // closing or ignoring it never brings it back.
        if ((coinsAndPaymentsManager.getCOINS() < NUMBER_OF_COINS_WHEN_SHOWING_OFFER_WITH_RATE_APP_FOR_FREE_COINS) &&
                !sharedPreferences.getBoolean(USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW, false)) {
            // save to shared preferences to store about dialog with offer to rate app was showed once:
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(USER_WAS_OFFER_FOR_RATE_APP_IN_GOOGLE_PLAY_SHOW, true);
            editor.apply();

            // show the offer after a short delay:
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Dialog offerToRateAppForFreeCoinsDialog = new Dialog(GuessImageByLetterActivity.this);
                    // Tapping outside does not close it; only its two buttons do.
                    offerToRateAppForFreeCoinsDialog.setCanceledOnTouchOutside(false);
                    offerToRateAppForFreeCoinsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    offerToRateAppForFreeCoinsDialog.setContentView(R.layout.offer_to_rate_app_for_free_coins);
                    TextView titleOfOfferToRateAppForFreeCoinsTextView = offerToRateAppForFreeCoinsDialog.findViewById(R.id.titleOfOfferToRateAppForFreeCoinsTextView);
                    titleOfOfferToRateAppForFreeCoinsTextView.setText(getResources().getString(R.string.rate_the_application_in_google_play_and_get_free_coins, NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY));
                    Button goToGooglePlayOfferToRateAppForFreeCoinsButton = offerToRateAppForFreeCoinsDialog.findViewById(R.id.goToGooglePlayOfferToRateAppForFreeCoinsButton);
                    goToGooglePlayOfferToRateAppForFreeCoinsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                            // log event to Firebase Analytics:
                            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "button_press_dialog_offer_rate_app_for_coins",
                                    new PairStringAndT("button_name", "go_to_store"));

                            // Set before leaving the screen, so that the next onResume pays
                            // NUMBER_OF_COINS_FOR_RATING_APP_IN_GOOGLE_PLAY.
                            wasUserRateAppInGooglePlay = true;

                            Uri uri = Uri.parse("market://details?id=" + getBaseContext().getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            // Opens the store page as a separate task that is not kept in this
                            // app's back stack.
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                startActivity(goToMarket);
                            }
                            catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + getBaseContext().getPackageName())));
                            }

                            offerToRateAppForFreeCoinsDialog.dismiss();
                        }
                    });
                    Button closeOfferToRateAppForFreeCoinsButton = offerToRateAppForFreeCoinsDialog.findViewById(R.id.closeOfferToRateAppForFreeCoinsButton);
                    closeOfferToRateAppForFreeCoinsButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                            // log event to Firebase Analytics:
                            Game.logEventFirebaseAnalytics(mFirebaseAnalytics, "button_press_dialog_offer_rate_app_for_coins",
                                    new PairStringAndT("button_name", "close"));

                            offerToRateAppForFreeCoinsDialog.dismiss();
                        }
                    });
                    // Sets the slide-up-and-down window animation before show() so the dialog
                    // opens with it.
                    offerToRateAppForFreeCoinsDialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeSlideUpAndDownAnimation;
                    offerToRateAppForFreeCoinsDialog.show();
                }
            }, 1000);
        }
    }

    private void loadCurrentQuestionState() {
        Cursor cursor =
                database.rawQuery("select w_current_game_state from " + Game.getCurrentTableNameSubject() + " where w_number_in_quiz = " + question_number, null);
        cursor.moveToFirst();
        String currentState = cursor.getString(0);
        cursor.close();
        // A null or empty column means no progress was saved yet, and the fresh layout from
        // loadQuestion stays as it is.
        if (currentState != null && !currentState.equals("")) {
            String[] start_parts = currentState.split(textViewsAndButtonsSeparatorForLoadingSavingCurrentState);

            String[] letterTextViewParams = start_parts[0].split(textViewParameterSeparatorForLoadingSavingCurrentState);
            // Every four fields restore one cell, so field i belongs to cell i / 4. The "_"
            // placeholder turns back into empty text.
            for (int i = 0; i < letterTextViewParams.length; i += 4) {
                letterTextViews[i / 4].setText(letterTextViewParams[i].replace("_",""));
                if (letterTextViewParams[i + 1].equals("1")) {
                    letterTextViews[i / 4].setClickable(true);
                }
                else {
                    letterTextViews[i / 4].setClickable(false);
                }
                if (!letterTextViewParams[i + 2].equals("-1")) {
                    letterTextViews[i / 4].setTag(letterTextViewParams[i + 2]);
                }
                // Only hint colour is restored; other cells keep the colour loadQuestion just set.
                if (letterTextViewParams[i+3].equals("G")) {
                    letterTextViews[i / 4].setTextColor(getResources().getColor(R.color.letter_opened_by_hint_color));
                }
            }

            // Button visibility is restored by index; this is valid only because the seeded Random
            // gives the same letters and order on every load.
            for (int i = 0; i < start_parts[1].length(); i++) {
                if (String.valueOf(start_parts[1].charAt(i)).equals("V")) {
                    letterButtons[i].setVisibility(View.VISIBLE);
                }
                else {
                    letterButtons[i].setVisibility(View.INVISIBLE);
                }
            }

            // The hint flags part is optional; when it is missing, the hint buttons keep the
            // clickability set by loadQuestion.
            if (start_parts.length > 2) { // hint states
                if (String.valueOf(start_parts[2].charAt(0)).equals("1")) {
                    removeAllWrongButtonsHintImageButton.setClickable(true);
                }
                else {
                    removeAllWrongButtonsHintImageButton.setClickable(false);
                }
                if (String.valueOf(start_parts[2].charAt(1)).equals("1")) {
                    openFirstWordHintImageButton.setClickable(true);
                }
                else {
                    openFirstWordHintImageButton.setClickable(false);
                }
            }

            // Re-checks a restored full grid, so a saved correct but unsubmitted grid is solved
            // and a wrong one shakes when the question opens.
            if (isGuessed == 0) {
                checkAnswer();
            }
        }
    }

    private void saveCurrentQuestionState() {
        String textViewsState = "";
        for (TextView letterTextView: letterTextViews) {
            if (letterTextView.getVisibility() == View.VISIBLE) {
                String text = String.valueOf(letterTextView.getText());
                // Empty text becomes "_" so that split() still produces four fields for the cell.
                if (text.equals("")) {
                    text = "_";
                }
                textViewsState += text + textViewParameterSeparatorForLoadingSavingCurrentState;
                textViewsState +=
                        (letterTextView.isClickable() ? "1" : "0") + textViewParameterSeparatorForLoadingSavingCurrentState;
                String tag = String.valueOf(letterTextView.getTag());
                // String.valueOf turns a missing tag into the text "null", which is saved as -1 so
                // that loading leaves the cell's tag alone.
                if (tag == null || tag.equals("") || tag.equals("null")) {
                    tag = "-1";
                }
                textViewsState += tag + textViewParameterSeparatorForLoadingSavingCurrentState;
                textViewsState += (letterTextView.getCurrentTextColor() ==
                        getResources().getColor(R.color.letter_opened_by_hint_color) ? "G" : "_") +
                        textViewParameterSeparatorForLoadingSavingCurrentState;
            }
            else {
                break;
            }
        }
        // Removes the '#' added after the last field, so the cells part ends with a field and not
        // a separator.
        textViewsState = textViewsState.substring(0, textViewsState.length()-1); // exclude last '#'
        textViewsState += textViewsAndButtonsSeparatorForLoadingSavingCurrentState;
        for (Button button: letterButtons) {
            // Stops at the first GONE button, so only the buttons used by this question are saved.
            if (button.getVisibility() == View.GONE){
                break;
            }
            if (button.getVisibility() == View.VISIBLE) {
                textViewsState += "V";
            }
            else {
                textViewsState += "I";
            }
        }
        textViewsState += textViewsAndButtonsSeparatorForLoadingSavingCurrentState;
        textViewsState += (removeAllWrongButtonsHintImageButton.isClickable() ? "1" : "0");
        textViewsState += (openFirstWordHintImageButton.isClickable() ? "1" : "0");
        // sqlEscapeString quotes the state string for use inside the UPDATE statement.
        database.execSQL("update " + Game.getCurrentTableNameSubject() +
                " set w_current_game_state = " + DatabaseUtils.sqlEscapeString(textViewsState) +
                " where w_number_in_quiz = " + question_number);
    }

    public int getCurrentOrdinalNumberOfQuestion() {
        // Position of the current question inside its level, counted from 1.
        return getOrdinalNumberOfQuestion(question_number);
    }

    public int getOrdinalNumberOfQuestion(int questionNumber) {
        // Wraps the global number into its level: (n - 1) % level size + 1. For a level size of
        // 20, question 21 gives 1 and question 40 gives 20.
        return (questionNumber - 1) % MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + 1;
    }

    public int getCurrentQuestionNumber() {
        return question_number;
    }

    /**
     * Changes only the field; the onPageSelected listener calls this and then reloads, so callers
     * must reload to keep the screen in step.
     */
    public void setCurrentQuestionNumber(int question_number) {
        this.question_number = question_number;
    }

    public int getNumberOfQuestionsInThisLevel() {
        return numberOfQuestionsInThisLevel;
    }

    /**
     * Looks up the w_id column of any question by its global number, using the same table as the
     * current question.
     */
    public String getQuestionIDByQuestionNumber(int questionNumber) {
        Cursor cursor = database.rawQuery("select w_id from " + Game.getCurrentTableNameSubject()
                + " where w_number_in_quiz = " + questionNumber, null);
        cursor.moveToFirst();
        String questionID = cursor.getString(0);
        cursor.close();
        return questionID;
    }

    /**
     * True as soon as any character lies in 1040 to 1071; loadQuestion tests this before the Greek
     * check, so an answer with characters of both kinds takes the Russian branch.
     */
    private boolean isRightAnswerRussian() {
        for (int i = 0; i < rightAnswer.length(); i++) {
            if (rightAnswer.charAt(i) >= 1040 && rightAnswer.charAt(i) <= 1071) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any character lies in 913 to 937, the range the Greek filler letters come
     * from.
     */
    private boolean isRightAnswerGreek() {
        for (int i = 0; i < rightAnswer.length(); i++) {
            if (rightAnswer.charAt(i) >= 913 && rightAnswer.charAt(i) <= 937) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each pattern is a single letter with no regex meaning, so every replaceAll is a plain
     * substitution. The result feeds both the button letters and the comparison in checkAnswer.
     */
    private String correctRussianUpperCaseRightAnswer(String rightAnswer) {
        // replace English upper case letters by similar Russian upper case letters:
        return rightAnswer
                .replaceAll("A", "А")
                .replaceAll("B", "В")
                .replaceAll("C", "С")
                .replaceAll("E", "Е")
                .replaceAll("H", "Н")
                .replaceAll("K", "К")
                .replaceAll("M", "М")
                .replaceAll("O", "О")
                .replaceAll("P", "Р")
                .replaceAll("T", "Т")
                .replaceAll("X", "Х");
    }

    /**
     * Characters listed here are shown pre-filled and locked, get no button, and count as word
     * boundaries when rows wrap; a new array is built and searched on every call.
     */
    private boolean isSymbolEqualsOneOfPunctuationSymbols(String symbol) {
        String[] punctuationSymbols = new String[] {"-", ".", ",", ":", "(", ")", "«", "»", "&", "—", "…", "/", "\\", "`", "\"", "!", "¡", "?", "¿", "'", "’", "ʿ", "№", "+", "*", "="};
        for (int i = 0, punctuationSymbolsLength = punctuationSymbols.length; i < punctuationSymbolsLength; i++) {
            if (symbol.equals(punctuationSymbols[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Wraps the character and uses the String version, so both overloads test the same list.
     */
    private boolean isSymbolEqualsOneOfPunctuationSymbols(char symbol) {
        return isSymbolEqualsOneOfPunctuationSymbols(String.valueOf(symbol));
    }

    private void showHintsAboutUserInterface() {
        //show tutorial in the first launch
        if (!sharedPreferences.getBoolean(USER_WAS_SHOW_HINTS_ABOUT_USER_INTERFACE_DIALOG, false)) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(USER_WAS_SHOW_HINTS_ABOUT_USER_INTERFACE_DIALOG, true);
            editor.apply();

            startActivity(new Intent(this, IntroTutorial.class));
        }
    }

    private void showInterstitialAd(int countOfGuessedQuestions) {
        // No interstitial is shown when ads are switched off through the coins manager.
        if (!coinsAndPaymentsManager.isAdsOff()) {
            // When no ad is ready, a new one is requested and this chance to show one is skipped.
            if (mInterstitialAd.isLoaded()) {
                // show Ad each 7 guessed questions:
                if (countOfGuessedQuestions % NUMBER_OF_GUESSED_QUESTIONS_IN_MAIN_GAME_MODE_TO_SHOW_INTERSTITIAL_AD == 0) {
                    mInterstitialAd.show();
                }
            }
            else {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }
    }
}
