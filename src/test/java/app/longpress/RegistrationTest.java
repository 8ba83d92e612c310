/*
 * Drives the registration dialog that HashHelper.showInputDialog opens over the started
 * MainActivity: entering a code and pressing the positive button, copying the device code, and
 * closing. The helpers read the dialog's fields by their child index in its LinearLayout, so
 * reordering the dialog's views breaks these tests. A refused code must leave the activity's
 * preferences empty.
 */
package app.longpress;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.boot.MainActivity;
import app.boot.StartTest;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    MainActivity activity;

    private AlertDialog open() {
        activity = StartTest.start();
        HashHelper.showInputDialog(activity, "t", "salt");
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private EditText field(AlertDialog dialog, int index) {
        // Index 2 is the field that copies the device code on click and index 4 is the one that
        // takes the code; both must be EditText children.
        return (EditText) ((LinearLayout) shadowOf(dialog).getView()).getChildAt(index);
    }

    private void enter(String code) {
        AlertDialog dialog = open();
        field(dialog, 4).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void refusesMadeUpCode() {
        enter("a1b2c3");
        // The answer dialog is posted, so it shows only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog answer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
        answer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(answer.isShowing());
    }

    @Test
    public void refusesCodeWithExpirySuffix() {
        // Integer.toHexString(690) appends 2b2, so the entered text is a1b2c32b2.
        enter("a1b2c3" + Integer.toHexString(23 * 30));
        // The base date is a hidden string, empty at run time: new Date("") throws.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertTrue(activity.getPreferences(0).getAll().isEmpty());
    }

    @Test
    public void copiesDeviceCodeKeepsBackKeyAndCancelCloses() {
        AlertDialog dialog = open();
        assertFalse(shadowOf(dialog).isCancelable());
        field(dialog, 2).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(HashHelper.getDeviceHash(activity), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Back does not close the dialog because it is not cancelable; only the negative button
        // closes it, and that also finishes the activity.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
