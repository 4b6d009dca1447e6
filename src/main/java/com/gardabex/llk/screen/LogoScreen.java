/*
 * Shows a tiled background with a hidden logo animation, then counts ticks: at tick 50 it starts
 * the logo sprite's action 0 and shows it, and after tick 130 it sets MainScreen.jixu to 4 and
 * switches to a LoadingScreen. init must run before tick, since tick uses xioAnimation. Touch down
 * and up are mapped from window coordinates into GUI camera coordinates before the container's hit
 * handling.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.solnonia.game.engine.entity.GSpriteObject;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.ui.AGUIEventObject;
import com.solnonia.game.engine.ui.GUIAnimation;
import com.solnonia.game.engine.ui.GUILabel;
import com.solnonia.game.engine.ui.IGUIEventListener;
import com.solnonia.game.engine.util.TextureCache;
import com.gardabex.llk.Llk;

public class LogoScreen extends Screen implements IGUIEventListener{

	final static int LOGO_EVENT_SOUND_ON = 0;
	final static int LOGO_EVENT_SOUND_OFF = 1;
	final static int LOGO_EVENT_FINISH = 2;
	int time = 0;
	GUIAnimation xioAnimation;

	public LogoScreen(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	public void removed() {
		super.removed();
		clear();
		// Dropped here so the screen holds no reference to the animation once it is removed.
		xioAnimation = null;
	}

	@Override
	public void init(Llk core) {
		super.init(core);

		// Add background
		Texture tRes = TextureCache.loadTexture("res/ls_bg.png");
		TextureRegion tBg = new TextureRegion(tRes, 0, 0, 128, 128);
		// Lays 4 columns by 7 rows of 128-pixel tiles, x = 128*i and y = 800 - 128*j, so i=3, j=6
		// gives a tile at (384, 32).
		for (int i = 0; i < 4; i++){
			for (int j = 0; j < 7; j++){
				GUILabel bg = new GUILabel(tBg.getRegionWidth() * i, 800 - tBg.getRegionHeight() * j, tBg.getRegionWidth(), tBg.getRegionHeight());
				bg.setBackground(tBg);
				addObject(bg);
			}
		}

		// logo
		Texture tLogoRes = TextureCache.loadTexture("res/logo.png");

		GMesh tXioMesh = GMesh.readMesh("res/logo_xio.sprite", tLogoRes);
		GSpriteObject iXio = new GSpriteObject((byte)0,  true, (short)0, (short)0,
				(short)0, (short)0, (short)0, (short)0);
		iXio.setMesh(tXioMesh);
		xioAnimation = new GUIAnimation(240, 400, 480, 200);
		xioAnimation.setSprite(iXio);
		// Kept hidden until tick reaches 50.
		xioAnimation.setVisable(false);
		addObject(xioAnimation);

	}


	@Override
	public void render() {
		guiCam.update();
		spriteBatch.setProjectionMatrix(guiCam.combined);
		spriteBatch.enableBlending();
		super.paint(spriteBatch);

	}

	@Override
	public void tick() {
		// Equals 50 only once per cycle, so the action starts a single time.
		if (time == 50)
		{
			xioAnimation.getSprtie().setAction(0, false);
			xioAnimation.setVisable(true);
		}

	    // Advances the children by a fixed 66 each tick, whatever time has really passed.
	    update(66);
		time++;
		// The switch happens on the tick where time becomes 131.
		if (time > 130) {
			time = 0;
			MainScreen.jixu =4;
			setScreen(new LoadingScreen(0,0,Llk.ScreenWidth,Llk.ScreenHeight));
		}
	}

	@Override
	public void Event(AGUIEventObject o, int t, String d) {
	}


	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// unproject turns window pixels, whose y grows downward, into camera coordinates before
		// hit testing.
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		return touchPressed((int)touchPoint.x, (int)touchPoint.y);
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		Vector3 touchPoint = new Vector3();
		touchPoint.set(x, y, 0);
		guiCam.unproject(touchPoint);
		return touchReleased((int)touchPoint.x, (int)touchPoint.y);
	}
}
