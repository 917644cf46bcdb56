// Stand-in for the Play Games client library's Player: a stable id, a display name and an icon
// (a "stand-in" Uri that ImageManager draws; its URL is never null).
package com.google.android.gms.games;

import android.net.Uri;

public final class Player {

    private final String playerId;
    private final String displayName;

    Player(String playerId, String displayName) {
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Never null here, while the real method returns null for a player who has no icon image.
     */
    public Uri getIconImageUri() {
        return Uri.parse(getIconImageUrl());
    }

    public String getIconImageUrl() {
        return "stand-in://play-games/player/" + Uri.encode(playerId);
    }
}
