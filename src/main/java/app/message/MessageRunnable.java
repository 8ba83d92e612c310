package app.message;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows a message: mode 0 as a long toast, any other mode as a short one.
 */
public final class MessageRunnable implements Runnable {
    public final Activity activity;
    public final String message;
    public final int mode;

    public MessageRunnable(Activity activity, String message, int mode) {
        this.activity = activity;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public void run() {
        Toast.makeText(activity, message, mode == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
