/*
 * Joins the package name and the device hash with a colon; for example, package a.b and hash X
 * give a.b:X.
 */
package app.longpress;

import android.app.Activity;

public final class ActivationHelper {
    /**
     * The value stored once a code is accepted: the package and the device code it was given for.
     */
    public static String compute(Activity activity) {
        return activity.getPackageName() + ":" + HashHelper.getDeviceHash(activity);
    }
}
