/*
 * Runs the SDK's user module. One shared instance tracks init state, holds the game's Activity and
 * callbacks, and talks to a Flutter engine over one MethodChannel. init opens local storage, then
 * creates and caches the engine. It sends the login channels and, once Flutter answers, the config
 * JSON; only after both succeed does state become AVAILABLE and onInitSuccess fire. Checked entry
 * points such as login, logout and bindAccount open the cached-engine FlutterActivity or call
 * Flutter directly. Flutter's notifications return through onMethodCall, which updates storage,
 * login status and the float ball and passes JSON to the game, while the lifecycle hooks keep the
 * Activity current and relay state to the engine.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirotro.sdk.android.MirotroLogic;
import com.mirotro.sdk.android.R;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 用户模块: 初始化状态, 本地存储, 与 Flutter 端的通信, 浮空球与生命周期
 */
public class UserManager {
    private static final String TAG = "[Mirotro]";
    /** FlutterEngineCache 中的引擎ID */
    public static final String ENGINE_ID = "mirotro_user_engine";
    /** 与 Flutter 端通信的通道名 */
    public static final String CHANNEL_NAME = "com.mirotro.sdk.android/user";
    private static final String VERSION = "2.0.0";
    private static final String BUILD_VERSION = "1";
    /**
     * Name of the private SharedPreferences file; MirotroUserTest reads it directly as
     * mirotro_user.
     */
    private static final String SP_NAME = "mirotro_user";

    private static UserManager instance;

    /**
     * During init this moves through NOT_INITIALIZE, INITIALING, INIT_FLUTTER,
     * INIT_CHANNEL_BEFORE, INIT_CHANNEL_AFTER and AVAILABLE; an error at either channel step
     * returns it to NOT_INITIALIZE so init can run again.
     */
    private int state = UserConstants.State.NOT_INITIALIZE;
    /**
     * ING while a login page opened by login() is up; LOGIN_SUCCESS or CLOSE set it back to OK,
     * which is what lets login() run again.
     */
    private int loginStatus = UserConstants.LoginStatus.OK;
    /**
     * Set by init and by onCreate, onStart, onRestart and onResume; used to start activities and
     * to host the float ball.
     */
    private Activity activity;
    private MirotroUserConfig config;
    private MirotroUserCallback callback;
    private MirotroUserStatisticsCallback statisticsCallback;
    private MirotroUserSelectGameLoginListener selectGameListener;
    private SharedPreferences sp;
    /**
     * Created at most once per manager and kept across failed inits, so a retry reuses the same
     * engine and channel.
     */
    private FlutterEngine engine;
    private MethodChannel channel;
    /**
     * Non-null exactly while the ball is attached to an Activity.
     */
    private View floatBall;
    /** 等待渠道 token 的渠道, 及交回时调用的 Flutter 方法 */
    private String pendingChannel;
    /**
     * A null pendingMethod means no channel is waiting; onChannelToken clears it after one send,
     * so a second token is refused.
     */
    private String pendingMethod;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 初始化: 本地存储, Flutter 引擎与通道, 再依次通知 Flutter 端渠道与配置
     */
    public void init(Activity activity, MirotroUserConfig config, MirotroUserCallback callback) {
        // Blocks a call both while init is running and after it has succeeded; after a failed
        // init, state is NOT_INITIALIZE again, so the call goes through.
        if (state != UserConstants.State.NOT_INITIALIZE) {
            Log.e(TAG, "init: 正在初始化或已初始化");
            return;
        }
        state = UserConstants.State.INITIALING;
        this.activity = activity;
        this.config = config;
        this.callback = callback;
        // MirotroLogic needs the application Context and env before anyone calls GetBaseUrl.
        MirotroLogic.getInstance().setContext(activity.getApplicationContext());
        MirotroLogic.getInstance().setEnv(config.env);
        InitSP(activity);

        state = UserConstants.State.INIT_FLUTTER;
        // The engine runs the default Dart entrypoint and is cached under ENGINE_ID so that
        // FlutterActivity.withCachedEngine can show it; the handler is registered only here.
        if (engine == null) {
            engine = new FlutterEngine(activity.getApplicationContext());
            engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
            channel = new MethodChannel(engine.getDartExecutor(), CHANNEL_NAME);
            channel.setMethodCallHandler(this::onMethodCall);
        }

        state = UserConstants.State.INIT_CHANNEL_BEFORE;
        // The config is sent only from inside the channel-init success, so Flutter always receives
        // the login channels first; each InitResult runs the next step.
        channel.invokeMethod(UserConstants.NATIVE_CALL_FLUTTER_METHOD_CHANNEL_INIT, config.loginChannel, new InitResult(() -> {
            state = UserConstants.State.INIT_CHANNEL_AFTER;
            channel.invokeMethod(UserConstants.NATIVE_CALL_FLUTTER_METHOD_INIT, config.ToJsonString(), new InitResult(() -> {
                // AVAILABLE is set before onInitSuccess, so the callback may call login or other
                // checked methods at once, as the example game does.
                state = UserConstants.State.AVAILABLE;
                callback.onInitSuccess();
            }));
        }));
    }

