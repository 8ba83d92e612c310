/*
 * Stand-in for appcompat's SearchView as this code calls it (appcompat is not served here, and its
 * SearchView keeps these members private): a text field with submit, voice and close buttons, whose
 * text watcher (SearchTextWatcher mode 1) keeps the buttons up to date. Called members only.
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
    public CharSequence userQuery;
    public final EditText searchText;
    public final ImageView goButton;
    public final ImageView voiceButton;
    public final ImageView closeButton;
    public final LinearLayout submitArea;
    public boolean voiceButtonEnabled;
    public boolean iconified;

    public SearchView(Context context) {
        super(context);
        searchText = new EditText(context);
        closeButton = new ImageView(context);
        submitArea = new LinearLayout(context);
        goButton = new ImageView(context);
        voiceButton = new ImageView(context);
        goButton.setImageResource(android.R.drawable.ic_menu_send);
        voiceButton.setImageResource(android.R.drawable.ic_btn_speak_now);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        addView(searchText, new LayoutParams(0, -2, 1));
        addView(closeButton);
        submitArea.addView(goButton);
        submitArea.addView(voiceButton);
        addView(submitArea);
        voiceButton.setVisibility(GONE);
        searchText.addTextChangedListener(new SearchTextWatcher(this, 1));
        updateSubmitButton(false);
        updateCloseButton();
        updateSubmitArea();
    }

    // Shows the submit button while there is text to submit.
    public void updateSubmitButton(boolean hasText) {
        // Unlike appcompat, which also needs submit enabled, focus on the view, and either text or
        // no voice button, this stub shows the button on text alone while not iconified.
        goButton.setVisibility(hasText && !iconified ? VISIBLE : GONE);
    }

    // Shows the close button while there is text to clear.
    public void updateCloseButton() {
        // This stub reads userQuery, while appcompat reads the field's own text and also shows the
        // button when iconified by default.
        closeButton.setVisibility(TextUtils.isEmpty(userQuery) ? GONE : VISIBLE);
    }

    // Shows the submit area while either of its buttons shows.
    public void updateSubmitArea() {
        boolean shown = goButton.getVisibility() == VISIBLE || voiceButton.getVisibility() == VISIBLE;
        submitArea.setVisibility(shown ? VISIBLE : GONE);
    }
}
