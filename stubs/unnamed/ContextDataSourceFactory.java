// Stand-in for the ExoPlayer library (a renderer, not served): the data source factory the app
// builds for its media sources. The stand-in engine reads no media bytes through it.
package unnamed;

import android.content.Context;

public class ContextDataSourceFactory implements DataSourceBase.Factory {

    public ContextDataSourceFactory(Context context, String userAgent, BandwidthEstimator bandwidthEstimator) {
    }
}