    /** 初始化各步的应答: 成功时继续, 失败时回到未初始化 */
    private class InitResult implements MethodChannel.Result {
        private final Runnable next;

        InitResult(Runnable next) {
            this.next = next;
        }

        public void success(Object result) {
            next.run();
        }

        /**
         * Failure at either step resets state and reports errorMessage to the game; the later
         * steps never run.
         */
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Log.e(TAG, "init failed: " + errorCode + " " + errorMessage);
            state = UserConstants.State.NOT_INITIALIZE;
            callback.onInitFailed(errorMessage);
        }

        /**
         * notImplemented counts as a failure, with notImplemented as the message.
         */
        public void notImplemented() {
            error("notImplemented", "notImplemented", null);
        }
    }

    /**
     * Can be called before init, so agreement storage works early; it opens the same file that
     * init uses.
     */
    public void InitSP(Activity activity) {
        sp = activity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Gate for the public methods that need Flutter; in every state other than AVAILABLE it logs
     * and returns false.
     */
    private boolean isAvailable(String method) {
        if (state == UserConstants.State.AVAILABLE) {
            return true;
        }
        Log.e(TAG, method + ": SDK 未初始化");
        return false;
    }

    /** 打开 Flutter 界面, 并让 Flutter 端显示 method 对应的页面 */
    private void openFlutterView(String method) {
        // Starts the Activity first and then tells Flutter which page to show; both use the one
        // cached engine.
        activity.startActivity(FlutterActivity.withCachedEngine(ENGINE_ID).build(activity));
        channel.invokeMethod(method, null);
    }

    public void login() {
        if (!isAvailable("login")) {
            return;
        }
        // A second login while ING is ignored, so only one login page opens until LOGIN_SUCCESS or
        // CLOSE arrives.
        if (loginStatus == UserConstants.LoginStatus.ING) {
            Log.e(TAG, "login: 正在登录");
            return;
        }
        loginStatus = UserConstants.LoginStatus.ING;
        openFlutterView(UserConstants.NATIVE_CALL_FLUTTER_METHOD_DO_LOGIN_VIEW);
    }

    public void logout() {
        if (isAvailable("logout")) {
            channel.invokeMethod(UserConstants.NATIVE_CALL_FLUTTER_METHOD_LOGOUT, null);
        }
    }

    public void bindAccount() {
        if (isAvailable("bindAccount")) {
            openFlutterView(UserConstants.NATIVE_CALL_FLUTTER_METHOD_SHOW_BIND_VIEW);
        }
    }

    /** 游客登录: 游戏交回的 token 交给 Flutter 端换取登录 */
    public void onGuestLogin(String accessToken) {
        // A null or empty token is dropped with a log line; a valid one goes out as a map with
        // only a token key, on the channel-login-result method.
        if (TextUtils.isEmpty(accessToken)) {
            Log.e(TAG, "onGuestLogin: token 为空");
            return;
        }
        if (isAvailable("onGuestLogin")) {
            channel.invokeMethod(UserConstants.NATIVE_CALL_FLUTTER_METHOD_CHANNEL_LOGIN_RESULT,
                    Collections.singletonMap("token", accessToken));
        }
    }

    /** 渠道 token 交回等待它的渠道登录或绑定 */
    public void onChannelToken(String token) {
        // No state check: a request can be pending only if onMethodCall set one.
        if (pendingMethod == null) {
            Log.e(TAG, "setChannelToken: 没有等待 token 的渠道登录");
            return;
        }
        Map<String, String> args = new HashMap<>();
        args.put("channel", pendingChannel);
        args.put("token", token);
        // Example: after CHANNEL_LOGIN for google and a token t1, Flutter receives the
        // channel-login-result method with channel google and token t1.
        channel.invokeMethod(pendingMethod, args);
        // pendingChannel is left as is; the next request overwrites it.
        pendingMethod = null;
    }

    /** Flutter 端的通知 */
    private void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Non-map arguments, null included, become an empty map, so every case gets a JSON object
        // string, {} when there are none.
        Map<?, ?> args = call.arguments instanceof Map ? (Map<?, ?>) call.arguments : Collections.emptyMap();
        String json = new JSONObject(args).toString();
        // Cases that break fall through to result.success; an unknown method gets only
        // notImplemented.
        switch (call.method) {
            case UserConstants.Notification.LOGIN_SUCCESS:
                loginStatus = UserConstants.LoginStatus.OK;
                callback.onLoginSuccess(json);
                // When configured, every LOGIN_SUCCESS tries to show the ball, but showFloatBall
                // adds it only once.
                if (config.getAutoShowFloatBall()) {
                    showFloatBall();
                }
                break;
            case UserConstants.Notification.CLOSE:
                loginStatus = UserConstants.LoginStatus.OK;
                break;
            case UserConstants.Notification.LOGOUT:
                // LOGOUT clears the stored channel and the ball before telling the game.
                sp.edit().remove(UserConstants.Storage.CURRENT_LOGIN_CHANNEL_KEY).apply();
                removeFloatBall();
                callback.onLogout();
                break;
            case UserConstants.Notification.UPDATE_USER_INFO:
                callback.onUpdateUserInfo(json);
                break;
            case UserConstants.Notification.GAME_TIME_OUT:
                callback.onGameTimeOut();
                break;
            case UserConstants.Notification.STATISTICS:
                if (statisticsCallback != null) {
                    statisticsCallback.onStatistics(json);
                }
                break;
            case UserConstants.Notification.SELECT_GAME_LOGIN:
                if (selectGameListener != null) {
                    selectGameListener.onSelectGame(json);
                }
                break;
            case UserConstants.Notification.DATA_STORAGE:
                // The key is read with call.argument and the value converted with String.valueOf,
                // so a value of 3 is stored as "3".
                sp.edit().putString(call.argument("key"), String.valueOf(args.get("value"))).apply();
                break;
            case UserConstants.Notification.OPEN_URL:
            case UserConstants.Notification.OPEN_URL_WITH_OTHER:
                Uri.Builder url = Uri.parse(call.argument("url")).buildUpon();
                if (args.get("params") instanceof Map) {
                    for (Map.Entry<?, ?> param : ((Map<?, ?>) args.get("params")).entrySet()) {
                        url.appendQueryParameter(String.valueOf(param.getKey()), String.valueOf(param.getValue()));
                    }
                }
                activity.startActivity(new Intent(Intent.ACTION_VIEW, url.build()));
                break;
            case UserConstants.Notification.CHANNEL_LOGIN:
                // CHANNEL_LOGIN stores the channel as current before asking the game; BIND_LOGIN
                // leaves storage alone.
                sp.edit().putString(UserConstants.Storage.CURRENT_LOGIN_CHANNEL_KEY, call.argument("channel")).apply();
                waitForChannelToken(call.argument("channel"), UserConstants.NATIVE_CALL_FLUTTER_METHOD_CHANNEL_LOGIN_RESULT);
                break;
            case UserConstants.Notification.BIND_LOGIN:
                waitForChannelToken(call.argument("channel"), UserConstants.NATIVE_CALL_FLUTTER_METHOD_BIND_LOGIN_RESULT);
                break;
            case UserConstants.Notification.LOGOUT_CHANNEL:
                sp.edit().remove(UserConstants.Storage.CURRENT_LOGIN_CHANNEL_KEY).apply();
                break;
            case UserConstants.Notification.YOUKE_LOGIN:
                callback.onGuestLogin();
                break;
            default:
                // Returns early so that notImplemented is the only answer.
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    /** 请游戏用 channel 登录, 其 token 经 SetChannelToken 以 method 交回 */
    private void waitForChannelToken(String channel, String method) {
        // Only one request is kept: a later request replaces the earlier channel and method even
        // if their token has not arrived.
        pendingChannel = channel;
        pendingMethod = method;
        callback.onChannelLogin(channel);
    }

    public void setStatisticsCallback(MirotroUserStatisticsCallback listener) {
        statisticsCallback = listener;
    }

    public void setSelectGameListener(MirotroUserSelectGameLoginListener listener) {
        selectGameListener = listener;
    }

    public String GetUserAgreement() {
        // Returns an empty string before init, when no config is held.
        return config == null ? "" : config.getUserAgreementUrl();
    }

    public String GetPrivacyAgreement() {
        return config == null ? "" : config.getPrivacyPolicyUrl();
    }

    public String GetCurrentLoginChannel() {
        // Empty when storage is not open or no channel is stored.
        return sp == null ? "" : sp.getString(UserConstants.Storage.CURRENT_LOGIN_CHANNEL_KEY, "");
    }

    /**
     * Works once InitSP or init has opened storage; otherwise it logs and does nothing.
     */
    public void SetAgreement() {
        if (sp == null) {
            Log.e(TAG, "SetAgreement: 本地存储未打开, 请先 InitSP 或 Init");
            return;
        }
        sp.edit().putBoolean(UserConstants.Storage.AGREEMENT_KEY, true).apply();
    }

    public boolean HasAgreement() {
        return sp != null && sp.getBoolean(UserConstants.Storage.AGREEMENT_KEY, false);
    }

    /**
     * This public path checks state; the automatic path from LOGIN_SUCCESS does not.
     */
    public void showFloatBallFromClient() {
        if (isAvailable("showFloatBall")) {
            showFloatBall();
        }
    }

    /** 在当前 Activity 上显示浮空球, 点击打开用户中心; 已显示时不再添加 */
    private void showFloatBall() {
        // Only one ball at a time; floatBall stays set until removeFloatBall clears it.
        if (floatBall != null) {
            return;
        }
        TextView ball = new TextView(activity);
        ball.setText(R.string.mirotro_float_ball);
        ball.setTextColor(0xFFFFFFFF);
        ball.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFF3949AB);
        ball.setBackground(shape);
        // A click opens the Flutter view and asks it for the user info page.
        ball.setOnClickListener(v -> openFlutterView(UserConstants.NATIVE_CALL_FLUTTER_METHOD_GET_USER_INFO));
        // 48dp converted to pixels by display density, e.g. 96 px at density 2.0.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added to the current Activity's content frame, pinned to the right edge and centred
        // vertically.
        content.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        floatBall = ball;
    }

    private void removeFloatBall() {
        if (floatBall != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
            floatBall = null;
        }
    }

    public String GetVersion() {
        return VERSION;
    }

    public String GetBuildVersion() {
        return BUILD_VERSION;
    }

    /**
     * These hooks only refresh the Activity used to start screens and to host the ball.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onStart(Activity activity) {
        this.activity = activity;
    }

    public void onRestart(Activity activity) {
        this.activity = activity;
    }

    /**
     * Lifecycle messages go to the engine only after init has created it; earlier calls only
     * update the Activity.
     */
    public void onResume(Activity activity) {
        this.activity = activity;
        if (engine != null) {
            engine.getLifecycleChannel().appIsResumed();
        }
    }

    public void onPause(Activity activity) {
        if (engine != null) {
            engine.getLifecycleChannel().appIsInactive();
        }
    }

    public void onStop(Activity activity) {
        if (engine != null) {
            engine.getLifecycleChannel().appIsPaused();
        }
    }

    public void onDestroy(Activity activity) {
        // The ball is removed only when it belongs to the Activity being destroyed, since the
        // activity field may already point to another one.
        if (floatBall != null && floatBall.getContext() == activity) {
            removeFloatBall();
        }
        if (engine != null) {
            engine.getLifecycleChannel().appIsDetached();
        }
    }

    public void onNewIntent(Intent intent) {
        if (engine != null) {
            engine.getActivityControlSurface().onNewIntent(intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (engine != null) {
            engine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
        }
    }
}
