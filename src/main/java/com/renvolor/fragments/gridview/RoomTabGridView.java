/*
 * A GridView that reports the full height of its content instead of the height its parent offers.
 */
package com.renvolor.fragments.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RoomTabGridView extends GridView {


    public RoomTabGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomTabGridView(Context context) {
        super(context);
    }

    public RoomTabGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The AT_MOST spec with a very large size lets GridView measure every row, capped only by
        // that bound.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        MeasureSpec.AT_MOST)+50);
    }
}
