package com.renvolor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The AC remote's display: a RelativeLayout that the screen drags and flings to change the
 * temperature through its touch listener.
 */
public class ScrollRelativeLayout extends RelativeLayout {

    public ScrollRelativeLayout(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from a layout file.
     */
    public ScrollRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
