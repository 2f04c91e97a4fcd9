/*
 * Receives the game's channel token and passes it at once to UserManager.onChannelToken, which
 * sends it to the channel login or bind that is waiting.
 */
package com.mirotro.sdk.android.xinyoushe;

import com.mirotro.sdk.android.MirotroUserV2.UserManager;

/**
 * 第三方渠道登录: 保存游戏交回的渠道 token, 并交给等待它的渠道登录或绑定
 */
public class XinyousheManager {
    private static XinyousheManager instance;
    private String channelToken;

    public static synchronized XinyousheManager getInstance() {
        if (instance == null) {
            instance = new XinyousheManager();
        }
        return instance;
    }

    /**
     * 设置第三方登录token
     * @param channelToken 第三方登录token
     */
    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
        // If no request is waiting, UserManager only logs.
        UserManager.getInstance().onChannelToken(this.channelToken);
    }
}
