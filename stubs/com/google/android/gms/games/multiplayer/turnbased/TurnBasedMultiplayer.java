/*
 * Stand-in for the Play Games client library's turn-based calls and the match service behind
 * them, held in the app's process and shared by every GoogleApiClient in it (a new Application, a
 * new process or test, starts with no matches). Each call changes the matches at once; its result
 * is posted to the main looper (PendingResult), and every other participant's registered,
 * connected listener gets the match as that participant sees it, posted too; the caller gets no
 * echo of its own change.
 *
 * A match: participants in join order, the creator first, then the invited players, then those
 * who join an auto-match slot; the participant holding the turn (null: an open auto-match slot);
 * the bytes of the last turn, kept as given (null before the first turn). It is ACTIVE while a
 * participant holds the turn, AUTO_MATCHING while the turn waits for an auto-match slot, then
 * COMPLETE (finishMatch) or CANCELED (cancelMatch). A participant sees it as an invitation until
 * the turn first reaches them (that takes their seat), then as MY_TURN or THEIR_TURN; after it
 * ends or after they left, as COMPLETE. Only the turn holder may take a turn, leave during it or
 * finish the match.
 */
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.PlayGamesActivity;
import com.google.android.gms.games.PlayGamesService;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.InvitationBuffer;
import com.google.android.gms.games.multiplayer.Multiplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;

public final class TurnBasedMultiplayer {

    public static final class LoadMatchesResult implements Result {
        private final LoadMatchesResponse matches;

        LoadMatchesResult(LoadMatchesResponse matches) {
            this.matches = matches;
        }

        @Override
        public Status getStatus() {
            // Always OK here, while a real load can fail, for example without a network.
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public LoadMatchesResponse getMatches() {
            return matches;
        }
    }

    /** A call's status with the match as it stands after the call. */
    abstract static class MatchResult implements Result {
        private final int statusCode;
        private final TurnBasedMatch match;

        MatchResult(int statusCode, TurnBasedMatch match) {
            this.statusCode = statusCode;
            this.match = match;
        }

