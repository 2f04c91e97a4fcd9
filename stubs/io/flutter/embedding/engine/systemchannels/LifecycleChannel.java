// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

public class LifecycleChannel {
    private final BinaryMessenger messenger;

    public LifecycleChannel(BinaryMessenger messenger) {
        this.messenger = messenger;
    }

    public void appIsResumed() {
        send("AppLifecycleState.resumed");
    }

    public void appIsInactive() {
        send("AppLifecycleState.inactive");
    }

    public void appIsPaused() {
        send("AppLifecycleState.paused");
    }

    public void appIsDetached() {
        send("AppLifecycleState.detached");
    }

    /**
     * Sends the state as a method name, where Flutter sends a plain string message.
     */
    private void send(String state) {
        messenger.send("flutter/lifecycle", new MethodCall(state, null), null);
    }
}
