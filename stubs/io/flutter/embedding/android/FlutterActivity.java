// Stand-in for Flutter's Android embedding, which no registry here serves (see README): only what UserManager calls.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Hosts the Flutter screens on a cached engine; here the Dart side is played in code instead. */
public class FlutterActivity extends Activity {
    public static CachedEngineIntentBuilder withCachedEngine(String cachedEngineId) {
        return new CachedEngineIntentBuilder(cachedEngineId);
    }

    public static class CachedEngineIntentBuilder {
        private final String cachedEngineId;

        CachedEngineIntentBuilder(String cachedEngineId) {
            this.cachedEngineId = cachedEngineId;
        }

        public Intent build(Context context) {
            return new Intent(context, FlutterActivity.class).putExtra("cached_engine_id", cachedEngineId);
        }
    }
}
