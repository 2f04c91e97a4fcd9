/*
 * Shows a game wiring the SDK into its own Activity and runs it under Robolectric as a test.
 * GameActivity passes each lifecycle step to MirotroUser, initializes in onCreate from a JSON
 * config, and on onInitSuccess records the agreement and starts login. run() installs a Dart
 * handler that answers every native-to-Flutter call with success, so Init completes during
 * setup(). It then plays the Flutter side by sending notifications through the cached engine's
 * DartExecutor, shows the update and download dialogs, and tears the Activity down.
 */
package com.mirotro.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotro.sdk.android.MirotroUserV2.DownloadDialog;
import com.mirotro.sdk.android.MirotroUserV2.MirotroUser;
import com.mirotro.sdk.android.MirotroUserV2.MirotroUserCallback;
import com.mirotro.sdk.android.MirotroUserV2.MirotroUserConfig;
import com.mirotro.sdk.android.MirotroUserV2.UpdateDialog;
import com.mirotro.sdk.android.MirotroUserV2.UserConstants.Notification;
import com.mirotro.sdk.android.MirotroUserV2.UserManager;
import com.mirotro.sdk.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * 示例: 游戏如何接入 SDK. GameActivity 是游戏自己的 Activity; run() 在 Robolectric 下运行它,
 * 并通过 stubs/ 的 DartExecutor 扮演 Flutter 界面上的玩家.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    /**
     * Serves as both the Activity and the MirotroUserCallback given to Init, so SDK events come
     * back to the object whose lifecycle feeds the SDK.
     */
    public static class GameActivity extends Activity implements MirotroUserCallback {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MirotroUser.onCreate(this);
            // The JSON's env chooses which base URL the SDK uses; MirotroUserTest checks that env
            // 1 selects the second entry.
            MirotroUserConfig config = new MirotroUserConfig("{\"appId\":\"demo-game\",\"env\":0,\"showLog\":true}");
            // Channels must be added before Init, because Init's first step sends
            // config.loginChannel to the Flutter side.
            config.loginChannel.add(MirotroUser.CHANNEL_GOOGLE);
            // UserManager drops STATISTICS and SELECT_GAME_LOGIN notifications while these
            // listeners are null, so both are set before any notification can arrive.
            MirotroUser.SetStatisticsCallback(data -> print("onStatistics " + data));
            MirotroUser.SetSelectGameListener(data -> print("onSelectGame " + data));
            // onInitSuccess on this object fires only after the Flutter side has answered both
            // init calls; in run() that happens inside setup().
            MirotroUser.Init(this, config, this);
        }

        @Override
        protected void onStart() {
            super.onStart();
            MirotroUser.onStart(this);
        }

        @Override
        protected void onResume() {
            super.onResume();
            // Once the engine exists, resume, pause and stop reach its lifecycle channel as
            // resumed, inactive and paused.
            MirotroUser.onResume(this);
        }

        @Override
        protected void onPause() {
            super.onPause();
            MirotroUser.onPause(this);
        }

        @Override
        protected void onStop() {
            super.onStop();
            MirotroUser.onStop(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // The SDK removes the float ball only if it was added to this Activity, then detaches
            // the engine.
            MirotroUser.onDestroy(this);
        }

        /**
         * SetAgreement writes to the local storage that Init opened, and Login opens the Flutter
         * login page; a second Login is ignored while the first is still in progress.
         */
        public void onInitSuccess() {
            print("onInitSuccess, version " + MirotroUser.GetVersion() + " build " + MirotroUser.GetBuildVersion());
            MirotroUser.SetAgreement();
            MirotroUser.Login();
        }

        public void onInitFailed(String message) {
            print("onInitFailed " + message);
        }

        public void onLoginSuccess(String userInfo) {
            print("onLoginSuccess " + userInfo);
        }

        public void onLogout() {
            print("onLogout");
        }

        public void onUpdateUserInfo(String userInfo) {
            print("onUpdateUserInfo " + userInfo);
        }

        /**
         * Runs when Flutter sends CHANNEL_LOGIN; the token handed back is paired with the waiting
         * channel and sent to the Flutter side.
         */
        public void onChannelLogin(String channel) {
            print("onChannelLogin " + channel);
            // The game signs in with that channel's own SDK, then hands its token over.
            MirotroUser.SetChannelToken("token-of-" + channel);
        }

        /**
         * The game is expected to answer with MirotroUser.OnGuestLogin(token); this example only
         * logs.
         */
        public void onGuestLogin() {
            print("onGuestLogin");
        }

        public void onGameTimeOut() {
            print("onGameTimeOut");
        }
    }

    @Test
    public void run() {
        // Set before setup() so that Init's two calls to Flutter are answered with success; each
        // call is logged with its method and arguments.
        DartExecutor.dartHandler = (call, result) -> {
            print("Flutter side received " + call.method + " " + call.arguments);
            result.success(null);
        };
        // setup() runs onCreate through onResume, so Init and, through onInitSuccess, Login have
        // both already run by this point.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // The engine exists in FlutterEngineCache under ENGINE_ID only after Init has created it.
        DartExecutor dart = FlutterEngineCache.getInstance().get(UserManager.ENGINE_ID).getDartExecutor();
        // CHANNEL_LOGIN stores google as the current channel and calls onChannelLogin, which
        // answers with SetChannelToken; LOGIN_SUCCESS then resets login status and passes the map
        // to onLoginSuccess as JSON.
        dart.notifyNative(Notification.CHANNEL_LOGIN, Map.of("channel", MirotroUser.CHANNEL_GOOGLE));
        dart.notifyNative(Notification.LOGIN_SUCCESS, Map.of("uid", "10001", "nickname", "player"));
        // HasAgreement is true because onInitSuccess set it; the current channel is the one
        // CHANNEL_LOGIN stored.
        print("HasAgreement " + MirotroUser.HasAgreement() + ", current login channel " + MirotroUser.GetCurrentLoginChannel());
        dart.notifyNative(Notification.STATISTICS, Map.of("event", "enter_game"));
        // LOGOUT clears the stored channel, removes any float ball and calls onLogout; null
        // arguments become an empty map.
        dart.notifyNative(Notification.LOGOUT, null);

        // DialogsTest shows the version line reads as v plus version, a bar, then r plus build, so
        // here v2.0.1 | r12.
        UpdateDialog update = new UpdateDialog(game.get(), "2.0.1", "12", "新版本", null);
        update.show();
        print("UpdateDialog " + ((TextView) update.findViewById(R.id.update_version)).getText()
                + " " + ((TextView) update.findViewById(R.id.update_content)).getText());
        update.findViewById(R.id.btn_update).performClick();
        // Read back as DialogsTest does, the arguments after the Activity are an unchecked string,
        // size, speed, version, build and starting progress.
        DownloadDialog download = new DownloadDialog(game.get(), "", "0MB", "", "2.0.1", "12", 0, null);
        download.show();
        // The arguments are progress, speed and size; DialogsTest shows the speed displayed with
        // three leading spaces, and a blank speed shown as --KB/s.
        download.updateProgress(50, "512KB/s", "10MB");
        print("DownloadDialog " + ((ProgressBar) download.findViewById(R.id.download_progress)).getProgress() + "% at "
                + ((TextView) download.findViewById(R.id.download_speed)).getText() + ", "
                + ((TextView) download.findViewById(R.id.download_size)).getText());
        // setComplete dismisses the dialog, as DialogsTest checks.
        download.setComplete();
        // The forwarding methods carry pause, stop and destroy to the SDK, ending with the engine
        // detached.
        game.pause().stop().destroy();
    }
}
