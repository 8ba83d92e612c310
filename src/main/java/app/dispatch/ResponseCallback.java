/*
 * One class serving several roles chosen by mode. Only mode 23 builds a cached thread pool in the
 * constructor, and execute forwards commands to that pool. onDownloadStart uses just the URL,
 * running a type 2 DispatchTask for it on the executor from app.longpress.HashHelper.getHelper.
 * complete stores the permission answer in data as a boxed Boolean.
 */
package app.dispatch;

import com.tencent.smtt.sdk.DownloadListener;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.longpress.HashHelper;

/**
 * Mode 17 is the X5 web view's download listener, 18 and 19 take the answer to a page's permission
 * request, 20 is a running download's callback (data is its ActionClickListener2), and 23 is the
 * helper executor that runs work off the main thread.
 */
public final class ResponseCallback implements DownloadListener, Executor {
    public final int mode;
    public final Object owner;
    public Object data;
    public ExecutorService executor;

    public ResponseCallback(int mode) {
        this(mode, null);
    }

    public ResponseCallback(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
        if (mode == 23) {
            // A cached pool starts threads on demand and reuses idle ones, so submitted work does
            // not wait for a free thread.
            executor = Executors.newCachedThreadPool();
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        HashHelper.getHelper().execute(new DispatchTask(this, 2, url));
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    // Keeps whether the asked permissions were granted.
    public void complete(boolean granted) {
        data = granted;
    }
}
