/*
 * Draws the scan overlay around the shared CameraManager's framing rectangle. Points arrive from
 * the decoder through addPossibleResultPoint and are held in a locked list. onDraw marks them once
 * and clears the list.
 */
package viewfinder;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import camera.CameraManager;
import widget.BaseView;

/**
 * Shades the preview outside the framing rectangle, outlines it, and marks the points that the
 * decoder thinks may belong to a code.
 */
public final class ViewfinderView extends BaseView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final List<ResultPoint> possibleResultPoints = new ArrayList<>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lock pairs with the one in onDraw; postInvalidate can be called from any thread.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager cameraManager = CameraManager.instance;
        // Nothing is drawn until init has run and openDriver has measured the screen, since
        // getFramingRect needs screenResolution.
        if (cameraManager == null || cameraManager.configuration.screenResolution == null) {
            return;
        }
        Rect frame = cameraManager.getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setColor(0x60000000);
        // Four bands around the frame: full width above, left and right beside it, full width
        // below. The right and bottom bands start one pixel past frame.right and frame.bottom.
        // These fills rely on the paint's FILL style, which each draw restores after the STROKE
        // outline.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);
        paint.setColor(0xFF00C853);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(frame, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFFFC107);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Point coordinates are taken as relative to the frame's top-left corner.
                canvas.drawCircle(frame.left + point.getX(), frame.top + point.getY(), 6, paint);
            }
            // Cleared after drawing, so each point shows only until the next redraw.
            possibleResultPoints.clear();
        }
    }
}
