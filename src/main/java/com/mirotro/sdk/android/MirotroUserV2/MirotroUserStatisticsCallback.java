package com.mirotro.sdk.android.MirotroUserV2;

/**
 * 数据统计回调
 */
public interface MirotroUserStatisticsCallback {
    /** data 为统计数据 JSON */
    void onStatistics(String data);
}
