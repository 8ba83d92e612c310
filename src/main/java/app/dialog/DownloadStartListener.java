/*
 * Receives WebView download requests and passes each one on as a background job. Each URL is
 * wrapped in a DispatchTask of mode 3 with this listener as its owner, and handed to the executor
 * from HashHelper. decodeText follows the same Base64-and-separator format as the other classes in
 * this package, but with its own separator.
 */
package app.dialog;

import android.os.SystemClock;
import android.util.Base64;
import android.view.VelocityTracker;
import android.webkit.DownloadListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.boot.MainActivity;
import app.dispatch.DispatchTask;
import app.longpress.HashHelper;

public final class DownloadStartListener implements DownloadListener {

    /**
     * Kept for the dispatched task; it is the activity whose WebView raised the download.
     */
    public final MainActivity owner;

    /**
     * Decodes Base64, splits on this class's separator and keeps piece 1, then unescapes quote and
     * newline sequences and strips backslash-r. Any exception returns the input unchanged.
     */
    public static String decodeText(String separatedEnc) {
        String response2;
        try {
            Calendar.getInstance();
            byte[] data = Base64.decode(separatedEnc, Base64.DEFAULT);
            String response = new String(data);
            tagKey();
            String response_array[] = response.split("\u01d4\ue7c8\u010d");
            VelocityTracker.obtain();
            response2 = response_array[1];
        } catch (Exception ignore) {
            tagKey();
            return separatedEnc;
        }
        Thread.yield();
        tagKey();
        checkPair("\\'", "\\'");
        tagKey();
        checkPair("\'", "\'");
        String desired = response2.replace("\\'", "\'");
        Executors.defaultThreadFactory();
        tagKey();
        checkPair("\\n", "\\n");
        tagKey();
        String finalUrl = desired.replace("\\n", "\n");
        VelocityTracker.obtain();
        tagKey();
        Collections.emptyList();
        tagKey();
        SystemClock.uptimeMillis();
        String fetchedUrl = finalUrl.replace("\\r", "");
        tagKey();
        return fetchedUrl;
    }

    public DownloadStartListener(MainActivity owner) {
        this.owner = owner;
        tagKey();
    }

    public static String tagKey() {
        return "f0upk7cu5tswp6i5nv8ru1e6ackiugtj5";
    }

    public static void checkPair(String endA, String endB) {
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Only the URL travels on; the user agent, content disposition, MIME type and length are
        // dropped here.
        HashHelper.getHelper().execute(new DispatchTask(this, 3, url));
        tagKey();
    }

}
