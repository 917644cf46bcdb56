/*
 * Maps an in-game player name to a color: each of the three computer names gets its own color
 * resource, and any other name falls back to the window background color.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;

import de.zalratec.zwanzigab.R;

public class ColorMatcher {

    private Context context;

    public ColorMatcher(Context context) {
        this.context = context;
    }

    /**
     * Returns to a given inGame playername the color.
     *
     * @param playerName ingame name, max 4 different
     * @return color
     */
    public int getMatchParticipantColor(String playerName) {

        // playerName must be non-null, because equals is called on it directly.
        if (playerName.equals(Constant.CMP1)) {

            return context.getResources().getColor(R.color.comp1);

        } else if (playerName.equals(Constant.CMP2)) {

            return context.getResources().getColor(R.color.comp2);

        } else if (playerName.equals(Constant.CMP3)) {

            return context.getResources().getColor(R.color.comp3);

        } else { //Mitspieler

            // Reached for every human participant and for any name that matches none of the
            // computer constants.
            return context.getResources().getColor(R.color.colorWindowBackground);

        }
    }
}
