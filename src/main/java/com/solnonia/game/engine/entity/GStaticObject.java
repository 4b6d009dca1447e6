/*
 * Non-animated map object drawn from a single GSkin. It never updates and ignores events, and both
 * the visibility test and painting read the skin. copy takes the other object's skin reference, so
 * both objects hold the same GSkin. release on either one releases the skin that the other still
 * references.
 */
package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.graph.GCollidesFunction;
import com.solnonia.game.engine.mesh.GSkin;

public class GStaticObject  extends AGObject{
	protected GSkin iSurface = null;
	public GStaticObject(byte aDir,boolean aIsCrossable,short logicX,short logicY,short logicZ
			,short aL,short aW,short aH) {
		super(aDir,aIsCrossable,logicX,logicY,logicZ,aL,aW,aH);
		iIsCrossAble = aIsCrossable;
	}
	
	public GStaticObject() {
		super();
	}
	
	public void copy(final GStaticObject aSObj){
		iSurface = aSObj.getSurface();
	}
	
	public void setSurface(GSkin aSurface){
		iSurface = aSurface;
	}
	
	public  GSkin getSurface(){
		return iSurface;
	}

	@Override
	public boolean isPaint(int aRoleX, int aRoleY, int aScreenW, int aScreenH,byte aLayer) {
		if (!isVisible)
			return false;
		if (aLayer == 1) {
			int tX = logicX + iSurface.getLeft();
			// Z is subtracted before the skin offset is applied: with Y 100, Z 20 and top -16, tY
			// is 64.
			int tY = logicY-logicZ + iSurface.getTop();
			int tW = iSurface.getRight() - iSurface.getLeft();
			int tH = iSurface.getBottom() - iSurface.getTop();
			return GCollidesFunction.collides(tX, tY, tW, tH,
					aRoleX, aRoleY, aScreenW, aScreenH);
		}else if(aLayer == 2){
			return false;
		}

		return false;
	}

	@Override
	public void paint(SpriteBatch g, int dstX, int dstY) {
		// 按方向选择绘制变换
		byte trans = 0;
		// Uses the same direction mapping as the animated object (left 2, down 1, otherwise 0),
		// but passes the y position to the skin without a Z offset.
		if (iDir == DIRECTION_LEFT) {
			trans = 2;
		} else if (iDir == DIRECTION_DOWN) {
			trans = 1;
		}
		if (isVisible){
			iSurface.paint(g, dstX, dstY, trans);
		}

	}
	/**
	 * 绘制
	 * @param g
	 * @param dstX			目标X坐标
	 * @param dstY			目标Y坐标
	 * @param scaleX		x轴缩放系数
	 * @param scaleY		y轴缩放系数
	 * @param rotation		角度
	 * @param flipX			是否镜像
	 * @param flipY			是否翻转
	 */
	public void paint(SpriteBatch g, int dstX, int dstY,float scaleX,float scaleY,float rotation,boolean flipX,boolean flipY) {
		if (isVisible){
			iSurface.paint(g, dstX, dstY,scaleX,scaleY,rotation,flipX,flipY);
		}
	}
	
	@Override
	public void paint(GBitmapSurface dst, int aRoleX, int aRoleY) {
		// 按方向选择绘制变换
		byte trans = 0;
		if (iDir == DIRECTION_LEFT) {
			trans = 2;
		} else if (iDir == DIRECTION_DOWN) {
			trans = 1;
		}
		if (isVisible){
			iSurface.paint(dst, aRoleX, aRoleY, trans);
		}
	}
	/**
	 * 释放资源
	 */
	@Override
	public void release(){
		if(iSurface != null){			
			iSurface.release();
			iSurface = null;
		}
	}

	@Override
	public boolean update(int aInteravlTime) {
		// Always reports no change, so the object never animates.
		return false;
	}

	@Override
	public void handleEvent(GEvent aEvent) {
	}

}
