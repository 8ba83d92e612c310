/*
 * A TextWatcher whose role depends on mode. Mode 0 watches the MainActivity address bar and only
 * reads its text after each change. Any other mode treats the target as a SearchView and, on each
 * text change, copies the query in and updates its submit, voice, go and close controls.
 * decodeText follows the same Base64-and-separator format as the sibling classes.
 */
package app.dialog;

import android.content.res.Resources;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.SearchView;

import java.util.concurrent.Executors;

import app.boot.MainActivity;

public final class SearchTextWatcher implements TextWatcher {
    public final int mode;
    /**
     * A MainActivity in mode 0 and a SearchView otherwise; the callbacks cast it accordingly.
     */
    public final KeyEvent.Callback target;

    public SearchTextWatcher(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
        tagKey();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        tagKey();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mode 0 does no work here; its handling is in afterTextChanged.
        switch (mode) {
            case 0:
                break;
            default:
                handleSearchTextChanged((SearchView) target, s);
                break;
        }
        tagKey();
    }

    private void onTextReplaced(int start, int before, int count, CharSequence s) {
        tagKey();
    }

    private void onTextEdited(int start, int before, int count, CharSequence s) {
        tagKey();
    }

    private void onTextCounted(int start, int before, int count, CharSequence s) {
        tagKey();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                String s = null;
                // getText is null-checked before toString, so an absent Editable skips the block.
                if (activity.addressBar.getText() != null) {
                    s = activity.addressBar.getText().toString();
                }
                if (s != null) {
                    s = activity.addressBar.getText().toString();
                    tagKey();
                    Thread.currentThread();
                    s.equalsIgnoreCase("");
                }
                break;
            }
            default:
                break;
        }
        tagKey();
    }

    private void onEditableChanged(Editable editable) {
        tagKey();
    }

    public static String tagKey() {
        return "kpw2ly4dz4c7vwy2xxl7ndb6cdbalsng7uycnwcnxba1w1zu";
    }

    public static void checkPair(String endA, String endB) {
    }

    /**
     * Base64-decodes, splits on this class's separator and keeps piece 1, then turns
     * backslash-quote and backslash-n into real characters and drops backslash-r. Any exception
     * returns the input.
     */
    public static String decodeText(String separatedEnc) {
        String response;
        try {
            System.currentTimeMillis();
            byte[] data = Base64.decode(separatedEnc, Base64.DEFAULT);
            ViewConfiguration.getPressedStateDuration();
            String decoded = new String(data);
            tagKey();
            response = decoded.split("\u00f9f\u0107")[1];
        } catch (Exception e) {
            tagKey();
            return separatedEnc;
        }
        Thread.yield();
        tagKey();
        tagKey();
        Resources.getSystem();
        String desired = response.replace("\\'", "\'");
        VelocityTracker.obtain();
        tagKey();
        System.currentTimeMillis();
        tagKey();
        String finalUrl = desired.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        tagKey();
        checkPair("\\r", "\\r");
        tagKey();
        Looper.getMainLooper();
        String fetchedUrl = finalUrl.replace("\\r", "");
        Executors.defaultThreadFactory();
        tagKey();
        return fetchedUrl;
    }

    /**
     * Reads the text straight from the SearchView's own field rather than from newText, and stores
     * it as userQuery. The submit button is enabled only when that query is non-empty.
     */
    private void handleSearchTextChanged(SearchView searchView, CharSequence newText) {
        searchView.userQuery = searchView.searchText.getText();
        boolean isEmpty = TextUtils.isEmpty(searchView.userQuery);
        searchView.updateSubmitButton(!isEmpty);

        // The voice button is only shown while the query is empty
        int voiceVisibility = View.GONE;
        // The voice button shows only when it is enabled, the view is expanded and the query is
        // empty; in that case the go button is hidden. Otherwise the voice button is gone and the
        // go button keeps the state updateSubmitButton gave it.
        if (searchView.voiceButtonEnabled && !searchView.iconified && isEmpty) {
            voiceVisibility = View.VISIBLE;
            searchView.goButton.setVisibility(View.GONE);
        }
        searchView.voiceButton.setVisibility(voiceVisibility);

        // Runs after userQuery and the voice button are set, so the close button and submit area
        // follow the new query.
        searchView.updateCloseButton();
        searchView.updateSubmitArea();

        newText.toString();
    }
}
