// Stand-in for the ExoPlayer library (a renderer, not served): the track selector the app
// builds. Nothing is rendered here, so it picks nothing.
package unnamed;

public class AdaptiveTrackSelector extends TrackSelectorBase {

    public AdaptiveTrackSelector(TrackSelectionFactory factory) {
    }
}
