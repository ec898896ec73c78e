/*
 * Binds the HelpViewVideo activity's PlayerView field to the video_view widget and clears it again
 * on unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType throws if the id is missing or is not a PlayerView. unbind may run once:
 * a second call finds target null and throws.
 */
package com.renvolor.device.HelpView;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.PlayerView;
import com.renvolor.R;

public class HelpViewVideo_ViewBinding implements Unbinder {
  private HelpViewVideo target;

  @UiThread
  public HelpViewVideo_ViewBinding(HelpViewVideo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpViewVideo_ViewBinding(HelpViewVideo target, View source) {
    this.target = target;

    target.playerView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'playerView'", PlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpViewVideo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.playerView = null;
  }
}
