// Stand-in for Flutter's Android embedding, which no registry here serves (see README): only what UserManager calls.
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;

/** Hands the host Activity's events to the engine's plugins. */
public interface ActivityControlSurface {
    void onNewIntent(Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
