/*
 * Extends Painter with setValue for the value this painter presents.
 */
package com.renvolor.velocimeterlibrary.painter.velocimeter;

import com.renvolor.velocimeterlibrary.painter.Painter;

public interface InternalVelocimeterPainter extends Painter {
    /**
     * 设置当前的值
     * @param value 中心值
     */
    void setValue(float value);
}
