/*
 * Runs a picture quiz in which a hidden picture is split into four quadrants that start covered by
 * a question-mark image; tapping a quadrant reveals that part, and the player picks the person's
 * name from up to nine buttons. After onCreateView, the host must call updateGuessRows (and, in
 * free mode, updateNumberOfQuestionsInFreeGameMode) before resetQuiz, because loadNextSign fills
 * only the rows counted in guessRows. resetQuiz reads every id from the current table, builds the
 * list of pending questions and calls loadNextSign. The guess listener scores each answer and
 * schedules the next question through the shared Handler. cutImage crops and fits every quadrant
 * shown. Competitive mode adds a countdown, a score and a leaderboard submission when time runs
 * out; free mode ends after a fixed number of correct answers.
 */
package net.prirenia.famouswomenquiz;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Game.behaviour is read both at creation and in every handler, and each mode uses fields created
 * only in its own branch of onCreateView, so the mode must stay the same for the fragment's
 * lifetime.
 */
public class QuizFragmentSeveralPictures extends Fragment implements IConst {
    
    /**
     * Question count for free mode, taken from preferences; SIGNS_IN_QUIZ_THIS_ROUND is this value
     * clamped by resetQuiz to the number of ids in the table.
     */
    private int SIGNS_IN_QUIZ = 10;
    private int SIGNS_IN_QUIZ_THIS_ROUND = 10;
    
    /**
     * Every id in the current table. loadNextSign reshuffles it for each question and moves the
     * correct id to the end before filling the buttons.
     */
    private List<String> allProperSignsList;
    /**
     * Questions still to ask; loadNextSign removes one entry each time it runs.
     */
    private List<String> quizSignsList;
    private int correctAnswers;
    private int totalGuesses;
    /**
     * Quadrants revealed for the current question. It is incremented only in competitive mode and
     * passed to Score, so revealing fewer parts can change the points awarded.
     */
    private int numberOfOpenedPartsOfImage = 0;
    /**
     * Size of a quadrant view; it stays 0 until getPartImageViewSize runs, and while it is 0
     * cutImage returns the raw, unscaled quadrant.
     */
    private int partImageViewWidth = 0;
    private int partImageViewHeight = 0;
    /**
     * Keeps getPartImageViewSize from redrawing the question mark on every call; the public setter
     * lets the host clear it again.
     */
    private boolean isFirstImageWithQuestionMarkAlreadyShown = false;
    private SecureRandom random;
    private Handler handler;
    private Animation shakeAnimation;
    private Animation leftToRightAnimation;
    private Animation rightToLeftShakeAnimation;
    
    private Score score;
    
    private TextView currentScoreTextViewSeveralPictures;
    private TextView receivedPointsForPreviousAnswerTextViewSeveralPictures;
    private ProgressBar timerProgressBarSeveralPictures;
    private TextView questionsNumberTextViewSeveralPictures;
    
    private ImageView partImageView1;
    private ImageView partImageView2;
    private ImageView partImageView3;
    private ImageView partImageView4;
    
    private TextView answerTextView;
    /**
     * Three rows whose children are all Buttons; loadNextSign computes list positions as row * 3 +
     * column, which assumes three buttons per row.
     */
    private LinearLayout guessLinearLayout[];
    /**
     * Number of visible rows (1 to 3), set by updateGuessRows.
     */
    private int guessRows;
    private String correctAnswer;
    
    private ExternalDbOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    
    private CountDownTimer timer;
    private SharedPreferences sharedPreferences;
    
    private InterstitialAd mInterstitialAd;

    public QuizFragmentSeveralPictures() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        // The database opened here stays open for the fragment's life and is closed in onDestroy.
        super.onCreateView(inflater, container, savedInstanceState);
        
        View view = inflater.inflate(R.layout.fragment_quiz_fragment_several_pictures, container, false);
        
        dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
        database = dbOpenHelper.openDataBase();
        
        allProperSignsList = new ArrayList<>();
        quizSignsList = new ArrayList<>();
        
        random = new SecureRandom();
        handler = new Handler();
        
        currentScoreTextViewSeveralPictures = view.findViewById(R.id.currentScoreTextViewSeveralPictures);
        receivedPointsForPreviousAnswerTextViewSeveralPictures = view.findViewById(R.id.receivedPointsForPreviousAnswerTextViewSeveralPictures);
        timerProgressBarSeveralPictures = view.findViewById(R.id.timerProgressBarSeveralPictures);
        questionsNumberTextViewSeveralPictures = view.findViewById(R.id.questionsNumberTextViewSeveralPictures);
        
