/*
 * DownloadDispatcher writes limit as bytes per millisecond. combine joins a folder and a name
 * through File; for example, "x" and "y" give "x/y".
 */
package app.settings;

import java.io.File;

/**
 * A download's speed (limit, in KB/s, as last measured), and the download folder's rules.
 */
public final class DownloadSettings {
    public long limit;

    public static String combine(String dir, String name) {
        return new File(dir, name).getPath();
    }
}
