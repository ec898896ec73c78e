/*
 * A DigitalImp whose digit paint gets a normal blur of radius 6; all drawing, sizing and color
 * handling are inherited unchanged.
 */
package com.renvolor.velocimeterlibrary.painter.digital;

import android.content.Context;
import android.graphics.BlurMaskFilter;

public class DigitalBlurImp extends DigitalImp {
    public DigitalBlurImp(int color, Context context, int textSize, int backgroundColor, String appnameColor) {
        super(color, context, textSize, backgroundColor, appnameColor);
        digitPaint.setMaskFilter(new BlurMaskFilter(6, BlurMaskFilter.Blur.NORMAL));
    }
}
