/*
 * Shows the Wikipedia article for a quiz answer in a full-screen, portrait-only WebView, with a
 * back button and a button that hands the current URL to another app. The article URL and the
 * title text arrive as intent extras, and without a URL the activity closes at once. On a device
 * whose language isn't English, loadData first asks the English Wikipedia API for the article's
 * language links and swaps in the matching localized URL. It falls back to the given URL when
 * there is no match, a parse error or a network error. The Volley queue is created lazily, its
 * tagged requests are cancelled in onStop, the load is retried in onRestart if nothing was shown,
 * and the queue is stopped in onDestroy.
 */
package net.prirenia.famouswomenquiz;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends AppCompatActivity {

    public static final String TAG_FOR_CANCEL_REQUEST = "TagForWikiRequest"; // metadata for Volley requests. Needed to cancel all request with this TAG in onStop().

    private WebView browserWebView;
    private TextView titleWebBrowserTextView;

    private ImageButton backToGuessImageByLetterActivityImageButton, openInBrowserImageButton;

    private RequestQueue requestQueue = null;
    private String wikiUrl = null;
    private String deviceLanguage = "en";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // If there is no support action bar, the call fails on a null reference and the exception
        // is ignored, so the screen still loads.
        try {
            getSupportActionBar().hide();
        } catch (Exception e) {}
        setContentView(R.layout.activity_web_view);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // disable screen rotation.

        backToGuessImageByLetterActivityImageButton = findViewById(R.id.backToGuessImageByLetterActivityImageButton);
        backToGuessImageByLetterActivityImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                finish();
            }
        });

        titleWebBrowserTextView = findViewById(R.id.titleWebBrowserTextView);
        titleWebBrowserTextView.setText(getIntent().getStringExtra(IConst.RIGHT_ANSWER));
        wikiUrl = getIntent().getStringExtra(IConst.WEB_ADDRESS);
        // This check runs before the open-in-browser listener is set and before loadData, so
        // neither of them ever works with a null or empty URL.
        if(wikiUrl == null || wikiUrl.isEmpty()) {
            finish();
            return;
        }


        openInBrowserImageButton = findViewById(R.id.openInBrowserImageButton);
        openInBrowserImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Game.playButtonSound(SoundType.CLICK, getApplicationContext());
                // wikiUrl is read at click time, so once a translation has been found this opens
                // the localized page rather than the one passed in.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(wikiUrl));
                startActivity(i);
            }
        });

        // A language code such as "de"; only "en" skips the API lookup in loadData.
        this.deviceLanguage = Locale.getDefault().getLanguage();
        this.browserWebView = findViewById(R.id.browserWebView);
        // Setting a plain WebViewClient keeps link navigation inside this WebView instead of
        // starting another app.
        this.browserWebView.getSettings().setJavaScriptEnabled(true);
        this.browserWebView.setWebViewClient(new WebViewClient());

        this.loadData();

    }


    @Override
    protected void onStop() {
        super.onStop();
        if(requestQueue != null)
            requestQueue.cancelAll(TAG_FOR_CANCEL_REQUEST);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(browserWebView.getUrl() == null) // the search was cancelled in onStop() before it answered
            loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue exists only if loadData ran a lookup for a non-English device.
        if(requestQueue != null)
            requestQueue.stop();
    }

    // search for the direct article url in the device language.
    private void loadData() {
        // English devices load the given URL directly, with no request.
        if (deviceLanguage.equals("en")) {
            browserWebView.loadUrl(wikiUrl);
        }
        else {
            // The queue is kept in a field, so a retry from onRestart reuses it.
            if(requestQueue == null)
                requestQueue = Volley.newRequestQueue(this);
            // The title is the last path segment: for ".../wiki/Ada_Lovelace" it is
            // "Ada_Lovelace"; lllimit=500 asks for up to 500 language links in one reply.
            String url = "https://en.wikipedia.org/w/api.php?action=query&titles="
                    + this.wikiUrl.substring(this.wikiUrl.lastIndexOf("/") + 1)
                    + "&prop=langlinks&lllimit=500&format=json";
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            boolean foundTranslation = false;
                            try {
                                // query.pages is an object keyed by page id, and only its first
                                // key is read. If that page has no langlinks array, getJSONArray
                                // throws and the catch loads the original URL.
                                JSONObject responseObject = new JSONObject(response).getJSONObject("query").getJSONObject("pages");
                                if(responseObject.keys().hasNext()) {
                                    JSONArray langlinks = responseObject.getJSONObject(responseObject.keys().next()).getJSONArray("langlinks");
                                    for (int i = 0; i < langlinks.length(); i++) {
                                        if (langlinks.getJSONObject(i).getString("lang").equals(deviceLanguage)) {
                                            String articleName = langlinks.getJSONObject(i).getString("*");
                                            wikiUrl = "https://" + deviceLanguage + ".wikipedia.org/wiki/" + articleName;
                                            WebViewActivity.this.browserWebView.loadUrl(wikiUrl);
                                            foundTranslation = true;
                                            break;
                                        }
                                    }
                                    if(!foundTranslation) {
                                        WebViewActivity.this.browserWebView.loadUrl(wikiUrl);
                                    }
                                }
                                else
                                    WebViewActivity.this.browserWebView.loadUrl(wikiUrl);

                            }
                            catch (JSONException e) {
                                WebViewActivity.this.browserWebView.loadUrl(wikiUrl);
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    WebViewActivity.this.browserWebView.loadUrl(wikiUrl);
                }
            });
            // The tag lets onStop cancel this request. A cancelled Volley request calls neither
            // listener, so the WebView keeps no URL and onRestart starts the lookup again.
            stringRequest.setTag(WebViewActivity.TAG_FOR_CANCEL_REQUEST);
            requestQueue.add(stringRequest);
        }
    }

}
