// Replacement for the chart library's resource ids (not served by any registry): they point at the
// app's R, which declares them in res/values/stubs.xml.
package unnamed;

import com.solnovex.hdmxplayer.R;

public final class ChartResources {

    public static final class styleable {
        public static final int[] ChartAttrs = R.styleable.ChartAttrs;
    }

    public static final class dimen {
        public static final int dot_region_radius = R.dimen.dot_region_radius;
    }
}
