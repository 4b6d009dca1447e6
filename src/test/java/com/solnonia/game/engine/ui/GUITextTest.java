/*
 * Paints GUIText boxes into a PaintLog and checks wrapping, clipping, padding and scrolling by
 * following the glyphs drawn. A drag moves the text with the finger and a release lets it return
 * inside its range. Auto scroll lifts hidden text a fixed step per update until the text's bottom
 * reaches the box bottom.
 */
package com.solnonia.game.engine.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.gardabex.llk.host.GdxHost;
import com.solnonia.game.engine.PaintLog;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.text.GText;

@RunWith(RobolectricTestRunner.class)
public class GUITextTest {
	private static final String TEXT = "The quick brown fox jumps over the lazy dog and runs far away";
	private PaintLog log;

	@Before
	public void host() {
		new GdxHost();
		log = new PaintLog();
	}

	/** The lowest edge of the first glyph drawn, after painting the box. */
	private float firstGlyph(GUIText text) {
		// The log is cleared first, so entry 0 is the first glyph of this paint only.
		log.clear();
		text.paint(log);
		return log.glyphs.get(0)[1];
	}

	@Test
	public void textWrapsInsideTheBoxAndIsClippedToIt() {
		GUIText tText = new GUIText(40, 700, 120, 60, GUIText.GUITEXT_NOSCROLL, 0, 0);
		tText.setPadding((short) 4, (short) 4, (short) 0, (short) 0);
		tText.setText(TEXT, FontType.TEXT);
		tText.paint(log);
		// The first two padding values narrow the box by 4 on each side, giving x 44 and width
		// 120-8 = 112; y is the box bottom, 700-60 = 640.
		log.assertScissor(44, 640, 112, 60);
		for (float[] tGlyph : log.glyphs)
			assertTrue(tGlyph[0] >= 44 && tGlyph[2] <= 156);
		// At 112 pixels wide the sentence wraps to four lines, and the first of them lies below
		// the top edge at 700.
		assertEquals(4, log.lines().size());
		assertTrue(log.lines().get(0) < 700);
	}

	@Test
	public void dragScrollsAndReleaseSnapsBackInsideTheText() {
		GUIText tText = new GUIText(40, 700, 120, 60, GUIText.GUITEXT_MASCROLL, 0, 1);
		tText.setText(TEXT, FontType.TEXT);
		float tRest = firstGlyph(tText);
		tText.touchPressed(100, 645);
		tText.touchMoved(100, 675);
		tText.update(66);
		// Dragging from y 645 to 675 lifts the text by the same 30 pixels; the check follows an
		// update of 66.
		assertEquals(tRest + 30, firstGlyph(tText), 0.01f);

		// dragged past the end: the text comes back until its bottom is at the box bottom
		tText.touchMoved(100, 695);
		tText.touchReleased(100, 695);
		tText.update(66);
		BitmapFont tFont = GText.getInstances().getFont();
		// The text height is the wrapped bounds at width 120 plus one line height less 1. The
		// furthest rest point is that height minus the box height of 60.
		int tTextH = (int) tFont.getWrappedBounds(TEXT, 120).height;
		tTextH += tFont.getLineHeight() - 1;
		assertTrue(tTextH > 60 && tTextH < 110);
		assertEquals(tRest + tTextH - 60, firstGlyph(tText), 0.01f);

		tText.touchPressed(100, 695);
		tText.touchMoved(100, 640);
		tText.touchReleased(100, 640);
		tText.update(66);
		// Dragging 55 down from there would push the text below its start, so the release brings
		// it back to the rest position.
		assertEquals(tRest, firstGlyph(tText), 0.01f);
	}

	@Test
	public void topPaddingMovesTheTextDown() {
		GUIText tText = new GUIText(100, 500, 150, 50, GUIText.GUITEXT_NOSCROLL, 0, 0);
		tText.setText(TEXT, FontType.TEXT);
		// With no padding the first glyph sits at 469, 31 below the top at 500. A top padding of
		// 8, the third value, lowers it to 461.
		assertEquals(469, firstGlyph(tText), 0.01f);
		tText.setPadding((short) 10, (short) 10, (short) 8, (short) 4);
		assertEquals(461, firstGlyph(tText), 0.01f);
	}

	@Test
	public void autoScrollMovesHiddenTextUpAndStopsAtItsEnd() {
		GUIText tText = new GUIText(40, 700, 120, 60, GUIText.GUITEXT_AUSCROLL, 4, 0);
		tText.setText(TEXT, FontType.TEXT);
		assertEquals(669, firstGlyph(tText), 0.01f);
		// Each update that moves the text returns true; at speed 4, two updates lift it 8, from
		// 669 to 677.
		assertTrue(tText.update(66));
		assertTrue(tText.update(66));
		assertEquals(677, firstGlyph(tText), 0.01f);
		for (int i = 0; i < 100; i++)
			tText.update(66);
		// at rest as when dragged past its end: the text's bottom at the box bottom
		assertEquals(692, firstGlyph(tText), 0.01f);
		assertFalse(tText.update(66));

		// a text that fits never moves
		tText = new GUIText(40, 700, 120, 60, GUIText.GUITEXT_AUSCROLL, 4, 0);
		tText.setText("news", FontType.TEXT);
		for (int i = 0; i < 100; i++)
			assertFalse(tText.update(66));
		assertEquals(669, firstGlyph(tText), 0.01f);
	}
}
