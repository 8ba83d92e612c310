/*
 * Reschedules itself on the given handler every 2000 ms, each time copying isLongPressEnabled onto
 * the chosen web view's long-clickable flag, so a change of that setting takes hold within two
 * seconds. It must be posted once to start, and it stops for good once the activity is finishing.
 */
package app.dialog;

import android.os.Handler;
import android.view.View;

import app.boot.MainActivity;

/**
 * Every two seconds while the activity lives, keeps the web view (mode 0 X5, 1 system) taking long
 * presses as long as they are enabled.
 */
public final class PeriodicTask implements Runnable {
    public final MainActivity activity;
    public final Handler handler;
    public final int mode;

    public PeriodicTask(MainActivity activity, Handler handler, int mode) {
        this.activity = activity;
        this.handler = handler;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        View view = mode == 0 ? activity.x5Browser.getView() : activity.systemBrowser;
        view.setLongClickable(activity.isLongPressEnabled());
        handler.postDelayed(this, 2000);
    }
}
