package com.solnonia.game.engine.graph;

/**
 * 软件绘制目标. The engine only passes it through its paint(GBitmapSurface,...) methods; it
 * holds no pixels, so painting onto it draws nothing.
 */
public class GBitmapSurface {
}
