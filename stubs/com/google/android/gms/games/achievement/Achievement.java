// Stand-in for the Play Games client library's Achievement: a snapshot of one achievement of the
// player who loaded it.
package com.google.android.gms.games.achievement;

import android.net.Uri;

public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;

    private final String achievementId;
    private final String name;
    private final int state;
    private final int currentSteps;
    private final int totalSteps;

    Achievement(String achievementId, String name, int state, int currentSteps, int totalSteps) {
        this.achievementId = achievementId;
        this.name = name;
        this.state = state;
        this.currentSteps = currentSteps;
        this.totalSteps = totalSteps;
    }

    public String getAchievementId() {
        return achievementId;
    }

    public String getName() {
        return name;
    }

    public int getState() {
        return state;
    }

    /**
     * The count is written as plain decimal digits here, while the real method formats it for the
     * user's locale.
     */
    public String getFormattedCurrentSteps() {
        return String.valueOf(currentSteps);
    }

    /** 0 for an achievement without steps. */
    public int getTotalSteps() {
        return totalSteps;
    }

    public Uri getRevealedImageUri() {
        return Uri.parse("stand-in://play-games/achievement/" + achievementId + "/revealed");
    }

    public Uri getUnlockedImageUri() {
        return Uri.parse("stand-in://play-games/achievement/" + achievementId + "/unlocked");
    }
}
