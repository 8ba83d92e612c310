/*
 * A lazily created, process-wide holder for a single subscriber. post pairs the event with that
 * subscriber in a RequestResult, queues it in a new DispatchTask's payload and posts the task to
 * the main looper. deliver then calls the subscriber's onEvent.
 */
package app.dispatch;

import android.os.Handler;
import android.os.Looper;

import app.boot.MainActivity;
import app.longpress.HttpRequest;

/**
 * Delivers posted events to the registered subscriber on the main thread (DispatchTask 0).
 */
public final class EventBusHolder {
    public static EventBusHolder instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public MainActivity subscriber;

    public static synchronized EventBusHolder getInstance() {
        if (instance == null) {
            instance = new EventBusHolder();
        }
        return instance;
    }

    public void register(MainActivity activity) {
        subscriber = activity;
    }

    public void unregister(MainActivity activity) {
        // Only the activity that is currently registered can clear itself, so a late unregister
        // from an older activity leaves a newer one in place.
        if (subscriber == activity) {
            subscriber = null;
        }
    }

    public void post(Object event) {
        // The subscriber is read once, so an unregister on another thread cannot clear it midway;
        // with no subscriber the event is dropped.
        MainActivity target = subscriber;
        if (target == null) {
            return;
        }
        DispatchTask task = new DispatchTask(this);
        ((HttpRequest) task.payload).offer(new RequestResult(target, event));
        handler.post(task);
    }

    public void deliver(RequestResult result) {
        result.subscriber.onEvent(result.event);
    }
}
