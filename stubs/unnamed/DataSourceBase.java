// Stand-in for the ExoPlayer library (a renderer, not served): the type of the sources a real
// player reads media bytes from, and of their factory. The stand-in engine reads no media bytes.
package unnamed;

public interface DataSourceBase {

    interface Factory {
    }
}
