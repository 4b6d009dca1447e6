package com.solnonia.game.engine.event;

/**
 * 事件, passed to IEventListener.handleEvent. Nothing in the game sends one, so it carries no
 * data yet.
 */
public class GEvent {
}
