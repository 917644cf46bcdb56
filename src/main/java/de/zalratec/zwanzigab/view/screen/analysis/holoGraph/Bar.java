/*
 * Mutable holder filled through setters and read by BarGraph.setBars. A new Bar has colour 0, a
 * null name and value 0 until these are set.
 */
package de.zalratec.zwanzigab.view.screen.analysis.holoGraph;

/**
 * One bar of a BarGraph: its colour, the name shown below it and the value that sets its height.
 */
public class Bar {

    private int color;
    private String name;
    private float value;

    public Bar() {
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
