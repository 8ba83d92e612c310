/*
 * Stand-in for appcompat's AlertController as this code calls it (appcompat is not served here, and
 * its AlertController keeps the list view to its own package): the list view that a list dialog
 * shows. Called members only.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.widget.ListView;

public class AlertController {
    public static class RecycleListView extends ListView {
        public RecycleListView(Context context) {
            super(context);
        }
    }

    public RecycleListView listView;
}
