/*
 * Group entry for ExpandableAdapter, which reads the id, name and description for the group row
 * and the item list for the children.
 */
package de.zalratec.zwanzigab.util.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of an expandable list: a header with a name and a description, and the items shown
 * under it when it is opened.
 */
public class CategoryExpandList {

    private long id;
    private String name;
    private String description;
    private List<ItemExpandList> items = new ArrayList<ItemExpandList>();

    public CategoryExpandList(long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Items are shown in the order they are added.
     */
    public void addItemToCategory(ItemExpandList item) {
        items.add(item);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ItemExpandList> getItems() {
        // Returns the list itself, not a copy, so changes made through it change this category's
        // items.
        return items;
    }
}
