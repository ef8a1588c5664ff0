/*
 * Each setter only stores its argument in the matching public field, unchecked.
 */
package com.duoku.platform;

/**
 * Stand-in for the Duoku SDK's settings: it keeps what it is given.
 */
public class DkPlatformSettings {
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;

    public enum GameCategory {
        ONLINE_Game
    }

    public GameCategory gameCategory;
    public String appId;
    public String appKey;

    public void setGameCategory(GameCategory category) {
        gameCategory = category;
    }

    public void setmAppid(String appId) {
        this.appId = appId;
    }

    public void setmAppkey(String appKey) {
        this.appKey = appKey;
    }
}
