/*
 * A NeedlePainterImp whose paint gets a normal blur of radius 25; drawing is inherited unchanged.
 */
package com.renvolor.velocimeterlibrary.painter.needle;

import android.content.Context;
import android.graphics.BlurMaskFilter;

public class LineBlurPainter extends NeedlePainterImp {
    public LineBlurPainter(int color, float radius, Context context) {
        super(color, radius, context);
        paint.setMaskFilter(new BlurMaskFilter(25, BlurMaskFilter.Blur.NORMAL));
    }
}
