/*
 * Defines what SpinnerView needs from its popup: a title, an adapter, showing at given offsets,
 * and accessors for background and offsets.
 */
package app.widget;

import android.graphics.drawable.Drawable;
import android.widget.ListAdapter;

/**
 * The popup that a SpinnerView shows its choices in.
 */
public interface PopupInterface {
    void setTitle(CharSequence text);

    CharSequence getTitle();

    void setAdapter(ListAdapter listAdapter);

    /**
     * SpinnerView passes the popup's own stored offsets here.
     */
    void show(int horizontalOffset, int verticalOffset);

    void dismiss();

    boolean isShowing();

    void setBackgroundDrawable(Drawable drawable);

    Drawable getBackground();

    void setVerticalOffset(int offset);

    int getVerticalOffset();

    void setHorizontalOffset(int offset);

    int getHorizontalOffset();

    void setHorizontalOriginalOffset(int offset);
}
