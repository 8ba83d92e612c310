/*
 * Answers the engine's pending result object with a single dialog button's verdict. The mode's
 * parity decides between confirm or grant and cancel or deny, and the object's runtime type
 * decides which API is called.
 */
package app.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;

/**
 * Answers a page's JavaScript dialog or permission request: odd modes confirm or grant, even modes
 * cancel or deny. The result is the system web view's JsResult or PermissionRequest, or the X5 one.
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
        // Mode 3 gives 1, which confirms, and mode 2 gives 0, which cancels; a negative odd mode
        // gives -1 and counts as cancel.
        boolean confirm = mode % 2 == 1;
        if (result instanceof JsResult) {
            if (confirm) {
                ((JsResult) result).confirm();
            } else {
                ((JsResult) result).cancel();
            }
        } else if (result instanceof PermissionRequest) {
            PermissionRequest request = (PermissionRequest) result;
            if (confirm) {
                // Grants exactly the resources the page asked for.
                request.grant(request.getResources());
            } else {
                request.deny();
            }
        } else if (result instanceof com.tencent.smtt.export.external.interfaces.PermissionRequest) {
            com.tencent.smtt.export.external.interfaces.PermissionRequest x5Request = (com.tencent.smtt.export.external.interfaces.PermissionRequest) result;
            if (confirm) {
                x5Request.grant(x5Request.getResources());
            } else {
                x5Request.deny();
            }
        } else {
            // Anything that matched none of the checks above is taken to be an X5 JsResult; any
            // other type fails this cast.
            com.tencent.smtt.export.external.interfaces.JsResult x5Result = (com.tencent.smtt.export.external.interfaces.JsResult) result;
            if (confirm) {
                x5Result.confirm();
            } else {
                x5Result.cancel();
            }
        }
    }
}
