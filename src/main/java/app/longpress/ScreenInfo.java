/*
 * Static state holders: screenWidth stays 0 until assigned, cache maps download URLs to display
 * names, and two arrays list lowercase file suffixes with their leading dots.
 */
package app.longpress;

import java.util.HashMap;

public final class ScreenInfo {
    public static int screenWidth;
    // Display names already made for download URLs.
    public static final HashMap<String, String> cache = new HashMap<>();
    public static final String[] suffixes = {".apk", ".zip", ".rar", ".pdf", ".mp4"};
    public static final String[] altSuffixes = {".exe", ".7z", ".gz", ".tar", ".docx", ".doc", ".xlsx", ".xls",
            ".pptx", ".ppt", ".txt", ".mp3", ".wav", ".avi", ".mkv", ".jpg", ".png", ".gif"};
}
