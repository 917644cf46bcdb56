/*
 * Turns a ranking kind into its constant name, for example DEVICE_RANKING into "DEVICE_RANKING",
 * because the enum defines no toString of its own.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;

public class RankingTypeHelper {

    Context context;

    public RankingTypeHelper(Context context) {
        this.context = context;
    }

    public String getStringFromType(RANKING_TYPE type) {

        if (type.equals(RANKING_TYPE.DEVICE_RANKING)) {

            return RANKING_TYPE.DEVICE_RANKING.toString();

        } else if (type.equals(RANKING_TYPE.COMMUNITY_RANKING)) {

            return RANKING_TYPE.COMMUNITY_RANKING.toString();

        } else if (type.equals(RANKING_TYPE.MULTIPLAYER_SCOREBOARD)) {

            return RANKING_TYPE.MULTIPLAYER_SCOREBOARD.toString();

        }

        // No current constant reaches this; a null type throws earlier, at the first equals call.
        return "";

    }


}
