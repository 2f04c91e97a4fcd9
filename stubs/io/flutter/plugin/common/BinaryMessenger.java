// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.plugin.common;

/** Carries method calls between native and the Dart side; calls pass as objects, with no codec. */
public interface BinaryMessenger {
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
