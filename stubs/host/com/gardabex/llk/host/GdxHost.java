package com.gardabex.llk.host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.gardabex.llk.Llk;
import com.gardabex.llk.LlkAndroid;

/**
 * Stand-in for the device side of the game's host: libGDX's GL thread, its GL and the display.
 * Robolectric builds the real LlkAndroid (its onCreate runs initialize and sets Gdx.app, input,
 * files and audio); this class then plays the GL thread's part: a no-op GL10, a 480x800 display
 * and a frame clock that calls render() once a frame, one frame being one tick (1/15 s) of game
 * time. Taps come in as screen pixels with y from the top. libGDX's natives are played by the
 * shadows beside this file (see robolectric.properties).
 */
public class GdxHost {
	public static final float FRAME = 1f / Llk.framePerSec;

	public final LlkAndroid activity;
	public final ApplicationListener game;

	public GdxHost() {
		GdxNativesLoader.disableNativesLoading = true;
		// Music goes through MediaPlayer; every data source plays as a one-second track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		activity = Robolectric.buildActivity(LlkAndroid.class).create().get();
		// Every GL call does nothing and gives zero, false or null, unlike a real GL context.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> zero(method.getReturnType()));
		Gdx.gl = gl;
		Gdx.gl10 = gl;
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class<?>[] { Graphics.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getWidth": return Llk.ScreenWidth;
					case "getHeight": return Llk.ScreenHeight;
					// Delta time is always one tick whatever the wall clock, unlike libGDX, which
					// measures the time since the last frame.
					case "getDeltaTime": case "getRawDeltaTime": return FRAME;
					case "getFramesPerSecond": return Llk.framePerSec;
					case "getGLCommon": case "getGL10": return gl;
					default: return zero(method.getReturnType());
					}
				});
		game = activity.getApplicationListener();
		game.create();
	}

	private static Object zero(Class<?> type) {
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		if (type == long.class) return 0L;
		if (type == double.class) return 0d;
		return null;
	}

	/** Lets the given number of frames (ticks) pass. */
	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			game.render();
		}
	}

	/** A finger put down and lifted at screen pixel (x, y), y from the top; then one frame. */
	public void tap(int x, int y) {
		Gdx.input.getInputProcessor().touchDown(x, y, 0, 0);
		// A screen the press opened takes the lift, as it would on the device a frame later.
		Gdx.input.getInputProcessor().touchUp(x, y, 0, 0);
		frames(1);
	}

	/** A drag from one screen pixel to another in the given number of moves; then one frame. */
	public void drag(int x1, int y1, int x2, int y2, int moves) {
		InputProcessor in = Gdx.input.getInputProcessor();
		in.touchDown(x1, y1, 0, 0);
		for (int i = 1; i <= moves; i++) {
			in.touchDragged(x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves, 0);
		}
		Gdx.input.getInputProcessor().touchUp(x2, y2, 0, 0);
		frames(1);
	}

	/** The BACK key pressed and released; then one frame. */
	public void back() {
		InputProcessor in = Gdx.input.getInputProcessor();
		in.keyDown(Keys.BACK);
		in.keyUp(Keys.BACK);
		frames(1);
	}

	/** The screen the game shows now. */
	public Object screen() {
		return get(game, "screen");
	}

	/** A field of an object (or, for a Class, a static field), whatever its access. */
	public static Object get(Object owner, String name) {
		Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(owner instanceof Class ? null : owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}
}
