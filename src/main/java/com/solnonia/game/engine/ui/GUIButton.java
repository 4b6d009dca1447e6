/*
 * Push button. It shows the pressed image while held and fires its event only when a press that
 * began inside is released inside. Touch points arrive in the parent's coordinates, the same space
 * as x and y.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.util.Overlap2D;

/**
 * 按鈕: 在按鈕內按下再於按鈕內放開時發送事件 Event(this, iEventID, ""+iEventID)
 */
public class GUIButton extends AGUIEventObject implements IGUITouchListener {

	/**按下時的圖, null表示使用背景圖*/
	private TextureRegion iPressedImage;

	private boolean isPressed;

	public GUIButton(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		this.type = UIObjectType.UI_BUTTON;
	}

	/**
	 * 設定按鈕圖
	 * @param aNormal	一般
	 * @param aPressed	按下
	 * @param aDisable	停用; the button has no disabled state, so this image is never shown
	 */
	public void setImage(TextureRegion aNormal, TextureRegion aPressed, TextureRegion aDisable) {
		background = aNormal;
		iPressedImage = aPressed;
	}

	@Override
	public void paint(SpriteBatch g) {
		paint(g, x, y);
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		TextureRegion tImage = (isPressed && iPressedImage != null) ? iPressedImage : background;
		if (isVisable && tImage != null) {
			g.begin();
			g.draw(tImage, ax, ay - tImage.getRegionHeight());
			g.end();
		}
	}

	@Override
	public boolean touchMoved(int ax, int ay) {
		// The hit box spans x..x+w and y-h..y. For example, a button at (10,50) sized 40x20 takes
		// (20,35) but not (20,55).
		return isVisable && Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay);
	}

	@Override
	public boolean touchPressed(int ax, int ay) {
		if (!isVisable || !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay))
			return false;
		isPressed = true;
		return true;
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		boolean tWasPressed = isPressed;
		// Cleared before the hit test so that a release outside still ends the pressed look.
		isPressed = false;
		if (!isVisable || !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay))
			return false;
		if (tWasPressed && iEventID >= 0 && iListener != null)
			iListener.Event(this, iEventID, "" + iEventID);
		// Returns true on any release inside, even with no prior press, so the container stops
		// dispatching.
		return true;
	}

}
