/*
 * Adds no methods to Painter; it just gives this painter group a type.
 */
package com.renvolor.velocimeterlibrary.painter.inside;

import com.renvolor.velocimeterlibrary.painter.Painter;

public interface InsideVelocimeterMarkerPainter extends Painter {
}
