/*
 * Shared between a download's worker and other threads. totalBytes is volatile, so the size the
 * worker writes is seen elsewhere. complete releases the worker, which waits on handedOn for up to
 * ten seconds after its final message.
 */
package app.download;

import java.util.concurrent.CountDownLatch;

import app.settings.DownloadSettings;

/**
 * A download's sizes and speed, and the notifier that the worker waits on until its final result
 * has been handed on.
 */
public final class DownloadConfig {
    public volatile long totalBytes;
    public final DownloadSettings settings = new DownloadSettings();
    public final CountDownLatch handedOn = new CountDownLatch(1);

    public void complete() {
        handedOn.countDown();
    }
}
