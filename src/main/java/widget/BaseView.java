/*
 * A plain View subclass with the inflation constructor, extended by ViewfinderView.
 */
package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the app's custom views.
 */
public class BaseView extends View {
    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
