/*
 * Process-wide flags; BrowserChromeClient2 sets both whenever a custom view is shown.
 */
package app.boot;

public final class AppState {
    public static boolean enabled;
    public static boolean debugMode;
}
