/*
 * Runs on the decode thread's looper and turns camera preview frames into barcode results. A frame
 * arrives as a byte array, with its width in arg1 and its height in arg2. The handler rotates the
 * luminance plane by 90 degrees and crops it to the viewfinder rectangle, which is mapped into
 * preview coordinates and cached on the shared CameraManager. ZXing's MultiFormatReader then tries
 * to decode it. On a hit, the Result and a greyscale bitmap of the crop go to the activity's
 * handler; a miss sends a bare failure code, and another code quits the looper.
 */
package scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.view.ViewConfiguration;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.boot.TextDecoder;
import app.core.boot.ui.activity.StreamDownloadActivity;
import camera.CameraConfiguration;
import camera.CameraManager;
import camera.YuvLuminanceSource;

/**
 * Handler's no-argument constructor binds to the looper of the thread that creates it, so this
 * must be built on the decode thread after Looper.prepare.
 */
public final class DecodeHandler extends Handler {
    /**
     * One reader is reused for every frame, and it is reset after each attempt.
     */
    public final MultiFormatReader reader = new MultiFormatReader();
    public final StreamDownloadActivity activity;

    public DecodeHandler(StreamDownloadActivity activity, Hashtable hints) {
        reader.setHints(hints);
        this.activity = activity;
        tag();
    }

    public static String tag() {
        return "wp43n1lj9oip8ngxcernp";
    }

    public static void trace(String t1, String t2) {}