        partImageView1 = view.findViewById(R.id.partImageView1);
        partImageView2 = view.findViewById(R.id.partImageView2);
        partImageView3 = view.findViewById(R.id.partImageView3);
        partImageView4 = view.findViewById(R.id.partImageView4);
        
        guessLinearLayout  = new LinearLayout[3];
        guessLinearLayout[0] = view.findViewById(R.id.row1LinearLayoutSeveralPictures);
        guessLinearLayout[1] = view.findViewById(R.id.row2LinearLayoutSeveralPictures);
        guessLinearLayout[2] = view.findViewById(R.id.row3LinearLayoutSeveralPictures);
        answerTextView = view.findViewById(R.id.answerTextViewSeveralPictures);
        
        partImageView1.setOnClickListener(partImageViewListener);
        partImageView2.setOnClickListener(partImageViewListener);
        partImageView3.setOnClickListener(partImageViewListener);
        partImageView4.setOnClickListener(partImageViewListener);
        
        // Listeners go on the buttons of all three rows, including rows that updateGuessRows may
        // later hide.
        for (LinearLayout row : guessLinearLayout) {
            for (int column = 0; column < row.getChildCount(); ++column) {
                Button button = (Button) row.getChildAt(column);
                button.setOnClickListener(guessButtonListener);
            }
        }
        
        questionsNumberTextViewSeveralPictures.setText(getResources().getString(R.string.first_question));
        
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            score = new Score();
            timerProgressBarSeveralPictures.setMax(Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE);
            // The timer runs one second longer than the progress bar maximum and ticks once per
            // second. Because millisUntilFinished / 1000 rounds down, the extra second lets the
            // bar start at its maximum and step down by one each tick.
            timer = new CountDownTimer((Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE + 1) * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    try {
                        timerProgressBarSeveralPictures.setProgress((int) (millisUntilFinished / 1000));
                    } catch (Exception e) {/* the fragment has been destroyed */}
                }

