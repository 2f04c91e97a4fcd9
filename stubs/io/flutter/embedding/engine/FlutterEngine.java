// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.embedding.engine;

import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;
import io.flutter.plugin.common.MethodCall;

import java.util.Arrays;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel(dartExecutor);
    /**
     * Records calls in the executor's received list instead of passing them to plugins;
     * onActivityResult always returns false.
     */
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface() {
        public void onNewIntent(Intent intent) {
            dartExecutor.received.add(new MethodCall("onNewIntent", intent));
        }

        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            dartExecutor.received.add(new MethodCall("onActivityResult", Arrays.asList(requestCode, resultCode, data)));
            return false;
        }
    };

    /**
     * Ignores the context and loads no native engine, unlike Flutter's constructor.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }
}
