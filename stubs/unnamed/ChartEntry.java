// Replacement for the chart library's entry (not served by any registry): a value and the pixel
// position BaseChartView gives it on each draw.
package unnamed;

public class ChartEntry {

    public float value;
    public float x;
    public float y;
    public float shadowRadius;
    public float shadowDx;
    public float shadowDy;
    /** a, r, g, b */
    public int[] shadowColor = {0, 0, 0, 0};

    public ChartEntry(float value) {
        this.value = value;
    }
}
