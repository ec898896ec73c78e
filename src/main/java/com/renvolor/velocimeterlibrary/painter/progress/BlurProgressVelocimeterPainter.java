/*
 * A ProgressVelocimeterPainterImp with a radius-45 normal blur on its paint; width, background
 * color and context pass straight to the parent.
 */
package com.renvolor.velocimeterlibrary.painter.progress;

import android.content.Context;
import android.graphics.BlurMaskFilter;

/**
 * 模糊效果的外层强度表
 */
public class BlurProgressVelocimeterPainter extends ProgressVelocimeterPainterImp {
    public BlurProgressVelocimeterPainter(int color, float width, int bgColor, Context context) {
        super(color, width, bgColor, context);
        paint.setMaskFilter(new BlurMaskFilter(45, BlurMaskFilter.Blur.NORMAL));
    }
}
