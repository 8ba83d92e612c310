/*
 * Checks that SpinnerView shows its choices as a list dialog titled with the prompt and with the
 * current selection checked. Tapping a row must select it and close the dialog.
 */
package app.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.longpress.SpinnerPopupHelper;
import app.web.AlertDialogWrapper;

@RunWith(RobolectricTestRunner.class)
public class SpinnerViewTest {
    private ListView open(SpinnerView spinner) {
        spinner.performClick();
        assertTrue(spinner.popup.isShowing());
        // Reaches the dialog's list through the SpinnerPopupHelper and AlertDialogWrapper casts,
        // so the popup must be of those types.
        return ((AlertDialogWrapper) ((SpinnerPopupHelper) spinner.popup).popup).controller.listView;
    }

    @Test
    public void choicesOpenInDialogAndTapSelects() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpinnerView spinner = new SpinnerView(activity);
        spinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, new String[] {"a", "b", "c"}));
        spinner.setPrompt("Pick");
        spinner.setSelection(1);

        ListView list = open(spinner);
        assertEquals("Pick", spinner.popup.getTitle());
        assertEquals(3, list.getCount());
        assertEquals(1, list.getCheckedItemPosition());
        list.performItemClick(null, 2, list.getItemIdAtPosition(2));
        assertEquals(2, spinner.getSelectedItemPosition());
        assertFalse(spinner.popup.isShowing());

        // Reopening must check row 2, the row just tapped, not row 1, which was set before the
        // first opening.
        assertEquals(2, open(spinner).getCheckedItemPosition());
        spinner.popup.dismiss();
        assertFalse(spinner.popup.isShowing());
    }
}
