package net.prirenia.famouswomenquiz;

import android.app.Dialog;

import org.junit.Test;

/**
 * The app's start (README): launches SplashActivity as the launcher does, follows the activity it opens
 * and prints what the main menu shows, with the dialog on top of it.
 * Run: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        // Started first, so it is up before the splash activity runs.
        example.StandInServer.start();
        MainMenuActivity menu = startApp();
        // Leaves time for the menu and its dialog to appear.
        idle(1000);

        System.out.print("== Main menu ==\n" + texts(menu.getWindow().getDecorView()));
        Dialog dialog = latestDialog();
        // The dialog may be absent or already closed.
        if (dialog != null && dialog.isShowing())
            System.out.print("== Dialog ==\n" + texts(dialog.getWindow().getDecorView()));
    }
}
