/*
 * Shows a row or column of tabs, each with an optional icon and text, and selects one on a tap.
 * Painting and the tap hit test both place tabs through tabX and tabY, and the selected tab uses
 * the focus background's size. A tap is a press inside the bar followed by a release inside it;
 * dragging out of the bar in between cancels it. Selecting a tab sends that tab's action id, not
 * its index, to the event listener. The normal and focus backgrounds must be set before painting
 * or tapping.
 */
package com.solnonia.game.engine.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;
import com.solnonia.game.engine.util.Overlap2D;

public class GUITab extends AGUIEventObject implements IGUITouchListener {

	private TextureRegion iItemNormalBG;
	private TextureRegion iItemFocusBG;
	private TextureRegion iItemDisable;
	
	/**
	 * Tabs in display order; iSelectItem, tabX and tabY all use indices into this list.
	 */
	private Array<TabItem> iItemList;

	private boolean iIsHorizontal;

	/**
	 * Index of the selected tab, or -1 for none, in which case every enabled tab gets the normal
	 * background.
	 */
	private int iSelectItem;
	/**
	 * Shifts the tabs along the bar: subtracted from x when horizontal, added to y when vertical.
	 */
	private int iScrollOffset;

	/**
	 * Set by a press inside the bar; a release while it is set may select a tab.
	 */
	private boolean isPressed;
	private boolean isMoved;
	
	private short iPressedPosX;
	private short iPressedPosY;

	public GUITab(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		
		this.type = UIObjectType.UI_TAB;

		iItemList = new Array<TabItem>();

		iIsHorizontal = true;

		this.iSelectItem = -1;
		this.iScrollOffset = 0;
		this.isPressed = false;
		this.isMoved = false;

		this.iPressedPosX = -1;
		this.iPressedPosY = -1;

	}

	public void setTabBackground(TextureRegion aNormal, TextureRegion aFocus, TextureRegion aDisable) {
		
		iItemNormalBG = aNormal;
		iItemFocusBG = aFocus;
		iItemDisable = aDisable;
		
	}
	
	public void setHorizontal(boolean aIsHorizontal) {
		this.iIsHorizontal = aIsHorizontal;
	}

	public void addTab(TextureRegion titleIcon, int actionId) {
		iItemList.add(new TabItem(titleIcon, null, actionId));
	}

	public void addTab(TextureRegion titleIcon, String text, int actionId) {
		iItemList.add(new TabItem(titleIcon, text, actionId));
	}
	
	public void addTab(String text, int actionId) {
		iItemList.add(new TabItem(null, text, actionId));
	}

	public int getTabCount() {return iItemList.size;}
	
	public int getSelectedTabIndex() {return iSelectItem;}

	/**
	 * A tab removed before the selected one keeps the selection on that tab. Removing the selected
	 * tab itself leaves the selection on its index, i.e. on the next tab or past the end.
	 */
	public void removeTabAt(int index) {iItemList.removeIndex(index); if (index < iSelectItem) iSelectItem--;}

	/**
	 * Out-of-range indices are ignored; a valid index requires iListener to be set.
	 */
	public void setSelectedTab(int index) {

		if(index >= 0 && index < iItemList.size) {
			
			iSelectItem = index;
			// The data is the tab's action id as text, e.g. "7" for a tab added with actionId 7.
			iListener.Event(this, iEventID, "" + iItemList.get(index).iActionID);
			
		}
		
	}

	/**
	 * Where tab i starts along the bar whose left edge is at left. Tabs up to and including the
	 * selected one start at i normal widths. Later tabs are shifted by the focus width instead of
	 * one normal width, e.g. normal 80, focus 100, i=2 after selection 0 gives left + 180.
	 * iItemNormalBG and iItemFocusBG must be set before painting any tabs, or this throws.
	 */
	private int tabX(int i, int left) {
		if (!iIsHorizontal) {
			return left;
		}
		return left - this.iScrollOffset + iItemNormalBG.getRegionWidth() * i
				+ (i > iSelectItem ? iItemFocusBG.getRegionWidth() - iItemNormalBG.getRegionWidth() : 0);
	}

	/** The bottom of tab i in the bar whose top is at top; down, the selected tab takes its focus height. */
	private int tabY(int i, int top) {
		if (iIsHorizontal) {
			return top - h;
		}
		return top + this.iScrollOffset - i * iItemNormalBG.getRegionHeight() - (i < iSelectItem ? iItemNormalBG : iItemFocusBG).getRegionHeight();
	}

	/**
	 * Clips drawing to the bar's box, so tabs pushed out by the scroll offset or the focus width
	 * are cut off at its edge.
	 */
	@Override
	public void paint(SpriteBatch g) {

		int tX;
		int tY;
		
		if (isVisable) {

			g.begin();

			if (background != null)
				g.draw(background, x, y - background.getRegionHeight());

			g.end();

			g.begin();
			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(x, y - h, 0), g.getProjectionMatrix());
			project(tP2.set(w, h, 0), g.getProjectionMatrix());

			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,	(int) tP2.y);

			TextureRegion tBG;
			for (int i = 0; i < iItemList.size; i++) {

				tX = tabX(i, x);
				tY = tabY(i, y);

				// A disabled tab gets the disabled background even when it is the selected one.
				if (iItemList.get(i).iIsDisable) {
					
					tBG = iItemDisable;
					
				} else if(i == iSelectItem) {
					
					tBG = iItemFocusBG;
					
				} else {
					
					tBG= iItemNormalBG;
					
				}
				
				iItemList.get(i).paint(g, tBG, tX, tY, iIsHorizontal);

			}

			g.end();

