/*
 * Stand-in for appcompat's SearchView as this code calls it (the served appcompat has no such short
 * field and method names): a text field with submit, voice and close buttons, whose text watcher
 * (SearchTextWatcher mode 1) keeps the buttons up to date. Called members only.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.SearchTextWatcher;

public class SearchView extends LinearLayout {
    // The query text, the text field, the submit button and the voice button.
    public CharSequence V;
    public final EditText p;
    public final ImageView u;
    public final ImageView w;
    public final ImageView closeButton;
    public final LinearLayout submitArea;
    // Voice search enabled; iconified.
    public boolean U;
    public boolean N;

    public SearchView(Context context) {
        super(context);
        p = new EditText(context);
        closeButton = new ImageView(context);
        submitArea = new LinearLayout(context);
        u = new ImageView(context);
        w = new ImageView(context);
        u.setImageResource(android.R.drawable.ic_menu_send);
        w.setImageResource(android.R.drawable.ic_btn_speak_now);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(p, new LayoutParams(0, -2, 1));
        addView(closeButton);
        submitArea.addView(u);
        submitArea.addView(w);
        addView(submitArea);
        w.setVisibility(GONE);
        p.addTextChangedListener(new SearchTextWatcher(this, 1));
        w(false);
        s();
        v();
    }

    // Shows the submit button while there is text to submit.
    public void w(boolean hasText) {
        u.setVisibility(hasText && !N ? VISIBLE : GONE);
    }

    // Shows the close button while there is text to clear.
    public void s() {
        closeButton.setVisibility(TextUtils.isEmpty(V) ? GONE : VISIBLE);
    }

    // Shows the submit area while either of its buttons shows.
    public void v() {
        boolean shown = u.getVisibility() == VISIBLE || w.getVisibility() == VISIBLE;
        submitArea.setVisibility(shown ? VISIBLE : GONE);
    }
}
