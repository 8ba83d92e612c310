/*
 * Each request takes the next id from a process-wide AtomicInteger, so ids are unique and start at
 * 1, and its errorMapper carries the same id into error messages. cancelled is volatile because
 * cancelAll sets it on one thread while the worker reads it on another.
 */
package app.download;

import java.util.concurrent.atomic.AtomicInteger;

import app.dispatch.ResponseCallback;
import app.status.StatusUtils;

/**
 * One download: what to fetch, where it goes, and who hears of it.
 */
public final class DownloadRequest {
    public static final AtomicInteger ids = new AtomicInteger();
    public final int id = ids.incrementAndGet();
    public final String url;
    public final String path;
    public final String fileName;
    public final boolean useName = true;
    public final ResponseCallback callback;
    public final DownloadConfig config = new DownloadConfig();
    public final StatusUtils errorMapper = new StatusUtils(id);
    public volatile boolean cancelled;

    public DownloadRequest(String url, String path, String fileName, ResponseCallback callback) {
        this.url = url;
        this.path = path;
        this.fileName = fileName;
        this.callback = callback;
    }

    public int getId() {
        return id;
    }
}
