/*
 * Wraps an ArrayBlockingQueue of fixed capacity. offer returns false instead of blocking when the
 * queue is full, and fair makes blocked threads proceed in arrival order.
 */
package app.longpress;

import java.util.concurrent.ArrayBlockingQueue;

import app.dispatch.RequestResult;

/**
 * A bounded queue of events waiting for delivery.
 */
public final class HttpRequest {
    public final ArrayBlockingQueue<RequestResult> queue;

    public HttpRequest(int capacity, boolean fair) {
        queue = new ArrayBlockingQueue<>(capacity, fair);
    }

    public boolean offer(RequestResult result) {
        return queue.offer(result);
    }

    // The next result, or null when none is waiting.
    public RequestResult takeResult() {
        return queue.poll();
    }
}
