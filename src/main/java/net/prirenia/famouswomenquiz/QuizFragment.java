/*
 * Runs one round of a picture quiz: it reads question ids from the current SQLite table, chooses
 * the questions for the round, and for each one shows an image with either name buttons (CLASSIC)
 * or a true/false statement with two buttons (YESNO). The shared guessButtonListener compares the
 * clicked button's hint, which holds an id, with correctAnswer, updates the counters, and either
 * ends the round or schedules loadNextSign through the Handler. In COMPETITIVE behaviour a
 * CountDownTimer ends the round, shows the score dialog and submits the score to a Play Games
 * leaderboard; in FREE behaviour the round ends once enough questions are answered. onCreateView
 * must run before the other public methods, because they use the views, lists and database it
 * creates. updateGuessRows must set guessRows before resetQuiz, since loadNextSign and
 * disableButtons loop over that many rows.
 */
package net.prirenia.famouswomenquiz;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Constants such as DB_NAME, SUBJECT_COLUMN_ID and IMAGE_SIZE_MEDIUM are used here without
 * qualification; they come through the IConst interface.
 */
public class QuizFragment extends Fragment implements IConst{

    // строка для хранения слова-подсказки
    private String correctAnswer;
    // количество вопросов в одном опроснике
    private int SIGNS_IN_QUIZ = 10;
    // количество общих попыток в викторине, если знаков меньше, чем SIGNS_IN_QUIZ
    private int SIGNS_IN_QUIZ_THIS_ROUND = 10;

    // отображает текущий номер вопроса в опроснике
    private TextView questionNumberTextView;
    // отображает изображение
    private ImageView signImageView;
    // отображает текст вопроса
    private TextView guessSignTextView;
    // строки кнопок с вариантами ответов
    private LinearLayout guessLinearLayout[];
    // отображает правильно ли был выбран знак
    private TextView answerTextView;

    // Текущий счет в игре
    private Score score;
    // Отображает текущий счет на экране
    private TextView currentScoreTextView;
    // количество заработанных или потерянных очков для правильного или неправильного ответа
    private TextView receivedPointsForPreviousAnswerTextView;
    // Таймер обратного отсчета
    private CountDownTimer timer;
    // ProgressBar для отображения временных интервалов
    private ProgressBar timerProgressBar;

    // двойные анимации для полученных или потерянных очков
    private Animation leftToRightAnimation;
    /**
     * In competitive mode this animation plays on the points label after a correct answer, and
     * leftToRightAnimation plays after a wrong one; both stay null in FREE behaviour.
     */
    private Animation rightToLeftShakeAnimation;
    // анимация тряски изображения при неправильном ответе
    private Animation shakeAnimation;

    // количество строк возможных знаков
    private int guessRows;

    // генератор случайных чисел
    private SecureRandom random;
    // обработчик задержки между случайными ответами
    private Handler handler;

    // идентификаторы всех вопросов
    private List<String> allProperSignsList;
    // идентификаторы вопросов, включенных в опросник
    private List<String> quizSignsList;

    // количество правильных догадок
    private int correctAnswers;
    // общее количество догадок (правильных и неправильных)
    private int totalGuesses;

    // SQLite Db Open Helper для подключения к внешней ли локальной базе данных
    private ExternalDbOpenHelper dbOpenHelper;
    // сама ссылка на базу данных
    private SQLiteDatabase database;

    // Общие настройки
    private SharedPreferences sharedPreferences;

    // рекламный интерстициальный блок
    private InterstitialAd mInterstitialAd;

