// Stand-in for the Play Games client library's TurnBasedMatch: a frozen snapshot of a match as the
// player who asked for it sees it (its turn status is theirs).
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Holds a match's values, with playerIds and participantIds as parallel lists so that a player's
 * index in one gives their participant id in the other, and writes them to a Parcel in the order
 * CREATOR reads them back. Here it is a final class that only code in this package can build; in
 * the Play Games library TurnBasedMatch is an interface.
 */
public final class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;

    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    private final String matchId;
    private final byte[] data;
    private final int status;
    private final int turnStatus;
    private final ArrayList<String> participantIds;
    private final ArrayList<String> playerIds;
    private final int availableAutoMatchSlots;
    private final boolean canRematch;
    private final String rematchId;
    private final int matchNumber;

    TurnBasedMatch(String matchId, byte[] data, int status, int turnStatus,
            ArrayList<String> participantIds, ArrayList<String> playerIds, int availableAutoMatchSlots,
            boolean canRematch, String rematchId, int matchNumber) {
        this.matchId = matchId;
        this.data = data;
        this.status = status;
        this.turnStatus = turnStatus;
        this.participantIds = participantIds;
        this.playerIds = playerIds;
        this.availableAutoMatchSlots = availableAutoMatchSlots;
        this.canRematch = canRematch;
        this.rematchId = rematchId;
        this.matchNumber = matchNumber;
    }

    public String getMatchId() {
        return matchId;
    }

    /** The bytes of the last turn, as given; null before the first turn. */
    public byte[] getData() {
        return data == null ? null : data.clone();
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    /** This player's participant id in the match, or null. */
    public String getParticipantId(String playerId) {
        int i = playerIds.indexOf(playerId);
        return i < 0 ? null : participantIds.get(i);
    }

    /** In join order, the creator first. */
    public ArrayList<String> getParticipantIds() {
        return new ArrayList<>(participantIds);
    }

    public int getAvailableAutoMatchSlots() {
        return availableAutoMatchSlots;
    }

    public boolean canRematch() {
        return canRematch;
    }

    public String getRematchId() {
        return rematchId;
    }

    public int getMatchNumber() {
        return matchNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeByteArray(data);
        out.writeInt(status);
        out.writeInt(turnStatus);
        out.writeStringList(participantIds);
        out.writeStringList(playerIds);
        out.writeInt(availableAutoMatchSlots);
        out.writeInt(canRematch ? 1 : 0);
        out.writeString(rematchId);
        out.writeInt(matchNumber);
    }

    public static final Parcelable.Creator<TurnBasedMatch> CREATOR = new Parcelable.Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            return new TurnBasedMatch(in.readString(), in.createByteArray(), in.readInt(), in.readInt(),
                    in.createStringArrayList(), in.createStringArrayList(), in.readInt(),
                    in.readInt() != 0, in.readString(), in.readInt());
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
