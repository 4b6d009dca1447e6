/*
 * Tests the map engine by painting into a PaintLog, which records each image as "srcX,srcY@x,y" in
 * screen coordinates relative to the camera. A GMap paints its tile layer and then its object
 * layer. Objects are ordered by y, and objects outside the view are skipped. Objects marked
 * deleted leave on the next update. The camera follows a hero inside a window or scrolls on its
 * own, and is held inside the map's size.
 */
package com.solnonia.game.engine.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.gardabex.llk.host.GdxHost;
import com.solnonia.game.engine.PaintLog;
import com.solnonia.game.engine.entity.AGObject;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.entity.GStaticObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.mesh.GSkin;
import com.solnonia.game.engine.mesh.GTile;

@RunWith(RobolectricTestRunner.class)
public class GMapTest {
	private Texture tex;
	private PaintLog log;

	@Before
	public void host() {
		// The host must exist before the texture loads and before PaintLog wraps the host's GL.
		new GdxHost();
		tex = new Texture(Gdx.files.internal("res/cp.png"));
		log = new PaintLog();
	}

	/** A static object whose 16x16 skin (cut at srcX) sits with its lower-left corner on (x, y). */
	private GStaticObject box(int srcX, int x, int y) {
		GStaticObject tOb = new GStaticObject(AGObject.DIRECTION_NONE, false, (short) x, (short) y, (short) 0, (short) 16, (short) 16, (short) 16);
		tOb.setSurface(new GSkin(new TextureRegion(tex, srcX, 64, 16, 16), (short) 0, (short) 0));
		return tOb;
	}

	private void paint(GMap map) {
		// Cleared first, so each check sees only the images of this paint.
		log.clear();
		log.begin();
		map.paint(log);
		log.end();
	}

