/*
 * Feeds a list of CategoryExpandList groups to an expandable list view. Group counts, ids and
 * objects come straight from the list, and each group's children are its items. Rows are inflated
 * from two layouts, recycled views are filled again, and setDescription handles the description
 * text for both kinds of row.
 */
package de.zalratec.zwanzigab.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;

import java.util.List;

/**
 * Shows each category as a group with its name and description, and its items as the group's
 * children with their name and description. An empty description is hidden.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * The caller's list itself, not a copy; its order is the group order on screen.
     */
    private List<CategoryExpandList> categoryExpandLists;
    private Activity activity;

    public ExpandableAdapter(List<CategoryExpandList> categoryExpandLists, Activity activity) {
        this.categoryExpandLists = categoryExpandLists;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return categoryExpandLists.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position outside the list throws IndexOutOfBoundsException from List.get.
        return categoryExpandLists.get(groupPosition).getItems().size();
    }

    @Override
    public CategoryExpandList getGroup(int groupPosition) {
        return categoryExpandLists.get(groupPosition);
    }

    @Override
    public ItemExpandList getChild(int groupPosition, int childPosition) {
        return categoryExpandLists.get(groupPosition).getItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The category's own id rather than its position, which is what hasStableIds relies on.
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // ItemExpandList ids are int and widen to long here.
        return getChild(groupPosition, childPosition).getId();
    }

    /**
     * The callers give every category and item its own id.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row already holds the inflated views, so only the texts and visibility are
        // set again.
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_expand_category, parent, false);
        }
        CategoryExpandList category = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.text_category_name)).setText(category.getName());
        setDescription((TextView) view.findViewById(R.id.text_category_description), category.getDescription());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.item_expand_item, parent, false);
        }
        ItemExpandList item = getChild(groupPosition, childPosition);
        ((TextView) view.findViewById(R.id.text_item_name)).setText(item.getName());
        setDescription((TextView) view.findViewById(R.id.text_item_description), item.getDescription());
        return view;
    }

    private void setDescription(TextView textView, String description) {
        textView.setText(description);
        // Visibility is set in both branches because rows are recycled: without this, a view
        // hidden for an empty description would stay hidden when reused for one with text. Null
        // and "" both count as empty.
        if (description == null || description.equals("")) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Items are read only; a click on one does nothing.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
