/*
 * Relays each candidate point that zxing reports while decoding to ViewfinderView, which stores it
 * under a lock and schedules a redraw.
 */
package viewfinder;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Hands the points that zxing finds on to the viewfinder view.
 */
public final class ViewfinderPointCallback implements ResultPointCallback {
    public final ViewfinderView viewfinderView;

    public ViewfinderPointCallback(ViewfinderView viewfinderView) {
        this.viewfinderView = viewfinderView;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinderView.addPossibleResultPoint(point);
    }
}
