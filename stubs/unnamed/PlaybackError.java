// Stand-in for the ExoPlayer library (a renderer, not served): the error a player engine reports
// when a media file cannot be opened.
package unnamed;

public class PlaybackError extends Exception {

    PlaybackError(Throwable cause) {
        super(cause);
    }
}
