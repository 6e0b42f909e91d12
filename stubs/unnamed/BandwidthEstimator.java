// Stand-in for the ExoPlayer library (a renderer, not served): the bandwidth meter the app hands
// to its factories. Only local files are played here, so nothing is measured.
package unnamed;

public class BandwidthEstimator {
}
