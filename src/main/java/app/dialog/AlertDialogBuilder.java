/*
 * A dialog without a title bar whose title, message, button texts and listeners are set on its
 * public fields by the caller. Each call to show copies them into a new AlertParams and has
 * AlertDialogWrapper.layout build the content view from it. Changes made to the fields between two
 * shows therefore take effect on the next show.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import app.boot.R;
import app.longpress.HashHelper;
import app.web.AlertDialogWrapper;
import app.web.AlertParams;

/**
 * The app's own dialog: a title, a message and two buttons, in the size that its window is given.
 */
public final class AlertDialogBuilder extends Dialog {
    public Activity activity;
    public int width;
    public int height;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public AlertDialogBuilder(Activity activity) {
        this(activity, R.style.StyledDialog);
    }

    public AlertDialogBuilder(Activity activity, int theme) {
        super(activity, theme);
        this.activity = activity;
        // Window features must be requested before any content view is set, and show sets one
        // later, so this request has to happen in the constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void showMessage(Activity activity, String message) {
        HashHelper.showMessageOnUiThread(activity, message);
    }

    @Override
    public void show() {
        AlertParams params = new AlertParams(activity);
        params.title = title;
        params.message = message;
        params.positiveText = positiveText;
        params.positiveListener = positiveListener;
        params.negativeText = negativeText;
        params.negativeListener = negativeListener;
        // The layout is rebuilt from fresh params on every show, replacing the previous content
        // view.
        setContentView(AlertDialogWrapper.layout(this, params));
        super.show();
    }
}
