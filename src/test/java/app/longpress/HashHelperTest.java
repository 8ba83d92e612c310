/*
 * Exercises HashHelper's static helpers under Robolectric: file-size formatting, the permission
 * check and short toasts. The toast checks share the static HashHelper.toast, so tearDown clears
 * it after each test and the last test also clears it midway. A toast asked for from a worker
 * thread appears only after the main looper runs.
 */
package app.longpress;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HashHelperTest {
    @After
    public void tearDown() {
        HashHelper.toast = null;
    }

    @Test
    public void formatFileSizeScalesToItsUnit() {
        assertEquals("", HashHelper.formatFileSize(0));
        // Whole strings are compared, so 1024 bytes must read exactly as 1 byte does, and 1023
        // times each power of 1024 exactly as 1023: the value is divided down in steps of 1024 and
        // nothing in the text tells the steps apart.
        assertEquals(HashHelper.formatFileSize(1), HashHelper.formatFileSize(1024));
        for (long unit : new long[] {1L << 10, 1L << 20, 1L << 30}) {
            assertEquals(HashHelper.formatFileSize(1023), HashHelper.formatFileSize(1023 * unit));
        }
    }

    @Test
    public void hasPermissionsChecksNamedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CAMERA);
        assertTrue(HashHelper.hasPermissions(app, new String[] {CAMERA}));
        assertFalse(HashHelper.hasPermissions(app, new String[] {RECORD_AUDIO}));
        // One missing permission fails the whole list, even beside a granted one.
        assertFalse(HashHelper.hasPermissions(app, new String[] {RECORD_AUDIO, CAMERA}));
        assertFalse(HashHelper.hasPermissions(app, new String[] {"", null}));
        assertFalse(HashHelper.hasPermissions(null, new String[] {CAMERA}));
    }

    @Test
    public void messagesShowAsShortToasts() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HashHelper.showMessageOnUiThread(activity, "m");
        assertEquals("m", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        HashHelper.showToast(activity, "a");
        Toast first = HashHelper.toast;
        HashHelper.showToast(activity, "b");
        // A second showToast reuses the same Toast object and only changes its text.
        assertSame(first, HashHelper.toast);
        assertEquals("b", ShadowToast.getTextOfLatestToast());
        HashHelper.toast = null;
        Thread worker = new Thread(() -> HashHelper.showToast(activity, "c"));
        worker.setDaemon(true);
        worker.start();
        // The join is bounded, so a showToast that blocked its caller fails on isAlive rather than
        // hanging the test.
        worker.join(5000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", ShadowToast.getTextOfLatestToast());
    }
}
