// Stand-in for Google Play Games' Games (not served): events and leaderboards kept in memory per account e-mail.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.Map;

public class Games {

    //account e-mail -> event id -> count
    static final Map<String, Map<String, Long>> EVENTS = new HashMap<>();
    //account e-mail -> leaderboard id -> best score
    static final Map<String, Map<String, Long>> SCORES = new HashMap<>();

    static Map<String, Long> of(Map<String, Map<String, Long>> all, GoogleSignInAccount account) {
        String email = account.getEmail();
        if (!all.containsKey(email)) {
            all.put(email, new HashMap<String, Long>());
        }
        return all.get(email);
    }

    public static EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        return new EventsClient(of(EVENTS, account));
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(of(SCORES, account));
    }

    //test hook: count of an event for an account (0 if none)
    public static long getEventCount(String email, String eventId) {
        Long count = EVENTS.containsKey(email) ? EVENTS.get(email).get(eventId) : null;
        return count == null ? 0 : count;
    }

    //test hook: best score on a leaderboard for an account (null if none)
    public static Long getBestScore(String email, String leaderboardId) {
        return SCORES.containsKey(email) ? SCORES.get(email).get(leaderboardId) : null;
    }

    //test hook: forget all events and scores
    public static void reset() {
        EVENTS.clear();
        SCORES.clear();
    }
}
