/*
 * Owns one camera through static fields: init creates the shared manager, openDriver opens and
 * configures the camera, and stopPreview and closeDriver undo that. Preview frames and focus
 * results reach a Handler through the two callback objects, whose handler fields stopPreview
 * clears. getFramingRect derives the scan square from the screen size that openDriver measured, so
 * it is valid only after openDriver.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens the camera, runs its preview, and holds the framing rectangle that codes are read in.
 */
public final class CameraManager {
    public static CameraManager instance;
    public static Camera camera;
    public final CameraConfiguration configuration;
    public final FramePreviewCallback previewCallback;
    public final FocusCallback autoFocusCallback = new FocusCallback();
    public final boolean useOneShotPreviewCallback = true;
    public boolean previewing;
    public Rect framingRect;
    public Rect framingRectInPreview;

    public CameraManager(Context context) {
        configuration = new CameraConfiguration(context);
        previewCallback = new FramePreviewCallback(configuration);
    }

    public static void init(Context context) {
        // Later calls keep the first instance and its context.
        if (instance == null) {
            instance = new CameraManager(context);
        }
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        // Does nothing when a camera is already open.
        if (camera == null) {
            Camera opened = Camera.open();
            // Camera.open returns null when the device has no back-facing camera.
            if (opened == null) {
                throw new IOException("no camera");
            }
            opened.setPreviewDisplay(holder);
            configuration.initFromCameraParameters(opened);
            // Set only after configuration succeeds, so a throw above leaves the field null.
            camera = opened;
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Cleared so getFramingRect computes them afresh after the next opening.
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void stopPreview() {
        // Does nothing unless previewing is true.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            // Clearing the handlers stops callbacks that arrive after the stop from posting
            // messages.
            previewCallback.handler = null;
            autoFocusCallback.handler = null;
            previewing = false;
        }
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    /**
     * A centred square of five eighths of the screen's shorter side, on the screen.
     */
    public Rect getFramingRect() {
        // Computed once and cached until closeDriver. Example: a 1080x2340 screen gives side 675,
        // left 202 and top 832, so Rect(202, 832, 877, 1507).
        if (framingRect == null) {
            Point screen = configuration.screenResolution;
            int side = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - side) / 2;
            int top = (screen.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }
}
