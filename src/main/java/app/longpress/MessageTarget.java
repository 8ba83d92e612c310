package app.longpress;

/**
 * An activity that a WebHandler sends messages to.
 */
public interface MessageTarget {
}