	@Test
	public void mapPaintsTilesThenObjectsInYOrderFollowingTheHero() {
		GMapLayer tTiles = new GMapLayer(AGLayer.TYPE_ORTHOGONAL_MAP);
		byte[][] tCells = new byte[10][10];
		for (byte[] tRow : tCells)
			Arrays.fill(tRow, (byte) -1);
		// Cell [1][2] holds tile 0 and cell [0][6] holds tile 1, so they land at (2*32, 1*32) =
		// (64,32) and (6*32, 0) = (192,0); every other cell is -1 and draws nothing.
		tCells[1][2] = 0;
		tCells[0][6] = 1;
		tTiles.setDisplayTile(new GTile[] { new GTile(new TextureRegion(tex, 0, 32, 32, 32), (short) 0, (short) 0),
				new GTile(new TextureRegion(tex, 32, 32, 32, 32), (short) 0, (short) 0) }, tCells, 32, 32);

		GObjectLayer tObjects = new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
		GSpriteObject tHero = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short) 100, (short) 100, (short) 0, (short) 16, (short) 16, (short) 16);
		tHero.setMesh(GMesh.readMesh("res/cp.sprite", tex));
		tHero.setAction(0, true);
		GStaticObject tTree = box(64, 60, 140), tRock = box(80, 90, 60);
		tObjects.addObject(tTree);
		tObjects.addObject(tHero);
		tObjects.addObject(tRock);

		GMap tMap = new GMap();
		tMap.setMapSize(320, 320);
		tMap.setLayer(new AGLayer[] { tTiles, tObjects });
		tMap.setCamara(0, 0, 160, 160);
		// The hero must stay between x and y 40 and 120 of the 160-wide camera.
		tMap.setCamaraToFollowType(tHero, (short) 40, (short) 40, (short) 120, (short) 120);
		tMap.update(66);
		paint(tMap);
		// tiles at cell*32 row by row, then rock (y 60), hero (y 100, frame box from (-50,-54)), tree (y 140)
		assertEquals(Arrays.asList("32,32@192,0", "0,32@64,32", "80,64@90,60", "0,0@50,46", "64,64@60,140"), log.images);
		assertTrue(tHero.isCrossable());

		tHero.setX((short) 250);
		tTree.setDel(true);
		tMap.update(66);
		paint(tMap);
		// the hero left the window (x 120 of the camera), so the camera moved to x 130
		assertEquals(130, tMap.getCamaraLogicX());
		// Tile 0 (64 - 130) and the rock (90 - 130) now fall left of the camera and are not drawn;
		// the deleted tree is gone.
		assertEquals(Arrays.asList("32,32@62,0", "0,0@70,46"), log.images);
		// The object array closes up behind the removed tree, and its slot 2 is left null.
		assertArrayEquals(new AGObject[] { tHero, tRock }, Arrays.copyOf(tObjects.getObject(), 2));
		assertNull(tObjects.getObject()[2]);
		assertNull(tTree.getParent());
	}

	@Test
	public void layerResortsMovedObjectsAndSkipsThoseOffCamera() {
		GObjectLayer tLayer = new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
		GStaticObject tA = box(0, 10, 50), tB = box(16, 30, 20), tFar = box(32, 200, 20);
		tLayer.addObject(tA);
		tLayer.addObject(tB);
		tLayer.addObject(tFar);
		log.begin();
		// tFar at x 200 lies outside the 100-wide view and is skipped; the others paint by y, with
		// tB (20) before tA (50).
		tLayer.paint(log, 0, 0, 0, 0, 100, 100);
		tA.setY((short) 5);
		tFar.setX((short) 40);
		tLayer.paint(log, 0, 0, 0, 0, 100, 100);
		log.end();
		// After the moves, tA at y 5 comes first, and tB and tFar share y 20, with tB drawn before
		// tFar.
		assertEquals(Arrays.asList("16,64@30,20", "0,64@10,50", "0,64@10,5", "16,64@30,20", "32,64@40,20"), log.images);
		assertArrayEquals(new AGObject[] { tA, tB, tFar }, Arrays.copyOf(tLayer.getDisOB(), 3));
	}

	@Test
	public void oneUpdateDropsEveryMarkedObjectAndUpdatesEveryOther() {
		GObjectLayer tLayer = new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
		GSpriteObject tHero = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short) 60, (short) 100, (short) 0, (short) 16, (short) 16, (short) 16);
		tHero.setMesh(GMesh.readMesh("res/cp.sprite", tex));
		tHero.setAction(1, true);
		GStaticObject tA = box(0, 10, 10), tB = box(16, 30, 20), tC = box(32, 50, 30);
		for (AGObject tOb : new AGObject[] { tA, tHero, tB, tC })
			tLayer.addObject(tOb);
		log.begin();
		tLayer.paint(log, 0, 0, 0, 0, 100, 100);
		tA.setDel(true);
		tB.setDel(true);
		tC.setDel(true);
		tLayer.update(66);
		log.clear();
		tLayer.paint(log, 0, 0, 0, 0, 100, 100);
		log.end();
		// the marked ones leave the layer and its display list; the hero (action 1, 66 ms a frame) moves on
		assertArrayEquals(new AGObject[] { tHero, null }, Arrays.copyOf(tLayer.getObject(), 2));
		// Only the hero is left; it is drawn at 60 - 50 = 10 with action 1's second frame, cut at
		// 128,0.
		assertEquals(Arrays.asList("128,0@10,46"), log.images);
		assertEquals(1, tHero.getCurrentFrame());
	}

	@Test
	public void cameraFollowsInsideItsWindowAndAutoScrollsToTheMapEdge() {
		GStaticObject tHero = box(0, 300, 10);
		GMap tMap = new GMap();
		tMap.setMapSize(400, 200);
		tMap.setLayer(new AGLayer[0]);
		tMap.setCamara(0, 0, 100, 100);
		tMap.setCamaraLogicPos(50, 0);
		tMap.update(66);
		// Without a followed object, the camera keeps the position it was given.
		assertEquals(50, tMap.getCamaraLogicX());
		tMap.setCamaraToFollowType(tHero, (short) 20, (short) 20, (short) 80, (short) 80);
		int[] tX = new int[3];
		for (int i = 0; i < 3; i++) {
			tMap.update(66);
			tX[i] = tMap.getCamaraLogicX();
			tHero.setX((short) (i == 0 ? 250 : 390));
		}
		// 300-80, then 250 is inside the window (220+20..220+80), then 390-80 held to 400-100
		assertArrayEquals(new int[] { 220, 220, 300 }, tX);
		// The hero's y of 10 lies below the window's 20, and the camera's y is held at 0.
		assertEquals(0, tMap.getCamaraLogicY());

		tMap.setCamaraToAutoType((byte) -120, (byte) 60);
		tMap.update(66);
		tMap.update(66);
		// From x 300, two steps of -120 give 60; y goes 60, then 120, held to 200 - 100 = 100.
		assertEquals(60, tMap.getCamaraLogicX());
		assertEquals(100, tMap.getCamaraLogicY());
	}

	@Test
	public void spriteJumpsToAFrameOfTheNewAction() {
		GSpriteObject tSprite = new GSpriteObject();
		tSprite.setMesh(GMesh.readMesh("res/cp.sprite", tex));
		tSprite.setAction(0, true);
		// action 0 has one frame, action 1 three
		tSprite.setAction(1, 2, false);
		assertEquals(1, tSprite.getCurrentAction());
		assertEquals(2, tSprite.getCurrentFrame());
	}
}
