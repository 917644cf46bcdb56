/*
 * Lists matches by their custom name, showing an open or closed lock for ended matches and a level
 * indicator for running ones, and filters that list by name. The adapter holds two lists: the full
 * list from the constructor or setMatch, and a filtered list that, when not null, takes its place
 * in getCount, getItem, getMatch and therefore getView. getFilter hands out a single Filter. Its
 * performFiltering builds the filtered list, and its publishResults installs that list and
 * refreshes the view. setMatch drops the filtered list and applies the last filter text again to
 * the new matches.
 */
package de.zalratec.zwanzigab.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import dao.model.Match;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.view.materials.LevelIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AllMatchesAdapter extends ArrayAdapter<Match> implements Filterable {

    /**
     * Supplies the layout inflater, the resources, the database session used while filtering and
     * the context that match names are built from.
     */
    BaseActivity activity;
    /**
     * Last filter text in lower case, or null after a null constraint was filtered; setMatch
     * reuses it.
     */
    private String constraint;
    private List<Match> matches;
    /**
     * Null means no filter applies and the full list is shown.
     */
    private List<Match> filteredMatches;

    public AllMatchesAdapter(int resource, List<Match> matches, BaseActivity activity) {
        // No list is handed to ArrayAdapter, so its own storage starts empty and the getCount and
        // getItem overrides serve every row from the fields.
        super(activity.getApplicationContext(), resource, R.id.adapter_singleItem_textView);

        this.matches = matches;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mDataHolder;

        if (convertView == null) {

            // If convertView is null, then it has to be inflated from the item layout.
            convertView = activity.getLayoutInflater().inflate(R.layout.item_text_center_image_right, null);
            mDataHolder = new ViewHolder();

            mDataHolder.nameTextView = (TextView) convertView.findViewById(R.id.adapter_singleItem_textView);
            mDataHolder.imageView =(ImageView)convertView.findViewById(R.id.adapter_singleItem_ImageView);
            mDataHolder.levelIndicatorView = (LevelIndicatorView) convertView.findViewById(R.id.adapter_levelIndicator);

            // The holder is kept as the tag so recycled rows skip the findViewById lookups.
            convertView.setTag(mDataHolder);
        } else {
            mDataHolder = (ViewHolder) convertView.getTag();
        }

        // Get the current match from the collection using its position index.
        Match match = getMatch(position);

        mDataHolder.nameTextView.setText(match.getMatchNameCustom(activity));

        // Each branch sets the visibility of both the image and the level indicator, because a
        // recycled row may still show whichever one the previous match needed.
        if (match.getIsEnded() && match.getIsWonByHumanPlayer()) {
            mDataHolder.levelIndicatorView.setVisibility(View.GONE);

            mDataHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_lock_open));
            mDataHolder.imageView.setVisibility(View.VISIBLE);
        } else if (match.getIsEnded() && !match.getIsWonByHumanPlayer()) {
            mDataHolder.levelIndicatorView.setVisibility(View.GONE);

            mDataHolder.imageView.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_lock_closed));
            mDataHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            mDataHolder.imageView.setVisibility(View.GONE);
            mDataHolder.levelIndicatorView.setLevelNumber(match.getLevel().getLevelNumber());
            mDataHolder.levelIndicatorView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public Match getMatch(int position) {
        if(filteredMatches != null){
            return filteredMatches.get(position);
        }else {
            return matches.get(position);
        }
    }

    @Override
    public Match getItem(int position) {
        if(filteredMatches != null){
            return filteredMatches.get(position);
        }else {
            return matches.get(position);
        }
    }

    /**
     * The count follows the same list as getItem, so while a filter is active getView only asks
     * for positions inside the filtered list.
     */
    @Override
    public int getCount() {
        if(filteredMatches != null){
            return filteredMatches.size();
        }else {
            return matches.size();
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint leaves values null, which clears the filter and brings back the
            // full list.
            if (results.values != null) {
                filteredMatches = (List<Match>) results.values;
            } else {
                filteredMatches = null;
            }
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            List<Match> mMatches = new ArrayList<>();

            // Match names are compared case-insensitively against the constraint.
            if (constraint != null) {
                String constraintStringtoLowerCase = constraint.toString().toLowerCase();

                AllMatchesAdapter.this.constraint = constraintStringtoLowerCase;

                for (Match m : AllMatchesAdapter.this.matches) {
                    // The name is read from a copy loaded fresh from the database by id, but the
                    // adapter's own object m goes into the result. For example, the text "Ab"
                    // becomes "ab" and keeps a match whose lowered name is "round ab 2", and an
                    // empty text keeps every match.
                    Match match = activity.getDaoSession().getMatchDao().load(m.getId());

                    if (match.getMatchNameCustom(activity).toLowerCase().contains(constraintStringtoLowerCase)) {
                        mMatches.add(m);
                    }
                }

                filterResults.count = mMatches.size();
                filterResults.values = mMatches;
            } else {
                AllMatchesAdapter.this.constraint = null;
            }
            return filterResults;
        }
    };

    /**
     * The new list is shown unfiltered at once; if a filter text is stored, filtering runs again
     * asynchronously and its published result replaces that view.
     */
    public void setMatch(List<Match> m) {
        this.matches = m;
        this.filteredMatches = null;

        notifyDataSetChanged();

        if (constraint != null) {
            filter.filter(constraint);
        }
    }

    static class ViewHolder {
        TextView nameTextView;
        ImageView imageView;
        LevelIndicatorView levelIndicatorView;
    }
}
