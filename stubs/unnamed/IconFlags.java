// Replacement for the fancy alert dialog library's icon visibility flags (not served by any registry).
package unnamed;

public final class IconFlags {
    public static final int VISIBLE = 0;
    public static final int GONE = 1;
}
