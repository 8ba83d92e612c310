/*
 * Turns queued task messages for one download request into UI work: progress text in the host's
 * title view, a file scan and toast once the file is saved, or state calls on the message itself.
 * enqueue adds a message to pending and hands this task to the shared dispatcher, which posts it
 * with what code 1, batches it, or lets DownloadPool.tryRunInline take it. handleNext then takes
 * one message off the queue per call. The task, notifier and pending fields are shared by these
 * methods, and checkFinished nulls task once a finished status arrives, so later enqueue calls
 * drop their messages.
 */
package app.download;

import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.dialog.ActionClickListener2;
import app.dispatch.ResponseCallback;
import app.files.SavedFileHandler;
import app.longpress.HashHelper;
import app.boot.MainActivity;
import app.main.R;
import app.boot.TextDecoder;
import app.settings.DownloadSettings;
import app.status.StatusRunnable;
import app.status.StatusUtils;
import app.task.TaskMessage;
import app.task.TaskResultMessage;

public final class DownloadTask {
    /**
     * The active request. It is null once a finished status has been seen, after which enqueue
     * ignores messages and handleNext throws.
     */
    public DownloadRequest task;
    public DownloadConfig notifier;
    /**
     * FIFO queue that enqueue fills and handleNext drains, one message per call.
     */
    public LinkedBlockingQueue<TaskMessage> pending;

    /**
     * Returns a constant string; every call site in this class discards the result.
     */
    public static String stamp() {
        return "vfgpeqhtfrnacpji7a6qczrxp7hqzw2";
    }

    /**
     * The body is empty, so the arguments have no effect.
     */
    public static void noop(String first, String second) {}

    // Decodes a Base64 payload and keeps the segment after the first separator mark;
    // returns the input unchanged if it cannot be unwrapped.
    public static String unwrap(String s) {
        String segment;
        try {
            SystemClock.uptimeMillis();
            byte[] bytes = Base64.decode(s, 0);
            Thread.currentThread();
            String decoded = new String(bytes);
            stamp();
            noop("\u01dc\u00f9\u0109", "\u01dc\u00f9\u0109");
            // Index 1 is the text between the first and second separator. A decoded string without
            // the separator has no index 1, and the resulting exception is caught above, returning
            // the input unchanged.
            segment = decoded.split("\u01dc\u00f9\u0109")[1];
        } catch (Exception e) {
            stamp();
            return s;
        }
        ViewConfiguration.getPressedStateDuration();
        stamp();
        noop("\\'", "\\'");
        stamp();
        noop("'", "'");
        // Escaped single quotes are restored first. Then a literal backslash-n becomes a real
        // newline and a literal backslash-r is deleted, so a segment a\nb\r ends up as a, newline,
        // b.
        String unquoted = segment.replace("\\'", "'");
        ViewConfiguration.getPressedStateDuration();
        stamp();
        stamp();
        TimeUnit.values();
        String withNewlines = unquoted.replace("\\n", "\n");
        SystemClock.uptimeMillis();
        stamp();
        Runtime.getRuntime();
        stamp();
        noop("", "");
        String result = withNewlines.replace("\\r", "");
        Collections.emptyList();
        stamp();
        return result;
    }

