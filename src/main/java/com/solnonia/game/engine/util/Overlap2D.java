package com.solnonia.game.engine.util;

/**
 * 二维重叠检测
 */
public class Overlap2D {

	/**
	 * 点是否在矩形内, edges included; (rx,ry) is the rectangle's lower-left corner.
	 */
	public static boolean pointInRectangle(int rx, int ry, int rw, int rh, int px, int py) {
		// Edges are inclusive, so a width of 10 accepts 11 columns. Example: rx=0, rw=10 accepts
		// px 0..10.
		return px >= rx && px <= rx + rw && py >= ry && py <= ry + rh;
	}

}
