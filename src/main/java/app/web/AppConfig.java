/*
 * Holds the app's settings as mutable static fields that live as long as the process, so tests
 * that change one reset it afterwards. It also writes base64 content to a file.
 */
package app.web;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's settings, read by the browser classes.
 */
public final class AppConfig {
    /**
     * Default home page, a file inside the app's assets.
     */
    public static String homeUrl = "file:///android_asset/home.html";
    public static boolean useX5Core;
    public static boolean hideHeader;
    public static boolean deferHomeLoad;
    public static boolean lockHome;
    public static boolean longPressDisabled;
    public static boolean longPressMenuEnabled = true;
    public static boolean imageLongPressMenuEnabled = true;
    // A status bar colour of "" takes the colour from the page.
    public static String statusBarColor = "";
    public static String injectedScript = "";
    public static boolean skipPageScript;
    public static boolean includeExtraScript;
    // Comma-separated parts of the URLs that stay inside; "" keeps every web link inside.
    public static String internalUrlPatterns = "";
    public static boolean disableCustomView;
    public static String orientationMode = "";
    public static boolean fullscreen;
    public static boolean showPopupOnFullscreen;
    public static int prefsMode;

    /**
     * Decodes with the DEFAULT flags and writes the bytes to path, replacing any existing file;
     * try-with-resources closes the stream even when writing fails. Invalid base64 makes decode
     * throw IllegalArgumentException before the file is opened.
     */
    public static void writeBase64File(String base64, String path) throws IOException {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }
}
