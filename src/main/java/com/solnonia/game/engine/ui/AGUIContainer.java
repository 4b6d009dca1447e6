package com.solnonia.game.engine.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;

/**
 * 容納其他UI物件的容器
 * Children sit relative to the container's (x,y); they paint in the order added, and touches go
 * to the last added first.
 */
public abstract class AGUIContainer extends AGUIEventObject implements IGUITouchListener, IGUIUpdate {

	protected Array<AGUIEventObject> iObjects;

	public AGUIContainer(int ax, int ay, int aw, int ah) {
		super(ax, ay, aw, ah);
		iObjects = new Array<AGUIEventObject>();
	}

	/**
	 * 加入物件; 已在容器中的物件不再加入
	 */
	public void addObject(AGUIEventObject aObject) {
		// The membership test uses identity, so two equal but distinct objects can both join. Null
		// is ignored.
		if (aObject != null && !iObjects.contains(aObject, true))
			iObjects.add(aObject);
	}

	/**
	 * 移除物件; null或不在容器中的物件不處理
	 */
	public void removeObject(AGUIEventObject aObject) {
		// Removal also uses identity; an absent or null value leaves the list unchanged.
		iObjects.removeValue(aObject, true);
	}

	/**
	 * 移除所有物件, 不釋放資源
	 */
	public void clear() {
		iObjects.clear();
	}

	@Override
	public void paint(SpriteBatch g) {
		paint(g, x, y);
	}

	@Override
	public void paint(SpriteBatch g, int ax, int ay) {
		if (!isVisable)
			return;
		// Children are offset from the origin passed in. Example: a container at (100,200) paints
		// a child at (10,-5) at (110,195).
		for (int i = 0; i < iObjects.size; i++) {
			AGUIEventObject tObject = iObjects.get(i);
			if (tObject.isVisable)
				tObject.paint(g, ax + tObject.x, ay + tObject.y);
		}
	}

	/**
	 * Returns true when any child changed.
	 */
	@Override
	public boolean update(int intervalTime) {
		boolean tReturnBool = false;
		for (int i = 0; i < iObjects.size; i++) {
			AGUIEventObject tObject = iObjects.get(i);
			// The update call runs for every updatable child, even after one has reported a
			// change. Keep it ahead of any test on the result so no child is skipped.
			if (tObject instanceof IGUIUpdate && ((IGUIUpdate) tObject).update(intervalTime))
				tReturnBool = true;
		}
		return tReturnBool;
	}

	@Override
	public boolean touchMoved(int touchX, int touchY) {
		return dispatchTouch(0, touchX, touchY);
	}

	@Override
	public boolean touchPressed(int touchX, int touchY) {
		return dispatchTouch(1, touchX, touchY);
	}

	@Override
	public boolean touchReleased(int touchX, int touchY) {
		return dispatchTouch(2, touchX, touchY);
	}

	/**
	 * 0 moved, 1 pressed, 2 released. A listener may change or clear the list during the call,
	 * so the size is checked again on every step.
	 */
	private boolean dispatchTouch(int aKind, int touchX, int touchY) {
		if (!isVisable)
			return false;
		// Touches are made local to the container, matching the children's x,y. Example: a touch
		// at (120,180) in a container at (100,200) gives (20,-20).
		int tX = touchX - x;
		int tY = touchY - y;
		// The loop runs back to front, so the last added child, painted on top, sees the touch
		// first.
		for (int i = iObjects.size - 1; i >= 0; i--) {
			// If a listener removed children, indexes at or past the new size are skipped.
			if (i >= iObjects.size)
				continue;
			AGUIEventObject tObject = iObjects.get(i);
			if (!tObject.isVisable || !(tObject instanceof IGUITouchListener))
				continue;
			IGUITouchListener tListener = (IGUITouchListener) tObject;
			boolean tUsed;
			if (aKind == 0)
				tUsed = tListener.touchMoved(tX, tY);
			else if (aKind == 1)
				tUsed = tListener.touchPressed(tX, tY);
			else
				tUsed = tListener.touchReleased(tX, tY);
			// The first child that uses the touch ends dispatch; children below it never see it.
			if (tUsed)
				return true;
		}
		return false;
	}

	/**
	 * InputProcessor.mouseMoved for the screens built on this class; desktop hover is not used.
	 */
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

}