                @Override
                public void onFinish() {
                    handler.removeCallbacksAndMessages(null); // no next question once the time is up
                    // Showing the dialog and submitting to the leaderboard of the last signed-in
                    // account both need an attached activity, so any exception here is ignored.
                    try {
                        disableButtons();
                        showInterstitialAd();
                        TestResultDialogFragment testResultDialogFragment = TestResultDialogFragment.newInstance(score.getValue());
                        testResultDialogFragment.show(getChildFragmentManager(), "quiz results");
                        LeaderboardsClient leaderboardsClient = Games.getLeaderboardsClient(getActivity(), GoogleSignIn.getLastSignedInAccount(getActivity()));
                        leaderboardsClient.submitScore(getString(R.string.leaderboard_arcade), score.getValue());
                    } catch (Exception e) {/* the fragment has been destroyed */}
                }
            };
            // These two animations exist only in competitive mode and shakeAnimation only in free
            // mode, so the guess listener checks the mode before starting one.
            leftToRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);
            rightToLeftShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            timerProgressBarSeveralPictures.setVisibility(View.GONE);
            currentScoreTextViewSeveralPictures.setVisibility(View.GONE);
            receivedPointsForPreviousAnswerTextViewSeveralPictures.setVisibility(View.GONE);
            shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        }

        return view;
    }
    
	/**
	 * Reads the quadrant size from the first view, assuming all four are the same size. Call it
	 * after layout, or getWidth returns 0. On the first call it also redraws the question mark,
	 * now scaled to that size.
	 */
	public void getPartImageViewSize() {
		partImageViewWidth = partImageView1.getWidth();
		partImageViewHeight = partImageView1.getHeight();
		
		if (!isFirstImageWithQuestionMarkAlreadyShown) {
			AssetManager am = getActivity().getAssets();
			try {
				final String imagePathAndFilename = "question.png"; //в assets
				InputStream inputStream = am.open(imagePathAndFilename);
				Drawable imageDrawable = Drawable.createFromStream(inputStream, imagePathAndFilename);
				inputStream.close();
				partImageView1.setImageDrawable(cutImage(imageDrawable, 1, Color.BLACK));
				partImageView2.setImageDrawable(cutImage(imageDrawable, 2, Color.BLACK));
				partImageView3.setImageDrawable(cutImage(imageDrawable, 3, Color.BLACK));
				partImageView4.setImageDrawable(cutImage(imageDrawable, 4, Color.BLACK));
				isFirstImageWithQuestionMarkAlreadyShown = true;
			} catch (IOException ie) {
				Log.e(TAG, "ОШИБКА ЗАГРУЗКИ question.png", ie);
			}
		}
	}
	
	/**
	 * Clearing this flag makes the next getPartImageViewSize call redraw the question-mark
	 * quadrants.
	 */
	public void setFirstImageWithQuestionMarkAlreadyShown(boolean firstImageWithQuestionMarkAlreadyShown) {
		this.isFirstImageWithQuestionMarkAlreadyShown = firstImageWithQuestionMarkAlreadyShown;
	}
    
    /**
     * Drops any pending next-question post and stops the timer, so no callback touches views after
     * destruction. Closes the database opened in onCreateView.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            try {
                timer.cancel();
            } catch (Exception e) {/* the timer hasn't been created yet */}
        }
        try {
            dbOpenHelper.close();
        } catch (Exception e) {/*the database hasn't been instantiated yet*/}
    }
    
    /**
     * Hides every row, then shows only the first guessRows rows. Competitive mode always uses all
     * nine buttons; free mode divides the preferred number of choices by three, so "6" gives two
     * rows.
     */
    public void updateGuessRows(SharedPreferences sharedPreferences) {
        for (LinearLayout layout : guessLinearLayout) {
            layout.setVisibility(View.GONE);
        }
        
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            guessRows = 3;
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            String choices = sharedPreferences.getString("pref_numberOfChoices", getString(R.string.default_number_of_choices));
            guessRows = Integer.parseInt(choices) / 3;
        }
        
        for (int row = 0; row < guessRows; ++row) {
            guessLinearLayout[row].setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * The preference is stored as a string, so it is parsed here; both counters are reset, and
     * resetQuiz clamps the per-round one again.
     */
    public void updateNumberOfQuestionsInFreeGameMode(SharedPreferences sharedPreferences) {
        String numberOfQuestions = sharedPreferences.getString("pref_numberOfQuestionsFreeMode", getString(R.string.default_number_of_questions_free_mode));
        SIGNS_IN_QUIZ = Integer.parseInt(numberOfQuestions);
        SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
    }
    
    
    /**
     * ORDER BY RANDOM() makes SQLite return the ids in a new random order on each reset.
     */
    public void resetQuiz() {
        allProperSignsList.clear();
        Cursor cursor = database.query(Game.getCurrentTableNameSubject(), new String[]{SUBJECT_COLUMN_ID}, null, null, null, null, "RANDOM()");
        cursor.moveToFirst();
        // moveToFirst leaves the cursor after the last row when the result is empty, so the loop
        // is skipped for an empty table.
        if (!cursor.isAfterLast()) {
            do {
                String signName = cursor.getString(0);
                allProperSignsList.add(signName);
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        correctAnswers = 0;
        totalGuesses = 0;
        quizSignsList.clear();
        
        // Competitive mode queues every id and keeps asking until the timer ends. Free mode draws
        // random, distinct ids.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            quizSignsList = new ArrayList<>(allProperSignsList);
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            // Clamps the round length to the table size. For example, a preference of 10 with 25
            // ids gives 10, and with 7 ids gives 7.
            int numberOfSigns = allProperSignsList.size();
            if (numberOfSigns < SIGNS_IN_QUIZ) {
                SIGNS_IN_QUIZ_THIS_ROUND = numberOfSigns;
            }
            else {
                SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
            }
            // i advances only when a new id is added, so repeated random picks are simply drawn
            // again until enough distinct ids are collected.
            for (int i = 1; i <= SIGNS_IN_QUIZ_THIS_ROUND; ) {
                int randomIndex = random.nextInt(numberOfSigns);
                String signName = allProperSignsList.get(randomIndex);
                if (!quizSignsList.contains(signName)) {
                    quizSignsList.add(signName);
                    ++i;
                }
            }
        }
        
        // The score and the timer restart with each new quiz; free mode has neither.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            score.reset();
            currentScoreTextViewSeveralPictures.setText(getResources().getString(R.string.current_score, score.getValue()));
            receivedPointsForPreviousAnswerTextViewSeveralPictures.setText("");
            timer.start();
        }
        
        loadNextSign();
    }
    
    /**
     * Shuffles the pending list and takes its first entry, so each question is a random pick from
     * those left.
     */
    private void loadNextSign() {
        Collections.shuffle(quizSignsList);
        correctAnswer = quizSignsList.remove(0);
        answerTextView.setText("");
        
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            questionsNumberTextViewSeveralPictures.setText(getResources().getString(R.string.question_competitive, totalGuesses + 1));
            // The reveal count is reset only in competitive mode, the only mode that increments
            // it.
            numberOfOpenedPartsOfImage = 0;
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            questionsNumberTextViewSeveralPictures.setText(getResources().getString(
                   R.string.question, correctAnswers + 1, SIGNS_IN_QUIZ_THIS_ROUND));
        }
        
        // Every new question starts with all four quadrants covered by the question mark, cut and
        // scaled the same way as the real picture.
        AssetManager am = getActivity().getAssets();
        try {
            final String imagePathAndFilename = "question.png"; //в assets
			InputStream inputStream = am.open(imagePathAndFilename);
            Drawable imageDrawable = Drawable.createFromStream(inputStream, imagePathAndFilename);
            inputStream.close();
            partImageView1.setImageDrawable(cutImage(imageDrawable, 1, Color.BLACK));
            partImageView2.setImageDrawable(cutImage(imageDrawable, 2, Color.BLACK));
            partImageView3.setImageDrawable(cutImage(imageDrawable, 3, Color.BLACK));
            partImageView4.setImageDrawable(cutImage(imageDrawable, 4, Color.BLACK));
        } catch (IOException ie) {
            Log.e(TAG, "ОШИБКА ЗАГРУЗКИ question.png", ie);
        }
        // Quadrant views are disabled after a tap and again when an answer is chosen, so they are
        // re-enabled for each question.
        partImageView1.setEnabled(true);
        partImageView2.setEnabled(true);
        partImageView3.setEnabled(true);
        partImageView4.setEnabled(true);
        
        // After shuffling, the correct id is moved to the last index. That leaves only wrong
        // answers in positions 0 to size-2, which are the only positions the loop below reads.
        Collections.shuffle(allProperSignsList);
        int correctAnswerIndex = allProperSignsList.indexOf(correctAnswer);
        allProperSignsList.add(allProperSignsList.remove(correctAnswerIndex));
        
        List<Button> buttonsList = new ArrayList<>();
        
        for (int row = 0; row < guessRows; ++row) {
            for (int column = 0; column < guessLinearLayout[row].getChildCount(); ++column) {
                Button button = (Button) guessLinearLayout[row].getChildAt(column);
                int signsListSize = allProperSignsList.size();
                int positionInList = row * 3 + column;
                // A button is used only when its position is a wrong-answer slot. With 20 ids all
                // nine buttons get distractors; with 5 ids only positions 0 to 3 qualify, so four
                // buttons are shown and the rest hidden.
                if (signsListSize-1 > positionInList) {
                    button.setEnabled(true);
                    button.setVisibility(View.VISIBLE);
                    button.setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
                    button.setText(getSignName(allProperSignsList.get(positionInList)));
                    // The hint holds the id and the text holds the localized name; the listener
                    // compares hints, not text.
                    button.setHint(allProperSignsList.get(positionInList));
                    
                    buttonsList.add(button);
                } else {
                    button.setEnabled(false);
                    button.setText("");
                    button.setVisibility(View.GONE);
                }
            }
        }
        
        // One visible button is overwritten with the correct answer, replacing one distractor.
        int randomIndex = random.nextInt(buttonsList.size());
        Button randomButton = buttonsList.get(randomIndex);
        randomButton.setText(getSignName(correctAnswer));
        randomButton.setHint(correctAnswer);
        
    }
    
    /**
     * The delay leaves the revealed picture and button colours on screen; the catch covers the
     * fragment being destroyed before the post runs.
     */
    private void loadNextSignWithDelay() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    loadNextSign();
                } catch (Exception e) {/* the fragment has been destroyed */}
                
            }
        }, Game.getStopTimeBeforeLoadingNextQuestion(getActivity()));
    }
    
    /**
     * Disables the buttons in visible rows only, plus all four quadrants, so no further taps count
     * toward this question.
     */
    private void disableButtons() {
        for (int row = 0; row < guessRows; ++row) {
            LinearLayout currentRow = guessLinearLayout[row];
            for (int column = 0; column < currentRow.getChildCount(); ++column) {
                currentRow.getChildAt(column).setEnabled(false);
            }
        }
        partImageView1.setEnabled(false);
        partImageView2.setEnabled(false);
        partImageView3.setEnabled(false);
        partImageView4.setEnabled(false);
    }
    
    /**
     * Looks up the name column for the current language (column name built as "w_name_" plus the
     * language code) by w_id. If several rows match, the last one wins; if none match, an empty
     * string is returned.
     */
    private String getSignName(String correctAnswer) {
        String signName = "";
        Cursor cursor = database.query(Game.getCurrentTableNameSubject(), new String[]{"w_name_" + Game.getLanguage(getActivity().getApplicationContext())}, "w_id = ?", new String[]{correctAnswer}, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                signName = cursor.getString(0).trim();
            } while (cursor.moveToNext());
        }
        cursor.close();
        return signName;
    }
    

    /**
     * Every tap counts as a guess. A right answer reveals the whole picture and moves on or
     * finishes the round. A wrong answer in free mode only disables that button; in competitive
     * mode it ends the question.
     */
    private View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) { 
            Button guessButton = ((Button) v);
            ++totalGuesses;
            
            if (guessButton.getHint().toString().equals(correctAnswer)) {
            	
                // Passing -1 as the colour draws each quadrant with no background fill, so the
                // four views together show the full picture.
                disableButtons();
                Game.playButtonSound(SoundType.RIGHT, getActivity());
                
                try {
                	QuestionImageLoaderSingleton imageLoader = QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext());
                	Drawable imageDrawable = imageLoader.getImageFromAssets(correctAnswer, getActivity());
                	partImageView1.setImageDrawable(cutImage(imageDrawable, 1, -1));
					partImageView2.setImageDrawable(cutImage(imageDrawable, 2, -1));
					partImageView3.setImageDrawable(cutImage(imageDrawable, 3, -1));
					partImageView4.setImageDrawable(cutImage(imageDrawable, 4, -1));
                } catch (Exception e) {
                	Log.e(TAG, "ОШИБКА ЗАГРУЗКИ " + correctAnswer, e);
				}
                
                ++correctAnswers;
                
                answerTextView.setText(R.string.correct_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.correct_answer));
                
                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.startAnimation(rightToLeftShakeAnimation);
                    // Score.correctAnswer returns the text shown for the points won; it receives
                    // the mode and how many quadrants were opened.
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.setText(score.correctAnswer(Game.mode, numberOfOpenedPartsOfImage));
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.setTextColor(getResources().getColor(R.color.correct_answer));
                }

                guessButton.setBackgroundColor(getResources().getColor(R.color.correct_answer));
               
                // Free mode ends once the number of correct answers reaches the round length.
                // Competitive mode never ends here, only through the timer's onFinish.
                if ((Game.behaviour != GameBehaviour.COMPETITIVE) && (correctAnswers == SIGNS_IN_QUIZ_THIS_ROUND)) {
                    showInterstitialAd();
                    TestResultDialogFragment testResultDialogFragment = TestResultDialogFragment.newInstance(totalGuesses, SIGNS_IN_QUIZ_THIS_ROUND);
                    testResultDialogFragment.show(getChildFragmentManager(), "quiz results");
                }
                else {
                    loadNextSignWithDelay();
                }
                
            }
            else {
            	// Only the tapped button is disabled, so in free mode the player can keep guessing
            	// among the rest.
            	guessButton.setEnabled(false);
                Game.playButtonSound(SoundType.WRONG, getActivity());
                
                answerTextView.setText(R.string.incorrect_answer);
                answerTextView.setTextColor(getResources().getColor(R.color.incorrect_answer));
                if (Game.behaviour != GameBehaviour.COMPETITIVE) {
                    answerTextView.startAnimation(shakeAnimation);
                }
      
                // Competitive mode allows one try per question: it scores the miss, reveals the
                // picture, highlights the right button and schedules the next question.
                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.startAnimation(leftToRightAnimation);
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.setText(score.wrongAnswer(Game.mode, numberOfOpenedPartsOfImage));
                    receivedPointsForPreviousAnswerTextViewSeveralPictures.setTextColor(getResources().getColor(R.color.incorrect_answer));
                    disableButtons();
                    
                    try {
                    	QuestionImageLoaderSingleton imageLoader = QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext());
                    	Drawable imageDrawable = imageLoader.getImageFromAssets(correctAnswer, getActivity());
                    	partImageView1.setImageDrawable(cutImage(imageDrawable, 1, -1));
    					partImageView2.setImageDrawable(cutImage(imageDrawable, 2, -1));
    					partImageView3.setImageDrawable(cutImage(imageDrawable, 3, -1));
    					partImageView4.setImageDrawable(cutImage(imageDrawable, 4, -1));
                    } catch (Exception e) {
                    	Log.e(TAG, "ОШИБКА ЗАГРУЗКИ " + correctAnswer, e);
    				}
                    
                    // находим кнопку с правильным ответом и выделяем её
                    for (int row = 0; row < guessRows; ++row) {
                        // The break leaves only the inner loop; outer rows are still scanned,
                        // which is harmless because just one hint matches.
                        LinearLayout currentRow = guessLinearLayout[row];
                        for (int column = 0; column < currentRow.getChildCount(); ++column) {
                            Button button = ((Button) currentRow.getChildAt(column));
                            if (button.getHint().toString().equals(correctAnswer)) {
                                button.setBackgroundColor(getResources().getColor(R.color.correct_answer));
                                break;
                            }
                        }
                    }
                    guessButton.setBackgroundColor(getResources().getColor(R.color.incorrect_answer));
                    loadNextSignWithDelay();
                }
            }
            
            // Refreshed after either branch, because both right and wrong answers change the
            // score.
            if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                currentScoreTextViewSeveralPictures.setText(getResources().getString(R.string.current_score, score.getValue())); 
            }
            
        } 
    }; 
    

    /**
     * Quadrants are numbered 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right. The drawable
     * must be a BitmapDrawable, or the cast fails. Any other part number leaves partBitmap null.
     */
    private Drawable cutImage(Drawable imageDrawable, int partToCutOut, int color) {
    	Bitmap imageBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
    	
        //Создаём bitmap
        int imageWidth = imageBitmap.getWidth();
        int imageHeight = imageBitmap.getHeight();
        
        Bitmap partBitmap = null;
        switch (partToCutOut) {
            case 1:
                partBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageWidth / 2, imageHeight / 2);
                break;
            case 2:
                // The right and bottom halves take the remainder for odd sizes; a width of 101
                // gives a left half of 50 and a right half of 51, so no pixel column is lost.
                partBitmap = Bitmap.createBitmap(imageBitmap, imageWidth / 2, 0, imageWidth - imageWidth / 2, imageHeight / 2);
                break;
            case 3:
                partBitmap = Bitmap.createBitmap(imageBitmap, 0, imageHeight / 2, imageWidth / 2, imageHeight - imageHeight / 2);
                break;
            case 4:
                partBitmap = Bitmap.createBitmap(imageBitmap, imageWidth / 2, imageHeight / 2, imageWidth - imageWidth / 2, imageHeight - imageHeight / 2);
                break;
        }
        
        //Если размеры ImageView уже известны, подгоняем под них кусочек
        if (partImageViewWidth!=0 && partImageViewHeight!=0) {
            //Увеличим размеры - пропорционально
            double width = partBitmap.getWidth();
            // Scales up to fill the width, then the height, then shrinks to fit each side again,
            // keeping the aspect ratio so the part fits inside the view. For a 100x50 part in a
            // 200x200 view: 200x100, then 400x200, then back to 200x100 after the width check,
            // with the height check leaving it unchanged.
            double height = partBitmap.getHeight();
            if (width < partImageViewWidth) {
                double ratio = partImageViewWidth / width;
                width *= ratio;
                height *= ratio;
            }
            if (height < partImageViewHeight) {
                double ratio = partImageViewHeight / height;
                width *= ratio;
                height *= ratio;
            }
            
            //Если после увеличения по ширине, картинка стала выходить за границы по высоте, уменьшим по высоте.
            if (width > partImageViewWidth) {
            	double ratio = width / partImageViewWidth;
            	width /= ratio;
            	height /= ratio;
            }
            
            //Если после увеличения по высоте, картинка стала выходить за границы по ширине, уменьшим по ширине.
            if (height > partImageViewHeight) {
            	double ratio = height / partImageViewHeight;
            	width /= ratio;
            	height /= ratio;
            }
            
            //Изменяем разсмер картинки
            partBitmap = Bitmap.createScaledBitmap(partBitmap, (int) width, (int)height, true);
            
            //Создаём новое изображение, соответствующих размеров, и рисуем на нём наш кусочек
            Bitmap drawingBitmap = Bitmap.createBitmap(partImageViewWidth, partImageViewHeight, Bitmap.Config.ARGB_8888);
		    // The canvas is the full view size, and ARGB_8888 starts transparent, so any area the
		    // scaled part does not cover stays clear unless filled below.
		    Canvas drawingBitmapCanvas = new Canvas(drawingBitmap);
		    
            // -1 means no fill. That is also the int value of Color.WHITE, so white cannot be
            // requested as a fill colour.
            if (color!=-1) {
            	Paint paint = new Paint();
			    paint.setColor(color);
			    paint.setStyle(Paint.Style.FILL);
			    drawingBitmapCanvas.drawPaint(paint);
            }

		    // Each part is pushed toward the centre of the whole picture (part 1 to its view's
		    // bottom-right, part 4 to its top-left, and so on), so the four views meet as one
		    // continuous image.
		    switch (partToCutOut) {
			    case 1:
				    drawingBitmapCanvas.drawBitmap(partBitmap, partImageViewWidth - partBitmap.getWidth(), partImageViewHeight - partBitmap.getHeight(), null);
				    break;
			    case 2:
				    drawingBitmapCanvas.drawBitmap(partBitmap, 0 , partImageViewHeight - partBitmap.getHeight(), null);
				    break;
			    case 3:
				    drawingBitmapCanvas.drawBitmap(partBitmap, partImageViewWidth - partBitmap.getWidth(), 0, null);
				    break;
			    case 4:
				    drawingBitmapCanvas.drawBitmap(partBitmap, 0 , 0, null);
				    break;
		    }
		    
		    // Превращаем Bitmap в Drawable
		    return new BitmapDrawable(getResources(), drawingBitmap);
        }
		
		// Reached only before the view size is known; the raw quadrant is returned at its own
		// pixel size.
		return new BitmapDrawable(getResources(), partBitmap);
	}
    
    /**
     * Reveals the tapped quadrant of the current answer's picture, then disables that view, so
     * each part is counted at most once per question.
     */
    private View.OnClickListener partImageViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	Game.playButtonSound(SoundType.CLICK, getActivity());
        	
            if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                ++numberOfOpenedPartsOfImage;
            }
        
            QuestionImageLoaderSingleton imageLoader = QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext());
            Drawable imageDrawable = imageLoader.getImageFromAssets(correctAnswer, getActivity());
            
            // Each view id maps to the quadrant it shows; a view outside these four ids would be
            // disabled without being revealed.
            switch (v.getId()) {
            case R.id.partImageView1:
                partImageView1.setImageDrawable(cutImage(imageDrawable, 1, -1));
                break;
            case R.id.partImageView2:
                partImageView2.setImageDrawable(cutImage(imageDrawable, 2, -1));
                break;
            case R.id.partImageView3:
                partImageView3.setImageDrawable(cutImage(imageDrawable, 3, -1));
                break;
            case R.id.partImageView4:
                partImageView4.setImageDrawable(cutImage(imageDrawable, 4, -1));
                break;
            }
            v.setEnabled(false);
        }
    };
    
    /**
     * Called at the end of a quiz in either mode. It builds a new interstitial each time, chooses
     * the ad unit by mode and shows it from onAdLoaded, so nothing appears if loading fails. It is
     * skipped when the payments manager reports ads turned off.
     */
    private void showInterstitialAd() {    
    	//Показываем рекламу только тем, у кого она не отключена.
        CoinsAndPaymentsManager coinsAndPaymentsManager = new CoinsAndPaymentsManager(getActivity());
        if (!coinsAndPaymentsManager.isAdsOff()) {
        	int stringAdId;
        	if (Game.behaviour == GameBehaviour.FREE) {
        		stringAdId = R.string.mobile_ads_block1_id;
        	}
		    else if (Game.behaviour == GameBehaviour.COMPETITIVE) {
		    	stringAdId = R.string.mobile_ads_block4_id;
		    }
        	else {
        		stringAdId = R.string.mobile_ads_block1_id;
        	}
	        mInterstitialAd = new InterstitialAd(getActivity());
	        mInterstitialAd.setAdUnitId(getString(stringAdId));
	        
	        mInterstitialAd.setAdListener(new AdListener() {
	          @Override
	          public void onAdLoaded() {
	        	  mInterstitialAd.show();
	          }
	        });
	        
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
        }
    }
}
