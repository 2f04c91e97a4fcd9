// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the SDK's Dart module: keeps the calls from native and answers success, unless the player
 * of the Flutter screens (the example, a test) has set dartHandler, for every engine.
 */
public class DartExecutor implements BinaryMessenger {
    private static final MethodChannel.Result IGNORE = new MethodChannel.Result() {
        public void success(Object result) {
        }

        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        public void notImplemented() {
        }
    };

    public final List<MethodCall> received = new ArrayList<>();
    public static MethodChannel.MethodCallHandler dartHandler;
    private MethodChannel.MethodCallHandler nativeHandler;
    private boolean executing;

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
        executing = true;
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        received.add(call);
        MethodChannel.Result answer = reply != null ? reply : IGNORE;
        if (!executing) {
            answer.error("not_running", "Dart is not running", null);
        } else if (dartHandler != null) {
            dartHandler.onMethodCall(call, answer);
        } else {
            answer.success(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        nativeHandler = handler;
    }

    /** The Dart side invokes method on native with arguments (a Map, as Flutter's codec gives). */
    public void notifyNative(String method, Object arguments) {
        nativeHandler.onMethodCall(new MethodCall(method, arguments), IGNORE);
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
