/*
 * Ships a prebuilt SQLite database from the app's assets to the device's database directory and
 * opens it, carrying over the player's progress from an earlier database file when one is found.
 * The constructor computes the static directory paths and then calls openDataBase, which calls
 * createDataBase only while no handle is held; createDataBase copies the asset only when
 * checkDataBase cannot open the target file. copyDataBase reads guessed flags and game states from
 * the newest previous database that opens, overwrites the target with the asset bytes, then writes
 * those values back by row position. DB_NAME and both paths are static, so every instance shares
 * the values set by the latest constructor call.
 */
package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Class for working with external database of the application
 */
public class ExternalDbOpenHelper extends SQLiteOpenHelper {

    // The external database (assets folder)
    public static String DB_NAME;

    //The Android's default system path of your application database.
    public static String DB_PATH_FOR_ANDROID_PIE_OR_NEWER;
    /**
     * Directory used below Android P, built from the package name and ending in a separator so a
     * file name can be appended directly.
     */
    public static String DB_PATH;
    /**
     * Set once by openDataBase and reused on every later call; closed in close().
     */
    public SQLiteDatabase database;
    public final Context context;

    /**
     * Returns the handle opened during construction, so it is non-null once the constructor has
     * returned normally.
     */
    public SQLiteDatabase getDb(){return database;}



    public ExternalDbOpenHelper(Context context, String dbName) {
        super(context, dbName, null, 1);

        this.context = context;
        // Static field: a second instance with another name changes the file every instance
        // resolves in getFullDataBasePath.
        DB_NAME = dbName;

        // The doubled slashes are read by the file system as single separators.
        ExternalDbOpenHelper.DB_PATH = String.format("//data//data//%s//databases//", context.getPackageName());
        // The name passed here serves only to obtain a full path; cutting at the last "/" and
        // re-adding it leaves the directory, e.g. ".../databases/testname" becomes
        // ".../databases/".
        ExternalDbOpenHelper.DB_PATH_FOR_ANDROID_PIE_OR_NEWER = context.getDatabasePath("testname").getAbsolutePath();
        ExternalDbOpenHelper.DB_PATH_FOR_ANDROID_PIE_OR_NEWER = ExternalDbOpenHelper.DB_PATH_FOR_ANDROID_PIE_OR_NEWER.substring(0, ExternalDbOpenHelper.DB_PATH_FOR_ANDROID_PIE_OR_NEWER.lastIndexOf("/")) + "/";

        // Opening (and, when needed, copying) happens eagerly, so constructing the helper can
        // throw the Error from createDataBase.
        openDataBase();
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() {
        if (!checkDataBase()) {
            // Lets the helper create the database file and its directory before copyDataBase
            // overwrites the file with the asset bytes.
            this.getReadableDatabase();

            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e(this.getClass().toString(), "Copying error");
                // Error is unchecked and unrelated to SQLException, so it passes through
                // openDataBase and the constructor to the caller.
                throw new Error("Error copying database!");
            }
        } else {
            //Database already exist
            Log.i(this.getClass().toString(), "Database already exists");
        }
    }

