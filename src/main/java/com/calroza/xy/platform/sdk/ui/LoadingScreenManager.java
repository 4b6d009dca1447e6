package com.calroza.xy.platform.sdk.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.calroza.xy.platform.sdk.R;

/**
 * Lays a loading view over a page's content frame while its task runs. A null frame, a second
 * add and a remove without an add all do nothing.
 */
public class LoadingScreenManager {

	private static final String LOADING_TAG = "xy_loading";

	public static void addFrameLayout(FrameLayout frame) {
		// The tag check keeps one loading view per frame even when two tasks overlap; the first
		// remove then takes it away for both.
		if (frame == null || frame.findViewWithTag(LOADING_TAG) != null) {
			return;
		}
		// Inflated against the frame with attach false, so the layout's params apply as a
		// FrameLayout child; addView puts it on top.
		View loading = LayoutInflater.from(frame.getContext()).inflate(R.layout.xy_view_loading, frame, false);
		loading.setTag(LOADING_TAG);
		frame.addView(loading);
	}

	public static void removeFrameLayout(FrameLayout frame) {
		if (frame == null) {
			return;
		}
		View loading = frame.findViewWithTag(LOADING_TAG);
		if (loading != null) {
			frame.removeView(loading);
		}
	}
}
