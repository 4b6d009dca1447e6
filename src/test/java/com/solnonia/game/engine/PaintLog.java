package com.solnonia.game.engine;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Assert;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.GLCommon;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Test helper: a SpriteBatch that notes what is drawn where, and a GL (wrapping the host's) that
 * notes each glScissor box. Create it after the GdxHost.
 */
public class PaintLog extends SpriteBatch {
	/** Each image drawn, in order, as "srcX,srcY@x,y". */
	public final List<String> images = new ArrayList<String>();
	/** Each glyph drawn, in order: left, bottom, right, top. */
	public final List<float[]> glyphs = new ArrayList<float[]>();
	/** Each scissor box: x, y, w, h. */
	public final List<int[]> scissors = new ArrayList<int[]>();

	public PaintLog() {
		// The host's GL is kept so every call can be passed on to it.
		final GLCommon tGL = Gdx.gl;
		// Every GL10 call is passed on to the host's GL; only glScissor is noted on the way.
		Gdx.gl = (GLCommon) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> {
					if (method.getName().equals("glScissor"))
						scissors.add(new int[] { (Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3] });
					return method.invoke(tGL, args);
				});
	}

	public void clear() {
		images.clear();
		glyphs.clear();
		scissors.clear();
	}

	/** The lines of text drawn, top down, each as the highest glyph bottom in it. */
	public List<Integer> lines() {
		TreeSet<Integer> tBottoms = new TreeSet<Integer>();
		for (float[] tGlyph : glyphs)
			tBottoms.add((int) tGlyph[1]);
		List<Integer> tLines = new ArrayList<Integer>();
		for (int tY : tBottoms.descendingSet())
			if (tLines.isEmpty() || tY < tLines.get(tLines.size() - 1) - 9)
				tLines.add(tY);
		return tLines;
	}

	/** The first scissor box is the given one, give or take the pixel lost in projecting it. */
	public void assertScissor(int x, int y, int w, int h) {
		// Only the first box is checked, each value within 1.
		int[] tBox = scissors.get(0), tWant = { x, y, w, h };
		for (int i = 0; i < 4; i++)
			Assert.assertEquals(tWant[i], tBox[i], 1);
	}

	@Override
	public void draw(TextureRegion region, float x, float y) {
		// Positions are cut to whole pixels.
		images.add(region.getRegionX() + "," + region.getRegionY() + "@" + (int) x + "," + (int) y);
		super.draw(region, x, y);
	}

	@Override
	public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX,
			float scaleY, float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
		images.add(srcX + "," + srcY + "@" + (int) x + "," + (int) y);
		super.draw(texture, x, y, originX, originY, width, height, scaleX, scaleY, rotation, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
	}

	@Override
	public void draw(Texture texture, float[] vertices, int offset, int count) {
		// 20 floats a glyph; vertex 0 is its lower-left corner, vertex 2 its upper-right.
		for (int i = offset; i < offset + count; i += 20)
			glyphs.add(new float[] { vertices[i], vertices[i + 1], vertices[i + 10], vertices[i + 11] });
		super.draw(texture, vertices, offset, count);
	}
}
