// Stand-in for the ExoPlayer library (a renderer, not served): the library's small helpers that
// the app calls.
package unnamed;

import android.content.Context;
import android.os.Build;

public final class PlayerUtil {

    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private PlayerUtil() {
    }

    /** Example: "SongShakes (Linux; Android 15)". */
    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
