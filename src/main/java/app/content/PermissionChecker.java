/*
 * Checks a permission for this app's own process id and user id.
 */
package app.content;

import android.content.Context;
import android.os.Process;

public final class PermissionChecker {
    public static int checkPermission(Context context, String permission) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
