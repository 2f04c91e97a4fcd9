// Stand-in for Flutter's Android embedding (see README): only what UserManager calls.
package io.flutter.embedding.engine.plugins.activity;

import android.content.Intent;

public interface ActivityControlSurface {
    void onNewIntent(Intent intent);

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
