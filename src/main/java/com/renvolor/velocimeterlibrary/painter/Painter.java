package com.renvolor.velocimeterlibrary.painter;

import android.graphics.Canvas;

/**
 * Base contract shared by every velocimeter layer painter in this library.
 */
public interface Painter {

    /**
     * 绘制的入口，实际的绘制逻辑写在这里
     *
     * @param canvas 画布
     */
    void draw(Canvas canvas);

    /**
     * 设置大小改变时的值
     *
     * @param width  view宽度
     * @param height view高度
     */
    void onSizeChanged(int width, int height);

    void setColor(int color);

    int getColor();
}
