// Stand-in for the Play Games client library's player calls: the player a client connected as.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Players {

    Players() {
    }

    public String getCurrentPlayerId(GoogleApiClient client) {
        String playerId = client.getPlayerId();
        if (playerId == null) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
        return playerId;
    }

    public Player getCurrentPlayer(GoogleApiClient client) {
        return PlayGamesService.player(client.getContext(), getCurrentPlayerId(client));
    }
}
