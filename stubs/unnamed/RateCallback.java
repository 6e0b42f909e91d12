// Replacement for the fancy alert dialog library's button callback (not served by any registry).
package unnamed;

public interface RateCallback {
    void onClick();
}
