/*
 * Press, drag and release handlers at a point; the widgets here return true when they handle it.
 */
package com.solnonia.game.engine.ui;

/**
 * 接收觸控事件
 */

public interface IGUITouchListener {

	public abstract boolean touchMoved(int touchX, int touchY);
	
	public abstract boolean touchPressed(int touchX, int touchY);
	
	public abstract boolean touchReleased(int touchX, int touchY);
	
}