    /**
     * Takes the head of pending, so the queue must hold a message; poll returns null when it is
     * empty. With a live request and callback, the message is dispatched by type. With no request,
     * an IllegalArgumentException is thrown that reports the type and the queue size.
     */
    public final void handleNext() {
        TaskMessage message = pending.poll();
        byte type = message.getType();
        DownloadRequest request = task;
        if (request != null) {
            ResponseCallback callback = request.callback;
            // Runs before the message is handled. A finished type clears task here, while this
            // call keeps working through the local request copy.
            checkFinished(type);
            if (callback != null) {
                // Type 4 carries another message, which is re-enqueued after notifier.complete().
                // If either step throws, the request's errorMapper turns the Throwable into a
                // message, and that message is enqueued instead.
                if (type == 4) {
                    try {
                        TaskMessage wrapped = ((TaskResultMessage) message).message;
                        notifier.complete();
                        enqueue(wrapped);
                    } catch (Throwable th) {
                        TaskMessage errorMessage = request.errorMapper.toMessage(th);
                        notifier.complete();
                        enqueue(errorMessage);
                    }
                } else {
                    // The callback's data must be an ActionClickListener2; its host activity
                    // receives every UI update below.
                    ActionClickListener2 listener = (ActionClickListener2) callback.data;
                    switch (type) {
                        case -3: {
                            // Posts a status update on the UI thread first. The saved-file scan
                            // and the toast then follow on the current thread.
                            listener.host.runOnUiThread(new StatusRunnable(7, callback));
                            MainActivity activity = listener.host;
                            String path = request.path;
                            boolean useName = request.useName;
                            String fileName = request.fileName;
                            String savedPath = null;
                            // The scanned path joins fileName only when useName is set. A missing
                            // path, or useName with no fileName, leaves it null, and nothing is
                            // scanned.
                            if (path != null) {
                                if (useName) {
                                    if (fileName != null) {
                                        path = DownloadSettings.combine(path, fileName);
                                    } else {
                                        path = null;
                                    }
                                }
                            } else {
                                path = null;
                            }
                            if (path != null) {
                                SavedFileHandler.handle(activity, new File(path));
                            }
                            // The toast rebuilds the path with different rules from the scan.
                            // Without useName it shows request.path itself. With useName, path /dl
                            // and fileName a.zip, it shows DownloadSettings.combine("/dl",
                            // "a.zip"). With useName and no fileName it formats null.
                            String template = activity.getString(R.string.f_s_saved_opendir);
                            String path2 = request.path;
                            boolean useName2 = request.useName;
                            String fileName2 = request.fileName;
                            if (path2 != null) {
                                if (useName2) {
                                    if (fileName2 != null) {
                                        savedPath = DownloadSettings.combine(path2, fileName2);
                                    }
                                } else {
                                    savedPath = path2;
                                }
                            }
                            HashHelper.showToast(activity, String.format(template, savedPath));
                            break;
                        }
                        case -2:
                            // Only the finish call has an effect here; the getDone value is
                            // discarded.
                            message.getDone();
                            message.finish();
                            break;
                        case -1:
                            // Type -1 only cancels the message.
                            message.cancel();
                            break;
                        case 1:
                            message.getDone();
                            message.finish();
                            break;
                        case 2: {
                            // Type 2 runs prepare, begin and finish in that order.
                            message.prepare();
                            message.begin();
                            message.finish();
                            break;
                        }
                        case 3: {
                            DownloadConfig downloadConfig = request.config;
                            long done = message.getDone();
                            // A total past int range is kept whole, so a 3221225472-byte total
                            // shows as such.
                            long total = downloadConfig.totalBytes;
                            String doneText = HashHelper.formatFileSize(done);
                            stamp();
                            noop("/", "/");
                            String sizeText = doneText + "/" + HashHelper.formatFileSize(total);
                            String percentText;
                            if (total > 0) {
                                stamp();
                                noop("Ye6fiMSJx5zDucSJeDV4aHhKUEZxMlBFZ3lNdU1EREZxMlBFZzJMSG5NU1THnMO5xInHmMO8xIs=",
                                        "Ye6fiMSJx5zDucSJeDV4aHhKUEZxMlBFZ3lNdU1EREZxMlBFZzJMSG5NU1THnMO5xInHmMO8xIs=");
                                String pattern = TextDecoder.decodeUrlString(unwrap("Ye6fiMSJx5zDucSJeDV4aHhKUEZxMlBFZ3lNdU1EREZxMlBFZzJMSG5NU1THnMO5xInHmMO8xIs="));
                                // Integer division truncates the percentage. For done 512 and
                                // total 2048, 51200 / 2048 gives 25, which is then formatted with
                                // the decoded pattern.
                                String percent = new DecimalFormat(pattern).format(done * 100L / total);
                                stamp();
                                noop("%", "%");
                                percentText = percent + "%";
                            } else {
                                stamp();
                                SystemClock.elapsedRealtime();
                                percentText = TextDecoder.decodeUrlString(unwrap("7p+Ix5zEi8ecw7nEiXg1cGx4SlhGcTJQRWd6QXVNREFseGF0anhJTmlaY1NCx5zDucSJx5jHnMSN"));
                            }
                            TextView view = listener.host.titleView;
                            String fileName = request.fileName;
                            stamp();
                            Looper.getMainLooper();
                            // The title shows the file name, a newline, then the template filled
                            // with the size text, the percentage and the speed limit. The limit is
                            // multiplied by 1024L in long arithmetic, so a limit of 500 is
                            // formatted as 512000 bytes.
                            view.setText(fileName + "\n" + String.format(listener.host.getString(R.string.current_progress_template), sizeText, percentText,
                                    HashHelper.formatFileSize(downloadConfig.settings.limit * 1024L)));
                            break;
                        }
                        case 5:
                            // Type 5 cancels and resets the message; the getDone value is
                            // discarded.
                            message.cancel();
                            message.reset();
                            message.getDone();
                            break;
                        // Any other type is ignored. The message has already left the queue, so it
                        // is dropped.
                        default:
                            break;
                    }
                }
            }
            stamp();
            return;
        }
        // Reached only when task is null. The exception text joins a decoded prefix, the message
        // type, a decoded middle part, the queue size and a closing bracket.
        int size = pending.size();
        stamp();
        noop("ZmXEjcecw7nEiXc3bkhuTVNEeGF0anhJTmpZVzVjSjNRZ2FHRnVaRzkyWlhJZ2RHaGxJRzFsYzNOaFoyVXNJRzV2SUcxaGMzUmxjaUIwYnlCeVpXTmxhWFpsSUhSb2FYTWdiV1Z6YzJGblpTaHpkR0YwZFhOYnhhdGp4SVB1bjRqSGxNU0THnMO5xIljw7zEjw==",
                "ZmXEjcecw7nEiXc3bkhuTVNEeGF0anhJTmpZVzVjSjNRZ2FHRnVaRzkyWlhJZ2RHaGxJRzFsYzNOaFoyVXNJRzV2SUcxaGMzUmxjaUIwYnlCeVpXTmxhWFpsSUhSb2FYTWdiV1Z6YzJGblpTaHpkR0YwZFhOYnhhdGp4SVB1bjRqSGxNU0THnMO5xIljw7zEjw==");
        String prefix = TextDecoder.decodeUrlString(unwrap("ZmXEjcecw7nEiXc3bkhuTVNEeGF0anhJTmpZVzVjSjNRZ2FHRnVaRzkyWlhJZ2RHaGxJRzFsYzNOaFoyVXNJRzV2SUcxaGMzUmxjaUIwYnlCeVpXTmxhWFpsSUhSb2FYTWdiV1Z6YzJGblpTaHpkR0YwZFhOYnhhdGp4SVB1bjRqSGxNU0THnMO5xIljw7zEjw=="));
        StringBuilder builder = new StringBuilder(prefix).append(type);
        stamp();
        noop("Y8O5xI/HnMO5xIlZY2VheElYRnEyUEVnMTBwSUhOcGVtVmJ4YXRqeElOaHg1akVoUT09x5zDucSJZceaxJE=",
                "Y8O5xI/HnMO5xIlZY2VheElYRnEyUEVnMTBwSUhOcGVtVmJ4YXRqeElOaHg1akVoUT09x5zDucSJZceaxJE=");
        builder.append(TextDecoder.decodeUrlString(unwrap("Y8O5xI/HnMO5xIlZY2VheElYRnEyUEVnMTBwSUhOcGVtVmJ4YXRqeElOaHg1akVoUT09x5zDucSJZceaxJE=")))
                .append(size);
        stamp();
        noop("]", "]");
        String text = builder.append("]").toString();
        throw new IllegalArgumentException(text);
    }

