package com.solnonia.game.engine.entity;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.solnonia.game.engine.event.GEvent;
import com.solnonia.game.engine.event.IEventListener;
import com.solnonia.game.engine.graph.GBitmapSurface;
import com.solnonia.game.engine.map.GObjectLayer;

/**
 * Base for map objects. The logic position is the centre; L runs along x, W along y and H is the
 * height.
 */
public abstract class AGObject implements IGUpdate, IEventListener {

	/**无方向*/
	public static final byte DIRECTION_NONE = 0;
	/**上*/
	public static final byte DIRECTION_UP = 1;
	/**下*/
	public static final byte DIRECTION_DOWN = 2;
	/**左*/
	public static final byte DIRECTION_LEFT = 3;
	/**右*/
	public static final byte DIRECTION_RIGHT = 4;
	
	/**显示方向*/
	protected byte iDir = DIRECTION_NONE;
	/** 类型 */
	protected short iType;
	/**是否可见*/
	protected boolean isVisible = true;
	/**是否可走*/
	protected boolean iIsCrossAble;
	/**不更新*/
	boolean disableUpdate;
	/**所属父地图层*/
	protected GObjectLayer iParent = null;
	/**灯光压暗颜色*/
	public int lightcolor =0;
	/**逻辑坐标 3d*/
	protected short logicX ,logicY,logicZ;
	/**逻辑体积,长，宽，高*/
	protected short logicW,logicH,logicL;
	/**是否需要删除*/
	private boolean needDel;
	public AGObject() {
	}

	/**
	 * 构造物体
	 * 
	 * @param aDir 方向
	 * @param aIsCrossable
	 * @param aX
	 * @param aY
	 * @param aZ
	 * @param aL
	 * @param aW
	 * @param aH
	 */
	public AGObject(byte aDir, boolean aIsCrossable, short aX,short aY,short aZ
			,short aL,short aW,short aH) {
		iIsCrossAble = aIsCrossable;
		iDir = aDir;
		isVisible = true;
		iParent = null;
		lightcolor = 0;
		setPos(aX, aY, aZ);
		setVolume(aL, aW, aH);
	}

	/**
	 * 添加到哪个层中
	 * 
	 * @param aParent
	 */
	public void setParent(GObjectLayer aParent) {
		iParent = aParent;
	}
	/**
	 * 设置类型
	 * 
	 * @param aType
	 *            类型
	 */
	public void setType(short aType) {
		iType = aType;
	}

	/**
	 * 设置方向
	 * 
	 * @param aDir
	 */
	public void setDirection(byte aDir) {
		// Any value outside 1 to 4 becomes DIRECTION_NONE.
		if (aDir > 0 && aDir <= DIRECTION_RIGHT) {
			iDir = aDir;
		} else {
			iDir = DIRECTION_NONE; // 默认无方向
		}
	}
	/**
	 * 设置是否更新
	 * 
	 * @param aEnable
	 */
	public void setUpdate(boolean aEnable) {
		// The flag is stored inverted, so its default of false means updates are on.
		disableUpdate = !aEnable;
	}
	/**
	 * 设置是否可见
	 * 
	 * @param aIsVisible
	 */
	public void setVisible(boolean aIsVisible) {
		isVisible = aIsVisible;
	}
	public boolean isVisable(){
		return isVisible;
	}
	/**
	 * 设置坐标
	 * 
	 * @param aX
	 * @param aY
	 * @param aZ
	 */
	public void setPos(short aX, short aY,short aZ) {
		logicX = aX;
		logicY = aY;
		logicZ = aZ;
	}
	public void setX(short aX) {
		logicX = aX;
	}
	public void setY(short aY) {
		logicY = aY;
	}
	public void setZ(short aZ) {
		logicZ = aZ;
	}
	/**
	 * 获得所属层
	 * @return
	 */
	public GObjectLayer getParent() {
		return iParent;
	}
	/**
	 * 获得方向
	 * 
	 * @return 方向
	 */
	public byte getDirection() {
		return iDir;

	}

	/**
	 * 获取类型
	 * 
	 * @return 类型
	 */
	public short getType() {
		return iType;
	}

	public boolean isCrossable() {
		return iIsCrossAble;
	}
	/**
	 * 获取当前的X坐标
	 * 
	 * @return x坐标
	 */
	public short getX() {
		return logicX;
	}

	/**
	 * 获取当前的Y坐标
	 * 
	 * @return y坐标
	 */
	public short getY() {
		return logicY;
	}

	/**
	 * 获取当前的Z坐标
	 * 
	 * @return z坐标
	 */
	public short getZ() {
		return logicZ;
	}
	/**
	 * 获取左上角
	 * @return short
	 */
	public short getTopX(){
		// Centre minus half the length, with integer halving: x 100 and L 31 give 85.
		return (short)(logicX-logicL/2);
	}
	/**
	 * 获取左上角
	 * @return short
	 */
	public short getTopY(){
		return (short) (logicY-logicW/2);
	}
	/**
	 * Z is the base height and is returned as is.
	 */
	public short getTopZ(){
		return logicZ;
	}
	/**
	 * 设置体积
	 * @param aL
	 * @param aW
	 * @param aH
	 */
	public void setVolume(short aL, short aW, short aH) {
		logicL = aL;
		logicW = aW;
		logicH = aH;
	}

	public short getL(){
		return logicL;
	}
	public short getW(){
		return logicW;
	}
	public short getH(){
		return logicH;
	}
	/**
	 * 是否更新
	 * 
	 * @return
	 */
	public boolean isEnableUpdate() {
		return !disableUpdate;
	}

	/**
	 * 获取与此物体的距离
	 * @param aOb
	 * @return
	 */
	public int getDistance(AGObject aOb) {
		// Distance in the x/y plane only, ignoring Z and cut down to an int: (0,0) to (3,4) gives
		// 5. The shorts are widened to int before they are squared.
		return (int) Math.sqrt((logicX - aOb.getX())
				* (logicX - aOb.getX()) + (logicY - aOb.getY())
				* (logicY - aOb.getY()));

	}

	/**
	 * 获取与另外一个点的距离
	 * @param x
	 * @param y
	 * @return
	 */
	public int getDistance(short x, short y) {
		return (int) Math.sqrt((logicX - x)
				* (logicX - x) + (logicY - y)
				* (logicY - y));

	}

	/**
	 * 绘制
	 * @param g
	 * @param aRoleX
	 * @param aRoleY
	 */
	public abstract void paint(SpriteBatch g, int aRoleX, int aRoleY);

	public abstract void paint(GBitmapSurface dst, int aRoleX, int aRoleY);

	/**
	 * 释放资源
	 */
	public abstract void release();
	
	@Override
	public abstract boolean update(int aInteravlTime);
	
	@Override
	public abstract void handleEvent(final GEvent aEvent);

	public abstract boolean isPaint(int aRoleX, int aRoleY, int aScreenW,
			int aScreenH, byte aLayer);

	/**
	 * This only sets a mark; removing the object is left to whoever checks needDel().
	 */
	public void setDel(boolean aDel) {
		needDel = aDel;
	}

	public boolean needDel() {
		return needDel;
	}


}
