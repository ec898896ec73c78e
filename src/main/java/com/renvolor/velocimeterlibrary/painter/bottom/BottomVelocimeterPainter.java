/*
 * Adds no methods to Painter; it only names its own painter type.
 */
package com.renvolor.velocimeterlibrary.painter.bottom;

import com.renvolor.velocimeterlibrary.painter.Painter;

public interface BottomVelocimeterPainter extends Painter {
}
