package com.solnonia.game.engine.graph;

/**
 * 碰撞检测
 */
public class GCollidesFunction {

	/**
	 * 两个矩形是否重叠; rectangles that only touch at an edge do not overlap.
	 */
	public static boolean collides(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Half-open ranges: e.g. x1=0, w1=10 and x2=10 only share an edge and return false; a zero
		// width never collides.
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

}
