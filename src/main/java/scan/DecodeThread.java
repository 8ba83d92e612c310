/*
 * A background thread that owns the looper DecodeHandler runs on. The constructor builds ZXing
 * hints: the possible formats, taken from the DecodeFormats 1D, QR and Data Matrix lists, plus the
 * viewfinder point callback. run prepares a looper, creates the handler, releases the latch and
 * loops until the handler quits it. Other threads must wait on handlerInitLatch before reading
 * handler.
 */
package scan;

import com.google.zxing.DecodeHintType;

import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.core.boot.ui.activity.StreamDownloadActivity;
import viewfinder.ViewfinderPointCallback;

public final class DecodeThread extends Thread {
    /**
     * This field is null until run assigns it. Readers on other threads must first await the
     * latch, whose countdown also makes the write visible to them.
     */
    public DecodeHandler handler;
    public final StreamDownloadActivity activity;
    public final CountDownLatch handlerInitLatch;
    public final Hashtable hints;

    public DecodeThread(StreamDownloadActivity activity, ViewfinderPointCallback pointCallback) {
        this.activity = activity;
        // A count of one, because a single event (handler created) releases every waiter.
        this.handlerInitLatch = new CountDownLatch(1);
        this.hints = new Hashtable<>(3);
        Vector vector = new Vector<>();
        vector.addAll(DecodeFormats.oneDFormats);
        vector.addAll(DecodeFormats.qrCodeFormats);
        vector.addAll(DecodeFormats.dataMatrixFormats);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, vector);
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, pointCallback);
        tag();
    }

    public static String tag() {
        return "peo379kixwakoggh4ye9201qhzz8zdqd";
    }

    public static void trace(String t1, String t2) {}

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String encoded) {
        String content;
        try {
            VelocityTracker.obtain();
            byte[] base64Bytes = Base64.decode(encoded, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(base64Bytes);
            tag();
            trace("\u01dae\u0111", "\u01dae\u0111");
            // Index 1 is the text after the separator. With no separator the index throws, and the
            // encoded input is returned.
            String[] parts = decoded.split("\u01dae\u0111");
            Thread.yield();
            content = parts[1];
        } catch (Exception e) {
            tag();
            return encoded;
        }
        TimeUnit.values();
        tag();
        trace("\\'", "\\'");
        tag();
        trace("'", "'");
        String hint = content.replace("\\'", "'");
        SystemClock.uptimeMillis();
        tag();
        trace("\\n", "\\n");
        tag();
        trace("\n", "\n");
        String withNewlines = hint.replace("\\n", "\n");
        Executors.defaultThreadFactory();
        tag();
        trace("\\r", "\\r");
        tag();
        Resources.getSystem();
        String cleaned = withNewlines.replace("\\r", "");
        Collections.emptyList();
        tag();
        return cleaned;
    }

    @Override
    public final void run() {
        // prepare must come before the handler is built, because the handler binds to this
        // thread's looper when it is constructed.
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // The countdown follows the assignment, so any thread released from await sees the handler
        // set.
        handlerInitLatch.countDown();
        // Blocks here, dispatching messages until DecodeHandler quits the looper.
        Looper.loop();
        tag();
    }
}