    /**
     * For a finished status, logs a warning through StatusUtils when messages are still queued,
     * then drops the request. The warning arguments are this task, the head message's id, the
     * queue size and the head's type. Queued messages stay in pending; only the task reference is
     * cleared.
     */
    public final void checkFinished(int status) {
        if (StatusUtils.isFinished(status)) {
            if (!pending.isEmpty()) {
                TaskMessage message = pending.peek();
                Object[] args = {this, message.id, pending.size(), message.getType()};
                stamp();
                noop("w7lixJHHnMO5xIl4NWpGcThTSHhhdGp4SU4wYUdVZ2JXVnpjMlZ1WjJWeVd5VnpYU2gzYVhSb0lHbGtXeVZrWFNrZ2FHRnpJR0ZzY21WaFpIa2dZV05qYjIxd2JHbHphR1ZrSUdGc2JDQm9hWE1nYW05aUxDQmlkWFFnZEdobGNtVWdjM1JwYkd3Z1lYSmxJSE52YldVZ2JXVnpjMkZuWlhNZ2FXNGdjR0Z5WTJWc0lIRjFaWFZsV3lWa1hTQnhkV1YxWlMxMGIzQXRjM1JoZEhWeld5VmtYY1dyWThTRFpNTzZ4SWM9x5zDucSJYceaxJM=",
                        "w7lixJHHnMO5xIl4NWpGcThTSHhhdGp4SU4wYUdVZ2JXVnpjMlZ1WjJWeVd5VnpYU2gzYVhSb0lHbGtXeVZrWFNrZ2FHRnpJR0ZzY21WaFpIa2dZV05qYjIxd2JHbHphR1ZrSUdGc2JDQm9hWE1nYW05aUxDQmlkWFFnZEdobGNtVWdjM1JwYkd3Z1lYSmxJSE52YldVZ2JXVnpjMkZuWlhNZ2FXNGdjR0Z5WTJWc0lIRjFaWFZsV3lWa1hTQnhkV1YxWlMxMGIzQXRjM1JoZEhWeld5VmtYY1dyWThTRFpNTzZ4SWM9x5zDucSJYceaxJM=");
                StatusUtils.warn(this,
                        TextDecoder.decodeUrlString(unwrap("w7lixJHHnMO5xIl4NWpGcThTSHhhdGp4SU4wYUdVZ2JXVnpjMlZ1WjJWeVd5VnpYU2gzYVhSb0lHbGtXeVZrWFNrZ2FHRnpJR0ZzY21WaFpIa2dZV05qYjIxd2JHbHphR1ZrSUdGc2JDQm9hWE1nYW05aUxDQmlkWFFnZEdobGNtVWdjM1JwYkd3Z1lYSmxJSE52YldVZ2JXVnpjMkZuWlhNZ2FXNGdjR0Z5WTJWc0lIRjFaWFZsV3lWa1hTQnhkV1YxWlMxMGIzQXRjM1JoZEhWeld5VmtYY1dyWThTRFpNTzZ4SWM9x5zDucSJYceaxJM=")),
                        args);
            }
            task = null;
        }
        stamp();
    }

