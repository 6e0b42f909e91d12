// Replacement for the chart library's base view (not served by any registry): it keeps the data
// sets, works out the inner chart area, places each entry on it, and hands the sets to the
// subclass's drawChart; taps on an entry's region (getRegions) reach an OnEntryClickListener.
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public abstract class BaseChartView extends View {

    /** VERTICAL: entries run left to right and values go up; HORIZONTAL: entries top to bottom, values to the right. */
    public enum Orientation { VERTICAL, HORIZONTAL }

    public interface OnEntryClickListener {
        void onClick(int setIndex, int entryIndex);
    }

    private final ArrayList<ChartSet> data = new ArrayList<>();
    private final float border;
    private Orientation orientation = Orientation.VERTICAL;
    private boolean rangeSet;
    private float minValue;
    private float maxValue;
    private float innerLeft;
    private float innerTop;
    private float innerRight;
    private float innerBottom;
    private ArrayList<ArrayList<Region>> regions = new ArrayList<>();
    private OnEntryClickListener entryListener;

    public BaseChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps dots on the edges inside the view.
        border = getResources().getDimension(ChartResources.dimen.dot_region_radius);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void addData(ChartSet set) {
        data.add(set);
        invalidate();
    }

    /** Values min and max sit on the chart's edges; without a range the data's own bounds are used. */
    public void setValueRange(float min, float max) {
        minValue = min;
        maxValue = max;
        rangeSet = true;
        invalidate();
    }

    public void setOnEntryClickListener(OnEntryClickListener listener) {
        entryListener = listener;
    }

    public float getInnerChartBottom() {
        return innerBottom;
    }

    public float getInnerChartLeft() {
        return innerLeft;
    }

    /** Gives the paint the point's shadow, its alpha capped at the set's alpha (0..1). */
    public void applyDotStyle(Paint paint, float alpha, LinePoint point) {
        paint.setShadowLayer(point.shadowRadius, point.shadowDx, point.shadowDy,
                Color.argb(Math.min((int) (alpha * 255), point.shadowColor[0]),
                        point.shadowColor[1], point.shadowColor[2], point.shadowColor[3]));
    }

    public abstract void drawChart(Canvas canvas, ArrayList<ChartSet> data);

    public abstract ArrayList<ArrayList<Region>> getRegions(ArrayList<ChartSet> data);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        innerLeft = getPaddingLeft() + border;
        innerTop = getPaddingTop() + border;
        innerRight = getWidth() - getPaddingRight() - border;
        innerBottom = getHeight() - getPaddingBottom() - border;
        float min = minValue;
        float max = maxValue;
        if (!rangeSet) {
            min = Float.MAX_VALUE;
            max = -Float.MAX_VALUE;
            for (ChartSet set : data) {
                for (ChartEntry entry : set.entries) {
                    min = Math.min(min, entry.value);
                    max = Math.max(max, entry.value);
                }
            }
        }
        float span = max > min ? max - min : 1f;
        for (ChartSet set : data) {
            int n = set.entries.size();
            for (int i = 0; i < n; i++) {
                ChartEntry entry = set.entries.get(i);
                float step = n > 1 ? (float) i / (n - 1) : 0.5f;
                float level = (entry.value - min) / span;
                if (orientation == Orientation.VERTICAL) {
                    entry.x = innerLeft + step * (innerRight - innerLeft);
                    entry.y = innerBottom - level * (innerBottom - innerTop);
                } else {
                    entry.x = innerLeft + level * (innerRight - innerLeft);
                    entry.y = innerTop + step * (innerBottom - innerTop);
                }
            }
        }
        drawChart(canvas, data);
        regions = getRegions(data);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (entryListener != null) {
            for (int s = 0; s < regions.size(); s++) {
                for (int i = 0; i < regions.get(s).size(); i++) {
                    if (regions.get(s).get(i).contains((int) event.getX(), (int) event.getY())) {
                        if (event.getAction() == MotionEvent.ACTION_UP) entryListener.onClick(s, i);
                        return true;
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