    // Base64-decodes the input, takes the part after the separator and unescapes quotes and line breaks.
    public static String decodeString(String input) {
        String obfuscatedKey;
        try {
            byte[] data = Base64.decode(input, 0);
            SystemClock.elapsedRealtime();
            String decoded = new String(data);
            tag();
            // Index 1 is the text after the first separator. A missing separator throws inside the
            // try, and the input is returned unchanged.
            String[] parts = decoded.split("\u00f9\u01d8\u010b");
            System.currentTimeMillis();
            obfuscatedKey = parts[1];
        } catch (Exception e) {
            tag();
            return input;
        }
        tag();
        ViewConfiguration.getLongPressTimeout();
        tag();
        trace("'", "'");
        String realKey = obfuscatedKey.replace("\\'", "'");
        Executors.defaultThreadFactory();
        tag();
        trace("\\n", "\\n");
        tag();
        String processedKey = realKey.replace("\\n", "\n");
        tag();
        TimeUnit.values();
        tag();
        trace("", "");
        String cleanedKey = processedKey.replace("\\r", "");
        Locale.getDefault();
        tag();
        return cleanedKey;
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        // Code 2131230861 carries a frame, and 2131230883 stops the thread. Any other code is
        // ignored.
        if (what != 2131230861) {
            if (what == 2131230883) {
                // Quitting ends Looper.loop in DecodeThread.run, and that thread then finishes.
                Looper.myLooper().quit();
            }
        } else {
            byte[] data = (byte[]) message.obj;
            int width = message.arg1;
            int height = message.arg2;
            System.currentTimeMillis();
            // Rotate the preview frame by 90 degrees
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[y * width + x];
                }
            }
            CameraManager cameraManager = CameraManager.instance;
            Rect framingRect = cameraManager.framingRectInPreview;
            CameraConfiguration configuration = cameraManager.configuration;
            // The mapping is computed once and cached in framingRectInPreview, and later frames
            // reuse it. Horizontal edges scale by cameraResolution.y/screenResolution.x, and
            // vertical edges by cameraResolution.x/screenResolution.y. For example, left 270 with
            // camera y 720 and screen x 1080 gives 270*720/1080 = 180. Multiplying before dividing
            // limits integer truncation.
            if (framingRect == null) {
                // Map the on-screen framing rectangle into preview coordinates
                Rect rect = new Rect(cameraManager.getFramingRect());
                Point cameraResolution = configuration.cameraResolution;
                Point screenResolution = configuration.screenResolution;
                rect.left = rect.left * cameraResolution.y / screenResolution.x;
                rect.right = rect.right * cameraResolution.y / screenResolution.x;
                rect.top = rect.top * cameraResolution.x / screenResolution.y;
                rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
                cameraManager.framingRectInPreview = rect;
            }
            Rect frame = cameraManager.framingRectInPreview;
            int previewFormat = configuration.previewFormat;
            String previewFormatString = configuration.previewFormatString;
            YuvLuminanceSource source;
            // NV16 and NV21 build the source directly. Any other format is accepted only if its
            // string matches the decoded constant; otherwise an IllegalArgumentException carries
            // the numeric format and its string.
            if (previewFormat != ImageFormat.NV16 && previewFormat != ImageFormat.NV21) {
                tag();
                if (!TextDecoder.decodeUrlString(decodeString("x5xhxIvDuceYxIt4NXp1bjRqRWhjV3JZOFNEZVhWMk5ESXdjTVdyWThTRFpHTEVoUT09w7nHmMSLw7rDusSN"))
                        .equals(previewFormatString)) {
                    tag();
                    Collections.emptyList();
                    String prefix = TextDecoder.decodeUrlString(decodeString("x5bHmsSNw7nHmMSLdzdySGxNU0h4YXRqeElOVmJuTjFjSEJ2Y25SbFpDQndhV04wZFhKbElHWnZjbTFoZERvZ3hhdGp4SVBIbXNPNnhJYz3DuceYxIvDusO5xI8="));
                    String text = new StringBuilder(prefix).append(previewFormat).append('/').append(previewFormatString).toString();
                    throw new IllegalArgumentException(text);
                }
                // Width and height are swapped because the rotated buffer is height pixels wide.
                source = new YuvLuminanceSource(rotatedData, height, width, frame.left, frame.top, frame.width(), frame.height());
            } else {
                source = new YuvLuminanceSource(rotatedData, height, width, frame.left, frame.top, frame.width(), frame.height());
            }
            HybridBinarizer binarizer = new HybridBinarizer(source);
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);
            Result result = null;
            try {
                // decodeWithState reuses the hints set in the constructor. A ReaderException means
                // nothing was found, so result stays null, and the finally block resets the reader
                // either way.
                result = reader.decodeWithState(binaryBitmap);
            } catch (ReaderException e) {
            } finally {
                reader.reset();
            }
            if (result != null) {
                Message resultMessage = Message.obtain(activity.handler, 2131230863, result);
                Bundle bundle = new Bundle();
                int bitmapWidth = source.width;
                int bitmapHeight = source.height;
                // Render the cropped luminance data as a greyscale bitmap
                int[] pixels = new int[bitmapWidth * bitmapHeight];
                int top = source.top;
                int dataWidth = source.dataWidth;
                // Reading starts at the crop's top-left corner in the full buffer and advances one
                // dataWidth per row, so only the crop is copied.
                int inputOffset = top * dataWidth + source.left;
                for (int y = 0; y < bitmapHeight; y++) {
                    int outputOffset = y * bitmapWidth;
                    for (int x = 0; x < bitmapWidth; x++) {
                        pixels[outputOffset + x] = (source.yuvData[inputOffset + x] & 0xff) * 65793 | 0xff000000;
                    }
                    inputOffset += dataWidth;
                }
                Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, bitmapWidth, 0, 0, bitmapWidth, bitmapHeight);
                tag();
                trace("x5pmxI/DuceYxIt4NWJGcThTSnhhdGp4SU5pWVhKamIyUmxYMkpwZEcxaGNNV3JZOFNEWldIRWlRPT3DuceYxIvFq8eUxJE=",
                        "x5pmxI/DuceYxIt4NWJGcThTSnhhdGp4SU5pWVhKamIyUmxYMkpwZEcxaGNNV3JZOFNEWldIRWlRPT3DuceYxIvFq8eUxJE=");
                // The bitmap goes into the bundle under a decoded key, next to the Result in obj.
                bundle.putParcelable(TextDecoder.decodeUrlString(decodeString("x5pmxI/DuceYxIt4NWJGcThTSnhhdGp4SU5pWVhKamIyUmxYMkpwZEcxaGNNV3JZOFNEWldIRWlRPT3DuceYxIvFq8eUxJE=")),
                        bitmap);
                resultMessage.setData(bundle);
                resultMessage.sendToTarget();
            } else {
                // A miss carries no payload. ScanHandler answers this code by re-arming frame
                // delivery.
                Message.obtain(activity.handler, 2131230862).sendToTarget();
            }
        }
        tag();
    }
}
