/*
 * Reads the camera's preview format, measures the screen and sets the preview size whose aspect
 * ratio best matches the screen. The chosen size is kept in cameraResolution, where
 * FramePreviewCallback reads the frame width and height.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * The screen and camera resolutions, and the camera's preview format.
 */
public final class CameraConfiguration {
    public final Context context;
    public Point screenResolution;
    public Point cameraResolution;
    public int previewFormat;
    public String previewFormatString;

    public CameraConfiguration(Context context) {
        this.context = context;
    }

    public void initFromCameraParameters(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        previewFormat = parameters.getPreviewFormat();
        previewFormatString = parameters.get("preview-format");
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Must be set before findBestPreviewSize, which reads it.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        cameraResolution = findBestPreviewSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
        parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        camera.setParameters(parameters);
        // Rotates only the on-screen preview by 90 degrees; the frame bytes handed to preview
        // callbacks keep the camera's orientation.
        camera.setDisplayOrientation(90);
    }

    // The preview size whose shape is nearest the screen's, turned to landscape as the camera is.
    private Point findBestPreviewSize(List<Camera.Size> sizes, Camera.Size fallback) {
        // Example: a 1080x2340 screen gives 2340/1080 ≈ 2.167; 1920x1080 and 1280x720 both have
        // ratio 1.778 and tie at a difference of 0.389, and the tie keeps the wider 1920x1080.
        double screenRatio = Math.max(screenResolution.x, screenResolution.y)
                / (double) Math.min(screenResolution.x, screenResolution.y);
        // With a null or empty size list the current preview size is kept.
        Camera.Size best = fallback;
        double bestDiff = Double.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                double diff = Math.abs(size.width / (double) size.height - screenRatio);
                // The first size always replaces the fallback, since bestDiff starts at MAX_VALUE.
                if (diff < bestDiff || diff == bestDiff && size.width > best.width) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return new Point(best.width, best.height);
    }
}
