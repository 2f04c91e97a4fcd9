/*
 * Holds the process-wide application Context and the environment index that together pick the
 * service base URL. UserManager.init sets both before anything asks for the URL.
 */
package com.mirotro.sdk.android;

import android.content.Context;

import com.mirotro.sdk.android.MirotroUserV2.MirotroUserConfig;

/**
 * 全局数据: 上下文与网络请求环境
 */
public class MirotroLogic {
    private static MirotroLogic instance;
    private Context context;
    private int env = MirotroUserConfig.gold;

    public static synchronized MirotroLogic getInstance() {
        if (instance == null) {
            instance = new MirotroLogic();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setEnv(int env) {
        this.env = env;
    }

    /**
     * 当前环境的服务地址, 取自 res/values 的 mirotro_base_urls, 下标为 env
     * @return 服务地址
     */
    public String GetBaseUrl() {
        // env indexes mirotro_base_urls directly, so env 1 returns the second entry; setContext
        // must have run first.
        return context.getResources().getStringArray(R.array.mirotro_base_urls)[env];
    }
}
