package com.gardabex.llk.host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.gardabex.llk.entity.LlkJudgeEliminate;
import com.gardabex.llk.screen.GameScreen;
import com.gardabex.llk.screen.MainScreen;
import com.gardabex.llk.screen.ShopScreen;
import com.solnonia.game.engine.ui.AGUIEventObject;

/**
 * Plays the game headless on the host (the README's start). Commands on standard input, one a
 * line: "tap X Y" (screen pixels of the 480x800 display, y from the top), "drag X1 Y1 X2 Y2",
 * "back", "wait [TICKS]" (15 ticks = 1 s, 15 if left out), "quit". After each step it prints which
 * screen shows and what the player would see of the state. The game's preferences (its save) are
 * kept between runs in target/llk-save.xml, as a device keeps the app's data.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private static final String[] GAME_STATES = { "playing", "lost", "won", "recipe card", "paused" };
	private static final String[][] SHOP_MESSAGES = { { "bgzi", "not enough money" }, { "clgmcg", "bought" },
			{ "clxzwp", "pick an item first" }, { "clhyx", "back to the game?" } };
	private static final File SAVE = new File("target/llk-save.xml");

	public static void main(String[] args) {
		Result result = new JUnitCore().run(Play.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/rms.prefs.xml");
		if (SAVE.exists()) {
			prefs.getParentFile().mkdirs();
			copy(SAVE, prefs);
		}
		// Copied out however the run ends: quit, the end of input or the game's own Exit (System.exit).
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			try {
				if (prefs.exists()) {
					copy(prefs, SAVE);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}));
		play(new GdxHost());
	}

	private static void copy(File from, File to) throws IOException {
		Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	private static void play(GdxHost host) throws IOException {
		System.out.println(describe(host));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		System.out.println("> tap X Y | drag X1 Y1 X2 Y2 | back | wait [TICKS] | quit");
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split("\\s+");
			try {
				switch (w[0]) {
				case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "drag": host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]), 5); break;
				case "back": host.back(); break;
				case "wait": host.frames(w.length > 1 ? Integer.parseInt(w[1]) : 15); break;
				case "quit": return;
				case "": continue;
				default: System.out.println("? " + line); continue;
				}
			} catch (RuntimeException e) {
				System.out.println("? " + line + " (" + e + ")");
				e.printStackTrace();
				continue;
			}
			System.out.println(describe(host));
		}
	}

	/** The screen that shows, and the state a player would see on it. */
	static String describe(GdxHost host) {
		Object s = host.screen();
		String name = s.getClass().getSimpleName();
		if (s instanceof MainScreen) {
			String view = (Boolean) GdxHost.get(s, "aj_kongzhi") ? "menu" : "title (tap to show the menu)";
			if ((Boolean) GdxHost.get(s, "shezhi_xianshi")) view += ", settings open";
			if ((Boolean) GdxHost.get(s, "tishishandang")) view += ", 'new game deletes the save' prompt";
			if (((AGUIEventObject) GdxHost.get(s, "exitPop")).isVisable()) view += ", exit popup";
			return name + ": " + view + "; music " + onOff(MainScreen.yinyue) + ", effects " + onOff(MainScreen.yinxiao);
		}
		if (s instanceof GameScreen) {
			StringBuilder b = new StringBuilder(name).append(": level ").append(GameScreen.level)
					.append(", stage ").append(GameScreen.jieduan + 1).append("/3, ")
					.append(GAME_STATES[GameScreen.state]).append(", time ").append(GdxHost.get(s, "time_x")).append("/396")
					.append(", coins ").append(GameScreen.jinqian).append(", items time/eliminate/reshuffle ")
					.append(GameScreen.dj_jiashi).append('/').append(GameScreen.dj_xiaochu).append('/').append(GameScreen.dj_chongpai)
					.append(", pairs left ").append(GameScreen.duishu);
			if ((Boolean) GdxHost.get(s, "ynjiaoxue")) b.append(", tutorial card (tap to close)");
			if ((Boolean) GdxHost.get(s, "huodedaoju")) b.append(", item won card (tap to close)");
			if ((Boolean) GdxHost.get(s, "guankakongzhi")) b.append(", 'to the shop' card (tap)");
			if (!(Boolean) GdxHost.get(s, "anjian")) b.append(", touch off (countdown)");
			int[][] map = LlkJudgeEliminate.map;
			for (int row = map == null ? -1 : map.length - 1; row >= 0; row--) {
				b.append("\n   ");
				for (int tile : map[row]) {
					b.append(String.format("%3s", tile == 0 ? "." : String.valueOf(tile)));
				}
			}
			return b.toString();
		}
		if (s instanceof ShopScreen) {
			String shop = name + ": " + new String[] { "main", "props", "materials" }[ShopScreen.State] + " page; coins " + GameScreen.jinqian
					+ ", items time/eliminate/reshuffle " + GameScreen.dj_jiashi + "/" + GameScreen.dj_xiaochu + "/" + GameScreen.dj_chongpai;
			for (String[] message : SHOP_MESSAGES) {
				if (((AGUIEventObject) GdxHost.get(s, message[0])).isVisable()) shop += "; message: " + message[1];
			}
			return shop;
		}
		if ("HelpScreen".equals(name)) {
			return name + ": page " + (1 - ((AGUIEventObject) GdxHost.get(s, "bg1")).getX() / 480) + "/5";
		}
		return name;
	}

	private static String onOff(boolean on) {
		return on ? "on" : "off";
	}
}
