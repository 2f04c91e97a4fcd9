/*
 * Drives UserManager through the MirotroUser entry points on a Robolectric Activity. The cached
 * engine's DartExecutor records every call sent to Flutter in received and delivers Flutter's
 * notifications through notifyNative. One proxy acts as the game's callback and both listeners, so
 * each test can assert both what Flutter received and what the game heard. Before each test the
 * singleton is cleared by reflection and dartHandler is set to null, under which these tests
 * expect init to succeed.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.mirotro.sdk.android.MirotroUserV2.UserConstants.*;
import static com.mirotro.sdk.android.MirotroUserV2.UserConstants.Notification.*;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class MirotroUserTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Class name that startedActivity returns when the Flutter view was opened.
     */
    private static final String FLUTTER_VIEW = "io.flutter.embedding.android.FlutterActivity";
    private final List<String> heard = new ArrayList<>();
    /** Hears the game's callback and both listeners. */
    private final Object game = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MirotroUserCallback.class, MirotroUserStatisticsCallback.class, MirotroUserSelectGameLoginListener.class},
            (proxy, method, args) -> {
                heard.add(method.getName() + (args == null ? "" : " " + args[0]));
                return null;
            });

    @Before
    public void newUserManager() throws Exception {
        // Nulls the private static instance so each test starts with NOT_INITIALIZE and no engine;
        // init then puts a new engine into the cache.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DartExecutor.dartHandler = null;
    }

    private void init(MirotroUserConfig config) {
        MirotroUser.Init(activity, config, (MirotroUserCallback) game);
    }

    /**
     * Returns whichever engine the current manager's init cached, so it is only meaningful after
     * init.
     */
    private DartExecutor dart() {
        return FlutterEngineCache.getInstance().get(UserManager.ENGINE_ID).getDartExecutor();
    }

    private List<String> calls() {
        return dart().received.stream().map(call -> call.method).collect(Collectors.toList());
    }

    /**
     * Takes the next started Activity: the class name for an explicit intent, the data URI for
     * ACTION_VIEW, or null when none was started.
     */
    private String startedActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    /**
     * Counts the children of the content frame; the float ball adds one.
     */
    private int floatBalls() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }

    @Test
    public void initFromJsonSendsChannelsThenConfigAndBecomesAvailableOnce() throws Exception {
        MirotroUserConfig config = new MirotroUserConfig("{\"appId\":\"app1\",\"env\":1,\"showLog\":true}");
        config.loginChannel.add(MirotroUser.CHANNEL_GOOGLE);
        init(config);
        // Init finishes before it returns, since the callback has already been heard.
        assertEquals(List.of("onInitSuccess"), heard);
        assertEquals(List.of(NATIVE_CALL_FLUTTER_METHOD_CHANNEL_INIT, NATIVE_CALL_FLUTTER_METHOD_INIT), calls());
        // The first call carries the channel list unchanged.
        assertEquals(List.of(MirotroUser.CHANNEL_GOOGLE), dart().received.get(0).arguments);
        org.json.JSONObject sent = new org.json.JSONObject((String) dart().received.get(1).arguments);
        assertEquals("app1", sent.getString("mirotroAppId"));
        // env 1 selects the second mirotro_base_urls entry.
        assertEquals("https://beta.example.com/", sent.getString("baseUrl"));
        assertEquals(activity.getPackageName(), sent.getJSONObject("info").getString("packageName"));

        FlutterEngine engine = FlutterEngineCache.getInstance().get(UserManager.ENGINE_ID);
        // A second init on the same manager is rejected: the engine stays the same and no new
        // calls go out.
        init(new MirotroUserConfig());
        assertSame(engine, FlutterEngineCache.getInstance().get(UserManager.ENGINE_ID));
        assertEquals(2, calls().size());
    }

    @Test
    public void initErrorLeavesSdkUninitializedUntilInitSucceeds() {
        // An error on the first Flutter call ends init; Login then opens nothing because state has
        // fallen back.
        DartExecutor.dartHandler = (call, result) -> result.error("500", "server down", null);
        init(new MirotroUserConfig());
        assertEquals(List.of("onInitFailed server down"), heard);
        MirotroUser.Login();
        assertNull(startedActivity());

        DartExecutor.dartHandler = null;
        // A retry after a failed init is allowed and succeeds.
        init(new MirotroUserConfig());
        MirotroUser.Login();
        assertEquals(FLUTTER_VIEW, startedActivity());
    }

    @Test
    public void localStorageWorksBeforeInit() {
        // HasAgreement returns false, without failing, while storage is unopened.
        assertFalse(MirotroUser.HasAgreement());
        MirotroUser.InitSP(activity);
        assertFalse(MirotroUser.HasAgreement());
        MirotroUser.SetAgreement();
        assertTrue(MirotroUser.HasAgreement());
        assertEquals("", MirotroUser.GetCurrentLoginChannel());
        // With no config held, the agreement getters return an empty string.
        assertEquals("", MirotroUser.GetUserAgreement());

        MirotroUserConfig config = new MirotroUserConfig();
        config.setUserAgreementUrl("https://a.example.com/user");
        config.setPrivacyPolicyUrl("https://a.example.com/privacy");
        init(config);
        assertEquals("https://a.example.com/user", MirotroUser.GetUserAgreement());
        assertEquals("https://a.example.com/privacy", MirotroUser.GetPrivacyAgreement());
    }

    @Test
    public void loginLogoutAndBindGoToTheFlutterSide() {
        // Before init, Login opens nothing.
        MirotroUser.Login();
        assertNull(startedActivity());
        init(new MirotroUserConfig());
        dart().received.clear();

        MirotroUser.Login();
        // The second Login is ignored while the first is ING, so only one Activity starts.
        MirotroUser.Login();
        assertEquals(FLUTTER_VIEW, startedActivity());
        assertNull(startedActivity());
        // CLOSE resets login status, so the next Login opens the view again.
        dart().notifyNative(CLOSE, null);
        MirotroUser.Login();
        dart().notifyNative(LOGIN_SUCCESS, Map.of("uid", "u1"));
        MirotroUser.BindAccount();
        MirotroUser.Logout();
        // CLOSE and LOGIN_SUCCESS send nothing back, so only the two login views, bind and logout
        // appear.
        assertEquals(List.of(NATIVE_CALL_FLUTTER_METHOD_DO_LOGIN_VIEW, NATIVE_CALL_FLUTTER_METHOD_DO_LOGIN_VIEW,
                NATIVE_CALL_FLUTTER_METHOD_SHOW_BIND_VIEW, NATIVE_CALL_FLUTTER_METHOD_LOGOUT), calls());
        assertEquals(List.of("onInitSuccess", "onLoginSuccess {\"uid\":\"u1\"}"), heard);
    }

    @Test
    public void notificationsReachTheGame() {
        init(new MirotroUserConfig());
        heard.clear();
        // These two arrive before the listeners are set and are dropped, so they are absent from
        // heard.
        dart().notifyNative(STATISTICS, Map.of("event", "e0"));
        dart().notifyNative(SELECT_GAME_LOGIN, Map.of("game", "g0"));
        MirotroUser.SetStatisticsCallback((MirotroUserStatisticsCallback) game);
        MirotroUser.SetSelectGameListener((MirotroUserSelectGameLoginListener) game);
        dart().notifyNative(STATISTICS, Map.of("event", "e1"));
        dart().notifyNative(SELECT_GAME_LOGIN, Map.of("game", "g1"));
        dart().notifyNative(UPDATE_USER_INFO, Map.of("uid", "u2"));
        dart().notifyNative(GAME_TIME_OUT, null);
        dart().notifyNative(YOUKE_LOGIN, null);
        // An unknown method is answered notImplemented and reaches no callback.
        dart().notifyNative("notificationNativeUnknown", null);
        assertEquals(List.of("onStatistics {\"event\":\"e1\"}", "onSelectGame {\"game\":\"g1\"}",
                "onUpdateUserInfo {\"uid\":\"u2\"}", "onGameTimeOut", "onGuestLogin"), heard);

        dart().notifyNative(DATA_STORAGE, Map.of("key", "k", "value", 3));
        // The integer 3 is stored as the string "3" in the mirotro_user file.
        assertEquals("3", activity.getSharedPreferences("mirotro_user", 0).getString("k", null));
        dart().notifyNative(OPEN_URL_WITH_OTHER,
                Map.of("url", "https://a.example.com/p", "params", Map.of("q", "1 2")));
        // The space in the parameter is percent-encoded as %20.
        assertEquals("https://a.example.com/p?q=1%202", startedActivity());
    }

    @Test
    public void channelLoginAndBindAreAnsweredWithTheGamesToken() {
        init(new MirotroUserConfig());
        dart().received.clear();
        dart().notifyNative(CHANNEL_LOGIN, Map.of("channel", MirotroUser.CHANNEL_GOOGLE));
        // CHANNEL_LOGIN stores the channel before any token arrives.
        assertEquals(MirotroUser.CHANNEL_GOOGLE, MirotroUser.GetCurrentLoginChannel());
        MirotroUser.SetChannelToken("t1");
        dart().notifyNative(BIND_LOGIN, Map.of("channel", MirotroUser.CHANNEL_APPLE));
        MirotroUser.SetChannelToken("t2");
        // t3 finds no waiting request and is dropped, so only two results reach Flutter.
        MirotroUser.SetChannelToken("t3");
        assertEquals(List.of(NATIVE_CALL_FLUTTER_METHOD_CHANNEL_LOGIN_RESULT, NATIVE_CALL_FLUTTER_METHOD_BIND_LOGIN_RESULT), calls());
        assertEquals(Map.of("channel", MirotroUser.CHANNEL_GOOGLE, "token", "t1"), dart().received.get(0).arguments);
        assertEquals(Map.of("channel", MirotroUser.CHANNEL_APPLE, "token", "t2"), dart().received.get(1).arguments);

        // LOGOUT_CHANNEL clears the stored channel.
        dart().notifyNative(LOGOUT_CHANNEL, Map.of("channel", MirotroUser.CHANNEL_GOOGLE));
        assertEquals("", MirotroUser.GetCurrentLoginChannel());
        // CHANNEL_LOGIN stores apple, then LOGOUT clears it and the game hears onLogout.
        dart().notifyNative(CHANNEL_LOGIN, Map.of("channel", MirotroUser.CHANNEL_APPLE));
        dart().notifyNative(LOGOUT, null);
        assertEquals("", MirotroUser.GetCurrentLoginChannel());
        // onChannelLogin for apple appears twice, once from BIND_LOGIN and once from
        // CHANNEL_LOGIN.
        assertEquals(List.of("onInitSuccess", "onChannelLogin " + MirotroUser.CHANNEL_GOOGLE, "onChannelLogin " + MirotroUser.CHANNEL_APPLE,
                "onChannelLogin " + MirotroUser.CHANNEL_APPLE, "onLogout"), heard);
    }

    @Test
    public void guestTokenGoesToTheFlutterSideUnlessEmpty() {
        init(new MirotroUserConfig());
        dart().received.clear();
        // The empty token is refused, so only g1 reaches Flutter.
        MirotroUser.OnGuestLogin("");
        MirotroUser.OnGuestLogin("g1");
        assertEquals(List.of(NATIVE_CALL_FLUTTER_METHOD_CHANNEL_LOGIN_RESULT), calls());
        assertEquals(Map.of("token", "g1"), dart().received.get(0).arguments);
    }

    @Test
    public void floatBallStandsOnceOpensUserCenterAndGoes() {
        MirotroUserConfig config = new MirotroUserConfig();
        // With auto-show off, LOGIN_SUCCESS must not add the ball.
        config.setAutoShowFloatBall(false);
        init(config);
        int before = floatBalls();
        dart().notifyNative(LOGIN_SUCCESS, null);
        assertEquals(before, floatBalls());
        MirotroUser.ShowFloatBall();
        // The second ShowFloatBall adds nothing.
        MirotroUser.ShowFloatBall();
        assertEquals(before + 1, floatBalls());
        ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(before).performClick();
        assertEquals(FLUTTER_VIEW, startedActivity());
        assertEquals(NATIVE_CALL_FLUTTER_METHOD_GET_USER_INFO, calls().get(calls().size() - 1));
        dart().notifyNative(LOGOUT, null);
        assertEquals(before, floatBalls());

        // The manager holds this same config object, so turning auto-show on after init takes
        // effect on the next LOGIN_SUCCESS.
        config.setAutoShowFloatBall(true);
        dart().notifyNative(LOGIN_SUCCESS, null);
        // Two successes still leave one ball.
        dart().notifyNative(LOGIN_SUCCESS, null);
        assertEquals(before + 1, floatBalls());
        // onDestroy for the ball's own Activity removes it.
        MirotroUser.onDestroy(activity);
        assertEquals(before, floatBalls());
    }

    @Test
    public void lifecycleReachesTheEngineOnceInitHasStartedIt() {
        // No engine exists before init, so these calls reach nothing.
        MirotroUser.onResume(activity);
        MirotroUser.onNewIntent(new Intent());
        init(new MirotroUserConfig());
        dart().received.clear();
        Intent intent = new Intent("again");
        MirotroUser.onCreate(activity);
        MirotroUser.onResume(activity);
        MirotroUser.onPause(activity);
        MirotroUser.onStop(activity);
        MirotroUser.onNewIntent(intent);
        MirotroUser.onActivityResult(activity, 7, Activity.RESULT_OK, intent);
        MirotroUser.onDestroy(activity);
        // Lifecycle states arrive as AppLifecycleState names, and onCreate sends nothing.
        assertEquals(List.of("AppLifecycleState.resumed", "AppLifecycleState.inactive", "AppLifecycleState.paused",
                "onNewIntent", "onActivityResult", "AppLifecycleState.detached"), calls());
        // The Intent is passed through unchanged.
        assertSame(intent, dart().received.get(3).arguments);
        // onActivityResult arguments arrive as requestCode, resultCode and data, in that order.
        assertEquals(List.of(7, Activity.RESULT_OK, intent), dart().received.get(4).arguments);
    }
}
