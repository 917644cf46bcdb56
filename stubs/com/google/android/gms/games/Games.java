// Stand-in for the Play Games client library's entry point. The service behind it runs in the
// app's process (see PlayGamesService for the players and sign-in).
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

public final class Games {

    /** Token for GoogleApiClient.Builder.addApi. */
    public static final Object API = new Object();
    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");
    /** Intent extra of the select-opponents result: the chosen player ids (ArrayList<String>). */
    public static final String EXTRA_PLAYER_IDS = "player_ids";

    public static final Players Players = new Players();
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();

    private Games() {
    }

    /** Forgets the signed-in player, so the next connect() needs a sign-in. */
    public static void signOut(GoogleApiClient client) {
        // Returns nothing here, where the SDK returns a PendingResult of the sign-out status.
        PlayGamesService.signOut(client.getContext(), Players.getCurrentPlayerId(client));
    }
}
