/*
 * Posts a type 6 DispatchTask for the file through runOnUiThread, which runs it at once when
 * already on the UI thread.
 */
package app.files;

import android.app.Activity;

import java.io.File;

import app.dispatch.DispatchTask;

public final class SavedFileHandler {
    /**
     * Has a saved file scanned and offers to open it (DispatchTask 6), on the UI thread.
     */
    public static void handle(Activity activity, File file) {
        activity.runOnUiThread(new DispatchTask(file, 6, activity));
    }
}
