/*
 * Runs the game loop and switches screens for the libgdx application. create loads the sound
 * effects and music, sets MainScreen.jixu to 4 and shows a LoadingScreen. render advances the
 * current Screen in fixed ticks of 1/15 second and draws it every frame. setScreen retires the old
 * Screen and makes the new one both the active screen and the input processor.
 */
package com.gardabex.llk;

import android.content.SharedPreferences;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.graphics.GL20;
import com.solnonia.game.engine.audio.GAudio;
import com.solnonia.game.engine.text.GText;
import com.gardabex.llk.screen.LoadingScreen;
import com.gardabex.llk.screen.MainScreen;
import com.gardabex.llk.screen.Screen;

public class Llk implements ApplicationListener {
	public static final int framePerSec=15;
	public static final int ScreenWidth=480;
	public static final int ScreenHeight=800;
	
	private boolean running=false;
	private boolean started=false;
	private Screen screen;
	private float accum=0;
	private AndroidApplication app;
	public static SharedPreferences sharedata;

	public Llk(AndroidApplication app) {
		this.app=app;
	}
	
	@Override
	public void create() {
		running=true;
		Gdx.input.setCatchBackKey(true);
		GAudio.getAudio().loadEffects(new String[]{"sound/xiaochu.wav","sound/diantukuai.wav","sound/daoju.wav","sound/win.wav","sound/lose.wav","sound/time.wav","sound/cuowu.wav","sound/caidan.wav","sound/bangzhu.wav"});
		GAudio.getAudio().loadMusic("sound/music.mp3");
		// MainScreen.jixu picks what LoadingScreen builds next; 4 makes it build a MainScreen.
		MainScreen.jixu=4;
		setScreen(new LoadingScreen(0, 0, ScreenWidth, ScreenHeight));
	}

	@Override
	public void dispose() {
		GAudio.getAudio().clear();
		GAudio.dispose();
		GText.dispose();
		// Needs a current screen; create always sets one before this can run.
		screen.clear();
		accum=0;
	}

	@Override
	public void pause() {
		running=false;
	}
	
	public void exit()
	{
		dispose();
		System.exit(0);
	}

	@Override
	public void render() {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// While not running, accum does not grow, so resuming does not replay the ticks missed
		// during the pause, and drawing goes on regardless.
		if(running)
		{
			accum+=Gdx.graphics.getDeltaTime();
			
			// Fixed-step catch-up: a 0.15 s frame gives two ticks (0.15 → 0.083 → 0.017) and the
			// 0.017 left over carries into the next frame.
			while(accum>1.0f/framePerSec)
			{
				screen.tick();
				accum-=1.0f/framePerSec;
			}
		}
		
		screen.render();
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void resume() {
		running=true;
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public void setRunning(boolean flag)
	{
		running=flag;
	}
	
	public void setScreen(Screen newScreen)
	{
		// The old screen is told it is removed before the new one is initialised with this core; a
		// null newScreen leaves no screen and a null input processor.
		if(screen!=null)
		{
			screen.removed();
		}
		screen=newScreen;
		if(screen!=null)
		{
			screen.init(this);
		}
		Gdx.input.setInputProcessor(screen);
	}
	
}
