/*
 * Stand-in for the Play Games service, sign-in side (the matches are in TurnBasedMultiplayer,
 * achievements and leaderboards in their classes). No such service can be reached here, so the
 * known players and the signed-in one come from a setting on the device, read by every
 * GoogleApiClient in the process: two or more local players share one install by signing in in
 * turn.
 *
 * The setting: SharedPreferences file "play_games_stand_in" with
 *   "players"    the known players, comma-separated "id:Display Name" entries; when absent
 *                "player1:Player 1,player2:Player 2,player3:Player 3,player4:Player 4";
 *   "signed_in"  the id of the signed-in player; absent (or not a known player): nobody.
 * signIn(context, playerId) writes "signed_in" (the sign-in screen, a test or the start);
 * Games.signOut removes it. A client that connects takes the player signed in at that moment and
 * keeps it until disconnect(); connect() fails with a resolvable ConnectionResult while nobody is
 * signed in, and BaseGameUtils.resolveConnectionFailure then opens the sign-in screen.
 */
package com.google.android.gms.games;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class PlayGamesService {

    public static final String PREFERENCES = "play_games_stand_in";
    public static final String KEY_PLAYERS = "players";
    public static final String KEY_SIGNED_IN = "signed_in";
    private static final String DEFAULT_PLAYERS =
            "player1:Player 1,player2:Player 2,player3:Player 3,player4:Player 4";

    private PlayGamesService() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The known players, in the setting's order. */
    public static ArrayList<Player> players(Context context) {
        ArrayList<Player> players = new ArrayList<>();
        for (String entry : preferences(context).getString(KEY_PLAYERS, DEFAULT_PLAYERS).split(",")) {
            String[] idAndName = entry.trim().split(":", 2);
            players.add(new Player(idAndName[0], idAndName.length > 1 ? idAndName[1] : idAndName[0]));
        }
        return players;
    }

    /** The known player with this id; another id gets a player named by the id. */
    public static Player player(Context context, String playerId) {
        for (Player player : players(context)) {
            if (player.getPlayerId().equals(playerId)) {
                return player;
            }
        }
        return new Player(playerId, playerId);
    }

    private static boolean isKnown(Context context, String playerId) {
        for (Player player : players(context)) {
            if (player.getPlayerId().equals(playerId)) {
                return true;
            }
        }
        return false;
    }

    /** The signed-in player's id, or null. */
    public static String signedInPlayerId(Context context) {
        String playerId = preferences(context).getString(KEY_SIGNED_IN, null);
        return isKnown(context, playerId) ? playerId : null;
    }

    /** Signs a known player in; clients connected before keep their player until disconnect(). */
    public static void signIn(Context context, String playerId) {
        if (!isKnown(context, playerId)) {
            throw new IllegalArgumentException("Not a known player: " + playerId);
        }
        preferences(context).edit().putString(KEY_SIGNED_IN, playerId).commit();
    }

    static void signOut(Context context, String playerId) {
        if (playerId.equals(preferences(context).getString(KEY_SIGNED_IN, null))) {
            preferences(context).edit().remove(KEY_SIGNED_IN).commit();
        }
    }

    /** The sign-in screen: it lists the known players, and a tap signs one in (RESULT_OK). */
    public static Intent signInIntent(Context context) {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (Player player : players(context)) {
            names.add(player.getDisplayName());
            ids.add(player.getPlayerId());
        }
        return PlayGamesActivity.intent(context, PlayGamesActivity.MODE_SIGN_IN, "Sign in", names)
                .putStringArrayListExtra(PlayGamesActivity.EXTRA_IDS, ids);
    }

    /** The resolution of a failed connect(): the sign-in screen. */
    public static PendingIntent signInResolution(Context context) {
        return PendingIntent.getActivity(context, 0, signInIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
