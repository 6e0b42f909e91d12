// Stand-in for the ExoPlayer library (a renderer, not served): the player engine. Nothing is
// decoded, rendered or heard. It keeps one window per media file, the current window and a
// position that advances with the clock while it plays, and reads each window's duration from
// the file with MediaMetadataRetriever (0 when the file gives none). Its listeners are told, on
// the main thread: ready (3) after prepare, an error instead when a file cannot be opened, the
// state again whenever play-when-ready changes, an automatic move to the next window as
// onPositionDiscontinuity(0), ended (4) at the end of the last window, and the audio session id
// once. A playing engine checks for the end of its window every TICK_MS.
package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

public class PlayerEngine {

    private static final int STATE_IDLE = 1;
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    /** Seeking to this position goes to the window's start. */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final long TICK_MS = 250;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<PlayerEvents.Listener> listeners = new ArrayList<>();
    private final List<AudioSessionListener> audioSessionListeners = new ArrayList<>();
    private final int audioSessionId;
    private boolean audioSessionReported;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long[] durations;
    private PlaybackError error;
    private int window;
    /** The position in the window at the uptime {@code since}. */
    private long position;
    private long since;
    private float volume = 1f;

    PlayerEngine(Context context) {
        this.context = context;
        audioSessionId = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).generateAudioSessionId();
    }

    public void addListener(PlayerEvents.Listener listener) {
        listeners.add(listener);
    }

    public void addAudioSessionListener(AudioSessionListener listener) {
        audioSessionListeners.add(listener);
    }

    /**
     * Takes the source's windows and reads their durations. With resetPosition false, a seek made
     * before stays. Ready, or the error, is reported by a message on the main thread, so listeners
     * added right after this call hear it.
     */
    public void prepare(MediaSourceBase mediaSource, boolean resetPosition) {
        List<Uri> windows = new ArrayList<>();
        mediaSource.addWindows(windows);
        durations = new long[windows.size()];
        error = null;
        for (int i = 0; i < durations.length; i++) {
            try {
                durations[i] = readDuration(windows.get(i));
            } catch (RuntimeException e) {
                error = new PlaybackError(e);
            }
        }
        if (resetPosition) {
            window = 0;
            position = 0;
        }
        state = STATE_BUFFERING;
        handler.post(becomeReady);
    }

    private long readDuration(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final Runnable becomeReady = new Runnable() {
        @Override
        public void run() {
            if (error != null) {
                state = STATE_IDLE;
                for (PlayerEvents.Listener listener : new ArrayList<>(listeners)) {
                    listener.onPlayerError(error);
                }
                return;
            }
            since = SystemClock.uptimeMillis();
            report(STATE_READY);
            if (!audioSessionReported) {
                audioSessionReported = true;
                for (AudioSessionListener listener : new ArrayList<>(audioSessionListeners)) {
                    listener.onAudioSessionId(audioSessionId);
                }
            }
            schedule();
        }
    };

    /** Moves to the next window, or ends, once the current window's position reaches its duration. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long duration = durations[window];
            if (duration > 0 && getCurrentPosition() >= duration) {
                if (window + 1 < durations.length) {
                    window++;
                    position = 0;
                    since = SystemClock.uptimeMillis();
                    for (PlayerEvents.Listener listener : new ArrayList<>(listeners)) {
                        listener.onPositionDiscontinuity(0);
                    }
                } else {
                    position = duration;
                    report(STATE_ENDED);
                }
            }
            schedule();
        }
    };

    private void schedule() {
        handler.removeCallbacks(tick);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void report(int newState) {
        state = newState;
        for (PlayerEvents.Listener listener : new ArrayList<>(listeners)) {
            listener.onPlaybackStateChanged(newState);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady == this.playWhenReady) {
            return;
        }
        position = getCurrentPosition();
        since = SystemClock.uptimeMillis();
        this.playWhenReady = playWhenReady;
        schedule();
        report(state);
    }

    public void seekTo(long positionMs) {
        seekTo(window, positionMs);
    }

    /** A seek after the end makes the engine ready again. */
    public void seekTo(int windowIndex, long positionMs) {
        window = windowIndex;
        position = positionMs == TIME_UNSET ? 0 : Math.max(0, positionMs);
        since = SystemClock.uptimeMillis();
        if (state == STATE_ENDED) {
            state = STATE_BUFFERING;
            handler.post(becomeReady);
        }
    }

    public long getCurrentPosition() {
        if (state != STATE_READY || !playWhenReady) {
            return position;
        }
        long current = position + SystemClock.uptimeMillis() - since;
        long duration = durations[window];
        return duration > 0 ? Math.min(current, duration) : current;
    }

    /** The current window's duration in ms, 0 when unknown. */
    public long getDuration() {
        return durations == null ? 0 : durations[window];
    }

    public int getCurrentWindowIndex() {
        return window;
    }

    /** Files are seekable once prepared. */
    public boolean isCurrentWindowSeekable() {
        return durations != null;
    }

    /** Always 1, scale to fit: the only way this stand-in would show video. */
    public int getVideoScalingMode() {
        return 1;
    }

    /** The gain, 0 to 1. Kept only: nothing is heard. */
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /** Stops all reports and checks; the engine is not used again. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
    }
}
