/*
 * Counts match wins per participant group for the analysis bar graph, off the UI thread.
 * doInBackground loads every match and queries each match's participants that are flagged as match
 * winners. assignWinnerToMatchParticipantList then splits those rows into the human player and the
 * three computer opponents by name. The size of each group's list becomes the value of one Bar,
 * and onPostExecute hands the four bars to the listener on the UI thread. The lists are instance
 * fields shared by both methods, and AsyncTask lets each instance run only once.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.os.AsyncTask;

import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.ColorMatcher;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.Bar;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllMatchesCreationTask extends AsyncTask<Void, Void, ArrayList<Bar>> {

    BaseActivity baseActivity;
    AllMatchesBarLoadedListener callback;

    public AllMatchesCreationTask(BaseActivity baseActivity, AllMatchesBarLoadedListener callback){
        this.baseActivity = baseActivity;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Holds the winner rows gathered across all matches. The four lists below hold the split of
     * these rows made by assignWinnerToMatchParticipantList.
     */
    List<MatchParticipant> allMatchParticipants = new ArrayList<>();
    List<MatchParticipant> matchParticipantPlayer = new ArrayList<>();
    List<MatchParticipant> matchParticipantCmp1 = new ArrayList<>();
    List<MatchParticipant> matchParticipantCmp2 = new ArrayList<>();
    List<MatchParticipant> matchParticipantCmp3 = new ArrayList<>();
    HashMap<Long, Match> allMatches = new HashMap<>();

    @Override
    protected ArrayList<Bar> doInBackground(Void... params) {

        allMatchParticipants.clear();

        List<Match> allMatchList = baseActivity.getDaoSession().getMatchDao().loadAll();

        List<MatchParticipant> mp = new ArrayList<>();

        // Runs one query per match and stops early on cancel, so only the matches queried so far
        // are counted. AsyncTask then skips onPostExecute, and the listener is not called.
        for(int j = 0 ; j < allMatchList.size() && !isCancelled();j++){

            mp.clear();
            QueryBuilder<MatchParticipant> qb = baseActivity.getDaoSession().getMatchParticipantDao().queryBuilder();
            // The two conditions are joined with AND, so only this match's winning rows come back.
            // A match with no winner row adds nothing, and one with two winner rows adds two.
            qb.where(MatchParticipantDao.Properties.MatchId.eq(allMatchList.get(j).getId()),MatchParticipantDao.Properties.IsMatchWinner.eq(true));
            mp=qb.list();

            allMatchParticipants.addAll(mp);
        }

        // For example, if the human won 4 matches, CMP1 3, CMP2 2 and CMP3 1, the bar values
        // become 4, 3, 2 and 1.
        assignWinnerToMatchParticipantList(allMatchParticipants);

        ColorMatcher colorMatcher = new ColorMatcher(baseActivity);

        ArrayList<Bar> results = new ArrayList<>();

        Preferences pref = new Preferences(baseActivity);

        Bar bar_player = new Bar();
        bar_player.setColor(colorMatcher.getMatchParticipantColor(""));
        // The player bar takes its label from preferences, while the computer bars take theirs
        // from string resources.
        bar_player.setName(pref.getPlayerName());
        bar_player.setValue(matchParticipantPlayer.size());

        Bar bar_cmp1 = new Bar();
        bar_cmp1.setColor(colorMatcher.getMatchParticipantColor("CMP1"));
        bar_cmp1.setName(baseActivity.getString(R.string.player_name_comp1));
        bar_cmp1.setValue(matchParticipantCmp1.size());

        Bar bar_cmp2 = new Bar();
        bar_cmp2.setColor(colorMatcher.getMatchParticipantColor("CMP2"));
        bar_cmp2.setName(baseActivity.getString(R.string.player_name_comp2));
        bar_cmp2.setValue(matchParticipantCmp2.size());

        Bar bar_cmp3 = new Bar();
        bar_cmp3.setColor(colorMatcher.getMatchParticipantColor("CMP3"));
        bar_cmp3.setName(baseActivity.getString(R.string.player_name_comp3));
        bar_cmp3.setValue(matchParticipantCmp3.size());

        // The listener receives the bars in this fixed order, player first, then CMP1, CMP2 and
        // CMP3.
        results.add(bar_player);
        results.add(bar_cmp1);
        results.add(bar_cmp2);
        results.add(bar_cmp3);

        return results;
    }

    @Override
    protected void onPostExecute(ArrayList<Bar> bars) {
        super.onPostExecute(bars);

        // Runs on the UI thread, so the listener may update views directly.
        callback.allMatchesBarLoaded(bars);
    }

    /**
     * A winner who is not a computer counts for the player whatever its name, because that test
     * comes first. A computer winner named other than CMP1, CMP2 or CMP3 lands in no list. The
     * winner check repeats the query's filter, so every row passed in from doInBackground already
     * meets it.
     */
    private void assignWinnerToMatchParticipantList(List<MatchParticipant> matchParticipantList_unsorted){

        matchParticipantPlayer.clear();
        matchParticipantCmp1.clear();
        matchParticipantCmp2.clear();

        for(int i = 0; i < matchParticipantList_unsorted.size();i++){
            MatchParticipant mp = matchParticipantList_unsorted.get(i);

            if((mp.getIsMatchWinner()) && (!mp.getPlayer().getIsComputer())){
                matchParticipantPlayer.add(mp);
            }else if((mp.getIsMatchWinner()) && (mp.getPlayer().getPlayerName().equals("CMP1"))){
                matchParticipantCmp1.add(mp);
            }else if((mp.getIsMatchWinner()) && (mp.getPlayer().getPlayerName().equals("CMP2"))){
                matchParticipantCmp2.add(mp);
            }else if((mp.getIsMatchWinner()) && (mp.getPlayer().getPlayerName().equals("CMP3"))){
                matchParticipantCmp3.add(mp);
            }
        }
    }

    /**
     * Implemented by the screen that shows the graph. It is called only for a run that completes
     * without being cancelled.
     */
    public interface AllMatchesBarLoadedListener{
        void allMatchesBarLoaded(ArrayList<Bar> results);
    }
}
