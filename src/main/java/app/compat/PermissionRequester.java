/*
 * Requests runtime permissions, with a path for platforms that have no runtime permissions.
 */
package app.compat;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchTask;

public final class PermissionRequester {
    /**
     * Asks for the permissions. Below SDK 23 they were granted at install, so the answer is posted
     * to the activity's onRequestPermissionsResult through DispatchTask 8.
     */
    public static void requestPermissions(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 1 is the code the activity's onRequestPermissionsResult receives.
            activity.requestPermissions(permissions, 1);
        } else {
            new Handler(Looper.getMainLooper()).post(new DispatchTask(activity, 8, permissions));
        }
    }
}
