/*
 * Delivers one preview frame: what is the configured message, arg1 and arg2 the chosen preview
 * width and height, obj the frame bytes. The handler is then cleared, so each frame needs a new
 * handler.
 */
package camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;

/**
 * Hands one preview frame, with its width and height, to the handler that asked for it.
 */
public final class FramePreviewCallback implements Camera.PreviewCallback {
    public final CameraConfiguration configuration;
    public Handler handler;
    public int message;

    public FramePreviewCallback(CameraConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point resolution = configuration.cameraResolution;
        // Read once, so a concurrent clear cannot null it mid-call.
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(message, resolution.x, resolution.y, data).sendToTarget();
            handler = null;
        }
    }
}
