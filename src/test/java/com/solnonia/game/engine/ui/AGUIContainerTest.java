/*
 * Checks touch handling in the GUI classes through a listener that records "id:data" for each
 * event. A GUIButton fires its event only when it is pressed and released inside its box and its
 * event id is not -1. A GUIPop passes touches only to visible children, in coordinates relative to
 * its own corner, and the topmost child takes the touch.
 */
package com.solnonia.game.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AGUIContainerTest {
	private final List<String> events = new ArrayList<String>();
	private final IGUIEventListener listener = (source, id, data) -> events.add(id + ":" + data);

	private GUIButton button(int x, int yTop, int id) {
		// yTop is the box's top, so a 50-high button at yTop 100 covers y 50 to 100.
		GUIButton b = new GUIButton(x, yTop, 100, 50);
		b.SetEvent(id);
		b.SetEventListener(listener);
		return b;
	}

	@Test
	public void aButtonFiresOnReleaseInsideAfterAPressInside() {
		GUIButton b = button(10, 100, 7);
		assertTrue(b.touchPressed(20, 60));
		assertTrue(events.isEmpty());
		assertTrue(b.touchReleased(100, 55));
		// The event passes the button's id as its data too, so it is recorded as 7:7.
		assertEquals("[7:7]", events.toString());

		events.clear();
		b.touchPressed(20, 60);
		assertFalse("released outside", b.touchReleased(200, 60));
		b.touchReleased(20, 60);
		// y 40 lies below the button's bottom edge at 50.
		assertFalse("pressed outside", b.touchPressed(20, 40));
		b.SetEvent(-1);
		b.touchPressed(20, 60);
		b.touchReleased(20, 60);
		assertTrue("released outside, then without a press, then with no event id", events.isEmpty());
	}

	@Test
	public void aContainerPassesTouchesToVisibleChildrenOnlyInItsOwnCoordinates() {
		GUIPop pop = new GUIPop(100, 200, 300, 300);
		GUIButton under = button(0, 100, 1);
		GUIButton hidden = button(0, 100, 2);
		pop.addObject(under);
		pop.addObject(hidden);
		hidden.setVisable(false);
		// (150,260) minus the pop's corner (100,200) gives (50,60), inside both buttons; the
		// hidden one is passed over and under fires.
		assertTrue(pop.touchPressed(150, 260));
		assertTrue(pop.touchReleased(150, 260));
		assertEquals("[1:1]", events.toString());

		pop.setVisable(false);
		assertFalse(pop.touchPressed(150, 260));
		pop.setVisable(true);
		// 50 - 100 = -50 lies left of the child.
		assertFalse("outside the child", pop.touchPressed(50, 260));
	}

	@Test
	public void theTopmostChildTakesATouchEvenWhenItsListenerClearsTheContainer() {
		GUIPop pop = new GUIPop(0, 0, 480, 800);
		GUIButton under = button(0, 100, 1);
		GUIButton over = button(0, 100, 2);
		over.SetEventListener((source, id, data) -> {
			events.add("over");
			pop.clear();
		});
		pop.addObject(under);
		// Added last, over sits on top of under at the same place.
		pop.addObject(over);
		pop.touchPressed(10, 60);
		assertTrue(pop.touchReleased(10, 60));
		// Only over fires, and the release still reports handled after its listener empties the
		// container.
		assertEquals("[over]", events.toString());
	}
}
