/*
 * Receives a key code on each key press and release; each handler returns a boolean.
 */
package com.solnonia.game.engine.ui;

/**
 * 監聽需回應的按鍵產生的事件
 */

public interface IGUIKeyListener {

	public abstract boolean keyPressed(int keycode);
	public abstract boolean keyRelease(int keycode);

}
