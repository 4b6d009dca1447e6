package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

/**
 * 所有UI物件的基礎類別
 * A widget's (x,y) is its top-left corner in the y-up camera, so it covers x..x+w and y-h..y; a
 * container's (x,y) is the origin its children are placed from.
 */
public abstract class AGUIEventObject {

	protected int x;
	protected int y;
	protected int w;
	protected int h;

	/**是否顯示*/
	protected boolean isVisable = true;
	/**背景圖, null表示沒有*/
	protected TextureRegion background;
	/**
	 * Set by each subclass constructor.
	 */
	protected UIObjectType type;

	/**事件監聽者, null表示沒有*/
	protected IGUIEventListener iListener;
	/**事件編號, 負數表示不發送事件*/
	protected int iEventID = -1;

	/**
	 * @param ax 矩圍x軸
	 * @param ay 矩圍y軸
	 * @param aw 矩圍w軸
	 * @param ah 矩圍h軸
	 */
	public AGUIEventObject(int ax, int ay, int aw, int ah) {
		x = ax;
		y = ay;
		w = aw;
		h = ah;
	}

	/**
	 * Draws at the object's own x,y.
	 */
	public abstract void paint(SpriteBatch g);

	/**
	 * 在(ax,ay)繪製, 取代自身的x,y
	 */
	public abstract void paint(SpriteBatch g, int ax, int ay);

	/**
	 * Converts v in place from world to window coordinates with the matrix m, as glScissor takes
	 * them.
	 */
	protected void project(Vector3 v, Matrix4 m) {
		v.prj(m);
		// prj leaves x,y in -1..1; this scales them to pixels. Example: v.x=0 in an 800-wide
		// window gives 400.
		v.x = Gdx.graphics.getWidth() * (v.x + 1) / 2;
		v.y = Gdx.graphics.getHeight() * (v.y + 1) / 2;
	}

	public void setBackground(TextureRegion aBackground) {
		background = aBackground;
	}

	public void setVisable(boolean aIsVisable) {
		isVisable = aIsVisable;
	}

	public boolean isVisable() {
		return isVisable;
	}

	/**
	 * Only the position moves; w and h stay.
	 */
	public void setPos(int ax, int ay) {
		x = ax;
		y = ay;
	}

	public int getX() {return x;}

	public int getY() {return y;}

	public int getWidth() {return w;}

	public int getHeight() {return h;}

	/**
	 * 設定事件編號
	 */
	public void SetEvent(int aEventID) {
		iEventID = aEventID;
	}

	/**
	 * 設定事件監聽者
	 */
	public void SetEventListener(IGUIEventListener aListener) {
		iListener = aListener;
	}

}
