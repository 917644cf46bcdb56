/*
 * Stand-in for the Play Games client library's achievement calls and the service's achievement
 * state, held in the app's process per player (a new Application starts with all locked). The
 * game's achievements are the four ids the code names; the two with steps are the ones whose joint
 * unlock earns the Bavarian card deck (Achievement screen); their 10 steps are the stand-in's
 * choice. An achievement with steps unlocks when its steps are done; one without, on unlock().
 */
package com.google.android.gms.games.achievement;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.PlayGamesActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class Achievements {

    public static final class LoadAchievementsResult implements Result {
        private final List<Achievement> achievements;

        LoadAchievementsResult(List<Achievement> achievements) {
            this.achievements = achievements;
        }

        @Override
        public Status getStatus() {
            // Always OK here, while the real result carries the load's actual status, such as a
            // network failure.
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        /**
         * A plain list here, while the real result gives an AchievementBuffer that the caller must
         * release after use.
         */
        public List<Achievement> getAchievements() {
            return achievements;
        }
    }

    // Id, name, steps (0: none).
    private static final String[][] GAME_ACHIEVEMENTS = {
            {"CgkI6vCD3LYfEAIQBw", "Bavarian card deck, part 1", "10"},
            {"CgkI6vCD3LYfEAIQCA", "Bavarian card deck, part 2", "10"},
            {"CgkI6vCD3LYfEAIQCw", "Level 11 won", "0"},
            {"CgkI6vCD3LYfEAIQDQ", "Bavarian card deck earned", "0"}};

    private static Context application;
    // Steps done, by player id + " " + achievement id; an achievement without steps counts 1 when unlocked.
    private static HashMap<String, Integer> stepsDone;

    public Achievements() {
    }

    private static HashMap<String, Integer> stepsDone(GoogleApiClient client) {
        Context app = client.getContext().getApplicationContext();
        if (app != application) {
            application = app;
            stepsDone = new HashMap<>();
        }
        return stepsDone;
    }

    private static String[] find(String achievementId) {
        for (String[] achievement : GAME_ACHIEVEMENTS) {
            if (achievement[0].equals(achievementId)) {
                return achievement;
            }
        }
        return null;
    }

    private static void addSteps(GoogleApiClient client, String[] achievement, int steps) {
        String key = Games.Players.getCurrentPlayerId(client) + " " + achievement[0];
        Integer done = stepsDone(client).get(key);
        int needed = Math.max(1, Integer.parseInt(achievement[2]));
        stepsDone(client).put(key, Math.min(needed, (done == null ? 0 : done) + steps));
    }

    public void unlock(GoogleApiClient client, String id) {
        String[] achievement = find(id);
        if (achievement != null) {
            addSteps(client, achievement, Math.max(1, Integer.parseInt(achievement[2])));
        }
    }

    /** Only achievements with steps count steps. */
    public void increment(GoogleApiClient client, String id, int numSteps) {
        String[] achievement = find(id);
        if (achievement != null && !"0".equals(achievement[2])) {
            addSteps(client, achievement, numSteps);
        }
    }

    private static ArrayList<Achievement> achievementsOf(GoogleApiClient client) {
        String playerId = Games.Players.getCurrentPlayerId(client);
        ArrayList<Achievement> achievements = new ArrayList<>();
        for (String[] achievement : GAME_ACHIEVEMENTS) {
            Integer done = stepsDone(client).get(playerId + " " + achievement[0]);
            int steps = Integer.parseInt(achievement[2]);
            int state = done != null && done >= Math.max(1, steps) ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
            achievements.add(new Achievement(achievement[0], achievement[1], state,
                    steps == 0 || done == null ? 0 : done, steps));
        }
        return achievements;
    }

    /**
     * forceReload is ignored here because the state in the process is always current, while the
     * real call uses it to skip locally cached data.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        return new PendingResult<>(client, new LoadAchievementsResult(achievementsOf(client)));
    }

    /** The service's achievements screen for the caller. */
    public Intent getAchievementsIntent(GoogleApiClient client) {
        ArrayList<String> labels = new ArrayList<>();
        for (Achievement achievement : achievementsOf(client)) {
            labels.add(achievement.getName() + ": " + (achievement.getState() == Achievement.STATE_UNLOCKED ? "unlocked"
                    : achievement.getTotalSteps() > 0
                            ? achievement.getFormattedCurrentSteps() + " of " + achievement.getTotalSteps() : "locked"));
        }
        return PlayGamesActivity.intent(client.getContext(), PlayGamesActivity.MODE_SHOW, "Achievements", labels);
    }
}
