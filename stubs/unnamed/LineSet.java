// Replacement for the chart library's line set (not served by any registry): how LineChartView
// draws one line of LinePoints.
package unnamed;

import android.graphics.Color;

public class LineSet extends ChartSet {

    public boolean visible = true;
    public int color = Color.BLACK;
    public float strokeWidth = 4f;
    /** 0..1 */
    public float alpha = 1f;
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    /** a, r, g, b */
    public int[] shadowColor = {0, 0, 0, 0};
    public boolean dashed;
    public float[] dashIntervals;
    public float dashPhase;
    public boolean smooth;
    public int startIndex;
    public boolean filled;
    public boolean gradientFill;
    public int fillColor;
    public int gradientStartColor;
    public int gradientEndColor;

    public ChartEntry getEntry(int index) {
        return entries.get(index);
    }

    /** One past the last entry drawn. */
    public int getEndIndex() {
        return entries.size();
    }
}
