package com.solnonia.game.engine.ui;

/**
 * 監聽一個AGUIEventObject產生的事件
 */
public interface IGUIEventListener {

	/**
	 * data carries a value as text, such as the progress value or tab action id.
	 */
	public abstract void Event(AGUIEventObject aCaller, int eventId, String data);
	
}
