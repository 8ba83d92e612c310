/*
 * Reads up to the first 12 bytes, turns them into lowercase hex and matches known signatures in
 * order, so the first match wins. A read failure, an empty file or no match gives "bin".
 */
package app.filetype;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Tells a file's extension from its first bytes.
 */
public final class FileExtensions {
    public static String detect(File file) {
        byte[] head = new byte[12];
        int read;
        try (FileInputStream in = new FileInputStream(file)) {
            read = in.read(head);
        } catch (IOException e) {
            return "bin";
        }
        // read is -1 for an empty file; clamping it to 0 gives an empty string, which matches
        // nothing.
        String hex = toHex(head, Math.max(read, 0));
        if (hex.startsWith("89504e47")) {
            return "png";
        } else if (hex.startsWith("ffd8ff")) {
            return "jpg";
        } else if (hex.startsWith("47494638")) {
            return "gif";
        } else if (hex.startsWith("52494646") && hex.startsWith("57454250", 16)) {
            return "webp";
        } else if (hex.startsWith("424d")) {
            return "bmp";
        } else if (hex.startsWith("25504446")) {
            return "pdf";
        } else if (hex.startsWith("504b0304")) {
            return "zip";
        } else if (hex.startsWith("66747970", 8)) {
            return "mp4";
        }
        return "bin";
    }

    private static String toHex(byte[] bytes, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // The & 0xff keeps negative bytes unsigned, so byte -1 prints as ff rather than
            // ffffffff.
            builder.append(String.format("%02x", bytes[i] & 0xff));
        }
        return builder.toString();
    }
}
