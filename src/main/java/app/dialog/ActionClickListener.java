/*
 * Handles clicks on the download footer: it hides the footer, and in mode 1 it first cancels every
 * download in DownloadPool.
 */
package app.dialog;

import android.view.View;

import app.boot.MainActivity;
import app.download.DownloadPool;

/**
 * The download footer's other buttons: mode 1 stops the downloads and hides the footer, mode 2
 * hides the footer while the downloads go on.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final MainActivity host;
    public final int mode;

    public ActionClickListener(MainActivity host, int mode) {
        this.host = host;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Only mode 1 cancels; every other mode just hides the footer.
        if (mode == 1) {
            DownloadPool.cancelAll();
        }
        host.footerView.setVisibility(View.GONE);
    }
}
