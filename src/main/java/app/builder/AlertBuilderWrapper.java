/*
 * Collects dialog settings in a public AlertParams that callers fill in, then wraps them in an
 * AlertDialogWrapper on create.
 */
package app.builder;

import android.content.Context;

import app.web.AlertDialogWrapper;
import app.web.AlertParams;

public final class AlertBuilderWrapper {
    public final AlertParams params;

    public AlertBuilderWrapper(Context context) {
        this.params = new AlertParams(context);
    }

    public AlertDialogWrapper create() {
        return new AlertDialogWrapper(params);
    }
}
