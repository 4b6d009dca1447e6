package com.calroza.xy.platform.sdk;

import android.content.Context;

public class XYApi {
    /**
     * Calling this again destroys the previous instance before building a new one, so only the
     * last call's key, secret and context remain.
     */
    public static void init(Context context, String appKey, String appSecret, int orientation, boolean fullScreen) {
        XYPlay.init(context, appKey, appSecret,  orientation, fullScreen);
    }
    
    /**
     * Does nothing unless this is the same context given to init. Afterwards the other methods
     * here reach a null instance.
     */
    public static void destroy(Context context) {
        XYPlay.getInstance().destroy(context);
    }

    /**
     * 提交游戏成绩
     * @param id 游戏排行榜id
     * @param score 游戏分数
     * @param extArgs 扩展字段
     * @param needNotification 提交时是否显示提示
     */
    public static void submitScore(String id, int score, byte[] extArgs, boolean needNotification) {
        XYPlay.getInstance().submitScore(id, score, extArgs, needNotification);
    }

    /**
     * 打开排行榜
     * @param id 游戏排行榜id
     */
    public static void openLeaderboard(String id) {
        XYPlay.getInstance().openLeaderboard(id);
    }

    /**
     * 提交成就
     * @param achievementId 成就id
     * @param name 成就名字
     * @param needNotification 提交时是否显示提示
     */
    public static void unlockAchievement(String achievementId, String name, boolean needNotification) {
        XYPlay.getInstance().unlockAchievement(achievementId, name, needNotification);
    }

    /**
     * 开启嘻游平台UI
     */
    public static void startUI() {
        XYPlay.getInstance().startUI();
    }

    /**
     * 打开排行榜列表
     */
    public static void openLeaderboards() {
        XYPlay.getInstance().openLeaderboards();
    }
    
}
