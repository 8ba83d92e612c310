/*
 * Builds a plain dialog from AlertParams. The static layout makes a vertical column of optional
 * title, optional message and a button row. The constructor adds the optional list and installs
 * the column as the content view. Each button posts messages to one WebHandler shared by that
 * layout, while list taps call onClickListener directly with the dialog and the tapped position.
 */
package app.web;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import java.lang.ref.WeakReference;

/**
 * A dialog built from AlertParams. Its buttons answer through a WebHandler (mode 0), which calls
 * the button's listener and then dismisses the dialog.
 */
public class AlertDialogWrapper extends Dialog {
    /**
     * The constructor sets only its listView, and only when the params carry an adapter.
     */
    public final AlertController controller = new AlertController();

    public AlertDialogWrapper(AlertParams params) {
        super(params.context);
        // Must be requested before setContentView; the title, if any, is drawn by layout as a
        // TextView instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = layout(this, params);
        if (params.adapter != null) {
            // Copied to a final local so the lambda can capture it; it is read once, so later
            // changes to params do not reach the list.
            final DialogInterface.OnClickListener listener = params.onClickListener;
            AlertController.RecycleListView listView = new AlertController.RecycleListView(params.context);
            listView.setAdapter(params.adapter);
            // Single-choice mode marks checkedItem as selected; with checked false the list keeps
            // no choice mode.
            if (params.checked) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(params.checkedItem, true);
            }
            listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> listener.onClick(this, position));
            // Index 1 puts the list right after the first child: between title and message when
            // both exist, after the button row when neither does, as that row is then the only
            // child. Width fills the parent and height wraps the rows.
            content.addView(listView, 1, new LinearLayout.LayoutParams(-1, -2));
            controller.listView = listView;
        }
        setContentView(content);
    }

    /**
     * Lays out a dialog's title, message and buttons.
     */
    public static LinearLayout layout(Dialog dialog, AlertParams params) {
        LinearLayout content = new LinearLayout(params.context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Padding is in pixels, 24 on each side.
        content.setPadding(24, 24, 24, 24);
        if (params.title != null) {
            TextView title = new TextView(params.context);
            title.setText(params.title);
            // Size 18 in scaled pixels, the default unit of setTextSize.
            title.setTextSize(18);
            content.addView(title);
        }
        if (params.message != null) {
            TextView message = new TextView(params.context);
            message.setText(params.message);
            content.addView(message);
        }
        LinearLayout buttons = new LinearLayout(params.context);
        // The handler reaches the dialog only through a WeakReference.
        WebHandler handler = new WebHandler();
        handler.target = new WeakReference<>(dialog);
        // Negative is added first, so it sits to the left of positive in the horizontal row.
        addButton(buttons, handler, dialog, params.negativeText, DialogInterface.BUTTON_NEGATIVE, params.negativeListener);
        addButton(buttons, handler, dialog, params.positiveText, DialogInterface.BUTTON_POSITIVE, params.positiveListener);
        content.addView(buttons);
        return content;
    }

    /**
     * Adds nothing when text is null, so a button exists only for labels that were set.
     */
    private static void addButton(LinearLayout buttons, WebHandler handler, Dialog dialog, CharSequence text, int which, DialogInterface.OnClickListener listener) {
        if (text == null) {
            return;
        }
        Button button = new Button(buttons.getContext());
        button.setText(text);
        // The listener message (what = which, obj = listener) is queued before the dismiss message
        // (what = 1, obj = dialog) on the same handler, so it is handled first; with no listener
        // only the dismiss is sent.
        button.setOnClickListener(v -> {
            if (listener != null) {
                Message.obtain(handler, which, listener).sendToTarget();
            }
            Message.obtain(handler, 1, dialog).sendToTarget();
        });
        buttons.addView(button);
    }
}
