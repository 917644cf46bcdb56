/*
 * Child entry of a CategoryExpandList; ExpandableAdapter uses the int id as the child id and shows
 * the name and description.
 */
package de.zalratec.zwanzigab.util.adapter;

/**
 * One entry under a CategoryExpandList: a name and a description.
 */
public class ItemExpandList {

    private int id;
    /**
     * Image resource of the item, 0 for none. Every caller passes 0, and no image is shown.
     */
    private int imageResource;
    private String name;
    private String description;

    public ItemExpandList(int id, int imageResource, String name, String description) {
        this.id = id;
        this.imageResource = imageResource;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
