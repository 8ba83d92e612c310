/*
 * Replaces the spinner's built-in popup with a PopupInterface: adapters and prompts set on the
 * spinner are passed on, adapters wrapped in ListAdapterImpl, and a click opens that popup.
 */
package app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import app.longpress.SpinnerPopupHelper;

/**
 * A spinner whose choices open as a list in a dialog (SpinnerPopupHelper mode 1).
 */
public class SpinnerView extends Spinner {
    public PopupInterface popup;

    public SpinnerView(Context context) {
        this(context, null);
    }

    public SpinnerView(Context context, AttributeSet attrs) {
        // While the super constructor runs, popup is still null, so any adapter set then skips the
        // wrap in setAdapter and is wrapped just below.
        super(context, attrs, android.R.attr.spinnerStyle, MODE_DROPDOWN);
        popup = new SpinnerPopupHelper(this);
        if (getAdapter() != null) {
            popup.setAdapter(new ListAdapterImpl(getAdapter()));
        }
        popup.setTitle(getPrompt());
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(adapter);
        if (popup != null) {
            popup.setAdapter(new ListAdapterImpl(adapter));
        }
    }

    @Override
    public void setPrompt(CharSequence prompt) {
        super.setPrompt(prompt);
        popup.setTitle(prompt);
    }

    @Override
    public boolean performClick() {
        // Does not call super, so the built-in drop-down never opens; a click while the popup
        // shows does nothing but is still reported handled.
        if (!popup.isShowing()) {
            popup.show(popup.getHorizontalOffset(), popup.getVerticalOffset());
        }
        return true;
    }
}
