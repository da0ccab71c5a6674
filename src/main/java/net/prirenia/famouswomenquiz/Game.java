/*
 * Holds the game's shared static state (the chosen subject table, the behaviour and the mode)
 * together with helpers that read it. isChosePackGuessing compares the subject table with
 * IConst.TABLE_NAME_SUBJECT, and getNumberOfQuestionsToUnlockLevel picks its thresholds from that
 * answer; getStopTimeBeforeLoadingNextQuestion branches on behaviour and mode. The level helpers
 * count rows in a table with count(*) and split them into levels of QUESTIONS_PER_LEVEL, the last
 * level taking the remainder. The rest map the device locale or a stored preference to a question
 * language, play a sound when the sound preference allows it, and send events to Firebase
 * Analytics or check for a cached Google sign-in.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

/**
 * Main class containing game settings and helpers
 */
public class Game
{
    //Table name of currently chose subject
    private static String CURRENT_TABLE_NAME_SUBJECT = IConst.TABLE_NAME_SUBJECT;

    /**
     * Returns currently chose subject
     */
    public static String getCurrentTableNameSubject()
    {
        return CURRENT_TABLE_NAME_SUBJECT;
    }
    /**
     * Sets currently chose subject
     */
    public static void setCurrentTableNameSubject(String tableName)
    {
        // No check is made; any value other than IConst.TABLE_NAME_SUBJECT makes
        // isChosePackGuessing return true.
        CURRENT_TABLE_NAME_SUBJECT = tableName;
    }
    /**
     * Returns true if user chose guessing pack
     */
    public static boolean isChosePackGuessing()
    {
        // Equality with the main subject table is the only test, so every other table name counts
        // as a pack.
        return !CURRENT_TABLE_NAME_SUBJECT.equals(IConst.TABLE_NAME_SUBJECT);
    }

    //Current game mode
    public static GameBehaviour behaviour = GameBehaviour.COMPETITIVE;
    /**
     * Read by getStopTimeBeforeLoadingNextQuestion, where YESNO has its own preference key and all
     * other modes share the classic one.
     */
    public static GameMode mode = GameMode.CLASSIC;

    //Time in seconds of playing in competitive mode
    public static int NUMBER_OF_SECONDS_IN_COMPETITIVE_MODE = 60;

