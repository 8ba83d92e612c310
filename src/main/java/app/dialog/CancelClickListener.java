/*
 * Dismisses whatever dialog it is attached to, doing the same for every mode and every button
 * index.
 */
package app.dialog;

import android.content.DialogInterface;

/**
 * Closes a dialog: the download prompt (2), the open-file prompt (5) and the registration answers
 * (6 expired, 7 accepted, 8 refused).
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final int mode;

    public CancelClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
