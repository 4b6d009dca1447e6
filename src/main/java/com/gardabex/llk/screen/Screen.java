/*
 * Base for screens: init stores the core, then builds a camera of size w by h centred on (w/2,
 * h/2), so GUI coordinates run from 0 to w and 0 to h. It also builds the sprite batch and a popup
 * over the middle half. removed disposes the batch, so it needs init to have run first.
 */
package com.gardabex.llk.screen;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.ui.AGUIContainer;
import com.solnonia.game.engine.ui.GUIPop;
import com.gardabex.llk.Llk;

import java.util.Random;

public abstract class Screen extends AGUIContainer implements InputProcessor{
	protected Llk core;
	protected static Random random = new Random();

	protected SpriteBatch spriteBatch;
	protected OrthographicCamera guiCam;
	private GUIPop pop;

	public Screen(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	public void removed() {
		super.clear();
		spriteBatch.dispose();

		System.gc();
	}

	public void init(Llk core) {
		this.core = core;
		guiCam = new OrthographicCamera(w, h);
		guiCam.position.set(w / 2, h/2, 0);

		spriteBatch = new SpriteBatch();
		// The popup is placed a quarter of the width and height in and is half as wide and high.
		pop = new GUIPop(x + w/4, y + h/4, w/2, h/2);

	}

	public abstract void render();

	public abstract void tick();




	protected void setScreen(Screen screen) {
		core.setScreen(screen);
	}

	public OrthographicCamera getCamera() {
		return guiCam;
	}


}
