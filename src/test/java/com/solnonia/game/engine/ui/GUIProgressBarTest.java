/*
 * Drives a settable GUIProgressBar with touches and direct sets, then checks the value, the events
 * its listener records, and the images and scissor box painted into a PaintLog; setup builds a
 * fresh bar before each test.
 */
package com.solnonia.game.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gardabex.llk.host.GdxHost;
import com.solnonia.game.engine.PaintLog;

@RunWith(RobolectricTestRunner.class)
public class GUIProgressBarTest {
	private PaintLog log;
	private GUIProgressBar bar;
	private final List<String> events = new ArrayList<String>();

	/** A settable bar at (40,300), 200x20, range 0..10, reporting event 3. */
	@Before
	public void host() {
		new GdxHost();
		log = new PaintLog();
		Texture tTex = new Texture(Gdx.files.internal("res/cp.png"));
		bar = new GUIProgressBar(40, 300, 200, 20, true);
		bar.setBackground(new TextureRegion(tTex, 0, 0, 200, 20));
		bar.setForeground(new TextureRegion(tTex, 0, 32, 200, 20));
		bar.setRang(0, 10);
		bar.SetEvent(3);
		bar.SetEventListener((caller, id, text) -> events.add(id + ":" + text));
	}

	@Test
	public void touchSetsTheValueAndPaintClipsTheBarToIt() {
		// Across, the value is the touch's share of the width. The press at 90 is (90-40)/200*10 =
		// 2.5, reported as 2, and the move to 180 gives 140/200*10 = 7.
		bar.touchPressed(90, 290);
		bar.touchMoved(180, 290);
		assertFalse(bar.touchReleased(180, 290));
		assertEquals(7, bar.getValue());
		assertEquals(Arrays.asList("3:2", "3:7"), events);
		bar.paint(log);
		// Both regions are drawn at the bar's bottom-left, y 300-20 = 280, and the scissor cuts
		// the foreground to 7/10 of 200 = 140 wide.
		assertEquals(Arrays.asList("0,0@40,280", "0,32@40,280"), log.images);
		log.assertScissor(40, 280, 140, 20);
	}

	@Test
	public void valueStaysInRangeAndOnlyASettableBarTakesTouches() {
		// Out-of-range sets are clamped, 15 to 10 and -4 to 0, and each one is still reported.
		bar.setValue(15);
		bar.setValue(-4);
		assertEquals(Arrays.asList("3:10", "3:0"), events);
		bar.isSet(false);
		assertFalse(bar.touchPressed(90, 290));
		assertEquals(0, bar.getValue());

		// upright, the value follows the height; a drag that leaves the bar ends there
		bar.isSet(true);
		bar.setHorizontal(false);
		// Upright, the press at y 285 is (285-280)/20*10 = 2.5, so 2. The move to x 300 lies past
		// the bar's right edge at 240, so the later move to y 299 changes nothing.
		bar.touchPressed(90, 285);
		bar.touchMoved(300, 290);
		bar.touchMoved(100, 299);
		assertEquals(2, bar.getValue());
		bar.paint(log);
		// The scissor keeps the full width and 2/10 of 20 = 4 pixels of height.
		log.assertScissor(40, 280, 200, 4);
	}
}
