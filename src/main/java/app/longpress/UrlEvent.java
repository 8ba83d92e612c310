/*
 * code is fixed at construction, while text stays null until assigned.
 */
package app.longpress;

/**
 * An event for the browser: 33221 opens text (a scanned code), 332341 tells that a page went
 * fullscreen.
 */
public final class UrlEvent {
    public final int code;
    public String text;

    public UrlEvent(int code) {
        this.code = code;
    }
}
