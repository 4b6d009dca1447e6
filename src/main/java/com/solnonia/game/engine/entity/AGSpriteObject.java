/*
 * Base for animated map objects that draw frames from a shared GMesh, tracking the current action,
 * the current frame and a countdown delay. setAction and setActionFrame check indices against the
 * mesh and reset the timing. update then uses up elapsed time and moves to the next frame once the
 * current frame's delay is spent, wrapping when looping and stopping on the last frame otherwise.
 * A mesh must be set before any of these are called.
 */
package com.solnonia.game.engine.entity;

import com.solnonia.game.engine.graph.GCollidesFunction;
import com.solnonia.game.engine.mesh.GMesh;
import com.solnonia.game.engine.mesh.GSkin;

/**
 * @describe 包含角色动作的抽象类
 */
public abstract class AGSpriteObject extends AGObject {
	protected GMesh iMesh = null;
	/**是否循环*/
	protected boolean isLoop = false;
	/**
	 * Set once the current frame's delay has been added to delayTime, and cleared on each frame
	 * change so the next delay is added on the following update.
	 */
	protected boolean firstUpdate;
	protected boolean visible;
	protected boolean tileMode;
	
	protected int iFrameIndex;
	protected int iActionIndex;
	/**延时时间*/
	protected int delayTime;
	
	
	public AGSpriteObject() {
		super();
	}
	
	/**
	 * @param aDir			方向
	 * @param aIsCrossable	是否可走
	 * @param logicX		X坐标
	 * @param logicY		Y坐标
	 * @param logicZ		Z坐标
	 * @param aL			长
	 * @param aW			宽
	 * @param aH			高
	 */
	public AGSpriteObject(byte aDir,boolean aIsCrossable,short logicX,short logicY,short logicZ
			,short aL,short aW,short aH) {
		super(aDir,aIsCrossable,logicX,logicY,logicZ,aL,aW,aH);
	}

	public void copy(final AGSpriteObject aSprite){
		setMesh(aSprite.getMesh());
	}
	/**
	 * 设置皮肤
	 * @param aMesh
	 */
	public void setMesh(GMesh aMesh){
		iMesh = aMesh;
	}
	
	/**
	 * 设置当前动作编号
	 * @param action	动作编号
	 */
	public void setAction(final int action ,boolean aIsLoop) {
		// An out-of-range action leaves the current state unchanged.
		if(action < 0 || action >= iMesh.getActionLength())
			return;
		iActionIndex = action;
		iFrameIndex = 0;
		delayTime = 0;
		isLoop = aIsLoop;
		firstUpdate = false;
	}
	
	/**
	 * 设置当前动作编号
	 * @param action	动作编号
	 */
	public void setAction(final int action,final int aFrame,boolean aIsLoop) {
		if(action < 0 || action >= iMesh.getActionLength())
			return;
		if(aFrame<0 || aFrame >= iMesh.getFrameLength(action))
			return;
		iActionIndex = action;
		iFrameIndex = aFrame;
		delayTime = 0;
		isLoop = aIsLoop;
		firstUpdate = false;
	}

	/**
	 * 设置当前动作帧
	 * @param aFrame	帧编号
	 */
	public void setActionFrame(final int aFrame) {
		if(aFrame < 0 || aFrame >= iMesh.getFrameLength(iActionIndex))
			return;
		iFrameIndex = aFrame;
		delayTime = 0;
		firstUpdate = false;
	}
	
	/**
	 * 设置是否循环
	 * @param aIsLoop	是否循环
	 */
	public void setLoop(boolean aIsLoop) {
		isLoop = aIsLoop;
	}
	
	/**
	 * 获取当前网格
	 * @return  网格
	 */
	public GMesh getMesh(){
		return iMesh;
	}
	/**
	 * 获得当前皮肤
	 * @return	GSkin[][]
	 */
	public GSkin[][] getActionData() {
		return  iMesh.getActionData();
	}
	/**
	 * 获得动作时间
	 * @return short[][]
	 */
	public  short[][] getActionTimeData(){
		return  iMesh.getActionTimeData();
	}
	
	/**
	 * 获得精灵偏移数据
	 * @return short[][][]
	 */
	public  short[][][] getActionPosData(){
		return  iMesh.getActionPosData();
	}
	
	/**
	 * 获得当前当前动作编号
	 * @return  int
	 */
	public int getCurrentAction(){
		return iActionIndex;
	}

	/**
	 * 获得当前动作帧
	 * @return  int
	 */
	public int getCurrentFrame(){
	return iFrameIndex;
}

	/**
	 * 获取当前延迟
	 * @return  short
	 */
	public short getCurrentDelayTime(){
		return iMesh.getActionTimeData()[iActionIndex][iFrameIndex];
	}

	/**
	 * 判断是否允许延时
	 * @return  boolean
	 */
	public boolean isDelay(){
		return true;
	}

    /**
     * 切换至下一帧
     */
	public void nextFrame(){
        // The modulo wraps the last frame back to 0: frame 3 of 4 becomes 0.
        iFrameIndex = (iFrameIndex + 1) % iMesh.getFrameLength(iActionIndex);
		firstUpdate = false;
    }

	public boolean isCurrentActionComplete() {

		// True only after update has added the last frame's delay and that delay is fully used up.
		return (iFrameIndex >= iMesh.getFrameLength(iActionIndex) - 1
				&& delayTime <= 0 && firstUpdate);
	}
	public boolean isCurrentActionLast() {
		
		return (!isLoop && iFrameIndex >= iMesh.getFrameLength(iActionIndex) - 1);
	}

	@Override
	public boolean update(int aInteravlTime) {
		if(!isEnableUpdate())
			return false;
		if (isDelay()) {
			if (!firstUpdate) {
				firstUpdate = true;
				// Adding instead of assigning carries the overshoot: a frame that ended at -30
				// starts a 100 ms frame at 70 before the interval is subtracted.
				delayTime += getCurrentDelayTime();
			}
			delayTime -= aInteravlTime;
			if (delayTime <= 0) {
				// On the last frame of a non-looping action the index stays put and delayTime
				// keeps going negative.
				if((isLoop || iFrameIndex < iMesh.getFrameLength(iActionIndex) - 1)){
					nextFrame();
					return true;
				}
			}
		} else {
			if(isLoop || iFrameIndex < iMesh.getFrameLength(iActionIndex) - 1){
				nextFrame();
				return true;
			}
		}

		return false;		
	}


	@Override
	public boolean isPaint(int aRoleX, int aRoleY, int aScreenW, int aScreenH,
			byte aLayer) {
		if (!isVisible)
			return false;
		if (aLayer == 1) {
			// Uses the current frame's bounds offset from the logical position, without
			// subtracting Z, and tests them against the screen rectangle; any layer other than 1
			// is reported as not painted.
			int tX = logicX + iMesh.getActionFrame(iActionIndex, iFrameIndex).getLeft();
			int tY = logicY + iMesh.getActionFrame(iActionIndex, iFrameIndex).getTop();
			int tW = iMesh.getActionFrame(iActionIndex, iFrameIndex).getRight() - iMesh.getActionFrame(iActionIndex, iFrameIndex).getLeft();
			int tH = iMesh.getActionFrame(iActionIndex, iFrameIndex).getBottom() - iMesh.getActionFrame(iActionIndex, iFrameIndex).getTop();
			return GCollidesFunction.collides(tX, tY, tW, tH,
					aRoleX, aRoleY, aScreenW, aScreenH);
		}else if(aLayer == 2){
			return false;
		}

		return false;
	}

	
	@Override
	public void release(){
		if(iMesh != null){
			iMesh = null;
		}
	}
}
