package com.gardabex.llk;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.util.TextureCache;

/**
 * Cuts button sheets into equal tiles.
 */
public class Util {

	/**
	 * Loads the sheet through TextureCache and cuts it into tileW x tileH tiles, unflipped. The
	 * result is indexed [x][y]: [1][0] is the tile right of [0][0] and [0][1] the one below it.
	 */
	public static TextureRegion[][] split(String path, int tileW, int tileH) {
		Texture tTex = TextureCache.loadTexture(path);
		TextureRegion[][] tRows = TextureRegion.split(tTex, tileW, tileH);
		// A sheet smaller than one tile splits into nothing, giving a 0 x 0 result; partial tiles
		// at the edges are dropped.
		int tCols = tRows.length == 0 ? 0 : tRows[0].length;
		// Transposes libGDX's [row][column]; e.g. a sheet 3 tiles wide and 2 high gives length 3,
		// each of length 2.
		TextureRegion[][] tResult = new TextureRegion[tCols][tRows.length];
		for (int ty = 0; ty < tRows.length; ty++) {
			for (int tx = 0; tx < tCols; tx++) {
				tResult[tx][ty] = tRows[ty][tx];
			}
		}
		return tResult;
	}
}
