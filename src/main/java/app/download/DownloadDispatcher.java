/*
 * start builds a DownloadRequest for the public Downloads folder, with a file name guessed from
 * the URL, wraps it in a DownloadTask and submits a worker to the three-thread pool, returning the
 * task at once. The worker registers its request in DownloadPool.running so that cancelAll can
 * flag it. It then streams the body to disk while enqueueing status messages on the task. After
 * its final result it waits on the request's DownloadConfig until complete is called or ten
 * seconds pass. On every path, including cancellation and errors, the connection is disconnected
 * and the request leaves running.
 */
package app.download;

import android.os.Environment;
import android.os.SystemClock;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.boot.MainActivity;
import app.dispatch.ResponseCallback;
import app.task.TaskMessage;
import app.task.TaskResultMessage;

/**
 * The worker that fetches one download over HTTP into the download folder, feeding its
 * DownloadTask the messages: 2 connected, 3 progress, then 4 with -3 done, or -2 stopped, or -1.
 */
public final class DownloadDispatcher implements Runnable {
    public static final DownloadPool instance = new DownloadPool();
    public final DownloadTask task;
    public final DownloadRequest request;

    public DownloadDispatcher(DownloadTask task) {
        this.task = task;
        this.request = task.task;
    }

    public static DownloadTask start(MainActivity activity, String url, ResponseCallback callback) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String fileName = URLUtil.guessFileName(url, null, null);
        DownloadTask task = new DownloadTask();
        task.task = new DownloadRequest(url, dir.getPath(), fileName, callback);
        // notifier is the request's own DownloadConfig, the object whose latch the worker awaits
        // at the end of run.
        task.notifier = task.task.config;
        task.pending = new LinkedBlockingQueue<>();
        DownloadPool.executor.execute(new DownloadDispatcher(task));
        return task;
    }

    @Override
    public void run() {
        DownloadPool.running.offer(request);
        DownloadConfig config = request.config;
        int id = request.id;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code >= 400) {
                    // Statuses of 400 and above become an IOException, which the outer catch turns
                    // into a type -1 message.
                    throw new IOException("HTTP " + code);
                }
                // An unknown length comes back as -1, which TaskMessage.prepare reports as not
                // known.
                config.totalBytes = connection.getContentLengthLong();
                task.enqueue(new TaskMessage(id, (byte) 2, 0, config.totalBytes, null));
                new File(request.path).mkdirs();
                File file = new File(request.path, request.fileName);
                int done = 0;
                long started = SystemClock.elapsedRealtime();
                long reported = 0;
                try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // The flag is checked after each read and before writing, so cancelAll
                        // stops the copy within one 8 KB buffer. The stopped message carries the
                        // bytes written, and returning still runs both finally blocks.
                        if (request.cancelled) {
                            task.enqueue(new TaskMessage(id, (byte) -2, done, config.totalBytes, null));
                            return;
                        }
                        out.write(buffer, 0, read);
                        done += read;
                        long now = SystemClock.elapsedRealtime();
                        // reported starts at 0 and elapsedRealtime counts from boot, so the first
                        // chunk is reported; after that, at most one progress message goes out
                        // every 200 ms.
                        if (now - reported >= 200) {
                            reported = now;
                            // Speed is bytes per millisecond, with at least 1 ms to avoid dividing
                            // by zero; for example, 512000 bytes after 1000 ms gives 512.
                            config.settings.limit = done / Math.max(1, now - started);
                            task.enqueue(new TaskMessage(id, (byte) 3, done, config.totalBytes, null));
                        }
                    }
                }
                config.settings.limit = done / Math.max(1, SystemClock.elapsedRealtime() - started);
                // A last progress message reports the full count even when the previous one went
                // out less than 200 ms earlier; the -3 result then follows, wrapped in a
                // TaskResultMessage.
                task.enqueue(new TaskMessage(id, (byte) 3, done, config.totalBytes, null));
                task.enqueue(new TaskResultMessage(new TaskMessage(id, (byte) -3, done, config.totalBytes, null)));
                // The result of the timed wait is ignored, so after ten seconds the worker ends
                // whether or not the result was handed on.
                config.handedOn.await(10, TimeUnit.SECONDS);
            } finally {
                connection.disconnect();
            }
        } catch (Throwable error) {
            // Any Throwable becomes a type -1 message carrying the error: from connecting, the
            // status check, file or stream I/O, or an interrupted wait.
            task.enqueue(request.errorMapper.toMessage(error));
        } finally {
            DownloadPool.running.remove(request);
        }
    }
}
