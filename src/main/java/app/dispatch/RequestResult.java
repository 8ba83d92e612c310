/*
 * Pairs an event with the subscriber it was posted for, so deliver calls that subscriber's onEvent
 * even if the registration changes in between.
 */
package app.dispatch;

import app.boot.MainActivity;

public final class RequestResult {
    public final MainActivity subscriber;
    public final Object event;

    public RequestResult(MainActivity subscriber, Object event) {
        this.subscriber = subscriber;
        this.event = event;
    }
}
