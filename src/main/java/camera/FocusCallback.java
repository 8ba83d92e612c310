/*
 * Forwards one autofocus result: it posts the handler's message with the success flag as obj, 1.5
 * seconds later, then drops the handler until one is set again.
 */
package camera;

import android.hardware.Camera;
import android.os.Handler;

/**
 * Tells the handler that asked for a focus, a while after it is done, so that it asks again.
 */
public final class FocusCallback implements Camera.AutoFocusCallback {
    public static final long INTERVAL_MS = 1500L;
    public Handler handler;
    public int message;

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Read once, so a clear between the check and the send cannot cause a null dereference.
        Handler target = handler;
        if (target != null) {
            target.sendMessageDelayed(target.obtainMessage(message, success), INTERVAL_MS);
            handler = null;
        }
    }
}
