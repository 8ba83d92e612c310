/*
 * Shifts a list view by translation, which moves where it is drawn, in pixels, without changing
 * its layout.
 */
package app.widget;

import android.widget.ListView;

/**
 * Moves a popup's list by the spinner's offsets.
 */
public final class ListViewHelper {
    public static void setListOffsetX(ListView listView, int offset) {
        listView.setTranslationX(offset);
    }

    public static void setListOffsetY(ListView listView, int offset) {
        listView.setTranslationY(offset);
    }
}
