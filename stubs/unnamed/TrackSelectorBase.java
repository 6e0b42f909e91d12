// Stand-in for the ExoPlayer library (a renderer, not served): the type of a track selector,
// which a real player uses to pick the audio and video tracks it renders. Nothing is rendered
// here, so it picks nothing.
package unnamed;

public abstract class TrackSelectorBase {
}