    /**
     * tests whether the database exists in application directory
     * @return true if exists, false otherwise
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDb = null;
        try{
            String myPath = getFullDataBasePath(DB_NAME);
            // Opening a missing file throws, which the catch below turns into a null handle; no
            // tables are read.
            checkDb = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

        } catch (SQLException sqle){
            Log.e(this.getClass().toString(), "Error while checking db");
        }
        if (checkDb != null)
            checkDb.close();
        // True only when the open succeeded, so an existing but unopenable file also counts as
        // absent and gets overwritten.
        return checkDb != null ? true : false;
    }

    /**
     * Copies the database from the local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled
     */
    private void copyDataBase() throws IOException {
        //arrays where we store information about progress inside packs
        ArrayList<Integer>[] progressesIsGuessedInPacks = new ArrayList[IConst.TABLE_NAMES_PACKS.length];
        // One slot per pack table; a slot stays null when that table is missing or empty in the
        // old database, and such slots are skipped during restore.
        ArrayList<String>[] progressesCurrentGameStateInPacks = new ArrayList[IConst.TABLE_NAMES_PACKS.length];
        //if true this method will also copy current game states to new db
        boolean isOldDataCorrect = true;

        //transfer user progress from old database
        ArrayList<Integer> isGuessedTemporary = null;
        ArrayList<String> currentGameStateTemporary = null;
        SQLiteDatabase oldDb = null;
        try {
            //we will try to detect which was previous database
            int indexLastRemovedDb = Arrays.asList(IConst.PREVIOUS_DB_NAMES).indexOf(IConst.PREVIOUS_DB_NAME_DO_NOT_COPY_CURRENT_GAME_STATE_COLUMN);
            // Walks from the last name to the first, so the newest listed database that opens
            // wins.
            for(int i = IConst.PREVIOUS_DB_NAMES.length - 1; i >= 0; --i) {
                try{
                    String oldDbPath = getFullDataBasePath(IConst.PREVIOUS_DB_NAMES[i]);
                    // A missing file throws, the inner catch logs it, and the loop moves on to the
                    // next older name.
                    oldDb = SQLiteDatabase.openDatabase(oldDbPath, null, SQLiteDatabase.OPEN_READWRITE);
                    if(oldDb != null){ //database exists - breaking loop
                        // game states are not restored from databases not newer than the removed one
                        isOldDataCorrect = !(i <= indexLastRemovedDb);
                        // Breaking leaves oldDb open; it is closed after its rows have been read.
                        break;
                    }
                }catch (Exception e){
                    Log.e(this.getClass().toString(), "Error while opening old db or There is no old db");
                }
            }

            if(oldDb != null){
                // Rows are stored by position; the restore writes list entry k back to w_id k+1,
                // so the mapping holds when ids run 1..n without gaps.
                Cursor cursor = oldDb.rawQuery("select w_is_guessed, w_current_game_state from Woman order by w_id", null);
                cursor.moveToFirst();
                // On an empty table moveToFirst leaves the cursor after the last row, the lists
                // stay null and nothing is restored for Woman.
                if( !cursor.isAfterLast() ){
                    isGuessedTemporary = new ArrayList<Integer>();
                    currentGameStateTemporary = new ArrayList<String>();
                    do {
                        isGuessedTemporary.add(cursor.getInt(0));
                        currentGameStateTemporary.add(cursor.getString(1));
                    }
                    while( cursor.moveToNext() );
                }
                cursor.close();

                //same for other tables
                for(int i = 0; i < IConst.TABLE_NAMES_PACKS.length; ++i){
                    // A pack table absent from the old database throws here; the catch nulls that
                    // slot so only this pack is skipped.
                    try {
                        cursor = oldDb.rawQuery("select w_is_guessed, w_current_game_state from " + IConst.TABLE_NAMES_PACKS[i] + " order by w_id", null);
                        cursor.moveToFirst();
                        if( !cursor.isAfterLast() ){
                            progressesIsGuessedInPacks[i] = new ArrayList<Integer>();
                            progressesCurrentGameStateInPacks[i] = new ArrayList<String>();
                            do {
                                progressesIsGuessedInPacks[i].add(cursor.getInt(0));
                                progressesCurrentGameStateInPacks[i].add(cursor.getString(1));
                            }
                            while( cursor.moveToNext() );
                        }
                        cursor.close();
                    } catch (Exception e) {
                        progressesIsGuessedInPacks[i] = null;
                        progressesCurrentGameStateInPacks[i] = null;
                    }
                }
                oldDb.close();
            }
        } catch (Exception e) {
            Log.e(this.getClass().toString(), "Error while work with old db");
            if(oldDb != null)
                oldDb.close();
        }

        //Open your local db as the input stream
        InputStream dbInputStream = context.getAssets().open(DB_NAME);
        String outputFileName = getFullDataBasePath(DB_NAME);
        //Open the empty db as the output stream
        OutputStream dbOutputStream = new FileOutputStream(outputFileName);
        //transfer bytes from the input file to the output file
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each chunk is at most 1024 bytes.
        while ((length = dbInputStream.read(buffer))>0){
            dbOutputStream.write(buffer, 0, length);
        }
        //Close the streams
        dbOutputStream.close();
        dbInputStream.close();

        //restore temporary stored user progress to new database
        if(isGuessedTemporary != null && currentGameStateTemporary != null){
            SQLiteDatabase newDb = null;
            try{
                String outputFileNameOfNewFile = getFullDataBasePath(DB_NAME);
                newDb = SQLiteDatabase.openDatabase(outputFileNameOfNewFile, null, SQLiteDatabase.OPEN_READWRITE);
            }
            catch(Exception e){
                Log.e(this.getClass().toString(), "Error while opening new db");
            }
            if(newDb != null){
                try {
                    // The loop index is the w_id; a zero flag is skipped, leaving the value
                    // shipped in the asset.
                    for(int i = 1; i <= isGuessedTemporary.size(); ++i) {
                        if(isGuessedTemporary.get(i - 1) != 0)
                            newDb.execSQL("update Woman set w_is_guessed = " + isGuessedTemporary.get(i - 1) + " where w_id = " + i);
                    }
                    // States from databases at or below the marker are dropped, so only guessed
                    // flags survive in that case.
                    if(isOldDataCorrect){
                        for(int i = 1; i <= currentGameStateTemporary.size(); ++i){
                            // Null and empty states are skipped; the state text is passed as a
                            // bound argument rather than spliced into the SQL.
                            if(currentGameStateTemporary.get(i - 1) != null && !currentGameStateTemporary.get(i - 1).equals(""))
                                newDb.execSQL("update Woman set w_current_game_state = ? where w_id = " + i,
                                        new Object[]{currentGameStateTemporary.get(i - 1)});
                        }
                    }
                    newDb.close();
                }catch (Exception e){
                    Log.e(this.getClass().toString(), "Error while copying progress of the user in new db");
                    newDb.close();
                }
            }
        }

        //same for other tables
        for(int i = 0; i < IConst.TABLE_NAMES_PACKS.length; ++i){
            if(progressesIsGuessedInPacks[i] != null && progressesCurrentGameStateInPacks[i] != null){
                SQLiteDatabase newDb = null;
                try{
                    String outputFileNameOfNewFile = getFullDataBasePath(DB_NAME);
                    newDb = SQLiteDatabase.openDatabase(outputFileNameOfNewFile, null, SQLiteDatabase.OPEN_READWRITE);
                }
                catch(Exception e){
                    Log.e(this.getClass().toString(), "Error while opening new db");
                }
                if(newDb != null){
                    try {
                        for(int j = 1; j <= progressesIsGuessedInPacks[i].size(); ++j){
                            if(progressesIsGuessedInPacks[i].get(j - 1) != 0)
                                newDb.execSQL("update " + IConst.TABLE_NAMES_PACKS[i] + " set w_is_guessed = " + progressesIsGuessedInPacks[i].get(j - 1) + " where w_id = " + j);
                        }
                        if(isOldDataCorrect){
                            for(int j = 1; j <= progressesCurrentGameStateInPacks[i].size(); ++j){
                                if(progressesCurrentGameStateInPacks[i].get(j - 1) != null && !progressesCurrentGameStateInPacks[i].get(j - 1).equals(""))
                                    newDb.execSQL("update " + IConst.TABLE_NAMES_PACKS[i] + " set w_current_game_state = ? where w_id = " + j,
                                            new Object[]{progressesCurrentGameStateInPacks[i].get(j - 1)});
                            }
                        }
                        newDb.close();
                    }catch (Exception e){
                        Log.e(this.getClass().toString(), "Error while copying progress of the user in new db");
                        newDb.close();
                    }

                }
            }
        }
    }

    /**
     * returns database which was opened or which have been created
     */
    public SQLiteDatabase openDataBase() throws SQLException{
        // Path is resolved before the null check so it matches the file createDataBase just wrote.
        String myPath = getFullDataBasePath(DB_NAME);

        // Only the first call copies and opens; later calls return the cached handle without
        // checking the file again.
        if(database == null) {
            createDataBase();
            database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    @Override
    public synchronized void close()
    {
        // Closes the handle opened directly by openDataBase; super.close() then closes any
        // connection the helper opened itself, such as the one from getReadableDatabase.
        if(database != null)
            database.close();

        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Runs only for connections opened through the helper, not for those opened with
        // SQLiteDatabase.openDatabase in this class.
        db.disableWriteAheadLogging();
    }


    private String getFullDataBasePath(String dataBaseNameOnDevice)
    {
        // Android P and newer use the directory reported by the context; older versions use the
        // path built from the package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            return DB_PATH_FOR_ANDROID_PIE_OR_NEWER + dataBaseNameOnDevice;

        return DB_PATH + dataBaseNameOnDevice;
    }
}
