/*
 * Checks the update and download dialogs under Robolectric on a plain Activity. Each test builds a
 * dialog, reads its views by id, clicks or updates it, and records listener calls in heard, so the
 * order of those calls can be asserted at the end.
 */
package com.mirotro.sdk.android.MirotroUserV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirotro.sdk.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    /**
     * Records listener events in order; both listeners in a test write to it.
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * Assumes the id names a TextView.
     */
    private String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateDialogShowsVersionAndButtonsCallListenerAndDismiss() {
        UpdateDialog dialog = new UpdateDialog(activity, "1.2", "7", "修复", new UpdateDialog.OnUpdateListener() {
            public void onUpdate() {
                heard.add("update");
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        dialog.show();
        // Version and build appear as v plus version, a bar, then r plus build, so 1.2 and 7 give
        // v1.2 | r7.
        assertEquals("v1.2 | r7", text(dialog, R.id.update_version));
        assertEquals("修复", text(dialog, R.id.update_content));
        dialog.findViewById(R.id.btn_update).performClick();
        // Each button both calls its listener and dismisses the dialog, so the dialog is shown
        // again before the cancel click.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("update", "cancel"), heard);

        // With a null listener, the update button still dismisses the dialog.
        UpdateDialog quiet = new UpdateDialog(activity, "1", "1", "", null);
        quiet.show();
        quiet.findViewById(R.id.btn_update).performClick();
        assertFalse(quiet.isShowing());
    }

    @Test
    public void downloadDialogShowsProgressAndEndsThroughListener() {
        // Constructor order as read back below: size 1MB, speed 2KB/s, version 1.2, build 7 and
        // starting progress 5; the first string is not checked.
        DownloadDialog dialog = new DownloadDialog(activity, "", "1MB", "2KB/s", "1.2", "7", 5, new DownloadDialog.OnProgressListener() {
            public void onProgress(int progress) {
            }

            public void onError(String message) {
                heard.add("error " + message);
            }

            public void onComplete() {
                heard.add("complete");
            }
        });
        dialog.show();
        assertEquals("1MB", text(dialog, R.id.download_size));
        assertEquals("2KB/s", text(dialog, R.id.download_speed));
        assertEquals("v1.2 | r7", text(dialog, R.id.download_version));
        ProgressBar bar = dialog.findViewById(R.id.download_progress);
        assertEquals(5, bar.getProgress());

        dialog.updateProgress(40, "3KB/s", "4MB");
        assertEquals(40, bar.getProgress());
        // updateProgress puts three spaces before the speed.
        assertEquals("   3KB/s", text(dialog, R.id.download_speed));
        assertEquals("4MB", text(dialog, R.id.download_size));
        dialog.updateProgress(41, " ", "4MB");
        // A blank speed, here a single space, shows as --KB/s instead.
        assertEquals("--KB/s", text(dialog, R.id.download_speed));

        // setComplete and setError each dismiss the dialog and report to the listener, setError
        // with its message.
        dialog.setComplete();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.setError("断网");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("complete", "error 断网"), heard);
    }
}
