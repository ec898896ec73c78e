/*
 * Painter plus setValue, so callers can push a new value before drawing.
 */
package com.renvolor.velocimeterlibrary.painter.progress;

import com.renvolor.velocimeterlibrary.painter.Painter;

public interface ProgressVelocimeterPainter extends Painter {
    /**
     * 设置当前的值
     *
     * @param value 中心值
     */
    void setValue(float value);
}
