/*
 * Both methods are identity functions: the string passed in, null included, is returned as it is.
 */
package app.boot;

/**
 * Hands its argument back unchanged.
 */
public final class TextDecoder {
    public static String decodeUrlString(String text) {
        return text;
    }

    public static String decode(String text) {
        return text;
    }
}
