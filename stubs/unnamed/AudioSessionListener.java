// Stand-in for the ExoPlayer library (a renderer, not served): told the player engine's audio
// session id, once, when the engine first becomes ready.
package unnamed;

public interface AudioSessionListener {

    void onAudioSessionId(int sessionId);
}
