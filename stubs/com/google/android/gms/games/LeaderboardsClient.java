// Stand-in for Google Play Games' LeaderboardsClient (not served): best scores of one account.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class LeaderboardsClient {

    public static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";

    private final Map<String, Long> scores;

    LeaderboardsClient(Map<String, Long> scores) {
        this.scores = scores;
    }

    public void submitScore(String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        // Here a higher score always wins, whereas Play Games leaderboards can be set so that
        // lower scores are better.
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }
}
