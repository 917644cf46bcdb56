/*
 * Turns a player name into the name shown to the user: the three computer names map to localized
 * strings, and any other name becomes the user's own name from Preferences.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;

import de.zalratec.zwanzigab.R;

public class PlayernameHelper {

    Context context;
    Preferences preferences;

    public PlayernameHelper(Context context) {

        this.context = context;
        preferences = new Preferences(context);

    }

    public String getHarmonizedName(String playerName) {

        // This is the result for human participants; playerName must be non-null because equals is
        // called on it.
        String individualName = preferences.getPlayerName();

        if (playerName.equals(Constant.CMP1)) {
            individualName = context.getString(R.string.player_name_comp1);
        } else if (playerName.equals(Constant.CMP2)) {
            individualName = context.getString(R.string.player_name_comp2);
        } else if (playerName.equals(Constant.CMP3)) {
            individualName = context.getString(R.string.player_name_comp3);
        }

        return individualName;
    }
}
