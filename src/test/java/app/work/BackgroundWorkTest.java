/*
 * Runs a DownloadTask on HashHelper's executor and checks that the work runs off the main thread.
 * Its result, or null when the work throws, must reach the callback only on the main thread.
 */
package app.work;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dialog.DownloadTask;
import app.longpress.HashHelper;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {
    private Object[] run(WorkCallable work) throws Exception {
        // The slots hold the result, the callback's thread and the work's thread; "unset" tells a
        // callback that never ran apart from one that got null.
        Object[] got = {"unset", null, null};
        DownloadTask task = new DownloadTask();
        task.owner = new Handler(Looper.getMainLooper());
        task.activity = (WorkCallable) () -> {
            got[2] = Thread.currentThread();
            return work.call();
        };
        task.url = (ResultCallback) result -> {
            got[0] = result;
            got[1] = Thread.currentThread();
        };
        HashHelper.getHelper().executor.submit(task).get();
        // The callback is posted to the owner Handler, so nothing arrives until the main looper
        // runs.
        assertEquals("unset", got[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper().getThread(), got[1]);
        assertNotSame(got[1], got[2]);
        return got;
    }

    @Test
    public void resultOrNullIsPostedToCallback() throws Exception {
        assertEquals("done", run(() -> "done")[0]);
        assertNull(run(() -> {
            throw new IOException();
        })[0]);
    }
}
