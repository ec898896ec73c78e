package com.renvolor.velocimeterlibrary.painter.inside;

import com.renvolor.velocimeterlibrary.painter.Painter;

/**
 * 绘制表盘以内的 Painter不设计任何接口，因为表盘比较简单
 */
public interface InsideVelocimeterPainter extends Painter {
}
