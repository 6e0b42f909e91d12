// Stand-in for the ExoPlayer library (a renderer, not served): the adaptive track selection,
// of which the app only builds the factory. Nothing is rendered here, so it selects nothing.
package unnamed;

public final class AdaptiveSelection {

    private AdaptiveSelection() {
    }

    public static final class Factory extends TrackSelectionFactory {

        public Factory() {
        }

        public Factory(BandwidthEstimator bandwidthEstimator) {
        }
    }
}