			Gdx.gl.glDisable(GL10.GL_SCISSOR_TEST);

		}

		
	}
	
	/**
	 * Unlike paint(g), the background shares the batch with the tabs and is flushed after the
	 * scissor is set, so it is clipped to the bar as well.
	 */
	@Override
	public void paint(SpriteBatch g, int ax, int ay) {

		int tX;
		int tY;
		
		if (isVisable) {

			g.begin();

			if (background != null)
				g.draw(background, ax, ay - background.getRegionHeight());

			Gdx.gl.glEnable(GL10.GL_SCISSOR_TEST);

			Vector3 tP1 = new Vector3();
			Vector3 tP2 = new Vector3();
			project(tP1.set(ax, ay - h, 0), g.getProjectionMatrix());
			project(tP2.set(w, h, 0), g.getProjectionMatrix());

			Gdx.gl.glScissor((int) tP1.x, (int) tP1.y, (int) tP2.x,	(int) tP2.y);

			TextureRegion tBG;
			for (int i = 0; i < iItemList.size; i++) {

				tX = tabX(i, ax);
				tY = tabY(i, ay);

				if (iItemList.get(i).iIsDisable) {
					
					tBG = iItemDisable;
					
				} else if(i == iSelectItem) {
					
					tBG = iItemFocusBG;
					
				} else {
					
					tBG= iItemNormalBG;
					
				}
				
				iItemList.get(i).paint(g, tBG, tX, tY, iIsHorizontal);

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
			
		} else if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {
			
			tReturnBool = true;
			
		} else {
			
			// Dragging out of the bar cancels the press, so the later release does not select a
			// tab.
			if (isPressed) {
				isPressed = false;
				iPressedPosX = -1;
				iPressedPosY = -1;
			}

			tReturnBool = false;
			
		}
		
		return tReturnBool;
		
	}

	@Override
	public boolean touchPressed(int ax, int ay) {

		boolean tReturnBool;
		
		if (!isVisable || !Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {

			tReturnBool = false;
			
		} else if(isPressed) {
			
			tReturnBool = true;
			
		} else {

			// Starts a tap; another press while held only reports the hit.
			isPressed = true;
				
			tReturnBool = true;
			
		}
		
		return tReturnBool;
		
	}

	@Override
	public boolean touchReleased(int ax, int ay) {
		
		boolean tReturnBool;
		
		if (!isVisable) {
			
			tReturnBool = false;
			
		} else if (isPressed) {

			if (Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay)) {

				isPressed = false;

				// isMoved is never set (there is no drag scrolling), so each release is a tap.
				if(isMoved) {
					
					;
					
				} else {

					// A tap selects the tab under it, placed and sized as paint places it.
					for (int i = 0; i < iItemList.size; i++) {
						// The selected tab is tested at the focus background's size, the size
						// paint draws it at.
						TextureRegion tBG = i == iSelectItem ? iItemFocusBG : iItemNormalBG;
						if (Overlap2D.pointInRectangle(tabX(i, x), tabY(i, y), tBG.getRegionWidth(), tBG.getRegionHeight(), ax, ay)) {
							setSelectedTab(i);
							break;
						}
					}
					
				}

				tReturnBool = true;
				
			} else {

				// A release outside the bar ends the press without selecting anything.
				isPressed = false;

				tReturnBool = false;

			}

		} else {

			// A release without a press is still reported as handled when it lands on the bar.
			tReturnBool = Overlap2D.pointInRectangle(x, y - h, w, h, ax, ay);

		}

		return tReturnBool;
		
	}

	/**
	 * One tab's content; iIsDisable only changes which background paint uses for it.
	 */
	class TabItem {

		public TextureRegion iTitleIcon;//tab按鈕icon, null表示沒有
		public String iText;//tab按鈕上面的字串, null表示沒有
		public int iActionID;
		public boolean iIsDisable;
		
		public TabItem(TextureRegion titleIcon, String text, int actionId) {
			
			iTitleIcon = titleIcon;
			iText = text;
			iActionID = actionId;
			iIsDisable = false;
			
		}
		
		/**
		 * Draws the background with its bottom-left at (x, y), then lays out the icon and text
		 * inside it.
		 */
		public void paint(SpriteBatch g, TextureRegion background, 
				int x, int y, boolean iIsHorizontal) {

			int offset = 0;

			g.draw(background, x, y);

			if(iIsHorizontal) {
				
				// Horizontal: the margin is width / 15, and the icon and text sit width / 6 above
				// the bottom. The text starts after the icon plus another margin, e.g. width 90
				// and an icon 30 wide put the text at x + 42.
				offset += background.getRegionWidth() / 15;
				
				if (iTitleIcon != null) {
					g.draw(iTitleIcon, x + offset, y + background.getRegionWidth() / 6);
					offset += iTitleIcon.getRegionWidth() + background.getRegionWidth() / 15;
				}

				if (iText != null) {
					
					GText.getInstances().setFont(FontType.TEXT);
					GText.getInstances().getFont().draw(g, iText, x + offset, y + background.getRegionWidth() / 6);
					
				}

			} else {
				
				// Vertical: content starts 14/15 of the way up the tab and moves down, e.g. height
				// 60 and an icon 20 tall place the icon at y + 56 and the text at y + 32.
				offset += background.getRegionHeight() * 14 / 15;
				
				if (iTitleIcon != null) {
					g.draw(iTitleIcon, x, y + offset);
					offset -= iTitleIcon.getRegionHeight() + background.getRegionHeight() / 15;
				}

				if (iText != null) {
					
					GText.getInstances().setFont(FontType.TEXT);
					GText.getInstances().getFont().draw(g, iText, x, y + offset);
					
				}
				
			}

			
		}
		
		
	}
	
}
