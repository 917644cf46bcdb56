/*
 * Backs a ranking list of match participants whose scores come from a separate map keyed by
 * participant, not from the participants themselves. The full and filtered lists sit side by side,
 * and getView, getItem and getCount read the filtered list whenever it is non-null. Rows show a
 * harmonized player name, the mapped score and an icon picked by exact player name. Filtering
 * reloads each participant through the activity's DAO session to match names. setMatchParticipants
 * sorts by mapped score before reapplying any remembered search.
 */
package de.zalratec.zwanzigab.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.PlayernameHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllMPsRankingAdapter extends ArrayAdapter<MatchParticipant> implements Filterable {

    BaseActivity activity;
    private List<MatchParticipant> matchParticipants;
    private List<MatchParticipant> filteredMatchParticipants;

    /**
     * The initial empty map is replaced in the constructor. Every participant shown needs an
     * entry, because sorting and getView look scores up by participant.
     */
    Map<MatchParticipant, Float> harmonizedListMps = new HashMap<MatchParticipant, Float>();

    PlayernameHelper playernameHelper;

    private String constraint;

    public AllMPsRankingAdapter(int resource, Map<MatchParticipant, Float> harmonizedListMps, List<MatchParticipant> matchParticipants, BaseActivity activity) {
        // Items bypass ArrayAdapter's own list; getCount and getItem serve them from the fields of
        // this class.
        super(activity.getApplicationContext(), resource, R.id.adapter_singleItem_textView);
        this.matchParticipants = matchParticipants;
        this.harmonizedListMps = harmonizedListMps;
        this.activity = activity;


        playernameHelper = new PlayernameHelper(activity);
    }

    static class ViewHolder {
        ImageView imageViewCompIcon;

        TextView rankTextView;
        TextView nameTextView;
        TextView moneyTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        ViewHolder vh = null;

        if (rowView == null) {

            rowView = activity.getLayoutInflater().inflate(R.layout.item_mp_ranking, null);
            vh = new ViewHolder();

            vh.imageViewCompIcon = ((ImageView) rowView.findViewById(R.id.imageViewCompIcon));
            vh.rankTextView = ((TextView) rowView.findViewById(R.id.textView_rank));
            vh.nameTextView = ((TextView) rowView.findViewById(R.id.textView_name));
            vh.moneyTextView = ((TextView) rowView.findViewById(R.id.textView_money));
            rowView.setTag(vh);

        } else {
            vh = (ViewHolder) rowView.getTag();
        }

        MatchParticipant matchParticipant = getMatchParticipant(position);

        DecimalFormat df = new DecimalFormat("#.#");
        vh.rankTextView.setText(String.valueOf(position + 1));
        // Displays the harmonized name, while filtering matches against the raw stored player
        // name.
        vh.nameTextView.setText(playernameHelper.getHarmonizedName(matchParticipant.getPlayer().getPlayerName()));
        // Shows at most one decimal of the mapped score, for example 12.34 as "12.3".
        vh.moneyTextView.setText(df.format(harmonizedListMps.get(matchParticipant)) + " " + getContext().getString(R.string.money_symbol));
        // Compares the raw player name with three fixed strings; any other name gets the
        // single-player icon.
        if (matchParticipant.getPlayer().getPlayerName().equals("CMP1")) {
            vh.imageViewCompIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.comp_1));
        } else if (matchParticipant.getPlayer().getPlayerName().equals("CMP2")) {
            vh.imageViewCompIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.comp_2));
        } else if (matchParticipant.getPlayer().getPlayerName().equals("CMP3")) {
            vh.imageViewCompIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.comp_3));
        } else {
            vh.imageViewCompIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_1_player));
        }

        return rowView;
    }

    public MatchParticipant getMatchParticipant(int position) {

        if (filteredMatchParticipants != null) {
            return filteredMatchParticipants.get(position);
        } else {
            return matchParticipants.get(position);
        }

    }

    @Override
    public MatchParticipant getItem(int position) {

        if (filteredMatchParticipants != null) {
            return filteredMatchParticipants.get(position);
        } else {
            return matchParticipants.get(position);
        }

    }

    @Override
    public int getCount() {
        if (filteredMatchParticipants != null) {
            return filteredMatchParticipants.size();
        } else {
            return matchParticipants.size();
        }

    }


    private final Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                AllMPsRankingAdapter.this.filteredMatchParticipants = (List<MatchParticipant>) results.values;
            } else {
                AllMPsRankingAdapter.this.filteredMatchParticipants = null;
            }
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            final List<MatchParticipant> filteredMatchParticipants = new ArrayList<>();


            if (constraint != null) {
                String filteredString = constraint.toString().toLowerCase();
                AllMPsRankingAdapter.this.constraint = filteredString;

                // Each search performs one DAO load per participant, on the filter's worker
                // thread.
                for (MatchParticipant matchParticipant : AllMPsRankingAdapter.this.matchParticipants) {
                    // the player name is read from a freshly loaded entity
                    MatchParticipant loadedParticipant = activity.getDaoSession().getMatchParticipantDao().load(matchParticipant.getId());

                    String matchParticipantName = loadedParticipant.getPlayer().getPlayerName().toLowerCase();

                    if (matchParticipantName.contains(filteredString)) {
                        // Adds the entry from the current list rather than the loaded copy, so
                        // getView and sorting look scores up with the same object the list holds.
                        filteredMatchParticipants.add(matchParticipant);
                    }
                }

                results.count = filteredMatchParticipants.size();
                results.values = filteredMatchParticipants;
            } else {
                // Forgetting the search stops setMatchParticipants from reapplying it.
                AllMPsRankingAdapter.this.constraint = null;
            }

            return results;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }


    public void setMatchParticipants(List<MatchParticipant> matchParticipants) {
        // sortByScoreDescending reads harmonizedListMps, so the map must already hold scores for these
        // participants before this call. The list is sorted in place, and the filter is cleared
        // and then reapplied asynchronously.
        this.matchParticipants = sortByScoreDescending(matchParticipants);
        this.filteredMatchParticipants = null;
        notifyDataSetChanged();

        if (constraint != null) {
            this.filter.filter(constraint);
        }
    }


    public List<MatchParticipant> sortByScoreDescending(List<MatchParticipant> sortList) {

        // Bubble sort on mapped scores, repeating passes until none swaps. For example, with
        // scores a=1, b=3, c=2, the list [a, b, c] becomes [b, a, c] and then [b, c, a] in the
        // first pass, and the second pass makes no swap and ends.
        if (sortList.size() > 1) {
            boolean sort = true;

            while (sort) {
                sort = false;

                for (int i = 0; i < sortList.size() - 1; i++) {
                    MatchParticipant mP = sortList.get(i);
                    MatchParticipant mPnext = sortList.get(i + 1);

                    // Both scores are unboxed, so a participant missing from the map throws
                    // NullPointerException here; equal scores keep their order.
                    if (this.harmonizedListMps.get(mP) < this.harmonizedListMps.get(mPnext)) {
                        sortList.set(i, mPnext);
                        sortList.set(i + 1, mP);
                        sort = true;
                    }
                }

            }

        }

        return sortList;
    }

    /**
     * Only replaces the map; the list is neither re-sorted nor refreshed, so the new scores appear
     * in order only after setMatchParticipants runs.
     */
    public void setHarmonizedListMps(Map<MatchParticipant, Float> harmonizedListMps) {
        this.harmonizedListMps = harmonizedListMps;
    }
}