        @Override
        public Status getStatus() {
            return new Status(statusCode);
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static final class InitiateMatchResult extends MatchResult {
        InitiateMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    public static final class UpdateMatchResult extends MatchResult {
        UpdateMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    public static final class LeaveMatchResult extends MatchResult {
        LeaveMatchResult(int statusCode, TurnBasedMatch match) {
            super(statusCode, match);
        }
    }

    /**
     * This result has no getMatchId(), unlike the real result of a cancel.
     */
    public static final class CancelMatchResult implements Result {
        private final int statusCode;

        CancelMatchResult(int statusCode) {
            this.statusCode = statusCode;
        }

        @Override
        public Status getStatus() {
            return new Status(statusCode);
        }
    }

    /** A match as the service holds it. */
    private static final class Game {
        final String matchId;
        final int variant;
        final int matchNumber;
        final ArrayList<String> participantIds = new ArrayList<>();
        final ArrayList<String> playerIds = new ArrayList<>();
        // Participants the turn has reached: they hold a seat.
        final HashSet<String> reached = new HashSet<>();
        final HashSet<String> left = new HashSet<>();
        int availableAutoMatchSlots;
        byte[] data;
        int status;
        String pendingParticipantId;
        String rematchId;

        Game(String matchId, int variant, int matchNumber) {
            this.matchId = matchId;
            this.variant = variant;
            this.matchNumber = matchNumber;
        }

        String join(String playerId) {
            String participantId = "p_" + (participantIds.size() + 1);
            participantIds.add(participantId);
            playerIds.add(playerId);
            return participantId;
        }

        String participantOf(String playerId) {
            int i = playerIds.indexOf(playerId);
            return i < 0 ? null : participantIds.get(i);
        }

        boolean isOver() {
            return status == TurnBasedMatch.MATCH_STATUS_COMPLETE || status == TurnBasedMatch.MATCH_STATUS_CANCELED;
        }

        /** A participant still in the match, or null for an open auto-match slot. */
        boolean canGetTurn(String participantId) {
            return participantId == null ? availableAutoMatchSlots > 0
                    : participantIds.contains(participantId) && !left.contains(participantId);
        }

        void giveTurnTo(String participantId) {
            pendingParticipantId = participantId;
            if (participantId == null) {
                status = TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING;
            } else {
                status = TurnBasedMatch.MATCH_STATUS_ACTIVE;
                // Here an invited player takes their seat when the turn reaches them, while a real
                // invitee has to call acceptInvitation, or can decline.
                reached.add(participantId);
            }
        }

        TurnBasedMatch snapshot(String playerId) {
            String participantId = participantOf(playerId);
            int turnStatus;
            if (participantId == null || isOver() || left.contains(participantId)) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE;
            } else if (!reached.contains(participantId)) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
            } else if (participantId.equals(pendingParticipantId)) {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN;
            } else {
                turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN;
            }
            return new TurnBasedMatch(matchId, data == null ? null : data.clone(), status, turnStatus,
                    new ArrayList<>(participantIds), new ArrayList<>(playerIds), availableAutoMatchSlots,
                    status == TurnBasedMatch.MATCH_STATUS_COMPLETE && rematchId == null, rematchId,
                    matchNumber);
        }
    }

    private static final String[] TURN_STATUS_LABELS = {"Invitation", "Your turn", "Their turn", "Over"};

    private static Context application;
    private static LinkedHashMap<String, Game> games;
    private static ArrayList<WeakReference<GoogleApiClient>> listeningClients;
    private static int lastMatchId;

    public TurnBasedMultiplayer() {
    }

    /** The matches of this process. */
    private static LinkedHashMap<String, Game> games(GoogleApiClient client) {
        Context app = client.getContext().getApplicationContext();
        if (app != application) {
            application = app;
            games = new LinkedHashMap<>();
            listeningClients = new ArrayList<>();
            lastMatchId = 0;
        }
        return games;
    }

    private static Game newGame(GoogleApiClient client, int variant, int matchNumber) {
        // Ids here run match-1, match-2 and so on, and start again after a new Application, while
        // real match ids are opaque strings chosen by the service.
        Game game = new Game("match-" + (++lastMatchId), variant, matchNumber);
        games(client).put(game.matchId, game);
        return game;
    }

    /** Posts the match to every other participant's listener, as that participant sees it. */
    private static void tellOthers(GoogleApiClient actor, Game game) {
        for (WeakReference<GoogleApiClient> reference : listeningClients) {
            final GoogleApiClient client = reference.get();
            final String playerId = client == null ? null : client.getPlayerId();
            final OnTurnBasedMatchUpdateReceivedListener listener = client == null ? null : client.getMatchUpdateListener();
            if (playerId == null || listener == null || playerId.equals(actor.getPlayerId())
                    || game.participantOf(playerId) == null || game.left.contains(game.participantOf(playerId))) {
                continue;
            }
            final TurnBasedMatch match = game.snapshot(playerId);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (playerId.equals(client.getPlayerId()) && listener == client.getMatchUpdateListener()) {
                        listener.onTurnBasedMatchReceived(match);
                    }
                }
            });
        }
    }

