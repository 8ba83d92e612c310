/*
 * Runs one of three UI steps chosen by mode, casting target to the type that mode expects, so a
 * mismatched target throws ClassCastException. Modes 10 and 11 reach the MainActivity through
 * different owners. Both then run a new DownloadTask for the URL synchronously on the calling
 * thread.
 */
package app.status;

import android.view.View;

import app.boot.MainActivity;
import app.dialog.DownloadStartListener;
import app.dialog.DownloadTask;
import app.dialog.RefreshHandler;
import app.dispatch.DispatchTask;
import app.dispatch.ResponseCallback;

/**
 * Mode 7 hides the download footer once a download is done (target: its ResponseCallback);
 * 8 and 9 complete a pull to refresh (target: the RefreshHandler); 10 and 11 ask about a download
 * (target: the DispatchTask 2 or 3 that holds the URL).
 */
public final class StatusRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public StatusRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void run() {
        switch (mode) {
            case 7:
                ((MainActivity) ((ResponseCallback) target).owner).footerView.setVisibility(View.GONE);
                break;
            case 8:
            case 9:
                ((RefreshHandler) target).layout.refreshComplete();
                break;
            // Every mode other than 7, 8 and 9 lands here, and the URL is the DispatchTask's
            // payload.
            default: {
                DispatchTask task = (DispatchTask) target;
                MainActivity activity = mode == 10 ? (MainActivity) ((ResponseCallback) task.target).owner
                        : ((DownloadStartListener) task.target).owner;
                new DownloadTask(activity, activity, (String) task.payload).run();
                break;
            }
        }
    }
}
