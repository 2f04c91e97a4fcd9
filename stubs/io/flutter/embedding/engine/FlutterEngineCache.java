// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache instance = new FlutterEngineCache();
    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return instance;
    }

    /**
     * A null engine is stored here, where Flutter's cache removes the id.
     */
    public void put(String engineId, FlutterEngine engine) {
        cachedEngines.put(engineId, engine);
    }

    public FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }
}
