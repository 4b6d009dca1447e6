/*
 * Widget that draws a sprite anchored at the widget's position and advances its frames. It does
 * nothing until a sprite with a mesh is set.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.entity.GSpriteObject;

/**
 * 動畫: 以(x,y)為錨點繪製精靈
 */
public class GUIAnimation extends AGUIEventObject implements IGUIUpdate {

	private GSpriteObject iSprite;

	public GUIAnimation(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		this.type = UIObjectType.UI_ANIMATION;
	}

	public void setSprite(GSpriteObject aSprite) {
		iSprite = aSprite;
	}

	public GSpriteObject getSprtie() {
		return iSprite;
	}

	@Override
	public void paint(SpriteBatch g) {
		paint(g, x, y);
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (isVisable && iSprite != null && iSprite.getMesh() != null) {
			// Opens and closes the batch itself, so the caller's batch must not already be
			// drawing.
			g.begin();
			iSprite.paint(g, ax, ay);
			g.end();
		}
	}

	/**
	 * 推進精靈的動作; returns true when the frame moved on.
	 */
	@Override
	public boolean update(int intervalTime) {
		return iSprite != null && iSprite.getMesh() != null && iSprite.update(intervalTime);
	}

}
