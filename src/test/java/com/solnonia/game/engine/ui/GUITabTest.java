/*
 * Builds a three-tab GUITab and checks where painting places each tab's region across and down,
 * which index stays selected when tabs are removed, which tab a tap hits, and the events the
 * listener records. The focused region is wider and taller than the normal one, so the selected
 * tab shifts every tab after it.
 */
package com.solnonia.game.engine.ui;

import static org.junit.Assert.assertEquals;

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
public class GUITabTest {
	private PaintLog log;
	private GUITab tab;
	private final List<String> events = new ArrayList<String>();

	/** A bar at (20,700), 300x50, of tabs A, B, C (actions 1-3): normal 64x32 at srcX 0, focused 80x40 at srcX 128. */
	@Before
	public void host() {
		new GdxHost();
		log = new PaintLog();
		Texture tTex = new Texture(Gdx.files.internal("res/cp.png"));
		tab = new GUITab(20, 700, 300, 50);
		tab.setTabBackground(new TextureRegion(tTex, 0, 0, 64, 32), new TextureRegion(tTex, 128, 0, 80, 40), new TextureRegion(tTex, 0, 96, 64, 32));
		tab.addTab("A", 1);
		tab.addTab("B", 2);
		tab.addTab("C", 3);
		tab.SetEvent(5);
		tab.SetEventListener((caller, id, text) -> events.add(id + ":" + text));
	}

	@Test
	public void tabsLieAcrossWithTheSelectedOneReported() {
		tab.setSelectedTab(1);
		tab.paint(log);
		log.assertScissor(20, 650, 300, 50);
		// Across, tabs run right from x 20 along the bar's bottom at y 650: A is 64 wide up to 84,
		// focused B is 80 wide up to 164, then C follows. The third region is not drawn here.
		assertEquals(Arrays.asList("0,0@20,650", "128,0@84,650", "0,0@164,650"), log.images);

		tab.removeTabAt(0);
		tab.setSelectedTab(0);
		log.clear();
		tab.paint(log);
		// After A goes, index 0 is B, so B is focused at x 20 and C follows at 20+80 = 100; both
		// events carry B's action 2.
		assertEquals(Arrays.asList("128,0@20,650", "0,0@100,650"), log.images);
		assertEquals(Arrays.asList("5:2", "5:2"), events);
	}

	@Test
	public void tabsAfterTheSelectedOneStackDownBelowIt() {
		tab.setHorizontal(false);
		tab.setSelectedTab(0);
		tab.paint(log);
		// Down, tabs run from the bar's top: focused A is 40 high at 700-40 = 660, then B at
		// 660-32 = 628 and C at 596.
		assertEquals(Arrays.asList("128,0@20,660", "0,0@20,628", "0,0@20,596"), log.images);
	}

	@Test
	public void selectedTabDownTakesItsFocusHeightAndStaysSelectedWhenOneBeforeItGoes() {
		Texture tTex = new Texture(Gdx.files.internal("res/cp.png"));
		GUITab tTab = new GUITab(50, 400, 72, 140);
		tTab.setTabBackground(new TextureRegion(tTex, 0, 0, 60, 30), new TextureRegion(tTex, 128, 0, 72, 44), null);
		for (int i = 1; i <= 4; i++)
			tTab.addTab("T" + i, i);
		tTab.SetEventListener((caller, id, text) -> events.add(id + ":" + text));
		tTab.setHorizontal(false);
		tTab.setSelectedTab(2);
		tTab.paint(log);
		// With 60x30 normal and 72x44 focused regions, T1 is at 400-30 = 370, T2 at 340, focused
		// T3 at 340-44 = 296 and T4 at 296-30 = 266. No event id is set on this bar.
		assertEquals(Arrays.asList("0,0@50,370", "0,0@50,340", "128,0@50,296", "0,0@50,266"), log.images);

		tTab.removeTabAt(0);
		log.clear();
		tTab.paint(log);
		assertEquals(1, tTab.getSelectedTabIndex());
		// Removing T1 moves T3 from index 2 to 1 and keeps it focused, and every remaining tab
		// sits 30 higher.
		assertEquals(Arrays.asList("0,0@50,370", "128,0@50,326", "0,0@50,296"), log.images);
	}

	@Test
	public void aTapSelectsTheTabUnderItAcrossAndDown() {
		// across with none selected: A 36-100, B 100-164, C 164-228, each 32 high from y 650
		tap(120, 660);
		// B (84-164) is focused; C (164-228) is 32 high, so the tap at y 690 above it misses
		tap(200, 690);
		// This tap falls on C (x 164-228, y 650-682), so C is selected with action 3.
		tap(200, 660);
		tab.setHorizontal(false);
		// down: A 668-700, B 636-668, C focused below
		tap(30, 660);
		// The last tap at y 660 lies in B's band 636-668, so B is reported again with action 2.
		assertEquals(Arrays.asList("5:2", "5:3", "5:2"), events);
		assertEquals(1, tab.getSelectedTabIndex());
	}

	/**
	 * A tap is a press and a release at the same point.
	 */
	private void tap(int x, int y) {
		tab.touchPressed(x, y);
		tab.touchReleased(x, y);
	}
}
