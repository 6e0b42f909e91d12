// Stand-in for the ExoPlayer library (a renderer, not served): the view that shows a player.
// Nothing is drawn into it; it keeps the player it is given and the resize mode it is set to.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.PlayerEngine;

public class PlayerView extends FrameLayout {

    private PlayerEngine player;
    private int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;

    public PlayerView(Context context) {
        super(context);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(PlayerEngine player) {
        this.player = player;
    }

    /** One of the AspectRatioFrameLayout.RESIZE_MODE_ values. */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }
}
