/*
 * Both fields are set only by the constructor and have no setters, so a user never changes once it
 * is created.
 */
package de.zalratec.zwanzigab.model;

/**
 * A player of the community ranking: a name and a score, the money shown in the list.
 */
public class CommunityUser {

    private String name;
    private float score;

    public CommunityUser(String name, float score) {
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public float getScore() {
        return score;
    }
}
