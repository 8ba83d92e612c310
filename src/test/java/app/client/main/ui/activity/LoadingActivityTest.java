/*
 * Tests that LoadingActivity's handler closes the activity and its loading dialog on messages 101
 * and 102, showing a toast, and leaves both open on 100. Each send builds a fresh activity, posts
 * one message and idles the main looper so the message is handled before assertions run.
 */
package app.client.main.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private LoadingActivity send(int what, Object text) {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(activity.loadingDialog.isShowing());
        // obtainMessage sets what and obj, so the text arrives as the message object.
        activity.handler.obtainMessage(what, text).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void assertClosed(LoadingActivity activity, int toasts) {
        assertTrue(activity.isFinishing());
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void closesOnItsMessages() {
        // Even with empty text, 101 shows a short toast.
        assertClosed(send(101, ""), 1);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertClosed(send(101, "done"), 1);
        assertClosed(send(102, null), 2);
        // 100 leaves the activity running with its dialog still shown.
        LoadingActivity other = send(100, null);
        assertFalse(other.isFinishing());
        assertTrue(other.loadingDialog.isShowing());
    }
}
