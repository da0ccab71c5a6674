/*
 * Shows one level of the current subject as list rows, each holding
 * NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW Question objects read from the database, and passes them
 * to CustomAdapterForQuestionsListListView together with the reload button. onCreate opens the
 * database, wires the back, previous/next and reload buttons, and reads the starting level from
 * the intent. onResume rebuilds the list, so guessed states changed on other screens show up on
 * return. The database stays open from onCreate until onDestroy because every reload and level
 * check queries it.
 */
package net.prirenia.famouswomenquiz;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class  QuestionListActivity extends AppCompatActivity implements IConst {

    private ImageButton backToLevelListImageButton, nextLevelImageButton, previousLevelImageButton;
    private TextView levelNumberTextView;
    private ListView questionListListView;
    private Animation shakeAnimation;
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    /**
     * level_number changes only through the previous/next buttons;
     * numberOfQuestionsInCurrentGameMode is read once and caps the question numbers looked up.
     */
    private int level_number, numberOfQuestionsInCurrentGameMode;
    private CoinsAndPaymentsManager coinsAndPaymentsManager;
    private FloatingActionButton reloadImagesInQuestionListFloatingActionButton;


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which is why this block comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        try {
            // Wrapped in a try so that a missing support action bar doesn't stop the screen from
            // opening.
            getSupportActionBar().hide();
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_question_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();

        backToLevelListImageButton = findViewById(R.id.backToLevelListImageButton);

        backToLevelListImageButton.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                        finish();
                    }
                });

        levelNumberTextView = findViewById(R.id.levelNumberTextView);

        previousLevelImageButton = findViewById(R.id.previousLevelImageButton);
        previousLevelImageButton.setOnClickListener(prevOrNextLevelImageButtonListener);
        nextLevelImageButton = findViewById(R.id.nextLevelImageButton);
        nextLevelImageButton.setOnClickListener(prevOrNextLevelImageButtonListener);

        questionListListView = findViewById(R.id.questionListListView);
        reloadImagesInQuestionListFloatingActionButton
                = findViewById(R.id.reloadImagesInQuestionListFloatingActionButton);

        reloadImagesInQuestionListFloatingActionButton
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                        // Hidden before reloading; the image loader shows it again if an image
                        // fails from both the network and the assets.
                        reloadImagesInQuestionListFloatingActionButton.hide();
                        loadQuestionList();
                    }
                });

        Intent intent = getIntent();
        // Falls back to level 1 when the extra is missing.
        level_number = intent.getIntExtra(LEVEL_NUMBER, 1);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
        numberOfQuestionsInCurrentGameMode
                = Game.getNumberOfQuestions(database, Game.getCurrentTableNameSubject());

        coinsAndPaymentsManager = new CoinsAndPaymentsManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.loadQuestionList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            dbOpenHelper.close();
        } catch (Exception e) {
        }
    }

    private View.OnClickListener prevOrNextLevelImageButtonListener
            = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int next_level;

            // Any other view keeps the same level number and goes through the same checks.
            if (v == previousLevelImageButton) {
                next_level = level_number - 1;
            } else if (v == nextLevelImageButton) {
                next_level = level_number + 1;
            } else {
                next_level = level_number;
            }

            // A move needs a level from 1 to the level count, and that level must be open: either
            // all levels are bought, which counts only outside guessing mode, or zero more guessed
            // questions are needed to unlock it. E.g. pressing previous on level 1 gives 0, which
            // always plays the wrong sound and shakes.
            if (next_level >= 1 && next_level
                    <= Game.getNumberOfLevels(database, Game.getCurrentTableNameSubject())
                    &&
                    //переход возможен, если все уровни открыты или уровень уже разблокирован
                    ((!Game.isChosePackGuessing() && coinsAndPaymentsManager.areAllLevelsUnlock())
                            || Game.getNumberOfQuestionsToUnlockLevel
                            (QuestionListActivity.this, next_level,
                                    Game.getNumberOfGuessedQuestions
                                            (database, Game.getCurrentTableNameSubject())) == 0)) {

                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                level_number = next_level;
                loadQuestionList();
            } else {
                Game.playButtonSound(SoundType.WRONG, getApplicationContext());
                v.startAnimation(shakeAnimation);
            }
        }
    };

    /**
     * Rebuilds the whole list for level_number on every call, from onResume, level changes and the
     * reload button.
     */
    private void loadQuestionList() {
        levelNumberTextView.setText(
                getString(R.string.level_name) + " " + level_number);

        ArrayList<Question[]> questionsArrayListExeptionOfLastLevel = new ArrayList<>();

        int numberOfQuestionsInLevel =
                Game.getNumberOfQuestionsInLevel
                        (level_number, database, Game.getCurrentTableNameSubject());

        Question[] questionsArrayExeptionOfLastLevel;

        // The double division rounds the row count up; e.g. 10 questions at 3 per row gives 3.33,
        // so rows 0 to 3 are built and the last row has one real question.
        for (int row_number = 0;
             row_number < numberOfQuestionsInLevel / (double) NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW; row_number++) {

            questionsArrayExeptionOfLastLevel = new Question[NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW];

            for (int column_number = 0; column_number < NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW; column_number++) {

                // Each level starts at a multiple of MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL; e.g.
                // with 3 per row, level 2 row 1 column 2 is 1 + MAX + 3 + 2.
                int question_real_order_number_in_data_base =
                        1 + (level_number - 1) *
                                MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + row_number * NUMBER_OF_QUESTIONS_IN_ONE_ROW_LISTVIEW + column_number;

                //чтобы реально существующие вопросы
                //показывать, а неправдивые (которых нет) не показывать
                if (question_real_order_number_in_data_base
                        <= numberOfQuestionsInCurrentGameMode) {

                    // Reads the question by its position in the quiz; w_is_guessed is stored as an
                    // integer, and only 1 counts as guessed.
                    String selectQuery = "select w_id, w_is_guessed from " +
                            Game.getCurrentTableNameSubject() + " where w_number_in_quiz = " +
                            question_real_order_number_in_data_base;

                    Cursor cursor = database.rawQuery(selectQuery, null);
                    cursor.moveToFirst();

                    int id = cursor.getInt(0);
                    boolean guessed = cursor.getInt(1) == 1;

                    // Each cursor is closed right away, since one query runs per question slot.
                    cursor.close();

                    questionsArrayExeptionOfLastLevel[column_number]
                            = new Question(id, question_real_order_number_in_data_base, guessed);
                } else {
                    // Null slots pad the last row past the final question, and the adapter
                    // receives them as they are.
                    questionsArrayExeptionOfLastLevel[column_number] = null;
                }
            }

            questionsArrayListExeptionOfLastLevel.add(questionsArrayExeptionOfLastLevel);
        }

        //создаем адаптер, отображающий вопросы уровня по три в строке
        CustomAdapterForQuestionsListListView customAdapterForQuestionsListListView
                = new CustomAdapterForQuestionsListListView(questionsArrayListExeptionOfLastLevel, this, this,
                reloadImagesInQuestionListFloatingActionButton);


        // A new adapter is built each time, so the rows and their images are all loaded again.
        questionListListView.setAdapter(customAdapterForQuestionsListListView);
    }
}
