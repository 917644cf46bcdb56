/*
 * Stand-in for the Play Games client library's leaderboard calls and the service's leaderboards,
 * held in the app's process (a new Application starts with none): each leaderboard keeps every
 * player's best (highest) score.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Leaderboards {

    public static final class SubmitScoreResult implements Result {
        @Override
        public Status getStatus() {
            // Always OK here, and no score data comes back, unlike the real result, which offers
            // getScoreData.
            return new Status(GamesStatusCodes.STATUS_OK);
        }
    }

    private static Context application;
    // Best score by leaderboard id, then player id.
    private static LinkedHashMap<String, LinkedHashMap<String, Long>> leaderboards;

    public Leaderboards() {
    }

    private static LinkedHashMap<String, LinkedHashMap<String, Long>> leaderboards(GoogleApiClient client) {
        Context app = client.getContext().getApplicationContext();
        if (app != application) {
            application = app;
            leaderboards = new LinkedHashMap<>();
        }
        return leaderboards;
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        LinkedHashMap<String, Long> scores = leaderboards(client).get(leaderboardId);
        if (scores == null) {
            scores = new LinkedHashMap<>();
            leaderboards(client).put(leaderboardId, scores);
        }
        Long best = scores.get(playerId);
        // A higher score always wins here, while a real leaderboard may be set up so that lower is
        // better, and it also keeps daily and weekly bests.
        if (best == null || score > best) {
            scores.put(playerId, score);
        }
        return new PendingResult<>(client, new SubmitScoreResult());
    }

    /** The service's leaderboards screen: one row per leaderboard, best score first. */
    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        Games.Players.getCurrentPlayerId(client);
        Context context = client.getContext();
        ArrayList<String> labels = new ArrayList<>();
        for (Map.Entry<String, LinkedHashMap<String, Long>> leaderboard : leaderboards(client).entrySet()) {
            ArrayList<Map.Entry<String, Long>> scores = new ArrayList<>(leaderboard.getValue().entrySet());
            Collections.sort(scores, new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> a, Map.Entry<String, Long> b) {
                    return b.getValue().compareTo(a.getValue());
                }
            });
            StringBuilder label = new StringBuilder(leaderboard.getKey()).append(':');
            for (Map.Entry<String, Long> score : scores) {
                label.append("\n").append(PlayGamesService.player(context, score.getKey()).getDisplayName())
                        .append(' ').append(score.getValue());
            }
            labels.add(label.toString());
        }
        return PlayGamesActivity.intent(context, PlayGamesActivity.MODE_SHOW, "Leaderboards", labels);
    }
}
