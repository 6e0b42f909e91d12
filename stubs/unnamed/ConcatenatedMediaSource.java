// Stand-in for the ExoPlayer library (a renderer, not served): plays several media sources one
// after another; its windows are theirs, in the order given.
package unnamed;

import android.net.Uri;

import java.util.List;

public class ConcatenatedMediaSource extends MediaSourceBase {

    private final MediaSourceBase[] sources;

    public ConcatenatedMediaSource(MediaSourceBase... sources) {
        this.sources = sources;
    }

    @Override
    void addWindows(List<Uri> windows) {
        for (MediaSourceBase source : sources) {
            source.addWindows(windows);
        }
    }
}