    /** Only the turn holder of a running match may act. */
    private static int turnCheck(Game game, String playerId) {
        if (game == null || game.isOver()) {
            return GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH;
        }
        String participantId = game.participantOf(playerId);
        if (participantId == null || !participantId.equals(game.pendingParticipantId)) {
            return GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE;
        }
        return GamesStatusCodes.STATUS_OK;
    }

    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        games(client);
        client.setMatchUpdateListener(listener);
        for (int i = listeningClients.size() - 1; i >= 0; i--) {
            GoogleApiClient listening = listeningClients.get(i).get();
            if (listening == null || listening == client) {
                listeningClients.remove(i);
            }
        }
        listeningClients.add(new WeakReference<>(client));
    }

    /** The caller's matches with one of these turn statuses. */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] turnStatuses) {
        String me = Games.Players.getCurrentPlayerId(client);
        ArrayList<TurnBasedMatch> myTurn = new ArrayList<>();
        ArrayList<TurnBasedMatch> theirTurn = new ArrayList<>();
        ArrayList<TurnBasedMatch> completed = new ArrayList<>();
        int invitations = 0;
        for (Game game : games(client).values()) {
            if (game.participantOf(me) == null) {
                continue;
            }
            TurnBasedMatch match = game.snapshot(me);
            boolean asked = false;
            for (int turnStatus : turnStatuses) {
                asked |= turnStatus == match.getTurnStatus();
            }
            if (!asked) {
                continue;
            }
            switch (match.getTurnStatus()) {
                case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
                    invitations++;
                    break;
                case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
                    myTurn.add(match);
                    break;
                case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
                    theirTurn.add(match);
                    break;
                default:
                    completed.add(match);
            }
        }
        return new PendingResult<>(client, new LoadMatchesResult(new LoadMatchesResponse(
                new InvitationBuffer(invitations), new TurnBasedMatchBuffer(myTurn),
                new TurnBasedMatchBuffer(theirTurn), new TurnBasedMatchBuffer(completed))));
    }

    /**
     * Without invited players but with auto-match criteria, joins a match of the same variant whose
     * turn waits for an auto-match slot, and takes the turn. Otherwise a new match: the caller,
     * then the invited players; the auto-match slots are the criteria's maximum; the caller holds
     * the turn, and the data is null.
     */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        String me = Games.Players.getCurrentPlayerId(client);
        if (config.invitedPlayerIds.isEmpty() && config.autoMatchCriteria != null) {
            for (Game game : games(client).values()) {
                if (game.status == TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING && game.variant == config.variant
                        && game.availableAutoMatchSlots > 0 && game.participantOf(me) == null) {
                    game.availableAutoMatchSlots--;
                    game.giveTurnTo(game.join(me));
                    tellOthers(client, game);
                    return new PendingResult<>(client, new InitiateMatchResult(GamesStatusCodes.STATUS_OK, game.snapshot(me)));
                }
            }
        }
        Game game = newGame(client, config.variant, 1);
        String creator = game.join(me);
        for (String playerId : config.invitedPlayerIds) {
            game.join(playerId);
        }
        game.availableAutoMatchSlots = config.autoMatchCriteria == null ? 0
                : config.autoMatchCriteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        game.giveTurnTo(creator);
        tellOthers(client, game);
        return new PendingResult<>(client, new InitiateMatchResult(GamesStatusCodes.STATUS_OK, game.snapshot(me)));
    }

    /**
     * Keeps the data as given and gives the turn to the pending participant: another one, the
     * caller itself, or null for an open auto-match slot.
     */
    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData,
            String pendingParticipantId) {
        String me = Games.Players.getCurrentPlayerId(client);
        Game game = games(client).get(matchId);
        int statusCode = turnCheck(game, me);
        if (statusCode == GamesStatusCodes.STATUS_OK && !game.canGetTurn(pendingParticipantId)) {
            statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE;
        }
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            // Match data of any size is kept here, while the real call limits it to
            // getMaxMatchDataSize bytes.
            game.data = matchData == null ? null : matchData.clone();
            game.giveTurnTo(pendingParticipantId);
            tellOthers(client, game);
        }
        return new PendingResult<>(client, new UpdateMatchResult(statusCode, game == null ? null : game.snapshot(me)));
    }

    /** The caller leaves the match; the pending participant gets the turn. */
    public PendingResult<LeaveMatchResult> leaveMatchDuringTurn(GoogleApiClient client, String matchId,
            String pendingParticipantId) {
        String me = Games.Players.getCurrentPlayerId(client);
        Game game = games(client).get(matchId);
        int statusCode = turnCheck(game, me);
        if (statusCode == GamesStatusCodes.STATUS_OK && (game.participantOf(me).equals(pendingParticipantId)
                || !game.canGetTurn(pendingParticipantId))) {
            statusCode = GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE;
        }
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            game.left.add(game.participantOf(me));
            game.giveTurnTo(pendingParticipantId);
            tellOthers(client, game);
        }
        return new PendingResult<>(client, new LeaveMatchResult(statusCode, game == null ? null : game.snapshot(me)));
    }

    /** The match ends as CANCELED for everyone. */
    public PendingResult<CancelMatchResult> cancelMatch(GoogleApiClient client, String matchId) {
        Games.Players.getCurrentPlayerId(client);
        Game game = games(client).get(matchId);
        if (game == null || game.isOver()) {
            return new PendingResult<>(client, new CancelMatchResult(GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH));
        }
        game.status = TurnBasedMatch.MATCH_STATUS_CANCELED;
        game.pendingParticipantId = null;
        tellOthers(client, game);
        return new PendingResult<>(client, new CancelMatchResult(GamesStatusCodes.STATUS_OK));
    }

    /** The turn holder ends the match as COMPLETE; it can then be rematched once. */
    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        String me = Games.Players.getCurrentPlayerId(client);
        Game game = games(client).get(matchId);
        int statusCode = turnCheck(game, me);
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            game.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
            game.pendingParticipantId = null;
            tellOthers(client, game);
        }
        return new PendingResult<>(client, new UpdateMatchResult(statusCode, game == null ? null : game.snapshot(me)));
    }

    /**
     * A new match of a completed one: the same participants (those who did not leave) in the same
     * turn order, starting with the caller, who holds the turn; the next match number; no data.
     */
    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        String me = Games.Players.getCurrentPlayerId(client);
        Game old = games(client).get(matchId);
        int statusCode = old == null ? GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH
                : old.rematchId != null ? GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED
                : old.status != TurnBasedMatch.MATCH_STATUS_COMPLETE || old.participantOf(me) == null
                        || old.left.contains(old.participantOf(me)) ? GamesStatusCodes.STATUS_MATCH_ERROR_INVALID_MATCH_STATE
                : GamesStatusCodes.STATUS_OK;
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            return new PendingResult<>(client, new InitiateMatchResult(statusCode, old == null ? null : old.snapshot(me)));
        }
        Game game = newGame(client, old.variant, old.matchNumber + 1);
        int first = old.playerIds.indexOf(me);
        for (int i = 0; i < old.playerIds.size(); i++) {
            int k = (first + i) % old.playerIds.size();
            if (!old.left.contains(old.participantIds.get(k))) {
                game.join(old.playerIds.get(k));
            }
        }
        game.availableAutoMatchSlots = old.availableAutoMatchSlots;
        game.giveTurnTo(game.participantIds.get(0));
        old.rematchId = game.matchId;
        tellOthers(client, game);
        return new PendingResult<>(client, new InitiateMatchResult(GamesStatusCodes.STATUS_OK, game.snapshot(me)));
    }

    /** The caller's invitations and matches; a tap returns one under Multiplayer.EXTRA_TURN_BASED_MATCH. */
    public Intent getInboxIntent(GoogleApiClient client) {
        String me = Games.Players.getCurrentPlayerId(client);
        Context context = client.getContext();
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<Intent> results = new ArrayList<>();
        for (int turnStatus = TurnBasedMatch.MATCH_TURN_STATUS_INVITED;
                turnStatus <= TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE; turnStatus++) {
            for (Game game : games(client).values()) {
                if (game.participantOf(me) == null || game.snapshot(me).getTurnStatus() != turnStatus) {
                    continue;
                }
                ArrayList<String> others = new ArrayList<>();
                for (String playerId : game.playerIds) {
                    if (!playerId.equals(me)) {
                        others.add(PlayGamesService.player(context, playerId).getDisplayName());
                    }
                }
                labels.add(TURN_STATUS_LABELS[turnStatus] + ": "
                        + (others.isEmpty() ? "waiting for an auto-match" : TextUtils.join(", ", others)));
                results.add(new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, game.snapshot(me)));
            }
        }
        return PlayGamesActivity.intent(context, PlayGamesActivity.MODE_PICK, "Matches", labels)
                .putParcelableArrayListExtra(PlayGamesActivity.EXTRA_RESULTS, results);
    }

    /** The other known players, and with allowAutomatch as many "Auto-pick" rows as maxPlayers. */
    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        String me = Games.Players.getCurrentPlayerId(client);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        for (Player player : PlayGamesService.players(client.getContext())) {
            if (!player.getPlayerId().equals(me)) {
                labels.add(player.getDisplayName());
                ids.add(player.getPlayerId());
            }
        }
        for (int i = 0; allowAutomatch && i < maxPlayers; i++) {
            labels.add("Auto-pick");
            ids.add(null);
        }
        return PlayGamesActivity.intent(client.getContext(), PlayGamesActivity.MODE_SELECT, "Select opponents", labels)
                .putStringArrayListExtra(PlayGamesActivity.EXTRA_IDS, ids)
                .putExtra(PlayGamesActivity.EXTRA_MIN, minPlayers)
                .putExtra(PlayGamesActivity.EXTRA_MAX, maxPlayers);
    }
}
