/*
 * Checks how a GSpriteObject steps through action 0 of the djs mesh, whose first frame lasts 100
 * ms. Time left over from one frame counts toward the next. A non-looping action holds its last
 * frame and reports itself complete, and a looping one wraps to frame 0. A frame chosen by
 * setAction or setActionFrame starts its full delay again.
 */
package com.solnonia.game.engine.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.gardabex.llk.host.GdxHost;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.util.TextureCache;

@RunWith(RobolectricTestRunner.class)
public class AGSpriteObjectTest {

	@Test
	public void framesAdvanceByTheirDelaysCarryingTheRestAndStopAtTheLastUnlessLooping() {
		// The host is set up before the mesh and texture are loaded.
		new GdxHost();
		GMesh mesh = GMesh.readMesh("res/djs.sprite", TextureCache.loadTexture("res/djs.png"));
		assertEquals(100, mesh.getActionTimeData()[0][0]);
		GSpriteObject sprite = new GSpriteObject();
		sprite.setMesh(mesh);
		sprite.setAction(0, false);

		assertFalse(sprite.update(66));
		assertEquals(0, sprite.getCurrentFrame());
		assertTrue("100 ms used up after 132", sprite.update(66));
		assertEquals(1, sprite.getCurrentFrame());
		assertFalse("32 ms carried over: 68 left", sprite.update(66));
		assertTrue(sprite.update(66));
		assertTrue("64 ms carried: frame 2 lasts one tick", sprite.update(66));
		assertEquals(3, sprite.getCurrentFrame());

		int last = mesh.getFrameLength(0) - 1;
		for (int i = 0; i < 100; i++) {
			sprite.update(66);
		}
		// 100 ticks of 66 ms run well past the action's end, yet the frame stays on the last one.
		assertEquals(last, sprite.getCurrentFrame());
		assertTrue(sprite.isCurrentActionComplete());

		sprite.setAction(0, true);
		for (int i = 0; i < 100 && sprite.getCurrentFrame() != last; i++) {
			sprite.update(100);
		}
		sprite.update(100);
		assertEquals("a looping action wraps", 0, sprite.getCurrentFrame());

		// a frame chosen after updates lasts its own delay (100 ms)
		sprite.update(66);
		sprite.setAction(0, 1, false);
		// 66 ms is short of the chosen frame's 100 ms, so no step happens.
		assertFalse(sprite.update(66));
		// Choosing the frame again restarts its timing, so the next 66 ms still does not step.
		sprite.setActionFrame(1);
		assertFalse(sprite.update(66));
		assertEquals(1, sprite.getCurrentFrame());
	}
}
