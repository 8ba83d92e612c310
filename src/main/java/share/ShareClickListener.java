/*
 * Click listener for the scanner activity's controls; the action number given at construction
 * picks what a click does. Action 0 closes the activity, and 1 flips the activity's flash flag and
 * applies it. Any other value opens a chooser for an intent whose action, MIME type and title come
 * from decoded strings, and the activity receives the outcome under PICK_PICTURE_REQUEST.
 * decodeString Base64-decodes text, keeps the part after a separator and unescapes quotes and line
 * breaks.
 */
package share;

import android.content.Intent;
import android.os.Parcel;
import android.util.Base64;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Collections;

import app.boot.TextDecoder;
import app.core.boot.ui.activity.StreamDownloadActivity;

public final class ShareClickListener implements View.OnClickListener {
    /**
     * The action is fixed per instance, so each control gets its own listener.
     */
    public final int action;
    public final StreamDownloadActivity activity;

    public ShareClickListener(StreamDownloadActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        tag();
    }

    public static String tag() {
        return "decf3v3tvsk55rfu";
    }

    public static void traceMethod(String first, String second) {
    }

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String input) {
        String obfuscatedKey;
        try {
            String decoded = new String(Base64.decode(input, 0));
            tag();
            Parcel.obtain();
            // Index 1 is the text after the separator. If the separator is missing, the index
            // throws and the input comes back unchanged.
            String[] parts = decoded.split("\u01d6\u00f9\u0115");
            ViewConfiguration.getLongPressTimeout();
            obfuscatedKey = parts[1];
        } catch (Exception e) {
            tag();
            return input;
        }
        System.nanoTime();
        tag();
        traceMethod("\\'", "\\'");
        tag();
        traceMethod("'", "'");
        String realKey = obfuscatedKey.replace("\\'", "'");
        Collections.emptySet();
        tag();
        traceMethod("\\n", "\\n");
        tag();
        traceMethod("\n", "\n");
        String processedKey = realKey.replace("\\n", "\n");
        ViewConfiguration.getLongPressTimeout();
        tag();
        traceMethod("\\r", "\\r");
        tag();
        traceMethod("", "");
        String cleanedKey = processedKey.replace("\\r", "");
        Collections.emptyList();
        tag();
        return cleanedKey;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                activity.finish();
                tag();
                return;
            }
            case 1: {
                // XOR with true flips the flag. updateFlash must follow so the camera matches the
                // new value.
                activity.flashOn ^= true;
                activity.updateFlash();
                tag();
                return;
            }
            default: {
                tag();
                System.nanoTime();
                // The action, type and chooser title are decoded again on every click.
                String intentAction = TextDecoder.decodeUrlString(decodeString("w7zHnMSBx5bDucSVWThXcnhJL0ZxMlBFZzJGdVpISnZhV1F1YVc1MFpXNTBMbUZqZEdsdmJpNUhSVlJmUTA5T1ZFVk9WTVdyWThTRHc3ekZxOFNQx5bDucSVZMeWxIM="));
                Intent intent = new Intent(intentAction);
                tag();
                traceMethod("w7xlxIPHlsO5xJV4YXRreEpIRnEyUEVnMmx0WVdkbEx5ckZxMlBFZzJMSG1zU1LHlsO5xJVkZMSF",
                        "w7xlxIPHlsO5xJV4YXRreEpIRnEyUEVnMmx0WVdkbEx5ckZxMlBFZzJMSG1zU1LHlsO5xJVkZMSF");
                intent.setType(TextDecoder.decodeUrlString(decodeString("w7xlxIPHlsO5xJV4YXRreEpIRnEyUEVnMmx0WVdkbEx5ckZxMlBFZzJMSG1zU1LHlsO5xJVkZMSF")));
                tag();
                traceMethod("ZseWxIXHlsO5xJVaTWVXeEpQRnEyUEVnK21BaWVhTHFlUzZqT2U3dE9lZ2dlV2J2dWVKaDhXclk4U0RZc081eEpNPceWw7nElcO6w7nEhw==",
                        "ZseWxIXHlsO5xJVaTWVXeEpQRnEyUEVnK21BaWVhTHFlUzZqT2U3dE9lZ2dlV2J2dWVKaDhXclk4U0RZc081eEpNPceWw7nElcO6w7nEhw==");
                Intent chooser = Intent.createChooser(intent,
                        TextDecoder.decodeUrlString(decodeString("ZseWxIXHlsO5xJVaTWVXeEpQRnEyUEVnK21BaWVhTHFlUzZqT2U3dE9lZ2dlV2J2dWVKaDhXclk4U0RZc081eEpNPceWw7nElcO6w7nEhw==")));
                // The chosen app's result comes back to the activity's onActivityResult with
                // PICK_PICTURE_REQUEST as the request code.
                activity.startActivityForResult(chooser, StreamDownloadActivity.PICK_PICTURE_REQUEST);
                tag();
                return;
            }
        }
    }
}
