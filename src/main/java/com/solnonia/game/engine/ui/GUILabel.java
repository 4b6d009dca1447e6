/*
 * Label that draws its background with its top-left at the anchor and ignores touches.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * 標籤: 只顯示背景圖, 不接收觸控
 */
public class GUILabel extends AGUIEventObject {

	public GUILabel(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		this.type = UIObjectType.UI_LABEL;
	}

	@Override
	public void paint(SpriteBatch g) {
		paint(g, x, y);
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable && background != null) {
			// Opens the batch itself, so call it outside any begin/end.
			g.begin();
			g.draw(background, ax, ay - background.getRegionHeight());
			g.end();
		}
	}

}
