/*
 * Exposes the SDK's user features as static methods that forward to the UserManager singleton, so
 * host code never holds an instance. Init logs a banner with the version and build strings, then
 * hands the activity, config and callback to UserManager. The lifecycle methods at the end relay
 * the host Activity's callbacks one to one, so each is called from the matching Activity method.
 * SetChannelToken is the one entry that goes to XinyousheManager instead of UserManager.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.mirotro.sdk.android.xinyoushe.XinyousheManager;

public class MirotroUser {
    /**
     * Channel names are plain strings that host code can compare with the value
     * GetCurrentLoginChannel returns.
     */
    public static final String CHANNEL_FACEBOOK = "LOGIN_FACEBOOK";
    public static final String CHANNEL_GOOGLE = "LOGIN_GOOGLE";
    public static final String CHANNEL_APPLE = "LOGIN_APPLE";
    public static final String CHANNEL_ALI_PHONE = "LOGIN_ALI_PHONE";
    public static final String CHANNEL_HUAWEI_GAME = "LOGIN_HUAWEI_GAME";

    /**
     * 初始化
     * @param activity 上下文
     * @param config 配置
     * @param callback 初始化回调
     */
    public static void Init(Activity activity, MirotroUserConfig config, MirotroUserCallback callback) {
        Log.d("[Mirotro]", "----------------------------------------------------------------------------------");
        Log.d("[Mirotro]", ",--.   ,--. ,--.                                      ,---.   ,------.   ,--. ,--. ");
        Log.d("[Mirotro]", " \\  `.'  /  `--' ,--,--,  ,--. ,--. ,--.,--.  ,---.  '   .-'  |  .-.  \\  |  .'   / ");
        Log.d("[Mirotro]", "  .'    \\   ,--. |      \\  \\  '  /  |  ||  | | .-. : `.  `-.  |  |  \\  : |  .   '  ");
        Log.d("[Mirotro]", " /  .'.  \\  |  | |  ||  |   \\   '   '  ''  ' \\   --. .-'    | |  '--'  / |  |\\   \\ ");
        Log.d("[Mirotro]", "'--'   '--' `--' `--''--' .-'  /     `----'   `----' `-----'  `-------'  `--' '--' ");
        Log.d("[Mirotro]", "                          `---'                                                    ");
        Log.d("[Mirotro]", "----------------------------------------------------------------------------------");
        // The error level keeps these two lines in logcat when debug output is filtered. Both
        // strings are read from UserManager before the init call below.
        Log.e("[Mirotro]", "当前版本 : [" + MirotroUser.GetVersion() + "]");
        Log.e("[Mirotro]", "构建版本 : [" + MirotroUser.GetBuildVersion() + "]");

        // The activity, config and callback go to the same singleton that every other method here
        // uses.
        UserManager.getInstance().init(activity, config, callback);
    }

    /**
     * 初始化本地SP
     * @param activity 上下文
     */
    public static void InitSP(Activity activity) {
        UserManager.getInstance().InitSP(activity);
    }

    /**
     * 登录
     */
    public static void Login() {
        UserManager.getInstance().login();
    }

    /**
     *退出登录
     */
    public static void Logout() {
        UserManager.getInstance().logout();
    }

    /**
     * 绑定账号
     */
    public static void BindAccount() {
        UserManager.getInstance().bindAccount();
    }

    /**
     * @param accessToken 交换的token
     */
    public static void OnGuestLogin(String accessToken) {
        // The token is passed straight through, with no check for null or empty input at this
        // level.
        UserManager.getInstance().onGuestLogin(accessToken);
    }

    /**
     * 数据统计回调
     * @param listener 数据统计回调
     */
    public static void SetStatisticsCallback(MirotroUserStatisticsCallback listener) {
        UserManager.getInstance().setStatisticsCallback(listener);
    }

    /**
     * 设置选择游戏回调
     *
     * @param selectGameListener 回调
     */
    public static void SetSelectGameListener(MirotroUserSelectGameLoginListener selectGameListener) {
        UserManager.getInstance().setSelectGameListener(selectGameListener);
    }


    /**
     * 获取用户协议
     *
     * @return 协议地址
     */
    @SuppressWarnings("unused")
    public static String GetUserAgreement() {
        // Each getter returns whatever UserManager returns, with no default or caching added here.
        return UserManager.getInstance().GetUserAgreement();
    }

    /**获取隐私政策
     * @return 隐私政策
     */
    @SuppressWarnings("unused")
    public static String GetPrivacyAgreement() {
        return UserManager.getInstance().GetPrivacyAgreement();
    }

    /**获取当前登录渠道
     * @return 当前登录渠道
     */
    @SuppressWarnings("unused")
    public static String GetCurrentLoginChannel() {
        return UserManager.getInstance().GetCurrentLoginChannel();
    }

    /**
     * 设置第三方登录token
     * @param channelToken 第三方登录token
     */
    @SuppressWarnings("unused")
    public static void SetChannelToken(String channelToken) {
        XinyousheManager.getInstance().setChannelToken(channelToken);
    }

    /**
     * 设置用户已同意协议
     */
    public static void SetAgreement() {
        UserManager.getInstance().SetAgreement();
    }

    /**
     * 判断用户是否同意XY用户协议
     *
     * @return 是否同意
     */
    public static boolean HasAgreement() {
        return UserManager.getInstance().HasAgreement();
    }

    /**
     * 手动展示浮空球
     */
    public static void ShowFloatBall() {
        UserManager.getInstance().showFloatBallFromClient();
    }


    /**
     * 获取当前SDK版本
     *
     * @return SDK版本
     */
    public static String GetVersion() {
        return UserManager.getInstance().GetVersion();
    }

    /**
     * 获取当前SDK构建版本
     *
     * @return 构建版本
     */
    public static String GetBuildVersion() {
        return UserManager.getInstance().GetBuildVersion();
    }


    /**
     * Each lifecycle forwarder passes its arguments unchanged and returns nothing, so all handling
     * happens in UserManager.
     */
    public static void onCreate(Activity activity) {
        UserManager.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        UserManager.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        UserManager.getInstance().onRestart(activity);
    }

    public static void onPause(Activity activity) {
        UserManager.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        UserManager.getInstance().onResume(activity);
    }

    public static void onStop(Activity activity) {
        UserManager.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        UserManager.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Intent intent) {
        UserManager.getInstance().onNewIntent(intent);
    }

    /**
     * Request and result codes are forwarded without filtering, so UserManager also receives
     * results for requests the host started itself.
     */
    public static void onActivityResult( Activity activity, int requestCode, int resultCode, Intent data) {
        UserManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }


}
