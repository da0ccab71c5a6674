/*
 * Shows the list of question packs with their progress, price and purchase state, and lets the
 * user reorder it. onResume, every sort change and every newly unlocked pack run loadPackList,
 * which locks the sort controls, shows a spinner and asks RevenueCat for the "packs" offering.
 * showPackList then builds one Pack per table from the database and parallel resource arrays,
 * sorts the list and hands it to the list adapter. The sort choice is kept in shared preferences
 * as child indexes of two radio groups, and the list scroll position is kept across pauses in
 * listViewState. When the user is signed in to Google Play Games, open-pack events with a positive
 * count mark the matching product as purchased and trigger a reload.
 */
package net.prirenia.famouswomenquiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackListActivity extends AppCompatActivity implements IConst {

    /**
     * Request code that onActivityResult compares against to recognise the Google Play Games
     * sign-in result.
     */
    public final int RC_SIGN_IN_GOOGLE_PLAY_GAMES = 8558;
    private SQLiteDatabase database;
    private ExternalDbOpenHelper dbOpenHelper;
    private RadioGroup sortTypeRadioGroup, sortTypeDownUpRadioGroup;
    private ProgressBar processLoadingPackListProgressBar;
    private ListView packListListView;

    /**
     * Scroll state of the list, saved in onPause and reapplied after each rebuild in showPackList;
     * null means the list starts at the top, as after a sort change.
     */
    private Parcelable listViewState = null;

    private ImageButton backToMainMenuImageButton, getMoreCoinsImageButton;
    private ImageButton hideConstraintLayoutAboutNeedInternetConnectionImageButton;

    private LinearLayout coinsBalanceLinearLayout;
    private ConstraintLayout mainLayoutForPackListActivityConstraintLayout;
    private FloatingActionButton signInGooglePlayGamesFloatingActionButton;
    private ConstraintLayout needInternetConnectionConstraintLayout;

    /**
     * Created in onCreate only after initView has returned, so listeners wired in initView may run
     * while it is still null.
     */
    private CoinsAndPaymentsManager coinsAndPaymentsManager;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView or Android throws, which is why
        // these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // getSupportActionBar can return null when the theme has no action bar; any exception here
        // is ignored so the screen still opens.
        try {
            getSupportActionBar().hide();
        } catch (Exception ex) {}
        setContentView(R.layout.activity_pack_list);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        dbOpenHelper = new ExternalDbOpenHelper(this, DB_NAME);
        // The database stays open for the whole life of the activity and is closed through the
        // helper in onDestroy.
        database = dbOpenHelper.openDataBase();
        initView();

        // Obtain the FirebaseAnalytics instance
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        this.coinsAndPaymentsManager = new CoinsAndPaymentsManager(this, findViewById(R.id.currentNumberOfCoinsTextView), getString(R.string.mobile_ads_rewarded_video_for_getting_coins_in_pack_list_activity), this.mFirebaseAnalytics);
        // Runs once at start; onActivityResult runs it again after a fresh sign-in.
        this.checkPacksPurchasingViaGooglePlayGamesEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume makes the guessed counts and purchase state, read from the
        // database and the coins manager, reflect any change made while the activity was paused.
        this.loadPackList();
    }

    @Override
    public void onPause() {
        try {
            // Saved here so that the rebuild started by onResume can put the list back at the same
            // scroll position.
            listViewState = packListListView.onSaveInstanceState();
        } catch (Exception ex) {}
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            dbOpenHelper.close();
        } catch (Exception ex) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Sign-in counts as successful only when the result says so and Game.isGoogleSignedIn
        // agrees; the button is then hidden and the event check runs again so packs recorded on
        // that account get unlocked.
        if (requestCode == RC_SIGN_IN_GOOGLE_PLAY_GAMES) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess() && Game.isGoogleSignedIn(this.getApplicationContext())) {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.successful_sign_in), Toast.LENGTH_SHORT).show();
                this.signInGooglePlayGamesFloatingActionButton.hide();
                this.checkPacksPurchasingViaGooglePlayGamesEvents();
            } else {
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView() {
        this.mainLayoutForPackListActivityConstraintLayout = findViewById(R.id.mainLayoutForPackListActivityConstraintLayout);

        this.backToMainMenuImageButton = findViewById(R.id.backToMainMenuImageButton);
        this.backToMainMenuImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, PackListActivity.this.getApplicationContext());
                finish();
            }
        });

        this.coinsBalanceLinearLayout = findViewById(R.id.coinsBalanceLinearLayout);

        this.getMoreCoinsImageButton = findViewById(R.id.getMoreCoinsImageButton);
        this.getMoreCoinsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, PackListActivity.this.getApplicationContext());
                PackListActivity.this.coinsAndPaymentsManager.showGetCoinsDialog(PackListActivity.this.mFirebaseAnalytics);
            }
        });

        this.needInternetConnectionConstraintLayout = findViewById(R.id.needInternetConnectionConstraintLayout);

        // Once the user has dismissed the caption, this preference keeps it hidden on every later
        // start.
        if (this.getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(USER_CLOSED_CAPTION_ABOUT_NEED_INTERNET_CONNECTION_FOR_PLAYING_PACKS, false)) {
            this.needInternetConnectionConstraintLayout.setVisibility(View.GONE);
        }

        this.hideConstraintLayoutAboutNeedInternetConnectionImageButton = findViewById(R.id.hideConstraintLayoutAboutNeedInternetConnectionImageButton);
        this.hideConstraintLayoutAboutNeedInternetConnectionImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Game.playButtonSound(SoundType.CLICK, PackListActivity.this.getApplicationContext());
                SharedPreferences.Editor editor = PackListActivity.this.coinsAndPaymentsManager.getSharedPreferences().edit();
                editor.putBoolean(USER_CLOSED_CAPTION_ABOUT_NEED_INTERNET_CONNECTION_FOR_PLAYING_PACKS, true);
                editor.apply();
                PackListActivity.this.needInternetConnectionConstraintLayout.setVisibility(View.GONE);
            }
        });

        // The stored preference is a child index, not a view id, with 0 as the default; the
        // listener is attached only later, so restoring the choice here does not trigger a reload.
        this.sortTypeRadioGroup = findViewById(R.id.sortTypeRadioGroup);
        ((RadioButton) this.sortTypeRadioGroup.getChildAt(this.getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(USER_SAVED_STATE_SORT_TYPE_FOR_PACKS_LIST, 0))).setChecked(true);

        this.sortTypeDownUpRadioGroup = findViewById(R.id.sortTypeDownUpRadioGroup);
        ((RadioButton) this.sortTypeDownUpRadioGroup.getChildAt(this.getSharedPreferences(APP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).getInt(USER_SAVED_STATE_SORT_TYPE_DOWN_UP_FOR_PACKS_LIST, 0))).setChecked(true);

        // The sort buttons stay disabled until the first list is shown, so the order cannot change
        // while packs are loading.
        this.setSortRadioButtonsEnabled(false);

        RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Game.playButtonSound(SoundType.CLICK, PackListActivity.this.getApplicationContext());
                // The null check keeps loadPackList, which uses the manager, from running before
                // onCreate has created it.
                if (PackListActivity.this.coinsAndPaymentsManager != null) {
                    // Clearing the saved scroll state makes the reordered list start at the top.
                    listViewState = null;
                    // The checked view id is turned into its child position, the same form
                    // initView reads back with getChildAt.
                    for (int j = 0; j < radioGroup.getChildCount(); j++) {
                        if (radioGroup.getChildAt(j).getId() == i) {
                            SharedPreferences.Editor editor = PackListActivity.this.coinsAndPaymentsManager.getSharedPreferences().edit();
                            // One listener serves both groups; which group fired decides which
                            // preference key is written.
                            editor.putInt((radioGroup == PackListActivity.this.sortTypeRadioGroup) ? USER_SAVED_STATE_SORT_TYPE_FOR_PACKS_LIST : USER_SAVED_STATE_SORT_TYPE_DOWN_UP_FOR_PACKS_LIST, j);
                            editor.apply();
                            break;
                        }
                    }
                    PackListActivity.this.loadPackList();
                }
            }
        };
        this.sortTypeRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        this.sortTypeDownUpRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);

        this.processLoadingPackListProgressBar = findViewById(R.id.processLoadingPackListProgressBar);
        this.packListListView = findViewById(R.id.packListListView);

        this.signInGooglePlayGamesFloatingActionButton = findViewById(R.id.signInGooglePlayGamesFloatingActionButton);
        this.signInGooglePlayGamesFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button does nothing once the user is signed in; otherwise it opens the
                // manager's sign-in offer.
                if (!Game.isGoogleSignedIn(PackListActivity.this.getApplicationContext())) {
                    Game.playButtonSound(SoundType.CLICK, PackListActivity.this.getApplicationContext());
                    PackListActivity.this.coinsAndPaymentsManager.showWindowWithOfferForSignInGooglePlayGamesInPackListActivity();
                }
            }
        });
        // The starting visibility follows the sign-in state; the scroll listener below adjusts it
        // as the list moves.
        if (!Game.isGoogleSignedIn(this.getApplicationContext())) {
            this.signInGooglePlayGamesFloatingActionButton.show();
        } else {
            this.signInGooglePlayGamesFloatingActionButton.hide();
        }
        this.packListListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // While the user is not signed in, the button shows only when the first row is at
                // the top and hides as soon as the list is scrolled past it.
                if (!Game.isGoogleSignedIn(PackListActivity.this.getApplicationContext())) {
                    if (PackListActivity.this.packListListView.getFirstVisiblePosition() > 0) {
                        PackListActivity.this.signInGooglePlayGamesFloatingActionButton.hide();
                    } else {
                        PackListActivity.this.signInGooglePlayGamesFloatingActionButton.show();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
    }

    /**
     * Orders packs by name with String.compareTo, which compares UTF-16 code units, so the order
     * is case-sensitive and not locale-aware.
     */
    static Comparator<Pack> compareByName = new Comparator<Pack>() {
        @Override
        public int compare(Pack p1, Pack p2) {
            return p1.getPackName().compareTo(p2.getPackName());
        }
    };

    /**
     * The list is hidden and sorting locked first, so nothing can be tapped until showPackList
     * redraws it; the coin balance is refreshed at once, without waiting for the network.
     */
    public void loadPackList() {
        this.setSortRadioButtonsEnabled(false);
        this.packListListView.setVisibility(View.INVISIBLE);
        this.processLoadingPackListProgressBar.setVisibility(View.VISIBLE);
        this.coinsAndPaymentsManager.getCoinsBalanceFromSharedPreferencesAndOutputToTextView();

        try {
            // Offerings arrive asynchronously; success, an error callback and an exception while
            // asking each end in showPackList, the last two with null packages, so the spinner is
            // replaced on each of these paths.
            Purchases.getSharedInstance().getOfferings(new ReceiveOfferingsListener() {
                @Override
                public void onReceived(Offerings offerings) {
                    // Packages are null when there is no offering named "packs".
                    PackListActivity.this.showPackList((offerings.get("packs") != null) ? offerings.get("packs").getAvailablePackages() : null);
                }

                @Override
                public void onError(PurchasesError error) {
                    PackListActivity.this.showPackList(null);
                }
            });
        } catch (Exception ex) {
            this.showPackList(null);
        }
    }

    /**
     * Packs are built in table order, so index i in TABLE_NAMES_PACKS, in every resource array
     * used here and in the package list all describe the same pack; each array needs at least as
     * many entries as there are tables.
     */
    private void showPackList(List<Package> packages) {
        ArrayList<Pack> packArrayList = new ArrayList<>();
        for (int i = 0; i < TABLE_NAMES_PACKS.length; i++) {
            // A package is attached only when the list is non-null and long enough: with 5 tables
            // and 3 packages, packs 3 and 4 get null. Unavailable languages come as one
            // semicolon-separated string per pack.
            Pack pack = new Pack(i, this.getResources().getStringArray(R.array.names_of_packs_of_levels)[i], Game.getNumberOfGuessedQuestions(this.database, TABLE_NAMES_PACKS[i]), Game.getNumberOfQuestions(this.database, TABLE_NAMES_PACKS[i]), this.coinsAndPaymentsManager, (packages != null && packages.size() > i) ? packages.get(i) : null, this.getResources().getStringArray(R.array.product_ids_open_pack)[i], this.getResources().getStringArray(R.array.open_pack_events_ids_in_google_play_games)[i], this.getResources().getIntArray(R.array.coins_price_of_packs_of_levels)[i], this.getResources().getStringArray(R.array.unavailable_languages_in_packs_of_levels)[i].split(";"), this.getResources().getIntArray(R.array.pack_list_background_colors)[i]);
            packArrayList.add(pack);
        }

        // sort depends on packArrayList still being in table order, because the popularity array
        // holds table indexes.
        packArrayList = this.sort(packArrayList);

        this.processLoadingPackListProgressBar.setVisibility(View.GONE);
        this.packListListView.setVisibility(View.VISIBLE);

        CustomAdapterForPackListListView customAdapterForPackListListView = new CustomAdapterForPackListListView(packArrayList, this, this.mFirebaseAnalytics);
        this.packListListView.setAdapter(customAdapterForPackListListView);

        // Restoring after setAdapter brings back the scroll position saved in onPause; if
        // restoring fails, only that position is lost.
        try {
            if (this.listViewState != null) {
                packListListView.onRestoreInstanceState(listViewState);
            }
        } catch (Exception ex) {}

        // The sort controls are enabled again only now that a list is on screen.
        this.setSortRadioButtonsEnabled(true);
    }

    /**
     * Reorders by the checked sort type, can move available packs to the front, and reverses the
     * result when the up button is checked. Alphabet sorts the list in place and new just reverses
     * table order; open and popular fill sortedPacks from the popularity array, then fall through
     * to default, which replaces packs with it.
     */
    private ArrayList<Pack> sort(ArrayList<Pack> packs) {
        ArrayList<Pack> sortedPacks = new ArrayList<>();
        switch (sortTypeRadioGroup.getCheckedRadioButtonId()) {
            case R.id.alphabetSortRadioButton: {
                Collections.sort(packs, compareByName);
                break;
            }
            case R.id.newSortRadioButton: {
                Collections.reverse(packs);
                break;
            }
            case R.id.openSortRadioButton:
            case R.id.popularSortRadioButton: {
                // Each entry is a table index; for example {2, 0, 1} gives packs 2, 0 and 1 in
                // that order.
                int[] packsInPopularitySort = this.getResources().getIntArray(R.array.sort_by_popularity_packs_of_levels);
                for (int i : packsInPopularitySort) {
                    sortedPacks.add(packs.get(i));
                }
            }
            default: {
                packs = sortedPacks;
                break;
            }
        }

        // Moves available packs to the front and keeps their relative order. Scanning from the
        // end, each available pack is removed and inserted at 0, and i++ undoes the loop's
        // decrement because the element from i-1 has shifted into slot i. The lower bound grows
        // with each move since the front already holds moved packs. Example: [A,B,C] with A and C
        // available gives [C,A,B], then B stays, then [A,C,B].
        if (sortTypeRadioGroup.getCheckedRadioButtonId() == R.id.openSortRadioButton) {
            int countAvailablePacks = 0;
            for (int i = packs.size() - 1; i >= countAvailablePacks; i--) {
                if (packs.get(i).isAvailable()) {
                    packs.add(0, packs.remove(i));
                    countAvailablePacks++;
                    i++;
                }
            }
        }

        // Up reverses the whole order produced above, including the available-first grouping,
        // which then ends up last.
        if (sortTypeDownUpRadioGroup.getCheckedRadioButtonId() == R.id.upSortRadioButton) {
            Collections.reverse(packs);
        }

        return packs;
    }

    /**
     * Called with false while a list is loading and with true once it is shown, for both groups.
     */
    private void setSortRadioButtonsEnabled(boolean enabled) {
        for (int i = 0; i < this.sortTypeRadioGroup.getChildCount(); i++) {
            this.sortTypeRadioGroup.getChildAt(i).setEnabled(enabled);
        }

        for (int i = 0; i < this.sortTypeDownUpRadioGroup.getChildCount(); i++) {
            this.sortTypeDownUpRadioGroup.getChildAt(i).setEnabled(enabled);
        }
    }

    public ConstraintLayout getMainLayoutForPackListActivityConstraintLayout() {
        return mainLayoutForPackListActivityConstraintLayout;
    }

    public LinearLayout getCoinsBalanceLinearLayout() {
        return coinsBalanceLinearLayout;
    }

    /**
     * Runs only when the user is signed in, and loads events with forceReload set to true. An
     * event counts when its value is positive. Its position in the open-pack event ID array picks
     * the product ID at the same position, which is stored as purchased unless it already was. The
     * list is reloaded only if at least one pack was newly unlocked, and any exception is ignored.
     */
    public void checkPacksPurchasingViaGooglePlayGamesEvents() {
        if (Game.isGoogleSignedIn(this.getApplicationContext())) {
            try {
                Games.getEventsClient(this, GoogleSignIn.getLastSignedInAccount(this)).load(true).addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                    @Override
                    public void onComplete(@NonNull Task<AnnotatedData<EventBuffer>> task) {
                        if (task.isSuccessful()) {
                            boolean openedNewPack = false;
                            List<String> openPackEventsIDs = Arrays.asList(PackListActivity.this.getResources().getStringArray(R.array.open_pack_events_ids_in_google_play_games));
                            String[] openPackProductIDs = PackListActivity.this.getResources().getStringArray(R.array.product_ids_open_pack);
                            for (Event e : task.getResult().get()) {
                                if (e.getValue() > 0) {
                                    // Event IDs that are not in the array give -1 and are skipped.
                                    int packIndex = openPackEventsIDs.indexOf(e.getEventId());
                                    if (packIndex != -1) {
                                        if (!PackListActivity.this.coinsAndPaymentsManager.isPurchased(openPackProductIDs[packIndex])) {
                                            PackListActivity.this.coinsAndPaymentsManager.putTrueValueInSharedPreferences(openPackProductIDs[packIndex]);
                                            openedNewPack = true;
                                        }
                                    }
                                }
                            }
                            if (openedNewPack) {
                                PackListActivity.this.loadPackList();
                            }
                        }
                    }
                });
            } catch (Exception ex) {}
        }
    }
}
