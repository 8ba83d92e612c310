package app.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    public static String getMimeType(File file) {
        String name = file.getName();
        // With no dot, lastIndexOf gives -1, so the whole name is used: "README" looks up
        // "readme", while "a.JPG" looks up "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return type == null ? "*/*" : type;
    }
}
