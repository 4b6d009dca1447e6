package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;

/**
 * @describe 网格: 角色的全部动作, 每个动作若干帧
 * A .sprite file is plain text: '#' starts a comment line, blank lines are skipped, "action"
 * starts a new action and "frame x y w h dx dy delayMs" adds a frame to it. x y w h is the region
 * in the texture (y down from the image top); dx dy is the frame's lower-left corner relative to
 * the anchor (y up); delayMs is how long the frame shows.
 */
public class GMesh {
	private GSkin[][] iActionData;
	private short[][] iActionTimeData;
	private short[][][] iActionPosData;

	/**
	 * 读取网格
	 * @param aPath	内部文件路径
	 * @param aTex	共享纹理
	 * @return	网格, never null; a missing file throws
	 */
	public static GMesh readMesh(String aPath, Texture aTex) {
		Array<Array<short[]>> tActions = new Array<Array<short[]>>();
		// Split on \n only; the trim below removes the \r of CRLF files.
		String[] tLines = Gdx.files.internal(aPath).readString("UTF-8").split("\n");
		for (String tLine : tLines) {
			tLine = tLine.trim();
			if (tLine.length() == 0 || tLine.startsWith("#"))
				continue;
			// Fewer than seven numbers after "frame" throws ArrayIndexOutOfBoundsException; extra
			// words are ignored.
			String[] tWords = tLine.split("\\s+");
			// An "action" with no frames still counts, with zero frames; lines with other first
			// words are skipped.
			if (tWords[0].equals("action")) {
				tActions.add(new Array<short[]>());
			} else if (tWords[0].equals("frame")) {
				// A frame before any "action" line opens the first action.
				if (tActions.size == 0)
					tActions.add(new Array<short[]>());
				short[] tFrame = new short[7];
				for (int i = 0; i < 7; i++)
					tFrame[i] = Short.parseShort(tWords[i + 1]);
				tActions.peek().add(tFrame);
			}
		}

		GMesh tMesh = new GMesh();
		tMesh.iActionData = new GSkin[tActions.size][];
		tMesh.iActionTimeData = new short[tActions.size][];
		tMesh.iActionPosData = new short[tActions.size][][];
		for (int a = 0; a < tActions.size; a++) {
			Array<short[]> tFrames = tActions.get(a);
			tMesh.iActionData[a] = new GSkin[tFrames.size];
			tMesh.iActionTimeData[a] = new short[tFrames.size];
			tMesh.iActionPosData[a] = new short[tFrames.size][];
			for (int f = 0; f < tFrames.size; f++) {
				short[] tF = tFrames.get(f);
				// TextureRegion counts y down from the top, as the file's x y w h do.
				TextureRegion tRegion = new TextureRegion(aTex, tF[0], tF[1], tF[2], tF[3]);
				tMesh.iActionData[a][f] = new GSkin(tRegion, tF[4], tF[5]);
				// The offset is kept both in the GSkin and here, for getActionPosData.
				tMesh.iActionPosData[a][f] = new short[] {tF[4], tF[5]};
				// A short, so a frame shows at most 32767 ms.
				tMesh.iActionTimeData[a][f] = tF[6];
			}
		}
		return tMesh;
	}

	/**
	 * 动作数量
	 */
	public int getActionLength() {
		// A file with no frames and no actions gives 0.
		return iActionData.length;
	}

	/**
	 * 动作的帧数
	 */
	public int getFrameLength(int aAction) {
		return iActionData[aAction].length;
	}

	/**
	 * 皮肤 [动作][帧]
	 */
	public GSkin[][] getActionData() {
		// The arrays are returned, not copied, so a caller's changes alter the mesh.
		return iActionData;
	}

	/**
	 * 帧延时(毫秒) [动作][帧]
	 */
	public short[][] getActionTimeData() {
		return iActionTimeData;
	}

	/**
	 * 帧偏移 [动作][帧] = {dx, dy}
	 */
	public short[][][] getActionPosData() {
		return iActionPosData;
	}

	/**
	 * 获得一帧的皮肤
	 */
	public GSkin getActionFrame(int aAction, int aFrame) {
		return iActionData[aAction][aFrame];
	}
}
