/*
 * Pairs a main-activity page with a HashHelper so the pair can serve as a map or set key. It also
 * carries a static decoder that Base64-decodes a string, keeps the part after a fixed separator
 * and unescapes quotes and line breaks, returning the input on any failure.
 */
package app.dispatch;

import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boot.MainActivity;

public final class PageKey {
    public final MainActivity page;
    public final HashHelper source;

    public PageKey(MainActivity mainActivity, HashHelper hashHelper) {
        this.page = mainActivity;
        this.source = hashHelper;
        tag();
    }

    /**
     * Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
     * Returns the input unchanged if it cannot be decoded.
     */
    public static String decodeSegment(String str) {
        String segment;
        try {
            Collections.emptySet();
            byte[] bytes = Base64.decode(str, 0);
            VelocityTracker.obtain();
            String str2 = new String(bytes);
            tag();
            System.nanoTime();
            // If the separator is missing or ends the text, split yields one element, index 1
            // throws, and the catch hands back the input.
            segment = str2.split("a\u00fa\u010f")[1];
        } catch (Exception e) {
            tag();
            return str;
        }
        Executors.defaultThreadFactory();
        tag();
        TimeUnit.values();
        tag();
        String replace = segment.replace("\\'", "'");
        TimeUnit.values();
        tag();
        ignoreBoth("\\n", "\\n");
        tag();
        ignoreBoth("\n", "\n");
        String replace2 = replace.replace("\\n", "\n");
        Calendar.getInstance();
        tag();
        ignoreBoth("\\r", "\\r");
        tag();
        ignoreBoth("", "");
        // For example a\'b\nc\r becomes a'b, a newline, then c, because quotes are unescaped
        // before newlines and carriage-return escapes go last.
        String replace3 = replace2.replace("\\r", "");
        tag();
        return replace3;
    }

    public static void ignoreBoth(String str, String str2) {
    }

    public static String tag() {
        return "xyu0s151w8jt2v";
    }

    @Override
    public final int hashCode() {
        // Adds the page's hash to the hash of the helper's key field; a null page or key throws
        // NullPointerException.
        return this.page.hashCode() + this.source.key.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PageKey)) {
            return false;
        }
        PageKey other = (PageKey) obj;
        // Pages match only by identity, helpers through HashHelper.equals; null or any other type
        // fails the instanceof test and returns false.
        return this.page == other.page && this.source.equals(other.source);
    }
}
