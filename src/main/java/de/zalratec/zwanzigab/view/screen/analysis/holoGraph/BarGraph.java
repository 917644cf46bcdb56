/*
 * Horizontal LinearLayout that turns a list of Bar objects into inflated columns, rebuilding them
 * all on every setBars call. Heights come only from layout weights. When the layout asks for
 * wrap_content, onMeasure forces an exact height, since weighted children otherwise have no height
 * to share.
 */
package de.zalratec.zwanzigab.view.screen.analysis.holoGraph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.zalratec.zwanzigab.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Bar chart placed in a layout. Each bar gets a column of equal width with its value above it and
 * its name below it; the highest value fills the column's height and the others are scaled to it.
 */
public class BarGraph extends LinearLayout {

    /**
     * Height used when the layout leaves it to the graph (wrap_content).
     */
    private static final int DEFAULT_HEIGHT_DP = 200;

    public BarGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The columns share the height by weight, so the graph needs a height of its own.
        if (getLayoutParams() != null && getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // Converts dp to pixels. For example, 200 dp at density 2.0 gives 400 px, and an
            // AT_MOST limit of 300 px then caps the graph at 300 px.
            int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Replaces the shown bars, one column per entry in the given order. Values below 0 draw as 0.
     */
    public void setBars(ArrayList<Bar> bars) {
        // The old columns are removed first, so calling setBars twice does not stack the bars.
        removeAllViews();

        // Starting at 0 means negative values never raise the maximum; if every value is at most
        // 0, the maximum stays 0.
        float maxValue = 0;
        for (Bar bar : bars) {
            maxValue = Math.max(maxValue, bar.getValue());
        }

        // Shows at most one decimal, so a win count of 5 reads "5".
        DecimalFormat df = new DecimalFormat("#.#");
        for (Bar bar : bars) {
            View column = LayoutInflater.from(getContext()).inflate(R.layout.item_bar_graph, this, false);
            // Clamped for the weights only; the label still shows the raw value.
            float value = Math.max(bar.getValue(), 0);

            // The free space above the bar and the bar share the column by weight, e.g. values 3
            // of a highest 4 give the bar three quarters of the height.
            View space = column.findViewById(R.id.view_bar_space);
            ((LinearLayout.LayoutParams) space.getLayoutParams()).weight = maxValue > 0 ? maxValue - value : 1;
            // With a maximum of 0 the space fills the whole column and the bar gets weight 0, so
            // nothing is drawn. For example, values 0 and -2 give two empty columns.
            View barView = column.findViewById(R.id.view_bar);
            ((LinearLayout.LayoutParams) barView.getLayoutParams()).weight = maxValue > 0 ? value : 0;
            barView.setBackgroundColor(bar.getColor());

            ((TextView) column.findViewById(R.id.text_bar_value)).setText(df.format(bar.getValue()));
            ((TextView) column.findViewById(R.id.text_bar_name)).setText(bar.getName());

            addView(column);
        }
        // The columns were added after the last layout pass, so a new layout and a redraw are
        // requested.
        requestLayout();
        invalidate();
    }
}
