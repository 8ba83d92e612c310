/*
 * Bundles a failure with its payload and the main-activity page it belongs to. It also offers a
 * static decoder that Base64-decodes a string, keeps the piece after a fixed separator and
 * unescapes quotes and line breaks. Any decoding failure returns the raw input instead.
 */
package app.dispatch;

import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boot.MainActivity;

public final class ErrorResult {
    public final Throwable error;
    public final Object payload;
    public final MainActivity page;

    public ErrorResult(Throwable throwable, Object payload, MainActivity mainActivity) {
        this.error = throwable;
        this.payload = payload;
        this.page = mainActivity;
        marker();
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeText(String str) {
        String segment;
        try {
            VelocityTracker.obtain();
            // Flag 0 is Base64.DEFAULT, and malformed input throws IllegalArgumentException, which
            // the catch turns into returning the input unchanged.
            byte[] bytes = Base64.decode(str, 0);
            String decoded = new String(bytes);
            marker();
            ViewConfiguration.getPressedStateDuration();
            String[] parts = decoded.split("b\u01d4\u010f");
            Collections.emptySet();
            // Only the text between the first and second separator survives; with no separator, or
            // nothing after it, the array has one element and the access throws.
            segment = parts[1];
        } catch (Exception e) {
            marker();
            return str;
        }
        System.nanoTime();
        marker();
        ignoreArgs("\\'", "\\'");
        marker();
        ignoreArgs("'", "'");
        // The replacements run in order, so it\'s\nok\r becomes it's, a newline, then ok.
        String unquoted = segment.replace("\\'", "'");
        Collections.emptySet();
        marker();
        SystemClock.uptimeMillis();
        marker();
        TimeUnit.values();
        String withNewlines = unquoted.replace("\\n", "\n");
        TimeUnit.values();
        marker();
        Parcel.obtain();
        marker();
        String result = withNewlines.replace("\\r", "");
        Executors.defaultThreadFactory();
        marker();
        return result;
    }

    public static void ignoreArgs(String str, String str2) {
    }

    public static String marker() {
        return "hi5qsw93hx6";
    }
}
