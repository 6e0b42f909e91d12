// Stand-in for the ExoPlayer library (a renderer, not served): builds the player engine.
package unnamed;

import android.content.Context;

public final class PlayerEngineFactory {

    private PlayerEngineFactory() {
    }

    /** The track selector is taken as a real player takes it; this stand-in decodes no tracks. */
    public static PlayerEngine create(Context context, TrackSelectorBase trackSelector) {
        return new PlayerEngine(context);
    }
}
