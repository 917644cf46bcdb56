/*
 * Computes each player's money total over all ended matches on a background thread and hands the
 * result to a listener. doInBackground scores every ended match and stores a signed amount for
 * each participant in allMpsOverallMatches. assignWinnerMoneyToMatchParticipant then folds those
 * amounts into four running totals, one for human players and one for each of the computer names
 * CMP1 to CMP3, and builds harmonizedListMps with one entry per player. onPostExecute passes
 * harmonizedListMps to the callback on the UI thread. The totals live in fields and are only ever
 * added to, so they cover exactly one pass of the task.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;

import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.Match;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.Player;
import dao.model.PointHistoryItem;

import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.DatabaseHelper;
import de.zalratec.zwanzigab.util.Preferences;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllPointsCreationTask extends AsyncTask<Void, Void, Map<MatchParticipant, Float>> {

    /**
     * Running money totals per bucket; they start at zero and grow only by the additions in
     * assignWinnerMoneyToMatchParticipant.
     */
    float mpPlayerMoney = 0.0f;
    float mpComp1Money = 0.0f;
    float mpComp2Money = 0.0f;
    float mpComp3Money = 0.0f;
    BaseActivity baseActivity;
    AllPointsBarLoadedListener callback;
    /**
     * Signed amount per participant: negative for a loser, the sum of the losers' amounts for a
     * winner; emptied again by the iterator in assignWinnerMoneyToMatchParticipant.
     */
    Map<MatchParticipant, Float> allMpsOverallMatches = new HashMap<>();
    /**
     * Result map with one entry per player that has at least one participant, keyed by that
     * player's first participant and valued with the bucket total.
     */
    Map<MatchParticipant, Float> harmonizedListMps = new HashMap<>();
    HashMap<Long, Match> allMatches = new HashMap<>();

    public AllPointsCreationTask(BaseActivity baseActivity, AllPointsBarLoadedListener callback) {
        this.baseActivity = baseActivity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Map<MatchParticipant, Float> doInBackground(Void... params) {

        allMpsOverallMatches.clear();

        QueryBuilder<Match> qb = baseActivity.getDaoSession().getMatchDao().queryBuilder();
        // Only ended matches are scored, so a match still in progress adds nothing to any total.
        qb.where(MatchDao.Properties.IsEnded.eq(true));
        List<Match> allMatches = qb.list();

        List<MatchParticipant> allMPsPerMatch = new ArrayList<>();


        for (int i = 0; i < allMatches.size(); i++) {
            // On cancellation the loop stops, but the partial amounts still go through the
            // assignment step and are returned.
            if(isCancelled())
                break;

            float matchPlayerTotalPoints = 0.0f;

            allMPsPerMatch.clear();

            QueryBuilder<MatchParticipant> qbLoadAllPointsPerMatch = baseActivity.getDaoSession().getMatchParticipantDao().queryBuilder();
            qbLoadAllPointsPerMatch.where(MatchParticipantDao.Properties.MatchId.eq(allMatches.get(i).getId()));
            allMPsPerMatch = qbLoadAllPointsPerMatch.list();


            // If no participant of the match is flagged as winner, the losers' sum is stored under
            // this fresh MatchParticipant instead.
            MatchParticipant matchWinner = new MatchParticipant();


            //get latest points from participant and add to the total score until now
            for (MatchParticipant mp : allMPsPerMatch) {
                if (!mp.getIsMatchWinner()) {
                    List<PointHistoryItem> allPointsOfMP = baseActivity.getDaoSession().getPointHistoryItemDao()._queryMatchParticipant_PointHistoryItem_MatchParticipant(mp.getId());
                    if (allPointsOfMP.size() > 0) {
                        // Only the last history item counts as the participant's points, scaled by
                        // 0.1 after truncating to int, so 57 points give about 5.7.
                        float returnedPoints = allPointsOfMP.get(allPointsOfMP.size() - 1).getPoints().intValue() * 0.1f;
                        matchPlayerTotalPoints = matchPlayerTotalPoints + returnedPoints;
                        // The loser is debited what the winner is credited, so each match nets to
                        // zero: losers with 57 and 30 points give −5.7 and −3.0, and the winner
                        // gets +8.7; a loser with no history gets no entry.
                        allMpsOverallMatches.put(mp, -returnedPoints);
                    }
                } else {
                    matchWinner = mp;
                }
            }

            // The winner is stored even when no loser had history, with an amount of 0.
            allMpsOverallMatches.put(matchWinner, matchPlayerTotalPoints);
        }

        assignWinnerMoneyToMatchParticipant(allMpsOverallMatches);

        // The raw per-participant map has been emptied by then; the per-player map is what the
        // caller gets.
        return harmonizedListMps;
    }


    @Override
    protected void onPostExecute(Map<MatchParticipant, Float> result) {
        // The parameter is ignored, but it is the same object as the field returned by
        // doInBackground.
        super.onPostExecute(harmonizedListMps);
        callback.allPointsBarLoaded(harmonizedListMps);
    }

    private void assignWinnerMoneyToMatchParticipant(Map<MatchParticipant, Float> allMpsOverallMatches) {

        // Falls back to a new session on the app database when the activity has none.
        DaoSession daoSession = baseActivity.getDaoSession();
        if (daoSession == null) {
            Crashlytics.log("ZWANZIG_ABoben DAO SESSION from baseActivity was null!!!");
            DatabaseHelper databaseHelper = new DatabaseHelper(baseActivity);
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            daoSession = daoMaster.newSession();
            daoSession.clear();
        }

        //Now get the values by pairs - pairing them with their player
        Iterator it = allMpsOverallMatches.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<MatchParticipant, Float> entryAllMpsOverallMatches = (Map.Entry) it.next();
            MatchParticipant mpOldDaoSession = entryAllMpsOverallMatches.getKey();

            // Reloads the participant by id through the current session, so getPlayer resolves
            // against that session.
            MatchParticipant mp = daoSession.getMatchParticipantDao().load(mpOldDaoSession.getId());
            try {
                // All non-computer players share one total; computer players are sorted by name,
                // and a computer with any other name is not counted.
                if (!mp.getPlayer().getIsComputer()) {
                    mpPlayerMoney = mpPlayerMoney + entryAllMpsOverallMatches.getValue();
                } else if (mp.getPlayer().getPlayerName().equals("CMP1")) {
                    mpComp1Money = mpComp1Money + entryAllMpsOverallMatches.getValue();
                } else if (mp.getPlayer().getPlayerName().equals("CMP2")) {
                    mpComp2Money = mpComp2Money + entryAllMpsOverallMatches.getValue();
                } else if (mp.getPlayer().getPlayerName().equals("CMP3")) {
                    mpComp3Money = mpComp3Money + entryAllMpsOverallMatches.getValue();
                }
            } catch (Exception e) {
                //getPlayer might have returned null
                List<MatchParticipant> allMPs = daoSession.getMatchParticipantDao().loadAll();
                List<Player> allPlayers = daoSession.getPlayerDao().loadAll();
                List<Match> allMatches = daoSession.getMatchDao().loadAll();

                // The failure is logged with the counts of participants, players and matches, and
                // this entry's amount is added to no total.
                if (mp == null)
                    Crashlytics.log("ZWANZIG_AB MP was null, at a amount of MPs of: " + allMPs.size() + " at a amount of allPlayers: " + allPlayers.size() + " at a amount of allMatches: " + allMatches.size() + " MPoldDaoSession ID: " + mpOldDaoSession.getId() + " MESSAGE -->" + e.getMessage());
                else
                    Crashlytics.log("ZWANZIG_AB MP was not null, but getPlayer might have returned null, at a amount of MPs of: " + allMPs.size() + " at a amount of allPlayers: " + allPlayers.size() + " at a amount of allMatches: " + allMatches.size() + " MPoldDaoSession ID: " + mpOldDaoSession.getId() + " MESSAGE -->" + e.getMessage());
            }

            // Each processed entry is removed, so the field allMpsOverallMatches, passed in here,
            // is empty afterwards.
            it.remove(); // avoids a ConcurrentModificationException
        }

        //finally push all players with their money totals together into the result
        List<Player> players = daoSession.getPlayerDao().loadAll();
        for (Player player : players) {
            List<MatchParticipant> participants = player.getMatchParticipant_players();
            if (participants.size() > 0) {
                // The first participant only serves as the key; the value is the whole bucket
                // total, so every human player gets the same mpPlayerMoney.
                MatchParticipant mp = participants.get(0);
                MatchParticipant mpDaoSessionRefresh = daoSession.getMatchParticipantDao().load(mp.getId());
                try {
                    if (!mpDaoSessionRefresh.getPlayer().getIsComputer()) {
                        harmonizedListMps.put(mpDaoSessionRefresh, mpPlayerMoney);
                        // The human total is also saved as the leaderboard highscore, once for
                        // each human player found.
                        Preferences preferences = new Preferences(baseActivity);
                        preferences.setLeaderboardPlayerHighscore(mpPlayerMoney);
                    } else if (mpDaoSessionRefresh.getPlayer().getPlayerName().equals("CMP1"))
                        harmonizedListMps.put(mpDaoSessionRefresh, mpComp1Money);
                    else if (mpDaoSessionRefresh.getPlayer().getPlayerName().equals("CMP2"))
                        harmonizedListMps.put(mpDaoSessionRefresh, mpComp2Money);
                    else if (mpDaoSessionRefresh.getPlayer().getPlayerName().equals("CMP3"))
                        harmonizedListMps.put(mpDaoSessionRefresh, mpComp3Money);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Receives the per-player totals on the UI thread after the task finishes.
     */
    public interface AllPointsBarLoadedListener {
        void allPointsBarLoaded(Map<MatchParticipant, Float> allMpsOverallMatches);
    }
}
