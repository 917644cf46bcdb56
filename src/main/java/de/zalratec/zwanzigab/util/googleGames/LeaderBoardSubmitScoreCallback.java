/*
 * Callback that Play Games invokes with the result of a leaderboard score submission; onResult
 * reads the result's status code.
 */
package de.zalratec.zwanzigab.util.googleGames;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderBoardSubmitScoreCallback implements ResultCallback<Leaderboards.SubmitScoreResult> {
    @Override
    public void onResult(Leaderboards.SubmitScoreResult res) {
        res.getStatus().getStatusCode();

        res.getStatus().getStatusCode();
    }
}