    /**
     * Gets current language of questions
     */
    public static String getLanguage(Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String defaultLanguageString = context.getString(R.string.default_language_of_questions);
        String returnLanguageString = sharedPref.getString(IConst.PREF_QUESTIONS_LANGUAGE,
                defaultLanguageString);

        // A stored value that differs from the default string is returned unchanged, so the
        // default value itself means "follow the device language"; the checks below compare it
        // with codes normalised through Locale, and Indonesian is tested under both "id" and "in".
        if(!returnLanguageString.equals(defaultLanguageString))
            return returnLanguageString;

        //getting language of current locale
        if( Locale.getDefault().getLanguage().equals(new Locale("ru").getLanguage()) ||
            Locale.getDefault().getLanguage().equals(new Locale("uk").getLanguage()) ||
            Locale.getDefault().getLanguage().equals(new Locale("be").getLanguage()) ||
            Locale.getDefault().getLanguage().equals(new Locale("kk").getLanguage()) ||
            Locale.getDefault().getLanguage().equals(new Locale("uz").getLanguage()))
            return "ru";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("fr").getLanguage()) )
            return "fr";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("it").getLanguage()) )
            return "it";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("de").getLanguage()) )
            return "de";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("es").getLanguage()) )
            return "es";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("pt").getLanguage()) )
            return "pt";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("cs").getLanguage()) )
            return "cs";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("hu").getLanguage()) )
            return "hu";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("nl").getLanguage()) )
            return "nl";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("pl").getLanguage()) )
            return "pl";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("ro").getLanguage()) )
            return "ro";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("el").getLanguage()) )
            return "el";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("fi").getLanguage()) )
            return "fi";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("sv").getLanguage()) )
            return "sv";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("da").getLanguage()) )
            return "da";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("nb").getLanguage()) )
            return "nb";
        else
        if( Locale.getDefault().getLanguage().equals(new Locale("id").getLanguage()) ||
                Locale.getDefault().getLanguage().equals(new Locale("in").getLanguage()) )
            return "id";
        else
        {
            // Any language not matched above, e.g. "ja", falls back to "en"; several languages
            // such as "uk" or "kk" map to "ru".
            return "en";
        }
    }

    /**
     * Plays different sounds by soundType
     * @param soundType Sound that we want to play
     */
    public static void playButtonSound(SoundType soundType, Context context) {
        //sound on/off settings
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound is played only when the stored value equals the default sound-mode string; any
        // other stored value silences every sound type.
        String pref_sound_mode = sharedPref.getString("pref_soundMode",
                context.getString(R.string.default_sound_mode));

        //start sound
        if(pref_sound_mode.equals(context.getString(R.string.default_sound_mode))) {
            // create returns null when the resource cannot be loaded, and mp also stays null for a
            // soundType with no case; the call on mp below then throws and the catch prints the
            // trace.
            MediaPlayer mp = null;
            try {
                switch (soundType) {
                    case CLICK:
                        mp = MediaPlayer.create(context, R.raw.click);
                        break;
                    case RIGHT:
                        mp = MediaPlayer.create(context, R.raw.right);
                        break;
                    case WRONG:
                        mp = MediaPlayer.create(context, R.raw.wrong);
                        break;
                    case COINS:
                        mp = MediaPlayer.create(context, R.raw.coins);
                        break;
                    case NOTIFICATION:
                        mp = MediaPlayer.create(context, R.raw.notification);
                        break;
                }
                mp.setLooping(false);
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                    }
                });
                //release resource shortly after playback completes
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(final MediaPlayer mp2) {
                        // The Handler uses the looper of the thread running the completion
                        // callback; after 200 the player is released, so it cannot be reused.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mp2.release();
                            }
                        }, 200);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //end sound
    }

    /**
     * @return true if Google account is signed
     */
    public static boolean isGoogleSignedIn(Context context)
    {
        // True while the sign-in client has a cached last account, without contacting any server.
        return (GoogleSignIn.getLastSignedInAccount(context) != null);
    }

    /**
     * Logs some event in Firebase Analytics object
     *
     * @param firebaseAnalytics Firebase Analytics object to which we want log event
     * @param eventName         Action event name
     * @param args              arguments describing event
     */
    public static void logEventFirebaseAnalytics(FirebaseAnalytics firebaseAnalytics, String eventName, PairStringAndT... args )
    {
        Bundle bundle = new Bundle();
        // An empty args array logs the event with an empty bundle.
        for(int i = 0; i < args.length; ++i) {
            // Integer values go in as ints; every other value is cast to String, so a pair holding
            // another type throws ClassCastException and no event is logged.
            if(args[i].getSecondClass() == Integer.class)
                bundle.putInt(args[i].getFirst(), (Integer) args[i].getSecond());
            else
                bundle.putString(args[i].getFirst(), (String) args[i].getSecond());
        }
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Gets amount of left questions which should be guessed before opening next level
     */
    public static int getNumberOfQuestionsToUnlockLevel(Activity activity, int levelNumber, int numberOfGuessedQuestions)
    {
        int leftQuestionsToUnlockLevel;

        // Pack tables and the main subject use separate free-level counts and per-level
        // requirements.
        if (isChosePackGuessing()) {
            // Levels up to the free count need nothing; beyond it the requirement grows linearly,
            // e.g. with 10 per level, level 4 needs (4-1)*10 = 30 guessed, so 25 guessed leaves 5.
            if (levelNumber <= IConst.NUMBER_OF_UNLOCKED_LEVELS_AT_START_PACK)
                leftQuestionsToUnlockLevel = 0;
            else
                leftQuestionsToUnlockLevel = (levelNumber - 1) * IConst.NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL_PACK - numberOfGuessedQuestions;
        } else {
            if (levelNumber <= IConst.NUMBER_OF_UNLOCKED_LEVELS_AT_START) //first two levels are free
                leftQuestionsToUnlockLevel = 0;
            else
                leftQuestionsToUnlockLevel = (levelNumber - 1) * IConst.NUMBER_OF_GUESSED_QUESTIONS_IN_ONE_LEVEL_TO_UNLOCK_NEXT_LEVEL - numberOfGuessedQuestions;
        }

        // Clamps when the player has already guessed more than required, e.g. 40 guessed against
        // 30 required gives 0 instead of -10.
        if (leftQuestionsToUnlockLevel < 0) leftQuestionsToUnlockLevel = 0;

        return leftQuestionsToUnlockLevel;
    }

    /**
     * Gets number of questions in current subject
     * @param subjectTableName Subject from which we want get amount of questions
     */
    public static int getNumberOfQuestions(SQLiteDatabase dbObject, String subjectTableName) {
        // count(*) always yields exactly one row, so moveToFirst and getInt(0) are valid even for
        // an empty table; the table name is spliced into the SQL and must be an existing table.
        String query = "select count(*) from " + subjectTableName;
        Cursor cursor = dbObject.rawQuery(query, null);
        cursor.moveToFirst();
        int numberOfQuestions = cursor.getInt(0);

        cursor.close();
        return numberOfQuestions;
    }


    /**
     * Counts number of guessed questions in specific table from database
     *
     * @param subjectTableName Table name from which we want to get number of guessed questions
     */
    public static int getNumberOfGuessedQuestions(SQLiteDatabase dbObject, String subjectTableName) {
        // Only rows whose flag equals exactly 1 are counted; other nonzero values are not.
        String query = "select count(*) from " + subjectTableName + " where w_is_guessed = 1";
        Cursor cursor = dbObject.rawQuery(query, null);
        cursor.moveToFirst();
        int numberOfGuessedQuestions = cursor.getInt(0);

        cursor.close();

        return numberOfGuessedQuestions;
    }

    //Number of questions in a full level
    private static final int QUESTIONS_PER_LEVEL = IConst.MAX_NUMBER_OF_QUESTIONS_IN_ONE_LEVEL;

    /**
     * Gets level number by question serial number. Works for level which has "QUESTIONS_PER_LEVEL"
     * number of question
     */
    public static int getLevelNumber(int questionSerialNumber) {
        // Serial numbers start at 1, e.g. with 20 per level, serial 20 gives 19/20+1 = 1 and
        // serial 21 gives 20/20+1 = 2.
        return (questionSerialNumber - 1) / QUESTIONS_PER_LEVEL + 1;
    }

    /**
     * Gets number of levels by database object
     */
    public static int getNumberOfLevels(SQLiteDatabase dbObject, String subjectTableName) {
        // Runs a count query on every call.
        return getNumberOfLevels(getNumberOfQuestions(dbObject, subjectTableName));
    }

    /**
     * Gets number of levels for the given number of questions
     */
    public static int getNumberOfLevels(int questionNumbers) {
        // Ceiling division: 45 questions at 20 per level gives 2 + 1 = 3 levels, 40 gives exactly
        // 2, and 0 gives 0.
        return questionNumbers / QUESTIONS_PER_LEVEL
                + ((questionNumbers % QUESTIONS_PER_LEVEL > 0) ? 1 : 0);
    }

    /**
     * Get number of questions into specified level
     */
    public static int getNumberOfQuestionsInLevel(int levelNumber,
                                            SQLiteDatabase dbObject, String subjectTableName) {
        int numberOfQuestionsInLevel;

        // Queries the table each call, so the result follows the current row count.
        int totalNumberOfQuestions = Game.getNumberOfQuestions(dbObject, subjectTableName);
        int totalNumberOfLevels = Game.getNumberOfLevels(totalNumberOfQuestions);

        // Only the last level gets the remainder, e.g. 45 questions at 20 per level gives level 3
        // 45 - 2*20 = 5; with exactly 40 the last level gets the full 20. Any other level number,
        // including one past the last, gets QUESTIONS_PER_LEVEL.
        if (levelNumber == totalNumberOfLevels)
            numberOfQuestionsInLevel = totalNumberOfQuestions - (levelNumber - 1) * Game.QUESTIONS_PER_LEVEL;
        else
            numberOfQuestionsInLevel = Game.QUESTIONS_PER_LEVEL;
        return numberOfQuestionsInLevel;
    }

    /**
     * Gets stop time before loading next question
     */
    public static int getStopTimeBeforeLoadingNextQuestion(Context applicationContext) {
        int stopTime;
        // Competitive play always uses a fixed 500 and ignores the user preferences.
        if (Game.behaviour == GameBehaviour.COMPETITIVE) {
            stopTime = 500;
        } else {
            if (Game.mode == GameMode.YESNO) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                // Preferences store the value as a string; a non-numeric value makes parseInt
                // throw NumberFormatException to the caller.
                stopTime = Integer.parseInt(sharedPref.getString("pref_stopTimeBeforeLoadingNextQuestionYesNoGameMode",
                        applicationContext.getString(R.string.default_stop_time_before_loading_next_question_yesno_game_mode)));
            } else {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(applicationContext);
                // Every mode other than YESNO, ARCADE included, reads the classic-mode key and
                // default.
                stopTime = Integer.parseInt(sharedPref.getString("pref_stopTimeBeforeLoadingNextQuestionClassicGameMode",
                        applicationContext.getString(R.string.default_stop_time_before_loading_next_question_classic_game_mode)));
            }
        }

        return stopTime;
    }
}
