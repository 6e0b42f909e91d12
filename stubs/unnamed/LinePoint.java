// Replacement for the chart library's line point (not served by any registry): an entry drawn as a dot.
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class LinePoint extends ChartEntry {

    public boolean visible = true;
    public int dotColor = Color.BLACK;
    public float radius = 6f;
    public boolean strokeEnabled;
    public float strokeWidth;
    public int strokeColor = Color.BLACK;
    public Drawable icon;

    public LinePoint(float value) {
        super(value);
    }
}
