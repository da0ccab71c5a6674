/*
 * Builds the settings screen from R.xml.preferences and attaches a handler to the reset-progress
 * preference. Tapping it opens a themed yes/no dialog. Yes opens the external database and sets
 * w_is_guessed to 0 and w_current_game_state to an empty string in the Woman table and in every
 * table listed in IConst.TABLE_NAMES_PACKS. It then closes the helper and shows a toast.
 */
package net.prirenia.famouswomenquiz;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // The key has to exist in the preferences XML. Otherwise findPreference returns null and
        // the next line throws.
        Preference button =
                findPreference("pref_clearAllProgressInMainGameMode");
        button.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference arg0) {
                        // Wrapping the activity in ContextThemeWrapper applies the myAlertDialog
                        // style to this dialog only.
                        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.myAlertDialog));
                        alert.setMessage(getString(R.string.all_progress_in_the_main_game_mode_will_be_cleared_are_you_sure));

                        alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });

                        alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ExternalDbOpenHelper dbOpenHelper = new ExternalDbOpenHelper(getActivity(), IConst.DB_NAME);
                                SQLiteDatabase db = dbOpenHelper.openDataBase();
                                db.execSQL("update Woman set w_is_guessed = 0");
                                db.execSQL("update Woman set w_current_game_state = ''");

                                // Each table name is joined straight into the SQL text and gets
                                // the same two updates as the Woman table.
                                for (int i = 0; i < IConst.TABLE_NAMES_PACKS.length; i++) {
                                    db.execSQL("update " + IConst.TABLE_NAMES_PACKS[i] + " set w_is_guessed = 0");
                                    db.execSQL("update " + IConst.TABLE_NAMES_PACKS[i] + " set w_current_game_state = ''");
                                }
                                // Errors while closing are ignored, so the confirmation toast
                                // still appears.
                                try {
                                    dbOpenHelper.close();
                                } catch (Exception e) {}

                                Toast.makeText(getActivity(), getString(R.string.cleared), Toast.LENGTH_LONG).show();
                            }
                        });

                        alert.show();

                        // Returning true marks the click as handled.
                        return true;
                    }
                });
    }
}
