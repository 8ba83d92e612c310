/*
 * A three-second timer that ticks once a second. Each tick writes the remaining whole seconds into
 * the popup's content view when that view is a TextView, and the end of the count dismisses the
 * popup.
 */
package app.dialog;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Counts down the seconds on the fullscreen popup, then closes it.
 */
public final class CountdownTask extends CountDownTimer {
    public final PopupWindow popupWindow;

    public CountdownTask(PopupWindow popupWindow) {
        super(3000, 1000);
        this.popupWindow = popupWindow;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        View content = popupWindow.getContentView();
        if (content instanceof TextView) {
            ((TextView) content).setText(String.valueOf((millisUntilFinished + 999) / 1000));
        }
    }

    @Override
    public void onFinish() {
        popupWindow.dismiss();
    }
}
