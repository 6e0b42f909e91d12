// Replacement for the chart library's data set (not served by any registry).
package unnamed;

import java.util.ArrayList;

public class ChartSet {

    public final ArrayList<ChartEntry> entries = new ArrayList<>();
}
