package com.mirotro.sdk.android.MirotroUserV2;

/**
 * 用户回调, 由游戏实现并在 Init 时传入
 */
public interface MirotroUserCallback {
    /** 初始化成功 */
    void onInitSuccess();

    /** 初始化失败 */
    void onInitFailed(String message);

    /** 登录成功, userInfo 为用户信息 JSON */
    void onLoginSuccess(String userInfo);

    /** 退出登录 */
    void onLogout();

    /** 用户信息更新, userInfo 为用户信息 JSON */
    void onUpdateUserInfo(String userInfo);

    /** 请游戏用该渠道登录, 再以 SetChannelToken 交回 token */
    void onChannelLogin(String channel);

    /** 请游戏做游客登录, 再以 OnGuestLogin 交回 token */
    void onGuestLogin();

    /** 游戏时间超时 */
    void onGameTimeOut();
}
