/*
 * Draws a value bar and, when it is settable, lets a press or a drag set its value. The value
 * stays clamped to an inclusive range. Each setValue call reports the new value as text to the
 * event listener. Painting draws the background, then the foreground clipped by a GL scissor box
 * whose width (horizontal) or height (vertical) is the filled fraction of the box. Touch tests use
 * a box with its top-left at (x, y), so its bottom edge is y - h, and a drag only counts after a
 * press inside that box.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.util.Overlap2D;

public class GUIProgressBar extends AGUIEventObject implements IGUITouchListener {

	/**
	 * Touch input changes the value only while this is true.
	 */
	private boolean isSet;
	private boolean iIsHorizontal;
	
	/**
	 * Inclusive bounds of iValue; setRang keeps iMini >= 0 and iMini < iMax.
	 */
	private int iMini;
	private int iMax;
	private int iValue;
	
	/**
	 * True from a press inside the box until the release or a drag out of the box.
	 */
	private boolean isPressed;
	
	private TextureRegion iForeground;
	
	/**
	 * 
	 * @param ax 矩圍x軸
	 * @param ay 矩圍y軸
	 * @param aw 矩圍w軸
	 * @param ah 矩圍h軸
	 * @param aIsSet 是否可以被設定
	 */
	public GUIProgressBar(int ax, int ay, int aw, int ah, boolean aIsSet) {
		super(ax, ay, aw, ah);
		this.isSet = aIsSet;
		
		iIsHorizontal = true;
		
		iMini = 0;
		// A default range of 0..1 keeps the divisor iMax - iMini, used in paint and the touch
		// mapping, positive before setRang is called.
		iMax = 1;
		iValue = 0;
		
		isPressed = false;
		
		iForeground = null;
		
	}
	
	public void setForeground(TextureRegion aForeground) {
		iForeground = aForeground;
	}

	public void setHorizontal(boolean aIsHorizontal) {
		this.iIsHorizontal = aIsHorizontal;
	}
	
	public void isSet(boolean aIsSet) {
		
		this.isSet = aIsSet;
		
	}
	
	/**
	 * 設定數值範圍
	 * @param mini 最小值(包括)
	 * @param max 最大值(包括)
	 */
	public void setRang(int mini, int max) {
		
		// A range with mini >= max or a negative mini is ignored without error.
		if(mini < max) {
			
			if(mini >= 0) {
			
				iMini = mini;
				iMax = max;
				// Clamps the current value into the new range without notifying the listener, e.g.
				// value 8 with setRang(0, 5) becomes 5.
				iValue = Math.max(iMini, Math.min(iMax, iValue));
				
			}
			
		}
		
	}
	
	/**
	 * Clamps to [iMini, iMax] and then notifies, even when the value did not change; a negative
	 * event id or no listener skips the notice.
	 */
	public void setValue(int value) {
		
		if(value < iMini) {
			
			iValue = iMini;
			
		} else if(value > iMax){
			
			iValue = iMax;
			
		} else {
			
			iValue = value;
			
		}
		
		if(iEventID >= 0 && iListener != null)
			iListener.Event(this, iEventID, "" + iValue);
		
	}
	
	public int getValue() {return iValue;}
	
	/**
	 * The filled part is w * (value - mini) / (max - mini) in integer math, e.g. w 200, value 25
	 * and range 0..100 give a scissor 50 px wide.
	 */
	@Override
	public void paint(SpriteBatch g){

		if(isVisable) {
			
			g.begin();
			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());
			// The background is flushed here, before the scissor is on, so it is drawn whole.
			g.end();	
			
			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
			
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			if(iIsHorizontal) {
				
				project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
				project(tP2.set(w * (iValue - iMini) / (iMax - iMini), h, 0), g.getProjectionMatrix());
				
			} else {

				project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
				project(tP2.set(w, h * (iValue - iMini) / (iMax - iMini), 0), g.getProjectionMatrix());
				
			}	
			Gdx.gl.glScissor((int)tP1.x, (int)tP1.y, (int)tP2.x, (int)tP2.y);

			
			if(iForeground != null) {
			
				if(iIsHorizontal) {
					
					g.draw(iForeground, x, y - iForeground.getRegionHeight());
					
				} else {

					g.draw(iForeground, x, y - iForeground.getRegionHeight());
					
				}
				
			}
			
			
			g.end();
			
			// The scissor is disabled only after g.end, because end flushes the foreground sprites
			// and they must still be clipped.
			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

			
		}
		
	}
	
	/**
	 * Same as paint(g) but drawn at (ax, ay); the touch tests still use x and y.
	 */
	@Override
	public void paint(SpriteBatch g, int ax, int ay){

		if(isVisable) {
			
			g.begin();
			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());
			g.end();	
			
			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);
			
			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			if(iIsHorizontal) {
				
				project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
				project(tP2.set(w * (iValue - iMini) / (iMax - iMini), h, 0), g.getProjectionMatrix());
				
			} else {

				project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
				project(tP2.set(w, h * (iValue - iMini) / (iMax - iMini), 0), g.getProjectionMatrix());
				
			}
			Gdx.gl.glScissor((int)tP1.x, (int)tP1.y, (int)tP2.x, (int)tP2.y);

			
			if(iForeground != null) {
			
				if(iIsHorizontal) {
					
					g.draw(iForeground, ax, ay - iForeground.getRegionHeight());
					
				} else {

					g.draw(iForeground, ax, ay - iForeground.getRegionHeight());
					
				}
				
			}
			
			g.end();
			
			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

			
		}
		
	}
	
	@Override
	public boolean touchMoved(int ax, int ay) {
		
		boolean tReturnBool;
		
		// A drag only matters after a press inside the box.
		if(!isVisable || !isSet || !isPressed) {
			
			tReturnBool = false;
			
		} else if(!Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {

			// Leaving the box ends the drag, and coming back in needs a fresh press.
			isPressed = false;
			
			tReturnBool = false;
			
		} else {

			// Maps the touch offset into the range, e.g. range 0..100, w 200 and a touch 50 px
			// right of x give 25; vertical uses the distance above the bottom edge y - h.
			if(iIsHorizontal)
				setValue(((iMax - iMini) * (ax - x) / w) + iMini);
				else
					setValue(((iMax - iMini) * (ay - (y - h)) / h) + iMini);
			
			tReturnBool = true;
			
		}
		
		return tReturnBool;
		
	}

	@Override
	public boolean touchPressed(int ax, int ay) {

		boolean tReturnBool;
		
		if(!isVisable || !isSet) {
			
			tReturnBool = false;
			
		} else if(!Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			
			tReturnBool = false;
			
		} else if(isPressed) {
			
			// A repeated press while held is consumed without changing the value.
			tReturnBool = true;
			
		} else {
			
			isPressed = true;
			if(iIsHorizontal)
				setValue(((iMax - iMini) * (ax - x) / w) + iMini);
				else
					setValue(((iMax - iMini) * (ay - (y - h)) / h) + iMini);

			tReturnBool = true;
			
		}
		
		return tReturnBool;
		
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		
		if(!isVisable || !isSet || !isPressed) {
			
			;
			
		} else {

			isPressed = false;
			
		}
		
		// A release is never reported as handled.
		return false;
		
	}

}
