/*
 * Handles taps on dialog buttons, choosing its behaviour from the mode given at construction. Mode
 * 0 takes a DownloadTask: it shows the MainActivity footer, binds the left button to the task's
 * URL and clicks it at once, then wires the other two buttons. Mode 1 takes a DispatchTask whose
 * payload is a Context and whose target is a File, and opens that file in another app through a
 * view intent. Any other mode treats the target as a String and ends the process when it equals a
 * decoded value. decodeText supplies those fixed strings from Base64 text.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Executors;

import app.boot.MainActivity;
import app.boot.TextDecoder;
import app.dispatch.DispatchTask;
import app.util.FileUtils;
import app.message.MessageRunnable;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Picks the onClick branch: 0 and 1 have their own branches, and every other value falls to
     * the default branch.
     */
    public final int mode;
    /**
     * Its runtime type must match mode: a DownloadTask for 0, a DispatchTask for 1, and a String
     * otherwise; a mismatch throws ClassCastException inside onClick.
     */
    public final Object target;

    public DialogClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
        tagKey();
    }

    public static String tagKey() {
        return "h8tsz432wff11";
    }

    /**
     * Base64-decodes the input, builds text with the default charset, splits it on a
     * three-character separator and keeps the second piece. It then turns the two-character
     * sequences backslash-quote and backslash-n into a quote and a newline, and deletes
     * backslash-r.
     */
    public static String decodeText(String separatedEnc) {
        String response;
        try {
            Collections.emptySet();
            byte[] data = Base64.decode(separatedEnc, Base64.DEFAULT);
            SystemClock.uptimeMillis();
            String decoded = new String(data);
            tagKey();
            Parcel.obtain();
            // Only index 1 is kept, so any text after a second separator is dropped. With no
            // separator, split yields one element and index 1 throws, which lands in the catch.
            String[] responseArray = decoded.split("\u00fa\u01dc\u010b");
            Thread.yield();
            response = responseArray[1];
        } catch (Exception e) {
            tagKey();
            // On any failure, whether bad Base64 or a missing separator, the caller gets its own
            // input back unchanged.
            return separatedEnc;
        }
        tagKey();
        checkPair("\\'", "\\'");
        tagKey();
        checkPair("'", "'");
        String desired = response.replace("\\'", "\'");
        tagKey();
        Parcel.obtain();
        tagKey();
        ViewConfiguration.getPressedStateDuration();
        String finalUrl = desired.replace("\\n", "\n");
        Runtime.getRuntime();
        tagKey();
        Parcel.obtain();
        tagKey();
        checkPair("", "");
        // Only the literal backslash-r pair is removed; real carriage-return characters already in
        // the decoded bytes pass through.
        String fetchedUrl = finalUrl.replace("\\r", "");
        Executors.defaultThreadFactory();
        tagKey();
        return fetchedUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                DownloadTask task = (DownloadTask) target;
                String url = (String) task.url;
                MainActivity activity = (MainActivity) task.activity;
                activity.footerView.setVisibility(View.VISIBLE);

                // The listener is installed before performClick, so the click runs the new
                // ActionClickListener2 carrying this URL straight away.
                activity.leftButton.setOnClickListener(new ActionClickListener2(activity, url, 0));
                activity.leftButton.performClick();

                activity.rightButton.setOnClickListener(new ActionClickListener(activity, 1));
                activity.centerButton.setOnClickListener(new ActionClickListener(activity, 2));

                dialog.dismiss();
                tagKey();
                break;
            }
            case 1: {
                DispatchTask action = (DispatchTask) target;
                // Dismissed first, so the dialog is closed even if building or starting the intent
                // throws.
                dialog.dismiss();
                try {
                    tagKey();
                    // The intent action comes from a fixed string passed through decodeText and
                    // then TextDecoder.decode.
                    Intent intent = new Intent(TextDecoder.decode(decodeText(
                            "Y+6fiMSPw7rHnMSLWk1lWXhJZkZxMlBFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNVdTVVZYeGF0anhJTmtac1NKw7rHnMSLw7nun4jEjw=="
                    )));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Context context = (Context) action.payload;
                        String packageName = context.getPackageName();
                        tagKey();

                        checkPair("7p+Iw7nEkcO6x5zEi3g1enVuNGpFaWNXclk4U0RMbVpwYkdWUWNtOTJhV1JsY3NXclk4U0R4NVpqeElzPcO6x5zEi2TDvMSR",
                                "7p+Iw7nEkcO6x5zEi3g1enVuNGpFaWNXclk4U0RMbVpwYkdWUWNtOTJhV1JsY3NXclk4U0R4NVpqeElzPcO6x5zEi2TDvMSR");

                        // The authority is the package name plus a decoded suffix; it must name a
                        // FileProvider the app declares, or getUriForFile throws.
                        Uri contentUri = FileProvider.getUriForFile(
                                context,
                                packageName +
                                        TextDecoder.decode(decodeText(
                                                "7p+Iw7nEkcO6x5zEi3g1enVuNGpFaWNXclk4U0RMbVpwYkdWUWNtOTJhV1JsY3NXclk4U0R4NVpqeElzPcO6x5zEi2TDvMSR")),
                                (File) action.target
                        );
                        // setFlags replaces all flags, so it has to run before addFlags adds the
                        // read grant.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(contentUri, FileUtils.getMimeType((File) action.target));
                    } else {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile((File) action.target), FileUtils.getMimeType((File) action.target));
                    }
                    ((Context) action.payload).startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    // Here the payload must be an Activity, not just a Context. Only
                    // ActivityNotFoundException is caught, and its text is shown on the UI thread.
                    Activity topActivity = (Activity) action.payload;
                    String message = e.toString();
                    topActivity.runOnUiThread(new MessageRunnable(topActivity, message, 0));
                }
                tagKey();

                break;
            }
            default: {
                String query = (String) target;
                tagKey();
                if (query.equals(decodeText("ZceUxI3DusecxIt0cnVlw7rHnMSLxavHlMSN"))) {
                    Collections.emptyList();
                    // Ends the whole process immediately when the string matches.
                    System.exit(0);
                }
                tagKey();

                break;
            }
        }
    }

    public static void checkPair(String endA, String endB) {
    }

}
