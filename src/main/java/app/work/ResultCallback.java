/*
 * Receives the result of a piece of work as a plain Object.
 */
package app.work;

public interface ResultCallback {
    void onResult(Object result);
}
