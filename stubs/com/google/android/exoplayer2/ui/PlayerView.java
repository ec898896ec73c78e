/*
 * Stand-in for ExoPlayer's PlayerView (ExoPlayer is not served): Android's own VideoView, which
 * plays the address it is given.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * ExoPlayer's PlayerView is a FrameLayout that only shows a player set on it; this one plays on
 * its own.
 */
public class PlayerView extends VideoView {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
