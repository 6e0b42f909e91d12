// Stand-in for the ExoPlayer library (a renderer, not served): the ways a video is fitted into
// its view, as PlayerView.setResizeMode takes them.
package com.google.android.exoplayer2.ui;

public final class AspectRatioFrameLayout {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    private AspectRatioFrameLayout() {
    }
}
