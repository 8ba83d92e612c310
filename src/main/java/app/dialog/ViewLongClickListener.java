/*
 * Returns true for every long click, marking it consumed whatever the mode.
 */
package app.dialog;

import android.view.View;

/**
 * Takes a long press on the web view (mode 0 X5, 1 system), so that no text selection starts.
 */
public final class ViewLongClickListener implements View.OnLongClickListener {
    public final int mode;

    public ViewLongClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
