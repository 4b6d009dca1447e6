/*
 * Builds a small scene on a GdxHost and prints, as a readable trace, what each engine part paints
 * into a PaintLog. The parts are a tile map with an object layer under a camera that follows the
 * hero, a drag-scrolled and an auto-scrolled GUIText, a GUITab across and down, and a settable
 * GUIProgressBar. Each paint helper clears the log first, so each printed list holds only that
 * call's images. It runs as a JUnit test or through main.
 */
package example;

import java.util.Arrays;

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
import com.solnonia.game.engine.map.AGLayer;
import com.solnonia.game.engine.map.GMap;
import com.solnonia.game.engine.map.GMapLayer;
import com.solnonia.game.engine.map.GObjectLayer;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.mesh.GSkin;
import com.solnonia.game.engine.mesh.GTile;
import com.solnonia.game.engine.text.FontType;
import com.solnonia.game.engine.ui.GUIProgressBar;
import com.solnonia.game.engine.ui.GUITab;
import com.solnonia.game.engine.ui.GUIText;

/**
 * The engine's own jobs on the game's host: a tile map with an object layer and a following camera,
 * a scrolling text box, a tab bar and a progress bar, each driven and painted into a PaintLog (a
 * SpriteBatch that notes where things are drawn and the scissor box).
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
	/**
	 * Runs the test class through JUnitCore and exits with 0 on success and 1 otherwise.
	 */
	public static void main(String[] args) { System.exit(new org.junit.runner.JUnitCore().run(EngineExample.class).wasSuccessful() ? 0 : 1); }

	@Test
	public void run() throws Exception {
		GdxHost host = new GdxHost();
		PaintLog screen = new PaintLog();
		Texture tex = new Texture(Gdx.files.internal("res/cp.png"));

		// A 10x10 map of 32-pixel tiles (two set), and a hero and a crate on an object layer
		GMapLayer tiles = new GMapLayer(AGLayer.TYPE_ORTHOGONAL_MAP);
		byte[][] cells = new byte[10][10];
		// Every cell starts at -1, and only two cells get tile indexes, 0 and 1, into the GTile
		// array passed below.
		for (byte[] row : cells) Arrays.fill(row, (byte) -1);
		cells[1][2] = 0;
		cells[0][6] = 1;
		tiles.setDisplayTile(new GTile[] { new GTile(new TextureRegion(tex, 0, 32, 32, 32), (short) 0, (short) 0),
				new GTile(new TextureRegion(tex, 32, 32, 32, 32), (short) 0, (short) 0) }, cells, 32, 32);
		GObjectLayer objects = new GObjectLayer(AGLayer.TYPE_ORTHOGONAL_OBJECT);
		GSpriteObject hero = new GSpriteObject(AGObject.DIRECTION_NONE, true, (short) 100, (short) 100, (short) 0, (short) 16, (short) 16, (short) 16);
		hero.setMesh(GMesh.readMesh("res/cp.sprite", tex));
		hero.setAction(1, true);
		GStaticObject crate = new GStaticObject(AGObject.DIRECTION_NONE, false, (short) 90, (short) 60, (short) 0, (short) 16, (short) 16, (short) 16);
		crate.setSurface(new GSkin(new TextureRegion(tex, 64, 64, 16, 16), (short) 0, (short) 0));
		objects.addObject(crate);
		objects.addObject(hero);
		GMap map = new GMap();
		// 320x320 is the 10x10 grid times 32-pixel tiles.
		map.setMapSize(320, 320);
		map.setLayer(new AGLayer[] { tiles, objects });
		map.setCamara(0, 0, 160, 160);
		// The camera starts as a 160x160 view at the origin and is then tied to the hero with the
		// box values 40, 40, 120, 120.
		map.setCamaraToFollowType(hero, (short) 40, (short) 40, (short) 120, (short) 120);
		// The hero is moved to x 100 and then to 250, and each update lets the camera follow
		// before the map is painted.
		for (int x : new int[] { 100, 250 }) {
			hero.setX((short) x);
			map.update(66);
			System.out.println("map: hero at x " + x + ", camera x " + map.getCamaraLogicX() + ", painted (srcX,srcY@x,y) " + paint(map, screen));
		}
		// two boxes in view join the crate and the hero: the layer is [crate, hero, box, box]
		GStaticObject[] boxes = new GStaticObject[2];
		for (int i = 0; i < 2; i++) {
			// The boxes stand at (200,20) and (220,30), each skinned from the next 16-pixel region
			// of the texture.
			boxes[i] = new GStaticObject(AGObject.DIRECTION_NONE, false, (short) (200 + 20 * i), (short) (20 + 10 * i), (short) 0, (short) 16, (short) 16, (short) 16);
			boxes[i].setSurface(new GSkin(new TextureRegion(tex, 64 + 16 * i, 64, 16, 16), (short) 0, (short) 0));
			objects.addObject(boxes[i]);
		}
		System.out.println("map: two boxes added, painted " + paint(map, screen));
		crate.setDel(true);
		boxes[0].setDel(true);
		boxes[1].setDel(true);
		// The frame is read before the update, so the print shows the hero's frame before and
		// after one update of its action 1.
		int frame = hero.getCurrentFrame();
		// One update removes the three objects marked deleted; the printed check is that slot 0 is
		// the hero and slot 1 is empty.
		map.update(66);
		System.out.println("map: crate and boxes marked deleted; after one update the layer holds the hero only "
				+ (objects.getObject()[0] == hero && objects.getObject()[1] == null) + ", its frame " + frame + " -> " + hero.getCurrentFrame()
				+ ", painted " + paint(map, screen));

		// A 120x60 text box at (40,700) scrolled by dragging, and one scrolling on its own
		GUIText text = new GUIText(40, 700, 120, 60, GUIText.GUITEXT_MASCROLL, 0, 1);
		text.setText("The quick brown fox jumps over the lazy dog and runs far away", FontType.TEXT);
		System.out.println("text: " + lines(text, screen) + ", clipped to " + Arrays.toString(screen.scissors.get(0)));
		text.touchPressed(100, 645);
		// The drag of 50 goes past the end of the text, so the release and update that follow
		// bring it back to its furthest rest point.
		text.touchMoved(100, 695);
		System.out.println("text: dragged up 50: " + lines(text, screen));
		text.touchReleased(100, 695);
		text.update(66);
		System.out.println("text: released past the end: " + lines(text, screen));
		// The scissor is printed again so it can be compared with the unpadded one.
		text.setPadding((short) 0, (short) 0, (short) 8, (short) 0);
		System.out.println("text: top padding 8: " + lines(text, screen) + ", clipped to " + Arrays.toString(screen.scissors.get(0)));
		GUIText ticker = new GUIText(40, 600, 120, 40, GUIText.GUITEXT_AUSCROLL, 3, 0);
		ticker.setText("News: the fox got away and the dog slept on", FontType.TEXT);
		String rest = lines(ticker, screen);
		// If the ticker's text is taller than its 40-pixel box, each update lifts it by the speed
		// of 3 until its bottom meets the box bottom.
		for (int i = 0; i < 3; i++) ticker.update(66);
		String moved = lines(ticker, screen);
		for (int i = 0; i < 100; i++) ticker.update(66);
		System.out.println("ticker (speed 3): " + rest + ", after 3 ticks " + moved + ", after 100 more " + lines(ticker, screen));

		// A tab bar at (20,700), 300x50, with normal 64x32 and focused 80x40 tab backgrounds
		GUITab tab = new GUITab(20, 700, 300, 50);
		tab.setTabBackground(new TextureRegion(tex, 0, 0, 64, 32), new TextureRegion(tex, 128, 0, 80, 40), null);
		tab.addTab("Map", 1);
		tab.addTab("Text", 2);
		tab.addTab("Bar", 3);
		tab.SetEvent(5);
		tab.SetEventListener((caller, id, value) -> System.out.println("tabs: event " + id + ", action " + value));
		// Selecting index 1, "Text", fires the listener with event 5 and action 2.
		tab.setSelectedTab(1);
		System.out.println("tabs: across " + paint(tab, screen));
		tab.setHorizontal(false);
		System.out.println("tabs: down " + paint(tab, screen));
		// After "Map" goes, "Text" is at index 0 and still selected, so down it is 40 high at
		// 660-700 and "Bar" is 32 high at 628-660.
		tab.removeTabAt(0);
		System.out.println("tabs: 'Map' removed, " + tab.getTabCount() + " left, down " + paint(tab, screen));
		// The tap at y 655 falls in "Bar"'s band, so it selects "Bar" with action 3.
		tab.touchPressed(40, 655);
		tab.touchReleased(40, 655);
		System.out.println("tabs: tapped at (40,655), down " + paint(tab, screen));

		// A settable progress bar at (40,300), 200x20, range 0..10
		GUIProgressBar bar = new GUIProgressBar(40, 300, 200, 20, true);
		// Only a foreground is set, so the painted scissor alone shows the value.
		bar.setForeground(new TextureRegion(tex, 0, 32, 200, 20));
		bar.setRang(0, 10);
		bar.SetEvent(3);
		bar.SetEventListener((caller, id, value) -> System.out.println("bar: event " + id + ", value " + value));
		// The listener prints 2 and 7 for the drag, 10 for the clamped 15, and then 7.
		bar.touchPressed(90, 290);
		bar.touchMoved(180, 290);
		bar.touchReleased(180, 290);
		bar.setValue(15);
		bar.setValue(7);
		screen.clear();
		bar.paint(screen);
		// At 7 of 10 the scissor is 140 of the 200-pixel width, starting from (40,280).
		System.out.println("bar: value " + bar.getValue() + ", painted clipped to " + Arrays.toString(screen.scissors.get(0)));
	}

	/** Paints a text box; its lines as where their glyphs stand. */
	private static String lines(GUIText text, PaintLog screen) {
		screen.clear();
		text.paint(screen);
		return "lines at y " + screen.lines();
	}

	private static String paint(GMap map, PaintLog screen) {
		screen.clear();
		// Map painting is wrapped in begin and end here, while the text and tab helpers call paint
		// without them.
		screen.begin();
		map.paint(screen);
		screen.end();
		return screen.images.toString();
	}

	private static String paint(GUITab tab, PaintLog screen) {
		screen.clear();
		tab.paint(screen);
		return screen.images.toString();
	}
}
