/*
 * Shows the list of levels for the current question table, with the overall "guessed/total" count
 * above it. On every resume it rebuilds the Level objects by querying the shared SQLite database
 * for each level, then sets a new adapter. The scroll position is saved in onPause and restored
 * after the adapter is set. The database is opened in onCreate and the helper is closed in
 * onDestroy.
 */
package net.prirenia.famouswomenquiz;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class LevelListActivity extends AppCompatActivity implements IConst {

    private ExternalDbOpenHelper dbOpenHelper; // ЭТО ПРОСТО надстройка-помощник для
    // работы с существующей базой данных
    private SQLiteDatabase database;

    // Класс помощник для работы с покупками и проверкой состояний покупок
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    private ImageButton backToMainMenuImageButton;

    private TextView currentNumberOfGuessedQuestionsTextView;

    private ListView levelListListView;
    /**
     * Scroll state saved in onPause; it is null on first opening, so the list starts at the top.
     */
    private Parcelable listViewState = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features are requested before setContentView, which Android requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        try {
            // Any exception from hiding the action bar, such as a null bar, is ignored.
            getSupportActionBar().hide();
        } catch (Exception ex) {
        }

        setContentView(R.layout.activity_level_list);

        // Ориентация приложения привязана
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        database = dbOpenHelper.openDataBase();


        backToMainMenuImageButton = findViewById(R.id.backToMainMenuImageButton);
        backToMainMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // Закрываем окно
                finish();
            }
        });

        currentNumberOfGuessedQuestionsTextView =
                findViewById(R.id.currentNumberOfGuessedQuestionsTextView);

        levelListListView = findViewById(R.id.levelListListView);

        coinsAndPaymentsManager = new CoinsAndPaymentsManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so progress made on other screens shows up when the
        // user returns.
        loadLevelList();
    }

    @Override
    public void onPause() {
        try {
            // The state is saved before pausing so that the next loadLevelList can put the list
            // back at the same place.
            listViewState = levelListListView.onSaveInstanceState();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions on close are ignored so that destruction always finishes.
            dbOpenHelper.close();
        } catch (Exception ex) {
        }
    }


    /**
     * Builds one Level for each level from 1 to numberOfLevels and binds them all through a new
     * adapter.
     */
    public synchronized void loadLevelList() {
        // Выводим количество отгаданных вопросов
        int numberOfGuessedQuestions =
                Game.getNumberOfGuessedQuestions(database, Game.getCurrentTableNameSubject());
        currentNumberOfGuessedQuestionsTextView.setText(
                numberOfGuessedQuestions + "/" +
                        Game.getNumberOfQuestions(database, Game.getCurrentTableNameSubject())
        );

        ArrayList<Level> levelList = new ArrayList<>();

        int numberOfLevels = Game.getNumberOfLevels(database, Game.getCurrentTableNameSubject());
        for (int i=1; i<=numberOfLevels; i++) {

            // Получаем число отгаданных вопросов для текущего уровня
            Cursor getNumberOfGuessedQuestionsInLevelCursor = database.rawQuery(
                    "select count(*) from " + Game.getCurrentTableNameSubject() +
                            " where " + SUBJECT_COLUMN_IS_GUESSED + " = 1 and " +
                            SUBJECT_COLUMN_NUMBER_IN_QUIZ + " >= " + ((i-1) * MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + 1) +
                            " and " + SUBJECT_COLUMN_NUMBER_IN_QUIZ + " <= " + i*MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL,
                    null);
            getNumberOfGuessedQuestionsInLevelCursor.moveToFirst();
            int numberOfGuessedQuestionsInCurrentLevel = getNumberOfGuessedQuestionsInLevelCursor.getInt(0);
            getNumberOfGuessedQuestionsInLevelCursor.close();

            // Вне режима наборов id категории уровня берем по первому (сквозному) номеру
            // вопроса в уровне
            int groupId = -1;
            // In pack mode no category is looked up, so groupId stays -1; otherwise level 2 takes
            // the group of question number 16.
            if (!Game.isChosePackGuessing()) {
                Cursor getCategoryNameAndIdCursor = database.rawQuery(
                        "select " + GROUP_COLUMN_ID + " from " +
                                Game.getCurrentTableNameSubject() + " where " +
                                SUBJECT_COLUMN_NUMBER_IN_QUIZ + " = " + ((i-1) * MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL + 1),
                        null);
                getCategoryNameAndIdCursor.moveToFirst();
                groupId = getCategoryNameAndIdCursor.getInt(0);
                getCategoryNameAndIdCursor.close();
            }

            // Outside pack mode, buying all levels forces the unlock count to 0, which makes
            // Level.isAvailable true. Otherwise the count comes from Game and is based on the
            // overall guessed total, not the per-level one.
            Level currentLevel = new Level(i,
                    Game.getNumberOfQuestionsInLevel(i, database, Game.getCurrentTableNameSubject()),
                    numberOfGuessedQuestionsInCurrentLevel,
                    (!Game.isChosePackGuessing() && coinsAndPaymentsManager.areAllLevelsUnlock()) ?
                            0 : // Если вне режима наборов куплены все уровни, то все уровни разлочены
                            Game.getNumberOfQuestionsToUnlockLevel(this, i,
                                    numberOfGuessedQuestions),
                    groupId);

            levelList.add(currentLevel);
        }
        // The background colour array from resources is handed to the adapter together with the
        // levels.
        CustomAdapterForLevelListListView customAdapterForLevelListListView =
                new CustomAdapterForLevelListListView(levelList, this,
                        getResources().getIntArray(R.array.level_list_background_colors));
        levelListListView.setAdapter(customAdapterForLevelListListView);

        try {
            // The state is restored only after setAdapter, because the new adapter would otherwise
            // reset the scroll position.
            if (listViewState != null) {
                levelListListView.onRestoreInstanceState(listViewState);
            }
        } catch (Exception ex) {
        }
    }
}
