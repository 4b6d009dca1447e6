/*
 * One update step for the elapsed interval; GUIText returns true when it scrolled.
 */
package com.solnonia.game.engine.ui;

/**
 * 更新UIObject的位移等狀態
 */
public interface IGUIUpdate {

	public abstract boolean update(int intervalTime);
	
}
