/*
 * Declares the two setup steps a screen implements: views, then data.
 */
package com.calroza.xy.platform.sdk.ui;

public interface AndroidDrawableUI {
	public void initUIResource();

	public void initUIData();
}
