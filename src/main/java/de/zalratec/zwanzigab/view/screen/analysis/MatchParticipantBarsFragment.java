/*
 * Shows the match-win bar graph together with the total match count and a progress bar. When its
 * activity is created, it notifies the host through BarGraphCreationListener. The host then loads
 * the data, calls updateViews with the bars, and calls setViewVisibility to toggle the progress
 * bar. The views are looked up in onCreateView, so both update methods need the view to exist
 * first.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import dao.model.Match;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.Bar;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.BarGraph;

import java.util.ArrayList;
import java.util.HashMap;

public class MatchParticipantBarsFragment extends Fragment {

    BarGraph barGraph;
    TextView textViewMatchTotal, textViewNoMatchesAvailable;

    BarGraphCreationListener barGraphCreationListener;

    ProgressBar progressBar;

    HashMap<Long, Match> allMatches;

    public static MatchParticipantBarsFragment newInstance() {
        MatchParticipantBarsFragment fragment = new MatchParticipantBarsFragment();
        return fragment;
    }

    public MatchParticipantBarsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement BarGraphCreationListener, because onActivityCreated calls it. A
        // failed cast is swallowed here and leaves the field null.
        try {
            barGraphCreationListener = (BarGraphCreationListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_matchparticipants_bars, container, false);
        this.textViewNoMatchesAvailable = (TextView)view.findViewById(R.id.textView_no_matches_available);

        this.textViewMatchTotal = (TextView)view.findViewById(R.id.text_matchesTotal);
        barGraph = (BarGraph) view.findViewById(R.id.barGraph);

        this.progressBar = (ProgressBar)view.findViewById(R.id.progressDialogShotLoading);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fires once both the view and the host activity exist, so the host can start loading and
        // later call updateViews on views that are ready.
        this.barGraphCreationListener.onBarGraphCreated();
    }

    /**
     * Adds up the bar values to get the total. Values 4, 3, 2 and 1 give the text " 10", and an
     * empty list gives " 0". The sum is a float cut down to an int before display.
     */
    public void updateViews(ArrayList<Bar> results){

        barGraph.setBars(results);

        float value = 0;

        for(int i = 0; i < results.size(); i++){
           value += results.get(i).getValue();
        }

        this.textViewMatchTotal.setText(" " + String.valueOf((int)value));
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * true shows the progress bar and false hides it; no other view is touched.
     */
    public void setViewVisibility(boolean isVisible){
        if(isVisible){
            this.progressBar.setVisibility(View.VISIBLE);
        }else{
            this.progressBar.setVisibility(View.INVISIBLE);
        }
    }

    public void updateEntities(HashMap<Long, Match> allMatches){
        this.allMatches = allMatches;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface BarGraphCreationListener{
        void onBarGraphCreated();
    }
}
