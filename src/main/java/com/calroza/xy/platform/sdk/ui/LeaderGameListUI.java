/*
 * Inherits all list behaviour from AchievementsGameListUI; only the opened page differs.
 */
package com.calroza.xy.platform.sdk.ui;

/**
 * 排行榜的游戏列表：选中的游戏打开它的排行榜列表。
 *
 */
public class LeaderGameListUI extends AchievementsGameListUI {

	@Override
	protected Class<?> gamePage() {
		return LeaderBoardsListUI.class;
	}
}
