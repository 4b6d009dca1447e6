package com.solnonia.game.engine.text;

/**
 * 字体类型
 */
public enum FontType {

	/**
	 * GText sizes its font array by the constant count and indexes it by ordinal.
	 */
	TEXT//一般文字

}
