// Stand-in for the ExoPlayer library (a renderer, not served): what a player engine tells its
// listeners. The stand-in engine reports the playback state (1 idle, 2 buffering, 3 ready,
// 4 ended) after prepare, after a change of play-when-ready and at the end, an automatic move to
// the next window as position discontinuity reason 0, and an error when a file cannot be opened;
// it never calls the other methods.
package unnamed;

public interface PlayerEvents {

    interface Listener {

        default void onPlaybackStateChanged(int state) {
        }

        default void onPlayerError(PlaybackError error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onTimelineChanged() {
        }

        default void onPlaybackParametersChanged(PlaybackSettings playbackSettings) {
        }

        default void onTracksChanged() {
        }

        default void onLoadingChanged() {
        }

        default void onRepeatModeChanged() {
        }

        default void onShuffleModeChanged() {
        }

        default void onSeekProcessed() {
        }
    }
}
