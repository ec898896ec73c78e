/*
 * Painter contract plus setValue, for the value this painter shows.
 */
package com.renvolor.velocimeterlibrary.painter.digital;

import com.renvolor.velocimeterlibrary.painter.Painter;

public interface Digital extends Painter {
    /**
     * 设置当前的值
     *
     * @param value 中心值
     */
    void setValue(float value);
}
