/*
 * Single-method callback through which an implementer receives each GEvent.
 */
package com.solnonia.game.engine.event;

/**
 * 接收GEvent事件
 */
public interface IEventListener {

	public abstract void handleEvent(GEvent aEvent);

}
