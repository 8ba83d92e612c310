/*
 * Gives each thread its own scratch array, which is null until that thread sets one.
 */
package app.graphics;

public final class ColorHelper {
    // Scratch array for colour space conversions, one per thread.
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();
}
