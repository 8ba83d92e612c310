/*
 * Requests focus on down and up events when the view lacks it. Returning false leaves the event
 * unconsumed, so the view still handles the touch itself.
 */
package app.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Gives a touched web view (mode 1 system, 2 X5) the focus, so that its text fields take the
 * keyboard. The touch itself goes on.
 */
public final class TouchListener implements View.OnTouchListener {
    public final int mode;

    public TouchListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
