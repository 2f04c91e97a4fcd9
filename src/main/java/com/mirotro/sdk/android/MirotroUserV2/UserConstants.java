/*
 * Collects the string keys and integer codes shared across the user module. These are prefixed
 * method names, notification event names, state codes, login status codes and storage keys. Each
 * holder class has a private constructor, so its values are read only as static constants.
 */
package com.mirotro.sdk.android.MirotroUserV2;

@SuppressWarnings("WeakerAccess")
public final class UserConstants {
    private UserConstants() {
    }

    public static final String PREFIX = "user_";
    /**
     * Each method name is PREFIX plus a suffix, so this one is "user_nativeCallFlutterMethodInit".
     * Changing PREFIX renames all nine at once.
     */
    public static final String NATIVE_CALL_FLUTTER_METHOD_INIT = PREFIX + "nativeCallFlutterMethodInit";
    public static final String NATIVE_CALL_FLUTTER_METHOD_DO_LOGIN_VIEW = PREFIX+"nativeCallFlutterMethodDoLoginView";
    public static final String NATIVE_CALL_FLUTTER_METHOD_LOGOUT = PREFIX+"nativeCallFlutterMethodLogout";
    public static final String NATIVE_CALL_FLUTTER_METHOD_GET_USER_INFO = PREFIX+"nativeCallFlutterMethodGetUserInfo";
    public static final String NATIVE_CALL_FLUTTER_METHOD_BIND_LOGIN_RESULT = PREFIX+"nativeCallFlutterMethodBindLoginResult";
    public static final String NATIVE_CALL_FLUTTER_METHOD_SHOW_BIND_VIEW = PREFIX+"nativeCallFlutterMethodShowBindView";
    public static final String NATIVE_CALL_FLUTTER_METHOD_CHANNEL_LOGIN_RESULT = PREFIX + "nativeCallFlutterMethodChannelLoginResult";
    public static final String NATIVE_CALL_FLUTTER_METHOD_CHANNEL_INIT = PREFIX + "nativeCallFlutterMethodChannelInit";
    public static final String NATIVE_CALL_FLUTTER_METHOD_PREPARE_LOGIN_VIEW = PREFIX + "nativeCallFlutterMethodPrepareLoginView";


    /**
     * Notification names do not use PREFIX and are complete literal values. This class is not
     * final, but its private constructor still blocks instances and subclasses from outside.
     */
    public static class Notification{
        private Notification(){}
        /**登录完成**/
        public static final String LOGIN_SUCCESS = "notificationNativeLoginSuccess";
        /**退出登录**/
        public static final String LOGOUT = "notificationNativeLogout";
        /** 用户数据存储 **/
        public static final String DATA_STORAGE = "notificationNativeDataStorage";
        /** 打开URL **/
        public static final String OPEN_URL = "notificationNativeOpenUrl";
        /** 打开URL 带额外参数**/
        public static final String OPEN_URL_WITH_OTHER = "notificationNativeOpenUrlWithOther";
        /**关闭**/
        public static final String CLOSE = "notificationNativeClose";
        /**更新用户信息**/
        public static final String UPDATE_USER_INFO = "notificationNativeUpdateUserInfo";
        /**绑定账号**/
        public static final String BIND_LOGIN = "notificationNativeBindLogin";
        /**渠道登录**/
        public static final String CHANNEL_LOGIN = "notificationNativeChannelLogin";
        /**渠道账号登出/解绑**/
        public static final String LOGOUT_CHANNEL = "notificationNativeLogoutChannel";
        /**游戏时间超时通知**/
        public static final String GAME_TIME_OUT = "notificationNativeGameTimeOut";
        /**登录游戏时选择游戏**/
        public static final String SELECT_GAME_LOGIN = "notificationNativeLoginSelectGame";
        /**游客数据***/
        public static final String YOUKE_LOGIN = "notificationNativeYoukeLogin";
        /**发送数据统计***/
        public static final String STATISTICS = "notificationNativeStatistics";
    }

    public static final class State {
        private State(){}
        /**
         * AVAILABLE is 0 and the others run from 6 to 10, so the codes are not contiguous. Compare
         * against these constants rather than ranges.
         */
        public static final int AVAILABLE = 0;
        public static final int INIT_CHANNEL_AFTER = 6;
        public static final int INIT_CHANNEL_BEFORE = 7;
        public static final int INIT_FLUTTER = 8;
        public static final int INITIALING = 9;
        public static final int NOT_INITIALIZE = 10;
    }

    /**
     * Only two codes are defined here, so any value other than 0 or 1 matches neither.
     */
    public static final class LoginStatus {
        private LoginStatus(){}
        /**完成**/
        public static final int OK = 0;
        /**开始登录**/
        public static final int ING = 1;
    }


    public static final class Storage {
        private Storage() {}
        /**
         * Storage keys are plain strings without PREFIX, so each must stay unique within the store
         * that uses it.
         */
        public static final String CURRENT_LOGIN_CHANNEL_KEY = "current_login_channel";
        /**
         * Storage key for the user's agreement to the user agreement and privacy policy.
         */
        public static final String AGREEMENT_KEY = "has_agreement";
    }
}
