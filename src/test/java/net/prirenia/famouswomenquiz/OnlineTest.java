package net.prirenia.famouswomenquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import example.StandInServer;

//the jobs that ask the maker's server and Wikipedia (stubs/example/StandInServer)
public class OnlineTest extends AppTestCase {

    //job 21: other apps from the server without this one and those not in English; a row opens its store page; offline: need internet
    @Test
    public void otherAppsListOpensStorePageOrNeedsInternet() {
        // The server is up before the first click so the list loads; it is stopped below to reach
        // the offline branch.
        StandInServer.start();
        MainMenuActivity menu = startApp();
        idle(1000);
        click(menu.findViewById(R.id.otherAppsButton));
        Dialog dialog = latestDialog();
        ListView list = dialog.findViewById(R.id.otherOurAppsListListView);
        // Rows arrive from Volley later, so wait for them instead of reading the list at once.
        waitFor(() -> list.getChildCount() > 0);
        String shown = texts(dialog.getWindow().getDecorView());
        // The shown text is the assertion message, so a failure prints what the dialog held.
        assertTrue(shown, shown.contains("Famous Men Quiz") && shown.contains("Capitals Quiz"));
        assertFalse(shown, shown.contains("Famous Women Quiz") || shown.contains("Russian Proverbs Quiz"));
        click(list.getChildAt(0));
        // The first row's package id becomes the market URL the tap starts.
        assertEquals("market://details?id=net.prirenia.famousmenquiz", shadowOf(menu).getNextStartedActivity().getDataString());

        StandInServer.stop();
        // The same menu and button are reused; only the server is stopped.
        click(menu.findViewById(R.id.otherAppsButton));
        View needInternet = latestDialog().findViewById(R.id.otherOurAppsNeedInternetConnectionTextView);
        waitFor(() -> needInternet.getVisibility() == View.VISIBLE);
        // Asserted again because waitFor gives up silently after its last round.
        assertEquals(View.VISIBLE, needInternet.getVisibility());
    }

    //job 6's lookup: on a French device the French article, for a title without it the English one
    @Test
    @Config(qualifiers = "fr")
    public void wikiLoadsArticleInDeviceLanguage() {
        StandInServer.start();
        // The French title is expected with its space as given, unlike the underscored English
        // one.
        assertEquals("https://fr.wikipedia.org/wiki/Madonna (chanteuse)", loadedUrl("https://en.wikipedia.org/wiki/Madonna"));
        assertEquals("https://en.wikipedia.org/wiki/Frida_Kahlo", loadedUrl("https://en.wikipedia.org/wiki/Frida_Kahlo"));
    }

    //as the guess screen's wiki button starts it
    private String loadedUrl(String wiki) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("web_address", wiki).putExtra("right_answer", "X");
        WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.browserWebView);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    //Volley answers on its own threads, then posts to the main looper
    private static void waitFor(BooleanSupplier done) {
        // At most 100 rounds, each 100 ms of looper time plus 100 ms of real sleep, so about 10 s
        // of wall time. It then returns without failing.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            idle(100);
            try {
                // Real sleep gives Volley's threads wall time; idle alone only moves the looper's
                // clock.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
