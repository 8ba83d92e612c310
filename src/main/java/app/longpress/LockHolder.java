/*
 * An empty final class whose instances carry no fields or behaviour.
 */
package app.longpress;

public final class LockHolder {
}
