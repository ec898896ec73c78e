/*
 * Plays the video whose address comes in the intent extra "Url" once the screen has set up, and
 * stops playback when the screen is destroyed; the back button finishes the screen.
 */
package com.renvolor.device.HelpView;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvolor.BaseActivity;
import com.renvolor.R;

import butterknife.BindView;

/**
 * Plays one guide video, whose address comes in the extra "Url".
 */
public class HelpViewVideo extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.video_view)
    PlayerView playerView;

    @Override
    public int contentView() {
        return R.layout.pi_remote_help_video;
    }

    @Override
    public void findViewsById() {
    }

    @Override
    public void initValue() {
        // The "Url" extra has to be present, since the address is parsed and played with no check.
        playerView.setVideoURI(Uri.parse(getIntent().getStringExtra("Url")));
        playerView.start();
    }

    @Override
    public void initListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_btn) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Playback is stopped before the base class tears the activity down, so the video does not
        // keep running after the screen is gone.
        playerView.stopPlayback();
        super.onDestroy();
    }
}
