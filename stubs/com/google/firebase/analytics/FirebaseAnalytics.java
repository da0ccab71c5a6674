// Stand-in for Firebase Analytics (not served): logged events are kept in memory for tests.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> LOGGED_EVENTS = new ArrayList<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        LOGGED_EVENTS.add(new Pair<>(name, params));
    }

    //test hook: events logged so far (name, parameters)
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        return LOGGED_EVENTS;
    }

    //test hook: forget logged events
    public static void clearLoggedEvents() {
        LOGGED_EVENTS.clear();
    }
}
