package com.solnonia.game.engine.text;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * 字体管理(单例). Each FontType gets libGDX's default font, created on first use.
 */
public class GText {

	private static GText sInstance;

	/**
	 * One slot per FontType, indexed by ordinal and filled on first use.
	 */
	private BitmapFont[] iFonts = new BitmapFont[FontType.values().length];
	private FontType iType = FontType.TEXT;

	public static GText getInstances() {
		if (sInstance == null)
			sInstance = new GText();
		return sInstance;
	}

	/**
	 * 当前字体
	 */
	public BitmapFont getFont() {
		int tIndex = iType.ordinal();
		// The first request for a type creates its font; later calls return the same one.
		if (iFonts[tIndex] == null)
			iFonts[tIndex] = new BitmapFont();
		return iFonts[tIndex];
	}

	/**
	 * 切换当前字体
	 */
	public void setFont(FontType aType) {
		iType = aType;
	}

	/**
	 * 释放字体; safe when no instance exists.
	 */
	public static void dispose() {
		if (sInstance == null)
			return;
		for (BitmapFont tFont : sInstance.iFonts) {
			if (tFont != null)
				tFont.dispose();
		}
		// Dropping the instance makes the next getInstances start with empty slots, not with
		// disposed fonts.
		sInstance = null;
	}

}
