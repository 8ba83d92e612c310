/*
 * Plain mutable holder read by AlertDialogWrapper; a null text leaves out that title, message or
 * button, and a null adapter leaves out the list.
 */
package app.web;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

/**
 * What an AlertDialogWrapper shows: title, message, an optional list, and two buttons.
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener onClickListener;
    /**
     * Read only when checked is true.
     */
    public int checkedItem = -1;
    public boolean checked;

    public AlertParams(Context context) {
        this.context = context;
    }
}
