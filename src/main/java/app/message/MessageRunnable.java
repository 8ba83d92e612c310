/*
 * run creates and shows the toast on the calling thread. A Toast needs a Looper thread, so this
 * should run on one, such as the UI thread.
 */
package app.message;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a message: mode 0 as a long toast, any other mode as a short one.
 */
public final class MessageRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final int mode;

    public MessageRunnable(Context context, String message, int mode) {
        this.context = context;
        this.message = message;
        this.mode = mode;
    }

    @Override
    public void run() {
        Toast.makeText(context, message, mode == 0 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
