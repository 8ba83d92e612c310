/*
 * isFinished treats every negative status as final. warn formats with Locale.ENGLISH so that
 * digits don't follow the device locale, and tags the log with the source's string form, which is
 * "null" for null. toMessage builds a type -1 message with zero counts, the error and the
 * request's id.
 */
package app.status;

import android.util.Log;

import java.util.Locale;

import app.task.TaskMessage;

/**
 * Download status rules; an instance maps a request's failure to its error message.
 */
public final class StatusUtils {
    public final int id;

    public StatusUtils(int id) {
        this.id = id;
    }

    // Done (-3), stopped (-2) and failed (-1) downloads are finished.
    public static boolean isFinished(int status) {
        return status < 0;
    }

    public static void warn(Object source, String format, Object[] args) {
        Log.w(String.valueOf(source), String.format(Locale.ENGLISH, format, args));
    }

    public TaskMessage toMessage(Throwable error) {
        return new TaskMessage(id, (byte) -1, 0, 0, error);
    }
}
