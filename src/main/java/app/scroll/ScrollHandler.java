/*
 * The final three-argument check drops the frame and header and forwards only the content view, so
 * subclasses implement just the one-argument check and onRefreshBegin.
 */
package app.scroll;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler that decides on the content view alone.
 */
public abstract class ScrollHandler implements PtrHandler {
    public abstract boolean checkCanDoRefresh(View view);

    public abstract void onRefreshBegin(PtrFrameLayout frame);

    @Override
    public final boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkCanDoRefresh(content);
    }
}
