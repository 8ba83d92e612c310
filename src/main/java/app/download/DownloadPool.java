/*
 * A main-looper Handler plus static state for the download workers. A fixed pool of three threads
 * runs downloads, and its unbounded queue holds further ones in order. running holds the requests
 * in progress, for cancelAll. Tasks reach the main thread singly through message 1, or collected
 * in waiting and flushed together by one delayed message 2. The lock keeps adds and the flush from
 * overlapping.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the download workers, and hands each DownloadTask's messages to the main thread: message 1
 * handles one message of a task, message 2 flushes the batch of waiting tasks.
 */
public final class DownloadPool extends Handler {
    public static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    public static final LinkedBlockingQueue<DownloadRequest> running = new LinkedBlockingQueue<>();
    // With a positive interval (ms), tasks are handed on in batches.
    public static int batchInterval;
    public final LinkedBlockingQueue<DownloadTask> waiting = new LinkedBlockingQueue<>();
    public final Object lock = new Object();

    public DownloadPool() {
        super(Looper.getMainLooper());
    }

    // On the main thread a task's message is handled at once.
    public static boolean tryRunInline(DownloadTask task) {
        // Off the main thread this returns false, leaving the caller to post the task instead.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        task.handleNext();
        return true;
    }

    public static void cancelAll() {
        for (DownloadRequest request : running) {
            // This only sets the flag; each worker sees it at its next read and stops with a -2
            // message.
            request.cancelled = true;
        }
    }

    public void addToBatch(DownloadTask task) {
        synchronized (lock) {
            waiting.offer(task);
            // Only the first task added since the last flush schedules message 2, so tasks added
            // within batchInterval share one flush.
            if (!hasMessages(2)) {
                sendEmptyMessageDelayed(2, batchInterval);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 1) {
            ((DownloadTask) message.obj).handleNext();
        } else if (message.what == 2) {
            synchronized (lock) {
                for (DownloadTask task : waiting) {
                    task.handleNext();
                }
                // The list is cleared under the same lock after the loop, so no task can be added
                // during the flush and then lost.
                waiting.clear();
            }
        }
    }
}
