package com.solnonia.game.engine.ui;

/**
 * 紀錄ui物件的型態
 */
enum UIObjectType {

	/**
	 * Set in the type field by each UI class's constructor.
	 */
	UI_LABEL,//0標籤
	UI_TEXT,//1文繪
	UI_BUTTON,//2按鈕
	UI_TAB,//3分頁按鈕
	UI_LIST,//4列表
	UI_ANIMATION,//5動畫
	UI_POP//6彈跳顯示的物件
	
}
