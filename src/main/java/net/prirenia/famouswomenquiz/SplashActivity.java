/*
 * Opens the main menu and finishes immediately, so this screen does not remain on the back stack.
 */
package net.prirenia.famouswomenquiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(SplashActivity.this, MainMenuActivity.class));
        finish();
    }
}
