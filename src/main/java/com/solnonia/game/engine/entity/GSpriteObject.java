/*
 * Concrete animated object that draws the current mesh frame, either with explicit scale, rotation
 * and flips or with a transform chosen from its facing direction. It ignores events.
 */
package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.graph.GBitmapSurface;

public class GSpriteObject extends AGSpriteObject{
	
	public GSpriteObject(byte aDir,boolean aIsCrossable,short logicX,short logicY,short logicZ
			,short aL,short aW,short aH) {
		super(aDir,aIsCrossable,logicX,logicY,logicZ,aL,aW,aH);
	}
	
	public GSpriteObject() {
		super();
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
		// Unlike the direction-based overloads, this one applies no Z offset.
		if (isVisible){
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(g, dstX, dstY,scaleX,scaleY,rotation,flipX,flipY);
		}
	}
	
	@Override
	public void paint(SpriteBatch g, int dstX, int dstY) {
		// 按方向选择绘制变换
		byte trans = 0;
		// Left maps to transform 2, down to 1, and every other direction to 0.
		if (iDir == DIRECTION_LEFT) {
			trans = 2;
		} else if (iDir == DIRECTION_DOWN) {
			trans = 1;
		}

		if (isVisible){
			// Z is subtracted from dstY, so an object at Z 10 is drawn 10 units lower in y than
			// its ground position.
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(g, dstX, dstY-getZ(), trans);
		}
	}

	@Override
	public void paint(GBitmapSurface dst, int dstX, int dstY) {
		// 按方向选择绘制变换
		byte trans = 0;
		if (iDir == DIRECTION_LEFT) {
			trans = 2;
		} else if (iDir == DIRECTION_DOWN) {
			trans = 1;
		}

		if (isVisible){
			iMesh.getActionFrame(iActionIndex, iFrameIndex).paint(dst, dstX, dstY-getZ(), trans);
		}

	}

	@Override
	public void handleEvent(GEvent aEvent) {}




}
