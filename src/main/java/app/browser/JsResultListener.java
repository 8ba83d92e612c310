package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Answers a page's JavaScript dialog: odd modes confirm, even modes cancel. The result is the
 * system web view's JsResult or the X5 one.
 */
public final class JsResultListener implements DialogInterface.OnClickListener {
    public final Object result;
    public final int mode;

    public JsResultListener(Object result, int mode) {
        this.result = result;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean confirm = mode % 2 == 1;
        if (result instanceof JsResult) {
            if (confirm) {
                ((JsResult) result).confirm();
            } else {
                ((JsResult) result).cancel();
            }
        } else {
            com.tencent.smtt.export.external.interfaces.JsResult x5Result = (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                x5Result.confirm();
            } else {
                x5Result.cancel();
            }
        }
    }
}
