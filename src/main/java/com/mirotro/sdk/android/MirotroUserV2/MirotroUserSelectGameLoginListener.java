package com.mirotro.sdk.android.MirotroUserV2;

/**
 * 登录时选择游戏回调
 */
public interface MirotroUserSelectGameLoginListener {
    /** data 为所选游戏 JSON */
    void onSelectGame(String data);
}
