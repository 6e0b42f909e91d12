// Stand-in for the ExoPlayer library (a renderer, not served): the playback speed and pitch a
// listener is told of when they change. The stand-in engine plays at normal speed only and never
// reports a change, so it holds nothing.
package unnamed;

public final class PlaybackSettings {

    private PlaybackSettings() {
    }
}
