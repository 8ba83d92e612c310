/*
 * Click listener that dismisses a splash screen and loads the home page of a MainActivity. The
 * action is skipped while AppConfig.lockHome is set, unless the listener was built with forced set
 * to true. Both mode branches do the same thing, so mode does not change the result. decodeText
 * has the same Base64-and-separator format as the sibling classes, with its own separator.
 */
package app.dialog;

import android.util.Base64;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Executors;

import app.boot.MainActivity;
import app.web.AppConfig;

public final class HideOnClickListener implements View.OnClickListener {

    public final int mode;

    public final MainActivity owner;
    /**
     * When true, the click goes through even while AppConfig.lockHome is set.
     */
    public final boolean forced;


    public HideOnClickListener(MainActivity owner, boolean forced, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.forced = forced;
        tagKey();
    }

    public static String tagKey() {
        return "vudq6bshkkk";
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                if (!AppConfig.lockHome || forced) {
                    // The splash is hidden before the page load starts, so the WebView area shows
                    // while it loads.
                    this.owner.splashContainer.setVisibility(View.GONE);
                    this.owner.loadHomeUrl();
                }
                tagKey();
                break;
            default:
                if (!AppConfig.lockHome || forced) {
                    this.owner.splashContainer.setVisibility(View.GONE);
                    this.owner.loadHomeUrl();
                }
                tagKey();
                break;
        }
    }

    public static void checkPair(String endA, String endB) {}

    /**
     * Base64-decodes, splits on this class's separator and keeps piece 1, then unescapes quote and
     * newline and strips backslash-r. Text encoded with another class's separator has no match
     * here, so it comes back unchanged.
     */
    public static String decodeText(String separatedEnc) {
        String response2;
        try {
            String response = new String(Base64.decode(separatedEnc, Base64.DEFAULT));
            tagKey();

            Calendar.getInstance();
            String[] response_array = response.split("\u00fa\ue7c8\u010d");
            Executors.defaultThreadFactory();
            // With no separator, index 1 throws and the catch returns the original input.
            response2 = response_array[1];
        } catch (Exception ignore) {
            tagKey();
            return separatedEnc;
        }
        Thread.yield();

        tagKey();
        System.currentTimeMillis();
        tagKey();
        Executors.defaultThreadFactory();
        String desired = response2.replace("\\'", "\'");
        Locale.getDefault();
        tagKey();

        VelocityTracker.obtain();
        tagKey();
        checkPair("\n", "\n");
        String finalUrl = desired.replace("\\n", "\n");
        Locale.getDefault();
        tagKey();
        checkPair("\\r", "\\r");
        tagKey();
        checkPair("", "");
        String fetchedUrl = finalUrl.replace("\\r", "");
        ViewConfiguration.getLongPressTimeout();
        tagKey();
        return fetchedUrl;
    }
}