    /**
     * Ignores the message when no request is active. A request without a callback never queues
     * anything and is only checked for completion. Otherwise the message is queued and this task
     * is scheduled on the shared dispatcher.
     */
    public final void enqueue(TaskMessage message) {
        DownloadRequest request = task;
        if (request == null) {
            stamp();
            return;
        }

        if (request.callback == null) {
            checkFinished(message.getType());
        } else {
            pending.offer(message);
            DownloadPool dispatcher = DownloadDispatcher.instance;
            // When tryRunInline returns true, nothing is posted for this message.
            if (!DownloadPool.tryRunInline(this)) {
                // Without batching, flush tasks still waiting for a batch before posting this one
                if (DownloadPool.batchInterval <= 0 && !dispatcher.waiting.isEmpty()) {
                    // Emptiness is checked again under the lock, because another thread may drain
                    // waiting between the first check and acquiring the lock.
                    synchronized (dispatcher.lock) {
                        if (!dispatcher.waiting.isEmpty()) {
                            for (DownloadTask waitingTask : dispatcher.waiting) {
                                dispatcher.sendMessage(dispatcher.obtainMessage(1, waitingTask));
                            }
                        }
                        // Clearing inside the same lock keeps a flushed task from being posted
                        // twice by a concurrent flush.
                        dispatcher.waiting.clear();
                    }
                }
                // A positive batchInterval groups this task with others in the dispatcher's batch.
                // Otherwise the task is posted at once as a handler message with what code 1.
                if (DownloadPool.batchInterval > 0) {
                    dispatcher.addToBatch(this);
                } else {
                    dispatcher.sendMessage(dispatcher.obtainMessage(1, this));
                }
            }
        }
        stamp();
    }

    /**
     * Prefixes Object.toString with the request id, or -1 when no request is active, as in
     * 12:app.download.DownloadTask@1b2c3d.
     */
    @Override
    public final String toString() {
        DownloadRequest request = task;
        int requestId;
        if (request == null) {
            requestId = -1;
        } else {
            requestId = request.getId();
        }
        String s = super.toString();
        stamp();
        String result = requestId + ":" + s;
        stamp();
        return result;
    }
}
