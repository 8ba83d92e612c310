/*
 * Handles long presses on the web view. It first checks that the hosting MainActivity allows long
 * presses, then asks the web view's hit test whether the press landed on an image or on an image
 * inside a link. If the menu flag in AppConfig is on, it requests permissions through HashHelper
 * and shows a four-entry single-choice dialog. The dialog's clicks go to a DialogClickHandler,
 * which gets this listener, the code 3 and the same hit-test result. decodeString is a static
 * helper: it Base64-decodes text, keeps the part after a separator and unescapes a few sequences.
 */
package app.longpress;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Locale;

import app.boot.MainActivity;
import app.boot.R;
import q85u.admd.mhp0.pagewebview.ScrollableWebView;
import app.browser.DialogClickHandler;
import app.web.AppConfig;

/**
 * The activity must be a MainActivity, because onLongClick casts it to one on every press.
 */
public final class ImageLongPressListener implements View.OnLongClickListener {
    public final Activity activity;
    public final ScrollableWebView webView;

    public ImageLongPressListener(Activity activity, ScrollableWebView webView) {
        this.activity = activity;
        this.webView = webView;
        tag();
    }

    public static String tag() {
        return "gg9gapi6tsfnby0aaukynx";
    }

    public static void trace(String t1, String t2) {}

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String input) {
        String obfuscatedKey;
        try {
            Collections.emptySet();
            byte[] data = Base64.decode(input, 0);
            Looper.getMainLooper();
            String decoded = new String(data);
            tag();
            // Index 1 is the text between the first and second separator, or up to the end if
            // there is only one. With no separator the array has a single element, so the index
            // throws and the catch hands back the input unchanged.
            obfuscatedKey = decoded.split("\ue7c8\u00fa\u0113")[1];
        } catch (Exception e) {
            tag();
            return input;
        }
        tag();
        tag();
        Collections.emptyList();
        // The replacements run in a fixed order. Escaped quotes become quotes, then the two
        // characters backslash-n become a newline, then backslash-r is dropped rather than
        // converted. For example, a\nb\r becomes a, a line break, then b.
        String realKey = obfuscatedKey.replace("\\'", "'");
        VelocityTracker.obtain();
        tag();
        Resources.getSystem();
        tag();
        trace("\n", "\n");
        String processedKey = realKey.replace("\\n", "\n");
        Looper.getMainLooper();
        tag();
        Looper.getMainLooper();
        tag();
        Resources.getSystem();
        String cleanedKey = processedKey.replace("\\r", "");
        Locale.getDefault();
        tag();
        return cleanedKey;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning false leaves the press unconsumed, so the view's default long-press handling
        // still runs.
        if (!((MainActivity) activity).isLongPressEnabled()) {
            return false;
        }
        // The hit test describes the element under the most recent touch in the web view.
        WebView.HitTestResult hitTestResult = webView.getHitTestResult();
        int type = hitTestResult.getType();
        // Only image and image-link targets get the menu
        if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }
        // When the menu flag is off, the press is still consumed (true) but no dialog appears.
        if (AppConfig.longPressMenuEnabled) {
            HashHelper.requestRequiredPermissions(activity);
            // setSingleChoiceItems reports clicks by position in this array. Reordering the
            // entries changes which index each action arrives under.
            String[] items = {activity.getString(R.string.image_menu_save), activity.getString(R.string.image_menu_open), activity.getString(R.string.image_menu_share), activity.getString(R.string.cancel)};
            AlertDialog dialog = new AlertDialog.Builder(activity).setSingleChoiceItems(items, 0, new DialogClickHandler(this, 3, hitTestResult)).create();
            // Cancelable lets the back key dismiss the dialog without choosing an entry.
            dialog.setCancelable(true);
            dialog.setTitle(activity.getString(R.string.notice));
            dialog.show();
            return true;
        }
        return true;
    }
}
