/*
 * Wraps one Context in a public, reassignable field so it can be passed around.
 */
package unnamed;

import android.content.Context;

public final class ContextHolder {

    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
