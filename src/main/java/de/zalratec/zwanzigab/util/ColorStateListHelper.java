/*
 * Supplies the two parallel arrays a ColorStateList is built from: four state sets and four
 * colors, matched by index.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;

import de.zalratec.zwanzigab.R;

public class ColorStateListHelper {

    Context context;

    public ColorStateListHelper(Context context) {
        this.context = context;
    }

    public int[][] getStates() {
        // The state set at index i pairs with the color at index i in getColors, so both arrays
        // must keep the same length and order.
        return new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_pressed}  // pressed
        };
    }

    public int[] getColors() {
        // All four entries resolve to the same resource, so the resulting list shows one color in
        // every state.
        return new int[]{
                context.getResources().getColor(R.color.colorWindowBackground),
                context.getResources().getColor(R.color.colorWindowBackground),
                context.getResources().getColor(R.color.colorWindowBackground),
                context.getResources().getColor(R.color.colorWindowBackground)
        };
    }
}
