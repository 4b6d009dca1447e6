package com.solnonia.game.engine.mesh;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.solnonia.game.engine.graph.GBitmapSurface;

/**
 * @describe 皮肤: 一帧的图块和它相对锚点的位置
 * The box is left=dx, top=dy, right=dx+w, bottom=dy+h, where (dx,dy) is the lower-left corner
 * relative to the anchor in the y-up world. The region belongs to a cached texture, so it is
 * never flipped in place and the texture is never disposed here.
 */
public class GSkin {
	/**变换: 垂直翻转*/
	private static final byte TRANS_FLIP_Y = 1;
	/**变换: 镜像*/
	private static final byte TRANS_MIRROR = 2;

	protected TextureRegion iRegion;
	protected short iLeft, iTop, iRight, iBottom;

	/**
	 * @param aRegion	图块
	 * @param aDx		左下角相对锚点的X偏移
	 * @param aDy		左下角相对锚点的Y偏移
	 */
	public GSkin(TextureRegion aRegion, short aDx, short aDy) {
		iRegion = aRegion;
		iLeft = aDx;
		iTop = aDy;
		// Both edges are cast to short, so a box past the short range wraps. Example: dx=10 with a
		// 64-wide region gives right 74.
		iRight = (short) (aDx + aRegion.getRegionWidth());
		iBottom = (short) (aDy + aRegion.getRegionHeight());
	}

	public int getLeft() {return iLeft;}

	public int getTop() {return iTop;}

	public int getRight() {return iRight;}

	public int getBottom() {return iBottom;}

	/**
	 * 绘制, 在调用者的begin/end之间
	 * @param g
	 * @param x			锚点X坐标
	 * @param y			锚点Y坐标
	 * @param trans		0 无, 1 垂直翻转, 2 镜像
	 */
	public void paint(SpriteBatch g, int x, int y, byte trans) {
		// Any trans other than 1 or 2 draws the frame unflipped.
		paint(g, x, y, 1f, 1f, 0f, trans == TRANS_MIRROR, trans == TRANS_FLIP_Y);
	}

	/**
	 * 绘制, 以锚点为缩放和旋转中心
	 * @param g
	 * @param x			锚点X坐标
	 * @param y			锚点Y坐标
	 * @param scaleX	x轴缩放系数
	 * @param scaleY	y轴缩放系数
	 * @param rotation	角度
	 * @param flipX		是否镜像
	 * @param flipY		是否翻转
	 */
	public void paint(SpriteBatch g, int x, int y, float scaleX, float scaleY, float rotation, boolean flipX, boolean flipY) {
		// After release() the region is null, so this draws nothing.
		if (iRegion == null)
			return;
		Texture tTex = iRegion.getTexture();
		int tW = iRegion.getRegionWidth();
		int tH = iRegion.getRegionHeight();
		// The corner is drawn at the anchor plus (dx,dy), and the origin (-dx,-dy) points back at
		// the anchor, so scaling and rotation pivot there. Example: dx=-16 draws at x-16 with
		// origin 16, which is x again.
		g.draw(tTex, x + iLeft, y + iTop, -iLeft, -iTop, tW, tH, scaleX, scaleY, rotation,
				iRegion.getRegionX(), iRegion.getRegionY(), tW, tH, flipX, flipY);
	}

	/**
	 * GBitmapSurface holds no pixels, so there is nothing to draw onto.
	 */
	public void paint(GBitmapSurface dst, int x, int y, byte trans) {
	}

	/**
	 * 释放: 只丢弃引用, 不释放共享的纹理
	 */
	public void release() {
		iRegion = null;
	}
}
