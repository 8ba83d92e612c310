/*
 * Consumes the back key, both its down and up events, in every mode; other keys return false and
 * are handled as usual.
 */
package app.longpress;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the back key from closing a dialog.
 */
public final class BackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;

    public BackKeyListener(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
