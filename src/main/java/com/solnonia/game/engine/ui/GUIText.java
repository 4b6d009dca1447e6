/*
 * Shows wrapped text inside a padded box and scrolls it vertically in one of three modes. setText
 * and setPadding measure the wrapped height into iTextBoundsH with the text's font. paint draws
 * the text raised by iScrollOffset and clipped to the padded box. In manual mode a press inside
 * the box records a start point, each drag inside adds the scaled movement to the offset, and once
 * the touch is released update snaps an offset past either end back. In auto mode each update
 * advances the offset until the end of the text reaches the bottom of the box.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.util.Overlap2D;

public class GUIText extends AGUIEventObject implements IGUITouchListener, IGUIUpdate {

	public static final int GUITEXT_NOSCROLL = 0;//文繪不捲動
	public static final int GUITEXT_MASCROLL = 1;//文繪手動捲動
	public static final int GUITEXT_AUSCROLL = 2;//文繪自動捲動
	
	private int iScrollType;
	private byte iAutoScrollSpeed;//自動捲動每次的位移量
	private int iScrollScale;//手動滑動的速度除數，0為不滑動，數字比較大滑動比較小
	/**
	 * Pixels the text is moved up; 0 shows the first line at the inner top.
	 */
	private int iScrollOffset;	
	
	private boolean isPressed;

	/**
	 * Last touch point of a manual drag, or -1 while no drag is under way.
	 */
	private short iPressedPosX = -1;
	private short iPressedPosY = -1;

	private short paddingB;
	private short paddingT;
	private short paddingR;
	private short paddingL;

	private String iText;
	private FontType iTextType;

	private int iTextBoundsH;
	private int iTextBoundsW;
	
	/**
	 * 
	 * @param ax 矩圍x軸
	 * @param ay 矩圍y軸
	 * @param aw 矩圍w軸
	 * @param ah 矩圍h軸
	 * @param aScrollType iScrollType
	 */
	public GUIText(int ax, int ay, int aw, int ah, int aScrollType, int aScrollSpeed, int aScrollScale) {

		super(ax, ay, aw, ah);

		this.type = UIObjectType.UI_TEXT;

		this.iScrollType = aScrollType;
		
		this.iAutoScrollSpeed = (byte) aScrollSpeed;
		this.iScrollScale = aScrollScale;
		this.iScrollOffset = 0;

		this.paddingB = 0;
		this.paddingT = 0;
		this.paddingR = 0;
		this.paddingL = 0;

		this.iText = null;
		this.iTextType = FontType.TEXT;
		
		iTextBoundsH = 0;
		iTextBoundsW = 0;
		
	}
	
	public void setText(String aText, FontType aTextType){
		iText = aText;
		iTextType = aTextType;
		// Bounds are measured with the font paint draws in.
		GText.getInstances().setFont(iTextType);
		// Wraps at the box width minus the horizontal padding, the same width paint wraps at.
		iTextBoundsW = w - paddingL - paddingR;
		iTextBoundsH = (int) GText.getInstances().getFont().getWrappedBounds(iText, w - paddingL - paddingR).height;
		//加上行高減一，補足最後一行的高度
		iTextBoundsH += GText.getInstances().getFont().getLineHeight() - 1;
	}

	/**
	 * 設定padding
	 * @param aL	左
	 * @param aR	右
	 * @param aT	上
	 * @param aB	下
	 */
	public void setPadding(short aL, short aR, short aT, short aB) {

		// Padding that leaves no inner width or height is rejected, and the old padding is kept.
		if ((aL + aR) < this.w && (aT + aB) < this.h) {

			this.paddingL = aL;
			this.paddingR = aR;
			this.paddingT = aT;
			this.paddingB = aB;
			// Bounds are remeasured only when text is set; a later setText measures with the new
			// padding.
			if(iText != null){
				GText.getInstances().setFont(iTextType);
				iTextBoundsW = w - paddingL - paddingR;
				iTextBoundsH = (int) GText.getInstances().getFont().getWrappedBounds(iText, w - paddingL - paddingR).height;
				//加上行高減一，補足最後一行的高度
				iTextBoundsH += GText.getInstances().getFont().getLineHeight() - 1;
			}

		}

		
	}
	
	public String getText(){
		return iText;
	}
	
	/**
	 * The text starts one line height below the inner top, raised by iScrollOffset, and the
	 * scissor keeps it inside the padding.
	 */
	@Override
	public void paint(SpriteBatch g) {

		if (isVisable) {

			g.begin();

			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());

			// The background is flushed before the scissor is enabled, so the padding does not
			// clip it.
			g.end();

			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(x + this.paddingL, y - h + this.paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w - this.paddingL - this.paddingR, h - this.paddingT - this.paddingB, 0), g.getProjectionMatrix());

			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x, (int) tP2.y);

			if(iText != null) {
				
				GText.getInstances().setFont(iTextType);
				
				GText.getInstances().getFont().drawWrapped(g, iText, x + this.paddingL, y - this.paddingT + iScrollOffset - GText.getInstances().getFont().getLineHeight(), w - this.paddingL - this.paddingR);
				
			}

			g.end();

			// Disabled only after g.end, which flushes the clipped text.
			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

		}

	}
	
	@Override
	public void paint(SpriteBatch g, int ax, int ay){

		if (isVisable) {

			g.begin();

			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());

			g.end();

			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(ax + this.paddingL, ay - h + this.paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w - this.paddingL - this.paddingR, h - this.paddingT - this.paddingB, 0), g.getProjectionMatrix());

			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x, (int) tP2.y);

			if(iText != null) {
				
				GText.getInstances().setFont(iTextType);
				
				GText.getInstances().getFont().drawWrapped(g, iText, ax + this.paddingL, ay - this.paddingT + iScrollOffset - GText.getInstances().getFont().getLineHeight(), w - this.paddingL - this.paddingR);
				
			}
			
			g.end();

			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

		}
		
	}
	
	/**
	 * Draws with the given font instead of iTextType, while the scroll limits in update still come
	 * from bounds measured with the iTextType font.
	 */
	public void paint(SpriteBatch g, int ax, int ay, BitmapFont tFont){

		if (isVisable) {

			g.begin();

			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());

			g.end();

			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(ax + this.paddingL, ay - h + this.paddingB, 0), g.getProjectionMatrix());
			project(tP2.set(w - this.paddingL - this.paddingR, h - this.paddingT - this.paddingB, 0), g.getProjectionMatrix());

			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x, (int) tP2.y);

			if(iText != null) {

				tFont.drawWrapped(g, iText, ax + this.paddingL, ay - this.paddingT + iScrollOffset - tFont.getLineHeight(), w - this.paddingL - this.paddingR);
				
			}
			
			g.end();

			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

		}
		
	}
	
	@Override
	public boolean touchMoved(int ax, int ay) {

		boolean tReturnBool;
		
		if (!isVisable) {
			
			tReturnBool = false;
			
		} else if(!Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			
			// Dragging out of the box ends a manual drag.
			if(isPressed) {
				
				isPressed = false;
				
				iPressedPosX = -1;
				iPressedPosY = -1;
				
			}

			tReturnBool = false;
			
		} else {

			if(iScrollType == GUITEXT_MASCROLL) {

				if(iPressedPosY >= 0) {
					
					// Integer division of the drag step, e.g. scale 2 and a move from 100 to 107
					// add 3; with scale 0 the point is still recorded but the text never scrolls.
					if(this.iScrollScale != 0)
						iScrollOffset += (ay - iPressedPosY) / this.iScrollScale;
					
					// The point is stored on each move, so each step is measured from the previous
					// one.
					iPressedPosX = (short) ax;
					iPressedPosY = (short) ay;
					
				}
				
			}

			tReturnBool = true;
			
		}

		return tReturnBool;
		
	}

	@Override
	public boolean touchPressed(int ax, int ay) {

		boolean tReturnBool;
		
		if(!isVisable || !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			
			tReturnBool = false;
			
		} else {

			// Only manual mode tracks the press; the other modes just consume touches inside the
			// box.
			if(iScrollType == GUITEXT_MASCROLL) {
	
				if(!isPressed) {
					
					isPressed = true;
					
					iPressedPosX = (short) ax;
					iPressedPosY = (short) ay;
					
				}			

			}
			
			tReturnBool = true;
			
		}
		
		return tReturnBool;
		
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		
		boolean tReturnBool;
		
		if(!isVisable || !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			
			tReturnBool = false;
			
		} else if(!isPressed) {
			
			tReturnBool = true;
			
		} else {
			
			// Ending the drag lets update snap the offset back.
			isPressed = false;
			
			iPressedPosX = -1;
			iPressedPosY = -1;
			
			tReturnBool = true;
			
		}
		
		return tReturnBool;
		
	}
	
	@Override
	public boolean update(int intervalTime) {
		boolean tReturnBool = false;
		
		
		// Auto scroll continues while text is hidden below the box, and stops with the text's
		// bottom at the box bottom.
		if(iScrollType == GUITEXT_AUSCROLL && iTextBoundsH > h + iScrollOffset){
			// E.g. bounds 300, h 100, speed 8 and offset 196 give min(204, 200) = 200, after which
			// the condition is false.
			iScrollOffset = Math.min(iScrollOffset + iAutoScrollSpeed, iTextBoundsH - h);
			tReturnBool = true;
		}else if(iScrollType == GUITEXT_MASCROLL){
			//回彈效果
			if(iScrollOffset < 0 && !isPressed){
				//超出上緣則歸0
				iScrollOffset = 0;
			}else if(iTextBoundsH - iScrollOffset < h && !isPressed){
				// Snaps back so the end of the text sits at the bottom of the box, e.g. bounds
				// 250, h 100 and offset 180 become 150; text shorter than the box goes back to 0.
				if (iTextBoundsH > h) {
					iScrollOffset = iTextBoundsH - h;
					
				} else {
					
					iScrollOffset = 0;
					
				}
				
			}
			
		}
		
		// True only when auto scroll moved the text; the manual snaps return false.
		return tReturnBool;
	}

}
