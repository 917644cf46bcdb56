/*
 * Backs a ranking list of community users, showing each user's rank, name and score with the money
 * symbol, and narrows the rows by a case-insensitive name search. The full list and an optional
 * filtered list are kept side by side. getView, getItem and getCount each read the filtered list
 * when it is non-null and the full list otherwise. The inner Filter builds the filtered list off
 * the UI thread, publishes it and remembers the search text. setCommunityUsers sorts new data by
 * score, descending, and then applies that same search again.
 */
package de.zalratec.zwanzigab.util.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.CommunityUser;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.PlayernameHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AllCommunityUsersAdapter extends ArrayAdapter<CommunityUser> implements Filterable {

    BaseActivity activity;
    /**
     * Held by reference. The constructor does not sort it, while setCommunityUsers sorts the given
     * list in place.
     */
    private List<CommunityUser> communityUsers;
    private List<CommunityUser> filteredCommunityUsers;


    PlayernameHelper playernameHelper;

    /**
     * Last lowercased search text, or null when no search is active.
     */
    private String constraint;

    public AllCommunityUsersAdapter(int resource, List<CommunityUser> communityUsers, BaseActivity activity) {
        // No items are passed to ArrayAdapter, so its own list stays empty. Rows come only from
        // the overridden getCount and getItem, which means ArrayAdapter's add or clear would not
        // change what is shown.
        super(activity.getApplicationContext(), resource, R.id.adapter_singleItem_textView);
        this.communityUsers = communityUsers;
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

            // Inflated only when no recycled row is offered; the ViewHolder tag lets later calls
            // skip the findViewById lookups.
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

        CommunityUser communityUser = getCommunityUser(position);

        // Shows at most one decimal, for example 12.34 as "12.3" and 7.0 as "7".
        DecimalFormat df = new DecimalFormat("#.#");
        // The rank is the position in the list currently shown, so with a search active the first
        // match shows 1 whatever its overall place.
        vh.rankTextView.setText(String.valueOf(position + 1));
        vh.nameTextView.setText(communityUser.getName());
        vh.moneyTextView.setText(df.format(communityUser.getScore()) + " " + getContext().getString(R.string.money_symbol));
        vh.imageViewCompIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_1_player));

        return rowView;
    }

    public CommunityUser getCommunityUser(int position) {

        if (filteredCommunityUsers != null) {
            return filteredCommunityUsers.get(position);
        } else {
            return communityUsers.get(position);
        }

    }

    @Override
    public CommunityUser getItem(int position) {

        if (filteredCommunityUsers != null) {
            return filteredCommunityUsers.get(position);
        } else {
            return communityUsers.get(position);
        }

    }

    @Override
    public int getCount() {
        if (filteredCommunityUsers != null) {
            return filteredCommunityUsers.size();
        } else {
            return communityUsers.size();
        }

    }


    private final Filter filter = new Filter() {
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint leaves results.values null, which switches the adapter back to the
            // full list.
            if (results.values != null) {
                AllCommunityUsersAdapter.this.filteredCommunityUsers = (List<CommunityUser>) results.values;
            } else {
                AllCommunityUsersAdapter.this.filteredCommunityUsers = null;
            }
            notifyDataSetChanged();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults results = new FilterResults();
            final List<CommunityUser> filteredCommunityUsers = new ArrayList<>();

            if (constraint != null) {
                // Both sides are lowercased, so matching ignores case; an empty search matches
                // every user.
                String filteredString = constraint.toString().toLowerCase();
                AllCommunityUsersAdapter.this.constraint = filteredString;

                for (CommunityUser communityUser : AllCommunityUsersAdapter.this.communityUsers) {
                    String communityUserName = communityUser.getName().toLowerCase();

                    if (communityUserName.contains(filteredString)) {
                        filteredCommunityUsers.add(communityUser);
                    }
                }

                results.count = filteredCommunityUsers.size();
                results.values = filteredCommunityUsers;
            } else {
                // Forgetting the search stops setCommunityUsers from reapplying it later.
                AllCommunityUsersAdapter.this.constraint = null;
            }

            return results;
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }


    public void setCommunityUsers(List<CommunityUser> communityUsers) {
        // The filtered list is reset before notifying, so the full new list shows at once. The
        // remembered search then runs asynchronously and replaces it with the matches.
        this.communityUsers = sortByScoreDescending(communityUsers);
        this.filteredCommunityUsers = null;
        notifyDataSetChanged();

        if (constraint != null) {
            this.filter.filter(constraint);
        }
    }


    public List<CommunityUser> sortByScoreDescending(List<CommunityUser> sortList) {

        // Bubble sort, repeating passes until one makes no swap; the strict < leaves equal scores
        // in their order. For example, scores [3, 5, 4] become [5, 3, 4] and then [5, 4, 3] in the
        // first pass, and the second pass makes no swap and ends. Lists of zero or one entry are
        // returned as given, and the list must support set().
        if (sortList.size() > 1) {
            boolean sort = true;

            while (sort) {
                sort = false;

                for (int i = 0; i < sortList.size() - 1; i++) {
                    CommunityUser communityUser = sortList.get(i);
                    CommunityUser communityUserNext = sortList.get(i + 1);

                    if (communityUser.getScore() < communityUserNext.getScore()) {
                        sortList.set(i, communityUserNext);
                        sortList.set(i + 1, communityUser);
                        sort = true;
                    }
                }

            }

        }

        return sortList;
    }
}
