/*
 * Container tagged UI_POP. Its children paint and take touches through AGUIContainer.
 */
package com.solnonia.game.engine.ui;

/**
 * 彈跳顯示的物件: 容器, (x,y)為左下角, 子物件相對於它
 */
public class GUIPop extends AGUIContainer {

	public GUIPop(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		this.type = UIObjectType.UI_POP;
	}

}
