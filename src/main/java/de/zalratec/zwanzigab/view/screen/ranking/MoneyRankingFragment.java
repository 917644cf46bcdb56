/*
 * Shows money totals per participant in a list through AllMPsRankingAdapter, with a progress bar
 * while they load. The adapter starts with an empty map, the host activity is notified in
 * onActivityCreated, and it later pushes the totals through updateViews, which swaps the adapter's
 * data and hides the progress bar.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.adapter.AllMPsRankingAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MoneyRankingFragment extends Fragment{

    /**
     * Interface
     */
    MoneyRankingFragmentCreatedListener moneyRankingFragmentCreatedListener;

    Map<MatchParticipant, Float> allMpsOverallMatches = new HashMap<>();

    AllMPsRankingAdapter allMPsRankingAdapter;
    ListView listView;
    ProgressBar progressBar;

    public static MoneyRankingFragment newInstance() {
        MoneyRankingFragment fragment = new MoneyRankingFragment();
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement the interface, the exception is swallowed and the
            // listener stays null.
            moneyRankingFragmentCreatedListener = (MoneyRankingFragmentCreatedListener) activity;
        } catch (Exception e) {
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view  = inflater.inflate(R.layout.fragment_money_bars, container, false);

        progressBar = (ProgressBar) view.findViewById(R.id.progressDialogShotLoading);
        listView = (ListView)view.findViewById(R.id.listView);

        // Built from the empty field map, so the list shows nothing until updateViews is called.
        allMPsRankingAdapter = new AllMPsRankingAdapter(R.layout.item_mp_ranking, allMpsOverallMatches, new ArrayList<>(allMpsOverallMatches.keySet()), ((BaseActivity) getActivity()));
        listView.setAdapter(allMPsRankingAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is notified only after the view exists, so it can call updateViews from this
        // callback.
        moneyRankingFragmentCreatedListener.onMoneyFragmentCreated();
    }

    /**
     * Needs onCreateView to have run, since the adapter and progress bar are set there; the
     * participant list is copied from the map's keys in the map's iteration order.
     */
    public void updateViews(Map<MatchParticipant, Float> moneyPerPlayer) {
        allMPsRankingAdapter.setHarmonizedListMps(moneyPerPlayer);
        allMPsRankingAdapter.setMatchParticipants(new ArrayList<>(moneyPerPlayer.keySet()));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the progress bar changes: true shows it, false hides it.
     */
    public void setViewVisibility(boolean isVisible) {
        if(isVisible)
            progressBar.setVisibility(View.VISIBLE);
        else
            progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public interface MoneyRankingFragmentCreatedListener{
        void onMoneyFragmentCreated();
    }
}
