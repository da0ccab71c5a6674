/*
 * Lets the player pick a game style and a mode, opens the matching quiz screen, and handles Google
 * Play Games sign-in and leaderboards. The choices are not put into the Intent. They are written
 * into the static fields Game.behaviour and Game.mode just before the screen is started. The
 * leaderboard button opens a dialog whose three buttons share one listener. That listener records
 * which leaderboard string resource to use, then either shows the leaderboard at once or starts
 * sign-in, and onActivityResult finishes the job based on the request code. On creation, a delayed
 * prompt asks the player to sign in, unless they are already signed in or refused earlier (the
 * refusal is kept in shared preferences).
 */
package net.prirenia.famouswomenquiz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class ChooseGameModeActivity extends FragmentActivity {

    /**
     * The request codes only need to be distinct, because onActivityResult branches on them.
     * RC_SIGN_IN only confirms the sign-in, while RC_SIGN_IN_AND_SHOW_LEADERBOARD also opens the
     * chosen leaderboard once sign-in succeeds.
     */
    private static final int RC_SIGN_IN = 1000;
    private static final int RC_SIGN_IN_AND_SHOW_LEADERBOARD = 1100;
    /**
     * onActivityResult has no case for this code, so whatever the leaderboard screen returns is
     * ignored.
     */
    private static final int RC_LEADERBOARD_UI = 3000;

    /**
     * Holds a string resource id, not the leaderboard id itself. It is set by
     * gameModeLeaderboardButtonListener and read by showLeaderboard, which can run later from
     * onActivityResult after a sign-in round trip. So it must be set before sign-in is started.
     */
    private int leaderboardIdStringResourceId;

    /**
     * Created together with the activity on the main thread. Its only use is delaying the sign-in
     * prompt.
     */
    private Handler handler = new Handler();

    /**
     * Assigned in onCreate. It is read there for the refusal flag, and the refusal button writes
     * to it.
     */
    private SharedPreferences sharedPreferences;

    // --- Для таблицы рекордов
    Dialog chooseLeaderboardDialog; // Диалог, появляющийся по нажатию на кнопку "Таблица рекордов".
    Button playButton1; // Клавиша "Играть" режима "Гонка"
    Button playButton2; // Клавиша "Играть" классического режима
    Button playButton3; // Клавиша "Играть" режима "Правда или вымысел"
    Button leaderboardButton; // Клавиша "Таблица рекордов"

    RadioButton competitiveRadioButton;
    RadioButton freeRadioButton;

    // В методе onCreate проинициализировали переключатели и модель игры, указали, что они будут слушать нажатия на них

    Button backButton; // Клавиша "Назад"

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_game_mode);

        // --- Для того чтобы экран телефона не поворачивался
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Для того чтобы экран телефона не поворачивался

        // Set before the radio listeners are attached, so competitive stays the behaviour until a
        // radio button actually becomes checked.
        Game.behaviour = GameBehaviour.COMPETITIVE; // Пока что поведением игры является соревновательность (это состояние может поменяться игроком)
        // В Java (не в SmallTalk'е), мы должны сначала проинициализировать переменную
        competitiveRadioButton = findViewById (R.id.competitiveRadioButton);
        competitiveRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener fires both when this button is checked and when it is unchecked.
                // Testing isChecked means only the newly selected button writes Game.behaviour and
                // plays the click, so switching from one button to the other gives exactly one
                // sound.
                if (competitiveRadioButton.isChecked()) {
                    Game.behaviour = GameBehaviour.COMPETITIVE; // "Присвоение" переменной значения, вообще говоря,
                    // означает помещение в ту область памяти, которая выделена для переменной,
                    // записи соответствующих двоечных кодов, то есть "переключение" состояния области памяти,
                    // то есть переключение состояния переменной.
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                }
            }
        });

        freeRadioButton = findViewById(R.id.freeRadioButton);
        freeRadioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (freeRadioButton.isChecked()) {
                    Game.behaviour = GameBehaviour.FREE;
                    Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                }
            }
        });

        // ---
        playButton1 = findViewById(R.id.playButton1);
        playButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // The mode must be stored before startActivity. Arcade uses the multi-picture
                // screen.
                Game.mode = GameMode.ARCADE;
                Intent intent = new Intent(ChooseGameModeActivity.this, MainActivitySeveralPictures.class);
                startActivity(intent);
            }
        });

        playButton2 = findViewById(R.id.playButton2);
        playButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // Classic and true-or-false both open MainActivity, so Game.mode is the only thing
                // that tells the two apart.
                Game.mode = GameMode.CLASSIC;
                Intent intent = new Intent(ChooseGameModeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        playButton3 = findViewById(R.id.playButton3);
        playButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                Game.mode = GameMode.YESNO;
                Intent intent = new Intent(ChooseGameModeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // ---
        // --- Для таблицы рекордов
        leaderboardButton = findViewById(R.id.leaderboardButton);
        leaderboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Game.playButtonSound(SoundType.CLICK, getApplicationContext());

                // A new dialog is built on every click and the field is overwritten. The shared
                // listener therefore dismisses the dialog shown most recently.
                chooseLeaderboardDialog = new Dialog(ChooseGameModeActivity.this);

                // Убрали серый фон, а значит, и отступы
                chooseLeaderboardDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                chooseLeaderboardDialog.setContentView(R.layout.choose_leaderboard_dialog);

                // --- Подключаем слушателей нажатий на кнопки на диалоге выбора таблицы рекордов
                Button arcadeLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.arcadeLeaderboardButton);
                // All three dialog buttons use the same listener, which tells them apart by view
                // id.
                arcadeLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);

                Button guessBrandLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.guessBrandLeaderboardButton);
                guessBrandLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);

                Button yesNoLeaderboardButton = chooseLeaderboardDialog.findViewById(R.id.yesNoLeaderboardButton);
                yesNoLeaderboardButton.setOnClickListener(gameModeLeaderboardButtonListener);
                // ---

                // --- Для движения окна появления и скрытия диалогового окна
                chooseLeaderboardDialog.getWindow().getAttributes().windowAnimations = R.style.DialogThemeSlideUpAndDownAnimation;
                // ---

                chooseLeaderboardDialog.show();

            }
        });

        // ---
        backButton = findViewById(R.id.backButton); // Клавиша "Назад"
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });

        // Получаем доступ к приватному состоянию
        sharedPreferences = getSharedPreferences(IConst.APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Выясняем, отказался ли уже игрок ранее входить в Google Play Games
        boolean isUserRefusalGoogleSignIn = sharedPreferences.getBoolean(IConst.USER_REFUSAL, false);

        // Если пользователь ещё не вошёл в Google Play Games,
        // то попросим его войти.

        // Но сначала проверим, отказался ли игрок входить в Google Play Games,
        // и если отказался, то не будем спрашивать ещё раз.
        if (!Game.isGoogleSignedIn(getApplicationContext()) && !isUserRefusalGoogleSignIn) {
            // Built only when the player is not signed in and has not refused. The
            // ContextThemeWrapper applies the myAlertDialog style.
            final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myAlertDialog));
            builder.setMessage(getString(R.string.why_need_to_sign_in_google_play_games_message));

            // [builder.setNegativeButton(...) Блок
            builder.setNegativeButton(getString(R.string.refusal), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Обозначим, что пользователь отказался входить в Google Play Games, чтобы не спрашивать каждый раз при переходе на эту "activity".
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Once this flag is true, the check in onCreate skips the prompt every time
                    // this activity is created. apply() writes to disk in the background.
                    editor.putBoolean(IConst.USER_REFUSAL, true);
                    editor.apply();

                    Toast.makeText(getApplicationContext(), getString(R.string.how_to_enter_again), Toast.LENGTH_LONG).show();
                }
            });
            // ] // Конец builder.setNegativeButton(...) Блок

            // [builder.setNeutralButton(...) Блок
            builder.setNeutralButton(getString(R.string.later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Nothing is stored here, so the prompt appears again the next time this
                    // activity is created.
                    Toast.makeText(getApplicationContext(), getString(R.string.how_to_enter_again), Toast.LENGTH_LONG).show();
                }
            });
            // ] // Конец builder.setNeutralButton(...) Блок

            // [builder.setPositiveButton(...) Блок
            builder.setPositiveButton(getString(R.string.enter), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The result comes back in onActivityResult under RC_SIGN_IN, which only shows
                    // a success toast or an explanation dialog.
                    GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

                    // Попытка войти в Google Play Games.
                    Intent intent = googleSignInClient.getSignInIntent();
                    startActivityForResult(intent, RC_SIGN_IN);

                }
            });
            // ] // Конец builder.setPositiveButton(...) Блок

			// ---
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						builder.show();
					} catch (Exception e) {
					}
				}
			}, 400);
        }
    }  // Конец метода onCreate

    /**
     * Field initialisers run before onCreate, so this listener already exists when the dialog
     * buttons are wired to it on a leaderboard click.
     */
    private View.OnClickListener gameModeLeaderboardButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Game.playButtonSound(SoundType.CLICK, getApplicationContext());
            // Maps each dialog button to its leaderboard string. For example, the yes/no button
            // selects R.string.leaderboard_true_or_false.
            switch (v.getId()) {
                case R.id.arcadeLeaderboardButton:
                    leaderboardIdStringResourceId = R.string.leaderboard_arcade;
                    break;
                case R.id.guessBrandLeaderboardButton:
                    leaderboardIdStringResourceId = R.string.leaderboard_guess_the_woman;
                    break;
                case R.id.yesNoLeaderboardButton:
                    leaderboardIdStringResourceId = R.string.leaderboard_true_or_false;
            }

            // When the player is not signed in, the leaderboard is not shown here. It is opened
            // from onActivityResult after the sign-in succeeds.
            if (!Game.isGoogleSignedIn(getApplicationContext())) {
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(getApplicationContext(), GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
                // Попытка войти в Google Play Games.
                Intent intent = googleSignInClient.getSignInIntent();
                startActivityForResult(intent, RC_SIGN_IN_AND_SHOW_LEADERBOARD);
            }
            else
                showLeaderboard();
            // Runs on both branches, right after the sign-in screen or the leaderboard request has
            // been started.
            chooseLeaderboardDialog.dismiss();
        }
    };


    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // RC_SIGN_IN has no break, so it falls through into the block it shares with
        // RC_SIGN_IN_AND_SHOW_LEADERBOARD. The inner switch then separates the two codes.
        switch (requestCode) {
            case RC_SIGN_IN :

            case RC_SIGN_IN_AND_SHOW_LEADERBOARD:

                // Reads the sign-in outcome from the returned Intent.
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

                // Both the parsed result and Game.isGoogleSignedIn must report success. If the
                // player backs out of the sign-in screen, the result is not a success and the
                // explanation dialog is shown instead.
                if (result.isSuccess() && Game.isGoogleSignedIn(getApplicationContext())) {

                    switch (requestCode) {
                        case RC_SIGN_IN:
                            Toast.makeText(getApplicationContext(), getString(R.string.successful_sign_in), Toast.LENGTH_SHORT).show();
                            break;
                        case RC_SIGN_IN_AND_SHOW_LEADERBOARD:
                            showLeaderboard();
                    }
                    // Leaves the outer switch after a success. The failure branch reaches the end
                    // of the switch anyway.
                    break;
                }
                else {
                    // Shown after a failed or cancelled sign-in, with one neutral button that only
                    // closes the dialog. The refusal flag is not written here, so the startup
                    // prompt can still appear later.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.myAlertDialog));
                    builder.setMessage(getString(R.string.why_need_to_sign_in_google_play_games_message_if_cancel))
                            .setNeutralButton(getString(R.string.it_is_clear), null)
                            .show();
                }
        } // конец switch (requestCode)
    }

    /**
     * Turns the stored string resource into a leaderboard id and asks the Games leaderboards
     * client for its screen, using the last signed-in account. The request is asynchronous and
     * only a success listener is attached, so if it fails nothing is shown.
     */
    private void showLeaderboard() {
        GoogleSignInAccount signedInAccount = GoogleSignIn.getLastSignedInAccount(this);
        Games.getLeaderboardsClient(this, signedInAccount)
                .getLeaderboardIntent(getString(leaderboardIdStringResourceId))
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        // The result under this code is not handled in onActivityResult.
                        startActivityForResult(intent, RC_LEADERBOARD_UI);
                    }
                });
    }

}
