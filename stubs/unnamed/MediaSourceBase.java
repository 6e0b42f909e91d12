// Stand-in for the ExoPlayer library (a renderer, not served): a media source, which gives the
// player engine its windows, one media Uri each.
package unnamed;

import android.net.Uri;

import java.util.List;

public abstract class MediaSourceBase {

    /** Adds this source's windows to the list, in playing order. */
    abstract void addWindows(List<Uri> windows);
}
