/*
 * Map tile: a GSkin with no added behavior, built the same way.
 */
package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * @describe 地图图块
 */
public class GTile extends GSkin {

	public GTile(TextureRegion aRegion, short aDx, short aDy) {
		super(aRegion, aDx, aDy);
	}
}
