// Stand-in for the ExoPlayer library (a renderer, not served): the type of the factory a track
// selector builds its selections with. Nothing is rendered here, so it builds none.
package unnamed;

public class TrackSelectionFactory {
}
