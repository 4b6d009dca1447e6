package com.solnonia.game.engine.entity;

/**
 * 按时间更新的物体
 */
public interface IGUpdate {

	/**
	 * @param aInteravlTime	经过的时间(毫秒)
	 * @return	状态是否改变
	 */
	public abstract boolean update(int aInteravlTime);

}