    // метод, вызываемый при создании фрагмента
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_quiz, container, false);

        // подготовка базы данных
        dbOpenHelper = new ExternalDbOpenHelper(getActivity(), DB_NAME);
        // The database stays open for the fragment's whole life. getSignName,
        // getWrongSignNameForYesNoGameMode and resetQuiz all query it, and onDestroy closes the
        // helper.
        database = dbOpenHelper.openDataBase();

        // списки идентификаторов вопросов
        allProperSignsList = new ArrayList<>();
        // resetQuiz refills both lists on every round; in competitive mode it replaces
        // quizSignsList with a fresh copy.
        quizSignsList = new ArrayList<>();

        // генератор случайных чисел
        random = new SecureRandom();
        // A Handler built with no arguments binds to the current thread's Looper, here the UI
        // thread, so the delayed loadNextSign runs where views may be touched.
        handler = new Handler();

        // получить ссылки на элементы интерфейса
        currentScoreTextView = view.findViewById(R.id.currentScoreTextView);
        receivedPointsForPreviousAnswerTextView = view.findViewById(R.id.receivedPointsForPreviousAnswerTextView);
        timerProgressBar = view.findViewById(R.id.timerProgressBar);

        questionNumberTextView = view.findViewById(R.id.questionsNumberTextView);
        signImageView = view.findViewById(R.id.signImageView);
        // Tapping the image opens the enlarged viewer only in FREE behaviour and only after a
        // drawable is loaded. It passes the current question id under the SUBJECT_COLUMN_ID key.
        signImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (  (Game.behaviour == GameBehaviour.FREE) && (signImageView.getDrawable() != null) ) {
                    Game.playButtonSound(SoundType.CLICK, getActivity().getApplicationContext());

                    Intent intent = new Intent(getActivity(), ScaledImageViewer.class);
                    intent.putExtra(SUBJECT_COLUMN_ID, correctAnswer);
                    startActivity(intent);
                }
            }
        });

        guessSignTextView = view.findViewById(R.id.guessSignTextView);
        // There are always three rows; updateGuessRows and loadNextSign index them 0 to 2.
        guessLinearLayout = new LinearLayout[3];

        // получить строки возможных знаков
        guessLinearLayout[0] = view.findViewById(R.id.row1LinearLayout);
        guessLinearLayout[1] = view.findViewById(R.id.row2LinearLayout);
        guessLinearLayout[2] = view.findViewById(R.id.row3LinearLayout);

        // поле для отображения результата ответа
        answerTextView = view.findViewById(R.id.answerTextView);

        // назначает слушатель события для каждой кнопки
        for (LinearLayout row: guessLinearLayout) {
            // Every child of a row is cast to Button. guessButtonListener is already non-null
            // here, because instance field initializers run when the fragment is constructed.
            for (int column = 0; column < row.getChildCount(); ++column) {
                Button button = (Button) row.getChildAt(column);
                button.setOnClickListener(guessButtonListener);
            }
        }

        // отображает текст для счета викторины
        questionNumberTextView.setText(
                getResources().getString(R.string.first_question));


        // score, timer and the two point animations exist only in COMPETITIVE behaviour, and
        // shakeAnimation only in FREE, so every later use of them sits behind a behaviour check.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {

            score = new Score();
            // The bar's maximum is the round length in seconds, and onTick sets it to the seconds
            // left, so the bar drains from full to empty.
            timerProgressBar.setMax(Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE);
            // One extra second is added so the bar starts full: with 60 seconds the timer lasts
            // 61000 ms, and the first tick gives about 60 or 61, which fills a bar whose maximum
            // is 60 (ProgressBar clamps values above max).
            timer = new CountDownTimer((Game.NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE + 1) * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Any exception from setting the progress is ignored, so a tick never throws
                    // out of the timer callback.
                    try {
                        timerProgressBar.setProgress((int) (millisUntilFinished / 1000));
                    }catch (Exception ex) {
                    }
                }

                @Override
                public void onFinish() {
                    handler.removeCallbacksAndMessages(null); // no next question once the time is up
                    try {
                        // When time is up the answer buttons lock, an ad is requested, the result
                        // dialog shows the final score, and then the score goes to a leaderboard
                        // picked by quiz mode.
                        disableButtons();
                        showInterstitialAd();

                        TestResultDialogFragment quizResults = TestResultDialogFragment.newInstance(score.getValue());
                        quizResults.show(getChildFragmentManager(), "quiz results");

                        int leaderboard_id = -1;

                        // Each mode has its own leaderboard string resource. leaderboard_id keeps
                        // -1 only if the mode is neither CLASSIC nor YESNO.
                        switch (Game.mode) {
                            case CLASSIC:
                                leaderboard_id = R.string.leaderboard_guess_the_woman;
                                break;
                            case YESNO:
                                leaderboard_id = R.string.leaderboard_true_or_false;
                                break;
                        }

                        // The leaderboard client uses the last signed-in Google account. Any
                        // exception in this block is swallowed, so a failed dialog or submission
                        // ends the round without an error.
                        Games.getLeaderboardsClient(getActivity(),
                                GoogleSignIn.getLastSignedInAccount(getActivity()))
                                .submitScore(getString(leaderboard_id),
                                        score.getValue());
                    }catch (Exception ex) {
                    }
                }
            };

            leftToRightAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.left_to_right);

            rightToLeftShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        }
        else if (Game.behaviour == GameBehaviour.FREE) {

            // FREE behaviour has no timer or score, so those three views are removed from the
            // layout.
            timerProgressBar.setVisibility(View.GONE);
            currentScoreTextView.setVisibility(View.GONE);
            receivedPointsForPreviousAnswerTextView.setVisibility(View.GONE);

            // анимация тряски изображения для неправильных ответов
            shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        }

        return view; // возвращает представление фрагмента опрос для отображения
    }

    @Override
    public void onDestroy() {
        // Pending delayed callbacks are dropped first, so a scheduled loadNextSign cannot run
        // after the fragment is destroyed.
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        // The timer exists only in COMPETITIVE behaviour, so it is cancelled only there.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            try {
                timer.cancel();
            } catch (Exception ex) {
            }
        }
        try {
            dbOpenHelper.close();
        } catch (Exception ex) {
        }
    }

    // метод обновления количества строк правильных ответов,
    // на основании количества вариантов, выбранного в Настройках
    public void updateGuessRows(SharedPreferences sharedPreferences) {
        // сбросить количество отображаемых догадок QuizFragment
        for (LinearLayout row: guessLinearLayout) {
            // All rows are hidden first, so a change to fewer rows leaves no stale row visible.
            row.setVisibility(View.GONE);
        }

        if (Game.mode == GameMode.CLASSIC) {

            if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                // Competitive CLASSIC always uses all three rows, up to nine buttons.
                guessRows = 3;
            }
            else if (Game.behaviour == GameBehaviour.FREE) {
                // подучение количества кнопок, которые пользоваетель хочет выбирать в качестве
                // возможных ответов
                String choices = sharedPreferences.getString("pref_numberOfChoices",
                        getString(R.string.default_number_of_choices));

                // в QuizFragment добавляем 1, 2 или 3 строки кнопок ответов
                guessRows = Integer.parseInt(choices) / 3;
            }
            // отображает кнопки
            for (int row = 0; row < guessRows; ++row) {
                // Rows at or beyond guessRows stay GONE from the reset above.
                guessLinearLayout[row].setVisibility(View.VISIBLE);
            }
        }
        else if (Game.mode == GameMode.YESNO) {

            // отображение первой строки
            guessLinearLayout[0].setVisibility(View.VISIBLE);
            // для игры "верно/неверно" не нужны остальные строки
            guessLinearLayout[1].setEnabled(false);
            // YESNO never sets guessRows, because its code paths in loadNextSign and
            // disableButtons address only the first two buttons of row 0.
            guessLinearLayout[1].setVisibility(View.GONE);
            guessLinearLayout[2].setEnabled(false);
            guessLinearLayout[2].setVisibility(View.GONE);

            // лишняя третья кнопка убирается напрочь
            Button threeButton = (Button) guessLinearLayout[0].getChildAt(2);
            threeButton.setEnabled(false);
            threeButton.setText("");
            threeButton.setVisibility(View.GONE);

            // в качестве ответов будет два варианта: "Да" или "Нет"
            Button oneButton = (Button) guessLinearLayout[0].getChildAt(0);
            // The visible text is fixed to yes/no here; loadNextSign decides per question which of
            // the two buttons carries the correct id in its hint.
            oneButton.setText(R.string.yes);
            Button twoButton = (Button) guessLinearLayout[0].getChildAt(1);
            twoButton.setText(R.string.no);

            try {
                // размер текста и отступы двух кнопок
                oneButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                twoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                // первая кнопка
                ViewGroup.MarginLayoutParams oneML = (ViewGroup.MarginLayoutParams) oneButton.getLayoutParams();

                // Margins are given in dp and converted to pixels with the display density; for
                // example, 16 dp at density 2.0 becomes 32 px.
                Float leftMargin = 16f;
                Float rightMargin = 6f;

                oneML.leftMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        leftMargin,
                        getResources().getDisplayMetrics());

                oneML.rightMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        rightMargin,
                        getResources().getDisplayMetrics());

                // вторая кнопка
                ViewGroup.MarginLayoutParams twoML = (ViewGroup.MarginLayoutParams) twoButton.getLayoutParams();

                // The margins mirror each other, 16 dp on the outer side and 6 dp between the
                // buttons, so the pair sits symmetrically.
                leftMargin = 6f;
                rightMargin = 16f;

                twoML.leftMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        leftMargin,
                        getResources().getDisplayMetrics());

                twoML.rightMargin = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        rightMargin,
                        getResources().getDisplayMetrics());
            }
            catch (Exception ex) {
            }
        }
    }

    // обновить количество вопрсов в свободном игровом режиме
    public void updateNumberOfQuestionsInFreeGameMode(SharedPreferences sharedPreferences) {
        // переводит значение из настроек в цилие, и сохранит его
        SIGNS_IN_QUIZ = Integer.parseInt(sharedPreferences.getString("pref_numberOfQuestionsFreeMode",
                getString(R.string.default_number_of_questions_free_mode)));
        // This is only the requested size; resetQuiz lowers SIGNS_IN_QUIZ_THIS_ROUND when the
        // table has fewer ids.
        SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
    }

    // настраивает и начинает гравный цикл
    public void resetQuiz() {
        // очистка списка всех идентификаторов
        allProperSignsList.clear();

        /* Получаем из базы данных идентификаторы всех вопросов
         * текущей таблицы в случайном порядке
         */
        String curTableName = Game.getCurrentTableNameSubject();

        // SQLite's ORDER BY RANDOM() returns the id column of the current table in a new order on
        // each call.
        Cursor cursor = database.query(curTableName, new String[] {SUBJECT_COLUMN_ID},
                null, null, null, null, "RANDOM()" );

        cursor.moveToFirst();
        // An empty table leaves allProperSignsList empty; the do-while runs only when the cursor
        // has a first row.
        if (!cursor.isAfterLast()) {
            do {
                String abbr = cursor.getString(0);
                allProperSignsList.add(abbr);
            } while (cursor.moveToNext());
        }
        cursor.close(); // закрытие курсора

        correctAnswers = 0; // сбросить количество правильных ответов
        totalGuesses = 0; // сбросить общее количество ответов
        quizSignsList.clear(); // очистить список

        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            // Competitive rounds draw from every id, because the timer, not a question count, ends
            // them.
            quizSignsList = new ArrayList<>(allProperSignsList);
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            int numberOfAllSigns = allProperSignsList.size();

            // For example, a table of 7 ids with a preference of 10 gives a round of 7 questions.
            if (numberOfAllSigns < SIGNS_IN_QUIZ) {
                SIGNS_IN_QUIZ_THIS_ROUND = numberOfAllSigns;
            }
            else {
                SIGNS_IN_QUIZ_THIS_ROUND = SIGNS_IN_QUIZ;
            }
            // Random indices are drawn, and a repeated id decrements i so that slot is drawn
            // again; the loop stops once SIGNS_IN_QUIZ_THIS_ROUND distinct ids are collected.
            for (int i = 1; i <= SIGNS_IN_QUIZ_THIS_ROUND; i++) {

                int randomIndex = random.nextInt(numberOfAllSigns);
                String nextSign = allProperSignsList.get(randomIndex);

                if (!quizSignsList.contains(nextSign)) {
                    quizSignsList.add(nextSign);
                }
                else {
                    i--;
                }
            }
        }

        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            // Score, label and points text are reset before timer.start(), which runs the
            // countdown from its full length again.
            score.reset();
            currentScoreTextView.setText(
                    getResources().getString(R.string.current_score, score.getValue()));
            receivedPointsForPreviousAnswerTextView.setText("");
            timer.start();
        }

        // The first question loads at once, without the delay used between questions.
        loadNextSign();
    }

    // загружает следующий вопрос и размещает изображение в imageView
    private void loadNextSign() {
        // Shuffling and then removing index 0 picks a random remaining id, and removing it keeps
        // any id from repeating within a round. The list needs at least one id left, or remove(0)
        // throws.
        Collections.shuffle(quizSignsList);
        this.correctAnswer = quizSignsList.remove(0); // правильный ответ для этого вопроса

        answerTextView.setText(""); // сброс текста ответа

        // отображать "Question #"
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            // Competitive rounds have no fixed length, so the label shows only the running number,
            // one more than the guesses so far.
            questionNumberTextView.setText(
                    getResources().getString(R.string.question_competitive, (totalGuesses + 1)));
        }
        else if (Game.behaviour == GameBehaviour.FREE) {
            int questionNumber;
            if (Game.mode == GameMode.CLASSIC) {
                // In FREE CLASSIC a question lasts until it is answered correctly, so
                // correctAnswers counts finished questions. In YESNO each question takes exactly
                // one click, so totalGuesses does. For example, after 3 correct answers in 5
                // clicks, CLASSIC shows question 4 of 10.
                questionNumber = correctAnswers;
            }
            else if (Game.mode == GameMode.YESNO) {
                questionNumber = totalGuesses;
            }
            else {
                questionNumber = correctAnswers;
            }
            questionNumberTextView.setText(
                    getResources().getString(R.string.question, (questionNumber + 1), SIGNS_IN_QUIZ_THIS_ROUND));
        }

        // Loads another portrait into the ImageView
        QuestionImageLoaderSingleton questionImageLoaderSingleton = QuestionImageLoaderSingleton.getInstance(getActivity().getApplicationContext());
        // The singleton loader fetches the image for correctAnswer at medium size into
        // signImageView.
        questionImageLoaderSingleton.loadImageToImageView(correctAnswer, IMAGE_SIZE_MEDIUM, signImageView, getActivity(), null, null, null);

        if (Game.mode == GameMode.CLASSIC) {

            // перемешивает список возможных ответов
            Collections.shuffle(allProperSignsList);

            // перемещает правильный ответ в конец списка
            int correct = allProperSignsList.indexOf(correctAnswer);
            // Moving the correct id to the end hides it from the fill loop below, which uses only
            // indices below size - 1. The correct answer then appears exactly once, on one
            // randomly chosen filled button.
            allProperSignsList.add(allProperSignsList.remove(correct));

            List<Button> buttonList = new ArrayList<Button>();

            // заполняем кнопки вариантами ответов для каждой строки
            for (int row = 0; row < guessRows; ++row) {
                for (int column = 0; column < guessLinearLayout[row].getChildCount(); ++column) {

                    // получаем ссылку на кнопку для тестирования
                    Button newGuessButton = (Button) guessLinearLayout[row].getChildAt(column);

                    // если есть еще кнопки для проверки на теккущей строке
                    if ((allProperSignsList.size() - 1) > row * 3 + column) {

                        newGuessButton.setEnabled(true);
                        newGuessButton.setVisibility(View.VISIBLE);
                        // The background is reset to the shape drawable, because the last answer
                        // may have replaced it with a plain green or red color.
                        newGuessButton.setBackground(getResources().getDrawable(R.drawable.answer_button_shape));

                            String sign = allProperSignsList.get(row * 3 + column);
                            newGuessButton.setText(getSignName(sign));

                            // The hint stores the id, and the listener compares it with
                            // correctAnswer; the text shows only the name.
                            newGuessButton.setHint(allProperSignsList.get(row * 3 + column));

                        buttonList.add(newGuessButton);
                    } else { // если не будет кнопок для ответов, обнулить их
                        newGuessButton.setEnabled(false);
                        newGuessButton.setText("");
                        newGuessButton.setVisibility(View.GONE);
                    }
                }
            }

            // размещает правильный ответ в случайном месте на кнопке guessButton
            String name = getSignName(correctAnswer);
            // buttonList must hold at least one button, which needs at least two ids in the table;
            // otherwise nextInt(0) throws.
            Button correctButton = buttonList.get(random.nextInt(buttonList.size()));
            correctButton.setText(name);
            correctButton.setHint(correctAnswer);
        }
        else if (Game.mode == GameMode.YESNO) {
            // Both YESNO buttons are re-enabled and their backgrounds reset, undoing the locking
            // and coloring from the last answer.
            guessLinearLayout[0].getChildAt(0).setEnabled(true);
            guessLinearLayout[0].getChildAt(0).setBackground(getResources().getDrawable(R.drawable.answer_button_shape));
            guessLinearLayout[0].getChildAt(1).setEnabled(true);
            guessLinearLayout[0].getChildAt(1).setBackground(getResources().getDrawable(R.drawable.answer_button_shape));

            guessSignTextView.setTextColor(Color.WHITE);
            guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            // случайная перемена "ображачающая" ли это правильное слово, правый ответ или нет.
            int correct = random.nextInt(2);

            // When correct is 0, the statement uses the true name and the "yes" button's hint
            // holds the id. Otherwise it uses another row's name and the "no" button holds the id.
            // The other button gets "-1", which marks it as the losing choice.
            if (correct == 0) {
                guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text, getSignName(correctAnswer))));
                ((Button) guessLinearLayout[0].getChildAt(0)).setHint(correctAnswer);
                ((Button) guessLinearLayout[0].getChildAt(1)).setHint("-1");
            }
            else {
                String wrongSignName = getWrongSignNameForYesNoGameMode(correctAnswer);
                guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text, wrongSignName)));
                ((Button) guessLinearLayout[0].getChildAt(0)).setHint("-1");
                ((Button) guessLinearLayout[0].getChildAt(1)).setHint(correctAnswer);
            }
        }
    }

    // загрузка нового знака после с delay
    private void loadNextSignWithDelay() {
        // The delay length comes from Game. Any exception from loadNextSign inside the runnable is
        // swallowed, so that question is simply not shown.
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            loadNextSign();
                        }catch (Exception ex) {
                        }
                    }
                }, Game.getStopTimeBeforeLoadingNextQuestion(getActivity()));
    }

    // задает поведение onClick для кнопок с возможными ответами
    private View.OnClickListener guessButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button guessButton = ((Button) v);
            ++totalGuesses; // увеличить общее количество догадок
            // The hint, not the label, identifies the choice: it holds an id, or "-1" for the
            // losing YESNO button.
            String guess = guessButton.getHint().toString();

            if (guess.equals(correctAnswer)) { // если пользователь выбрал ответ верно

                // After a correct answer every button locks, so no further click can change the
                // counters before the next question loads.
                disableButtons(); // блокирует кнокпи с ответами

                Game.playButtonSound(SoundType.RIGHT, getActivity());

                ++correctAnswers; // увеличвает количественные правильные ответы

                // показаать свое правильное словои окрашиваем его в зеленый цвет
                answerTextView.setText(getString(R.string.correct_answer));
                answerTextView.setTextColor(
                        getResources().getColor(R.color.correct_answer));

                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    // анимация полученных очков, когда ответ был верным
                    receivedPointsForPreviousAnswerTextView.startAnimation(rightToLeftShakeAnimation);
                    // score.correctAnswer updates the score for the current mode; its return value
                    // becomes the points label.
                    receivedPointsForPreviousAnswerTextView.setText(score.correctAnswer(Game.mode));
                    receivedPointsForPreviousAnswerTextView.setTextColor(
                            getResources().getColor(R.color.correct_answer));
                }
                if (Game.mode == GameMode.YESNO) {
                    guessSignTextView.setTextColor(getResources().getColor(R.color.green_dark));
                    guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                    // In YESNO the statement is replaced with the true name, colored green and
                    // enlarged.
                    guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text_right_answer, getSignName(correctAnswer))));
                }

                guessButton.setBackgroundColor(
                        getResources().getColor(R.color.correct_answer));

                // Only FREE rounds end here. CLASSIC ends when correct answers reach the round
                // size; YESNO ends when clicks reach it, so in a 10-question YESNO round the
                // dialog appears on the 10th click even if that answer was right.
                if ((Game.behaviour != GameBehaviour.COMPETITIVE) &&
                        ( (correctAnswers == SIGNS_IN_QUIZ_THIS_ROUND) ||
                        (Game.mode == GameMode.YESNO) && (totalGuesses == SIGNS_IN_QUIZ_THIS_ROUND) )) {

                    showInterstitialAd();

                    TestResultDialogFragment quizResults = null;

                    if (Game.mode == GameMode.CLASSIC) {
                        // The two modes build the result dialog with different arguments: CLASSIC
                        // passes clicks and round size, YESNO passes round size and correct
                        // answers.
                        quizResults = TestResultDialogFragment.newInstance(totalGuesses, SIGNS_IN_QUIZ_THIS_ROUND);
                    }
                    else if (Game.mode == GameMode.YESNO) {
                        quizResults = TestResultDialogFragment.newInstance(SIGNS_IN_QUIZ_THIS_ROUND, correctAnswers);
                    }
                    quizResults.show(getChildFragmentManager(), "quiz results");
                }
                else { // вопросы ещё остались

                    loadNextSignWithDelay();
                }
            }
            else { // догадка неверная

                // Only the clicked button is disabled. In FREE CLASSIC the question stays open, so
                // the player can keep guessing among the remaining buttons.
                guessButton.setEnabled(false);
                Game.playButtonSound(SoundType.WRONG, getActivity());

                if (Game.behaviour != GameBehaviour.COMPETITIVE) {
                    // shakeAnimation exists only in FREE behaviour, hence the behaviour check.
                    signImageView.startAnimation(shakeAnimation);
                }

                // тоже самое, что и для правильного ответа
                answerTextView.setText(getString(R.string.incorrect_answer));
                answerTextView.setTextColor(
                        getResources().getColor(R.color.incorrect_answer));

                if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                    receivedPointsForPreviousAnswerTextView.startAnimation(leftToRightAnimation);
                    // score.wrongAnswer applies the mode's deduction, and its return value is
                    // shown in red.
                    receivedPointsForPreviousAnswerTextView.setText(score.wrongAnswer(Game.mode));
                    receivedPointsForPreviousAnswerTextView.setTextColor(
                            getResources().getColor(R.color.incorrect_answer));
                }

                // A wrong answer ends the question in COMPETITIVE behaviour and in YESNO mode;
                // FREE CLASSIC waits for another guess instead.
                if ((Game.behaviour == GameBehaviour.COMPETITIVE) ||
                        (Game.mode == GameMode.YESNO)) {

                    disableButtons(); // блокировка кнопок

                    if (Game.mode == GameMode.YESNO) {
                        guessSignTextView.setTextColor(getResources().getColor(R.color.red_dark));
                        guessSignTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                        guessSignTextView.setText(Html.fromHtml(getString(R.string.question_text_right_answer, getSignName(correctAnswer))));
                    }
                    else if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                        // Выделим правильный ответ зеленым
                        for (int row = 0; row < guessRows; ++row) {
                            LinearLayout guessRow = guessLinearLayout[row];
                            for (int column = 0; column < guessRow.getChildCount(); column++) {
                                Button checkButton = ((Button) guessRow.getChildAt(column));
                                if (checkButton.getHint().toString().equals(correctAnswer)) {
                                    checkButton.setBackgroundColor(
                                            getResources().getColor(R.color.correct_answer));
                                    break;
                                }
                            }
                        }
                    }

                    guessButton.setBackgroundColor(
                            getResources().getColor(R.color.incorrect_answer));

                    // Only FREE YESNO can end the round on a wrong answer, when the click count
                    // reaches the round size; competitive rounds continue until the timer
                    // finishes.
                    if ( (Game.behaviour != GameBehaviour.COMPETITIVE) &&
                            (totalGuesses == SIGNS_IN_QUIZ_THIS_ROUND)) {

                        showInterstitialAd();

                        TestResultDialogFragment quizResults = TestResultDialogFragment.newInstance(SIGNS_IN_QUIZ_THIS_ROUND, correctAnswers);
                        quizResults.show(getChildFragmentManager(), "quiz results");
                    } else { // вопросы ещё остались

                        loadNextSignWithDelay();
                    }
                }
            }

            // The score label refreshes after every click in competitive mode, right or wrong.
            if (Game.behaviour == GameBehaviour.COMPETITIVE) {
                currentScoreTextView.setText(
                        getResources().getString(R.string.current_score, score.getValue()));
            }
        }
    };

    // блокирует все кнопки с ответами
    private void disableButtons() {
        // CLASSIC disables every child of the visible rows; YESNO touches only its two buttons,
        // since the third is already gone.
        if (Game.mode == GameMode.CLASSIC) {
            for (int row = 0; row < guessRows; row++) {
                LinearLayout guessRow = guessLinearLayout[row];
                for (int i = 0; i < guessRow.getChildCount(); i++)
                    guessRow.getChildAt(i).setEnabled(false);
            }
        }
        else if (Game.mode == GameMode.YESNO) {
            guessLinearLayout[0].getChildAt(0).setEnabled(false);
            guessLinearLayout[0].getChildAt(1).setEnabled(false);
        }
    }

    // возвращает имя по идентификатору
    private String getSignName(String abbreviation) {
        // The name column depends on the language; for example, a language code of "en" gives the
        // column "w_name_en".
        String columnWithSignName = "w_name_" + Game.getLanguage(getActivity().getApplicationContext());
        String curTableName = Game.getCurrentTableNameSubject();

        // The id is passed as a bound argument to "w_id = ?".
        Cursor signNamesCursor = database.query(curTableName, new String[] {columnWithSignName},
                "w_id = ?", new String[] {abbreviation}, null, null, null);

        signNamesCursor.moveToFirst();

        String name = "";

        // If several rows match, the last name read wins; no match returns the empty string.
        if (!signNamesCursor.isAfterLast()) {
            do {
                name = signNamesCursor.getString(0).trim();
            } while (signNamesCursor.moveToNext());
        }

        signNamesCursor.close();

        return name;
    }

    private String getWrongSignNameForYesNoGameMode(String abbreviation) {
        String columnWithSignName = "w_name_" + Game.getLanguage(getActivity().getApplicationContext());
        String curTableName = Game.getCurrentTableNameSubject();

        // A random row whose id differs from the current answer supplies a wrong name. The table
        // needs at least one other row, or getString on the empty cursor throws.
        Cursor signNamesCursor = database.query(curTableName, new String[] {columnWithSignName},
                "w_id != ?", new String[] {abbreviation}, null, null, "RANDOM()");

        signNamesCursor.moveToFirst();

        String wrongSignName = signNamesCursor.getString(0).trim();

        signNamesCursor.close();

        return wrongSignName;
    }

    private void showInterstitialAd() {
        // block1 stays the ad unit when behaviour is neither FREE nor COMPETITIVE or the mode
        // matches no case.
        int AdBlockID = R.string.mobile_ads_block1_id;

        // No ad is requested when CoinsAndPaymentsManager reports that ads are turned off.
        if (!(new CoinsAndPaymentsManager(getActivity())).isAdsOff()) {

            if (Game.behaviour == GameBehaviour.FREE) {

                switch (Game.mode) {
                    case CLASSIC:
                        AdBlockID = R.string.mobile_ads_block2_id;
                        break;
                    case YESNO:
                        AdBlockID = R.string.mobile_ads_block3_id;
                        break;
                }
            }
            else if (Game.behaviour == GameBehaviour.COMPETITIVE) {

                switch (Game.mode) {
                    case CLASSIC:
                        AdBlockID = R.string.mobile_ads_block5_id;
                        break;
                    case YESNO:
                        AdBlockID = R.string.mobile_ads_block6_id;
                        break;
                }
            }

            // показываем рекламу
            mInterstitialAd = new InterstitialAd(getActivity());
            mInterstitialAd.setAdUnitId(getString(AdBlockID));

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
