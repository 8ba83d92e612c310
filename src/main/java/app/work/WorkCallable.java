/*
 * A unit of work that returns an Object or throws.
 */
package app.work;

public interface WorkCallable {
    Object call() throws Exception;
}
